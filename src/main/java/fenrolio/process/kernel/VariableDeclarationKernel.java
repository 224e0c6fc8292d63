/*
 * Runs a variable declaration each time it is reached and resets the variable. An array is sized
 * from the length expressions and then filled if there is an initializer. A scalar takes the
 * initializer value or is cleared. The const flag is set last.
 */
package fenrolio.process.kernel;

import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * 変数の宣言文のカーネルです。実行するたびに、変数を初期値（または型の初期値）に設定します。
 */
public class VariableDeclarationKernel extends ProcessKernel {

	/** 初期化式（無い場合は null） */
	public ProcessUnit initializer;

	/** 配列の各次元の要素数の式（ [] の場合は null ） */
	public ProcessUnit[] lengthUnit = new ProcessUnit[0];

	/** 定数の場合 true */
	public boolean constant;

	public VariableDeclarationKernel() {
		kernelType = VARIABLE_TYPE;
	}

	public int process() {
		locate();
		ValueUnit variable = (ValueUnit) variableUnit;
		variable.unLockValue();
		if (variable.isArrayType()) {
			int[] length = new int[variable.getArrayDimension()];
			for (int i = 0; i < length.length; i++) {
				// A null length expression, as for [], leaves that dimension at 0.
				if (lengthUnit[i] != null) {
					lengthUnit[i].process();
					length[i] = (int) lengthUnit[i].getIntegerValue();
				}
			}
			variable.setLength(length);
			if (initializer != null) {
				initializer.process();
				variable.assignAll(initializer);
			}
		} else if (initializer != null) {
			initializer.process();
			variable.assign(initializer);
		} else {
			variable.clearValue();
		}
		variable.setConst(constant);
		return NORMAL;
	}
}
