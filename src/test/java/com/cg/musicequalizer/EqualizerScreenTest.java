/*
 * Robolectric tests that start the equalizer screen through a Host and then drive it the way a
 * person would, with clicks, taps on the preset grid and raw touches on knobs and bars. Each test
 * checks the widgets against the audio effects the host exposes (equalizer bands, bass boost,
 * reverb and loudness), against values the screen writes to its preferences, and against toasts
 * and dialogs. Every helper that clicks or taps calls host.idle before it returns, so the
 * assertions read state only after that call.
 */
package com.cg.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cg.Host;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The equalizer screen's jobs, started through the control-panel intent as the manifest resolves it.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerScreenTest {
	/**
	 * JUnit makes a new instance of the class for each test, so each test gets a fresh Host.
	 */
	Host host = new Host();
	MainActivity screen;

	@Before
	public void start() throws Exception {
		// Runs before every test, so the control-panel dialog from startup is already up; tests
		// that need the screen itself dismiss it first.
		screen = host.startEqualizer();
	}

	void click(View view) {
		view.performClick();
		host.idle();
	}

	/** A person's tap on the grid cell of this preset (the grid's header row comes first). */
	void choosePreset(int preset) {
		// The position counts header rows times columns, then adds the preset; with one header row
		// and three columns, preset 9 is position 12.
		screen.gridView.performItemClick(null, screen.gridView.getHeaderViewCount() * screen.gridView.getNumColumns() + preset, 0);
		host.idle();
	}

	void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all zero; only the action and the point matter
		// to the views touched here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Assumes the effect has exactly five bands, numbered 0 to 4.
	 */
	int[] bandLevels() {
		int[] levels = new int[5];
		for (short band = 0; band < 5; band++)
			levels[band] = host.equalizer.equalizer.getBandLevel(band);
		return levels;
	}

	@Test
	public void powerSwitchesBarsKnobsAndEffects() {
		// The first click turns power off, so the stored "power" flag is false from here on.
		click(screen.onoff);
		assertFalse(screen.writePref.getBoolean("power", true));
		assertFalse(screen.seek3.isEnabled());
		assertFalse(host.equalizer.equalizer.getEnabled());
		assertFalse(host.equalizer.bassBoost.getEnabled());
		choosePreset(9);
		assertEquals("First ON equalizer", ShadowToast.getTextOfLatestToast());
		// With power off the grid tap only shows the toast, so the preset stays at the default of
		// 0.
		assertEquals(0, screen.writePref.getInt(MainActivity.CURRENT_PRESET, 0));

		ShadowToast.reset();
		// A touch on a knob while power is off gives exactly one toast and leaves the effect
		// alone.
		touch(screen.bassKnob, MotionEvent.ACTION_DOWN, 1, screen.bassKnob.getHeight() / 2f);
		assertEquals(1, ShadowToast.shownToastCount());

		click(screen.onoff);
		assertTrue(screen.seek3.isEnabled());
		assertTrue(host.equalizer.equalizer.getEnabled());
		ShadowToast.reset();
		touch(screen.bassKnob, MotionEvent.ACTION_DOWN, screen.bassKnob.getWidth() / 2f, 1);
		// The point straight above the centre gives a bass strength of 500, and no toast now that
		// power is on.
		assertEquals(500, host.equalizer.bassBoost.getRoundedStrength());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void presetGridBandsAndSettingsPanel() {
		// Eleven grid entries: index 9 is Rock, and index 10 is Custom.
		assertEquals(11, screen.imageAdapter.getCount());
		assertEquals("Rock", screen.imageAdapter.getItem(9));
		choosePreset(9); // Rock
		assertEquals(2000, screen.seek1.getProgress());
		assertEquals(1400, screen.seek3.getProgress());
		// The asserted pairs fit level = progress − 1500: 2000 gives 500, 1400 gives −100, and
		// later 3000 gives 1500.
		assertEquals(500, bandLevels()[0]);
		assertEquals(-100, bandLevels()[2]);

		click(screen.settings);
		assertEquals(View.VISIBLE, screen.seek_rel.getVisibility());
		SeekBar bar = screen.seek3;
		// A touch at the right end of the track, inside the padding, drives the bar to its maximum
		// of 3000.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f);
		assertEquals(3000, bar.getProgress());
		assertEquals(1500, bandLevels()[2]);
		// Moving a bar by hand switches the stored preset to Custom and saves that bar's progress
		// under its own key.
		assertEquals(10, screen.writePref.getInt(MainActivity.CURRENT_PRESET, 0)); // Custom
		assertEquals(3000, screen.writePref.getInt("seek3", 0));

		click(screen.settings);
		assertEquals(View.GONE, screen.seek_rel.getVisibility());
	}

	@Test
	public void knobsSetReverbBassAndLoudness() {
		for (CircularKnobView knob : new CircularKnobView[] { screen.surroundKnob, screen.bassKnob, screen.amplifyKnob })
			touch(knob, MotionEvent.ACTION_DOWN, knob.getWidth() / 2f, 1); // straight up: 90 degrees
		assertEquals(3, host.equalizer.presetReverb.getPreset());
		assertEquals(500, host.equalizer.bassBoost.getRoundedStrength());
		// The same 90-degree position gives reverb preset 3, bass strength 500 and a loudness
		// target gain of −1, and the surround knob stores its preset.
		assertEquals(-1, (int) host.equalizer.loudnessEnhancer.getTargetGain());
		assertEquals(3, screen.writePref.getInt(MainActivity.SURROUND, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void waveformViewDrawsCapturedWave() {
		VisualView wave = (VisualView) screen.rel_visual.getChildAt(screen.rel_visual.getChildCount() - 1);
		assertTrue(wave == screen.visualView);
		byte[] samples = new byte[64];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (byte) (i % 2 == 0 ? 0 : 255);
		wave.updateVisualizer(samples);
		wave.layout(0, 0, 100, 60);
		Bitmap drawn = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		wave.draw(new Canvas(drawn));
		// Counts the non-transparent pixels in column 50; more than half of the 60 rows must be
		// lit.
		int lit = 0;
		for (int y = 0; y < 60; y++)
			if (drawn.getPixel(50, y) != 0)
				lit++;
		assertTrue(lit > 30);
	}

	@Test
	public void controlPanelDialogOnStart() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String text = ((TextView) dialog.findViewById(R.id.list)).getText().toString();
		assertTrue(text.startsWith("Disable / Uninstall the following equalizers"));
		assertFalse(text.contains("-->")); // this app's own panel is left out
		click(dialog.findViewById(R.id.ok));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void helpScreen() {
		click(screen.help);
		Intent started = shadowOf(screen).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
		assertTrue(Host.texts(help.getWindow().getDecorView()).contains("Presets"));
	}

	@Test
	public void rateDialogFromSecondStartPrivacyPolicyAndAds() throws Exception {
		// The stub ad view never loads an ad or calls its listener, so the ad view in the grid
		// stays hidden.
		NativeExpressAdView ad = (NativeExpressAdView) screen.gridView.findViewById(R.id.adView);
		assertEquals(View.GONE, ad.getVisibility());
		click(screen.findViewById(R.id.privacypolicy));
		Intent policy = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals(MainActivity.PRIVACY_POLICY, policy.getDataString());

		ShadowDialog.getLatestDialog().dismiss();
		// On the first start, back finishes the screen at once, sets COUNT to 1 and shows no rate
		// dialog.
		click(screen.back);
		assertTrue(screen.isFinishing());
		assertEquals(1, screen.writePref.getInt("COUNT", 0));
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		// A second start in the same test sees the stored count, so back shows the rate dialog;
		// closing that dialog is what finishes the screen.
		MainActivity second = new Host().startEqualizer();
		ShadowDialog.getLatestDialog().dismiss();
		second.onBackPressed();
		assertTrue(second.rate_dialog.isShowing());
		assertFalse(second.isFinishing());
		second.rate_dialog.findViewById(R.id.close).performClick();
		assertTrue(second.isFinishing());
	}

	@Test
	public void serviceAppliesStoredValuesWhenCreated() {
		// The values are written before the service is created, because it applies them when
		// created; for example, amplify 5000 becomes a target gain of 1000, and power false leaves
		// the equalizer off.
		host.app.getSharedPreferences("SESSION", Context.MODE_PRIVATE).edit().putInt("seek1", 2000).putInt("bass", 300)
				.putInt("surround", 2).putInt("amplify", 5000).putBoolean("power", false).commit();
		ServiceEqualizer service = Robolectric.buildService(ServiceEqualizer.class).create().get();
		assertEquals(500, service.equalizer.getBandLevel((short) 0));
		assertEquals(300, service.bassBoost.getRoundedStrength());
		assertEquals(2, service.presetReverb.getPreset());
		assertEquals(1000, (int) service.loudnessEnhancer.getTargetGain());
		assertFalse(service.equalizer.getEnabled());
	}

	@Test
	public void customPresetRestoresStoredBars() {
		// Choosing Custom restores the five stored bar values, and the bands follow: 1400 on the
		// fifth bar gives −100.
		screen.edit.putInt("seek1", 1000).putInt("seek2", 1100).putInt("seek3", 1200).putInt("seek4", 1300)
				.putInt("seek5", 1400).commit();
		choosePreset(10);
		assertEquals(1000, screen.seek1.getProgress());
		assertEquals(1400, screen.seek5.getProgress());
		assertEquals(-100, bandLevels()[4]);
	}
}
