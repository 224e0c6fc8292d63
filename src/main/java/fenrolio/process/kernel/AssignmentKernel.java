/*
 * Executes one assignment or increment statement. The right side is evaluated first, or a constant
 * 1 is used for ++ and --. Then the storage that the target names is resolved, and constants are
 * refused. For compound operators the old and new values are combined through BinaryOperatorUnit
 * before the result is stored.
 */
package fenrolio.process.kernel;

import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.unit.ArrayAccessUnit;
import fenrolio.process.unit.BinaryOperatorUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.MemberAccessUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * 代入文（ = += -= *= /= %= ）およびインクリメント・デクリメント（ ++ -- ）のカーネルです。
 */
public class AssignmentKernel extends ProcessKernel {

	/** 代入先（変数、または配列要素のアクセス） */
	public ProcessUnit target;

	/** 演算子の記号 */
	public String operator;

	/** 代入する値の式（ ++ -- の場合は null ） */
	public ProcessUnit value;

	public int process() {
		locate();
		ProcessUnit right;
		if (value == null) {
			IntegerUnit one = new IntegerUnit();
			one.setIntegerValue(1);
			right = one;
		} else {
			value.process();
			// The value is taken before the target is resolved, so the right side is computed
			// first.
			right = ((ValueUnit) value).copy();
		}
		ValueUnit storage;
		if (target instanceof ArrayAccessUnit) {
			storage = ((ArrayAccessUnit) target).selectElement();
		} else if (target instanceof MemberAccessUnit) {
			storage = ((MemberAccessUnit) target).resolve();
		} else {
			storage = (ValueUnit) target;
		}
		if (storage.isConst()) {
			error("定数「 " + storage.getName() + " 」には値を代入できません。");
			throw new ProcessRuntimeException();
		}
		if (!operator.equals("=")) {
			ValueUnit result = new ValueUnit(ProcessUnit.UNKNOWN_TYPE);
			result.kernel = storage.kernel;
			// Maps ++ to +, -- to -, and a compound operator to its first character, for example
			// *= to *.
			String op = operator.equals("++") ? "+" : operator.equals("--") ? "-" : operator.substring(0, 1);
			// For an array element, the current value is the single element at the selected index
			// rather than the whole array.
			ProcessUnit current = target instanceof ArrayAccessUnit ? BinaryOperatorUnit.element(storage, storage.index) : storage;
			BinaryOperatorUnit.compute(op, current, right, result);
			right = result;
		}
		// Array elements are stored with assign, and other targets with assignAll.
		if (target instanceof ArrayAccessUnit) {
			storage.assign(right);
		} else {
			storage.assignAll(right);
		}
		return NORMAL;
	}
}
