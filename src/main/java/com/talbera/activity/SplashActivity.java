/*
 * Decides, on launch, which screen to open by asking a server about this device. onCreate records
 * the device id, SIM state and model in static fields that other screens read, then starts
 * ImeiCheck_Helper in the background when a connection exists. The helper reports back through
 * data_listener, which maps the reply to a logged-in or logged-out state. A Timer task then saves
 * that state in preferences and opens WelcomeActivity or RegisterActivity. The timer must be
 * created in onCreate before the reply arrives, and a separate 1.5 second countdown reveals the
 * heading meanwhile.
 */
package com.talbera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talbera.connection.CheckConnection;
import com.talbera.connection.ImeiCheck_Helper;
import com.talbera.sharedprefs.TalbeRa_SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private TextView heading;
	private TalbeRa_SharedPreferences talbera_prefs;
	public String myresponse = "";
	private Timer time;
	private TelephonyManager mgr;
	public static String imei;
	public static String device_id;
	public static String model;
	/**
	 * Read once here; UpdateActivity checks it before sending a verification SMS.
	 */
	public static int sim_status;
	private CountDownTimer time2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		heading = (TextView) findViewById(R.id.tv_splashHead);

		talbera_prefs = TalbeRa_SharedPreferences.getInstance(this);

		mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imei = mgr.getDeviceId();
		sim_status = mgr.getSimState();
		System.out.println("SIM State==> "+sim_status);

		// Without a connection the activity toasts and finishes, yet onCreate still goes on to
		// fill device_id and model.
		if (CheckConnection.isConnection(this)) {
			ImeiCheck_Helper task = new ImeiCheck_Helper(this, data_listener);
			// From Honeycomb on, execute() runs tasks one after another on one thread, so the
			// thread pool keeps this request from queuing behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
			System.out.println("Hii");
		} else {
			Toast.makeText(SplashActivity.this,
					"Please Connect to the Internet", Toast.LENGTH_LONG)
					.show();
			finish();
		}

		device_id = android.provider.Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);

		String manufacturer = Build.MANUFACTURER;
		String model_no = Build.MODEL;
		// Avoids repeating the maker: "Pixel" from maker "Google" becomes "GOOGLE Pixel", while a
		// model already starting with the maker string is kept as is.
		if (model_no.startsWith(manufacturer)) {
			model = model_no;
		} else {
			model = manufacturer.toUpperCase() + " " + model_no;
		}

		// The listener schedules its navigation on this timer.
		if (!isFinishing())
			time = new Timer();
		// The countdown starts itself in its constructor; after 1500 ms onFinish shows the
		// heading, and the 1000 ms ticks do nothing.
		time2 = new MyCountDown(1500, 1000);
	}

	private class MyCountDown extends CountDownTimer {
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			heading.setVisibility(View.VISIBLE);
		}

	}

	// ///////////////////////////// Listener
	// ////////////////////////////////////////
	private ImeiCheck_Helper.ImeiCheck_interface data_listener = new ImeiCheck_Helper.ImeiCheck_interface() {
		@Override
		public void setNotification(String response) {
			System.out.println("Data response==> " + response);

			// "unsuccess" is tested first because it also contains "success"; reversing the checks
			// would mark a failed check as logged in.
			if ((response != null) && (response.contains("unsuccess"))) {
				myresponse = "loggedout";
			} else if ((response != null) && (response.contains("success"))) {
				myresponse = "loggedin";
			} else if ((response != null)
					&& (response.equalsIgnoreCase("error"))) {
				// On "error" myresponse stays empty, so the scheduled task below neither saves a
				// status nor opens another screen.
				finish();
			}

			System.out.println("My Response inside listener " + myresponse);

			// Runs once, 3500 ms later, on the timer's background thread, and cancels the timer as
			// its first step.
			time.schedule(new TimerTask() {
				@Override
				public void run() {
					if (time != null) {
						time.cancel();
						time = null;
					}

					if (myresponse.equalsIgnoreCase("loggedin")) {
						talbera_prefs.setUser_loggedin_status(true);
					} else if (myresponse.equalsIgnoreCase("loggedout")) {
						talbera_prefs.setUser_loggedin_status(false);
					}

					// An unrecognised or null reply leaves myresponse empty, so no screen is
					// opened and the splash stays up.
					if (!myresponse.equalsIgnoreCase("")) {
						System.out.println("My Response==> " + myresponse);

						// Routing reads the flag back from preferences, so it follows whatever was
						// just saved there.
						if (talbera_prefs.getUser_loggedin_status()) {
							startActivity(new Intent(SplashActivity.this,
									WelcomeActivity.class));
							finish();
						} else {
							startActivity(new Intent(SplashActivity.this,
									RegisterActivity.class));
							finish();
						}
					}
				}
			}, 3500);
		}
	};

}
