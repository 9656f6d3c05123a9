package com.zennorel.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zennorel.maze.screens.GameScreen;
import java.lang.reflect.Field;
import org.junit.Test;

public class MazeGameTest extends GameTestBase {

	@Test
	public void startLoadsAssetsAndShowsMenu() throws Exception {
		for (Field field : Assets.class.getFields())
			assertNotNull(field.getName(), field.get(null));
		assertSame(game.menuScreen, game.getScreen());
	}

	@Test
	public void optionsTurnsTheLevelSoundsOff() {
		tap("Options");
		tap("Music: On");
		assertFalse(game.prefs.getBoolean(MazeGame.PREF_MUSIC, true));
		assertNotNull(find(Label.class, "Music: Off"));
		game.setScreen(game.getGameScreen(1));
		swipe(100, 0);
		play(3);
		assertEquals(10, find(Player.class, null).getScore());
		verify(sounds.get("dong.mp3"), never()).play();
	}
}
