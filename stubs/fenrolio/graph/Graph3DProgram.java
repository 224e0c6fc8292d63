/*
 * Settings live in public fields that callers read and write directly. addData and addDataFile
 * both append to the same data list, which exportData writes out in order.
 */
package fenrolio.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 3次元グラフプログラムの代役です（ホストのプログラムで、このビルドでは作り直しません）。
 * 与えられた設定とデータを保持するだけで、何も描画しません。
 * 画像としては、グラフの大きさの、背景色で塗りつぶした画像を返します。
 */
public class Graph3DProgram {

	/** ウィンドウのタイトル */
	public String title = "";

	/** ウィンドウの位置 */
	public int x = 0, y = 0;

	/** ウィンドウの大きさ */
	public int width = 640, height = 480;

	/** ウィンドウが表示されている場合 true */
	public boolean visible = true;

	/** データ系列（各要素は1つのデータ系列のテキスト） */
	public List<String> data = new ArrayList<String>();

	/** 範囲 { xMin, xMax, yMin, yMax, zMin, zMax } */
	public double[] range = { -1.0, 1.0, -1.0, 1.0, -1.0, 1.0 };

	/** 各軸（x, y, z）の範囲を自動で決める場合 true */
	public boolean[] autoRange = { true, true, true };

	/** オプション、メニュー、アニメーションの設定（名前と値） */
	public Map<String, Boolean> option = new LinkedHashMap<String, Boolean>();
	public Map<String, String> menu = new LinkedHashMap<String, String>();
	public Map<String, Boolean> animation = new LinkedHashMap<String, Boolean>();

	/** 背景色と目盛りの色 */
	public Color backgroundColor = Color.WHITE, scaleColor = Color.BLACK;

	/** 設定ファイル */
	public File configurationFile;

	/**
	 * 配列のデータを、1つのデータ系列として追加します。各配列は [系列内のブロック][行][列] の形状です。
	 * 1点ごとに「x y z」の1行を書き、行の終わりに空行を、ブロックの終わりにもう1つ空行を置きます。
	 */
	public void addData(double[][][] dataX, double[][][] dataY, double[][][] dataZ) {
		StringBuilder text = new StringBuilder();
		for (int k = 0; k < dataX.length; k++) {
			for (int i = 0; i < dataX[k].length; i++) {
				for (int j = 0; j < dataX[k][i].length; j++) {
					text.append(dataX[k][i][j]).append(' ').append(dataY[k][i][j]).append(' ').append(dataZ[k][i][j]).append('\n');
				}
				text.append('\n');
			}
			text.append('\n');
		}
		data.add(text.toString());
	}

	/**
	 * データファイルを読み込み、その内容を1つのデータ系列として追加します。
	 */
	public void addDataFile(File file) throws IOException {
		data.add(Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	/**
	 * グラフの大きさの、背景色で塗りつぶした画像を返します。
	 */
	public BufferedImage getImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		return image;
	}

	/**
	 * データ系列を、順にテキストとしてファイルに書き出します（改行で終わらない系列には改行を補います）。
	 */
	public void exportData(File file) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String set : data) {
			text.append(set);
			if (!set.endsWith("\n")) text.append('\n');
		}
		Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
	}
}
