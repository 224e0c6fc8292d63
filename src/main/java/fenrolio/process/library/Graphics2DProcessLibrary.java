/*
 * Registers the library named Graphics2D; its script code is only a header comment line.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「Graphics2D」に相当するクラスです。
 * </p>
 */
public class Graphics2DProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public Graphics2DProcessLibrary() {

		this.name = "Graphics2D";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL Graphics2D API Library" + ln;
	}
}
