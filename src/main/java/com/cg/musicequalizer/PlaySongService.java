/*
 * A background music player that owns a single MediaPlayer and a queue of Song objects, and hands
 * itself to bound components through LocalBinder. onCreate prepares the player, the equalizer, the
 * SQLite "playlists" database, the preferences and the notification PendingIntents. onBind
 * restores the last song and starts the shake, phone-call and sleep-alarm hooks. playSong loads a
 * track and prepares it asynchronously; the prepared listener starts playback and broadcasts the
 * track details, and onCompletion picks the next track from the shuffle and repeat preferences.
 * The queue, the current index and the static songname and time are shared across these paths, and
 * broadcasts sent to itself carry a per-instance token.
 */
package com.cg.musicequalizer;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cg.database.MySQLiteHelper;
import com.cg.fragments.WelcomeScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PlaySongService extends Service implements MediaPlayer.OnCompletionListener {
	/**
	 * Reused for every track: playSong and playfirstSong reset it before setting a new source, and
	 * the equalizer built in onCreate is attached to its audio session.
	 */
	public MediaPlayer mp = new MediaPlayer();
	/**
	 * The play queue that current_starting_index points into. onBind, playfirstSong and
	 * getAllSongPathList replace it with database query results, while the queue methods append to
	 * it.
	 */
	public List<Song> songsPathList;
	public int current_starting_index;
	public String songpath;
	
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	/**
	 * Static, so other classes can read the current title and the formatted duration (time, filled
	 * in onPrepared) without binding.
	 */
	public static String songname;
	public static String time;
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	Random random;
	String current_playlist_name;
	
	/**
	 * Created once in onCreate. Each has its own request code, because intents that differ only in
	 * extras would otherwise resolve to one PendingIntent.
	 */
	PendingIntent playpausependingIntent,prevpendingIntent,nextpendingIntent;
	
	public static final String MEDIA_ACTION="mediaaction";
	public static final String CURRENT_SONG_PATH="current_song_path";
	public static final String CURRENT_SONG_NAME="current_song_name";
	public static final String CURRENT_SONG_NUMBER="current_song_number";
	public static final String MEDIA_DURATION="media_duration";
    public static final String MEDIA_TIME="media_time";
	public static final String MEDIA_GET_EXTRA="media_get_extra";
	public static final String PLAYLIST_NAME="playlist_name";
	public static final String INTENT_ACTION_NAME="com.cg.musicequalizer";
	public static final String INTENT_ACTION_FOR_SONG="intent_action_for_song";
	public static final String INTENT_ACTION_DESTROY_APP="intent_action_destroy_app";
	public static final String INTENT_ACTION_PAUSE="intent_action_pause";
	
	/**
	 * These values travel in MEDIA_GET_EXTRA and are matched in NotificationListener. The fallback
	 * value 5 used there matches none of them, so it falls to the default case.
	 */
	public static final int MEDIA_ACTION_PREV=0;
	public static final int MEDIA_ACTION_NEXT=1;
	public static final int MEDIA_ACTION_PLAYPAUSE=2;
	public static final int MEDIA_ACTION_CLOSE=3;
	public static final int MEDIA_ACTION_OPEN_APP=4;
	  
	TelephonyManager telephony;
	MyPhoneStateListener phoneListener;
	  /**
	   * Call-pause state kept by MyPhoneStateListener: wasPlaying records whether music was
	   * interrupted, and isCalling records that the interruption began with a ringing call.
	   */
	  boolean wasPlaying;
	  boolean isCalling;
	  /**
	   * The same id is used by startForeground and by every notify call, so each update replaces
	   * the one ongoing notification.
	   */
	  public static int NOTIFICATION_ID=3987;
	  AlarmManager am;
      PendingIntent pi;
      BroadcastReceiver br;
      
      
      RemoteViews remoteViews;
	  NotificationCompat.Builder builder;
	  public NotificationManager notificationmanager;
	  public Equalizer eq;
      NotificationListener notificationlistener;  
      BitmapFactory.Options bfo = new BitmapFactory.Options();
      /**
       * One retriever is reused for every album-art lookup in inBackGround and is released in
       * onDestroy.
       */
      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
      PendingIntent closependingIntent,openapppendingIntent;
      public static final String STARTING_INDEX="starting_index";
      private static final String BROADCAST_TOKEN="broadcast_token";
      /**
       * A fresh random value for each service instance. The receivers in this class act only on
       * intents that carry this exact value under BROADCAST_TOKEN.
       */
      private final String broadcastToken = UUID.randomUUID().toString();

	/**
	 * Builds a media-control broadcast limited to this app's package, with the action code and the
	 * instance token added. The codes 0 to 4 are passed here from onCreate.
	 */
	private Intent mediaIntent(int action) {
		return new Intent(MEDIA_ACTION).setPackage(getPackageName())
				.putExtra(MEDIA_GET_EXTRA, action).putExtra(BROADCAST_TOKEN, broadcastToken);
	}
	
	/**
	 * Must run before any query method, because they all use database; onCreate calls it and only
	 * logs a failure.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	

	/**
	 * Logs the filter of each receiver that matches the intent and then returns false; onPrepared
	 * calls it before sending and does not use the result.
	 */
	public boolean isServiceRunning(Intent intent) {

		PackageManager pManager = getPackageManager();
		List<ResolveInfo> services = pManager.queryBroadcastReceivers(intent, 0);
		for (int j = 0; j < services.size(); j++) {

			Log.i("broad","broadcast "+services.get(j).filter);
		}
		return false;

	}
	

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("service","onbind");
		// Restores the last played song from the "setting" preferences. The queue is then replaced
		// by the database rows whose songpath equals that path, usually just that one song.
		if (!sharedread.getString("current_song_path", "").equals("")) {
			songname = sharedread.getString("current_song_name", "");
			songpath = sharedread.getString("current_song_path", "");
			songsPathList=getNameItems("songpath",songpath);
		} else if (songsPathList.size() > 0) {
			songname = sharedread.getString("current_song_name",
					songsPathList.get(0).getSongname());
		} else {
			songname = "No Current Song Available";
		}
		// Registered on each bind, so that the end of every track reaches onCompletion.
		mp.setOnCompletionListener(this);
		IBinder mBinder = new LocalBinder();
		new ListenShake(getApplicationContext()).setOnShakeListener(new ListenShake.OnShakeListener(){

			@Override
			public void onShake() {
				Log.i("call","shake event ");
				try{
				// Skips only while music is playing and the shake toggle preference is on; any
				// exception thrown here is swallowed.
				if(mp.isPlaying()&&sharedread.getBoolean("check_for_shake_toggle", false)){
					Toast.makeText(getBaseContext(), "Playing next on shake", Toast.LENGTH_SHORT).show();
					Log.i("on","on shake next");
					nextSong();
				}
				}catch(Exception e){
					
				}
				
			}});
		// Creates the sleep-timer receiver, the alarm PendingIntent and the AlarmManager.
		// stopSongAfter and closeApp depend on these, so they need a bind first.
		setup();
		phoneListener = new MyPhoneStateListener();
		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		return mBinder;

	}

	public class LocalBinder extends Binder {
		public PlaySongService getService() {
			return PlaySongService.this;
		}

	}

	public MediaPlayer.OnPreparedListener listener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Splits the duration into whole minutes and leftover seconds, without zero padding:
			// 185000 ms gives 3 minutes, then 185 − 180 = 5 seconds, so "3 : 5".
			time = String.format("%d : %d", TimeUnit.MILLISECONDS
					.toMinutes(mp.getDuration()),
					TimeUnit.MILLISECONDS.toSeconds(mp.getDuration())
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(mp.getDuration())));
			Log.i("max", "from service  " + mp.getDuration()+"and duration in time "+time);
			mp.start();
			Intent intent=new Intent(INTENT_ACTION_NAME);
			intent.putExtra("intent_for",INTENT_ACTION_FOR_SONG);
			isServiceRunning(intent);
			intent.putExtra(MEDIA_DURATION, mp.getDuration());
			intent.putExtra(MEDIA_TIME, time);
			intent.putExtra(CURRENT_SONG_PATH, songpath);
			intent.putExtra(CURRENT_SONG_NAME, songname);
			intent.putExtra(CURRENT_SONG_NUMBER, current_starting_index);
			// Tells listeners of INTENT_ACTION_NAME that a new track has started, with its
			// duration, formatted time, path, name and queue index.
			sendBroadcast(intent);
			
		}
	};
	

	public void setpauseorplay(boolean playOrPause){         //sets the play or pause icon of the notification
		                                                         // remoteViews exists only after customNotification
		                                                         // has run once. The notification is re-posted
		                                                         // because changing RemoteViews alone does not update
		                                                         // what is shown.
		                                                         if(remoteViews !=null){
		                                                         if(playOrPause){
		                                                         remoteViews.setImageViewResource(R.id.notiplaypause, R.drawable.noti_pause);
		                                                         notificationmanager.notify(NOTIFICATION_ID, builder.build());
		                                                         }else{
		                                                           remoteViews.setImageViewResource(R.id.notiplaypause, R.drawable.noti_play);
		                                                         notificationmanager.notify(NOTIFICATION_ID, builder.build());
		                                                         }
		                                                         }
	
		                                                         }
	
	public void stopSongAfter(int minitues) {
		registerReceiver(br, new IntentFilter(
				"com.example.wakeywakey"));
		// The product is computed in int before it is added to the long clock, so values above
		// 35791 minutes overflow. Example: 30 minutes gives 1,800,000 ms after now.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + minitues * 60 * 1000,
				pi);
	}
	
	
	  private void setup() {
		    br=new BroadcastReceiver() {
		      @Override
		      public void onReceive(Context context, Intent intent) {

		    	  // Only alarms built by this instance in setup carry the matching token; others
		    	  // are ignored.
		    	  if (broadcastToken.equals(intent.getStringExtra(BROADCAST_TOKEN))) {
		    		  closeApp();
		    	  }
		      }

		    };

		    // Request code 0 is also used by prevpendingIntent, but the action differs, so the two
		    // stay separate PendingIntents.
		    pi=PendingIntent.getBroadcast(this, 0, new Intent("com.example.wakeywakey").setPackage(getPackageName())
		    		.putExtra(BROADCAST_TOKEN, broadcastToken), PendingIntent.FLAG_UPDATE_CURRENT);
		    am=(AlarmManager) getSystemService(ALARM_SERVICE);
		  }

	
	/**
	 * Stops foreground status, the service and the player, cancels any pending sleep alarm, then
	 * broadcasts INTENT_ACTION_DESTROY_APP to whoever listens for it.
	 */
	public void closeApp(){
		Toast.makeText(this, "Music equalizer Stopped!", Toast.LENGTH_LONG).show();
		stopForeground(true);
		stopSelf();
		mp.stop();
		am.cancel(pi);
		//broad cast for destroying the whole application
		Intent intentnew = new Intent(INTENT_ACTION_NAME);
		intentnew.putExtra("intent_for", INTENT_ACTION_DESTROY_APP);
		sendBroadcast(intentnew);
		
	}
	public void initiatePlaySong(int current_starting_index,String current_playlist_name){
		Log.i("on","initiatePlaySong");
		this.current_starting_index=current_starting_index;
		this.current_playlist_name=current_playlist_name;
		// For "all_songs_play" the queue is refilled from WelcomeScreen's list and the given index
		// is played. Any other name loads that playlist from the database and always starts at
		// index 0, whatever index was passed.
		if(current_playlist_name.equals("all_songs_play")){
			Log.i("service","onequal ");	
				if(songsPathList!=null){
					songsPathList.clear();
					for (int i=0;i<WelcomeScreen.getSongs().size();i++)
					songsPathList.add(WelcomeScreen.getSongs().get(i));
				}
				playSong(current_starting_index);
		}else{
			Log.i("service","else ");
			getAllSongPathList();
		}
		
	}
	

	@Override
	public void onCreate() {
		Log.i("service","oncreate");
		// Opens the same "setting" file that sharedread reads later. Writes made through editor
		// are what onBind and playfirstSong restore from.
		editor = getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
		editor.commit();
		try {
			 // Tied to the player's audio session. If creation fails eq stays null, which
			 // onDestroy checks before releasing it.
			 eq = new Equalizer(0, mp.getAudioSessionId());
		} catch (Exception e) {

			e.printStackTrace();
		}
		super.onCreate();
		mp.setOnErrorListener(errorListener);
		songsPathList = new ArrayList<Song>();
		random = new Random();
		dbHelper = new MySQLiteHelper(getBaseContext());
		try {
			open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Seeds the queue from WelcomeScreen's song list when that list is available; otherwise
		// the queue starts empty.
		if(WelcomeScreen.getSongs()!=null)
		for (int i=0;i<WelcomeScreen.getSongs().size();i++)
		  songsPathList.add(WelcomeScreen.getSongs().get(i));
		sharedread = getSharedPreferences("setting",
				Context.MODE_PRIVATE);	
		notificationmanager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		prevpendingIntent=PendingIntent.getBroadcast(this, 0, mediaIntent(MEDIA_ACTION_PREV),PendingIntent.FLAG_UPDATE_CURRENT);
		notificationlistener= new NotificationListener();
		playpausependingIntent=PendingIntent.getBroadcast(this, 2, mediaIntent(MEDIA_ACTION_PLAYPAUSE),PendingIntent.FLAG_UPDATE_CURRENT);
		nextpendingIntent=PendingIntent.getBroadcast(this, 3, mediaIntent(MEDIA_ACTION_NEXT),PendingIntent.FLAG_UPDATE_CURRENT);
		closependingIntent=PendingIntent.getBroadcast(this, 4, mediaIntent(MEDIA_ACTION_CLOSE),PendingIntent.FLAG_UPDATE_CURRENT);
		openapppendingIntent=PendingIntent.getBroadcast(this, 5, mediaIntent(MEDIA_ACTION_OPEN_APP),PendingIntent.FLAG_UPDATE_CURRENT);
		// Registered here and unregistered in onDestroy, so notification buttons work for the
		// whole service lifetime.
		registerReceiver(notificationlistener, new IntentFilter(MEDIA_ACTION));
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		Log.i("on", "onCompletion ");
		// Completion is acted on only while this service runs in the foreground, as reported by
		// serviceInForeg.
		if(serviceInForeg("com.cg.musicequalizer.PlaySongService")){
		try{
		// Increments the in-memory play count and writes both the count and the recency rank to
		// the database. A failure here is logged and does not block moving to the next track.
		songsPathList.get(current_starting_index).setCount(songsPathList.get(current_starting_index).getCount() + 1);
		updateSongCount(songsPathList.get(current_starting_index));
		updateRecentlyPlayed(songsPathList.get(current_starting_index));
		}catch(Exception e){
			e.printStackTrace();
		}
		// With shuffle on, repeat on plays a random track and repeat off replays the current one.
		// With shuffle off, repeat on advances and repeat off also replays the current one. Repeat
		// defaults to on.
		if(sharedread.getBoolean("shuffle_playlist", false)){
			if(sharedread.getBoolean("repeat_playlist", true)){
			randomSong();
			}else{
			playSong(current_starting_index);
			}
		}else{
			if(sharedread.getBoolean("repeat_playlist", true)){
				Log.i("on", "on click completion next");
			nextSong();
			}else{
				playSong(current_starting_index);
			}
		}
		}
	}

	public void updateSongCount(Song song){
		// The row is found by path through getId, then its songplayedcount is set to the Song's
		// current count.
		int currentSongId=getId(song.getSongpath());
		ContentValues args = new ContentValues();
		args.put("songplayedcount", song.getCount());
		database.update("playlists", args,
				"_id ='"+currentSongId+"'", null);
	
	}
	
	public int getId(String currentSongPath){
		// Doubles single quotes so the path fits inside the quoted SQL literal; for example, it's
		// becomes it''s. Returns 0 when no row matches.
		String quotedPath = currentSongPath.replace("'", "''");
		int first_column=0;
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, "songpath ='"
						+ quotedPath + "'", null, null, null, null);
		
		if(cursor!=null&&cursor.getCount()>0){
			while(cursor.moveToNext()){
				first_column=cursor.getInt(0);
				cursor.moveToNext();
			}}
		
		cursor.close();
		return first_column;
	
	
	}
	public void updateRecentlyPlayed(Song song){
		int currentSongId=getId(song.getSongpath());
		ContentValues args = new ContentValues();
		Log.i("media", "max value is "+getMostRecentlyPlayed());
		// Gives the song a rank one above the highest stored, so sorting by columnsongplayedlast
		// in descending order puts it first. If the highest is 7, this song gets 8.
		args.put("columnsongplayedlast", getMostRecentlyPlayed()+1);
		database.update("playlists", args,
				"_id ='"+currentSongId+"'", null);
	}
	
/**
 * Reads column index 10 of the first row, with rows ordered by columnsongplayedlast from highest
 * to lowest. Returns 0 when the table is empty.
 */
public int getMostRecentlyPlayed(){
	int first_column=0;
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, null, null, null, null, "columnsongplayedlast DESC");
		
		if(cursor!=null&&cursor.getCount()>0){
			if(cursor.moveToFirst()){
				first_column=cursor.getInt(10);
			}
		}
		
		cursor.close();
		return first_column;
	}
	
public List<Song> getMostlyPlayedSong(){
List<Song> mostly=new ArrayList<Song>();
Cursor cursor = database.query("playlists",
		new String[] { "*" }, null, null, null,null, "songplayedcount DESC");

if(cursor!=null&&cursor.getCount()>0){
	while(cursor.moveToNext()){
		// Takes at most 15 rows in descending songplayedcount order, stopping at the first row
		// whose column 9 value is not positive. The slot that cursorToSong fills from column 8 is
		// passed as 0 here.
		if(mostly.size()<15&&cursor.getInt(9)>0){
		Song song= new Song(cursor.getString(2), cursor.getString(3),cursor.getString(1),cursor.getLong(4),cursor.getString(5),
				cursor.getString(6),cursor.getString(7), 0,cursor.getInt(9));
		song.setId(cursor.getLong(0));
		mostly.add(song);
		}else{
			 break;
		}
	}}
cursor.close();
return mostly;

}

public List<Song> getRecentlyPlayed(){
	List<Song> recent=new ArrayList<Song>();
	Cursor cursor = database.query("playlists",
			new String[] { "*" }, null, null, null,null, "columnsongplayedlast DESC");
	
	if(cursor!=null&&cursor.getCount()>0){
		while(cursor.moveToNext()){
			// Uses the same 15-row limit, ordered by columnsongplayedlast and stopping at the
			// first row whose column 10 value is not positive, so only ranked songs are listed.
			if(recent.size()<15&&cursor.getInt(10)>0){
			Song song= new Song(cursor.getString(2), cursor.getString(3),cursor.getString(1),cursor.getLong(4),cursor.getString(5),
					cursor.getString(6),cursor.getString(7), 0,cursor.getInt(9));
			song.setId(cursor.getLong(0));
			recent.add(song);
			}else{
				 break;
			}
		}}
	cursor.close();
	return recent;
	
	}
	

	public void onpauseMedia(boolean playOrPause){
	  // Broadcasts the new playing state (true means playing) on INTENT_ACTION_PAUSE so the UI can
	  // update its controls.
	  Intent intent= new Intent(INTENT_ACTION_PAUSE);
	  intent.putExtra("playing", playOrPause);
	  sendBroadcast(intent);
	}

	
	
	public void playSong(int songIndex) {
		current_starting_index=songIndex;
		Log.i("on","onplay ");
		// With an empty queue nothing happens, not even a notification update. A bad index throws
		// out of the method, because only the three listed exceptions are caught.
		if(songsPathList.size()>0){
			try {
				Log.i("service","insidetry ");	
				// Reset returns the player to its idle state so that setDataSource is legal
				// whatever the previous state was.
				mp.reset();
				songpath = songsPathList.get(songIndex).getSongpath();
				songname = songsPathList.get(songIndex).getSongname();
				mp.setDataSource(songpath);
				// Preparation is asynchronous; playback actually starts in listener.onPrepared.
				mp.prepareAsync();
				mp.setOnPreparedListener(listener);
				// Saved with commit so that the next bind or playfirstSong can resume this track.
				editor.putString("current_song_name", songname);
				editor.putString("current_song_path", songpath);
				editor.commit();
				Log.i("max","from service  song path "+songsPathList.get(songIndex));	
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A new builder and RemoteViews are made for each track, and the notification is
			// posted through startForeground even if loading failed above.
			builder=new NotificationCompat.Builder(this);
			customNotification();
		}
	}

	public void nextSong() {
		Log.i("on", "onnext");
		// check for last song
		if (sharedread.getBoolean("shuffle_playlist", false)) {
			randomSong();
		} else {
			mp.stop();
			current_starting_index = current_starting_index + 1;
			// Wraps past the end: on the last index (size − 1) the index becomes size and is reset
			// to 0.
			if (current_starting_index > (songsPathList.size() - 1)) {
				current_starting_index = 0;
				playSong(current_starting_index);
			} else {
				playSong(current_starting_index);
			}
		}
	}

	public void prevSong() {
		Log.i("on", "prevSong");
		if (sharedread.getBoolean("shuffle_playlist", false)) {
			randomSong();
		} else {
			mp.stop();
			current_starting_index = current_starting_index - 1;
			// Wraps before the start: from 0 the index becomes −1 and is set to size − 1. With an
			// empty queue it stays −1, and playSong does nothing.
			if (current_starting_index < 0){
				current_starting_index = songsPathList.size() - 1;
				playSong(current_starting_index);
			} else {
				playSong(current_starting_index);
			}
		}

	}

	public void randomSong() {
		Log.i("on", "randomSong");
		mp.stop();
		if(songsPathList.size()>0){

		// Picks any index from 0 to size − 1, which can be the current track again.
		current_starting_index = random.nextInt(songsPathList.size());
		playSong(current_starting_index);
		}

	}

	public List<Song> getSelectedSongs(String playlist_name) {
		List<Song> songs=new ArrayList<Song>();
		// The name's quotes are doubled for the SQL literal. A null name is concatenated as the
		// text null.
		String quotedName = playlist_name == null ? null : playlist_name.replace("'", "''");
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, "playlistname ='"
						+ quotedName + "'", null, null, null, null);
		if(cursor!=null&&cursor.getCount()>0){
			while(cursor.moveToNext()){
				Song song = cursorToSong(cursor);
				songs.add(song);
			}}
		
		cursor.close();
		return songs;
	}
	

	/**
	 * Maps columns by position: 2, 3 and 1 come first, then 4 as a long, then 5 to 7 as strings,
	 * then 8 and 9 as ints, and column 0 becomes the id.
	 */
	private Song cursorToSong(Cursor cursor) {
		Song song = new Song(cursor.getString(2), cursor.getString(3),
				cursor.getString(1),cursor.getLong(4),cursor.getString(5),cursor.getString(6),cursor.getString(7), cursor.getInt(8),cursor.getInt(9));
		song.setId(cursor.getLong(0));
		return song;
	}


	public void getAllSongPathList() {
		Log.i("on", "getAllSongPathList");
		
		// Replaces the queue with the rows of current_playlist_name and starts at the first one.
		songsPathList = getSelectedSongs(current_playlist_name);
						if (mp.isPlaying()) {
							mp.stop();
						}
						playSong(0);
		

	}

	/**
	 * Appends only; the current index and playback are left unchanged.
	 */
	public void addPlaylistInQueue(List<Song> songs) {
		for (int i = 0; i < songs.size(); i++)
			songsPathList.add(songs.get(i));
	}

	public void addSongInQueue(Song song) {
		songsPathList.add(song);
	}

	/**
	 * Returning false makes MediaPlayer call onCompletion after an error, so with repeat on a
	 * failed track runs through the same advance logic as one that finished. With repeat off that
	 * logic would play the failing track again and again, so the error is taken as handled there
	 * and playback stops.
	 */
	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			return !sharedread.getBoolean("repeat_playlist", true);
		}
	};

	@Override
	public void onDestroy() {
		Log.d("service", "onDestroy");
		try{
		unregisterReceiver(notificationlistener);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(br);}catch(Exception e){
			
		}
		// Released after the receivers are unregistered. The block above swallows any failure, so
		// an unregistered receiver does not stop the cleanup that follows.
		mp.release();
		try {
			mmr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (eq != null)
			eq.release();

		super.onDestroy();
	}

	public void albumArtistList(List<Song> songs, boolean inQueue, int position) {
		Log.i("on", "albumArtistList");			
		// Songs are appended after the existing queue, so position is an index into the whole
		// combined queue, not into the list passed in.
		for (int i = 0; i < songs.size(); i++)
			songsPathList.add(songs.get(i));
		if (!inQueue) {
			if (mp.isPlaying()) {
				mp.stop();

			}
			playSong(position);
		}
	}

	public void playFromRandomPlaylist(int number) {
		Log.i("on", "playFromRandomPlaylist");
		
		if (mp.isPlaying()) {
			current_starting_index = number;
			mp.stop();
			
		}
		// playSong sets current_starting_index itself, so the index is updated even when nothing
		// was playing.
		playSong(number);
	}
	
	/**
	 * Cancels any pending sleep alarm when the last client unbinds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		am.cancel(pi);
		return super.onUnbind(intent);
	}
	
	class MyPhoneStateListener extends PhoneStateListener {

		  @Override
		  public void onCallStateChanged(int state, String incomingNumber) {

		    switch (state) {

		    case TelephonyManager.CALL_STATE_IDLE:
		      Log.d("DEBUG", "IDLE");

		      // The call has ended: resume the music
		      // if it was paused by an incoming call.
		      if (wasPlaying && isCalling) {
		    	  mp.start();
		        setpauseorplay(true);
		        onpauseMedia(true);
		        isCalling = false;
		      }

		      break;

		    case TelephonyManager.CALL_STATE_OFFHOOK:
		      Log.d("DEBUG", "OFFHOOK");

		      // A call is dialing, active or on hold.
		      // If media player was playing then pause it;
		      // a call answered after RINGING keeps its wasPlaying.
		    if (mp.isPlaying()) {
		        wasPlaying = true;
		        mp.pause();
		        setpauseorplay(false);
		        onpauseMedia(false);
		      } else if (!isCalling) {
		        wasPlaying = false;
		      }

		      break;

		    case TelephonyManager.CALL_STATE_RINGING:
		      Log.d("DEBUG", "RINGING");

		      // Phone call is coming or waiting,
		      // so the music is paused.
		      if (mp.isPlaying()) {
		        wasPlaying = true;
		        mp.pause();
		        setpauseorplay(false);
		        onpauseMedia(false);
		        isCalling = true;
		      } else {
		        wasPlaying = false;
		      }

		      break;
		    }
		  }

		};
	
		  
		  public class NotificationListener extends BroadcastReceiver{
               
              @Override
              public void onReceive(Context context, Intent intent) {
                    
                  // Acts only on this app's media action carrying this instance's token, as built
                  // by mediaIntent.
                  if(MEDIA_ACTION.equals(intent.getAction())
                		  && broadcastToken.equals(intent.getStringExtra(BROADCAST_TOKEN))){
                        Bundle extras=intent.getExtras();
                        Log.d("TAG", " action ,extra is "+extras.getInt(MEDIA_GET_EXTRA, 5));
                        
                          
                        switch(extras.getInt(MEDIA_GET_EXTRA, 5)){
                        case MEDIA_ACTION_PREV:
                        	 // The title is set before the track changes, and playSong then
                        	 // rebuilds the notification through customNotification.
                        	 remoteViews.setTextViewText(R.id.songtitle,songname);
                            Log.d("TAG", "prevbutton");
                             prevSong();
                             break;
                             
                        case MEDIA_ACTION_NEXT:
                        	 remoteViews.setTextViewText(R.id.songtitle,songname);
                            Log.d("TAG", "nextbutton");
                            Log.i("on", "on receive next");
                             nextSong();
                             
                             break;
                             
                        case MEDIA_ACTION_PLAYPAUSE:
                            // Toggles both the player and the icon, and reports the new state
                            // through onpauseMedia.
                            if(mp.isPlaying()){
             
                            remoteViews.setImageViewResource(R.id.notiplaypause, R.drawable.noti_play);
                            notificationmanager.notify(NOTIFICATION_ID, builder.build());
                            mp.pause();
                            onpauseMedia(false);
                            }else{
                             
                            remoteViews.setImageViewResource(R.id.notiplaypause, R.drawable.noti_pause);
                            notificationmanager.notify(NOTIFICATION_ID, builder.build());
                            mp.start();
                            onpauseMedia(true);
                            }
                            break;
                           
                        case MEDIA_ACTION_CLOSE:
                        	Log.i("on", "oncancel");
                        	 stopForeground(true);
                        	 mp.stop();
             				 // Cancels the sleep alarm so that it cannot fire after the service
             				 // has stopped.
             				 am.cancel(pi);
                        	 stopSelf();
                        	 WelcomeScreen.destroyApp();
                        	 break;
                        	 
                        case MEDIA_ACTION_OPEN_APP:
                        	Intent openIntent=new Intent(PlaySongService.this,WelcomeScreen.class);
                        	// NEW_TASK is required to start an activity from a non-activity
                        	// context such as this receiver.
                        	openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(openIntent); 
                        	break;
                        	
                        default:                   
                            break;
                        }                          
                  }
                    
              }
                
          }
	
	public void customNotification() {
		remoteViews = new RemoteViews(getPackageName(), R.layout.customnotification);
		builder.setSmallIcon(R.drawable.ic_launcher).setTicker("Music equalizer")
				.setAutoCancel(false).setContent(remoteViews).setOngoing(true);
		remoteViews.setImageViewBitmap(R.id.imagenotileft,inBackGround(songpath));
		
		String songOnRemote;
		// Names longer than 15 characters keep their first 13 characters plus "...". A
		// 20-character name shows as 16 characters, while a name of exactly 15 is left whole.
		if(songname.length()>15)
		 songOnRemote=songname.substring(0, 13)+"...";
		else
		 songOnRemote=songname;
		
		remoteViews.setTextViewText(R.id.songtitle,songOnRemote);
		remoteViews.setOnClickPendingIntent(R.id.notiprev, prevpendingIntent);
		remoteViews.setImageViewResource(R.id.notiplaypause, R.drawable.noti_pause);
		remoteViews.setOnClickPendingIntent(R.id.notiplaypause, playpausependingIntent);
		remoteViews.setOnClickPendingIntent(R.id.notinext, nextpendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.crossnoti,closependingIntent);
		remoteViews.setOnClickPendingIntent(R.id.imagenotileft,openapppendingIntent);
		
		// Posting through startForeground makes the service a foreground service, which
		// onCompletion requires before it advances.
		startForeground(NOTIFICATION_ID, builder.build());
	}
	
	public List<Song> getNameItems(String col,String itemname) {

		List<Song> list=new ArrayList<Song>();
		// col is inserted into the SQL as it is; only itemname has its quotes doubled.
		String quotedItem = itemname.replace("'", "''");
		String whereClause = col + " "+"= '"
				+ quotedItem + "'";
		Cursor cursor = database.query("playlists",new String[] { "*" },
				whereClause, null, null, null, null);
		Log.i("tag","cursor count "+cursor.getCount()+" col "+col+" itemname "+quotedItem);
		if(cursor!=null&&cursor.getCount()>0){
			while (cursor.moveToNext()) {
				Song song = cursorToSong(cursor);
				list.add(song);
			}}
		cursor.close();
		Log.i("item ", "in databasen column "+col+ " itenmname "+quotedItem+" songs "+list.size());
		return list;
	}
	
	
	Bitmap inBackGround(String mImageKey) {
	                // Starts from the cache's default cover and is replaced only when the file has
	                // an embedded picture that decodes. Any exception keeps the default.
	                Bitmap b=Cache.getInstance(getApplicationContext()).defaultCover;
	                try {
	                	Log.i("cache ", "imagekey "+mImageKey);
	                	 mmr.setDataSource(getApplicationContext(), Uri.parse(mImageKey));
	                     byte[] rawArt;
	                     rawArt = mmr.getEmbeddedPicture();
	                     if (null != rawArt){
	                    Bitmap art=  BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
	                     if (art!=null){
	                    	 Log.i("path ", "b not null "+"imagekey "+mImageKey);
	                    	  // Same width and height as the decoded art, so the result keeps its
	                    	  // original size.
	                    	  b=Bitmap.createScaledBitmap(art, art.getWidth(), art.getHeight(), false);
	                   }else{
	                	   Log.i("path ", "b null "+"imagekey "+mImageKey);
	                	   
	                   }
	                   
	                     } }
	                catch (Exception e) {
	                	
	                	Log.i("path ", "execptiion "+"imagekey "+mImageKey);
	                    e.printStackTrace();
	                }
	               
	          return b;
	            }
	
	public boolean serviceInForeg(String service_name) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Lists running services and returns true only if one whose class name matches is marked
	    // foreground.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (service.service.getClassName().equals(service_name)) {
	               if (service.foreground){
	            	   Log.i("isservice","true");
	                  return true;
	               }
	        }
	    }
	    Log.i("isservice","false");
	    return false;
	}
	
	public void playfirstSong(){
    	try{
    	Log.i("service","insidetry ");	
		mp.reset();
				// The same restore rule as onBind, except that the second branch also takes its
				// path from the first queued song. When nothing is available, songpath keeps its
				// previous value.
				if (!sharedread.getString("current_song_path", "").equals("")) {
					songname = sharedread
							.getString("current_song_name", "");
					songpath = sharedread.getString("current_song_path", "");
					songsPathList = getNameItems("songpath",songpath);
				} else if (songsPathList.size() > 0) {
					songname = sharedread.getString("current_song_name",
							songsPathList.get(0).getSongname());
					songpath = songsPathList.get(0).getSongpath();
				} else {
					songname = "No Current Song Available";
				}
				mp.setDataSource(songpath);
				mp.prepareAsync();
				mp.setOnPreparedListener(listener);
				editor.putString("current_song_name", songname);
				editor.putString("current_song_path", songpath);
				editor.commit();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Rebuilds the notification even if loading threw, as playSong does.
		builder = new NotificationCompat.Builder(this);
		customNotification();
    }
	
	
	}
