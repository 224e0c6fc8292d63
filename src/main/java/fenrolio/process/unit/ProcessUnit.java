/*
 * Defines the base unit of a tree of computing nodes, where each unit holds one value in several
 * parallel forms (long, double, BigInteger, BigDecimal, String, boolean, a double pair and a
 * BigDecimal pair), and valueType says which form is current. The getters without an index first
 * run process() when automaticProcess is set, then convert from the current form to the one asked
 * for, reporting values that cannot be converted or are missing through error(). Children live in
 * inputUnit, and rank, operator counting, process mode, disposal and type widening all walk that
 * array recursively. Array shape is kept in length, dimension, capacity and index, while element
 * selection is left to the formatArray and setIndexedValue hooks, which are empty in this class.
 * error() hands messages to the kernel and throws, or else to the engine, or else prints them to
 * standard output.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.object.ProcessStruct;

/**
 * ProcessUnitクラスは、処理オブジェクトの親クラスである　ProcessUnitクラス群をまとめて定義するクラスのうちの一つである。
 */
public class ProcessUnit extends Object {
	
	/**
	 * When this is set, error() reports through it and then throws, so a failing conversion never
	 * returns a fallback value.
	 */
	public ProcessKernel kernel;
	/**
	 * Child units of this node; every recursive walk in this class (rank, operator count, process
	 * mode, disposal) skips null entries.
	 */
	public ProcessUnit[] inputUnit = null;
	public ProcessEngine processEngine = null;
	public ProcessUnit inputUnit0 = null;
	public ProcessUnit inputUnit1 = null;
	public ProcessUnit inputUnit2 = null;
	/**
	 * Accumulated diagnostic text; most error paths treat null as "" and append to it, so messages
	 * from several failures pile up until throwError replaces the whole text.
	 */
	public String errorMessage = null;
	public String id = null;
	public String name = null ;
	/**
	 * When true, each getter without an index calls process() before reading, so the value is
	 * recomputed on every read instead of cached.
	 */
	public boolean automaticProcess = true ;

	/**
	 * Overwrites the accumulated message with this one and reports it. The method never returns
	 * normally: error() throws when a kernel is set, and otherwise the explicit throw below ends
	 * the call.
	 */
	public void throwError( String errorMessage ) {
		this.errorMessage = errorMessage;
		error( errorMessage );
		throw new ProcessRuntimeException();
	}
	public static final BigInteger bi_ten = new BigInteger("10");
	public static final BigInteger bi_zero = new BigInteger("0");
	public static final BigInteger bi_one = new BigInteger("1");
	/**
	 * "1E1" gives unscaled value 1 with scale -1, and "1E-1" gives scale 1, so BigDecimal.equals
	 * treats these as different from new BigDecimal("10") or "0.1" even though compareTo gives 0.
	 */
	public static final BigDecimal bd_ten = new BigDecimal( "1E1" );
	public static final BigDecimal bd_one_over_ten = new BigDecimal( "1E-1" );
	/**
	 * Written with scale 1, so it equals BigDecimal.ZERO under compareTo but not under equals.
	 */
	public static final BigDecimal bd_zero = new BigDecimal( "0.0" );
	public static final BigDecimal bd_one = new BigDecimal( "1.0" );
	/**
	 * Only the field matching valueType is meaningful; the others may hold stale values from
	 * earlier assignments or conversions.
	 */
	public long integerValue = 0L ;
	public double decimalValue = 0.0 ;
	public BigInteger bigIntegerValue ;
	public BigDecimal bigDecimalValue ;
	public String stringValue = "" ;
	public boolean booleanValue = false ;
	/**
	 * Real part at [0], imaginary part at [1]; allocated lazily by the complex setters and
	 * getters.
	 */
	private double[] complexValue ;
	private BigDecimal[] bigComplexValue ;
	/**
	 * In this class this query and those like it just return false or do nothing.
	 */
	public boolean isDefaulted(){
		return false ;
	}
	public void setDefaulted( boolean defaulted ){} ;
	public boolean isArrayNull() {
		return false;
	}
	public void initialize(){}
	public int getArrayDimension() {
		return dimension ;
	}
	public int getDimension(){
		return dimension ;
	}
	/**
	 * The subscript counts dimensions from 1. For dimension 2 and length {3,4}, getArrayLength(2)
	 * returns 4. Out of range, a message is appended and error() is called; 0 comes back only when
	 * error() does not throw, that is, when no kernel is set.
	 */
	public int getArrayLength( int subscript ) {
		if( 1 <= subscript && subscript <= dimension ){
			return length[ subscript - 1 ] ;
		}else{
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "\t" + dimension + "次元配列「" + name + "」に対して、" + subscript + "次元アクセスを行う事はできません。" + System.getProperty( "line.separator" );
			errorMessage = errorMessage + System.getProperty( "line.separator" );
			error( errorMessage ); return 0 ;
		}
	}
	public boolean isMemberInitialized() {
		return false;
	}
	public boolean isUniversalRank() {
		return false;
	}
	/**
	 * Product of all dimension lengths as computed by setLength or setUniversalLength; 0 until one
	 * of them runs.
	 */
	public int getCapacity() {
		return capacity ;
	}
	public void setArrayType( boolean array ) {
		arrayType = array ;
	}
	public boolean isArrayType() {
		return arrayType ;
	}
	/**
	 * Allocation and freeing do nothing in this class.
	 */
	public void alloc(int[] length) {
	}
	public void free() {
	}
	public void indexedFree() {
	}
	public void indexedAlloc( int[] length ) {
	}
	/**
	 * Counts binary operators in the subtree: a value node counts 0, and any other node counts one
	 * less than its number of inputs plus what its children count. For a+b*c, the root has 2
	 * inputs (1) and its child b*c has 2 value inputs (1), giving 2. The result is cached in
	 * operator.
	 */
	public long countOperator(){
		if( nodeType == VALUE_TYPE ){ operator = 0; return operator; }
		if( inputUnit == null ){ operator = 0 ; return operator; }
		long _operator = 0 ;
		// Null slots still count toward inputs-1 here, even though they are skipped in the
		// recursion below.
		_operator = _operator + ( inputUnit.length - 1 ) ;
		// An empty input array gives -1, which is clamped to 0.
		if( _operator < 0 ) { _operator = 0 ; } 
		for( int i=0; i < inputUnit.length; i++ ) {
			if( inputUnit[ i ] != null ) {
				_operator = _operator + inputUnit[ i ].countOperator() ;
			}
		}
		operator = _operator;
		return operator;
	}
	public int getAccessPermission() {
		return accessPermission;
	}
	public void setAccessPermission( int accessPermission ) {
		this.accessPermission = accessPermission;
	}
	/**
	 * In this class a reference can never be rebound: the call only reports an error, and
	 * getReference always answers this unit itself.
	 */
	public void setReference( ProcessUnit reference ) {
		if( errorMessage == null ) { errorMessage = ""; }
		errorMessage = errorMessage + "変数「 " + name + " 」の参照は変更できません。" + System.getProperty( "line.separator" );
		errorMessage = errorMessage + System.getProperty( "line.separator" );
		error( errorMessage );
	}
	public ProcessUnit getReference() {
		return this ;
	}
	/**
	 * Value-type codes kept in valueType and inputType. UNKNOWN_TYPE is Integer.MAX_VALUE, so it
	 * never collides with a real code. STRUCT_TYPE shares the value 200 with the node code
	 * VALUE_TYPE, so each code is only meaningful within its own field.
	 */
	public static final int NULL_INTEGER_TYPE = -100 ;
	public static final int UNKNOWN_TYPE = Integer.MAX_VALUE ;
	public static final int DECIMAL_TYPE = 100 ;
	public static final int INTEGER_TYPE = 101 ;
	public static final int STRING_TYPE = 102 ;
	public static final int BIGDECIMAL_TYPE = 103 ;
	public static final int BIGINTEGER_TYPE = 104 ;
	public static final int BOOLEAN_TYPE = 105 ;
	public static final int VAR_TYPE = 106 ;
	public static final int COMPLEX_TYPE = 140 ;
	public static final int BIGCOMPLEX_TYPE = 141 ;
	public static final int STRUCT_TYPE = 200 ;
	public boolean arrayType = false ;
	public static final int STANDARD_PROCESS = 10001 ;
	/**
	 * Maps a type keyword to its code, matching case exactly. "double" and "long" are aliases of
	 * float and int, and null gives UNKNOWN_TYPE. Any other name counts as a struct if the engine
	 * knows it, or unconditionally when defaultType is true.
	 */
	public int stringToValueType( String type, boolean defaultType ) {

		if( type == null ) { return UNKNOWN_TYPE; }
		if( type.equals( "float" ) ) { return DECIMAL_TYPE; }
		if( type.equals( "double" ) ) { return DECIMAL_TYPE; }
		if( type.equals( "int" ) ) { return INTEGER_TYPE ;
		} else if( type.equals( "long" ) ) { return INTEGER_TYPE;
		} else if( type.equals( "string" ) ) { return STRING_TYPE;
		} else if( type.equals( "varfloat" ) ) { return BIGDECIMAL_TYPE;
		} else if( type.equals( "varint" ) ) { return BIGINTEGER_TYPE ;
		} else if( type.equals( "bool" ) ) { return BOOLEAN_TYPE ;
		} else if( type.equals( "boolean" ) ) { return BOOLEAN_TYPE ;
		} else if( type.equals( "complex" ) ) { return COMPLEX_TYPE ;
		} else if( type.equals( "varcomplex" ) ) { return BIGCOMPLEX_TYPE ;
		} else {
			// processEngine must be set whenever defaultType is false and the name is not a
			// keyword, since the struct lookup goes through it.
			if( !defaultType && processEngine.getStructByType( type ) == null ) {
				return UNKNOWN_TYPE;
			} else {
				// A known struct name, or any name when defaultType is true, maps to STRUCT_TYPE.
				return STRUCT_TYPE ;
			}
		}
		
	}
  /**
   * Reverse mapping to the canonical keyword: both DECIMAL aliases come back as "float", INTEGER
   * as "int", BOOLEAN as "bool". STRUCT_TYPE gives "struct", which stringToValueType does not
   * accept as a keyword, and unknown codes give null.
   */
  public String valueTypeToString( int valueType ) {
	  if( valueType == DECIMAL_TYPE ) { return "float" ; }
	  else if( valueType == INTEGER_TYPE ) { return "int" ; }
	  else if( valueType == BIGDECIMAL_TYPE ) { return "varfloat" ; }
	  else if( valueType == BIGINTEGER_TYPE ) { return "varint" ; }
	  else if( valueType == BOOLEAN_TYPE ) { return "bool" ; }
	  else if( valueType == STRING_TYPE ) { return "string" ; }
	  else if( valueType == COMPLEX_TYPE ) { return "complex" ; }
	  else if( valueType == BIGCOMPLEX_TYPE ) { return "varcomplex" ; }
	  else if( valueType == STRUCT_TYPE ) { return "struct" ; }
	  else { return null ; }
  }
	/**
	 * Static form without struct lookup: every name that is not a keyword, including real struct
	 * names, maps to UNKNOWN_TYPE.
	 */
	public static int stringToValueType( String type ) {
		if( type == null ) { return UNKNOWN_TYPE; }
		if( type.equals( "float" ) ) { return DECIMAL_TYPE; }
		if( type.equals( "double" ) ) { return DECIMAL_TYPE; }
		if( type.equals( "int" ) ) { return INTEGER_TYPE ;
		} else if( type.equals( "long" ) ) { return INTEGER_TYPE;
		} else if( type.equals( "string" ) ) { return STRING_TYPE;
		} else if( type.equals( "varfloat" ) ) { return BIGDECIMAL_TYPE;
		} else if( type.equals( "varint" ) ) { return BIGINTEGER_TYPE ;
		} else if( type.equals( "bool" ) ) { return BOOLEAN_TYPE ;
		} else if( type.equals( "boolean" ) ) { return BOOLEAN_TYPE ;
		} else if( type.equals( "complex" ) ) { return COMPLEX_TYPE ;
		} else if( type.equals( "varcomplex" ) ) { return BIGCOMPLEX_TYPE ;
		} else {
			return UNKNOWN_TYPE;
		}
	}
	/**
	 * These refresh and reload hooks do nothing in this class.
	 */
	public void upRefreshInformation(){ } ;
	public void downRefreshInformation(){ } ;
	public void reloadInputUnit(){ } ;
 public void setProcessKernel(ProcessKernel processKernel){
	 this.kernel = processKernel;
 }
	/**
	 * Three routes. With a kernel, it sets the engine's errorWaitFor flag, hands the message over
	 * and throws, which requires processEngine to be set as well. Without a kernel it does not
	 * throw: the message goes to the engine, or to standard output if there is none, and callers
	 * carry on to their fallback return values.
	 */
	public void error( String errorMessage ) {
		if( kernel != null ) {
			processEngine.errorWaitFor = true ;
			ProcessRuntimeException pre = new ProcessRuntimeException();
			kernel.error( errorMessage );
			throw pre;
		} else {
			if( processEngine == null ) {
				System.out.println( "何らかの原因により、エンジンにエラー情報を渡せなかったため、標準出力にエラーを出力します：" + errorMessage ) ;
			} else {
				processEngine.error( errorMessage );
			}
		}
	}
	/**
	 * Needs both processEngine and kernel: the wait flag is set on the engine, and the source file
	 * and line of the exception are read from the kernel's current line address code.
	 */
	void throwRuntimeError( String errorMessage ) {
		processEngine.errorWaitFor = true ;
		error( errorMessage );
		ProcessRuntimeException pre = new ProcessRuntimeException();
		pre.sourceFile = kernel.getFileNameFromLineAddressCode();
		pre.sourceLine = kernel.getLineCodeFromLineAddressCode();
		throw pre;
	}
	/**
	 * Total element count, the product of length; int arithmetic.
	 */
	public int capacity ;
	/**
	 * Cache written by countOperator.
	 */
	public long operator = 0L ;
	/**
	 * One of PUBLIC, PRIVATE or PROTECTED. The codes 100 and 200 also occur among the value-type
	 * codes, so they only make sense in this field.
	 */
	public int accessPermission = PUBLIC ; // 初期値は、PUBLIC
	public static final int PUBLIC = 100 ;
	public static final int PRIVATE = 200 ;
	public static final int PROTECTED = 300 ;

	/**
	 * Only stored and returned in this class.
	 */
	public boolean processPermission = true ;

	public boolean getProcessPermission() {
		return processPermission ;
	}

	public void setProcessPermission( boolean permission ) {
		processPermission = permission ;
	}
	public void setProcessEngine(ProcessEngine processEngine) {
		this.processEngine = processEngine ;
	}
	public ProcessEngine getProcessEngine() {
		return processEngine;
	}
	/**
	 * In this class the mode is not stored; it is only passed to each non-null child, so one call
	 * reaches the whole subtree.
	 */
	public void setProcessMode(int processMode) {
		if( inputUnit != null ) {
				for( int i=0 ; i < inputUnit.length ; i++ ) {
					if( inputUnit[ i ] != null ) {
						inputUnit[ i ].setProcessMode( processMode );
					}
				}
		}
	}
	/**
	 * getLengthメソッドは当ユニットの配列の長さを示す整数型配列を返す。
	 * @return 配列サイズを示す整数型配列のリファレンス
	 */

	public int[] getLength() {
		return length;
	}
	/**
	 * setLengthメソッドは当ユニットの配列の長さを示す整数型配列を引数から受け取り、
	 * その複製を保持して次元数と容量を更新し、formatArrayを呼び出す。
	 * @param length 配列サイズを示す整数型配列のリファレンス
	 */

	public void setLength( int[] length) {
		// Copied so that later changes to the caller's array do not alter this unit's shape.
		int[] _length = new int[ length.length ];
		for( int i=0 ; i < length.length ; i++ ) {
			_length[ i ] = length[ i ];
		}
		this.length = _length;
		dimension = _length.length;
		// For length {2,3,4} capacity becomes 24. An empty array gives dimension 0 and capacity 1.
		// The product is not checked for int overflow.
		int total = 1;
		for( int i=0 ; i < length.length ; i++ ) {
			total = total * this.length[ i ] ;
		}
		capacity = total;
		// Called last, so the hook sees the new length, dimension and capacity.
		formatArray( total );
	}
	/**
	 * copyLengthメソッドは当ユニットの配列の長さを示す整数型配列を引数から受け取り、
	 * その複製をsetLengthメソッドに渡す。引数がnullの場合はfreeメソッドを呼び出す。
	 * @param length 配列サイズを示す整数型配列のリファレンス
	 */

	public void copyLength( int[] length) {
		// A null shape means the array is released instead of resized.
		if( length == null ) {
			free();
			return;
		}
		int[] _length = new int[ length.length ];
		for( int i=0 ; i < length.length ; i++ ) {
			_length[ i ] = length[ i ];
		}
		setLength( _length );
	}
	/**
	 * 当ユニットの配列長に引数を代入する。
	 * 当ユニットが1次元の場合は、引数の各要素の積を長さとする。
	 * 引数のサイズが当ユニットの次元数と一致している場合は、そのまま配列長に値が代入される。
	 * @param length 配列サイズを示す整数型配列
	 */
	public void setUniversalLength( int[] length ){
		// this.length must already be set. A one-dimensional unit takes the product of the new
		// lengths: {2,3} makes length {6} and capacity 6. If the argument has the same number of
		// dimensions as this unit, setLength replaces the shape. When both are one-dimensional,
		// both branches run and formatArray is called twice with the same total. In any other case
		// nothing changes.
		if( this.length.length == 1 ){
			int total = 1;
			for( int i=0 ; i < length.length ; i++ ) {
				total = total * length[ i ] ;
			}
			this.length[ 0 ] = total ;
			capacity = total ;
			formatArray( total ) ;
		}
		if( this.length.length == length.length ) {
			int[] _length = new int[ length.length ];
			for( int i=0 ; i < length.length ; i++ ) {
				_length[ i ] = length[ i ];
			}
			setLength( _length );
		}
	}
	/**
	 * 多次元の添字から、配列要素の通し番号を求めてindexにセットする。
	 * @param subscript 各次元の添字
	 */
	public void setIndex( int[] subscript ) {
		// Row-major order with zero-based subscripts, the last one varying fastest. With length
		// {3,4} and subscript {2,1}: i=1 adds 1*1, total becomes 4; i=0 adds 4*2, so index is 9.
		// Subscripts are not checked against the lengths.
		index = 0 ;
		int total = 1 ;
		for( int i=dimension-1; 0 <= i ; i-- ) {

			index += total * subscript[ i ] ;
			total *= length[ i ];
		}
	}
  /**
   * Hook run by setLength and setUniversalLength with the new capacity; empty in this class.
   */
  public void formatArray( int capacity ){ }; // サブクラスで配列をフォーマットする
	public void loadArray() {
	}
	public void operateArray() {
	}
	public void setIndexedValue() {
	}
	/**
	 * Disposes the subtree depth first and clears each slot. The NullPointerException catch skips
	 * null slots, but it also swallows any NullPointerException raised inside a child's disposal.
	 * Only the string fields are cleared; numeric fields keep their values.
	 */
	public void disposeResource() {
		if( inputUnit != null ) {
			for( int i=0 ; i < inputUnit.length ; i++ ) {
				try {
					inputUnit[ i ].disposeResource();
					inputUnit[ i ] = null;
				} catch( NullPointerException npe ) {}
			}
		}
		stringValue = null;
		id = null;
		name = null;
		errorMessage = null;
	}
	public int rank = 0 ;
	public int getRank() {
			return rank;
	}
	/**
	 * Largest rank in the subtree. After setRoot(), where the root is 0 and each level adds 1,
	 * this is the depth of the deepest node.
	 */
	public int getMaxRank() {
		int rank = getRank() ;
		if( inputUnit != null ) {
			for( int i=0; i < inputUnit.length ; i++ ) {
				if( inputUnit[ i ] != null ) {
					int inputRank = inputUnit[ i ].getMaxRank() ;
					if( rank < inputRank ) {
						rank = inputRank ;
					}
				}
			} 
		}
		return rank ;
	}
	public boolean hasError(){
		try {
			if( errorMessage.length() == 0 ) {
				return false;
			}
			return true; 
		} catch( NullPointerException npe ){
			return true ;
		}
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getID() {
		return id;
	}
	public String getName() {
		return name;
	}
	/**
	 * Shared by isConst, setConst and the lockValue methods; no setter in this class consults it.
	 */
	public boolean valueLock = false ;
	/**
	 * When true, setValueType() refuses to recompute the type and reports an error.
	 */
	public boolean typeLock = false ;
	public boolean isConst(){
		return valueLock ;
	}
	public void setConst( boolean valueLock ){
		this.valueLock = valueLock ;
	}
	public void lockValue( boolean l ) {
		valueLock = l ;
	}
	public void lockValue() {
		valueLock = true ;
	}
	public void unLockValue() {
		valueLock = false ;
	}
	public boolean isLockValue() {
		return valueLock;
	}
	public void lockType( boolean l ) {
		typeLock = l ;
	}
	public void lockType() {
		typeLock = true ;
	}
	public boolean equalsMember(ProcessUnit processUnit) {
		return false ;
	}
	/**
	 * Renumbers the whole tree from this node, which becomes 0.
	 */
	public void setRoot() {
		setRank( 0 );
	}
	/**
	 * Each child gets its parent's rank plus one, so root 0, child 1, grandchild 2. A unit
	 * reachable through two parents keeps whichever rank was assigned last.
	 */
	public void setRank( int rank ) {
			this.rank = rank;
			if( inputUnit != null ) {
				for( int i=0; i < inputUnit.length ; i++ ) {
					if( inputUnit[ i ] != null ) {
							inputUnit[ i ].setRank( this.rank + 1 );
					}
				} 
			}
	}
	public void setID( String id ) {
		this.id = id;
	}
	public void setName( String name ) {
			this.name = name;
	}
	public void setValueType( int valueType ) {
			this.valueType = valueType ;
	}
	public void setInputType(int inputType) {
	    this.inputType = inputType ;
	}
	public int getValueType() {
			return valueType;
	}
	public int getInputType() {
			return inputType;
	}
	public void readyMember(){};
	public int length[]; // 配列の各次元のサイズを保持する
	public int dimension ; // 次元数, 0はスカラー変数（非配列変数）,1=1次元,以下2,3,···n次元
	public int index = 0 ; // 配列要素の通し番号
	public void setType(){};
	/**
	 * Chooses the type the inputs are worked in. inputUnit must be non-null. The checks run in
	 * this order: any unknown input is an error; otherwise all-bool gives BOOLEAN_TYPE, then any
	 * string gives STRING_TYPE, then any struct gives STRUCT_TYPE, else the numeric widening
	 * below. Null slots are ignored, so an empty or all-null array counts as all-bool.
	 */
	public void setBestInputType() {
		boolean unknownType = false ;
		for( int i=0; i < inputUnit.length ; i++ ) {
				if( inputUnit[ i ] != null ) {
						if( inputUnit[ i ].getValueType() == UNKNOWN_TYPE ) { unknownType = true ; }
				}
		}
		boolean boolType = true ;
		for( int i=0; i < inputUnit.length ; i++ ) { 
				if( inputUnit[ i ] != null ) {
						if( inputUnit[ i ].getValueType() != BOOLEAN_TYPE ) { boolType = false; }
				}
			}
			boolean stringType = false ;
			for( int i=0; i < inputUnit.length ; i++ ) { 
				if( inputUnit[ i ] != null ) {
						if( inputUnit[ i ].getValueType() == STRING_TYPE ) { stringType = true; }
				}
			}
			boolean structType = false ;
			for( int i=0; i < inputUnit.length ; i++ ) { 
				if( inputUnit[ i ] != null ) {
						if( inputUnit[ i ].getValueType() == STRUCT_TYPE ) { structType = true; }
				}
			}
			// If error() does not throw, inputType is left unchanged.
			if( unknownType ) {
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "入力変数に不明な変数型のものが存在します。 ( \"" + stringValue +  "\" ) @ " + this + " : " + getName() ;
				errorMessage = errorMessage + System.getProperty( "line.separator" );
				error( errorMessage );
			} else if( boolType ) {
				setInputType( BOOLEAN_TYPE );
			} else if( stringType ) {
				setInputType( STRING_TYPE );
			} else if( structType ) {
					setInputType( ProcessUnit.STRUCT_TYPE );
			} else {
				// Numeric widening, where each later loop overrides the earlier ones. Start from
				// INTEGER_TYPE. Any float gives DECIMAL_TYPE. Any varint gives BIGINTEGER_TYPE, or
				// BIGDECIMAL_TYPE when a float input has already made it DECIMAL_TYPE. Any
				// varfloat gives BIGDECIMAL_TYPE. Any complex gives COMPLEX_TYPE, or
				// BIGCOMPLEX_TYPE after a varfloat. Any varcomplex gives BIGCOMPLEX_TYPE. So int
				// with varfloat gives BIGDECIMAL_TYPE, and float with complex gives COMPLEX_TYPE.
				setInputType( INTEGER_TYPE );
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ] != null ) { if( inputUnit[ i ].getValueType() == DECIMAL_TYPE ) { setInputType( DECIMAL_TYPE ); } } }
				for( int i=0; i < inputUnit.length ; i++ ) {
					if( inputUnit[ i ] != null ) {
							if( inputUnit[ i ].getValueType() == BIGINTEGER_TYPE ) {
								if( getInputType() == DECIMAL_TYPE || getInputType() == BIGDECIMAL_TYPE ) {
									setInputType( BIGDECIMAL_TYPE );
								} else {
									setInputType( BIGINTEGER_TYPE );
								}
							}
					}
				}
				boolean varFloat = false ; for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ] != null ) { if( inputUnit[ i ].getValueType() == BIGDECIMAL_TYPE ) { setInputType( BIGDECIMAL_TYPE ); varFloat = true ; } } }
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ] != null ) { if( inputUnit[ i ].getValueType() == COMPLEX_TYPE ) { if( varFloat ) { setInputType( BIGCOMPLEX_TYPE );
			} else { setInputType( COMPLEX_TYPE ); } } } }
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ] != null ) { if( inputUnit[ i ].getValueType() == BIGCOMPLEX_TYPE ) { setInputType( BIGCOMPLEX_TYPE ); } } }
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ] != null ) { if( inputUnit[ i ].getValueType() == STRING_TYPE ) { setInputType( STRING_TYPE ); } } }
		     }
	}

	/**
	 * Recomputes the result type with the same numeric widening as setBestInputType, then copies
	 * it into inputType so both agree. There are no bool, struct or unknown checks: bool inputs
	 * yield INTEGER_TYPE, and any string input wins last. The float, varint, varfloat and string
	 * loops do not skip null slots, so every inputUnit element must be non-null here.
	 */
	public void setValueType() {
		if( ! typeLock ) {
			setValueType( INTEGER_TYPE );
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ].getValueType() == DECIMAL_TYPE ) { setValueType( DECIMAL_TYPE ); } }
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ].getValueType() == BIGINTEGER_TYPE ) { if( getValueType() == DECIMAL_TYPE || getValueType() == BIGDECIMAL_TYPE ) { setValueType( BIGDECIMAL_TYPE ); } else { setValueType( BIGINTEGER_TYPE ); } } }
				boolean varFloat = false ; for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ].getValueType() == BIGDECIMAL_TYPE ) { setValueType( BIGDECIMAL_TYPE ); varFloat = true ; } }
				// varFloat is set only by a varfloat input, so int, varint and complex inputs give
				// COMPLEX_TYPE, not BIGCOMPLEX_TYPE.
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ] != null ) { if( inputUnit[ i ].getValueType() == COMPLEX_TYPE ) { if( varFloat ) { setValueType( BIGCOMPLEX_TYPE ); } else { setValueType( COMPLEX_TYPE ); } } } }
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ] != null ) { if( inputUnit[ i ].getValueType() == BIGCOMPLEX_TYPE ) { setValueType( BIGCOMPLEX_TYPE ); } } }
				for( int i=0; i < inputUnit.length ; i++ ) { if( inputUnit[ i ].getValueType() == STRING_TYPE ) { setValueType( STRING_TYPE ); } }
				inputType = valueType ;
		} else {
			// A locked type keeps its current valueType and inputType; the failure is appended and
			// reported.
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "\t型変換に失敗しました。型がロックされています。 ( \"" + stringValue +  "\" ) @ " + this + " : " + getName() ;
			errorMessage = errorMessage + System.getProperty( "line.separator" );
			error( errorMessage );
		}
	}
	public int valueType = UNKNOWN_TYPE ;
	public int inputType = UNKNOWN_TYPE ;
	// 以降 nodeType属性
	public static final int VALUE_TYPE = 200 ;
	public static final int FUNCTION_TYPE = 201 ;
	/**
	 * countOperator treats VALUE_TYPE nodes as leaves that count zero operators.
	 */
	public int nodeType = VALUE_TYPE ;
	// 以降 specialType属性
	public static final int STANDARD_TYPE     = 10001 ;
	public static final int ARRAY_ACCESS_TYPE = 10002 ;
	/**
	 * Only stored in this class; STANDARD_TYPE has the same value as STANDARD_PROCESS.
	 */
	public int specialType = STANDARD_TYPE ;
	/**
	 * Both formula forms return an empty string in this class.
	 */
	public String getFormula() {
	  return "" ;
	}
	public String getFormula( int gen ) {
	  return "" ;
	}
	/**
	 * In this class all four increment and decrement forms only report an error; with no kernel
	 * set, the call then returns without changing anything.
	 */
	public void incrementAt(){
		error( "インクリメント演算が不可能な型に対して、インクリメント演算が実行されました。 ( 内部オブジェクト：" + this + " )" );
	}
	public void decrementAt(){
		error( "デクリメント演算が不可能な型に対して、デクリメント演算が実行されました。 ( 内部オブジェクト：" + this + " )" );
	}
	public void increment(){
		error( "インクリメント演算が不可能な型に対して、インクリメント演算が実行されました。 ( 内部オブジェクト：" + this + " )" );
	}
	public void decrement(){
		error( "デクリメント演算が不可能な型に対して、デクリメント演算が実行されました。 ( 内部オブジェクト：" + this + " )" );
	}

	/**
	* setIntegerValue は、指定した添字の要素に値を代入する。
	* <br><br>
	* @param   index   配列の０レベル座標。
	* @param   value   配列に代入する値。
	*/
	public synchronized void setIntegerValue(int index, long value) {
		this.index = index;
		setIndexedValue();
		setIntegerValue( value );
	}
	public synchronized void setDecimalValue(int index, double decimal) {
		this.index = index;
		setIndexedValue();
		setDecimalValue( decimal );
	}
	public synchronized void setComplexValue(int index, double[] complexValue) {
		this.index = index;
		setIndexedValue();
		setComplexValue( complexValue );
	}
	public synchronized void setBigIntegerValue(int index, BigInteger bigIntegerValue) {
		this.index = index;
		setIndexedValue();
		setBigIntegerValue( bigIntegerValue );
	}
	public synchronized void setBigDecimalValue(int index, BigDecimal bigDecimalValue) {
		this.index = index;
		setIndexedValue();
		setBigDecimalValue( bigDecimalValue );
	}
	public synchronized void setBigComplexValue(int index, BigDecimal[] bigComplexValue) {
		this.index = index;
		setIndexedValue();
		setBigComplexValue( bigComplexValue );
	}
	public synchronized void setBooleanValue(int index, boolean boolValue) {
		this.index = index;
		setIndexedValue();
		setBooleanValue( boolValue );
	}
	public synchronized void setStringValue(int index, String stringValue) {
		this.index = index;
		setIndexedValue();
		setStringValue( stringValue );
	}
	public synchronized void setStructValue(int index, ProcessUnit structValue) {
		this.index = index;
		setIndexedValue();
		setStructValue( structValue );
	}
	/**
	 * The scalar getter reached from here still runs process() first when automaticProcess is set.
	 */
	public synchronized long getIntegerValue(int index ) {
		this.index = index;
		setIndexedValue();
		return getIntegerValue();
	}
	public synchronized double getDecimalValue(int index ) {
		this.index = index;
		setIndexedValue();
		return getDecimalValue();
	}
	public synchronized double[] getComplexValue(int index ) {
		this.index = index;
		setIndexedValue();
		return getComplexValue();
	}
	public synchronized BigInteger getBigIntegerValue(int index ) {
		this.index = index;
		setIndexedValue();
		return getBigIntegerValue();
	}
	public synchronized BigDecimal getBigDecimalValue(int index ) {
		this.index = index;
		setIndexedValue();
		return getBigDecimalValue();
	}
	public synchronized BigDecimal[] getBigComplexValue(int index ) {
		this.index = index;
		setIndexedValue();
		return getBigComplexValue();
	}
	public synchronized boolean getBooleanValue(int index ) {
		this.index = index;
		setIndexedValue();
		return getBooleanValue();
	}
	public synchronized String getStringValue( int index ) {
		this.index = index;
		setIndexedValue();
		return getStringValue();
	}
	public synchronized ProcessUnit getStructValue(int index) {
		this.index = index;
		setIndexedValue();
		return getStructValue();
	}
	/**
	 * In this class a struct value is neither stored nor returned; the getter always gives null.
	 */
	public void setStructValue(ProcessUnit structValue) {
		// 何もしない
	};
	public ProcessUnit getStructValue() {
		// 何もしない
		return null;
	};
	public ProcessStruct getStruct(){ return null ; }
	public void setStruct( ProcessStruct processStruct ){ } ;
	// 以下 member 変数の取得onry
	public ProcessUnit[] getMemberVariable(){ return null ; }

	/**
	 * setDecimalValueメソッドは倍精度浮動小数点数の演算の結果をフィールドにセットする
	* <br><br>
	* @param   decimalValue   フィールドにセットされる値。
	 */
	public void setDecimalValue( double decimalValue ) {
		this.decimalValue = decimalValue;
	}
	/**
	 * Text that cannot be parsed becomes NaN instead of raising an error; null text still throws
	 * from Double.parseDouble.
	 */
	public void setDecimalValue(String text ) {
		try {
			this.decimalValue = Double.parseDouble( text );
		} catch( NumberFormatException nfe ) {
			decimalValue = Double.NaN ;
		}
	}
	/**
	 * setIntegerValueメソッドは結果長整数型をメンバー変数にセットする
	* <br><br>
	* @param   longValue   セットされる長整数型の値。
	 */
	public void setIntegerValue( long longValue ) {
	  this.integerValue = longValue;
	}
	/**
	 * Prefix handling: "0b101" is read as binary, giving 5. "0x1F" goes to Long.decode, giving 31.
	 * Any other leading 0 makes decode read octal, so "017" gives 15.
	 */
	public void setIntegerValue( String text ) {
		try {
			if( text.startsWith("0b")||text.startsWith("0B")) {
				integerValue = Long.parseLong( text.substring(2,text.length()),2 );
			}else if( text.startsWith("0x") || text.startsWith("0X") || text.startsWith("0" ) ) {
				integerValue = Long.decode( text );
			}else{
				integerValue = Long.parseLong( text );
			}
		} catch( NumberFormatException nfe ) {
			try {
				integerValue = new BigDecimal( text ).longValue();
			} catch( NumberFormatException nfe2 ) {
				throwError( "int型へ変換できません。 ( \"" + text + "\" ) @ " + this + " : " + getName() );
			}
		}
	}
	/**
	 * Created on first use with the engine current at that moment; a later setProcessEngine does
	 * not replace it.
	 */
	ProcessUnitBigDecimalCore bigDecimalCore = null ;
	public long getLastBigDecimalExponentPart() {
		if( processEngine == null ) {
			try {
				processEngine.getMathContext();
			} catch( NullPointerException npe ) {
				npe.printStackTrace();
			}
		}
		// Delegates to the core, applied to the current bigDecimalValue.
		if( bigDecimalCore == null ) { bigDecimalCore = new ProcessUnitBigDecimalCore( processEngine ); }
		return bigDecimalCore.getOrder( bigDecimalValue );
	}
	/**
	 * Every BigDecimal this class stores or returns passes through here, so one digit rule from
	 * the core applies to all of them.
	 */
	public BigDecimal getFixedDigitBigDecimal( BigDecimal bigDecimal ) {
		if( processEngine == null ) {
			try {
				processEngine.getMathContext();
			} catch( NullPointerException npe ) {
				npe.printStackTrace();
			}
		}
		if( bigDecimalCore == null ) { bigDecimalCore = new ProcessUnitBigDecimalCore( processEngine ); }
		return bigDecimalCore.getFixedDigitBigDecimal( bigDecimal );
	}

	/**
	 * setBigDecimalValueメソッドは結果長小数型をメンバー変数にセットする
	* <br><br>
	* @param   text   結果長小数型の値の数値表現文字列。
	 */
	public void setBigDecimalValue( String text ) {
		// A NumberFormatException from the BigDecimal constructor is not caught here, unlike the
		// int and varint text setters.
		bigDecimalValue = getFixedDigitBigDecimal( new BigDecimal( text ) );
	}
	public void setBigDecimalValue( BigDecimal bigDecimal ) {
		bigDecimalValue = getFixedDigitBigDecimal( bigDecimal );
	}
	/**
	 * setBigIntegerValueメソッドは結果長整数型をメンバー変数にセットする
	* <br><br>
	* @param   text   結果長整数型の値の数値表現文字列。
	 * @throws ProcessRuntimeException
	 */
	public void setBigIntegerValue( String text ) {
		// Exact integer text is tried first. Otherwise a decimal form is truncated toward zero:
		// "12.9" gives 12, "-12.9" gives -12, "1e3" gives 1000.
		try {
			bigIntegerValue = new BigInteger( text );
		} catch( NumberFormatException nfe ) {
			try {
				bigIntegerValue = new BigDecimal( text ).toBigInteger();
			} catch( NumberFormatException nfe2 ) {
				throwError( "varint型へ変換できません。 ( \"" + text + "\" ) @ " + this + " : " + getName() );
			}
		}
	}
	/**
	 * BigInteger is immutable, so storing the reference is enough.
	 */
	public void setBigIntegerValue( BigInteger bigInteger ) {
		bigIntegerValue = bigInteger;
	}
	/**
	 * setBooleanValueメソッドは論理型をメンバー変数にセットする
	* <br><br>
	* @param   value   論理型の値。
	 */
	public void setBooleanValue( boolean value ) {
		booleanValue = value;
	}
	/**
	 * Spaces and tabs are removed first, so " true " is accepted. Any other text, including
	 * "TRUE", leaves booleanValue unchanged and reports nothing.
	 */
	public void setBooleanValue( String text ) {
		text = text.replaceAll(" ",""); // space
		text = text.replaceAll("\\t",""); // tab
		if( text.equals("true" ) ) { booleanValue = true ; }
		if( text.equals("false" ) ) { booleanValue = false ; }
	}
	/**
	 * setComplexValueメソッドは倍精度複素数型をメンバー変数にセットする
	* <br><br>
	* @param   text   倍精度複素数型の値の数値表現文字列。
	 * @throws ProcessRuntimeException 
	 */
	public void setComplexValue( String text ) {
		// Expects text such as "(1.5,-2)", giving [1.5, -2.0]. The first '(', the first ')' and
		// the first ',' are used, and exactly two comma-separated parts are required, so "(1,2,3)"
		// is rejected.
		int rp = text.indexOf( '(' );
		int lp = text.indexOf( ')' );
		int c = text.indexOf( ',' );
		if(rp<0||c<0||lp<0){throwError( "complex型へ変換できません。 ( \"" + text + "\" ) @ " + this + " : " + getName() );}
		String s = text.substring( rp+1, lp );
		String[] res = s.split( "," );
		if( res.length != 2 ){ throwError( "complex型へ変換できません。 ( \"" + s + "\" ) @ " + this + " : " + getName() ); }
		try{
			// The real part is written before the imaginary part is parsed, so if "(1,x)" fails,
			// [0] already holds 1.0 when the error is raised.
			if( complexValue == null ) { complexValue = new double[ 2 ]; }
			complexValue[ 0 ] = Double.parseDouble( res[ 0 ] );
			complexValue[ 1 ] = Double.parseDouble( res[ 1 ] );
		}catch( NumberFormatException nfe ) {
			throwError( "complex型へ変換できません。 ( \"" + s + "\" ) @ " + this + " : " + getName() ); 
		}
	}
	/**
	 * The two parts are copied into this unit's own array, so the caller's array is never shared;
	 * the argument needs at least two elements.
	 */
	public void setComplexValue( double[] complexValue ) {
		if( this.complexValue == null ) { this.complexValue = new double[ 2 ]; }
		this.complexValue[ 0 ] = complexValue[ 0 ];
		this.complexValue[ 1 ] = complexValue[ 1 ];
	}
	/**
	 * A real number becomes a pair whose imaginary part is 0.
	 */
	public void setComplexValue( double complexValue ) {
		if( this.complexValue == null ) { this.complexValue = new double[ 2 ]; }
		this.complexValue[ 0 ] = complexValue;
		this.complexValue[ 1 ] = 0.0d ;
	}
	/**
	 * setBigComplexValueメソッドは長複素数型をメンバー変数にセットする
	* <br><br>
	* @param   text   長複素数型の値の数値表現文字列。
	 * @throws ProcessRuntimeException
	 */
	public void setBigComplexValue(String text) {
		// Same "(re,im)" format as setComplexValue, with each part parsed as a BigDecimal and
		// passed through the digit rule.
		int rp = text.indexOf( '(' );
		int lp = text.indexOf( ')' );
		int c = text.indexOf( ',' );
		if(rp<0||c<0||lp<0){throwError( "varcomplex型へ変換できません。 ( \"" + text + "\" ) @ " + this + " : " + getName() );}
		String s = text.substring( rp+1, lp );
		String[] res = s.split( "," );
		if( res.length != 2 ){ throwError( "varcomplex型へ変換できません。 ( \"" + s + "\" ) @ " + this + " : " + getName() ); }
		try{
			if( bigComplexValue == null ) { bigComplexValue = new BigDecimal[ 2 ]; }
			bigComplexValue[0] = getFixedDigitBigDecimal(new BigDecimal(res[0]));
			bigComplexValue[1] = getFixedDigitBigDecimal(new BigDecimal(res[1]));
		}catch( NumberFormatException nfe ) { throwError( "varcomplex型へ変換できません。 ( \"" + s + "\" ) @ " + this + " : " + getName() ); }
	}
	public void setBigComplexValue(BigDecimal[] bigComplexValue) {
		try {
			if( this.bigComplexValue == null ) { this.bigComplexValue = new BigDecimal[ 2 ]; }
			this.bigComplexValue[0] = getFixedDigitBigDecimal(bigComplexValue[0]);
			this.bigComplexValue[1] = getFixedDigitBigDecimal(bigComplexValue[1]);
		} catch( Exception npe ) {
			npe.printStackTrace();
			this.bigComplexValue[ 0 ] = null ; this.bigComplexValue[ 1 ] = null ; 
		}
	}
	/**
	 * A real value with an imaginary part of fixed-digit zero.
	 */
	public void setBigComplexValue(BigDecimal bigComplexValue) {
		if( this.bigComplexValue == null ) { this.bigComplexValue = new BigDecimal[ 2 ]; }
		this.bigComplexValue[0] = getFixedDigitBigDecimal(bigComplexValue);
		this.bigComplexValue[1] = getFixedDigitBigDecimal(bd_zero);
	}
	/**
	 * setStringValue は文字列型をメンバー変数にセットする
	* <br><br>
	* @param   stringValue   文字列型の値。
	 */
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	/**
	 * Recomputation hook called by the getters when automaticProcess is set; empty in this class.
	 */
	public void process() {};
	// 以上 set系メソッド
	/**
	 * getIntegerValueメソッドは長整数型の値を取得する
	* <br><br>
	* @return   長整数型の値。
	 */
	public long getIntegerValue() {
		try {
			if( automaticProcess ) { process(); }
			if( getValueType() == INTEGER_TYPE ) { return integerValue; }
			if( getValueType() == DECIMAL_TYPE ) { return (long)decimalValue; }
			if( getValueType() == BIGINTEGER_TYPE ) { return bigIntegerValue.longValue(); }
			if( getValueType() == BIGDECIMAL_TYPE ) { return bigDecimalValue.longValue(); }
			if( getValueType() == STRING_TYPE ) {
				try {
					if(stringValue.startsWith("0b")||stringValue.startsWith("0B")){
						return Long.parseLong( stringValue.substring(2,stringValue.length()),2 );
					}else if( stringValue.startsWith("0x") || stringValue.startsWith("0X") || stringValue.startsWith("0" ) ) {
						return Long.decode( stringValue );
					}else{
						return Long.parseLong( stringValue );
					}
				} catch( NumberFormatException nfe ) {
					try {
						return new BigDecimal( stringValue ).longValue();
					} catch( NumberFormatException nfe2 ) {
						throwError( "int型へ変換できません。 ( \"" + stringValue + "\" ) @ " + this + " : " + getName() );
					}
				}
			} else if( getValueType() == BOOLEAN_TYPE ) {
				throwError( "int型へ変換できません。 ( \"" + booleanValue + "\" ) @ " + this + " : " + getName() );
			} else if( getValueType() == COMPLEX_TYPE ) {
				throwError( "int型へ変換できません。 ( \"(" + complexValue[0] + "," + complexValue[1] + ")\" ) @ " + this + " : " + getName() );
			} else if( getValueType() == BIGCOMPLEX_TYPE ) {
				throwError( "int型へ変換できません。 ( \"(" + bigComplexValue[0].toString() + "," + bigComplexValue[1].toString() + ")\" ) @ " + this + " : " + getName() );
			}
		} catch( NullPointerException npe ) {
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
			errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
			error( errorMessage );
		}
		return 0l ;
	}
	/**
	 * getDecimalValueメソッドは倍精度浮動小数点数の値を取得する
	* <br><br>
	* @return   倍精度浮動小数点数の値。
	 */
	public double getDecimalValue() {
		try {
			if( automaticProcess ) { process(); }
			if( getValueType() == DECIMAL_TYPE ) { return decimalValue; }
			if( getValueType() == INTEGER_TYPE ) { return integerValue; }
			if( getValueType() == BIGINTEGER_TYPE ) { return bigIntegerValue.doubleValue(); }
			if( getValueType() == BIGDECIMAL_TYPE ) { return bigDecimalValue.doubleValue(); }
			if( getValueType() == STRING_TYPE ) {
				try {
					return Double.parseDouble( stringValue );
				} catch( NumberFormatException nfe ) { return Double.NaN ; }
			}else if( getValueType() == BOOLEAN_TYPE ) {
				throwError( "float型へ変換できません。 ( \"" + booleanValue + "\" ) @ " + this + " : " + getName() );
			} else if( getValueType() == COMPLEX_TYPE ) {
				throwError( "float型へ変換できません。 ( \"(" + complexValue[0] + "," + complexValue[1] + ")\" ) @ " + this + " : " + getName() );
			} else if( getValueType() == BIGCOMPLEX_TYPE ) {
				throwError( "float型へ変換できません。 ( \"(" + bigComplexValue[0].toString() + "," + bigComplexValue[1].toString() + ")\" ) @ " + this + " : " + getName() );
			}
		} catch( NullPointerException npe ) {
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
			errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
			error( errorMessage );
		}
		return 0d ;
	}
	/**
	 * getBigIntegerValueメソッドは長整数型の値を取得する
	* <br><br>
	* @return   長整数型の値。
	 */
	public BigInteger getBigIntegerValue() {
		try {
		if( automaticProcess ) { process(); }
		if( getValueType() == INTEGER_TYPE ) { return new BigInteger( Long.toString( integerValue ) ); }
		if( getValueType() == DECIMAL_TYPE ) { return new BigInteger( Long.toString( (long)decimalValue ) ); }
		if( getValueType() == BIGINTEGER_TYPE ) {
			// A null varint is reported explicitly here, so the caller gets zero instead of
			// reaching the NullPointerException handler.
			if( bigIntegerValue != null ) {
				return bigIntegerValue;
			} else {
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
				errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
				error( errorMessage );
				return new BigInteger("0");
			}
		}
		if( getValueType() == BIGDECIMAL_TYPE ) {
		   return bigDecimalValue.toBigInteger();
		}
		if( getValueType() == STRING_TYPE ) {
			try {
				return new BigInteger( stringValue );
			} catch( NumberFormatException nfe ) {
				try {
					return new BigDecimal( stringValue ).toBigInteger();
				} catch( NumberFormatException nfe2 ) {
					throwError( "varint型へ変換できません。 ( \"" + stringValue + "\" ) @ " + this + " : " + getName() );
				}
			}
		}else if( getValueType() == BOOLEAN_TYPE ) {
			throwError( "varint型へ変換できません。 ( \"" + booleanValue + "\" ) @ " + this + " : " + getName() );
		} else if( getValueType() == COMPLEX_TYPE ) {
			throwError( "varint型へ変換できません。 ( \"(" + complexValue[0] + "," + complexValue[1] + ")\" ) @ " + this + " : " + getName() );
			error( errorMessage );
		} else if( getValueType() == BIGCOMPLEX_TYPE ) {
			throwError( "varint型へ変換できません。 ( \"(" + bigComplexValue[0].toString() + "," + bigComplexValue[1].toString() + ")\" ) @ " + this + " : " + getName() );
		}
		} catch( NullPointerException npe ) {
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
			errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
			error( errorMessage );
		}
		return new BigInteger("0");
	}
	/**
	 * getBigDecimalValueメソッドは結果長小数型の値を取得する
	* <br><br>
	* @return   結果長小数型の値。
	 */
	public BigDecimal getBigDecimalValue() {
		try {
			if( automaticProcess ) { process(); }
			if( getValueType() == INTEGER_TYPE ) { return getFixedDigitBigDecimal( new BigDecimal( Long.toString( integerValue ) ) ); }
			if( getValueType() == DECIMAL_TYPE ) {
				if( Double.isNaN( decimalValue ) ) {
					if( errorMessage == null ) { errorMessage = ""; }
					errorMessage = errorMessage + "変数「" + name + "」の値が NaN です。この値は varfloat型に変換できません。" + System.getProperty( "line.separator" );
					errorMessage = errorMessage + System.getProperty( "line.separator" );
					error( errorMessage );
					return getFixedDigitBigDecimal( new BigDecimal( "0.0" ) );
				}
				else if( decimalValue == Double.POSITIVE_INFINITY || decimalValue == Double.NEGATIVE_INFINITY ) {
					if( errorMessage == null ) { errorMessage = ""; }
					errorMessage = errorMessage + "変数「" + name + "」の値が無限大です。この値は varfloat型に変換できません。" + System.getProperty( "line.separator" );
					errorMessage = errorMessage + System.getProperty( "line.separator" );
					error( errorMessage );
					return getFixedDigitBigDecimal( new BigDecimal( "0.0" ) );
				}
				else { return getFixedDigitBigDecimal( new BigDecimal( Double.toString( decimalValue ) ) ); }
			}
			if( getValueType() == BIGINTEGER_TYPE ) { return getFixedDigitBigDecimal( new BigDecimal( bigIntegerValue ) ); }
			if( getValueType() == BIGDECIMAL_TYPE ) {
				if( bigDecimalValue != null ) {
					return getFixedDigitBigDecimal( bigDecimalValue );
				} else {
					if( errorMessage == null ) { errorMessage = ""; }
					errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。" + System.getProperty( "line.separator" );
					errorMessage = errorMessage + System.getProperty( "line.separator" );
					error( errorMessage );
					return getFixedDigitBigDecimal( new BigDecimal( "0.0" ) );
				}
			}
		// Among the types that are not text, only bool and the complex types raise an error here;
		// struct and unknown types fall through to the zero at the end.
		if( getValueType() != STRING_TYPE ) {
			if( getValueType() == BOOLEAN_TYPE ) {
				throwError( "varfloat型へ変換できません。 ( \"" + booleanValue + "\" ) @ " + this + " : " + getName() );
			} else if( getValueType() == COMPLEX_TYPE ) {
				throwError( "varfloat型へ変換できません。 ( \"(" + complexValue[0] + "," + complexValue[1] + ")\" ) @ " + this + " : " + getName() );
			} else if( getValueType() == BIGCOMPLEX_TYPE ) {
				throwError( "varfloat型へ変換できません。 ( \"(" + bigComplexValue[0].toString() + "," + bigComplexValue[1].toString() + ")\" ) @ " + this + " : " + getName() );
			}
		} else {
			try { return getFixedDigitBigDecimal( new BigDecimal( stringValue ) ); } catch( NumberFormatException nfe ) {
				throwError( "varfloat型へ変換できません。 ( \"" + stringValue + "\" ) @ " + this + " : " + getName() );
			}
		}
		} catch( NullPointerException npe ) {
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
			errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
			error( errorMessage );
		}
		return getFixedDigitBigDecimal( new BigDecimal( 0.0d ) );
	}
	/**
	 * getComplexValueメソッドは倍精度複素数型の値を取得する
	* <br><br>
	* @return   倍精度複素数型の値。
	 */

	public double[] getComplexValue() {
		try {
	    if( complexValue == null ) { complexValue = new double[ 2 ]; }
			if( automaticProcess ) { process(); }
			if( getValueType() == DECIMAL_TYPE ) { complexValue[0] = decimalValue; complexValue[1] = 0.0d; return complexValue; }
			if( getValueType() == INTEGER_TYPE ) { complexValue[0] = integerValue; complexValue[1] = 0.0d; return complexValue; }
			if( getValueType() == BIGINTEGER_TYPE ) { complexValue[0] = bigIntegerValue.doubleValue(); complexValue[1] = 0.0d; return complexValue; }
			if( getValueType() == BIGDECIMAL_TYPE ) { complexValue[0] = bigDecimalValue.doubleValue(); complexValue[1] = 0.0d; return complexValue; }
			if( getValueType() == COMPLEX_TYPE ) {
				double dcr = complexValue[0];
				double dci = complexValue[1];
				return new double[]{ dcr , dci };
			}
			if( getValueType() == BIGCOMPLEX_TYPE ) {
				double dcr = bigComplexValue[0].doubleValue();
				double dci = bigComplexValue[1].doubleValue();
				return new double[]{ dcr , dci };
			}
			if( getValueType() == STRING_TYPE ) { setComplexValue( stringValue ); return complexValue ; }
			if( getValueType() == BOOLEAN_TYPE ) { throwError( "complex型へ変換できません。 ( \"" + booleanValue + "\" ) @ " + this + " : " + getName() ); }
	  } catch( NullPointerException npe ) {
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
			errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
			error( errorMessage );
	  }
		return null;
	}

	/**
	 * getBigComplexValueメソッドは長複素数型の値を取得する
	* <br><br>
	* @return   長複素数型の値。
	 */
	public BigDecimal[] getBigComplexValue() {

		try {
			if( bigComplexValue == null ) { bigComplexValue = new BigDecimal[ 2 ]; }
			if( automaticProcess ) { process(); }
			// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055511151231257827... before rounding. getBigDecimalValue goes
			// through Double.toString instead. A NaN or infinite decimalValue, which this
			// constructor cannot take, is reported through getBigDecimalValue.
			if( getValueType() == DECIMAL_TYPE && ( Double.isNaN( decimalValue ) || Double.isInfinite( decimalValue ) ) ) { bigComplexValue[0] = getBigDecimalValue(); bigComplexValue[1] = getFixedDigitBigDecimal( bd_zero ); return bigComplexValue; }
			if( getValueType() == DECIMAL_TYPE ) { bigComplexValue[0] = getFixedDigitBigDecimal( new BigDecimal( decimalValue ) ); bigComplexValue[1] = getFixedDigitBigDecimal( bd_zero ); return bigComplexValue; }
			if( getValueType() == INTEGER_TYPE ) { bigComplexValue[0] = getFixedDigitBigDecimal( new BigDecimal( integerValue ) ); bigComplexValue[1] = getFixedDigitBigDecimal( bd_zero ); return bigComplexValue; }
			if( getValueType() == BIGINTEGER_TYPE ) { bigComplexValue[0] = getFixedDigitBigDecimal( new BigDecimal( bigIntegerValue ) ); bigComplexValue[1] = getFixedDigitBigDecimal( bd_zero ); return bigComplexValue; }
			if( getValueType() == BIGDECIMAL_TYPE ) { bigComplexValue[0] = getFixedDigitBigDecimal( bigDecimalValue ); bigComplexValue[1] = getFixedDigitBigDecimal( bd_zero ); return bigComplexValue; }
			if( getValueType() == COMPLEX_TYPE ) {
				BigDecimal bdcr = getFixedDigitBigDecimal( new BigDecimal(complexValue[0]) );
				BigDecimal bdci = getFixedDigitBigDecimal( new BigDecimal(complexValue[1]) );
				return new BigDecimal[]{ bdcr , bdci };
			}
			if( getValueType() == BIGCOMPLEX_TYPE ) {
				return new BigDecimal[]{ getFixedDigitBigDecimal( bigComplexValue[0] ) , getFixedDigitBigDecimal( bigComplexValue[1] ) };
			}
			if( getValueType() == STRING_TYPE ) { setBigComplexValue( stringValue ) ; return bigComplexValue ; }
			if( getValueType() == BOOLEAN_TYPE ) { throwError( "varcomplex型へ変換できません。 ( \"" + booleanValue + "\" ) @ " + this + " : " + getName() ); }
		} catch( NullPointerException npe ) {
			// Units named exactly ___VCI or ___VFI return null without reporting.
			if( getName() != null ) {
				if( getName().equals("___VCI") || getName().equals("___VFI" ) ) {
					return null ;
				}
			}
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
			errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
			error( errorMessage );
		}
		return null;
	}
	/**
	 * getStringValueメソッドは文字列型の値を取得する
	* <br><br>
	* @return   文字列型の値。
	 */

	public String getStringValue() {
		try {
			if( automaticProcess ) { process(); }
			if( getValueType() == INTEGER_TYPE ) { return Long.toString( integerValue ); }
			if( getValueType() == DECIMAL_TYPE ) { return Double.toString( decimalValue ); }
			if( getValueType() == BIGINTEGER_TYPE ) { return bigIntegerValue.toString(); }
			if( getValueType() == BIGDECIMAL_TYPE ) { return bigDecimalValue.toString(); }
			if( getValueType() == BOOLEAN_TYPE ) { if( booleanValue ) { return "true" ; } else { return "false" ; } }
			if( getValueType() == STRING_TYPE ) { return stringValue; }
			if( getValueType() == COMPLEX_TYPE ) { return "(" + complexValue[0] + "," + complexValue[1] + ")"; }
			if( getValueType() == BIGCOMPLEX_TYPE ) { return "(" + bigComplexValue[0].toString() + "," + bigComplexValue[1].toString() + ")"; }
		} catch( NullPointerException npe ) {
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。" + System.getProperty( "line.separator" );
			errorMessage = errorMessage + System.getProperty( "line.separator" );
			error( errorMessage );
			// Marker string returned instead of a value when error() did not throw.
			return "SYSTEM_PROCESS_NULL @ GET STR # PU (" + this + ")" + System.getProperty( "line.separator" ) + "EXIT" ;
		}
		return stringValue;
	}
	/**
	 * getBooleanValueメソッドは論理型の値を取得する
	* <br><br>
	* @return   論理型の値。
	 */
	public boolean getBooleanValue() {
		try {
			if( automaticProcess ) { process(); }
			if( getValueType() == BOOLEAN_TYPE ) { return booleanValue; }
			else if( getValueType() == INTEGER_TYPE )
			{
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "bool型へ変換できません。 ( \"" + integerValue + "\" ) @ " + this + " : " + getName();
				error( errorMessage );
			}
			else if( getValueType() == DECIMAL_TYPE )
			{
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "bool型へ変換できません。 ( \"" + decimalValue + "\" ) @ " + this + " : " + getName();
				error( errorMessage );
			}
			else if( getValueType() == BIGINTEGER_TYPE )
			{
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "bool型へ変換できません。 ( \"" + bigIntegerValue + "\" ) @ " + this + " : " + getName();
				error( errorMessage );
			}
			else if( getValueType() == BIGDECIMAL_TYPE ) {
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "bool型へ変換できません。 ( \"" + bigDecimalValue + "\" ) @ " + this + " : " + getName();
				error( errorMessage );
			} else if( getValueType() == STRING_TYPE ) {
				if( stringValue.equals("true") || stringValue.equals( "TRUE" ) ) {
					booleanValue = true ;
					return true ;
				} else if( stringValue.equals( "false" ) || stringValue.equals( "FALSE" ) ) {
					booleanValue = false ;
					return false ;
				} else {
					if( errorMessage == null ) { errorMessage = ""; }
					errorMessage = errorMessage + "bool型へ変換できません。 ( \"" + stringValue + "\" ) @ " + this + " : " + getName();
					errorMessage = errorMessage + System.getProperty( "line.separator" );
					error( errorMessage );
				}
			} else if( getValueType() == COMPLEX_TYPE ) {
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "bool型へ変換できません。 ( \"" + complexValue[0] + "," + complexValue[1] + "\" ) @ " + this + " : " + getName();
				errorMessage = errorMessage + System.getProperty( "line.separator" );
				error( errorMessage );
			} else if( getValueType() == BIGCOMPLEX_TYPE ) {
				if( errorMessage == null ) { errorMessage = ""; }
				errorMessage = errorMessage + "bool型へ変換できません。 ( \"" + bigComplexValue[0].toString() + "," + bigComplexValue[1].toString() + "\" ) @ " + this + " : " + getName();
				errorMessage = errorMessage + System.getProperty( "line.separator" );
				error( errorMessage );
			}
		} catch( NullPointerException npe ) {
			if( errorMessage == null ) { errorMessage = ""; }
			errorMessage = errorMessage + "変数「" + name + "」は正常な値を保持していません。";
			errorMessage = errorMessage + "初期化されていないか、処理不能な演算が行われた可能性があります。" + " @ " + this + " : " + getName();
			error( errorMessage );
			return false ;
		}
		return booleanValue;
	}
	public static String getArrayLine( ProcessUnit unit ) {
		unit.getCapacity();
		String line = new StringBuilder().append( "{" ).append( "..." ).toString();
		return line + "}";
	}
}
