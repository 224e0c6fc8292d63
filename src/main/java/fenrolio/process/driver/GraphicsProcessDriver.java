package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;

/** PLACEHOLDER: to be written. */
public class GraphicsProcessDriver extends ProcessDriver {
	public GraphicsProcessDriver(ProcessEngine engine) {
		super(engine);
	}
}
