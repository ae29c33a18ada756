/*
 * Shows the library grouped by album artist in a grid, following the same flow as the album view.
 * onCreate loads the distinct artist names through the host's songDataSource, runs one
 * playlist-table query per name and caches the songs in hashmap. onCreateView then gives both to
 * MainGridAdapter. The host must be a WelcomeScreen with its data source and database open before
 * onCreate, and nowPlaySong plays the cached list for current_artist from
 * current_song_index_number.
 */
package com.cg.fragments;

import android.app.Activity;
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

public class ArtistFragment extends Fragment{

	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	MediaMetadataRetriever mediaMetadataRetriever;	

	/**
	 * Maps each artist name to its songs, one entry per playlist row, so a track kept in several
	 * playlists repeats.
	 */
	HashMap<String, List<Song>> hashmap;
	
	List<String> songsArtistName;
	
	MainGridAdapter adapter;
	String current_artist;
	int current_song_index_number;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sharedread = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = sharedread.edit();
        
        hashmap=new HashMap<String, List<Song>>();
        songsArtistName= new ArrayList<String>();
        
        // Done in onCreate so the data is ready before onCreateView builds the adapter.
        addAllArtist(); 
    }
    @Override
	public void onResume() {
    	super.onResume();
	}
    

    @Override
    	public void onAttach(Activity activity) {
    		super.onAttach(activity);
    	}
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.playlist_fragment, container, false);
		 GridView gridViewForPlayList=(GridView)view.findViewById(R.id.gridview_for_playlist);
	     adapter= new  MainGridAdapter(getActivity(),songsArtistName,hashmap,gridViewForPlayList,view);
		 gridViewForPlayList.setAdapter(adapter);
		 RelativeLayout relativeToAdd=(RelativeLayout)view.findViewById(R.id.relative_to_add);
		 relativeToAdd.setVisibility(View.GONE);
		return view;
	}

    public void addAllArtist(){
		// Replaces the list made in onCreate; each name then triggers its own query.
		songsArtistName=((WelcomeScreen)getActivity()).songDataSource.getNames(MySQLiteHelper.COLUMN_SONG_ALBUM_ARTIST);
			Log.i("artist","artist size "+songsArtistName.size());
		for (int i = 0; i < songsArtistName.size(); i++) {
			List<Song> media = getNameItems(MySQLiteHelper.COLUMN_SONG_ALBUM_ARTIST,songsArtistName.get(i));
			hashmap.put(songsArtistName.get(i),media);
		}
		
	}
	 
	public List<Song> getSelectedSongs(String artist_name){
		// Quotes are doubled for the inline literal, so Rock'n becomes 'Rock''n'. Rows are read
		// from TABLE_ALL_SONGS, whose columns must follow the playlist table's order for
		// cursorToSong.
		artist_name = artist_name.replace("'", "''");	
		List<Song> songs= new ArrayList<Song>();
		Cursor cursor =
				((WelcomeScreen)getActivity()).database.query(MySQLiteHelper.TABLE_ALL_SONGS,
                  null, 
                 MySQLiteHelper.COLUMN_SONG_ALBUM_ARTIST+"='" +artist_name+"'", 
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
	  * Passes null when current_artist has no entry; the false argument and the start index go to
	  * pservice unchanged.
	  */
	 public void nowPlaySong(){
		 ((WelcomeScreen)getActivity()).pservice.albumArtistList(hashmap.get(current_artist), false, current_song_index_number);
	 }
	 
	 /**
	  * Reads columns by position exactly as SongDataSource.cursorToSong does.
	  */
	 private Song cursorToSong(Cursor cursor) {
		    Song song = new Song(cursor.getString(2),cursor.getString(3),cursor.getString(1),cursor.getLong(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getInt(8),cursor.getInt(9));
		    song.setId(cursor.getLong(0));
		    return song;
	  }
	 
	 /**
	  * The column text is inserted raw and the value quote-escaped. Matches come from every
	  * playlist, and no match gives an empty list.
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
	  * Valid only after onCreateView has created adapter.
	  */
	 void changeSongsList(CharSequence s,int start,int before ,int count,String text){
		adapter.changeSongsList(s,start,before,count,text);
	}
}
