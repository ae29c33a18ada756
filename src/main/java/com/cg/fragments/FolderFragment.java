/*
 * Lists music grouped by folder. On creation it reads every folder name from the host's song data
 * source, fetches the songs for each from the playlists table, and keeps both in a name list and a
 * name-to-songs map. onCreateView hands these to a MainGridAdapter for the grid and hides the add
 * panel. changeSongsList forwards filter text to that adapter, so it depends on the view having
 * been built.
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

public class FolderFragment extends Fragment {

	MainGridAdapter adapter;
	/**
	 * Maps a folder name to its songs; it is filled in place, so an adapter holding it sees later
	 * puts.
	 */
	HashMap<String, List<Song>> hashmap;
	/**
	 * Replaced wholesale by addFolderSongs; the adapter keeps whichever list existed when
	 * onCreateView ran.
	 */
	List<String> songFoldernames;
	String current_album;
	MediaMetadataRetriever mediaMetadataRetriever;
	RelativeLayout.LayoutParams params;
	int current_song_index_number;
	LayoutInflater inflateview;
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	public FolderFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedread=getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
		editor = sharedread.edit();
		
		hashmap = new HashMap<String, List<Song>>();
		songFoldernames = new ArrayList<String>();
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		addFolderSongs();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.playlist_fragment, container,
				false);
		GridView gridViewForPlayList = (GridView) view
				.findViewById(R.id.gridview_for_playlist);
		adapter = new MainGridAdapter(getActivity(), songFoldernames, hashmap,
				gridViewForPlayList, view);

		gridViewForPlayList.setAdapter(adapter);
		RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.relative_to_add);
		rl.setVisibility(View.GONE);
		return view;
	}

	public void addFolderSongs() {
		songFoldernames = ((WelcomeScreen) getActivity()).songDataSource
				.getNames(MySQLiteHelper.COLUMN_SONG_FOLDER_NAME);
		// With names [a, null, b], index 1 is removed, b shifts to index 1, and the decrement
		// makes the next pass check it.
		for (int i = 0; i < songFoldernames.size(); i++) {
			if (songFoldernames.get(i)!=null) {
				List<Song> folderSongs = getNameItems(MySQLiteHelper.COLUMN_SONG_FOLDER_NAME,songFoldernames.get(i));
				hashmap.put(songFoldernames.get(i), folderSongs);
			} else {
				songFoldernames.remove(i);
				// stay on this index, the next name has shifted into it
				i--;
			}
		}
	}

	/**
	 * Builds a Song from a playlists row by column position, with column 0 as the id, so the order
	 * must match the table layout.
	 */
	private Song cursorToSong(Cursor cursor) {
		Song song = new Song(cursor.getString(2), cursor.getString(3),
				cursor.getString(1), cursor.getLong(4), cursor.getString(5),
				cursor.getString(6), cursor.getString(7), cursor.getInt(8),
				cursor.getInt(9));

		song.setId(cursor.getLong(0));
		return song;

	}

	public List<Song> getNameItems(String column, String itemname) {
		List<Song> songs = new ArrayList<Song>();
		// Single quotes are doubled so the name fits inside the quoted SQL literal; Rock 'n' Roll
		// becomes Rock ''n'' Roll.
		String name=itemname.replace("'", "''");
		Cursor cursor = ((WelcomeScreen) getActivity()).database.query(
				"playlists", new String[] { "*" }, column + " = '" + name + "'", null, null,
				null, null);
		
		Log.i("tag", "cursor count " + cursor.getCount()+" col "+column+" itemname "+name);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Song song = cursorToSong(cursor);
					songs.add(song);
				}
			}
		}
		cursor.close();
		Log.i("item ", "in databasen column " + column + " itenmname "
				+ name + " songs " + songs.size());
		return songs;
	}

	/**
	 * Passes text-change data to the adapter, which exists only after onCreateView, so this must
	 * be called after that.
	 */
	void changeSongsList(CharSequence s, int start, int before, int count,
			String text) {
		adapter.changeSongsList(s, start, before, count, text);
	}
}
