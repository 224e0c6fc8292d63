package fenrolio.process.object;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.decode.ProcessCodeScopeForm;
import fenrolio.process.unit.ProcessUnit;

/**
 * 構造体の定義を表します。
 */
public class ProcessStruct {

	private ProcessCodeScopeForm form;
	private ProcessProgram program;
	private ProcessEngine engine;
	private int accessPermission = ProcessUnit.PUBLIC;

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
}
