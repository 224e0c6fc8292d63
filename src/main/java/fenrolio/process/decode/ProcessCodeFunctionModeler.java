package fenrolio.process.decode;
/** PLACEHOLDER */
public class ProcessCodeFunctionModeler {
	public ProcessCodeScopeForm[] getForm(String code) { return null; }
}
