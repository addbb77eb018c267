package com.drarelin.stubs;

import android.media.AudioRecord;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Stand-in for the device's microphone: each AudioRecord reads the 16-bit PCM of a WAV file,
 * taken to the record's own sample rate and channel count, at real-time pace (a read blocks until
 * its sound would have been captured), and silence after the file's end.
 */
public final class Microphone implements ShadowAudioRecord.AudioRecordSource {
	private final short[] source;
	private final int sourceRate;
	private final int sourceChannels;
	private final int rate;
	private final int channels;
	private long startNanos;
	private long served;

	private Microphone(short[] source, int sourceRate, int sourceChannels, int rate, int channels) {
		this.source = source;
		this.sourceRate = sourceRate;
		this.sourceChannels = sourceChannels;
		this.rate = rate;
		this.channels = channels;
	}

	/** Every AudioRecord created from now on records micWav. */
	public static void install(File micWav) throws IOException {
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(micWav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int channels = wav.getShort(22);
		int rate = wav.getInt(24);
		int pos = 12;
		while (wav.getInt(pos) != 0x61746164) // "data"
			pos += 8 + wav.getInt(pos + 4);
		int size = Math.min(wav.getInt(pos + 4), wav.limit() - pos - 8);
		short[] pcm = new short[size / 2];
		wav.position(pos + 8);
		wav.asShortBuffer().get(pcm);
		Map<AudioRecord, Microphone> open = Collections.synchronizedMap(new WeakHashMap<>());
		ShadowAudioRecord.setSourceProvider(record -> open.computeIfAbsent(record,
				r -> new Microphone(pcm, rate, channels, r.getSampleRate(), r.getChannelCount())));
	}

	@Override
	public synchronized int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
		if (startNanos == 0)
			startNanos = System.nanoTime();
		int frames = size / (2 * channels);
		long wait = (served + frames) * 1_000_000_000L / rate - (System.nanoTime() - startNanos);
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		for (int i = 0; i < frames; i++, served++) {
			long frame = served * sourceRate / rate;
			for (int c = 0; c < channels; c++) {
				long at = frame * sourceChannels + Math.min(c, sourceChannels - 1);
				short sample = at < source.length ? source[(int) at] : 0;
				data[offset++] = (byte) sample;
				data[offset++] = (byte) (sample >> 8);
			}
		}
		return frames * 2 * channels;
	}
}
