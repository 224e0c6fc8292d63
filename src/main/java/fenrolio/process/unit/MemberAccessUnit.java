/*
 * Looks up a member of a struct value by name and copies its value into this unit when processed.
 * resolve works recursively: for a.b.c it resolves a.b first and then searches that struct's
 * members. A private member always fails. A protected member fails unless the struct's program is
 * the program that wrote the access.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessSyntaxException;

/**
 * 構造体のメンバへのアクセス s.m のユニットです。inputUnit[0] が構造体の値です。
 */
public class MemberAccessUnit extends ValueUnit {

	/** メンバ名 */
	public String memberName;

	/** アクセスを記述したプログラム */
	public ProcessProgram callerProgram;

	public MemberAccessUnit(ProcessUnit target, String memberName, ProcessProgram callerProgram) {
		super(UNKNOWN_TYPE);
		this.inputUnit = new ProcessUnit[] { target };
		this.memberName = memberName;
		this.callerProgram = callerProgram;
		this.nodeType = FUNCTION_TYPE;
	}

	/**
	 * メンバの変数（値の格納先）を返します。
	 */
	public ValueUnit resolve() {
		ProcessUnit target = inputUnit[0];
		ValueUnit value;
		// A struct array element keeps its member array directly in arrayValue, so a temporary
		// struct unit is built around the selected element's members. The member returned from
		// there is the element's own unit, so writes to it reach the array element.
		if (target instanceof ArrayAccessUnit) {
			ValueUnit array = ((ArrayAccessUnit) target).selectElement();
			if (array.valueType != STRUCT_TYPE) fail(ProcessSyntaxException.NOT_OBJECT);
			value = new ValueUnit(STRUCT_TYPE);
			value.struct = array.struct;
			value.member = (ValueUnit[]) array.arrayValue[array.index];
		} else if (target instanceof MemberAccessUnit) {
			value = ((MemberAccessUnit) target).resolve();
		} else {
			target.process();
			value = (ValueUnit) target;
		}
		// These checks run in order: not a struct, then an array of structs, then a freed struct
		// whose member is null.
		if (value.valueType != STRUCT_TYPE) fail(ProcessSyntaxException.NOT_OBJECT);
		if (value.isArrayType()) fail(ProcessSyntaxException.ACCESSING_MEMBER_OF_ARRAY);
		if (value.member == null) fail(ProcessSyntaxException.ACCESSING_NULL_STRUCT);
		for (ValueUnit member : value.member) {
			if (member.getName().equals(memberName)) {
				if (member.getAccessPermission() == PRIVATE) fail(ProcessSyntaxException.ACCESSING_PRIVATE_MEMBER);
				// struct.getProgram() is compared by identity with callerProgram, so only code in
				// the struct's own program may read a protected member.
				if (member.getAccessPermission() == PROTECTED && value.struct.getProgram() != callerProgram) {
					fail(ProcessSyntaxException.ACCESSING_PROTECTED_MEMBER);
				}
				return member;
			}
		}
		fail(ProcessSyntaxException.NO_SUCH_MEMBER);
		return null;
	}

	private void fail(int code) {
		// The message is the member name, a colon, then the text for the error code.
		throwError(memberName + " : " + new ProcessSyntaxException().getInfoMessage(code));
	}

	public void process() {
		// This unit starts as UNKNOWN_TYPE, and copyFrom gives it the member's type, shape and
		// value.
		copyFrom(resolve());
	}
}
