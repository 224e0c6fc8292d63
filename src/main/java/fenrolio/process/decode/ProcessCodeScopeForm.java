/*
 * A plain data holder for one scope of code whose fields are written directly; only type and the
 * access permission also have accessors, and the permission stays null until setAccessPermission
 * is called.
 */
package fenrolio.process.decode;

/**
 * コードのスコープ単位（ルートコード、関数、マクロ、構造体の定義）を表す形式です。
 */
public class ProcessCodeScopeForm {

	/** 戻り値の型名（関数）、"macro"（マクロ）、"struct"（構造体）、またはルートコードの場合 "root" */
	public String type;

	/** 戻り値の型の配列次元数（[] の数） */
	public int dimension;

	/** 名前 */
	public String name;

	/** 引数の記述 */
	public String argument = "";

	/** 本体のコード（{ } の内側） */
	public String code = "";

	/** 本体のコードの開始位置の行番号 */
	public int line = 1;

	/** アクセス指定（指定されていない場合は null） */
	private Integer accessPermission;

	public String getType() {
		return type;
	}

	public Integer getAccessPermission() {
		return accessPermission;
	}

	public void setAccessPermission(Integer accessPermission) {
		this.accessPermission = accessPermission;
	}
}
