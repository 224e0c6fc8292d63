/*
 * Value unit fixed to the varfloat type, either a scalar or an array of the given dimension.
 */
package fenrolio.process.unit;

/**
 * varfloat 型の値（または配列）を保持するユニットです。
 */
public class BigDecimalUnit extends ValueUnit {

	public BigDecimalUnit() {
		super(BIGDECIMAL_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public BigDecimalUnit(int dimension) {
		super(BIGDECIMAL_TYPE, dimension);
	}
}
