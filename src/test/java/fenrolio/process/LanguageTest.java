/*
 * Runs scripts covering operators, control flow, functions, arrays, type conversion, constants and
 * private names, comparing their exact output. Scripts that must fail are checked for a nonzero
 * status, the program name and line, and empty standard output.
 */
package fenrolio.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport.Result;

/**
 * スクリプト言語の文・式・関数・配列・型変換・定数・アクセス制御のテストです。
 */
public class LanguageTest {

	@TempDir
	Path dir;

	private Result run(String code) throws Exception {
		return ScriptTestSupport.run(dir, "main.vcssl", code);
	}

	private void assertOut(String expected, String code) throws Exception {
		Result r = run(code);
		assertEquals(0, r.status, r.err);
		assertEquals(expected, r.out.replace("\r", ""));
	}

	@Test
	public void operatorsStatementsAndFunctions() throws Exception {
		// Trace for x: 10 + 5 = 15, 15 - 3 = 12, 12 * 2 = 24, 24 / 4 = 6, then ++ ++ -- gives 7.
		String code = "int i = 7;\nfloat f = 2.5;\nstring s = \"ab\";\nbool b = true;\n"
				+ "printf(\"%d %d %d %d %d %d\\n\", i + 2, i - 9, i * 3, i / 2, i % 4, 2 ** 10);\n"
				+ "printf(\"%s %s %s\\n\", f * 2, -f, f / 2);\n"
				+ "printf(\"%s %s %s %s %s %s\\n\", i < 8, i <= 6, i > 6, i >= 8, i == 7, i != 7);\n"
				+ "printf(\"%s %s %s %s\\n\", b && false, b || false, !b, s + i);\n"
				+ "int x = 10; x += 5; x -= 3; x *= 2; x /= 4; x++; x++; x--;\n"
				+ "for (int k = 0; k < 9; k++) {\n"
				+ "  if (k == 1) { printf(\"one \"); } else if (k == 2) { printf(\"two \"); } else { printf(\"%d \", k); }\n"
				+ "  if (k == 3) { break; }\n}\n"
				+ "int w = 0;\nwhile (w < 3) { w++; }\n"
				+ "int fib(int n) { if (n < 2) { return n; } return fib(n - 1) + fib(n - 2); }\n"
				+ "string kind(int v) { return \"int\"; }\nstring kind(float v) { return \"float\"; }\n"
				+ "int g = 1;\nvoid bump(int by) { g += by; return; }\nbump(4);\n"
				+ "string t = \"\";\nsprintf(t, \"%d-%s\", 42, \"x\");\n"
				+ "printf(\"%d %d %d %s %s %d %s\\n\", x, w, fib(15), kind(1), kind(1.5), g, t);\n";
		// The loop prints 0, one, two and 3, then breaks at k == 3. Integer operators give 7 / 2 =
		// 3, 7 % 4 = 3 and 2 ** 10 = 1024. Float values print with .0, as in 5.0.
		assertOut("9 -2 21 3 3 1024\n5.0 -2.5 1.25\ntrue false true false true false\nfalse true false ab7\n"
				+ "0 one two 3 7 3 610 int float 5 42-x\n", code);
	}

	@Test
	public void arrays() throws Exception {
		String code = "int a[] = {1, 2, 3};\nfloat m[2][3];\nint n = 2;\nstring s[ n + 1 ];\n"
				+ "m[1][2] = 4.5;\nm[0][1] = m[1][2] * 2;\ns[2] = \"z\";\n"
				+ "int[] f(int x) { int r[] = {x, x * 2}; return r; }\n"
				+ "int[][] sq(int x) { int r[x][x]; r[x - 1][x - 1] = 9; return r; }\n"
				+ "int[][][] g() { int r[2][3][4]; r[1][2][3] = 5; return r; }\n"
				+ "int sum(int v[]) { int t = 0; for (int i = 0; i < length(v); i++) { t += v[i]; } return t; }\n"
				+ "int p[][] = sq(3);\nint q[][][] = g();\n"
				+ "printf(\"%d %s %s %s %d\\n\", length(m, 1), m[1][2], m[0][1], s[2], length(s));\n"
				+ "printf(\"%d %d %d %d %d %d %d\\n\", f(5)[1], length(f(3)), length(p), p[2][2], q[1][2][3], length(q, 2), sum(a));\n"
				+ "a = a * 255;\nint b[] = {10, 20, 30};\nint c[] = a + b;\n"
				+ "float fc[] = {0.5, 1.0, 0.25, 0.999};\nint ci[4] = fc;\n"
				+ "printf(\"%d %d %d %d %d %d %d\\n\", a[2], c[0], c[2], ci[0], ci[1], ci[3], length(ci));\n"
				+ "free a;\nprintf(\"%d\\n\", length(a));\n";
		// Trace: a * 255 is {255, 510, 765}, a + b gives 265 and 795, and the float elements
		// become 0, 1, 0 and 0 as ints. length(m, 1) is 3 and length(q, 2) is 4, so the second
		// argument picks the dimension. After free, length(a) is 0.
		assertOut("3 4.5 9.0 z 3\n10 2 3 9 5 4 6\n765 265 795 0 1 0 4\n0\n", code);
	}

	@Test
	public void conversions() throws Exception {
		// 3.9 and -2.7 become 3 and -2, so the fraction is dropped toward zero. "12" + 1 joins
		// text into 121, and (double)x / y is 3.5 while x / y is 3.
		String code = "int i = 3.9;\nstring s = 12;\nint x = 7;\nint y = 2;\n"
				+ "printf(\"%d %d %s %s %d %s %s\\n\", i, (int)-2.7, s + 1, (double)x / y, x / y, (bool)\"true\", (bool)\"false\");\n";
		assertOut("3 -2 121 3.5 3 true false\n", code);
	}

	@Test
	public void constants() throws Exception {
		// A global constant and a constant array are readable inside a function that also declares
		// its own local constant.
		String code = "const int K = 5;\nconst int KA[] = {1, 2};\n"
				+ "void h() { const float L = 1.5; printf(\"%s %d %d\\n\", L, K, KA[1]); }\nh();\n";
		assertOut("1.5 5 2\n", code);
	}

	@Test
	public void assigningToConstantStopsScript() throws Exception {
		Result r = run("const int K = 5;\nK = 6;\nprintf(\"after\\n\");\n");
		assertNotEquals(0, r.status);
		assertTrue(r.err.contains("main (2行目)") && r.err.contains("K"), r.err);
		assertEquals("", r.out);
	}

	@Test
	public void overloadsMacrosAndShadowing() throws Exception {
		String code = "string k(int v) { return \"i\" + v; }\nstring k(float v) { return \"f\" + v; }\n"
				+ "string only(int v) { return \"o\" + v; }\nmacro half(int v) { return v / 2.0; }\n"
				+ "float pi() { return 3.5; }\nint g(int v) { return v + 1; }\n"
				+ "int f(int id) { int id = g(id); return id; }\n"
				+ "int pi = pi();\n"
				+ "printf(\"%s %s %s %s %d %d\\n\", k(2), k(2.5), only(2.9), half(4), pi, f(4));\n";
		// Trace: only(2.9) converts 2.9 to 2, half(4) is 2.0, and int pi = pi() stores 3.5 as 3.
		// f(4) declares a local id from g(4), so it returns 5.
		assertOut("i2 f2.5 o2 2.0 3 5\n", code);
	}

	@Test
	public void privateNamesStayInTheirProgram() throws Exception {
		Files.writeString(dir.resolve("la.vcssl"), "private const string ERROR_FILE_NOT_FOUND = \"A:\";\n"
				+ "private int secret = 1;\nprivate string hid() { return \"h\"; }\n"
				+ "string sa() { secret++; return ERROR_FILE_NOT_FOUND + hid() + secret; }\n");
		Files.writeString(dir.resolve("lb.vcssl"), "private const string ERROR_FILE_NOT_FOUND = \"B:\";\n"
				+ "string sb() { return ERROR_FILE_NOT_FOUND; }\n");
		// Each file's private constant of the same name stays separate. la's private secret goes
		// from 1 to 2 inside sa, while main's own secret prints 5, giving "5 A:h2 B:".
		assertOut("5 A:h2 B:\n", "import la;\nimport lb;\nint secret = 5;\nprintf(\"%d %s %s\\n\", secret, sa(), sb());\n");
	}

	@Test
	public void callingPrivateFunctionOfOtherProgramStopsScript() throws Exception {
		Files.writeString(dir.resolve("la.vcssl"), "private string hid() { return \"h\"; }\n");
		Result r = run("import la;\nprintf(\"%s\\n\", hid());\n");
		assertNotEquals(0, r.status);
		assertTrue(r.err.contains("main (2行目)") && r.err.contains("hid"), r.err);
		assertEquals("", r.out);
	}
}
