/*
 * Scans the folder named by the music system property, or the working directory when it is unset,
 * then starts the player, prints its window's texts and saves a screenshot.
 */
package com.cg;

import com.cg.fragments.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The player's start (README): mvn -q test -Dtest=StartPlayer -Dmusic=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPlayer {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.scan(new File(System.getProperty("music", ".")));
		WelcomeScreen screen = host.startPlayer();
		System.out.println(Host.texts(screen.getWindow().getDecorView()));
		Host.screenshot(screen, new File("target/player.png"));
	}
}
