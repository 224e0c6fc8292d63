/*
 * Runs small scripts that import science.graph.Graph3D through ScriptTestSupport in a temporary
 * directory, then inspects the resulting Graph3DProgram objects by passing the IDs the script
 * printed to Graph3DProcessDriver.getProgram. These lookups happen after the script run has
 * returned, so the driver's programs must still be reachable from this JVM at that point. The
 * tests cover settings stored in program fields, the default-instance and delete lifecycle, array,
 * text and file data, the text export format, and image export size.
 */
package fenrolio.process.driver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.graph.Graph3DProgram;
import fenrolio.process.ScriptTestSupport;
import fenrolio.process.ScriptTestSupport.Result;

/**
 * 3次元グラフライブラリ（science.graph.Graph3D）とそのドライバのテストです。
 */
public class Graph3DTest {

	@TempDir
	Path dir;

	/** Graph3D をインポートしてスクリプトを実行し、正常に終了したことを確かめます。 */
	private Result run(String code) throws Exception {
		// Prepends the import so every script can call the Graph3D functions; the script is
		// written as a.vcssl inside the temporary directory, which is also where relative paths
		// are resolved.
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "import science.graph.Graph3D;\n" + code);
		// Every test here goes through this check, including the one where a missing data file
		// stops the script, so that case is also expected to end with status 0. The script's
		// stderr becomes the failure message.
		assertEquals(0, r.status, r.err);
		return r;
	}

	/** スクリプトが出力した ID（空白区切り）のグラフを返します。 */
	private static Graph3DProgram program(Result r, int n) {
		// Trims stdout, splits it on single spaces and parses the n-th token as an ID. For
		// example, output "3 4" with n = 1 looks up program 4. A deleted ID yields null.
		return Graph3DProcessDriver.getProgram(Integer.parseInt(r.out.trim().split(" ")[n]));
	}

	@Test
	public void settingsReachTheProgram() throws Exception {
		// The full range is set first and then only Y is overridden, so the expected range keeps
		// -1..1 and -3..3 but has -5..5 in place of -2..2.
		Result r = run("int g = newGraph3D(10, 20, 300, 200, \"T\");\n"
				+ "setGraph3DRange(g, -1.0, 1.0, -2.0, 2.0, -3.0, 3.0);\nsetGraph3DRangeY(g, -5.0, 5.0);\n"
				+ "setGraph3DAutoRange(g, false, true, false);\nsetGraph3DOption(g, \"POINT\", true);\n"
				+ "setGraph3DMenu(g, \"MODE\", \"xy\");\nsetGraph3DAnimation(g, \"RUN\", false);\n"
				+ "setGraph3DBackgroundColor(g, 1, 2, 3, 4);\nsetGraph3DScaleColor(g, 5, 6, 7, 8);\n"
				+ "setGraph3DConfigurationFile(g, \"c.ini\");\nhideGraph3D(g);\nprintf(\"%d\", g);\n");
		Graph3DProgram p = program(r, 0);
		assertEquals("T", p.title);
		// Packs the four position and size fields into one array so a single assertion reports all
		// of them.
		assertArrayEquals(new int[] { 10, 20, 300, 200 }, new int[] { p.x, p.y, p.width, p.height });
		assertArrayEquals(new double[] { -1, 1, -5, 5, -3, 3 }, p.range);
		assertArrayEquals(new boolean[] { false, true, false }, p.autoRange);
		assertEquals(Map.of("POINT", true), p.option);
		assertEquals(Map.of("MODE", "xy"), p.menu);
		assertEquals(Map.of("RUN", false), p.animation);
		assertEquals(new Color(1, 2, 3, 4), p.backgroundColor);
		assertEquals(new Color(5, 6, 7, 8), p.scaleColor);
		// The script gives a relative name, so both sides are made absolute to show it was
		// resolved against the script directory.
		assertEquals(dir.resolve("c.ini").toFile().getAbsoluteFile(), p.configurationFile.getAbsoluteFile());
		assertFalse(p.visible);
	}

	@Test
	public void defaultInstanceIsOneAndDeleteRemoves() throws Exception {
		// Calling getGraph3D twice must return the same default ID, while newGraph3D must return a
		// distinct one.
		Result r = run("int d = getGraph3D();\nint e = getGraph3D();\nint g = newGraph3D();\nshowGraph3D(g);\n"
				+ "deleteGraph3D(g);\nprintf(\"%d %d %d\", d, e, g);\n");
		String[] id = r.out.trim().split(" ");
		assertEquals(id[0], id[1]);
		assertNotEquals(id[0], id[2]);
		assertNull(program(r, 2));
	}

	@Test
	public void arrayDataAreSetAddedAndExported() throws Exception {
		Result r = run("int g = newGraph3D();\n"
				+ "float x[] = {1.0, 2.0};\nsetGraph3DData(g, x, x, x);\n"
				+ "float y[1][2];\ny[0][0] = 3.0;\ny[0][1] = 4.0;\naddGraph3DData(g, y, y, y);\n"
				+ "float z[1][1][1];\nz[0][0][0] = 5.0;\naddGraph3DData(g, z, z, z);\n"
				+ "exportGraph3DData(g, \"d.txt\", \"txt\");\nprintf(\"%d\", g);\n");
		// Each call adds exactly one data set, whatever the array rank: the 1-D set, the 2-D array
		// with one row, and the 3-D array with one element give three sets in total.
		assertEquals(3, program(r, 0).data.size());
		// In the export, each point is written as "x y z" on its own line, and each data set is
		// followed by two extra newlines. For example, the first set gives "1.0 1.0 1.0\n2.0 2.0
		// 2.0\n\n\n".
		assertEquals("1.0 1.0 1.0\n2.0 2.0 2.0\n\n\n3.0 3.0 3.0\n4.0 4.0 4.0\n\n\n5.0 5.0 5.0\n\n\n",
				Files.readString(dir.resolve("d.txt")));
	}

	@Test
	public void textDataReplacesAndClearEmpties() throws Exception {
		Result r = run("int g = newGraph3D();\nint h = newGraph3D();\nfloat x[] = {1.0};\n"
				+ "setGraph3DData(g, x, x, x);\nsetGraph3DData(g, \"1 2 3\");\n"
				+ "setGraph3DData(h, x, x, x);\nclearGraph3D(h);\nprintf(\"%d %d\", g, h);\n");
		// Setting text data replaces the earlier array data instead of adding to it, and the text
		// is stored unchanged as one entry.
		assertEquals(List.of("1 2 3"), program(r, 0).data);
		assertTrue(program(r, 1).data.isEmpty());
	}

	@Test
	public void dataFilesAreRead() throws Exception {
		// The files are created before the run because setGraph3DFile reads them at call time;
		// each file's content becomes one data entry.
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.txt"), "b");
		Result r = run("int g = newGraph3D();\nint h = newGraph3D();\nsetGraph3DFile(g, \"a.txt\");\n"
				+ "string f[] = {\"a.txt\", \"b.txt\"};\nsetGraph3DFile(h, f);\nprintf(\"%d %d\", g, h);\n");
		assertEquals(List.of("a"), program(r, 0).data);
		assertEquals(List.of("a", "b"), program(r, 1).data);
	}

	@Test
	public void missingDataFileEndsScript() throws Exception {
		Result r = run("int g = newGraph3D();\nsetGraph3DFile(g, \"none.txt\");\nprintf(\"after\");\n");
		// Empty stdout shows that the printf after the failing call never ran.
		assertTrue(r.err.contains("ファイルが見つかりません: none.txt"), r.err);
		assertEquals("", r.out);
	}

	@Test
	public void exportGivesImageOfGraphSize() throws Exception {
		// Both exports, with and without the 50.0 argument, must give an image of the graph's
		// 30x20 size.
		run("int g = newGraph3D(0, 0, 30, 20, \"\");\nexportGraph3D(g, \"a.png\", \"PNG\");\n"
				+ "exportGraph3D(g, \"b.png\", \"PNG\", 50.0);\n");
		for (String name : new String[] { "a.png", "b.png" }) {
			BufferedImage image = ImageIO.read(dir.resolve(name).toFile());
			assertEquals(30, image.getWidth());
			assertEquals(20, image.getHeight());
		}
	}
}
