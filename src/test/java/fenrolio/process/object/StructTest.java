/*
 * Runs scripts through ScriptTestSupport and checks output, exit status and error text for struct
 * declaration, member access, copying, alloc/free and access modifiers. One case runs
 * ScriptProcessor directly to query the engine's struct table. Error cases compare stderr with the
 * text that ProcessSyntaxException gives for the expected code, via message.
 */
package fenrolio.process.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.ScriptProcessor;
import fenrolio.process.ScriptTestSupport;

/**
 * 構造体の定義・使用・アクセス制限・alloc / free と、構造体の規則のエラーを確認します。
 */
public class StructTest {

	@TempDir
	Path dir;

	@Test
	public void definitionsAndUse() throws Exception {
		ScriptTestSupport.Result r = ScriptTestSupport.run(dir, "s.vcssl",
				"struct Point { float x; float y = 1.0; int tag[3]; }\n"
				+ "struct Line { Point a; Point b; }\n"
				+ "Point p; p.x = 2.5; p.tag[1] = 7;\n"
				+ "printf(\"%.1f %.1f %d %d\\n\", p.x, p.y, p.tag[1], length(p.tag));\n"
				+ "Point ps[4]; ps[2].x = 3.0;\n"
				+ "printf(\"%.1f %.1f\\n\", ps[2].x, ps[1].x);\n"
				+ "Point mk(float x){ Point r; r.x = x; return r; }\n"
				+ "float getx(Point q){ return q.x; }\n"
				+ "Point q = mk(9.5); Point c; c = q; q.x = 1.0;\n"
				+ "printf(\"%.1f %.1f %.1f\\n\", getx(q), c.x, mk(4.0).x);\n"
				+ "Line l; l.b.y = 4.0; printf(\"%.1f\\n\", l.b.y);\n");
		assertEquals(0, r.status, r.err);
		// "3.0 0.0" shows that array elements start with uninitialized members at zero. In "1.0
		// 9.5 4.0", c keeps 9.5 after q.x changes, so c = q must copy the struct.
		assertEquals("2.5 1.0 7 3\n3.0 0.0\n1.0 9.5 4.0\n4.0\n", r.out);
	}

	@Test
	public void structFoundByType() throws Exception {
		Files.writeString(dir.resolve("t.vcssl"), "struct Point { int x; }\n");
		ScriptProcessor processor = new ScriptProcessor();
		// The script only declares a struct, so a successful run returns 0 and leaves the struct
		// registered in the engine.
		assertEquals(0, processor.run(new String[] { dir.resolve("t.vcssl").toString() }));
		assertEquals("Point", processor.getEngine().getStructByType("Point").getType());
		assertNull(processor.getEngine().getStructByType("Nothing"));
	}

	@Test
	public void allocAndFree() throws Exception {
		ScriptTestSupport.Result r = ScriptTestSupport.run(dir, "a.vcssl",
				"struct P { int a = 5; }\nP p; free p; alloc p; printf(\"%d\\n\", p.a);\n"
				+ "int arr[]; alloc[10] arr; printf(\"%d\\n\", length(arr));\nfree p; p.a = 1;\n");
		// Output printed before the failure is still checked. The 5 shows that alloc after free
		// restores the member initializer. The final p.a after the second free must then end the
		// run with a non-zero status.
		assertEquals("5\n10\n", r.out);
		assertNotEquals(0, r.status);
		assertTrue(r.err.contains(message(ProcessSyntaxException.ACCESSING_NULL_STRUCT)), r.err);
		// A separate run checks that alloc on a plain int is rejected; only the message is checked
		// here.
		r = ScriptTestSupport.run(dir, "b.vcssl", "int x; alloc x;\n");
		assertTrue(r.err.contains(message(ProcessSyntaxException.ALLOCING_ILLEGAL_TYPE)), r.err);
	}

	@Test
	public void accessRules() throws Exception {
		// lib.vcssl is written once and imported by every run below. The runs in main must be
		// refused where the same accesses inside lib are allowed.
		Files.writeString(dir.resolve("lib.vcssl"), "private struct Hidden { int a; }\nprotected struct Prot { int a; }\n"
				+ "struct Open { int a; protected int p; private int q; }\nOpen mine; int readOwn(){ mine.p = 3; return mine.p; }\n");
		// Codes are kept as strings so the table can be a String[][]; they are parsed back to int
		// before message is called.
		String[][] cases = {
				{ "Open o; o.q = 1;", "" + ProcessSyntaxException.ACCESSING_PRIVATE_MEMBER },
				{ "Open o; o.p = 1;", "" + ProcessSyntaxException.ACCESSING_PROTECTED_MEMBER },
				{ "Hidden h;", "" + ProcessSyntaxException.ACCESSING_PRIVATE_MEMBER },
				{ "Prot h;", "" + ProcessSyntaxException.ACCESSING_PROTECTED_MEMBER } };
		for (String[] c : cases) {
			ScriptTestSupport.Result r = ScriptTestSupport.run(dir, "m.vcssl", "import lib;\n" + c[0] + "\n");
			assertNotEquals(0, r.status, c[0]);
			assertTrue(r.err.contains(message(Integer.parseInt(c[1]))), c[0] + " : " + r.err);
		}
		// readOwn lives in lib and writes the protected member itself, so the call must succeed
		// and print 3, unlike o.p in main.
		ScriptTestSupport.Result r = ScriptTestSupport.run(dir, "m.vcssl", "import lib;\nprintf(\"%d\\n\", readOwn());\n");
		assertEquals("3\n", r.out, r.err);
	}

	@Test
	public void structRuleErrors() throws Exception {
		String[][] cases = {
				{ "int x; x.a = 1;", "" + ProcessSyntaxException.NOT_OBJECT },
				{ "struct P { int a; }\nP p; p.b = 1;", "" + ProcessSyntaxException.NO_SUCH_MEMBER },
				{ "struct P { int a; }\nP p; int i = 0;\np = i;", "" + ProcessSyntaxException.NOT_CASTABLE_TYPE_SUBSTITUTION },
				{ "struct P { int a; }\nP ps[2]; ps.a = 1;", "" + ProcessSyntaxException.ACCESSING_MEMBER_OF_ARRAY },
				{ "struct P { int a; printf(\"x\"); }\nP p;", "" + ProcessSyntaxException.USING_STATEMENT_AT_DECLARATION_AREA },
				{ "struct P { const int a = 1; }\nP p;", "" + ProcessSyntaxException.DECLARING_MEMBER_OF_STRUCT_TO_BE_CONST },
				{ "int g = 1;\nstruct P { int a = g; }\nP p;", "" + ProcessSyntaxException.INITIALIZING_MEMBER_OF_STRUCT_BY_NON_CONST } };
		for (String[] c : cases) {
			ScriptTestSupport.Result r = ScriptTestSupport.run(dir, "e.vcssl", c[0] + "\n");
			assertNotEquals(0, r.status, c[0]);
			assertTrue(r.err.contains(message(Integer.parseInt(c[1]))), c[0] + " : " + r.err);
			// Each error must start with the script name without its extension and the line
			// number, e.g. "エラー : e (2行目) : ".
			assertTrue(r.err.matches("(?s)エラー : e \\(\\d+行目\\) : .*"), r.err);
		}
	}

	private static String message(int code) {
		return new ProcessSyntaxException().getInfoMessage(code);
	}
}
