/*
 * Drives the music player end to end under Robolectric, as a user would. Each test starts from a
 * temporary folder of three songs, scanned through Host before the player screen opens. Tests act
 * through views, dialogs, the notification, sensors and phone state. Each helper that acts then
 * calls host.idle() before any assert reads the screen, the player service or the song database.
 * Tests above the divider check whole jobs; those below pin the rules and edge cases those jobs
 * rest on.
 */
package com.cg.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.Host;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;
import com.cg.musicequalizer.SongSelection;
import com.cg.musicequalizer.VerticalSeekBar;
import com.cg.musicequalizer.VolumeButtonView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.util.List;

/**
 * The player's jobs, driven as a user drives them, on three songs: Alpha (2 s), Beta (3 s) and
 * Gamma (4 s); Alpha and Beta by Ann on album First, Gamma by Bob on album Second.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit builds a new instance for every test, so host and screen are fresh each time; host
	 * also exposes the player service, the app and the screen's controller that the asserts
	 * inspect.
	 */
	Host host = new Host();
	WelcomeScreen screen;

	@Before
	public void startOnThreeSongs() throws Exception {
		// TemporaryFolder removes the folder after each test. The songs are written Beta, Alpha,
		// Gamma, yet the tests expect positions 0 Alpha, 1 Beta, 2 Gamma, so the list order does
		// not follow write order.
		File music = tmp.newFolder("Music");
		Host.writeSong(music, "b.wav", "Beta", "Ann", "First", 3);
		Host.writeSong(music, "a.wav", "Alpha", "Ann", "First", 2);
		Host.writeSong(music, "c.wav", "Gamma", "Bob", "Second", 4);
		host.scan(music);
		screen = host.startPlayer();
	}

	SongsFragment songsTab() {
		return screen.fragmentAdapter.songsFragment;
	}

	/**
	 * Builds a fresh row view from the adapter and hands it to performItemClick, which fires the
	 * list's item listener the way a tap does, then idles before returning.
	 */
	void tapSong(int position) {
		ListView list = songsTab().list;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		host.idle();
	}

	void click(int id) {
		screen.findViewById(id).performClick();
		host.idle();
	}

	/**
	 * Always acts on the most recent AlertDialog, so each call must directly follow the action
	 * that opened the intended dialog; item is the row index in that dialog's list.
	 */
	void chooseInDialog(int item) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		host.idle();
	}

	String shown(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void scanFillsSongsTabFromDevice() {
		// "all" selects every stored song, here the three scanned ones.
		List<Song> all = screen.songDataSource.getSelectedSongs("all");
		assertEquals(3, all.size());
		assertEquals(3, songsTab().list.getAdapter().getCount());
		// Alpha is first although it was written second, and its artist field reads Ann.
		assertEquals("Alpha", songsTab().getAllSongsPath().get(0).getSongname());
		assertEquals("Ann", songsTab().getAllSongsPath().get(0).getArtist_album());
	}

	@Test
	public void tapSongPlaysWithNotificationTitleAndTime() {
		tapSong(1);
		assertTrue(host.player.mp.isPlaying());
		assertEquals("Beta", shown(R.id.song_text));
		// A 3-second song is expected as "0 : 3": minutes, then seconds without zero padding.
		assertEquals("0 : 3", shown(R.id.song_time));
		// The notification's title must follow the song that was tapped.
		assertEquals("Beta", ((TextView) notificationShade().findViewById(R.id.songtitle)).getText().toString());
		assertEquals("Pause", ((Button) screen.findViewById(R.id.playpause)).getText().toString());
	}

	@Test
	public void playPauseNextPreviousFromScreen() {
		click(R.id.playpause); // nothing prepared yet: the stored first song starts
		assertTrue(host.player.mp.isPlaying());
		assertEquals("Alpha", shown(R.id.song_text));
		// The second click pauses and the button reads Play; the third click resumes without
		// changing song.
		click(R.id.playpause);
		assertFalse(host.player.mp.isPlaying());
		assertEquals("Play", ((Button) screen.findViewById(R.id.playpause)).getText().toString());
		click(R.id.playpause);
		assertTrue(host.player.mp.isPlaying());
		// After tapping Alpha, next gives Beta and prev returns to Alpha.
		tapSong(0);
		click(R.id.next);
		assertEquals("Beta", shown(R.id.song_text));
		click(R.id.prev);
		assertEquals("Alpha", shown(R.id.song_text));
	}

	/**
	 * Inflates the RemoteViews of the service's last foreground notification into a throwaway
	 * FrameLayout so its buttons can be clicked like views; each call rebuilds it from the newest
	 * notification, so titles and buttons reflect the current state.
	 */
	View notificationShade() {
		Notification notification = shadowOf(host.player).getLastForegroundNotification();
		return notification.contentView.apply(screen, new FrameLayout(screen));
	}

	void tapInShade(int id) {
		notificationShade().findViewById(id).performClick();
		host.idle();
	}

	@Test
	public void notificationButtons() {
		tapSong(0);
		tapInShade(R.id.notinext);
		assertEquals("Beta", shown(R.id.song_text));
		tapInShade(R.id.notiprev);
		assertEquals("Alpha", shown(R.id.song_text));
		tapInShade(R.id.notiplaypause);
		assertFalse(host.player.mp.isPlaying());
		assertEquals("Play", ((Button) screen.findViewById(R.id.playpause)).getText().toString());
		tapInShade(R.id.notiplaypause);
		assertTrue(host.player.mp.isPlaying());
		// The left image must start the player screen; the started intent is read from the
		// application's shadow.
		tapInShade(R.id.imagenotileft);
		Intent opened = shadowOf(host.app).getNextStartedActivity();
		assertEquals(WelcomeScreen.class.getName(), opened.getComponent().getClassName());
		// The cross must stop playback and finish the screen.
		tapInShade(R.id.crossnoti);
		assertFalse(host.player.mp.isPlaying());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void trackEndStoresCountAndRecencyThenPlaysNext() {
		tapSong(0);
		// Alpha lasts 2 s; idling 2100 ms runs it to its end with 100 ms to spare. After that,
		// Alpha's count and recency are stored and Beta is next, as the default.
		host.idleFor(2100);
		assertEquals("Beta", shown(R.id.song_text));
		Song alpha = screen.songDataSource.getMostlyPlayedSong().get(0);
		assertEquals("Alpha", alpha.getSongname());
		assertEquals(1, alpha.getCount());
		assertEquals("Alpha", screen.songDataSource.getRecentlyPlayed().get(0).getSongname());
	}

	@Test
	public void searchBoxFiltersShownTab() {
		((EditText) screen.findViewById(R.id.search)).setText("ga");
		assertEquals(1, songsTab().list.getAdapter().getCount());
		assertEquals("Gamma", songsTab().getAllSongsPath().get(0).getSongname());
		// Page 2 is the artists tab; "b" keeps Bob and drops Ann.
		screen.pager.setCurrentItem(2);
		((EditText) screen.findViewById(R.id.search)).setText("b");
		assertEquals(1, screen.fragmentAdapter.artistfragment.adapter.getCount());
	}

	GridView grid(android.support.v4.app.Fragment tab) {
		// The playlists and artists tabs both keep their tiles in a grid under this id.
		return (GridView) tab.getView().findViewById(R.id.gridview_for_playlist);
	}

	View tile(GridView grid, int position) {
		// Builds a tile fresh from the adapter instead of taking a child of the grid, so a click
		// on it reaches only listeners the adapter set on the tile itself.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void playlistsTabShowsBuiltInAndOwnListsWithMenus() {
		Song beta = songsTab().getAllSongsPath().get(1);
		// Adds Beta to a playlist named Road straight in the database, without going through the
		// selection screen.
		screen.songDataSource.createSong("Road", beta.getSongname(), beta.getSongpath(), beta.getDuration(),
				beta.getArtist_album(), beta.getAlbum_name(), beta.getFolderName(), 0, 0);
		// Refreshes the playlists tab so its grid reflects the new row before it is read.
		screen.updateFavouriteFragment();
		host.idle();
		GridView grid = grid(screen.fragmentAdapter.playlistfragment);
		// Three tiles come before the user's own lists, so Road is tile 3 of 4.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Road", ((TextView) tile(grid, 3).findViewById(R.id.grid_item_label)).getText().toString());

		// A tap opens the side panel titled Road, listing its single song.
		tile(grid, 3).performClick();
		assertEquals(View.VISIBLE, screen.showPlaylistLayout.getVisibility());
		assertEquals("Road", shown(R.id.text_playlist));
		ListView panel = (ListView) screen.findViewById(R.id.songslist);
		assertEquals(1, panel.getAdapter().getCount());

		tile(grid, 3).performLongClick();
		chooseInDialog(1); // Play
		assertEquals("Beta", shown(R.id.song_text));

		// Each panel row has its own menu; Remove must empty both the stored playlist and the
		// panel.
		panel.getAdapter().getView(0, null, panel).findViewById(R.id.menu_for_individual_item).performClick();
		chooseInDialog(2); // Remove
		assertEquals(0, screen.getSelectedSongs("Road").size());
		assertEquals(0, panel.getAdapter().getCount());
	}

	@Test
	public void newPlaylistIsSavedAndShown() {
		// EDIT_SCREEN false opens the selection screen for a new playlist; true, with
		// PLAYLIST_NAME, edits an existing one further down.
		Intent intent = new Intent(screen, SongSelection.class).putExtra(SongSelection.EDIT_SCREEN, false);
		SongSelection selection = Robolectric.buildActivity(SongSelection.class, intent).setup().get();
		((EditText) selection.findViewById(R.id.edit)).setText("Road");
		ListView songs = (ListView) selection.findViewById(R.id.list_for_songs);
		// Ticks the row at position 2 through its checkbox.
		songs.getAdapter().getView(2, null, songs).findViewById(R.id.check).performClick();
		selection.findViewById(R.id.save).performClick();
		host.idle();
		// A valid save finishes the selection screen, and Road shows up as tile 3 on the playlists
		// tab.
		assertTrue(selection.isFinishing());
		assertEquals(1, screen.getSelectedSongs("Road").size());
		GridView grid = grid(screen.fragmentAdapter.playlistfragment);
		assertEquals("Road", ((TextView) tile(grid, 3).findViewById(R.id.grid_item_label)).getText().toString());
		// Page 1 is the playlists tab, whose grid the search "ro" narrows to Road.
		screen.pager.setCurrentItem(1);
		((EditText) screen.findViewById(R.id.search)).setText("ro");
		assertEquals(1, grid.getAdapter().getCount()); // the search knows the new playlist

		intent = new Intent(screen, SongSelection.class).putExtra(SongSelection.EDIT_SCREEN, true)
				.putExtra(SongSelection.PLAYLIST_NAME, "Road");
		selection = Robolectric.buildActivity(SongSelection.class, intent).setup().get();
		songs = (ListView) selection.findViewById(R.id.list_for_songs);
		// In edit mode, ticking row 0 adds a second song; the assert follows the save with no idle
		// in between.
		songs.getAdapter().getView(0, null, songs).findViewById(R.id.check).performClick();
		selection.findViewById(R.id.save).performClick();
		assertEquals(2, screen.getSelectedSongs("Road").size());
	}

	@Test
	public void artistTabShowsSongsAndPlaysThem() {
		GridView grid = grid(screen.fragmentAdapter.artistfragment);
		// Songs are grouped by artist: Ann (Alpha, Beta) and Bob (Gamma) give two tiles.
		assertEquals(2, grid.getAdapter().getCount());
		tile(grid, 0).performClick();
		assertEquals("Ann", shown(R.id.text_playlist));
		assertEquals(2, ((ListView) screen.findViewById(R.id.songslist)).getAdapter().getCount());
		// Long press on Bob; after Play, a second dialog asks about the new queue, and its
		// positive button confirms it, leaving only Gamma queued.
		tile(grid, 1).performLongClick();
		chooseInDialog(0); // Play, then Ok to the new queue
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals("Gamma", shown(R.id.song_text));
		assertEquals(1, host.player.songsPathList.size());
	}

	@Test
	public void nowPlayingSwipeFavouriteAndBackground() {
		tapSong(0);
		CurrentSongFragment nowPlaying = screen.cSongFragment;
		View page = nowPlaying.getView();
		com.cg.jazzyviewpager.JazzyViewPager covers = (com.cg.jazzyviewpager.JazzyViewPager) page
				.findViewById(R.id.current_songs_pager);
		// A move event reaches the cover pager before it is turned to page 2; after a second of
		// idling, Gamma, the song on that page, must be playing.
		covers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		covers.setCurrentItem(2);
		host.idleFor(1000);
		assertEquals("Gamma", shown(R.id.song_text));

		// Favouriting acts on the playing song, Gamma, which then heads the favourites list.
		page.findViewById(R.id.fav_click).performClick();
		host.idle();
		assertTrue(screen.songDataSource.isFavouriteSong(host.player.songpath));
		assertEquals("Gamma", screen.songDataSource.getFavouriteSongs().get(0).getSongname());

		// One click moves the stored CURRENT_BG_NUMBER from the default 0 to 1.
		page.findViewById(R.id.bg_change).performClick();
		assertEquals(1, screen.sharedread.getInt(CurrentSongFragment.CURRENT_BG_NUMBER, 0));
	}

	@Test
	public void queuePagePlaysAndSetsRingtone() {
		tapSong(0);
		// After tapping Alpha, the queue page lists all three songs.
		ListView queue = (ListView) screen.currentPlayListFragment.getView().findViewById(R.id.list);
		assertEquals(3, queue.getAdapter().getCount());
		// Tapping queue row 2 plays Gamma.
		queue.getAdapter().getView(2, null, queue).performClick();
		host.idle();
		assertEquals("Gamma", shown(R.id.song_text));
		queue.getAdapter().getView(1, null, queue).findViewById(R.id.menu_for_individual_item).performClick();
		chooseInDialog(1); // Set As Ringtone
		// The ringtone setting is expected to hold the song's file path as its URI text.
		assertEquals(host.player.songsPathList.get(1).getSongpath(),
				RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE).toString());

		ListView songs = songsTab().list;
		// The listener is called directly with a null view. Position 0 is Alpha, and Add to Queue
		// appends it again, giving four entries, so duplicates are kept.
		songs.getOnItemLongClickListener().onItemLongClick(songs, null, 0, 0);
		chooseInDialog(1); // the Songs tab's Add to Queue
		assertEquals(4, queue.getAdapter().getCount());
		songs.getOnItemLongClickListener().onItemLongClick(songs, null, 2, 0);
		chooseInDialog(2); // the Songs tab's Set As Ringtone
		assertEquals(songsTab().getAllSongsPath().get(2).getSongpath(),
				RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE).toString());
	}

	@Test
	public void equalizerPageBandsPresetsBassAndVolume() {
		tapSong(0);
		View page = screen.equalizerFragment.getView();
		com.cg.musicequalizer.VerticalSeekBar band = (com.cg.musicequalizer.VerticalSeekBar) page.findViewById(R.id.seek1);
		// Gives the vertical bar a 40 × 300 px size; a touch 100 px from the top is expected to
		// give progress 2000.
		band.layout(0, 0, 40, 300);
		band.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
		band.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 100, 0));
		assertEquals(2000, band.getProgress());
		// Band 0 then reads 500, and the stored 1200 further down reads -300: both pairs fit band
		// level = progress - 1500.
		assertEquals(500, host.player.eq.getBandLevel((short) 0));
		assertEquals(2000, screen.sharedread.getInt(EqualizerFragment.SEEK_1, 0));

		// Custom, the last preset, rereads the stored SEEK_1 value, so writing 1200 beforehand
		// decides the level it applies.
		screen.editor.putInt(EqualizerFragment.SEEK_1, 1200).commit();
		page.findViewById(R.id.presets).performClick();
		chooseInDialog(screen.presetarray.length - 1); // Custom
		assertEquals(-300, host.player.eq.getBandLevel((short) 0));

		((android.widget.SeekBar) page.findViewById(R.id.bass)).setProgress(80);
		// Bass boost strength follows the seek bar one to one: progress 80 gives strength 80.
		assertEquals(80, screen.baasboost.getRoundedStrength());

		// Music volume and knob both start at 0, so any rise comes from the drag.
		screen.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		VolumeButtonView knob = (VolumeButtonView) page.findViewById(R.id.volume_view);
		knob.setVolume(0);
		// measure(0, 0) passes unspecified specs, so the knob takes its own size; c is half its
		// width.
		knob.measure(0, 0);
		float c = knob.getMeasuredWidth() / 2f;
		// Drags from near the top centre (c, 5) to the right edge at height c, a clockwise quarter
		// turn around (c, c), which must raise the music volume.
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, 5, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2 * c - 1, c, 0));
		assertTrue(screen.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
	}

	@Test
	public void sleepTimerClosesPlayer() throws Exception {
		tapSong(0);
		click(R.id.sleep);
		chooseInDialog(0); // 15 minutes
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		// Exactly one alarm is scheduled. Sending its PendingIntent at once runs what the alarm
		// would run after 15 minutes, which must stop playback and close the screen.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
		host.idle();
		assertFalse(host.player.mp.isPlaying());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Builds an accelerometer event of 40 along x; timestamps are in nanoseconds, so jolt(1) and
	 * jolt(2) lie one second apart.
	 */
	SensorEvent jolt(long seconds) {
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		return SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 40f, 0f, 0f }).setTimestamp(seconds * 1000000000L).build();
	}

	@Test
	public void shakeSkipsOnlyWhenSwitchedOn() {
		tapSong(0);
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		// The shake box starts unchecked, so this jolt must leave Alpha playing; once it is
		// checked, an equal jolt skips to Beta.
		shadowOf(sensors).sendSensorEventToListeners(jolt(1));
		host.idle();
		assertEquals("Alpha", shown(R.id.song_text));
		((CheckBox) screen.findViewById(R.id.shake)).setChecked(true);
		shadowOf(sensors).sendSensorEventToListeners(jolt(2));
		host.idle();
		assertEquals("Beta", shown(R.id.song_text));
	}

	@Test
	public void callPausesAndResumes() {
		tapSong(0);
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback and shows Play; going back to idle resumes.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		host.idle();
		assertFalse(host.player.mp.isPlaying());
		assertEquals("Play", ((Button) screen.findViewById(R.id.playpause)).getText().toString());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		host.idle();
		assertTrue(host.player.mp.isPlaying());
		// an answered call: ringing, off hook, then hung up
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Going off hook straight from ringing must keep playback paused, and hanging up resumes
		// it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		host.idle();
		assertFalse(host.player.mp.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		host.idle();
		assertTrue(host.player.mp.isPlaying());
	}

	@Test
	public void lastSongRestoredOnNextStart() {
		tapSong(1);
		// Takes the screen through pause, stop and destroy. A fresh Host's screen must then show
		// Beta from storage and play it on the first Play.
		host.playerScreen.pause().stop().destroy();
		Host next = new Host();
		WelcomeScreen again = next.startPlayer();
		assertEquals("Beta", ((TextView) again.findViewById(R.id.song_text)).getText().toString());
		again.findViewById(R.id.playpause).performClick();
		next.idle();
		assertTrue(next.player.mp.isPlaying());
		assertEquals("Beta", next.player.songname);
	}

	// The rules the jobs rest on

	@Test
	public void nextAndPreviousWrapAround() {
		// Gamma is the last of three: next wraps to Alpha at position 0, and prev from Alpha wraps
		// back to Gamma.
		tapSong(2);
		click(R.id.next);
		assertEquals("Alpha", shown(R.id.song_text));
		click(R.id.prev);
		assertEquals("Gamma", shown(R.id.song_text));
	}

	@Test
	public void trackEndByShuffleAndRepeat() {
		((CheckBox) screen.findViewById(R.id.repeat)).setChecked(false);
		// 3100 ms covers Beta's 3 s with 100 ms to spare; the queue index is expected to stay at
		// 1.
		tapSong(1);
		host.idleFor(3100);
		assertEquals("Beta", shown(R.id.song_text)); // repeat off: the same song again
		assertEquals(1, host.player.current_starting_index);
		assertTrue(host.player.mp.isPlaying());

		((CheckBox) screen.findViewById(R.id.repeat)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.shuffle)).setChecked(true);
		// If each press picks uniformly among the three songs, 30 presses miss one of them with
		// odds of about 3 × (2/3)^30, roughly 1 in 60,000.
		java.util.Set<String> played = new java.util.HashSet<String>();
		for (int i = 0; i < 30; i++) {
			click(R.id.next);
			played.add(shown(R.id.song_text));
		}
		assertEquals(3, played.size()); // shuffle: any song may come next
	}

	@Test
	public void playCountsAndRecencyStampsAccumulate() {
		((CheckBox) screen.findViewById(R.id.repeat)).setChecked(false);
		// With the repeat box unchecked, Alpha (2 s) ends twice within 4200 ms, then Gamma (4 s)
		// ends once. Expected: Alpha 2, Gamma 1, Beta absent because it was never played, Gamma
		// newest, and getMostRecentlyPlayed 3 after three track ends.
		tapSong(0);
		host.idleFor(2100);
		host.idleFor(2100);
		tapSong(2);
		host.idleFor(4100);
		List<Song> mostly = screen.songDataSource.getMostlyPlayedSong();
		assertEquals("Alpha", mostly.get(0).getSongname());
		assertEquals(2, mostly.get(0).getCount());
		assertEquals(1, mostly.get(1).getCount());
		assertEquals(2, mostly.size());
		List<Song> recent = screen.songDataSource.getRecentlyPlayed();
		assertEquals("Gamma", recent.get(0).getSongname());
		assertEquals(3, host.player.getMostRecentlyPlayed());
	}

	@Test
	public void prefixFilterIgnoresCaseAndEmptyRestores() {
		// After the text come start 0, before 0, the text's length, then the text again.
		// Upper-case "AL" still matches Alpha; "alphabet" matches nothing; the empty string brings
		// back all three.
		songsTab().changeSongsList("AL", 0, 0, 2, "AL");
		assertEquals(1, songsTab().getAllSongsPath().size());
		songsTab().changeSongsList("alphabet", 0, 0, 8, "alphabet");
		assertEquals(0, songsTab().getAllSongsPath().size());
		songsTab().changeSongsList("", 0, 0, 0, "");
		assertEquals(3, songsTab().getAllSongsPath().size());
	}

	@Test
	public void favouriteFlagSetsAndClears() {
		String path = songsTab().getAllSongsPath().get(1).getSongpath();
		// The flag is set by database id looked up from the path; 0 clears it and removes the song
		// from the favourites list.
		screen.songDataSource.setFavouriteSong(screen.songDataSource.getId(path), 1);
		assertTrue(screen.songDataSource.isFavouriteSong(path));
		screen.songDataSource.setFavouriteSong(screen.songDataSource.getId(path), 0);
		assertFalse(screen.songDataSource.isFavouriteSong(path));
		assertEquals(0, screen.songDataSource.getFavouriteSongs().size());
	}

	@Test
	public void rescanKeepsStoredRowsAndAddsNewSongs() throws Exception {
		String path = songsTab().getAllSongsPath().get(0).getSongpath();
		screen.songDataSource.setFavouriteSong(screen.songDataSource.getId(path), 1);
		File more = tmp.newFolder("More");
		// Delta sits in a second folder. After scanning it, storeDeviceSongs must add it, four
		// songs in all, while Alpha's earlier favourite flag survives.
		Host.writeSong(more, "d.wav", "Delta", "Cat", "Third", 1);
		host.scan(more);
		screen.storeDeviceSongs();
		assertEquals(4, screen.songDataSource.getSelectedSongs("all").size());
		assertTrue(screen.songDataSource.isFavouriteSong(path));
	}

	/**
	 * Opens a new-playlist screen, types the name, optionally ticks row 0 and presses save; the
	 * caller checks whether the screen finished.
	 */
	SongSelection newPlaylistScreen(String name, boolean tick) {
		Intent intent = new Intent(screen, SongSelection.class).putExtra(SongSelection.EDIT_SCREEN, false);
		SongSelection selection = Robolectric.buildActivity(SongSelection.class, intent).setup().get();
		((EditText) selection.findViewById(R.id.edit)).setText(name);
		ListView songs = (ListView) selection.findViewById(R.id.list_for_songs);
		if (tick)
			songs.getAdapter().getView(0, null, songs).findViewById(R.id.check).performClick();
		selection.findViewById(R.id.save).performClick();
		return selection;
	}

	@Test
	public void newPlaylistAnswersEmptyNameTakenNameAndNoSongs() {
		// An empty name, the reserved name "all" and a name with no ticked song each keep the
		// screen open with their own message, and nothing is saved.
		assertFalse(newPlaylistScreen("", true).isFinishing());
		assertEquals("Enter Playlist Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(newPlaylistScreen("all", true).isFinishing());
		assertEquals("Playlist Exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(newPlaylistScreen("Road", false).isFinishing());
		assertEquals("Select Songs", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, screen.getSelectedSongs("Road").size());
	}

	@Test
	public void olderDatabaseIsMadeAnew() {
		// Everything holding the database is closed before the file is deleted and rewritten.
		host.playerScreen.pause().stop().destroy();
		screen.songDataSource.close();
		host.player.close();
		host.app.deleteDatabase("playlists");
		// Writes a version-1 database named playlists, with a bare playlists table and one row,
		// old. The next start must not keep it: old has no songs, and all holds the three songs
		// again.
		new SQLiteOpenHelper(host.app, "playlists", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table playlists (_id integer primary key, playlistname text)");
				db.execSQL("insert into playlists (playlistname) values ('old')");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase().close();
		WelcomeScreen again = new Host().startPlayer();
		assertEquals(0, again.getSelectedSongs("old").size());
		assertEquals(3, again.getSelectedSongs("all").size());
	}

	@Test
	public void songWithoutStoredLengthIsOfferedForPlaylists() {
		// Inserts a MediaStore audio row with a title and the music flag but no duration, then
		// sets its file path in a second step. The selection screen must still offer it, making
		// four rows.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, "Delta");
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		Uri row = host.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, new File(tmp.getRoot(), "Music/d.wav").getPath());
		host.app.getContentResolver().update(row, values, null, null);
		Intent intent = new Intent(screen, SongSelection.class).putExtra(SongSelection.EDIT_SCREEN, false);
		SongSelection selection = Robolectric.buildActivity(SongSelection.class, intent).setup().get();
		assertEquals(4, ((ListView) selection.findViewById(R.id.list_for_songs)).getAdapter().getCount());
	}

	@Test
	public void longPressOpensOnlyTheMenuAndPlayKeepsTheWholeList() {
		ListView list = songsTab().list;
		View row = list.getChildAt(0);
		// Finds the vertical middle of the first row, to press there.
		float y = row.getTop() + row.getHeight() / 2f;
		// Holds a real press for twice the long-press timeout before lifting, so the list sees a
		// long press followed by an up that must not count as a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		host.idleFor(2 * ViewConfiguration.getLongPressTimeout());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		host.idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(host.player.mp.isPlaying()); // the press is not also a tap

		((EditText) screen.findViewById(R.id.search)).setText("ga");
		// With the search showing only Gamma, position 0 is Gamma.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		chooseInDialog(0); // Play
		assertEquals("Gamma", shown(R.id.song_text));
		((EditText) screen.findViewById(R.id.search)).setText("");
		click(R.id.next);
		assertEquals("Alpha", shown(R.id.song_text)); // the queue is the whole list, not the filtered one
	}

	@Test
	public void failingTrackWithRepeatOffIsNeitherCountedNorPlayedAgain() {
		((CheckBox) screen.findViewById(R.id.repeat)).setChecked(false);
		tapSong(1);
		// Fires the shadow player's error listener as a failed track; with repeat unchecked, the
		// song must neither restart nor be counted.
		shadowOf(host.player.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		host.idle();
		assertFalse(host.player.mp.isPlaying());
		assertEquals(0, screen.songDataSource.getMostlyPlayedSong().size());
	}

	@Test
	public void destroyedServiceNoLongerHearsCalls() {
		tapSong(0);
		// As on a device, the player that onDestroy released throws if a call still reaches it.
		shadowOf(host.player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		host.player.onDestroy();
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		// No assertion: the test passes only if this call-state change throws nothing after
		// onDestroy.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
	}

	@Test
	public void equalizerPageWithoutServiceAnswersWithToasts() {
		View page = screen.equalizerFragment.getView();
		// Drops the service connection by hand; presets and a band touch must then answer with a
		// toast instead of reaching the equalizer.
		screen.connection.onServiceDisconnected(null);
		page.findViewById(R.id.presets).performClick();
		chooseInDialog(0);
		assertEquals("Equalizer doesn't support", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts lets the next assert see only the band's toast.
		ShadowToast.reset();
		VerticalSeekBar band = (VerticalSeekBar) page.findViewById(R.id.seek3);
		band.layout(0, 0, 40, 300);
		band.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
		assertEquals("Equalizer doesn't support", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerPagesRestoredBySystemBeforeServiceConnects() {
		// With no service reference, each player page is built by class name and added with
		// commitNow, and it must still produce a view.
		screen.pservice = null;
		for (Class<?> page : new Class<?>[] { CurrentSongFragment.class, EqualizerFragment.class,
				CurrentPlayListFragment.class }) {
			Fragment restored = Fragment.instantiate(screen, page.getName()); // as the system restores it
			screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();
			assertNotNull(restored.getView());
		}
	}

	@Test
	public void recreatedScreenWorksAndOldPlaylistsTabStopsListening() {
		// Keeps the old playlists tab and its tile count from before the recreate.
		PlaylistFragmentOld old = screen.fragmentAdapter.playlistfragment;
		int tiles = old.gridAdapter.getCount();
		host.playerScreen.recreate();
		host.idle();
		// The recreated screen is a new instance, read again from the controller; search and
		// tapping must work on it.
		screen = host.playerScreen.get();
		((EditText) screen.findViewById(R.id.search)).setText("ga");
		assertEquals(1, songsTab().list.getAdapter().getCount());
		tapSong(0);
		assertEquals("Gamma", shown(R.id.song_text));
		// A local broadcast named action, carrying playlist_name Road, must no longer reach the
		// old tab: its tile count stays unchanged.
		LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("action").putExtra("playlist_name", "Road"));
		host.idle();
		assertEquals(tiles, old.gridAdapter.getCount());
	}
}
