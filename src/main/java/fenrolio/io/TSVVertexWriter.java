package fenrolio.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * テキストファイルに行単位で書き込むライタです（既定の文字コードは UTF-8）。
 * <p>
 * write(String) はテキストの後に行末コード（既定はプラットフォームの改行コード）を書き、その都度フラッシュします。
 * </p>
 */
public class TSVVertexWriter {

	/** 出力先（開けていない場合は null） */
	private BufferedWriter writer = null;

	/** write(String) でテキストの後に書く行末コード */
	private String lineFeedCode = System.getProperty("line.separator");

	/**
	 * ファイルを開かずに生成します。openFile で出力先を開きます。
	 */
	public TSVVertexWriter() {
	}

	/**
	 * 指定ファイルを UTF-8 で開きます（既存の内容は破棄されます）。
	 * @param file 出力先ファイル
	 */
	public TSVVertexWriter(File file) {
		openFile(file.getPath());
	}

	/**
	 * 指定パスのファイルを UTF-8 で開きます（既存の内容は破棄されます）。
	 * @param path 出力先のパス
	 */
	public void openFile(String path) {
		openFile(path, "UTF-8");
	}

	/**
	 * 指定パスのファイルを、指定の文字コードで開きます（既存の内容は破棄されます）。
	 * 開けなかった場合（文字コード名が不正な場合を含む）、exists() が false を返します。
	 * @param path 出力先のパス
	 * @param charset 文字コード名（null または空文字列の場合は UTF-8）
	 */
	public void openFile(String path, String charset) {
		close();
		try {
			Charset cs = (charset == null || charset.isEmpty()) ? StandardCharsets.UTF_8 : Charset.forName(charset);
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), cs));
		} catch (IOException | IllegalArgumentException e) {
			writer = null;
		}
	}

	/**
	 * ファイルを作成または開けたかどうかを返します。
	 * @return 開けている場合 true
	 */
	public boolean exists() {
		return writer != null;
	}

	/**
	 * テキストと行末コードを書き込みます。
	 * @param text 書き込むテキスト
	 */
	public void write(String text) {
		if (writer == null) return;
		try {
			writer.write(text + lineFeedCode);
			writer.flush();
		} catch (IOException e) {
			close();
		}
	}

	/**
	 * write(String) で書く行末コードを設定します。
	 * @param code 行末コード（空文字列で行末なし）
	 */
	public void setLineFeedCode(String code) {
		lineFeedCode = code;
	}

	/**
	 * ファイルを閉じます。
	 */
	public void close() {
		if (writer == null) return;
		try {
			writer.close();
		} catch (IOException e) {
			// 閉じられなかった場合も、以後は書き込まない
		}
		writer = null;
	}
}
