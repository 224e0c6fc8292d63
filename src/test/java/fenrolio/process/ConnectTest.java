/*
 * Compiles a small driver class while the test runs, then checks that a script can load it with
 * connect and call the function it registers.
 */
package fenrolio.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport.Result;

/**
 * connect によるプラグインのドライバの接続のテストです。
 */
public class ConnectTest {

	@TempDir
	Path dir;

	/**
	 * The driver source registers one function, hello_twice, which takes one int and returns it
	 * doubled.
	 */
	private static final String DRIVER = "import fenrolio.process.ProcessEngine;\n"
			+ "import fenrolio.process.driver.ProcessDriver;\n"
			+ "import fenrolio.process.kernel.ExternalFunctionCallKernel;\n"
			+ "import fenrolio.process.unit.*;\n"
			+ "public class Hello extends ProcessDriver {\n"
			+ "	public Hello(ProcessEngine engine) {\n"
			+ "		super(engine);\n"
			+ "		addFunction(new Twice());\n"
			+ "	}\n"
			+ "	public static class Twice extends ExternalFunctionCallKernel {\n"
			+ "		public Twice() {\n"
			+ "			argumentUnit = new ProcessUnit[] { new IntegerUnit() };\n"
			+ "			returnUnit = new IntegerUnit();\n"
			+ "			setFunctionName(\"hello_twice\");\n"
			+ "		}\n"
			+ "		public void call() {\n"
			+ "			returnUnit.setIntegerValue(2 * argumentUnit[0].getIntegerValue());\n"
			+ "		}\n"
			+ "	}\n"
			+ "}\n";

	@Test
	public void pluginFunctionIsCalled() throws Exception {
		Path source = dir.resolve("Hello.java");
		Files.writeString(source, DRIVER);
		// Compiles with the system Java compiler against the test class path, so this needs a JDK
		// rather than just a runtime. 0 means the compile succeeded.
		int compiled = ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", dir.toString(), source.toString());
		assertEquals(0, compiled);
		// The script sits in the same folder as Hello.class, and 21 doubled must print 42.
		Result r = ScriptTestSupport.run(dir, "main.vcssl", "connect Hello;\nprintf(\"%d\\n\", hello_twice(21));\n");
		assertEquals(0, r.status, r.err);
		assertEquals("42\n", r.out.replace("\r", ""));
	}
}
