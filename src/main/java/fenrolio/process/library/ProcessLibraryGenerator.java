package fenrolio.process.library;

import java.io.File;

import fenrolio.io.TSVVertexReader;
import fenrolio.io.TSVVertexWriter;

/**
 * プロセスライブラリの定義ファイルから、プロセスライブラリ固有の各種パラメータを定義したJavaソースを生成します。
 */
public class ProcessLibraryGenerator{

	public static void main(String[] args){

		ProcessLibraryGenerator gen = new ProcessLibraryGenerator();
		String tmp = new File(args[0]).getName();
		// Drops the last six characters of the file name. A 14-character name ending in a
		// six-character extension gives an 8-character library name.
		tmp = tmp.substring(0 , tmp.length()-6);
		String tmp2 = tmp + "ProcessLibrary.java";
		gen.escape(args[0],tmp2 ,tmp );
	}

	public void escape(String readPath , String savePath , String name){

		TSVVertexReader br = new TSVVertexReader(new File(readPath));
		String src = br.load();
		br.close();
		br = null;

		// コメントの排除
		{
			while (0 <= src.indexOf("/**")) {
				int b1 = src.indexOf("/**");
				int b2 = src.indexOf("*/", b1);
				String pre = src.substring(0, b1);
				String post = src.substring(b2 + 2, src.length());
				src = pre + post;
			}
		}

		String hoge = "";
		StringBuffer sb = new StringBuffer(hoge);
		String lfc = System.getProperty("line.separator");

		{
			// 次に、空行の排除
			while (0 <= src.indexOf(lfc + lfc)) {
				// Repeated because a single pass turns three separators into two.
				src = src.replaceAll(lfc + lfc, lfc);
			}
			// コーディング
			String[] data = src.trim().split(lfc);
			int length = data.length;
			hoge = "";
			hoge += lfc;
			hoge += "StringBuffer codeBuffer = new StringBuffer();" + lfc;
			hoge += "String lfc = System.getProperty(\"line.separator\");" + lfc;
			hoge += lfc;
			sb.append(hoge);

			for (int loop = 0; loop < length; loop++) {
				// Doubles each backslash and turns each double quote into backslash-quote so both
				// survive inside the generated Java string literal.
				data[loop] = data[loop].replace("\\", "\\\\");
				data[loop] = data[loop].replaceAll("\"", "\\\\\"");
				String tmp = "codeBuffer.append( \"" + data[loop] + "\"" + " );"
				+ "\t" + "codeBuffer.append( lfc );";
				data[loop] = tmp;
				sb.append(data[loop]);
				sb.append(lfc);
			}
			// ライブラリコードの格納
			hoge = "";
			hoge += lfc;
			hoge += "library = codeBuffer.toString();" + lfc;
			hoge += lfc;
			sb.append(hoge);
			hoge = sb.toString();
			sb = null;
		}    // Processのサブクラス化
		{
			String header =""
				+ "package fenrolio.process.library;" + lfc
				+ "public class " + name + "ProcessLibrary extends ProcessLibrary{" + lfc
				+ "	public " + name + "ProcessLibrary(){" + lfc
				+ "		this.name = \"" + name + "\"; " + lfc
				+ lfc
				+ lfc
				+ lfc
				+ lfc
				+ lfc;
			String footer=""
				+ lfc
				+ lfc
				+ lfc
				+ lfc
				+ lfc
				+ "	}" + lfc
				+ "} " + lfc;
			TSVVertexWriter writer = new TSVVertexWriter(new File (savePath));
			writer.write(header + hoge + footer);
			writer.close();
			writer = null;
		}
		hoge = null;
	}
}
