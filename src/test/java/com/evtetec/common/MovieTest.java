/*
 * Plays movies through requestStreamMovieWithURLToTexture and checks the view swap and engine
 * calls. A path under assets/ is copied to tempvideo.mp4 on external storage and played from that
 * copy. Completion, error, Back or a missing asset each end the movie. The temp file is then gone,
 * the GL view is visible again, the video view is hidden, and notifyMovieFinished is logged once.
 */
package com.evtetec.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class MovieTest extends LaunchedGame {
	private final File temp = new File(Environment.getExternalStorageDirectory(), "tempvideo.mp4");

	/**
	 * Returns the shadow of the activity's video view so that the listeners the activity
	 * registered can be fired by hand.
	 */
	private ShadowVideoView play(String moviePath) {
		activity.requestStreamMovieWithURLToTexture(moviePath, "texture");
		return shadowOf(activity.videoView);
	}

	private void assertBackOnTheGLView() {
		assertFalse(temp.exists());
		assertEquals(View.VISIBLE, activity._view.getVisibility());
		assertEquals(View.INVISIBLE, activity.videoView.getVisibility());
		// A frequency of exactly one catches a movie that would be finished twice.
		assertEquals(1, Collections.frequency(engine(), "notifyMovieFinished()"));
	}

	@Test
	public void anAssetMoviePlaysOverTheHiddenGLViewUntilItCompletes() throws Exception {
		ShadowVideoView video = play("assets/intro.mp4");
		assertArrayEquals(activity.getAssets().open("intro.mp4").readAllBytes(), Files.readAllBytes(temp.toPath()));
		assertEquals(temp.getPath(), video.getVideoPath());
		assertEquals(View.VISIBLE, activity.videoView.getVisibility());
		assertEquals(View.INVISIBLE, activity._view.getVisibility());
		MediaPlayer player = new MediaPlayer();
		player.setVolume(0.5f, 0.5f);
		// Preparing asks the engine muteVideo, which the Engine shadow answers false, and the left
		// volume ends at 1.0 from the 0.5 set above.
		video.getOnPreparedListener().onPrepared(player);
		assertEquals(1.0f, shadowOf(player).getLeftVolume(), 0);
		assertEquals(Collections.singletonList("muteVideo()"), engine());
		video.getOnCompletionListener().onCompletion(player);
		assertBackOnTheGLView();
	}

	@Test
	public void aMissingAssetEndsAtOnce() {
		// A missing asset never sets a video path and ends the movie at once.
		assertNull(play("assets/missing.mp4").getVideoPath());
		assertBackOnTheGLView();
	}

	@Test
	public void anErrorEndsTheMovie() {
		// Returning true marks the error as handled by the activity.
		assertTrue(play("assets/intro.mp4").getOnErrorListener().onError(new MediaPlayer(), 1, -1004));
		assertBackOnTheGLView();
	}

	@Test
	public void backEndsTheMovie() {
		play("assets/intro.mp4");
		assertTrue(activity.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertBackOnTheGLView();
	}

	@Test
	public void anAmpsMoviePlaysInPlace() throws Exception {
		File movie = new File(Environment.getExternalStorageDirectory(), "amps/intro.mp4");
		movie.getParentFile().mkdirs();
		Files.write(movie.toPath(), new byte[] {1, 2, 3});
		// A path outside assets is played as given, with no temp copy.
		assertEquals(movie.getPath(), play(movie.getPath()).getVideoPath());
		assertFalse(temp.exists());
	}

	@Test
	public void aDelayedMovieWaitsInThePendingPath() {
		// With the delay flag set, the asset is still copied and its path is parked in
		// mPendingVideoPath, but nothing plays and the GL view stays visible.
		activity.mDelayVideoView = true;
		assertNull(play("assets/intro.mp4").getVideoPath());
		assertEquals(temp.getPath(), activity.mPendingVideoPath);
		assertEquals(View.VISIBLE, activity._view.getVisibility());
	}
}
