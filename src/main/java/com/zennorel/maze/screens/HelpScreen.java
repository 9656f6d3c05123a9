/*
 * Builds a help and about page in a scene2d Table over a faded background image. The page holds
 * the instructions text, contact links that open a browser or mail client, a consent link and a
 * credits block. linkify splits the credits string into labels and makes the URL parts clickable,
 * and the constructor's loop packs short labels two to a row and gives long ones a row of their
 * own. Back or Escape returns to the menu screen, and show() and hide() give input to the stage
 * and take it back.
 */
package com.zennorel.maze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zennorel.maze.Assets;
import com.zennorel.maze.MazeGame;

public class HelpScreen implements Screen {

	private Stage stage;
	private Table table;
	private Viewport viewport;
	private MazeGame game;

	public HelpScreen(final MazeGame game) {
		this.game = game;

		viewport = new FitViewport(MazeGame.WIDTH, MazeGame.HEIGHT);
		stage = new Stage(viewport, game.batch);
		table = new Table(Assets.mazeSkin);

		Image background = new Image(Assets.background);
		// An alpha of 0.35 dims the background behind the text.
		background.setColor(1, 1, 1, .35f);
		stage.addActor(background);

		// The background is added first so it is drawn under the table.
		stage.addActor(table);
		// Focus on the table lets its keyDown listener receive Back and Escape.
		stage.setKeyboardFocus(table);
		table.setFillParent(true);

		table.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				boolean keyHandled = false;
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					game.setScreen(game.menuScreen);
					keyHandled = true;
				}
				// Returns true only for those two keys, so other keys go on to other handlers.
				return keyHandled;
			}
		});

		table.align(Align.top);

		table.add(new Label("How to play", Assets.mazeSkin, "large")).spaceBottom(5);
		table.row();

		Label textLabel = new Label("Swipe the screen up, down, left and right to move the player. Try to find the big diamond in shortest possible time to achive the highest score.\n" + "Each level becomes progressively more difficult as the screen viewing window is zoomed in more and more. Tap the 'zoom out' icon in the top right corner to see the whole maze for a moment. Collect the small diamonds to increase the score. Avoid the bomb barells which explode and lose you a life.",
				Assets.mazeSkin);
		textLabel.setWrap(true);

		// Wrapping needs a cell width, which here is the full game width.
		table.add(textLabel).width(MazeGame.WIDTH).spaceBottom(5);
		table.row();

		table.add(new Label("About", Assets.mazeSkin, "large")).spaceBottom(5);
		table.row();

		Label httpLinkLabel = new Label("www.studio-site.example", Assets.mazeSkin);
		httpLinkLabel.setColor(Color.YELLOW);
		httpLinkLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					// Any error from opening the link is swallowed, so a failed launch leaves the
					// screen as it is.
					Gdx.net.openURI("http://www.studio-site.example");
				} catch (Throwable e) {
				}
			}
		});

		Label emailLinkLabel = new Label("support@studio-site.example", Assets.mazeSkin);
		emailLinkLabel.setColor(Color.YELLOW);
		emailLinkLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					// The subject includes Gdx.app.getType(), so each message names the platform
					// it was sent from.
					Gdx.net.openURI("mailto:support@studio-site.example?subject=Diamond+Maze+on+" + Gdx.app.getType());
				} catch (Throwable e) {
				}
			}
		});

		Label supportLabel = new Label("For support visit our forum at ", Assets.mazeSkin);
		Table supportTable = new Table(Assets.mazeSkin);
		supportTable.add(supportLabel);
		supportTable.add(httpLinkLabel);
		table.add(supportTable).left().spaceBottom(5);

		table.row();
		Label emailLabel = new Label("or email us on ", Assets.mazeSkin);
		Table emailTable = new Table(Assets.mazeSkin);
		emailTable.add(emailLabel);
		emailTable.add(emailLinkLabel);
		table.add(emailTable).left().spaceBottom(5);

		table.row();
		Label privacyLinkLabel = new Label("Review Data Consent and Privacy policy", Assets.mazeSkin);
		privacyLinkLabel.setColor(Color.YELLOW);
		privacyLinkLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Consent handling is left to the game's actionResolver.
				game.actionResolver.showConsent();
			}
		});
		table.add(privacyLinkLabel).left().spaceBottom(20).spaceTop(20);
		table.row();

		table.add(new Label("Credits:", Assets.mazeSkin)).left().spaceBottom(5);
		table.row();

		// '|' separates the parts; a part "@url@text" becomes a link showing text
		Label[] thanksLabels = linkify("ArtistOne tile art batch from |http://artistone.example/tile-art-batch-3|" + " under |@http://creativecommons.org/licenses/by/3.0/@Attribution CC BY 3.0|" + "Player image from |http://opengameart.org/content/rpg-character| by user ArtistTwo" + " under |@http://creativecommons.org/licenses/by/3.0/@Attribution CC BY 3.0|" + "Crystals by user ArtistThree from |http://opengameart.org/content/basic-gems-icon-set| and by user ArtistFour from" + " |http://opengameart.org/content/basic-gems-icon-set-remix| under" + " |@http://creativecommons.org/licenses/by/3.0/@Attribution CC BY 3.0|Fanfare sound by ArtistFive" + " from |http://artistfive.example/sounds/78823/|" + " under |@http://creativecommons.org/licenses/by/3.0/@Attribution CC BY 3.0|All other media used are in public domain. Thanks");

		// Collects up to two labels per row. A label wider than half the screen first flushes any
		// pending row and then gets a row of its own, and a short label that lands in column 1
		// flushes the pair.
		Table creditsRowTable = new Table(Assets.mazeSkin);
		for (int i = 0; i < thanksLabels.length; i++) {
			Label label = thanksLabels[i];
			boolean longLabel = false;
			if (label.getTextBounds().width > MazeGame.WIDTH / 2) {
				if (creditsRowTable.getCells().size > 0) {
					table.add(creditsRowTable).left().spaceBottom(5);
					table.row();
					creditsRowTable = new Table(Assets.mazeSkin);
				}
				longLabel = true;
			}
			int col = creditsRowTable.add(label).getColumn();
			if (col == 1 || longLabel) {
				table.add(creditsRowTable).left().spaceBottom(5);
				table.row();
				creditsRowTable = new Table(Assets.mazeSkin);
			}
		}

		table.row();
	}

	private Label[] linkify(String text) {
		String[] result = text.split("\\|");
		Label[] labels = new Label[result.length];
		for (int i = 0; i < result.length; i++) {
			String s = result[i];
			Label label = new Label(s, Assets.mazeSkin);
			labels[i] = label;
			if (s.startsWith("http://") || s.startsWith("@http://")) {
				label.setColor(Color.YELLOW);
				label.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						try {
							// The URL is the text between the first character and the last '@',
							// and the shown text comes after the last '@', so a display text that
							// contains '@' would be cut short.
							String url = s.startsWith("@") ? s.substring(1, s.lastIndexOf('@')) : s;
							Gdx.net.openURI(url);
						} catch (Throwable e) {
						}
					}
				});

				if (s.startsWith("@")) {
					label.setText(s.substring(s.lastIndexOf('@') + 1));
				}
			}
		}

		return labels;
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
		// The stage gets all input while this screen is shown.
		Gdx.input.setInputProcessor(stage);

	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		stage.dispose();
	}

}
