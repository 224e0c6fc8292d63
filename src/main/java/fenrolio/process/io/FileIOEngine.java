package fenrolio.process.io;
/** PLACEHOLDER */
public class FileIOEngine {
	public FileIOEngine(String path, String mode, String encoding) {}
	public boolean exists() { return false; }
	public void write(String[] s) {}
	public void writeln(String[] s) {}
	public void writeb(byte[] b) {}
	public String load() { return ""; }
	public String loadln() { return ""; }
	public int getLineCount() { return 0; }
	public int getOutputMode() { return 0; }
}
