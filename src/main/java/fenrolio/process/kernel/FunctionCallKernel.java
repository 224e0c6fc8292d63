package fenrolio.process.kernel;

import fenrolio.process.decode.ProcessCodeScopeForm;

/** PLACEHOLDER */
public class FunctionCallKernel extends ProcessKernel {
	public ProcessCodeScopeForm form;
}
