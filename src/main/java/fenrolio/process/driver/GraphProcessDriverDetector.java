/*
 * Tells whether the 2D or 3D graph program class can be found through this class's class loader; a
 * missing class yields false instead of an exception.
 */
package fenrolio.process.driver;

/**
 * グラフプログラムが利用できるかどうかを判定します。
 * グラフプログラムのメインクラスがクラスパス上にある場合に、利用できると判定します。
 */
public class GraphProcessDriverDetector {

	/** 2次元グラフプログラムのメインクラス名 */
	public static final String GRAPH2D_CLASS_NAME = "fenrolio.graph.Graph2DProgram";

	/** 3次元グラフプログラムのメインクラス名 */
	public static final String GRAPH3D_CLASS_NAME = "fenrolio.graph.Graph3DProgram";

	/**
	 * 2次元グラフプログラムが利用できる場合に true を返します。
	 */
	public static boolean detectGraph2D() {
		return detect(GRAPH2D_CLASS_NAME);
	}

	/**
	 * 3次元グラフプログラムが利用できる場合に true を返します。
	 */
	public static boolean detectGraph3D() {
		return detect(GRAPH3D_CLASS_NAME);
	}

	private static boolean detect(String className) {
		try {
			// Passing false for initialize locates the class without running its static
			// initializers.
			Class.forName(className, false, GraphProcessDriverDetector.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
