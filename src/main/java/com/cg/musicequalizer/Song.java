/*
 * Holds one track's metadata: name, path, playlist, duration, album and artist text, folder,
 * favourite flag and count, all set through the constructor, plus an id and index number set only
 * through setters. Getters and setters read and write the fields directly, with no checks.
 */
package com.cg.musicequalizer;

public class Song {
	/**
	 * Not set by the constructor; reads 0 until setId is called.
	 */
	private long id;
	/**
	 * Package-visible; stays 0 until setIndexNumber is called.
	 */
	int indexNumber;
	private String songname, songpath, playlistname, album_name, artist_album,folderName;
	/**
	 * The count initializer is always overwritten by the constructor argument.
	 */
	int favourite,count=0;
	long duration;

	// constructor to initialise the values
	public Song(String songname, String songpath, String playlistname, long duration, String artist_album,
                String album_name, String folderName, int favourite, int count) {
		// Initialise values to the corresponding variables of the constructor
		this.songname = songname;
		this.songpath = songpath;
		this.playlistname = playlistname;
		this.duration=duration;
		this.album_name=album_name;
		this.artist_album=artist_album;
		this.folderName=folderName;
		this.favourite=favourite;
		this.count=count;
	}

	// Get Set Methods for the variables
	
	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public String getArtist_album() {
		return artist_album;
	}

	public long getDuration() {
	
		return duration;
	}

	public void setArtist_album(String artist_album) {
		this.artist_album = artist_album;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {

		this.songname = songname;
	}

	public String getPlaylistname() {
		return playlistname;
	}

	public String getSongpath() {
		return songpath;
	}

	public void setPlaylistname(String playlistname) {
		this.playlistname = playlistname;
	}

	public void setSongpath(String songpath) {
		this.songpath = songpath;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	
	/**
	 * An int rather than a boolean; the class places no limit on its values.
	 */
	public int getFavourite() {
		return favourite;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public int getIndexNumber() {
		return indexNumber;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}
	
}
