/*
 * Shows playlists in a grid, where each cell holds the cover of the playlist's first song and the
 * playlist's name. The grid also drives the playlist screen of the WelcomeScreen activity passed
 * in as context. A tap fills the activity's song list with a MyAdapter2 for that playlist, and a
 * long press offers to play the playlist or add it to the player service's queue. changeSongsList
 * filters names by prefix against a copy taken at construction, and fling state on the list feeds
 * an isScrolling flag to the cover loader.
 */
package com.cg.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

class MainGridAdapter extends BaseAdapter implements OnScrollListener {
  Context context;
  /**
   * This is a snapshot of the names taken in the constructor. changeSongsList always filters from
   * it, so names dropped by one query come back with the next.
   */
  List<String> originalListNames;
  /**
   * The constructor keeps the caller's list reference, so clearing and refilling it during
   * filtering also changes the caller's list.
   */
  List<String> playListNames;
  HashMap<String, List<Song>> playlistSongs;
  /**
   * True only while a fling is in progress; getView passes it to loadBitmap.
   */
  boolean isScrolling;

  GridView gridView;
  float dp = 14;
  int width;
  DisplayMetrics dMetrics;
  Cache cache;
  View fragmentView;

  public MainGridAdapter(Context context, List<String> playListNames,
      HashMap<String, List<Song>> playlistSongs, GridView gridView, View fragmentView) {
    this.context = context;

    this.fragmentView = fragmentView;

    // The screen width in pixels, from which the cell cover size is derived.
    width = ((Activity) context).getWindowManager().getDefaultDisplay()
        .getWidth();
    this.gridView = gridView;
    this.playListNames = playListNames;
    this.originalListNames = new ArrayList<String>();
    for (int i = 0; i < playListNames.size(); i++) {
      originalListNames.add(playListNames.get(i));
    }
    this.playlistSongs = playlistSongs;

    dMetrics = context.getResources().getDisplayMetrics();
    cache = Cache.getInstance(context);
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
  public View getView(final int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = ((Activity) context).getLayoutInflater().inflate(
          R.layout.grid_view_item, parent, false);
    }

    ImageView image1 = (ImageView) convertView
        .findViewById(R.id.grid_item_image);
    image1.setImageBitmap(cache.defaultCover);
    // Each cover is a square a quarter of the screen wide: 1080 pixels gives 270 by 270.
    image1.getLayoutParams().width = width / 4;
    image1.getLayoutParams().height = width / 4;

    TextView playlistNameText = (TextView) convertView
        .findViewById(R.id.grid_item_label);
    // Converts 14 dp to pixels with rounding. A density of 2.0 gives 28 + 0.5 = 28.5, which the
    // cast cuts to 28 px.
    playlistNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        (int) (dp * dMetrics.density + 0.5f));
    // load playlist thumbnail
    try {
      // An empty playlist makes get(0) throw, and a name missing from the map gives a null list.
      // Both cases are caught, so the cell keeps the default cover and a toast appears.
      cache.loadBitmap(gridView, playlistSongs.get(playListNames.get(position))
          .get(0).getSongpath(), image1, isScrolling, context,Cache.GRID_VIEW);

    } catch (Exception e) {

      e.printStackTrace();
      Toast.makeText(context, "song not available", Toast.LENGTH_LONG).show();
    }

    playlistNameText.setText(playListNames.get(position));

    // Listeners are replaced on every getView call, so a recycled cell always acts on its current
    // position.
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
    // Only a view whose id is android.R.id.list changes the flag.
    if (view.getId() == android.R.id.list) {
      switch (scrollState) {
      case OnScrollListener.SCROLL_STATE_FLING:
        isScrolling = true;
        break;

      // Idle and touch scrolling both clear the flag. The redraw then calls loadBitmap again for
      // the visible cells with isScrolling false.
      default:
        isScrolling = false;
        notifyDataSetChanged();
        break;
      }

    }
  }

  /**
   * Only noCase drives the filter. A name matches when its first noCase.length() characters equal
   * noCase, ignoring case. For example, "ro" keeps "Rock" and "road trip" but not "Pop" or "R". An
   * empty noCase keeps every name.
   */
  void changeSongsList(CharSequence s, int start, int before, int count,
      String noCase) {
    playListNames.clear();

    int editlength = noCase.length();

    for (int i = 0; i < originalListNames.size(); i++) {

      // A name shorter than the query can't match, and this check keeps subSequence within range.
      if (editlength <= originalListNames.get(i).length()) {

        if (noCase.equalsIgnoreCase((String) originalListNames.get(i)
            .subSequence(0, editlength))) {
          playListNames.add(originalListNames.get(i));
        }

      }
      notifyDataSetChanged();
    }
  }

  public void songlistButton(String playlistName, List<Song> songs) {
    Log.i("click", "onclick songlistButton");
    // when select any playlist then parent layout is visible
    ((WelcomeScreen) context).showPlaylistLayout.setVisibility(View.VISIBLE);

    // The playlist name stored as the list's tag feeds the heading below. MyAdapter2's Remove
    // option also reads it to reload the playlist's songs.
    ListView songlist = (ListView) ((WelcomeScreen) context)
        .findViewById(R.id.songslist);

    // set the name of currently displayed song list to check on
    // adapter
    songlist.setTag(playlistName);

    // hide add song and cancel buttons
    Button add = (Button) ((WelcomeScreen) context).findViewById(R.id.add);
    Button cancel = (Button) ((WelcomeScreen) context)
        .findViewById(R.id.cancel);
    add.setVisibility(View.GONE);
    cancel.setVisibility(View.GONE);

    TextView playlist = (TextView) ((WelcomeScreen) context)
        .findViewById(R.id.text_playlist);

    // An empty playlist gets a suffix on its heading, for example "Chill (empty playlist)".
    if (songs.size() > 0) {
      playlist.setText((String) songlist.getTag());

    } else
      playlist.setText(songlist.getTag() + " (empty playlist)");
    // MyAdapter2 keeps the same songs list held in playlistSongs, not a copy.
    MyAdapter2 myadapter2 = new MyAdapter2(context, songs, songlist);
    songlist.setAdapter(myadapter2);

  }

  public void optionsForPlaylist(final String playListName,
      final List<Song> songs) {
    Log.i("click", "onclick option");
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(playListName);
    String[] items = { "Play", "Add To Queue" };

    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // which is the index into items: 0 is Play and 1 is Add To Queue.
        switch (which) {
        case 0:
          // ask before setting the song list to variable of player service
          AlertDialog.Builder builder = new AlertDialog.Builder(context)
              .setTitle("Current Playlist")
              .setMessage("It will create new Queue of songs")
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                // The service queue becomes this playlist's own list reference, and playback
                // starts from its first song.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // replace all songs in the queue with new ones
                  ((WelcomeScreen) context).pservice.songsPathList = songs;
                  ((WelcomeScreen) context).pservice.playSong(0);

                  dialog.dismiss();
                }
              })
              .setNegativeButton("Cancel",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  });
          builder.show();
          Log.i("user", "start else ");
          break;

        case 1: // add to queue
             // With a service present, the playlist is appended to the queue. The cover pager of
             // cSongFragment is then refreshed at its current page so it can show the new songs.
             if(((WelcomeScreen) context).pservice==null){
               Toast.makeText(context, "service is null", Toast.LENGTH_LONG).show();
             }else{
               ((WelcomeScreen) context).pservice.addPlaylistInQueue(songs);
               ((WelcomeScreen) context).cSongFragment.adapter
               .refreshList(((WelcomeScreen) context).cSongFragment.adapter
                   .getPager().getCurrentItem());
        
             }
          
          break;

        }
      }

    });
    builder.show();

  }

  /**
   * Lists one playlist's songs in the activity's song list, with each row showing the song's
   * title, artist and album, length and cover. A row's title area plays the song within this
   * playlist, and its menu button offers Play, Add to Queue or Remove.
   */
  class MyAdapter2 extends BaseAdapter {

    Context context;
    List<Song> songslist;
    ListView listView;
    List<Song> originalSongList;

    public MyAdapter2(Context context, List<Song> songslist, ListView listView) {
      this.songslist = songslist;
      // A copy of the songs taken at construction. Later changes to songslist don't reach it.
      originalSongList = new ArrayList<Song>();

      for (int i = 0; i < songslist.size(); i++) {
        originalSongList.add(songslist.get(i));
      }
      this.listView = listView;
      this.context = context;
    }

    @Override
    public int getCount() {
      return songslist.size();
    }

    @Override
    public Object getItem(int position) {

      return null;
    }

    @Override
    public long getItemId(int position) {

      return 0;
    }

    void setSongList(List<Song> songlist) {
      songslist = songlist;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      if (convertView == null)
        convertView = ((Activity) context).getLayoutInflater().inflate(
            R.layout.playlist_item, parent, false);

      TextView title = (TextView) convertView.findViewById(R.id.title);
      LinearLayout titleArtist = (LinearLayout) convertView
          .findViewById(R.id.title_artist);
      // The row's children are made non-focusable so they don't take focus away from the list row.
      titleArtist.setFocusable(false);
      titleArtist.setClickable(false);

      title.setFocusable(false);
      title.setClickable(false);
      title.setText(songslist.get(position).getSongname());

      TextView songTime = (TextView) convertView
          .findViewById(R.id.song_time_length);
      // The duration is split into whole minutes and remaining seconds. 215000 ms gives 3 minutes
      // and 215 − 180 = 35 seconds, shown as "3 : 35". Seconds are not padded, so 65000 ms shows
      // "1 : 5".
      String time = String.format(
          "%d : %d",
          TimeUnit.MILLISECONDS.toMinutes(songslist.get(position)
              .getDuration()),
          TimeUnit.MILLISECONDS.toSeconds(songslist.get(position)
              .getDuration())
              - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                  .toMinutes(songslist.get(position).getDuration())));
      songTime.setText(time);

      TextView artist_title = (TextView) convertView
          .findViewById(R.id.artist_title);
      artist_title.setText(songslist.get(position).getArtist_album());
      artist_title.setFocusable(false);
      artist_title.setClickable(false);

      ImageView coverThumb = (ImageView) convertView
          .findViewById(R.id.cover_thumb);
      coverThumb.setImageBitmap(Cache.getInstance(context).defaultCover);
      int width = ((Activity) context).getWindowManager().getDefaultDisplay()
          .getWidth();
      // The thumbnail is a square a sixth of the screen wide: 1080 pixels gives 180 by 180.
      coverThumb.getLayoutParams().height = width / 6;
      coverThumb.getLayoutParams().width = width / 6;

      Cache.getInstance(context).loadBitmap(listView,
          songslist.get(position).getSongpath(), coverThumb, true, context,Cache.LIST_VIEW);

      LinearLayout titleNartist = (LinearLayout) convertView
          .findViewById(R.id.title_artist);
      titleNartist.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          // The queue is replaced with this playlist only when the service already holds a list.
          // The tapped position is then played from the service's queue.
          if (((WelcomeScreen) context).pservice.songsPathList != null) {
            ((WelcomeScreen) context).pservice.songsPathList = songslist;
          }
          ((WelcomeScreen) context).pservice.playFromRandomPlaylist(position);

        }
      });

      ImageButton menu = (ImageButton) convertView
          .findViewById(R.id.menu_for_individual_item);
      menu.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          menuClickPlaylists(position);

        }
      });

      return convertView;
    }

    // create popup menu for individual song played from list
    void menuClickPlaylists(final int position) {

      AlertDialog.Builder builder = new AlertDialog.Builder(context);

      builder.setTitle(songslist.get(position).getSongname());
      String[] items = { "Play", "Add to Queue", "Remove" };

      builder.setItems(items, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

          // which is the index into items: 0 is Play, 1 is Add to Queue and 2 is Remove.
          switch (which) {
          case 0:
            ((WelcomeScreen) context).pservice.songsPathList = songslist;
            ((WelcomeScreen) context).pservice.playFromRandomPlaylist(position);
            dialog.dismiss();

          
            break;
            

          // Appends the single song to the service queue, then refreshes the cover pager at its
          // current page.
          case 1: 
            ((WelcomeScreen) context).pservice.addSongInQueue(songslist
                .get(position));
            ((WelcomeScreen) context).cSongFragment.adapter
            .refreshList(((WelcomeScreen) context).cSongFragment.adapter
                .getPager().getCurrentItem());
            break;
          // After the song is deleted, the playlist is read back through the list's tag set in
          // songlistButton. The new list replaces songslist, so positions in the listeners match
          // the redrawn rows.
          case 2: // remove from playlist
            ((WelcomeScreen) context).deleteSong(songslist.get(position));

            List<Song> songs = ((WelcomeScreen) context)
                .getSelectedSongs((String) listView.getTag());
            songslist = songs;
            notifyDataSetChanged();
            break;
            

          }
        }
      });
      builder.show();
    }
  }

}
