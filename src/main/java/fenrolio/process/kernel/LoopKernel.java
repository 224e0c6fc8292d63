package fenrolio.process.kernel;

import fenrolio.process.unit.ProcessUnit;

/**
 * while 文および for 文のカーネルです。
 */
public class LoopKernel extends ProcessKernel {

	/** 初期化（ for 文の第1項、無い場合は null ） */
	public ProcessKernel initializeKernel;

	/** 継続条件（無い場合は null で、常に継続） */
	public ProcessUnit condition;

	/** 更新（ for 文の第3項、無い場合は null ） */
	public ProcessKernel updateKernel;

	/** 繰り返し実行する文 */
	public ProcessKernel bodyKernel;

	public int process() {
		if (initializeKernel != null) initializeKernel.process();
		while (true) {
			if (condition != null) {
				locate();
				condition.process();
				if (!condition.getBooleanValue()) break;
			}
			int result = bodyKernel.process();
			if (result == BREAK) break;
			if (result == RETURN) return RETURN;
			if (updateKernel != null) updateKernel.process();
		}
		return NORMAL;
	}
}
