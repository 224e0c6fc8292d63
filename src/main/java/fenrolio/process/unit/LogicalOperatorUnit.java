/*
 * Evaluates a short-circuit boolean operator over two child units and keeps the boolean result in
 * this unit.
 */
package fenrolio.process.unit;

/**
 * 論理演算子（ && 、 || ）のユニットです。右辺は必要な場合のみ評価します。
 */
public class LogicalOperatorUnit extends ValueUnit {

	/** 演算子の記号 */
	public String operator;

	public LogicalOperatorUnit(String operator, ProcessUnit left, ProcessUnit right) {
		super(BOOLEAN_TYPE);
		this.operator = operator;
		this.inputUnit = new ProcessUnit[] { left, right };
		this.nodeType = FUNCTION_TYPE;
	}

	public void process() {
		inputUnit[0].process();
		boolean result = inputUnit[0].getBooleanValue();
		// For && the right side runs only when the left is true. For any other operator, such as
		// ||, it runs only when the left is false. Otherwise the left value stands as the result,
		// and the right unit is never processed.
		if (operator.equals("&&") ? result : !result) {
			inputUnit[1].process();
			result = inputUnit[1].getBooleanValue();
		}
		booleanValue = result;
	}
}
