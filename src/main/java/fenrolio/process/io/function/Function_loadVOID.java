package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * External function call mapping class corresponding to 
 * process program __load function. 
 * <br>PROCESS[__load() ]
 * コンソール入力用に拡張した load(); 関数 (void arg)に対応したP-Java間マッピングクラスです。
 * <p>
 * ＜概要＞<br>
 * コンソールに入力された文字列をPROCESS文に返します。
 * </p>
 */
public class Function_loadVOID extends ExternalFunctionCallKernel{
	
	public FileIOProcessDriver driver; // file io operator parent
	
	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>
	 * <{wrt}();
	 * </p>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_loadVOID(FileIOProcessDriver driver){
		// setup argument unit
		argumentUnit = new ProcessUnit[0];
		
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
		if(argu.length != 0  &&  argu[0] != null ) return false;
		return true;
	}
	
	/**
	 * invokes Java class method called by PROCESS statement.
	 * @see ExternalFunctionCallKernel#call()
	 * @see FileIOProcessDriver#load
	 */
	public void call(){
		String inputText = driver.engine.getConsoleText();
		
		// compiled return unit setter
		returnUnit.setStringValue(inputText);
	}
}
/** eof **/
