/*
 * Evaluates an element read such as a[i][j]. selectElement evaluates the subscripts and gets the
 * array unit. It then checks that the unit is an array, that the subscript count matches its
 * dimension, and that each index is in range. Finally it sets the array's index to that element.
 * process copies the element's value and type into this unit.
 */
package fenrolio.process.unit;

/**
 * 配列の要素へのアクセス a[i][j] のユニットです。inputUnit[0] が配列、以降が各次元の添字です。
 */
public class ArrayAccessUnit extends ValueUnit {

	public ArrayAccessUnit(ProcessUnit array, ProcessUnit[] subscript) {
		super(UNKNOWN_TYPE);
		this.inputUnit = new ProcessUnit[subscript.length + 1];
		this.inputUnit[0] = array;
		System.arraycopy(subscript, 0, this.inputUnit, 1, subscript.length);
		this.nodeType = FUNCTION_TYPE;
		this.specialType = ARRAY_ACCESS_TYPE;
	}

	/**
	 * 配列を評価し、添字の要素を選択した状態の配列を返します。
	 */
	public ValueUnit selectElement() {
		// Subscripts are evaluated before the array expression.
		int[] subscript = new int[inputUnit.length - 1];
		for (int i = 0; i < subscript.length; i++) {
			inputUnit[i + 1].process();
			subscript[i] = (int) inputUnit[i + 1].getIntegerValue();
		}
		ValueUnit array;
		// A member access is resolved to its target unit instead of being processed.
		if (inputUnit[0] instanceof MemberAccessUnit) {
			array = ((MemberAccessUnit) inputUnit[0]).resolve();
		} else {
			inputUnit[0].process();
			array = (ValueUnit) inputUnit[0];
		}
		if (!array.isArrayType()) {
			throwError("配列でない変数「 " + array.getName() + " 」に、添字 [ ] を使用する事はできません。");
		}
		if (subscript.length != array.dimension) {
			throwError(array.dimension + "次元配列「 " + array.getName() + " 」に対して、" + subscript.length + "次元アクセスを行う事はできません。");
		}
		for (int i = 0; i < subscript.length; i++) {
			// Each index must lie between 0 and length-1. For a length of 3, an index of 3 or -1
			// raises the error.
			if (subscript[i] < 0 || array.length[i] <= subscript[i]) {
				throwError("配列「 " + array.getName() + " 」の範囲外の要素 [" + subscript[i] + "] にアクセスしました（要素数 " + array.length[i] + " ）。");
			}
		}
		array.setIndex(subscript);
		array.setIndexedValue();
		return array;
	}

	public void process() {
		ValueUnit array = selectElement();
		valueType = array.valueType;
		inputType = valueType;
		loadValue(array.copyElement(array.arrayValue[array.index]));
	}
}
