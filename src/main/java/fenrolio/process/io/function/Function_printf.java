/*
 * Formats the first argument with the remaining ones as parameters, prints the result through the
 * engine, and returns its length in bytes or -1. Any count and type of arguments is accepted, and
 * each extra one is converted to a Long, Double, Boolean or String before formatting. The
 * formatter is created on the first call and then reused.
 */
package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.ex.DynamicPrintProcessorWrapper;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_printf extends ExternalFunctionCallKernel {
	public FileIOProcessDriver				driver			= null;
	DynamicPrintProcessorWrapper	printer	= null;

	public Function_printf(FileIOProcessDriver driver) {
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new ProcessUnit();
		setFunctionName("printf");
		variadic = true;
		vartype = true;
		vardirect = true;
		returnUnit = new IntegerUnit();
		this.driver = driver;
	}

	public boolean isProcessableArgument(ProcessUnit unit[]) {
		return true;
	}

	public void call() {
		String format = argumentUnit[0].getStringValue();
		// One format plus three values gives len 3, with params[0] taken from argumentUnit[1].
		int len = argumentUnit.length - 1;
		Object[] params = new Object[len];
		for (int n = 0; n < len; n++)
			params[n] = valueToObject(argumentUnit[n + 1]);
		if (printer == null) {
			try {
				printer = new DynamicPrintProcessorWrapper();
				printer.initialize();
			}
			catch (Exception exp) {
			}
		}
		String str = null;
		try {
			str = printer.getFormatProcessedString(format, params);
			if (str == null) {
				returnUnit.setIntegerValue(-1);
			}
			else {
				// The count is in bytes of the platform default charset, not characters: under
				// UTF-8, é adds 2.
				returnUnit.setIntegerValue(str.getBytes().length);
			}
		}
		catch (Exception ex) {
			returnUnit.setIntegerValue(-1);
		}
		// The engine is asked to print after the return value is set, whether or not formatting
		// succeeded.
		driver.engine.print(str);
	}

	private Object valueToObject(ProcessUnit unit) {
		// Arrays become null parameters; value types not listed below pass their text.
		if (unit.isArrayType())
			return null;
		if (unit.getValueType() == ProcessUnit.INTEGER_TYPE)
			return new Long(unit.getIntegerValue());
		else if (unit.getValueType() == ProcessUnit.DECIMAL_TYPE)
			return new Double(unit.getDecimalValue());
		else if (unit.getValueType() == ProcessUnit.BOOLEAN_TYPE)
			return new Boolean(unit.getBooleanValue());
		else if (unit.getValueType() == ProcessUnit.STRING_TYPE)
			return unit.getStringValue();
		// varint, varfloat and the complex types are passed as their text.
		return unit.getStringValue();
	}
}
