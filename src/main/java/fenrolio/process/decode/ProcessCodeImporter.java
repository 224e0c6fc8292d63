/*
 * Turns a program's source into programs added to the engine. Include statements are expanded into
 * the text, each import is loaded once, plugin class files are connected, and the result is
 * compiled. Imports of standard libraries use built-in library text, and any other import is read
 * from a file found by a directory search. A load overload sets mainDirectory and then calls
 * load_INTERNAL_CODE or load_INTERNAL_FILENAME, which recurse through imports while the shared
 * IMPORTED_LIST keeps a name from being loaded twice. Statements are found by getTagLineIndex,
 * read by getTag and cut out by removeLine, all treating ';' as the end of a line, and
 * engine.error is checked between steps so a failure stops later imports, connects and
 * compilation.
 */
package fenrolio.process.decode;

import java.io.File;
import java.net.URL;
import java.security.AccessControlException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.ScriptProcessor;
import fenrolio.process.driver.GraphProcessDriverDetector;
import fenrolio.process.library.ColorProcessLibrary;
import fenrolio.process.library.FileProcessLibrary;
import fenrolio.process.library.GUIProcessLibrary;
import fenrolio.process.library.Graph2DProcessLibrary;
import fenrolio.process.library.Graph3DProcessLibrary;
import fenrolio.process.library.Graphics2DProcessLibrary;
import fenrolio.process.library.Graphics3DProcessLibrary;
import fenrolio.process.library.GraphicsProcessLibrary;
import fenrolio.process.library.MathProcessLibrary;
import fenrolio.process.library.ProcessProcessLibrary;
import fenrolio.process.library.SoundProcessLibrary;
import fenrolio.process.library.SystemProcessLibrary;
import fenrolio.process.library.TextProcessLibrary;
import fenrolio.process.library.ThreadProcessLibrary;
import fenrolio.process.library.TimeProcessLibrary;

/**
 * ProcessCodeImporter は、ProcessCodeLoader のサポートをします。
 * インポート・インクルード・コネクトの各種処理を行います。<br><br>
 */
public class ProcessCodeImporter {

	/**
	* 処理系インスタンスへの参照です。<br><br>
	*/
	public ScriptProcessor processor = null;

	/**
	* ProcessEngine インスタンスへの参照です。<br><br>
	*/
	public ProcessEngine engine;

	/**
	*  プログラムファイルが置かれているディレクトリのパスです。<br><br>
	*/
	public File mainDirectory;

	/**
	*  インポートされたファイルパスのリストです。<br><br>
	*/
	public String[] IMPORTED_LIST;

	/**
	*  インポートされたファイルパスのリストを、セミコロン( ; ) 区切りの文字列として設定します。<br><br>
	*/
	public void setImportedList( String importedList )
	{
		 // split drops trailing empty entries, so "a;b;" gives {"a","b"}, the form getImportedList
		 // produces; an empty string gives one empty entry rather than an empty array.
		 this.IMPORTED_LIST = importedList.split(";");
	}

	/**
	*  インポートされたファイルパスのリストを、セミコロン( ; ) 区切りの文字列として取得します。<br><br>
	*/
	public String getImportedList()
	{
		String string  = "";

		// Every entry is followed by ';', so {"a","b"} becomes "a;b;", which setImportedList
		// splits back into the same two entries; an empty list gives "".
		int size = IMPORTED_LIST.length;

		for( int i=0; i<size; i++){
			string = string + this.IMPORTED_LIST[i] + ";" ;
		}

		return string;
	}

	/**
	* ProcessEngine インスタンスを指定して、ProcessCodeImporter を構築します。<br><br>
	*
	* @param engine プロセス実行エンジン
	* @param processor 処理系インスタンスへの参照
	*/
	public ProcessCodeImporter( ProcessEngine engine , ScriptProcessor processor ){
		super();

		this.processor = processor;

		this.engine = engine;

		// Starting from an empty array rather than null lets isImported, addImported and
		// getImportedList run before anything has been registered.
		this.IMPORTED_LIST = new String[0];

	}

	/**
	* 指定のファイルパスを、インポートリストに追加します。<br><br>
	*
	* @param importPath VCSSL プログラムファイルのパス
	*
	*/
	public void addImported( String importPath ){

		// Paths are stored in the form isImported compares against: quotes removed and a
		// lower-case ".vcssl" suffix cut, so a quoted util.vcssl and a bare util are stored alike;
		// an upper-case ".VCSSL" suffix is kept.
		importPath = importPath.replaceAll("\"", "");

		if( importPath.endsWith(".vcssl") ) {
			importPath = importPath.substring(0, (importPath.length() - 6));
			//{6 is (".vcssl").length();}
		}

		// The array grows by exactly one per call through a copy and no duplicate check is made,
		// so registering a name twice stores it twice; with two entries the new array has length 3
		// and the path lands at index 2.
		int size = IMPORTED_LIST.length;

		String[] tmp = new String[ size ];

		//リストを変数tmpにコピー
		for( int i=0; i<size; i++ ){
			tmp[i] = IMPORTED_LIST[i];
		}

		//IMPORTED_LISTの配列長を伸ばす
		IMPORTED_LIST = new String[ size + 1 ];

		//リストを戻す
		for( int i=0; i<size; i++ ){
			IMPORTED_LIST[i] = tmp[i];
		}

		//リストの最後尾に追加
		IMPORTED_LIST[size] = importPath;

	}

	/**
	* 指定のファイルパスが、インポートリストに追加されているかどうかを判定します。<br><br>
	*
	* @param importPath VCSSL プログラムファイルのパス
	*
	*/
	public boolean isImported( String importPath ){

		// "System" always counts as imported. The tag is compared after the same quote and
		// extension stripping that addImported applies.
		if(importPath.equals("System")) {return true;}

		// The "System" shortcut above compares the raw argument, so only the unquoted name takes
		// it; a quoted System goes through the same normalization as any other path.
		importPath = importPath.replaceAll("\"", "");
		if( importPath.endsWith(".vcssl") ) importPath = importPath.substring(0, (importPath.length() - 6));

		// Linear, case-sensitive scan; because the loaders register both "name" and "./name", an
		// import written with or without a leading "./" matches.
		for( int i=0, size = IMPORTED_LIST.length; i<size; i++ ){

			if( IMPORTED_LIST[i].equals(importPath) ){return true;}
		}

		return false;
	}

	/**
	*  プログラムファイルが置かれているディレクトリのパスを設定します。<br><br>
	*/
	public void setMainDirectory( File mainDirectory ){

		 this.mainDirectory = mainDirectory;
	}

	/**
	* 利用した資源(リソース)を破棄します。<br><br>
	*
	*/
	public void disposeResource(){

		// Only the references are cleared and IMPORTED_LIST is kept as it is; the load methods
		// dereference engine, so they must not be called after this.
		engine = null;

		processor = null;

		mainDirectory = null;

	}

	/**
	* プログラムのコードを指定して、プロセスの読み込み・解析・コンパイルを行います。<br><br>
	*
	* @param code プロセスのコード
	* @param mainDirectory Includeを行う際に使用するメインのワーキングディレクトリ
	* @param programName プログラムの名前
	*/
	public void load( String code, File mainDirectory, String programName ){

		//メインのワーキングディレクトリ設定
		setMainDirectory( mainDirectory );

		//メインのプログラム名を設定
		if( 0 <= programName.indexOf(".") ) {

			// The part before the last dot is taken: "sample.vcssl" gives "sample", and "a.b.c"
			// gives "b", not "a.b". A name without a dot is used unchanged.
			String[] tmp = programName.split("\\.");

			programName = tmp[tmp.length - 2];
		}

		load_INTERNAL_CODE( code, programName );
	}

	/**
	* プログラムのコードを指定して、プロセスの読み込み・解析・コンパイルを行います。<br><br>
	*
	* @param code プロセスのコード
	* @param mainDirectory Includeを行う際に使用するメインのワーキングディレクトリ
	*/
	public void load( String code, File mainDirectory ){

		//メインのワーキングディレクトリ設定
		setMainDirectory( mainDirectory );

		// Without a name the overload registers and compiles the code under "UNKNOWN_PROGRAM".
		load_INTERNAL_CODE( code );

	}

	/**
	* ライブラリのコードを指定して、ライブラリの読み込み・解析・コンパイルを行います。<br><br>
	*
	* @param code プロセスのコード(ライブラリ)
	* @param mainDirectory Includeを行う際に使用するメインのワーキングディレクトリ
	*/
	public void loadInternalLibrary( String code, File mainDirectory ){

		//メインのワーキングディレクトリ設定
		setMainDirectory( mainDirectory );

		// compileInternalLibrary returns at once, so the only lasting effect of this method is the
		// new mainDirectory.
		compileInternalLibrary( code,  "INTERENAL_LIBRARY" );

	}

	/**
	* プログラムファイルの URL を指定して、プロセスの読み込み・解析・コンパイルを行います。<br><br>
	*
	* @param url プロセスのコードを含むファイルの URL
	*/
	public void load( URL url ){

		//オンライン動作の検出
		if( isOnline() ){}

		// The path is the decoded getFile result. Its parent becomes both mainDirectory and the
		// engine's main program directory, overriding any directory isOnline set.
		ProcessCodePathDecoder pd = new ProcessCodePathDecoder();

		// The file part of the URL goes through ProcessCodePathDecoder before it is treated as a
		// local path.
		String path = pd.decode( url.getFile() );

		//カレントディレクトリ（メインプログラムのディレクトリ）を設定・取得します。
		File currentFile = new File( path );

		// For a path with no directory part getParentFile gives null; new File(null, name), as
		// used by searchFile, then resolves the name against the JVM working directory.
		File currentDir  = currentFile.getParentFile();

		//メインのワーキングディレクトリ設定
		setMainDirectory( currentDir );

		//ProcessEngine に、メインのカレントディレクトリと URL を設定
		engine.setMainProgramDirectory( currentDir );

		engine.setMainProgramURL( url );

		//ファイル名を取得します。
		String mainProgramName = currentFile.getName();

		// The name is then wrapped in double quotes so that getFile takes its quoted branch, which
		// searches mainDirectory, just set to the file's parent, before the library directories.
		if( mainProgramName.startsWith("./")||mainProgramName.startsWith(".\\")){
			mainProgramName = mainProgramName.substring(2,mainProgramName.length());
		}

		//プログラムを読み込みます。
		load_INTERNAL_FILENAME( "\"" + mainProgramName + "\"" );
	}

	/**
	* プログラムの読み込み・解析・コンパイルを行います。<br><br>
	*
	* @param code プロセスのコード
	*/
	public void load_INTERNAL_CODE( String code ){

		load_INTERNAL_CODE( code , "UNKNOWN_PROGRAM" );

	}

	/**
	* プログラムの読み込み・解析・コンパイルを行います。<br><br>
	*
	* @param code プロセスのコード
	*/
	public void load_INTERNAL_CODE( String code , String programName ){

		// Steps run in a fixed order: decode, drop the first encoding statement of each kind,
		// expand includes into the text, load each import, connect each plugin, then compile.
		// Expansion comes first because included text may itself carry import and connect
		// statements, which are only found once that text is in place.
		String sourceCode = "";

		String tmp = "";

		// Registering before the imports are processed means an import of this program from one of
		// its own imports is seen as done and not loaded again.
		addImported(programName);

		//インポートリストに登録する。
		addImported( "./" +programName );

		//プログラム記述用クラス
		ProcessProgram script = new ProcessProgram( "" , "" , engine );

		//プログラム名の設定
		script.setName( getEscapedProgramName( (new File( programName )).getName() )  );

		//コードを読み込む。
		ProcessCodeLoader codeLoader = new ProcessCodeLoader();
		codeLoader.setProcessEngine( engine );
		// Decoding runs before any statement scanning, so every search below works on the decoded
		// text.
		sourceCode = codeLoader.decode( code , programName );
		codeLoader.disposeResource();

		codeLoader = null;

		//全てのタグの行を削減する。
		sourceCode = removeLine( sourceCode , getTagLineIndex( sourceCode , "encode" , 0  ) );
		// Each of these three calls removes only the first statement found for its word, so a
		// second one stays; removeLine keeps the ';', so "coding X;int a;" becomes ";int a;". An
		// index of -1 leaves the code as it is.
		sourceCode = removeLine( sourceCode , getTagLineIndex( sourceCode , "encoding" , 0  ) );
		sourceCode = removeLine( sourceCode , getTagLineIndex( sourceCode , "coding" , 0  ) );

		//インクルード処理
		tmp = "";

		//タグの値のインデックス
		int index = 0;

		//インデックスを取得する。
		index = getTagLineIndex( sourceCode , "include" , 0 );

		// getTag returns the second whitespace-separated token of the statement at index with its
		// quotes or brackets kept, e.g. the quoted util.vcssl for an include of that file; an
		// index of -1 gives null and ends the loop.
		String includeTag = getTag( sourceCode , index );

		while( includeTag != null ){

			//プログラムのコード。
			String includeSourceCode = "";

			if( isStandardLibrary( includeTag ) ){

				// getStandardLibrary also connects the drivers the library needs on processor, so
				// including a standard library has the same driver effects as importing it; the
				// text is decoded under the bracket-free name, e.g. "Math" for <Math>.
				tmp = getStandardLibrary( includeTag );

				ProcessCodeLoader codeLoader2 = new ProcessCodeLoader();
				codeLoader2.setProcessEngine( engine );
				includeSourceCode = codeLoader2.decode( tmp , getEscapedProgramPath( includeTag ) );
				codeLoader2.disposeResource();

				codeLoader2 = null;

				tmp = null;
			}else{
				//プログラムのコードを取得する。
				includeSourceCode = getIncludeCode( includeTag , script );

				//インクルード用のタグのコードをエンコードタグを消去する。
				includeSourceCode = removeEncodeTag( includeSourceCode );
			}

			//インクルードのリストに追加する。(重複は評価しない。)
			script.addInclude( getEscapedProgramName( includeTag ) );

			//ソースコードに連結する。
			sourceCode = sourceCode.substring( 0 , index ) + includeSourceCode + sourceCode.substring( index + getLine( sourceCode , index ).length() );

			// Only the include line at index is replaced, with the included code as plain text,
			// and the ';' after the line stays.
			index = getTagLineIndex( sourceCode , "include" , 0 );

			// The search restarts from position 0 each time, so include statements that arrive
			// with the inserted text are expanded in turn, and the loop ends only when none is
			// left.
			includeTag = getTag( sourceCode , index );
		}

		//プログラム記述用インポート処理
		index = getTagLineIndex( sourceCode , "import" , 0 );

		// Imports are handled after includes, so import statements brought in by included code are
		// seen here.
		String importTag = getTag( sourceCode , index );

		while( importTag != null ){

			// エラーが発生している場合、処理を中断します。
			if(engine.error){
				break;
			}

			//インポートのリストに追加する。
			script.addImport( getEscapedProgramName( importTag ) );

			//インポートされていなければ読み込む。
			if( !isImported( importTag ) ){

				// A standard library is compiled from its built-in text; any other name is read as
				// a file and processed recursively, which registers it, handles its own statements
				// and adds it to the engine before this program, since compile runs only at the
				// end of this method.
				if(isStandardLibrary(importTag)){

					//ライブラリをコンパイル
					compileStandardLibrary( importTag );
				}//ライブラリ

				else{

					//プログラムを読み込む。
					load_INTERNAL_FILENAME( importTag );
				}

			}

			//全てのタグの行を削減する。
			sourceCode = removeLine( sourceCode , index );

			// Removing the processed statement before the next search keeps the loop from finding
			// it again; a name that was already imported is still recorded through addImport and
			// removed.
			index = getTagLineIndex( sourceCode , "import" , 0 );

			importTag = getTag( sourceCode , index );

		}

		//コネクト処理
		index = getTagLineIndex( sourceCode , "connect" , 0 );

		// Connect statements are processed last, each passed to connect and then removed; once
		// engine.error is set the loop stops and compile is skipped.
		String connectTag = getTag( sourceCode , index );

		while( connectTag != null ){

			// エラーが発生している場合、処理を中断します。
			if(engine.error){
				break;
			}

			//プラグインの接続
			connect( connectTag );

			//全てのタグの行を削減する。
			sourceCode = removeLine( sourceCode , index );

			index = getTagLineIndex( sourceCode , "connect" , 0 );

			connectTag = getTag( sourceCode , index );
		}

		//ソースコード
		script.CODE = sourceCode;

		//オブジェクトのコンパイル
		if( !engine.error ) compile( script );
	}

	/**
	* プログラムの読み込み・解析・コンパイルを行います。<br><br>
	* ファイル名でプログラムを指定します。
	*
	* @param fileName プロセスのコードを含むファイルパス
	*/
	public void load_INTERNAL_FILENAME( String fileName ){

		// A null directory makes getFile skip the working-directory step and start its search at
		// mainDirectory.
		load_INTERNAL_FILENAME( fileName , null );

	}

	/**
	* プログラムの読み込み・解析・コンパイルを行います。<br><br>
	* ファイル名とカレントディレクトリを指定して、プログラムを読み込みます。
	*
	* @param fileName プロセスのコードを含むファイルパス
	*/
	public void load_INTERNAL_FILENAME( String fileName , File currentFile ){

		String sourceCode = "";

		// Both spellings are registered before the file is looked up, so a name that cannot be
		// found is still marked imported and later imports of it do nothing.
		addImported( fileName );

		//インポートリストに登録する。
		addImported( "./" +fileName );

		String tmp = "";

		// The second argument is the directory of the importing file (null at the top level),
		// searched first for a quoted name.
		File mainFile = getFile( fileName , currentFile );

		// A missing file has already been reported by getFile.
		if( mainFile == null ) return;

		// Imports below resolve relative to the directory of the file just found, while the
		// include expansion in this method uses the incoming directory.
		File currentDir = mainFile.getParentFile();

		// getCode gives an empty string when reading fails, and that empty text then passes
		// through the same steps.
		tmp = getCode( mainFile );

		//プログラム記述用クラス
		ProcessProgram script = new ProcessProgram( "" , "" , engine );

		//プログラム名の設定
		script.setName( getEscapedProgramName( fileName ) );

		//全てのタグの行を削減する。
		sourceCode = removeLine( tmp , getTagLineIndex( tmp , "encode" , 0  ) );
		// As in load_INTERNAL_CODE, only the first statement for each of the three words is
		// removed here; included code has all of them removed by removeEncodeTag.
		sourceCode = removeLine( sourceCode , getTagLineIndex( sourceCode , "encoding" , 0  ) );
		sourceCode = removeLine( sourceCode , getTagLineIndex( sourceCode , "coding" , 0  ) );

		//インクルード処理
		tmp = "";

		//タグの値のインデックス
		int index = 0;

		//インデックスを取得する。
		index = getTagLineIndex( sourceCode , "include" , 0 );

		//インクルードタグを取得
		String includeTag = getTag( sourceCode , index );

		while( includeTag != null ){

			//プログラムのコード。
			String includeSourceCode = "";

			//※getIncludeシステムからライブラリ呼び出しシステムを分離するゾ
			if( isStandardLibrary( includeTag ) ){

				tmp = getStandardLibrary( includeTag );

				//コードを読み込む。
				ProcessCodeLoader codeLoader2 = new ProcessCodeLoader();
				codeLoader2.setProcessEngine( engine );
				includeSourceCode = codeLoader2.decode( tmp , getEscapedProgramPath( includeTag ) );
				codeLoader2.disposeResource();

				codeLoader2 = null;

				tmp = null;
			}else{
				//プログラムのコードを取得する。
				includeSourceCode = getIncludeCode( includeTag , script , currentFile );

				//インクルード用のタグのコードをエンコードタグを消去する。
				includeSourceCode = removeEncodeTag( includeSourceCode );
			}

			//インクルードのリストに追加する。(重複は評価しない。)
			script.addInclude( getEscapedProgramName( includeTag ) );

			//ソースコードに連結する。
			String aLine =  getLine( sourceCode , index ) ;

			String headPart = sourceCode.substring( 0 , index );

			// The +1 also drops the ';' ending the include statement, unlike load_INTERNAL_CODE
			// which keeps it, and Math.min keeps the start inside the string when no ';' follows.
			// For "a;include x;b" the index is 2, the line "include x" has 9 chars and the tail
			// starts at 12, giving "a;" + code + "b".
			String tailPart = sourceCode.substring( Math.min( index + aLine.length() + 1 , sourceCode.length() ) , sourceCode.length() );

			sourceCode = headPart + includeSourceCode + tailPart;

			//インデックスを取得する。
			index = getTagLineIndex( sourceCode , "include" , 0 );

			includeTag = getTag( sourceCode , index );

		}//while

		//プログラム記述用インポート処理
		index = getTagLineIndex( sourceCode , "import" , 0 );

		//インポートタグを更新
		String importTag = getTag( sourceCode , index );

		// Unlike load_INTERNAL_CODE, addImport is called after the load here, and nested files get
		// currentDir so their quoted imports resolve beside the importing file first.
		while( importTag != null ){

			if(engine.error){
				break;
			}

			//インポートされていなければ読み込む。
			if( !isImported( importTag ) ){

				//※getIncludeシステムからライブラリ呼び出しシステムを分離するゾ
				if(isStandardLibrary(importTag)){
					//ライブラリをコンパイル
					compileStandardLibrary( importTag );
				}//ライブラリ
				else{
					//プログラムを読み込む。
					load_INTERNAL_FILENAME( importTag , currentDir );
				}

			}

			//インポートのリストに追加する。
			script.addImport( getEscapedProgramName( importTag ) );

			//全てのタグの行を削減する。
			sourceCode = removeLine( sourceCode , index );

			//インデックスを取得する。
			index = getTagLineIndex( sourceCode , "import" , 0 );

			//インポートタグを更新
			importTag = getTag( sourceCode , index );

		}//while

		//コネクト処理
		index = getTagLineIndex( sourceCode , "connect" , 0 );

		//コネクトタグを更新
		String connectTag = getTag( sourceCode , index );

		while( connectTag != null ){

			if(engine.error){
				break;
			}

			//プラグインの接続
			connect( connectTag );

			//全てのタグの行を削減する。
			sourceCode = removeLine( sourceCode , index );

			//インデックスを取得する。
			index = getTagLineIndex( sourceCode , "connect" , 0 );

			//コネクトタグを更新
			connectTag = getTag( sourceCode , index );

		}//while

		//ソースコード
		script.CODE = sourceCode;

		//オブジェクトのコンパイル
		if( !engine.error ) compile( script );

	}

	/**
	* 指定の Include 用のコードを取得します。<br><br>
	* include のネストを解決し、指定プログラム本体に追加すべきコードを1つに統合して返します。。<br><br>
	*
	* @param includeTag Include 指定用文字列
	* @param script 現在指定しているプログラムの情報
	*/
	public String getIncludeCode( String includeTag , ProcessProgram script ){

		// Passing null means the include is searched without a working directory, starting at
		// mainDirectory.
		return getIncludeCode( includeTag , script , null );
	}

	/**
	* 指定の Include 用のコードを取得します。<br><br>
	* include のネストを解決し、指定プログラム本体に追加すべきコードを1つに統合して返します。。<br><br>
	*
	* @param includeTag Include 指定用文字列
	* @param script 現在指定しているプログラムの情報
	* @param mainFile Include を行っているファイルの親ディレクトリ
	*/
	public String getIncludeCode( String includeTag , ProcessProgram script , File mainFile ){

		//プログラムのコードを取得する。
		File currentFile = getFile( includeTag , mainFile );

		// A missing file has already been reported by getFile.
		if( currentFile == null ) return "";

		// The file text is returned as read; its own encoding statements are left for the caller's
		// removeEncodeTag.
		String includeCode = getCode( currentFile );

		//入れ子を取得する。
		String tmp = getTagValue(  includeCode , "include" );

		// Nested includes resolve relative to the directory of the file that contains them. Each
		// whole statement is replaced as plain text, and the loop runs until no include
		// statement with a value remains.
		File currentDir = currentFile.getParentFile();

		while( tmp != null ){

				//プログラムのコードを取得する。
				String nestCode = getIncludeCode( tmp , script , currentDir );

				//連結する。
				includeCode = includeCode.replace( getTagLine( includeCode , "include" ) , nestCode );

				//インクルードのリストに追加する。(重複は評価しない。)
				script.addInclude( getEscapedProgramName( tmp ) );

				// The replacement above uses String.replace, so every copy of that exact statement
				// text, leading whitespace included, is replaced at once and the ';' after it
				// stays; the next value is then searched from the start of the updated text.
				tmp = getTagValue( includeCode , "include" );
		}//while

		  return includeCode;
	}

	/**
	* 指定のファイルパスのプログラムのコードを取得します。<br><br>
	* 読み込みに失敗した場合は空文字列を返します。
	*
	* @param filePath プログラムファイルのパス
	*/
	public String getCode( String filePath ){

		// When getFile finds nothing it returns null, the toURI call then throws, and the catch
		// below turns that into an empty string after printing the stack trace.
		File currentFile = getFile( filePath );

		try{

			URL url = currentFile.toURI().toURL();

			//コードを読み込む。
			ProcessCodeLoader codeLoader = new ProcessCodeLoader();
			codeLoader.setProcessEngine( engine );
			String code = codeLoader.load( url );
			codeLoader.disposeResource();

			return code;

		}catch( Exception e ){

			e.printStackTrace();

			return "";
		}
	}

	/**
	* 指定のファイルのプログラムのコードを取得します。<br><br>
	* セキュリティ制限下では ClassLoader 経由で読み込みます。
	* 読み込みに失敗した場合は空文字列を返します。
	*
	* @param file プログラムファイル
	*/
	public String getCode( File file ){

		try{

			// Reading goes through a file URL so that the same ProcessCodeLoader.load call serves
			// local files and the class-loader fallback below.
			URL url = file.toURI().toURL();

			//コードを読み込む。
			ProcessCodeLoader codeLoader = new ProcessCodeLoader();
			codeLoader.setProcessEngine( engine );
			String code = codeLoader.load( url );
			codeLoader.disposeResource();

			return code;

		}catch( AccessControlException e ){

			//ClassLoader 経由でアクセスします。
			String filePath = file.getPath();

			if( filePath.startsWith("./") || filePath.startsWith(".\\")) filePath = filePath.substring( 2 , filePath.length() );

			filePath = filePath.replaceAll("\\\\" , "/" );
			filePath = filePath.replaceAll("http:/" , "http://" );

			URL resource = getClass().getClassLoader().getResource( filePath );

			ProcessCodeLoader codeLoader = new ProcessCodeLoader();
			codeLoader.setProcessEngine( engine );
			String code = codeLoader.load( resource );
			codeLoader.disposeResource();

			return code;

		}catch( Exception e ){

			e.printStackTrace();

			return "";
		}
	}

	public void alert( String message ){

		// Shows a modal information dialog with no parent and an empty title, returning when the
		// user closes it.
		JOptionPane.showMessageDialog( null , message , "" , JOptionPane.INFORMATION_MESSAGE );

	}

	/**
	* 指定のファイルが ClassLoader 経由で存在しているかどうかを調べます。<br><br>
	*
	* @param file ファイルオブジェクト
	*/
	public boolean existsOnline( File file ){

		// Uses the same normalization as the class-loader branch of getCode(File), so both agree
		// on which resource name a file maps to.
		String filePath = file.getPath();

		if( filePath.startsWith("./") || filePath.startsWith(".\\")) filePath = filePath.substring( 2 , filePath.length() );

		filePath = filePath.replaceAll("\\\\" , "/" );
			filePath = filePath.replaceAll("http:/" , "http://" );

		return  ( ( getClass().getClassLoader().getResource( filePath ) ) != null );
	}

	/**
	* 指定ディレクトリ内のプログラムファイルを検索します。見つからない場合は null を返します。
	*/
	public File searchFile( File workingDir , String filePath ){

		//ディレクトリの設定
		File currentFile = new File( workingDir , filePath);

		 // セキュリティマネージャーが適用されている場合は、オンラインパスを返します。
		 try{

			// 見つからない場合は、拡張子 .vcssl を確認します。
			if( (!currentFile.exists() ) ){
				 // Tries run in order: the name as given, then with ".vcssl", then with ".VCSSL",
				 // then a directory scan, each only while the previous candidate does not exist.
				 currentFile = new File( workingDir , filePath + ".vcssl" );
			}

			// 見つからない場合は、拡張子 .VCSSL を確認します。
			if( (!currentFile.exists() ) ){
				 currentFile = new File( workingDir , filePath + ".VCSSL" );
			}

			if( (!currentFile.exists() ) ){

				//拡張子を省略したファイル名の指定を許可する。

				currentFile = new File( workingDir , filePath );

				String fileName = currentFile.getName();

				File tmpFile = currentFile.getParentFile();

				// dot is true when the name contains no '.', and only then is the parent directory
				// listed to find the file under some other extension.
				boolean dot = (fileName.indexOf(".") < 0);

				if(		dot &&
							(!(tmpFile==null)) &&
							tmpFile.exists()
						){

					String[] list = tmpFile.list();

					// An entry matches when it splits into exactly two parts at '.' and the first
					// equals the name: "util" matches "util.txt" but not "util.old.txt" or a bare
					// "util"; directories are skipped and the first match in listing order is
					// taken.
					for( int i=0,size=list.length; i<size; i++ ){

						//拡張子を分離
						String nameFile[] = list[i].split("\\.");

						//拡張子の無いファイルはまず無視されるんだろうし、
						//さらにプログラムファイルであるためには尚更配列の長さは2じゃなきゃな。
						//命名規則。
						if( nameFile.length == 2 ){

							if( fileName.equals( nameFile[0] ) ){

								File targetFile = new File( tmpFile, list[i] );

								if( !targetFile.isDirectory() ){

									currentFile = targetFile;

									break;
								}

							}

						}

					}//for

				}

			}//拡張子を省略したファイル名の場合

			 // null処理
			 if( (!currentFile.exists() ) )
			 currentFile = null;

		 }catch( AccessControlException e ){

		  //それ以外の場合は、ClassLoader 経由でアクセスします。
		  if( !existsOnline( currentFile ) ) currentFile = new File( workingDir , filePath + ".vcssl" );
		  // When the existence checks are not permitted, the class loader is asked instead: first
		  // the candidate built when the exception came, then ".vcssl", then ".VCSSL", and null
		  // when none is a resource.
		  if( !existsOnline( currentFile ) ) currentFile = new File( workingDir , filePath + ".VCSSL" );

		  if( !existsOnline( currentFile ) ) currentFile = null;
		 }

		 // Callers treat null as not found, and getFile then moves on to its next directory.
		 return currentFile;
	}

	 /**
     * オンラインで動作しているかどうかを判定します。
     */
    private boolean isOnline(){

        // Probes File.exists on "."; when a security manager forbids it, the
        // AccessControlException marks the run as online and points mainDirectory at the engine's
        // online program directory. getFile calls this before every lookup, so that reset repeats
        // on each one.
        boolean isOnline = false;

        File dir = null;

	try{

		dir = new File(".");

		if( dir.exists() ){} //セキュリティ制限の有無を確認する。

        }catch(AccessControlException e){

            isOnline = true;

            String onlinePath = engine.getOnlineProgramDirectoryPath();

            //オンライン版のパスを使用します。
            mainDirectory = new File( onlinePath );
        }

        return isOnline;
    }

	/**
	* プログラムファイルのファイルオブジェクトを取得します。<br><br>
	*
	* @param filePath:プログラムファイルの相対パス
	*/
	public File getFile( String filePath ){
		return getFile( filePath , null );
	}


	/**
	* プログラムファイルのファイルオブジェクトを取得します。<br><br>
	*
	* @param filePath:プログラムファイルの相対パス
	* @param workingDir メインのワーキングディレクトリ
	*/
	public File getFile( String filePath , File workingDir ){

		 // Three forms are told apart by their delimiters: a quoted name searches beside the
		 // caller first, a bracketed name searches library directories first, and a bare name may
		 // use dots as package separators. Each step runs only while nothing has been found, and a
		 // miss is reported through engine.error and returned as null.
		 File currentFile = null;

		 //オンライン・オフラインの検出
		 isOnline();

		 //ファイル名を取り出す
		 if( filePath.startsWith("\"") && filePath.endsWith("\"") ){

			//二重引用符をファイル名から取り除く。
			filePath = filePath.substring( 1 , filePath.length() - 1 );

			//////////////////////////////////////
			//ワーキングディレクトリから検索します。
			//////////////////////////////////////
			if( workingDir != null ){

				// The directory of the including or importing file is tried first, so a quoted
				// name beside that file wins over one in mainDirectory.
				currentFile = searchFile( workingDir , filePath );

			}//カレントDIR in INC

			if( currentFile == null ){
				currentFile = searchFile( mainDirectory , filePath);
			}//メイン

			//////////////////////////////////////
			//メインディレクトリから検索します。
			//////////////////////////////////////
			if( currentFile == null ){
				currentFile = searchFile( mainDirectory , filePath );
			}//メイン

			if( currentFile == null ){
				// After the JVM working directory come the engine's library paths in array order,
				// then the fixed lib and bin directories below and one level above the working
				// directory.
				currentFile = searchFile( new File(".") , filePath );
			}//カレントディレクトリ

			//////////////////////////////////////
			//パスリストを確認します。
			//////////////////////////////////////

			//ライブラリのパス
			String[] libraryPath = engine.getLibraryPath();

			if( libraryPath != null ){

			int size = libraryPath.length;

			for( int i = 0 ; i < size ; i++ ){

				if( currentFile == null )
					currentFile = searchFile( new File(libraryPath[i]) , filePath );

			}//for

			}//ライブラリ

			if( currentFile == null ){
				currentFile = searchFile( new File("./lib/") , filePath );
			}//lib。やっぱこれがあった方が楽・・・かも。

			if( currentFile == null ){
				currentFile = searchFile( new File("../lib/") , filePath );
			}//lib。やっぱこれがあった方が楽・・・かも。

			//////////////////////////////////////
			//bin ディレクトリを参照します。
			//////////////////////////////////////
			if( currentFile == null ){
				currentFile = searchFile( new File("./bin/") , filePath );
			}//bin

			if( currentFile == null ){
				currentFile = searchFile( new File("../bin/") , filePath );
			}//bin

		 }//ダブルクオート
		//山括弧で囲まれた指定。
		 else if( filePath.startsWith("<") && filePath.endsWith(">") ){

			//山括弧をファイル名から取り除く。
			filePath = filePath.substring( 1 , filePath.length() - 1 );

			currentFile = null;

			///////////////////////////////////////////////
			//山括弧の場合はライブラリから先に検索します。
			///////////////////////////////////////////////

			//ライブラリのパス
			String[] libraryPath = engine.getLibraryPath();

			// For a bracketed name the engine's library paths come first, then lib and bin, and
			// only then mainDirectory, the caller's directory and the JVM working directory,
			// roughly the reverse of the quoted order.
			if( libraryPath != null ){

			int size = libraryPath.length;

			for( int i = 0 ; i < size ; i++ ){

				if( currentFile == null )
					currentFile = searchFile( new File(libraryPath[i]) , filePath );

			}//for

			}//ライブラリ

			if( currentFile == null ){
				currentFile = searchFile( new File("./lib/") , filePath );
			}//lib。やっぱこれがあった方が楽・・・かも。

			if( currentFile == null ){
				currentFile = searchFile( new File("../lib/") , filePath );
			}//lib。やっぱこれがあった方が楽・・・かも。

			if( currentFile == null ){
				currentFile = searchFile( new File("./bin/") , filePath );
			}//bin

			if( currentFile == null ){
				currentFile = searchFile( new File("../bin/") , filePath );
			}//bin

			//------------------------
			//なければ各ディレクトリ参照。
			//------------------------
			if( currentFile == null ){
				currentFile = searchFile( mainDirectory , filePath );
			}//メイン

			//cf.メインディレクトリとカレントディレクトリの関係。
			if( ( currentFile == null ) && !(workingDir==null) ){
				currentFile = searchFile( workingDir , filePath );
			}//カレントディレクトリ

			if( currentFile == null ){
				currentFile = searchFile( new File(".") , filePath );
			}//カレントディレクトリ

		 }
		else{

			//////////////////////////////////////
			//ディレクトリパスをそのまま解析。
			//////////////////////////////////////
			currentFile = searchFile( mainDirectory, filePath );

			if ( currentFile == null ){

				// A bare name first tries the path as written under mainDirectory; only on a miss
				// is it read as a dotted name, with ".vcssl" or ".VCSSL" cut and every other dot
				// turned into '/', so "science.graph.Util.vcssl" becomes "science/graph/Util".
				if(filePath.endsWith(".vcssl") || filePath.endsWith(".VCSSL")){
					filePath = filePath.substring( 0 , filePath.length() - 6 );
				}

				filePath = filePath.replaceAll("\\." , "/");

			}//ドットをスラッシュに変換するわけだ。

			//////////////////////////////////////
			//メインディレクトリから検索するわけだ。
			//////////////////////////////////////
			if( currentFile == null ){
				// The bare form never consults the caller's working directory, only mainDirectory,
				// the JVM working directory, the library paths, lib and bin.
				currentFile = searchFile( mainDirectory , filePath );
			}//メイン

			//////////////////////////////////////
			//カレントディレクトリから検索します。
			//////////////////////////////////////
			if( currentFile == null ){
				currentFile = searchFile( new File(".") , filePath );
			}//カレントディレクトリ

			//////////////////////////////////////
			//パスリストを確認します。
			//////////////////////////////////////

			//ライブラリのパス
			String[] libraryPath = engine.getLibraryPath();

			if( libraryPath != null ){

			int size = libraryPath.length;

			for( int i = 0 ; i < size ; i++ ){

				if( currentFile == null )
					currentFile = searchFile( new File(libraryPath[i]) , filePath );

			}//for

			}//ライブラリ

			if( currentFile == null ){
				currentFile = searchFile( new File("./lib/") , filePath );
			}//lib。やっぱこれがあった方が楽・・・かも。

			if( currentFile == null ){
				currentFile = searchFile( new File("../lib/") , filePath );
			}//lib。やっぱこれがあった方が楽・・・かも。

			//////////////////////////////////////
			//bin ディレクトリを参照します。
			//////////////////////////////////////
			if( currentFile == null ){
				currentFile = searchFile( new File("./bin/") , filePath );
			}//bin

			if( currentFile == null ){
				currentFile = searchFile( new File("../bin/") , filePath );
			}

		 }

		try{

		  // The message shows filePath after its quotes or brackets were removed and, for a bare
		  // name, after the dot conversion.
		  if( (currentFile == null) || ( !currentFile.exists()) ){

			  String str = "";

			  str = str + "プログラム「 " + filePath + " 」が見つかりません。" + System.getProperty("line.separator");

			  engine.error( str );
		  }

		 }catch( AccessControlException e ){

			// When exists is itself forbidden, only a null result can be reported, since a found
			// candidate cannot be checked.
			if( currentFile == null ){

			  String str = "";

			  str = str + "プログラム「 " + filePath + " 」が見つかりません。" + System.getProperty("line.separator");

			  engine.error( str );
		  }

		 }

		 return currentFile;
	}

	/**
	* 指定のプラグインを検索して接続します。<br><br>
	* connect( )メソッドで、プラグインを接続します。<br><br>
	*
	* @param connectTag connect 用タグの値
	*/
	public void connect( String connectTag ){

		//クラスファイル
		File currentFile = new File( mainDirectory , connectTag );

		//セキュリティマネージャーのリクエスト
		if( !engine.getSecurity().request_CONNECT( currentFile.getPath() ) ){

			// The permission request covers only the first candidate path under mainDirectory; a
			// refusal stops the engine and no other location is tried.
			engine.exit();

			return;
		}

		// Each later candidate is built only while the current one does not exist, so the first
		// existing path in this order is kept.
		if( !currentFile.exists() ){
		currentFile = new File( mainDirectory , connectTag + ".class" );
		}

		if( !currentFile.exists() ){
		currentFile = new File( mainDirectory , connectTag + ".CLASS" );
		}

		if( ! currentFile.exists() ){

			//拡張子を退避してから、パッケージ区切りのドットをスラッシュに変換する。
			connectTag = connectTag.replaceAll( "\\.class" , "SYSTEM_PROCESS_ESCAPE_EXT_DRIVER" );
			// The extension is swapped for a marker so the dot before "class" survives the
			// package-dot conversion: "plugin.Driver.class" becomes "plugin/Driver.class" and
			// "plugin.Driver" becomes "plugin/Driver", to which the next steps add ".class" or
			// ".CLASS".
			connectTag = connectTag.replaceAll( "\\.CLASS" , "SYSTEM_PROCESS_ESCAPE_EXT_DRIVER" );
			connectTag = connectTag.replaceAll( "\\.", "/");
			connectTag = connectTag.replaceAll( "SYSTEM_PROCESS_ESCAPE_EXT_DRIVER" , ".class" );

			currentFile = new File( mainDirectory , connectTag );
		}

		if( !currentFile.exists() ){
		currentFile = new File( mainDirectory , connectTag + ".class" );
		}

		if( !currentFile.exists() ){
		currentFile = new File( mainDirectory , connectTag + ".CLASS" );
		}

		if( ! currentFile.exists() ){
		// After mainDirectory the same three spellings are tried under the JVM working directory,
		// then ./lib, ../lib, ./bin and ../bin, all with the slash form of the name.
		currentFile = new File( new File(".") , connectTag );
		}

		if( ! currentFile.exists() ){
		currentFile = new File( new File(".") , connectTag + ".class");
		}

		if( ! currentFile.exists() ){
		currentFile = new File( new File(".") , connectTag + ".CLASS");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("./lib/") , connectTag );
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("./lib/") , connectTag + ".class");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("./lib/") , connectTag + ".CLASS");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("../lib/") , connectTag );
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("../lib/") , connectTag + ".class");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("../lib/") , connectTag + ".CLASS");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("./bin/") , connectTag );
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("./bin/") , connectTag + ".class");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("./bin/") , connectTag + ".CLASS");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("../bin/") , connectTag);
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("../bin/") , connectTag + ".class");
		}

		if( ( !currentFile.exists() ) ){
		currentFile = new File( new File("../bin/") , connectTag + ".CLASS");
		}

		// The engine is handed the last candidate path even when no file exists there; the missing
		// file is then reported through engine.error with the converted name.
		String pluginDriverPath = currentFile.getPath();

		//プラグインの接続
		engine.connect( pluginDriverPath );

		if( ! currentFile.exists() ){

			String str = "";

			str = str + "プラグイン「 " + connectTag + " 」が見つかりません。" + System.getProperty("line.separator");

			engine.error( str );
		}
	}

	/**
	* 指定のプログラム（オブジェクト）を追加します。<br><br>
	* その後、指定のオブジェクト（プログラム）をコンパイルします。<br><br>
	*
	* @param script プログラムの本体
	*/
	public void compile( ProcessProgram script ){

		//正常動作時にコンパイルします。
		if( !engine.error ){

			// Adding the program to the engine is the whole compile step here, and it is skipped
			// once an earlier step has set engine.error.
			engine.addProgram( script );

		}

	}

	/**
	* 内部ライブラリをコンパイルします。現在は何も行いません。<br><br>
	*
	*@param sourceCode ライブラリのコード
	*@param programName ライブラリの名前
	*/
	public void compileInternalLibrary( String sourceCode , String programName ){

		return;

	}

	/**
	* 指定のファイルパスから、囲みの二重引用符または山括弧を取り除きます。<br><br>
	*@param filePath プログラムのファイルパス
	*@return String 囲みを取り除いたファイルパス
	*/
	public String getEscapedProgramPath( String filePath ){

		// One pair of double quotes and then one pair of angle brackets are removed, so <Math>, a
		// quoted Math and a bare Math all give "Math"; the inner text is otherwise unchanged.
		if( filePath.startsWith("\"") && filePath.endsWith("\"") ){

			//二重引用符をファイル名から取り除く。
			filePath = filePath.substring( 1 , filePath.length() - 1 );

		}

		if( filePath.startsWith("<") && filePath.endsWith(">") ){

			//山括弧をファイル名から取り除く。
			filePath = filePath.substring( 1 , filePath.length() - 1 );

		}

		return filePath;
	}

	/**
	* 指定のファイルパスから、プログラムファイルの名前を抽出します。<br><br>
	* プログラムファイルの名前とは、ファイルの名前からファイルの拡張子を除いたものです。<br>
    * <br><br>
	*@param filePath プログラムのファイルパス
	*@return String プログラムファイルの名前
	*/
	public String getEscapedProgramName( String filePath ){

		if( filePath.startsWith("\"") && filePath.endsWith("\"") ){

			//二重引用符をファイル名から取り除く。
			filePath = filePath.substring( 1 , filePath.length() - 1 );

			// The extension is cut only for quoted or bracketed input, so the quoted path
			// lib/util.vcssl gives "lib.util" while a bare "lib.util" is returned as is; slashes
			// then become dots so both spellings name the program alike.
			if( 0 <= filePath.lastIndexOf(".") )
				filePath = filePath.substring( 0 , filePath.lastIndexOf(".") );

		}

		if( filePath.startsWith("<") && filePath.endsWith(">") ){

			//山括弧をファイル名から取り除く。
			filePath = filePath.substring( 1 , filePath.length() - 1 );

			if( 0 <= filePath.lastIndexOf(".") )
				filePath = filePath.substring( 0 , filePath.lastIndexOf(".") );

		}

		//スラッシュをドットに変換
		if( 0 <= filePath.indexOf("/") ){

			filePath = filePath.replaceAll( "/" , ".");

		}

		return filePath;
	}

	/**
	* 指定のファイルパスが標準ライブラリかどうかを調べます。<br><br>
	* 標準ライブラリであればtrueで、そうでなければfalseを返します。<br>
	* <br><br>
	*@param standardLibrary スタンダードライブラリのファイルパス
	*@return boolean 標準ライブラリの場合true
	*/
	public boolean isStandardLibrary( String standardLibrary ){

		// Matching is exact and case-sensitive after the delimiters are removed, so "math" is not
		// a standard library; the two graph libraries are accepted in dotted or slashed form.
		standardLibrary = getEscapedProgramPath(standardLibrary);

		if( standardLibrary.equals("System") ){
			return true;
		}

		if(standardLibrary.equals("Math")){
			return true;
		}

		if(standardLibrary.equals("Color")){
			return true;
		}

		if(standardLibrary.equals("GUI")){
			return true;
		}

		if(standardLibrary.equals("Graphics")){
			return true;
		}

		if(standardLibrary.equals("Graphics2D")){
			return true;
		}

		if(standardLibrary.equals("Graphics3D")){
			return true;
		}

		if(standardLibrary.equals("Text")){
			return true;
		}

		if(standardLibrary.equals("Time")){
			return true;
		}

		if(standardLibrary.equals("Process")){
			return true;
		}

		if(standardLibrary.equals("Thread")){
			return true;
		}

		if(standardLibrary.equals("File")){
			return true;
		}

		if(standardLibrary.equals("Sound")){
			return true;
		}

		if(standardLibrary.equals("science.graph.Graph2D") || standardLibrary.equals("science/graph/Graph2D")){
			return true;
		}

		if(standardLibrary.equals("science.graph.Graph3D") || standardLibrary.equals("science/graph/Graph3D")){
			return true;
		}

		return false;

	}//end isStandardLibrary

	/**
	* 指定の標準ライブラリのコードを取得し、必要なドライバを接続します。<br><br>
	* 該当するライブラリが無い、または利用できない場合は null を返します。<br><br>
	*/
	public String getStandardLibrary( String filePath ){

		// Each accepted name returns the library field of a new library object, and several also
		// connect the drivers that library needs on processor, skipped when processor is null; a
		// graph library whose driver is not detected yields null after a dialog.
		filePath = getEscapedProgramPath(filePath);

		//System
		if( filePath.equals("System") ){

			SystemProcessLibrary lib = new SystemProcessLibrary();

			return lib.library;

		}

		//Math
		if(filePath.equals("Math")){

			MathProcessLibrary lib = new MathProcessLibrary();

			return lib.library;

		}

		//Color
		if(filePath.equals("Color")){

			ColorProcessLibrary lib = new ColorProcessLibrary();

			return lib.library;

		}

		//GUI
		if(filePath.equals("GUI")){

			GUIProcessLibrary lib = new GUIProcessLibrary();

			//描画ライブラリのコネクト
			if( processor != null ){
				processor.connectGUIProcessDriver();
				processor.connectGraphicsProcessDriver();
			}

			return lib.library;
		}

		//Graphics
		if(filePath.equals("Graphics")){

			GraphicsProcessLibrary lib = new GraphicsProcessLibrary();

			//描画ライブラリのコネクト
			if( processor != null ){
				processor.connectGraphicsProcessDriver();
				processor.connectGraphics2DProcessDriver();
			}

			return lib.library;
		}

		//Graphics2D
		if(filePath.equals("Graphics2D")){

			Graphics2DProcessLibrary lib = new Graphics2DProcessLibrary();

			//描画ライブラリのコネクト
			if( processor != null ){
				processor.connectGraphicsProcessDriver();
				processor.connectGraphics2DProcessDriver();
			}

			return lib.library;
		}

		//Graphics3D
		if(filePath.equals("Graphics3D")){

			Graphics3DProcessLibrary lib = new Graphics3DProcessLibrary();

			//描画ライブラリのコネクト
			if( processor != null ){
				// Graphics3D connects the general and 2D graphics drivers as well as its own.
				processor.connectGraphicsProcessDriver();
				processor.connectGraphics2DProcessDriver();
				processor.connectGraphics3DProcessDriver();
			}

			return lib.library;
		}

		//Text
		if(filePath.equals("Text")){

			TextProcessLibrary lib = new TextProcessLibrary();

			//文字列ドライバのコネクト
			if( processor != null ){
				processor.connectStringProcessDriver();
			}

			return lib.library;
		}

		//Time
		if(filePath.equals("Time")){

			TimeProcessLibrary lib = new TimeProcessLibrary();

			//時間ドライバのコネクト
			if( processor != null ){
				processor.connectTimeProcessDriver();
			}

			return lib.library;
		}

		//Process
		if(filePath.equals("Process")){

			ProcessProcessLibrary lib = new ProcessProcessLibrary();

			return lib.library;
		}

		//Thread
		if(filePath.equals("Thread")){

			ThreadProcessLibrary lib = new ThreadProcessLibrary();

			//スレッドドライバのコネクト
			if( processor != null ){
				processor.connectThreadProcessDriver();
			}

			return lib.library;
		}

		//File
		if(filePath.equals("File")){

			FileProcessLibrary lib = new FileProcessLibrary();

			return lib.library;
		}

		//Sound
		if(filePath.equals("Sound")){

			SoundProcessLibrary lib = new SoundProcessLibrary();

			if( processor != null )
				processor.connectSoundProcessDriver();

			return lib.library;
		}

		//science.graph.Graph2D
		if(filePath.equals("science.graph.Graph2D") || filePath.equals("science/graph/Graph2D") ){

			// The graph library is offered only when GraphProcessDriverDetector finds its driver;
			// otherwise a dialog is shown and control falls to the final return null.
			if( GraphProcessDriverDetector.detectGraph2D() ){

				Graph2DProcessLibrary lib = new Graph2DProcessLibrary();

				//描画ライブラリのコネクト
				if( processor != null ){
					processor.connectGraphicsProcessDriver();
					processor.connectGraph2DProcessDriver();
				}

				return lib.library;

			}//描画ライブラリ

			else{

				String str = "";

				str = str + "RinearnGraph2D.jar が見つかりません。";

				str = str + "RinearnGraph2D.jar を bin ディレクトリに配置してください。";

				str = str + System.getProperty("line.separator");

				str = str + "File Not Found: RinearnGraph2D.jar ( at \"bin\" Directory )";

				JOptionPane.showMessageDialog( null ,
						str ,
						"!",
						JOptionPane.INFORMATION_MESSAGE
					);

			}//ダイアログ

		}//描画2D

		//science.graph.Graph3D
		if(filePath.equals("science.graph.Graph3D") || filePath.equals("science/graph/Graph3D") ){

			if( GraphProcessDriverDetector.detectGraph3D() ){

				Graph3DProcessLibrary lib = new Graph3DProcessLibrary();

				//描画ライブラリのコネクト
				if( processor != null ){
					processor.connectGraphicsProcessDriver();
					processor.connectGraph3DProcessDriver();
				}

				return lib.library;

			}//描画ライブラリ

			else{

				String str = "";

				str = str + "RinearnGraph3D.jar が見つかりません。";

				str = str + "RinearnGraph3D.jar を bin ディレクトリに配置してください。";

				str = str + System.getProperty("line.separator");

				str = str + "File Not Found: RinearnGraph3D.jar ( at \"bin\" Directory )";

				JOptionPane.showMessageDialog( null ,
						str ,
						"!",
						JOptionPane.INFORMATION_MESSAGE
					);

			}//ダイアログ

		}//描画3D

		return null;

	}//end getStandardLibrary

	/**
	* 指定の標準ライブラリを読み込んでコンパイルします。<br><br>
	*@param standardLibrary スタンダードライブラリ<br><br>
	*/
	public void compileStandardLibrary( String standardLibrary ){

		String sourceCode = "";

		// The built-in text then goes through load_INTERNAL_CODE under its program name, e.g.
		// "Math" for <Math>, so it is registered as imported and its own statements are processed
		// like a file's.
		sourceCode = getStandardLibrary( standardLibrary );

		// A library that is not available has already been reported.
		if( sourceCode == null ) return;

		//プログラムをコンパイルする。
		load_INTERNAL_CODE( sourceCode , getEscapedProgramName(standardLibrary) );

	}

	/**
	 * Returns the position of the first occurrence of tag at or after index that stands as a
	 * statement keyword, or -1 when there is none. A candidate needs space, tab, CR, LF, '#', ';',
	 * '{' or '}' right before it and space, tab, CR or LF right after it. A match at position 0
	 * ends the search and 0 is returned without these checks, which is why the removal loops stop
	 * on 0 as well as -1.
	 */
	public int getTagLineIndex( String code , String tag , int index ){

		int tagLength = tag.length();

		//次回に開始したいインデックス位置
		int newIndex = index;

		// newIndex moves one past each rejected candidate, so every occurrence is tried once and
		// the loop ends when indexOf finds no further one.
		while(true){

			//インデックスの取得
			index = code.indexOf( tag , newIndex );

			//ループを抜ける条件へ
			if( (!(0 < index)) || (index < 0) || (0 == index) ) break;

			//次のインデックス
			newIndex = index + 1;

			//【条件】全てのデリミタの場合に条件が真となる。
			boolean delimited =	((0 < index) && ((code.charAt((index - 1)) == ' ') || (code.charAt((index - 1)) == '\t') || (code.charAt((index - 1)) == '\r') || (code.charAt((index - 1)) == '\n') || (code.charAt((index - 1)) == '#') || (code.charAt((index - 1)) == ';') || (code.charAt((index - 1)) == '}') || (code.charAt((index - 1)) == '{')))
								&& (((code.charAt((index + tagLength)) == ' ') || (code.charAt((index + tagLength)) == '\t') || (code.charAt((index + tagLength)) == '\r') || (code.charAt((index + tagLength)) == '\n')));

			//デリミタだったらタグだぜ。
			if( delimited ) {

				// import および include については、タグの行に名前以外の文字列が含まれていないかを確認します。
				if( tag.equals("import") || tag.equals("include") ){

					// For import and include only '#' and whitespace may sit between the previous
					// ';' and the keyword: in "x=1;#import Math" the text between is "#", which is
					// stripped, so the statement counts. Any other text reports an error, and
					// control falls through to the operator test below.
					int beginLine = code.lastIndexOf( ";" , index );

					String aLine = code.substring( (beginLine + 1) , index );

					aLine = aLine.replaceAll( "#" , "" );
					aLine = aLine.replaceAll( " " , "" );
					aLine = aLine.replaceAll( "\t" , "" );
					aLine = aLine.replaceAll( "\\r" , "" );
					aLine = aLine.replaceAll( "\\n" , "" );

					StringTokenizer checker = new StringTokenizer( aLine );

					if( checker.hasMoreTokens() ){

						String str = "";

						str = str + tag + " 文の記述に誤りがあります";

						// The message quotes the statement from after the previous ';' up to the
						// next ';' when one exists, and otherwise ends with a full stop.
						if( (beginLine+1) < code.indexOf( ";" , index ) ){

							str = str + ": " + code.substring( (beginLine + 1) , code.indexOf( ";" , index ) )
								+ System.getProperty("line.separator");
						}
						else{
								str = str + "。" + System.getProperty("line.separator");
						}

						engine.error( str );

					}
					else{

						//タグの前に余分な文字列が無ければ、タグの行です。
						return index;
					}

				}

				//文字列を取得します。
				String aLine = getLine( code , index );

				//演算子が無ければ、タグということ。
				if( (aLine.indexOf( "=" ) < 0) &&
				 (aLine.indexOf( "+" ) < 0) &&
				 (aLine.indexOf( "-" ) < 0) &&
				 (aLine.indexOf( "*" ) < 0) &&
				 (aLine.indexOf( "/" ) < 0) &&
				 (aLine.indexOf( "%" ) < 0) &&
				 (aLine.indexOf( "^" ) < 0) &&
				 (aLine.indexOf( "|" ) < 0) &&
				 (aLine.indexOf( "[" ) < 0) &&
				 (aLine.indexOf( "]" ) < 0) &&
				 (aLine.indexOf( "(" ) < 0) &&
				 (aLine.indexOf( ")" ) < 0) &&
				 (aLine.indexOf( "&" ) < 0) &&
				 (aLine.indexOf( "{" ) < 0) &&
				 (aLine.indexOf( "}" ) < 0) ){

					// A line holding any of these operator or bracket characters is taken as an
					// expression that merely uses the word, and the search goes on; import and
					// include return earlier, so a '/' in their path does not matter, but a
					// connect value such as plugin/Driver fails this test.
					return index;

				}

			}

		}

		// Reached only when indexOf returns -1 or 0, and that value is returned.
		return index;
	}

	public String getLine( String aString , int index ){


		// Returns the text from index up to, not including, the next ';', or to the end when there
		// is none: for "import Math;x" at index 0 it gives "import Math". A negative index gives
		// null, which getTag relies on to end the statement loops.
		if( index < 0 ) return null;

		String line = "";

		//インデックスを変更
		int eof = aString.indexOf( ";" , index );

		if( eof < 0 ) eof = aString.length();

		//文字列を切り取る
		line = aString.substring( index , eof );

		return line;
	}

	public String removeLine( String aString , int index ){

		// The text from index up to the next ';' is cut out while the ';' itself is kept, so
		// "a;import B;c" at index 2 becomes "a;;c"; a negative index returns the code unchanged.
		if( index < 0 ) return aString;

		//インデックスを変更
		int eof = aString.indexOf( ";" , index );

		if( eof < 0 ) eof = aString.length();

		//文字列を切り取る
		aString = aString.substring( 0 , index ) + aString.substring( eof , aString.length() );

		return aString;
	}

	public String getTagLine( String code , String tag ){

		String tagLine = null;

		// Splits on ';' and returns the first statement, raw and with any leading whitespace,
		// whose first token is tag or "#"+tag and which has a second token; getIncludeCode needs
		// this exact raw text for String.replace, and null means no match.
		String[] line = code.split(";");

		//文字列の配列
		for( int i=0,size=line.length ; i<size ; i++ ){

			String tmp  = null;
			String value = null;

			StringTokenizer st = new StringTokenizer( line[i] );

			if( st.hasMoreTokens() ){
				tmp = st.nextToken();
			}

			if( tmp != null ){
				// StringTokenizer already splits on spaces and tabs, so of these removals only the
				// full-width space one can change the token.
				tmp = tmp.replaceAll(" " , "");
				tmp = tmp.replaceAll("　" , "");
				tmp = tmp.replaceAll("\t" , "");

				if( ( tmp.equals(tag) ||  tmp.equals("#" + tag)) ){

					if( st.hasMoreTokens() ){
						value = st.nextToken();
					}

					if( value != null ){

						return line[i];
					}

				}
			}

		}

		return tagLine;
	}

	public String getTagValue( String code , String tag ){

		String tagValue = null;

		// Same matching as getTagLine, but returns the cleaned second token instead of the
		// statement; only that token is taken, so a quoted path containing a space is cut at the
		// space.
		String[] line = code.split(";");

		//文字列の配列
		for( int i=0,size=line.length ; i<size ; i++ ){

			String tmp  = null;
			String value = null;

			StringTokenizer st = new StringTokenizer( line[i] );

			if( st.hasMoreTokens() ){
				tmp = st.nextToken();
			}

			if( tmp != null ){
				tmp = tmp.replaceAll(" " , "");
				tmp = tmp.replaceAll("　" , "");
				tmp = tmp.replaceAll("\t" , "");

				if( tmp.equals(tag) ||  tmp.equals("#" + tag) ){

					if( st.hasMoreTokens() ){
						value = st.nextToken();
					}

					if( value != null ){

						tagValue = value.replaceAll(" " , "");
						tagValue = tagValue.replaceAll("　" , "");
						tagValue = tagValue.replaceAll("\t" , "");

						return tagValue;

					}

				}
			}

		}

		return tagValue;
	}


	public String removeEncodeTag( String code ){

		//全てのタグの行を削減する。
		int index = 0;

		while( 0 < (index = getTagLineIndex( code , "encode" , index ) ) ) code = removeLine( code , index ) ;

		index = 0;

		while( 0 < (index = getTagLineIndex( code , "encoding" , index ) ) ) code = removeLine( code , index ) ;

		index = 0;

		while( 0 < (index = getTagLineIndex( code , "coding" , index ) ) ) code = removeLine( code , index ) ;

		return code;
	}

	public String __removeEncodeTag( String code ){

		// lastSemicolon records whether the code ends in ';' with only whitespace after it,
		// because split drops a trailing empty piece and the rejoin below would otherwise lose
		// that final ';'.
		boolean lastSemicolon = true;

		//最後のセミコロンの有無を表す判定
		if( 0 <= code.indexOf(";") ){

			String tmp = code.substring( code.lastIndexOf(";") + 1 , code.length() );

			StringTokenizer st = new StringTokenizer( tmp );

			lastSemicolon = !( st.hasMoreTokens() );

			tmp = null;
			st = null;
		}

		if( code.endsWith(";") ){
			lastSemicolon = true;
		}

		//文字列配列にコードを分解
		String[] tokens = code.split(";");
		for( int i=0,size=tokens.length ; i<size ; i++ ){

			String tmp  = null;

			StringTokenizer st = new StringTokenizer( tokens[i] );

			if( st.hasMoreTokens() ){

				tmp = st.nextToken();

			}

			if( tmp != null ){
				tmp = tmp.replaceAll(" " , "");
				tmp = tmp.replaceAll("　" , "");
				tmp = tmp.replaceAll("\t" , "");

				if( ( tmp.equals("encode") ||  tmp.equals("#encode")) ||
				( tmp.equals("coding") ||  tmp.equals("#coding")) ||
				( tmp.equals("encoding") ||  tmp.equals("#encoding")) ){

					// Matching statements are blanked rather than removed so the ';' separators
					// survive the rejoin: "a;encode X;b;" becomes "a;;b;".
					tokens[i] = "";

				}
			}
		}

		String newCode = "";
		for( int i=0,size=tokens.length-1;i<size;i++){
			newCode = newCode + tokens[i]  + ";";
		}
		newCode = newCode + tokens[tokens.length-1];

		if( lastSemicolon )
		newCode = newCode + ";";

		//ビルド
		return newCode;
	}

	public String getImportTag( String code ){
		// These four wrappers return the value of the first statement for their word, or null when
		// there is none.
		return getTag( code , "import" );
	}

	public String getEncodeTag( String code ){
		return getTag( code , "encode" );
	}

	public String getIncludeTag( String code ){
		return getTag( code , "include" );
	}

	public String getConnectTag( String code ){
		return getTag( code , "connect" );
	}

	public String getTag( String code , String str ){

		String tmp  = null;
		String value = null;

		if( str == null ){
			return null;
		}

		//タグのインデックスを取得
		int index = getTagLineIndex( code , str , 0);

		//インデックスを取得
		if( index < 0 ) return null;

		//文字列を取得
		String line = getLine( code , index );

		////////////////////////////////////////
		//文字列に値を変更
		////////////////////////////////////////

		StringTokenizer st = new StringTokenizer( line );

		if( st.hasMoreTokens() ){

			tmp = st.nextToken();
		}

		if( tmp != null ){

			//スペースを除去
			tmp = tmp.replaceAll(" " , "");
			tmp = tmp.replaceAll("　" , "");
			tmp = tmp.replaceAll("\t" , "");

			// The first token must equal the word itself; getTagLineIndex points at the word, so a
			// '#' before it is not part of the line read here.
			if( tmp.equals(str) ){

				//値を取得
				if( st.hasMoreTokens() ){
					value = st.nextToken();
				}

				if( value != null ){

					//スペースを除去
					value = value.replaceAll(" " , "");
					value = value.replaceAll("　" , "");
					value = value.replaceAll("\t" , "");

				}

			}
		}

		return value;
	}

	/*
	 * 指定インデックスから始まる行の、タグの値を取得する。
	 */
	public String getTag( String code , int index ){

		String tmp  = null;
		String value = null;

		//文字列を取得
		String line = getLine( code , index );

		if( line == null ){
			return null;
		}

		////////////////////////////////////////
		//文字列に値を変更
		////////////////////////////////////////

		StringTokenizer st = new StringTokenizer( line );

		// Unlike the overload above, the first token is not compared with any word and the value
		// is simply the second token, e.g. "Math" for "import Math"; the loaders therefore pass
		// only an index already checked by getTagLineIndex.
		if( st.hasMoreTokens() ){

			tmp = st.nextToken();
		}

		if( tmp != null ){

			tmp = tmp.replaceAll(" " , "");
			tmp = tmp.replaceAll("　" , "");
			tmp = tmp.replaceAll("\t" , "");

			if(  st.hasMoreTokens() ){

				//値を取得
				value = st.nextToken();
			}

			if( value != null ){

				//スペースを除去
				value = value.replaceAll(" " , "");
				value = value.replaceAll("　" , "");
				value = value.replaceAll("\t" , "");

			}

		}

		return value;
	}

	public String ___getImportTag( String code ){

		String value = null;

		// Split-based search for the first statement whose first token is exactly "import" (a
		// "#import" token does not match) and which has a value, returned with spaces removed.
		String[] line = code.split(";");

		//文字列の配列
		for( int i=0,size=line.length ; i<size ; i++ ){

			String tmp  = null;
			String tmp2 = null;

			StringTokenizer st = new StringTokenizer( line[i] );

			if( st.hasMoreTokens() ){
				tmp = st.nextToken();
			}

			if( tmp != null ){
				tmp = tmp.replaceAll(" " , "");
				tmp = tmp.replaceAll("　" , "");
				tmp = tmp.replaceAll("\t" , "");

				if( ( tmp.equals("import") ) ){

					if( st.hasMoreTokens() ){
						tmp2 = st.nextToken();
					}

					if( tmp2 != null ){

						value = tmp2.replaceAll(" " , "");
						value = value.replaceAll("　" , "");
						value = value.replaceAll("\t" , "");

						return value;

					}

				}
			}

		}

		return value;
	}

	public String removeImportTag( String code , String importTag ){

		// Rebuilds the code like __removeEncodeTag but blanks only import statements whose cleaned
		// value equals importTag, so other imports and every ';' stay: "import A;import B;" with
		// "B" gives "import A;;".
		boolean lastSemicolon = true;

		//最後のセミコロンの有無を表す判定
		if( 0 <= code.indexOf(";") ){

			String tmp = code.substring( code.lastIndexOf(";") + 1 , code.length() );

			StringTokenizer st = new StringTokenizer( tmp );

			lastSemicolon = !( st.hasMoreTokens() );

			tmp = null;
			st = null;
		}

		if( code.endsWith(";") ){
			lastSemicolon = true;
		}

		//文字列配列にコードを分解
		String[] tokens = code.split(";");
		for( int i=0,size=tokens.length ; i<size ; i++ ){

			String tmp  = null;
			String tmp2 = null;

			StringTokenizer st = new StringTokenizer( tokens[i] );

			if( st.hasMoreTokens() ){

				tmp = st.nextToken();
			}

			if( tmp != null ){

				tmp = tmp.replaceAll(" " , "");
				tmp = tmp.replaceAll("　" , "");
				tmp = tmp.replaceAll("\t" , "");

				if( ( tmp.equals("import") ) ){

					if( st.hasMoreTokens() ){

						tmp2 = st.nextToken();
					}

					if( tmp2 != null ){

						//スペースを除去
						tmp2 = tmp2.replaceAll(" " , "");
						tmp2 = tmp2.replaceAll("　" , "");
						tmp2 = tmp2.replaceAll("\t" , "");

					}

					if( tmp2 != null && tmp2.equals( importTag ) ){

						tokens[i] = "";

					}

				}

			}

		}

		String newCode = "";
		for( int i=0,size=tokens.length-1;i<size;i++){
			newCode = newCode + tokens[i]  + ";";
		}
		newCode = newCode + tokens[tokens.length-1];

		if( lastSemicolon )
		newCode = newCode + ";";

		//ビルド
		return newCode;

	}

	public String removeConnectTagAll( String code , String importTag ){

		//全てのタグの行を削減する。
		int index = 0;

		while( 0 < (index = getTagLineIndex( code , "connect" , index ) ) ) code = removeLine( code , index ) ;

		return code;
	}

	public String __removeConnectTagAll( String code , String importTag ){

		// Blanks only connect statements whose cleaned value equals the second argument,
		// rebuilding the code with the same trailing-';' rule as removeImportTag.
		boolean lastSemicolon = true;

		//最後のセミコロンの有無を表す判定
		if( 0 <= code.indexOf(";") ){

			String tmp = code.substring( code.lastIndexOf(";") + 1 , code.length() );

			StringTokenizer st = new StringTokenizer( tmp );

			lastSemicolon = !( st.hasMoreTokens() );

			tmp = null;
			st = null;
		}

		if( code.endsWith(";") ){
			lastSemicolon = true;
		}

		//文字列配列にコードを分解
		String[] tokens = code.split(";");
		for( int i=0,size=tokens.length ; i<size ; i++ ){

			String tmp  = null;
			String tmp2 = null;

			StringTokenizer st = new StringTokenizer( tokens[i] );

			if( st.hasMoreTokens() ){

				tmp = st.nextToken();
			}

			if( tmp != null ){

				tmp = tmp.replaceAll(" " , "");
				tmp = tmp.replaceAll("　" , "");
				tmp = tmp.replaceAll("\t" , "");

				if( ( tmp.equals("connect") ) ){

					if( st.hasMoreTokens() ){

						tmp2 = st.nextToken();
					}

					if( tmp2 != null ){

						//スペースを除去
						tmp2 = tmp2.replaceAll(" " , "");
						tmp2 = tmp2.replaceAll("　" , "");
						tmp2 = tmp2.replaceAll("\t" , "");

					}

					if( tmp2 != null && tmp2.equals( importTag ) ){

						tokens[i] = "";

					}

				}

			}

		}

		String newCode = "";
		for( int i=0,size=tokens.length-1;i<size;i++){
			newCode = newCode + tokens[i]  + ";";
		}
		newCode = newCode + tokens[tokens.length-1];

		if( lastSemicolon )
		newCode = newCode + ";";

		return newCode;

	}

}
