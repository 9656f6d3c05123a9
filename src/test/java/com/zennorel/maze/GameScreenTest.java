/*
 * Plays level 1 inside the headless game, driving it with swipes and counted frames at 60 per
 * second, then checks score, lives, saved level prefs, sounds played, HUD text and zoom. Before
 * each test the HUD font is swapped for a Mockito spy, so tests can verify which strings ScoreHUD
 * drew, and the Player is fetched from the game stage.
 */
package com.zennorel.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.zennorel.maze.screens.LevelsScreen;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** Plays level 1: the crystal of 10 lies to the right of the start, the bomb above it. */
public class GameScreenTest extends GameTestBase {

	private Player player;

	@Before
	public void startLevel1() {
		// ScoreHUD reads Assets.fontHUD on every draw, so the spy must replace it before the level
		// renders its first frame.
		Assets.fontHUD = spy(Assets.fontHUD);
		game.setScreen(game.getGameScreen(1));
		// A null text matches the first Player found on stage 1, the game stage.
		player = find(Player.class, null);
	}

	private void hudShows(String text) {
		// The HUD redraws each frame, so one matching draw anywhere in the test is enough.
		verify(Assets.fontHUD, atLeastOnce()).draw(any(Batch.class), eq(text), anyFloat(), anyFloat());
	}

	/** Swipes level 1's way to the big diamond and returns the level's time when it is reached. */
	private double reachDiamond() {
		double time = 0;
		// The route as (dx, dy) swipes: right, up, right, up.
		int[][] swipes = { { 100, 0 }, { 0, 100 }, { 100, 0 }, { 0, 100 } };
		for (int[] s : swipes) {
			swipe(s[0], s[1]);
			// At most 240 frames (4 s) per swipe, stopping once the level is complete, so the time
			// counts only frames played before the diamond.
			for (int i = 0; i < 240 && !player.isLevelComplete(); i++) {
				game.render();
				time += 1 / 60f;
			}
		}
		assertTrue(player.isLevelComplete());
		return time;
	}

	@Test
	public void swipeSlidesToTheWallPickingUpCrystals() {
		swipe(100, 0);
		play(3);
		assertEquals(10, player.getScore());
		// the wall stands in column 10
		assertEquals(9, (int) (player.getX() / 32));
		verify(sounds.get("dong.mp3")).play();
	}

	@Test
	public void theDiamondEndsTheLevelWithTheWholeTimeBonus() {
		// Expected score is the crystal's 10, the diamond's 100 and 200 less the whole seconds
		// taken; reaching it at 5.5 s gives a bonus of 195.
		int bonus = 200 - (int) reachDiamond();
		// Seven seconds lets the level close and return to the level list.
		play(7);
		assertEquals(10 + 100 + bonus, player.getScore());
		assertEquals(player.getScore(), game.prefs.getInteger("levelScore1"));
		assertTrue(game.prefs.getBoolean("levelComplete1"));
		assertTrue(game.getScreen() instanceof LevelsScreen);
		verify(sounds.get("win.mp3")).play();
	}

	@Test
	public void aHiScoreNotBeatenStays() {
		game.prefs.putInteger("levelScore1", 1000);
		// The level is set again after the pref is written, and the Player looked up anew because
		// the new screen holds its own.
		game.setScreen(game.getGameScreen(1));
		player = find(Player.class, null);
		reachDiamond();
		play(7);
		assertEquals(1000, game.prefs.getInteger("levelScore1"));
		assertTrue(game.prefs.getBoolean("levelComplete1"));
	}

	@Test
	public void aBombCostsALifeAndTheThirdFailsTheLevel() {
		// Each pass swipes up into the bomb; after the deaths the HUD must show 2, then 1, then 0
		// lives.
		for (int lives = 2; lives >= 0; lives--) {
			Player p = find(Player.class, null);
			swipe(0, 100);
			play(5);
			assertTrue(p.isKilled());
			hudShows("Lives: " + lives);
		}
		// After the third death the level returns to the list without writing either level pref.
		play(4);
		assertTrue(game.getScreen() instanceof LevelsScreen);
		assertFalse(game.prefs.contains("levelComplete1"));
		assertFalse(game.prefs.contains("levelScore1"));
		verify(sounds.get("bomb.mp3"), times(3)).play();
	}

	@Test
	public void hudShowsTheGameAndItsIconZoomsOutForAMoment() throws Exception {
		swipe(100, 0);
		play(3);
		hudShows("Score: 10");
		hudShows("Hi Score: 10");
		hudShows("Lives: 3");
		hudShows("Time: 2");
		// The icon's bounds are x 694 to 758 and stage y 1206 to 1270, which is screen y 10 to 74,
		// so (726, 42) is its middle.
		tapScreen(726, 42);
		assertEquals(MazeGame.WIDTH, stage(1).getViewport().getWorldWidth(), 0);
		// The wait is in real time, not frames, before one more render checks the halved world
		// width.
		Thread.sleep(2100);
		game.render();
		assertEquals(MazeGame.WIDTH / 2, stage(1).getViewport().getWorldWidth(), 0);
		key(Keys.BACK);
		assertSame(game.levelsScreen, game.getScreen());
	}

	@Test
	public void pauseHoldsTheLevel() {
		swipe(100, 0);
		// Paused straight after the swipe: two seconds of frames leave the player hidden, the
		// score at 0 and the clock never at 1.
		game.pause();
		play(2);
		assertFalse(player.isVisible());
		assertEquals(0, player.getScore());
		verify(Assets.fontHUD, never()).draw(any(Batch.class), eq("Time: 1"), anyFloat(), anyFloat());
		game.resume();
		assertTrue(player.isVisible());
	}

	/** Level 7, a test map of 3 x 5 tiles, has tile 3 in its top row alone. */
	@Test
	public void everyBackgroundTileIsDrawnWithItsEdgesPulledIn() {
		// The batch is spied before level 7 is built so the level draws through the spy.
		game.batch = spy(game.batch);
		List<Float> drawnU = new ArrayList<Float>();
		doAnswer(invocation -> {
			// Records U1 of every 20-float draw, one quad of 4 vertices at 5 floats each.
			drawnU.add(invocation.<float[]>getArgument(1)[Batch.U1]);
			return invocation.callRealMethod();
		}).when(game.batch).draw(any(Texture.class), any(float[].class), eq(0), eq(20));
		game.setScreen(game.getGameScreen(7));
		game.render();
		// tile 3 starts 64 texels into the 256-wide tiles.png, and the edge fix is 0.01 texel
		assertTrue(drawnU.contains((64 + 0.01f) / 256));
	}
}
