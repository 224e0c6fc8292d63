/*
 * Formats the second argument with the ones after it, stores the text in the first argument, and
 * returns its length in bytes or -1. Each extra argument is converted to a Long, Double, Boolean
 * or String, and arrays become null. The formatter is created on the first call and kept for later
 * calls.
 */
package fenrolio.process.io.function;

import fenrolio.process.driver.FileIOProcessDriver;
import fenrolio.process.ex.DynamicPrintProcessorWrapper;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_sprintf extends ExternalFunctionCallKernel {
	public FileIOProcessDriver				driver			= null;
	DynamicPrintProcessorWrapper	printer	= null;

	public Function_sprintf(FileIOProcessDriver driver) {
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new ProcessUnit();
		setFunctionName("sprintf");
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
		String format = argumentUnit[1].getStringValue();
		// The target and the format take the first two slots, so with four arguments len is 2, and
		// the params come from argumentUnit[2] and argumentUnit[3].
		int len = argumentUnit.length - 2;
		Object[] params = new Object[len];
		for (int n = 0; n < len; n++)
			params[n] = valueToObject(argumentUnit[n + 2]);
		if (printer == null) {
			try {
				printer = new DynamicPrintProcessorWrapper();
				printer.initialize();
			}
			catch (Exception exp) {
				// If setup fails, the printer stays null, so the format call below throws and the
				// return value becomes -1; the next call tries setup again.
				printer = null;
			}
		}
		String str = null;
		try {
			str = printer.getFormatProcessedString(format, params);
			if (str == null) {
				returnUnit.setIntegerValue(-1);
			}
			else {
				// The count is in bytes of the platform default charset, so under UTF-8 é counts
				// as 2.
				returnUnit.setIntegerValue(str.getBytes().length);
			}
		}
		catch (Exception ex) {
			returnUnit.setIntegerValue(-1);
		}
		argumentUnit[0].setStringValue(str);
	}

	private Object valueToObject(ProcessUnit unit) {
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
