package fenrolio.process.decode;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ScopeCallKernel;
/** PLACEHOLDER */
public class ProcessCodeScopeConstructor {
	public ProcessCodeScopeConstructor(ProcessEngine e, ProcessProgram p) {}
	public ScopeCallKernel constructScope(ProcessCodeScopeForm f) { return new ScopeCallKernel(); }
	public FunctionCallKernel constructFunction(ProcessCodeScopeForm f) { return new FunctionCallKernel(); }
	public void disposeResource() {}
}
