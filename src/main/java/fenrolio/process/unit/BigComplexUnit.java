/*
 * Value unit fixed to the varcomplex type, either a scalar or an array of the given dimension.
 */
package fenrolio.process.unit;

/**
 * varcomplex 型の値（または配列）を保持するユニットです。
 */
public class BigComplexUnit extends ValueUnit {

	public BigComplexUnit() {
		super(BIGCOMPLEX_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public BigComplexUnit(int dimension) {
		super(BIGCOMPLEX_TYPE, dimension);
	}
}
