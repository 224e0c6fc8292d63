package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * External function call mapping class corresponding to 
 * process program __write function. 
 * <br>PROCESS[__write(ファイル番号,文字列,文字列,...)]
 * <p>
 * PROCESSファイル出力操作の extended function( fWrite(INT,STRING,STRING,...) )に対応したP-Java間マッピングクラスです。
 */
public class Function_append extends ExternalFunctionCallKernel{
	
	public FileIOProcessDriver driver; // file io operator parent
	public String lineFeedCode = System.getProperty("line.separator"); // LFC
	
	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>
	 * <{wrt}(整数<{idx0100}>,文字列<{i0101}>,...);
	 * </p><pre>
	 * <{idx0100}> : ファイルインデックス値.
	 * <{i0101}> : 出力文字列.
	 * </pre>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_append(FileIOProcessDriver driver){
		
		// setup argument unit
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new StringArrayUnit();
		
		// setup identifier and operator type series
		setFunctionName("___write");
		setVariadic(true);
		// setup return unit
		returnUnit = new BooleanUnit();
		
		this.driver = driver;
	}

	/**
	 * Check if the argument you input is compatible with this method.
	 * <br>Argument can be processed.
	 * @param argu - argument(s) to be checked.
	 * @return true, if argument(s) is accepted.
	 */
	public boolean isProcessableArgument(final ProcessUnit[] argu){
		return true;
	}
	
	/**
	 * invokes Java class method called by PROCESS statement.
	 * <br>{file index},"",...;
	 * @see ExternalFunctionCallKernel#call()
	 * @see FileIOProcessDriver#write
	 */
	public void call(){
		int targetFileIndex;
		
		// fetch file-index dependency from argument-unit[0]
		argumentUnit[0].index = 0; // target index
		argumentUnit[0].setIndexedValue();
		targetFileIndex = (int)argumentUnit[0].getIntegerValue();
		int lengthOfArgument = argumentUnit[0].capacity;
		
		// only support for I/O Engine interface
		if(driver.ioEngine[targetFileIndex] == null){
			compatible1G(); return;
		}
		
		// relay argument
		String params[] = new String[lengthOfArgument - 1];
		
		// collect the strings following the file index
		for(int i = 1; i < lengthOfArgument; i++){
			argumentUnit[0].index = i;
			argumentUnit[0].setIndexedValue();
			params[i - 1] = argumentUnit[0].getStringValue();
		}
		driver.ioEngine[targetFileIndex].write(params);
	}
	
	/** *** *** ************************** *** ***
	 * Compatible Methods                       ***
	 ** *** *** ************************** *** ***/
	
	/**
	 * <pre>
	 * compatible 1G processing method
	 * <br>Writes the arguments to the 1G writer or buffer of the target file.
	 * </pre>
	 */
	public void compatible1G(){
		
		int targetFileIndex;
		
		// fetch file-index dependency from argument-unit[0]
		argumentUnit[0].index = 0; // target index
		argumentUnit[0].setIndexedValue();
		targetFileIndex = (int)argumentUnit[0].getIntegerValue();
		int lengthOfArgument = argumentUnit[0].capacity;
		
		String targetText = "";
		
		// SFI use;
		if( driver.mode[targetFileIndex] == FileIOProcessDriver.WRITE_FILE){
			// [Compat] driver.writer編
			for(int i = 1; i < lengthOfArgument - 1; i++){
				argumentUnit[0].index = i;
				argumentUnit[0].setIndexedValue();
				targetText = targetText + argumentUnit[0].getStringValue() + "\t";
			}
			if(2 <= lengthOfArgument){
				argumentUnit[0].index = lengthOfArgument - 1;
				argumentUnit[0].setIndexedValue();
				String targetLine = targetText + argumentUnit[0].getStringValue();
				driver.writer[targetFileIndex].setLineFeedCode("");
				driver.writer[targetFileIndex].write(targetLine);
				driver.writer[targetFileIndex].setLineFeedCode(lineFeedCode);
			}
			return; // break;
		}
		
		// MFI use;
		if( driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_FILE){
			// [Compat] string parts
			for(int i = 1; i < lengthOfArgument - 1; i++){
				argumentUnit[0].index = i;
				argumentUnit[0].setIndexedValue();
				driver.buffer[targetFileIndex].append(
						argumentUnit[0].getStringValue() + "\t");
			}
			if(2 <= lengthOfArgument){
				argumentUnit[0].index = lengthOfArgument - 1;
				argumentUnit[0].setIndexedValue();
				driver.buffer[targetFileIndex].append(
						argumentUnit[0].getStringValue());
			}
			return; // break;
		}
		
		// CFI
		if( driver.mode[targetFileIndex] == FileIOProcessDriver.WRITE_CSV_FILE){
			for(int i = 1; i < lengthOfArgument - 1; i++){
				argumentUnit[0].index = i;
				argumentUnit[0].setIndexedValue();
				targetText = targetText + argumentUnit[0].getStringValue() + ",";
			}
			if(2 <= lengthOfArgument){
				argumentUnit[0].index = lengthOfArgument - 1;
				argumentUnit[0].setIndexedValue();
				String targetLine = targetText + argumentUnit[0].getStringValue();
				driver.writerCSV[targetFileIndex].setLineFeedCode("");
				driver.writerCSV[targetFileIndex].write(targetLine);
				driver.writerCSV[targetFileIndex].setLineFeedCode(lineFeedCode);
			}
			return; // break;
		}
		
		// MFI from CSV
		if( driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_CSV_FILE){
			for(int i = 1; i < lengthOfArgument - 1; i++){
				argumentUnit[0].index = i;
				argumentUnit[0].setIndexedValue();
				driver.buffer[targetFileIndex].append(
						argumentUnit[0].getStringValue() + ",");
			}
			if(2 <= lengthOfArgument){
				argumentUnit[0].index = lengthOfArgument - 1;
				argumentUnit[0].setIndexedValue();
				driver.buffer[targetFileIndex].append(
						argumentUnit[0].getStringValue());
			}
			return; // break;
		}
	}
}
/** eof **/
