/*
 * Shows song covers as pages of a JazzyViewPager, where each page is a plain ImageView whose
 * bitmap the shared Cache loads from the song path. setPager must be called before pages are built
 * or refreshed, because instantiateItem registers each view with the pager and destroyItem finds
 * views through it by position. refreshList swaps in the player service's queue from the
 * WelcomeScreen context, redraws the pages and scrolls to the requested song.
 */
package com.cg.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cg.jazzyviewpager.JazzyViewPager;
import com.cg.jazzyviewpager.OutlineContainer;
import com.cg.musicequalizer.Cache;
import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;

import java.util.List;

public class ImageAdapter extends PagerAdapter {
  List<Song> currentList;
  private JazzyViewPager pager;
  int width;
  int currentNumber;
  private Context context;

  public ImageAdapter(Context c, int width, List<Song> list) {
    context = c;
    this.width = width;
    this.currentList = list;

  }

  public void setPager(JazzyViewPager pager) {
    this.pager = pager;
  }

  public JazzyViewPager getPager() {
    return pager;
  }

  @Override
  public int getCount() {
    return currentList.size();
  }

  // reload the queue from the player service and move to the given item
  void refreshList(int currentNumber) {
    this.currentNumber = currentNumber;

    // The old list is kept while the service is null. Otherwise the adapter shares the service's
    // list reference rather than a copy.
    if (((WelcomeScreen) context).pservice != null)
      currentList = ((WelcomeScreen) context).pservice.songsPathList;
    // Notifying first lets the pager see the new count before it scrolls. On an empty list the
    // scroll is skipped, since no item exists.
    this.notifyDataSetChanged();
    if (currentList.size() > 0) {
      pager.setCurrentItem(currentNumber, true);

     
    }
    Log.i("current", "list size " + currentList.size() + "current item "
        + pager.getCurrentItem());

  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    ImageView imageview = new ImageView(context);
    imageview.setId(position);

    // Both -1 values are MATCH_PARENT, so the cover fills the whole page.
    container.addView(imageview, -1, -1);

   // The view starts with the cache's default cover; the song path, the view and this adapter then
   // go to loadBitmapExpandable.
   imageview.setImageBitmap(Cache.getInstance(context).defaultCover);
    Cache.getInstance(context).loadBitmapExpandable(this,
        currentList.get(position).getSongpath(), imageview,context);

    // The pager keeps this view under its position, and destroyItem later removes it with
    // findViewFromObject(position).
    pager.setObjectForPosition(imageview, position);
    return imageview;
  }

  public long getItemId(int position) {
    return position;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object ) {
    container.removeView(pager.findViewFromObject(position));

  }

  @Override
  public boolean isViewFromObject(View view, Object obj) {
    // JazzyViewPager may wrap a page in an OutlineContainer. In that case the page object is the
    // container's first child, not the container itself.
    if (view instanceof OutlineContainer) {
      Log.i("tag", "yes instance of outlinecontainer");
      if (((OutlineContainer) view).getChildAt(0) == obj)
        return true;
      return false;
    } else {
      Log.i("tag", "else  instance of outlinecontainer");
      if (view == obj)
        return true;
      return false;
    }

  }

  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * This inner, non-static fragment reads the outer adapter's width and context. Its cover is a
   * square half the screen width: a width of 1080 gives 540 by 540.
   */
  class CurrentPageFragment extends Fragment {
    List<Song> songList;
    ImageAdapter adapter;
    int position;

    public CurrentPageFragment(List<Song> paths, int pos, ImageAdapter adapter) {

      this.songList = paths;
      this.position = pos;
      this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) { // this will call when view
      // will created

      View view = inflater.inflate(R.layout.item, container, false);
      ImageView imageView = (ImageView) view.findViewById(R.id.current_cover);
      imageView.getLayoutParams().width = width / 2;
      imageView.getLayoutParams().height = width / 2;

      Cache.getInstance(context).loadBitmapExpandable(adapter,
          songList.get(position).getSongpath(), imageView,context);

      return view;
    }

  }
}
