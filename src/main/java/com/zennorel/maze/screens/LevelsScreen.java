/*
 * Builds the level-select screen as a scene2d stage. Each time the screen is shown, a table grid
 * is rebuilt so that it reflects the progress flags saved in the game's preferences. Unlocked
 * levels become buttons that cover the stage with a loading overlay for one second and then switch
 * to that level's game screen. Locked levels become padlocked images that ignore clicks. Back or
 * Escape returns to the menu screen.
 */
package com.zennorel.maze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zennorel.maze.Assets;
import com.zennorel.maze.MazeGame;

public class LevelsScreen implements Screen {

	/**
	 * The loop in show() breaks the row after level 3, so six levels form two rows of three.
	 */
	public static final int NUMBER_OF_LEVELS = 6;

	private MazeGame game;
	private Viewport viewport;
	private Stage stage;
	private Table table;

	public LevelsScreen(final MazeGame game) {
		this.game = game;
		viewport = new FitViewport(MazeGame.WIDTH, MazeGame.HEIGHT);
		this.stage = new Stage(viewport, game.batch);
		this.table = new Table(Assets.mazeSkin);
		stage.addActor(table);

		table.setBackground(new Image(Assets.background).getDrawable());
		table.setFillParent(true);
		// The table is given keyboard focus so that its keyDown listener receives Back and Escape.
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
	}

	@Override
	public void render(float delta) {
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
		// The stage takes input only while this screen is shown; hide() clears it again.
		Gdx.input.setInputProcessor(stage);
		// The table is rebuilt on every show. Without clearing it first, each visit would append
		// another full set of buttons.
		table.clearChildren();
		table.align(Align.center);
		// Three empty cells make a spacer row that matches the grid's three columns.
		table.add("").spaceBottom(50);
		table.add("").spaceBottom(50);
		table.add("").spaceBottom(50);
		table.row();
		final TextureRegion padlock = Assets.imageAtlas.findRegion("padlock");
		final TextureRegion lockedBackground = Assets.mazeSkin.getRegion("button1_normal");
		for (int i = 1; i <= NUMBER_OF_LEVELS; i++) {
			final int level = i;
			Actor levelButton;
			// Level 1 is always open. Level n opens once the flag for level n-1 is true; for
			// example, level 4 reads "levelComplete3". A missing key counts as false.
			if (level == 1 || game.prefs.getBoolean("levelComplete" + (level - 1), false)) {
				levelButton = new TextButton("" + level, Assets.mazeSkin);
				levelButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The overlay draws the tint from the origin, then centres the text on x =
						// 384 by subtracting half its measured width.
						Actor loadingLabelActor = new Actor() {
							@Override
							public void draw(Batch batch, float parentAlpha) {
								batch.draw(Assets.tint, 0f, 0f);
								String text = "Loading level " + level;
								Assets.fontLargeOutline.draw(batch, text, 384f - Assets.fontLargeOutline.getBounds(text).width / 2f, 640f);
							}
						};
						stage.addActor(loadingLabelActor);
						// The one-second delay lets the overlay render before the screen changes.
						// Removing the actor afterwards keeps it off the stage, which
						// clearChildren on the table would not reach.
						loadingLabelActor.addAction(Actions.sequence(
								Actions.delay(1),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										game.setScreen(game.getGameScreen(level));
									}
								})
								,
								Actions.removeActor()
						));
					}
				});
			} else {
				// A locked level is a plain Image with no listener, so clicking it does nothing.
				levelButton = new Image(lockedBackground) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						// The batch colour is reset to white after the image draws so the padlock
						// is drawn untinted. The 48-wide padlock is shifted left by 24 to centre
						// it.
						batch.setColor(Color.WHITE);
						batch.draw(padlock, getX() + (getWidth() / 2) - 24, getY() + 25, 48, 58);
					}
				};
			}
			table.add(levelButton).size(150, 110).spaceLeft(30).spaceRight(30).spaceBottom(50).spaceTop(50);
			if (level == 3) {
				table.row();
			}
		}
		table.row();
		TextButton menuButton = new TextButton("Main Menu", Assets.mazeSkin);
		menuButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.setScreen(game.menuScreen);
			}
		});
		// A colspan of 3 lets the menu button span the whole grid width.
		table.add(menuButton).colspan(3).size(310, 80).center().spaceTop(90);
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
		// The stage was built on the game's shared batch, so disposing the stage does not dispose
		// that batch.
		stage.dispose();
	}

}
