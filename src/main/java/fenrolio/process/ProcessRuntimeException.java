package fenrolio.process;

/**
 * ステートメント実行時処理段階での例外<br>
 */
public class ProcessRuntimeException extends RuntimeException
{
  /** 例外が捕捉した情報を参照するためのインデックス(定数値の識別番号)。未設定時は -1 */
  private int infoIndex = -1;
  
  /** 例外の情報を表す識別子（定数）：0 * 適切な型へ変換できません。 */
  public static final int CAN_NOT_CAST = 0;

  /** 例外の情報を表す識別子（定数）：1 * ファイルのパスに空の文字列が使用されました */
  public static final int EMPTY_FILE_PATH = 1;
  
  /** 例外の情報を表す識別子（定数）に対応するメッセージの配列 */

  public static final String[] infoMessage = {
    /* 0 */"適切な型へ変換できません。",
    /* 1 */"ファイルのパスに、空の文字列 \"\" を使用する事は推奨されません。そのような処理の結果は未定義であり、処理系に依存します。将来的なバージョンにおいては、明確にエラーと判断される可能性もあります。"
  };
  /**
   * 例外が発生したスクリプトのファイル名
   */
  public String sourceFile;
  
  /**
   * 例外が発生したスクリプトのファイルの行番号
   */
  public String sourceLine;
  
  
  
  /**
   * コンストラクタ
   */
  public ProcessRuntimeException(){}
  
  /**
   * コンストラクタ
   * @param engine　この例外を捕捉した段階のエンジン
   */
  public ProcessRuntimeException(ProcessEngine engine){}
  
  
  /**
   * インデックスを設定する
   * @param infoIndex インデックス
   */
  public void setInfo(int infoIndex){
    // No range check is done here, so a value outside 0..1 only fails later, when the message is
    // read.
    this.infoIndex = infoIndex;
  }
  
  /**
   * インデックスが設定されているかを判定する
   * @return インデックスが設定されている場合、 true : 設定されていない場合、 false
   */
  public boolean hasInfo(){
    // -1 marks an unset index, so any negative value counts as unset. Only 0 and 1 have messages.
    return ( 0<=infoIndex );
  }

  /**
   * 設定されたインデックスにより、対応するメッセージを返す<br>
   * @return 設定されたインデックスに対応するメッセージ
   */
  public String getInfoMessage(){
    // While the index is still -1 this throws ArrayIndexOutOfBoundsException, so call hasInfo
    // first.
    return infoMessage[ infoIndex ];
  }

  /**
   * インデックスにより、対応するメッセージを返す<br>
   * @param index メッセージのインデックス
   * @return 指定されたインデックスに対応するメッセージ
   */
  public String getInfoMessage( int index ){
	return infoMessage[index];
  }

}
