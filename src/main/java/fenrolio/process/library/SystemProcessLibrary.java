/*
 * Builds the script source of the System library. It starts with a header comment, followed by
 * error and exit functions that only forward to the ___error and ___exit calls. Each source line
 * ends with the platform line separator.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「System」に相当するクラスです。常にインポートされます。
 * </p>
 */
public class SystemProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public SystemProcessLibrary() {

		this.name = "System";

		StringBuffer libBuffer = new StringBuffer();

		String ln = System.getProperty("line.separator");

		libBuffer.append("// VCSSL System API Library");
		libBuffer.append(ln);
		// エラーメッセージを表示します。スクリプトの実行は継続されます。
		libBuffer.append("void error( string message ){");
		libBuffer.append(ln);
		libBuffer.append("  ___error( message );");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);
		// スクリプトの実行を終了します。
		libBuffer.append("void exit(){");
		libBuffer.append(ln);
		libBuffer.append("  ___exit();");
		libBuffer.append(ln);
		libBuffer.append("}");
		libBuffer.append(ln);

		this.library = libBuffer.toString();
	}
}
