/*
 * Runs scripts that start external commands through the Process library and checks what the script
 * sees: split command strings, separate stdout and stderr buffers, exit values, clearing and
 * flushing, stdin delivery, destroying a process, and use of a deleted ID. The commands are sh,
 * echo, cat, sleep and true, so the tests expect a POSIX environment. The class-wide timeout
 * bounds the script-level busy-wait loops.
 */
package fenrolio.process.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport;

/**
 * Process ライブラリ（ProcessProcessDriver）のテストです。
 */
@Timeout(20)
class ProcessTest {

	@TempDir
	Path dir;

	private ScriptTestSupport.Result run(String code) throws IOException {
		return ScriptTestSupport.run(dir, "test.vcssl", "import Process;\n" + code);
	}

	/** 1つの文字列のコマンドは空白で区切られ、終了を待つと出力と終了値が読める */
	@Test
	void runsCommandString() throws IOException {
		// The string is split on runs of spaces, so echo receives the two arguments "a" and "b"
		// and prints "a b\n". The exit value 0 is then appended by string concatenation.
		ScriptTestSupport.Result r = run("int id = newProcess( \"echo a   b\" );\n"
				+ "startProcess( id );\nwaitForProcess( id );\n"
				+ "printf( getProcessOutput( id ) + getProcessExitValue( id ) );\n");
		assertEquals(0, r.status, r.err);
		assertEquals("a b\n0", r.out);
	}

	/** 配列のコマンドはそのまま引数になり、標準出力と標準エラー出力は別々に保持される */
	@Test
	void keepsOutputAndErrorApart() throws IOException {
		ScriptTestSupport.Result r = run("string cmd[] = { \"sh\", \"-c\", \"echo out; echo err >&2; exit 3\" };\n"
				+ "int id = newProcess( cmd );\nstartProcess( id );\nwaitForProcess( id );\n"
				+ "printf( getProcessOutput( id ) + getProcessError( id ) + getProcessExitValue( id ) );\n");
		// The shell's "exit 3" must come back as the exit value, after the separately kept output
		// and error text.
		assertEquals("out\nerr\n3", r.out, r.err);
	}

	/** clear は保持した内容を捨て、flush は内容をスクリプトの出力に書き出してから捨てる */
	@Test
	void clearsAndFlushes() throws IOException {
		ScriptTestSupport.Result r = run("string cmd[] = { \"sh\", \"-c\", \"echo out; echo err >&2\" };\n"
				+ "int id = newProcess( cmd );\nstartProcess( id );\nwaitForProcess( id );\n"
				+ "clearProcessError( id );\nflushProcessOutput( id );\n"
				+ "printf( \"[\" + getProcessOutput( id ) + \"|\" + getProcessError( id ) + \"]\" );\n");
		// The flush sends "out\n" to the script's own stdout before the printf, and both buffers
		// are empty afterwards, giving "[|]".
		assertEquals("out\n[|]", r.out, r.err);
		// The cleared error text must not be forwarded to the script's stderr.
		assertFalse(r.err.contains("err"));
	}

	/** setProcessInput は実行中のプロセスの標準入力に届く */
	@Test
	void sendsInput() throws IOException {
		// The loop spins until cat echoes the input back; deleteProcess at the end releases the
		// still-running cat.
		ScriptTestSupport.Result r = run("int id = newProcess( \"cat\" );\nstartProcess( id );\n"
				+ "setProcessInput( id, \"hello\\n\" );\n"
				+ "while( getProcessOutput( id ) == \"\" ){ }\n"
				+ "printf( getProcessOutput( id ) );\ndeleteProcess( id );\n");
		assertEquals("hello\n", r.out, r.err);
	}

	/** destroyProcess は実行中のプロセスを終了させる */
	@Test
	void destroysProcess() throws IOException {
		ScriptTestSupport.Result r = run("int id = newProcess( \"sleep 30\" );\nstartProcess( id );\n"
				+ "destroyProcess( id );\nwaitForProcess( id );\nprintf( \"\" + getProcessExitValue( id ) );\n");
		// 143 is 128 + 15, the exit value expected for a process ended by signal 15.
		assertEquals("143", r.out, r.err);
	}

	/** deleteProcess で解放した ID は、存在しない ID としてエラーになり、スクリプトが止まる */
	@Test
	void reportsDeletedID() throws IOException {
		ScriptTestSupport.Result r = run("int id = newProcess( \"true\" );\ndeleteProcess( id );\n"
				+ "startProcess( id );\nprintf( \"after\" );\n");
		// Unlike the Graphics and Sound ID errors, this case also requires a non-zero script
		// status.
		assertNotEquals(0, r.status);
		assertEquals("", r.out);
		assertTrue(r.err.contains("プロセスID「 0 」のプロセスは存在しません"), r.err);
		assertFalse(r.err.contains("Exception"), r.err);
	}
}
