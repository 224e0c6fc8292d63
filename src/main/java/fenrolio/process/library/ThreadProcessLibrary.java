/*
 * Registers the library named Thread; its script code is only a header comment line.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「Thread」に相当するクラスです。
 * </p>
 */
public class ThreadProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public ThreadProcessLibrary() {

		this.name = "Thread";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL Thread API Library" + ln;
	}
}
