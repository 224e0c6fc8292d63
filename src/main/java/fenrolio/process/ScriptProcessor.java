package fenrolio.process;

import java.io.File;

import fenrolio.process.decode.ProcessCodeImporter;
import fenrolio.process.driver.FPUProcessDriver;
import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.driver.Graph3DProcessDriver;
import fenrolio.process.driver.Graphics2DProcessDriver;
import fenrolio.process.driver.GraphicsProcessDriver;
import fenrolio.process.driver.SoundProcessDriver;
import fenrolio.process.driver.SystemProcessDriver;

/**
 * スクリプトの処理系です。プログラムの起動点であり、ライブラリのドライバの接続を行います。
 */
public class ScriptProcessor {

	private ProcessEngine engine;
	private GraphicsProcessDriver graphicsDriver;
	private boolean graphics2DConnected = false;
	private boolean soundConnected = false;
	private boolean graph3DConnected = false;

	/**
	 * 引数に指定されたスクリプトファイルを実行します。
	 */
	public static void main(String[] args) {
		System.exit(new ScriptProcessor().run(args));
	}

	/**
	 * 引数に指定されたスクリプトファイルを実行し、終了ステータスを返します。
	 */
	public int run(String[] args) {
		if (args.length < 1) {
			System.err.println("使用法 : java -jar fenrolio.jar スクリプトファイル");
			return 2;
		}
		File file = new File(args[0]);
		if (!file.exists()) {
			System.err.println("エラー : スクリプトファイル「 " + args[0] + " 」が見つかりません。");
			return 1;
		}
		engine = new ProcessEngine();
		ProcessCodeImporter importer = new ProcessCodeImporter(engine, this);
		engine.connect(new SystemProcessDriver(engine));
		engine.connect(new FPUProcessDriver(engine));
		engine.connect(new FileIOProcessDriver(engine));
		try {
			importer.compileStandardLibrary("System");
			importer.load(file.getAbsoluteFile().toURI().toURL());
		} catch (java.net.MalformedURLException e) {
			engine.error(e.toString());
		} catch (ProcessRuntimeException e) {
			engine.error = true;
		}
		return engine.run();
	}

	public ProcessEngine getEngine() {
		return engine;
	}

	public void connectGUIProcessDriver() {
	}

	/**
	 * 画像ドライバを接続します（1度のみ）。
	 */
	public void connectGraphicsProcessDriver() {
		if (graphicsDriver != null) return;
		graphicsDriver = new GraphicsProcessDriver(engine);
		engine.connect(graphicsDriver);
	}

	/**
	 * 2次元描画ドライバを接続します（1度のみ）。
	 */
	public void connectGraphics2DProcessDriver() {
		if (graphics2DConnected) return;
		connectGraphicsProcessDriver();
		engine.connect(new Graphics2DProcessDriver(engine, graphicsDriver));
		graphics2DConnected = true;
	}

	public void connectGraphics3DProcessDriver() {
	}

	public void connectStringProcessDriver() {
	}

	public void connectTimeProcessDriver() {
	}

	public void connectThreadProcessDriver() {
	}

	/**
	 * サウンドドライバを接続します（1度のみ）。
	 */
	public void connectSoundProcessDriver() {
		if (soundConnected) return;
		engine.connect(new SoundProcessDriver(engine));
		soundConnected = true;
	}

	public void connectGraph2DProcessDriver() {
	}

	/**
	 * 3次元グラフドライバを接続します（1度のみ）。
	 */
	public void connectGraph3DProcessDriver() {
		if (graph3DConnected) return;
		connectGraphicsProcessDriver();
		engine.connect(new Graph3DProcessDriver(engine, graphicsDriver));
		graph3DConnected = true;
	}
}
