package com.drarelin.stubs;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device's media decoder: for each file that the app hands to
 * MediaPlayer.setDataSource(FileDescriptor), it reads the file through that same descriptor,
 * without moving or closing it, and gives Robolectric's player the file's real length, from the
 * WAV header or the MP3 frame headers. A file it cannot read gets no length, so setDataSource
 * fails as it would on the device.
 */
public final class MediaFiles {
	private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	private static final int[] MPEG1_RATES = {44100, 48000, 32000};

	private MediaFiles() {
	}

	static void install() {
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			long length = lengthMillis(fd);
			String key = length < 0 ? "unreadable" : "length:" + length;
			if (length >= 0)
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key),
						new ShadowMediaPlayer.MediaInfo((int) length, 0));
			return key;
		});
	}

	private static long lengthMillis(FileDescriptor fd) {
		try {
			FileChannel file = new FileInputStream(fd).getChannel();
			ByteBuffer head = read(file, 0, 44);
			if (head.limit() == 44 && head.getInt(0) == 0x46464952 && head.getInt(8) == 0x45564157) // RIFF, WAVE
				return (head.getInt(40) & 0xffffffffL) * 1000 / head.getInt(28);
			long samples = 0;
			int rate = 0;
			for (int[] frame : mp3Frames(file)) {
				samples += frame[3];
				rate = frame[0];
			}
			return rate == 0 ? -1 : samples * 1000 / rate;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * The MPEG audio layer III frames of a file, from its first byte on, each as {sample rate,
	 * kbps, channels, samples}; the walk stops at the first byte that starts no frame.
	 */
	public static List<int[]> mp3Frames(FileChannel file) throws IOException {
		List<int[]> frames = new ArrayList<>();
		long pos = 0;
		while (true) {
			ByteBuffer h = read(file, pos, 4);
			if (h.limit() < 4 || (h.get(0) & 0xff) != 0xff || (h.get(1) & 0xe6) != 0xe2)
				return frames;
			int version = (h.get(1) >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
			int bitrateIndex = (h.get(2) >> 4) & 15;
			int rateIndex = (h.get(2) >> 2) & 3;
			if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3)
				return frames;
			int kbps = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex];
			int rate = MPEG1_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int samples = version == 3 ? 1152 : 576;
			int channels = ((h.get(3) >> 6) & 3) == 3 ? 1 : 2;
			frames.add(new int[] {rate, kbps, channels, samples});
			pos += samples / 8 * kbps * 1000 / rate + ((h.get(2) >> 1) & 1);
		}
	}

	private static ByteBuffer read(FileChannel file, long pos, int size) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		while (buf.hasRemaining() && file.read(buf, pos + buf.position()) > 0) {
		}
		return buf.flip();
	}
}
