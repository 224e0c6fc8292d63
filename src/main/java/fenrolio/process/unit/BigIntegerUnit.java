/*
 * Value unit fixed to the varint type, either a scalar or an array of the given dimension.
 */
package fenrolio.process.unit;

/**
 * varint 型の値（または配列）を保持するユニットです。
 */
public class BigIntegerUnit extends ValueUnit {

	public BigIntegerUnit() {
		super(BIGINTEGER_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public BigIntegerUnit(int dimension) {
		super(BIGINTEGER_TYPE, dimension);
	}
}
