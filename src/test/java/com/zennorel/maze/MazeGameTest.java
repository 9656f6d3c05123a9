package com.zennorel.maze;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import org.junit.Test;

public class MazeGameTest extends GameTestBase {

	@Test
	public void startLoadsAssetsAndShowsMenu() throws Exception {
		for (Field field : Assets.class.getFields())
			assertNotNull(field.getName(), field.get(null));
		assertSame(game.menuScreen, game.getScreen());
	}
}
