package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * External function call mapping class corresponding to 
 * process program __loadln function. 
 * <br>PROCESS[__loadln(File-Index) ]
 * <p>
 * ファイル入力操作の extended function( loadln(INT):STRING )に対応したP-Java間マッピングクラスです。
 * </p>
 * <p>
 * ＜概要＞<br>
 * ファイル入力ストリームからLFC準拠のテキスト読み込みを行います。
 * </p>
 */
public class Function_loadlnI extends ExternalFunctionCallKernel{
	
	public FileIOProcessDriver driver; // file io operator parent

	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>
	 * <{wrt}(整数<{idx0100}>);
	 * </p><pre>
	 * <{idx0100}> : ファイルインデックス値.
	 * </pre>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_loadlnI(FileIOProcessDriver driver){
		
		// setup argument unit
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new IntegerUnit();
		
		// setup identifier and operator type series
		setFunctionName("___loadln");
		
		// setup return unit
		returnUnit = new StringUnit();
		
		this.driver = driver;
	}

	/**
	 * Check if the argument you input is compatible with this method.
	 * <br>Argument can be processed.
	 * @param argu - argument(s) to be checked.
	 * @return true, if argument(s) is accepted.
	 */
	public boolean isProcessableArgument(ProcessUnit[] argu){
		// Format Check
		if(argu.length != 1 ){ return false; }
		// Type Check
		if(argu[0] == null  ||  argu[0].arrayType != false  ||  argu[0].getValueType() != ProcessUnit.INTEGER_TYPE ) return false;
		return true;
	}
	
	/**
	 * invokes Java class method called by PROCESS statement.
	 * <br>loadln(ファイル番号);
	 * @see ExternalFunctionCallKernel#call()
	 * @see FileIOProcessDriver#loadln
	 */
	public void call(){
		int targetFileIndex;
		
		// fetch file-index dependency from argument-unit[0]
		targetFileIndex = (int)argumentUnit[0].getIntegerValue();
		
		String receipt = "";
		
		// [Stage 1]
		if(driver.ioEngine[targetFileIndex] == null){
			if(driver.mode[targetFileIndex] == FileIOProcessDriver.READ_FILE){
				receipt = driver.reader[targetFileIndex].readLine();
				if(receipt == null) receipt = "";
				driver.tokenIndex[targetFileIndex] = -1;
			}else if(driver.mode[targetFileIndex] == FileIOProcessDriver.READ_CSV_FILE){
				receipt = driver.readerCSV[targetFileIndex].readLine();
				if(receipt == null) receipt = "";
				driver.tokenIndex[targetFileIndex] = -1;
			}
		}else{
			// [2] driver.ioEngine[i]
			// [3] driver.ioEngine[i]
			receipt = driver.ioEngine[targetFileIndex].loadln();
		}
		
		// compiled return unit setter
		returnUnit.setStringValue(receipt);
	}
}
/** eof **/
