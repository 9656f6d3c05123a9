package com.zennorel.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.zennorel.maze.screens.LevelsScreen;
import org.junit.Before;
import org.junit.Test;

/** Plays level 1: the crystal of 10 lies to the right of the start, the bomb above it. */
public class GameScreenTest extends GameTestBase {

	private Player player;

	@Before
	public void startLevel1() {
		Assets.fontHUD = spy(Assets.fontHUD);
		game.setScreen(game.getGameScreen(1));
		player = find(Player.class, null);
	}

	private void hudShows(String text) {
		verify(Assets.fontHUD, atLeastOnce()).draw(any(Batch.class), eq(text), anyFloat(), anyFloat());
	}

	/** Swipes level 1's way to the big diamond and returns the level's time when it is reached. */
	private double reachDiamond() {
		double time = 0;
		int[][] swipes = { { 100, 0 }, { 0, 100 }, { 100, 0 }, { 0, 100 } };
		for (int[] s : swipes) {
			swipe(s[0], s[1]);
			for (int i = 0; i < 240 && !player.isLevelComplete(); i++) {
				game.render();
				time += 1 / 60f;
			}
		}
		assertTrue(player.isLevelComplete());
		return time;
	}

	@Test
	public void theDiamondEndsTheLevelWithTheWholeTimeBonus() {
		int bonus = 200 - (int) reachDiamond();
		play(7);
		assertEquals(10 + 100 + bonus, player.getScore());
		assertEquals(player.getScore(), game.prefs.getInteger("levelScore1"));
		assertTrue(game.prefs.getBoolean("levelComplete1"));
		assertTrue(game.getScreen() instanceof LevelsScreen);
		verify(sounds.get("win.mp3")).play();
	}

	@Test
	public void hudShowsTheGameAndItsIconZoomsOutForAMoment() throws Exception {
		swipe(100, 0);
		play(3);
		hudShows("Score: 10");
		hudShows("Hi Score: 10");
		hudShows("Lives: 3");
		hudShows("Time: 2");
		tapScreen(726, 42);
		assertEquals(MazeGame.WIDTH, stage(1).getViewport().getWorldWidth(), 0);
		Thread.sleep(2100);
		game.render();
		assertEquals(MazeGame.WIDTH / 2, stage(1).getViewport().getWorldWidth(), 0);
		key(Keys.BACK);
		assertSame(game.levelsScreen, game.getScreen());
	}
}
