/*
 * Passes BOOLEAN_TYPE to ValueUnit from both constructors, with or without a dimension count.
 */
package fenrolio.process.unit;

/**
 * bool 型の値（または配列）を保持するユニットです。
 */
public class BooleanUnit extends ValueUnit {

	public BooleanUnit() {
		super(BOOLEAN_TYPE);
	}

	/**
	 * 配列の次元数を指定して生成します。
	 */
	public BooleanUnit(int dimension) {
		super(BOOLEAN_TYPE, dimension);
	}
}
