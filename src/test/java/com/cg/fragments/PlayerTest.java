package com.cg.fragments;

import static org.junit.Assert.assertEquals;

import com.cg.Host;
import com.cg.musicequalizer.Song;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Host host = new Host();
	WelcomeScreen screen;

	@Before
	public void startOnThreeSongs() throws Exception {
		File music = tmp.newFolder("Music");
		Host.writeSong(music, "b.wav", "Beta", "Ann", "First", 3);
		Host.writeSong(music, "a.wav", "Alpha", "Ann", "First", 2);
		Host.writeSong(music, "c.wav", "Gamma", "Bob", "Second", 4);
		host.scan(music);
		screen = host.startPlayer();
	}

	@Test
	public void scanFillsSongsTab() {
		List<Song> all = screen.songDataSource.getSelectedSongs("all");
		assertEquals(3, all.size());
		System.out.println(Host.texts(screen.getWindow().getDecorView()));
	}
}
