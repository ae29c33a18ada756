/*
 * Lets the user pick songs from the device's music library and save them as rows of the playlists
 * table, either under a new name or added to an existing playlist. onCreate opens the database,
 * loads all device music into songsList, and hands that same list to SongsAdapter2, whose
 * selectedItems holds checked positions into it. The edit_screen extra chooses the mode: when it
 * is true or absent, the playlist_name extra names the target playlist; otherwise the user types a
 * name, which is checked against the names read once in onCreate. Save writes one row per selected
 * song through createSong and finishes, and a new playlist also sends a local broadcast.
 */
package com.cg.musicequalizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.database.MySQLiteHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongSelection extends Activity{
	/**
	 * Writable handle set by open(); createSong and getPlaylistsNames both use it, so open() has
	 * to run before either.
	 */
	public SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	SongsAdapter2 songsadapter;
	 /**
	  * Set only in onCreate from the edit_screen extra; it decides which branch the save button
	  * runs.
	  */
	 boolean editorScreen;
	 String playListTitle;// name of the playlist being edited
	 public static final String EDIT_SCREEN="edit_screen";
	 public static final String PLAYLIST_NAME="playlist_name";
	 /**
	  * Same list object given to the adapter, so the positions in its selectedItems index straight
	  * into this list.
	  */
	 List<Song>songsList;
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		
	}

	public void close() {
		dbHelper.close();
	}
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songs_in_listview);
		ListView listview=(ListView)findViewById(R.id.list_for_songs);
		dbHelper = new MySQLiteHelper(getBaseContext());
		try{
			// An exception here is only printed, and the screen still goes on to build.
			open();
		}catch(Exception e){
			e.printStackTrace();
		}
		 songsList=getAllSongsFromDevice();
		 Log.i("media","SongsFragmentoncreate");
		 songsadapter=new SongsAdapter2(this,songsList,listview);
		    listview.setAdapter(songsadapter);
		final LinearLayout saveLinear=(LinearLayout)findViewById(R.id.save_linear);
		saveLinear.setVisibility(View.VISIBLE);
		final Button save=(Button)findViewById(R.id.save);
		Button cancel=(Button)findViewById(R.id.cancel);
		final EditText editText=(EditText)findViewById(R.id.edit);
		TextView playListName=(TextView)findViewById(R.id.playlist_name);
		// The default of true means an intent without this extra opens in edit mode.
		if(getIntent().getBooleanExtra(EDIT_SCREEN, true))
		{
			
			editorScreen=true;
			playListTitle=getIntent().getStringExtra(PLAYLIST_NAME);
			playListName.setVisibility(View.VISIBLE);
			playListName.setText(playListTitle);
			// In edit mode the name is fixed, so the text box is hidden but keeps its place in the
			// layout.
			editText.setVisibility(View.INVISIBLE);
			
		}
		else
		{
			editText.setVisibility(View.VISIBLE);
			// GONE also removes the label's space from the layout.
			playListName.setVisibility(View.GONE);
		}
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Cancel writes nothing and reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
		});
		// Read once here; the save listener compares typed names against this snapshot.
		final List<String> alllistname=getPlaylistsNames();
	save.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(editorScreen==false)
			{
				
				// Only the exact empty string counts as no name; a name made only of spaces passes
				// this check.
				if(!editText.getText().toString().matches(""))
				{
					//check for similar playlistname
					boolean similarname=false;
					// Exact, case-sensitive match, so "Rock" and "rock" count as different
					// playlists.
					for(int i=0;i<alllistname.size();i++)
					{
						if(editText.getText().toString().equals(alllistname.get(i)))
						{
							similarname=true;
							break;
						}
						else 
							similarname=false;
					}
					if(similarname==false)
					{
						if(songsadapter.selectedItems.size()>0)
						{
							
							String newPlaylistName=editText.getText().toString();
							// One row per selected song, in the order the boxes were checked;
							// every row repeats the playlist name, which is how songs are grouped
							// into a playlist.
							for(int i=0;i<songsadapter.selectedItems.size();i++)
							{
								
								Log.i("tag", "saving objects "+songsadapter.selectedItems.size());
		
									createSong(newPlaylistName,//entry in table names
											songsList.get((songsadapter.selectedItems.get(i))).getSongname(),//entry in table songname
											songsList.get((songsadapter.selectedItems.get(i))).getSongpath(),//entry in table songpath
											songsList.get((songsadapter.selectedItems.get(i))).getDuration(),//entry in table duration
											songsList.get((songsadapter.selectedItems.get(i))).getArtist_album(),//entry in table artist
											songsList.get((songsadapter.selectedItems.get(i))).getAlbum_name(),//entry in table album
											songsList.get((songsadapter.selectedItems.get(i))).getFolderName(),//entry in table folder
											songsList.get((songsadapter.selectedItems.get(i))).getFavourite(),//entry in table favourite song
											songsList.get((songsadapter.selectedItems.get(i))).getCount());
							}
								
								// Local broadcast with action "action" carrying the new name;
								// LocalBroadcastManager delivers it only within this app's
								// process.
								Intent i=new Intent("action");
								i.putExtra(PLAYLIST_NAME, newPlaylistName);
								LocalBroadcastManager.getInstance(SongSelection.this).sendBroadcast(i);
								finish();
								close();				
						}
						else 
						{
							new AlertDialog.Builder(SongSelection.this)
							.setMessage("Select Songs").setTitle("To create playlist select songs.")
							.setPositiveButton("ok", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									
								}
							})
							.show();

						}
					}
					else
					{
						
						AlertDialog.Builder builder = new AlertDialog.Builder(SongSelection.this);
						builder.setMessage("Playlist Exists")
						.setTitle("Change Name")
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								
							}
						});
						
						builder.show();
					}
				}
				else 
				{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(SongSelection.this);
					builder.setMessage("Enter Playlist Name")
					.setTitle("User Input")
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
						}
					});
					
					builder.show();
				}
				
			}
			else if(songsadapter.selectedItems!=null)
					{
				
						// If nothing is checked, no row is written and the screen still closes.
						for(int i=0;i<songsadapter.selectedItems.size();i++)
						{
		
									createSong(playListTitle,//entry in table names
											songsList.get((songsadapter.selectedItems.get(i))).getSongname(),//entry in table songname
											songsList.get((songsadapter.selectedItems.get(i))).getSongpath(),//entry in table songpath
											songsList.get((songsadapter.selectedItems.get(i))).getDuration(),//entry in table duration
											songsList.get((songsadapter.selectedItems.get(i))).getArtist_album(),//entry in table artist
											songsList.get((songsadapter.selectedItems.get(i))).getAlbum_name(),//entry in table album
											songsList.get((songsadapter.selectedItems.get(i))).getFolderName(),//entry in table folder
											songsList.get((songsadapter.selectedItems.get(i))).getFavourite(),//entry in table favourite song
											songsList.get((songsadapter.selectedItems.get(i))).getCount());	
						}
						Intent returnIntent = new Intent();
						// Edit mode also finishes with RESULT_CANCELED and an intent with no
						// extras.
						setResult(RESULT_CANCELED, returnIntent);
						finish();
				}
			
				}
			
	});
}
	/**
	 * Inserts one playlists row for a song, with columnsongplayedlast always starting at 0.
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is only
	 * logged.
	 */
	public void createSong(String playlistname,
			String songname,
			String songpath,
			long  duration,
			String artist_album,
			String album_name,
			String folder_name,int favourite_song,int count)
	{
		ContentValues values = new ContentValues();
		Log.i("val", "value playlistname"+playlistname+" songname "+songname+" songpath "+songpath+" duration "+duration+" artist_album "+artist_album);
		values.put("playlistname", playlistname);
		values.put("songname", songname);
		values.put("songpath", songpath);
		values.put("songduration", duration);
		values.put("songalbumartist", artist_album);
		values.put("songalbumname", album_name);
		values.put("songfoldername", folder_name);
		values.put("favouritesong", favourite_song);
		values.put("songplayedcount", count);
		values.put("columnsongplayedlast", 0);
		long insertId=0;
		
		insertId = database.insert("playlists", null,
			      values);
		Log.i("tag", "value of insert id is "+insertId);
	}
	
	/**
	 * Queries the external media store for entries flagged as music. Cursor columns follow the
	 * projection: 1 artist, 2 title, 3 file path, 5 duration and 6 album. The playlist field is
	 * set to "all_songs_play", and favourite and count are set to 0.
	 */
	public List<Song> getAllSongsFromDevice()
	{
		List<Song>allsongs=new ArrayList<Song>();
		String selection = MediaStore.Audio.Media.IS_MUSIC +" != 0";
		String [] projection = {  MediaStore.Audio.Media._ID,MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,	
				MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.ALBUM};

		Cursor cursor;
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here; a
		// null cursor yields an empty list.
		cursor=managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
		if(!(cursor==null))
		{
			
			while(cursor.moveToNext())
			{
						// The folder is the name of the file's parent directory; for example,
						// /sdcard/Music/Rock/a.mp3 gives Rock.
						allsongs.add(new Song(cursor.getString(2), cursor.getString(3), "all_songs_play", cursor.getLong(5),cursor.getString(1), cursor.getString(6),new File(cursor.getString(3)).getParentFile().getName(), 0, 0));
			}

		}
		
		return allsongs;
	}
	public List<String> getPlaylistsNames()//names of all saved playlists
	{
		List<String> names = new ArrayList<String>();
		// distinct=true together with grouping by playlistname returns each name once, although
		// the table holds one row per song.
		Cursor cursor = database.query(true,"playlists", new String[] {"playlistname"},
				null, null, "playlistname", null, null, null);
		if(cursor!=null && cursor.getCount()>0)
		while(cursor.moveToNext())
		{
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	/**
	 * Reads columns by fixed position, so the query that produced the cursor must return the
	 * playlists columns in exactly the order the inline comments give, with the row id at 0.
	 */
	public Song cursorToSong(Cursor cursor) {
		Song song = new Song(cursor.getString(2),	//song name
				cursor.getString(3), 		 		//song path
				cursor.getString(1),  				//playlist name
				cursor.getLong(4), 					//song duration
				cursor.getString(5), 				//artist album
				cursor.getString(6),				//album name
				cursor.getString(7), 				//folder name
				cursor.getInt(8), 					//favourite song filter
				cursor.getInt(9)					//played count
				);
		song.setId(cursor.getLong(0));//set the id of the song
		return song;
		}
	@Override
	protected void onDestroy() {
		// Closes the helper's database when the screen is destroyed.
		close();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog=new AlertDialog.Builder(this).setMessage("To save playlist select save button").setTitle("Save Playlist")
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
					}
				});
				
				dialog.show();
	
	}
	
}
