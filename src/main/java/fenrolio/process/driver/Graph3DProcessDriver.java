/*
 * Registers the SYSTEM_PROCESS_DRIVER_GRAPH3D_* external functions, which create, configure and
 * feed 3D graph programs. Each program is kept by integer ID in a static map that every driver
 * instance shares, and IDs come from a static atomic counter, so IDs are not reused while the
 * class stays loaded. Every function body first resolves its ID through program(), which reports
 * an engine error and aborts on an unknown ID, then sets a field, map entry or data list on that
 * program. The add helper wraps each lambda in an ExternalFunctionCallKernel and turns IOException
 * into UncheckedIOException.
 */
package fenrolio.process.driver;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fenrolio.graph.Graph3DProgram;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * 3次元グラフライブラリ（science.graph.Graph3D）のドライバです。
 * 3次元グラフプログラムのインスタンスを ID で保持し、各関数の呼び出しをプログラムに渡します。
 * グラフのウィンドウはスクリプトの終了後も残るため、インスタンスは全エンジンで共有して保持します。
 */
public class Graph3DProcessDriver extends ProcessDriver {

	/** ID ごとのグラフプログラム */
	private static final Map<Integer, Graph3DProgram> programs = new ConcurrentHashMap<Integer, Graph3DProgram>();

	/** 次に割り当てる ID */
	private static final AtomicInteger nextID = new AtomicInteger();

	/** 画像を登録する画像ドライバ */
	private GraphicsProcessDriver graphicsDriver;

	/** このスクリプトの既定のグラフの ID（未生成の場合は -1） */
	private int defaultID = -1;

	public Graph3DProcessDriver(ProcessEngine engine, GraphicsProcessDriver graphicsDriver) {
		super(engine);
		this.graphicsDriver = graphicsDriver;

		add("newGraph3D", new IntegerUnit(), (a, r) -> r.setIntegerValue(newProgram()));
		add("getGraph3DSystemDefaultInstance", new IntegerUnit(), (a, r) -> {
			// The default graph is created lazily, once per driver instance; -1 never matches
			// because IDs start at 0, and if deleteGraph3D removed the default, a new program is
			// created and its ID replaces defaultID.
			if (!programs.containsKey(defaultID)) defaultID = newProgram();
			r.setIntegerValue(defaultID);
		});
		add("deleteGraph3D", null, (a, r) -> {
			// The lookup runs only for its check, so an unknown ID aborts with an engine error
			// instead of the remove silently doing nothing.
			program(a[0]);
			programs.remove((int) a[0].getIntegerValue());
		}, new IntegerUnit());
		add("clearGraph3D", null, (a, r) -> program(a[0]).data.clear(), new IntegerUnit());
		add("newGraph3DGraphics", new IntegerUnit(),
				(a, r) -> r.setIntegerValue(graphicsDriver.addImage(program(a[0]).getImage())), new IntegerUnit());

		add("setGraph3DWindowTitle", null, (a, r) -> program(a[0]).title = a[1].getStringValue(),
				new IntegerUnit(), new StringUnit());
		add("setGraph3DLocation", null, (a, r) -> {
			Graph3DProgram program = program(a[0]);
			program.x = (int) a[1].getIntegerValue();
			program.y = (int) a[2].getIntegerValue();
		}, new IntegerUnit(), new IntegerUnit(), new IntegerUnit());
		add("setGraph3DSize", null, (a, r) -> {
			Graph3DProgram program = program(a[0]);
			program.width = (int) a[1].getIntegerValue();
			program.height = (int) a[2].getIntegerValue();
		}, new IntegerUnit(), new IntegerUnit(), new IntegerUnit());
		add("hideGraph3D", null, (a, r) -> program(a[0]).visible = false, new IntegerUnit());
		add("showGraph3D", null, (a, r) -> program(a[0]).visible = true, new IntegerUnit());

		add("setGraph3DFile", null, (a, r) -> {
			Graph3DProgram program = program(a[0]);
			// Clearing first makes this a replacement rather than an append; addGraph3DData is the
			// appending variant.
			program.data.clear();
			program.addDataFile(engine.getResourceFile(a[1].getStringValue()));
		}, new IntegerUnit(), new StringUnit());
		add("setGraph3DFiles", null, (a, r) -> {
			// 要素 0 はグラフの ID、以降がファイルです。
			Graph3DProgram program = program(Long.parseLong(a[0].getStringValue(0)));
			program.data.clear();
			// An array holding only the ID clears the data and adds nothing.
			for (int i = 1; i < a[0].getLength()[0]; i++) {
				program.addDataFile(engine.getResourceFile(a[0].getStringValue(i)));
			}
		}, new StringUnit(1));
		add("setGraph3DDataString", null, (a, r) -> {
			Graph3DProgram program = program(a[0]);
			program.data.clear();
			program.data.add(a[1].getStringValue());
		}, new IntegerUnit(), new StringUnit());
		// The same two names are registered three times with DecimalUnit ranks 1, 2 and 3, giving
		// overloads for 1-, 2- and 3-dimensional arrays; the bodies do not use dimension because
		// toArray reshapes any rank to [block][row][column].
		for (int dimension = 1; dimension <= 3; dimension++) {
			add("setGraph3DData", null, (a, r) -> {
				Graph3DProgram program = program(a[0]);
				program.data.clear();
				program.addData(toArray(a[1]), toArray(a[2]), toArray(a[3]));
			}, new IntegerUnit(), new DecimalUnit(dimension), new DecimalUnit(dimension), new DecimalUnit(dimension));
			add("addGraph3DData", null, (a, r) -> program(a[0]).addData(toArray(a[1]), toArray(a[2]), toArray(a[3])),
					new IntegerUnit(), new DecimalUnit(dimension), new DecimalUnit(dimension), new DecimalUnit(dimension));
		}

		add("setGraph3DConfigurationFile", null,
				(a, r) -> program(a[0]).configurationFile = engine.getResourceFile(a[1].getStringValue()),
				new IntegerUnit(), new StringUnit());
		// toColor reads a[1] to a[4] as red, green, blue and alpha, and java.awt.Color throws
		// IllegalArgumentException when any of them lies outside 0 to 255.
		add("setGraph3DBackgroundColor", null, (a, r) -> program(a[0]).backgroundColor = toColor(a),
				new IntegerUnit(), new IntegerUnit(), new IntegerUnit(), new IntegerUnit(), new IntegerUnit());
		add("setGraph3DScaleColor", null, (a, r) -> program(a[0]).scaleColor = toColor(a),
				new IntegerUnit(), new IntegerUnit(), new IntegerUnit(), new IntegerUnit(), new IntegerUnit());

		// range holds min/max pairs per axis (X at 0 and 1, Y at 2 and 3, Z at 4 and 5), so from 0
		// with count 3 copies a[1] to a[6] into all six slots.
		add("setGraph3DRange", null, (a, r) -> setRange(a, 0, 3), new IntegerUnit(), new DecimalUnit(),
				new DecimalUnit(), new DecimalUnit(), new DecimalUnit(), new DecimalUnit(), new DecimalUnit());
		String[] axis = { "X", "Y", "Z" };
		for (int i = 0; i < 3; i++) {
			// The loop index is copied into an effectively final local so the lambda can capture
			// it; for setGraph3DRangeY, from is 1, and a[1], a[2] go to range[2], range[3].
			int from = i;
			add("setGraph3DRange" + axis[i], null, (a, r) -> setRange(a, from, 1),
					new IntegerUnit(), new DecimalUnit(), new DecimalUnit());
		}
		add("setGraph3DAutoRange", null, (a, r) -> {
			Graph3DProgram program = program(a[0]);
			// a[1], a[2], a[3] map to autoRange[0], [1], [2], meaning X, Y, Z.
			for (int i = 0; i < 3; i++) program.autoRange[i] = a[i + 1].getBooleanValue();
		}, new IntegerUnit(), new BooleanUnit(), new BooleanUnit(), new BooleanUnit());
		add("setGraph3DOption", null,
				(a, r) -> program(a[0]).option.put(a[1].getStringValue(), a[2].getBooleanValue()),
				new IntegerUnit(), new StringUnit(), new BooleanUnit());
		add("setGraph3DMenu", null,
				(a, r) -> program(a[0]).menu.put(a[1].getStringValue(), a[2].getStringValue()),
				new IntegerUnit(), new StringUnit(), new StringUnit());
		add("setGraph3DAnimation", null,
				(a, r) -> program(a[0]).animation.put(a[1].getStringValue(), a[2].getBooleanValue()),
				new IntegerUnit(), new StringUnit(), new BooleanUnit());

		// 形式の指定はプログラムに渡しません（代役はテキストで書き出します）。
		add("exportGraph3DData", null,
				(a, r) -> program(a[0]).exportData(engine.getResourceFile(a[1].getStringValue())),
				new IntegerUnit(), new StringUnit(), new StringUnit());
	}

	/**
	 * 指定 ID のグラフプログラムを返します（無い場合は null）。
	 */
	public static Graph3DProgram getProgram(int id) {
		// Unlike program(), this returns null for an unknown ID instead of reporting an error.
		return programs.get(id);
	}

	/**
	 * グラフプログラムを生成し、その ID を返します。
	 */
	private static int newProgram() {
		// getAndIncrement keeps IDs unique even when several engines allocate at the same time,
		// which matters because the map is static.
		int id = nextID.getAndIncrement();
		programs.put(id, new Graph3DProgram());
		return id;
	}

	/**
	 * 引数の ID のグラフプログラムを返します。無い場合はエラーを報告し、実行を中断します。
	 */
	private Graph3DProgram program(ProcessUnit idUnit) {
		return program(idUnit.getIntegerValue());
	}

	private Graph3DProgram program(long id) {
		// The ID is narrowed to int, so only its low 32 bits pick the program; 4294967296 would
		// look up ID 0.
		Graph3DProgram program = programs.get((int) id);
		if (program == null) {
			engine.error("ID「 " + id + " 」の3次元グラフはありません。");
			throw new ProcessRuntimeException();
		}
		return program;
	}

	/**
	 * 引数 1 以降の範囲（最小、最大の組）を、軸 from から count 軸分、設定します。
	 */
	private void setRange(ProcessUnit[] a, int from, int count) {
		Graph3DProgram program = program(a[0]);
		// Values are taken as consecutive min/max pairs; with from 2 and count 1, a[1] and a[2]
		// become range[4] and range[5], the Z minimum and maximum.
		for (int i = 0; i < count * 2; i++) program.range[from * 2 + i] = a[i + 1].getDecimalValue();
	}

	/**
	 * 引数 1 から 4 の赤、緑、青、透明度から、色を生成します。
	 */
	private static Color toColor(ProcessUnit[] a) {
		return new Color((int) a[1].getIntegerValue(), (int) a[2].getIntegerValue(),
				(int) a[3].getIntegerValue(), (int) a[4].getIntegerValue());
	}

	/**
	 * 1 から 3 次元の float 配列を、[ブロック][行][列] の配列に変換します。
	 */
	private static double[][][] toArray(ProcessUnit unit) {
		// Shapes map as follows: length {5} gives 1 block, 1 row and 5 columns; {3,4} gives 1, 3,
		// 4; {2,3,4} gives 2, 3, 4.
		int[] length = unit.getLength();
		int n = length.length;
		int blocks = n == 3 ? length[0] : 1;
		int rows = n >= 2 ? length[n - 2] : 1;
		int columns = length[n - 1];
		double[][][] array = new double[blocks][rows][columns];
		for (int k = 0; k < blocks; k++) {
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					// Elements are read in row-major order; in a {2,3,4} array, element (1,2,3) is
					// at index (1*3+2)*4+3 = 23.
					array[k][i][j] = unit.getDecimalValue((k * rows + i) * columns + j);
				}
			}
		}
		return array;
	}

	/**
	 * 外部関数の処理です。
	 */
	private interface Body {
		void call(ProcessUnit[] argument, ProcessUnit returnUnit) throws IOException;
	}

	/**
	 * 名前、戻り値、処理、引数を指定して外部関数を生成し、追加します。
	 */
	private void add(String name, ProcessUnit returnUnit, Body body, ProcessUnit... argument) {
		// call() reads argumentUnit and returnUnit from the kernel's fields, which are assigned
		// below, before addFunction, and so before any call can happen.
		ExternalFunctionCallKernel function = new ExternalFunctionCallKernel() {
			public void call() {
				try {
					body.call(argumentUnit, this.returnUnit);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		};
		// The prefix is applied here, so callers of add pass only the short name.
		function.setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPH3D_" + name);
		function.argumentUnit = argument;
		function.returnUnit = returnUnit;
		addFunction(function);
	}
}
