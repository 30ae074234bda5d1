/*
 * The start command (see README): runs the app as a phone does, with Robolectric as its host and
 * the stand-ins of stubs/. It creates the app from its manifest, opens the launcher activity,
 * follows each activity that the app starts and prints the screen that the app reaches.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
package host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(HostRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Host.startServers();
		Host.setImei("356938035643809");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Host.settle(screen);
		for (ActivityController<? extends Activity> next; (next = Host.next(screen.get(), 6000)) != null;)
			screen = next;
		System.out.println(Host.screen(screen.get()));
	}
}
