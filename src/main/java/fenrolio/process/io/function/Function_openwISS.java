/*
 * Opens a TSV writer in a named charset on the stream slot given by the first argument, for the
 * path in the second, and returns the slot number. The third argument is the charset, passed on to
 * openFile. The writer and its WRITE_FILE mode share that index in the driver's arrays, where
 * later write calls find them.
 */
package fenrolio.process.io.function;

import java.io.File;

import fenrolio.io.TSVVertexWriter;
import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

public class Function_openwISS extends ExternalFunctionCallKernel {
	public FileIOProcessDriver	driver;

	public Function_openwISS(FileIOProcessDriver driver) {
		argumentUnit = new ProcessUnit[3];
		argumentUnit[0] = new IntegerUnit();
		argumentUnit[1] = new StringUnit();
		argumentUnit[2] = new StringUnit();
		setFunctionName("___openw");
		returnUnit = new IntegerUnit();
		this.driver = driver;
	}

	public void call() {
		// Write permission is checked on the unresolved path; overwrite permission is checked
		// below on the resolved one, and only if that file already exists.
		if (!driver.engine.getSecurity().request_WRITE_FILE(
				argumentUnit[1].getStringValue())) {
			driver.engine.exit();
			return;
		}
		int index = (int) argumentUnit[0].getIntegerValue();
		String path = argumentUnit[1].getStringValue();
		String charset = argumentUnit[2].getStringValue();
		String filePath = driver.engine.getResourceFile(path).getPath();
		if ((new File(filePath)).exists()
				&& !driver.engine.getSecurity().request_OVERWRITE_FILE(filePath)) {
			driver.engine.exit();
			return;
		}
		driver.setStreamCapacity(index);
		driver.writer[index] = new TSVVertexWriter();
		driver.writer[index].openFile(filePath, charset);
		driver.mode[index] = FileIOProcessDriver.WRITE_FILE;
		// If the writer reports no file after opening, a FILE_NOT_FOUND error is raised with
		// backslashes shown as slashes.
		if (!driver.writer[index].exists())
			(new ProcessSyntaxException(driver.engine))
					.throwRuntime(ProcessSyntaxException.FILE_NOT_FOUND, filePath.replaceAll("\\\\", "/"));
		returnUnit.setIntegerValue(index);
	}
}
