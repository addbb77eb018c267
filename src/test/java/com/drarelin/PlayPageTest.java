/*
 * Drives the play page end to end: each test writes recordings into the storage folder and opens
 * the list through showList. It then acts on rows by their adapter item, not by their on-screen
 * position, and checks the player, the position and duration texts, and the files. Playback time
 * moves only through idle, which advances the main looper's clock. The player's reported length
 * comes from each file's WAV header or MP3 frames.
 */
package com.drarelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayPageTest extends RecorderTestBase {

	/** A WAV file of the given seconds in the storage folder. */
	static File wav(String name, int seconds) throws Exception {
		File f = new File(STORAGE, name);
		// Writes mono at 8000 Hz with 8000 frames per second, so the length is exactly the given
		// whole seconds; 2 seconds gives 16000 frames, or 32000 data bytes.
		writeWav(f, 8000, 1, 8000 * seconds);
		return f;
	}

	ListView list() {
		return activity.findViewById(R.id.audioList);
	}

	void showList() {
		start();
		activity.findViewById(R.id.list).performClick();
		// Gives the looper 100 ms to build and fill the list after the page switch.
		idle(100);
	}

	List<String> rows() {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so every
			// row's text can be read, including rows that are scrolled off screen.
			View row = adapter.getView(i, null, list());
			rows.add(((TextView) row.findViewById(R.id.audiofilename)).getText() + " "
					+ ((TextView) row.findViewById(R.id.audiolength)).getText());
		}
		return rows;
	}

	/**
	 * Matches the adapter's item for each position against the file name. Because it throws when
	 * the name is absent, calling it on its own asserts that the file is listed.
	 */
	int row(String name) {
		for (int i = 0; i < list().getCount(); i++)
			if (list().getAdapter().getItem(i).equals(name))
				return i;
		throw new AssertionError(name + " is not listed");
	}

	void tap(String name) {
		int i = row(name);
		// Child views cover only the visible rows, so the adapter position is shifted by the first
		// visible position to find the row's view.
		list().performItemClick(list().getChildAt(i - list().getFirstVisiblePosition()), i, i);
		idle(0);
	}

	void longPress(String name, int menuItem) {
		int i = row(name);
		// Calls the long-click listener directly and then picks an entry from the dialog's list by
		// index; the tests use 0 to play, 1 to rename and 2 to delete.
		list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(i), i, i);
		dialog().getListView().performItemClick(null, menuItem, menuItem);
		idle(0);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void seekTo(float fraction) {
		SeekBar bar = activity.findViewById(R.id.progress);
		long now = SystemClock.uptimeMillis();
		// Maps the fraction onto the track inside the padding. With a width of 200 and a padding
		// of 16 on each side, 0.75 gives x = 16 + 0.75 × 168 = 142.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		idle(0);
	}

	@Test
	public void listShowsRecordingsWithTheirLengths() throws Exception {
		wav("voice.wav", 2);
		wav("0temp.wav", 1);
		wav("temp.mp3", 1);
		wav("result.mp3", 1);
		wav("notes.txt", 1);
		// Only song.mp3 and voice.wav are expected in the list. Chunk and result names, other
		// extensions and a name with no extension must stay out.
		wav("ab", 1);
		RecorderMp3 encoder = new RecorderMp3();
		// Encodes three seconds of input into song.mp3, so the list also holds an MP3 whose length
		// is counted from its frame headers.
		encoder.Main1Mp3(1, 32, 8000, wav("in.raw", 3).getPath(), STORAGE + "/song.mp3");
		encoder.Main2Mp3();
		showList();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pagePlay).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pageRecord).getVisibility());
		List<String> rows = rows();
		// The test does not fix the list's order, so the rows are sorted before comparing.
		rows.sort(null);
		assertEquals(Arrays.asList("song.mp3 00:00:03", "voice.wav 00:00:02"), rows);
	}

	@Test
	public void tapPlaysSeeksAndRepeats() throws Exception {
		wav("voice.wav", 4);
		showList();
		tap("voice.wav");
		assertEquals("00:00:04", text(R.id.duration));
		idle(1200);
		// The filename view shows the playback position; after 1.2 s of a 4 s clip, it reads whole
		// seconds.
		assertEquals("00:00:01", text(R.id.filename));
		assertTrue(activity.mPlayer.isPlaying());

		seekTo(0.75f);
		assertTrue(activity.mPlayer.isPlaying());
		// A 0.75 seek on a 4000 ms clip lands at 3000 ms, within 100 ms.
		assertEquals(3000, activity.mPlayer.getCurrentPosition(), 100);
		idle(200);
		assertEquals("00:00:03", text(R.id.filename));

		((CheckBox) activity.findViewById(R.id.repeat)).setChecked(true);
		// Starting from about 3.2 s, 1500 ms runs past the 4 s end; with repeat checked, playback
		// wraps to the start and keeps playing.
		idle(1500);
		assertTrue(activity.mPlayer.isPlaying());
		assertEquals("00:00:00", text(R.id.filename));

		((CheckBox) activity.findViewById(R.id.repeat)).setChecked(false);
		// With repeat off, 4.5 s is longer than the whole clip, so playback must have ended.
		idle(4500);
		assertFalse(activity.mPlayer.isPlaying());
	}

	@Test
	public void tapWhileAClipPlaysPlaysTheNewClipFromItsStart() throws Exception {
		wav("long.wav", 5);
		wav("short.wav", 2);
		showList();
		tap("long.wav");
		idle(1200);
		tap("short.wav");
		assertTrue(activity.mPlayer.isPlaying());
		// The new clip's 2 s length replaces the old one, and after 1.2 s the position reads 1 s.
		// This shows that it started from zero and not from the old clip's position.
		assertEquals("00:00:02", text(R.id.duration));
		idle(1200);
		assertTrue(activity.mPlayer.isPlaying());
		assertEquals("00:00:01", text(R.id.filename));
	}

	@Test
	public void checkBoxesSortByNameAndLength() throws Exception {
		wav("b.wav", 1);
		wav("a.wav", 3);
		wav("c.wav", 2);
		showList();
		CheckBox name = activity.findViewById(R.id.ch_name);
		CheckBox length = activity.findViewById(R.id.ch_length);
		name.setChecked(true);
		// Checking name sorts by name in descending order, and unchecking it sorts by name in
		// ascending order.
		assertEquals(Arrays.asList("c.wav 00:00:02", "b.wav 00:00:01", "a.wav 00:00:03"), rows());
		name.setChecked(false);
		assertEquals(Arrays.asList("a.wav 00:00:03", "b.wav 00:00:01", "c.wav 00:00:02"), rows());
		length.setChecked(true);
		// Checking length sorts longest first.
		assertEquals(Arrays.asList("a.wav 00:00:03", "c.wav 00:00:02", "b.wav 00:00:01"), rows());
		name.setChecked(true);
		// The two boxes exclude each other: checking one clears the other.
		assertFalse(length.isChecked());
		assertEquals(Arrays.asList("c.wav 00:00:02", "b.wav 00:00:01", "a.wav 00:00:03"), rows());
		length.setChecked(true);
		length.setChecked(false);
		assertFalse(name.isChecked());
		// Unchecking length leaves the list sorted shortest first.
		assertEquals(Arrays.asList("b.wav 00:00:01", "c.wav 00:00:02", "a.wav 00:00:03"), rows());
	}

	@Test
	public void longPressPlaysRenamesAndDeletes() throws Exception {
		wav("a.wav", 1);
		wav("b.wav", 2);
		showList();
		longPress("b.wav", 0);
		assertTrue(activity.mPlayer.isPlaying());
		assertEquals("00:00:02", text(R.id.duration));

		longPress("a.wav", 1);
		assertEquals("a.wav", nameField().getText().toString());
		nameField().setText("B.WAV");
		press(DialogInterface.BUTTON_POSITIVE);
		// The rename is rejected even though the case differs from the existing b.wav, and a.wav
		// stays where it was.
		assertEquals("a same file name exists! please try again with another name!", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(STORAGE, "a.wav").exists());

		longPress("a.wav", 1);
		nameField().setText("talk.wav");
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(STORAGE, "a.wav").exists());
		assertTrue(new File(STORAGE, "talk.wav").exists());
		row("talk.wav");

		longPress("b.wav", 2);
		// Deleting the clip that is playing also stops the player.
		assertFalse(activity.mPlayer.isPlaying());
		assertFalse(new File(STORAGE, "b.wav").exists());
		assertEquals(Arrays.asList("talk.wav 00:00:01"), rows());
	}

	@Test
	public void goBackButtonAndBackKeyStopPlaybackAndShowRecordPage() throws Exception {
		wav("a.wav", 5);
		showList();
		tap("a.wav");
		activity.findViewById(R.id.goback).performClick();
		assertFalse(activity.mPlayer.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pageRecord).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pagePlay).getVisibility());

		activity.findViewById(R.id.list).performClick();
		idle(100);
		tap("a.wav");
		back(activity);
		assertFalse(activity.mPlayer.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pageRecord).getVisibility());
		// The back key returns to the record page without finishing the activity.
		assertFalse(activity.isFinishing());
	}
}
