/*
 * Base class for the activity tests. Before each test it empties the static cloud data, which
 * otherwise survives between tests in the same process, and marks external storage as mounted. It
 * then registers an accelerometer with the shadow sensor manager and builds WMWActivity through
 * setup, which creates, starts, resumes and shows it. The log helpers turn Robolectric's captured
 * log into message lists, and the Engine shadow's calls appear under its own tag.
 */
package com.evtetec.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.evtetec.WMW.WMWActivity;

import gameservices.GameServices;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Launches the game for a new player, with external storage mounted and an accelerometer. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
	protected ActivityController<WMWActivity> controller;
	protected WMWActivity activity;
	protected ShadowSensorManager sensors;
	/**
	 * A new sensor is made for each test instance, so listener checks refer only to this test's
	 * activity.
	 */
	protected Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void launch() {
		GameServices.cloudData.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		// Registration must come before the activity is built, or the activity would find no
		// accelerometer to listen to when it resumes.
		sensors.addSensor(accelerometer);
		controller = Robolectric.buildActivity(WMWActivity.class).setup();
		activity = controller.get();
	}

	/** The messages logged under tag, in order. */
	protected static List<String> log(String tag) {
		// Messages keep the order in which they were logged, which the tests rely on to check call
		// sequences.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** The calls that reached the engine stand-in, in order. */
	protected static List<String> engine() {
		return log("Engine");
	}
}
