package fenrolio.process.io;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * ファイルの内容をまとめて読み込むエンジンです（___load(ファイル名) が使用します）。
 */
public class FileInputEngine {

	private String path;
	private int offset;
	private String encoding;
	private String lineFeedCode;

	/**
	 * 読み込むファイルを指定します。
	 * @param path ファイルのパス
	 * @param offset 読み飛ばす先頭のバイト数
	 * @param encoding 文字コード名（null で UTF-8）
	 * @param lineFeedCode 行末コードの置き換え先（null で置き換えない）
	 */
	public FileInputEngine(String path, int offset, String encoding, String lineFeedCode) {
		this.path = path;
		this.offset = offset;
		this.encoding = encoding;
		this.lineFeedCode = lineFeedCode;
	}

	/**
	 * ファイルの内容を読み込みます。
	 * @return 要素数1の配列（要素0がファイルのテキスト）
	 * @throws IOException ファイルを読めなかった場合
	 */
	public String[] readAll() throws IOException {
		byte[] bytes = Files.readAllBytes(Paths.get(path));
		int start = Math.min(Math.max(offset, 0), bytes.length);
		Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
		String text = new String(bytes, start, bytes.length - start, charset);
		if (lineFeedCode != null) text = text.replaceAll("\r\n|\r|\n", lineFeedCode);
		return new String[] { text };
	}

	/**
	 * 何もしません（readAll() はファイルを開いたままにしません）。
	 */
	public void close() {
	}

	/**
	 * 保持しているパスを破棄します。
	 */
	public void dispose() {
		path = null;
	}
}
