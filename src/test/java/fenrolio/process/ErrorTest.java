/*
 * Runs one failing statement per case and checks the run ends with a nonzero status. The error
 * line must name the program and line, must contain the expected text, and must show no Java
 * exception.
 */
package fenrolio.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import fenrolio.process.ScriptTestSupport.Result;

/**
 * 構文エラー・実行時エラーが、プログラム名と行番号つきのメッセージとして報告され、スクリプトが止まることのテストです。
 */
public class ErrorTest {

	@TempDir
	Path dir;

	/**
	 * 2 行目の文がエラーになるスクリプトを実行します。メッセージが数値の場合は ProcessSyntaxException のメッセージ番号です。
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"int if = 1;|2",
			"int x = 2 ^ 3;|13",
			"int x = 123vi;|21",
			"int 2x = 1;|22",
			"int b; a = b = 1;|23",
			"int x = 1 + ;|25",
			"nosuch(1, \"s\");|が見つかりません",
			"a = zz + 1;|zz",
			"float a = 2.0;|異なる型で重複宣言",
			"const int K = a;|1",
			"varfloat v = 1.0vf + 2;|3",
			"float f = 0.0 / 0.0; varcomplex c = f;|NaN" })
	public void errorIsReportedWithProgramAndLine(String statement, String message) throws Exception {
		// An all-digit message is an error code turned into text by ProcessSyntaxException, so the
		// test follows that class's wording. Any other message is matched as written.
		if (message.matches("\\d+")) {
			message = new ProcessSyntaxException().getInfoMessage(Integer.parseInt(message));
		}
		Result r = ScriptTestSupport.run(dir, "bad.vcssl", "int a = 0;\n" + statement + "\nprintf(\"ran\\n\");\n");
		assertNotEquals(0, r.status);
		String expected = message;
		// The report must begin with the program name without its extension and the line, as in
		// "エラー : bad (2行目) : ".
		assertTrue(r.err.lines().anyMatch(l -> l.startsWith("エラー : bad (2行目) : ") && l.contains(expected)), r.err);
		// No exception class name or stack frame may appear in the error output.
		assertFalse(r.err.contains("Exception") || r.err.contains("at fenrolio"), r.err);
		assertEquals("", r.out);
	}
}
