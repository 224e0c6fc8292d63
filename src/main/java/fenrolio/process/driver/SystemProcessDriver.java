package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;

/** PLACEHOLDER: to be written. */
public class SystemProcessDriver extends ProcessDriver {
	public SystemProcessDriver(ProcessEngine engine) {
		super(engine);
	}
}
