/*
 * Starts the equalizer screen through Host, prints the texts of its window and of the latest
 * dialog, and saves a screenshot; nothing is asserted.
 */
package com.cg;

import com.cg.musicequalizer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The equalizer screen's start (README): mvn -q test -Dtest=StartEqualizer
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartEqualizer {
	@Test
	public void start() throws Exception {
		MainActivity screen = new Host().startEqualizer();
		System.out.println(Host.texts(screen.getWindow().getDecorView()));
		// A dialog is expected to be open after start, since the latest dialog's window is read
		// without a null check.
		System.out.println("Dialog:\n" + Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		Host.screenshot(screen, new File("target/equalizer.png"));
	}
}
