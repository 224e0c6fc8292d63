/*
 * Base for functions implemented in Java. Subclasses fill argumentUnit and returnUnit in their
 * constructors and override call(). isProcessableArgument decides whether a call's arguments
 * match, and setEngine passes the engine down to every unit. The flags variadic, vartype and
 * vardirect change how arguments are supplied.
 */
package fenrolio.process.kernel;

import fenrolio.process.ProcessEngine;
import fenrolio.process.driver.ProcessDriver;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * 外部関数（Java で実装された関数）の基底クラスです。
 * 呼び出し時には argumentUnit に引数の値が格納され、call() の後に returnUnit から戻り値が読まれます。
 */
public class ExternalFunctionCallKernel extends ProcessKernel {

	/** 引数のユニット */
	public ProcessUnit[] argumentUnit = new ProcessUnit[0];

	/** 戻り値のユニット（void の場合は null） */
	public ProcessUnit returnUnit;

	/** 可変長引数の場合 true（全引数が文字列として argumentUnit[0] の配列に格納される） */
	public boolean variadic = false;

	/** 引数の型を問わない場合 true */
	public boolean vartype = false;

	/** 呼び出し元の引数ユニットを、そのまま argumentUnit とする場合 true */
	public boolean vardirect = false;

	/** この関数を提供するドライバ */
	public ProcessDriver ownerDriver;

	private String functionName;

	public void setFunctionName(String name) {
		this.functionName = name;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setVariadic(boolean variadic) {
		this.variadic = variadic;
	}

	/**
	 * エンジンを設定し、引数と戻り値のユニットにもエンジンを設定します。
	 */
	public void setEngine(ProcessEngine engine) {
		super.setEngine(engine);
		for (ProcessUnit unit : argumentUnit) {
			// Null entries in argumentUnit are skipped.
			if (unit != null) unit.setProcessEngine(engine);
		}
		if (returnUnit != null) returnUnit.setProcessEngine(engine);
	}

	/**
	 * 引数を処理できるかどうかを判定します。既定では、引数の数と型（配列かどうかを含む）が argumentUnit と一致する場合に true を返します。
	 */
	public boolean isProcessableArgument(ProcessUnit[] argument) {
		// Matching checks the count first and then each position. For example, a function declared
		// with one string rejects a call with two arguments.
		if (argument.length != argumentUnit.length) return false;
		for (int i = 0; i < argument.length; i++) {
			if (!ValueUnit.isSameType(argumentUnit[i], argument[i])) return false;
		}
		return true;
	}

	/**
	 * 関数の処理を実行します。
	 */
	public void call() {
	}
}
