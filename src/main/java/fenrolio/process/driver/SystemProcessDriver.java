/*
 * Supplies the built-in external functions that are always connected: error output, exit, file
 * existence and directory checks, array length, and the varfloat digit setting. Each nested class
 * declares its argument and return units in its constructor and does its work in call(). call()
 * reads arguments from argumentUnit and writes results to returnUnit. processFunctionDecoded
 * watches decoder messages and connects the Process library driver the first time that import is
 * seen.
 */
package fenrolio.process.driver;

import java.io.File;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * 常に接続される、システム関連の外部関数を提供するドライバです。
 * エラー表示、終了、ファイルの存在確認、配列の長さ、varfloat の精度設定を扱います。
 * また、Process ライブラリがインポートされた際に、そのドライバを接続します。
 */
public class SystemProcessDriver extends ProcessDriver {

	/** Process ライブラリのドライバを接続済みの場合 true */
	private boolean processDriverConnected = false;

	public SystemProcessDriver(ProcessEngine engine) {
		super(engine);
		addFunction(new Function_error());
		addFunction(new Function_exit());
		addFunction(new Function_exists());
		addFunction(new Function_isdir());
		addFunction(new Function_length());
		addFunction(new Function_digit());
		addFunction(new Function_getdigit());
	}

	/**
	 * Process ライブラリのインポートを通知された場合に、そのドライバを一度だけ接続します。
	 */
	public void processFunctionDecoded(String message) {
		// The flag ensures that repeated imports connect only one driver. Any other message is
		// ignored.
		if (!processDriverConnected && "IMPORT > Process".equals(message)) {
			processDriverConnected = true;
			engine.connect(new ProcessProcessDriver(engine));
		}
	}

	/**
	 * ___error(string) : メッセージをエラーとして表示します。スクリプトの実行は継続します。
	 */
	class Function_error extends ExternalFunctionCallKernel {
		Function_error() {
			argumentUnit = new ProcessUnit[] { new StringUnit() };
			setFunctionName("___error");
		}

		public void call() {
			engine.printError(argumentUnit[0].getStringValue());
		}
	}

	/**
	 * ___exit() : スクリプトの実行を終了します。
	 */
	class Function_exit extends ExternalFunctionCallKernel {
		Function_exit() {
			setFunctionName("___exit");
		}

		public void call() {
			engine.exit();
		}
	}

	/**
	 * ___exists(string) : ファイルが存在するかどうかを返します。
	 */
	class Function_exists extends ExternalFunctionCallKernel {
		Function_exists() {
			argumentUnit = new ProcessUnit[] { new StringUnit() };
			setFunctionName("___exists");
			returnUnit = new BooleanUnit();
		}

		public void call() {
			returnUnit.setBooleanValue(engine.getResourceFile(argumentUnit[0].getStringValue()).exists());
		}
	}

	/**
	 * ___isdir(string) : パスがディレクトリかどうかを、要素数 1 の bool 配列の要素 0 として返します。
	 */
	class Function_isdir extends ExternalFunctionCallKernel {
		Function_isdir() {
			argumentUnit = new ProcessUnit[] { new StringUnit() };
			setFunctionName("___isdir");
			returnUnit = new BooleanUnit(1);
		}

		public void call() {
			File file = engine.getResourceFile(argumentUnit[0].getStringValue());
			// Resets the return array to one element before writing index 0, so the result always
			// has length 1.
			returnUnit.setLength(new int[] { 1 });
			returnUnit.setBooleanValue(0, file.isDirectory());
		}
	}

	/**
	 * length(array) / length(array, int dim) : 配列の、指定次元（0 が最初の添字、省略時は 0）の長さを返します。
	 * 全ての型と次元の配列を受け付けるため、呼び出し元の引数ユニットをそのまま参照します。
	 */
	class Function_length extends ExternalFunctionCallKernel {
		Function_length() {
			// These units only give the default count. The real check is the overridden
			// isProcessableArgument, and vardirect makes the caller's own units become
			// argumentUnit.
			argumentUnit = new ProcessUnit[] { new IntegerUnit(1), new IntegerUnit() };
			vardirect = true;
			setFunctionName("length");
			returnUnit = new IntegerUnit();
		}

		public boolean isProcessableArgument(ProcessUnit[] argument) {
			// Accepts one or two arguments: an array of any type, optionally followed by a
			// non-array dimension index.
			if (argument.length < 1 || 2 < argument.length) return false;
			if (argument[0] == null || !argument[0].isArrayType()) return false;
			return argument.length == 1 || (argument[1] != null && !argument[1].isArrayType());
		}

		public void call() {
			// Because argumentUnit is the caller's own array, its length tells whether a dimension
			// was given. If none was given, dimension 0 is used.
			int dim = argumentUnit.length == 2 ? (int) argumentUnit[1].getIntegerValue() : 0;
			int[] length = argumentUnit[0].getLength();
			// Rejects non-arrays and out-of-range dimensions. For example, dimension 2 on a
			// 2-dimensional array reports an error and aborts the run.
			if (length == null || dim < 0 || length.length <= dim) {
				engine.error("関数「 length 」: " + (length == null ? 0 : length.length) + "次元の配列に対して、次元 " + dim + " の長さは取得できません。");
				throw new ProcessRuntimeException();
			}
			// Example: when getLength() returns {3, 5}, length(a, 1) returns 5.
			returnUnit.setIntegerValue(length[dim]);
		}
	}

	/**
	 * digit(int) : varfloat 型の演算の有効桁数を設定します。
	 */
	class Function_digit extends ExternalFunctionCallKernel {
		Function_digit() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName("digit");
		}

		public void call() {
			engine.setDigit((int) argumentUnit[0].getIntegerValue());
		}
	}

	/**
	 * getdigit() : varfloat 型の演算の有効桁数を返します。
	 */
	class Function_getdigit extends ExternalFunctionCallKernel {
		Function_getdigit() {
			setFunctionName("getdigit");
			returnUnit = new IntegerUnit();
		}

		public void call() {
			returnUnit.setIntegerValue(engine.getDigit());
		}
	}
}
