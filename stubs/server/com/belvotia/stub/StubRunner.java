// Part of the stand-in for the game platform's servers (user centre, game information, wallet, payment, order status):
// a Robolectric runner that leaves com.belvotia.stub.* to the JVM's class loader, so the in-memory server state and
// its bound ports are shared by every test class and sandbox. Tests use @RunWith(StubRunner.class).
package com.belvotia.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StubRunner extends RobolectricTestRunner {

	public StubRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from Robolectric's default configuration, so only this package's loading changes.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.belvotia.stub.")
				.build();
	}
}
