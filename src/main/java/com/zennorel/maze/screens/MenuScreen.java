/*
 * Shows the main menu on a scene2d stage with Play, Options, More Games and Help buttons. The
 * first Back or Escape press hides the menu and shows a quit dialog; a second press while the
 * dialog is open exits the app. The first Play press ever shows a swipe-help image with an OK
 * button, and a preference records that this has happened. The help texture is loaded only while
 * that preference is unset, and dispose() releases it when present.
 */
package com.zennorel.maze.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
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

public class MenuScreen implements Screen {

	private MazeGame game;
	private Viewport viewport;
	private Stage stage;
	private Table table;
	private Table dialogTable;
	private Texture helpImage;

	public MenuScreen(final MazeGame game) {
		this.game = game;

		// When the help has already been shown, helpImage stays null, and dispose() checks for
		// that.
		if (!game.prefs.getBoolean("swipeHelpShownOnce", false)) {
			helpImage = new Texture(Gdx.files.internal("swipe.png"));
		}

		viewport = new FitViewport(MazeGame.WIDTH, MazeGame.HEIGHT);
		stage = new Stage(viewport, game.batch);
		table = new Table(Assets.mazeSkin);
		table.setBackground(new Image(Assets.background).getDrawable());
		table.setFillParent(true);
		stage.addActor(table);
		stage.setKeyboardFocus(table);
		table.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					// dialogTable has a parent only while it is on the stage, so this tells apart
					// the first press from the second. The field is assigned later in the
					// constructor, but the listener only runs after construction.
					if (dialogTable.getParent() != null) {
						Gdx.app.exit();
					} else {
						// The main table is hidden so its buttons are neither drawn nor hit behind
						// the dialog.
						table.setVisible(false);
						stage.addActor(dialogTable);
					}
					return true;
				}
				return false;
			}
		});

		//create the quit dialog
		dialogTable = new Table(Assets.mazeSkin) {
			// super.draw paints the background and the buttons, the tint then dims everything, and
			// drawChildren paints the buttons again on top of the tint.
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				batch.draw(Assets.tint, 0f, 0f);
				drawChildren(batch, parentAlpha);
			}
		};
		dialogTable.setBackground(new Image(Assets.background).getDrawable());
		dialogTable.setFillParent(true);
		TextButton quitButton = new TextButton("Quit?", Assets.mazeSkin);
		quitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		TextButton resumeButton = new TextButton("Cancel", Assets.mazeSkin);
		resumeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Removing the dialog returns getParent() to null, so the next Back press shows
				// the dialog again rather than exiting.
				dialogTable.remove();
				table.setVisible(true);
			}
		});
		dialogTable.add(quitButton).size(220, 80).spaceRight(20);
		dialogTable.add(resumeButton).size(220, 80);

		//play button
		TextButton playButton = new TextButton("Play", Assets.mazeSkin);
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// The flag is written and flushed before the image appears, so the help shows at
				// most once, even if the app closes while it is on screen.
				if (!game.prefs.getBoolean("swipeHelpShownOnce", false)) {
					game.prefs.putBoolean("swipeHelpShownOnce", true);
					game.prefs.flush();
					final Image swipeImage = new Image(helpImage);
					stage.addActor(swipeImage);
					final TextButton okButton = new TextButton("OK", Assets.mazeSkin);
					// The OK button is placed in world units of the fixed viewport, on top of the
					// help image.
					okButton.setBounds(55f, 410f, 310f, 80);
					okButton.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// The overlay actors are removed so the menu is clear when it is shown
							// again.
							game.setScreen(game.levelsScreen);
							okButton.remove();
							swipeImage.remove();
						}
					});
					stage.addActor(okButton);
				} else {
					game.setScreen(game.levelsScreen);
				}
			}
		});
		table.add(playButton).size(310, 80).spaceBottom(11);
		table.row();
		TextButton optionsButton = new TextButton("Options", Assets.mazeSkin);
		optionsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.setScreen(game.optionsScreen);
			}
		});
		table.add(optionsButton).size(310, 80).spaceBottom(11);
		table.row();
		TextButton moreGamesButton = new TextButton("More Games", Assets.mazeSkin);
		moreGamesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// This is the default target on other platforms; Android and iOS replace it with
				// their own store page.
				String URI = "http://www.samplegames.example";
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					URI = "https://play.google.com/store/apps/developer?id=Sample+Games";
				} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					URI = "http://itunes.com/apps/samplegames";
				}
				try {
					Gdx.net.openURI(URI);
				} catch (Exception e) {
				}

			}
		});

		table.add(moreGamesButton).size(310, 80).spaceBottom(11);
		table.row();
		TextButton helpButton = new TextButton("Help", Assets.mazeSkin);
		helpButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.setScreen(game.helpScreen);
			}
		});
		table.add(helpButton).size(310, 80);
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
		// Input goes to the stage only while this screen is shown; hide() clears it.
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
		stage.dispose();
		// helpImage is non-null only if the help had not been shown when the screen was
		// constructed.
		if (helpImage != null) {
			helpImage.dispose();
		}
	}
}
