/*
 * Rounds varfloat values to the engine's significant-digit count and reports their decimal order.
 * getFixedDigitBigDecimal also removes the negative scale that rounding can leave, so results
 * print without an exponent when they fit.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.MathContext;

import fenrolio.process.ProcessEngine;

/**
 * varfloat 型（BigDecimal）の値を、エンジンの精度に丸める処理を提供します。
 */
public class ProcessUnitBigDecimalCore {

	private ProcessEngine engine;

	public ProcessUnitBigDecimalCore(ProcessEngine engine) {
		this.engine = engine;
	}

	/**
	 * 値を、エンジンに設定された有効桁数に丸めて返します。
	 * 整数部が有効桁数に収まる値は、指数表記（ 10vf / 0.1vf の 1.0E+2 や 0E+1 ）にならないよう、小数点以下 0 桁以上の形にそろえます。
	 */
	public BigDecimal getFixedDigitBigDecimal(BigDecimal value) {
		if (value == null) return null;
		// Without an engine, the precision falls back to ProcessEngine.DEFAULT_DIGIT.
		MathContext context = engine != null ? engine.getMathContext() : new MathContext(ProcessEngine.DEFAULT_DIGIT);
		BigDecimal rounded = value.round(context);
		// Example at precision 5: 10 / 0.1 rounds to 1E+2 (precision 1, scale -2). Since 1 - (-2)
		// = 3 <= 5, setScale(0) turns it into 100. A zero such as 0E+1 always becomes plain 0.
		// Larger values keep the exponent form.
		if (rounded.scale() < 0 && (rounded.signum() == 0 || rounded.precision() - rounded.scale() <= context.getPrecision())) {
			rounded = rounded.setScale(0);
		}
		return rounded;
	}

	/**
	 * 値の10進数での指数部（桁のオーダー）を返します。例えば 1234.5 は 3 、0.01 は -2 です。
	 */
	public long getOrder(BigDecimal value) {
		if (value == null || value.signum() == 0) return 0L;
		// Worked example: 1234.5 has precision 5 and scale 1, which gives 5 - 1 - 1 = 3. 0.01 has
		// precision 1 and scale 2, which gives -2. The long cast is applied before subtracting, so
		// precision - scale cannot overflow int.
		return (long) value.precision() - value.scale() - 1;
	}
}
