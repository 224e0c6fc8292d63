package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;

/** PLACEHOLDER: to be written. */
public class ProcessProcessDriver extends ProcessDriver {
	public ProcessProcessDriver(ProcessEngine engine) {
		super(engine);
	}
}
