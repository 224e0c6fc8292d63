package fenrolio.process;

/**
 * ファイルアクセスやプラグイン接続の許可を判定するセキュリティオブジェクトです。
 * スタンドアロンで動作する処理系では、すべての要求を許可します。
 */
public class ProcessSecurity {

	public boolean request_CONNECT(String path) {
		return true;
	}

	public boolean request_READ_FILE(String path) {
		return true;
	}

	public boolean request_WRITE_FILE(String path) {
		return true;
	}

	public boolean request_OVERWRITE_FILE(String path) {
		return true;
	}
}
