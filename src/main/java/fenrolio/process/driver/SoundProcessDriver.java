package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;

/** PLACEHOLDER: to be written. */
public class SoundProcessDriver extends ProcessDriver {
	public SoundProcessDriver(ProcessEngine engine) {
		super(engine);
	}
}
