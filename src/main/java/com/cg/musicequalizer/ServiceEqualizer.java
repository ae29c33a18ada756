package com.cg.musicequalizer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Holds the global effects on audio session 0 (the output mix) for the equalizer screen. They
 * start from what the screen stored in the "SESSION" preferences, and are on while "power" is.
 */
public class ServiceEqualizer extends Service {
	public Equalizer equalizer;
	public BassBoost bassBoost;
	public PresetReverb presetReverb;
	public LoudnessEnhancer loudnessEnhancer;
	SharedPreferences prefs;

	public class LocalBinder extends Binder {
		public ServiceEqualizer getService() {
			return ServiceEqualizer.this;
		}
	}

	SharedPreferences.OnSharedPreferenceChangeListener powerListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if ("power".equals(key))
				setEnabled(prefs.getBoolean("power", true));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("SESSION", MODE_PRIVATE);
		try {
			equalizer = new Equalizer(0, 0);
			bassBoost = new BassBoost(0, 0);
			presetReverb = new PresetReverb(0, 0);
			loudnessEnhancer = new LoudnessEnhancer(0);
		} catch (Exception e) {
			Log.d("ServiceEqualizer", "effects not available " + e);
		}
		applyStoredValues();
		setEnabled(prefs.getBoolean("power", true));
		prefs.registerOnSharedPreferenceChangeListener(powerListener);
	}

	/**
	 * The same values the screen's bars and knobs show: band level = "seekN" - 1500, bass
	 * strength, reverb preset, loudness gain = "amplify" - 4000. What was never stored is left
	 * at the effect's default.
	 */
	void applyStoredValues() {
		try {
			for (short band = 0; band < 5; band++) {
				if (prefs.contains("seek" + (band + 1)))
					equalizer.setBandLevel(band, (short) (prefs.getInt("seek" + (band + 1), 1500) - 1500));
			}
			if (prefs.contains("bass"))
				bassBoost.setStrength((short) prefs.getInt("bass", 0));
			if (prefs.contains("surround"))
				presetReverb.setPreset((short) prefs.getInt("surround", 0));
			if (prefs.contains("amplify"))
				loudnessEnhancer.setTargetGain(prefs.getInt("amplify", 4000) - 4000);
		} catch (Exception e) {
			Log.d("ServiceEqualizer", "could not apply " + e);
		}
	}

	AudioEffect[] effects() {
		return new AudioEffect[] { equalizer, bassBoost, presetReverb, loudnessEnhancer };
	}

	void setEnabled(boolean on) {
		for (AudioEffect effect : effects()) {
			if (effect != null)
				effect.setEnabled(on);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(powerListener);
		for (AudioEffect effect : effects()) {
			if (effect != null)
				effect.release();
		}
		super.onDestroy();
	}
}
