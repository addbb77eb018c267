package com.drarelin.stubs;

import android.os.Environment;
import java.io.File;
import java.io.IOException;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for the device under Robolectric: external storage mounted at /mnt/sdcard, the folder
 * the recorder reads its chunks from, a microphone that plays a WAV file and a media player that
 * knows the real length of each file. Robolectric resets shadow state between runs, so install
 * them in each run.
 */
public final class Device {
	public static final File STORAGE = new File("/mnt/sdcard");

	private Device() {
	}

	/** Installs every stand-in; the microphone serves the PCM of micWav. */
	public static void install(File micWav) throws IOException {
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Microphone.install(micWav);
		MediaFiles.install();
	}
}
