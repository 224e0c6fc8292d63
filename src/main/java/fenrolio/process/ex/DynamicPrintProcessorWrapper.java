package fenrolio.process.ex;
/** PLACEHOLDER */
public class DynamicPrintProcessorWrapper {
	public void initialize() {}
	public String getFormatProcessedString(String format, Object[] params) { return String.format(format, params); }
}
