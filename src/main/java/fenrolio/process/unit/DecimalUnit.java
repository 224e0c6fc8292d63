/*
 * Both constructors hand DECIMAL_TYPE to ValueUnit; the second also forwards the array dimension
 * count.
 */
package fenrolio.process.unit;

/**
 * float 型の値（または配列）を保持するユニットです。
 */
public class DecimalUnit extends ValueUnit {

	public DecimalUnit() {
		super(DECIMAL_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public DecimalUnit(int dimension) {
		super(DECIMAL_TYPE, dimension);
	}
}
