/*
 * Lists the device songs with a checkbox per row and keeps the checked positions in selectedItems,
 * which SongSelection reads on save. Each row shows the title and artist, plus a cover loaded
 * through Cache. The adapter listens to its own list's scroll state, so covers are requested
 * differently while the list is flinging, and visible rows are rebound once flinging stops.
 */
package com.cg.musicequalizer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class SongsAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener {

	Context _context;
	List<Song> _songsList;
	List<Song> songFileToAdd;
	/**
	 * Positions into _songsList in the order they were checked; the row checkbox listener adds and
	 * removes them.
	 */
	List<Integer> selectedItems;
	//cache for the cover images
	Cache cache;
	//true while the list view is flinging
	boolean isScrolling;
	ListView listView;
	int width;
	/**
	 * Registers itself as the list's scroll listener. The context must be an Activity, and newView
	 * further needs it to be a SongSelection.
	 */
	public SongsAdapter2 (Context context,List<Song> songsList,ListView listview)
	{
		this._context=context;
		this._songsList=songsList;
		selectedItems=new ArrayList<Integer>();
		cache=Cache.getInstance(context);
		listView=listview;
		listView.setOnScrollListener(this);
		// Screen width in pixels, used to size cover images at one sixth of it.
		width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
	}
	
	@Override
	public int getCount() {
		
		return _songsList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		// Recycled rows are reused and fully rebound, so every per-row setting has to be reset in
		// bindView.
		if(v==null)
			v=newView(parent);
		bindView(position, v);
		return v;
	}
	/*
	 * This function is used to inflate the xml layout 
	 * which is used to create cell for each row
	 */
	private View newView(ViewGroup parent) {
		return ((SongSelection)_context).getLayoutInflater().inflate(R.layout.song_list_item, parent, false);
	}
	/*
	 * This is main function which is used to set the values 
	 * to the elements present in the layout
	 */
	private void bindView(final int position, View row) {
		TextView song_name = (TextView) row.findViewById(R.id.title);
		song_name.setText(_songsList.get(position).getSongname());
		RelativeLayout songRelativeLayout=(RelativeLayout) row.findViewById(R.id.rl_for_every_song);
		songRelativeLayout.setVisibility(View.VISIBLE);
		TextView artist_title = (TextView) row.findViewById(R.id.artist_title);
		TextView song_duration=(TextView)row.findViewById(R.id.song_time_length);
		artist_title.setText(_songsList.get(position).getArtist_album());
		song_duration.setVisibility(View.INVISIBLE);
		Log.i("Media", "songsfragmet visible");
		final CheckBox check=(CheckBox) row.findViewById(R.id.check);
		check.setVisibility(View.VISIBLE);
		songFileToAdd=new ArrayList<Song>();
	
			
			  ImageView songImageView=(ImageView) row.findViewById(R.id.song_imageview);
				// The default cover is set first, so a recycled row does not keep another song's
				// image while the real one loads.
				songImageView.setImageBitmap(cache.defaultCover);
				// Square cover; for example, a 720 pixel wide screen gives 120 by 120.
				songImageView.getLayoutParams().width=width/6;
				songImageView.getLayoutParams().height=width/6;
				cache.loadBitmap(listView,_songsList.get(position).getSongpath(),songImageView,isScrolling,_context,Cache.LIST_VIEW);
		// The checked state comes from selectedItems, not from the recycled view, so it follows
		// the song rather than the row.
		check.setChecked(getChecked(position));
		
		
		// position is final and captured, so each rebind installs a listener for the row's current
		// song.
		check.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(check.isChecked())
				{
					selectedItems.add(position);
				}
				else
				{
					for(int i=0;i<selectedItems.size();i++)
					{
							if(selectedItems.get(i)==position)
								selectedItems.remove(i);
					}
				}
			}
		});
		
		
	}
	
private boolean getChecked(int position)
{
boolean selected=false;
for(int i=0;i<selectedItems.size();i++)
{
		Log.i("tag","position "+position+" selected items "+selectedItems.get(i));
		// equals compares Integer values, so the match holds for any position.
		if(selectedItems.get(i).equals(position))
		{
			selected=true;
			return selected;
		}
	
	
}
return selected;
}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reacts only for a list whose id is android.R.id.list.
		if (view.getId() == android.R.id.list) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				isScrolling = true;
			else {
				isScrolling = false;
				// When flinging stops, visible rows are rebound so loadBitmap is called again with
				// isScrolling false.
				notifyDataSetChanged();
			}
		}
		
	}
}
