/*
 * Holds a struct definition and creates member sets for new instances. prepare parses the member
 * declarations into kernels once. newMember runs each declaration kernel again and copies its
 * variable, so each instance gets freshly evaluated initial values and shares no units with other
 * instances.
 */
package fenrolio.process.object;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.decode.ProcessCodeScopeForm;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * 構造体の定義を表します。メンバの宣言文を解析して保持し、実体を生成するたびに実行して初期値を設定します。
 */
public class ProcessStruct {

	private ProcessCodeScopeForm form;
	private ProcessProgram program;
	private ProcessEngine engine;
	private int accessPermission = ProcessUnit.PUBLIC;
	/**
	 * Declaration kernels for the members; null until prepare runs.
	 */
	private ProcessKernel[] template;

	public ProcessStruct(ProcessCodeScopeForm form, ProcessProgram program, ProcessEngine engine) {
		this.form = form;
		this.program = program;
		this.engine = engine;
	}

	public String getType() {
		return form.name;
	}

	public void setAccessPermission(int accessPermission) {
		this.accessPermission = accessPermission;
	}

	public int getAccessPermission() {
		return accessPermission;
	}

	public ProcessProgram getProgram() {
		return program;
	}

	/**
	 * メンバの宣言を、指定の構文解析器（null の場合は新しいもの）で解析します（1度のみ）。
	 */
	public void prepare(ProcessCodeScopeConstructor constructor) {
		if (template != null) return;
		// Set to an empty array before parsing, so a call to prepare made during construction
		// returns early instead of parsing again.
		template = new ProcessKernel[0];
		if (constructor == null) constructor = new ProcessCodeScopeConstructor(engine, program);
		template = constructor.constructStruct(form);
	}

	/**
	 * 初期値を持つ、新しいメンバの組を返します。
	 */
	public ValueUnit[] newMember() {
		prepare(null);
		ValueUnit[] member = new ValueUnit[template.length];
		for (int i = 0; i < member.length; i++) {
			template[i].process();
			// Copied because each run of the kernel writes into the same variable unit; without
			// the copy, all instances would share that unit.
			member[i] = ((ValueUnit) template[i].getVariableProcessUnit()).copy();
		}
		return member;
	}
}
