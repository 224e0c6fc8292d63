package fenrolio.process;

import java.io.File;
import java.math.MathContext;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenrolio.process.connection.ConnectionClassLoader;
import fenrolio.process.decode.ProcessCodeConstructor;
import fenrolio.process.driver.ProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ProcessUnit;

/**
 * スクリプトの実行エンジンです。
 * プログラム、関数、変数、構造体、ドライバを保持し、ルートカーネルを順に実行します。
 */
public class ProcessEngine {

	/** 現在動作中のエンジン（値ユニットが精度設定を参照するために使用） */
	public static ProcessEngine activeEngine;

	/** varfloat 型の既定の有効桁数 */
	public static final int DEFAULT_DIGIT = 30;

	/** エラーが発生した場合に true */
	public boolean error = false;

	/** 実行時エラーの処理待ちの場合に true */
	public boolean errorWaitFor = false;

	/** 接続されているドライバ */
	public ProcessDriver[] engineDriver = new ProcessDriver[0];

	private List<ProcessProgram> programList = new ArrayList<ProcessProgram>();
	private List<ScopeCallKernel> rootKernelList = new ArrayList<ScopeCallKernel>();
	private List<FunctionCallKernel> functionList = new ArrayList<FunctionCallKernel>();
	private List<ProcessUnit> variableList = new ArrayList<ProcessUnit>();
	private List<ProcessStruct> structList = new ArrayList<ProcessStruct>();
	private Map<String, List<ExternalFunctionCallKernel>> externalFunctionMap = new LinkedHashMap<String, List<ExternalFunctionCallKernel>>();
	private ProcessCodeConstructor constructor = new ProcessCodeConstructor(this);
	private MathContext mathContext = new MathContext(DEFAULT_DIGIT);
	private StringBuilder consoleText = new StringBuilder();
	private ProcessSecurity security = new ProcessSecurity();
	private ConnectionClassLoader connectionClassLoader = new ConnectionClassLoader(new URL[0]);
	private File mainProgramDirectory = new File(".");
	private URL mainProgramURL;
	private boolean running = false;
	private boolean exitRequested = false;

	/** エラー位置の表示に使用する、処理中のプログラム名と行番号 */
	private String locationFile;
	private int locationLine = -1;

	public ProcessEngine() {
		activeEngine = this;
	}

	/**
	 * エラーを標準エラー出力に表示し、エラー状態にします。
	 */
	public void error(String message) {
		printError(message);
		error = true;
	}

	/**
	 * エラーメッセージを、プログラム名と行番号を付けて標準エラー出力に表示します（エラー状態にはしません）。
	 */
	public void printError(String message) {
		String text = message.trim();
		if (locationFile != null) {
			text = locationFile + ( 0 < locationLine ? " (" + locationLine + "行目)" : "" ) + " : " + text;
		}
		System.err.println("エラー : " + text);
		System.err.flush();
	}

	/**
	 * エラー表示に使用する、処理中のプログラム名と行番号を設定します。
	 */
	public void setLocation(String file, int line) {
		this.locationFile = file;
		this.locationLine = line;
	}

	/**
	 * 文字列を標準出力に表示します。
	 */
	public void print(String text) {
		consoleText.append(text);
		System.out.print(text);
		System.out.flush();
	}

	/**
	 * これまでにコンソールに出力された文字列を返します。
	 */
	public String getConsoleText() {
		return consoleText.toString();
	}

	/**
	 * スクリプトの実行を終了します。
	 */
	public void exit() {
		exitRequested = true;
		if (running) {
			throw new ProcessRuntimeException();
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * プログラムを追加し、構造体の定義とコードの変換を行います。
	 */
	public void addProgram(ProcessProgram program) {
		programList.add(program);
		constructor.defineClass(program);
		if (error) return;
		constructor.construct(program);
	}

	public List<ProcessProgram> getProgramList() {
		return programList;
	}

	/**
	 * 名前を指定してプログラムを取得します。無い場合は null を返します。
	 */
	public ProcessProgram getProgram(String name) {
		for (ProcessProgram program : programList) {
			if (program.getName().equals(name)) return program;
		}
		return null;
	}

	public void addRootProcessKernel(ScopeCallKernel kernel) {
		rootKernelList.add(kernel);
	}

	/**
	 * 関数を登録し、登録後の関数の数を返します。
	 */
	public int addFunctionProcessKernel(FunctionCallKernel kernel) {
		functionList.add(kernel);
		return functionList.size();
	}

	public int countFunction() {
		return functionList.size();
	}

	/**
	 * グローバル変数を登録し、登録後の変数の数を返します。
	 */
	public int addVariable(ProcessUnit variable) {
		variableList.add(variable);
		return variableList.size();
	}

	public int countVariable() {
		return variableList.size();
	}

	public void addStruct(ProcessStruct struct) {
		structList.add(struct);
	}

	/**
	 * 型名を指定して構造体を取得します。無い場合は null を返します。
	 */
	public ProcessStruct getStructByType(String type) {
		for (ProcessStruct struct : structList) {
			if (struct.getType().equals(type)) return struct;
		}
		return null;
	}

	/**
	 * 外部関数（ネイティブ関数）を登録します。
	 */
	public void addExternalFunction(ExternalFunctionCallKernel function) {
		List<ExternalFunctionCallKernel> list = externalFunctionMap.get(function.getFunctionName());
		if (list == null) {
			list = new ArrayList<ExternalFunctionCallKernel>();
			externalFunctionMap.put(function.getFunctionName(), list);
		}
		list.add(function);
	}

	/**
	 * 名前を指定して外部関数の一覧を取得します。
	 */
	public List<ExternalFunctionCallKernel> getExternalFunction(String name) {
		List<ExternalFunctionCallKernel> list = externalFunctionMap.get(name);
		return list == null ? new ArrayList<ExternalFunctionCallKernel>() : list;
	}

	/**
	 * varfloat 型の演算に使用する精度を返します。
	 */
	public MathContext getMathContext() {
		return mathContext;
	}

	/**
	 * varfloat 型の有効桁数を設定します。
	 */
	public void setDigit(int digit) {
		mathContext = new MathContext(Math.max(1, digit));
	}

	public int getDigit() {
		return mathContext.getPrecision();
	}

	public void setMainProgramDirectory(File directory) {
		this.mainProgramDirectory = directory == null ? new File(".") : directory;
	}

	public void setMainProgramURL(URL url) {
		this.mainProgramURL = url;
	}

	public String getOnlineProgramDirectoryPath() {
		return mainProgramDirectory.getPath();
	}

	/**
	 * ライブラリの検索パス（システムプロパティ fenrolio.library.path、パス区切り文字で区切る）を返します。
	 */
	public String[] getLibraryPath() {
		String path = System.getProperty("fenrolio.library.path");
		if (path == null || path.isEmpty()) return null;
		return path.split(File.pathSeparator);
	}

	/**
	 * ファイルを取得します。相対パスはメインプログラムのディレクトリを基準に解決します。
	 */
	public File getResourceFile(String path) {
		File file = new File(path);
		if (file.isAbsolute()) return file;
		return new File(mainProgramDirectory, path);
	}

	public ProcessSecurity getSecurity() {
		return security;
	}

	/**
	 * ドライバを接続し、その外部関数を登録します。
	 */
	public void connect(ProcessDriver driver) {
		ProcessDriver[] drivers = new ProcessDriver[engineDriver.length + 1];
		System.arraycopy(engineDriver, 0, drivers, 0, engineDriver.length);
		drivers[engineDriver.length] = driver;
		engineDriver = drivers;
		for (ExternalFunctionCallKernel function : driver.getFunctions()) {
			function.setEngine(this);
			addExternalFunction(function);
		}
	}

	/**
	 * クラスファイルのパスを指定して、プラグインのドライバを読み込んで接続します。
	 */
	public void connect(String classFilePath) {
		if (!new File(classFilePath).exists()) return;
		try {
			Class<?> driverClass = connectionClassLoader.loadClassFromAbsolutePath(classFilePath);
			ProcessDriver driver = (ProcessDriver) driverClass.getConstructor(ProcessEngine.class).newInstance(this);
			connect(driver);
		} catch (Exception e) {
			error("プラグイン「 " + classFilePath + " 」を接続できませんでした : " + e);
		}
	}

	/**
	 * 登録されたルートカーネルを順に実行し、終了ステータスを返します。
	 */
	public int run() {
		if (error) return 1;
		running = true;
		try {
			for (ScopeCallKernel kernel : rootKernelList) {
				kernel.process();
			}
		} catch (ProcessRuntimeException e) {
			if (!exitRequested) error = true;
		} catch (StackOverflowError e) {
			error("関数の呼び出しが深すぎます（スタックオーバーフロー）。");
		} finally {
			running = false;
			for (ProcessDriver driver : engineDriver) {
				driver.dispose();
			}
		}
		return error ? 1 : 0;
	}
}
