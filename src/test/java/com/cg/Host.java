package com.cg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.audiofx.AudioEffect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cg.fragments.WelcomeScreen;
import com.cg.host.MediaScanner;
import com.cg.musicequalizer.MainActivity;
import com.cg.musicequalizer.PlaySongService;
import com.cg.musicequalizer.ServiceEqualizer;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * The host's part, shared by the starts and the tests: what the device and the OS do around the
 * app (media scanner, media lengths, creating, binding and listing the services).
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public PlaySongService player;
	public ServiceEqualizer equalizer;
	public ActivityController<WelcomeScreen> playerScreen;
	public ActivityController<MainActivity> equalizerScreen;
	private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
	private final List<Service> created = new ArrayList<Service>();

	/** A new process: no receivers left in the process-wide LocalBroadcastManager by earlier tests. */
	public Host() {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** The media scanner's part: the folder's songs go into the MediaStore, their lengths to the player. */
	public void scan(File folder) {
		for (Map.Entry<String, Integer> song : MediaScanner.scan(app.getContentResolver(), folder).entrySet())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getKey()),
					new ShadowMediaPlayer.MediaInfo(song.getValue(), 0));
	}

	/**
	 * Starts the launcher activity on a device with an accelerometer; the OS creates and binds
	 * PlaySongService after the activity's onCreate.
	 */
	public WelcomeScreen startPlayer() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		player = Robolectric.buildService(PlaySongService.class).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaySongService.class),
				player.new LocalBinder());
		playerScreen = Robolectric.buildActivity(WelcomeScreen.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Queued before the activity's onCreate binds, so it runs after that onCreate and before the
		// connection is delivered: the OS's order. (ServiceController.create would idle in between.)
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				player.onCreate();
				player.onBind(new Intent(app, PlaySongService.class));
				created(player);
			}
		});
		playerScreen.create();
		playerScreen.start().postCreate(null).resume().visible();
		idle();
		return playerScreen.get();
	}

	/** Starts the activity that answers the control-panel intent, as the manifest resolves it. */
	public MainActivity startEqualizer() throws ClassNotFoundException {
		Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		ServiceController<ServiceEqualizer> service = Robolectric.buildService(ServiceEqualizer.class);
		equalizer = service.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceEqualizer.class),
				equalizer.new LocalBinder());
		equalizerScreen = Robolectric.buildActivity(Class.forName(name).asSubclass(MainActivity.class), intent);
		equalizerScreen.create();
		service.create().startCommand(0, 1);
		created(equalizer);
		equalizerScreen.start().postCreate(null).resume().visible();
		idle();
		return equalizerScreen.get();
	}

	private void created(Service service) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, service.getClass());
		running.add(info);
		created.add(service);
	}

	/** The OS lists the services it created, foreground once they called startForeground. */
	private void listRunning() {
		for (int i = 0; i < running.size(); i++)
			running.get(i).foreground = shadowOf(created.get(i)).getLastForegroundNotification() != null
					&& !shadowOf(created.get(i)).isForegroundStopped();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	public void idle() {
		listRunning();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void idleFor(long ms) {
		listRunning();
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Every shown text below the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/** The activity's window as a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/** A tagged song: a short silent WAV file. */
	public static File writeSong(File folder, String file, String title, String artist, String album, int seconds)
			throws Exception {
		MediaScanner.TAGGER_LOG.setLevel(Level.OFF);
		File song = new File(folder, file);
		int rate = 8000, size = rate * seconds;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + size));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(rate));
		out.writeInt(Integer.reverseBytes(rate));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 8));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(size));
		for (int i = 0; i < size; i++)
			out.write(128);
		try (FileOutputStream f = new FileOutputStream(song)) {
			bytes.writeTo(f);
		}
		AudioFile audio = AudioFileIO.read(song);
		Tag tag = audio.getTagOrCreateAndSetDefault();
		tag.setField(FieldKey.TITLE, title);
		tag.setField(FieldKey.ARTIST, artist);
		tag.setField(FieldKey.ALBUM, album);
		audio.commit();
		return song;
	}
}
