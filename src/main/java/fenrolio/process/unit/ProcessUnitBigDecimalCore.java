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
	 */
	public BigDecimal getFixedDigitBigDecimal(BigDecimal value) {
		if (value == null) return null;
		MathContext context = engine != null ? engine.getMathContext() : new MathContext(ProcessEngine.DEFAULT_DIGIT);
		return value.round(context);
	}

	/**
	 * 値の10進数での指数部（桁のオーダー）を返します。例えば 1234.5 は 3 、0.01 は -2 です。
	 */
	public long getOrder(BigDecimal value) {
		if (value == null || value.signum() == 0) return 0L;
		return (long) value.precision() - value.scale() - 1;
	}
}
