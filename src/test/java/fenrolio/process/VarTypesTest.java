/*
 * Checks the arbitrary-precision and complex types from end to end: how values print, arithmetic
 * within and across types, conversions, the digit setting, and the error when a plain float or
 * complex literal is mixed with a var literal.
 */
package fenrolio.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport.Result;

/**
 * varint / varfloat / complex / varcomplex 型の表記・演算・型の拡大・変換・表示と、digit による精度のテストです。
 */
public class VarTypesTest {

	@TempDir
	Path dir;

	/**
	 * スクリプトを実行し、正常に終了して期待どおりの行を出力することを確かめます。
	 */
	private void assertOutput(String code, String... lines) throws Exception {
		Result r = ScriptTestSupport.run(dir, "a.vcssl", code);
		assertEquals(0, r.status, r.err);
		// Carriage returns are removed before comparing, and the expected lines are joined with \n
		// plus a final newline.
		assertEquals(String.join("\n", lines) + "\n", r.out.replace("\r", ""), r.err);
	}

	@Test
	public void literalsPrintThroughPrintfAndConcatenation() throws Exception {
		// Complex values print as (real,imag). A varcomplex with a zero real part shows 0, while
		// its imaginary part keeps the .0.
		assertOutput("varint a = 12v;\nvarfloat b = 1.5vf;\ncomplex c = 2.0i;\nvarcomplex d = 2.0vci;\n"
				+ "printf(\"%s %s %s %s\\n\", a, b, c, d);\n"
				+ "string s = \"\" + a + \" \" + b + \" \" + c + \" \" + d;\nprintf(\"%s\\n\", s);\n",
				"12 1.5 (0.0,2.0) (0,2.0)", "12 1.5 (0.0,2.0) (0,2.0)");
	}

	@Test
	public void operatorsWithinEachType() throws Exception {
		// -12v / 5v gives -2 and -7v % 2v gives -1, so division drops the fraction toward zero and
		// the remainder takes the dividend's sign. (1 + 2i)(3 - 1i) = 3 - i + 6i + 2 = (5,5).
		assertOutput("printf(\"%s %s %s %s %s %s %s\\n\", 12v + 5v, 12v - 5v, 12v * 5v, 12v / 5v, -12v / 5v, -7v % 2v, 12v ** 3v);\n"
				+ "printf(\"%s\\n\", 123456789012345678901234567890v * 10v);\n"
				+ "printf(\"%s %s %s %s %s %s\\n\", 1.5vf + 2.25vf, 1.5vf - 2vf, 1.5vf * 3vf, 1vf / 4vf, 7.5vf % 2vf, 2vf ** -2v);\n"
				+ "printf(\"%s %s %s\\n\", (1.0 + 2.0i) * (3.0 - 1.0i), (1.0 + 2.0i) / (1.0 - 1.0i), 2.0i - 1.0);\n"
				+ "printf(\"%s %s\\n\", (1vf + 2vci) - (3vf - 1vci), (1vf + 2vci) / (1vf - 1vci));\n"
				+ "printf(\"%s %s %s\\n\", 12v < 13v, 1.5vf >= 1.5vf, 2.0vci == 2.0vci);\nprintf(\"%s\\n\", 1.0i != 2.0i);\n",
				"17 7 60 2 -2 -1 1728", "1234567890123456789012345678900",
				"3.75 -0.5 4.5 0.25 1.5 0.25", "(5.0,5.0) (-0.5,1.5) (-1.0,2.0)", "(-2,3.0) (-0.5,1.5)",
				"true true true", "true");
	}

	@Test
	public void mixedOperandsWidenAsSetBestInputTypeSays() throws Exception {
		// int と varint は varint（整数除算）、int や varint と varfloat は varfloat 、float と varint は varfloat 、
		// complex と varint は complex 、complex と varfloat は varcomplex になります。
		assertOutput("int i = 7;\nfloat f = 2.7;\ncomplex c = 2.0i;\n"
				+ "printf(\"%s %s %s %s %s\\n\", i / 2v, i / 2vf, 7v / 2vf, f + 12v, 12v == 12.0vf);\n"
				+ "printf(\"%s %s\\n\", c / 4v, c / 4vf);\n",
				"3 3.5 3.5 14.7 true", "(0.0,0.5) (0,0.5)");
	}

	@Test
	public void incrementDecrementAndCompoundAssignmentOnVarint() throws Exception {
		// Adding 1 to the largest long gives 9223372036854775808, so varint goes beyond the long
		// range. The loop sums 0 to 3 for 6, then 6 * 3 = 18, 18 - 1 = 17 and 17 / 2 = 8.
		assertOutput("varint n = 9223372036854775807v;\nn++;\nprintf(\"%s\\n\", n);\nn--;\nn--;\nprintf(\"%s\\n\", n);\n"
				+ "varint s = 0v;\nfor (varint i = 0v; i < 4v; i++) {\n  s += i;\n}\ns *= 3v;\ns -= 1v;\ns /= 2v;\nprintf(\"%s\\n\", s);\n",
				"9223372036854775808", "9223372036854775806", "8");
	}

	@Test
	public void castsAndAssignmentsConvertBetweenTypes() throws Exception {
		// -7.9vf becomes -7, with the fraction dropped toward zero. (varfloat)7v / 2v is 3.5
		// because the cast applies before the division.
		assertOutput("varint e = -7.9vf;\nvarfloat g = 12v;\nint k = 12v;\nfloat f = 1.5vf;\ncomplex z = 1.5vf;\nvarcomplex w = 1.5vf;\n"
				+ "printf(\"%s %s %s %s %s %s\\n\", e, g, k, f, z, w);\n"
				+ "printf(\"%s %s %s\\n\", (varint)7.9vf, (varfloat)7v / 2v, (int)(12v * 2v));\n",
				"-7 12 12 1.5 (1.5,0.0) (1.5,0.0)", "7 3.5 24");
	}

	/**
	 * 演算結果は有効桁数に切り捨てます。ただし和・差で最下位桁の半分に満たない項は、値を変えません（反復計算が終わるための規則）。
	 */
	@Test
	public void digitSetsTheSignificantDigitsOfVarfloat() throws Exception {
		// The default digit count is 30. With digit(5), 100 / 7 = 14.2857... is cut to 14.285, not
		// rounded up. 1.2345 + 0.00006 and 1 - 0.000001 keep the larger term because the small
		// term is under half the last digit. 10 / 0.1 prints 100 without an exponent.
		assertOutput("printf(\"%d %s\\n\", getdigit(), 1vf / 3vf);\ndigit(40);\nprintf(\"%d %s\\n\", getdigit(), 1vf / 3vf);\n"
				+ "digit(5);\nprintf(\"%s %s %s %s\\n\", 100vf / 7vf, 1.2345vf + 0.00006vf, 1vf - 0.000001vf, 10vf / 0.1vf);\n",
				"30 0." + "3".repeat(30), "40 0." + "3".repeat(40), "14.285 1.2345 1.0000 100");
	}

	@Test
	public void plainLiteralBesideVarLiteralIsMessage3() throws Exception {
		Result r = ScriptTestSupport.run(dir, "m.vcssl", "import Math;\nint i = 3;\nprintf(\"%s\\n\", 1vf + i);\n");
		assertEquals(0, r.status, r.err);
		assertEquals("4\n", r.out.replace("\r", ""));
		String message = new ProcessSyntaxException().getInfoMessage(ProcessSyntaxException.MIXING_FLOAT_AND_VARFLOAT);
		for (String statement : new String[] { "printf(\"%s\\n\", 1.5vf + 2.5);", "varcomplex z = 1.0vci + 2.0i;" }) {
			r = ScriptTestSupport.run(dir, "b.vcssl", "import Math;\n" + statement + "\n");
			assertNotEquals(0, r.status);
			assertTrue(r.err.contains("b (2行目)") && r.err.contains(message), r.err);
		}
	}
}
