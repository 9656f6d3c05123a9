package com.zennorel.maze;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.mockito.Answers;

/**
 * Runs the real MazeGame headless, one frame of 1/60 s per render on a 768 x 1280 screen. GL is a
 * mock whose shaders compile and link; the ActionResolver, Gdx.net and the sounds are mocks that
 * record what the game asks of them. Skipped where libGDX's natives cannot load.
 */
public abstract class GameTestBase {

	private static Application app;
	protected MazeGame game;
	protected ActionResolver resolver;
	protected Map<String, Sound> sounds = new HashMap<String, Sound>();

	@BeforeClass
	public static void startHeadless() throws Exception {
		if (app != null)
			return;
		// The headless Preferences live under user.home; a fresh folder keeps the player's own.
		System.setProperty("user.home", Files.createTempDirectory("maze-prefs").toString());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.renderInterval = -1;
		try {
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		} catch (Throwable e) {
			Assume.assumeNoException("libGDX's natives do not load on this machine", e);
		}
		Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
				return 1;
			if (name.equals("glGetShaderiv") && (int) invocation.getArgument(1) == GL20.GL_COMPILE_STATUS
					|| name.equals("glGetProgramiv") && (int) invocation.getArgument(1) == GL20.GL_LINK_STATUS)
				((IntBuffer) invocation.getArgument(2)).put(0, 1);
			return Answers.RETURNS_DEFAULTS.answer(invocation);
		});
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return MazeGame.WIDTH; }
			public int getHeight() { return MazeGame.HEIGHT; }
			public float getDeltaTime() { return 1 / 60f; }
		};
		Gdx.input = new MockInput() {
			private InputProcessor processor;
			public void setInputProcessor(InputProcessor p) { processor = p; }
			public InputProcessor getInputProcessor() { return processor; }
			public long getCurrentEventTime() { return System.nanoTime(); }
		};
	}

	@Before
	public void createGame() {
		Gdx.app = spy(app);
		Gdx.net = mock(Net.class);
		Gdx.audio = mock(Audio.class);
		when(Gdx.audio.newSound(any(FileHandle.class))).thenAnswer(invocation -> {
			return sounds.computeIfAbsent(((FileHandle) invocation.getArgument(0)).name(), name -> mock(Sound.class));
		});
		Gdx.app.getPreferences("Maze").clear();
		resolver = mock(ActionResolver.class);
		game = new MazeGame(resolver);
		game.create();
	}

	protected void play(float seconds) {
		for (int i = 0; i < seconds * 60; i++)
			game.render();
	}

	/** The current screen's stage, or for a level the HUD stage (0) or the game stage (1). */
	protected Stage stage(int index) {
		InputProcessor p = Gdx.input.getInputProcessor();
		return (Stage) (p instanceof InputMultiplexer ? ((InputMultiplexer) p).getProcessors().get(index) : p);
	}

	protected <T extends Actor> T find(Class<T> type, String text) {
		return find(stage(1).getRoot(), type, text);
	}

	private <T extends Actor> T find(Group group, Class<T> type, String text) {
		for (Actor a : group.getChildren()) {
			if (type.isInstance(a) && (text == null || a instanceof Label && ((Label) a).getText().toString().equals(text)))
				return type.cast(a);
			T found = a instanceof Group ? find((Group) a, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Touches the middle of the label with this text, or of the button that holds it. */
	protected void tap(String text) {
		game.render();
		Label label = find(Label.class, text);
		Vector2 p = stage(1).stageToScreenCoordinates(label.localToStageCoordinates(new Vector2(label.getWidth() / 2, label.getHeight() / 2)));
		tapScreen((int) p.x, (int) p.y);
	}

	protected void tapScreen(int x, int y) {
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
		Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
	}

	/** A drag from the middle of the screen, dx to the right and dy up. */
	protected void swipe(int dx, int dy) {
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(384, 640, 0, 0);
		input.touchDragged(384 + dx, 640 - dy, 0);
		input.touchUp(384 + dx, 640 - dy, 0, 0);
	}

	protected void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
	}
}
