/*
 * Shows a five-band equalizer, a bass slider and a volume view, and ties them to the equalizer,
 * bass booster, audio manager and preferences held by the host WelcomeScreen activity. Each band
 * bar spans 0 to 3000 and maps to a band level of progress minus 1500, so the midpoint means no
 * change. Moving a bar pushes its level at once through onProgressChanged, and the position is
 * saved only when the touch ends. Picking a preset sets every bar from the equalizer's own levels,
 * which again flows back through onProgressChanged. refreshFrontFragment lets the host reload
 * saved positions once the view exists.
 */
package com.cg.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cg.musicequalizer.PlaySongService;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.VerticalSeekBar;
import com.cg.musicequalizer.VolumeButtonView;

public class EqualizerFragment extends Fragment {
	/**
	 * Context used for the preset dialog and cast to WelcomeScreen everywhere, so the host must be
	 * that activity. It is set by the one-argument constructor or, when missing, from the host
	 * activity in onCreate.
	 */
	Context _context;
	/**
	 * Band bars for bands 0 to 4 in order. Each is null until onCreateView runs, which
	 * refreshFrontFragment checks through seek1.
	 */
	VerticalSeekBar seek1, seek2, seek3, seek4, seek5;
	public VolumeButtonView volumeView;
	Bitmap b = null;
	Bitmap defaultBitmap;
	Handler mHandler;
	ContentObserver mVolumeObserver;
	/**
	 * Preference keys holding each band bar's last position. They are written on touch release and
	 * read with default 1900 for the outer two bands and 1500 for the inner three, so an unsaved
	 * setup starts at levels +400, 0, 0, 0, +400.
	 */
	static final String SEEK_1 = "seek_1";
	static final String SEEK_2 = "seek_2";
	static final String SEEK_3 = "seek_3";
	static final String SEEK_4 = "seek_4";
	static final String SEEK_5 = "seek_5";
	/**
	 * Needed so the framework can recreate the fragment; _context is then filled in onCreate.
	 */
	public EqualizerFragment() {
	}
	
	public EqualizerFragment(Context context) {
		_context = context;
	}
	@Override
	public void onStart() {
		Log.i("on", "onstart of visualiser");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i("on", "onstp of visualiser");
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("on", "oncreate of visualiser");
		// The system restores this page through the empty constructor.
		if (_context == null)
			_context = getActivity();
		mHandler = new Handler();
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.equalizerbg);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.i("on", "ondestroy of visualiser");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.equalizer_layout, container,
				false);

		Log.i("msg", "on create of oncreatview front " + _context);

		seek1 = (VerticalSeekBar) view.findViewById(R.id.seek1);
		seek2 = (VerticalSeekBar) view.findViewById(R.id.seek2);
		seek3 = (VerticalSeekBar) view.findViewById(R.id.seek3);
		seek4 = (VerticalSeekBar) view.findViewById(R.id.seek4);
		seek5 = (VerticalSeekBar) view.findViewById(R.id.seek5);
		SeekBar bass = (SeekBar) view.findViewById(R.id.bass);

		Button presets = (Button) view.findViewById(R.id.presets);
		volumeView = (VolumeButtonView) view.findViewById(R.id.volume_view);

		bass.setThumb(getResources().getDrawable(R.drawable.knob));
		seek1.setThumb(getResources().getDrawable(R.drawable.knob));
		seek2.setThumb(getResources().getDrawable(R.drawable.knob));
		seek3.setThumb(getResources().getDrawable(R.drawable.knob));
		seek4.setThumb(getResources().getDrawable(R.drawable.knob));
		seek5.setThumb(getResources().getDrawable(R.drawable.knob));

		bass.setThumbOffset(-1);
		seek1.setThumbOffset(-1);
		seek2.setThumbOffset(-1);
		seek3.setThumbOffset(-1);
		seek4.setThumbOffset(-1);
		seek5.setThumbOffset(-1);

		// Each bar gets its own LayerDrawable: an unfilled track inset 5 px on every side, under a
		// ClipDrawable of the fill. The fill follows the drawable's level, so a shared instance
		// would show the same fill on every bar.
		LayerDrawable bassLayer = new LayerDrawable(
				new Drawable[] {
						new InsetDrawable(getResources().getDrawable(
								R.drawable.unfillbar), 5, 5, 5, 5),
						new ClipDrawable(getResources().getDrawable(
								R.drawable.fillbar0), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable seek1Layer = new LayerDrawable(
				new Drawable[] {
						new InsetDrawable(getResources().getDrawable(
								R.drawable.unfillbar), 5, 5, 5, 5),
						new ClipDrawable(getResources().getDrawable(
								R.drawable.fillbar0), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable seek2Layer = new LayerDrawable(
				new Drawable[] {
						new InsetDrawable(getResources().getDrawable(
								R.drawable.unfillbar), 5, 5, 5, 5),
						new ClipDrawable(getResources().getDrawable(
								R.drawable.fillbar0), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable seek3Layer = new LayerDrawable(
				new Drawable[] {
						new InsetDrawable(getResources().getDrawable(
								R.drawable.unfillbar), 5, 5, 5, 5),
						new ClipDrawable(getResources().getDrawable(
								R.drawable.fillbar0), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable seek4Layer = new LayerDrawable(
				new Drawable[] {
						new InsetDrawable(getResources().getDrawable(
								R.drawable.unfillbar), 5, 5, 5, 5),
						new ClipDrawable(getResources().getDrawable(
								R.drawable.fillbar0), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable seek5Layer = new LayerDrawable(
				new Drawable[] {
						new InsetDrawable(getResources().getDrawable(
								R.drawable.unfillbar), 5, 5, 5, 5),
						new ClipDrawable(getResources().getDrawable(
								R.drawable.fillbar0), Gravity.LEFT, ClipDrawable.HORIZONTAL) });

		bass.setProgressDrawable(bassLayer);
		seek1.setProgressDrawable(seek1Layer);
		seek2.setProgressDrawable(seek2Layer);
		seek3.setProgressDrawable(seek3Layer);
		seek4.setProgressDrawable(seek4Layer);
		seek5.setProgressDrawable(seek5Layer);

		// With 3000 as the range and 1500 as the centre, onProgressChanged sends levels from -1500
		// to +1500; progress 1900, for example, sends +400.
		seek1.setMax(3000);
		seek2.setMax(3000);
		seek3.setMax(3000);
		seek4.setMax(3000);
		seek5.setMax(3000);

		// The bass position is restored before its listener is attached, so this does not call
		// setStrength. It uses 50 when nothing is saved under media_bass.
		bass.setProgress(((WelcomeScreen) getActivity()).sharedread.getInt(
				"media_bass", 50));

		presets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						_context);
				builder.setTitle("Select Presets");
				
				// Without a service or player, the first preset label is overwritten in place in
				// the activity's own array, so the warning replaces that entry in this and later
				// dialogs.
				if (((WelcomeScreen) _context).pservice==null || ((WelcomeScreen) _context).pservice.mp==null) {
					((WelcomeScreen) _context).presetarray[0] = "Music is not Playing,,To set presets play any song";
				}

				// whichitem marks the checked row. It equals the preset count after the user drags
				// a bar, which selects the extra row after the real presets.
				builder.setSingleChoiceItems(((WelcomeScreen) _context).presetarray,
						((WelcomeScreen) _context).whichitem,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("check", "");
								if (((WelcomeScreen) _context).pservice != null
										&& ((WelcomeScreen) _context).pservice.eq != null) {
									((WelcomeScreen) _context).whichitem = which;
									// The row one past the last real preset stands for the user's
									// own settings. With 10 presets, for example, row 10 reloads
									// the saved bar positions instead of applying a preset, and
									// each setProgress then pushes its level through the bar's
									// listener.
									if (which == ((WelcomeScreen) _context).pservice.eq
											.getNumberOfPresets()) {
										seek1.setProgress(((WelcomeScreen) _context).sharedread
												.getInt(SEEK_1, 1900));
										seek2.setProgress(((WelcomeScreen) _context).sharedread
												.getInt(SEEK_2, 1500));
										seek3.setProgress(((WelcomeScreen) _context).sharedread
												.getInt(SEEK_3, 1500));
										seek4.setProgress(((WelcomeScreen) _context).sharedread
												.getInt(SEEK_4, 1500));
										seek5.setProgress(((WelcomeScreen) _context).sharedread
												.getInt(SEEK_5, 1900));
									} else {
										((WelcomeScreen) _context).pservice.eq
												.usePreset((short) which);
										

										((WelcomeScreen) _context).editor.putInt("media_preset", which);
										((WelcomeScreen) _context).editor.commit();
										Log.i("check",
												"" + ((WelcomeScreen) _context).pservice.eq
														.getCurrentPreset());
										// Reads bands 0 to 4 back from the equalizer after the
										// preset and adds 1500 to turn each level into a bar
										// position, so -300 becomes 1200. Each setProgress then
										// calls the bar's listener, which writes the same level
										// back. These positions are not saved to the SEEK keys.
										// The first band that throws stops the loop, leaving the
										// later bars unchanged.
										for (int i = 0; i < 5; i++) {
											int value = 0;
											try {
												value = ((WelcomeScreen) _context).pservice.eq
														.getBandLevel((short) i);
												Log.i("pre", "value is "
														+ value);
												switch (i) {
												case 0:
													seek1.setProgress(value
															+ 1500);
													break;
												case 1:
													seek2.setProgress(value
															+ 1500);
													break;
												case 2:
													seek3.setProgress(value
															+ 1500);
													break;
												case 3:
													seek4.setProgress(value
															+ 1500);
													break;
												case 4:
													seek5.setProgress(value
															+ 1500);
													break;
												}
											} catch (Exception e) {
												Log.i("catch", "seek1 ");
												e.printStackTrace();
												break;
											}
										}
									}
									// The dialog closes only when an equalizer exists. Otherwise
									// the toast shows and the dialog stays open.
									dialog.dismiss();
								} else {
									Toast.makeText(getActivity(),
											"Equalizer doesn't support",
											Toast.LENGTH_LONG).show();
								}
							}
						});
				builder.show();
			}
		});

		// The five band listeners differ only in band index and preference key; seek1 additionally
		// logs.
		seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saving only when the finger lifts means positions set by presets or restores,
				// which go through setProgress, are never written here.
				Log.i("seek", "onstoptouch  put" + seekBar.getProgress());
				((WelcomeScreen) _context).editor.putInt(SEEK_1, seekBar.getProgress());
				((WelcomeScreen) _context).editor.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.i("tou", "onstartouch");
				// Touching any bar moves the dialog's checked row to the custom entry past the
				// last preset, so reopening the dialog shows the user's settings as chosen.
				if (((WelcomeScreen) _context).pservice != null
						&& ((WelcomeScreen) _context).pservice.eq != null) {
					((WelcomeScreen) _context).whichitem = ((WelcomeScreen) _context).pservice.eq
							.getNumberOfPresets();
				} else {
					Toast.makeText(getActivity(), "Equalizer doesn't support",
							Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Log.i("tou", "onProgressChanged progress " + progress
						+ " from seek " + seekBar.getProgress());
				// Runs for user drags and for every setProgress call that changes the value. A
				// missing service or equalizer surfaces as an exception that is logged and
				// ignored, so the bar moves without changing the sound.
				try {
					((WelcomeScreen) _context).pservice.eq.setBandLevel(
							(short) 0, (short) (progress - 1500));

				} catch (Exception e) {
					Log.i("catch", "seek1 ");
					e.printStackTrace();
				}
			}
		});

		// Band 1, saved under SEEK_2; the same rules as seek1's listener apply.
		seek2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				((WelcomeScreen) _context).editor.putInt(SEEK_2, seekBar.getProgress());
				((WelcomeScreen) _context).editor.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (((WelcomeScreen) _context).pservice != null
						&& ((WelcomeScreen) _context).pservice.eq != null) {
					((WelcomeScreen) _context).whichitem = ((WelcomeScreen) _context).pservice.eq
							.getNumberOfPresets();
				} else {
					Toast.makeText(getActivity(), "Equalizer doesn't support",
							Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				try {
					((WelcomeScreen) _context).pservice.eq.setBandLevel(
							(short) 1, (short) (progress - 1500));
				} catch (Exception e) {
					Log.i("catch", "seek2 ");
					e.printStackTrace();
				}

			}
		});

		// Band 2, saved under SEEK_3.
		seek3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				((WelcomeScreen) _context).editor.putInt(SEEK_3, seekBar.getProgress());
				((WelcomeScreen) _context).editor.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (((WelcomeScreen) _context).pservice != null
						&& ((WelcomeScreen) _context).pservice.eq != null) {
					((WelcomeScreen) _context).whichitem = ((WelcomeScreen) _context).pservice.eq
							.getNumberOfPresets();
				} else {
					Toast.makeText(getActivity(), "Equalizer doesn't support",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					((WelcomeScreen) _context).pservice.eq.setBandLevel(
							(short) 2, (short) (progress - 1500));
				} catch (Exception e) {
					Log.i("catch", "seek3 ");
					e.printStackTrace();
				}
			}
		});

		// Band 3, saved under SEEK_4.
		seek4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				((WelcomeScreen) _context).editor.putInt(SEEK_4, seekBar.getProgress());
				((WelcomeScreen) _context).editor.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (((WelcomeScreen) _context).pservice != null
						&& ((WelcomeScreen) _context).pservice.eq != null) {
					((WelcomeScreen) _context).whichitem = ((WelcomeScreen) _context).pservice.eq
							.getNumberOfPresets();
				} else {
					Toast.makeText(getActivity(), "Equalizer doesn't support",
							Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					((WelcomeScreen) _context).pservice.eq.setBandLevel(
							(short) 3, (short) (progress - 1500));
				} catch (Exception e) {
					Log.i("catch", "seek4 ");
					e.printStackTrace();
				}
			}
		});

		// Band 4, saved under SEEK_5.
		seek5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				((WelcomeScreen) _context).editor.putInt(SEEK_5, seekBar.getProgress());
				((WelcomeScreen) _context).editor.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (((WelcomeScreen) _context).pservice != null
						&& ((WelcomeScreen) _context).pservice.eq != null) {
					((WelcomeScreen) _context).whichitem = ((WelcomeScreen) _context).pservice.eq
							.getNumberOfPresets();
				} else {
					Toast.makeText(getActivity(), "Equalizer doesn't support",
							Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					((WelcomeScreen) _context).pservice.eq.setBandLevel(
							(short) 4, (short) (progress - 1500));
				} catch (Exception e) {
					Log.i("catch", "seek5 ");
					e.printStackTrace();
				}

			}
		});

		// The bass slider has no release handler, so its position is never saved here; it is only
		// read from media_bass above.
		bass.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Strength follows progress directly and is applied only while a song plays.
				// Otherwise every change, including each step of a drag, shows a toast.
				if (((WelcomeScreen) _context).baasboost != null
						&& ((WelcomeScreen) _context).pservice != null
						&& ((WelcomeScreen) _context).pservice.mp.isPlaying()) {
					((WelcomeScreen) _context).baasboost
							.setStrength((short) progress);
				} else {
					Toast.makeText(getActivity(),
							"BassBooster doesn't support", Toast.LENGTH_LONG)
							.show();
				}
			}

		});

		// Starts the volume view at the current music stream volume.
		if (volumeView != null) {
			volumeView.setVolume(((WelcomeScreen) _context).audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			
		}

		// Restoring after the listeners are attached makes each changed value call setBandLevel,
		// so saved levels reach the equalizer as the view is built. A setProgress with the bar's
		// current value does not fire the listener.
		seek1.setProgress(((WelcomeScreen) _context).sharedread.getInt(SEEK_1,
				1900));
		seek2.setProgress(((WelcomeScreen) _context).sharedread.getInt(SEEK_2,
				1500));
		seek3.setProgress(((WelcomeScreen) _context).sharedread.getInt(SEEK_3,
				1500));
		seek4.setProgress(((WelcomeScreen) _context).sharedread.getInt(SEEK_4,
				1500));
		seek5.setProgress(((WelcomeScreen) _context).sharedread.getInt(SEEK_5,
				1900));

		return view;
	}

	/**
	 * Lets the host reload saved band positions and the volume. It does nothing before
	 * onCreateView has found the bars. Max is set before progress so stored values up to 3000 are
	 * not clamped.
	 */
	void refreshFrontFragment(PlaySongService pService) {
		if (seek1 != null) {
			seek1.setMax(3000);
			seek2.setMax(3000);
			seek3.setMax(3000);
			seek4.setMax(3000);
			seek5.setMax(3000);

			seek1.setProgress(((WelcomeScreen) _context).sharedread.getInt(
					SEEK_1, 1900));
			seek2.setProgress(((WelcomeScreen) _context).sharedread.getInt(
					SEEK_2, 1500));
			seek3.setProgress(((WelcomeScreen) _context).sharedread.getInt(
					SEEK_3, 1500));
			seek4.setProgress(((WelcomeScreen) _context).sharedread.getInt(
					SEEK_4, 1500));
			seek5.setProgress(((WelcomeScreen) _context).sharedread.getInt(
					SEEK_5, 1900));
			Log.i("seek", "get"
					+ ((WelcomeScreen) _context).sharedread.getInt(SEEK_1,
							1900));
			
			// Re-reads the stream volume so the view matches any change made while the page was
			// not refreshed.
			volumeView.setVolume(((WelcomeScreen) _context).audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
}
