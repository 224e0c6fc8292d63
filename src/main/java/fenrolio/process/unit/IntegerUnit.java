/*
 * Creates int-typed value units, which are scalar by default or an array when a positive dimension
 * is given.
 */
package fenrolio.process.unit;

/**
 * int 型の値（または配列）を保持するユニットです。
 */
public class IntegerUnit extends ValueUnit {

	public IntegerUnit() {
		super(INTEGER_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public IntegerUnit(int dimension) {
		super(INTEGER_TYPE, dimension);
	}
}
