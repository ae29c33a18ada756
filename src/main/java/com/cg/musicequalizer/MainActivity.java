/*
 * Runs the equalizer screen. It starts and binds an equalizer service, then connects five band
 * sliders, a preset grid and three rotary knobs to that service's audio effects, and saves every
 * setting in the "SESSION" preferences. Every control writes through the one shared editor edit,
 * so values staged by one listener are saved by whichever listener commits next. setDefaultValues
 * rebuilds the whole UI from those preferences and runs again after a preset pick or a power
 * toggle. Until onServiceConnected sets service, listeners only store values and change no audio
 * effect.
 */
package com.cg.musicequalizer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.advert.icongroup.IconGroup;
import com.advert.icongroup.IconGroupManager;
import com.advert.icongroup.IconView;
import com.advert.icongroup.IconViewGroup;
import com.advert.util.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.plus.PlusOneButton;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class MainActivity extends Wrapper {
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	/**
	 * Rotary controls for reverb preset, bass strength and loudness gain; each turns its angle
	 * into a stored integer and back with its own factor.
	 */
	CircularKnobView surroundKnob, bassKnob, amplifyKnob;
	/**
	 * Preference keys. SEEK gets a suffix of 1 to 5 to make one key per slider, such as "seek3".
	 */
	static String CURRENT_PRESET = "current_preset", SEEK = "seek",
			SURROUND = "surround", BASS = "bass", AMPLIFY = "amplify";
	ImageAdapter imageAdapter;
	PlusOneButton mPlusOneButton;
	String URL;
	SharedPreferences writePref;
	/**
	 * Grid position of the active preset. The adapter's last position means custom slider values
	 * read from the seek keys.
	 */
	int checkedPosition = 0;
	ImageView back, help, settings;
	SharedPreferences.Editor edit;
	RelativeLayout rel_visual, main_rel, seek_rel;
	VisualView visualView;
	Visualizer visualizer;
	ServiceEqualizer service;
	Boolean supported;
	GridViewWithHeaderAndFooter gridView;
	Animation rotateAnim;
	SeekBar seek1, seek2, seek3, seek4, seek5;
	/**
	 * Built while seek1 to seek5 are still unset. onCreate fills each slot after findViewById, so
	 * any loop over seek must run after that.
	 */
	SeekBar[] seek = { seek1, seek2, seek3, seek4, seek5 };
	ToggleButton onoff;
	private static final float VISUALIZER_HEIGHT_DIP = 100f;
	/**
	 * One row of five slider progress values per grid position, in band order. A band's level is
	 * progress minus 1500, so 1800 gives +300.
	 */
	int[][] selectPreset = { { 1800, 1500, 1500, 1500, 1800 },
			{ 2000, 1800, 1300, 1900, 1900 }, { 2100, 1500, 1700, 1900, 1600 },
			{ 1500, 1500, 1500, 1500, 1500 }, { 1800, 1500, 1500, 1700, 1400 },
			{ 1900, 1600, 2400, 1800, 1500 }, { 2000, 1800, 1500, 1600, 1800 },
			{ 1900, 1700, 1300, 1700, 2000 }, { 1400, 1700, 2000, 1600, 1300 },
			{ 2000, 1800, 1400, 1800, 2000 }, new int[5] };
	/**
	 * Static, and loaded from the "COUNT" preference in onCreate. At zero, the next back press
	 * stores 1 and exits. Any other value makes back open the rate dialog.
	 */
	private static int VISIT_COUNT = 0;
	/**
	 * Amplify progress is shifted down by half of this, 4000, before it is used as loudness gain.
	 */
	private int MaxLoud = 8000;
	boolean showBackDialog = false;
	static final String PRIVACY_POLICY = "http://www.policy-site.example/index.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadAdmobInterstitial();
		loadFBInterstitialAd();

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
		
		// The banner layout becomes the grid's first header row. Its ad view is hidden until an ad
		// loads, so a failed load leaves no empty block.
		final ViewGroup view = (ViewGroup) loadAdmobBannerNative();
		gridView.addHeaderView(view);

		final NativeExpressAdView adView = (NativeExpressAdView) view
				.findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			@SuppressLint("NewApi")
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// This scrolls past the newly visible header by 66 dp, which is 132 px at
					// density 2.0. scrollListBy exists from API 19.
					gridView.scrollListBy((int) (66 * getResources()
							.getDisplayMetrics().density));
					gridView.invalidate();
				}

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

			}
		});

		// Each child of the footer layout is one slot. The manager gets the slot's icon and name
		// views, and the slots are filled only when the icon group reports onLoaded.
		final View footer = LayoutInflater.from(this).inflate(
				R.layout.advert_icongroup, null);
		IconGroup ic = IconGroup.getInstance(this);
		final IconGroupManager igm = new IconGroupManager();
		final ViewGroup vg = (ViewGroup) footer;

		for (int i = 0; i < vg.getChildCount(); i++) {
			Log.d("advert", "IconGroup Child " + i);
			final ViewGroup slot = (ViewGroup) vg.getChildAt(i);
			igm.addIconGroup(new IconViewGroup((IconView) slot
					.findViewById(R.id.icongroup_iconview), (TextView) slot
					.findViewById(R.id.icongroup_name)));
		}
		vg.setVisibility(View.GONE);
		gridView.addFooterView(footer);

		ic.setListener(new IconGroup.AdListener() {
			@Override
			public void onLoaded() {
				Log.d("advert", "icongrooup onLoaded");
				igm.loadAdInfo(IconGroup.getAdInfoList());
				igm.inflate();
				vg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {
			}
		});
		ic.load();

		URL = "https://play.google.com/store/apps/details?id="
				+ getPackageName();
		// Holds power state, knob values, slider values, the current preset and the visit count
		// for this screen.
		writePref = getSharedPreferences("SESSION", MODE_WORLD_READABLE);
		edit = writePref.edit();

		// LoudnessEnhancer exists from API 19, so supported decides whether the amplify knob is
		// used at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			edit.putString("LoudnessEnhancer", "SUPPORTED");
			supported = true;
		} else {
			edit.putString("LoudnessEnhancer", "NOT_SUPPORTED");
			supported = false;
		}
		edit.commit();

		Intent servieIntent = new Intent(MainActivity.this,
				ServiceEqualizer.class);
		// The service is started before binding because binding with flags 0 does not create it.
		// Started this way, it also outlives unbindService in onDestroy.
		startService(servieIntent);
		bindService(servieIntent, connection, 0);

		VISIT_COUNT = writePref.getInt("COUNT", VISIT_COUNT);
		// Runs on every creation and lists the other audio effect panels the user is told to
		// disable.
		showDialog();

		settings = (ImageView) findViewById(R.id.settings);
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		back = (ImageView) findViewById(R.id.back);

		settings.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);

		rel_visual = (RelativeLayout) findViewById(R.id.rel_visual);
		seek_rel = (RelativeLayout) findViewById(R.id.seek_rel);
		main_rel = (RelativeLayout) findViewById(R.id.mainRel);

		onoff = (ToggleButton) findViewById(R.id.onoff);
		help = (ImageView) findViewById(R.id.help);

		onoff.setOnClickListener(clickListener);
		help.setOnClickListener(clickListener);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.requestDisallowInterceptTouchEvent(true);

		// Adds its view to rel_visual, so this call must stay after rel_visual is looked up above.
		setupVisualizer();
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
		imageAdapter = new ImageAdapter(this);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(itemClickListener);

		// Each slider is put into seek by index. setDefaultValues and setCustomSeek index this
		// array, so both must run after these assignments.
		seek1 = (SeekBar) findViewById(R.id.seek1);
		seek[0] = seek1;
		seek2 = (SeekBar) findViewById(R.id.seek2);
		seek[1] = seek2;
		seek3 = (SeekBar) findViewById(R.id.seek3);
		seek[2] = seek3;
		seek4 = (SeekBar) findViewById(R.id.seek4);
		seek[3] = seek4;
		seek5 = (SeekBar) findViewById(R.id.seek5);
		seek[4] = seek5;

		seek1.setOnSeekBarChangeListener(seekListener);
		seek2.setOnSeekBarChangeListener(seekListener);
		seek3.setOnSeekBarChangeListener(seekListener);
		seek4.setOnSeekBarChangeListener(seekListener);
		seek5.setOnSeekBarChangeListener(seekListener);

		surroundKnob = (CircularKnobView) findViewById(R.id.knob1);

		amplifyKnob = (CircularKnobView) findViewById(R.id.knob3);
		// Without LoudnessEnhancer the knob only shows a toast. Returning false lets the knob
		// still get the touch, but its listener ignores it because supported is false.
		if (!supported) {
			amplifyKnob.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Toast.makeText(MainActivity.this,
							"Feature not supported!!!", Toast.LENGTH_LONG)
							.show();
					return false;
				}
			});
		}

		bassKnob = (CircularKnobView) findViewById(R.id.knob2);

		setKnobControl();
		setDefaultValues();
		findViewById(R.id.privacypolicy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Constants.showPrivacyPolicy(MainActivity.this,
								PRIVACY_POLICY);
					}
				});
	}

	/* KNOB CONTROLS */

	void setKnobControl() {
		// Connects each knob to one service effect and saves its value at once, so
		// setDefaultValues can restore it. Calls that throw are ignored, and while service is null
		// only the value is saved.
		Log.d("MainActivity",
				"default surround " + writePref.getInt(SURROUND, 0) * 1.0f);
		surroundKnob.setKnobListener(new CircularKnobView.RotaryKnobListener() {
			public void onKnobChanged(int arg) {
				// The angle is split into 30-degree steps, giving a reverb preset index. For
				// example, 90 degrees gives preset 3.
				int progress = (int) (surroundKnob.getAngle() / 30.0f);
				edit.putInt(SURROUND, progress).commit();
				if (service != null) {
					try {
						service.presetReverb.setPreset((short) progress);
					} catch (UnsupportedOperationException e) {
					} catch (Exception e) {

					}
				}
				Log.d("MainActivity", "surround " + progress);
			}
		});

		bassKnob.setKnobListener(new CircularKnobView.RotaryKnobListener() {
			public void onKnobChanged(int arg) {
				float alpha = bassKnob.getAngle();
				// The angle is scaled by 5.56 to a bass strength. 90 degrees gives 500.4, which is
				// cut to 500.
				int progress = (int) (alpha * 5.56f);

				edit.putInt(BASS, progress).commit();
				if (service != null) {
					try {
						service.bassBoost.setStrength((short) progress);
					} catch (UnsupportedOperationException e) {
					} catch (Exception e) {

					}
				}

			}
		});

		amplifyKnob.setKnobListener(new CircularKnobView.RotaryKnobListener() {
			public void onKnobChanged(int arg) {
				if (supported) {
					float alpha = amplifyKnob.getAngle();
					// The angle is scaled by 44.44 and the stored progress keeps that value.
					int progress = (int) (alpha * 44.44f);
					edit.putInt(AMPLIFY, progress).commit();
					if (service != null) {
						// Centres the value around zero. 90 degrees gives progress 3999, and 3999
						// − 4000 = −1 as the target gain.
						int loudness = progress - (MaxLoud / 2);
						try {
							service.loudnessEnhancer.setTargetGain(loudness);
						} catch (UnsupportedOperationException e) {
						} catch (Exception e) {

						}
					}
				}
			}
		});

	}

	/**
	 * Applies the stored power state to the sliders, grid and knobs, restores each knob angle, and
	 * then loads the slider values for the stored preset. Power on calls initialize on the knobs.
	 * Power off swaps in listeners that only show a toast.
	 */
	void setDefaultValues() {
		if (writePref.getBoolean("power", true)) {
			onoff.setChecked(true);
			onoff.setBackgroundResource(R.drawable.on);
			enableSeek();
			gridView.setOnItemClickListener(itemClickListener);

			surroundKnob.initialize();
			bassKnob.initialize();
			if (supported) {
				amplifyKnob.initialize();
			}
		} else {
			onoff.setChecked(false);
			onoff.setBackgroundResource(R.drawable.off);
			disableSeek();
			gridView.setOnItemClickListener(disableItemClickListener);

			// These listeners consume the touch, so the knob stays still after the toast.
			surroundKnob.setOnTouchListener(disableTouchListener);
			bassKnob.setOnTouchListener(disableTouchListener);
			if (supported) {
				amplifyKnob.setOnTouchListener(disableTouchListener);
			}

		}

		// Undoes the knob scaling. Stored surround 3 returns to 90 degrees, and stored bass 500
		// returns to about 89.9 degrees.
		surroundKnob.setAngle(writePref.getInt(SURROUND, 0) * 30.0f);
		surroundKnob.invalidate();

		bassKnob.setAngle(writePref.getInt(BASS, 0) / 5.56f);
		bassKnob.invalidate();

		if (supported) {
			amplifyKnob.setAngle(writePref.getInt(AMPLIFY, 0) / 44.44f);
			amplifyKnob.invalidate();
		}

		checkedPosition = writePref.getInt(CURRENT_PRESET, checkedPosition);

		imageAdapter.setcheckedPosition(checkedPosition);
		// The last grid position is the custom preset, so its values come from the seek keys and
		// not from selectPreset.
		if (checkedPosition != imageAdapter.getCount() - 1) {
			int[] array = selectPreset[checkedPosition];
			for (int i = 0; i < array.length; i++) {
				// setProgress calls seekListener with fromUser false, which pushes the band level
				// to the equalizer and stages the value on edit without committing it.
				seek[i].setProgress(array[i]);
			}
		} else {
			setCustomSeek();
		}
	}

	void enableSeek() {
		for (int i = 0; i < seek.length; i++) {
			seek[i].setEnabled(true);
		}

	}

	void disableSeek() {
		for (int i = 0; i < seek.length; i++) {
			seek[i].setEnabled(false);
		}
	}

	/**
	 * Restores each slider from its "seek1" to "seek5" key. A missing key keeps the slider's
	 * current progress.
	 */
	void setCustomSeek() {

		for (int i = 0; i < seek.length; i++) {

			seek[i].setProgress(writePref.getInt(
					SEEK + String.valueOf(i + 1), seek[i]
							.getProgress()));
			seek[i].invalidate();
			Log.d("SEEK", "seek" + (i + 1) + ":   "
					+ writePref.getInt(SEEK + String.valueOf(i + 1), seek[i]
							.getProgress()));
		}

	}

	/**
	 * A waveform view 60 dp high shows data captured from the output mix, which is audio session
	 * 0. If any setup step throws, the catch leaves the view without data.
	 */
	void setupVisualizer() {
		visualView = new VisualView(this);
		visualView.setFocusable(false);
		visualView
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) ((60.0f * getResources()
								.getDisplayMetrics().density))));
		rel_visual.addView(visualView);
		try {
			visualizer = new Visualizer(0);// 0: output mix
			// The capture size can only be changed while the Visualizer is disabled, so it is
			// switched off first and enabled at the end.
			visualizer.setEnabled(false);
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			// Only waveform capture is requested, at half the fastest rate; the FFT callback does
			// nothing.
			visualizer.setDataCaptureListener(
					new Visualizer.OnDataCaptureListener() {
						public void onWaveFormDataCapture(Visualizer visualizer,
								byte[] bytes, int samplingRate) {
							// Reads the visualView field on every callback, so once
							// onServiceConnected replaces the view, data goes to the newest one.
							visualView.updateVisualizer(bytes);
						}

						public void onFftDataCapture(Visualizer visualizer,
								byte[] bytes, int samplingRate) {
						}
					}, Visualizer.getMaxCaptureRate() / 2, true, false);

			if (visualizer != null)
				visualizer.setEnabled(true);

		} catch (Exception e) {
		}
	}

	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Removes every view in rel_visual, including the one from setupVisualizer, so no
			// waveform is drawn without the service.
			rel_visual.removeAllViews();

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			ServiceEqualizer.LocalBinder binder = (ServiceEqualizer.LocalBinder) iBinder;
			service = binder.getService();
			// Adds a 100 dp view and points visualView at it, so waveform data now goes here.
			visualView = new VisualView(MainActivity.this);
			visualView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) ((VISUALIZER_HEIGHT_DIP * getResources()
							.getDisplayMetrics().density))));
			rel_visual.addView(visualView);

		}
	};

	/* LISTENERS */
	// SEEKBAR CHANGE LISTENER
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Only warns the user. Dragging still reaches onProgressChanged, which skips the
			// effects when service is null.
			if (service == null) {
				Log.i("tag", "service null");
				Toast.makeText(MainActivity.this, "service found null",
						Toast.LENGTH_SHORT).show();
			} else if (service.equalizer == null) {
				Log.i("tag", "service.equalizer null");
				Toast.makeText(MainActivity.this, "equalizer found null",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			Log.i("tag", "fromuser " + fromUser);
			try {
				// Band changes are applied and staged only while the equalizer is enabled. A null
				// equalizer throws here and ends up in the catch.
				if (service != null && service.equalizer.getEnabled()) {
					switch (seekBar.getId()) {
					case R.id.seek1:
						// Slider progress is offset by 1500 for the band level. Progress 1500 is
						// flat, and 2100 gives +600.
						service.equalizer.setBandLevel((short) 0,
								(short) (progress - 1500));
						edit.putInt(SEEK + "1", progress);
						Log.d("SEEK", "seek1 " + progress);
						break;
					case R.id.seek2:
						service.equalizer.setBandLevel((short) 1,
								(short) (progress - 1500));
						edit.putInt(SEEK + "2", seek[1].getProgress());
						Log.d("SEEK", "seek2 " + progress);
						break;
					case R.id.seek3:
						service.equalizer.setBandLevel((short) 2,
								(short) (progress - 1500));
						edit.putInt(SEEK + "3", progress);
						Log.d("SEEK", "seek3 " + progress + "    " + fromUser);
						break;
					case R.id.seek4:
						service.equalizer.setBandLevel((short) 3,
								(short) (progress - 1500));
						edit.putInt(SEEK + "4", progress);
						Log.d("SEEK", "seek4 " + progress);
						break;

					case R.id.seek5:
						service.equalizer.setBandLevel((short) 4,
								(short) (progress - 1500));
						edit.putInt(SEEK + "5", progress);
						Log.d("SEEK", "seek5 " + progress);
						break;

					default:

						break;
					}

					// Only a user drag switches the grid to the custom preset and commits.
					// Programmatic updates stay staged until some later commit.
					if (fromUser) {
						edit.putInt(CURRENT_PRESET, imageAdapter.getCount() - 1);
						imageAdapter.setcheckedPosition(imageAdapter.getCount() - 1);
						Log.d("SEEK", "progress commited ");
						edit.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// GRID VIEW IMAGE ON ITEM CLICKED LISTENER
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> gridView, View view, int pos,
				long id) {
			// The position is saved first, and the UI is rebuilt only if the commit succeeds, so
			// the rebuilt sliders match the stored preset.
			checkedPosition = pos;

			if (edit.putInt(CURRENT_PRESET, checkedPosition).commit()) {
				setDefaultValues();
			}

			// After the sliders send their band levels, the equalizer's own preset with the same
			// index is applied last, if the device has that many presets.
			if (pos != imageAdapter.getCount() - 1 && service != null
					&& service.equalizer != null) {
				try {
					if (service.equalizer.getNumberOfPresets() - 1 >= pos) {
						service.equalizer.usePreset((short) pos);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};
	// GRID VIEW IMAGE DISABLED ON ITEM CLICKED LISTENER
	AdapterView.OnItemClickListener disableItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid taps while power is off only show this toast.
			Toast.makeText(MainActivity.this, "First ON equalizer",
					Toast.LENGTH_LONG).show();
		}
	};

	// DISABLED KNOB ON TOUCH LISTENERS
	View.OnTouchListener disableTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Toast.makeText(MainActivity.this, "First ON equalizer",
					Toast.LENGTH_LONG).show();
			return true;
		}
	};
	// SETTINGS, BACK, ONOFF, HELP AND RATE DIALOG LISTENERS
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Toggles the slider panel. hideMainAnim or showMainAnim also creates rotateAnim,
			// which must exist before settings starts it below.
			case R.id.settings:
				if (seek_rel.getVisibility() == View.VISIBLE) {
					showMainAnim();
				} else {
					hideMainAnim();
				}
				settings.startAnimation(rotateAnim);

				// A show here sets failed false and shown true, so the first branch matches and
				// later taps show no ad. Otherwise the first loaded interstitial is shown and
				// reloaded.
				if ((fbInterstitialFailed == false && fbInterstitialShown == true)) {
				} else if (fbInterstitialAd != null
						&& fbInterstitialAd.isAdLoaded()) {
					fbInterstitialAd.show();
					loadFBInterstitialAd();
					fbInterstitialFailed = false;
					fbInterstitialShown = true;
				} else if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					loadAdmobInterstitial();
					fbInterstitialFailed = false;
					fbInterstitialShown = true;
				}

				break;
			case R.id.onoff:
				// Stores the toggle's new checked state as power, and setDefaultValues then
				// enables or disables every control to match.
				if (onoff.isChecked()) {
					edit.putBoolean("power", true);
				} else {
					edit.putBoolean("power", false);
				}
				edit.commit();
				setDefaultValues();
				break;
			case R.id.help:
				startActivity(new Intent(MainActivity.this, HelpActivity.class));
				break;

			case R.id.close:
				// The close button of the rate dialog from openDialog closes both the dialog and
				// the activity.
				rate_dialog.dismiss();
				finish();
				break;

			case R.id.rate:
				// Opens the store app page for this package. If nothing handles the market URI,
				// this is only logged.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d("Equalizer", e.getMessage());
				}
				rate_dialog.dismiss();
				break;
			case R.id.back:
				onBackPressed();
				break;
			}

		}
	};

	// opens the system sound settings
	public static void launchMusicFxActivity(Context ctx) {
		// Opens the system sound settings. If no activity handles that action, this is only
		// logged.
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_SOUND_SETTINGS);

		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d("Equalizer", e.getMessage());
		}
	}

	/**
	 * Returns 1 if the platform musicfx package is installed and 0 otherwise, so callers compare
	 * it with 0.
	 */
	public static int isControlPanelPickerInstalled(Context context) {
		int installed = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo appInfo = pm.getPackageInfo("com.android.musicfx", 0);
			installed = (appInfo != null) ? 1 : 0;
		} catch (PackageManager.NameNotFoundException e) {

			Log.d("Equalizer", e.getLocalizedMessage());
		}
		return installed;
	}

	public void showDialog() {

		// Collects the labels of other activities that handle the audio effect control panel
		// action, one "--> label" line each, and shows them in a dialog.
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("\n");
		final Dialog dialog;

		Intent intent = new Intent(
				AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);

		for (ResolveInfo mResolveInfo : getPackageManager().queryIntentActivities(
				intent, PackageManager.GET_DISABLED_COMPONENTS)) {
			// Skips this app's own package and any entry labelled "Music Equalizer", ignoring
			// case.
			if (!mResolveInfo.activityInfo.packageName.equals(getPackageName())
					&& !(mResolveInfo.loadLabel(getPackageManager()).toString()
							.equalsIgnoreCase("Music Equalizer")))
				mStringBuilder.append("--> "
						+ mResolveInfo.loadLabel(getPackageManager())
								.toString() + "\n");
		}

		String equalizerList = mStringBuilder.toString();
		dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_control_panel);
		
		TextView txt = (TextView) dialog.findViewById(R.id.list);
		txt.setText("Disable / Uninstall the following equalizers from device Music Settings.\n"
				+ equalizerList);

		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens sound settings only when musicfx is present; in both cases the dialog is
				// closed.
				if (isControlPanelPickerInstalled(MainActivity.this) != 0) {
					launchMusicFxActivity(MainActivity.this);
				}
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View w) {
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	public void setDialogProperties(Dialog dialog) {
		// The dialog is 90% of the screen width wide and 80% of the width tall. On a 1080 px wide
		// screen that is 972 by 864.
		int width = getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().setLayout((int) (width * 4.5 / 5),
				width * 4 / 5);
	}

	public static int isOnlyMusicFxApp(Context context) {
		// Returns 1 whatever the query finds; the number of matching activities is only logged.
		int onlyMusicFx = 1;
		Intent intent = new Intent(
				AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);

		int size = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.GET_DISABLED_COMPONENTS).size();
		Log.i("tag", "app size " + size);
		return onlyMusicFx;
	}

	// hidemain animation
	void hideMainAnim() {
		// Two clockwise turns of the settings icon over 800 ms, while the panel is made visible
		// and slides up from one parent height below.
		rotateAnim = new RotateAnimation(0.0f, 360.0f * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(800);
		rotateAnim.setFillAfter(true);
		rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setDuration(700);
		anim.setRepeatCount(0);
		anim.setInterpolator(new LinearInterpolator());
		seek_rel.setVisibility(View.VISIBLE);
		seek_rel.startAnimation(anim);
	}

	// show main animation
	void showMainAnim() {
		// Two counter-clockwise turns, while the panel slides down by one parent height and is set
		// to GONE.
		rotateAnim = new RotateAnimation(0.0f, -360.0f * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(800);
		rotateAnim.setFillAfter(true);
		rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1f);
		anim.setDuration(700);
		anim.setRepeatCount(0);
		anim.setInterpolator(new LinearInterpolator());
		seek_rel.startAnimation(anim);
		seek_rel.setVisibility(View.GONE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// When the slider panel is open, back closes it instead of leaving. When it is closed, the
		// stored visit count decides between the rate dialog and exiting.
		if (seek_rel.getVisibility() != View.VISIBLE) {
			if (VISIT_COUNT != 0) {
				openDialog();
			} else {
				edit.putInt("COUNT", 1).commit();
				super.onBackPressed();
			}

		} else {
			showMainAnim();
			settings.startAnimation(rotateAnim);
		}
	}

	/**
	 * Kept as a field so the rate and close branches of clickListener can dismiss it.
	 */
	Dialog rate_dialog;

	void openDialog() {
		rate_dialog = new Dialog(this);
		rate_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		rate_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		rate_dialog.setContentView(R.layout.dialog_rate);
		rate_dialog.show();
		// The views are looked up after show, once the dialog's content view has been set up.
		TextView rate = (TextView) rate_dialog.findViewById(R.id.rate);
		TextView close = (TextView) rate_dialog.findViewById(R.id.close);
		rate.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// URL is built in onCreate, so it is always set before this runs.
		mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
	}

	@Override
	protected void onDestroy() {
		// Unbinds the connection made in onCreate and releases the Visualizer only if
		// setupVisualizer created one.
		unbindService(connection);
		if (visualizer != null)
			visualizer.release();
		super.onDestroy();
	}
}
