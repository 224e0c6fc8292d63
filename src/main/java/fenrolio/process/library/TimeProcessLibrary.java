/*
 * Registers the library named Time; its script code is only a header comment line.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「Time」に相当するクラスです。
 * </p>
 */
public class TimeProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public TimeProcessLibrary() {

		this.name = "Time";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL Time API Library" + ln;
	}
}
