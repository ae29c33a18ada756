/*
 * Reads and writes the playlist table through the helper, returning rows as Song objects or plain
 * strings. A caller constructs it with a Context and then calls open() or setDatabase() before any
 * query or insert, because those methods use the database field, which stays null until one of the
 * two runs. Rows become Songs in cursorToSong, which reads columns by position, so queries select
 * "*" or allColumns in table order. Rows whose playlist name is 'all' serve as the whole library.
 * The favourite, play-count and last-played columns feed the favourites, most-played and
 * recently-played lists, each of which spans rows from every playlist.
 */
package com.cg.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cg.musicequalizer.Song;

import java.util.ArrayList;
import java.util.List;

public class SongDataSource {
 
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	/**
	 * Listed in the table's column order, so positions 0 to 10 match what cursorToSong and the
	 * played-last read at index 10 expect.
	 */
	public static String[]  allColumns = {MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_PLAYLIST_NAME,
			MySQLiteHelper.COLUMN_SONG_NAME,
			MySQLiteHelper.COLUMN_SONG_PATH,
			MySQLiteHelper.COLUMN_SONG_DURATION,
			MySQLiteHelper.COLUMN_SONG_ALBUM_ARTIST,
			MySQLiteHelper.COLUMN_SONG_ALBUM_NAME,
			MySQLiteHelper.COLUMN_SONG_FOLDER_NAME,
			MySQLiteHelper.COLUMN_SONG_FAVOURITE_SONG,
			MySQLiteHelper.COLUMN_SONG_COUNT,
			MySQLiteHelper.COLUMN_SONG_PLAYED_LAST
			};
	
	/**
	 * Only builds the helper; no database is opened until open() runs.
	 */
	public SongDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}
	
	/**
	 * The first call may create or upgrade the file, which runs MySQLiteHelper.onCreate or
	 * onUpgrade. The handle is returned so callers can share it.
	 */
	public SQLiteDatabase open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return database;
	}
	
	/**
	 * The field keeps the closed handle, so open() must run again before further queries.
	 */
	public void close() {
		dbHelper.close();
	}
	
	
	  /**
	   * fav and count fill the favourite and play-count columns, and played-last starts at 0. The
	   * same path in the same playlist replaces the earlier row, which gets a new _id. Duration
	   * goes into a text column, so 215000 is stored as "215000".
	   */
	  public void createSong(String playlistname, String songname,String songpath,long songduration,String song_artist_name,String song_album_name,String songFolderName,int fav,int count) {
		    ContentValues values = new ContentValues();
		    values.put(MySQLiteHelper.COLUMN_PLAYLIST_NAME, playlistname);
		    values.put(MySQLiteHelper.COLUMN_SONG_NAME, songname);
		    values.put(MySQLiteHelper.COLUMN_SONG_PATH, songpath);
		    values.put(MySQLiteHelper.COLUMN_SONG_DURATION, songduration);
		    values.put(MySQLiteHelper.COLUMN_SONG_ALBUM_ARTIST, song_artist_name);
		    values.put(MySQLiteHelper.COLUMN_SONG_ALBUM_NAME, song_album_name);
		    values.put(MySQLiteHelper.COLUMN_SONG_FOLDER_NAME, songFolderName);
		    values.put(MySQLiteHelper.COLUMN_SONG_FAVOURITE_SONG, fav);
		    values.put(MySQLiteHelper.COLUMN_SONG_COUNT, count);
		    // New rows start with played-last 0, which getRecentlyPlayed treats as never played.
		    values.put(MySQLiteHelper.COLUMN_SONG_PLAYED_LAST, 0);
		    long insertId = database.insert(MySQLiteHelper.TABLE_PLAYLIST, null,
		        values);
		    Cursor cursor = database.query(MySQLiteHelper.TABLE_PLAYLIST,
		        allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    cursorToSong(cursor);
		    cursor.close();
		  }
	  
	  public void deleteSong(Song song) {
		    // Deletes by _id only, so one playlist entry goes while rows for the same path in
		    // other playlists remain.
		    long id = song.getId();
		    System.out.println("Comment deleted with id: " + id);
		    database.delete(MySQLiteHelper.TABLE_PLAYLIST, MySQLiteHelper.COLUMN_ID
		        + " = " + id, null);
		}
	  
	  private Song cursorToSong(Cursor cursor) {
	    // Positions follow table order: 2 name, 3 path, 1 playlist, 4 duration read as long
	    // (SQLite turns the stored text "215000" into 215000), 5 artist, 6 album, 7 folder, 8
	    // favourite, 9 count. Column 10, played-last, is not passed.
	    Song song = new Song(cursor.getString(2),cursor.getString(3),cursor.getString(1),cursor.getLong(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getInt(8),cursor.getInt(9));
	    song.setId(cursor.getLong(0));	    
	    return song;
	  }

	  /**
	   * The ? placeholder binds the name, so names containing quotes need no escaping; an unknown
	   * name gives an empty list.
	   */
	  public List<Song> getSelectedSongs(String playlist_name){
		    List<Song> songs= new ArrayList<Song>();
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST,
		                       new String[] {"*"}, 
		                                    MySQLiteHelper.COLUMN_PLAYLIST_NAME + " = ?", 
		                                    new String[] {String.valueOf(playlist_name)}, 
		                                    null, 
		                                    null, 
		                                    null);
		    if (cursor != null && cursor.getCount()>0) {
		    // A fresh cursor sits before the first row, so moveToNext starts at row 0 and stops
		    // after the last.
		    while (cursor.moveToNext()) {
		        Song s = cursorToSong(cursor);
		        songs.add(s);
		    }
		    }
		cursor.close();
		    return songs;
		}
	  
	  public List<Song> getAllSongsUnique(){
		    List<Song> songs= new ArrayList<Song>();
		    Log.i("sdatasource", "null iss "+ database);
		    // Distinct query over rows of the 'all' playlist, grouped by path so each file appears
		    // once, and sorted by song name ascending.
		    Cursor cursor =
		    		database.query(true, MySQLiteHelper.TABLE_PLAYLIST,
		                       new String[] {"*"}, 
		                                    MySQLiteHelper.COLUMN_PLAYLIST_NAME + " ='all" +"'", 
		                                    null, 
		                                    MySQLiteHelper.COLUMN_SONG_PATH, 
		                                    null, 
		                                    MySQLiteHelper.COLUMN_SONG_NAME+" ASC", 
		                                    null);
		    if (cursor != null && cursor.getCount()>0) {
		    	Log.i("song","cursor count unique songs "+ cursor.getCount());
		    while (cursor.moveToNext()) {
		        Song s = cursorToSong(cursor);
		        // The index is the list position before adding, so in the sorted order the first
		        // song gets 0 and the third gets 2.
		        s.setIndexNumber(songs.size());
		        songs.add(s);
		    }
		    }
		cursor.close();
		    return songs;
		}
	  
	  /**
	   * Grouping by playlist name yields one row per playlist, including 'all'. SQLite fills the
	   * other columns from one row of that group, so only the playlist field of each Song serves
	   * as the name.
	   */
	  public List<Song> getAllPlaylistNames(){
		    List<Song> songs= new ArrayList<Song>();
		    Cursor cursor =
		    		database.query(true, MySQLiteHelper.TABLE_PLAYLIST,
		                       new String[] {"*"}, 
		                                    null, 
		                                    null, 
		                                    MySQLiteHelper.COLUMN_PLAYLIST_NAME, 
		                                    null, 
		                                    null, 
		                                    null);
		    if (cursor != null && cursor.getCount()>0) {
		    while (cursor.moveToNext()) {
		        Song s = cursorToSong(cursor);
		        songs.add(s);
		    }
		    }
		cursor.close();
		    return songs;
		}
	  
	 
	  
	  /**
	   * There is no playlist filter, so a path flagged in several playlists appears once per
	   * flagged row.
	   */
	  public List<Song> getFavouriteSongs(){
		    List<Song> songs= new ArrayList<Song>();
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST,
                    new String[] {"*"}, 
                                 MySQLiteHelper.COLUMN_SONG_FAVOURITE_SONG+" = 1 ", 
                                 null, 
                                 null, 
                                 null, 
                                 null);
		    
		    if (cursor != null && cursor.getCount()>0) {
		    while (cursor.moveToNext()) {
		        Song s = cursorToSong(cursor);
		        if(s!=null)
		        songs.add(s);
		    }
		    }
		    cursor.close();
		    return songs;
	  }
	  
	  /**
	   * Returns the _id of the first row with this path in any playlist, or 0 when none matches;
	   * autoincrement ids start at 1, so 0 cannot be a real row.
	   */
	  public int getId(String currentSongPath){
		  // Quotes are doubled for the inline literal, so Rock'n.mp3 becomes 'Rock''n.mp3' in the
		  // WHERE text.
		  currentSongPath = currentSongPath.replace("'", "''");
		  int songId=0;
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST,
                   new String[] {"*"}, 
                                MySQLiteHelper.COLUMN_SONG_PATH+" ='" + currentSongPath+"'", 
                                null, 
                                null, 
                                null, 
                                null);
		    
		    if (cursor != null && cursor.getCount()>0) {
		        if(cursor.moveToFirst()){
		        	songId=cursor.getInt(0);
		        }
		    }
		    cursor.close();
		    return songId;
	  }
	  /**
	   * currentSongindex is compared with _id, so it must be a row id such as getId returns.
	   * SQLite applies the column's integer affinity to the quoted '5' before comparing, so only
	   * that one row changes.
	   */
	  public void setFavouriteSong(int currentSongindex,int value){  
		    ContentValues newValues = new ContentValues();
		    newValues.put(MySQLiteHelper.COLUMN_SONG_FAVOURITE_SONG, value);
		    database.update(MySQLiteHelper.TABLE_PLAYLIST, newValues, MySQLiteHelper.COLUMN_ID +" ='"+currentSongindex+"'", null);
		    // Logs the whole favourites list, which costs one more query per call.
		    Log.i("tag" , "get "+getFavouriteSongs());
	 }
	 
	  /**
	   * Only the first row for the path decides the result, because the loop returns on its first
	   * pass, closing the cursor first.
	   */
	  public boolean isFavouriteSong(String currentSongPath){
		  currentSongPath = currentSongPath.replace("'", "''");
		  boolean isFav=false;
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST, 
		                    new String[] {MySQLiteHelper.COLUMN_SONG_FAVOURITE_SONG}, 
		                   MySQLiteHelper.COLUMN_SONG_PATH+" ='" + currentSongPath+"'", 
		                   null, 
		                   null, 
		                   null, 
		                   null);
		    if (cursor != null && cursor.getCount()>0) {
		    while (cursor.moveToNext()) {
		    	Log.i("tag" , "fav song "+cursor.getInt(0));
		    	if(cursor.getInt(0)==1)
		    		isFav=true;
		    	cursor.close();
		        return isFav;
		    }
		    }
		    cursor.close();
		    return isFav;
	  }
	  
	  /**
	   * Orders all rows by play count descending and stops at 15 songs or at the first count of 0,
	   * since every later row is also 0; counts 9, 4, 0 give two songs. Favourite is passed as 0,
	   * and a path in several playlists can repeat.
	   */
	  public List<Song> getMostlyPlayedSong(){
		    List<Song> songs= new ArrayList<Song>();
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST, 
                    new String[] {"*"}, 
                                 null, 
                                 null, 
                                 null, 
                                 null, 
                                 MySQLiteHelper.COLUMN_SONG_COUNT+" DESC");
		    
		    if (cursor != null && cursor.getCount()>0) {
		    while (cursor.moveToNext()) {
		    	if(songs.size()>=15)
		    		break;
		    	else if(cursor.getInt(9)>0)
		    	{
		    		Song s = new Song(cursor.getString(2),cursor.getString(3),cursor.getString(1),cursor.getLong(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),0,cursor.getInt(9));
		    		s.setId(cursor.getLong(0));
		    		songs.add(s);
		    	}
		    	else
		    	break;		    		    		
		    }
		    }
		    cursor.close();
		    return songs;
 }
	  
	  
	  /**
	   * Same scan as getMostlyPlayedSong, but ordered by played-last (column 10), largest first.
	   * It stops at 15 songs or at the first 0, so rows never marked as played are left out.
	   */
	  public List<Song> getRecentlyPlayed(){
		    List<Song> songs= new ArrayList<Song>();
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST, 
                    new String[] {"*"}, 
                                 null, 
                                 null, 
                                 null, 
                                 null, 
                                 MySQLiteHelper.COLUMN_SONG_PLAYED_LAST+" DESC");

		    
		    if (cursor != null && cursor.getCount()>0) {
		    while (cursor.moveToNext()) {
		    	if(songs.size()>=15)
		    		break;
		    	else if(cursor.getInt(10)>0)
		    	{
		    		Song s = new Song(cursor.getString(2),cursor.getString(3),cursor.getString(1),cursor.getLong(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),0,cursor.getInt(9));
		    		s.setId(cursor.getLong(0));
		    		songs.add(s);
		    	}
		    	else
		    	break;		    		    		
		    }
		    }
		    cursor.close();
		    return songs;
 }
	  
	  
	  /**
	   * Grouping by the given column returns one row per distinct value. Each row is mapped to a
	   * Song, and the getter matching the column supplies the name, so any other column name
	   * yields an empty list after the query.
	   */
	  public List<String> getNames(String column){
		    List<String> names= new ArrayList<String>();
		    Cursor cursor =
		    		database.query(true,MySQLiteHelper.TABLE_PLAYLIST,
		                       new String[] {"*"}, 
		                                    null, 
		                                    null, 
		                                    column, 
		                                    null, 
		                                    null, 
		                                    null);
		    Log.i("tag" , "cursor"+cursor.getCount()); 
		    if (cursor != null && cursor.getCount()>0) {
		    while (cursor.moveToNext()) {
		        Song s = cursorToSong(cursor);
		        if(column.equals(MySQLiteHelper.COLUMN_SONG_ALBUM_ARTIST) && s!=null)
		        names.add(s.getArtist_album());
		        else if(column.equals(MySQLiteHelper.COLUMN_SONG_ALBUM_NAME) && s!=null)
		        names.add(s.getAlbum_name());
		        else if(column.equals(MySQLiteHelper.COLUMN_SONG_FOLDER_NAME) && s!=null)
		        names.add(s.getFolderName());
		    }
		    }
		    cursor.close();
		    return names;
	  
	  }

	  /**
	   * Returns the album of the first row with this path, or an empty string when none matches;
	   * quotes are doubled as in getId.
	   */
	  public String getSongAlbumName(String path){
		  path = path.replace("'", "''");
		  String name="";
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST,
		                       new String[] {MySQLiteHelper.COLUMN_SONG_ALBUM_NAME}, 
		                                    MySQLiteHelper.COLUMN_SONG_PATH + " ='" +path+"'", 
		                                    null, 
		                                    null, 
		                                    null, 
		                                    null);
		    if (cursor != null && cursor.getCount()>0) {
		         if(cursor.moveToFirst()){
		        	 name=cursor.getString(0);
		         }
		    }
		    cursor.close();
		    return  name;
		}
	  
	  /**
	   * Same lookup as getSongAlbumName, reading the album artist column instead.
	   */
	  public String getSongArtistName(String path){
		  path = path.replace("'", "''");
		  String name="";
		    Cursor cursor =
		    		database.query(MySQLiteHelper.TABLE_PLAYLIST,
		                       new String[] {MySQLiteHelper.COLUMN_SONG_ALBUM_ARTIST}, 
		                                    MySQLiteHelper.COLUMN_SONG_PATH + " ='" +path+"'", 
		                                    null, 
		                                    null, 
		                                    null, 
		                                    null);
		    if (cursor != null && cursor.getCount()>0) {
		         if(cursor.moveToFirst()){
		        	 name=cursor.getString(0);
		         }
		    }
		    cursor.close();
		    return  name;
		}

	/**
	 * Lets a caller supply an already open handle in place of open(), so several objects can share
	 * one database.
	 */
	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

}
