/*
 * Both constructors hand COMPLEX_TYPE to ValueUnit; the second also forwards the array dimension
 * count.
 */
package fenrolio.process.unit;

/**
 * complex 型の値（または配列）を保持するユニットです。
 */
public class ComplexUnit extends ValueUnit {

	public ComplexUnit() {
		super(COMPLEX_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public ComplexUnit(int dimension) {
		super(COMPLEX_TYPE, dimension);
	}
}
