/*
 * Exercises the menus of the headless game: a tap finds a Label by its text on the current stage
 * and touches its middle, and a key goes straight to the current input processor. Each test checks
 * which screen shows, what the prefs hold, and what the mocked net, app and resolver were asked to
 * do.
 */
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
		// Every public static field of Assets must be set once create has run.
		for (Field field : Assets.class.getFields())
			assertNotNull(field.getName(), field.get(null));
		assertSame(game.menuScreen, game.getScreen());
	}

	@Test
	public void playShowsTheSwipeHelpOnceThenTheLevelList() {
		// The first Play only opens the help dialog on the menu; OK leads on, and a later Play
		// goes straight to the list.
		tap("Play");
		assertSame(game.menuScreen, game.getScreen());
		tap("OK");
		assertSame(game.levelsScreen, game.getScreen());
		tap("Main Menu");
		tap("Play");
		assertSame(game.levelsScreen, game.getScreen());
	}

	@Test
	public void menuOpensOptionsHelpAndTheStudioPage() {
		tap("Options");
		assertSame(game.optionsScreen, game.getScreen());
		// ESCAPE returns to the menu, where Help is then tapped.
		key(Keys.ESCAPE);
		tap("Help");
		assertSame(game.helpScreen, game.getScreen());
		key(Keys.BACK);
		assertSame(game.menuScreen, game.getScreen());
		tap("More Games");
		verify(Gdx.net).openURI("http://www.samplegames.example");
	}

	@Test
	public void backAsksBeforeQuitting() {
		// BACK opens the quit dialog, and Cancel must close it with no exit.
		key(Keys.BACK);
		tap("Cancel");
		assertNull(find(Label.class, "Quit?"));
		verify(Gdx.app, never()).exit();
		key(Keys.BACK);
		tap("Quit?");
		key(Keys.BACK);
		// Exit is expected twice across the tap on Quit? and the BACK after it.
		verify(Gdx.app, times(2)).exit();
	}

	@Test
	public void helpLinksOpenTheirPagesAndTheConsentForm() {
		tap("Help");
		tap("Review Data Consent and Privacy policy");
		verify(resolver).showConsent();
		tap("www.studio-site.example");
		verify(Gdx.net).openURI("http://www.studio-site.example");
		tap("Attribution CC BY 3.0");
		verify(Gdx.net).openURI("http://creativecommons.org/licenses/by/3.0/");
	}

	@Test
	public void aLevelOpensOnceTheOneBeforeIsComplete() {
		game.setScreen(game.levelsScreen);
		game.render();
		// Level 2's label is absent until level 1 is marked complete.
		assertNull(find(Label.class, "2"));
		game.prefs.putBoolean("levelComplete1", true);
		// The screen is set again so the list is built after the pref changes.
		game.setScreen(game.levelsScreen);
		tap("2");
		// The level screen appears only after a delay, so 66 frames pass first.
		play(1.1f);
		assertTrue(game.getScreen() instanceof GameScreen);
		// level 2 is seen through a zoom of 2.3
		assertEquals(768 / 2.3f, stage(1).getViewport().getWorldWidth(), 0.01f);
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
		// The crystal still scores with music off, but its sound must not play.
		assertEquals(10, find(Player.class, null).getScore());
		verify(sounds.get("dong.mp3"), never()).play();
	}
}
