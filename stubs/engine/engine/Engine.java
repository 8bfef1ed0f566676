/*
 * Robolectric swaps these methods in for BaseActivity's natives, so tests read the call order from
 * the log; getLocalizedText echoes its key, and the other methods that return give fixed values.
 */
package engine;

import android.util.Log;

import com.evtetec.common.BaseActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native game engine (the fmodex and wmw libraries), which is not rebuilt here:
 * a Robolectric shadow of BaseActivity's native methods. Each native that BaseActivity calls logs
 * the call under the tag "Engine" as name(arg, arg).
 */
@Implements(value = BaseActivity.class, isInAndroidSdk = false)
public class Engine extends ShadowActivity {
	private static void log(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.i("Engine", call.append(')').toString());
	}

	@Implementation
	protected void accelerometerChanged(float x, float y, float z) { log("accelerometerChanged", x, y, z); }

	@Implementation
	protected void backKeyPressed() { log("backKeyPressed"); }

	@Implementation
	protected String getLocalizedText(String key) {
		log("getLocalizedText", key);
		return key;
	}

	@Implementation
	protected boolean handleNewCloudData(String data) {
		log("handleNewCloudData", data);
		return true;
	}

	@Implementation
	protected boolean getPlayerHasMadeProgress() {
		log("getPlayerHasMadeProgress");
		return false;
	}

	@Implementation
	protected boolean muteVideo() {
		log("muteVideo");
		return false;
	}

	@Implementation
	protected void notifyEnableBackKey() { log("notifyEnableBackKey"); }

	@Implementation
	protected void notifyAddObbFilePathToFileManager(String filePath) { log("notifyAddObbFilePathToFileManager", filePath); }

	@Implementation
	protected void notifyMovieFinished() { log("notifyMovieFinished"); }

	@Implementation
	protected void notifyHeadsetChange() { log("notifyHeadsetChange"); }

	@Implementation
	protected void notifyLOTWCountDown(int numDays) { log("notifyLOTWCountDown", numDays); }

	@Implementation
	protected void notifyViewIntent(String dataString) { log("notifyViewIntent", dataString); }

	@Implementation
	protected void notifyScreenCaptureResult(boolean success) { log("notifyScreenCaptureResult", success); }
}
