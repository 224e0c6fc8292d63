package fenrolio.process.library;

/**
 * ライブラリの基底クラスです。ライブラリの名前と、スクリプトで記述されたライブラリのコードを保持します。
 */
public class ProcessLibrary {

	/** ライブラリの名前 */
	public String name;

	/** ライブラリのコード */
	public String library = "";
}
