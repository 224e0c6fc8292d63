/*
 * Opens a TSV writer for the path in the only argument, on a slot picked by the driver, and
 * returns that slot as the handle. The writer and its WRITE_FILE mode are stored at that index,
 * where later write calls find them.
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

public class Function_openwS extends ExternalFunctionCallKernel {
	public FileIOProcessDriver	driver;

	public Function_openwS(FileIOProcessDriver driver) {
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new StringUnit();
		setFunctionName("___openw");
		returnUnit = new IntegerUnit();
		this.driver = driver;
	}

	public void call() {
		// A refused write or overwrite request stops the engine and returns before any slot is
		// filled.
		if (!driver.engine.getSecurity().request_WRITE_FILE(
				argumentUnit[0].getStringValue())) {
			driver.engine.exit();
			return;
		}
		// Unlike the variants that take an index, the slot comes from the driver, and
		// setStreamCapacity is not called here.
		int index = driver.getAvailableIndex();
		String path = argumentUnit[0].getStringValue();
		String filePath = driver.engine.getResourceFile(path).getPath();
		if ((new File(filePath)).exists()
				&& !driver.engine.getSecurity().request_OVERWRITE_FILE(filePath)) {
			driver.engine.exit();
			return;
		}
		driver.writer[index] = new TSVVertexWriter();
		driver.writer[index].openFile(filePath);
		driver.mode[index] = FileIOProcessDriver.WRITE_FILE;
		// A writer that reports no file after opening raises FILE_NOT_FOUND, with backslashes in
		// the path turned into slashes.
		if (!driver.writer[index].exists())
			(new ProcessSyntaxException(driver.engine))
					.throwRuntime(ProcessSyntaxException.FILE_NOT_FOUND, filePath.replaceAll("\\\\", "/"));
		returnUnit.setIntegerValue(index);
	}
}
