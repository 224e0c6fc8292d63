/*
 * Builds a Math script with one printf per case, runs it once, and compares each output line with
 * a value from java.lang.Math. Doubles are checked within a relative tolerance and other results
 * as exact strings. The case table sets the order, so line i of the output belongs to case i. The
 * random and constant test checks its own output separately.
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
 * Math ライブラリの float / int 版の関数（FPUProcessDriver の外部関数を呼ぶもの）のテストです。
 * 各式の値を java.lang.Math による値と比較します。
 */
public class MathFloatTest {

	@TempDir
	Path dir;

	/**
	 * 「書式, 式, 期待値」の組を 1 行ずつ出力するスクリプトを実行し、期待値（Double は許容誤差付き、それ以外は文字列）と比較します。
	 */
	private void assertValues(Object[][] cases) throws Exception {
		// Each case becomes a line of the form printf("format\n", expression); so one line of
		// output is printed per case.
		StringBuilder code = new StringBuilder("import Math;\n");
		for (Object[] c : cases) {
			code.append("printf(\"").append(c[0]).append("\\n\", ").append(c[1]).append(");\n");
		}
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code.toString());
		assertEquals(0, r.status, r.err);
		String[] lines = r.out.replace("\r", "").split("\n");
		// The line count is checked first so that an extra or missing line fails clearly instead
		// of shifting the per-case comparisons.
		assertEquals(cases.length, lines.length, r.out);
		for (int i = 0; i < cases.length; i++) {
			Object expected = cases[i][2];
			if (expected instanceof Double) {
				double e = (Double) expected;
				double a = Double.parseDouble(lines[i].trim());
				// The tolerance is 1e-12 relative, but at least 1e-12 absolute near zero; for
				// fac(20), about 2.43e18, it allows about 2.43e6.
				assertEquals(e, a, 1e-12 * Math.max(1.0, Math.abs(e)), (String) cases[i][1]);
			} else {
				assertEquals(expected, lines[i], (String) cases[i][1]);
			}
		}
	}

	private static Object[] f(String expr, double expected) {
		// %.15g prints 15 significant digits, which is enough for the 1e-12 relative tolerance.
		return new Object[] { "%.15g", expr, expected };
	}

	/**
	 * Reference value from ln(x + sqrt(x*x + 1)), as java.lang.Math has no asinh.
	 */
	private static double asinh(double x) {
		return Math.log(x + Math.sqrt(x * x + 1.0));
	}

	@Test
	public void trigonometricAndHyperbolic() throws Exception {
		// acosh and atanh are also checked against closed forms: acosh(3) = ln(3 + sqrt(8)) and
		// atanh(x) = 0.5 * ln((1 + x) / (1 - x)).
		assertValues(new Object[][] {
			f("sin(1.0)", Math.sin(1.0)), f("sin(-2.5)", Math.sin(-2.5)),
			f("cos(1.0)", Math.cos(1.0)), f("cos(4.0)", Math.cos(4.0)),
			f("tan(0.7)", Math.tan(0.7)), f("tan(-1.2)", Math.tan(-1.2)),
			f("asin(0.5)", Math.asin(0.5)), f("acos(-0.3)", Math.acos(-0.3)), f("atan(2.0)", Math.atan(2.0)),
			f("sinh(1.5)", Math.sinh(1.5)), f("cosh(-0.8)", Math.cosh(-0.8)), f("tanh(0.4)", Math.tanh(0.4)),
			f("asinh(2.0)", asinh(2.0)), f("asinh(-0.5)", -asinh(0.5)),
			f("acosh(3.0)", Math.log(3.0 + Math.sqrt(8.0))),
			f("atanh(0.6)", 0.5 * Math.log(1.6 / 0.4)), f("atanh(-0.2)", 0.5 * Math.log(0.8 / 1.2)),
			f("deg(PI)", 180.0), f("rad(90.0)", Math.PI / 2.0),
		});
	}

	@Test
	public void exponentialLogarithmAndPower() throws Exception {
		// root(-8.0, 3) must give the real cube root -2 rather than NaN, as pow with a fractional
		// exponent would.
		assertValues(new Object[][] {
			f("exp(1.0)", Math.E), f("exp(-2.3)", Math.exp(-2.3)),
			f("ln(10.0)", Math.log(10.0)), f("log(0.25)", Math.log(0.25)), f("log10(1000.0)", 3.0), f("log10(2.0)", Math.log10(2.0)),
			f("sqrt(2.0)", Math.sqrt(2.0)), f("root(27.0, 3)", 3.0), f("root(-8.0, 3)", -2.0), f("root(2.0, 4)", Math.pow(2.0, 0.25)),
			f("pow(2.0, 0.5)", Math.sqrt(2.0)), f("pow(1.5, -3.0)", Math.pow(1.5, -3.0)),
		});
	}

	@Test
	public void absMaxMinAndFactorialByArgumentType() throws Exception {
		// int arguments select the int versions, printed with %d. fac(4.6) is expected to equal 5!
		// = 120, and fac(20) must be exact at about 2.43e18.
		assertValues(new Object[][] {
			{ "%d", "abs(-3)", "3" }, f("abs(-2.5)", 2.5),
			{ "%d", "max(3, 7)", "7" }, f("max(2.5, -1.0)", 2.5),
			{ "%d", "min(3, 7)", "3" }, f("min(2.5, -1.0)", -1.0),
			f("fac(5)", 120.0), f("fac(0)", 1.0), f("fac(4.6)", 120.0), f("fac(20)", 2432902008176640000.0),
		});
	}

	@Test
	public void classificationAndBitOperations() throws Exception {
		// exp(1000.0) overflows to infinity, so inf is true for both signs, while sqrt(-1.0) gives
		// NaN.
		assertValues(new Object[][] {
			{ "%s", "nan(sqrt(-1.0))", "true" }, { "%s", "nan(1.0)", "false" },
			{ "%s", "inf(exp(1000.0))", "true" }, { "%s", "inf(-exp(1000.0))", "true" }, { "%s", "inf(1.0)", "false" },
			{ "%s", "bin(10)", "1010" }, { "%s", "oct(64)", "100" }, { "%s", "hex(255)", "ff" },
			{ "%d", "and(12, 10)", "8" }, { "%d", "or(12, 10)", "14" }, { "%d", "xor(12, 10)", "6" },
		});
	}

	@Test
	public void randomValuesAndConstants() throws Exception {
		// After one line with PI and E, the loop prints 20 lines, each holding one rand() value
		// and one random() value.
		Result r = ScriptTestSupport.run(dir, "a.vcssl", "import Math;\nprintf(\"%.17g %.17g\\n\", PI, E);\n"
				+ "for (int i = 0; i < 20; i++) {\n  printf(\"%.17g %.17g\\n\", rand(), random());\n}\n");
		assertEquals(0, r.status, r.err);
		String[] lines = r.out.replace("\r", "").split("\n");
		// One constant line plus 20 random lines.
		assertEquals(21, lines.length, r.out);
		String[] constants = lines[0].split(" ");
		assertEquals(Math.PI, Double.parseDouble(constants[0]), 1e-15);
		assertEquals(Math.E, Double.parseDouble(constants[1]), 1e-15);
		java.util.Set<String> distinct = new java.util.HashSet<String>();
		for (int i = 1; i < lines.length; i++) {
			for (String v : lines[i].split(" ")) {
				double x = Double.parseDouble(v);
				assertTrue(0.0 <= x && x < 1.0, v);
				distinct.add(v);
			}
		}
		// More than 30 distinct strings among the 40 values is a loose check that the generators
		// do not keep repeating the same value.
		assertTrue(30 < distinct.size(), r.out);
	}
}
