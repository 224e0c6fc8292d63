/*
 * Base class for every executable statement. Each kernel's process() returns NORMAL, BREAK or
 * RETURN. Containers such as scopes, loops and ifs pass any result other than NORMAL outward,
 * which stops execution early. Each kernel keeps its source file name and line, so locate() and
 * error() can set the engine's error location to this statement.
 */
package fenrolio.process.kernel;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.unit.ProcessUnit;

/**
 * 実行単位（カーネル）の基底クラスです。1つの文が1つのカーネルに対応します。
 * 実行時エラーの表示のために、プログラム名と行番号を保持します。
 */
public class ProcessKernel {

	/** カーネルの種類：一般の文 */
	public static final int STATEMENT_TYPE = 0;

	/** カーネルの種類：変数宣言 */
	public static final int VARIABLE_TYPE = 1;

	/** カーネルの種類：スコープ（ブロック） */
	public static final int SCOPE_TYPE = 2;

	/** 実行結果：通常 */
	public static final int NORMAL = 0;

	/** 実行結果：break によるループの中断 */
	public static final int BREAK = 1;

	/** 実行結果：return による関数の終了 */
	public static final int RETURN = 2;

	public ProcessEngine engine;
	public ProcessProgram program;
	public String fileName;
	public int line;
	/**
	 * Kind of kernel: STATEMENT_TYPE unless a subclass constructor overrides it, as the scope and
	 * variable-declaration kernels do.
	 */
	protected int kernelType = STATEMENT_TYPE;
	protected boolean fieldDefine = false;
	/**
	 * Variable that this kernel declares. VariableDeclarationKernel casts it to ValueUnit, and
	 * ProcessStruct copies it after running the kernel.
	 */
	protected ProcessUnit variableUnit;

	public int getKernelType() {
		return kernelType;
	}

	public void setFieldDefine(boolean fieldDefine) {
		this.fieldDefine = fieldDefine;
	}

	public ProcessUnit getVariableProcessUnit() {
		return variableUnit;
	}

	public void setVariableProcessUnit(ProcessUnit unit) {
		this.variableUnit = unit;
	}

	public void setEngine(ProcessEngine engine) {
		this.engine = engine;
	}

	public void setProgram(ProcessProgram program) {
		this.program = program;
	}

	/**
	 * エラーを、このカーネルのプログラム名と行番号とともに報告します。
	 */
	public void error(String message) {
		// Uses the engine's active instance when no engine was assigned to this kernel.
		if (engine == null) engine = ProcessEngine.activeEngine;
		// 実行中は、実行している文の位置（各文が設定）を表示します。
		if (!engine.isRunning()) engine.setLocation(fileName, line);
		engine.error(message);
	}

	public String getFileNameFromLineAddressCode() {
		return fileName;
	}

	public String getLineCodeFromLineAddressCode() {
		return Integer.toString(line);
	}

	/**
	 * カーネルを実行し、実行結果（NORMAL, BREAK, RETURN）を返します。
	 */
	public int process() {
		// The base kernel does nothing and lets execution continue.
		return NORMAL;
	}

	/**
	 * エラー表示の位置を、このカーネルの位置に設定します。
	 */
	protected void locate() {
		// Needs engine to be set already; unlike error(), this method has no fallback.
		engine.setLocation(fileName, line);
	}
}
