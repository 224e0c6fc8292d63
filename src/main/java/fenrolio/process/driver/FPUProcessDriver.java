package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;

/** PLACEHOLDER: to be written. */
public class FPUProcessDriver extends ProcessDriver {
	public FPUProcessDriver(ProcessEngine engine) {
		super(engine);
	}
}
