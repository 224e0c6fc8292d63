/*
 * Registers the library named Text; its script code is only a header comment line.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「Text」に相当するクラスです。
 * </p>
 */
public class TextProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public TextProcessLibrary() {

		this.name = "Text";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL Text API Library" + ln;
	}
}
