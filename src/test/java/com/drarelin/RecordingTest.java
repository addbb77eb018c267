/*
 * Records end to end: the microphone serves the test's WAV at real-time pace, record keeps the
 * looper's clock in step with real time, and stopping asks for a name before the file is saved.
 * The checks cover headers, MP3 frames, chunk clean-up, name clashes, the lite time cap, unmounted
 * storage and back-key stopping. The last test calls the chunk-number parsers and the encoder
 * directly.
 */
package com.drarelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import com.drarelin.stubs.Device;
import com.drarelin.stubs.MediaFiles;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecordingTest extends RecorderTestBase {

	String time() {
		return ((TextView) activity.findViewById(R.id.time)).getText().toString();
	}

	static ByteBuffer read(File f) throws IOException {
		return ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Parses the MP3 frames from the file's start; each entry is {sample rate, kbps, channels,
	 * samples}.
	 */
	static List<int[]> frames(File mp3) throws IOException {
		try (FileChannel ch = new FileInputStream(mp3).getChannel()) {
			return MediaFiles.mp3Frames(ch);
		}
	}

	@Test
	public void recordsWavUnderTheChosenName() throws Exception {
		writeWav(mic, 16000, 2, 16000 * 5);
		// Installs the microphone again, because it reads the WAV at install time.
		Device.install(mic);
		start();
		// Picks Stereo, WAV and 16000 Hz, so the recording matches the microphone file and its
		// samples pass through unchanged.
		choose(1, 1, 0, 0);
		touch(R.id.recordbtn);
		record(1500);
		assertEquals("00:00:01", time());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Recording", shadowOf(nm).getNotification(RecorderActivity.NAPNOTI).tickerText);
		touch(R.id.stopbtn);
		assertEquals("set name", title());
		String name = nameField().getText().toString();
		assertTrue(name.endsWith(".wav"));
		press(DialogInterface.BUTTON_POSITIVE);
		// Gives the save step three seconds on the looper's clock.
		idle(3000);

		assertFalse(new File(STORAGE, "temp.wav").exists());
		ByteBuffer wav = read(new File(STORAGE, name));
		assertEquals(2, wav.getShort(22));
		assertEquals(16000, wav.getInt(24));
		// The data size at offset 40 must equal the bytes after the 44-byte header, and offsets 22
		// and 24 hold the channels and the rate.
		assertEquals(wav.limit() - 44, wav.getInt(40));
		// One second of 16000 Hz 16-bit stereo is 16000 × 2 × 2 = 64000 bytes.
		assertTrue(wav.getInt(40) >= 16000 * 4);
		// The first 100 samples must follow the ramp 1, 2, 3, and so on, so no leading audio was
		// dropped.
		for (int i = 0; i < 100; i++)
			assertEquals(i + 1, wav.getShort(44 + 2 * i));
	}

	@Test
	public void fileThatCannotBeCreatedStillLetsStopAskForName() throws Exception {
		File blocked = new File(STORAGE, "temp.wav");
		// A directory named temp.wav keeps the file from being created.
		blocked.mkdir();
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		// Collects exceptions from every thread, including the recording thread, which would
		// otherwise go unseen.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			start();
			touch(R.id.recordbtn);
			record(1000);
			assertEquals(List.of(), crashes);
			touch(R.id.stopbtn);
			assertEquals("set name", title());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
			// clearStorage deletes only files, so the directory is removed here.
			blocked.delete();
		}
	}

	@Test
	public void recordsStereoMp3InChunksAtTheChosenRates() throws Exception {
		writeWav(mic, 32000, 2, 32000 * 12);
		Device.install(mic);
		start();
		choose(1, 0, 1, 1); // Stereo, MP3, 32000 Hz, 64 kbps
		long began = System.nanoTime();
		touch(R.id.recordbtn);
		record(7000);
		touch(R.id.stopbtn);
		// Real seconds from the start touch to the stop touch, to compare with the encoded length.
		double seconds = (System.nanoTime() - began) / 1e9;
		String name = nameField().getText().toString();
		press(DialogInterface.BUTTON_POSITIVE);
		// Gives the background encoding real time to finish.
		record(3000);

		List<int[]> frames = frames(new File(STORAGE, name));
		for (int[] frame : frames)
			assertArrayEquals(new int[] {32000, 64, 2, 1152}, frame);
		// Each frame holds 1152 samples at 32000 Hz, or 36 ms, so 7.2 s of audio is 200 frames; a
		// tolerance of 0.5 s is allowed.
		assertEquals(seconds, frames.size() * 1152 / 32000.0, 0.5);
		for (String chunk : new String[] {"0temp.wav", "1temp.wav", "0temp.mp3", "1temp.mp3", "ttemp.mp3", "result.mp3"})
			assertFalse(chunk, new File(STORAGE, chunk).exists());
	}

	@Test
	public void nameThatExistsAsksAgainAndCancelKeepsFiles() throws Exception {
		File taken = new File(STORAGE, "taken.wav");
		// Eight mono frames make a file of 44 + 16 bytes, which later shows it was left alone.
		writeWav(taken, 8000, 1, 8);
		start();
		touch(R.id.recordbtn);
		record(1000);
		touch(R.id.stopbtn);
		nameField().setText("TAKEN.wav");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("a same file name exists! please try again with another name!", ShadowToast.getTextOfLatestToast());
		assertEquals("set name", title());
		// The clash reopens the name dialog with the field set to taken.wav.
		assertEquals("taken.wav", nameField().getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		idle(3000);
		assertEquals(44 + 16, taken.length());
		// Cancel keeps the existing file and leaves the recording in temp.wav.
		assertTrue(new File(STORAGE, "temp.wav").exists());
	}

	@Test
	public void liteCapStopsAtTenMinutesThenAsksForUpgrade() throws Exception {
		start();
		touch(R.id.recordbtn);
		record(500);
		// 610 s on the looper's clock passes the 10-minute cap; the timer must stop at 00:10:00,
		// and the settings become usable again.
		idle(610 * 1000);
		assertEquals("00:10:00", time());
		assertEquals("Lite version provide 10 min recording", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.mode).isEnabled());
		String name = nameField().getText().toString();
		press(DialogInterface.BUTTON_POSITIVE);
		// Saving after the cap brings up the lite dialog again.
		assertEquals("This is Lite Version.", title());
		idle(3000);
		assertTrue(new File(STORAGE, name).exists());
	}

	@Test
	public void unmountedStorageShowsErrorInsteadOfRecordingOrListing() throws Exception {
		start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		touch(R.id.recordbtn);
		assertEquals("External Storage Removed", title());
		record(1200);
		assertEquals("00:00:00", time());
		// With storage unmounted, pressing record shows an error and records nothing.
		assertFalse(new File(STORAGE, "temp.wav").exists());

		dialog().dismiss();
		activity.findViewById(R.id.list).performClick();
		assertEquals("External Storage Removed", title());
		// Asking for the list shows the same error and never sets an adapter.
		assertNull(((ListView) activity.findViewById(R.id.audioList)).getAdapter());
	}

	@Test
	public void backTwiceWhileRecordingStopsAndAsksForName() throws Exception {
		start();
		touch(R.id.recordbtn);
		record(1000);
		back(activity);
		assertEquals("Push once again to STOP this recording", ShadowToast.getTextOfLatestToast());
		back(activity);
		assertEquals("set name", title());
		String frozen = time();
		idle(2000);
		// After the stop, the timer must stay frozen.
		assertEquals(frozen, time());
		ByteBuffer wav = read(new File(STORAGE, "temp.wav"));
		// The data size in the header must match the file, so the header was completed when the
		// recording stopped.
		assertEquals(wav.limit() - 44, wav.getInt(40));
	}

	@Test
	public void chunkNumbersAndEncoderBranches() throws Exception {
		RecorderActivity a = start();
		// The chunk number is the leading digits before temp.wav, matched without regard to case;
		// a name without digits or with another extension gives -1.
		assertEquals(7, a.getNumberOfWav("7temp.wav"));
		assertEquals(12, a.getNumberOfWav("12temp.wav"));
		assertEquals(3, a.getNumberOfWav("3TEMP.WAV"));
		assertEquals(-1, a.getNumberOfWav("temp.wav"));
		assertEquals(-1, a.getNumberOfWav("7temp.mp3"));
		assertEquals(4, a.getNumberOfMp3("4temp.mp3"));
		assertEquals(105, a.getNumberOfMp3("105temp.mp3"));
		assertEquals(-1, a.getNumberOfMp3("result.mp3"));

		File full = new File(STORAGE, "0temp.wav");
		// 409600 bytes of PCM, or 204800 mono frames.
		writeWav(full, 44100, 1, 409600 / 2);
		RecorderMp3 encoder = new RecorderMp3();
		encoder.setMp3Config(0, 3, 3);
		encoder.setMP3Pathes(full.getPath(), STORAGE + "/0temp.mp3");
		encoder.run();
		// After a chunk of this size, both the chunk and its MP3 are removed, and the audio ends
		// up in result.mp3.
		assertFalse(full.exists());
		assertFalse(new File(STORAGE, "0temp.mp3").exists());
		List<int[]> frames = frames(new File(STORAGE, "result.mp3"));
		assertArrayEquals(new int[] {44100, 128, 1, 1152}, frames.get(0));
		// 204800 / 1152 is about 177.8 frames, within 3.
		assertEquals(409600 / 2 / 1152.0, frames.size(), 3);

		File part = new File(STORAGE, "1temp.wav");
		writeWav(part, 44100, 1, 1000);
		encoder.setMP3Pathes(part.getPath(), STORAGE + "/1temp.mp3");
		encoder.run();
		// A 1000-frame chunk is kept; its MP3 goes to ttemp.mp3, and result.mp3 keeps the same
		// number of frames.
		assertTrue(part.exists());
		assertFalse(new File(STORAGE, "1temp.mp3").exists());
		assertFalse(frames(new File(STORAGE, "ttemp.mp3")).isEmpty());
		assertEquals(frames.size(), frames(new File(STORAGE, "result.mp3")).size());
	}
}
