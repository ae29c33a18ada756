/*
 * Shows the user's playlists as a grid of tiles, each with up to four song covers, and lets the
 * user open, play, queue, edit, delete and filter them. onCreateView builds the name list with
 * three fixed entries first and hands it to GridAdapter, which loads each playlist's songs into a
 * map keyed by name. A tile click passes that name and song list to songlistButton, which fills
 * the activity's song ListView through MyAdapter2. The host activity is cast to WelcomeScreen
 * throughout for its data source, playback service and views. A local broadcast carrying a
 * playlist name appends that playlist to the grid, and changeSongsList rebuilds the visible names
 * from originalPlayList as a search filter.
 */
package com.cg.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.musicequalizer.Cache;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;
import com.cg.musicequalizer.SongSelection;
import com.cg.musicequalizer.SquareLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlaylistFragmentOld extends Fragment {

	/**
	 * Created in onCreateView; the broadcast receiver, the Delete option and the search all act on
	 * it, so they rely on the view having been created.
	 */
	GridAdapter gridAdapter;
	/**
	 * Set by songlistButton and songAdditionList; nowPlaySong passes it to the playback service.
	 */
	String currentPlaylistName;
	int current_item = 0;
	/**
	 * Screen width in pixels, read once in onCreate; each grid tile is a square of width / 4, e.g.
	 * 270 px on a 1080 px wide screen.
	 */
	int width;
	List<Song> songFileList, songFileToAdd;
	/**
	 * Full, unfiltered playlist names kept beside the grid's own list, so a search can clear the
	 * grid list and rebuild it from this one; onCreateView, the Delete option and updatePlayList
	 * edit both lists together.
	 */
	List<String> originalPlayList;

	/**
	 * Listens for the local broadcast action "action"; each one carries a playlist name that is
	 * appended to the grid.
	 */
	private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extract data included in the Intent
			String listName = intent.getStringExtra(SongSelection.PLAYLIST_NAME);
			// Relies on onCreateView having already built gridAdapter.
			gridAdapter.updatePlayList(listName);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
		// fragment's whole lifetime, not only while its view exists.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mUpdateUIReceiver, new IntentFilter("action"));
		width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		Log.i("null", "oncreate playlist fragment");
		songFileList = ((WelcomeScreen) getActivity()).songDataSource
				.getAllSongsUnique();

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; it runs before super.onDestroy, while
		// getActivity still returns the host.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mUpdateUIReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutview = inflater.inflate(R.layout.playlist_fragment,
				container, false);

		Button createNewPlaylist = (Button) layoutview
				.findViewById(R.id.newplaylist);
		// Reset to an empty list each time the view is created.
		songFileToAdd = new ArrayList<Song>();

		// allPlayListNames becomes the grid's working list, while originalPlayList is the list
		// searches rebuild from; both receive the same edits below.
		List<String> allPlayListNames = ((WelcomeScreen) getActivity())
				.getAllPlayListName();
		originalPlayList = ((WelcomeScreen) getActivity()).getAllPlayListName();
		Log.i("name", "size is  " + allPlayListNames.size());

		// Drops the entry named "all" from both lists at the same index, which assumes both calls
		// returned the names in the same order.
		for (int i = 0; i < allPlayListNames.size(); i++) {
			if (allPlayListNames.get(i).equals("all")) {
				allPlayListNames.remove(i);
				originalPlayList.remove(i);
			}
			// Logging only; any exception from get is swallowed.
			try {
				Log.i("name", "name si " + allPlayListNames.get(i));
			} catch (Exception e) {
			}

		}

		// The three fixed entries go first in both lists: GridAdapter fills their songs by
		// position 0, 1 and 2 from the data source rather than by name, and several menus treat
		// these three names specially.
		allPlayListNames.add(0, "Recently Played");
		allPlayListNames.add(1, "Mostly Played");
		allPlayListNames.add(2, "Favourite Songs");
		originalPlayList.add(0, "Recently Played");
		originalPlayList.add(1, "Mostly Played");
		originalPlayList.add(2, "Favourite Songs");

		createNewPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens SongSelection with EDIT_SCREEN false and no playlist name, unlike
				// songAdditionList, which passes true and the name.
				Intent intent = new Intent(getActivity(), SongSelection.class);
				intent.putExtra(SongSelection.EDIT_SCREEN, false);
				startActivity(intent);
			}
		});

		GridView gridView = (GridView) layoutview
				.findViewById(R.id.gridview_for_playlist);
		// The adapter keeps allPlayListNames itself, so edits made through
		// gridAdapter.playListNames change this list.
		gridAdapter = new GridAdapter(getActivity(), allPlayListNames, gridView);
		gridView.setAdapter(gridAdapter);
		// The adapter is also the grid's scroll listener, which tracks flings for cover loading.
		gridView.setOnScrollListener(gridAdapter);

		return layoutview;
	}

	/**
	 * Opens a playlist: shows the activity's playlist panel, tags the song list with the playlist
	 * name, hides the add and cancel buttons, sets the header and gives the list a new MyAdapter2
	 * over the given songs. The Remove option later reads the tag to reload the playlist after a
	 * deletion.
	 */
	public void songlistButton(String playlistName, List<Song> songs) {
		Log.i("click", "onclick songlistButton");
		currentPlaylistName = playlistName;
		((WelcomeScreen) getActivity()).showPlaylistLayout
				.setVisibility(View.VISIBLE);
		ListView songlist;
		songlist = (ListView) getActivity().findViewById(R.id.songslist);
		songlist.setTag(currentPlaylistName);
		Button add = (Button) getActivity().findViewById(R.id.add);
		Button cancel = (Button) getActivity().findViewById(R.id.cancel);
		add.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);

		TextView playlist = (TextView) getActivity().findViewById(
				R.id.text_playlist);
		// An empty playlist gets a suffix, e.g. "Road Trip" is shown as "Road Trip (empty
		// playlist)".
		if (songs.size() > 0) {
			playlist.setText((String) songlist.getTag());
		} else
			playlist.setText(songlist.getTag()
					+ " (empty playlist)");

		MyAdapter2 myadapter2 = new MyAdapter2(getActivity(), songs, songlist,
				playlistName);
		songlist.setAdapter(myadapter2);

	}

	/**
	 * Long-press menu for a grid tile. The three fixed playlists get only Play and Add To Queue,
	 * while other playlists also get Edit and Delete, so the index that reaches each onClick
	 * depends on which array was shown.
	 */
	public void optionsForPlaylist(final String playListName,
			final List<Song> songs) {
		Log.i("click", "onclick option");
		// options for playlists
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(playListName);
		String[] items = { "Edit", "Play", "Delete", "Add To Queue" };
		String[] itemstwo = { "Play", "Add To Queue" };

		if (playListName.equals("Recently Played")
				|| playListName.equals("Mostly Played")
				|| playListName.equals("Favourite Songs")) {
			builder.setItems(itemstwo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					switch (which) {
					// Play replaces the service's current song list with this playlist and starts
					// from its first song.
					case 0:
						((WelcomeScreen) getActivity()).pservice.songsPathList = songs;
						((WelcomeScreen) getActivity()).pservice.playSong(0);

						break;
					case 1:
						// Queuing checks for the service first and shows a toast if it is not
						// there.
						if (((WelcomeScreen) getActivity()).pservice == null) {
							Toast.makeText(getActivity(), "service is null",
									Toast.LENGTH_LONG).show();
						} else
							((WelcomeScreen) getActivity()).pservice
									.addPlaylistInQueue(songs);
						break;
					default:
						break;
					}
				}
			});
		} else {
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					switch (which) {
					/* edit */
					case 0:
						// Edit stores the name and opens SongSelection for this playlist.
						songAdditionList(playListName);
						break;
					case 1:
						((WelcomeScreen) getActivity()).pservice.songsPathList = songs;
						((WelcomeScreen) getActivity()).pservice.playSong(0);
						break;
					case 2:
						// Delete removes each song of the playlist through the activity, then
						// drops the name from the grid list and the full search list so the tile
						// disappears; the playlistSongs entry for that name stays in the map.
						for (int i = 0; i < songs.size(); i++) {
							((WelcomeScreen) getActivity())
									.deleteSong(songs.get(i));

						}
						gridAdapter.playListNames.remove(playListName);
						originalPlayList.remove(playListName);
						gridAdapter.notifyDataSetChanged();

						break;

					case 3:
						if (((WelcomeScreen) getActivity()).pservice == null) {
							Toast.makeText(getActivity(), "service is null",
									Toast.LENGTH_LONG).show();
						} else
							((WelcomeScreen) getActivity()).pservice
									.addPlaylistInQueue(songs);
						break;
					default:
						break;
					}
				}
			});

		}

		builder.show();

	}

	/**
	 * Asks the service to start playback at current_item, which starts at 0, within the playlist
	 * last opened or edited.
	 */
	public void nowPlaySong() {
		Log.i("tag", "current item is " + current_item);
		((WelcomeScreen) getActivity()).pservice.initiatePlaySong(current_item,
				currentPlaylistName);

	}

	public void songAdditionList(String playListName) {
		currentPlaylistName = playListName;
		Intent intent = new Intent(getActivity(), SongSelection.class);
		intent.putExtra(SongSelection.EDIT_SCREEN, true);
		intent.putExtra(SongSelection.PLAYLIST_NAME, currentPlaylistName);
		startActivity(intent);

	}

	/**
	 * Returns true when the system's running-services list has an entry whose class name equals
	 * the given name exactly, and false if none match; Integer.MAX_VALUE asks for every entry.
	 */
	public boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		boolean isServiceFound = false;

		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {

			if (runningServiceInfo.service.getClassName().equals(
					serviceClassName)) {
				isServiceFound = true;
				break;
			}
		}

		return isServiceFound;
	}

	/**
	 * Backs the song list opened by songlistButton, holding the playlist's songs and the list
	 * view, whose tag holds the playlist name. For the three fixed playlists each row menu offers
	 * Play and Add to Queue; for other playlists it adds Remove.
	 */
	class MyAdapter2 extends BaseAdapter {

		List<Song> songslist;
		ListView listView;
		Context context;
		String playListname;

		public MyAdapter2(Context context, List<Song> songslist,
				ListView listView, String playlistname) {
			this.songslist = songslist;
			this.listView = listView;
			this.context = context;
			playListname = playlistname;
		}

		@Override
		public int getCount() {
			return songslist.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read songslist directly by position, so this returns no item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Replaces the rows without redrawing; the caller must call notifyDataSetChanged itself.
		 */
		void setSongList(List<Song> songslist) {
			this.songslist = songslist;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View retval = null;
			// Reuses a recycled row when the list passes one, inflating playlist_item only for new
			// rows.
			if (convertView == null) {
				retval = getActivity().getLayoutInflater().inflate(
						R.layout.playlist_item, parent, false);

			} else {
				retval = convertView;

			}
			final TextView title = (TextView) retval.findViewById(R.id.title);
			LinearLayout titleArttist = (LinearLayout) retval
					.findViewById(R.id.title_artist);

			// Only the title_artist container takes the row click set below, so it and its inner
			// views are made non-focusable and non-clickable.
			titleArttist.setFocusable(false);
			titleArttist.setClickable(false);

			title.setFocusable(false);
			title.setClickable(false);

			title.setText(songslist.get(position).getSongname());

			TextView songTime = (TextView) retval
					.findViewById(R.id.song_time_length);

			// The duration is split into whole minutes and leftover seconds, without zero padding:
			// 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "2 : 5".
			String time = String
					.format("%d : %d",
							TimeUnit.MILLISECONDS.toMinutes(songslist.get(
									position).getDuration()),
							TimeUnit.MILLISECONDS.toSeconds(songslist.get(
									position).getDuration())
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes(songslist
															.get(position)
															.getDuration())));
			songTime.setText(time);

			TextView artist_title = (TextView) retval
					.findViewById(R.id.artist_title);
			artist_title.setText(songslist.get(position).getArtist_album());
			artist_title.setFocusable(false);
			artist_title.setClickable(false);
			ImageView coverThumb = (ImageView) retval
					.findViewById(R.id.cover_thumb);
			// The default cover is set first, so a recycled row does not keep showing the previous
			// song's cover while the real one loads.
			coverThumb.setImageBitmap(Cache.getInstance(getActivity()).defaultCover);
			int width = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();

			// The thumbnail is a square one sixth of the screen width, e.g. 180 px on a 1080 px
			// screen.
			coverThumb.getLayoutParams().height = width / 6;

			coverThumb.getLayoutParams().width = width / 6;

			Cache.getInstance(getActivity()).loadBitmap(listView,
					songslist.get(position).getSongpath(), coverThumb, true,
					context, Cache.LIST_VIEW);

			LinearLayout titleNartist = (LinearLayout) retval
					.findViewById(R.id.title_artist);
			titleNartist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's list replaces the service's list only when the service already
					// holds one; playFromRandomPlaylist then runs with this row's position either
					// way.
					if (((WelcomeScreen) context).pservice.songsPathList != null)
						((WelcomeScreen) context).pservice.songsPathList = songslist;
					((WelcomeScreen) context).pservice
							.playFromRandomPlaylist(position);

				}
			});
			ImageButton menu = (ImageButton) retval
					.findViewById(R.id.menu_for_individual_item);
			menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The three fixed playlists have no Remove option, so they get the two-item
					// menu.
					if (playListname.equals("Recently Played")
							|| playListname.equals("Mostly Played")
							|| playListname.equals("Favourite Songs"))
						menuClick(position);
					else
						menuClickPlaylists(position);
				}
			});

			return retval;
		}

		/**
		 * Row menu without Remove. Play makes this list the service's list and starts at this row;
		 * Add to Queue appends the song and refreshes the page currently shown in cSongFragment's
		 * pager.
		 */
		void menuClick(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(songslist.get(position).getSongname());
			String[] items = { "Play", "Add to Queue" };

			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					switch (which) {
					case 0:
						((WelcomeScreen) context).pservice.songsPathList = songslist;
						((WelcomeScreen) context).pservice
								.playFromRandomPlaylist(position);
						dialog.dismiss();
						break;
					// After queuing, control runs on into default, which only breaks.
					case 1:
						((WelcomeScreen) getActivity()).pservice
								.addSongInQueue(songslist.get(position));
						((WelcomeScreen) context).cSongFragment.adapter
								.refreshList(((WelcomeScreen) context).cSongFragment.adapter
										.getPager().getCurrentItem());

					default:
						break;
					}
				}

			});

			builder.show();
		}

		/**
		 * Row menu with Remove, for playlists other than the fixed three; Play and Add to Queue
		 * work as in menuClick.
		 */
		void menuClickPlaylists(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(songslist.get(position).getSongname());
			String[] items = { "Play", "Add to Queue", "Remove" };

			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					switch (which) {
					case 0:
						((WelcomeScreen) context).pservice.songsPathList = songslist;
						((WelcomeScreen) context).pservice
								.playFromRandomPlaylist(position);
						dialog.dismiss();
						break;
					case 1:
						((WelcomeScreen) getActivity()).pservice
								.addSongInQueue(songslist.get(position));
						((WelcomeScreen) context).cSongFragment.adapter
								.refreshList(((WelcomeScreen) context).cSongFragment.adapter
										.getPager().getCurrentItem());
						break;

					// Remove deletes the song through the activity, then reloads the playlist by
					// the name stored in the list view's tag and swaps it in, so the rows match
					// what getSelectedSongs now returns.
					case 2:
						((WelcomeScreen) getActivity())
								.deleteSong(songslist.get(position));
						Log.i("fav", "tag is  " + listView.getTag());

						List<Song> songs = ((WelcomeScreen) getActivity())
								.getSelectedSongs((String) listView.getTag());

						Log.i("fav", "after deletion song size is "
								+ songs.size());

						// The new list goes only into this adapter; GridAdapter's playlistSongs
						// keeps the earlier list for this playlist.
						songslist = songs;
						notifyDataSetChanged();
					default:
						break;
					}
				}

			});

			builder.show();
		}
	}

	/**
	 * Backs the playlist grid. playListNames is the visible list, shared with the fragment, and
	 * playlistSongs maps each name to its songs; each tile shows up to four covers, opens its
	 * playlist on click and offers options on long press.
	 */
	class GridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		DisplayMetrics dMetrics;
		/**
		 * Label size in dp; getView converts it to pixels.
		 */
		float dp = 14;// current textSize in dp
		Context context;
		/**
		 * True only while the grid is flinging; passed to every cover load.
		 */
		boolean isScrolling;

		GridView gridView;
		List<String> playListNames;
		/**
		 * Keyed by name, so two playlists with the same name share one entry.
		 */
		HashMap<String, List<Song>> playlistSongs;

		Cache cache;

		public GridAdapter(Context context, List<String> playListNames,
				GridView gridView) {
			this.context = context;
			dMetrics = context.getResources().getDisplayMetrics();

			this.gridView = gridView;
			this.playListNames = playListNames;
			playlistSongs = new HashMap<String, List<Song>>();
			// The first three positions hold the fixed entries added in onCreateView and are
			// filled from the data source's recently played, mostly played and favourite queries;
			// every later name is loaded by name through getSelectedSongs.
			for (int i = 0; i < playListNames.size(); i++) {
				if (i < 3)
					switch (i) {
					case 0:
						playlistSongs.put(playListNames.get(i),
								((WelcomeScreen) getActivity()).songDataSource
										.getRecentlyPlayed());
						break;
					case 1:
						playlistSongs.put(playListNames.get(i),
								((WelcomeScreen) getActivity()).songDataSource
										.getMostlyPlayedSong());
						break;
					case 2:
						playlistSongs.put(playListNames.get(i),
								((WelcomeScreen) getActivity()).songDataSource
										.getFavouriteSongs());
						break;
					}

				else
					playlistSongs.put(playListNames.get(i),
							((WelcomeScreen) getActivity()).getSelectedSongs(playListNames
									.get(i)));

			}
			cache = Cache.getInstance(getActivity());
		}

		/**
		 * Appends the name at the end, also to the full list that the search reads, and loads its
		 * songs. If the name is already present, it appears twice and its map entry is replaced.
		 */
		void updatePlayList(String newPlayList) {
			playListNames.add(newPlayList);
			originalPlayList.add(newPlayList);
			Log.i("check", " is null playlistSongs " + playlistSongs
					+ " or context " + getActivity());
			playlistSongs.put(newPlayList,
					((WelcomeScreen) context).getSelectedSongs(newPlayList));
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return playListNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.grid_view_playlist_item, parent, false);
			}
			SquareLayout linear = (SquareLayout) convertView
					.findViewById(R.id.image_view_holder);
			// The tile is a square a quarter of the screen width, set on every bind because views
			// are recycled.
			linear.getLayoutParams().width = width / 4;
			linear.getLayoutParams().height = width / 4;

			ImageView image1 = (ImageView) convertView
					.findViewById(R.id.grid_item_image1);
			ImageView image2 = (ImageView) convertView
					.findViewById(R.id.grid_item_image2);
			ImageView image3 = (ImageView) convertView
					.findViewById(R.id.grid_item_image3);
			ImageView image4 = (ImageView) convertView
					.findViewById(R.id.grid_item_image4);
			TextView playlistNameText = (TextView) convertView
					.findViewById(R.id.grid_item_label);

			// Converts dp to pixels with rounding: at density 2.0, 2.0 * 14 + 0.5 = 28.5, cast
			// down to 28 px.
			playlistNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (dMetrics.density
					* dp + 0.5f));

			// Each tile shows the covers of the playlist's first four songs. With fewer than four
			// songs, get() throws at the first missing index; the catch stops loading there and
			// the tile still renders. A recycled tile is cleared first, so the slots left empty
			// show no covers of the playlist it showed before.
			image1.setImageDrawable(null);
			image2.setImageDrawable(null);
			image3.setImageDrawable(null);
			image4.setImageDrawable(null);
			try {
				cache.loadBitmap(gridView,
						playlistSongs.get(playListNames.get(position)).get(0)
								.getSongpath(), image1, isScrolling,
						getActivity(), Cache.GRID_VIEW);
				cache.loadBitmap(gridView,
						playlistSongs.get(playListNames.get(position)).get(1)
								.getSongpath(), image2, isScrolling,
						getActivity(), Cache.GRID_VIEW);
				cache.loadBitmap(gridView,
						playlistSongs.get(playListNames.get(position)).get(2)
								.getSongpath(), image3, isScrolling,
						getActivity(), Cache.GRID_VIEW);
				cache.loadBitmap(gridView,
						playlistSongs.get(playListNames.get(position)).get(3)
								.getSongpath(), image4, isScrolling,
						getActivity(), Cache.GRID_VIEW);

			} catch (Exception e) {
				e.printStackTrace();
			}
			playlistNameText.setText(playListNames.get(position));

			// The listeners are set again on every bind and capture this position, so a recycled
			// tile acts on the playlist it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					songlistButton(playListNames.get(position),
							playlistSongs.get(playListNames.get(position)));
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					optionsForPlaylist(playListNames.get(position),
							playlistSongs.get(playListNames.get(position)));
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});

			return convertView;

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Reacts only to the playlist grid. During a fling, isScrolling is passed to
			// loadBitmap; when the scroll settles, the grid is redrawn with it cleared.
			if (view.getId() == R.id.gridview_for_playlist) {
				if (scrollState == SCROLL_STATE_FLING) {
					isScrolling = true;
				} else {
					isScrolling = false;
					notifyDataSetChanged();
				}
			}

		}
	}

	// Search mechanism
	void changeSongsList(CharSequence s, int start, int before, int count,
			String text) {
		// Rebuilds the visible names from originalPlayList, keeping those that start with the
		// typed text, ignoring case: "fav" keeps "Favourite Songs". A name shorter than the text
		// is skipped before the prefix test, so subSequence never reads past its end.
		gridAdapter.playListNames.clear();
		int editlength = text.length();
		for (int i = 0; i < originalPlayList.size(); i++) {
			if (editlength <= originalPlayList.get(i).length()) {
				if (text.equalsIgnoreCase((String) originalPlayList.get(i)
						.subSequence(0, editlength)))
					gridAdapter.playListNames.add(originalPlayList.get(i));
			}
			// The grid is told to redraw after each name is checked, not only once at the end.
			gridAdapter.notifyDataSetChanged();
		}
	}

}
