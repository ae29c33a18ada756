/*
 * Pages song covers through a FragmentPagerAdapter, which makes one CurrentPageFragment per queue
 * position and sizes its cover view from a width stored in the fragment's arguments. refreshList
 * reloads the queue from the WelcomeScreen's player service, redraws the pages and moves the pager
 * to the activity's current song. setPager must have been called before refreshList runs.
 */
package com.cg.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cg.musicequalizer.R;
import com.cg.musicequalizer.Song;

import java.util.List;

public class ImageAdapter1 extends FragmentPagerAdapter {
  List<Song> currentList;
  private CustomViewPager pager;
  int width;
  int currentNumber;
  private Context context;

  public ImageAdapter1(FragmentManager fm, Context c, int width, List<Song> list) {
    super(fm);
    context = c;
    this.width = width;
    this.currentList = list;

  }

  public void setPager(CustomViewPager pager) {
    this.pager = pager;
  }

  public CustomViewPager getPager() {
    return pager;
  }

  @Override
  public int getCount() {
    return currentList.size();
  }

  // reload the queue from the player service and move to the current song
  void refreshList(int currentNumber) {
    this.currentNumber = currentNumber;

    Log.i("currentsong", "refreshList called");
    // While the service is null the old list stays. Otherwise the adapter shares the service's
    // list reference.
    if (((WelcomeScreen) context).pservice != null)
      currentList = ((WelcomeScreen) context).pservice.songsPathList;
    this.notifyDataSetChanged();
    if (currentList.size() > 0) {
      // The pager moves to the activity's currentNumber. The currentNumber argument is only stored
      // and logged.
      pager.setCurrentItem(((WelcomeScreen) context).currentNumber);

    }
    Log.i("current", "currentBgNumber " + currentNumber + "current item "
        + pager.getCurrentItem());

  }

  /**
   * Static with a public empty constructor, so the system can restore it; the width travels in
   * its arguments.
   */
  public static class CurrentPageFragment extends Fragment {
    /**
     * Only the three-argument constructor sets these fields. After a restore through the empty
     * constructor they stay null and zero, and onCreateView uses none of them.
     */
    List<Song> songList;
    ImageAdapter1 adapter;
    int position;

    public CurrentPageFragment() {
    }

    public CurrentPageFragment(List<Song> paths, int pos, ImageAdapter1 adapter) {

      this.songList = paths;
      this.position = pos;
      this.adapter = adapter;
      Bundle args = new Bundle();
      args.putInt("width", adapter.width);
      setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) { // this will call when view
      // will created

      View view = inflater.inflate(R.layout.item, container, false);
      ImageView imageView = (ImageView) view.findViewById(R.id.current_cover);
      // The cover is a square half this width: a width of 720 gives 360 by 360.
      int width = getArguments().getInt("width");
      imageView.getLayoutParams().width = width / 2;
      imageView.getLayoutParams().height = width / 2;

      return view;
    }

  }

  @Override
  public long getItemId(int position) {
    // FragmentPagerAdapter tags each fragment with this id, so getItem runs only when the
    // FragmentManager holds no fragment for that position yet.
    return position;
  }

  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * position must be below currentList.size(). The fragment keeps the list reference, not a copy.
   */
  @Override
  public Fragment getItem(int position) {

    return new CurrentPageFragment(currentList, position, this);
  }
}
