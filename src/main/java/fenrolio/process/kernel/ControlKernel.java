package fenrolio.process.kernel;

import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * break 文、return 文、free 文のカーネルです。
 */
public class ControlKernel extends ProcessKernel {

	/** 文の種類（ "break" 、 "return" 、 "free" ） */
	public String statement;

	/** return の値、または free の対象（無い場合は null） */
	public ProcessUnit operand;

	/** return 文が属する関数（ルートコードの場合は null） */
	public FunctionCallKernel function;

	public int process() {
		locate();
		if (statement.equals("break")) return BREAK;
		if (statement.equals("free")) {
			operand.free();
			return NORMAL;
		}
		if (operand != null && function != null) {
			operand.process();
			ValueUnit value;
			if (function.macro) {
				value = ((ValueUnit) operand).copy();
			} else {
				value = new ValueUnit(function.returnType, function.returnDimension);
				value.kernel = operand.kernel;
				value.assignAll(operand);
			}
			function.returnValue = value;
		}
		return RETURN;
	}
}
