/*
 * Registers the library named science.graph.Graph2D; its script code is only one header comment
 * line, ending with the platform line separator.
 */
package fenrolio.process.library;

/**
 * <p>
 * ライブラリ「science.graph.Graph2D」に相当するクラスです。
 * </p>
 */
public class Graph2DProcessLibrary extends ProcessLibrary {

	/**
	 * インスタンスを初期化します。
	 */
	public Graph2DProcessLibrary() {

		this.name = "science.graph.Graph2D";

		String ln = System.getProperty("line.separator");

		this.library = "// VCSSL science.graph.Graph2D API Library" + ln;
	}
}
