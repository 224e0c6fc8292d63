package fenrolio.process.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * open系関数で開かれた1つのファイルの入出力を行うエンジンです。
 * <p>
 * アクセスモードは r w a rb wb ab rcsv wcsv acsv rtsv wtsv atsv です。先頭の文字が読み込み(r)・上書き(w)・追記(a)を、
 * 残りがテキスト(なし)・バイナリ(b)・CSV(csv)・TSV(tsv)を表します。
 * 書き込む値は、CSV ではカンマ、TSV ではタブで区切り、テキストとバイナリでは区切らずに連結します。
 * 文字コードが null または空文字列の場合は UTF-8 を使用します。
 * </p>
 */
public class FileIOEngine {

	/** getOutputMode() の値：出力しないモード（読み込みモード、または開けなかった場合） */
	public static final int OUTPUT_NONE = 0;

	/** getOutputMode() の値：テキスト出力モード（w a wcsv acsv wtsv atsv） */
	public static final int OUTPUT_TEXT = 100;

	/** getOutputMode() の値：バイト出力モード（wb ab） */
	public static final int OUTPUT_BINARY = 300;

	/** 行末コード */
	private static final String LFC = System.getProperty("line.separator");

	private File file;
	private Charset charset;
	private String delimiter = "";
	private int outputMode = OUTPUT_NONE;
	private BufferedReader reader = null;
	private OutputStream output = null;

	/**
	 * ファイルを開きます。開けなかった場合は exists() が false を返します。
	 * @param path ファイルのパス
	 * @param accessMode アクセスモード
	 * @param encoding 文字コード名（null または空文字列で UTF-8）
	 */
	public FileIOEngine(String path, String accessMode, String encoding) {
		file = new File(path);
		if (accessMode == null || accessMode.isEmpty()) return;
		String format = accessMode.substring(1);
		char access = accessMode.charAt(0);
		if (format.equals("csv")) delimiter = ",";
		else if (format.equals("tsv")) delimiter = "\t";
		else if (!format.isEmpty() && !format.equals("b")) return;
		try {
			charset = (encoding == null || encoding.isEmpty()) ? StandardCharsets.UTF_8 : Charset.forName(encoding);
			if (access == 'r') {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
			} else if (access == 'w' || access == 'a') {
				output = new FileOutputStream(file, access == 'a');
				outputMode = format.equals("b") ? OUTPUT_BINARY : OUTPUT_TEXT;
			}
		} catch (IOException | IllegalArgumentException e) {
			reader = null;
			output = null;
			outputMode = OUTPUT_NONE;
		}
	}

	/**
	 * ファイルを開けたかどうかを返します。
	 * @return 開けている場合 true（読み込みモードで存在しないファイルを指定した場合などは false）
	 */
	public boolean exists() {
		return reader != null || output != null;
	}

	/**
	 * 値をモードの区切り文字で連結して書き込みます（行末コードは書きません）。
	 * @param values 書き込む値
	 */
	public void write(String[] values) {
		if (output == null) return;
		writeb(String.join(delimiter, values).getBytes(charset));
	}

	/**
	 * 値をモードの区切り文字で連結し、行末コードを付けて書き込みます。
	 * @param values 書き込む値
	 */
	public void writeln(String[] values) {
		if (output == null) return;
		writeb((String.join(delimiter, values) + LFC).getBytes(charset));
	}

	/**
	 * バイト列をそのまま書き込みます。
	 * @param bytes 書き込むバイト列
	 */
	public void writeb(byte[] bytes) {
		if (output == null) return;
		try {
			output.write(bytes);
			output.flush();
		} catch (IOException e) {
			close();
		}
	}

	/**
	 * まだ読まれていないテキストをすべて読み込みます。
	 * @return 残りのテキスト（読み込みモードでない場合は空文字列）
	 */
	public String load() {
		if (reader == null) return "";
		StringBuilder text = new StringBuilder();
		char[] chars = new char[8192];
		try {
			for (int n; (n = reader.read(chars)) != -1;) text.append(chars, 0, n);
		} catch (IOException e) {
			// 読めた部分までを返す
		}
		return text.toString();
	}

	/**
	 * 次の1行を読み込みます。
	 * @return 行の内容（行末コードを含まない）、終端に達している場合や読み込みモードでない場合は空文字列
	 */
	public String loadln() {
		if (reader == null) return "";
		try {
			String line = reader.readLine();
			return line == null ? "" : line;
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * ファイル全体の行数を返します（書き込みモードでは、それまでに書き込んだ内容の行数）。
	 * @return 行数、開けていない場合は -1
	 */
	public int getLineCount() {
		if (!exists()) return -1;
		int count = 0;
		try (BufferedReader counter = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
			while (counter.readLine() != null) count++;
		} catch (IOException e) {
			return -1;
		}
		return count;
	}

	/**
	 * 出力の種類を返します。
	 * @return OUTPUT_BINARY(300)、OUTPUT_TEXT、OUTPUT_NONE のいずれか
	 */
	public int getOutputMode() {
		return outputMode;
	}

	/**
	 * ファイルを閉じます。
	 */
	public void close() {
		try {
			if (reader != null) reader.close();
			if (output != null) output.close();
		} catch (IOException e) {
			// 閉じられなかった場合も、以後は入出力しない
		}
		reader = null;
		output = null;
	}
}
