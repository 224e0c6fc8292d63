package fenrolio.io;
/** PLACEHOLDER */
public class TSVVertexReader {
	public TSVVertexReader(java.io.File f) {}
	public String load() { return ""; }
	public String readLine() { return null; }
	public int getLineCount() { return 0; }
	public void close() {}
}
