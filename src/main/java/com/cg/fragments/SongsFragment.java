/*
 * Lists the device's songs with tap to play, a long-press menu, filtering by name prefix and a
 * repeating redraw that animates the playing indicator. onCreate takes the songs from the hosting
 * WelcomeScreen into allSongsList, which the rows show, and copies them into originalList, from
 * which changeSongsList rebuilds allSongsList. Playback hands the service originalList and plays
 * by the song's own index number, so a filtered position still picks the right song.
 * refreshFragment starts or stops the adapter's runnable, which redraws the rows every 200 ms
 * until it is removed.
 */
package com.cg.fragments;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cg.musicequalizer.Cache;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SongsFragment extends Fragment implements AbsListView.OnScrollListener {
	MyAdapter adapter;
	ListView list;
	/**
	 * True only while the list is flinging; passed to mCache.loadBitmap as its scrolling flag.
	 */
	boolean mIsScrolling;
	/**
	 * Position of the last tapped row in the possibly filtered list; nowPlaySong passes it to the
	 * service.
	 */
	int current_song_item;
	/**
	 * What the adapter shows, read by position; changeSongsList clears and refills it.
	 */
	List<Song> allSongsList;
	/**
	 * Unfiltered songs, the source for filtering and the list given to the service.
	 */
	List<Song> originalList;
	Handler handler;
	String dialoglist[] = { "Play", "Add to Queue", "Set As Ringtone" };
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	Cursor videoCursor;
	int count;

	int width, height;
	String[] playlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allSongsList = new ArrayList<Song>();
		originalList = new ArrayList<Song>();

		// Only width is read later, to size cover thumbnails.
		width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		Log.i("null", "oncreate song fragment");
		// Requires the host activity to be a WelcomeScreen, or the cast throws.
		allSongsList = ((WelcomeScreen) getActivity()).songDataSource.getAllSongsUnique();

		Log.i("song", "all song list " + allSongsList.size());
		// Copied element by element, so clearing allSongsList while filtering leaves originalList
		// intact.
		for (int i = 0; i < allSongsList.size(); i++)
			originalList.add(allSongsList.get(i));
		adapter = new MyAdapter(getActivity().getBaseContext());

		// Created in onCreate on the main thread, so the posted runnable runs on the UI thread and
		// may touch views.
		handler = new Handler();
	}

	/**
	 * Removing first keeps repeated calls with true from running two loops; before onCreate both
	 * fields are null and the call does nothing.
	 */
	void refreshFragment(boolean play) {
		Log.i("msg", "refreshFragment " + play);
		if (handler != null && adapter != null) {
			handler.removeCallbacks(adapter.run);
			if (play)
				handler.postDelayed(adapter.run, 200);
			else
				handler.removeCallbacks(adapter.run);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mainscreen_backlayout, container, false);
		list = (ListView) view.findViewById(R.id.list);
		sharedread = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = sharedread.edit();
		list.setAdapter(adapter);
		list.setOnScrollListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes allSongsList, but playSong gets the song's index number,
				// matching the originalList the service now holds.
				current_song_item = position;
				((WelcomeScreen) getActivity()).pservice.songsPathList = originalList;
				((WelcomeScreen) getActivity()).pservice.playSong(allSongsList.get(position).getIndexNumber());
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setItems(dialoglist, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cases follow dialoglist order: 0 Play, 1 Add to Queue, 2 Set As
						// Ringtone.
						switch (which) {
						case 0:
							// As on a tap: the unfiltered list and the song's own index number.
							((WelcomeScreen) getActivity()).pservice.songsPathList = originalList;
							((WelcomeScreen) getActivity()).pservice.playSong(allSongsList.get(position).getIndexNumber());

							break;
						case 1:

							((WelcomeScreen) getActivity()).pservice.addSongInQueue(allSongsList.get(position));
							((WelcomeScreen) getActivity()).cSongFragment.adapter
									.refreshList(((WelcomeScreen) getActivity()).cSongFragment.adapter.getPager().getCurrentItem());
							break;
						case 2:
							// Writes the system default ringtone as a Uri parsed from the file
							// path, which needs permission to write system settings.
							RingtoneManager.setActualDefaultRingtoneUri(getActivity().getBaseContext(), RingtoneManager.TYPE_RINGTONE,
									Uri.parse(allSongsList.get(position).getSongpath()));

							break;

						default:
							break;
						}
					}
				});
				builder.show();
				// Consumed, so the press does not also play the song as a tap.
				return true;
			}
		});

		return view;
	}

	/**
	 * current_song_item is a position in the shown list, which may be filtered.
	 */
	public void nowPlaySong() {
		Log.i("tag", "current item is ");
		((WelcomeScreen) getActivity()).pservice.initiatePlaySong(current_song_item, "all_songs_play");
	}

	/**
	 * Linear scan of running services for an exact match on the fully qualified class name; false
	 * if none matches.
	 */
	public boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the live list, so callers see later filtering.
	 */
	public List<Song> getAllSongsPath() {
		return allSongsList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only flinging defers cover loading; returning to idle or touch scrolling redraws so rows
		// bound during the fling ask for their covers again.
		if (view.getId() == R.id.list) {
			// Cover loading is deferred only while flinging; any other state refreshes the rows
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				mIsScrolling = false;
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Reads allSongsList directly; getItem and getItemId return placeholders, so lookups go
	 * through allSongsList by position.
	 */
	public class MyAdapter extends BaseAdapter {
		Context context;

		public MyAdapter(Context co) {
			context = co;

		}

		public int getCount() {
			return allSongsList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows are reused, so bindView must reset every view, visibility included.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = newView(parent);
			bindView(position, convertView);
			return convertView;
		}

		private View newView(ViewGroup parent) {
			return (getActivity().getLayoutInflater().inflate(R.layout.playlist_item, parent, false));
		}

		private void bindView(final int position, View convertView) {

			TextView title = (TextView) convertView.findViewById(R.id.title);
			LinearLayout titleArttist = (LinearLayout) convertView.findViewById(R.id.title_artist);
			// Children are made non-focusable and non-clickable so taps and long presses reach the
			// ListView's listeners.
			titleArttist.setFocusable(false);
			titleArttist.setClickable(false);
			title.setFocusable(false);
			title.setClickable(false);
			title.setText(allSongsList.get(position).getSongname());

			RelativeLayout main_relative = (RelativeLayout) convertView.findViewById(R.id.relative_for_every_song);
			main_relative.setVisibility(View.VISIBLE);
			ImageButton menu = (ImageButton) convertView.findViewById(R.id.menu_for_individual_item);
			menu.setVisibility(View.INVISIBLE);

			TextView artist_title = (TextView) convertView.findViewById(R.id.artist_title);
			TextView song_duration = (TextView) convertView.findViewById(R.id.song_time_length);
			artist_title.setFocusable(false);
			artist_title.setClickable(false);
			artist_title.setText(allSongsList.get(position).getArtist_album());

			// Minutes, then leftover seconds without zero padding: 185000 ms gives 3 minutes and
			// 185 − 180 = 5 seconds, so "3 : 5".
			String time = String.format("%d : %d",
					TimeUnit.MILLISECONDS.toMinutes(allSongsList.get(position).getDuration()),
					TimeUnit.MILLISECONDS.toSeconds(allSongsList.get(position).getDuration())
							- TimeUnit.MINUTES.toSeconds(
									TimeUnit.MILLISECONDS.toMinutes(allSongsList.get(position).getDuration())));
			song_duration.setText(time);

			ImageView coverThumb = (ImageView) convertView.findViewById(R.id.cover_thumb);
			// Square thumbnail a fifth of screen width, e.g. 1080 px gives 216 px.
			coverThumb.getLayoutParams().width = width / 5;
			coverThumb.getLayoutParams().height = width / 5;

			// The default cover replaces whatever a recycled row showed before loadBitmap is asked
			// for this song's cover.
			coverThumb.setImageBitmap(((WelcomeScreen) getActivity()).mCache.defaultCover);
			((WelcomeScreen) getActivity()).mCache.loadBitmap(list, allSongsList.get(position).getSongpath(), coverThumb,
					mIsScrolling, getActivity().getBaseContext(), Cache.LIST_VIEW);

			final ImageView indicator = (ImageView) convertView.findViewById(R.id.song_playing_show1);
			final int resId[] = { R.drawable.equalizer_1, R.drawable.equalizer_2, R.drawable.equalizer_3,
					R.drawable.equalizer_4 };

			// Random equalizer frame so the playing indicator appears animated on each refresh
			indicator.setImageResource(resId[new Random().nextInt(resId.length)]);

			// Exact string match of file paths; only the row of the current song shows the
			// indicator.
			if (allSongsList.get(position).getSongpath()
					.equals(((WelcomeScreen) getActivity()).current_Playling_song_path))

				indicator.setVisibility(View.VISIBLE);

			else
				indicator.setVisibility(View.GONE);

		}

		/**
		 * Each run calls runIndicator, which reposts this runnable, so the loop lasts until
		 * refreshFragment removes it.
		 */
		Runnable run = new Runnable() {

			@Override
			public void run() {
				runIndicator();

			}
		};

		void runIndicator() {
			notifyDataSetChanged();
			handler.postDelayed(run, 200);
		}

	}

	/**
	 * Keeps songs whose names start with editString, ignoring case; only editString is read. An
	 * empty string matches every song and restores the full list, and "ab" keeps "Abba".
	 */
	public void changeSongsList(CharSequence s, int start, int before, int count, String editString) {
		allSongsList.clear();
		int editlength = editString.length();
		for (int i = 0; i < originalList.size(); i++) {
			// Names shorter than the filter are skipped, so subSequence never runs past the end.
			if (editlength <= originalList.get(i).getSongname().length()) {
				if (editString.equalsIgnoreCase((String) originalList.get(i).getSongname().subSequence(0, editlength))) {
					allSongsList.add(originalList.get(i));
				}

			}
			adapter.notifyDataSetChanged();
		}

	}

}
