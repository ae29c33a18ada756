/*
 * Defines the SQLite schema for one table of playlist entries and opens that database under
 * version 2. Each row links a song path to a playlist name, together with its metadata, a
 * favourite flag, a play count and a last-played value. Creating the database runs the table
 * statement, while an upgrade is handed to the hosting WelcomeScreen.
 */
package com.cg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cg.fragments.WelcomeScreen;

public class MySQLiteHelper extends SQLiteOpenHelper {
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PLAYLIST_NAME = "playlistname";
	public static final String COLUMN_SONG_NAME= "songname";
	public static final String COLUMN_SONG_PATH = "songpath";
	public static final String COLUMN_SONG_DURATION = "songduration";
	public static final String COLUMN_SONG_ALBUM_ARTIST = "songalbumartist";
	public static final String COLUMN_SONG_ALBUM_NAME = "songalbumname";
	public static final String COLUMN_SONG_FOLDER_NAME = "songfoldername";
	public static final String COLUMN_SONG_FAVOURITE_SONG = "favouritesong";
	public static final String COLUMN_SONG_COUNT = "songplayedcount";
	public static final String COLUMN_SONG_PLAYED_LAST = "columnsongplayedlast";
	
	public static final String TABLE_ALL_SONGS="table_all_songs";
	public static final String TABLE_PLAYLIST = "playlists";
	
	private static final String DATABASE_NAME = "playlists";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version.
	 */
	private static final int DATABASE_VERSION = 2;
	
	
	 // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table if not exists "
	      + TABLE_PLAYLIST
	      + "("
	      + COLUMN_ID + " integer primary key autoincrement,"
	      + COLUMN_PLAYLIST_NAME+ " text not null,"
	      + COLUMN_SONG_NAME + " text not null,"
	      + COLUMN_SONG_PATH + " text not null ,"
	      + COLUMN_SONG_DURATION+ " text not null,"
	      + COLUMN_SONG_ALBUM_ARTIST+ " text not null,"
	      + COLUMN_SONG_ALBUM_NAME + " text not null,"
	      + COLUMN_SONG_FOLDER_NAME + ","
	      + COLUMN_SONG_FAVOURITE_SONG + " integer not null default 0,"
	      + COLUMN_SONG_COUNT + " integer not null default 0,"
	      + COLUMN_SONG_PLAYED_LAST + " integer not null default 0 ,"
	      + "UNIQUE("+COLUMN_PLAYLIST_NAME + "," + COLUMN_SONG_PATH+")"+" ON CONFLICT REPLACE);";
	  
	  /**
	   * Kept because onUpgrade casts it to WelcomeScreen, so a helper built with any other Context
	   * would throw ClassCastException when an upgrade runs.
	   */
	  Context context;
		  
	public MySQLiteHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The UNIQUE(playlistname, songpath) ON CONFLICT REPLACE clause means that adding a path
		// already in that playlist deletes the old row and inserts a new one. The folder column
		// has no type and no NOT NULL, so it may hold null.
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		
		 Log.d("onupgrade", "Upgrading database from version " + oldVersion + " to "
	        + newVersion + ", which will destroy all old data");
	    // SQLiteOpenHelper sends downgrades to onDowngrade, so here newVersion exceeds oldVersion.
	    // The upgrade work then runs in WelcomeScreen on this same handle, inside the helper's
	    // transaction.
	    if(newVersion>oldVersion)
	    	((WelcomeScreen)context).upgradeDatabase(db);
		}

}
