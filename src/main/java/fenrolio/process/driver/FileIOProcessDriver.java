package fenrolio.process.driver;

import fenrolio.io.TSVVertexReader;
import fenrolio.io.TSVVertexWriter;
import fenrolio.process.ProcessEngine;
import fenrolio.process.io.FileIOEngine;

/** PLACEHOLDER: to be written. */
public class FileIOProcessDriver extends ProcessDriver {
	public static final int WRITE_FILE = 1, BUFFER_FILE = 2, WRITE_CSV_FILE = 3, BUFFER_CSV_FILE = 4, READ_FILE = 5, READ_CSV_FILE = 6,
		IO2G_TEXT_WITHOUT_TOKEN_WRITE = 7, IO2G_TEXT_WITHOUT_TOKEN_READ = 8, IO2G_BINARY_WRITE = 9, IO2G_BINARY_READ = 10,
		IO2G_TEXT_CSV_WRITE = 11, IO2G_TEXT_CSV_READ = 12, IO2G_TEXT_TSV_WRITE = 13, IO2G_TEXT_TSV_READ = 14;
	public String LFC = System.getProperty("line.separator");
	public FileIOEngine[] ioEngine = new FileIOEngine[0];
	public int[] mode = new int[0];
	public TSVVertexReader[] reader = new TSVVertexReader[0], readerCSV = new TSVVertexReader[0];
	public TSVVertexWriter[] writer = new TSVVertexWriter[0], writerCSV = new TSVVertexWriter[0];
	public StringBuffer[] buffer = new StringBuffer[0];
	public int[] tokenIndex = new int[0];
	public FileIOProcessDriver(ProcessEngine engine) { super(engine); }
	public int getAvailableIndex() { return 0; }
	public void setStreamCapacity(int index) {}
}
