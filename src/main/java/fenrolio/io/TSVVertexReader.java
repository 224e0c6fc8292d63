package fenrolio.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * テキストファイルを行単位で読み込むリーダです（UTF-8）。
 * <p>
 * 生成時にファイルの全行を読み込んで保持し、readLine() で先頭から1行ずつ取り出します。
 * ファイルが存在しないか読めない場合は、0行のファイルとして扱います。
 * </p>
 */
public class TSVVertexReader {

	/** ファイルの全行（行末コードを含まない） */
	private List<String> lines = new ArrayList<String>();

	/** 次に readLine() で返す行のインデックス */
	private int cursor = 0;

	/**
	 * 指定ファイルを読み込みます。
	 * @param file 読み込むファイル
	 */
	public TSVVertexReader(File file) {
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			lines.clear();
		}
	}

	/**
	 * まだ読まれていない全行を、プラットフォームの改行コードで連結して返します（末尾に改行は付きません）。
	 * @return 残りのテキスト
	 */
	public String load() {
		String text = String.join(System.getProperty("line.separator"), lines.subList(cursor, lines.size()));
		cursor = lines.size();
		return text;
	}

	/**
	 * 次の1行を返します。
	 * @return 行の内容（行末コードを含まない）、終端に達している場合は null
	 */
	public String readLine() {
		if (cursor >= lines.size()) return null;
		return lines.get(cursor++);
	}

	/**
	 * ファイル全体の行数を返します。
	 * @return 行数
	 */
	public int getLineCount() {
		return lines.size();
	}

	/**
	 * 保持している内容を破棄します。
	 */
	public void close() {
		lines = new ArrayList<String>();
		cursor = 0;
	}
}
