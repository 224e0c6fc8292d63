/*
 * Runs a function or macro defined in the script. invoke copies the argument values into the
 * parameter units, runs the body scope, and then takes the result from returnValue, which a return
 * statement sets while body.process() runs. Parameters and locals are one set of units per
 * function, shared by every call. So a nested call first saves a copy of each localUnit value and
 * puts them back in the finally block after the inner call ends.
 */
package fenrolio.process.kernel;

import java.util.ArrayList;
import java.util.List;

import fenrolio.process.decode.ProcessCodeScopeForm;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * スクリプトで定義された関数（またはマクロ）です。
 * 再帰呼び出しの際は、呼び出し前に引数とローカル変数の値を退避し、戻った後に復元します。
 */
public class FunctionCallKernel extends ProcessKernel {

	/** 関数の定義の形式 */
	public ProcessCodeScopeForm form;

	/** 関数名 */
	public String name;

	/** 仮引数 */
	public ValueUnit[] parameterUnit = new ValueUnit[0];

	/** 仮引数とローカル変数（再帰呼び出しで退避する変数） */
	public List<ValueUnit> localUnit = new ArrayList<ValueUnit>();

	/** 戻り値の型（void の場合は ProcessUnit.UNKNOWN_TYPE） */
	public int returnType = ProcessUnit.UNKNOWN_TYPE;

	/** 戻り値の配列次元数 */
	public int returnDimension = 0;

	/** 戻り値が構造体型の場合の構造体 */
	public ProcessStruct returnStruct;

	/** マクロの場合 true（戻り値の型は返す値の型） */
	public boolean macro = false;

	/** アクセス指定 */
	public int accessPermission = ProcessUnit.PUBLIC;

	/** 関数の本体 */
	public ScopeCallKernel body = new ScopeCallKernel();

	/** return 文が設定する戻り値 */
	public ValueUnit returnValue;

	/**
	 * Number of invocations of this function that are active right now; a value above zero means
	 * the next invoke is a recursive call.
	 */
	private int depth = 0;

	/**
	 * 引数の値を渡して関数を実行し、戻り値（void の場合は null）を返します。
	 */
	public ValueUnit invoke(ProcessUnit[] argument) {
		ValueUnit[] saved = null;
		// Only a nested call saves the locals, so the outermost call does no copying. The finally
		// block puts the caller's values back even when the body throws.
		if (0 < depth) {
			saved = new ValueUnit[localUnit.size()];
			for (int i = 0; i < saved.length; i++) saved[i] = localUnit.get(i).copy();
		}
		depth++;
		try {
			// The argument array must hold at least parameterUnit.length entries; each parameter
			// is unlocked before assignAll writes the value into it.
			for (int i = 0; i < parameterUnit.length; i++) {
				parameterUnit[i].unLockValue();
				parameterUnit[i].assignAll(argument[i]);
			}
			// Cleared before the body runs so that a value left by an earlier call is not taken as
			// this call's result. It is cleared again after reading, so the field holds no value
			// between calls.
			returnValue = null;
			body.process();
			ValueUnit result = returnValue;
			returnValue = null;
			// A function that is not void and not a macro, and that ends without a return, gives a
			// new default value of its declared type. For example, int with dimension 0 gives a
			// cleared scalar. A void function or a macro gives null.
			if (result == null && !macro && returnType != ProcessUnit.UNKNOWN_TYPE) {
				result = new ValueUnit(returnType, returnDimension);
				result.struct = returnStruct;
				if (returnDimension == 0) result.clearValue();
			}
			return result;
		} finally {
			depth--;
			if (saved != null) {
				for (int i = 0; i < saved.length; i++) localUnit.get(i).copyFrom(saved[i]);
			}
		}
	}
}
