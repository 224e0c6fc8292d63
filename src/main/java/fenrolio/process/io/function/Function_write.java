/*
 * Writes one record to an open stream: element 0 of the string array argument is the stream slot,
 * and the elements after it are the fields. If the driver has an I/O engine at that slot, the
 * fields go to its writeln. Otherwise they are joined according to the slot's mode and either
 * written to a TSV or CSV writer or appended to a buffer.
 */
package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

public class Function_write extends ExternalFunctionCallKernel {
	public FileIOProcessDriver	driver;

	public Function_write(FileIOProcessDriver driver) {
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new StringArrayUnit();
		setFunctionName("___writeln");
		setVariadic(true);
		returnUnit = new BooleanUnit();
		this.driver = driver;
	}

	public boolean isProcessableArgument(ProcessUnit unit[]) {
		return true;
	}

	public void call() {
		// Each element is read by setting index and then calling setIndexedValue; element 0 holds
		// the slot number.
		argumentUnit[0].index = 0;
		argumentUnit[0].setIndexedValue();
		int index = (int) argumentUnit[0].getIntegerValue();
		int len = argumentUnit[0].capacity;
		if (driver.ioEngine[index] == null) {// no I/O engine: write according to the stream mode
			compatible1G();
			return;
		}
		// capacity includes the slot, so an array holding the slot and three fields yields three
		// strings.
		String str[] = new String[len - 1];
		for (int n = 1; n < len; n++) {
			argumentUnit[0].index = n;
			argumentUnit[0].setIndexedValue();
			str[n - 1] = argumentUnit[0].getStringValue();
		}
		driver.ioEngine[index].writeln(str);
	}

	/**
	 * Fields are separated by tabs in the TSV modes and by commas in the CSV modes, so fields x
	 * and y become x\ty or x,y. When there are no fields (len below 2), or when the mode matches
	 * no branch, nothing is written.
	 */
	public void compatible1G() {
		argumentUnit[0].index = 0;
		argumentUnit[0].setIndexedValue();
		int index = (int) argumentUnit[0].getIntegerValue();
		int len = argumentUnit[0].capacity;
		String str = "";
		if (driver.mode[index] == FileIOProcessDriver.WRITE_FILE) {
			for (int n = 1; n < len - 1; n++) {
				argumentUnit[0].index = n;
				argumentUnit[0].setIndexedValue();
				str = str + argumentUnit[0].getStringValue() + "\t";
			}
			if (2 <= len) {
				argumentUnit[0].index = len - 1;
				argumentUnit[0].setIndexedValue();
				str = str + argumentUnit[0].getStringValue();
				driver.writer[index].write(str);
			}
		}
		else if (driver.mode[index] == FileIOProcessDriver.BUFFER_FILE) {
			// The buffer modes append each field as it is read and end the record with the
			// driver's LFC, while the file modes build the whole line first and pass it to write
			// once.
			for (int n = 1; n < len - 1; n++) {
				argumentUnit[0].index = n;
				argumentUnit[0].setIndexedValue();
				driver.buffer[index].append(argumentUnit[0].getStringValue() + "\t");
			}
			if (2 <= len) {
				argumentUnit[0].index = len - 1;
				argumentUnit[0].setIndexedValue();
				driver.buffer[index].append(argumentUnit[0].getStringValue() + driver.LFC);
			}
		}
		else if (driver.mode[index] == FileIOProcessDriver.WRITE_CSV_FILE) {
			for (int n = 1; n < len - 1; n++) {
				argumentUnit[0].index = n;
				argumentUnit[0].setIndexedValue();
				str = str + argumentUnit[0].getStringValue() + ",";
			}
			if (2 <= len) {
				argumentUnit[0].index = len - 1;
				argumentUnit[0].setIndexedValue();
				str = str + argumentUnit[0].getStringValue();
				driver.writerCSV[index].write(str);
			}
		}
		else if (driver.mode[index] == FileIOProcessDriver.BUFFER_CSV_FILE) {
			for (int n = 1; n < len - 1; n++) {
				argumentUnit[0].index = n;
				argumentUnit[0].setIndexedValue();
				driver.buffer[index].append(argumentUnit[0].getStringValue() + ",");
			}
			if (2 <= len) {
				argumentUnit[0].index = len - 1;
				argumentUnit[0].setIndexedValue();
				driver.buffer[index].append(argumentUnit[0].getStringValue() + driver.LFC);
			}
		}
	}
}
