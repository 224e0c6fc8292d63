package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;

/** PLACEHOLDER: to be written. */
public class Graph3DProcessDriver extends ProcessDriver {
	public Graph3DProcessDriver(ProcessEngine engine, GraphicsProcessDriver graphicsDriver) {
		super(engine);
	}
}
