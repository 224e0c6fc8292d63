/*
 * Runs ProcessLibraryGenerator.main on a temporary script and inspects the Java source it writes
 * to GenSampleProcessLibrary.java in the working directory. The finally block deletes that file
 * even when an assertion fails.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ProcessLibraryGenerator のテストです。
 */
public class ProcessLibraryGeneratorTest {

	@TempDir
	Path dir;

	@Test
	public void generatesLibraryClassWithoutDocCommentsAndBlankLines() throws Exception {
		String n = System.lineSeparator();
		Path source = dir.resolve("GenSample.vcssl");
		// The input mixes doc comments, runs of blank lines and a string with an escaped quote and
		// backslash. This lets the output be checked for dropped lines and doubled escaping.
		Files.writeString(source, "/** header" + n + " */" + n + n + "int x = 1;" + n + n + n
				+ "/** doc */" + n + "string s = \"a\\n\";" + n, StandardCharsets.UTF_8);
		// The relative path resolves against the working directory, not the temp dir, because that
		// is where the generated file is expected.
		Path output = Path.of("GenSampleProcessLibrary.java");
		try {
			ProcessLibraryGenerator.main(new String[] { source.toString() });
			String java = Files.readString(output, StandardCharsets.UTF_8);
			assertTrue(java.contains("public class GenSampleProcessLibrary extends ProcessLibrary{"), java);
			assertTrue(java.contains("this.name = \"GenSample\";"), java);
			// Each kept line becomes an append of its escaped text followed by an append of lfc,
			// and the lines are joined by the platform line separator.
			assertTrue(java.contains("codeBuffer.append( \"int x = 1;\" );\tcodeBuffer.append( lfc );" + n
					+ "codeBuffer.append( \"string s = \\\"a\\\\n\\\";\" );\tcodeBuffer.append( lfc );" + n), java);
			assertFalse(java.contains("codeBuffer.append( \"\" )") || java.contains("doc") || java.contains("header"), java);
		} finally {
			Files.deleteIfExists(output);
		}
	}
}
