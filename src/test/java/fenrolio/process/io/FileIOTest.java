/*
 * Runs scripts that open, write, append to and read back files through FileIOProcessDriver, then
 * compares both the file contents and the script's stdout. Text written with line endings uses the
 * platform separator, while "\n" inside printf format strings passes through unchanged, so
 * expected strings mix the two. The cases cover the ___openw overloads, text, CSV, TSV and binary
 * modes, printf-style parameter conversion, console and whole-file loading, and the messages for a
 * missing file and a bad file ID.
 */
package fenrolio.process.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport;
import fenrolio.process.ScriptTestSupport.Result;

/**
 * FileIOProcessDriver の外部関数（ファイル入出力と書式付き出力）のテストです。
 */
public class FileIOTest {

	/**
	 * Platform line separator, which the driver appends after each writeln and fprintf to a text
	 * file.
	 */
	private static final String LFC = System.lineSeparator();

	@TempDir
	Path dir;

	private String read(String name) throws Exception {
		return Files.readString(dir.resolve(name), StandardCharsets.UTF_8);
	}

	@Test
	public void openwInFourFormsWithWriteAndWriteln() throws Exception {
		// The two-argument forms get an ID from the driver, while the int-first forms use the
		// given IDs 5 and 7, which the script prints.
		String code = "int a = ___openw(\"a.txt\");\n"
				+ "___writeln(a, \"x\", 1);\n___write(a, \"y\");\n___write(a, \"z\", 2);\n"
				+ "int b = ___openw(\"b.txt\", \"UTF-8\");\n"
				+ "int c = ___openw(5, \"c.txt\");\n"
				+ "int d = ___openw(7, \"d.txt\", \"UTF-8\");\n"
				+ "___writeln(b, \"b\");\n___writeln(c, \"c1\", \"c2\");\n___writeln(d, \"d\");\n"
				+ "printf(\"%d %d\\n\", c, d);\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		assertEquals("5 7\n", r.out);
		// writeln joins its values with tabs and ends with a separator; write joins with tabs but
		// adds no separator, so "y" and "z\t2" run together as "yz\t2".
		assertEquals("x\t1" + LFC + "yz\t2", read("a.txt"));
		assertEquals("b" + LFC, read("b.txt"));
		assertEquals("c1\tc2" + LFC, read("c.txt"));
		assertEquals("d" + LFC, read("d.txt"));
	}

	@Test
	public void openTextWriteAppendRead() throws Exception {
		// Mode "a" with an empty encoding appends to the file written through f, and ___countln on
		// the writer counts the 2 lines written so far.
		String code = "int f = ___open(\"t.txt\", \"w\", \"UTF-8\");\n"
				+ "___writeln(f, \"a\", 1);\n___write(f, \"b\");\n___writeln(f, \"c\");\n"
				+ "printf(\"%d\\n\", ___countln(f));\n"
				+ "int g = ___open(\"t.txt\", \"a\", \"\");\n___writeln(g, \"d\");\n"
				+ "int r = ___open(\"t.txt\", \"r\", \"UTF-8\");\n"
				+ "printf(\"%d[%s]\", ___countln(r), ___loadln(r));\n"
				+ "printf(\"[%s]\", ___load(r));\n"
				+ "printf(\"[%s]\", ___loadln(r));\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		assertEquals("a1" + LFC + "bc" + LFC + "d" + LFC, read("t.txt"));
		// Reading gives 3 lines. ___loadln returns the first line "a1", ___load returns everything
		// left, "bc" and "d" with their separators, and a final ___loadln at end of file gives an
		// empty string.
		assertEquals("2\n3[a1][bc" + LFC + "d" + LFC + "][]", r.out);
	}

	@Test
	public void csvAndTsvModes() throws Exception {
		// CSV mode joins values with commas and TSV mode with tabs. ___write in TSV mode adds no
		// separator, which is why the file ends in "c\td".
		String code = "int c = ___open(\"c.csv\", \"wcsv\", \"UTF-8\");\n___writeln(c, \"a\", 1, \"x\");\n"
				+ "int t = ___open(\"t.tsv\", \"wtsv\", \"UTF-8\");\n___writeln(t, \"a\", \"b\");\n___write(t, \"c\", \"d\");\n"
				+ "int rc = ___open(\"c.csv\", \"rcsv\", \"UTF-8\");\n"
				+ "int rt = ___open(\"t.tsv\", \"rtsv\", \"UTF-8\");\n"
				+ "printf(\"%s|%s|%d\\n\", ___loadln(rc), ___loadln(rt), ___countln(rt));\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		assertEquals("a,1,x" + LFC, read("c.csv"));
		assertEquals("a\tb" + LFC + "c\td", read("t.tsv"));
		// ___loadln returns the raw line, separators included, instead of splitting it into
		// fields.
		assertEquals("a,1,x|a\tb|2\n", r.out);
	}

	@Test
	public void fprintfToBinaryAndTextFiles() throws Exception {
		// Binary mode adds no line separator, so fprintf and ___write concatenate to "3-xy".
		// fprintf to the text file adds one, and "%05.1f" with the int 2 gives "002.0".
		String code = "int b = ___open(\"b.bin\", \"wb\", \"\");\n"
				+ "fprintf(b, \"%d-%s\", 3, \"x\");\n___write(b, \"y\");\n"
				+ "int t = ___open(\"f.txt\", \"w\", \"UTF-8\");\nfprintf(t, \"%05.1f\", 2);\n"
				+ "int r = ___open(\"b.bin\", \"rb\", \"\");\nprintf(\"%s\\n\", ___load(r));\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		assertEquals("3-xy", read("b.bin"));
		assertEquals("002.0" + LFC, read("f.txt"));
		assertEquals("3-xy\n", r.out);
	}

	@Test
	public void printfAndSprintfAdaptParametersToConversions() throws Exception {
		// Each argument is adapted to its conversion: 2.9 under %d prints 2, the string "255"
		// under %x prints ff, 3 under %.1f prints 3.0, "7" under %d prints 7, and "abc" under %d
		// is printed as is.
		String code = "printf(\"%d %x %.1f %s %d %d\\n\", 2.9, \"255\", 3, true, \"7\", \"abc\");\n"
				+ "string s = \"\";\nsprintf(s, \"%03d\", 7.8);\nprintf(\"%s %%\\n\", s);\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		assertEquals("2 ff 3.0 true 7 abc\n007 %\n", r.out);
	}

	@Test
	public void loadConsoleTextWholeFileAndLineFeed() throws Exception {
		// The file is written with CRLF, and ___load(name) must return it unchanged, CR included.
		Files.writeString(dir.resolve("in.txt"), "p\r\nq", StandardCharsets.UTF_8);
		String code = "printf(\"hello\\n\");\nprintf(\"[%s]\", ___load());\n"
				+ "printf(\"<%s>\", ___load(\"in.txt\"));\nprintf(\"%s\", ___lf());\n";
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		// ___load() with no argument returns the console output so far, "hello\n". ___lf() returns
		// the platform separator, which is why LFC ends the expected output.
		assertEquals("hello\n[hello\n]<p\r\nq>" + LFC, r.out);
	}

	@Test
	public void openingMissingFileForReadingStopsWithMessage17() throws Exception {
		// Reading a file that does not exist must stop the script with a non-zero status and a
		// message naming the file.
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "int f = ___open(\"none.txt\", \"r\", \"UTF-8\");\nprintf(\"after\\n\");\n");
		assertNotEquals(0, r.status);
		assertTrue(r.err.contains("none.txt") && r.err.contains("対象のファイルが存在しないか"), r.err);
		assertEquals("", r.out);
	}

	@Test
	public void badFileIdStopsWithMessage19() throws Exception {
		// ID 3 was never opened, so the first write must stop the script.
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "___writeln(3, \"a\");\nprintf(\"after\\n\");\n");
		assertNotEquals(0, r.status);
		assertTrue(r.err.contains("ファイルIDが不正です"), r.err);
		assertEquals("", r.out);
	}
}
