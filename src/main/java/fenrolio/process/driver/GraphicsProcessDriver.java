/*
 * Holds the image table that the Graphics external functions and other drivers share by integer
 * ID. A slot exists from creation but may hold null until Graphics2DProcessDriver's renderer gives
 * it a size, so getImage separates an unknown ID, which throws, from an empty slot, which returns
 * null. Loaded files are redrawn into TYPE_INT_ARGB, and export converts to RGB where the format
 * has no alpha. Other drivers use addImage, getImage and setImage to share images with scripts.
 */
package fenrolio.process.driver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Graphics ライブラリの、画像（グラフィックスオブジェクト）を扱う外部関数を提供するドライバです。
 * 画像は ID ごとに BufferedImage（TYPE_INT_ARGB）として保持します。生成直後の画像は空（null）で、
 * 2次元描画ドライバのレンダラーが生成された際に大きさが決まります。
 */
public class GraphicsProcessDriver extends ProcessDriver {

	/** ID ごとの画像（空の画像は null） */
	private final Map<Integer, BufferedImage> imageMap = new HashMap<Integer, BufferedImage>();

	/** 次に割り当てる ID */
	private int nextId = 0;

	public GraphicsProcessDriver(ProcessEngine engine) {
		super(engine);
		addFunction(new Function_createGraphics());
		addFunction(new Function_loadGraphics());
		addFunction(new Function_getGraphicsWidth());
		addFunction(new Function_getGraphicsHeight());
		addFunction(new Function_disposeGraphics());
		addFunction(new Function_exportGraphics());
	}

	/**
	 * 画像を登録し、その ID を返します（image は null でも構いません）。
	 */
	public int addImage(BufferedImage image) {
		// IDs only increase and are not reused after disposeGraphics.
		int id = nextId++;
		imageMap.put(id, image);
		return id;
	}

	/**
	 * ID の画像を返します（空の場合は null）。存在しない ID の場合は例外を投げます。
	 */
	public BufferedImage getImage(int id) {
		// containsKey is required because a registered empty slot also makes get return null.
		if (!imageMap.containsKey(id)) {
			throw new IllegalArgumentException("存在しないグラフィックスIDです: " + id);
		}
		return imageMap.get(id);
	}

	/**
	 * ID の画像を置き換えます。存在しない ID の場合は例外を投げます。
	 */
	public void setImage(int id, BufferedImage image) {
		// The lookup runs only for its existence check, so setImage cannot create a new ID.
		getImage(id);
		imageMap.put(id, image);
	}

	/**
	 * スクリプトの終了時に、全ての画像を破棄します。
	 */
	public void dispose() {
		imageMap.clear();
	}

	/**
	 * ID の画像を、空でないことを確認して返します。
	 */
	private BufferedImage getFilledImage(int id) {
		BufferedImage image = getImage(id);
		if (image == null) {
			// Only export needs pixels, so width and height report 0 for an empty slot instead of
			// failing.
			throw new IllegalStateException("グラフィックスの内容が空です: " + id);
		}
		return image;
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics() : 空の画像を生成し、その ID を返します。
	 */
	class Function_createGraphics extends ExternalFunctionCallKernel {
		Function_createGraphics() {
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics");
			returnUnit = new IntegerUnit();
		}

		public void call() {
			// The slot starts empty (null) until a renderer sizes it.
			returnUnit.setIntegerValue(addImage(null));
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_loadGraphics(string path) : 画像ファイルを読み込み、その ID を返します。
	 */
	class Function_loadGraphics extends ExternalFunctionCallKernel {
		Function_loadGraphics() {
			argumentUnit = new ProcessUnit[] { new StringUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_loadGraphics");
			returnUnit = new IntegerUnit();
		}

		public void call() {
			String path = argumentUnit[0].getStringValue();
			BufferedImage read = null;
			try {
				// ImageIO.read returns null when no reader recognizes the file, and an IOException
				// also leaves read null, so both cases reach the same error below.
				read = ImageIO.read(engine.getResourceFile(path));
			} catch (IOException e) {
				// 読み込めない場合は、下で形式エラーと同じく報告する
			}
			if (read == null) {
				engine.error("画像ファイルを読み込めません: " + path);
				throw new ProcessRuntimeException();
			}
			// Redrawing copies the pixels into TYPE_INT_ARGB, whatever type the file decoded to,
			// which keeps setRGB and getRGB consistent in the 2D driver.
			BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(read, 0, 0, null);
			g.dispose();
			returnUnit.setIntegerValue(addImage(image));
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth(int id) : 画像の幅を返します（空の場合は 0）。
	 */
	class Function_getGraphicsWidth extends ExternalFunctionCallKernel {
		Function_getGraphicsWidth() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth");
			returnUnit = new IntegerUnit();
		}

		public void call() {
			BufferedImage image = getImage((int) argumentUnit[0].getIntegerValue());
			returnUnit.setIntegerValue(image == null ? 0 : image.getWidth());
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight(int id) : 画像の高さを返します（空の場合は 0）。
	 */
	class Function_getGraphicsHeight extends ExternalFunctionCallKernel {
		Function_getGraphicsHeight() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight");
			returnUnit = new IntegerUnit();
		}

		public void call() {
			BufferedImage image = getImage((int) argumentUnit[0].getIntegerValue());
			returnUnit.setIntegerValue(image == null ? 0 : image.getHeight());
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics(int id) : 画像を破棄します。
	 */
	class Function_disposeGraphics extends ExternalFunctionCallKernel {
		Function_disposeGraphics() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics");
		}

		public void call() {
			// Removing an unknown ID does nothing; renderers still mapped to this ID will throw on
			// their next use.
			imageMap.remove((int) argumentUnit[0].getIntegerValue());
		}
	}

	/**
	 * SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics(int id, string path, string format, float quality) :
	 * 画像をファイルに書き出します。形式は PNG、BMP、JPEG（JPG）で、quality（0 から 100）は JPEG の画質です。
	 * BMP と JPEG はアルファ値を持たないため、RGB の画像に描画してから書き出します。
	 */
	class Function_exportGraphics extends ExternalFunctionCallKernel {
		Function_exportGraphics() {
			argumentUnit = new ProcessUnit[] { new IntegerUnit(), new StringUnit(), new StringUnit(), new DecimalUnit() };
			setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics");
		}

		public void call() {
			BufferedImage image = getFilledImage((int) argumentUnit[0].getIntegerValue());
			String path = argumentUnit[1].getStringValue();
			// Locale.ROOT keeps locale-specific case rules out of the match, so "png", "Png" and
			// "jpg" compare as "PNG" and "JPG".
			String format = argumentUnit[2].getStringValue().toUpperCase(Locale.ROOT);
			// quality is read for every format but used only for JPEG.
			float quality = (float) argumentUnit[3].getDecimalValue();
			File file = engine.getResourceFile(path);
			try {
				if (format.equals("PNG")) {
					ImageIO.write(image, "png", file);
				} else if (format.equals("BMP")) {
					ImageIO.write(toRGB(image), "bmp", file);
				} else if (format.equals("JPEG") || format.equals("JPG")) {
					writeJPEG(toRGB(image), file, quality);
				} else {
					// The message shows the format string as the script gave it, not the
					// upper-cased one.
					engine.error("対応していない画像形式です: " + argumentUnit[2].getStringValue());
					throw new ProcessRuntimeException();
				}
			} catch (IOException e) {
				engine.error("画像ファイルを書き出せません: " + path + " (" + e.getMessage() + ")");
				throw new ProcessRuntimeException();
			}
		}

		/**
		 * アルファ値を持たない RGB の画像に描画したものを返します。
		 */
		private BufferedImage toRGB(BufferedImage image) {
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			// The new TYPE_INT_RGB image starts black, so transparent pixels come out black and
			// partly transparent ones are blended onto black.
			g.drawImage(image, 0, 0, null);
			g.dispose();
			return rgb;
		}

		/**
		 * JPEG 形式で、画質（0 から 100）を指定して書き出します。
		 */
		private void writeJPEG(BufferedImage image, File file, float quality) throws IOException {
			Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
			// The first writer that the ImageIO registry lists for "jpeg" is used.
			ImageWriter writer = writers.next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Quality is turned from percent to a 0 to 1 ratio and clamped: 85 becomes 0.85, 150
			// becomes 1.0 and -10 becomes 0.
			param.setCompressionQuality(Math.max(0.0f, Math.min(1.0f, quality / 100.0f)));
			// An ImageIO file output stream writes into an existing file without truncating it, so
			// a longer older file would otherwise keep trailing bytes.
			if (file.exists()) file.delete();
			try (ImageOutputStream output = ImageIO.createImageOutputStream(file)) {
				// createImageOutputStream can return null, and turning that into an IOException
				// routes it to the caller's error report.
				if (output == null) throw new IOException("出力ストリームを生成できません");
				writer.setOutput(output);
				writer.write(null, new IIOImage(image, null, null), param);
			} finally {
				// The writer is disposed even when writing fails.
				writer.dispose();
			}
		}
	}
}
