/*
 * Evaluates a function call. All arguments are evaluated and copied. A key is built from each
 * argument's type and array dimension, and the function chosen for that key is cached. On a cache
 * miss, resolve collects the candidates: the caller's functions first, then other programs'
 * functions, then external functions. The candidate with the lowest conversion cost wins. The call
 * goes either to FunctionCallKernel.invoke or through callExternal. The result, if any, is copied
 * into this unit.
 */
package fenrolio.process.unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.kernel.FunctionCallKernel;

/**
 * 関数呼び出し f(...) または Lib.f(...) のユニットです。inputUnit が引数です。
 * 呼び出す関数は、最初の実行時に引数の型から決定します（以後は引数の型ごとに記憶します）。
 * 候補は、呼び出し元のプログラムの関数、他のプログラムの private でない関数、外部関数の順で、
 * 引数の型が完全に一致するものを優先し、無ければ変換の少ないものを選びます。
 */
public class FunctionCallUnit extends ValueUnit {

	/** 関数名 */
	public String functionName;

	/** プログラム名による修飾（ Lib.f の Lib ）。無い場合は null */
	public String qualifier;

	/** 呼び出し元のプログラム */
	public ProcessProgram callerProgram;

	/**
	 * Chosen function for each argument signature, either a FunctionCallKernel or an
	 * ExternalFunctionCallKernel.
	 */
	private Map<String, Object> resolved = new HashMap<String, Object>();

	public FunctionCallUnit(String functionName, String qualifier, ProcessUnit[] argument, ProcessProgram callerProgram) {
		super(UNKNOWN_TYPE);
		this.functionName = functionName;
		this.qualifier = qualifier;
		this.inputUnit = argument;
		this.callerProgram = callerProgram;
		this.nodeType = FUNCTION_TYPE;
	}

	public void process() {
		int count = inputUnit.length;
		ValueUnit[] argument = new ValueUnit[count];
		StringBuilder signature = new StringBuilder();
		for (int i = 0; i < count; i++) {
			inputUnit[i].process();
			argument[i] = ((ValueUnit) inputUnit[i]).copy();
			// The key holds the type code, a colon, the dimension and a comma for each argument.
			// Calls whose argument types and dimensions match share one key and skip resolve.
			signature.append(argument[i].valueType).append(':').append(argument[i].getArrayDimension()).append(',');
		}
		Object function = resolved.get(signature.toString());
		if (function == null) {
			function = resolve(argument);
			resolved.put(signature.toString(), function);
		}
		ProcessUnit result;
		if (function instanceof FunctionCallKernel) {
			result = ((FunctionCallKernel) function).invoke(argument);
		} else {
			result = callExternal((ExternalFunctionCallKernel) function, argument);
		}
		// A void result leaves this unit with UNKNOWN_TYPE and no array shape.
		if (result == null) {
			valueType = UNKNOWN_TYPE;
			arrayType = false;
			dimension = 0;
		} else {
			copyFrom(result);
		}
	}

	private ProcessUnit callExternal(ExternalFunctionCallKernel function, ValueUnit[] argument) {
		if (function.vardirect) {
			// vardirect functions receive this call's own argument units instead of the copies.
			function.argumentUnit = inputUnit;
		} else if (function.variadic) {
			// A variadic function gets every argument converted to a string. The strings go into
			// its first argument unit, which is resized to the argument count, and the index is
			// reset to 0.
			ProcessUnit strings = function.argumentUnit[0];
			strings.setLength(new int[] { argument.length });
			for (int i = 0; i < argument.length; i++) {
				strings.setStringValue(i, argument[i].getStringValue());
			}
			strings.index = 0;
		} else {
			// Otherwise each copied argument is assigned into the matching parameter unit of the
			// external function.
			for (int i = 0; i < argument.length; i++) {
				ValueUnit unit = (ValueUnit) function.argumentUnit[i];
				unit.kernel = kernel;
				unit.assignAll(argument[i]);
			}
		}
		try {
			function.call();
		} catch (ProcessRuntimeException e) {
			throw e;
		} catch (RuntimeException e) {
			function.ownerDriver.functionError(function, e);
		}
		return function.returnUnit;
	}

	/**
	 * 引数の型から、呼び出す関数を決定します。
	 */
	private Object resolve(ValueUnit[] argument) {
		List<Object> candidate = new ArrayList<Object>();
		List<ProcessProgram> programs = processEngine.getProgramList();
		// A qualified call looks only in the named program; if no program has that name, there are
		// no candidates. External functions are searched only for unqualified calls.
		if (qualifier != null) {
			ProcessProgram program = processEngine.getProgram(qualifier);
			if (program != null) addFunctions(candidate, program);
		} else {
			addFunctions(candidate, callerProgram);
			for (ProcessProgram program : programs) {
				if (program != callerProgram) addFunctions(candidate, program);
			}
			candidate.addAll(processEngine.getExternalFunction(functionName));
		}
		Object best = null;
		int bestCost = Integer.MAX_VALUE;
		boolean privateFound = false;
		for (Object function : candidate) {
			int cost;
			if (function instanceof FunctionCallKernel) {
				FunctionCallKernel kernel = (FunctionCallKernel) function;
				// Private functions of other programs are skipped. privateFound records that one
				// was seen, so the error message can say the function is private instead of
				// missing.
				if (kernel.accessPermission == PRIVATE && kernel.program != callerProgram) {
					privateFound = true;
					continue;
				}
				cost = getCost(kernel.parameterUnit, argument);
			} else {
				ExternalFunctionCallKernel external = (ExternalFunctionCallKernel) function;
				// An external function that accepts the arguments as they are costs 0. A variadic
				// one that does not accept them is excluded with -1. Any other is costed like a
				// script function, using its argument units.
				cost = external.isProcessableArgument(argument) ? 0
						: external.variadic ? -1 : getCost(external.argumentUnit, argument);
			}
			// The strict comparison keeps the earliest candidate when costs tie. So the caller's
			// own function wins over other programs' functions, and those win over external
			// functions.
			if (0 <= cost && cost < bestCost) {
				best = function;
				bestCost = cost;
			}
		}
		if (best == null) {
			StringBuilder types = new StringBuilder();
			for (int i = 0; i < argument.length; i++) {
				if (0 < i) types.append(", ");
				types.append(valueTypeToString(argument[i].valueType));
				for (int j = 0; j < argument[i].getArrayDimension(); j++) types.append("[]");
			}
			// The message shows the call with its argument types, for example f( int, float[] ).
			String name = (qualifier != null ? qualifier + "." : "") + functionName + "( " + types + " )";
			throwError(privateFound ? "関数「 " + name + " 」は private であるため、他のプログラムから呼び出せません。"
					: "関数「 " + name + " 」が見つかりません。");
		}
		return best;
	}

	private void addFunctions(List<Object> candidate, ProcessProgram program) {
		for (FunctionCallKernel kernel : program.getFunctionList()) {
			if (kernel.name.equals(functionName)) candidate.add(kernel);
		}
	}

	/**
	 * 引数を仮引数に渡す際の変換のコストを返します（完全一致は 0 、変換できない場合は -1 ）。
	 */
	private static int getCost(ProcessUnit[] parameter, ProcessUnit[] argument) {
		// Arguments match parameters only when the counts are equal, each pair is either both
		// arrays or both scalars, and array dimensions match. The value-type costs are then added
		// up; for example, two int arguments passed to two float parameters cost 1 + 1 = 2.
		if (parameter.length != argument.length) return -1;
		int total = 0;
		for (int i = 0; i < parameter.length; i++) {
			if (parameter[i].isArrayType() != argument[i].isArrayType()) return -1;
			if (parameter[i].isArrayType() && parameter[i].getArrayDimension() != argument[i].getArrayDimension()) return -1;
			int cost = getCost(parameter[i].getValueType(), argument[i].getValueType());
			if (cost < 0) return -1;
			total += cost;
		}
		return total;
	}

	/** 変換のコストの表で使用する型の順序 */
	private static final int[] ORDER = { INTEGER_TYPE, DECIMAL_TYPE, BIGINTEGER_TYPE, BIGDECIMAL_TYPE, COMPLEX_TYPE, BIGCOMPLEX_TYPE };

	/** 変換のコスト（行：引数の型、列：仮引数の型、順序は ORDER ） */
	private static final int[][] COST = {
		{ 0, 1, 2, 3, 4, 5 },
		{ 6, 0, 7, 2, 3, 4 },
		{ 6, 6, 0, 1, 7, 3 },
		{ 7, 6, 6, 0, 7, 2 },
		{ -1, -1, -1, -1, 0, 2 },
		{ -1, -1, -1, -1, 6, 0 } };

	private static int getCost(int parameterType, int argumentType) {
		// Types that appear in ORDER use the COST table. For example, int to float is COST[0][1] =
		// 1, float to int is COST[1][0] = 6, and complex to int is -1.
		if (parameterType == argumentType) return 0;
		int from = -1, to = -1;
		for (int i = 0; i < ORDER.length; i++) {
			if (ORDER[i] == argumentType) from = i;
			if (ORDER[i] == parameterType) to = i;
		}
		if (0 <= from && 0 <= to) return COST[from][to];
		// A string parameter accepts any type in ORDER, or bool, at a cost of 10. That is higher
		// than every table entry, so a numeric match always wins.
		if (parameterType == STRING_TYPE && (0 <= from || argumentType == BOOLEAN_TYPE)) return 10;
		return -1;
	}
}
