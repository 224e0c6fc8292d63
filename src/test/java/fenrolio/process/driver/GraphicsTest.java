/*
 * Runs scripts that build images from per-channel or [height][width][4] pixel arrays through the
 * Graphics library and reads them back, checking sizes, channel values, colour replacement, PNG
 * loading and file export. A shared script header defines a 2x3 test pattern and a helper that
 * prints an array row by row. Expected channel values can be derived from the formulas in that
 * header. The error tests check that an invalid ID or path ends the script with a message instead
 * of printing later output.
 */
package fenrolio.process.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport;

/**
 * Graphics ライブラリ（GraphicsProcessDriver、Graphics2DProcessDriver）のテストです。
 */
@Timeout(30)
class GraphicsTest {

	@TempDir
	Path dir;

	/** 2x3 の画素（赤 = 行*3+列、緑 = 10+行、青 = 20+列、アルファ = 255-行）と、配列を表示する関数 */
	private static final String HEAD = "import Graphics;\n"
			+ "void show( int p[][] ){\n"
			+ "  for( int i=0; i<length(p, 0); i++ ){ for( int j=0; j<length(p, 1); j++ ){ printf( p[i][j] + \" \" ); } }\n"
			+ "  printf( \"|\" );\n"
			+ "}\n"
			+ "int r[2][3]; int g[2][3]; int b[2][3]; int a[2][3];\n"
			+ "for( int i=0; i<2; i++ ){ for( int j=0; j<3; j++ ){ r[i][j] = i*3+j; g[i][j] = 10+i; b[i][j] = 20+j; a[i][j] = 255-i; } }\n";

	/**
	 * Prepends HEAD so that every script starts with the r, g, b and a arrays and the show
	 * function already defined.
	 */
	private ScriptTestSupport.Result run(String code) throws IOException {
		return ScriptTestSupport.run(dir, "test.vcssl", HEAD + code);
	}

	private static String path(Path file) {
		// Turns backslashes into forward slashes so the path can be placed inside a script string
		// literal without backslash sequences.
		return file.toString().replace('\\', '/');
	}

	/** 成分ごとの配列と [高さ][幅][4] の配列で設定した画素が、大きさと共にそのまま読み出せる */
	@Test
	void setsAndGetsPixels() throws IOException {
		// The second setGraphicsPixel call uses a 1x2x4 array, so it must also resize the image to
		// width 2 and height 1.
		ScriptTestSupport.Result r = run("int id = newGraphics();\n"
				+ "setGraphicsPixel( id, r, g, b, a );\n"
				+ "printf( getGraphicsWidth( id ) + \"x\" + getGraphicsHeight( id ) + \"|\" );\n"
				+ "show( getGraphicsPixelRed( id ) ); show( getGraphicsPixelGreen( id ) );\n"
				+ "show( getGraphicsPixelBlue( id ) ); show( getGraphicsPixelAlpha( id ) );\n"
				+ "int p[][][] = getGraphicsPixel( id );\n"
				+ "printf( p[1][2][0] + \" \" + p[1][2][1] + \" \" + p[1][2][2] + \" \" + p[1][2][3] + \"|\" );\n"
				+ "int q[1][2][4];\n"
				+ "q[0][1][0] = 1; q[0][1][1] = 2; q[0][1][2] = 3; q[0][1][3] = 0;\n"
				+ "setGraphicsPixel( id, q );\n"
				+ "int s[][][] = getGraphicsPixel( id );\n"
				+ "printf( getGraphicsWidth( id ) + \"x\" + getGraphicsHeight( id ) + \" \" + s[0][1][0] + \" \" + s[0][1][1] + \" \" + s[0][1][2] + \" \" + s[0][1][3] );\n");
		assertEquals(0, r.status, r.err);
		// Arrays are indexed [row][column], so [2][3] gives width 3 and height 2. For pixel
		// [1][2], red is 1*3+2=5, green is 10+1=11, blue is 20+2=22 and alpha is 255-1=254.
		assertEquals("3x2|0 1 2 3 4 5 |10 10 10 11 11 11 |20 21 22 20 21 22 |255 255 255 254 254 254 |5 11 22 254|2x1 1 2 3 0", r.out);
	}

	/** 配列から生成した画像の、色の置き換え（2つの形）は一致する画素だけを変え、元の画像は変えない */
	@Test
	void replacesColor() throws IOException {
		// The nine-argument form replaces only pixels equal to (1,10,21,255), which is pixel
		// [0][1]; its red changes to 7 and its alpha to 100. The array form matches (4,11,21,254),
		// which is pixel [1][1], and sets it to all zeros.
		ScriptTestSupport.Result r = run("int src = newGraphics( r, g, b, a );\n"
				+ "int x = newGraphics( src, 1, 10, 21, 255, 7, 8, 9, 100 );\n"
				+ "show( getGraphicsPixelRed( x ) ); show( getGraphicsPixelAlpha( x ) );\n"
				+ "int from[] = {4, 11, 21, 254}; int to[] = {0, 0, 0, 0};\n"
				+ "int y = newGraphics( src, from, to );\n"
				+ "show( getGraphicsPixelRed( y ) ); show( getGraphicsPixelAlpha( y ) );\n"
				+ "show( getGraphicsPixelRed( src ) ); show( getGraphicsPixelAlpha( src ) );\n"
				+ "int rgba[1][1][4]; rgba[0][0][0] = 9; rgba[0][0][3] = 200;\n"
				+ "int z = newGraphics( rgba );\n"
				+ "int p[][][] = getGraphicsPixel( z );\n"
				+ "printf( getGraphicsWidth( z ) + \" \" + p[0][0][0] + \" \" + p[0][0][3] );\n");
		assertEquals(0, r.status, r.err);
		// The last group shows that src is unchanged after both replacements, and that a 1x1x4
		// array produces a 1-pixel-wide image holding red 9 and alpha 200.
		assertEquals("0 7 2 3 4 5 |255 100 255 254 254 254 |"
				+ "0 1 2 3 0 5 |255 255 255 254 0 254 |"
				+ "0 1 2 3 4 5 |255 255 255 254 254 254 |1 9 200", r.out);
	}

	/** ImageIO で書いた PNG を、半透明の画素も含めて読み込む */
	@Test
	void loadsPng() throws IOException {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		// Sets one semi-transparent pixel at x=2, y=1. Its bytes 0x10, 0x20, 0x30 and 0x80 are
		// read back as red 16, green 32, blue 48 and alpha 128.
		image.setRGB(2, 1, 0x80102030);
		Path file = dir.resolve("in.png");
		ImageIO.write(image, "png", file.toFile());
		ScriptTestSupport.Result r = run("int id = newGraphics( \"" + path(file) + "\" );\n"
				+ "int p[][][] = getGraphicsPixel( id );\n"
				+ "printf( getGraphicsWidth( id ) + \"x\" + getGraphicsHeight( id ) + \" \" + p[1][2][0] + \" \" + p[1][2][1] + \" \" + p[1][2][2] + \" \" + p[1][2][3] );\n");
		assertEquals("3x2 16 32 48 128", r.out, r.err);
	}

	/** PNG と BMP は画素がそのまま書き出され、JPEG は画質の指定の有無によらず同じ大きさで書き出される */
	@Test
	void exportsFiles() throws IOException {
		// Row 1's alpha is raised to 255 before image o is built, so the BMP and JPEG files come
		// from a fully opaque image, while the PNG keeps the original alpha.
		ScriptTestSupport.Result r = run("int id = newGraphics( r, g, b, a );\n"
				+ "exportGraphics( id, \"out.png\", \"PNG\" );\n"
				+ "for( int j=0; j<3; j++ ){ a[1][j] = 255; }\n"
				+ "int o = newGraphics( r, g, b, a );\n"
				+ "exportGraphics( o, \"out.bmp\", \"BMP\" );\n"
				+ "exportGraphics( o, \"out.jpg\", \"JPEG\" );\n"
				+ "exportGraphics( o, \"low.jpg\", \"JPG\", 10.0 );\n");
		assertEquals(0, r.status, r.err);
		BufferedImage png = ImageIO.read(dir.resolve("out.png").toFile());
		BufferedImage bmp = ImageIO.read(dir.resolve("out.bmp").toFile());
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 3; x++) {
				// Rebuilds each expected RGB from the header formulas. For x=2, y=1 this gives red
				// 5, green 11 and blue 22.
				int rgb = ((y * 3 + x) << 16) | ((10 + y) << 8) | (20 + x);
				assertEquals(((255 - y) << 24) | rgb, png.getRGB(x, y));
				// BMP is read back with alpha forced to 0xFF, while the PNG above keeps the
				// per-row alpha of 255-y.
				assertEquals(0xFF000000 | rgb, bmp.getRGB(x, y));
			}
		}
		for (String name : new String[] { "out.jpg", "low.jpg" }) {
			BufferedImage jpeg = ImageIO.read(dir.resolve(name).toFile());
			// JPEG is lossy, so only the dimensions are checked, both with the default quality and
			// with quality 10.0.
			assertEquals(3, jpeg.getWidth());
			assertEquals(2, jpeg.getHeight());
		}
	}

	/** deleteGraphics で破棄した ID は、存在しない ID としてエラーになる */
	@Test
	void deletesGraphics() throws IOException {
		ScriptTestSupport.Result r = run("int id = newGraphics( r, g, b, a );\n"
				+ "deleteGraphics( id );\ngetGraphicsWidth( id );\nprintf( \"after\" );\n");
		assertEquals("", r.out);
		// The message names ID 0, the ID of the first and only graphics object created in this
		// script.
		assertTrue(r.err.contains("存在しないグラフィックスIDです: 0"), r.err);
	}

	/** 空のパスはメッセージを報告して、スクリプトを終える */
	@Test
	void reportsEmptyPath() throws IOException {
		ScriptTestSupport.Result r = run("int id = newGraphics( \"\" );\nprintf( \"after\" );\n");
		assertEquals("", r.out);
		assertTrue(r.err.contains("ファイルのパスに、空の文字列が指定されました。"), r.err);
	}

	/** ディレクトリのパスはメッセージを報告する（読み込めないので、続けて読み込みのエラーになる） */
	@Test
	void reportsDirectoryPath() throws IOException {
		Path sub = Files.createDirectory(dir.resolve("sub"));
		ScriptTestSupport.Result r = run("int id = newGraphics( \"" + path(sub) + "\" );\n");
		assertTrue(r.err.contains("このファイルはディレクトリであり、読み込みや書き込みは行えません： " + path(sub)), r.err);
		// The directory is reported as a script message, without any exception text leaking into
		// stderr.
		assertFalse(r.err.contains("Exception"), r.err);
	}

	/** 存在しないファイルは ERROR_FILE_NOT_FOUND を報告して、スクリプトを終える */
	@Test
	void reportsMissingFile() throws IOException {
		String missing = path(dir.resolve("none.png"));
		ScriptTestSupport.Result r = run("int id = newGraphics( \"" + missing + "\" );\nprintf( \"after\" );\n");
		assertEquals("", r.out);
		assertTrue(r.err.contains("ファイルが見つかりません: " + missing), r.err);
	}
}
