/*
 * Runs scripts that print colours as four-component RGBA arrays through a shared helper and
 * compares the output, covering the named constants, construction from int or float components
 * with alpha defaulting to 255, conversion to and from 24-bit colour codes, and the error messages
 * for an oversized code or a non-opaque colour.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport;
import fenrolio.process.ScriptTestSupport.Result;

/**
 * Color ライブラリのテストです。
 */
public class ColorTest {

	@TempDir
	Path dir;

	/**
	 * p prints the four components of a colour followed by a space, so several calls concatenate
	 * on one line.
	 */
	private static final String HEAD = "import Color;\n"
			+ "void p(int c[]) { printf(\"%d,%d,%d,%d \", c[0], c[1], c[2], c[3]); }\n";

	private void assertOut(String expected, String code) throws Exception {
		Result r = ScriptTestSupport.run(dir, "main.vcssl", HEAD + code);
		assertEquals(0, r.status, r.err);
		assertEquals(expected, r.out.replace("\r", ""));
	}

	@Test
	public void constants() throws Exception {
		assertOut("0,0,0,255 255,255,255,255 255,0,0,255 0,255,0,255 0,0,255,255 255,0,255,255 255,255,0,255 0,255,255,255 ",
				"p(BLACK); p(WHITE); p(RED); p(GREEN); p(BLUE); p(MAGENTA); p(YELLOW); p(CYAN);\n");
	}

	@Test
	public void colorFromComponents() throws Exception {
		// Float components are multiplied by 255 and truncated, for example 0.5 gives 127, 0.2
		// gives 51 and 0.25 gives 63; a missing alpha becomes 255.
		assertOut("1,2,3,4 1,2,3,255 255,127,0,51 0,255,63,255 ",
				"p(color(1, 2, 3, 4)); p(color(1, 2, 3)); p(color(1.0, 0.5, 0.0, 0.2)); p(color(0.0, 1.0, 0.25));\n");
	}

	@Test
	public void colorCodeBothWays() throws Exception {
		// 0x12AB34 splits into bytes 18, 171 and 52, and packing them back gives 18*65536 +
		// 171*256 + 52 = 1223476.
		assertOut("18,171,52,255 1223476", "p(color(0x12AB34));\nprintf(\"%d\", getColorCode({18, 171, 52, 255}));\n");
	}

	@Test
	public void invalidArgumentsReportLibraryErrors() throws Exception {
		// Both messages are expected in stderr, so the oversized code 0x1000000 (16777216, one
		// past 24 bits) must not stop the script before the alpha check runs.
		Result r = ScriptTestSupport.run(dir, "main.vcssl",
				HEAD + "int c[] = color(0x1000000);\nint k = getColorCode({1, 2, 3, 128});\n");
		assertTrue(r.err.contains("16777216 is out of range"), r.err);
		assertTrue(r.err.contains("Alpha must be 255"), r.err);
	}
}
