package fenrolio.process.kernel;

/**
 * スコープ（ブロック）が保持するカーネルの並びです。
 */
public class ProcessScope {

	/** スコープ内のカーネル（記述順） */
	public ProcessKernel[] processKernel = new ProcessKernel[0];
}
