/*
 * Opens a TSV writer for the path in the first argument using the charset named in the second, on
 * a slot picked by the driver, and returns that slot. The writer and its WRITE_FILE mode are
 * stored at that index, where later write calls find them.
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

public class Function_openwSS extends ExternalFunctionCallKernel {
	public FileIOProcessDriver	driver;

	public Function_openwSS(FileIOProcessDriver driver) {
		argumentUnit = new ProcessUnit[2];
		argumentUnit[0] = new StringUnit();
		argumentUnit[1] = new StringUnit();
		setFunctionName("___openw");
		returnUnit = new IntegerUnit();
		this.driver = driver;
	}

	public void call() {
		// Permission is asked for the path as written; if the resolved file exists, overwrite
		// permission is asked too, and either refusal stops the engine.
		if (!driver.engine.getSecurity().request_WRITE_FILE(
				argumentUnit[0].getStringValue())) {
			driver.engine.exit();
			return;
		}
		// The driver chooses the slot, so the caller does not supply one and setStreamCapacity is
		// not called.
		int index = driver.getAvailableIndex();
		String path = argumentUnit[0].getStringValue();
		String charset = argumentUnit[1].getStringValue();
		String filePath = driver.engine.getResourceFile(path).getPath();
		if ((new File(filePath)).exists()
				&& !driver.engine.getSecurity().request_OVERWRITE_FILE(filePath)) {
			driver.engine.exit();
			return;
		}
		driver.writer[index] = new TSVVertexWriter();
		// The charset string goes straight to openFile.
		driver.writer[index].openFile(filePath, charset);
		driver.mode[index] = FileIOProcessDriver.WRITE_FILE;
		if (!driver.writer[index].exists())
			(new ProcessSyntaxException(driver.engine))
					.throwRuntime(ProcessSyntaxException.FILE_NOT_FOUND, filePath.replaceAll("\\\\", "/"));
		returnUnit.setIntegerValue(index);
	}
}
