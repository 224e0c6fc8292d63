/*
 * Serves as the base for drivers: it keeps the engine and a list of external function kernels that
 * subclasses register, usually in their constructors. addFunction marks each kernel with this
 * driver as its owner, and getFunctions exposes the list for the engine to register. functionError
 * reports an exception and aborts; dispose and processFunctionDecoded are empty hooks for
 * subclasses.
 */
package fenrolio.process.driver;

import java.util.ArrayList;
import java.util.List;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;

/**
 * ドライバの基底クラスです。
 * ドライバは外部関数（ExternalFunctionCallKernel）を生成して保持し、エンジンに接続されると、それらが登録されます。
 */
public class ProcessDriver {

	/** 接続先のエンジン */
	public ProcessEngine engine;

	private List<ExternalFunctionCallKernel> functionList = new ArrayList<ExternalFunctionCallKernel>();

	public ProcessDriver(ProcessEngine engine) {
		this.engine = engine;
	}

	/**
	 * 外部関数を追加します。
	 */
	public void addFunction(ExternalFunctionCallKernel function) {
		// The owner reference lets the kernel reach its driver.
		function.ownerDriver = this;
		functionList.add(function);
	}

	/**
	 * 外部関数の処理内容です。
	 */
	public interface FunctionBody {
		void call(ExternalFunctionCallKernel function);
	}

	/**
	 * 名前、戻り値、処理内容、引数を指定して外部関数を生成し、追加します。
	 */
	public void addFunction(String name, ProcessUnit returnUnit, FunctionBody body, ProcessUnit... argumentUnit) {
		ExternalFunctionCallKernel function = new ExternalFunctionCallKernel() {
			public void call() {
				// The kernel passes itself so the body can read argumentUnit and write returnUnit.
				body.call(this);
			}
		};
		function.argumentUnit = argumentUnit;
		function.returnUnit = returnUnit;
		function.setFunctionName(name);
		addFunction(function);
	}

	public List<ExternalFunctionCallKernel> getFunctions() {
		// The internal list itself is returned, so changes by the caller affect this driver.
		return functionList;
	}

	/**
	 * プログラムの変換の進行を通知されます。
	 */
	public void processFunctionDecoded(String message) {
	}

	/**
	 * 外部関数の実行中に発生した例外を報告し、実行を中断します。
	 */
	public void functionError(ExternalFunctionCallKernel function, RuntimeException exception) {
		engine.error("関数「 " + function.getFunctionName() + " 」の実行中にエラーが発生しました : " + exception);
		// This method never returns normally: it always throws after reporting.
		throw new ProcessRuntimeException();
	}

	/**
	 * スクリプトの終了時に呼ばれ、保持している資源を解放します。
	 */
	public void dispose() {
	}
}
