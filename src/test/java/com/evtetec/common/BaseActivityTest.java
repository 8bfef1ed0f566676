/*
 * Drives a launched WMWActivity through its BaseActivity behaviour and reads the results from the
 * log that the Engine shadow writes under "Engine". The areas covered are obb discovery, sensor
 * and headset handling across pause and resume, keys, accelerometer remapping, purchase logging,
 * countdowns, screenshots, database export, the back-key delay, view intents and small helpers.
 * Every test starts from LaunchedGame's freshly built activity. The helpers idle the main looper
 * before asserting because broadcasts, posted runnables and toasts only run when that looper is
 * idled.
 */
package com.evtetec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Surface;

import com.evtetec.WMW.WMWActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BaseActivityTest extends LaunchedGame {
	/**
	 * Root of the emulated external storage, which LaunchedGame mounts before launch; the obb,
	 * screenshot and exported database paths are all taken under it.
	 */
	private final File storage = Environment.getExternalStorageDirectory();

	/**
	 * Idling after the broadcast runs any registered receiver before the caller asserts; without
	 * it the receiver would not yet have run and the engine log would stay empty.
	 */
	private void headset(Intent plug) {
		activity.sendBroadcast(plug);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchHandsTheObbFileToTheEngineOnlyWhenItExists() throws Exception {
		// The launch in LaunchedGame logged nothing because no obb existed then, so the single
		// call below comes only from the second activity built after the file is created.
		assertEquals(Collections.emptyList(), engine());
		File obb = new File(storage, "Android/obb/com.evtetec.WMW/main.1.com.evtetec.WMW.obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		Robolectric.buildActivity(WMWActivity.class).setup();
		assertEquals(Collections.singletonList("notifyAddObbFilePathToFileManager(" + obb.getPath() + ")"), engine());
	}

	@Test
	public void pauseAndResumeTurnTheAccelerometerAndHeadsetReceiverOffAndOn() {
		// Pausing removes the accelerometer listener, and a plug broadcast while paused reaches no
		// receiver, so the engine log stays empty.
		assertTrue(sensors.hasListener(activity, accelerometer));
		controller.pause();
		assertFalse(sensors.hasListener(activity, accelerometer));
		headset(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertEquals(Collections.emptyList(), engine());
		controller.resume();
		assertTrue(sensors.hasListener(activity, accelerometer));
		// Two syncs are logged, one from setup's resume and one from this resume, so each resume
		// synchronizes player data.
		assertEquals(2, Collections.frequency(log("BaseActivity"), "synchronizePlayerGameData"));
		// The same plug state that was ignored while paused now counts as a change, because
		// nothing was recorded for it during the pause.
		headset(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertEquals(Collections.singletonList("notifyHeadsetChange()"), engine());
	}

	@Test
	public void backIsPressedOncePerHeldPressAndMenuIsConsumed() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// A repeat of the held key (repeat count 1) is still consumed but adds no call; after the
		// key-up, a fresh down counts again, and Menu is consumed without reaching the engine,
		// leaving two calls.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 1, 1)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals(Arrays.asList("backKeyPressed()", "backKeyPressed()"), engine());
	}

	@Test
	public void accelerometerValuesAreRemappedByRotation() {
		// The same reading (1, 2, 3) is sent at each rotation: at 0 it passes as is, at 90 it
		// becomes (-y, x) = (-2, 1), at 180 it becomes (-x, -y) and at 270 it becomes (y, -x); z
		// is never changed.
		for (int rotation : new int[] {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270}) {
			shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
		}
		assertEquals(Arrays.asList("accelerometerChanged(1.0, 2.0, 3.0)", "accelerometerChanged(-2.0, 1.0, 3.0)",
				"accelerometerChanged(-1.0, -2.0, 3.0)", "accelerometerChanged(2.0, -1.0, 3.0)"), engine());
	}

	@Test
	public void headsetChangesReachTheEngineOnlyWhenTheStateChanges() {
		// The first state 1 differs from the starting state and is sent, the repeated 1 is
		// dropped, an intent without a state extra is dropped, and 0 is sent, giving two calls.
		headset(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		headset(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		headset(new Intent(Intent.ACTION_HEADSET_PLUG));
		headset(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertEquals(Arrays.asList("notifyHeadsetChange()", "notifyHeadsetChange()"), engine());
	}

	@Test
	public void productPurchaseIsLoggedAsJson() throws Exception {
		// The JSON logged under WMW-purchase carries amount_paid "-0.99" and currency "USD" for a
		// price of "$0.99" passed with "EUR". A true last argument gives the subtype "consumable".
		activity.notifyProductPurchase("ducks", "$0.99", "EUR", true);
		JSONObject purchase = new JSONObject(ShadowLog.getLogsForTag("WMW-purchase").get(0).msg);
		assertEquals("-0.99", purchase.getString("amount_paid"));
		assertEquals("USD", purchase.getString("currency"));
		assertEquals("ducks", purchase.getJSONObject("item").getString("item_id"));
		assertEquals("consumable", purchase.getString("subtype"));
	}

	/**
	 * Formats now plus the given seconds as Los Angeles wall time in the yyyy-MM-dd HH:mm:ss form
	 * the countdown parses; the 1000L keeps the millisecond product in long arithmetic.
	 */
	private static String losAngelesTimeIn(int seconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		return format.format(new Date(System.currentTimeMillis() + seconds * 1000L));
	}

	@Test
	public void countdownGivesTheDaysUntilALosAngelesTime() {
		activity.requestLOTWCountDown("not a time");
		assertEquals(Collections.emptyList(), engine());
		// Three days plus one hour ahead gives 3, so days are whole and truncated; the extra hour
		// keeps the result at 3 even though a few milliseconds pass before the call.
		activity.requestLOTWCountDown(losAngelesTimeIn(3 * 86400 + 3600));
		assertEquals(Collections.singletonList("notifyLOTWCountDown(3)"), engine());
	}

	@Test
	public void countdownAfterPauseWaitsForTheGraphicContextAndIsReplayedOnce() {
		// While paused, the countdown result is held back; the first graphic-context restore
		// delivers 2, and the second delivers nothing more, so it is replayed once.
		controller.pause();
		activity.requestLOTWCountDown(losAngelesTimeIn(2 * 86400 + 3600));
		assertEquals(Collections.emptyList(), engine());
		activity.notifyDoneGraphicContextRestore();
		activity.notifyDoneGraphicContextRestore();
		assertEquals(Collections.singletonList("notifyLOTWCountDown(2)"), engine());
	}

	@Test
	public void screenshotGoesToThePhotoGalleryOnlyWhenItExists() throws Exception {
		File screenshot = new File(storage, "screenshot.jpg");
		// The first call runs before screenshot.jpg exists and reports false. The 4x4 JPEG written
		// next makes the second call report true and insert into the media store's external
		// images.
		activity.saveScreenshotToCameraRoll();
		try (FileOutputStream out = new FileOutputStream(screenshot)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		activity.saveScreenshotToCameraRoll();
		assertEquals(Arrays.asList("notifyScreenCaptureResult(false)", "notifyScreenCaptureResult(true)"), engine());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	private String export() throws Exception {
		// get() blocks until the background copy finishes; the idle then runs the post-execute
		// step on the main looper, which shows the toast whose text is returned.
		new BaseActivity.ExportDatabaseFileTask(activity).execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void databaseIsExportedToExternalStorage() throws Exception {
		File database = new File(Environment.getDataDirectory(), "data/com.evtetec.WMW/databases/water.db");
		// The database is deleted first so the first export has nothing to copy and reports
		// failure.
		database.delete();
		assertEquals("Export failed", export());
		database.getParentFile().mkdirs();
		Files.write(database.toPath(), "levels".getBytes(StandardCharsets.UTF_8));
		assertEquals("Export successful!", export());
		// The export lands as water.db at the storage root with the same bytes.
		assertEquals("levels", Files.readString(new File(storage, "water.db").toPath()));
	}

	@Test
	public void backKeyIsEnabledOnceOneSecondAfterTheLastDelay() {
		// A second delay 500 ms after the first supersedes it: at 1499 ms after the first delay
		// nothing has fired, and later exactly one enable arrives, one second after the last
		// delay.
		activity.delayBackpressEvent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		activity.delayBackpressEvent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(Collections.emptyList(), engine());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Collections.singletonList("notifyEnableBackKey()"), engine());
	}

	@Test
	public void viewIntentOfTheNamedActionReachesTheEngine() throws Exception {
		// The action is read from BaseActivity's compiled constants rather than written out here.
		String compiled = new String(BaseActivity.class.getResourceAsStream("BaseActivity.class").readAllBytes(), StandardCharsets.ISO_8859_1);
		Matcher action = Pattern.compile("com\\.evtetec\\.[\\w.]+\\.intent\\.action\\.VIEW").matcher(compiled);
		assertTrue(action.find());
		// A plain ACTION_VIEW is ignored; only the custom action forwards its data string to the
		// engine.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wmw://level/5")));
		controller.newIntent(new Intent(action.group(), Uri.parse("wmw://level/7")));
		assertEquals(Collections.singletonList("notifyViewIntent(wmw://level/7)"), engine());
	}

	@Test
	public void memoryIsLoggedTheTaskMovesBackAndDaysAreTruncated() {
		activity.systemMemoryUsageCheck();
		assertEquals(4, ShadowLog.getLogsForTag("WMW-MEM-CHECK").size());
		activity.closeActivity();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		// From 0 to two days minus 1 ms gives 1, and reversed gives -1, so days are truncated
		// toward zero and their sign follows the argument order.
		assertEquals(1, BaseActivity.calculateDays(new Date(0), new Date(2 * 86400000L - 1)));
		assertEquals(-1, BaseActivity.calculateDays(new Date(2 * 86400000L - 1), new Date(0)));
	}
}
