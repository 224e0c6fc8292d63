/*
 * Reports syntax-check errors for the script engine. Each public int constant is an index into a
 * per-instance message table. throwRuntime looks up that message, passes it to the engine's error
 * method, sets the engine's errorWaitFor flag, and then throws a fresh ProcessRuntimeException
 * rather than this exception. The engine is held only when the one-argument constructor is used,
 * so throwRuntime relies on that constructor. The info code is stored with setInfoCode and read
 * back through getInfoCode, getInfoMessage() and getInfo(), while the overloads that take an index
 * read the table directly without touching the stored code.
 */
package fenrolio.process;

/**
 * 構文解析処理中のエラーを表す例外<br>
 *
 */
public class ProcessSyntaxException extends RuntimeException
{
  /**
   * 構文解析エンジン
   * 例外が発生したクラスを保持
   */
  private ProcessEngine engine;

  /**
   * 例外が発生したスクリプトのファイル名
   */
  public String sourceFile;

  /**
   * 例外が発生したスクリプトのファイルの行番号
   */
  public String sourceLine;

  /**
   * 例外が捕捉した情報のインデックス(定数値による種類の識別番号)
   */
  private int infoCode;

  /** 例外の情報を表す識別子（定数）：0 * 参照の配列はサポートされていません。配列の参照は type (&name)[] の形で宣言して下さい。 */
  public static final int DECLARE_ARRAY_OF_REFERENCE = 0;

  /** 例外の情報を表す識別子（定数）：1 * グローバル定数の初期化に、定数(const)でない値は使用できません。 */
  public static final int INITIALIZE_GLOBAL_CONST_WITH_NON_CONST = 1;

  /** 例外の情報を表す識別子（定数）：2 * この名称はシステムで特別な意味を持つため、使用できません（予約語）。 */
  public static final int RESERVED_WORD = 2;

  /** 例外の情報を表す識別子（定数）：3 * varint/varfloat/varcomplex型 を含む文中で、int/float/complex型の数値表記を使用する事はできません。 */
  public static final int MIXING_FLOAT_AND_VARFLOAT = 3;

  /** 例外の情報を表す識別子（定数）：4 * この変数は構造体ではありません。 */
  public static final int NOT_OBJECT = 4;

  /** 例外の情報を表す識別子（定数）：5 * この名前のメンバは存在しません。 */
  public static final int NO_SUCH_MEMBER = 5;

  /** 例外の情報を表す識別子（定数）：6 * 型の互換性が無いため、代入できません。 */
  public static final int NOT_CASTABLE_TYPE_SUBSTITUTION = 6;

  /** 例外の情報を表す識別子（定数）：7 * 配列の要素指定がありません。配列はメンバを直接持ちません。 */
  public static final int ACCESSING_MEMBER_OF_ARRAY = 7;

  /** 例外の情報を表す識別子（定数）：8 * ここに宣言以外の文を記述する事はできません。 */
  public static final int USING_STATEMENT_AT_DECLARATION_AREA = 8;

  /** 例外の情報を表す識別子（定数）：9 * 定数（const）の構造体メンバは宣言できません。 */
  public static final int DECLARING_MEMBER_OF_STRUCT_TO_BE_CONST = 9;

  /** 例外の情報を表す識別子（定数）：10 * 構造体メンバの初期化に、定数（const）でない値は使用はできません。 */
  public static final int INITIALIZING_MEMBER_OF_STRUCT_BY_NON_CONST = 10;

  /** 例外の情報を表す識別子（定数）：11 * このメンバはprivateアクセスです。構造体の外から参照する事はできません。 */
  public static final int ACCESSING_PRIVATE_MEMBER = 11;

  /** 例外の情報を表す識別子（定数）：12 * このメンバはprotectedアクセスです。定義されたモジュール（ファイル）の外から参照する事はできません。 */
  public static final int ACCESSING_PROTECTED_MEMBER = 12;

  /** 例外の情報を表す識別子（定数）　13: 「 ^ 」演算子は推奨されません。指数には「 ** 」演算子を使用して下さい。ビットXORには Math.xor(int,int) 関数を使用して下さい。 */
  public static final int USING_XOR_OPERATOR = 13;

  /** 例外の情報を表す識別子（定数）　14: この名称はシステムで特別な意味を持つため、推奨されません。 */
  public static final int USING_RESERVED_WORD = 14;

  /** 例外の情報を表す識別子（定数）　15: この構造体のメモリー領域は、すでに破棄されています。 */
  public static final int ACCESSING_NULL_STRUCT = 15;

  /** 例外の情報を表す識別子（定数）　16: allocの対象（右側）が、配列か構造体以外の型です。配列をallocする場合は、 alloc[123] a; というように、allocに続けて要素数を指定してください。 */
  public static final int ALLOCING_ILLEGAL_TYPE = 16;

  /** 例外の情報を表す識別子（定数）　17: 対象のファイルが存在しないか、アクセスできませんでした。 */
  public static final int FILE_NOT_FOUND = 17;

  /** 例外の情報を表す識別子（定数）　18: ファイル最終行を超えたか、何らかのエラーが発生したため、行を読み込めませんでした。 */
  public static final int NO_MORE_LINES = 18;

  /** 例外の情報を表す識別子（定数）　19: ファイル入出力時のファイルIDが不正です。ファイルIDには、open系関数が返すint値を指定する必要があります。 */
  public static final int INVALID_FILE_ID = 19;

  /** 例外の情報を表す識別子（定数）　20: 「 F 」モードまたは「 VF 」モード時に、整数リテラルは使用できません。エンジンを「 DIRECT 」モードに設定してください。 */
  public static final int USING_INTEGER_LITERAL_IN_FLOAT_EXPRESSION = 20;

  /** 例外の情報を表す識別子（定数）　21: varint型の数値表記「 vi 」は、複素数表記「 vci 」との混同を避けるため、VCSSL3.1以降で非推奨となりました。今後は「 v 」を使用してください。（ 記述例: 123v ） */
  public static final int USING_VI_LITERAL = 21;

  /** 例外の情報を表す識別子（定数）　22: 半角数字 0 - 9 で始まる名称は、数値や整数リテラルとの混同を避けるため、推奨されません。 */
  public static final int USING_NAMES_BEGINNING_WITH_A_NUMBER = 22;

  /** 例外の情報を表す識別子（定数）　23: 文の終わりに「 ; 」がありません。1つの式の中に、複数の代入演算子「 = 」や複合代入演算子を使用する事はできません。 */
  public static final int SUBSTITUTION_OPERATOR_IS_TOO_MUCH = 23;

  /** 例外の情報を表す識別子（定数）　24: 配列変数を NULL にする事はできません。 */
  public static final int ARRAY_CAN_NOT_BE_NULL = 24;

  /** 例外の情報を表す識別子（定数）　25: 式を解釈できませんでした。式が正しい形をしていない可能性があります。 */
  public static final int INVALID_EXPRESSION = 25;

  /**
   * 構文チェックエラーを表示して例外を投げます。
   * @param errorCode エラーの識別子（定数）
   */
  public void throwRuntime(int errorCode)
  {
    // The code must lie in 0 to 25, the bounds of infoMessage; any other value throws
    // ArrayIndexOutOfBoundsException here, before the engine is told anything.
    engine.error(infoMessage[errorCode]);
    // The flag is set only after the message has been passed to the engine, and before the throw,
    // since no statement after the throw runs.
    engine.errorWaitFor = true;
    // The thrown ProcessRuntimeException is built with its no-argument constructor, so its own
    // info index stays -1 and its hasInfo() returns false; the message reaches the caller only
    // through the engine.
    throw new ProcessRuntimeException();
  }

  /**
   * 構文チェックエラーを表示して例外を投げます（該当文名を引数にセットできる場合）。
   * @param errorCode エラーの識別子（定数）
   * @param statementName メッセージの前に付ける文名
   */
  public void throwRuntime(int errorCode, String statementName)
  {
    // Prefixes the statement name with " : ", so a call with code 17 and name "open" reports "open
    // : " followed by message 17 about a missing or inaccessible file.
    engine.error(statementName + " : " + infoMessage[errorCode]);
    engine.errorWaitFor = true;
    throw new ProcessRuntimeException();
  }

  /**
   * コンストラクタ
   */
  public ProcessSyntaxException()
  {
  }

  /**
   * コンストラクタ
   * @param engine　この例外を捕捉した段階のエンジン
   */
  public ProcessSyntaxException(ProcessEngine engine)
  {
    // Only this constructor stores the engine, and throwRuntime reads this field, so throwRuntime
    // is meant to be called only on instances built here.
    this.engine = engine;
  }

  /** 例外の情報を表す識別子（定数）に対応するメッセージの配列 */
  private String[] infoMessage = {
      /* 0 */"参照の配列はサポートされていません。配列の参照は type (&name)[] の形で宣言して下さい。",
      /* 1 */"グローバル定数の初期化に、定数(const)でない値は使用できません。",
      /* 2 */"この名称はシステムで特別な意味を持つため、使用できません（予約語）。",
      /* 3 */"varint/varfloat/varcomplex型 を含む文中で、int/float/complex型の数値表記( 記述例: 123 / 1.23 / 1.23i )を使用する事はできません。varint/varfloat/varcomplex型の数値表記( 記述例: 123v / 1.23vf / 1.23vci )を使用して下さい。",
      /* 4 */"この変数は構造体ではありません。",
      /* 5 */"この名前のメンバは存在しません。",
      /* 6 */"型の互換性が無いため、代入できません。",
      /* 7 */"配列の要素指定がありません。配列はメンバを直接持ちません。",
      /* 8 */"ここに宣言以外の文を記述する事はできません。",
      /* 9 */"定数（const）の構造体メンバは宣言できません。",
      /* 10 */"構造体メンバの初期化に、定数（const）でない値は使用はできません。",
      /* 11 */"このメンバはprivateアクセスです。構造体の外から参照する事はできません。",
      /* 12 */"このメンバはprotectedアクセスです。定義されたモジュール（ファイル）の外から参照する事はできません。",
      /* 13 */"「 ^ 」演算子は推奨されません。指数には「 ** 」演算子を使用して下さい。ビットXORには Math.xor(int,int) 関数を使用して下さい。",
      /* 14 */"この名称はシステムで特別な意味を持つため、推奨されません。",
      /* 15 */"この構造体のメモリー領域は、すでに破棄されています。",
      /* 16 */"alloc の対象（右側）が、配列か構造体以外の型です。配列を alloc する場合は、alloc[123] a ; というように、alloc に続けて要素数を指定してください。",
      /* 17 */"対象のファイルが存在しないか、アクセスできませんでした。",
      /* 18 */"ファイル最終行を超えたか、何らかのエラーが発生したため、行を読み込めませんでした。",
      /* 19 */"ファイル入出力時のファイルIDが不正です。ファイルIDには、open系関数が返すint値を指定する必要があります。",
      /* 20 */"「 F 」モードまたは「 VF 」モード時に、整数リテラルは使用できません。エンジンを「 DIRECT 」モードに設定してください。",
      /* 21 */"varint型の数値表記「 vi 」は、複素数表記「 vci 」との混同を避けるため、VCSSL3.1以降で非推奨となりました。今後は「 v 」を使用してください。（ 記述例: 123v ）",
      /* 22 */"半角数字 0 - 9 で始まる名称は、数値や整数リテラルとの混同を避けるため、推奨されません。",
      /* 23 */"文の終わりに「 ; 」がありません。1つの式の中に、複数の代入演算子「 = 」や複合代入演算子を使用する事はできません。",
      /* 24 */"配列変数を NULL にする事はできません。",
      /* 25 */"式を解釈できませんでした。式が正しい形をしていない可能性があります。" };

  /**
   * Returns the code last given to setInfoCode, or 0 if it was never set, since the int field
   * starts at 0.
   */
  public int getInfoCode()
  {
    return infoCode;
  }

  /**
   * No range check is done here; an index outside 0 to 25 fails only later, when getInfoMessage()
   * or getInfo() looks it up.
   */
  public void setInfoCode(int infoCode)
  {
    this.infoCode = infoCode;
  }

  /**
   * Reads the table by the given index alone and ignores the stored info code.
   */
  public String getInfoMessage(int index)
  {
    return infoMessage[index];
  }

  /**
   * Uses the stored info code, so with no prior setInfoCode call it returns message 0, the one
   * about arrays of references.
   */
  public String getInfoMessage()
  {
    return infoMessage[infoCode];
  }

  /**
   * Performs the same lookup as getInfoMessage(int), so the two return the same string for every
   * index.
   */
  public String getInfo(int index)
  {
    return infoMessage[index];
  }

  /**
   * Gives the same result as getInfoMessage() for the same stored code.
   */
  public String getInfo()
  {
    return infoMessage[infoCode];
  }

}
