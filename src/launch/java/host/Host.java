/*
 * Host side, shared by the start command (StartApp) and the tests: starts the stand-ins, sets the
 * device, lets the app's tasks and main looper run, starts the activities that the app starts and
 * reads the screen.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class Host
{
	public static AppServer server;
	public static GreenMail mail;

	/** The app server stand-in on port 80 and the mail server on 587, once a sandbox. */
	public static void startServers() throws Exception
	{
		if (server != null)
			return;
		server = new AppServer(new File("stubs/appserver-data.json"));
		server.start(80);
		mail = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
	}

	/** The device's IMEI, and its Android id, which every device has. */
	public static void setImei(String imei)
	{
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(imei);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b5d3068");
	}

	/** Runs the main looper, in step with the clock, until the condition holds; false after the timeout. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				return false;
			}
		}
		return false;
	}

	/** Lets the tasks run until no progress dialog shows, then gives the window its focus back, as a device does. */
	public static void settle(ActivityController<? extends Activity> controller)
	{
		runUntil(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof ProgressDialog && dialog.isShowing())
					return false;
			return true;
		}, 30000);
		if (!controller.get().isFinishing())
			controller.windowFocusChanged(true);
	}

	/** Starts the activity that the app started last from this one (the one on top), waiting for it up to the timeout; null if none. */
	public static ActivityController<? extends Activity> next(Activity from, long timeoutMs) throws Exception
	{
		Intent[] started = new Intent[1];
		runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		if (started[0] == null)
			return null;
		ActivityController<? extends Activity> next = Robolectric.buildActivity(
				Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup();
		settle(next);
		return next;
	}

	/** The activity's name and its visible texts (a field's hint where it is empty). */
	public static String screen(Activity activity)
	{
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			if (text.length() > 0)
				out.append(text.getText()).append('\n');
			else if (text.getHint() != null)
				out.append('[').append(text.getHint()).append("]\n");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
