package gameservices;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's game services (sign-in, cloud save, achievements), which no registry
 * here serves. It keeps everything in memory for this process: the signed-in player, the cloud's
 * data by key, the unlocked achievement ids and the intent of its achievements screen.
 */
public class GameServices {
	public static String signedInPlayer = "player";
	public static final Map<String, String> cloudData = new LinkedHashMap<String, String>();
	public static final Set<String> unlockedAchievements = new LinkedHashSet<String>();
	public static final Intent achievementsIntent = new Intent("gameservices.SHOW_ACHIEVEMENTS");
}
