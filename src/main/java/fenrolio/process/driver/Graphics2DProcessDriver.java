package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;

/** PLACEHOLDER: to be written. */
public class Graphics2DProcessDriver extends ProcessDriver {
	public Graphics2DProcessDriver(ProcessEngine engine, GraphicsProcessDriver graphicsDriver) {
		super(engine);
	}
}
