package fenrolio.process.driver;

/** PLACEHOLDER: to be written. */
public class GraphProcessDriverDetector {
	public static boolean detectGraph2D() { return false; }
	public static boolean detectGraph3D() { return false; }
}
