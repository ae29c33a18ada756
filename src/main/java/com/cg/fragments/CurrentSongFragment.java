/*
 * Builds the now-playing page: a JazzyViewPager over the service's song list, a CoverPageView
 * showing the song's embedded art, title and album/artist text, a favourite toggle and a button
 * that cycles eight backgrounds. Swiping the pager by hand sets the activity's currentNumber and
 * schedules playback 900 ms later; each new selection cancels the previous one, so only the page
 * where swiping stops is played. refreshCurrentFragment syncs the page to a new song and loads its
 * art on an AsyncTask through inBackGround, showing a spinner meanwhile. It uses views from
 * onCreateView, so it needs the view built first. The background index is kept in the activity's
 * shared preferences.
 */
package com.cg.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cg.jazzyviewpager.JazzyViewPager;
import com.cg.musicequalizer.Cache;
import com.cg.musicequalizer.CoverPageView;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;

import java.util.ArrayList;

public class CurrentSongFragment extends Fragment {

	Context _context;
	Bitmap b=null;
	TextView songTitle;
	TextView albumNArtist;
	ToggleButton favourite;
	 ImageView loading;
	RelativeLayout loadingBg;
	CoverPageView coverPageView;
	Song currentSong;
	String currentSongPath;
	/**
	 * Preference key for the chosen background index.
	 */
	public static final String CURRENT_BG_NUMBER = "current_bg_number";

	 /**
	  * Decoded in onCreate and given to CoverPageView as its initial picture.
	  */
	 Bitmap defaultBitmap;
	int width;
	 RelativeLayout bg;
	 ImageButton bgChange;
	int currentBgNumber;
	
	/**
	 * Eight backgrounds, so valid indices are 0 to 7.
	 */
	int[] bgArray = {R.drawable.bg,R.drawable.bg_1,R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,R.drawable.bg_6,R.drawable.bg_7};
	/**
	 * Set to the saved index when the view is made, so a tap moves on from the shown background.
	 */
	int currentBG=0;
	
	/**
	 * One retriever reused for every art lookup and released in onDestroy.
	 */
	@SuppressLint("NewApi")
	MediaMetadataRetriever mmr=new MediaMetadataRetriever();
	
	ImageAdapter adapter;
	BitmapFactory.Options bfo = new BitmapFactory.Options();
	/**
	 * Assigned only in onCreateView, so the setPager calls in onCreate pass null and it is set
	 * again once the view exists.
	 */
	private JazzyViewPager currentSongsPager;
	
	public CurrentSongFragment() 
	{
		
	}

	/**
	 * The paint is created only here. When the system restores the page through the no-argument
	 * constructor, onCreate takes the activity as context and makes the handler.
	 */
	public CurrentSongFragment(Context context)
	{
		_context=context;
		paint=new Paint();
		// SRC_IN draws source pixels only where the destination already has alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		handler=new Handler();
	}
	Paint paint;
	Handler handler;
	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	// Plays the song the pager was swiped to
	Runnable run=new Runnable()
	{
		
		// currentNumber is read when the runnable fires, not when posted, so the last page
		// selected within the delay is the one played.
		@Override
		public void run()
		{
		((WelcomeScreen)_context).pservice.playSong(((WelcomeScreen)_context).currentNumber);
		}
	};
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Restore path: the context constructor did not run, so the handler is made here too.
		if(_context==null)
		{
			_context=getActivity();
			handler=new Handler();
		}
		 defaultBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.equalizerbg);
		int height=getActivity().getWindowManager().getDefaultDisplay().getHeight();
		width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// The cover spans the full width and 70% of the height, e.g. 1344 px on a 1920 px screen.
		coverPageView=new CoverPageView(getActivity(),defaultBitmap,width,(int)(height*0.7));
		// Bound to the service's list when the service is connected, otherwise to an empty list.
		if(_context!=null && ((WelcomeScreen)_context).pservice!=null){
		adapter = new ImageAdapter(getActivity(),width,((WelcomeScreen)_context).pservice.songsPathList);
		adapter.setPager(currentSongsPager);
		}
		else
		{
			adapter = new ImageAdapter(getActivity(),width,new ArrayList<Song>());
			adapter.setPager(currentSongsPager);
		}
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onDestroy()
	{
		try {
			// Release failures are printed and ignored so destruction continues.
			mmr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{
		View view=inflater.inflate(R.layout.current_song_layout, container,false);
		Log.i("tag", "on create of oncreatview front "+_context);
		// Defaults to background 0 when nothing was saved.
		currentBgNumber = ((WelcomeScreen)_context).sharedread.getInt(CURRENT_BG_NUMBER, 0);		
		currentBG=currentBgNumber;
		RelativeLayout coverPageRelative=(RelativeLayout) view.findViewById(R.id.cover_page_relative);
		loading=(ImageView) view.findViewById(R.id.loading);
		loadingBg=(RelativeLayout) view.findViewById(R.id.loading_bg);
		loadingBg.setFocusable(false);
		loadingBg.setClickable(false);
		songTitle=(TextView) view.findViewById(R.id.song_title);
		albumNArtist=(TextView) view.findViewById(R.id.album_n_artist);
		bg = (RelativeLayout) view.findViewById(R.id.current_song_bg);
		bg.setBackgroundDrawable(getResources().getDrawable(bgArray[currentBgNumber]));
		bgChange = (ImageButton) view.findViewById(R.id.bg_change);
	     
			 
		
		favourite=(ToggleButton) view.findViewById(R.id.fav_click);
		favourite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Acts only once refreshCurrentFragment has set a song path; currentSong is set in
				// the same step.
				if(currentSongPath!=null && !currentSongPath.equals(""))
				{
				     if(favourite.isChecked())
				     {
				    	Toast.makeText(_context, "Favourite Song", Toast.LENGTH_LONG).show();
				    	((WelcomeScreen)_context).songDataSource.setFavouriteSong(((WelcomeScreen)_context).songDataSource.getId(currentSongPath), 1);
				    	currentSong.setFavourite(1);
				     }
				     else
				     {
				    	 ((WelcomeScreen)_context).songDataSource.setFavouriteSong(((WelcomeScreen)_context).songDataSource.getId(currentSongPath), 0);
				    	 currentSong.setFavourite(0);
				     } 
				     Log.i("media","on "+((WelcomeScreen)_context).songDataSource.isFavouriteSong(currentSongPath));
			    	((WelcomeScreen)_context).updateFavouriteFragment();	
				}
			}
		});
		
		bgChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("bgchange","bg change clicked ");
				// Cycles 0 to 7: from 6 it goes to 7, from 7 back to 0.
				if(currentBG<=6)currentBG++;else currentBG=0;
				 ((WelcomeScreen)_context).editor.putInt(CURRENT_BG_NUMBER,currentBG);
				 ((WelcomeScreen)_context).editor.commit();
				  bg.setBackgroundDrawable(getResources().getDrawable(bgArray[currentBG]));
				 coverPageView.setCurrentBackGround(currentBG);
			}
		});
		
		
		 currentSongsPager = (JazzyViewPager)view. findViewById(R.id.current_songs_pager);
		 currentSongsPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		 currentSongsPager.setPageMargin(30);
		// The pager now exists, so the adapter gets a real reference.
		adapter.setPager(currentSongsPager);
		 currentSongsPager.setAdapter(adapter);
		 // Starts on the activity's currentNumber; when the service is connected the page is moved
		 // to its starting index below.
		 currentSongsPager.setCurrentItem(((WelcomeScreen)_context).currentNumber);
		 adapter.notifyDataSetChanged();
		    Log.i("currentsong","number is from oncreateview "+((WelcomeScreen)_context).currentNumber+"get current item is "+currentSongsPager.getCurrentItem());
		if(coverPageRelative.getChildCount()>0)
			coverPageRelative.removeAllViews();
		
	if(((WelcomeScreen)_context).pservice!=null)	
		currentSongsPager.setCurrentItem(((WelcomeScreen)_context).pservice.current_starting_index);
		
		if(coverPageRelative.getChildCount()>0)
			coverPageRelative.removeAllViews();
		
		// Detach the reused cover view from any previous parent before adding it again
		if(coverPageView!=null && coverPageView.getParent()!=null && ((RelativeLayout)coverPageView.getParent()).getChildCount()>0)
			((RelativeLayout)coverPageView.getParent()).removeAllViews();
		coverPageRelative.addView(coverPageView);
		 
		 coverPageView.setCurrentBackGround(currentBgNumber);
		 currentSongsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		 {
			
			@Override
			public void onPageSelected(int position) 
			{
				Log.i("currentsong","on page scroll curent item is "+currentSongsPager.getCurrentItem()+"onPageSelected "+position+" pager touched "+currentSongsPager.isPagerTouched());
				Log.i("pager","onPageSelected "+position);
				((WelcomeScreen)_context).currentNumber=position;
				// Any pending play is cancelled; page changes not made by touch update
				// currentNumber but never start playback.
				handler.removeCallbacks(run);
				if(currentSongsPager.isPagerTouched())
				{
					Log.i("pager","onPageSelected "+position+"pagetouched true");
					handler.postDelayed(run,900);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			
			@Override
			public void onPageScrollStateChanged(int state) 
			{
			}
		});
		
		 // Album and artist names are joined with no separator.
		 songTitle.setText(((WelcomeScreen)_context).song_text.getText());
		albumNArtist.setText(((WelcomeScreen)_context).getCurrentAlbumName()+((WelcomeScreen)_context).getCurrentArtistName());
	 
	  songTitle.setText(((WelcomeScreen)_context).song_text.getText());
	  albumNArtist.setText(((WelcomeScreen)_context).getCurrentAlbumName()+((WelcomeScreen)_context).getCurrentArtistName());
	
	  if(((WelcomeScreen)_context).pservice!=null){
		  adapter.refreshList(currentBgNumber);
		  refreshCurrentFragment(((WelcomeScreen)_context).current_Playling_song_path,((WelcomeScreen)_context).currentNumber);
	  }
	return view;
	}
	
	void refreshCurrentFragment(final String path,final int currentNumber)
	{
		Log.i("currentsong","refreshCurrentFragment called");
		// When the index is past the end, currentSong and currentSongPath keep the previous song.
		if(((WelcomeScreen)_context).pservice.songsPathList.size()>(currentNumber))
		{
			 currentSong = ((WelcomeScreen)_context).pservice.songsPathList.get(currentNumber);
			 currentSongPath=currentSong.getSongpath();
			
		}
			
		  songTitle.setText(((WelcomeScreen)_context).song_text.getText());
		  albumNArtist.setText(((WelcomeScreen)_context).getCurrentAlbumName()+((WelcomeScreen)_context).getCurrentArtistName());
		  // After a hand swipe the pager stays where the user left it and its touched flag is
		  // cleared; otherwise the adapter is refreshed to the given index.
		  if(!currentSongsPager.isPagerTouched())
		  adapter.refreshList(currentNumber);
		  else
			  currentSongsPager.setPagerTouched(false);
		  
		  // Any non-zero favourite value counts as checked.
		  if(currentSong!=null && currentSong.getFavourite()!=0)
			  favourite.setChecked(true);
		else
			favourite.setChecked(false);
		
			// onPreExecute and onPostExecute run on the main thread and doInBackground on a
			// worker, so the spinner and cover are set from the UI thread.
			new AsyncTask<String,Void,Bitmap>() {

			
				@Override
				protected void onPreExecute() 
				{
					loading.setVisibility(View.VISIBLE);
					loading.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotateanim));
				
				}

				@Override
				protected Bitmap doInBackground(String... params) 
				{
					return inBackGround(params[0]);
				}
				
				@Override
				protected void onPostExecute(Bitmap result) 
				{
					loading.clearAnimation();
					loading.setVisibility(View.GONE);
					coverPageView.setCoverPage(result);
				}
				
			}.execute(path);
			  Log.i("AsyncTask","after");
	}
	
	
	@SuppressLint("NewApi")
	Bitmap inBackGround(String mImageKey)
	{
		  // Returns the embedded art, or the cache's default cover when there is none, it cannot
		  // be decoded, or reading throws.
		  Bitmap default_cover = Cache.getInstance(_context).defaultCover;
		Log.i("cache ","imagekey "+mImageKey);
	try {
		// The key is parsed as a URI and read through the application context.
		mmr.setDataSource(_context.getApplicationContext(),Uri.parse(mImageKey));
		byte[] rawArt;
		rawArt=mmr.getEmbeddedPicture();
		if(rawArt!=null)
		{
			
			// Decoded with the shared default options; a null result leaves the default cover in
			// place.
			Bitmap b=BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length,bfo);
			if (b!= null) {
				Log.i("path ","b not null imagekey "+mImageKey);
				int cvrwidth=b.getWidth();
				int cvrheight=b.getHeight();
				b=Bitmap.createScaledBitmap(b, cvrwidth, cvrheight, false);
				default_cover = b;
				
			} else {
				Log.i("path ","b null imagekey "+mImageKey);
			
			}

		}

	} catch (Exception e) {
		Log.i("path ","execptiion imagekey "+mImageKey);
		e.printStackTrace();
	
	}
		return default_cover;
}
	

}
