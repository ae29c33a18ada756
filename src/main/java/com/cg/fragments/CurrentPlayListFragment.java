/*
 * Shows the host WelcomeScreen's currentPendingPlaylist as a list, one row per song with title,
 * artist/album, duration, a cover thumbnail and an equalizer indicator on the row whose path
 * matches the activity's playing path. The adapter reads the activity's list on every call, so
 * refreshCurrentList only has to swap that reference for the service's songsPathList and notify.
 * While playback runs, refreshPlayingBars starts a runnable that calls notifyDataSetChanged and
 * reposts itself every 200 ms, so the indicator gets a new random frame on each redraw. Fling
 * state is tracked and passed to the cover cache.
 */
package com.cg.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.musicequalizer.Cache;
import com.cg.musicequalizer.PlaySongService;
import com.cg.musicequalizer.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class CurrentPlayListFragment extends Fragment implements AbsListView.OnScrollListener
{
	ListView listofCurrentSongs;
	Context _context;
	/**
	 * Screen width in pixels; each cover thumbnail is a width/5 square.
	 */
	int width;
	SongsAdapter songsadapter;
	/**
	 * True only while the list is flinging; handed to Cache.loadBitmap for each row.
	 */
	boolean mIsScrolling;
	/**
	 * Made in onCreate on the main thread, so the indicator loop it runs may touch views.
	 */
	Handler handler;

	public CurrentPlayListFragment() 
	{
	}

	/**
	 * The context is cast to WelcomeScreen throughout, so it must be that activity.
	 */
	public CurrentPlayListFragment(Context context,int width)
	{
		_context=context;
		this.width=width;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			// The system restores this page through the no-argument constructor.
			if(_context==null)
			{
				_context=getActivity();
				width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
			}
			// Built here rather than in onCreateView, so the adapter and its runnable outlive a
			// recreated view.
			songsadapter=new SongsAdapter((WelcomeScreen)_context);
		
		handler=new Handler();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{
			View view=inflater.inflate(R.layout.mainscreen_backlayout, container,false);
			view.findViewById(R.id.toptitle).setVisibility(View.GONE);
			listofCurrentSongs=(ListView)view.findViewById(R.id.list);
			listofCurrentSongs.setOnScrollListener(this);
			if(((WelcomeScreen)_context).currentPendingPlaylist!=null && ((WelcomeScreen)_context).pservice!=null && ((WelcomeScreen)_context).pservice.mp!=null)
			{
				Log.d("tag","size of playlist "+((WelcomeScreen)_context).currentPendingPlaylist.size()+" backend list "+((WelcomeScreen)_context).pservice.songsPathList.size());
			}
			listofCurrentSongs.setAdapter(songsadapter);
			
		
			Log.d("tag","songs count "+songsadapter.getCount());
			// Drops any pending indicator callback first; each run reposts itself, so two posts
			// would leave two loops and double the redraw rate.
			handler.removeCallbacks(songsadapter.run);
			if(((WelcomeScreen)_context).pservice!=null && ((WelcomeScreen)_context).pservice.mp.isPlaying())
				refreshPlayingBars(true);
			
		return view;
	}

	/**
	 * true starts the loop after 200 ms; false removes the pending callback, which ends the loop
	 * because runIndicator reposts only when it runs.
	 */
	void refreshPlayingBars(boolean play)
	{
		if(play)
		handler.postDelayed(songsadapter.run,200);
		else
			handler.removeCallbacks(songsadapter.run);
	}
	
	class SongsAdapter extends BaseAdapter
	{
		/**
		 * Index 0 and 1 here match cases 0 and 1 of the dialog's switch.
		 */
		String[] menu={"Play","Set As Ringtone"};
		Context _context;
		public SongsAdapter(Context context)
		{
			_context=context;
		}
	
		@Override
		public int getCount() 
		{
			// Read live from the activity, so a replaced list shows on the next notify.
			return ((WelcomeScreen)_context).currentPendingPlaylist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		/**
		 * Four equalizer frames; each getView picks one at random, which animates the indicator as
		 * the loop redraws.
		 */
		int[] resId={
				R.drawable.equalizer_1,
				R.drawable.equalizer_2,
				R.drawable.equalizer_3,
				R.drawable.equalizer_4,
		};
	// Redraws the list periodically so the playing indicator animates
	 Runnable run=new Runnable()
	 {
		@Override
		public void run() 
		{
			runIndicator();
		}
	 };
		
	/**
	 * Notify then repost: this keeps redrawing every 200 ms until removeCallbacks is called with
	 * run.
	 */
	void runIndicator()
	{
		notifyDataSetChanged();
		handler.postDelayed(run,200);
	}	
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			
			if(convertView==null)
			{
				convertView=((WelcomeScreen)_context).getLayoutInflater().inflate(R.layout.playlist_item, parent,false);
			}
			
			LinearLayout titleArttist=(LinearLayout) convertView.findViewById(R.id.title_artist);
			// The row's inner views give up focus and clicks so taps reach the row's own click
			// listener.
			titleArttist.setFocusable(false);
			titleArttist.setClickable(false);
			TextView text=(TextView)convertView.findViewById(R.id.title);
			text.setFocusable(false);
			text.setClickable(false);
			text.setText(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getSongname());
			convertView.findViewById(R.id.relative_for_every_song).setVisibility(View.VISIBLE);
			TextView artist_title=(TextView) convertView.findViewById(R.id.artist_title);
			artist_title.setFocusable(false);
			artist_title.setClickable(false);
			TextView song_duration=(TextView) convertView.findViewById(R.id.song_time_length);
			artist_title.setText(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getArtist_album());
			
			// Minutes and leftover seconds, unpadded: 185000 ms gives 3 minutes and 185 - 180 = 5
			// seconds, shown as "3 : 5".
			String time=String.format("%d : %d",TimeUnit.MILLISECONDS.toMinutes(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getDuration()),TimeUnit.MILLISECONDS.toSeconds(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getDuration())-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getDuration())));
			song_duration.setText(time);
			
			ImageView indicator1=(ImageView)convertView.findViewById(R.id.song_playing_show1);
			indicator1.setImageResource(resId[new Random().nextInt(resId.length)]);
		
			// Matching is by path, so only the row for the playing file shows the indicator.
			if(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getSongpath().equals(((WelcomeScreen)getActivity()).current_Playling_song_path))
				indicator1.setVisibility(View.VISIBLE);
			else
				indicator1.setVisibility(View.GONE);

			
			ImageView coverThumb=(ImageView) convertView.findViewById(R.id.cover_thumb);
			coverThumb.getLayoutParams().width=width/5;
			// With width 1080 the thumbnail is 216 by 216; the cover itself is then loaded through
			// the activity's cache.
			coverThumb.getLayoutParams().height=width/5;
			((WelcomeScreen)getActivity()).mCache.loadBitmap(listofCurrentSongs,((WelcomeScreen)_context).currentPendingPlaylist.get(position).getSongpath(),coverThumb,mIsScrolling,getActivity().getBaseContext(),Cache.LIST_VIEW);
			
			// Each getView attaches a fresh listener capturing this row's position, since recycled
			// rows change position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
				// When the service is not running the tap does nothing.
				boolean running=((WelcomeScreen)_context).isServiceRunning("com.cg.musicequalizer.PlaySongService");
				if(running)
				 ((WelcomeScreen)_context).pservice.playFromRandomPlaylist(position);
				}
			});
			
			ImageButton buttonforoptions=(ImageButton) convertView.findViewById(R.id.menu_for_individual_item);
			buttonforoptions.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder=new AlertDialog.Builder(_context);
					builder.setTitle(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getSongname());
					builder.setItems(menu, new DialogInterface.OnClickListener() 
					{	
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// which is the index of the tapped entry in menu.
							switch(which)
							{
							case 0:
								boolean running=((WelcomeScreen)_context).isServiceRunning("com.cg.musicequalizer.PlaySongService");
								if(running)
								((WelcomeScreen)_context).pservice.playFromRandomPlaylist(position);
								break;
							case 1:
								
								// The song path is parsed as a URI and set as the device's default
								// ringtone.
								RingtoneManager.setActualDefaultRingtoneUri(getActivity().getBaseContext(),RingtoneManager.TYPE_RINGTONE,Uri.parse(((WelcomeScreen)_context).currentPendingPlaylist.get(position).getSongpath()));
								break;
								}
							
						}
					});
					
					builder.show();
				}
			});
			
		return convertView;
	    }
	
	}

	public int getListSize()
	{
		// Returns 0 when the adapter has not been built yet.
		return songsadapter==null?0:songsadapter.getCount();
	}

	public void notifyChanges()
	{
		if(songsadapter!=null)
		{
			songsadapter.notifyDataSetChanged();
			Log.d("tag","notifyChanges now no of elements "+songsadapter.getCount());
		}
		else
			Log.d("tag","songsadapter is null");
	}
	
	
	/**
	 * Assigns the service's list object itself to the activity, so later changes to it appear on
	 * the next notify.
	 */
	void refreshCurrentList(PlaySongService pservice)
	{
		if(pservice!=null)
		{
		((WelcomeScreen)_context).currentPendingPlaylist=pservice.songsPathList;
		if(songsadapter!=null)
			songsadapter.notifyDataSetChanged();
		}
	}
	
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		
	
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Only the playlist's own ListView is handled.
		if(view.getId()==R.id.list)
		{
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			{
			mIsScrolling=true;
			
			}
			else
			{
			// When a fling ends the list is redrawn, so every visible row calls loadBitmap again
			// with the flag false.
			mIsScrolling = false;
		    songsadapter.notifyDataSetChanged();
			}
		}
		
		}

}
