/*
 * Executes break, free, alloc and return statements and returns a status code for the enclosing
 * loop or function. Any statement that is not break, free or alloc is treated as return. A return
 * value is stored in the function's returnValue only when both an operand and a function are
 * present.
 */
package fenrolio.process.kernel;

import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.unit.MemberAccessUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * break 文、return 文、free 文、alloc 文のカーネルです。
 */
public class ControlKernel extends ProcessKernel {

	/** 文の種類（ "break" 、 "return" 、 "free" 、 "alloc" ） */
	public String statement;

	/** return の値、または free の対象（無い場合は null） */
	public ProcessUnit operand;

	/** alloc 文の配列の要素数（無い場合は null） */
	public ProcessUnit lengthUnit;

	/** return 文が属する関数（ルートコードの場合は null） */
	public FunctionCallKernel function;

	public int process() {
		locate();
		if (statement.equals("break")) return BREAK;
		if (statement.equals("free")) {
			operand.free();
			return NORMAL;
		}
		if (statement.equals("alloc")) {
			ValueUnit target = operand instanceof MemberAccessUnit ? ((MemberAccessUnit) operand).resolve() : (ValueUnit) operand;
			// An array target with a length gets a one-dimensional size, and a non-array struct
			// without a length is cleared. Any other combination raises a runtime syntax error.
			if (lengthUnit != null && target.isArrayType()) {
				lengthUnit.process();
				target.setLength(new int[] { (int) lengthUnit.getIntegerValue() });
			} else if (lengthUnit == null && !target.isArrayType() && target.getValueType() == ProcessUnit.STRUCT_TYPE) {
				target.clearValue();
			} else {
				new ProcessSyntaxException(engine).throwRuntime(ProcessSyntaxException.ALLOCING_ILLEGAL_TYPE);
			}
			return NORMAL;
		}
		if (operand != null && function != null) {
			operand.process();
			ValueUnit value;
			// Macros return the operand's value as it is. Ordinary functions convert it into their
			// declared return type, dimension and struct.
			if (function.macro) {
				value = ((ValueUnit) operand).copy();
			} else {
				value = new ValueUnit(function.returnType, function.returnDimension);
				value.kernel = operand.kernel;
				value.struct = function.returnStruct;
				value.assignAll(operand);
			}
			function.returnValue = value;
		}
		return RETURN;
	}
}
