/*
 * Registers the library named GUI; its script code is only a header comment line.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「GUI」に相当するクラスです。
 * </p>
 */
public class GUIProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public GUIProcessLibrary() {

		this.name = "GUI";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL GUI API Library" + ln;
	}
}
