/*
 * Moves the maze player across a tiled map in response to swipe or drag gestures, stops it at
 * cells marked solid in the meta layer, and collects the crystals and bombs it touches. act moves
 * the player along one axis at a time and picks the animation frame. draw first checks the leading
 * edge for pickups and then renders. Tile properties in the meta layer (solid, crystal, bomb,
 * lead) decide behaviour, while the objects layer holds the visible pickup tiles that are cleared
 * when collected. Once the player is killed or the level is complete, gestures are ignored;
 * callers read both states through the getters.
 */
package com.zennorel.maze;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import java.util.Iterator;

public class Player extends Actor {

	private Vector2 velocity = new Vector2();
	private TiledMapTileLayer objectsLayer;
	/**
	 * An inset in pixels applied to every collision probe, read from the meta layer's
	 * solid_tolerance property. It is 0 when that property is absent, so the whole edge is tested.
	 */
	private int solidTolerance;
	private TextureRegion playerRegion;
	private Animation still;
	private Animation front;
	private Animation back;
	private Animation left;
	private Animation right;
	private MapLayer shapesLayer;
	/**
	 * Speed in pixels per second along one axis. A gesture sets one velocity component to plus or
	 * minus this value and zeroes the other.
	 */
	private float speed = 120;
	private boolean killed;
	private boolean levelComplete;
	private float animationTime = 0;
	private TiledMapTileLayer metaLayer;
	private int score;
	/**
	 * Spacing in pixels between probe points along an edge. With a height of 31 and no tolerance,
	 * the offsets tested are 0, 4, 8 and so on up to 28.
	 */
	private float increment = 4;
	private ParticleEffect bombEffect;
	private boolean musicOn;
	private boolean stepSoundOn;

	private Sound stepSound;
	private Sound dongSound;
	private Sound bombSound;
	private Sound winSound;

	private static final String LEAD_KEY = "lead";
	private static final String CRYSTAL_KEY = "crystal";
	private static final String BOMB_KEY = "bomb";
	private static final String SOLID_KEY = "solid";
	private static final String BACKGROUND_LAYER = "background";
	private static final String META_LAYER = "meta";
	private static final String OBJECTS_LAYER = "objects";
	private static final String SHAPES_LAYER = "shapes";

	public Player(TiledMap tm, boolean music) {
		this.musicOn = music;
		// create animations
		front = new Animation(1 / 6f, Assets.playerAtlas.findRegions("front"));
		back = new Animation(1 / 6f, Assets.playerAtlas.findRegions("back"));
		left = new Animation(1 / 6f, Assets.playerAtlas.findRegions("left"));
		right = new Animation(1 / 6f, Assets.playerAtlas.findRegions("right"));
		still = new Animation(1 / 6f, Assets.playerAtlas.findRegions("still"));
		front.setPlayMode(Animation.PlayMode.LOOP);
		back.setPlayMode(Animation.PlayMode.LOOP);
		left.setPlayMode(Animation.PlayMode.LOOP);
		right.setPlayMode(Animation.PlayMode.LOOP);
		still.setPlayMode(Animation.PlayMode.LOOP);

		objectsLayer = (TiledMapTileLayer) tm.getLayers().get(OBJECTS_LAYER);

		metaLayer = (TiledMapTileLayer) tm.getLayers().get(META_LAYER);
		// parseInt throws if the property holds text that is not an integer.
		this.solidTolerance = Integer.parseInt(metaLayer.getProperties().get("solid_tolerance", "0", String.class));

		shapesLayer = tm.getLayers().get(SHAPES_LAYER);

		// This size is both the drawn size and the box from which every collision and pickup probe
		// is measured.
		setSize(29, 31);

		// Set our start position
		for (MapObject mapObject : shapesLayer.getObjects()) {
			if ("start".equals(mapObject.getName())) {
				float x = ((RectangleMapObject) mapObject).getRectangle().x;
				float y = ((RectangleMapObject) mapObject).getRectangle().y;
				setPosition(x, y);
				break;
			}
		}

		bombEffect = new ParticleEffect();
		bombEffect.load(Gdx.files.internal("effects/bomb.p"), Gdx.files.internal("effects/"));
		bombEffect.scaleEffect(0.7f);
		// The effect is started here but only positioned and drawn once a bomb is hit.
		bombEffect.start();

		stepSound = Gdx.audio.newSound(Gdx.files.internal("sounds/steps.mp3"));
		dongSound = Gdx.audio.newSound(Gdx.files.internal("sounds/dong.mp3"));
		bombSound = Gdx.audio.newSound(Gdx.files.internal("sounds/bomb.mp3"));
		winSound = Gdx.audio.newSound(Gdx.files.internal("sounds/win.mp3"));
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
			// The listener is attached to the stage rather than to this actor, so a gesture
			// anywhere on the stage steers the player. A new listener is added each time a
			// non-null stage is set.
			stage.addListener(new ActorGestureListener() {
				public void fling(InputEvent event, float velocityX, float velocityY, int button) {
					if (!killed && !levelComplete && isVisible()) {
						// The dominant axis wins. For example, a fling of (300, -50) becomes
						// velocity (speed, 0) and moves right. When both magnitudes are equal the
						// vertical branch runs, and when both are 0 nothing changes.
						if (Math.abs(velocityX) > Math.abs(velocityY)) {
							velocity.x = velocityX > 0 ? speed : -speed;
							velocity.y = 0;
							animationTime = 0;
						} else if (velocityY != 0) {
							// A negative velocityY gives -speed, which act shows with the front
							// animation.
							velocity.y = velocityY < 0 ? -speed : speed;
							velocity.x = 0;
							animationTime = 0;
						}
					}
				}

				@Override
				public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
					// A drag is handled as a fling of its per-event delta, so even a slow pan
					// turns the player toward the dominant axis of that small movement.
					fling(event, deltaX, deltaY, 0);
				}
			});
		}
	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		// Pickups are checked while drawing, from the current position and velocity, with crystals
		// checked before bombs.
		consumeAnyCrystals();
		consumeAnyBomb();

		b.draw(playerRegion, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), getScaleX(),
				getScaleY(), getRotation());

		super.draw(b, parentAlpha);

	}

	@Override
	public void act(float delta) {
		// super.act runs queued actions such as the death spin and shrink.
		super.act(delta);

		// Each axis is moved and tested separately, and only a blocked axis is rolled back and
		// zeroed, which leaves the player flush against the wall it ran into.
		float oldX = getX();
		float oldY = getY();
		boolean collisionX = false;
		boolean collisionY = false;

		setX(getX() + velocity.x * delta);

		if (velocity.x < 0) {
			collisionX = collidesLeft();
		}

		else if (velocity.x > 0) {
			collisionX = collidesRight();
		}

		if (collisionX) {
			setX(oldX);
			velocity.x = 0;
		}

		setY(getY() + velocity.y * delta);

		if (velocity.y < 0) {
			collisionY = collidesBottom();
		}

		else if (velocity.y > 0) {
			collisionY = collidesTop();
		}

		if (collisionY) {
			setY(oldY);
			velocity.y = 0;
		}

		animationTime += delta;

		// After a bomb, the sprite stays on the first right-facing frame while the player spins
		// and shrinks.
		if (killed) {
			playerRegion = right.getKeyFrame(0);
		} else if (velocity.x < 0) {
			playerRegion = left.getKeyFrame(animationTime);
		} else if (velocity.x > 0) {
			playerRegion = right.getKeyFrame(animationTime);
		} else if (velocity.y > 0) {
			playerRegion = back.getKeyFrame(animationTime);
		} else if (velocity.y < 0) {
			playerRegion = front.getKeyFrame(animationTime);
		} else {
			playerRegion = still.getKeyFrame(animationTime);
		}
		// stepSoundOn makes the step loop start once when motion begins (only with sound on) and
		// stop once when the player halts, instead of calling loop or stop every frame.
		if (velocity.x != 0 || velocity.y != 0) {
			if (musicOn && !stepSoundOn) {
				stepSoundOn = true;
				stepSound.loop();
			}
		} else {
			if (stepSoundOn) {
				stepSoundOn = false;
				stepSound.stop();
			}
		}
	}

	/**
	 * A bomb stops the player, clears its tile, places the particle effect at the tile position
	 * stored by getCellObject, and spins and shrinks the player over one second before removing it
	 * from the stage. A helper actor then updates and draws the effect until it completes and
	 * removes itself.
	 */
	private void consumeAnyBomb() {
		TiledMapTileLayer.Cell bombCell = consumeObject(BOMB_KEY);

		if (bombCell != null) {
			velocity.x = 0;
			velocity.y = 0;

			// The x and y properties were written in pixels by getCellObject just before it
			// returned this cell.
			bombEffect.setPosition(bombCell.getTile().getProperties().get("x", Float.class),
					bombCell.getTile().getProperties().get("y", Float.class));
			// With the tile cleared, getCellObject returns null for this cell, so the bomb fires
			// only once.
			bombCell.setTile(null);
			killed = true;

			if (musicOn) {
				stepSound.stop();
				bombSound.play();
			}

			addAction(sequence(parallel(Actions.rotateBy(-360, 1), scaleTo(0, 0, 1)), removeActor()));

			Actor a = new Actor() {
				@Override
				public void act(float delta) {
					super.act(delta);
					// isKilled reports true only after this completion, so callers see the death
					// once the explosion has finished.
					if (bombEffect.isComplete())
						remove();

					bombEffect.update(delta);
				}

				@Override
				public void draw(Batch batch, float parentAlpha) {
					bombEffect.draw(batch);
				}
			};
			getStage().addActor(a);
		}
	}

	/**
	 * A crystal adds its value property to the score and clears its tile. A copy of the crystal
	 * then flies up by a screen height while shrinking over two seconds, beside a score label that
	 * is removed after two seconds. A value of exactly 100 completes the level, stops the player
	 * and plays the win sound instead of the normal one.
	 */
	private void consumeAnyCrystals() {
		TiledMapTileLayer.Cell crystalCell = consumeObject(CRYSTAL_KEY);

		if (crystalCell != null) {
			Image crystal = new Image(crystalCell.getTile().getTextureRegion());
			crystal.setBounds(crystalCell.getTile().getProperties().get("x", Float.class),
					crystalCell.getTile().getProperties().get("y", Float.class),
					crystalCell.getTile().getTextureRegion().getRegionWidth(),
					crystalCell.getTile().getTextureRegion().getRegionHeight());

			final float lastScoreX = crystal.getX();
			final float lastScoreY = crystal.getY() + crystal.getHeight();
			// A value property that is missing or not an integer makes parseInt throw.
			final int lastScore = Integer.parseInt(crystalCell.getTile().getProperties().get("value", String.class));

			if (lastScore == 100) {
				levelComplete = true;
				velocity.x = 0;
				velocity.y = 0;
			}

			if (musicOn) {
				if (lastScore == 100) {
					winSound.play();
				} else {
					dongSound.play();
				}
			}

			score += lastScore;

			crystalCell.setTile(null);

			getStage().addActor(crystal);
			crystal.addAction(sequence(parallel(Actions.moveBy(0, MazeGame.HEIGHT, 2), scaleTo(0, 0, 2)), removeActor()));
			Actor a = new Actor() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					// The shared font's scale is saved and restored around the small label, so
					// other users of fontLargeOutline keep their own scale.
					float scale = Assets.fontLargeOutline.getScaleX();
					Assets.fontLargeOutline.setScale(0.25f);
					Assets.fontLargeOutline.draw(batch, lastScore + "", lastScoreX, lastScoreY);
					Assets.fontLargeOutline.setScale(scale);
				}

				@Override
				public void act(float delta) {
					super.act(delta);
				}
			};
			getStage().addActor(a);
			a.addAction(sequence(delay(2), removeActor()));
		}
	}

	/**
	 * A pixel point is mapped to a meta cell by integer division by the tile size; with 32-pixel
	 * tiles, (70, 40) maps to column 2, row 1. A cell that is null or has no tile counts as open.
	 */
	private boolean isCellBlocked(float x, float y) {
		Cell cell = metaLayer.getCell((int) (x / metaLayer.getTileWidth()), (int) (y / metaLayer.getTileHeight()));
		return cell != null && cell.getTile() != null && cell.getTile().getProperties().containsKey(SOLID_KEY);
	}

	/**
	 * Decides from the meta cell whether the point holds a bomb, crystal or lead. The visible tile
	 * is taken from the same column and row of the objects layer, or for a lead from the cell
	 * offset by targetX and targetY. On a hit, the object tile gets x and y in pixels and a copy
	 * of every meta property, which is how callers find the bomb or crystal key and the value.
	 */
	private Cell getCellObject(float x, float y) {
		int col = (int) (x / metaLayer.getTileWidth());
		int row = (int) (y / metaLayer.getTileHeight());

		Cell metaCell = metaLayer.getCell(col, row);

		if (metaCell != null && metaCell.getTile() != null
				&& (metaCell.getTile().getProperties().containsKey(BOMB_KEY)
						|| metaCell.getTile().getProperties().containsKey(CRYSTAL_KEY)
						|| metaCell.getTile().getProperties().containsKey(LEAD_KEY))) {
			Cell objectCell = objectsLayer.getCell(col, row);

			if (metaCell.getTile().getProperties().containsKey(LEAD_KEY)) {
				// For example, a lead at column 5, row 3 with targetX 1 and targetY -1 resolves to
				// the object at column 6, row 2, and the stored position is taken from that
				// target.
				col += Integer.valueOf(metaCell.getTile().getProperties().get("targetX", String.class));
				row += Integer.valueOf(metaCell.getTile().getProperties().get("targetY", String.class));

				objectCell = objectsLayer.getCell(col, row);
			}

			if (objectCell != null && objectCell.getTile() != null) {
				// The pixel position is computed at 32 pixels per cell, not from the layer's tile
				// size.
				objectCell.getTile().getProperties().put("x", col * 32f);
				objectCell.getTile().getProperties().put("y", row * 32f);

				for (Iterator<String> iter = metaCell.getTile().getProperties().getKeys(); iter.hasNext();) {
					String key = iter.next();
					objectCell.getTile().getProperties().put(key, metaCell.getTile().getProperties().get(key));
				}
				return objectCell;
			}
		}

		return null;
	}

	/**
	 * Probes only the leading edge for the current direction, every increment pixels, and returns
	 * the first object cell that carries the key. The horizontal branches win over the vertical
	 * ones, and with zero velocity nothing is probed and null is returned.
	 */
	private Cell consumeObject(String key) {
		if (velocity.x < 0) {
			for (float y = 0; y <= getHeight(); y += increment) {
				Cell cell = getCellObject(getX(), getY() + y);
				if (cell != null && cell.getTile().getProperties().containsKey(key)) {
					return cell;
				}
			}
		}

		else if (velocity.x > 0) {
			for (float y = 0; y <= getHeight(); y += increment) {
				Cell cell = getCellObject(getX() + getWidth(), getY() + y);
				if (cell != null && cell.getTile().getProperties().containsKey(key)) {
					return cell;
				}
			}
		}

		else if (velocity.y < 0) {
			for (float x = 0; x <= getWidth(); x += increment) {
				Cell cell = getCellObject(getX() + x, getY());
				if (cell != null && cell.getTile().getProperties().containsKey(key)) {
					return cell;
				}
			}
		}

		else if (velocity.y > 0) {
			for (float x = 0; x <= getWidth(); x += increment) {
				Cell cell = getCellObject(getX() + x, getY() + getHeight());
				if (cell != null && cell.getTile().getProperties().containsKey(key)) {
					return cell;
				}
			}
		}

		return null;
	}

	/**
	 * Probes a vertical line inset by solidTolerance from the right edge. With tolerance 2 and
	 * height 31, offsets 2, 6 and so on up to 26 are tested at x plus 27.
	 */
	private boolean collidesRight() {
		for (float step = solidTolerance; step <= getHeight() - solidTolerance; step += increment)
			if (isCellBlocked(getX() + (getWidth() - solidTolerance), getY() + step))
				return true;
		return false;
	}

	/**
	 * This is the same scan as collidesRight, on the line inset from the left edge.
	 */
	private boolean collidesLeft() {
		for (float step = solidTolerance; step <= getHeight() - solidTolerance; step += increment)
			if (isCellBlocked(getX() + solidTolerance, getY() + step))
				return true;
		return false;
	}

	/**
	 * Scans across the width along the line inset by solidTolerance below the top edge.
	 */
	private boolean collidesTop() {
		for (float step = solidTolerance; step <= getWidth() - solidTolerance; step += increment)
			if (isCellBlocked(getX() + step, getY() + (getHeight() - solidTolerance)))
				return true;
		return false;
	}

	/**
	 * Scans across the width along the line inset by solidTolerance above the bottom edge.
	 */
	private boolean collidesBottom() {
		for (float step = solidTolerance; step <= getWidth() - solidTolerance; step += increment)
			if (isCellBlocked(getX() + step, getY() + solidTolerance))
				return true;
		return false;
	}

	public boolean isKilled() {
		return this.killed && bombEffect.isComplete();
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * This becomes true when a crystal worth 100 is collected and is not reset anywhere in this
	 * class.
	 */
	public boolean isLevelComplete() {
		return this.levelComplete;
	}

	/**
	 * Only the velocity is cleared. On its next call, act shows the still animation and stops any
	 * step sound.
	 */
	public void stop() {
		this.velocity.x = 0;
		this.velocity.y = 0;
	}
}
