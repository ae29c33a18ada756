/*
 * Shows the library grouped by album in a grid. onCreate asks the host activity's songDataSource
 * for the distinct album names, then queries the playlist table once per name and caches each
 * result list in hashmap under that name. onCreateView hands the names and map to MainGridAdapter.
 * The host must be a WelcomeScreen whose songDataSource and database are already open when
 * onCreate runs, and nowPlaySong sends the cached list for current_album to its pservice.
 */
package com.cg.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cg.database.MySQLiteHelper;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumFragment extends Fragment{

	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	MediaMetadataRetriever mediaMetadataRetriever;	

	/**
	 * Maps each album name to its songs. Rows come from every playlist, so a track in several
	 * playlists is listed once per playlist.
	 */
	HashMap<String, List<Song>> hashmap;
	
	List<String> songsAlbumName;
	
	RelativeLayout.LayoutParams params ;
	MainGridAdapter adapter;
	
	String current_album;
	int current_song_index_number;
	
	LayoutInflater inflateview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sharedread = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = sharedread.edit();
        
        hashmap=new HashMap<String, List<Song>>();
        songsAlbumName= new ArrayList<String>();
        
        params=new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Runs before onCreateView, so the adapter receives filled data.
        addAllAlbums();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.playlist_fragment, container, false);
		 GridView gridViewForPlayList=(GridView)view.findViewById(R.id.gridview_for_playlist);
	     adapter= new  MainGridAdapter(getActivity(),songsAlbumName,hashmap,gridViewForPlayList,view);
		 gridViewForPlayList.setAdapter(adapter);
		 RelativeLayout relativeToAdd=(RelativeLayout)view.findViewById(R.id.relative_to_add);
		 relativeToAdd.setVisibility(View.GONE);
		return view;
	}

    public void addAllAlbums(){
		// Replaces the list built in onCreate; N album names cost N+1 queries.
		songsAlbumName=((WelcomeScreen)getActivity()).songDataSource.getNames(MySQLiteHelper.COLUMN_SONG_ALBUM_NAME);
		for (int i = 0; i < songsAlbumName.size(); i++) {
			List<Song> media = getNameItems(MySQLiteHelper.COLUMN_SONG_ALBUM_NAME,songsAlbumName.get(i));
			hashmap.put(songsAlbumName.get(i),media);
 		}
		
	}
    
    
	  /**
	   * Same positional mapping as SongDataSource.cursorToSong, so the cursor must hold all
	   * columns in table order.
	   */
	  private Song cursorToSong(Cursor cursor) {
		    Song song = new Song(cursor.getString(2),cursor.getString(3),cursor.getString(1),cursor.getLong(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getInt(8),cursor.getInt(9));
		    song.setId(cursor.getLong(0));
		    return song;
	  }
	
	 /**
	  * The column name goes into the WHERE text as is, while quotes in the value are doubled; no
	  * match gives an empty list.
	  */
	 public List<Song> getNameItems(String column,String itemName){
		    List<Song> songs= new ArrayList<Song>();
		 itemName = itemName.replace("'", "''");
		    Cursor cursor =
		    		((WelcomeScreen)getActivity()).database.query(MySQLiteHelper.TABLE_PLAYLIST,
		                    new String[] {"*"}, 
		                                 column+" = '" + itemName+"'", 
		                                 null, 
		                                 null, 
		                                 null, 
		                                 null);
		   Log.i("tag","cursor count "+cursor.getCount()+" col "+column+" itemname "+itemName);
		 
		    if (cursor != null && cursor.getCount()>0) {
		    while (cursor.moveToNext()) {
		        Song s = cursorToSong(cursor);
		        songs.add(s);
		    }
		    }
		cursor.close();
		Log.i("item ","in databasen column "+column+" itenmname "+itemName+" songs "+songs.size());
		    return songs;
	  }
	 
	/**
	 * Reads TABLE_ALL_SONGS with all columns and maps them by position, so that table's column
	 * order must match the playlist table's.
	 */
	public List<Song> getSelectedSongs(String album_name){
		album_name = album_name.replace("'", "''");	
		List<Song> songs= new ArrayList<Song>();
		Cursor cursor =
				((WelcomeScreen)getActivity()).database.query(MySQLiteHelper.TABLE_ALL_SONGS,
                  null, 
                 MySQLiteHelper.COLUMN_SONG_ALBUM_NAME+" =  '" +album_name+"'", 
                 null, 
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
	 * Needs onCreateView to have run, since adapter is set there.
	 */
	void changeSongsList(CharSequence s,int start,int before ,int count,String text){
		adapter.changeSongsList(s,start,before,count,text);
	}
	
	
	 /**
	  * hashmap.get gives null when current_album is not a key, and that null is passed on.
	  */
	 public void nowPlaySong(){
		 ((WelcomeScreen)getActivity()).pservice.albumArtistList(hashmap.get(current_album), false, current_song_index_number);
	 }

	

}
