/*
 * Tracks every file by an integer ID that indexes a set of parallel arrays, and registers the file
 * and formatted-output functions, which all share that state through the driver reference passed
 * to them. A new ID comes from getAvailableIndex, which reuses a free slot or grows every array
 * together through setStreamCapacity, so all arrays always have the same length. dispose closes
 * everything still attached and shrinks the arrays back to length zero.
 */
package fenrolio.process.driver;

import java.util.Arrays;

import fenrolio.io.TSVVertexReader;
import fenrolio.io.TSVVertexWriter;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.io.FileIOEngine;
import fenrolio.process.io.function.Function_append;
import fenrolio.process.io.function.Function_countln;
import fenrolio.process.io.function.Function_fprintf;
import fenrolio.process.io.function.Function_lf;
import fenrolio.process.io.function.Function_loadI;
import fenrolio.process.io.function.Function_loadS;
import fenrolio.process.io.function.Function_loadVOID;
import fenrolio.process.io.function.Function_loadlnI;
import fenrolio.process.io.function.Function_openSSS;
import fenrolio.process.io.function.Function_openwIS;
import fenrolio.process.io.function.Function_openwISS;
import fenrolio.process.io.function.Function_openwS;
import fenrolio.process.io.function.Function_openwSS;
import fenrolio.process.io.function.Function_printf;
import fenrolio.process.io.function.Function_sprintf;
import fenrolio.process.io.function.Function_write;
import fenrolio.process.kernel.ExternalFunctionCallKernel;

/**
 * ファイル入出力と書式付き出力（printf 等）の外部関数を提供するドライバです。
 * <p>
 * 開いたファイルはファイルID（各配列のインデックス）ごとに、そのモード（mode）と、
 * モードに応じたエンジン（ioEngine）、ライタ（writer, writerCSV）、リーダ（reader, readerCSV）、バッファ（buffer）で保持します。
 * 配列は必要なインデックスまでしか伸ばさないため、open系関数が返していない範囲外のIDは例外となり、
 * functionError でファイルIDの不正として報告されます。
 * </p>
 */
public class FileIOProcessDriver extends ProcessDriver {

	/** モード：TSV形式のテキスト書き込み（___openw） */
	public static final int WRITE_FILE = 1;
	/** モード：テキストのメモリバッファ */
	public static final int BUFFER_FILE = 2;
	/** モード：CSV形式のテキスト書き込み */
	public static final int WRITE_CSV_FILE = 3;
	/** モード：CSV形式のメモリバッファ */
	public static final int BUFFER_CSV_FILE = 4;
	/** モード：TSV形式のテキスト読み込み */
	public static final int READ_FILE = 5;
	/** モード：CSV形式のテキスト読み込み */
	public static final int READ_CSV_FILE = 6;
	/** モード：___open の w, a */
	public static final int IO2G_TEXT_WITHOUT_TOKEN_WRITE = 7;
	/** モード：___open の r */
	public static final int IO2G_TEXT_WITHOUT_TOKEN_READ = 8;
	/** モード：___open の wb, ab */
	public static final int IO2G_BINARY_WRITE = 9;
	/** モード：___open の rb */
	public static final int IO2G_BINARY_READ = 10;
	/** モード：___open の wcsv, acsv */
	public static final int IO2G_TEXT_CSV_WRITE = 11;
	/** モード：___open の rcsv */
	public static final int IO2G_TEXT_CSV_READ = 12;
	/** モード：___open の wtsv, atsv */
	public static final int IO2G_TEXT_TSV_WRITE = 13;
	/** モード：___open の rtsv */
	public static final int IO2G_TEXT_TSV_READ = 14;

	/** 行末コード（___lf の値） */
	public String LFC = System.getProperty("line.separator");

	/** ファイルIDごとの入出力エンジン（___open で開いたもの） */
	public FileIOEngine[] ioEngine = new FileIOEngine[0];
	/** ファイルIDごとのモード（未使用は 0） */
	public int[] mode = new int[0];
	/** ファイルIDごとのリーダ */
	public TSVVertexReader[] reader = new TSVVertexReader[0], readerCSV = new TSVVertexReader[0];
	/** ファイルIDごとのライタ（___openw で開いたものは writer） */
	public TSVVertexWriter[] writer = new TSVVertexWriter[0], writerCSV = new TSVVertexWriter[0];
	/** ファイルIDごとのメモリバッファ */
	public StringBuffer[] buffer = new StringBuffer[0];
	/** ファイルIDごとの読み込み位置 */
	public int[] tokenIndex = new int[0];

	/**
	 * 外部関数を生成して登録します。
	 * @param engine 接続先のエンジン
	 */
	public FileIOProcessDriver(ProcessEngine engine) {
		// Each function receives this driver, so all of them read and write the same per-ID
		// arrays.
		super(engine);
		addFunction(new Function_openSSS(this));
		addFunction(new Function_openwS(this));
		addFunction(new Function_openwSS(this));
		addFunction(new Function_openwIS(this));
		addFunction(new Function_openwISS(this));
		addFunction(new Function_write(this));
		addFunction(new Function_append(this));
		addFunction(new Function_fprintf(this));
		addFunction(new Function_printf(this));
		addFunction(new Function_sprintf(this));
		addFunction(new Function_loadVOID(this));
		addFunction(new Function_loadS(this));
		addFunction(new Function_loadI(this));
		addFunction(new Function_loadlnI(this));
		addFunction(new Function_countln(this));
		addFunction(new Function_lf(this));
	}

	/**
	 * 使われていないファイルIDを返します。空きがなければ配列を1つ伸ばします。
	 * @return ファイルID
	 */
	public int getAvailableIndex() {
		// A slot counts as free only when its mode is 0 and no engine, writer, reader or buffer is
		// attached. tokenIndex is not checked, so a reused slot keeps whatever read position it
		// last had.
		for (int i = 0; i < mode.length; i++) {
			if (mode[i] == 0 && ioEngine[i] == null && writer[i] == null && writerCSV[i] == null
					&& reader[i] == null && readerCSV[i] == null && buffer[i] == null) {
				return i;
			}
		}
		// No slot is free, so the next ID is the current length. For example, with three busy
		// slots the result is ID 3, and the arrays grow to length 4.
		int index = mode.length;
		setStreamCapacity(index);
		return index;
	}

	/**
	 * 各配列がインデックス index を含むように伸ばします（縮めることはありません）。
	 * @param index 含めるインデックス
	 */
	public void setStreamCapacity(int index) {
		// For example, index 5 on arrays of length 2 grows all eight arrays to length 6.
		// Arrays.copyOf pads the new slots with 0 or null, which is exactly the free state that
		// getAvailableIndex looks for.
		int length = index + 1;
		// An index already in range leaves the arrays unchanged, so calling this for an existing
		// ID is harmless.
		if (length <= mode.length) return;
		ioEngine = Arrays.copyOf(ioEngine, length);
		mode = Arrays.copyOf(mode, length);
		reader = Arrays.copyOf(reader, length);
		readerCSV = Arrays.copyOf(readerCSV, length);
		writer = Arrays.copyOf(writer, length);
		writerCSV = Arrays.copyOf(writerCSV, length);
		buffer = Arrays.copyOf(buffer, length);
		tokenIndex = Arrays.copyOf(tokenIndex, length);
	}

	/**
	 * 外部関数の例外を報告します。範囲外または未使用のファイルIDによる例外は、ファイルIDの不正（メッセージ19）として報告します。
	 */
	@Override
	public void functionError(ExternalFunctionCallKernel function, RuntimeException exception) {
		// Out-of-range IDs raise ArrayIndexOutOfBoundsException, and IDs with nothing attached
		// usually raise NullPointerException. Both are mapped to the invalid-file-ID error instead
		// of a generic failure.
		if (exception instanceof ArrayIndexOutOfBoundsException || exception instanceof NullPointerException) {
			new ProcessSyntaxException(engine).throwRuntime(ProcessSyntaxException.INVALID_FILE_ID);
		}
		super.functionError(function, exception);
	}

	/**
	 * 開いているすべてのファイルを閉じます（スクリプトの終了時）。
	 */
	@Override
	public void dispose() {
		for (int i = 0; i < mode.length; i++) {
			// Closes the engine, then the writers, then the readers of each ID; buffers hold only
			// memory and are simply dropped with the arrays.
			if (ioEngine[i] != null) ioEngine[i].close();
			if (writer[i] != null) writer[i].close();
			if (writerCSV[i] != null) writerCSV[i].close();
			if (reader[i] != null) reader[i].close();
			if (readerCSV[i] != null) readerCSV[i].close();
		}
		// After the reset the arrays have length zero, so the next getAvailableIndex call starts
		// numbering IDs from 0 again.
		ioEngine = new FileIOEngine[0];
		mode = new int[0];
		reader = new TSVVertexReader[0];
		readerCSV = new TSVVertexReader[0];
		writer = new TSVVertexWriter[0];
		writerCSV = new TSVVertexWriter[0];
		buffer = new StringBuffer[0];
		tokenIndex = new int[0];
	}
}
