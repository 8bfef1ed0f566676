package com.evtetec.common;

import gameservices.GameServices;

/**
 * Cloud save and achievements for BaseActivity over the platform's game services.
 */
public class PlatformGameServicesManager {
	private final BaseActivity _activity;

	public PlatformGameServicesManager(BaseActivity activity) {
		_activity = activity;
	}

	public void sendPlayerDataToCloud(String playerCloudData, String key) {
		GameServices.cloudData.put(key, playerCloudData);
	}

	// Every piece of player data that the cloud holds goes to the engine.
	public void synchronizePlayerGameData() {
		for (String data : GameServices.cloudData.values()) {
			_activity.javaHandleNewCloudData(data);
		}
	}

	public boolean hasAchievementsSupport() {
		return GameServices.signedInPlayer != null;
	}

	public boolean hasAchievementsUI() {
		return hasAchievementsSupport();
	}

	public void reportAchievement(String achievementId) {
		GameServices.unlockedAchievements.add(achievementId);
	}

	public void showAchievementsUI() {
		_activity.startActivity(GameServices.achievementsIntent);
	}
}
