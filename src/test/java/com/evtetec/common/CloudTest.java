/*
 * Checks cloud save and achievements over the in-memory GameServices. Data written by key reaches
 * the engine when a newly built activity resumes, and a later write under the same key replaces
 * the earlier one. Achievements go into the shared set, and showing them starts the shared intent.
 */
package com.evtetec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evtetec.WMW.WMWActivity;

import gameservices.GameServices;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CloudTest extends LaunchedGame {
	@Test
	public void cloudDataReachesTheEngineOnTheNextResume() {
		// "old" is overwritten by "stars=3" under the same key, and the map keeps first-insertion
		// key order, so levels comes before ducks.
		activity.sendPlayerDataToCloud("old", "levels");
		activity.sendPlayerDataToCloud("stars=3", "levels");
		activity.sendPlayerDataToCloud("ducks=7", "ducks");
		Robolectric.buildActivity(WMWActivity.class).setup();
		assertEquals(Arrays.asList("handleNewCloudData(stars=3)", "handleNewCloudData(ducks=7)"), engine());
	}

	@Test
	public void anEmptyCloudGivesTheEngineNothing() {
		// launch cleared the static cloud data, so resuming sends the engine nothing.
		Robolectric.buildActivity(WMWActivity.class).setup();
		assertEquals(Collections.emptyList(), engine());
	}

	@Test
	public void achievementsAreReportedAndShown() {
		assertTrue(activity.hasAchievementsSupport() && activity.hasAchievementsUI());
		activity.reportAchievement("first_duck");
		assertTrue(GameServices.unlockedAchievements.contains("first_duck"));
		activity.showAchievementsUI();
		assertTrue(GameServices.achievementsIntent.filterEquals(shadowOf(activity).getNextStartedActivity()));
	}
}
