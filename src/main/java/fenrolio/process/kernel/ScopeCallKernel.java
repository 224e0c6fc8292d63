/*
 * Runs a block's kernels in order and stops at the first one that returns BREAK or RETURN, passing
 * that code to the enclosing loop or function.
 */
package fenrolio.process.kernel;

/**
 * スコープ（ブロック）を実行するカーネルです。保持するカーネルを順に実行します。
 */
public class ScopeCallKernel extends ProcessKernel {

	private ProcessScope processScope = new ProcessScope();

	public ScopeCallKernel() {
		kernelType = SCOPE_TYPE;
	}

	public ProcessScope getProcessScope() {
		return processScope;
	}

	public int process() {
		ProcessKernel[] kernels = processScope.processKernel;
		for (int i = 0; i < kernels.length; i++) {
			int result = kernels[i].process();
			if (result != NORMAL) return result;
		}
		return NORMAL;
	}
}
