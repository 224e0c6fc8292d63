/*
 * Opens a TSV writer on the stream slot given by the first argument for the path in the second,
 * and returns that slot number. The writer and its WRITE_FILE mode are stored at the same index in
 * the driver's arrays, and later write calls look them up by that number.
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

public class Function_openwIS extends ExternalFunctionCallKernel {
	public FileIOProcessDriver	driver;

	public Function_openwIS(FileIOProcessDriver driver) {
		argumentUnit = new ProcessUnit[2];
		argumentUnit[0] = new IntegerUnit();
		argumentUnit[1] = new StringUnit();
		setFunctionName("___openw");
		returnUnit = new IntegerUnit();
		this.driver = driver;
	}

	public void call() {
		// Permission is asked for the path as written, before it is resolved; a refusal stops the
		// engine and leaves the return unit unset.
		if (!driver.engine.getSecurity().request_WRITE_FILE(
				argumentUnit[1].getStringValue())) {
			driver.engine.exit();
			return;
		}
		int index = (int) argumentUnit[0].getIntegerValue();
		String path = argumentUnit[1].getStringValue();
		String filePath = driver.engine.getResourceFile(path).getPath();
		if ((new File(filePath)).exists()
				&& !driver.engine.getSecurity().request_OVERWRITE_FILE(filePath)) {
			driver.engine.exit();
			return;
		}
		driver.setStreamCapacity(index);
		driver.writer[index] = new TSVVertexWriter();
		driver.writer[index].openFile(filePath);
		driver.mode[index] = FileIOProcessDriver.WRITE_FILE;
		// The error message turns each backslash into a slash, so C:\dir\a.tsv is reported as
		// C:/dir/a.tsv.
		if (!driver.writer[index].exists())
			(new ProcessSyntaxException(driver.engine))
					.throwRuntime(ProcessSyntaxException.FILE_NOT_FOUND, filePath.replaceAll("\\\\", "/"));
		returnUnit.setIntegerValue(index);
	}
}
