/*
 * Keeps one shared, size-bounded memory cache of album-art bitmaps, keyed by a media URI string. A
 * load call either shows a cached bitmap at once or starts a background task, but only when
 * nothing is cached and no load for that key is pending. The task reads the file's embedded
 * picture, scales it to the mask drawable's size, paints it through that mask and caches the
 * result. When the task finishes it tells the adapter to redraw, so the next bind of the row finds
 * the bitmap in the cache. The keys in mCurrentTasks prevent duplicate loads, and the context
 * stored by the latest load call is the one the background work uses.
 */
package com.cg.musicequalizer;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cg.fragments.ImageAdapter;

import java.util.ArrayList;

public class Cache {

	/**
	 * Values for the viewType argument; with any other value a finished task skips the adapter
	 * refresh.
	 */
	public static final int GRID_VIEW = 1;
	public static final int LIST_VIEW = 2;

	private LruCache<String, Bitmap> mBitmapCache;
	private static Cache cache;
	/**
	 * Keys whose load task has started and not finished; filled in onPreExecute and emptied in
	 * onPostExecute, both of which AsyncTask runs on the main thread.
	 */
	private ArrayList<String> mCurrentTasks;
	public Bitmap mask, defaultCover;
	public Canvas maskCanvas;
	Paint paint;
	BaseAdapter adapter;
	Context context;
	int which;

	private Cache(int cacheSize, Context context) {

		mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap b) {
				// Charges each entry at four bytes per pixel, so the limit counts bytes; a 200x200
				// cover costs 160,000.
				return b.getHeight() * b.getWidth() * 4;
			}
		};

		mCurrentTasks = new ArrayList<String>();
		
		// A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap.
		mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask).copy(Bitmap.Config.ARGB_8888, true);
		maskCanvas = new Canvas(mask);
		paint = new Paint();
		// SRC_IN keeps drawn pixels only where the mask already has alpha, giving the art the
		// mask's shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		defaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_cover);
	}

	public static Cache getInstance(Context context) {

		if (cache == null) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// An eighth of the app's memory class, in bytes: a 64 MB class gives 1024*1024*64/8 =
			// 8,388,608.
			int cacheSize = 1024 * 1024 * memClass / 8;

			// The first instance is also stored in the returned retain holder; later calls reuse
			// the static field and ignore their context.
			RetainCache c = RetainCache.getOrCreateRetainableCache();
			cache = new Cache(cacheSize, context);
			c.mRetainedCache = cache;

		}

		return cache;
	}

	private void addBitmapToCache(String key, Bitmap bitmap) {

		// The first value for a key wins; an existing entry is never replaced.
		if (getBitmapFromCache(key) == null)
			mBitmapCache.put(key, bitmap);

	}

	private Bitmap getBitmapFromCache(String key) {

		// A null key yields a freshly decoded launcher icon instead of a lookup, so callers get a
		// non-null bitmap and start no task for it.
		return key == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher) : mBitmapCache.get(key);
	}

	public void clear() {

		mBitmapCache.evictAll();

	}

	public void loadBitmap(AbsListView adapter, String imageKey,
			ImageView imageView, boolean isScrolling, Context context,
			int viewtType) {

		this.context = context;
		Bitmap bitmap = getBitmapFromCache(imageKey);

		// On a miss nothing is set on imageView. No task starts while the list scrolls or while
		// one for this key is pending, and a started task refreshes the whole adapter instead of
		// this view.
		if (bitmap != null) {

			imageView.setImageBitmap(bitmap);

		} else if (!isScrolling && !mCurrentTasks.contains(imageKey)) {
			BitmapLoaderTask task = new BitmapLoaderTask(imageKey, adapter,
					viewtType);
			task.execute();

		}
	}
	
	/**
	 * Like loadBitmap but without the scroll check; its task also invalidates the given view after
	 * notifying the adapter.
	 */
	public void loadBitmapExpandable(ImageAdapter adapter, String imageKey,
			ImageView imageView, Context context){
		
		this.context = context;
		Bitmap bitmap = getBitmapFromCache(imageKey);

		if (bitmap != null) {
			Log.i("cache", "key is "+imageKey+" bitmap not null ");

			imageView.setImageBitmap(bitmap);
			imageView.invalidate();

		} else if (!mCurrentTasks.contains(imageKey)) {
			
			BitmapLoaderExpandable task = new BitmapLoaderExpandable(imageKey,
					adapter, imageView);
			task.execute();

		}
	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {

		private AbsListView absListView;
		private String mImageKey;
		private int viewType;

		public BitmapLoaderTask(String imageKey, AbsListView absListView,
				int viewType) {
			
			this.absListView = absListView;
			this.viewType = viewType;
			mImageKey = imageKey;
		}

		@Override
		protected void onPreExecute() {
			// execute() calls this synchronously on the main thread, so the key is recorded before
			// any later load call for it checks the list.
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			return inBackGround(mImageKey);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			
			// The key is cleared even on failure; because inBackGround caches the default cover on
			// errors, a later load finds that cover rather than retrying.
			mCurrentTasks.remove(mImageKey);
			if (bitmap != null && absListView != null) {
				// The cast must match viewType, and the view's adapter must be a BaseAdapter.
				switch (viewType) {
				case GRID_VIEW:

					GridView grid_view = (GridView) absListView;
					((BaseAdapter) grid_view.getAdapter())
							.notifyDataSetChanged();
					break;
				case LIST_VIEW:
					
					ListView list_view = (ListView) absListView;
					((BaseAdapter) list_view.getAdapter())
							.notifyDataSetChanged();
					break;

				}
				
			}

		}

	}

	private class BitmapLoaderExpandable extends AsyncTask<Void, Void, Bitmap> {

		private ImageAdapter adapter;
		private String mImageKey;
		private ImageView imageView;

		public BitmapLoaderExpandable(String imageKey, ImageAdapter adapter,
				ImageView imageView) {

			this.adapter = adapter;
			this.imageView = imageView;
			mImageKey = imageKey;
		}

		@Override
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			return inBackGround(mImageKey);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			mCurrentTasks.remove(mImageKey);
				// Runs whether or not a bitmap came back.
				adapter.notifyDataSetChanged();
				imageView.invalidate();
		}

	}

	Bitmap inBackGround(String mImageKey) {

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		byte[] rawArt;
		Bitmap b = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		try {
			// The key must parse as a URI the retriever can open; any failure lands in the catch
			// and caches the default cover.
			mmr.setDataSource(context.getApplicationContext(), Uri.parse(mImageKey));

			// Null when the file carries no embedded picture.
			rawArt = mmr.getEmbeddedPicture();

			if (null != rawArt) {

				b = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
				if(b!=null){
					b = Bitmap.createScaledBitmap(b, mask.getWidth(),
                            mask.getHeight(), false);
					// A fresh mask is decoded for each cover because the masked bitmap itself is
					// cached, so each entry needs its own copy.
					mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask).copy(Bitmap.Config.ARGB_8888, true);
					maskCanvas = new Canvas(mask);
					maskCanvas.drawBitmap(b, 0, 0, paint);
					// The cache gets the masked copy while the method returns the scaled unmasked
					// art; the tasks only test the result for null.
					addBitmapToCache(mImageKey, mask);
				}

				else{
					addBitmapToCache(mImageKey, defaultCover);
					b = defaultCover;
				}

			}

			else {
				addBitmapToCache(mImageKey, defaultCover);
				b = defaultCover;
			}

		} catch (Exception e) {
			e.printStackTrace();
			addBitmapToCache(mImageKey, defaultCover);
			b = defaultCover;
		} finally {
			try {
				// Released in finally so the retriever is freed on every path.
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;

	}


}
