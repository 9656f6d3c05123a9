/*
 * Loads the texture atlases, fonts, UI skin, background and a half-transparent black overlay into
 * static fields that the whole game reads, and releases them together. load must run before any of
 * these fields is read, and dispose frees each texture-backed resource that load created. Every
 * font is drawn scaled down, so each one gets linear filtering to keep the glyphs smooth.
 */
package com.zennorel.maze;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {

	public static BitmapFont fontHUD;

	public static BitmapFont fontLargeOutline;

	public static BitmapFont fontArial36;

	public static Skin mazeSkin;

	public static TextureRegion background;

	public static TextureRegion tint;

	public static TextureAtlas imageAtlas;

	public static TextureAtlas playerAtlas;

	public static void load() {
		imageAtlas = new TextureAtlas("images.pack");
		playerAtlas = new TextureAtlas("player/player.pack");

		background = new TextureRegion(new Texture(Gdx.files.internal("background.png")));

		fontLargeOutline = new BitmapFont(Gdx.files.internal("skins/bubblegum88Outline.fnt"), false);
		// Linear filtering in both directions smooths the glyphs, because this font is drawn at
		// 0.8 of its native size rather than pixel for pixel.
		fontLargeOutline.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fontLargeOutline.setScale(0.8f);

		fontHUD = new BitmapFont(Gdx.files.internal("skins/bubblegum88.fnt"), false);
		fontHUD.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fontHUD.setScale(0.45f);

		fontArial36 = new BitmapFont(Gdx.files.internal("skins/Arial36.fnt"), false);
		fontArial36.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fontArial36.setScale(0.6f);

		mazeSkin = new Skin(Gdx.files.internal("skins/maze-skin.json"));
		// The skin owns its own fonts, so they are filtered and scaled through the skin rather
		// than through the static font fields.
		mazeSkin.getFont("big-font").getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mazeSkin.getFont("big-font").setScale(0.7f);

		mazeSkin.getFont("small-font").getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mazeSkin.getFont("small-font").setScale(0.7f);

		// The overlay covers the full virtual screen of MazeGame.WIDTH by MazeGame.HEIGHT in black
		// at alpha 0.5, so drawing it dims whatever lies beneath.
		Pixmap pixmap = new Pixmap(MazeGame.WIDTH, MazeGame.HEIGHT, Format.RGBA8888);
		pixmap.setColor(0f, 0f, 0f, 0.5f);
		pixmap.fill();
		tint = new TextureRegion(new Texture(pixmap));
		// The pixmap's pixels have already been uploaded into the texture, so the pixmap can be
		// freed here while the texture stays valid until dispose.
		pixmap.dispose();
	}

	public static void dispose() {
		fontHUD.dispose();
		fontLargeOutline.dispose();
		fontArial36.dispose();
		mazeSkin.dispose();

		// These two textures were made directly rather than taken from an atlas, so they are
		// released through their regions.
		background.getTexture().dispose();
		tint.getTexture().dispose();

		imageAtlas.dispose();
		playerAtlas.dispose();
	}
}
