package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * External function call mapping class corresponding to 
 * process program __countln function. 
 * <br>PROCESS[__countln([ファイル番号]) ]
 * <p>
 * ファイル操作の extended function( countln(INT):INT )に対応したP-Java間マッピングクラスです。
 * </p>
 * <p>
 * ＜概要＞<br>
 * 対象ファイルの行数を返します。該当するモードがない場合は -1 を返します。
 * </p>
 */
public class Function_countln extends ExternalFunctionCallKernel{
	
	public FileIOProcessDriver driver; // file io operator parent
	
	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>
	 * 整数 __countln(整数<{idx0011}>);
	 * </p><pre>
	 * <{idx0011}> : ファイルインデックス値.
	 * </pre>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_countln(FileIOProcessDriver driver){
		// setup argument unit
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new IntegerUnit();
		
		// setup identifier and operator type series
		setFunctionName("___countln");

		// setup return unit
		returnUnit = new IntegerUnit();
		
		this.driver = driver;
	}

	/**
	 * Check if the argument you input is compatible with this method.
	 * <br>Argument can be processed.
	 * @param argu - argument(s) to be checked.
	 * @return true, if argument(s) is accepted.
	 */
	public boolean isProcessableArgument(ProcessUnit argu[]){
		// Format Check
		if( argu.length != 1 )return false;
		// Type Check
		if(argu[0] == null  ||  argu[0].arrayType != false  ||  argu[0].getValueType() != ProcessUnit.INTEGER_TYPE ) return false;
		return true;
	}
	
	/**
	 * invokes Java class method called by PROCESS statement.
	 * <br>countln(ファイル番号);
	 * @see ExternalFunctionCallKernel#call()
	 * @see FileIOProcessDriver#countln
	 */
	public void call(){
		
		int targetFileIndex = (int)argumentUnit[0].getIntegerValue();
		
		int ci = -1; // return value
		
		// [Stage1]
		if(driver.ioEngine[targetFileIndex] == null){
			if( driver.mode[targetFileIndex] == FileIOProcessDriver.READ_FILE){
				ci = driver.reader[targetFileIndex].getLineCount();
			}
			if( driver.mode[targetFileIndex] == FileIOProcessDriver.READ_CSV_FILE){
				ci = driver.readerCSV[targetFileIndex].getLineCount();
			}
			if( driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_FILE){
				ci = driver.buffer[targetFileIndex].length() == 0 ? 0 : driver.buffer[targetFileIndex].toString().split(System.getProperty("line.separator")).length;
			}
			if( driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_CSV_FILE){
				ci = driver.buffer[targetFileIndex].length() == 0 ? 0 : driver.buffer[targetFileIndex].toString().split(System.getProperty("line.separator")).length;
			}
		}else{
			// [Stage2]
			// [Stage3]
			ci = driver.ioEngine[targetFileIndex].getLineCount();
		}
		returnUnit.setIntegerValue(ci);
	}
}
/** eof **/
