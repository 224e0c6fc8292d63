/*
 * Builds an array from an initializer { ... }. Each element is evaluated and copied. The shape is
 * the element count followed by the first element's lengths. Each element's values fill one
 * contiguous block of the flat arrayValue.
 */
package fenrolio.process.unit;

/**
 * 配列の初期化子 { a, b, c } のユニットです。要素は最初の要素の型の1次元配列になります（要素が初期化子の場合は多次元配列）。
 */
public class ArrayInitializerUnit extends ValueUnit {

	public ArrayInitializerUnit(ProcessUnit[] element) {
		super(UNKNOWN_TYPE);
		this.inputUnit = element;
		this.nodeType = FUNCTION_TYPE;
	}

	public void process() {
		int count = inputUnit.length;
		ValueUnit[] value = new ValueUnit[count];
		for (int i = 0; i < count; i++) {
			inputUnit[i].process();
			value[i] = ((ValueUnit) inputUnit[i]).copy();
		}
		// An empty initializer gives a zero-length int array.
		valueType = 0 < count ? value[0].valueType : INTEGER_TYPE;
		inputType = valueType;
		int[] inner = 0 < count && value[0].isArrayType() ? value[0].getLength() : new int[0];
		int[] shape = new int[inner.length + 1];
		shape[0] = count;
		System.arraycopy(inner, 0, shape, 1, inner.length);
		arrayType = true;
		dimension = shape.length;
		setLength(shape);
		// Each element takes capacity/count slots. For {{1,2},{3,4}}, the shape is {2,2}, capacity
		// is 4 and step is 2, so the second element fills slots 2 and 3.
		int step = capacity / Math.max(1, count);
		for (int i = 0; i < count; i++) {
			ValueUnit element = new ValueUnit(valueType, inner.length);
			element.kernel = kernel;
			element.assignAll(value[i]);
			if (inner.length == 0) {
				arrayValue[i] = element.currentValue();
			} else {
				for (int j = 0; j < step && j < element.capacity; j++) arrayValue[i * step + j] = element.arrayValue[j];
			}
		}
		index = 0;
		setIndexedValue();
	}
}
