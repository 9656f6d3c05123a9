/*
 * Builds a menu of two stacked buttons on a full-screen table over the shared background, drawn
 * through the game's own batch. show gives this screen's stage the input and hide clears it, so
 * only the screen on display gets touches and keys. The music button flips a boolean pref and
 * flushes it at once, so the choice outlasts a restart.
 */
package com.zennorel.maze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zennorel.maze.Assets;
import com.zennorel.maze.MazeGame;

/**
 * Options: music on or off, saved in the pref MazeGame.PREF_MUSIC, which GameScreen hands to each
 * new Player. BACK/ESCAPE returns to the menu.
 */
public class OptionsScreen implements Screen {

	private MazeGame game;
	private Viewport viewport;
	private Stage stage;
	private Table table;

	public OptionsScreen(final MazeGame game) {
		this.game = game;

		// FitViewport keeps the whole WIDTH x HEIGHT world in view; the 480 x 800 desktop window
		// scales the 768 x 1280 world by 0.625 on both axes, so no bars appear there.
		viewport = new FitViewport(MazeGame.WIDTH, MazeGame.HEIGHT);
		stage = new Stage(viewport, game.batch);
		table = new Table(Assets.mazeSkin);
		table.setBackground(new Image(Assets.background).getDrawable());
		table.setFillParent(true);
		stage.addActor(table);
		// Without keyboard focus the stage hands key events to no actor, and the table's
		// BACK/ESCAPE listener would never fire.
		stage.setKeyboardFocus(table);
		table.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					game.setScreen(game.menuScreen);
					return true;
				}
				return false;
			}
		});

		final TextButton musicButton = new TextButton(musicText(), Assets.mazeSkin);
		musicButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A missing pref reads as true, so the first tap on a fresh install stores false
				// and turns music off.
				game.prefs.putBoolean(MazeGame.PREF_MUSIC, !game.prefs.getBoolean(MazeGame.PREF_MUSIC, true));
				game.prefs.flush();
				// The label is rebuilt from the pref just flushed, so it always shows the stored
				// value rather than a separate flag.
				musicButton.setText(musicText());
			}
		});
		table.add(musicButton).size(310, 80).spaceBottom(11);
		table.row();
		TextButton menuButton = new TextButton("Main Menu", Assets.mazeSkin);
		menuButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.setScreen(game.menuScreen);
			}
		});
		table.add(menuButton).size(310, 80);
	}

	/**
	 * Uses the same default of true as the toggle, so label and stored state agree before the pref
	 * exists.
	 */
	private String musicText() {
		return game.prefs.getBoolean(MazeGame.PREF_MUSIC, true) ? "Music: On" : "Music: Off";
	}

	@Override
	public void render(float delta) {
		// Black also fills any letterbox bars the FitViewport leaves.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
	}

	@Override
	public void show() {
		// Each screen takes the input in show, which is why hide can clear it without disturbing
		// the next screen.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() { }

	@Override
	public void resume() { }

	@Override
	public void dispose() {
		// A Stage built with an outside batch does not dispose it, so game.batch stays usable by
		// the other screens.
		stage.dispose();
	}
}
