/*
 * Runs an if/else statement. It evaluates the condition, runs one branch, and passes that branch's
 * BREAK or RETURN result up, so enclosing loops and functions see it.
 */
package fenrolio.process.kernel;

import fenrolio.process.unit.ProcessUnit;

/**
 * if 文（ else を含む）のカーネルです。
 */
public class IfKernel extends ProcessKernel {

	public ProcessUnit condition;
	public ProcessKernel thenKernel;
	public ProcessKernel elseKernel;

	public int process() {
		locate();
		condition.process();
		if (condition.getBooleanValue()) {
			return thenKernel.process();
		} else if (elseKernel != null) {
			return elseKernel.process();
		}
		return NORMAL;
	}
}
