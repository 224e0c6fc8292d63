package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.ex.DynamicPrintProcessorWrapper;
import fenrolio.process.io.FileIOEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * External function call mapping class corresponding to 
 * process program fprintf function.
 * <br>PROCESS[fprintf(ファイル番号,文字列・条件式,...);]
 * <p>
 * ファイル出力操作の extended function( fprintf(INT,STRING,...):INT )に対応したP-Java間マッピングクラスです。
 * </p>
 * <p>
 * ＜概要＞<br>
 * アクティブな入出力ファイルに対してprintf文と同様なフォーマット出力を記述します。<br>
 * フォーマット文字列は、Javaの予約するフォーマット記述に準拠します。フォーマット文字列以外の入力は、簡易的なStringオブジェクトに変換してストリームされます。
 * </p>
 */
public class Function_fprintf extends ExternalFunctionCallKernel{
	
	DynamicPrintProcessorWrapper printer = null;
	public FileIOProcessDriver driver;
	
	public Function_fprintf(FileIOProcessDriver driver){
		// setup supper class instance field
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new ProcessUnit();

		setFunctionName("fprintf");
		variadic = true;
		vartype = true;
		vardirect = true;
		returnUnit = new IntegerUnit();
		this.driver = driver;
	}
	
	public boolean isProcessableArgument(ProcessUnit argu[]){
		return true;
	}
	
	public void call(){
		// fetch using argument //argumentUnit[0]
		int fetchFileIndex = (int)argumentUnit[0].getIntegerValue();
		String formatterString = argumentUnit[1].getStringValue();
		
		// check argument array length
		int fetchLengthOfArgument = argumentUnit.length - 2;
		
		Object formatContainer[] = new Object[fetchLengthOfArgument];
		/**
		 * <p>アクティブホルダ領域からフォーマット埋め込み時に使用する文字列オブジェクトを取得し、ラッパメソッドに渡されるフォーマッタ引数として形成します。</p>
		 */
		for(int i = 0; i < fetchLengthOfArgument; i++){
			formatContainer[i] = valueToObject(argumentUnit[i + 2]);
		}
		
		if(null == printer){
			try{
				printer = new DynamicPrintProcessorWrapper();
				printer.initialize();
			}catch(Exception _e){
				// error: created again on the next call
				printer = null;
			}
		}
		String resultText = null;
		try{
			resultText = printer.getFormatProcessedString(formatterString, formatContainer);
			if(null == resultText){
				returnUnit.setIntegerValue(-1);
			}else{
				returnUnit.setIntegerValue(resultText.getBytes().length);
				if(driver.ioEngine[fetchFileIndex] != null && driver.ioEngine[fetchFileIndex].getOutputMode() == FileIOEngine.OUTPUT_BINARY){
					driver.ioEngine[fetchFileIndex].writeb(resultText.getBytes());
					return;
				}
			}
		}catch(Exception e){
			returnUnit.setIntegerValue(-1);
		}
		// nothing is written when formatting failed
		if(null == resultText) return;
		if(driver.ioEngine[fetchFileIndex] == null){
			compatible1G(resultText);
			return;
		}
		driver.ioEngine[fetchFileIndex].writeln(new String[]{resultText});
	}
	
	/**
	 * <p>ProcessUnitの値をフォーマッタに渡すオブジェクトに変換します。配列は null 、下記以外の型はその文字列を返します。</p>
	 */
	private Object valueToObject(ProcessUnit unit){
		
		if(unit.isArrayType()){
			
		}else if(unit.getValueType() == ProcessUnit.INTEGER_TYPE){
			return new Long(unit.getIntegerValue());
		}else if(unit.getValueType() == ProcessUnit.DECIMAL_TYPE){
			return new Double(unit.getDecimalValue());
		}else if(unit.getValueType() == ProcessUnit.BOOLEAN_TYPE){
			return new Boolean(unit.getBooleanValue());
		}else if(unit.getValueType() == ProcessUnit.STRING_TYPE){
			return unit.getStringValue();
		}
		// varint, varfloat and the complex types are passed as their text.
		return unit.isArrayType() ? null : unit.getStringValue();
	}
	
	/**
	 * <p>compatible 1G processing method.
	 * <br>Writes the formatted string to the 1G writer or buffer of the target file.</p>
	 * @param procString - input formatted String
	 */
	public void compatible1G(final String procString){
		
		int targetFileIndex;
		
		// fetch file-index dependency from argument-unit[0]
		argumentUnit[0].index = 0; // target index
		argumentUnit[0].setIndexedValue();
		targetFileIndex = (int)argumentUnit[0].getIntegerValue();
		
		if(driver.mode[targetFileIndex] == FileIOProcessDriver.WRITE_FILE){
			// SFI use : [Compat] driver.writer編
			driver.writer[targetFileIndex].write(procString);
			return;
		}
		if(driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_FILE){
			// MFI use;
			driver.buffer[targetFileIndex].append(procString + driver.LFC);
			return;
		}
		
		if(driver.mode[targetFileIndex] == FileIOProcessDriver.WRITE_CSV_FILE){
			driver.writerCSV[targetFileIndex].write(procString);
			return;
		}
		
		if(driver.mode[targetFileIndex] == FileIOProcessDriver.BUFFER_CSV_FILE){
			driver.buffer[targetFileIndex].append(procString + driver.LFC);
			return;
		}
	}
}
/** eof **/
