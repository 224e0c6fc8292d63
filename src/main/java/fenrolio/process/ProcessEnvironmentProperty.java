package fenrolio.process;

/**
 * 処理系の動作環境に関する情報を提供します。
 */
public class ProcessEnvironmentProperty {

	/**
	 * オンライン（セキュリティ制限下）で動作しているかどうかを判定します。
	 * ファイルシステムへのアクセスがセキュリティマネージャーに拒否される場合に true を返します。
	 */
	public static boolean isOnline() {
		try {
			new java.io.File(".").exists();
			return false;
		} catch (SecurityException e) {
			return true;
		}
	}
}
