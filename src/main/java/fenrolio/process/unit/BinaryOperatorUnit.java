/*
 * Evaluates binary arithmetic and comparison operators. process evaluates the left operand, copies
 * it, and then evaluates the right operand. compute then calls computeScalar once for two scalars,
 * or once per element when either operand is an array. computeScalar chooses the operation type
 * with getBestType and switches on it to produce either a value or a comparison sign. setResult
 * then stores the value with its type; a comparison stores a bool derived from the sign.
 * Unsupported operators, division by zero and arrays of different sizes are reported through
 * throwError on the target unit.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 二項演算子（ + - * / % ** == != < <= > >= ）のユニットです。
 * 演算の型は ProcessUnit.setBestInputType の規則で決まり、配列に対しては要素ごとに演算します。
 */
public class BinaryOperatorUnit extends ValueUnit {

	/** 演算子の記号 */
	public String operator;

	public BinaryOperatorUnit(String operator, ProcessUnit left, ProcessUnit right) {
		super(UNKNOWN_TYPE);
		this.operator = operator;
		this.inputUnit = new ProcessUnit[] { left, right };
		this.nodeType = FUNCTION_TYPE;
	}

	public void process() {
		inputUnit[0].process();
		// 右辺の評価（関数の再帰呼び出しなど）で左辺の値が変わらないよう、複製を保持します。
		ProcessUnit left = ((ValueUnit) inputUnit[0]).copy();
		inputUnit[1].process();
		compute(operator, left, inputUnit[1], this);
	}

	/**
	 * 演算を行い、結果を target に設定します。
	 */
	public static void compute(String operator, ProcessUnit a, ProcessUnit b, ValueUnit target) {
		// For two scalars, target receives the result directly, with no array shape.
		if (!a.isArrayType() && !b.isArrayType()) {
			computeScalar(operator, a, b, target);
			return;
		}
		// The array operand gives the result's shape. A scalar on the other side is reused for
		// every element, so [1,2,3] + 1 gives [2,3,4].
		ProcessUnit array = a.isArrayType() ? a : b;
		int capacity = array.getCapacity();
		if (a.isArrayType() && b.isArrayType() && a.getCapacity() != b.getCapacity()) {
			target.throwError("要素数の異なる配列どうしの演算はできません。");
		}
		// Each element is computed into its own temporary unit, so each one gets its own result
		// type. The array's type is then taken from the first element.
		ValueUnit[] result = new ValueUnit[capacity];
		for (int i = 0; i < capacity; i++) {
			result[i] = new ValueUnit(UNKNOWN_TYPE);
			result[i].kernel = target.kernel;
			computeScalar(operator, element(a, i), element(b, i), result[i]);
		}
		int[] length = array.getLength().clone();
		// A zero-length array keeps the operand array's value type because there is no element to
		// take it from.
		target.valueType = 0 < capacity ? result[0].valueType : array.getValueType();
		target.inputType = target.valueType;
		target.arrayType = true;
		target.dimension = length.length;
		target.setLength(length);
		for (int i = 0; i < capacity; i++) {
			target.arrayValue[i] = result[i].currentValue();
		}
		target.index = 0;
		target.setIndexedValue();
	}

	/**
	 * 配列の要素（配列でない場合はそのユニット）を、スカラーのユニットとして返します。
	 */
	public static ProcessUnit element(ProcessUnit unit, int index) {
		// A scalar operand is returned unchanged; an array element is wrapped in a new unit of the
		// array's value type.
		if (!unit.isArrayType()) return unit;
		ValueUnit array = (ValueUnit) unit;
		ValueUnit value = new ValueUnit(array.valueType);
		value.loadValue(array.arrayValue[index]);
		return value;
	}

	/**
	 * 2つの値の演算に使用する型を、ProcessUnit.setBestInputType の規則で求めます。
	 */
	public static int getBestType(ProcessUnit a, ProcessUnit b, ProcessUnit errorUnit) {
		// Uses a temporary unit with the two operands as inputs, so that setBestInputType applies
		// its usual promotion rules without changing either operand.
		ValueUnit typer = new ValueUnit(UNKNOWN_TYPE);
		typer.kernel = errorUnit.kernel;
		typer.inputUnit = new ProcessUnit[] { a, b };
		typer.setBestInputType();
		return typer.inputType;
	}

	private static void computeScalar(String op, ProcessUnit a, ProcessUnit b, ValueUnit target) {
		int type = getBestType(a, b, target);
		// Comparisons compute only a sign (negative, zero or positive); the bool result is derived
		// from it after the switch.
		boolean compare = op.equals("==") || op.equals("!=") || op.equals("<") || op.equals("<=") || op.equals(">") || op.equals(">=");
		MathContext mc = target.processEngine.getMathContext();
		Object value = null;
		int sign = 0;
		switch (type) {
		case STRING_TYPE:
			if (op.equals("+")) { value = a.getStringValue() + b.getStringValue(); break; }
			if (compare) { sign = a.getStringValue().compareTo(b.getStringValue()); break; }
			unsupported(op, type, target);
		case BOOLEAN_TYPE:
			// For bool, only equality is supported. The sign is 0 for equal and 1 otherwise, so ==
			// and != work through the shared comparison code below.
			if (op.equals("==") || op.equals("!=")) { sign = a.getBooleanValue() == b.getBooleanValue() ? 0 : 1; break; }
			unsupported(op, type, target);
		case INTEGER_TYPE: {
			long x = a.getIntegerValue(), y = b.getIntegerValue();
			if (compare) { sign = Long.compare(x, y); break; }
			if ((op.equals("/") || op.equals("%")) && y == 0) divisionByZero(target);
			// A negative integer exponent switches to float, so 2 ** -1 gives 0.5 instead of an
			// integer result.
			if (op.equals("**") && y < 0) { type = DECIMAL_TYPE; value = Math.pow(x, y); break; }
			// Any operator other than + - * / % is treated as **. The power is computed exactly
			// with BigInteger and then reduced to long, which keeps only the low 64 bits when the
			// result does not fit.
			value = op.equals("+") ? x + y : op.equals("-") ? x - y : op.equals("*") ? x * y : op.equals("/") ? x / y
					: op.equals("%") ? x % y : BigInteger.valueOf(x).pow((int) y).longValue();
			break;
		}
		case DECIMAL_TYPE: {
			double x = a.getDecimalValue(), y = b.getDecimalValue();
			if (compare) { sign = Double.compare(x, y); break; }
			value = op.equals("+") ? x + y : op.equals("-") ? x - y : op.equals("*") ? x * y : op.equals("/") ? x / y
					: op.equals("%") ? x % y : Math.pow(x, y);
			break;
		}
		case BIGINTEGER_TYPE: {
			BigInteger x = a.getBigIntegerValue(), y = b.getBigIntegerValue();
			if (compare) { sign = x.compareTo(y); break; }
			// For varint, a negative exponent gives 0. Otherwise the exponent is converted with
			// intValue.
			if ((op.equals("/") || op.equals("%")) && y.signum() == 0) divisionByZero(target);
			value = op.equals("+") ? x.add(y) : op.equals("-") ? x.subtract(y) : op.equals("*") ? x.multiply(y)
					: op.equals("/") ? x.divide(y) : op.equals("%") ? x.remainder(y)
					: y.signum() < 0 ? BigInteger.ZERO : x.pow(y.intValue());
			break;
		}
		case BIGDECIMAL_TYPE: {
			BigDecimal x = a.getBigDecimalValue(), y = b.getBigDecimalValue();
			if (compare) { sign = x.compareTo(y); break; }
			if ((op.equals("/") || op.equals("%")) && y.signum() == 0) divisionByZero(target);
			// 結果は有効桁数に 0 に向けて切り捨てます。ただし和・差で一方の項が最下位桁の半分に満たない（四捨五入では
			// 他方の値のままになる）場合は、その値のままにします。切り捨てで反復計算（ Math ライブラリのニュートン法など）の
			// 誤差が一方向にそろうため、最下位桁で 2 つの値を往復し続けることがなく、無視できる項を加えても値が変わらないため、
			// 級数の計算も終わります。
			MathContext down = new MathContext(mc.getPrecision(), RoundingMode.DOWN);
			// Example with a precision of 3: 1.00 + 0.001 rounds half-up to 1.00, which equals x,
			// so that value is kept. 1.00 + 0.006 rounds half-up to 1.01, which matches neither
			// operand, so the rounded-down sum, 1.00, is used.
			if (op.equals("+") || op.equals("-")) {
				BigDecimal z = op.equals("+") ? y : y.negate(), nearest = x.add(z, new MathContext(mc.getPrecision(), RoundingMode.HALF_UP));
				value = nearest.compareTo(x) == 0 || nearest.compareTo(z) == 0 ? nearest : x.add(z, down);
				break;
			}
			// The remainder uses the engine's own rounding context, unlike the other operators,
			// which round toward zero.
			value = op.equals("*") ? x.multiply(y, down) : op.equals("/") ? x.divide(y, down) : op.equals("%") ? x.remainder(y, mc) : power(x, y, down);
			break;
		}
		case COMPLEX_TYPE: {
			double[] x = a.getComplexValue().clone(), y = b.getComplexValue().clone();
			// Complex values are compared for equality component by component. Ordering operators
			// such as < are rejected.
			if (op.equals("==") || op.equals("!=")) { sign = x[0] == y[0] && x[1] == y[1] ? 0 : 1; break; }
			if (compare) unsupported(op, type, target);
			value = complex(op, x, y);
			break;
		}
		case BIGCOMPLEX_TYPE: {
			BigDecimal[] x = a.getBigComplexValue().clone(), y = b.getBigComplexValue().clone();
			if (op.equals("==") || op.equals("!=")) { sign = x[0].compareTo(y[0]) == 0 && x[1].compareTo(y[1]) == 0 ? 0 : 1; break; }
			// For varcomplex, ordering comparisons, % and ** are rejected before bigComplex runs,
			// so bigComplex receives only + - * and /.
			if (compare || op.equals("%") || op.equals("**")) unsupported(op, type, target);
			value = bigComplex(op, x, y, mc, target);
			break;
		}
		default:
			unsupported(op, type, target);
		}
		// The sign is mapped to the operator; for example, a sign of -1 makes < and <= true and
		// the others false.
		if (compare) {
			boolean result = op.equals("==") ? sign == 0 : op.equals("!=") ? sign != 0 : op.equals("<") ? sign < 0
					: op.equals("<=") ? sign <= 0 : op.equals(">") ? sign > 0 : sign >= 0;
			setResult(target, BOOLEAN_TYPE, result);
		} else {
			setResult(target, type, value);
		}
	}

	/**
	 * スカラーの結果を、型とともに target に設定します。
	 */
	public static void setResult(ValueUnit target, int type, Object value) {
		// Clears any earlier array shape, so a unit that held an array result before becomes a
		// scalar.
		target.valueType = type;
		target.inputType = type;
		target.arrayType = false;
		target.dimension = 0;
		target.arrayValue = null;
		// varfloat results go through getFixedDigitBigDecimal before being stored.
		if (type == BIGDECIMAL_TYPE) value = target.getFixedDigitBigDecimal((BigDecimal) value);
		target.loadValue(value);
	}

	private static BigDecimal power(BigDecimal x, BigDecimal y, MathContext mc) {
		// A whole-number exponent, such as 2.0 (scale 0 after stripping trailing zeros), uses
		// BigDecimal.pow with the given context. Any other exponent goes through double Math.pow,
		// and the result is rounded to mc.
		if (y.signum() == 0 || y.stripTrailingZeros().scale() <= 0) {
			return x.pow(y.intValueExact(), mc);
		}
		return new BigDecimal(Math.pow(x.doubleValue(), y.doubleValue()), mc);
	}

	/**
	 * Complex arithmetic on {real, imaginary} pairs. Division multiplies by the conjugate of y and
	 * divides by |y|^2. Any other operator is treated as **.
	 */
	private static double[] complex(String op, double[] x, double[] y) {
		switch (op) {
		case "+": return new double[] { x[0] + y[0], x[1] + y[1] };
		case "-": return new double[] { x[0] - y[0], x[1] - y[1] };
		case "*": return new double[] { x[0] * y[0] - x[1] * y[1], x[0] * y[1] + x[1] * y[0] };
		case "/": {
			double d = y[0] * y[0] + y[1] * y[1];
			return new double[] { (x[0] * y[0] + x[1] * y[1]) / d, (x[1] * y[0] - x[0] * y[1]) / d };
		}
		default: {
			// 累乗は極形式で計算します： x ** y = exp( y * log(x) )
			double r = Math.log(Math.hypot(x[0], x[1])), t = Math.atan2(x[1], x[0]);
			// re and im are the real and imaginary parts of y*log(x), where log(x) = r + i*t.
			double re = y[0] * r - y[1] * t, im = y[0] * t + y[1] * r;
			return new double[] { Math.exp(re) * Math.cos(im), Math.exp(re) * Math.sin(im) };
		}
		}
	}

	private static BigDecimal[] bigComplex(String op, BigDecimal[] x, BigDecimal[] y, MathContext mc, ValueUnit target) {
		switch (op) {
		case "+": return new BigDecimal[] { x[0].add(y[0], mc), x[1].add(y[1], mc) };
		case "-": return new BigDecimal[] { x[0].subtract(y[0], mc), x[1].subtract(y[1], mc) };
		// Intermediate products are exact; only the final sum or difference of each part is
		// rounded to mc.
		case "*": return new BigDecimal[] { x[0].multiply(y[0]).subtract(x[1].multiply(y[1]), mc), x[0].multiply(y[1]).add(x[1].multiply(y[0]), mc) };
		default: {
			// d is |y|^2, and it is zero only when both parts of y are zero.
			BigDecimal d = y[0].multiply(y[0]).add(y[1].multiply(y[1]));
			if (d.signum() == 0) divisionByZero(target);
			return new BigDecimal[] { x[0].multiply(y[0]).add(x[1].multiply(y[1])).divide(d, mc), x[1].multiply(y[0]).subtract(x[0].multiply(y[1])).divide(d, mc) };
		}
		}
	}

	/**
	 * Reports division by zero at the target's position.
	 */
	private static void divisionByZero(ValueUnit target) {
		target.throwError("ゼロで除算されました。");
	}

	/**
	 * The message names the operation type and the operator.
	 */
	private static void unsupported(String op, int type, ValueUnit target) {
		target.throwError(target.valueTypeToString(type) + " 型の値に対して、演算子「 " + op + " 」は使用できません。");
	}
}
