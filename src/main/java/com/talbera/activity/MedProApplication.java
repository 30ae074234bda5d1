/*
 * Application subclass that starts ACRA crash reporting when the process starts, set by the
 * annotation to report silently by mail.
 */
package com.talbera.activity;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "",
mailTo = "crashreports@mail.example",
mode = ReportingInteractionMode.SILENT,
resToastText = R.string.crash)
public class MedProApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}
}
