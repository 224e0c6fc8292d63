/*
 * Evaluates one expression for its side effects, discards the value, and continues with NORMAL.
 */
package fenrolio.process.kernel;

import fenrolio.process.unit.ProcessUnit;

/**
 * 式の文（関数呼び出しなど）のカーネルです。
 */
public class ExpressionKernel extends ProcessKernel {

	/** 評価する式 */
	public ProcessUnit expression;

	public int process() {
		locate();
		expression.process();
		return NORMAL;
	}
}
