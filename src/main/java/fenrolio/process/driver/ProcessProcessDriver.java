/*
 * Runs external processes for scripts through SYSTEM_PROCESS_DRIVER_NATIVE_* functions, keyed by
 * integer ID. create only stores a ProcessBuilder; start launches it and starts two daemon threads
 * that append stdout and stderr to per-entry StringBuffers, so output functions can be called at
 * any time. entry() validates the ID and started() also requires a started process, and both
 * report an engine error and abort otherwise. waitFor joins the readers so buffers are complete,
 * and dispose destroys every started process and clears the table.
 */
package fenrolio.process.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Process ライブラリの外部関数（SYSTEM_PROCESS_DRIVER_NATIVE_*）を提供するドライバです。
 * 外部プロセスを ProcessBuilder で生成して ID ごとに保持し、標準出力と標準エラー出力は、
 * バックグラウンドのスレッドがバッファに読み込みます。
 */
public class ProcessProcessDriver extends ProcessDriver {

	/**
	 * ID ごとに保持する、1つの外部プロセスの情報です。
	 */
	private static class Entry {
		ProcessBuilder builder;
		Process process;
		Writer input;
		/**
		 * StringBuffer is used because the reader threads append while the script thread reads and
		 * takes.
		 */
		StringBuffer output = new StringBuffer();
		StringBuffer error = new StringBuffer();
		List<Thread> readers = new ArrayList<Thread>();
	}

	private Map<Integer, Entry> entries = new HashMap<Integer, Entry>();
	private int nextID = 0;

	public ProcessProcessDriver(ProcessEngine engine) {
		super(engine);
		// The array overload uses each element as one argument; the string overload splits on runs
		// of whitespace, so "ls  -l /tmp" becomes ["ls", "-l", "/tmp"], with no handling of
		// quotes.
		add("createProcess", new IntegerUnit(), f -> f.returnUnit.setIntegerValue(create(strings(f.argumentUnit[0]))), new StringUnit(1));
		add("createProcess", new IntegerUnit(), f -> f.returnUnit.setIntegerValue(create(f.argumentUnit[0].getStringValue().trim().split("\\s+"))), new StringUnit());
		add("startProcess", null, f -> start(entry(f)), new IntegerUnit());
		add("waitForProcess", null, f -> waitFor(started(f)), new IntegerUnit());
		// Process.exitValue throws IllegalThreadStateException if the process has not exited yet,
		// so a script would call waitForProcess first.
		add("getProcessExitValue", new IntegerUnit(), f -> f.returnUnit.setIntegerValue(started(f).process.exitValue()), new IntegerUnit());
		add("getProcessOutput", new StringUnit(), f -> f.returnUnit.setStringValue(entry(f).output.toString()), new IntegerUnit());
		add("getProcessError", new StringUnit(), f -> f.returnUnit.setStringValue(entry(f).error.toString()), new IntegerUnit());
		// take empties the buffer and the text is discarded.
		add("clearProcessOutput", null, f -> take(entry(f).output), new IntegerUnit());
		add("clearProcessError", null, f -> take(entry(f).error), new IntegerUnit());
		// The taken text is printed through the engine, so each chunk is printed once.
		add("flushProcessOutput", null, f -> engine.print(take(entry(f).output)), new IntegerUnit());
		add("flushProcessError", null, f -> {
			System.err.print(take(entry(f).error));
			System.err.flush();
		}, new IntegerUnit());
		add("setProcessInput", null, f -> input(f, f.argumentUnit[1].getStringValue()), new IntegerUnit(), new StringUnit());
		add("destroyProcess", null, f -> started(f).process.destroy(), new IntegerUnit());
		add("disposeProcess", null, f -> {
			Entry entry = entry(f);
			if (entry.process != null) entry.process.destroy();
			// destroy does not wait for the process to end before its entry is dropped.
			entries.remove((int) f.argumentUnit[0].getIntegerValue());
		}, new IntegerUnit());
	}

	/**
	 * 外部関数を生成して追加します。
	 */
	private void add(String name, ProcessUnit returnUnit, FunctionBody body, ProcessUnit... argumentUnit) {
		addFunction("SYSTEM_PROCESS_DRIVER_NATIVE_" + name, returnUnit, body, argumentUnit);
	}

	/**
	 * string 型配列の要素を取り出します。
	 */
	private static String[] strings(ProcessUnit unit) {
		String[] values = new String[unit.getLength()[0]];
		for (int i = 0; i < values.length; i++) values[i] = unit.getStringValue(i);
		return values;
	}

	/**
	 * コマンドからプロセスを生成し（まだ開始しません）、その ID を返します。
	 * 作業ディレクトリは、メインプログラムのディレクトリです。
	 */
	private int create(String[] command) {
		Entry entry = new Entry();
		// The working directory is whatever the engine resolves "." to.
		entry.builder = new ProcessBuilder(Arrays.asList(command)).directory(engine.getResourceFile("."));
		entries.put(nextID, entry);
		// The current ID is returned and then advanced, so the first process gets 0.
		return nextID++;
	}

	/**
	 * 第1引数の ID のプロセスを返します。存在しない場合はエラーとして実行を中断します。
	 */
	private Entry entry(ExternalFunctionCallKernel function) {
		long id = function.argumentUnit[0].getIntegerValue();
		Entry entry = entries.get((int) id);
		if (entry == null) {
			engine.error("プロセスID「 " + id + " 」のプロセスは存在しません。");
			throw new ProcessRuntimeException();
		}
		return entry;
	}

	/**
	 * 第1引数の ID の、開始済みのプロセスを返します。開始されていない場合はエラーとして実行を中断します。
	 */
	private Entry started(ExternalFunctionCallKernel function) {
		Entry entry = entry(function);
		if (entry.process == null) {
			engine.error("プロセスID「 " + function.argumentUnit[0].getIntegerValue() + " 」のプロセスは開始されていません。");
			throw new ProcessRuntimeException();
		}
		return entry;
	}

	/**
	 * プロセスを開始し、標準出力と標準エラー出力を読み込むスレッドを開始します。
	 */
	private void start(Entry entry) {
		try {
			entry.process = entry.builder.start();
		} catch (IOException e) {
			engine.error("プロセスを開始できませんでした : " + e.getMessage());
			throw new ProcessRuntimeException();
		}
		// Both input and output use the platform default charset.
		entry.input = new OutputStreamWriter(entry.process.getOutputStream(), Charset.defaultCharset());
		// The readers start right away so the child does not block once a pipe buffer fills.
		entry.readers.add(read(entry.process.getInputStream(), entry.output));
		entry.readers.add(read(entry.process.getErrorStream(), entry.error));
	}

	/**
	 * ストリームの内容を、終わりまでバッファに追記し続けるスレッドを開始します。
	 */
	private static Thread read(InputStream stream, StringBuffer buffer) {
		Thread thread = new Thread(() -> {
			try (Reader reader = new InputStreamReader(stream, Charset.defaultCharset())) {
				char[] chars = new char[1024];
				// Appending is done in chunks of up to 1024 chars until read returns -1 at end of
				// stream.
				for (int n; (n = reader.read(chars)) != -1;) buffer.append(chars, 0, n);
			} catch (IOException e) {
				// プロセスの終了などでストリームが閉じられた場合は、読み込みを終えます
			}
		});
		// Daemon threads do not keep the JVM alive while they wait on a stream.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * プロセスの終了と、その出力の読み込みの完了を待ちます。
	 */
	private void waitFor(Entry entry) {
		try {
			entry.process.waitFor();
			// Joining the readers after the process ends ensures everything up to end of stream is
			// in the buffers.
			for (Thread reader : entry.readers) reader.join();
		} catch (InterruptedException e) {
			// The interrupt flag is restored before aborting, so code further up can still see it.
			Thread.currentThread().interrupt();
			throw new ProcessRuntimeException();
		}
	}

	/**
	 * バッファの内容を取り出し、バッファを空にします。
	 */
	private static String take(StringBuffer buffer) {
		// StringBuffer locks on itself, so holding the same lock stops a reader from appending
		// between toString and setLength, and no text is lost.
		synchronized (buffer) {
			String text = buffer.toString();
			buffer.setLength(0);
			return text;
		}
	}

	/**
	 * 実行中のプロセスの標準入力に文字列を送ります。
	 */
	private void input(ExternalFunctionCallKernel function, String text) {
		Entry entry = started(function);
		try {
			entry.input.write(text);
			// Flushing sends the text to the process now instead of leaving it in the writer's
			// buffer.
			entry.input.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 終了していないプロセスを終了させ、保持しているプロセスを解放します。
	 */
	@Override
	public void dispose() {
		for (Entry entry : entries.values()) {
			// Entries never started have no process to destroy; the readers of destroyed processes
			// end once their streams close.
			if (entry.process != null) entry.process.destroy();
		}
		entries.clear();
	}
}
