/*
 * Checks the record page: its first state, its spinner defaults and the lite dialog's store link.
 * It also checks that spinner choices survive a full activity teardown, and that two back presses
 * while idle exit and clear the app's notification.
 */
package com.drarelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RecorderActivityTest extends RecorderTestBase {

	/**
	 * Returns the text of the spinner's chosen entry, as the user sees it.
	 */
	static String shown(Spinner spinner) {
		return spinner.getSelectedItem().toString();
	}

	@Test
	public void startShowsRecordPageWithDefaultsAndLiteDialog() {
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pageRecord).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pagePlay).getVisibility());
		assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
		Spinner mode = activity.findViewById(R.id.mode);
		Spinner encode = activity.findViewById(R.id.encode);
		Spinner rate = activity.findViewById(R.id.samplerate);
		Spinner bitrate = activity.findViewById(R.id.bitrate);
		assertEquals(2, mode.getCount());
		assertEquals(2, encode.getCount());
		assertEquals(3, rate.getCount());
		assertEquals(6, bitrate.getCount());
		assertEquals("Mono", shown(mode));
		assertEquals("WAV", shown(encode));
		assertEquals("44100 Hz", shown(rate));
		assertEquals("192 kbps", shown(bitrate));
		// With WAV chosen, the bitrate spinner is disabled; it is enabled once MP3 is chosen.
		assertFalse(bitrate.isEnabled());

		assertEquals("This is Lite Version.", title());
		// The lite dialog's positive button opens a view intent with a market scheme.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
	}

	@Test
	public void settingsSurvivePauseAndRestart() {
		start();
		// Picks Stereo, MP3, 16000 Hz and 8 kbps, as the checks after the restart confirm.
		choose(1, 0, 0, 0);
		// Tears down the whole activity, so the second start can only show these choices if they
		// were saved.
		controller.pause().stop().destroy();

		start();
		assertEquals("Stereo", shown(activity.findViewById(R.id.mode)));
		assertEquals("MP3", shown(activity.findViewById(R.id.encode)));
		assertEquals("16000 Hz", shown(activity.findViewById(R.id.samplerate)));
		assertEquals("8 kbps", shown(activity.findViewById(R.id.bitrate)));
		assertTrue(activity.findViewById(R.id.bitrate).isEnabled());
	}

	@Test
	public void backTwiceWhenIdleExitsAndClearsNotification() {
		start();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts a notification under the app's id first, so that its removal on exit can be
		// checked.
		nm.notify(RecorderActivity.NAPNOTI, new Notification());
		back(activity);
		assertEquals("Push once again to EXIT MP3 Recorder", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		// The first back press only warns with a toast; the second one finishes and cancels
		// NAPNOTI.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(nm).getNotification(RecorderActivity.NAPNOTI));
	}
}
