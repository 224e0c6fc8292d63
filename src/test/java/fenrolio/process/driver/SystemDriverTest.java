/*
 * Runs one-line scripts against SystemProcessDriver's external functions and checks stdout, stderr
 * and exit status. The behaviours covered are: error() reporting without stopping, exit() ending
 * with status 0, length over each array dimension and on a missing dimension, existence and
 * directory checks resolved against the script's folder, and digit() converting its argument.
 */
package fenrolio.process.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport;
import fenrolio.process.ScriptTestSupport.Result;

/**
 * SystemProcessDriver の外部関数のテストです。
 */
public class SystemDriverTest {

	@TempDir
	Path dir;

	@Test
	public void errorReportsAndScriptGoesOn() throws Exception {
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "error(\"broken\");\nprintf(\"after\\n\");\n");
		// error() writes its message to stderr but must leave the status at 0 and let the script
		// continue.
		assertEquals(0, r.status, r.err);
		assertTrue(r.err.contains("broken"), r.err);
		// Carriage returns are removed so the comparison also holds where the console writes CRLF
		// line endings.
		assertEquals("after\n", r.out.replace("\r", ""));
	}

	@Test
	public void exitEndsScriptWithStatusZero() throws Exception {
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "printf(\"a\\n\");\nexit();\nprintf(\"b\\n\");\n");
		assertEquals(0, r.status, r.err);
		assertEquals("a\n", r.out.replace("\r", ""));
	}

	@Test
	public void lengthOfEachDimension() throws Exception {
		String code = "int a[3];\nfloat b[2][5];\nstring c[4][3][2];\n"
				+ "printf(\"%d %d %d %d %d %d %d\\n\", length(a), length(b), length(b, 1), length(c), length(c, 0), length(c, 1), length(c, 2));\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		// length(x) gives the size of the first dimension, so length(b) is 2 and length(c) equals
		// length(c, 0), which is 4.
		assertEquals("3 2 5 4 4 3 2\n", r.out.replace("\r", ""));
	}

	@Test
	public void lengthOfMissingDimensionStopsScript() throws Exception {
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "int a[3];\nint n = length(a, 1);\nprintf(\"after\\n\");\n");
		// A 1-D array has no dimension 1, so the call must stop the script with a non-zero status
		// before the printf runs.
		assertNotEquals(0, r.status);
		assertTrue(r.err.contains("length"), r.err);
		assertEquals("", r.out);
	}

	@Test
	public void existsAndIsdirResolveAgainstScriptDirectory() throws Exception {
		Files.writeString(dir.resolve("f.txt"), "x");
		Files.createDirectory(dir.resolve("sub"));
		// The relative names are resolved against the script directory. ___isdir returns an array,
		// so its first element is cast to bool.
		String code = "printf(\"%s %s %s %s\\n\", ___exists(\"f.txt\"), ___exists(\"none.txt\"), "
				+ "(bool)(___isdir(\"sub\")[0]), (bool)(___isdir(\"f.txt\")[0]));\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		assertEquals("true false true false\n", r.out.replace("\r", ""));
	}

	@Test
	public void digitSetsPrecisionFromConvertedArgument() throws Exception {
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "digit(12.7);\nprintf(\"%d\\n\", getdigit());\n");
		assertEquals(0, r.status, r.err);
		// The float 12.7 is expected to become precision 12, that is, truncated rather than
		// rounded.
		assertEquals("12\n", r.out.replace("\r", ""));
	}
}
