/*
 * Serves as the libGDX game entry point. create loads the shared assets, opens the "Maze"
 * preferences, builds two sprite batches and the menu, help, options and levels screens once, and
 * then shows the menu. The game screen is instead rebuilt for each level through getGameScreen.
 * The ActionResolver received in the constructor is kept in a public field for screens to use.
 */
package com.zennorel.maze;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zennorel.maze.screens.GameScreen;
import com.zennorel.maze.screens.HelpScreen;
import com.zennorel.maze.screens.LevelsScreen;
import com.zennorel.maze.screens.MenuScreen;
import com.zennorel.maze.screens.OptionsScreen;

public class MazeGame extends Game {

	public static final String PREF_MUSIC = "music";
	/**
	 * The virtual resolution, which Assets also uses to size its dimming overlay.
	 */
	public static final int WIDTH = 768;
	public static final int HEIGHT = 1280;

	public SpriteBatch batch;
	public SpriteBatch hudBatch;
	public Preferences prefs;
	public Screen menuScreen;
	private Screen gameScreen;
	public Screen optionsScreen;
	public Screen helpScreen;
	public Screen levelsScreen;
	public ActionResolver actionResolver;

	public MazeGame(ActionResolver ar) {
		actionResolver = ar;
	}

	@Override
	public void create() {
		Assets.load();
		prefs = Gdx.app.getPreferences("Maze");

		batch = new SpriteBatch();
		hudBatch = new SpriteBatch();

		menuScreen = new MenuScreen(this);
		helpScreen = new HelpScreen(this);
		optionsScreen = new OptionsScreen(this);
		levelsScreen = new LevelsScreen(this);

		setScreen(menuScreen);

		// Catching the back key stops the platform from acting on it by default and leaves the
		// back press to the game's input handling.
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * The previous game screen is disposed before the new level's screen is built, so at most one
	 * GameScreen exists at a time. Callers must not keep using a screen returned by an earlier
	 * call.
	 */
	public Screen getGameScreen(int level) {
		if (gameScreen != null) {
			gameScreen.dispose();
		}

		gameScreen = new GameScreen(this, level);
		return gameScreen;
	}

	@Override
	public void dispose() {
		Assets.dispose();
		batch.dispose();
		hudBatch.dispose();
	}
}
