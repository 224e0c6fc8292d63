/*
 * Builds, at construction, the source text of a script library named "Process" and stores it in
 * the inherited library field. Each script function is a one-line wrapper that forwards its
 * arguments to a SYSTEM_PROCESS_DRIVER_NATIVE_ call and returns that call's result, if it has one.
 * newProcess returns an int id, and every other function takes that id to start, feed, read,
 * clear, flush, wait on, query or end the same process. The wrappers enforce no call order
 * themselves.
 */
package fenrolio.process.library;

/** プロセス制御に関するライブラリ */
public class ProcessProcessLibrary extends ProcessLibrary{
	/**
	 * The whole library text is assembled in this one constructor. library is assigned only after
	 * the last append, so the field never holds a partial text.
	 */
	public ProcessProcessLibrary(){
		name = "Process";
		StringBuffer buffer = new StringBuffer();
		// Lines are joined with the host's separator, so the text uses "\r\n" on Windows and "\n"
		// elsewhere.
		String lt = System.getProperty("line.separator");

		// An empty append followed by lt adds one blank line, so this group of four opens the text
		// with four blank lines.
		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// This overload and the single-string one below pass their argument unchanged to the same
		// driver call, so which form the script gets depends on the argument type the caller
		// passes.
		buffer.append("int newProcess( string command[] ){");
		buffer.append(lt);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_createProcess( command );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("int newProcess( string command ){");
		buffer.append(lt);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_createProcess( command );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// Creating and starting are separate calls here, so a script gets an id from newProcess
		// before anything runs and passes that id to startProcess.
		buffer.append("void startProcess( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_startProcess( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// The wrapper name and the driver name differ: deleteProcess calls disposeProcess, while
		// destroyProcess below calls destroyProcess.
		buffer.append("void deleteProcess( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_disposeProcess( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("void destroyProcess( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_destroyProcess( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// The second parameter is named command but is handed to setProcessInput, so it is sent as
		// input text to the process with this id.
		buffer.append("void setProcessInput( int processID, string command ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_setProcessInput( processID, command );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("string getProcessOutput( int processID ){");
		buffer.append(lt);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_getProcessOutput( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		
		// Standard error has its own getter, clear and flush wrappers, mirroring the three for
		// standard output.
		buffer.append("string getProcessError( int processID ){");
		buffer.append(lt);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_getProcessError( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// clear and flush are separate driver calls for each stream, and this wrapper adds no
		// buffering of its own.
		buffer.append("void clearProcessOutput( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_clearProcessOutput( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("void clearProcessError( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_clearProcessError( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("void flushProcessOutput( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_flushProcessOutput( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		buffer.append("void flushProcessError( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_flushProcessError( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);



		buffer.append("int getProcessExitValue( int processID ){");
		buffer.append(lt);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_getProcessExitValue( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);

		buffer.append("");
		buffer.append(lt);


		// This is the last function, so the text ends with the separator after its closing brace
		// and has no trailing blank lines.
		buffer.append("void waitForProcess( int processID ){");
		buffer.append(lt);
		buffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_waitForProcess( processID );");
		buffer.append(lt);
		buffer.append("}");
		buffer.append(lt);

		library = buffer.toString();
	}
}
