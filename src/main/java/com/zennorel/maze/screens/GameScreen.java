/*
 * Runs one maze level. The constructor sizes a zoomed-in game camera from the level number, and
 * show() loads the level's Tiled map and puts a Player on the game stage. Each render() frame
 * centres the camera on the player within the map, draws the background layers, then the player
 * stage, then the other layers on top, and last a HUD stage with a fixed full-size viewport.
 * Restarts and the level-end sequence run as timed scene2d actions on HUD actors, and the
 * restarting and gameFinishing flags stop either one from starting twice.
 */
package com.zennorel.maze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.zennorel.maze.Assets;
import com.zennorel.maze.MazeGame;
import com.zennorel.maze.Player;
import com.zennorel.maze.ScoreHUD;

public class GameScreen implements Screen {

	private FPSLogger logger = new FPSLogger();

	private MazeGame game;

	private int level;
	private int lives;
	/**
	 * Best saved score for this level, read once in the constructor; it is written back only if
	 * the player beats it.
	 */
	private int hiScore;

	private TiledMap tiledMap;
	private TiledMapRenderer tiledMapRenderer;
	private OrthographicCamera camera;
	private FitViewport viewport;
	private Player player;

	/**
	 * World size the game viewport shows now, switched by zoomView between the full game size and
	 * that size divided by zoom_divider.
	 */
	private float virtual_width;
	private float virtual_height;

	/**
	 * Taken from map layer 0 and used by positionCamera to keep the view inside the map.
	 */
	private float map_width_in_pixels;
	private float map_height_in_pixels;

	private Stage stageGame;
	private Stage stageHUD;
	private FitViewport hudViewport;

	private ScoreHUD scoreHUD;

	private boolean gamePaused;
	/**
	 * Seconds counted only while the game is not paused, restarting or finishing; it drives the
	 * HUD timer and the end bonus.
	 */
	private double timeElapsed;

	private boolean zoomedOut;

	/**
	 * Last window size from resize(), kept so zoomView can update the viewport outside a resize
	 * call.
	 */
	private int screenHeight;

	private int screenWidth;

	private boolean gameFinishing;

	/**
	 * Points still to be moved into the score during the end sequence, counted down by one per
	 * drawn frame.
	 */
	private int bonus;

	/**
	 * Millisecond timestamp from resetZoomTime; render() zooms back in once zoom_period ms have
	 * passed since it.
	 */
	private long zoomTime;

	private boolean restarting;

	private int zoom_period = 2000;

	private float zoom_divider = 2;

	private InputMultiplexer inputMultiplexer;

	/**
	 * Indexes of layers whose name starts with "background", drawn under the player; topLayers
	 * holds all the other layers, drawn over it.
	 */
	private int[] baseLayers;

	private int[] topLayers;

	public GameScreen(MazeGame game, int level) {
		this.game = game;
		this.level = level;
		// Lives survive resetGame, so a restart does not refill them.
		lives = 3;

		hiScore = game.prefs.getInteger("levelScore" + level, 0);

		// Each level past the first takes 200 ms off the zoom-out time and adds 0.3 to the
		// divider. Level 1 keeps 2000 ms and divider 2, and level 3 gets 1600 ms and divider 2.6.
		for (int i = 1; i < level; i++) {
			zoom_period -= 200;
			zoom_divider += .3f;
		}

		virtual_width = MazeGame.WIDTH / zoom_divider;
		virtual_height = MazeGame.HEIGHT / zoom_divider;

		camera = new OrthographicCamera();
		camera.setToOrtho(false, virtual_width, virtual_height);
		viewport = new FitViewport(virtual_width, virtual_height, camera);

		// Both stages draw through the shared game.batch.
		stageGame = new Stage(viewport, game.batch);

		// The HUD camera stays at the full game size whatever the zoom, so HUD positions do not
		// move when the game view zooms.
		OrthographicCamera hudCamera = new OrthographicCamera();
		hudCamera.setToOrtho(false, MazeGame.WIDTH, MazeGame.HEIGHT);
		hudViewport = new FitViewport(MazeGame.WIDTH, MazeGame.HEIGHT, hudCamera);
		stageHUD = new Stage(hudViewport, game.batch);

		scoreHUD = new ScoreHUD(this, game);
		stageHUD.addActor(scoreHUD);
		// Keyboard focus goes to scoreHUD so its key listeners get events.
		stageHUD.setKeyboardFocus(scoreHUD);

		inputMultiplexer = new InputMultiplexer();
		// The HUD stage is added first, so HUD widgets see input before the game stage does.
		inputMultiplexer.addProcessor(stageHUD);
		inputMultiplexer.addProcessor(stageGame);

	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputMultiplexer);
		// Each showing starts the level fresh, with the map reloaded and a new Player.
		resetGame();
	}

	public void resetGame() {

		// Removes the old Player and any other game actors before the new Player is added.
		stageGame.clear();

		loadTiledMap();

		// The Player gets the map and the music preference, which defaults to true.
		player = new Player(tiledMap, game.prefs.getBoolean(MazeGame.PREF_MUSIC, true));
		stageGame.addActor(player);

		gamePaused = false;
		timeElapsed = 0;

	}

	private void loadTiledMap() {
		// Frees the previous map's resources before a restart loads it again.
		if (tiledMap != null) {
			tiledMap.dispose();
		}

		tiledMap = new TmxMapLoader().load("maps/level" + level + ".tmx");

		// Layer 0 must be a tile layer, or this cast throws; its tile count times tile size gives
		// the map size in pixels.
		TiledMapTileLayer layer = (TiledMapTileLayer) tiledMap.getLayers().get(0);
		map_height_in_pixels = layer.getHeight() * layer.getTileHeight();
		map_width_in_pixels = layer.getWidth() * layer.getTileWidth();

		Array<Integer> tLayers = new Array<Integer>();
		Array<Integer> bLayers = new Array<Integer>();

		for (int i = 0; i < tiledMap.getLayers().getCount(); i++) {
			MapLayer mapLayer = tiledMap.getLayers().get(i);

			if (mapLayer.getName().startsWith("background")) {
				TiledMapTileLayer tLayer = (TiledMapTileLayer) mapLayer;

				// The optional layer property edge_fix defaults to "0.01" and must parse as a
				// float, or a NumberFormatException is thrown.
				float edgeFix = Float.parseFloat(tLayer.getProperties().get("edge_fix", "0.01", String.class));
				for (int j = 0; j < tLayer.getHeight(); j++) {
					for (int k = 0; k < tLayer.getWidth(); k++) {
						TiledMapTileLayer.Cell cell = tLayer.getCell(k, j);
						if (cell != null && cell.getTile() != null && cell.getTile().getTextureRegion() != null)
							fixBleeding(cell.getTile().getTextureRegion(), edgeFix);
					}
				}

				bLayers.add(i);
			} else {
				tLayers.add(i);
			}

		}

		// Copied into int arrays because the renderer's render(int[]) takes plain layer indexes.
		baseLayers = new int[bLayers.size];
		topLayers = new int[tLayers.size];

		for (int i = 0; i < bLayers.size; i++) {
			baseLayers[i] = bLayers.get(i);
		}

		for (int i = 0; i < tLayers.size; i++) {
			topLayers[i] = tLayers.get(i);
		}

		// A unit scale of 1 makes world units equal map pixels, matching map_width_in_pixels and
		// the camera sizes.
		tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1.0f, game.batch);

	}

	@Override
	public void render(float delta) {

		// A long frame, such as one after a stall, is capped at half a second so the timer and the
		// actors do not jump.
		if (delta > .5f)
			delta = .5f;

		if (!gameFinishing && !restarting && !gamePaused) {
			timeElapsed += delta;
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The camera is placed before setView so the map is drawn from this frame's view.
		positionCamera();

		tiledMapRenderer.setView(camera);
		game.batch.setProjectionMatrix(camera.combined);

		// Drawing order puts the player between the background layers and the top layers.
		tiledMapRenderer.render(baseLayers);

		stageGame.act(delta);
		stageGame.draw();

		tiledMapRenderer.render(topLayers);

		// While the full map is shown, zoomView toggles back to the zoomed view once zoom_period
		// has passed.
		if (zoomedOut) {
			if (System.currentTimeMillis() - zoomTime > zoom_period) {
				// zoom back view
				zoomView();
			}
		}

		game.hudBatch.setProjectionMatrix(hudViewport.getCamera().combined);

		// The restarting guard makes one death count only once. Lives are decremented first, so
		// with 3 lives the first two deaths restart the level and the third sets lives to 0 and
		// falls through to the finish block below.
		if (player.isKilled() && lives > 0 && !restarting) {
			if (--lives > 0) {
				restarting = true;

				Actor restartingLabelActor = new Actor() {
					public void draw(Batch batch, float parentAlpha) {
						batch.draw(Assets.tint, 0, 0);
						String text = "Restarting level..";
						// Centred around x 384, half of the 768-wide HUD.
						Assets.fontLargeOutline.draw(batch, text, 384 - Assets.fontLargeOutline.getBounds(text).width / 2, 640);
					}
				};

				stageHUD.addActor(restartingLabelActor);

				// After 1.5 s the level reloads and restarting is cleared, then the actor removes
				// itself.
				restartingLabelActor.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
					public void run() {
						resetGame();
						restarting = false;
					}
				}), Actions.removeActor()));
			}

		}

		if ((player.isLevelComplete() || lives == 0) && !gameFinishing) {
			// Set at once so this block runs one time; the bonus is given only when the player was
			// not killed, so 45.7 s elapsed gives 200 - 45 = 155.
			gameFinishing = true;
			if (!player.isKilled())
				bonus = 200 - (int) timeElapsed;

			Actor gameFinishingLabelActor = new Actor() {
				public void draw(Batch batch, float parentAlpha) {
					String text;
					if (level == 6) {
						text = "Game Over";
					} else {
						text = "Level " + level + " complete";
					}

					// A death replaces the completion text.
					if (player.isKilled()) {
						text = "Level failed";
					} else {
						// Moves the bonus into the score one point per drawn frame, so a bonus of
						// 155 adds 155 points.
						if (bonus-- > 0) {
							player.setScore(player.getScore() + 1);
							String bonusText = "Bonus: " + bonus;
							Assets.fontLargeOutline.draw(batch, bonusText, 384 - Assets.fontLargeOutline.getBounds(bonusText).width / 2.5f, 512);
						}
					}

					Assets.fontLargeOutline.draw(batch, text, 384 - Assets.fontLargeOutline.getBounds(text).width / 2, 640);
				}
			};

			stageHUD.addActor(gameFinishingLabelActor);

			// The sequence waits 5 s, saves progress if the level was won, waits 1 s more, then
			// opens the level list.
			gameFinishingLabelActor.addAction(Actions.sequence(Actions.delay(5), Actions.run(new Runnable() {
				public void run() {
					if (!player.isKilled()) {
						Preferences p = game.prefs;

						// The stored score changes only when beaten, while the completion flag is
						// always set; flush() writes both.
						if (player.getScore() > hiScore)
							p.putInteger("levelScore" + level, player.getScore());

						p.putBoolean("levelComplete" + level, true);
						p.flush();

						// Shows an interstitial about 55% of the time.
						if (MathUtils.randomBoolean(.55f)) {
							game.actionResolver.showInterstitial();
						}

					}
				}
			}), Actions.delay(1), Actions.run(new Runnable() {
				public void run() {
					game.setScreen(new LevelsScreen(game));
				}
			})));
		}

		// update high score live
		scoreHUD.setHiScore(hiScore > player.getScore() ? hiScore : player.getScore());
		// The HUD is refreshed every frame from the player and the screen state.
		scoreHUD.setScore(player.getScore());
		scoreHUD.setLives(lives);
		scoreHUD.setTimeElapsed((long) timeElapsed);

		stageHUD.act(delta);
		stageHUD.draw();

	}

	private void positionCamera() {
		float camX, cameraY;

		// The camera follows the player's centre but is kept at least half a view from each map
		// edge. With divider 2 the view is 384 wide, so a player centre at x 100 gives camX 192.
		float playerX = player.getX() + player.getWidth() / 2;
		float playerY = player.getY() + player.getHeight() / 2;

		if (playerX < virtual_width / 2) {
			camX = virtual_width / 2;
		} else {
			camX = playerX;
		}

		if (playerX > map_width_in_pixels - virtual_width / 2) {
			camX = map_width_in_pixels - virtual_width / 2;
		}

		if (playerY < virtual_height / 2) {
			cameraY = virtual_height / 2;
		} else {
			cameraY = playerY;
		}

		if (playerY > map_height_in_pixels - virtual_height / 2) {
			cameraY = map_height_in_pixels - virtual_height / 2;
		}

		camera.position.set(camX, cameraY, 0);
		camera.update();

	}

	/**
	 * Insets the region's texture coordinates by fix pixels on every side so sampling stays off
	 * the edge pixels of neighbouring tiles. A 32 px tile at x 64 in a 256 px texture with fix
	 * 0.01 maps to u from 64.01/256 to 95.99/256.
	 */
	private void fixBleeding(TextureRegion region, float fix) {
		float x = region.getRegionX();
		float y = region.getRegionY();
		float width = region.getRegionWidth();
		float height = region.getRegionHeight();
		float invTexWidth = 1f / region.getTexture().getWidth();
		float invTexHeight = 1f / region.getTexture().getHeight();
		region.setRegion((x + fix) * invTexWidth, (y + fix) * invTexHeight, (x + width - fix) * invTexWidth, (y + height - fix) * invTexHeight);
	}

	public void resetZoomTime() {
		zoomTime = System.currentTimeMillis();
	}

	/**
	 * virtual_height is only ever exactly MazeGame.HEIGHT or that divided by zoom_divider, so the
	 * exact float comparison toggles between them. zoomedOut is true while the full 768 x 1280 view
	 * is shown; render() restores the zoomed view zoom_period ms after zoomTime.
	 */
	public void zoomView() {

		if (virtual_height == MazeGame.HEIGHT) {
			virtual_height /= zoom_divider;
			zoomedOut = false;
		} else {
			virtual_height = MazeGame.HEIGHT;
			zoomedOut = true;
		}

		if (virtual_width == MazeGame.WIDTH) {
			virtual_width /= zoom_divider;
		} else {
			virtual_width = MazeGame.WIDTH;
		}

		viewport.setWorldHeight(virtual_height);
		viewport.setWorldWidth(virtual_width);
		// Uses the size stored by resize(), since zoomView is not called with a window size.
		viewport.update(screenWidth, screenHeight);
	}

	@Override
	public void dispose() {
		tiledMap.dispose();
		stageHUD.dispose();
		stageGame.dispose();

	}

	@Override
	public void resize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		viewport.update(width, height);
		// Both viewports must follow the window, and the stored size is reused later by zoomView.
		hudViewport.update(width, height);
	}

	@Override
	public void pause() {
		pauseGame();

	}

	@Override
	public void resume() {
		resumeGame();

	}

	@Override
	public void hide() {
		// Stops this screen's stages getting input once another screen is shown.
		Gdx.input.setInputProcessor(null);
	}

	public void pauseGame() {
		// Stops and hides the player and freezes the timer; resumeGame shows the player again but
		// does not restart its movement.
		player.stop();
		player.setVisible(false);
		gamePaused = true;
	}

	public void resumeGame() {
		player.setVisible(true);
		gamePaused = false;
	}

}
