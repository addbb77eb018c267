package com.drarelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import com.drarelin.stubs.Device;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app on the device stand-ins, with a microphone WAV that the test makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class RecorderTestBase {
	static final File STORAGE = Device.STORAGE;
	File mic;
	ActivityController<RecorderActivity> controller;
	RecorderActivity activity;

	@Before
	public void installDevice() throws IOException {
		mic = File.createTempFile("mic", ".wav");
		mic.deleteOnExit();
		writeWav(mic, 44100, 1, 44100 * 20);
		Device.install(mic);
		clearStorage();
	}

	@After
	public void clearStorage() {
		File[] files = STORAGE.listFiles();
		for (File f : files)
			if (f.isFile())
				f.delete();
	}

	RecorderActivity start() {
		controller = Robolectric.buildActivity(RecorderActivity.class).setup();
		activity = controller.get();
		idle(0);
		return activity;
	}

	/** Lets the main looper's clock run ms, running what falls due. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits ms of real time while the looper's clock keeps pace with it, in 100 ms steps. */
	static void record(long ms) throws InterruptedException {
		long start = System.nanoTime();
		for (long t = 100; t <= ms; t += 100) {
			Thread.sleep(Math.max(0, t - (System.nanoTime() - start) / 1_000_000));
			idle(100);
		}
	}

	/** Chooses the spinners' positions, each after the one before has taken effect. */
	void choose(int mode, int encode, int rate, int bitrate) {
		int[] ids = {R.id.mode, R.id.encode, R.id.samplerate, R.id.bitrate};
		int[] positions = {mode, encode, rate, bitrate};
		for (int i = 0; i < 4; i++) {
			((Spinner) activity.findViewById(ids[i])).setSelection(positions[i]);
			idle(0);
		}
	}

	/** A finger down and up inside the view's 128 px box. */
	void touch(int id) {
		View v = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(0);
	}

	/** The back key, down and up. */
	static void back(RecorderActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	/** The name field of the open name or rename dialog. */
	static EditText nameField() {
		return dialog().findViewById(R.id.rename_txt);
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle(0);
	}

	/** A 16-bit PCM WAV of frames frames, a ramp whose samples count up from 1. */
	static void writeWav(File file, int rate, int channels, int frames) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(44 + frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x46464952).putInt(36 + frames * channels * 2).putInt(0x45564157).putInt(0x20746d66)
				.putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
				.putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
				.putInt(0x61746164).putInt(frames * channels * 2);
		for (int i = 0; i < frames * channels; i++)
			b.putShort((short) (i % 30000 + 1));
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
	}
}
