/*
 * Registers a fixed set of numeric external functions whose names all start with
 * SYSTEM_PROCESS_FPU_. Most are built from three generic wrappers that adapt a Java operator to
 * the script's units: one or two float arguments giving a float, or one or two int arguments
 * giving an int. The remaining classes handle boolean, string, random and varfloat results, and
 * cases that need special handling such as odd roots of negative values or factorial overflow.
 * Each call reads its argument units and writes only into its own returnUnit.
 */
package fenrolio.process.driver;

import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;
import java.util.function.LongBinaryOperator;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BigDecimalUnit;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ProcessUnitBigDecimalCore;
import fenrolio.process.unit.StringUnit;

/**
 * 常に接続される、数値演算の外部関数（SYSTEM_PROCESS_FPU_*）を提供するドライバです。
 * Math ライブラリのマクロから呼び出され、java.lang.Math により計算します。
 */
public class FPUProcessDriver extends ProcessDriver {

	/** 関数名の接頭辞 */
	private static final String PREFIX = "SYSTEM_PROCESS_FPU_";

	public FPUProcessDriver(ProcessEngine engine) {
		super(engine);

		// abs, max and min are each registered twice under the same name, once with DecimalUnit
		// arguments and once with IntegerUnit arguments.
		addFunction(new FloatFunction("exp", Math::exp));
		addFunction(new FloatFunction("ln", Math::log));
		addFunction(new FloatFunction("log10", Math::log10));
		addFunction(new FloatFunction("sqrt", Math::sqrt));
		addFunction(new FloatFunction("sin", Math::sin));
		addFunction(new FloatFunction("cos", Math::cos));
		addFunction(new FloatFunction("tan", Math::tan));
		addFunction(new FloatFunction("asin", Math::asin));
		addFunction(new FloatFunction("acos", Math::acos));
		addFunction(new FloatFunction("atan", Math::atan));
		addFunction(new FloatFunction("sinh", Math::sinh));
		addFunction(new FloatFunction("cosh", Math::cosh));
		addFunction(new FloatFunction("tanh", Math::tanh));
		// signum and abs make the result odd-symmetric: asinh(-x) is computed as -asinh(x), so the
		// logarithm only ever sees a positive argument.
		addFunction(new FloatFunction("asinh", x -> Math.signum(x) * Math.log(Math.abs(x) + Math.sqrt(x * x + 1.0))));
		// For x below 1 the square root is of a negative number, so the result is NaN rather than
		// an exception.
		addFunction(new FloatFunction("acosh", x -> Math.log(x + Math.sqrt(x * x - 1.0))));
		// For example, atanh(0.5) is 0.5 * ln(1.5 / 0.5), which is 0.5 * ln 3, about 0.549. At x =
		// 1 the division by zero gives infinity, and for |x| > 1 the logarithm of a negative value
		// gives NaN.
		addFunction(new FloatFunction("atanh", x -> 0.5 * Math.log((1.0 + x) / (1.0 - x))));
		addFunction(new FloatFunction("deg", Math::toDegrees));
		addFunction(new FloatFunction("rad", Math::toRadians));
		addFunction(new FloatFunction("abs", Math::abs));
		addFunction(new FloatFunction2("pow", Math::pow));
		addFunction(new FloatFunction2("max", Math::max));
		addFunction(new FloatFunction2("min", Math::min));
		// Registered with one argument, so call passes 0 as y and the lambda ignores it.
		addFunction(new IntFunction("abs", (x, y) -> Math.abs(x), 1));
		addFunction(new IntFunction("max", Math::max, 2));
		addFunction(new IntFunction("min", Math::min, 2));
		addFunction(new IntFunction("and", (x, y) -> x & y, 2));
		addFunction(new IntFunction("or", (x, y) -> x | y, 2));
		addFunction(new IntFunction("xor", (x, y) -> x ^ y, 2));
		addFunction(new Function_nanF());
		addFunction(new Function_infF());
		addFunction(new Function_radix("binary", 2));
		addFunction(new Function_radix("octal", 8));
		addFunction(new Function_radix("hex", 16));
		addFunction(new Function_rand());
		addFunction(new Function_root());
		addFunction(new Function_fac());
		addFunction(new Function_orderVF());
	}

	/**
	 * float 型の引数 1 つから float 型の値を返す関数です。
	 */
	static class FloatFunction extends ExternalFunctionCallKernel {
		private DoubleUnaryOperator operator;

		FloatFunction(String name, DoubleUnaryOperator operator) {
			argumentUnit = new ProcessUnit[] { new DecimalUnit() };
			setFunctionName(PREFIX + name);
			returnUnit = new DecimalUnit();
			this.operator = operator;
		}

		/**
		 * Reads the double value of the only argument unit and stores the operator's result in
		 * returnUnit.
		 */
		public void call() {
			returnUnit.setDecimalValue(operator.applyAsDouble(argumentUnit[0].getDecimalValue()));
		}
	}

	/**
	 * float 型の引数 2 つから float 型の値を返す関数です。
	 */
	static class FloatFunction2 extends ExternalFunctionCallKernel {
		private DoubleBinaryOperator operator;

		FloatFunction2(String name, DoubleBinaryOperator operator) {
			argumentUnit = new ProcessUnit[] { new DecimalUnit(), new DecimalUnit() };
			setFunctionName(PREFIX + name);
			returnUnit = new DecimalUnit();
			this.operator = operator;
		}

		public void call() {
			returnUnit.setDecimalValue(operator.applyAsDouble(argumentUnit[0].getDecimalValue(), argumentUnit[1].getDecimalValue()));
		}
	}

	/**
	 * int 型の引数 1 つまたは 2 つから int 型の値を返す関数です（引数が 1 つの場合、2 番目の値は 0 として渡されます）。
	 */
	static class IntFunction extends ExternalFunctionCallKernel {
		private LongBinaryOperator operator;

		IntFunction(String name, LongBinaryOperator operator, int argumentCount) {
			// The argument count fixes how many IntegerUnit slots exist; call uses the array
			// length to decide whether a second value is present.
			argumentUnit = new ProcessUnit[argumentCount];
			for (int i = 0; i < argumentCount; i++) argumentUnit[i] = new IntegerUnit();
			setFunctionName(PREFIX + name);
			returnUnit = new IntegerUnit();
			this.operator = operator;
		}

		public void call() {
			// With a single argument there is no second unit, so 0 is substituted for y.
			long y = argumentUnit.length == 2 ? argumentUnit[1].getIntegerValue() : 0L;
			returnUnit.setIntegerValue(operator.applyAsLong(argumentUnit[0].getIntegerValue(), y));
		}
	}

	/**
	 * nanF(float) : 値が NaN かどうかを返します。
	 */
	static class Function_nanF extends ExternalFunctionCallKernel {
		Function_nanF() {
			argumentUnit = new ProcessUnit[] { new DecimalUnit() };
			setFunctionName(PREFIX + "nanF");
			returnUnit = new BooleanUnit();
		}

		public void call() {
			returnUnit.setBooleanValue(Double.isNaN(argumentUnit[0].getDecimalValue()));
		}
	}

	/**
	 * infF(float) : 値が無限大（正負を問わない）かどうかを返します。
	 */
	static class Function_infF extends ExternalFunctionCallKernel {
		Function_infF() {
			argumentUnit = new ProcessUnit[] { new DecimalUnit() };
			setFunctionName(PREFIX + "infF");
			returnUnit = new BooleanUnit();
		}

		public void call() {
			returnUnit.setBooleanValue(Double.isInfinite(argumentUnit[0].getDecimalValue()));
		}
	}

	/**
	 * binary / octal / hex(int) : 整数を 2 / 8 / 16 進数の文字列にして返します（負の値は 2 の補数表現）。
	 */
	static class Function_radix extends ExternalFunctionCallKernel {
		private int radix;

		Function_radix(String name, int radix) {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName(PREFIX + name);
			returnUnit = new StringUnit();
			this.radix = radix;
		}

		public void call() {
			long value = argumentUnit[0].getIntegerValue();
			// The Long methods treat the value as unsigned. For example, hex(255) gives "ff",
			// while hex(-1) gives sixteen f characters and binary(-1) gives sixty-four ones.
			String text = radix == 2 ? Long.toBinaryString(value) : radix == 8 ? Long.toOctalString(value) : Long.toHexString(value);
			returnUnit.setStringValue(text);
		}
	}

	/**
	 * rand() : 0 以上 1 未満の乱数を返します。
	 */
	static class Function_rand extends ExternalFunctionCallKernel {
		Function_rand() {
			setFunctionName(PREFIX + "rand");
			returnUnit = new DecimalUnit();
		}

		public void call() {
			// No argument units are set in the constructor; the value comes from Math.random,
			// which lies in the range [0, 1).
			returnUnit.setDecimalValue(Math.random());
		}
	}

	/**
	 * root(float, int) : 累乗根を返します（負の値の奇数乗根は負の値）。
	 */
	static class Function_root extends ExternalFunctionCallKernel {
		Function_root() {
			argumentUnit = new ProcessUnit[] { new DecimalUnit(), new IntegerUnit() };
			setFunctionName(PREFIX + "root");
			returnUnit = new DecimalUnit();
		}

		public void call() {
			double x = argumentUnit[0].getDecimalValue();
			long n = argumentUnit[1].getIntegerValue();
			// Negative x with an odd n is mirrored so that a real root exists: x = -8 with n = 3
			// gives -(8^(1/3)) = -2. With an even n, Math.pow(-8, 0.5) yields NaN.
			double value = x < 0.0 && n % 2 != 0 ? -Math.pow(-x, 1.0 / n) : Math.pow(x, 1.0 / n);
			returnUnit.setDecimalValue(value);
		}
	}

	/**
	 * fac(int) : 階乗を float 型で返します（0 以下は 1）。
	 */
	static class Function_fac extends ExternalFunctionCallKernel {
		Function_fac() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName(PREFIX + "fac");
			returnUnit = new DecimalUnit();
		}

		public void call() {
			long n = argumentUnit[0].getIntegerValue();
			double value = 1.0;
			// The loop leaves value at 1.0 for any n below 2. It stops as soon as the product
			// overflows to infinity: 170! is about 7.26e306, and 171! exceeds the double range.
			// Any larger n therefore ends there instead of looping up to n.
			for (long i = 2; i <= n && !Double.isInfinite(value); i++) value *= i;
			returnUnit.setDecimalValue(value);
		}
	}

	/**
	 * orderVF(varfloat) : 値の 10 進数での指数部（桁のオーダー）を返します。
	 */
	class Function_orderVF extends ExternalFunctionCallKernel {
		Function_orderVF() {
			argumentUnit = new ProcessUnit[] { new BigDecimalUnit() };
			setFunctionName(PREFIX + "orderVF");
			returnUnit = new IntegerUnit();
		}

		public void call() {
			// This class is not static because it needs the enclosing driver's engine, and a new
			// core object is built for each call.
			returnUnit.setIntegerValue(new ProcessUnitBigDecimalCore(engine).getOrder(argumentUnit[0].getBigDecimalValue()));
		}
	}
}
