/*
 * Supplies the five tabs of the main pager, mapping positions 0 to 4 to fragments that are built
 * once and to fixed titles.
 */
package com.cg.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentAdapter extends FragmentPagerAdapter
{
	int fragment = 1;
	private String[] tabtitles = { "Songs", "Playlists", "Artists", "Albums",
			"Folders" };

	// objects of fragments
	PlaylistFragmentOld playlistfragment = new PlaylistFragmentOld();
	SongsFragment songsFragment = new SongsFragment();
	ArtistFragment artistfragment = new ArtistFragment();
	AlbumFragment albumFragment = new AlbumFragment();
	FolderFragment folderFragment = new FolderFragment();

	public FragmentAdapter(FragmentManager fm, Context contextOfWelcome) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 4 return the same field instance on every call. Any other position
		// returns null.
		Fragment f = null;
		switch (position) {
		case 0:
			f = songsFragment;
			break;
		case 1:
			f = playlistfragment;
			break;
		case 2:
			f = artistfragment;
			break;
		case 3:
			f = albumFragment;
			break;
		case 4:
			f = folderFragment;
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The position indexes tabtitles directly, so it must be 0 to 4. The order matches
		// getItem, for example "Artists" at 2.
		return tabtitles[position];
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged,
		// so it rebuilds pages instead of keeping them.
		return POSITION_NONE;
	}

}
