package fenrolio.process.io;
/** PLACEHOLDER */
public class FileInputEngine {
	public FileInputEngine(String path, int a, Object x, Object y) {}
	public String[] readAll() throws java.io.IOException { return null; }
	public void close() {}
	public void dispose() {}
}
