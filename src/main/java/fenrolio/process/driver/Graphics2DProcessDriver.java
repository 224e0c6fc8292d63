/*
 * Provides renderers that draw pixels into images held by the shared GraphicsProcessDriver.
 * createGraphicsEngine2D must come first: it sizes the target image and maps a new renderer ID to
 * that graphics ID. Every pixel function then resolves the renderer through getRendererImage and
 * reads or writes packed ARGB ints with setRGB and getRGB. dispose and disposeGraphicsEngine2D
 * drop only the renderer mappings, and the images stay in the graphics driver.
 */
package fenrolio.process.driver;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Graphics ライブラリの、画素の読み書きを行う外部関数を提供する2次元描画ドライバです。
 * レンダラーは ID ごとに描画先のグラフィックス ID を保持し、その画像（画像ドライバが保持）に描画します。
 * 画素の配列は [高さ][幅]（最初の添字が行 y）で、色の成分は 0 から 255 です。
 */
public class Graphics2DProcessDriver extends ProcessDriver {

	/** 画像を保持するドライバ */
	private final GraphicsProcessDriver graphicsDriver;

	/** レンダラー ID ごとの、描画先のグラフィックス ID */
	private final Map<Integer, Integer> rendererMap = new HashMap<Integer, Integer>();

	/** 次に割り当てるレンダラー ID */
	private int nextId = 0;

	public Graphics2DProcessDriver(ProcessEngine engine, GraphicsProcessDriver graphicsDriver) {
		super(engine);
		this.graphicsDriver = graphicsDriver;
		addFunction(new Function_createGraphicsEngine2D());
		addFunction(new Function_disposeGraphicsEngine2D());
		addFunction(new Function_setPixel());
		addFunction(new Function_setPixel3());
		addFunction(new Function_drawGraphics());
		addFunction(new Function_getPixel3());
		addFunction(new Function_getPixel("SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelRed", 16));
		addFunction(new Function_getPixel("SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelGreen", 8));
		addFunction(new Function_getPixel("SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelBlue", 0));
		addFunction(new Function_getPixel("SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelAlpha", 24));
	}

	/**
	 * スクリプトの終了時に、全てのレンダラーを破棄します。
	 */
	public void dispose() {
		rendererMap.clear();
	}

	/**
	 * レンダラーの描画先の画像を返します。
	 */
	private BufferedImage getRendererImage(long rendererId) {
		// An unknown renderer throws IllegalArgumentException rather than reporting an engine
		// error, and graphicsDriver.getImage throws as well if the graphics ID has since been
		// disposed.
		Integer graphicsId = rendererMap.get((int) rendererId);
		if (graphicsId == null) {
			throw new IllegalArgumentException("存在しないレンダラーIDです: " + rendererId);
		}
		return graphicsDriver.getImage(graphicsId);
	}

	/**
	 * 色の成分を 0 から 255 の範囲に収めます。
	 */
	private static int clamp(long value) {
		// Out-of-range components are pinned rather than wrapped: -5 becomes 0 and 300 becomes
		// 255.
		return (int) Math.max(0, Math.min(255, value));
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D(int graphicsID, int width, int height) :
	 * グラフィックスに描画するレンダラーを生成し、その ID を返します。
	 * グラフィックスの画像が空か、大きさが異なる場合は、指定の大きさの透明な画像にします。
	 */
	class Function_createGraphicsEngine2D extends ExternalFunctionCallKernel {
		Function_createGraphicsEngine2D() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit(), new IntegerUnit(), new IntegerUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D");
			returnUnit = new IntegerUnit();
		}

		public void call() {
			int graphicsId = (int) argumentUnit[0].getIntegerValue();
			int width = (int) argumentUnit[1].getIntegerValue();
			int height = (int) argumentUnit[2].getIntegerValue();
			BufferedImage image = graphicsDriver.getImage(graphicsId);
			// An existing image of the requested size is kept with its pixels, so several
			// renderers on one graphics share the same image; otherwise a new ARGB image is
			// stored, and its zero-filled pixels are fully transparent.
			if (image == null || image.getWidth() != width || image.getHeight() != height) {
				graphicsDriver.setImage(graphicsId, new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
			}
			// Renderer IDs only increase and are not reused after disposal.
			int id = nextId++;
			rendererMap.put(id, graphicsId);
			returnUnit.setIntegerValue(id);
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D(int rendererID) : レンダラーを破棄します。
	 */
	class Function_disposeGraphicsEngine2D extends ExternalFunctionCallKernel {
		Function_disposeGraphicsEngine2D() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D");
		}

		public void call() {
			// Removing an unknown ID does nothing, and the target image is left in the graphics
			// driver.
			rendererMap.remove((int) argumentUnit[0].getIntegerValue());
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel(int rendererID, int red[][], int green[][], int blue[][], int alpha[][]) :
	 * 成分ごとの配列の画素を、画像に書き込みます。
	 */
	class Function_setPixel extends ExternalFunctionCallKernel {
		Function_setPixel() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit(), new IntegerUnit(2), new IntegerUnit(2), new IntegerUnit(2), new IntegerUnit(2) };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel");
		}

		public void call() {
			BufferedImage image = getRendererImage(argumentUnit[0].getIntegerValue());
			// Only the red array's shape is read, and the other three arrays are indexed as if
			// they had the same shape; only the overlap of array and image is written, and pixels
			// outside it keep their values.
			int height = Math.min(argumentUnit[1].getLength()[0], image.getHeight());
			int width = Math.min(argumentUnit[1].getLength()[1], image.getWidth());
			int arrayWidth = argumentUnit[1].getLength()[1];
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					// The index uses the full array width, not the clipped width; with a 3-wide
					// array and a 2-wide image, pixel (1,1) reads element 1*3+1 = 4.
					int index = i * arrayWidth + j;
					int red = clamp(argumentUnit[1].getIntegerValue(index));
					int green = clamp(argumentUnit[2].getIntegerValue(index));
					int blue = clamp(argumentUnit[3].getIntegerValue(index));
					int alpha = clamp(argumentUnit[4].getIntegerValue(index));
					// Components are packed as ARGB; red 255, green 128, blue 0 and alpha 255 give
					// 0xFFFF8000.
					image.setRGB(j, i, (alpha << 24) | (red << 16) | (green << 8) | blue);
				}
			}
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3(int rendererID, int rgba[][][]) :
	 * [高さ][幅][4]（赤、緑、青、アルファ）の配列の画素を、画像に書き込みます。
	 */
	class Function_setPixel3 extends ExternalFunctionCallKernel {
		Function_setPixel3() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit(), new IntegerUnit(3) };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3");
		}

		public void call() {
			BufferedImage image = getRendererImage(argumentUnit[0].getIntegerValue());
			int[] length = argumentUnit[1].getLength();
			int height = Math.min(length[0], image.getHeight());
			int width = Math.min(length[1], image.getWidth());
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					// Each pixel takes four consecutive elements, a stride fixed at 4 whatever
					// length[2] is; in a {2,3,4} array, pixel (1,2) starts at (1*3+2)*4 = 20.
					int index = (i * length[1] + j) * 4;
					int red = clamp(argumentUnit[1].getIntegerValue(index));
					int green = clamp(argumentUnit[1].getIntegerValue(index + 1));
					int blue = clamp(argumentUnit[1].getIntegerValue(index + 2));
					int alpha = clamp(argumentUnit[1].getIntegerValue(index + 3));
					image.setRGB(j, i, (alpha << 24) | (red << 16) | (green << 8) | blue);
				}
			}
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics(int rendererID, int graphicsID, int x, int y) :
	 * グラフィックスの画像を、レンダラーの画像の (x, y) の位置に、アルファ値も含めてそのまま写します。
	 */
	class Function_drawGraphics extends ExternalFunctionCallKernel {
		Function_drawGraphics() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit(), new IntegerUnit(), new IntegerUnit(), new IntegerUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics");
		}

		public void call() {
			BufferedImage target = getRendererImage(argumentUnit[0].getIntegerValue());
			BufferedImage source = graphicsDriver.getImage((int) argumentUnit[1].getIntegerValue());
			// An empty source graphics draws nothing, while an unknown source ID throws from
			// getImage.
			if (source == null) return;
			int x = (int) argumentUnit[2].getIntegerValue();
			int y = (int) argumentUnit[3].getIntegerValue();
			// The bounds clip both images: with y = -3, copying starts at source row 3, which
			// lands on target row 0, and it stops at whichever bottom edge comes first; setRGB
			// replaces pixels without blending.
			for (int i = Math.max(0, -y); i < source.getHeight() && i + y < target.getHeight(); i++) {
				for (int j = Math.max(0, -x); j < source.getWidth() && j + x < target.getWidth(); j++) {
					target.setRGB(j + x, i + y, source.getRGB(j, i));
				}
			}
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixel3(int rendererID) :
	 * 画像の画素を、[高さ][幅][4]（赤、緑、青、アルファ）の配列で返します。
	 */
	class Function_getPixel3 extends ExternalFunctionCallKernel {
		Function_getPixel3() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixel3");
			returnUnit = new IntegerUnit(3);
		}

		public void call() {
			BufferedImage image = getRendererImage(argumentUnit[0].getIntegerValue());
			int width = image.getWidth();
			int height = image.getHeight();
			// The return array is resized to [height][width][4] before filling, so its shape
			// always follows the current image.
			returnUnit.setLength(new int[] { height, width, 4 });
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int argb = image.getRGB(j, i);
					int index = (i * width + j) * 4;
					returnUnit.setIntegerValue(index, (argb >> 16) & 0xFF);
					returnUnit.setIntegerValue(index + 1, (argb >> 8) & 0xFF);
					returnUnit.setIntegerValue(index + 2, argb & 0xFF);
					// Alpha is shifted with >>> and masked, giving 0 to 255 from the top byte.
					returnUnit.setIntegerValue(index + 3, (argb >>> 24) & 0xFF);
				}
			}
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelRed / Green / Blue / Alpha(int rendererID) :
	 * 画像の画素の1つの成分を、[高さ][幅] の配列で返します。
	 */
	class Function_getPixel extends ExternalFunctionCallKernel {

		/** ARGB の整数値における、成分のビット位置 */
		private final int shift;

		/**
		 * shift picks the byte; the constructor passes 16 for red, 8 for green, 0 for blue and 24
		 * for alpha.
		 */
		Function_getPixel(String name, int shift) {
			this.shift = shift;
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName(name);
			returnUnit = new IntegerUnit(2);
		}

		public void call() {
			BufferedImage image = getRendererImage(argumentUnit[0].getIntegerValue());
			int width = image.getWidth();
			int height = image.getHeight();
			returnUnit.setLength(new int[] { height, width });
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					// For the pixel 0x80FF4000 with shift 24, the result is 0x80 = 128.
					returnUnit.setIntegerValue(i * width + j, (image.getRGB(j, i) >>> shift) & 0xFF);
				}
			}
		}
	}
}
