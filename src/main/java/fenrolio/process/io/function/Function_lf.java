package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * External function call mapping class corresponding to 
 * "lf" function in process statement. 
 * <br>PROCESSの extended function( lf():STRING )に対応したP-Java間マッピングクラスです。
 */
public class Function_lf extends ExternalFunctionCallKernel{
	
	public FileIOProcessDriver driver; // file io operator parent

	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>文字列 lf();</p>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_lf(FileIOProcessDriver driver){
		// setup argument unit
		argumentUnit = new ProcessUnit[0]; // void array
		
		// setup identifier and operator type series
		setFunctionName("___lf");
		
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
		if( argu.length != 0 && argu[0] != null ) return false;
		return true;
	}
	
	/**
	 * invokes Java class method called by PROCESS statement.
	 * <br>lf();
	 * @see ExternalFunctionCallKernel#call()
	 */
	public void call(){
		returnUnit.setStringValue(driver.LFC);
	}
}
/** eof **/
