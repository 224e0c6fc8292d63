/*
 * Base for units that hold a value. A scalar lives in the typed fields inherited from ProcessUnit,
 * and an array keeps each element in arrayValue as an object: Long, Double, String, Boolean,
 * BigInteger, BigDecimal, double[], BigDecimal[], or a ValueUnit[] of struct members. index
 * selects the current element. setIndexedValue loads that element into the scalar fields with
 * loadValue, and the setters write the scalar field and then store it back through currentValue. A
 * setter called on a unit of another type builds a temporary unit and goes through assign, which
 * converts the value. assignAll and copyFrom extend this to whole arrays and to taking over
 * another unit's type.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.object.ProcessStruct;

/**
 * 値を保持するユニット（変数、リテラル、演算結果）の基底クラスです。
 * 配列の場合は、要素の値を arrayValue に保持し、index で指定された要素を setIndexedValue で読み込みます。
 * 配列に対する値の設定は、index で指定された要素に書き込まれます。
 */
public class ValueUnit extends ProcessUnit {

	/** 配列の要素 */
	public Object[] arrayValue;

	/** 構造体型の場合の構造体 */
	public ProcessStruct struct;

	/** 構造体型の場合のメンバ（解放されている場合は null） */
	public ValueUnit[] member;

	/**
	 * 値の型を指定して、スカラーのユニットを生成します。
	 */
	public ValueUnit(int valueType) {
		this.valueType = valueType;
		this.inputType = valueType;
		// The unit binds to whichever engine is active at the moment it is created.
		this.processEngine = ProcessEngine.activeEngine;
		this.automaticProcess = false;
		// clearValue runs after valueType is set, because defaultValue chooses by type. For
		// STRUCT_TYPE, struct is still null here, so member starts as null.
		clearValue();
	}

	/**
	 * 値の型と配列の次元数を指定して、ユニットを生成します。次元数が 0 の場合はスカラーです。
	 */
	public ValueUnit(int valueType, int dimension) {
		this(valueType);
		// A dimension of 0 or less leaves a scalar. An array starts empty, with one all-zero
		// length entry per dimension, zero capacity and no elements.
		if (0 < dimension) {
			arrayType = true;
			this.dimension = dimension;
			this.length = new int[dimension];
			this.capacity = 0;
			this.arrayValue = new Object[0];
		}
	}

	/**
	 * スカラーの値を、型の初期値にします。
	 */
	public void clearValue() {
		loadValue(defaultValue());
	}

	/**
	 * 型の初期値を返します。
	 */
	public Object defaultValue() {
		switch (valueType) {
		case INTEGER_TYPE: return Long.valueOf(0);
		case DECIMAL_TYPE: return Double.valueOf(0.0);
		case STRING_TYPE: return "";
		case BOOLEAN_TYPE: return Boolean.FALSE;
		case BIGINTEGER_TYPE: return BigInteger.ZERO;
		case BIGDECIMAL_TYPE: return BigDecimal.ZERO;
		// A new pair is made on each call, so array elements never share one mutable array.
		case COMPLEX_TYPE: return new double[] { 0.0, 0.0 };
		case BIGCOMPLEX_TYPE: return new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
		// The struct default is a new member set from the struct, or null (the freed state) when
		// no struct is set.
		case STRUCT_TYPE: return struct != null ? struct.newMember() : null;
		default: return null;
		}
	}

	/**
	 * 現在のスカラーの値を、要素として格納できる形で返します。
	 */
	public Object currentValue() {
		switch (valueType) {
		case INTEGER_TYPE: return Long.valueOf(integerValue);
		case DECIMAL_TYPE: return Double.valueOf(decimalValue);
		case STRING_TYPE: return stringValue;
		case BOOLEAN_TYPE: return Boolean.valueOf(booleanValue);
		case BIGINTEGER_TYPE: return bigIntegerValue;
		case BIGDECIMAL_TYPE: return bigDecimalValue;
		// The pair is cloned so that the stored element is a separate array from the one the
		// inherited getter returns.
		case COMPLEX_TYPE: return super.getComplexValue().clone();
		case BIGCOMPLEX_TYPE: return super.getBigComplexValue().clone();
		// Struct members are returned without copying. copyFrom passes them through copyElement
		// when it needs an independent copy.
		case STRUCT_TYPE: return member;
		default: return null;
		}
	}

	/**
	 * 要素の値を、スカラーの値として読み込みます。
	 */
	public void loadValue(Object value) {
		// member is assigned even when value is null, which is how a freed struct element loads.
		// For other types, a null value leaves the scalar fields unchanged.
		if (valueType == STRUCT_TYPE) member = (ValueUnit[]) value;
		if (value == null) return;
		switch (valueType) {
		case INTEGER_TYPE: integerValue = (Long) value; break;
		case DECIMAL_TYPE: decimalValue = (Double) value; break;
		case STRING_TYPE: stringValue = (String) value; break;
		case BOOLEAN_TYPE: booleanValue = (Boolean) value; break;
		case BIGINTEGER_TYPE: bigIntegerValue = (BigInteger) value; break;
		case BIGDECIMAL_TYPE: bigDecimalValue = (BigDecimal) value; break;
		case COMPLEX_TYPE: super.setComplexValue((double[]) value); break;
		case BIGCOMPLEX_TYPE: super.setBigComplexValue((BigDecimal[]) value); break;
		default: break;
		}
	}

	/**
	 * 現在のスカラーの値を、index の要素に書き込みます。
	 */
	protected void store() {
		// This does nothing for scalars or when index falls outside the elements, so setters on a
		// scalar only update the fields.
		if (arrayType && arrayValue != null && 0 <= index && index < arrayValue.length) {
			arrayValue[index] = currentValue();
		}
	}

	/**
	 * Every element gets the type default, so each struct element receives its own new member set.
	 * index is reset to the first element.
	 */
	public void formatArray(int capacity) {
		arrayType = true;
		arrayValue = new Object[capacity];
		for (int i = 0; i < capacity; i++) {
			arrayValue[i] = defaultValue();
		}
		index = 0;
	}

	public void setIndexedValue() {
		// An index out of range leaves the scalar fields as they were.
		if (arrayValue != null && 0 <= index && index < arrayValue.length) {
			loadValue(arrayValue[index]);
		}
	}

	/**
	 * Arrays are cut to zero length in every dimension through setLength. A scalar struct drops
	 * its members, which member access later reports as a null struct. Other scalars keep their
	 * value.
	 */
	public void free() {
		if (arrayType) {
			setLength(new int[dimension]);
		} else if (valueType == STRUCT_TYPE) {
			member = null;
		}
	}

	public ProcessStruct getStruct() {
		return struct;
	}

	public void setStruct(ProcessStruct struct) {
		this.struct = struct;
	}

	public ProcessUnit[] getMemberVariable() {
		return member;
	}

	// 以下、値の設定（配列の場合は index の要素にも書き込む）

	public void setIntegerValue(long value) {
		// With the same type, the field is set and written into the current element. With another
		// type, the value is wrapped in a temporary unit of its own type, and assign reads it back
		// through this unit's type getter. For example, setIntegerValue(3) on a float unit sets
		// decimalValue from that int unit's getDecimalValue().
		if (valueType == INTEGER_TYPE) { super.setIntegerValue(value); store(); }
		else { ValueUnit v = new ValueUnit(INTEGER_TYPE); v.integerValue = value; assign(v); }
	}

	public void setIntegerValue(String text) {
		super.setIntegerValue(text);
		// The inherited setter fills integerValue from the text. For a non-int unit, that long is
		// then passed to the converting setter above.
		if (valueType == INTEGER_TYPE) store(); else setIntegerValue(integerValue);
	}

	public void setDecimalValue(double value) {
		if (valueType == DECIMAL_TYPE) { super.setDecimalValue(value); store(); }
		else { ValueUnit v = new ValueUnit(DECIMAL_TYPE); v.decimalValue = value; assign(v); }
	}

	public void setStringValue(String value) {
		if (valueType == STRING_TYPE) { super.setStringValue(value); store(); }
		else { ValueUnit v = new ValueUnit(STRING_TYPE); v.stringValue = value; assign(v); }
	}

	public void setBooleanValue(boolean value) {
		if (valueType == BOOLEAN_TYPE) { super.setBooleanValue(value); store(); }
		else { ValueUnit v = new ValueUnit(BOOLEAN_TYPE); v.booleanValue = value; assign(v); }
	}

	public void setBigIntegerValue(BigInteger value) {
		if (valueType == BIGINTEGER_TYPE) { super.setBigIntegerValue(value); store(); }
		else { ValueUnit v = new ValueUnit(BIGINTEGER_TYPE); v.bigIntegerValue = value; assign(v); }
	}

	public void setBigDecimalValue(BigDecimal value) {
		if (valueType == BIGDECIMAL_TYPE) { super.setBigDecimalValue(value); store(); }
		else { ValueUnit v = new ValueUnit(BIGDECIMAL_TYPE); v.bigDecimalValue = value; assign(v); }
	}

	public void setComplexValue(double[] value) {
		if (valueType == COMPLEX_TYPE) { super.setComplexValue(value); store(); }
		else { ValueUnit v = new ValueUnit(COMPLEX_TYPE); v.loadValue(value); assign(v); }
	}

	public void setBigComplexValue(BigDecimal[] value) {
		if (valueType == BIGCOMPLEX_TYPE) { super.setBigComplexValue(value); store(); }
		else { ValueUnit v = new ValueUnit(BIGCOMPLEX_TYPE); v.loadValue(value); assign(v); }
	}

	/**
	 * 他のユニットのスカラー値を、このユニットの型に変換して代入します。
	 */
	public void assign(ProcessUnit source) {
		// Each case reads the source through the getter for this unit's type, so the conversion is
		// done by the source. The result then reaches the current element through store().
		switch (valueType) {
		case INTEGER_TYPE: integerValue = source.getIntegerValue(); break;
		case DECIMAL_TYPE: decimalValue = source.getDecimalValue(); break;
		case STRING_TYPE: stringValue = source.getStringValue(); break;
		case BOOLEAN_TYPE: booleanValue = source.getBooleanValue(); break;
		case BIGINTEGER_TYPE: bigIntegerValue = source.getBigIntegerValue(); break;
		case BIGDECIMAL_TYPE: bigDecimalValue = source.getBigDecimalValue(); break;
		case COMPLEX_TYPE: super.setComplexValue(source.getComplexValue()); break;
		case BIGCOMPLEX_TYPE: super.setBigComplexValue(source.getBigComplexValue()); break;
		case STRUCT_TYPE:
			// Struct assignment needs the same struct definition, compared by identity. Members
			// are deep-copied by copyElement so the two units never share member units.
			if (source.getValueType() != STRUCT_TYPE || source.getStruct() != struct) {
				throwError(new ProcessSyntaxException().getInfoMessage(ProcessSyntaxException.NOT_CASTABLE_TYPE_SUBSTITUTION));
			}
			member = (ValueUnit[]) copyElement(((ValueUnit) source).member);
			break;
		// Types with no case, such as UNKNOWN_TYPE, cannot be assigned.
		default: throwError(new ProcessSyntaxException().getInfoMessage(ProcessSyntaxException.NOT_CASTABLE_TYPE_SUBSTITUTION));
		}
		store();
	}

	/**
	 * 他のユニットの値（配列の場合は全要素）を、このユニットの型に変換して代入します。配列の形状は代入元に合わせます。
	 */
	public void assignAll(ProcessUnit source) {
		// A scalar source is accepted only by a scalar target.
		if (!source.isArrayType()) {
			if (arrayType) {
				throwError("配列変数「 " + name + " 」に、配列でない値は代入できません。");
			}
			assign(source);
			return;
		}
		// An array source needs an array target of equal dimension, and the element counts are
		// then taken from the source.
		if (!arrayType || dimension != source.getArrayDimension()) {
			throwError("変数「 " + name + " 」に、次元の異なる配列は代入できません。");
		}
		// When the types match, elements are copied directly, with mutable ones cloned. Otherwise
		// each source element is loaded into the source's scalar fields and converted by assign,
		// which stores it at index i. That path changes the source's index and scalar fields. For
		// example, float {0.5, 1.0, 0.25, 0.999} assigned to an int array gives {0, 1, 0, 0}.
		if (source instanceof ValueUnit && ((ValueUnit) source).valueType == valueType) {
			ValueUnit from = (ValueUnit) source;
			setLength(from.getLength());
			for (int i = 0; i < capacity; i++) arrayValue[i] = copyElement(from.arrayValue[i]);
		} else {
			setLength(source.getLength());
			for (int i = 0; i < capacity; i++) {
				source.index = i;
				source.setIndexedValue();
				index = i;
				assign(source);
			}
		}
		// The unit is left on the first element, with that element loaded into the scalar fields.
		index = 0;
		setIndexedValue();
	}

	/**
	 * 要素の値を複製します（複素数など、変更可能な値の場合）。
	 */
	protected Object copyElement(Object element) {
		// Strings and boxed or big numbers are immutable and are shared. double[] and BigDecimal[]
		// get a shallow clone, which is enough because their entries are primitives or immutable.
		// A struct member array gets each member unit copied recursively through copy().
		if (element instanceof double[]) return ((double[]) element).clone();
		if (element instanceof BigDecimal[]) return ((BigDecimal[]) element).clone();
		if (element instanceof ValueUnit[]) {
			ValueUnit[] copy = ((ValueUnit[]) element).clone();
			for (int i = 0; i < copy.length; i++) copy[i] = copy[i].copy();
			return copy;
		}
		return element;
	}

	/**
	 * 他のユニットと同じ型・形状・値を持つように、このユニットを設定します。
	 */
	public void copyFrom(ProcessUnit source) {
		// The type and struct are taken first, because assignAll, loadValue and defaultValue all
		// choose their branch by valueType and struct.
		valueType = source.getValueType();
		struct = source.getStruct();
		inputType = valueType;
		// arrayType and dimension are set to the source's values before the call, so the shape
		// checks in assignAll pass.
		if (source.isArrayType()) {
			arrayType = true;
			dimension = source.getArrayDimension();
			assignAll(source);
		} else {
			arrayType = false;
			dimension = 0;
			// A scalar drops any element storage.
			arrayValue = null;
			if (source instanceof ValueUnit) {
				// From another ValueUnit, the raw value is taken (copied if mutable) with no
				// conversion. From other units it goes through assign, except when the type is
				// unknown, which assign would reject.
				loadValue(copyElement(((ValueUnit) source).currentValue()));
			} else if (valueType != UNKNOWN_TYPE) {
				assign(source);
			}
		}
	}

	/**
	 * このユニットの複製を、値を保持するユニットとして返します。
	 */
	public ValueUnit copy() {
		// The copy carries over the name, kernel and access permission, so copied struct members
		// keep the names and permissions that member lookup checks.
		ValueUnit unit = new ValueUnit(valueType);
		unit.processEngine = processEngine;
		unit.name = name;
		unit.kernel = kernel;
		unit.accessPermission = accessPermission;
		unit.copyFrom(this);
		return unit;
	}

	/**
	 * 2つのユニットの型（値の型、配列かどうか、配列の次元数）が一致するかどうかを判定します。
	 */
	public static boolean isSameType(ProcessUnit a, ProcessUnit b) {
		if (a == null || b == null) return false;
		if (a.getValueType() != b.getValueType()) return false;
		if (a.isArrayType() != b.isArrayType()) return false;
		// Struct types also need the same struct definition, compared by identity.
		if (a.getValueType() == STRUCT_TYPE && a.getStruct() != b.getStruct()) return false;
		// Dimensions are compared only when both are positive, so an array with dimension 0
		// matches any dimension. For example, 2 and 0 match, but 2 and 3 do not.
		if (a.isArrayType() && 0 < a.getArrayDimension() && 0 < b.getArrayDimension()
				&& a.getArrayDimension() != b.getArrayDimension()) return false;
		return true;
	}
}
