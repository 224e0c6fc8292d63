/*
 * Registers the library named File; its script code is only a header comment line.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「File」に相当するクラスです。
 * </p>
 */
public class FileProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public FileProcessLibrary() {

		this.name = "File";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL File API Library" + ln;
	}
}
