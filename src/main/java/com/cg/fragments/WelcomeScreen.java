/*
 * Opens the song database, stores the device's music, wires the bottom controls, the five-tab
 * pager and the search field, then starts and binds PlaySongService. Until the service connects,
 * control clicks do nothing and the player pager has no adapter. On connection it takes the
 * service's queue and equalizer presets, attaches a bass boost to the player's audio session and
 * builds the three player pages. From then on, broadcasts from the service drive the song title,
 * the time, the play/pause label and the refresh of the pages. The static instance and songs
 * fields let other code finish this activity or read the stored song list without holding a
 * reference.
 */
package com.cg.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.database.MySQLiteHelper;
import com.cg.database.SongDataSource;
import com.cg.musicequalizer.AdScreen;
import com.cg.musicequalizer.Cache;
import com.cg.musicequalizer.OnAngleChangeListener;
import com.cg.musicequalizer.PlaySongService;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The player's start: the five library tabs, the playing controls, and the three player pages
 * (now playing, equalizer, queue). The device's songs are stored as playlist "all" on each start.
 */
public class WelcomeScreen extends AdScreen implements OnAngleChangeListener {
	/**
	 * Playlist name that storeDeviceSongs writes every newly found device song under.
	 */
	static final String ALL = "all";
	/**
	 * The sleep dialog lists these in order, and the tapped index picks the entry: the second item
	 * stops music after 30 minutes.
	 */
	static final int[] SLEEP_MINUTES = { 15, 30, 45, 60 };

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the dying activity,
	 * so an older activity's destroy cannot clear a newer one.
	 */
	private static WelcomeScreen instance;
	/**
	 * Refilled on every onCreate after the device songs are stored, and null before the first
	 * onCreate.
	 */
	private static List<Song> songs;

	public SongDataSource songDataSource;
	public SQLiteDatabase database;
	public PlaySongService pservice;
	/**
	 * Replaced on connection by the service's own list object, not a copy, so queue changes made
	 * by the service show here.
	 */
	public List<Song> currentPendingPlaylist = new ArrayList<Song>();
	/**
	 * Empty until the service names a song, and the key for the album and artist lookups below.
	 */
	public String current_Playling_song_path = "";
	public int currentNumber;
	public Cache mCache;
	public CurrentSongFragment cSongFragment;
	EqualizerFragment equalizerFragment;
	CurrentPlayListFragment currentPlayListFragment;
	public SharedPreferences sharedread;
	public SharedPreferences.Editor editor;
	public TextView song_text;
	TextView song_time;
	Button playPause;
	/**
	 * Holds only "Custom" until the service connects, then the equalizer's presets with "Custom"
	 * last.
	 */
	public String[] presetarray = { "Custom" };
	public int whichitem;
	public BassBoost baasboost;
	public AudioManager audioManager;
	public View showPlaylistLayout;
	FragmentAdapter fragmentAdapter;
	ViewPager pager, playerPager;
	/** False until a song has been prepared, so play starts the stored last song. */
	boolean songPrepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored from a saved state: the adapters hold the tabs and the player
		// pages they show, which read the database opened below in their onCreate.
		super.onCreate(null);
		instance = this;
		setContentView(R.layout.welcome_screen);
		sharedread = getSharedPreferences("setting", MODE_PRIVATE);
		editor = sharedread.edit();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mCache = Cache.getInstance(this);
		songDataSource = new SongDataSource(this);
		// The database must be open before storeDeviceSongs and getAllSongsUnique use it.
		database = songDataSource.open();
		// Runs before the read below, so songs already includes music found on this start.
		storeDeviceSongs();
		songs = songDataSource.getAllSongsUnique();

		song_text = (TextView) findViewById(R.id.song_text);
		song_time = (TextView) findViewById(R.id.song_time);
		showPlaylistLayout = findViewById(R.id.show_playlist_layout);
		playPause = (Button) findViewById(R.id.playpause);
		playPause.setOnClickListener(clickListener);
		findViewById(R.id.prev).setOnClickListener(clickListener);
		findViewById(R.id.next).setOnClickListener(clickListener);
		findViewById(R.id.sleep).setOnClickListener(clickListener);
		bindSwitch(R.id.shuffle, "shuffle_playlist", false);
		// Repeat is the only switch on by default; a stored value overrides each default.
		bindSwitch(R.id.repeat, "repeat_playlist", true);
		bindSwitch(R.id.shake, "check_for_shake_toggle", false);

		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), this);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps every tab page alive once created, so none is destroyed while the user swipes
		// between tabs.
		pager.setOffscreenPageLimit(fragmentAdapter.getCount() - 1);
		pager.setAdapter(fragmentAdapter);
		// Gets its adapter only in makePlayerPages, after the service connects.
		playerPager = (ViewPager) findViewById(R.id.player_pager);
		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchShownTab(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Pause broadcasts are told apart by action, and the others by their "intent_for" extra.
		IntentFilter filter = new IntentFilter(PlaySongService.INTENT_ACTION_NAME);
		filter.addAction(PlaySongService.INTENT_ACTION_PAUSE);
		// Registered before the service is started, so broadcasts it sends once started can reach
		// this receiver.
		registerReceiver(receiver, filter);
		Intent intent = new Intent(this, PlaySongService.class);
		// Started as well as bound, so the service keeps running after onDestroy unbinds it.
		startService(intent);
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	/**
	 * Adds the device's music (MediaStore, as SongSelection reads it) to playlist "all". Songs
	 * already stored keep their rows, and with them their favourite flag and play count.
	 */
	void storeDeviceSongs() {
		// Paths already in the database, used so a device song is inserted only once.
		Set<String> stored = new HashSet<String>();
		for (Song song : songDataSource.getAllSongsUnique())
			stored.add(song.getSongpath());
		// The cursor reads columns by index, so this order fixes the meaning: 0 title, 1 path, 2
		// duration, 3 artist, 4 album.
		String[] projection = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM };
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
		// With no cursor nothing is added, and songs is still read from what the database already
		// holds.
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			// Set.add returns false for a path already stored or already seen in this cursor, so
			// that song is skipped.
			if (stored.add(path))
				songDataSource.createSong(ALL, cursor.getString(0), path, cursor.getLong(2), cursor.getString(3),
						cursor.getString(4), new File(path).getParentFile().getName(), 0, 0);
		}
		cursor.close();
	}

	void bindSwitch(int id, final String key, boolean byDefault) {
		CheckBox box = (CheckBox) findViewById(id);
		// The checkbox starts from the stored value, or from byDefault when the key was never
		// written.
		box.setChecked(sharedread.getBoolean(key, byDefault));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is written at once, so the service can read the new value.
				editor.putBoolean(key, isChecked).commit();
			}
		});
	}

	/**
	 * Hands the search text to the tab that is shown; each filters its own list by prefix.
	 */
	void searchShownTab(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		// The tab positions 0 to 4 map to the adapter's five fragments, and any other position is
		// ignored.
		switch (pager.getCurrentItem()) {
		case 0:
			fragmentAdapter.songsFragment.changeSongsList(s, start, before, count, text);
			break;
		case 1:
			fragmentAdapter.playlistfragment.changeSongsList(s, start, before, count, text);
			break;
		case 2:
			fragmentAdapter.artistfragment.changeSongsList(s, start, before, count, text);
			break;
		case 3:
			fragmentAdapter.albumFragment.changeSongsList(s, start, before, count, text);
			break;
		case 4:
			fragmentAdapter.folderFragment.changeSongsList(s, start, before, count, text);
			break;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks do nothing before the service connects or after it disconnects.
			if (pservice == null)
				return;
			switch (v.getId()) {
			case R.id.prev:
				pservice.prevSong();
				break;
			case R.id.next:
				pservice.nextSong();
				break;
			case R.id.playpause:
				// There are three cases: a playing song pauses, a paused prepared song resumes,
				// and with nothing prepared the service starts its first song.
				if (pservice.mp.isPlaying()) {
					pservice.mp.pause();
					pservice.setpauseorplay(false);
					pservice.onpauseMedia(false);
				} else if (songPrepared) {
					pservice.mp.start();
					pservice.setpauseorplay(true);
					pservice.onpauseMedia(true);
				} else {
					pservice.playfirstSong();
				}
				break;
			case R.id.sleep:
				showSleepTimer();
				break;
			}
		}
	};

	void showSleepTimer() {
		// Labels are built from SLEEP_MINUTES, so a label and its index always agree: index 2
		// reads "45 minutes" and passes 45.
		String[] items = new String[SLEEP_MINUTES.length];
		for (int i = 0; i < items.length; i++)
			items[i] = SLEEP_MINUTES[i] + " minutes";
		new AlertDialog.Builder(this).setTitle("Stop music after").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pservice.stopSongAfter(SLEEP_MINUTES[which]);
				Toast.makeText(WelcomeScreen.this, "Music stops in " + SLEEP_MINUTES[which] + " minutes",
						Toast.LENGTH_SHORT).show();
			}
		}).show();
	}

	ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only for the in-process binder that PlaySongService returns.
			pservice = ((PlaySongService.LocalBinder) service).getService();
			currentPendingPlaylist = pservice.songsPathList;
			// Keeps the empty path when the service has no song yet.
			if (pservice.songpath != null)
				current_Playling_song_path = pservice.songpath;
			song_text.setText(PlaySongService.songname);
			if (pservice.eq != null) {
				pservice.eq.setEnabled(true);
				// With 5 presets the array has 6 entries: names at 0 to 4, "Custom" at 5, and
				// whichitem is 5.
				int presets = pservice.eq.getNumberOfPresets();
				presetarray = new String[presets + 1];
				// The loop counter is a short because getPresetName takes a short.
				for (short i = 0; i < presets; i++)
					presetarray[i] = pservice.eq.getPresetName(i);
				presetarray[presets] = "Custom";
				whichitem = presets;
			}
			// If the bass boost cannot be made, the failure is only logged, and playback goes on
			// without it.
			try {
				baasboost = new BassBoost(0, pservice.mp.getAudioSessionId());
				baasboost.setEnabled(true);
			} catch (Exception e) {
				Log.d("WelcomeScreen", "no bass boost " + e);
			}
			// The pages are built new on each connection and need pservice to be set first; the
			// equalizer page is refreshed from the service right away.
			makePlayerPages();
			equalizerFragment.refreshFrontFragment(pservice);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			pservice = null;
		}
	};

	/**
	 * Now playing, equalizer and queue, in a pager that keeps all three created.
	 */
	void makePlayerPages() {
		cSongFragment = new CurrentSongFragment(this);
		equalizerFragment = new EqualizerFragment(this);
		// The display width is handed to the queue page.
		currentPlayListFragment = new CurrentPlayListFragment(this,
				getWindowManager().getDefaultDisplay().getWidth());
		final Fragment[] pages = { cSongFragment, equalizerFragment, currentPlayListFragment };
		// Keeps all three player pages created, as for the tabs.
		playerPager.setOffscreenPageLimit(pages.length - 1);
		playerPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PlaySongService.INTENT_ACTION_PAUSE.equals(intent.getAction())) {
				// A missing "playing" extra counts as paused.
				showPlaying(intent.getBooleanExtra("playing", false));
			} else if (PlaySongService.INTENT_ACTION_DESTROY_APP.equals(intent.getStringExtra("intent_for"))) {
				finish();
			} else if (PlaySongService.INTENT_ACTION_FOR_SONG.equals(intent.getStringExtra("intent_for"))) {
				// From here on, play/pause resumes this song instead of calling playfirstSong.
				songPrepared = true;
				current_Playling_song_path = intent.getStringExtra(PlaySongService.CURRENT_SONG_PATH);
				currentNumber = intent.getIntExtra(PlaySongService.CURRENT_SONG_NUMBER, 0);
				song_text.setText(intent.getStringExtra(PlaySongService.CURRENT_SONG_NAME));
				song_time.setText(intent.getStringExtra(PlaySongService.MEDIA_TIME));
				// The now-playing page is refreshed only once its view exists, because it may not
				// have been laid out yet.
				if (cSongFragment != null && cSongFragment.getView() != null)
					cSongFragment.refreshCurrentFragment(current_Playling_song_path, currentNumber);
				if (currentPlayListFragment != null)
					currentPlayListFragment.refreshCurrentList(pservice);
				// A newly prepared song is shown as playing.
				showPlaying(true);
			}
		}
	};

	void showPlaying(boolean playing) {
		playPause.setText(playing ? "Pause" : "Play");
		fragmentAdapter.songsFragment.refreshFragment(playing);
		if (currentPlayListFragment != null && currentPlayListFragment.getView() != null) {
			// The bars are first set off, then set to the new state.
			currentPlayListFragment.refreshPlayingBars(false);
			currentPlayListFragment.refreshPlayingBars(playing);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open playlist layout, and only then leaves the activity.
		if (showPlaylistLayout.getVisibility() == View.VISIBLE)
			showPlaylistLayout.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration and binding made in onCreate.
		unregisterReceiver(receiver);
		unbindService(connection);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	public boolean isServiceRunning(String serviceClassName) {
		return fragmentAdapter.songsFragment.isServiceRunning(serviceClassName);
	}

	public String getCurrentAlbumName() {
		// Before any song plays, the lookup runs with the empty path.
		return songDataSource.getSongAlbumName(current_Playling_song_path);
	}

	public String getCurrentArtistName() {
		return songDataSource.getSongArtistName(current_Playling_song_path);
	}

	/**
	 * Rebuilds the tabs, so the Playlists tab shows the new favourites.
	 */
	public void updateFavouriteFragment() {
		// The tab adapter is told its data changed, so the Playlists tab rebuilds.
		fragmentAdapter.notifyDataSetChanged();
	}

	public List<String> getAllPlayListName() {
		List<String> names = new ArrayList<String>();
		// Each Song returned here carries one playlist name, which is all that is kept.
		for (Song song : songDataSource.getAllPlaylistNames())
			names.add(song.getPlaylistname());
		return names;
	}

	public List<Song> getSelectedSongs(String name) {
		return songDataSource.getSelectedSongs(name);
	}

	public void deleteSong(Song song) {
		songDataSource.deleteSong(song);
	}

	/**
	 * Called by MySQLiteHelper.onUpgrade: the old table and its data are dropped and the table is
	 * made anew.
	 */
	public void upgradeDatabase(SQLiteDatabase db) {
		Log.d("WelcomeScreen", "upgrading database: old data is destroyed");
		// The table is dropped before it is made again, so every stored row is lost.
		db.execSQL("DROP TABLE IF EXISTS " + MySQLiteHelper.TABLE_PLAYLIST);
		new MySQLiteHelper(this).onCreate(db);
	}

	/**
	 * The volume knob's angle, 180 to 360, back to the music volume: the inverse of
	 * VolumeButtonView.setVolume.
	 */
	@Override
	public void onAngleChage(float angle) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The 180 degrees from 180 to 360 cover 0 to max. With max 15, angle 270 gives 90 / 12 =
		// 7.5, which the int cast truncates to 7; 180 gives 0 and 360 gives 15.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((angle - 180) / (180f / max)), 0);
	}

	/**
	 * The "all" songs in the order getAllSongsUnique gives, as read on the last start.
	 */
	public static List<Song> getSongs() {
		// This is null until a WelcomeScreen has run onCreate.
		return songs;
	}

	public static void destroyApp() {
		// This does nothing when no activity is alive.
		if (instance != null)
			instance.finish();
	}
}
