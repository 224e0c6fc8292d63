/*
 * Builds one script from rows of (digit count, expression, reference), runs it under a five-second
 * limit, and checks each printed line against its row. Rows made by n carry a digit count and are
 * compared numerically within a tolerance. Rows made by x carry 0 and must match the printed text
 * exactly. The script calls digit before each printf, so precision can change from row to row.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport;
import fenrolio.process.ScriptTestSupport.Result;

/**
 * Math ライブラリの varfloat / varint 版の関数（スクリプトで書かれた反復計算）のテストです。
 * 各値を高精度の参照値と、設定した有効桁数の下位 2 桁を除いて比較し、各スクリプトが数秒で終わることを確かめます。
 */
public class MathVarTest {

	@TempDir
	Path dir;

	/**
	 * 「有効桁数, 式, 期待値」の組ごとに digit と printf を並べたスクリプトを実行します。
	 * 有効桁数が 0 の組は期待値を文字列として、それ以外は参照値として比較します。
	 */
	private void assertValues(Object[][] cases) throws Exception {
		StringBuilder code = new StringBuilder("import Math;\n");
		for (Object[] c : cases) {
			// A row with digit 0 still runs at digit(30); the 0 only selects exact text comparison
			// below. Each row emits exactly one printf line.
			code.append("digit(").append((Integer) c[0] == 0 ? 30 : c[0]).append(");\nprintf(\"%s\\n\", ").append(c[1]).append(");\n");
		}
		// One five-second limit covers the whole batch, not each row. The preemptive variant
		// aborts the run if a series loops too long.
		Result r = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> ScriptTestSupport.run(dir, "a.vcssl", code.toString()));
		assertEquals(0, r.status, r.err);
		// Removing CR makes Windows line endings split the same way. Because the count must equal
		// the number of rows, a missing or extra output line fails here rather than shifting every
		// later comparison.
		String[] lines = r.out.replace("\r", "").split("\n");
		assertEquals(cases.length, lines.length, r.out);
		for (int i = 0; i < cases.length; i++) {
			int digit = (Integer) cases[i][0];
			if (digit == 0) {
				assertEquals(cases[i][2], lines[i], (String) cases[i][1]);
				continue;
			}
			BigDecimal expected = new BigDecimal((String) cases[i][2]), actual = new BigDecimal(lines[i]);
			// 下位 2 桁を除いた桁（有効数字 digit-2 桁目）の 1 単位までの差を許します。
			int exponent = expected.precision() - expected.scale() - 1;
			// For exp(1) at 30 digits the reference has precision 45 and scale 44, so the exponent
			// is 0 and the tolerance is 10^(0-30+3) = 10^-27. For exp(-2.3) at 40 digits,
			// 0.1002... gives exponent -1 and a tolerance of 10^-38.
			BigDecimal tolerance = BigDecimal.ONE.scaleByPowerOfTen(exponent - digit + 3);
			assertTrue(actual.subtract(expected).abs().compareTo(tolerance) <= 0, cases[i][1] + " = " + lines[i]);
			// Sign, decimal point and leading zeros are stripped before counting, so "-0.598..."
			// counts from 5. Trailing zeros still count, so the output may not print more
			// significant digits than were set.
			assertTrue(lines[i].replace("-", "").replace(".", "").replaceFirst("^0+", "").length() <= digit, lines[i]);
		}
	}

	/**
	 * Uses 30 digits, the same precision that exact rows run at.
	 */
	private static Object[] n(String expr, String reference) {
		return n(30, expr, reference);
	}

	private static Object[] n(int digit, String expr, String reference) {
		return new Object[] { digit, expr, reference };
	}

	/**
	 * Digit 0 marks the row for string comparison, so the printed form itself is checked, e.g.
	 * "0.125" and not "1.25E-1".
	 */
	private static Object[] x(String expr, String exact) {
		return new Object[] { 0, expr, exact };
	}

	@Test
	public void exponentialLogarithmRootAndPower() throws Exception {
		assertValues(new Object[][] {
			n("exp(1vf)", "2.71828182845904523536028747135266249775724709"),
			n(40, "exp(-2.3vf)", "0.100258843722803733729940693797987156908397050"),
			n("log(2vf)", "0.693147180559945309417232121458176568075500134"),
			n(35, "log(1.5vf)", "0.405465108108164381978013115464349136571990423"),
			n("ln(0.25vf)", "-1.38629436111989061883446424291635313615100027"),
			n("log10(2vf)", "0.301029995663981195213738894724493026768189881"), x("log10(1000vf)", "3"),
			n("sqrt(2vf)", "1.41421356237309504880168872420969807856967188"),
			n("root(2vf, 3v)", "1.25992104989487316476721060727822835057025146"),
			n(36, "root(10vf, 5vf)", "1.58489319246111348520210137339150701326944213"),
			x("pow(2vf, 3v)", "8"), x("pow(2vf, -3vf)", "0.125"), n("pow(27vf, 1vf/3vf)", "3"),
			n("pow(2vf, 2.5vf)", "5.65685424949238019520675489683879231427868750"),
		});
	}

	@Test
	public void trigonometricFunctionsAndAngles() throws Exception {
		assertValues(new Object[][] {
			n("sin(1vf)", "0.841470984807896506652502321630298999622563061"),
			n("sin(-2.5vf)", "-0.598472144103956494051854702186162271703597172"),
			n("cos(4vf)", "-0.653643620863611914639168183097750381424133597"),
			n("tan(0.7vf)", "0.842288380463079448128135002212937717187221251"),
			n("asin(0.5vf)", "0.523598775598298873077107230546583814032861567"),
			n("acos(-0.3vf)", "1.87548898081029412720332465286728060905314473"),
			n("asin(-1vf)", "-1.57079632679489661923132169163975144209858470"),
			n("acos(-1vf)", "3.14159265358979323846264338327950288419716940"),
			n("asin(0.7vf)", "0.775397496610753063740353352714987113555860452"),
			n("atan(0.5vf)", "0.463647609000806116214256231461214402028537054"),
			n("atan(2vf)", "1.10714871779409050301706546017853704007004765"),
			n("deg(1vf)", "57.2957795130823208767981548141051703324054725"),
			n("rad(90vf)", "1.57079632679489661923132169163975144209858470"),
		});
	}

	@Test
	public void hyperbolicFunctionsAndTheirInverses() throws Exception {
		assertValues(new Object[][] {
			n("sinh(1.5vf)", "2.12927945509481749683438749467763164883178912"),
			n("cosh(-0.8vf)", "1.33743494630484459800481995820531977649392454"),
			n("tanh(0.4vf)", "0.379948962255224885267748123896873310513184374"),
			n(20, "asinh(0.5vf)", "0.481211825059603447497758913424368423135184334"),
			n("acosh(3vf)", "1.76274717403908605046521864995958461805632066"),
			n(40, "atanh(0.5vf)", "0.549306144334054845697622618461262852323745279"),
			n("atanh(-0.2vf)", "-0.202732554054082190989006557732174568285995212"),
			n("atanh(0.99vf)", "2.64665241236224619770506064593426860094555264"),
		});
	}

	/**
	 * The pi row runs at 50 digits, so it is compared to 10^-47 against a reference given with
	 * extra digits.
	 */
	@Test
	public void piAndExactFunctions() throws Exception {
		assertValues(new Object[][] {
			n(50, "pi()", "3.141592653589793238462643383279502884197169399375105821"),
			x("abs(-2.5vf)", "2.5"), x("abs(-3v)", "3"), x("max(2vf, 3.5vf)", "3.5"), x("min(-2v, 3v)", "-2"),
			x("fac(25v)", "15511210043330985984000000"), x("fac(4.6vf)", "120"),
			x("order(1234.5vf)", "3"), x("order(0.01vf)", "-2"),
		});
	}
}
