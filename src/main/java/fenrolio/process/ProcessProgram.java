package fenrolio.process;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ProcessUnit;

/**
 * 1つのプログラム（スクリプトファイルまたはライブラリ）を表します。
 * コード、ルートカーネル、関数、グローバル変数、構造体を保持します。
 */
public class ProcessProgram {

	/** プログラムのコード */
	public String CODE;

	/** ルートスコープ（トップレベルの文）のカーネル */
	public ScopeCallKernel KERNEL;

	/** エンジン上で、このプログラムまでに登録された関数の数 */
	public int FUNCTION_ACCESSABLE_INDEX;

	/** エンジン上で、このプログラムまでに登録された変数の数 */
	public int VARIABLE_ACCESSABLE_INDEX;

	private String name;
	private ProcessEngine engine;
	private List<String> includeList = new ArrayList<String>();
	private List<String> importList = new ArrayList<String>();
	private List<ProcessStruct> structList = new ArrayList<ProcessStruct>();
	private List<FunctionCallKernel> functionList = new ArrayList<FunctionCallKernel>();
	private LinkedHashMap<String, ProcessUnit> variableMap = new LinkedHashMap<String, ProcessUnit>();

	/**
	 * コード、名前、エンジンを指定してプログラムを生成します。
	 */
	public ProcessProgram(String code, String name, ProcessEngine engine) {
		this.CODE = code;
		this.name = name;
		this.engine = engine;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addInclude(String include) {
		includeList.add(include);
	}

	public void addImport(String importName) {
		importList.add(importName);
	}

	public void addStruct(ProcessStruct struct) {
		structList.add(struct);
	}

	public List<ProcessStruct> getStructList() {
		return structList;
	}

	public void addFunction(FunctionCallKernel function) {
		functionList.add(function);
	}

	public List<FunctionCallKernel> getFunctionList() {
		return functionList;
	}

	/**
	 * グローバル変数を登録します。同じ名前が既に登録されている場合は、最初の宣言を保持します。
	 */
	public void addVariable(ProcessUnit variable) {
		if (!variableMap.containsKey(variable.getName())) {
			variableMap.put(variable.getName(), variable);
		}
	}

	/**
	 * 名前を指定してグローバル変数を取得します。無い場合は null を返します。
	 */
	public ProcessUnit getVariable(String name) {
		return variableMap.get(name);
	}
}
