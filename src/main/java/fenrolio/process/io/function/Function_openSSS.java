package fenrolio.process.io.function;

import java.io.File;

import fenrolio.process.ProcessEnvironmentProperty;
import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.io.FileIOEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * External function call mapping class corresponding to 
 * process program ( __open function ). 
 * <br>PROCESS[__open("ファイルパス","モード","国際化モード"); ]
 * <p>
 * 標準ファイル入出力操作の extended function( FOPEN:INT, fopen:INT )に対応したP-Java間マッピングクラスです。<br>
 * 国際化編に対応する前に簡易的なダイナミックオープンにファイル入出力を対応させます。
 * </p>
 */
public class Function_openSSS extends ExternalFunctionCallKernel{
	
	public boolean withEncode = true;
	public FileIOProcessDriver driver; // file io operator parent
	
	/**
	 * prime constructor : using for super dependency object.
	 */
	public Function_openSSS(){}
	
	/**
	 * Operator Flagged sub class initializer method. 
	 * <p>
	 * 整数 __open(文字列<{idx0011}>,文字列<{i0012}>,文字列<{i0013}>);
	 * </p><pre>
	 * <{idx0011}> : ファイル識別文字列.
	 * <{i0012}> : ファイルアクセスオプション.
	 * <{i0013}> : 文字エンコード.
	 * </pre>
	 * @param driver - calling instance of parent.
	 * @see FileIOProcessDriver
	 * @see ExternalFunctionCallKernel
	 * @see ExternalFunctionUnit
	 */
	public Function_openSSS(FileIOProcessDriver driver){
		// setup argument unit
		argumentUnit = new ProcessUnit[3];
		argumentUnit[0] = new StringUnit();
		argumentUnit[1] = new StringUnit();
		argumentUnit[2] = new StringUnit();
		
		// setup identifier and operator type series
		setFunctionName("___open");
		
		// setup return unit
		returnUnit = new IntegerUnit();
		
		this.driver = driver;
	}

	/**
	 * invokes Java class method called by PROCESS statement.
	 * <br>PROCESS[__open("ファイルパス","モード","国際化モード"); ]
	 * @see ExternalFunctionCallKernel#call()
	 * @see FileIOProcessDriver#fopen
	 * @throws ProcessSyntaxException - if invalided file access method.
	 */
	public void call(){
		
		// set aside target ProcessUnit array object index 
		int targetFileIndex = driver.getAvailableIndex();
		
		String fetchFileName = argumentUnit[0].getStringValue();
		String fetchAccessMode = argumentUnit[1].getStringValue();
		String fetchEncodeMode = null;
		if(withEncode){
			fetchEncodeMode = argumentUnit[2].getStringValue();
		}
		
		
		String absolutePath = driver.engine.getResourceFile(fetchFileName).getPath();
		
		// access permissions are requested only when not online
		if(!ProcessEnvironmentProperty.isOnline()){
			/*** <SR> RESTRICTION ***/
			if(fetchAccessMode.startsWith("w") || fetchAccessMode.startsWith("a")){
				// request file output access
				if(!driver.engine.getSecurity().request_WRITE_FILE(fetchFileName)){
					driver.engine.exit(); return;
				}
				if(new File(absolutePath).exists()){
					// request overwrite output access
					if(!driver.engine.getSecurity().request_OVERWRITE_FILE(absolutePath)){
						driver.engine.exit(); return;
					}
				}
			}
			if(fetchAccessMode.startsWith("r")){
				// request file input access
				if(!driver.engine.getSecurity().request_READ_FILE(fetchFileName)){
					driver.engine.exit(); return;
				}
			}
		}
		
		driver.ioEngine[targetFileIndex] = new FileIOEngine(absolutePath,fetchAccessMode,fetchEncodeMode);
		
		if(driver.ioEngine[targetFileIndex].exists() == false){
			new ProcessSyntaxException(driver.engine).throwRuntime(ProcessSyntaxException.FILE_NOT_FOUND, absolutePath.replaceAll("\\\\","/"));
		}
		
		// open MTFIO Engine
		if(fetchAccessMode.equals("w") || fetchAccessMode.equals("a")){ // fw (write)
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_TEXT_WITHOUT_TOKEN_WRITE;
		}
		if(fetchAccessMode.equals("r")){ // fr (read)
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_TEXT_WITHOUT_TOKEN_READ;
		}
		if(fetchAccessMode.equals("wb") || fetchAccessMode.equals("ab")){ // binary
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_BINARY_WRITE;
		}
		if(fetchAccessMode.equals("rb")){ // binary
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_BINARY_READ;
		}
		
		// open MTCFIO Engine as CSV
		if(fetchAccessMode.equals("wcsv") ||  fetchAccessMode.equals("acsv")){
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_TEXT_CSV_WRITE;
		}
		if(fetchAccessMode.equals("rcsv")){
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_TEXT_CSV_READ;
		}
		
		// open MTCFIO Engine as TSV
		if(fetchAccessMode.equals("wtsv") ||  fetchAccessMode.equals("atsv")){
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_TEXT_TSV_WRITE;
		}
		if(fetchAccessMode.equals("rtsv")){
			driver.mode[targetFileIndex] = FileIOProcessDriver.IO2G_TEXT_TSV_READ;
		}
		returnUnit.setIntegerValue(targetFileIndex);
	}
}
/** eof **/
