/*
 * Runs scripts that import every standard library and script files placed beside them or in a
 * subfolder. The tests check output order, that each file runs once even when imported repeatedly
 * or in a cycle, and that a missing file stops the run.
 */
package fenrolio.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport.Result;

/**
 * import / include による標準ライブラリとスクリプトファイルの読み込みのテストです。
 */
public class ImportTest {

	@TempDir
	Path dir;

	@BeforeEach
	public void writeLibraries() throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		// side and sub/lib each print a line when loaded, which shows when and how often their
		// top-level code runs.
		Files.writeString(dir.resolve("side.vcssl"), "printf(\"side\\n\");\nint sidev() { return 2; }\n");
		Files.writeString(dir.resolve("sub/lib.vcssl"), "printf(\"lib\\n\");\nint libv() { return 3; }\n");
	}

	private void assertOut(String expected, String code) throws Exception {
		Result r = ScriptTestSupport.run(dir, "main.vcssl", code);
		assertEquals(0, r.status, r.err);
		assertEquals(expected, r.out.replace("\r", ""));
	}

	@Test
	public void everyStandardLibrary() throws Exception {
		String code = "import System;\nimport Math;\nimport Color;\nimport GUI;\nimport Graphics;\nimport Graphics2D;\n"
				+ "import Graphics3D;\nimport Text;\nimport Time;\nimport Process;\nimport Thread;\nimport File;\nimport Sound;\n"
				+ "printf(\"%d\\n\", RED[0]);\n";
		// RED[0] printing 255 shows that Color's constants are usable after all libraries are
		// imported together.
		assertOut("255\n", code);
	}

	@Test
	public void filesBesideAndInSubfolder() throws Exception {
		Files.writeString(dir.resolve("inc.vcssl"), "include \"inc2.vcssl\";\nint incv = 4;\n");
		Files.writeString(dir.resolve("inc2.vcssl"), "string incs = \"a\\\\b$1\";\n");
		// Imported files print before the main script does, and a dotted name such as sub.lib maps
		// to a subfolder. incs checks that backslash and dollar survive as written: the Java text
		// becomes a\\b$1 in the file, which the script prints as a\b$1.
		assertOut("side\nlib\n2 3 4 a\\b$1\n", "import side;\nimport sub.lib;\ninclude \"inc.vcssl\";\n"
				+ "printf(\"%d %d %d %s\\n\", sidev(), libv(), incv, incs);\n");
	}

	@Test
	public void quotedPath() throws Exception {
		assertOut("lib\n3\n", "import \"sub/lib.vcssl\";\nprintf(\"%d\\n\", libv());\n");
	}

	@Test
	public void fileImportedTwiceLoadsOnce() throws Exception {
		Files.writeString(dir.resolve("a2.vcssl"), "import side;\nint av() { return sidev() + 1; }\n");
		// side is imported three times, once through a2, yet it prints only once.
		assertOut("side\n3\n", "import side;\nimport a2;\nimport side;\nprintf(\"%d\\n\", av());\n");
	}

	@Test
	public void filesImportingEachOtherLoadOnce() throws Exception {
		Files.writeString(dir.resolve("a.vcssl"), "import \"b.vcssl\";\nint av() { return 1; }\n");
		Files.writeString(dir.resolve("b.vcssl"), "import \"a.vcssl\";\nint bv() { return 2; }\nprintf(\"b\\n\");\n");
		// a and b import each other, but b's line prints once and both functions can be called.
		assertOut("b\n1 2\n", "import \"a.vcssl\";\nimport \"b.vcssl\";\nprintf(\"%d %d\\n\", av(), bv());\n");
	}

	@Test
	public void missingFileStopsBeforeRunning() throws Exception {
		// Both import by name and include by path must fail before any statement runs, so "ran"
		// never prints.
		for (String line : new String[] { "import nothere;", "include \"nothere.vcssl\";" }) {
			Result r = ScriptTestSupport.run(dir, "main.vcssl", line + "\nprintf(\"ran\\n\");\n");
			assertNotEquals(0, r.status);
			assertTrue(r.err.contains("nothere") && r.err.contains("が見つかりません") && !r.err.contains("Exception"), r.err);
			assertEquals("", r.out);
		}
	}
}
