package com.zennorel.maze;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zennorel.maze.screens.GameScreen;

/**
 * The level's HUD on the 768 x 1280 HUD stage: score, hi score, lives and time along the top, and
 * the zoom-out icon in the top right corner. The actor's bounds are the icon alone, so a touch
 * anywhere else falls through to the game stage and steers the player. It holds the keyboard
 * focus, so BACK/ESCAPE leaves the level.
 */
public class ScoreHUD extends Actor {

	private TextureRegion zoomIcon;
	private int score;
	private int hiScore;
	private int lives;
	private long timeElapsed;

	public ScoreHUD(final GameScreen screen, final MazeGame game) {
		zoomIcon = Assets.imageAtlas.findRegion("zoomout");
		setBounds(MazeGame.WIDTH - 74, MazeGame.HEIGHT - 74, 64, 64);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.resetZoomTime();
				screen.zoomView();
			}
		});
		addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					game.setScreen(game.levelsScreen);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Assets.fontHUD.draw(batch, "Score: " + score, 10, 1270);
		Assets.fontHUD.draw(batch, "Hi Score: " + hiScore, 10, 1230);
		Assets.fontHUD.draw(batch, "Lives: " + lives, 360, 1270);
		Assets.fontHUD.draw(batch, "Time: " + timeElapsed, 360, 1230);
		batch.draw(zoomIcon, getX(), getY(), getWidth(), getHeight());
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setHiScore(int hiScore) {
		this.hiScore = hiScore;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public void setTimeElapsed(long timeElapsed) {
		this.timeElapsed = timeElapsed;
	}
}
