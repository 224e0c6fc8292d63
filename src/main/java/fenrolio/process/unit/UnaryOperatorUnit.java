/*
 * Applies a unary operator or a cast to one operand, which is processed first, and stores the
 * result in this unit. Any operator other than "cast" and "!" is treated as sign negation.
 */
package fenrolio.process.unit;

/**
 * 単項演算子（符号反転 - 、論理否定 ! ）およびキャスト（ (int) など）のユニットです。
 */
public class UnaryOperatorUnit extends ValueUnit {

	/** 演算子の記号（ "-" 、 "!" ）、またはキャストの場合 "cast" */
	public String operator;

	/** キャスト先の型 */
	public int castType;

	public UnaryOperatorUnit(String operator, int castType, ProcessUnit operand) {
		super(UNKNOWN_TYPE);
		this.operator = operator;
		this.castType = castType;
		this.inputUnit = new ProcessUnit[] { operand };
		this.nodeType = FUNCTION_TYPE;
	}

	public void process() {
		ProcessUnit operand = inputUnit[0];
		operand.process();
		if (operator.equals("cast")) {
			// The cast builds a unit of the target type with the operand's dimension, and
			// assignAll converts every element into it. copyFrom then makes this unit take that
			// converted type, shape and value.
			ValueUnit value = new ValueUnit(castType, operand.getArrayDimension());
			value.kernel = kernel;
			value.assignAll(operand);
			copyFrom(value);
		} else if (operator.equals("!")) {
			BinaryOperatorUnit.setResult(this, BOOLEAN_TYPE, !operand.getBooleanValue());
		} else {
			// Negation is computed as 0 - operand through the binary subtraction, so the result
			// type is whatever that subtraction gives for an int zero and the operand.
			ValueUnit zero = new ValueUnit(INTEGER_TYPE);
			BinaryOperatorUnit.compute("-", zero, operand, this);
		}
	}
}
