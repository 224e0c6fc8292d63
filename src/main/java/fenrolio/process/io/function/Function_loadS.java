package fenrolio.process.io.function;

import java.io.IOException;

import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.io.FileInputEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * External function call mapping class corresponding to 
 * process program __load function. 
 * <br>PROCESS[__load(文字列) ]
 * <p>
 * PROCESSファイル入力操作の extended function( load():STRING )に対応したP-Java間マッピングクラスです。
 * </p>
 * <p>
 * ＜概要＞<br>
 * ファイルを読み込みストリームバッファごとに文字列として返します。<br>
 * read(); と load(); は処理上ほぼ同じ挙動となります。
 * </p>
 */
public class Function_loadS extends ExternalFunctionCallKernel{
	
	public FileIOProcessDriver driver; // file io operator parent
	
	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>
	 * <{wrt}(<{i0011}>);
	 * </p><pre>
	 * <{i0011}> : ファイル識別文字列
	 * </pre>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_loadS(FileIOProcessDriver driver){
		// setup argument unit
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new StringUnit();
		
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
		if(argu.length != 1) return false;
		// Type Check
		if(argu[0] == null  ||  argu[0].arrayType != false  ||  argu[0].getValueType() != ProcessUnit.STRING_TYPE ) return false;
		return true;
	}
	
	/**
	 * invokes Java class method called by PROCESS statement.
	 * <br>load("ファイル名");
	 * @see ExternalFunctionCallKernel#call()
	 * @see FileIOProcessDriver#load
	 */
	public void call(){
		
		String inputText = argumentUnit[0].getStringValue();
		String loadResult = null;
		
		if(!driver.engine.getSecurity().request_READ_FILE(inputText)){
			driver.engine.exit();
		}else{
			String path = driver.engine.getResourceFile(inputText).getPath();
			FileInputEngine inputEngine = new FileInputEngine(path, 0, null, null);
			String[] textContainer = null;
			try{
				textContainer = inputEngine.readAll();
			}catch(IOException ioe){
				new ProcessSyntaxException(driver.engine).throwRuntime(ProcessSyntaxException.FILE_NOT_FOUND, path.replaceAll("\\\\","/"));
			}
			if(textContainer != null){
				if(1 == textContainer.length){
					loadResult = textContainer[0];
				}
			}
			inputEngine.close();
			inputEngine.dispose();
			textContainer = null;
		}
		returnUnit.setStringValue(loadResult);
	}
}
/** eof **/
