/*
 * Builds, at construction, the source text of a script library named "Sound" and stores it in the
 * inherited library field. Most functions forward an int sound id to a
 * SYSTEM_PROCESS_DRIVER_SOUND_ call. newSound first checks that the file exists and reports an
 * error otherwise. setSoundTime works in milliseconds but converts the time to a frame and reuses
 * setSoundFrame, so it depends on two other functions in the same text.
 */
package fenrolio.process.library;

/** サウンド再生に関するライブラリ */
public class SoundProcessLibrary extends ProcessLibrary{
	public SoundProcessLibrary(){
		name = "Sound";
		StringBuffer buffer = new StringBuffer();
		// Script lines are joined with the host line separator, so the text differs between
		// platforms.
		String lt = System.getProperty("line.separator");

		// Seven empty appends, each followed by lt, give the text seven leading blank lines before
		// the constant.
		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		
		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		
		// The \" escapes put quotes into the script, so it declares a script string constant with
		// a Japanese file-not-found message prefix. Only newSound below uses it.
		buffer.append("private const string ERROR_FILE_NOT_FOUND = \"ファイルが見つかりません: \";");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// newSound calls ___exists before the driver. On a missing path it calls error and exit()
		// ahead of the SYSTEM_PROCESS_DRIVER_SOUND_newSound line.
		buffer.append("int newSound(string filePath){");
		buffer.append(lt);
		buffer.append("	bool exist = ___exists(filePath);");
		buffer.append(lt);
		buffer.append("	if(!exist){");
		buffer.append(lt);
		// Java joins these three literals into the script text error(ERROR_FILE_NOT_FOUND +
		// filePath); because the path is only known when the script runs, the message is
		// concatenated in the script.
		buffer.append("		error(" + "ERROR_FILE_NOT_FOUND + filePath" + ");");
		buffer.append(lt);
		buffer.append("		exit();");
		buffer.append(lt);
		buffer.append("	}");
		buffer.append(lt);
		buffer.append("	");
		buffer.append(lt);
		buffer.append("	return SYSTEM_PROCESS_DRIVER_SOUND_newSound(filePath);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("void deleteSound(int soundID){");
		buffer.append(lt);
		buffer.append("	SYSTEM_PROCESS_DRIVER_SOUND_deleteSound(soundID);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		
		buffer.append("void startSound(int soundID){");
		buffer.append(lt);
		buffer.append("	SYSTEM_PROCESS_DRIVER_SOUND_startSound(soundID);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("void stopSound(int soundID){");
		buffer.append(lt);
		buffer.append("	SYSTEM_PROCESS_DRIVER_SOUND_stopSound(soundID);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// The script name setSoundGain maps to the driver's setSoundVolumeGain.
		buffer.append("void setSoundGain(int soundID, float gain){");
		buffer.append(lt);
		buffer.append("	SYSTEM_PROCESS_DRIVER_SOUND_setSoundVolumeGain(soundID, gain);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("void setSoundFrame(int soundID, int frame){");
		buffer.append(lt);
		buffer.append("	SYSTEM_PROCESS_DRIVER_SOUND_setSoundFrame(soundID, frame);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("int getSoundFrame(int soundID){");
		buffer.append(lt);
		buffer.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundFrame(soundID);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("int getSoundFrameLength(int soundID){");
		buffer.append(lt);
		buffer.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundFrameLength(soundID);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// The frame is frameLength times the fraction milliSec / timeLength. With 44100 frames, a
		// time length of 1000 and milliSec 500, that gives 44100 * 0.5 = 22050. The (double) cast
		// keeps 500/1000 from dividing as integers to 0, and the result needs a nonzero time
		// length.
		buffer.append("void setSoundTime(int soundID, int milliSec){");
		buffer.append(lt);
		buffer.append("	int frame = getSoundFrameLength(soundID) * ( (double)milliSec / getSoundTimeLength(soundID) );");
		buffer.append(lt);
		buffer.append("	setSoundFrame(soundID, frame);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// Unlike setSoundTime, this reads the time straight from the driver with no frame
		// conversion.
		buffer.append("int getSoundTime(int soundID){");
		buffer.append(lt);
		buffer.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundTime(soundID);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		
		// This is the last function, so no blank lines follow its closing brace.
		buffer.append("int getSoundTimeLength(int soundID){");
		buffer.append(lt);
		buffer.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundTimeLength(soundID);");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);


		library = buffer.toString();
	}
}
