/*
 * Registers the library named Graphics3D; its script code is only a header comment line.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「Graphics3D」に相当するクラスです。
 * </p>
 */
public class Graphics3DProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public Graphics3DProcessLibrary() {

		this.name = "Graphics3D";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL Graphics3D API Library" + ln;
	}
}
