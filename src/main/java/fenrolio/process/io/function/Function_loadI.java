package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * External function call mapping class corresponding to 
 * process program __load function. 
 * <br>PROCESS[__load([ファイル番号]) ]
 * <p>
 * PROCESSファイル入力操作の extended function( load():STRING )に対応したP-Java間マッピングクラスです。
 * </p>
 * <p>
 * ＜概要＞<br>
 * ファイルを読み込みストリームバッファごとに文字列として返します。<br>
 * read(); と load(); は処理上ほぼ同じ挙動となります。
 * </p>
 */
public class Function_loadI extends ExternalFunctionCallKernel{

	public FileIOProcessDriver driver; // file io operator parent
	
	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>
	 * <{wrt}(整数<{idx0011}>);
	 * </p><pre>
	 * <{idx0011}> : ファイルインデックス値.
	 * </pre>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_loadI(FileIOProcessDriver driver){
		// setup argument unit
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new IntegerUnit();
		
		// setup identifier and operator type series
		setFunctionName("___load");
		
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
		if( argu.length != 1 ){ return false; }
		// Type Check
		if(argu[0] == null  ||  argu[0].arrayType != false  ||  argu[0].getValueType() != ProcessUnit.INTEGER_TYPE ) return false;
		return true;
	}
	
	/**
	 * invokes Java class method called by PROCESS statement.
	 * <br>load(ファイル番号);
	 * @see ExternalFunctionCallKernel#call()
	 * @see FileIOProcessDriver#load
	 */
	public void call(){
		int targetFileIndex;
		String receipt = "";
		
		// fetch file-index dependency from argument-unit[0]
		targetFileIndex =(int)argumentUnit[0].getIntegerValue();
		
		// [Stage1]
		if(driver.ioEngine[targetFileIndex] == null){
			
			if( driver.mode[targetFileIndex] == FileIOProcessDriver.READ_FILE){
				receipt = driver.reader[targetFileIndex].load();
			}
			else if( driver.mode[targetFileIndex] == FileIOProcessDriver.READ_CSV_FILE){
				receipt = driver.readerCSV[targetFileIndex].load();
			}
			else if( driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_FILE){
				receipt = driver.buffer[targetFileIndex].toString();
			}
			else if( driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_CSV_FILE){
				receipt = driver.buffer[targetFileIndex].toString();
			}
		}
		else
		{
			// [Stage2]
			// [Stage3]
			receipt = driver.ioEngine[targetFileIndex].load();
		}
		returnUnit.setStringValue(receipt);
	}
}
/** eof **/
