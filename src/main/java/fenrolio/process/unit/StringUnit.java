/*
 * Creates string-typed value units, which are scalar by default or an array of the given
 * dimension.
 */
package fenrolio.process.unit;

/**
 * string 型の値（または配列）を保持するユニットです。
 */
public class StringUnit extends ValueUnit {

	public StringUnit() {
		super(STRING_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public StringUnit(int dimension) {
		super(STRING_TYPE, dimension);
	}
}
