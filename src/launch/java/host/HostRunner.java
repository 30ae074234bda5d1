/*
 * Host side: Robolectric as the app's host. A device has a default uncaught-exception handler
 * when the app is created (ACRA hands crashes on to it); the JVM has none, so one is set here.
 */
package host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public class HostRunner extends RobolectricTestRunner
{
	public HostRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
	}
}
