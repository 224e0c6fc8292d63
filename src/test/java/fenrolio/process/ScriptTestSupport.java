/*
 * Runs a script in-process through ScriptProcessor and captures its exit status and everything
 * written to System.out and System.err as UTF-8 text.
 */
package fenrolio.process;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * テスト用：スクリプトを ScriptProcessor で実行し、終了ステータスと標準出力・標準エラー出力を返します。
 */
public class ScriptTestSupport {

	public static class Result {
		public int status;
		public String out;
		public String err;
	}

	/**
	 * スクリプトファイルを実行します。
	 */
	public static Result run(Path script) {
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Result result = new Result();
		try {
			// System.out and System.err are replaced for the whole JVM during the run, so anything
			// else printing at the same time also lands in the captured text. Autoflush is on.
			System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
			System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
			result.status = new ScriptProcessor().run(new String[] { script.toString() });
		} finally {
			// The streams are restored in finally so a throwing run does not leave later output in
			// the buffers. In that case the exception propagates and no Result is returned.
			System.setOut(stdout);
			System.setErr(stderr);
		}
		result.out = out.toString(StandardCharsets.UTF_8);
		result.err = err.toString(StandardCharsets.UTF_8);
		return result;
	}

	/**
	 * コードをディレクトリ内のファイルに書き出して実行します。
	 */
	public static Result run(Path directory, String fileName, String code) throws IOException {
		Path script = directory.resolve(fileName);
		// Parent folders are created first, so names such as sub/x.vcssl work.
		Files.createDirectories(script.getParent());
		Files.writeString(script, code, StandardCharsets.UTF_8);
		return run(script);
	}

	/**
	 * テスト用リソースのスクリプトを実行します。
	 */
	public static Result runResource(String name) throws Exception {
		// The resource URL is turned into a Path, which needs the resource to sit on the file
		// system.
		return run(Path.of(ScriptTestSupport.class.getResource("/" + name).toURI()));
	}
}
