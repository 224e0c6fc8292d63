/*
 * Builds the VCSSL source text of a color library and stores it, with the name "Color", in the two
 * fields inherited from ProcessLibrary. The constructor appends the script line by line, joining
 * each line with the platform line separator. The generated script declares eight constant RGBA
 * arrays and several color overloads that return four-element int arrays from ints, floats or a
 * 24-bit code. Its getColorCode function packs red, green and blue back into one int.
 */
package fenrolio.process.library;

/**
 * <PRE>
 * VCSSLでの色変数に関する、カラーAPIライブラリを提供するProcessLibraryクラスです。
 * </PRE>
 */
public class ColorProcessLibrary extends ProcessLibrary {


	/**
	 * VCSSLの色変数に関する、カラーAPIライブラリを提供するProcessLibraryクラスです。
	 */
	public ColorProcessLibrary(){
		
		// The name and the library text are the only state this constructor fills; library is
		// assigned only after the whole buffer is complete.
		this.name = "Color";
		StringBuffer buffer = new StringBuffer();
		// 環境依存性を避け、またソース内での視覚的な行の並びのみに依存しないように、機械上の改行文字を動的に取得。
		// つまり、\nつまり（0x0A）でも、\r\n（つまり（0x0D,0x0A））でも対応。
		String nl = System.getProperty("line.separator"); 
		// These header lines become comments inside the generated script, not Java comments.
		buffer.append("// ====================================================================================================");
		buffer.append(nl);
		buffer.append("// VCSSL Color API Library");
		buffer.append(nl);
		buffer.append("// ----------------------------------------------------------------------------------------------------");
		buffer.append(nl);
		buffer.append("// VERSION: For VCSSL 3.3 or later.");
		buffer.append(nl);
		buffer.append("// ENGINE: For RINEARN R3604 or later.");
		buffer.append(nl);
		buffer.append("// ====================================================================================================");
		buffer.append(nl);
		// Each constant is ordered {red, green, blue, alpha} with components from 0 to 255, and
		// every one has alpha 255.
		buffer.append("const int BLACK[] = {0, 0, 0, 255};");
		buffer.append(nl);
		buffer.append("const int WHITE[] = {255, 255, 255, 255};");
		buffer.append(nl);
		buffer.append("const int RED[] = {255, 0, 0, 255};");
		buffer.append(nl);
		buffer.append("const int GREEN[] = {0, 255, 0, 255};");
		buffer.append(nl);
		buffer.append("const int BLUE[] = {0, 0, 255, 255};");
		buffer.append(nl);
		buffer.append("const int MAGENTA[] = {255, 0, 255, 255};");
		buffer.append(nl);
		buffer.append("const int YELLOW[] = {255, 255, 0, 255};");
		buffer.append(nl);
		buffer.append("const int CYAN[] = {0, 255, 255, 255};");
		buffer.append(nl);
		buffer.append("int[] color(int red, int green, int blue, int alpha){");
		buffer.append(nl);
		buffer.append("\tint c[] = {red, green, blue, alpha};");
		buffer.append(nl);
		buffer.append("\treturn c;");
		buffer.append(nl);
		buffer.append("}");
		buffer.append(nl);
		// The three-int overload is the four-int one with alpha fixed at 255.
		buffer.append("int[] color(int red, int green, int blue){");
		buffer.append(nl);
		buffer.append("\tint c[] = {red, green, blue, 255};");
		buffer.append(nl);
		buffer.append("\treturn c;");
		buffer.append(nl);
		buffer.append("}");
		buffer.append(nl);
		// The float overloads take components scaled from 0.0 to 1.0; the whole array is
		// multiplied by 255 and then assigned to an int array, so 1.0 becomes 255.
		buffer.append("int[] color(float red, float green, float blue, float alpha){");
		buffer.append(nl);
		buffer.append("\tfloat fc[] = {red, green, blue, alpha};");
		buffer.append(nl);
		buffer.append("\tfc = fc * 255;");
		buffer.append(nl);
		buffer.append("\tint c[4] = fc;");
		buffer.append(nl);
		buffer.append("\treturn c;");
		buffer.append(nl);
		buffer.append("}");
		buffer.append(nl);
		buffer.append("int[] color(float red, float green, float blue){");
		buffer.append(nl);
		// Alpha defaults to 1.0 here, which becomes 255 after scaling, matching the int overload.
		buffer.append("\tfloat fc[] = {red, green, blue, 1.0};");
		buffer.append(nl);
		buffer.append("\tfc = fc * 255;");
		buffer.append(nl);
		buffer.append("\tint c[4] = fc;");
		buffer.append(nl);
		buffer.append("\treturn c;");
		buffer.append(nl);
		buffer.append("}");
		buffer.append(nl);
		buffer.append("int[] color(int hexCode){");
		buffer.append(nl);
		// Codes that are negative or above 0xffffff raise an error before any splitting.
		buffer.append("\tif(0xffffff < hexCode || hexCode < 0){");
		buffer.append(nl);
		buffer.append("\t\terror(\"The color-code \" + hexCode + \" is out of range ( must be 0x000000 ~ 0xffffff )\");");
		buffer.append(nl);
		buffer.append("\t}");
		buffer.append(nl);
		buffer.append("\tint reserve;");
		buffer.append(nl);
		buffer.append("\treserve = hexCode;");
		buffer.append(nl);
		// Integer division by 65536 extracts red, and the remainder divided by 256 gives green,
		// leaving blue; for 0x12AB34 this yields r=18, reserve 0xAB34, g=171, b=52.
		buffer.append("\tint r = reserve / (0xffff+1);");
		buffer.append(nl);
		buffer.append("\treserve -= r * (0xffff+1);");
		buffer.append(nl);
		buffer.append("\tint g = reserve / (0xff+1);");
		buffer.append(nl);
		buffer.append("\treserve -= g * (0xff+1);");
		buffer.append(nl);
		buffer.append("\tint b = reserve;");
		buffer.append(nl);
		buffer.append("\tint c[] = {r, g, b, 255};");
		buffer.append(nl);
		buffer.append("\treturn c;");
		buffer.append(nl);
		buffer.append("}");
		buffer.append(nl);
		// The inverse of color(int): it refuses any alpha other than 255, then computes red*65536
		// + green*256 + blue, so {18, 171, 52, 255} gives 0x12AB34.
		buffer.append("int getColorCode(int rgba[]){");
		buffer.append(nl);
		buffer.append("\tif(255 != rgba[3]){");
		buffer.append(nl);
		buffer.append("\t\terror(\"Alpha must be 255\");");
		buffer.append(nl);
		buffer.append("\t}");
		buffer.append(nl);
		buffer.append("\tint code = 0;");
		buffer.append(nl);
		buffer.append("\tcode += rgba[0] * (0xffff+1);");
		buffer.append(nl);
		buffer.append("\tcode += rgba[1] * (0xff+1);");
		buffer.append(nl);
		buffer.append("\tcode += rgba[2];");
		buffer.append(nl);
		buffer.append("\treturn code;");
		buffer.append(nl);
		buffer.append("}");
		buffer.append(nl);
		this.library = buffer.toString();
	}
}
