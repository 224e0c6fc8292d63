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
		// The last six characters of the file name are dropped. A file named "Graphics" plus a
		// six-character ending therefore produces GraphicsProcessLibrary.java in the working
		// directory.
		String name = new File(args[0]).getName();
		name = name.substring(0 , name.length()-6);
		String savePath = name + "ProcessLibrary.java";
		gen.escape(args[0],savePath ,name );
	}

	public void escape(String readPath , String savePath , String name){

		TSVVertexReader reader = new TSVVertexReader(new File(readPath));
		String src = reader.load();
		reader.close();
		reader = null;

		// コメントの排除
		{
			while (0 <= src.indexOf("/**")) {
				int commentBegin = src.indexOf("/**");
				int commentEnd = src.indexOf("*/", commentBegin);
				String pre = src.substring(0, commentBegin);
				String post = src.substring(commentEnd + 2, src.length());
				src = pre + post;
			}
		}

		String body = "";
		StringBuffer sb = new StringBuffer(body);
		String lfc = System.getProperty("line.separator");

		{
			// 次に、空行の排除
			while (0 <= src.indexOf(lfc + lfc)) {
				// The loop repeats because one pass over three separators in a row still leaves
				// two.
				src = src.replaceAll(lfc + lfc, lfc);
			}
			// コーディング
			String[] data = src.trim().split(lfc);
			int length = data.length;
			body = "";
			body += lfc;
			body += "StringBuffer codeBuffer = new StringBuffer();" + lfc;
			body += "String lfc = System.getProperty(\"line.separator\");" + lfc;
			body += lfc;
			sb.append(body);

			for (int loop = 0; loop < length; loop++) {
				// Doubles each backslash and turns each double quote into backslash-quote so both
				// survive inside the generated Java string literal.
				data[loop] = data[loop].replace("\\", "\\\\");
				data[loop] = data[loop].replaceAll("\"", "\\\\\"");
				// Each script line becomes one append of the line and one append of the runtime
				// separator.
				data[loop] = "codeBuffer.append( \"" + data[loop] + "\"" + " );"
				+ "\t" + "codeBuffer.append( lfc );";
				sb.append(data[loop]);
				sb.append(lfc);
			}
			// ライブラリコードの格納
			body = "";
			body += lfc;
			body += "library = codeBuffer.toString();" + lfc;
			body += lfc;
			sb.append(body);
			body = sb.toString();
			sb = null;
		}    // Processのサブクラス化
		{
			// The header sets name to the derived name. The footer closes the constructor and the
			// class.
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
			writer.write(header + body + footer);
			writer.close();
			writer = null;
		}
		body = null;
	}
}
