package com.evtetec.WMW;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the activity that the manifest's launcher intent names, with the engine
 * stand-in, and prints the log. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evtetec.WMW");
		Class<?> activity = Class.forName(launch.getComponent().getClassName());
		Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), launch).setup();
	}
}
