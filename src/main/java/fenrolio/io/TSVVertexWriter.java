package fenrolio.io;
/** PLACEHOLDER */
public class TSVVertexWriter {
	public TSVVertexWriter() {}
	public TSVVertexWriter(java.io.File f) {}
	public void openFile(String p) {}
	public void openFile(String p, String c) {}
	public boolean exists() { return false; }
	public void write(String s) {}
	public void setLineFeedCode(String s) {}
	public void close() {}
}
