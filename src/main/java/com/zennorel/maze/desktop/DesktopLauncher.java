/*
 * Starts the game in a 480 x 800 desktop window titled Maze, handing MazeGame a
 * DesktopActionResolver for its ad and consent requests.
 */
package com.zennorel.maze.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.zennorel.maze.MazeGame;

public class DesktopLauncher {

	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Maze";
		config.width = 480;
		config.height = 800;
		new LwjglApplication(new MazeGame(new DesktopActionResolver()), config);
	}
}
