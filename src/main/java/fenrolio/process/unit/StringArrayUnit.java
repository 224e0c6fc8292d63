/*
 * A string unit that is always created as a one-dimensional array.
 */
package fenrolio.process.unit;

/**
 * string 型の1次元配列を保持するユニットです。
 */
public class StringArrayUnit extends StringUnit {

	public StringArrayUnit() {
		super(1);
	}
}
