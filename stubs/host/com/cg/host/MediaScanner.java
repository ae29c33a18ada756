/*
 * Stand-in for the device's media scanner, used by the starts and the tests: it reads the audio
 * files of one folder (tags and length with jaudiotagger) into the MediaStore that Robolectric
 * serves, as the device's scanner fills it from the files on the device.
 */
package com.cg.host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaScanner {
	/** Kept so the quiet level holds: jaudiotagger logs every chunk it reads. */
	public static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

	/**
	 * Adds every audio file of the folder to the MediaStore; files that are not audio are passed
	 * over. Returns each added path with its length in milliseconds.
	 */
	public static Map<String, Integer> scan(ContentResolver resolver, File folder) {
		TAGGER_LOG.setLevel(Level.OFF);
		Map<String, Integer> added = new LinkedHashMap<String, Integer>();
		File[] files = folder.listFiles();
		if (files == null)
			return added;
		Arrays.sort(files);
		for (File file : files) {
			AudioFile audio;
			try {
				audio = AudioFileIO.read(file);
			} catch (Exception notAudio) {
				continue;
			}
			int duration = (int) Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
			String name = file.getName();
			String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, tag(audio, FieldKey.TITLE, title));
			values.put(MediaStore.Audio.Media.ARTIST, tag(audio, FieldKey.ARTIST, "<unknown>"));
			values.put(MediaStore.Audio.Media.ALBUM, tag(audio, FieldKey.ALBUM, folder.getName()));
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Audio.Media.DURATION, duration);
			values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			// The provider names a file of its own on insert; the scanner's row points at the file.
			Uri row = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			ContentValues data = new ContentValues();
			data.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
			resolver.update(row, data, null, null);
			added.put(file.getAbsolutePath(), duration);
		}
		return added;
	}

	static String tag(AudioFile audio, FieldKey key, String otherwise) {
		Tag tag = audio.getTag();
		String value = tag == null ? "" : tag.getFirst(key);
		// A device's scanner gives the plain text, without the NUL that ends a RIFF INFO string.
		value = value == null ? "" : value.replace("\0", "");
		return value.isEmpty() ? otherwise : value;
	}
}
