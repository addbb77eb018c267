/*
 * Runs a Recorder on its own thread, converts its chunk files to mp3 on five rotating worker slots
 * when encode is 1, and lists, plays, renames and deletes the recordings. Starting posts to
 * mHandler, which re-posts itself each second to advance the clock, refresh the notification and
 * hand the next numbered temp.wav chunk to a slot. Stopping, by button, a second Back press or the
 * ten-minute limit, waits for getFinished, queues the last chunk and asks for a name. Confirming
 * posts to mmHandler, which joins or picks the output, renames it and clears isProcessing. The
 * play page fills Items, then mHandler measures lengths.
 */
package com.drarelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every Handler field is created while the activity is constructed on the main thread, so each
 * handleMessage runs on that thread and may touch the views and the fields below directly.
 */
public class RecorderActivity extends Activity {
    private RecorderConversion rc;
    
    /**
     * Shows the recording clock as hh:mm:ss; a tick that hands out an mp3 chunk first writes the
     * slot name here, and the same tick then overwrites it with the clock.
     */
    public TextView timeView;
	Spinner spin1;
	Spinner spin2;
	Spinner spin3;
	Spinner spin4;
	/**
	 * Selected position of spin1, passed as-is to each mp3 worker's setMp3Config; configure()
	 * reads the spinner again and adds 1 for the Recorder.
	 */
	int mode;
	/**
	 * Sample-rate code, spin3 position + 1: configure() maps 1 to 16000 Hz, 2 to 32000 Hz and
	 * anything else to 44100 Hz, and the bitrate listener uses it to pick which bitrate field to
	 * write.
	 */
	int samplerate;
	/**
	 * 1 when spin2 is on its first entry (mp3 with chunk workers), 2 on its second (PCM, bitrate
	 * spinner disabled); every stop path branches on encode == 1.
	 */
	int encode;
	/**
	 * These three hold the bitrate spinner index remembered for each sample rate; spin3's listener
	 * restores the matching one when it swaps the bitrate list, and onPause saves all three.
	 */
	int bitrate16;
	int bitrate32;
	int bitrate48;
	CheckBox orderName;
	CheckBox orderLength;
    /**
     * Set to true by the first selection event of any spinner.
     */
    boolean mInitSpinner;
    
    ArrayAdapter<CharSequence> adspin1;
    ArrayAdapter<CharSequence> adspin2;
    ArrayAdapter<CharSequence> adspin3;
    ArrayAdapter<CharSequence> adspin4;
    
    NotificationManager mNotiManager;
    private String mDefaultPath;
    /**
     * Highest N among Ntemp.wav names seen in /mnt/sdcard during the current recording; -1 before
     * any is seen, and each scan only raises it.
     */
    private int wavNumber;
    /**
     * Highest N among Ntemp.mp3 names seen by the same scan; -1 at the start of a recording.
     */
    private int mp3Number;
    /**
     * Index of the last chunk handed to a worker, -1 before the first; each hand-out increments
     * it, so chunk k is read from ktemp.wav and written to ktemp.mp3, and mmHandler reads 0 as
     * "only one chunk".
     */
    private int mp3Current;
    /**
     * True while showRenamer unchecks the sort boxes, so that mCheckChange ignores those changes
     * and keeps the current row order.
     */
    boolean renameFlag;
    
    /*for display group */
    int hh;
	int mm;
	int ss;
    
	/*for display group - playing mp3 file*/
	TextView mFileName;
	TextView mDuration;
	MediaPlayer mPlayer;
	SeekBar mProgress;
	/*for audio list (in main recorder group) */
	public ListView listView;
	ArrayList<Integer> mLength;
	/**
	 * Backing list of the audio list; the sort, rename, delete and length passes each build a new
	 * MyListAdapter over it and reset listView, so Items and MyAdapter are always replaced
	 * together.
	 */
	ArrayList<MyItem> Items;
	/*for stop button group : rename*/
	String sCurFileName;
	/**
	 * Row of the file last started, reused by onCompletion to replay the same entry when the
	 * repeat box is checked.
	 */
	int curPosition;
	MyListAdapter MyAdapter;
	
    /**
     * Full target path chosen in a naming dialog; mmHandler renames the finished recording to it.
     */
    private String nameToRename;
    int calcIndex = 0;
    /*for record group*/
	private Thread thread;
	private Recorder record;
	private RecorderMp3 recordermp3;
    private RecorderMp32 recordermp32;
    private RecorderMp33 recordermp33;
    private RecorderMp34 recordermp34;
    private RecorderMp35 recordermp35;
    private Thread mp3thread;
    private Thread mp3thread2;
    private Thread mp3thread3;
    private Thread mp3thread4;
    private Thread mp3thread5;
    private Thread rct;
    private int min;
    private int sec;
    private int hour;
    
    /**
     * Back-press counter while recording: 0 means the next press only warns, above 0 means a press
     * within 1.5 s stops the recording; keyDepthOut plays the same role for leaving the app.
     */
    int keyDepth;
    int keyDepthOut;
    
    /**
     * True between a start and any stop path; the touch, click and key handlers test it to choose
     * between starting, stopping and ignoring.
     */
    private boolean isRecording;
    /**
     * True from a naming dialog's Ok until mmHandler has renamed the output; while it holds and
     * nothing is recording, presses on the record button are ignored.
     */
    private boolean isProcessing;
    
    private int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private int RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    private int RECORDER_SAMPLERATE = 44100;   

    
    /**
     * Both pages live in one layout; the list button, the goback button and Back swap their
     * visibility.
     */
    View pageRecord;
    View pagePlay;
    /**
     * One notification id for both the recording and the ready notification, so each notify
     * replaces the previous one and a single cancel clears it.
     */
    static final int NAPNOTI = 1;
    
    
    
    /**
     * Sorts Items by file name or by length text when a sort box changes: a checked box gives
     * descending order, an unchecked one ascending; the result is a new list that Items then
     * points to.
     */
    CompoundButton.OnCheckedChangeListener mCheckChange = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (renameFlag == false) {
				// ItemSize is read before the loop because every pass removes one element from
				// Items, so Items.size() would shrink under the loop.
				int i, j, ItemSize = Items.size(), largeIndex;
				ArrayList<MyItem> orderedList = new ArrayList<MyItem>();
				switch (buttonView.getId()) {
				case R.id.ch_name:
					// Selection sort: each pass scans what is left of Items, picks the extreme
					// element, appends a copy to orderedList and removes it, so Items is empty
					// when the loop ends.
					for (i = 0; i < ItemSize; i++) {
						largeIndex = 0;
						if (isChecked == true) {
							// Checking one sort box unchecks the other, so at most one ordering is
							// shown as active.
							orderLength.setChecked(false);
							for (j = 0; j < Items.size(); j++) {
								// With <= 0, largeIndex moves to any later element that is not
								// smaller, so the pass finds the largest name and equal names
								// resolve to the later one; names b, a, c come out as c, b, a.
								if (Items.get(largeIndex).filename.compareTo(Items.get(j).filename) <= 0) 
									largeIndex = j;
							}
						}
						else {
							for (j = 0; j < Items.size(); j++) {
								// With >= 0 the pass finds the smallest name instead, giving
								// ascending order: b, a, c comes out as a, b, c.
								if (Items.get(largeIndex).filename.compareTo(Items.get(j).filename) >= 0) 
									largeIndex = j;
							}
						}
						// A fresh MyItem is built from the name and h/m/s, so isSelected starts
						// false again and no row stays highlighted after sorting.
						MyItem mi = new MyItem (Items.get(largeIndex).filename, Items.get(largeIndex).hour, Items.get(largeIndex).min, Items.get(largeIndex).sec);
						orderedList.add(mi);
						Items.remove(largeIndex);
					}
					
					MyAdapter = new MyListAdapter(RecorderActivity.this, R.layout.audioclip, orderedList);
					ListView MyList = (ListView)findViewById(R.id.audioList);
					MyList.setAdapter(MyAdapter);
					listView = MyList;	
					Items = orderedList;
					break;
				case R.id.ch_length:
					for (i = 0; i < ItemSize; i++) {
						largeIndex = 0;
						if (isChecked == true) {
							orderName.setChecked(false);					
							for (j = 0; j < Items.size(); j++) {
								// filelength is zero-padded hh:mm:ss, so text order matches
								// duration order: 00:02:05 sorts before 00:10:00 because the first
								// differing character is 0 against 1.
								if (Items.get(largeIndex).filelength.compareTo(Items.get(j).filelength) <= 0) 
									largeIndex = j;
							}
						}
						else {
							for (j = 0; j < Items.size(); j++) {
								if (Items.get(largeIndex).filelength.compareTo(Items.get(j).filelength) >= 0) 
									largeIndex = j;
							}
						}
						MyItem mi = new MyItem (Items.get(largeIndex).filename, Items.get(largeIndex).hour, Items.get(largeIndex).min, Items.get(largeIndex).sec);
						orderedList.add(mi);
						Items.remove(largeIndex);							
					}
					MyAdapter = new MyListAdapter(RecorderActivity.this, R.layout.audioclip, orderedList);
					ListView MyList2 = (ListView)findViewById(R.id.audioList);
					MyList2.setAdapter(MyAdapter);
					listView = MyList2;				
					Items = orderedList;
					break;
				}						
			}
		}
	};
	
	/**
	 * Clears the Back-press counters: arg1 1 resets keyDepth and arg1 2 resets keyDepthOut; each
	 * is sent 1500 ms after a first press, so the second press must come within that window.
	 */
	Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1)
				keyDepth = 0;
			else if(msg.arg1 == 2){
				keyDepthOut = 0;
				removeMessages(2);
			}
		}		
	};
    
	/**
	 * Row captured at long-press time, because the dialog's click callback runs later and still
	 * needs the list, row view and position that were pressed.
	 */
	AdapterView<?> parentToDo;	
	View viewToDo;
	int positionToDo;
	int popupresult;
	/**
	 * A long press opens a menu built from R.array.popup1; the chosen entry's index selects play
	 * (0), rename (1) or delete (2).
	 */
	AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			parentToDo = parent;
			viewToDo = view;
			positionToDo = position;
			popupresult = -1;
			
				new AlertDialog.Builder(RecorderActivity.this).setItems(R.array.popup1, 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) { // play
									// Same single-selection and playback steps as
									// mItemClickListener, applied to the row saved in
									// positionToDo.
									int i;
									boolean isMultiple = false;
									if (isMultiple == false) {
										for (i = 0; i < parentToDo.getCount(); i++)
											MyAdapter.resetSelected(i);
										for(i = 0; i < parentToDo.getChildCount(); i++)
											parentToDo.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
										MyAdapter.setSelected(positionToDo);
										viewToDo.setBackgroundColor(0xff106a52);
									} else {
										if (MyAdapter.getSelected(positionToDo)) {
											MyAdapter.resetSelected(positionToDo);
											viewToDo.setBackgroundColor(Color.TRANSPARENT);
										}else {
											MyAdapter.setSelected(positionToDo);
											viewToDo.setBackgroundColor(0xff106a52);
										}
									}
									// falsevalue stays -1 on success and otherwise records the
									// failing step: 1 to 3 for opening the file and setDataSource,
									// 4 and 5 for prepare; only -1 lets playback start.
									int falsevalue = -1;
									curPosition = positionToDo;
									/* mPlayer basic setting */
									mPlayer.reset();
									try {
										FileInputStream fs = new FileInputStream(new File(mDefaultPath+"/"+Items.get(positionToDo).filename));
										FileDescriptor fd = fs.getFD();
										mPlayer.setDataSource(fd);
										fs.close();
									} catch (IllegalArgumentException e) {
										falsevalue = 1;
									} catch (IllegalStateException e) {
										falsevalue = 2;
									} catch (IOException e) {
										falsevalue = 3;
									} 
									if (falsevalue == -1) {
										try {
											mPlayer.prepare();
										} catch (IllegalStateException e) {
											falsevalue = 4;
										} catch (IOException e) {
											falsevalue = 5;
										}
									}		
									// Split of the duration in ms: 3725000 ms is 3725 s, giving 1
									// h, 62 % 60 = 2 min and 5 s, shown as 01:02:05; this runs
									// whether or not loading succeeded.
									hh = mPlayer.getDuration()/1000/60/60;
									mm = mPlayer.getDuration()/1000/60%60;
									ss = mPlayer.getDuration()/1000%60;
									// mFileName holds the elapsed position rather than a name; it
									// starts at 00:00:00 and mProgressHandler keeps it current.
									mFileName.setText("00:00:00");
									mDuration.setText(String.format("%02d", hh) + ":" +  String.format("%02d", mm) + ":" + String.format("%02d", ss));
									mProgress.setMax(mPlayer.getDuration());
									if (falsevalue == -1){
										// Right after reset and prepare the player is not playing,
										// so the start branch runs; the 10 ms progress loop is
										// restarted with any pending copy removed first so only
										// one loop runs.
										if(!mPlayer.isPlaying()){
											mPlayer.start();
											mProgressHandler.removeMessages(0);
											mProgressHandler.sendEmptyMessageDelayed(0, 10);
										}
										else {
											mPlayer.pause();
										}
									}								
									
								} else if(which == 1) { // rename									
									LinearLayout linear = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
									// Child 1 of the inflated layout is the EditText; it is preset
									// to the file name with the base name selected, so for
									// take.mp3 characters 0 to 4 are selected and .mp3 is left
									// out.
									sCurFileName = Items.get(positionToDo).filename;
									((EditText)linear.getChildAt(1)).setText(sCurFileName);
									((EditText)linear.getChildAt(1)).setSelection(0, sCurFileName.length() - 4);									
									showRenamer(linear);
								} else if(which == 2) { // delete
									// Any running playback is stopped before the file is deleted.
									if (mPlayer.isPlaying())
										mPlayer.stop();
									File f = new File(mDefaultPath+ "/" + Items.get(positionToDo).filename);
									// Only a file that exists is deleted and removed from Items;
									// if it is already gone the list is left as it is.
									if (f.exists()) {
										f.delete();
										// The first visible row and its pixel offset are saved
										// before the adapter is replaced and restored with
										// setSelectionFromTop, so the list does not jump back to
										// the top.
										int firstvp = listView.getFirstVisiblePosition();
										int topY = listView.getChildAt(0).getTop();
										Items.remove(positionToDo);
										MyAdapter = new MyListAdapter(RecorderActivity.this, R.layout.audioclip, Items);
										ListView MyList = (ListView)findViewById(R.id.audioList);
										MyList.setAdapter(MyAdapter);
										listView = MyList;		
										listView.setSelectionFromTop(firstvp, topY);
									}
								}
							}
						}).setNegativeButton("Cancel", null).show();
				
			// Returning true consumes the long press, so no item click is delivered for it.
			return true;
		}
	};
	/**
	 * Tapping a row makes it the only selected row and plays its file from the start through the
	 * shared mPlayer.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int i;
			boolean isMultiple = false;
			if (isMultiple == false) {
				// Selection lives in each MyItem so recycled rows repaint correctly in getView;
				// every item's flag is cleared, then the views that exist, the visible children,
				// lose their highlight.
				for (i = 0; i < parent.getCount(); i++)
					MyAdapter.resetSelected(i);
				for(i = 0; i < parent.getChildCount(); i++)
					parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				MyAdapter.setSelected(position);
				view.setBackgroundColor(0xff106a52);
			} else {
				if (MyAdapter.getSelected(position)) {
					MyAdapter.resetSelected(position);
					view.setBackgroundColor(Color.TRANSPARENT);
				}else {
					MyAdapter.setSelected(position);
					view.setBackgroundColor(0xff106a52);
				}
			}
			// Failure codes as in the long-press play branch: -1 means the file was opened and
			// prepared.
			int falsevalue = -1;
			curPosition = position;
			
			/* mPlayer basic setting */
			mPlayer.reset();
			try {
				FileInputStream fs = new FileInputStream(new File(mDefaultPath+"/"+Items.get(position).filename));
				FileDescriptor fd = fs.getFD();
				mPlayer.setDataSource(fd);
				fs.close();
			} catch (IllegalArgumentException e) {
				falsevalue = 1;
			} catch (IllegalStateException e) {
				falsevalue = 2;
			} catch (IOException e) {
				falsevalue = 3;
			}
			if (falsevalue == -1) {
				try {
					mPlayer.prepare();
				} catch (IllegalStateException e) {
					falsevalue = 4;
				}
				catch (IOException e) {
					falsevalue = 5;
				}
			}
		
			// The same hh:mm:ss split of the duration, e.g. 61000 ms gives 00:01:01; the seek
			// bar's max is the duration, so its progress is the position in ms.
			hh = mPlayer.getDuration()/1000/60/60;
			mm = mPlayer.getDuration()/1000/60%60;
			ss = mPlayer.getDuration()/1000%60;
			mFileName.setText("00:00:00");
			mDuration.setText(String.format("%02d", hh) + ":" +  String.format("%02d", mm) + ":" + String.format("%02d", ss));
			mProgress.setMax(mPlayer.getDuration());
			if (falsevalue == -1) {
				if(!mPlayer.isPlaying()){
					mPlayer.start();
					// Starts the 10 ms progress loop in mProgressHandler, first removing any loop
					// still pending, so that one runs at a time. onCompletion removes it.
					mProgressHandler.removeMessages(0);
					mProgressHandler.sendEmptyMessageDelayed(0, 10);
				}
				else {
					mPlayer.pause();
				}
			}
		}
	};
	/**
	 * When playback ends the progress loop is stopped; with the repeat box checked the file at
	 * curPosition is reloaded and started again, otherwise the player stays at the end.
	 */
	MediaPlayer.OnCompletionListener mOnComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mProgressHandler.removeMessages(0);
			CheckBox cb = (CheckBox)findViewById(R.id.repeat);
			int falsevalue = -1;
			if (cb.isChecked()) {
				mPlayer.reset();
				try {
					// curPosition is a row index, so after Items is re-sorted or shortened it
					// refers to whichever entry now sits at that row.
					FileInputStream fs = new FileInputStream(new File(mDefaultPath+"/"+Items.get(curPosition).filename));
					FileDescriptor fd = fs.getFD();
					mPlayer.setDataSource(fd);
					fs.close();
				} catch (IllegalArgumentException e) {
					falsevalue = 1;
				} catch (IllegalStateException e) {
					falsevalue = 2;
				} catch (IOException e) {
					falsevalue = 3;
				}
				if (falsevalue == -1) {
					try {
						mPlayer.prepare();
					} catch (IllegalStateException e) {
						falsevalue = 4;
					}
					catch (IOException e) {
						falsevalue = 5;
					}
				}	
				hh = mPlayer.getDuration()/1000/60/60;
				mm = mPlayer.getDuration()/1000/60%60;
				ss = mPlayer.getDuration()/1000%60;
				// Unlike the item handlers this leaves mFileName alone; the restarted progress
				// loop overwrites it within 10 ms.
				mDuration.setText(String.format("%02d", hh) + ":" +  String.format("%02d", mm) + ":" + String.format("%02d", ss));
				mProgress.setMax(mPlayer.getDuration());
				if (falsevalue == -1) {
					if(!mPlayer.isPlaying()){
						mPlayer.start();
						// No removeMessages is needed here because the loop was already removed at
						// the top of onCompletion.
						mProgressHandler.sendEmptyMessageDelayed(0, 10);
					}
					else {
						mPlayer.pause();
					}
				}
			}
		}	
	};
	
	/**
	 * Runs after mPlayer.seekTo; the new position is recomputed into hh/mm/ss and playback resumes
	 * only if it was running when the user began dragging.
	 */
	MediaPlayer.OnSeekCompleteListener mOnSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			mFileName.setText("00:00:00");
			hh = mPlayer.getCurrentPosition()/1000/60/60;
			mm = mPlayer.getCurrentPosition()/1000/60%60;
			ss = mPlayer.getCurrentPosition()/1000%60;	
			if (wasPlaying)
				mPlayer.start();
		}	
	};
	
	/**
	 * 10 ms polling loop started as message 0 after each start: it copies the position into the
	 * seek bar while playing and into mFileName as hh:mm:ss, then schedules itself again; only
	 * removeMessages(0) ends it.
	 */
	Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPlayer != null) {
				// The seek bar is moved only while playing, so a paused drag is not pulled back;
				// the time text is refreshed on every pass.
				if (mPlayer.isPlaying())
					mProgress.setProgress(mPlayer.getCurrentPosition());					
				hh = mPlayer.getCurrentPosition()/1000/60/60;
				mm = mPlayer.getCurrentPosition()/1000/60%60;
				ss = mPlayer.getCurrentPosition()/1000%60;				
				mFileName.setText(String.format("%02d", hh) + ":" +  String.format("%02d", mm) + ":" + String.format("%02d", ss));
				mProgressHandler.sendEmptyMessageDelayed(0, 10);
			}
		}
	};	
	boolean wasPlaying;
	/**
	 * Dragging pauses playback and remembers whether it was running; every user-made change seeks
	 * at once and onSeekComplete resumes play.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeek = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			wasPlaying = mPlayer.isPlaying();
			if (wasPlaying)
				mPlayer.pause();
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Only user drags seek; setProgress from mProgressHandler also reaches this callback,
			// with fromUser false, and must not seek.
			if (fromUser)
				mPlayer.seekTo(progress);
		}
	};
	
	/**
	 * Finishes a recording 3 s after a name is confirmed: it picks the output file, renames it to
	 * nameToRename and clears isProcessing so the record button works again.
	 */
	Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			File f;
			String ext = Environment.getExternalStorageState();
			String path;
			// When storage is not mounted the path is the literal "unmounted", so every file below
			// resolves under that relative name.
			if (ext.equals(Environment.MEDIA_MOUNTED))
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			else
				path = "unmounted";
			
			// for the last mp3 file making sequence.
			if (encode == 1) {
				// mp3Current 0 means only chunk 0 was handed out, so ttemp.mp3 is taken as the
				// output directly with no joining.
				if (mp3Current == 0) {
					f = new File(path + "/" +  "ttemp.mp3");
				} else {
					// Each worker slot still referenced is waited on by spinning until getbRunning
					// turns false, then its thread is stopped; slots whose reference was cleared
					// earlier are not waited on.
					if (mp3thread != null) {
						while (recordermp3.getbRunning()) {}
						mp3thread.stop();
					}
					if (mp3thread2 != null) {
						while (recordermp32.getbRunning()) {}
						mp3thread2.stop();
					}
					if (mp3thread3 != null) {
						while (recordermp33.getbRunning()) {}
						mp3thread3.stop();
					}
					if (mp3thread4 != null) {
						while (recordermp34.getbRunning()) {}
						mp3thread4.stop();
					}
					if (mp3thread5 != null) {
						while (recordermp35.getbRunning()) {}
						mp3thread5.stop();
					}
					
					// Attach is called on the first recorder object still set, with the result.mp3
					// and ttemp.mp3 paths; ttemp.mp3 is then deleted and result.mp3 becomes the
					// file that is renamed.
					if (recordermp3 != null) {
						recordermp3.Attach(path + "/" + "result.mp3", path + "/" + "ttemp.mp3");
					}					
					else if (recordermp32 != null) {
						recordermp32.Attach(path + "/" + "result.mp3", path + "/" + "ttemp.mp3");
					}
					else if (recordermp33 != null) {
						recordermp33.Attach(path + "/" + "result.mp3", path + "/" + "ttemp.mp3");
					}
					else if (recordermp34 != null) {
						recordermp34.Attach(path + "/" + "result.mp3", path + "/" + "ttemp.mp3");
					}
					else if (recordermp35 != null) {
						recordermp35.Attach(path + "/" + "result.mp3", path + "/" + "ttemp.mp3");
					}
					File ff = new File(path  + "/" + "ttemp.mp3");
					ff.delete();
					f = new File(path + "/" + "result.mp3");
				}
			} else {
				// A PCM recording is taken from temp.wav under the storage root and renamed as it
				// is.
				f = new File(path  + "/" + "temp.wav");
			}
			// If the rename fails the file keeps its old name, and isProcessing is cleared either
			// way.
			f.renameTo(new File(nameToRename));
			isProcessing = false;
			removeMessages(100);
		}
	};
	
    /**
     * Drives the recording clock and a length pass by msg.arg1: 2 measures file lengths for the
     * play page, -1 does nothing, 0 is the first tick of a recording, and any other value counts
     * one second and, for mp3, may hand out a chunk.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Length pass: each Items entry is opened in a local MediaPlayer; entries that load
        	// get a new MyItem with h/m/s from the duration, entries that fail keep 00:00:00, and
        	// the local player is released after the loop.
        	if (msg.arg1 == 2){
        		File dir = new File(mDefaultPath);
				if (dir.exists() == true && dir.isDirectory() == true) {
	        		MediaPlayer mmPlayer = new MediaPlayer();
					for (int i = 0; i < Items.size(); i++){
						mmPlayer.reset();
						int falsevalue = -1;
						try {
							FileInputStream fs = new FileInputStream(new File(mDefaultPath+"/"+Items.get(i).filename));
							FileDescriptor fd = fs.getFD();
							mmPlayer.setDataSource(fd);
							fs.close();
						} catch (IllegalArgumentException e) {
							falsevalue = 1;
						} catch (IllegalStateException e) {
							falsevalue = 2;
						} catch (IOException e) {				
							falsevalue = 3;
						}
						if (falsevalue == -1) {
							try {
								mmPlayer.prepare();
							} catch (IllegalStateException e) {
								falsevalue = 4;
							}
							catch (IOException e) {
								falsevalue = 5;
							}
						}		
						if (falsevalue == -1) {
							int duration = mmPlayer.getDuration(); 
							int hhh, mmm, sss;
							hhh = duration/1000/60/60;
							mmm = duration/1000/60%60;
							sss = duration/1000%60;							
							MyItem mi = new MyItem (Items.get(i).filename, hhh, mmm, sss);
							Items.set(i, mi);
							MyAdapter = new MyListAdapter(RecorderActivity.this, R.layout.audioclip, Items);
							ListView MyList = (ListView)findViewById(R.id.audioList);
							MyList.setAdapter(MyAdapter);	
							listView = MyList;
						}
					}							
					mmPlayer.release();
	        		mHandler.removeMessages(2);
				}
        		return;
        	}
        	else if (msg.arg1 == -1) {
        		return;
        	} else if (msg.arg1 != 0) {
        		sec = sec + 1;
        		if (encode == 1) {
        			// Both scans keep the highest chunk numbers among names in /mnt/sdcard;
        			// getNumberOfWav returns -1 for names not ending in temp.wav, which cannot
        			// raise wavNumber above its -1 start.
        			File[] files = new File("/mnt/sdcard").listFiles();
	        		for (int i = 0; i < files.length; i++) {
	        			if (getNumberOfWav(files[i].getName()) > wavNumber)
	        				wavNumber = getNumberOfWav(files[i].getName());        				
	        		}
	        		for (int i = 0; i < files.length; i++) {
	        			if (getNumberOfMp3(files[i].getName()) > mp3Number) 
	        				mp3Number = getNumberOfMp3(files[i].getName());
	        		}
	        		// Only one chunk is handed out per tick, to the first free slot in the order
	        		// mp3thread to mp3thread5. Starting a slot stops and clears the next one
	        		// (mp3thread5 wraps to mp3thread), so that slot is free for the chunk after
	        		// next. A chunk goes out once the chunk after it has begun: with 0temp.wav and
	        		// 1temp.wav present, wavNumber is 1 and mp3Current is -1; 1 - (-1) = 2 >= 2, so
	        		// mp3Current goes from -1 to 0 and 0temp.wav is queued to become 0temp.mp3.
	        		if (wavNumber - mp3Current >= 2) { // when the newest wave file is 2 past the last chunk handed out, start mp3 encoding.
	        			if (mp3thread == null) {
		        			mp3Current ++;        			
		            		recordermp3 = new RecorderMp3();
		        			recordermp3.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp3.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp3.setLast(false);
		        			recordermp3.setPermit(true);
		        			mp3thread = new Thread(recordermp3);
		        			mp3thread.setDaemon(true);
		        			mp3thread.start();
			                if (mp3thread2 != null) {
			                	mp3thread2.stop();
			                	mp3thread2 = null;
			                }
			                // The slot name written here is replaced by the clock text at the end
			                // of the same tick.
			                timeView.setText("mp3thread");
	        			} else if (mp3thread2 == null) {
		        			mp3Current ++;        			
		        			recordermp32 = new RecorderMp32();
		        			recordermp32.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp32.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp32.setLast(false);
		        			recordermp32.setPermit(true);
		        			mp3thread2 = new Thread(recordermp32);
		        			mp3thread2.setDaemon(true);
		        			mp3thread2.start();
			                if (mp3thread3 != null) {
			                	mp3thread3.stop();
			                	mp3thread3 = null;
			                }
			                timeView.setText("mp3thread2");
			                
	        			} else if (mp3thread3 == null) {
		        			mp3Current ++;        			
		        			recordermp33 = new RecorderMp33();
		        			recordermp33.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp33.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp33.setLast(false);
		        			recordermp33.setPermit(true);
		        			mp3thread3 = new Thread(recordermp33);
		        			mp3thread3.setDaemon(true);
		        			mp3thread3.start();
			                if (mp3thread4 != null) {
			                	mp3thread4.stop();
			                	mp3thread4 = null;
			                }		
			                timeView.setText("mp3thread3");
			                
	        			} else if (mp3thread4 == null) {
		        			mp3Current ++;        			
		        			recordermp34 = new RecorderMp34();
		        			recordermp34.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp34.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp34.setLast(false);
		        			recordermp34.setPermit(true);
		        			mp3thread4 = new Thread(recordermp34);
		        			mp3thread4.setDaemon(true);
		        			mp3thread4.start();
			                if (mp3thread5 != null) {
			                	mp3thread5.stop();
			                	mp3thread5 = null;
			                }		
			                timeView.setText("mp3thread4");
			                
	        			} else if (mp3thread5 == null) {
		        			mp3Current ++;        			
		        			recordermp35 = new RecorderMp35();
		        			recordermp35.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp35.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp35.setLast(false);
		        			recordermp35.setPermit(true);
		  
		        			mp3thread5 = new Thread(recordermp35);
		        			mp3thread5.setDaemon(true);
		        			mp3thread5.start();
			                if (mp3thread != null) {
			                	mp3thread.stop();
			                	mp3thread = null;
			                }		
			                timeView.setText("mp3thread5");
			                
	        			}
	        		}
        		} 
        	}
        	// Clock carry: sec 60 becomes min + 1 with sec 0, min 60 becomes hour + 1 with min 0,
        	// and hour wraps to 0 at 24; 00:09:59 plus one tick becomes 00:10:00.
        	if (sec >= 60){
        		min = min + 1;
        		sec = 0;
        	}
        	if (min >= 60) {
        		hour = hour + 1;
        		min = 0;
        	}
        	if (hour >= 24) {
        		hour = 0;
        	}
        	timeView.setText(String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec));
        	View v1 = findViewById(R.id.recordbtn);
            // The notification is built in a Runnable posted to the record button, so it runs on
            // the UI thread after this tick; it shows the clock and reuses NAPNOTI, replacing the
            // previous notification.
            v1.post(new Runnable() {
                public void run() 
                {
                	Notification noti = new Notification(R.drawable.recicon, "Recording", System.currentTimeMillis());
                    // FLAG_INSISTENT makes the notification's sound repeat; tapping it starts
                    // RecorderActivity again through the PendingIntent.
                    noti.flags |= Notification.FLAG_INSISTENT;
                	Intent intent = new Intent(RecorderActivity.this, RecorderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent content = PendingIntent.getActivity(RecorderActivity.this, 0, intent, 0);
                    noti.setLatestEventInfo(RecorderActivity.this, String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec), "     - Recording", content);
                    mNotiManager.notify(NAPNOTI, noti);
                }
            });
        
        	// Later ticks carry arg1 1 and the default what of 0, which is what removeMessages(0)
        	// cancels on every stop path.
        	Message m = new Message();
        	m.arg1 = 1;
        	m.arg2 = 1000;
        	// Ten-minute cap: the first tick on which the clock reaches 00:10:00 while recording
        	// runs the stop steps here instead of scheduling another tick.
        	if (min >= 10 && isRecording == true) {
            	try {
                	mHandler.removeMessages(0);
            	} catch (Exception e) {
            		return;
            	}            		
            	spin1.setEnabled(true);
            	spin2.setEnabled(true);
            	spin3.setEnabled(true);
            	spin4.setEnabled(true);
            	ImageButton ibList = (ImageButton)findViewById(R.id.list);
            	ibList.setEnabled(true);
            	ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
            	ib.setImageResource(R.drawable.record);
            	isRecording = false;      
            	Toast.makeText(RecorderActivity.this, "Lite version provide 10 min recording", Toast.LENGTH_LONG).show();
            	// stopRecording is requested, then the main thread spins until getFinished reports
            	// true before the final chunk is queued.
            	record.stopRecording();
        	    while (!record.getFinished()) {}
        		// The last chunk goes to the first free slot as a tick would, but with
        		// setLast(true) and setPermit(false); the following slot's reference is only
        		// cleared here, its thread is not stopped.
        		if (encode == 1) {
	        		if (mp3thread == null) {
	        			mp3Current ++;        			
	            		recordermp3 = new RecorderMp3();
	        			recordermp3.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
	        			recordermp3.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
	        			recordermp3.setLast(true);
	        			recordermp3.setPermit(false);
	        			mp3thread = new Thread(recordermp3);
	        			mp3thread.setDaemon(true);
	        			mp3thread.start();
		                if (mp3thread2 != null) {
		                	mp3thread2 = null;
		                }
	        			
	        		} else if (mp3thread2 == null) {
	        			mp3Current ++;        			
	        			recordermp32 = new RecorderMp32();
	        			recordermp32.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
	        			recordermp32.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
	        			recordermp32.setLast(true);
	        			recordermp32.setPermit(false);
	        			mp3thread2 = new Thread(recordermp32);
	        			mp3thread2.setDaemon(true);
	        			mp3thread2.start();
		                if (mp3thread3 != null) {
		                	mp3thread3 = null;
		                }
		                
	        		} else if (mp3thread3 == null) {
	        			mp3Current ++;        			
	        			recordermp33 = new RecorderMp33();
	        			recordermp33.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
	        			recordermp33.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
	        			recordermp33.setLast(true);
	        			recordermp33.setPermit(false);
	        			mp3thread3 = new Thread(recordermp33);
	        			mp3thread3.setDaemon(true);
	        			mp3thread3.start();
		                if (mp3thread4 != null) {
		                	mp3thread4 = null;
		                }
		                
	
	        		} else if (mp3thread4 == null) {
	        			mp3Current ++;        			
	        			recordermp34 = new RecorderMp34();
	        			recordermp34.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
	        			recordermp34.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
	        			recordermp34.setLast(true);
	        			recordermp34.setPermit(false);
	        			mp3thread4 = new Thread(recordermp34);
	        			mp3thread4.setDaemon(true);
	        			mp3thread4.start();
		                if (mp3thread5 != null) {
		                	mp3thread5 = null;
		                }
		                

	        		} else if (mp3thread5 == null) {
	        			mp3Current ++;        			
	        			recordermp35 = new RecorderMp35();
	        			recordermp35.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
	        			recordermp35.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
	        			recordermp35.setLast(true);
	        			recordermp35.setPermit(false);	              
	        			mp3thread5 = new Thread(recordermp35);
	        			mp3thread5.setDaemon(true);
	        			mp3thread5.start();
		                if (mp3thread != null) {
		                	mp3thread = null;
		                }
		                

	        		}
        		}
        		// Default name from the current time: year_month_day_hour_minute_second plus .mp3
        		// or .wav; Calendar.MONTH counts from 0 so 1 is added, Calendar.HOUR is the
        		// 12-hour field so 14:05 gives 2, and no field is zero-padded.
        		Calendar today = Calendar.getInstance();
        		LinearLayout linear = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
        		sCurFileName = String.valueOf(today.get(Calendar.YEAR)) + "_";
				sCurFileName += String.valueOf(today.get(Calendar.MONTH)+1);
				sCurFileName += "_" + today.get(Calendar.DATE) + "_" + today.get(Calendar.HOUR) + "_" + today.get(Calendar.MINUTE) + "_" + today.get(Calendar.SECOND);
				if (encode == 1)
					sCurFileName += ".mp3";
				else
					sCurFileName += ".wav";					
				((EditText)linear.getChildAt(1)).setText(sCurFileName);
				((EditText)linear.getChildAt(1)).setSelection(0, sCurFileName.length() - 4);
				// The time-limit stop uses the naming dialog that also shows the lite notice after
				// Ok.
				showNamerWithFull1(linear);
	
        	} else {
            	// Still recording under the cap: the next tick is scheduled one second later.
            	mHandler.sendMessageDelayed(m, 1000); 
        	}
        }	
    };
    
    /**
     * Press feedback and start/stop for the record and stop buttons; the button area is taken as 0
     * to 128 px on both axes, a move inside shows the pressed image, outside the normal one, and
     * only a release inside acts.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent me){
			switch (v.getId()) {
			case R.id.recordbtn:
				if (me.getAction() == MotionEvent.ACTION_MOVE) {
					ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
					if (me.getX()>=0 && me.getX()<=128 && me.getY() >= 0 && me.getY() <= 128) {
						ib.setImageResource(R.drawable.record_push);
					} else {
						ib.setImageResource(R.drawable.record);
					}
				}
				if (me.getAction() == MotionEvent.ACTION_DOWN){
					ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
					ib.setImageResource(R.drawable.record_push);
				}
				// A release inside the bounds is ignored while an earlier recording is still being
				// finished, and starts a recording when none is running; with storage mounted, a
				// release while recording changes nothing here.
				if (me.getAction() == MotionEvent.ACTION_UP && me.getX()>=0 && me.getX()<=128 && me.getY() >= 0 && me.getY() <= 128) {

					/* ignore the touch while the last recording is still being processed */
					if (isRecording == false && isProcessing == true) {
						ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
						ib.setImageResource(R.drawable.record);
						return true;
					}
		
					String strEx = Environment.getExternalStorageState();
					
					// Without mounted storage a dialog explains the problem and no recording is
					// started.
					if (!strEx.equals(Environment.MEDIA_MOUNTED)) {
						LinearLayout linearExtLayout = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.fullad, null);
						((TextView)linearExtLayout.getChildAt(0)).setText("External storage has been removed or disabled. Please check SD card.");						
						ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
						ib.setImageResource(R.drawable.record);
						showExtError(linearExtLayout);
						return true;
					}	

					if (isRecording == false) {				
				    	/* disable the settings while recording */
				    	spin1.setEnabled(false);
				    	spin2.setEnabled(false);
				    	spin3.setEnabled(false);
				    	spin4.setEnabled(false);
				    	ImageButton ibList = (ImageButton)findViewById(R.id.list);
				    	ibList.setEnabled(false);
				    	ImageButton button = (ImageButton)findViewById(R.id.recordbtn);
				    	button.setImageResource(R.drawable.record_push);
				    	isRecording = true;
				    	// The clock restarts from zero for every recording.
				    	hour = min =  sec = 0;
				    	Message msg = new Message();
				    	msg.arg1 = 0; // msg.arg1 == 0 means for first recording.
				    	msg.arg2 = 1000; // the interval = 1000ms
				    	// The first tick is queued before the recorder is set up, but it runs on
				    	// this thread only after the listener returns, by which time the recorder
				    	// thread below has been started.
				    	mHandler.sendMessage(msg);
				    	
				    	/* call Recorder Class  */
				    	configure();
				    	// Delete all remained temp.wav and temp.mp3 files
				    	File dir = new File(mDefaultPath);
				    	// Every leftover file ending in temp.wav or temp.mp3 in mDefaultPath,
				    	// ttemp.mp3 included, is deleted before the new recording starts.
				    	File[] files = dir.listFiles();
				    	for (int i = 0; i < files.length; i++) {
				    		String filename = files[i].getName();
				    		if (files[i].isDirectory() == false && (filename.endsWith("temp.wav") || filename.endsWith("temp.mp3")))
				    			files[i].delete(); 
				    		
				    	}
				    	// The Recorder receives the encode code before its thread starts; the
				    	// thread is a daemon thread.
				    	record.setEncode(encode);
				    	thread = new Thread(record);
				    	thread.setDaemon(true);
				    	thread.start();
		                // Worker slots left from an earlier recording are stopped and every slot
		                // and recorder reference is cleared, so the next hand-out starts with
		                // chunk 0 in the first slot.
		                if (mp3thread != null)
		                	mp3thread.stop();
		                mp3thread = null;
		                if (mp3thread2 != null)
		                	mp3thread2.stop();
		                mp3thread2 = null;
		                if (mp3thread3 != null)
		                	mp3thread3.stop();
		                mp3thread3 = null;
		                if (mp3thread4 != null)
		                	mp3thread4.stop();
		                mp3thread4 = null;
		                if (mp3thread5 != null)
		                	mp3thread5.stop();
		                mp3thread5 = null;
		                recordermp3 = null;
		                recordermp32 = null;
		                recordermp33 = null;
		                recordermp34 = null;
		                recordermp35 = null;
		                // -1 means no chunk seen or handed out; the first hand-out then needs
		                // wavNumber to reach 1, that is chunks 0 and 1 present.
		                wavNumber = -1;
		                mp3Number = -1;
		                mp3Current = -1;
					
					
						String mSdPath = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))?
					              (Environment.getExternalStorageDirectory().getAbsolutePath()):
					            	  ("unmounted");
						// A result.mp3 left in the storage root is removed before recording.
						File f = new File(mSdPath + "/" + "result.mp3");
						if (f.exists()) 
							f.delete();
					}
				}
				
				break;
			case R.id.stopbtn:
				if (me.getAction() == MotionEvent.ACTION_MOVE) {
					ImageButton ib = (ImageButton)findViewById(R.id.stopbtn);
					if (me.getX()>=0 && me.getX()<=128 && me.getY() >= 0 && me.getY() <= 128) {
						ib.setImageResource(R.drawable.stop_p);
					} else {
						ib.setImageResource(R.drawable.stop);
					}
				}
				if (me.getAction() == MotionEvent.ACTION_DOWN){
					ImageButton ib = (ImageButton)findViewById(R.id.stopbtn);
					ib.setImageResource(R.drawable.stop_p);
				}
				// On any release the stop image is reset; a release inside the bounds stops an
				// active recording with the same steps as the click path, ending in showNamer.
				if (me.getAction() == MotionEvent.ACTION_UP) {
					ImageButton ib = (ImageButton)findViewById(R.id.stopbtn);
					ib.setImageResource(R.drawable.stop);
					if (me.getX()>=0 && me.getX()<=128 && me.getY() >= 0 && me.getY() <= 128) {
						if (isRecording == true) {
			            	try {
				            	mHandler.removeMessages(0);
			            	} catch (Exception e) {
			            		break;
			            	}    
			            	record.stopRecording();
			            	spin1.setEnabled(true);
					    	spin2.setEnabled(true);
					    	spin3.setEnabled(true);
					    	spin4.setEnabled(true);
					    	ImageButton ibList = (ImageButton)findViewById(R.id.list);
					    	ibList.setEnabled(true);
			            	ib = (ImageButton)findViewById(R.id.recordbtn);
			            	ib.setImageResource(R.drawable.record);
			            	isRecording = false;
			        	    while (!record.getFinished()) {}
		                    if (encode == 1) {			
				        		if (mp3thread == null) {
				        			mp3Current ++;        			
				            		recordermp3 = new RecorderMp3();
				        			recordermp3.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
				        			recordermp3.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
				        			recordermp3.setLast(true);
				        			recordermp3.setPermit(false);
				        			mp3thread = new Thread(recordermp3);
				        			mp3thread.setDaemon(true);
				        			mp3thread.start();
					                if (mp3thread2 != null) {
					                	mp3thread2 = null;
					                }
				        			
				        		} else if (mp3thread2 == null) {
				        			mp3Current ++;        			
				        			recordermp32 = new RecorderMp32();
				        			recordermp32.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
				        			recordermp32.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
				        			recordermp32.setLast(true);
				        			recordermp32.setPermit(false);
				        			mp3thread2 = new Thread(recordermp32);
				        			mp3thread2.setDaemon(true);
				        			mp3thread2.start();
					                if (mp3thread3 != null) {
					                	mp3thread3 = null;
					                }
					                
				        		} else if (mp3thread3 == null) {
				        			mp3Current ++;        			
				        			recordermp33 = new RecorderMp33();
				        			recordermp33.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
				        			recordermp33.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
				        			recordermp33.setLast(true);
				        			recordermp33.setPermit(false);
				        			mp3thread3 = new Thread(recordermp33);
				        			mp3thread3.setDaemon(true);
				        			mp3thread3.start();
					                if (mp3thread4 != null) {
					                	mp3thread4 = null;
					                }
					                
				
				        		} else if (mp3thread4 == null) {
				        			mp3Current ++;        			
				        			recordermp34 = new RecorderMp34();
				        			recordermp34.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
				        			recordermp34.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
				        			recordermp34.setLast(true);
				        			recordermp34.setPermit(false);
				        			mp3thread4 = new Thread(recordermp34);
				        			mp3thread4.setDaemon(true);
				        			mp3thread4.start();
					                if (mp3thread5 != null) {
					                	mp3thread5 = null;
					                }
					                
				
				        		} else if (mp3thread5 == null) {
				        			mp3Current ++;        			
				        			recordermp35 = new RecorderMp35();
				        			recordermp35.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
				        			recordermp35.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
				        			recordermp35.setLast(true);
				        			recordermp35.setPermit(false);
				
				        			mp3thread5 = new Thread(recordermp35);
				        			mp3thread5.setDaemon(true);
				        			mp3thread5.start();
					                if (mp3thread != null) {
					                	mp3thread = null;
					                }
					                

				        		}
		                    }
			            	Calendar today = Calendar.getInstance();
			            	LinearLayout linear = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
			            	sCurFileName = String.valueOf(today.get(Calendar.YEAR)) + "_";
			            	sCurFileName += String.valueOf(today.get(Calendar.MONTH)+1);
			            	sCurFileName += "_" + today.get(Calendar.DATE) + "_" + today.get(Calendar.HOUR) + "_" + today.get(Calendar.MINUTE) + "_" + today.get(Calendar.SECOND);
			            	if (encode == 1)
			            		sCurFileName += ".mp3";
			            	else
			            		sCurFileName += ".wav";
							((EditText)linear.getChildAt(1)).setText(sCurFileName);
							((EditText)linear.getChildAt(1)).setSelection(0, sCurFileName.length() - 4);
			            	showNamer(linear);
						}
			        	
					}
				}
				break;
			}
			// Returning false lets the button's own touch handling run too, so its click listener
			// also receives the tap; by then isRecording has already been flipped, so the click's
			// record and stop branches find nothing to do.
			return false;
		}
	};
	View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			
			}
		}
	};
	
	/**
	 * Click handling for the record, stop, list and goback buttons; its record branch repeats the
	 * start steps of mTouchListener.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {  
		@Override
		public void onClick(View v) {
			switch(v.getId()) {		
			case R.id.recordbtn:
				/* ignore the click while the last recording is still being processed */
				if (isRecording == false && isProcessing == true) {
					ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
					ib.setImageResource(R.drawable.record);
					return;
				}

				if (isRecording == false) {				
			    	/* disable the settings while recording */
			    	spin1.setEnabled(false);
			    	spin2.setEnabled(false);
			    	spin3.setEnabled(false);
			    	spin4.setEnabled(false);
			    	ImageButton ibList = (ImageButton)findViewById(R.id.list);
			    	ibList.setEnabled(false);
			    	ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
			    	ib.setImageResource(R.drawable.record_push);
			    	isRecording = true;
			    	hour = min =  sec = 0;
			    	Message msg = new Message();
			    	msg.arg1 = 0; // msg.arg1 == 0 means for first recording.
			    	msg.arg2 = 1000; // the interval = 1000ms
			    	mHandler.sendMessage(msg);
			    	configure();
			    	
			    	// Delete all remained temp.wav and temp.mp3 files
			    	File dir = new File(mDefaultPath);
			    	File[] files = dir.listFiles();
			    	for (int i = 0; i < files.length; i++) {
			    		String filename = files[i].getName();
			    		if (files[i].isDirectory() == false && (filename.endsWith("temp.wav") || filename.endsWith("temp.mp3")))
			    			files[i].delete(); 			    		
			    	}
	    		
			    	record.setEncode(encode);
			    	thread = new Thread(record);
			    	thread.setDaemon(true);

			    	thread.start();
	                if (mp3thread != null)
	                	mp3thread.stop();
	                mp3thread = null;
	                if (mp3thread2 != null)
	                	mp3thread2.stop();
	                mp3thread2 = null;
	                if (mp3thread3 != null)
	                	mp3thread3.stop();
	                mp3thread3 = null;
	                if (mp3thread4 != null)
	                	mp3thread4.stop();
	                mp3thread4 = null;
	                if (mp3thread5 != null)
	                	mp3thread5.stop();
	                mp3thread5 = null;
	                recordermp3 = null;
	                recordermp32 = null;
	                recordermp33 = null;
	                recordermp34 = null;
	                recordermp35 = null;
	                wavNumber = -1;
	                mp3Number = -1;
	                mp3Current = -1;
					String mSdPath = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))?
			              (Environment.getExternalStorageDirectory().getAbsolutePath()):
			            	  ("unmounted");
					File f = new File(mSdPath + "/" + "result.mp3");
					if (f.exists()) 
						f.delete();
				}
				break;
			// Stop by click: cancels the pending tick, stops the Recorder, re-enables the
			// settings, waits for getFinished, queues the last chunk when encode is 1 and opens
			// showNamer.
			case R.id.stopbtn:
				if (isRecording == true) {
	            	try {
		            	mHandler.removeMessages(0);
	            	} catch (Exception e) {
	            		return;
	            	}            		
	            	ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
	            	ib.setImageResource(R.drawable.record);
	            	isRecording = false;
	            	record.stopRecording();
	            	spin1.setEnabled(true);
			    	spin2.setEnabled(true);
			    	spin3.setEnabled(true);
			    	spin4.setEnabled(true);
			    	ImageButton ibList = (ImageButton)findViewById(R.id.list);
			    	ibList.setEnabled(true);
	        	    while (!record.getFinished()) {}
	                if (encode == 1) {
		        		if (mp3thread == null) {
		        			mp3Current ++;        			
		            		recordermp3 = new RecorderMp3();
		        			recordermp3.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp3.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			mp3thread = new Thread(recordermp3);
		        			mp3thread.setDaemon(true);
		        			mp3thread.start();
			                if (mp3thread2 != null) {
			                	mp3thread2 = null;
			                }
		        			
		        		} else if (mp3thread2 == null) {
		        			mp3Current ++;        			
		        			recordermp32 = new RecorderMp32();
		        			recordermp32.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp32.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			mp3thread2 = new Thread(recordermp32);
		        			mp3thread2.setDaemon(true);
		        			mp3thread2.start();
			                if (mp3thread3 != null) {
			                	mp3thread3 = null;
			                }
			                
		        		} else if (mp3thread3 == null) {
		        			mp3Current ++;        			
		        			recordermp33 = new RecorderMp33();
		        			recordermp33.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp33.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			mp3thread3 = new Thread(recordermp33);
		        			mp3thread3.setDaemon(true);
		        			mp3thread3.start();
			                if (mp3thread4 != null) {
			                	mp3thread4 = null;
			                }
			                

		
		        		} else if (mp3thread4 == null) {
		        			mp3Current ++;        			
		        			recordermp34 = new RecorderMp34();
		        			recordermp34.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp34.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			mp3thread4 = new Thread(recordermp34);
		        			mp3thread4.setDaemon(true);
		        			mp3thread4.start();
			                if (mp3thread5 != null) {
			                	mp3thread5 = null;
			                }
			                


		        		} else if (mp3thread5 == null) {
		        			mp3Current ++;        			
		        			recordermp35 = new RecorderMp35();
		        			recordermp35.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp35.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			mp3thread5 = new Thread(recordermp35);
		        			mp3thread5.setDaemon(true);
		        			mp3thread5.start();
			                if (mp3thread != null) {
			                	mp3thread = null;
			                }
		        		}
	                }
	            	Calendar today = Calendar.getInstance();
	            	LinearLayout linear = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
					sCurFileName = String.valueOf(today.get(Calendar.YEAR)) + "_";
					sCurFileName += String.valueOf(today.get(Calendar.MONTH)+1);
					sCurFileName += "_" + today.get(Calendar.DATE) + "_" + today.get(Calendar.HOUR) + "_" + today.get(Calendar.MINUTE) + "_" + today.get(Calendar.SECOND);
	            	if (encode == 1)
	            		sCurFileName += ".mp3";
	            	else
	            		sCurFileName += ".wav";
					((EditText)linear.getChildAt(1)).setText(sCurFileName);
					((EditText)linear.getChildAt(1)).setSelection(0, sCurFileName.length() - 4);
					showNamer(linear);
				}
				break;

			// Switches to the play page and lists recordings: each wav or mp3 file in mDefaultPath
			// except work files becomes a MyItem with length 00:00:00, and an arg1 2 message to
			// mHandler then fills in the real lengths.
			case R.id.list:
				pageRecord.setVisibility(View.INVISIBLE);
				pagePlay.setVisibility(View.VISIBLE);
				
				/* initialize check boxes for audio file layout */
				orderName.setChecked(false);
				orderLength.setChecked(false);
		    	ArrayList<MyItem> audioList = new ArrayList<MyItem>();
				/* exception check for externl storage extraction or disabling */
				String strEx = Environment.getExternalStorageState();
				// Without mounted storage the play page is still shown with its earlier contents,
				// and the storage dialog opens.
				if (!strEx.equals(Environment.MEDIA_MOUNTED)) {
					LinearLayout linearExtLayout = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.fullad, null);
					((TextView)linearExtLayout.getChildAt(0)).setText("External storage has been removed or disabled. Please check SD card.");
					ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
					ib.setImageResource(R.drawable.record);
					showExtError(linearExtLayout);
					return;
				}	
				
				/* search for the wav and mp3 files.*/				
				File dir = new File(mDefaultPath);				
				if (dir.exists() == true && dir.isDirectory() == true) {
					int i;
					File [] files = dir.listFiles();
					mLength = new ArrayList<Integer>();
					for (i = 0; i < files.length; i++) {
						String filename = files[i].getName();
						// skip directories, names too short for an extension and temp/result
						// files; keep wav and mp3 files.
						if (files[i].isDirectory() != true && filename.length() >= 3) {
							String extension = "";
							// The extension is the last three characters and must be exactly wav,
							// mp3, WAV or MP3, so take.Mp3 is not listed.
							extension += String.valueOf(filename.charAt(filename.length() - 3));
							extension += String.valueOf(filename.charAt(filename.length() - 2));
							extension += String.valueOf(filename.charAt(filename.length() - 1));
							if((extension.contentEquals("wav") || extension.contentEquals("mp3") || extension.contentEquals("WAV") || extension.contentEquals("MP3")) && 
									(filename.endsWith("temp.wav") != true && filename.endsWith("temp.mp3") != true && filename.endsWith("result.mp3")!=true)) {
								MyItem mi = new MyItem(filename, 0, 0, 0);
								audioList.add(mi);
							}
						}
					}					
					MyAdapter = new MyListAdapter(RecorderActivity.this, R.layout.audioclip, audioList);

					ListView MyList = (ListView)findViewById(R.id.audioList);
					MyList.setAdapter(MyAdapter);	
					listView = MyList;
					Items = audioList;
					Message m2 = new Message();
					m2.arg1 = 2;
					mHandler.sendMessage(m2);
				}  else {
					Toast.makeText(RecorderActivity.this, "Not validated Directory", Toast.LENGTH_LONG).show();
				}
				break;
			// Playback is stopped before returning to the record page.
			case R.id.goback:
				mPlayer.stop();
				pagePlay.setVisibility(View.INVISIBLE);
				pageRecord.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
    /**
     * Sets up the recorder, page views, button and list listeners, the shared MediaPlayer and the
     * spinners from saved settings, then shows the lite notice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.main);  

        mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        renameFlag = false;
        
        keyDepth = keyDepthOut = 0;
        
        // When storage is not mounted mDefaultPath becomes the relative name "unmounted" and the
        // Recorder is built with it.
        String mSdPath = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))?
                  (Environment.getExternalStorageDirectory().getAbsolutePath()):
                  ("unmounted");
        
    	mDefaultPath = mSdPath;
    	// The Recorder is built with the storage root and the name temp.wav, and this one instance
    	// is reused by every recording.
    	record = new Recorder(mSdPath, "temp.wav");
  	

    	timeView = (TextView)findViewById(R.id.time);
        isRecording = false;
        isProcessing = false;
        sec = min = hour = 0;
        ss = mm = hh = 0;
        
        //Group Record Page
        pageRecord = findViewById(R.id.pageRecord);   
        //Group Play Page
        pagePlay = findViewById(R.id.pagePlay);
     	//Set Button Listener
        findViewById(R.id.recordbtn).setOnClickListener(mClickListener);
        findViewById(R.id.stopbtn).setOnClickListener(mClickListener);
        findViewById(R.id.list).setOnClickListener(mClickListener);
        findViewById(R.id.goback).setOnClickListener(mClickListener);
        // recordbtn and stopbtn get both a click and a touch listener; mTouchListener's return
        // value decides how the two interact.
        findViewById(R.id.recordbtn).setOnTouchListener(mTouchListener);
        findViewById(R.id.recordbtn).setOnFocusChangeListener(mFocusChangeListener);
        findViewById(R.id.stopbtn).setOnTouchListener(mTouchListener);
  
       
        //Group MyList (File ListView)
        listView = (ListView)findViewById(R.id.audioList);
        listView.setOnItemClickListener(mItemClickListener);
        listView.setOnItemLongClickListener(mItemLongClickListener);
        
    	/* mPlayer basic setting */
    	mPlayer = new MediaPlayer();
    	mFileName = (TextView)findViewById(R.id.filename);
    	mFileName.setText("");
    	mDuration = (TextView)findViewById(R.id.duration);
    	mDuration.setText("");
    	mPlayer.setOnCompletionListener(mOnComplete);
    	mPlayer.setOnSeekCompleteListener(mOnSeekComplete);
    	mProgress = (SeekBar)findViewById(R.id.progress);
    	mProgress.setOnSeekBarChangeListener(mOnSeek);
    	
        //ReadSharedPreference
        SharedPreferences pref = getSharedPreferences("PrefTest", MODE_PRIVATE);
        // Defaults when nothing is saved: mode 0, encode 1, samplerate 2, and bitrate indices 5, 4
        // and 4.
        mode = pref.getInt("Mode", 0);
        encode = pref.getInt("Encode", 1);
        samplerate = pref.getInt("Samplerate", 2);
        bitrate16 = pref.getInt("Bitrate16", 5);
        bitrate32 = pref.getInt("Bitrate32", 4);
        bitrate48 = pref.getInt("Bitrate48", 4);
        // bitrate16 and bitrate32 indices outside the spinner positions 0..5 are reset to their
        // defaults.
        if (bitrate16<0 || bitrate16>5)
        	bitrate16 = 5;
        if (bitrate32<0 || bitrate32>5)
        	bitrate32 = 4;
        if (bitrate32<0 || bitrate32>5)
        	bitrate32 = 4;
        
        //Group Spinner
        spin1 = (Spinner)findViewById(R.id.mode);
        spin1.setPrompt("Select Mode");
        spin2 = (Spinner)findViewById(R.id.encode);
        spin2.setPrompt("Select Encode");
        spin3 = (Spinner)findViewById(R.id.samplerate);
        spin3.setPrompt("Select Sample rate");
        spin4 = (Spinner)findViewById(R.id.bitrate);
        spin4.setPrompt("Select Bit rate");    	
        
    	adspin1 = ArrayAdapter.createFromResource(this, R.array.RecordMode, android.R.layout.simple_spinner_item);
    	adspin1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spin1.setAdapter(adspin1);
        spin1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mode = position;
				if (mInitSpinner == false)
					mInitSpinner = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}        	
        });
        // setSelection leads to onItemSelected being delivered, which rewrites mode, encode,
        // samplerate and the bitrate fields from the spinner positions.
        spin1.setSelection(mode);
        
        adspin2 = ArrayAdapter.createFromResource(this, R.array.RecordEncode, android.R.layout.simple_spinner_item);
        adspin2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin2.setAdapter(adspin2);
        spin2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// encode is position + 1: the first entry gives 1, which keeps the bitrate spinner
				// enabled, and the second gives 2, which disables it.
				encode = position + 1;
				switch(encode) {
				case 1: // MP3
					spin4.setClickable(true);
					spin4.setEnabled(true);
					break;
				case 2: // PCM
					spin4.setClickable(false);
					spin4.setEnabled(false);
					break;
				default:
					break;
				}
				if (mInitSpinner == false)
					mInitSpinner = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}        	
        });
        spin2.setSelection(encode);
        
        
        adspin3 = ArrayAdapter.createFromResource(this, R.array.RecordSamplerate, android.R.layout.simple_spinner_item);
        adspin3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin3.setAdapter(adspin3);
        spin3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Changing sample rate swaps the bitrate list (RecordBitrate1 to RecordBitrate3
				// for positions 0 to 2) and reselects the index remembered for that rate, so each
				// rate keeps its own bitrate choice.
				samplerate = position + 1;
				switch(position) {
				case 0:
					ArrayAdapter<CharSequence> tmpspin = ArrayAdapter.createFromResource(RecorderActivity.this, R.array.RecordBitrate1, android.R.layout.simple_spinner_item);
			        tmpspin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spin4.setAdapter(tmpspin);
			        spin4.setSelection(bitrate16);
					break;
				case 1:
					ArrayAdapter<CharSequence> tmpspin1 = ArrayAdapter.createFromResource(RecorderActivity.this, R.array.RecordBitrate2, android.R.layout.simple_spinner_item);
					tmpspin1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spin4.setAdapter(tmpspin1);
			        spin4.setSelection(bitrate32);
					break;
				case 2:
					ArrayAdapter<CharSequence> tmpspin2 = ArrayAdapter.createFromResource(RecorderActivity.this, R.array.RecordBitrate3, android.R.layout.simple_spinner_item);
					tmpspin2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spin4.setAdapter(tmpspin2);	        
			        spin4.setSelection(bitrate48);
					break;
				default:
					break;
				}
				if (mInitSpinner == false)
					mInitSpinner = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}  
        });
        spin3.setSelection(samplerate);
        spin4.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The chosen bitrate index goes to the field for the current samplerate code: 1
				// writes bitrate16, 2 writes bitrate32, and any other value writes bitrate48.
				if (samplerate == 1)
					bitrate16 = position;
				else if (samplerate == 2)
					bitrate32 = position;
				else
					bitrate48 = position;
				if (mInitSpinner == false)
					mInitSpinner = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		//Group CheckBoxes in play page
	    orderName = (CheckBox)findViewById(R.id.ch_name);
	    orderName.setOnCheckedChangeListener(mCheckChange);
	    orderLength = (CheckBox)findViewById(R.id.ch_length);
	    orderLength.setOnCheckedChangeListener(mCheckChange);
	    
	    // The lite notice dialog is shown every time the activity is created.
	    LinearLayout linearAdLayout = (LinearLayout)View.inflate(this, R.layout.fullad, null);
		((TextView)linearAdLayout.getChildAt(0)).setText("Lite version provides 10 minutes of Recording time.");
		showAd1(linearAdLayout);
    }
         
    /**
     * Gives the Recorder the mode as spin1 position + 1 and the sample rate from the samplerate
     * code (1 to 16000, 2 to 32000, else 44100); called on each start before the recorder thread
     * is created.
     */
    public void configure() {
    	int m, b = 0;
    	m = spin1.getSelectedItemPosition() + 1;
    	if (samplerate == 1)
    		b = 16000;
    	else if (samplerate == 2)
    		b = 32000;
    	else
    		b = 44100;
    	record.configRecorder(m, b);
	}

    /**
     * Saves the three spinner positions and the three remembered bitrate indices under PrefTest on
     * every pause, for onCreate to read back.
     */
    @Override
	public void onPause() {		
		super.onPause();
    	SharedPreferences pref = getSharedPreferences("PrefTest", MODE_PRIVATE);
    	SharedPreferences.Editor edit = pref.edit();
    	edit.putInt("Mode", spin1.getSelectedItemPosition());
    	edit.putInt("Encode", spin2.getSelectedItemPosition());
    	edit.putInt("Samplerate", spin3.getSelectedItemPosition());
    	edit.putInt("Bitrate16", bitrate16);
    	edit.putInt("Bitrate32", bitrate32);    	
    	edit.putInt("Bitrate48", bitrate48);
    	edit.commit();
	}
	
	/**
	 * Back works in four states: with the play page visible it returns to the record page; while
	 * recording a first press warns and a second within 1.5 s stops; otherwise a first press warns
	 * and a second within 1.5 s exits.
	 */
	@Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
    	if (event.getAction() != KeyEvent.ACTION_DOWN)
			return false;
    	switch (KeyCode) {
    	case KeyEvent.KEYCODE_BACK:		
			// 두번 빠르게 눌렀을때 종료한다.
			if(pagePlay.getVisibility() == View.VISIBLE) {
				mPlayer.stop();
				pagePlay.setVisibility(View.INVISIBLE);
				pageRecord.setVisibility(View.VISIBLE);
			}			
			else if (isRecording == true && keyDepth == 0) { // keyDepth == 0 means no message has been sent.
				Toast.makeText(RecorderActivity.this, "Push once again to STOP this recording", Toast.LENGTH_LONG).show();
				keyDepth++;
				Message m = new Message();
				m.arg1 = 1;
				// backHandler clears keyDepth 1500 ms later, closing the window for the stopping
				// second press.
				backHandler.sendMessageDelayed(m, 1500);
			} else if (isRecording == true && keyDepth > 0) { // keyDepth > 0 means recording should be stopped.				
				spin1.setEnabled(true); 
				spin2.setEnabled(true);
				spin3.setEnabled(true);
				spin4.setEnabled(true);
				ImageButton ibList = (ImageButton)findViewById(R.id.list);
		    	ibList.setEnabled(true);
                ImageButton stopbtn = (ImageButton)findViewById(R.id.stopbtn);
                stopbtn.setImageResource(R.drawable.stop);
                if (isRecording == true) {
    				ImageButton ib = (ImageButton)findViewById(R.id.recordbtn);
                	ib.setImageResource(R.drawable.record);
                	isRecording = false;
                    
                    try {
    	            	mHandler.removeMessages(0);
                	} catch (Exception e) {
                	}            		
                	// Same stop sequence as the stop button: stop the Recorder, spin until
                	// getFinished, queue the final chunk with setLast(true) and open showNamer.
                	record.stopRecording();
            	    while (!record.getFinished()) {}
					if (encode == 1) {

		                
		        		if (mp3thread == null) {
		        			mp3Current ++;        			
		            		recordermp3 = new RecorderMp3();
		        			recordermp3.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp3.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp3.setLast(true);
		        			recordermp3.setPermit(false);
		        			mp3thread = new Thread(recordermp3);
		        			mp3thread.setDaemon(true);
		        			mp3thread.start();
			                if (mp3thread2 != null) {
			                	mp3thread2 = null;
			                }
		        			
		        		} else if (mp3thread2 == null) {
		        			mp3Current ++;        			
		        			recordermp32 = new RecorderMp32();
		        			recordermp32.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp32.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp32.setLast(true);
		        			recordermp32.setPermit(false);
		        			mp3thread2 = new Thread(recordermp32);
		        			mp3thread2.setDaemon(true);
		        			mp3thread2.start();
			                if (mp3thread3 != null) {
			                	mp3thread3 = null;
			                }
			                
		        		} else if (mp3thread3 == null) {
		        			mp3Current ++;        			
		        			recordermp33 = new RecorderMp33();
		        			recordermp33.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp33.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp33.setLast(true);
		        			recordermp33.setPermit(false);
		        			mp3thread3 = new Thread(recordermp33);
		        			mp3thread3.setDaemon(true);
		        			mp3thread3.start();
			                if (mp3thread4 != null) {
			                	mp3thread4 = null;
			                }
			                

		        		} else if (mp3thread4 == null) {
		        			mp3Current ++;        			
		        			recordermp34 = new RecorderMp34();
		        			recordermp34.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp34.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp34.setLast(true);
		        			recordermp34.setPermit(false);
		        			mp3thread4 = new Thread(recordermp34);
		        			mp3thread4.setDaemon(true);
		        			mp3thread4.start();
			                if (mp3thread5 != null) {
			                	mp3thread5 = null;
			                }
			                


		        		} else if (mp3thread5 == null) {
		        			mp3Current ++;        			
		        			recordermp35 = new RecorderMp35();
		        			recordermp35.setMp3Config(mode, spin4.getSelectedItemPosition(), samplerate);
		        			recordermp35.setMP3Pathes("/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.wav", "/mnt/sdcard/" + String.valueOf(mp3Current)+"temp.mp3");
		        			recordermp35.setLast(true);
		        			recordermp35.setPermit(false);		              
		        			mp3thread5 = new Thread(recordermp35);
		        			mp3thread5.setDaemon(true);
		        			mp3thread5.start();
			                if (mp3thread != null) {
			                	mp3thread = null;
			                }
		        		}
	                }
            		        	
					Calendar today = Calendar.getInstance();
					LinearLayout linear = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
					sCurFileName = String.valueOf(today.get(Calendar.YEAR)) + "_";
					sCurFileName += String.valueOf(today.get(Calendar.MONTH)+1);
					sCurFileName += "_" + today.get(Calendar.DATE) + "_" + today.get(Calendar.HOUR) + "_" + today.get(Calendar.MINUTE) + "_" + today.get(Calendar.SECOND);
	            	if (encode == 1)
	            		sCurFileName += ".mp3";
	            	else
	            		sCurFileName += ".wav";
					((EditText)linear.getChildAt(1)).setText(sCurFileName);
					((EditText)linear.getChildAt(1)).setSelection(0, sCurFileName.length() - 4);
    				showNamer(linear);
                }
			}
			
			else if (isRecording == false && keyDepthOut == 0) {
				Toast.makeText(RecorderActivity.this, "Push once again to EXIT MP3 Recorder", Toast.LENGTH_SHORT).show();
				keyDepthOut ++;
				Message m = new Message();
				m.arg1 = 2;
				backHandler.sendMessageDelayed(m, 1500);			
			} else if (isRecording == false && keyDepthOut > 0) {	
				NotificationManager nmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nmanager.cancel(NAPNOTI);
				finish();
			}
			
			break;
    	}
    	// false is returned for every key, Back included.
    	return false;
	}
	
	/**
	 * Renames an existing recording to the text of the dialog's EditText, refusing any name
	 * already present in mDefaultPath.
	 */
	public void showRenamer(LinearLayout linear) {
		new AlertDialog.Builder(this).setTitle("renaming")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int i;
				String str = ((EditText)linear.getChildAt(1)).getText().toString();
				File dir = new File(mDefaultPath);
				File[] files = dir.listFiles();
				// A name matching any existing file, ignoring case, is rejected with a toast and
				// the dialog closes without renaming; keeping the name unchanged also counts as a
				// match.
				for (i = 0; i < files.length; i++) {
					String filename = files[i].getName();
					if (filename.equalsIgnoreCase(str)) {
						Toast.makeText(RecorderActivity.this, "a same file name exists! please try again with another name!", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The file named sCurFileName is renamed, then the Items entry at positionToDo
				// takes the new name and the adapter is rebuilt with the scroll position kept.
				File f = new File(mDefaultPath + "/" + sCurFileName);
				f.renameTo(new File(mDefaultPath + "/" + ((EditText)linear.getChildAt(1)).getText().toString()));
				int firstvp = listView.getFirstVisiblePosition();
				int topY = listView.getChildAt(0).getTop();
				
				Items.get(positionToDo).filename = ((EditText)linear.getChildAt(1)).getText().toString();
				MyAdapter = new MyListAdapter(RecorderActivity.this, R.layout.audioclip, Items);
				ListView MyList = (ListView)findViewById(R.id.audioList);
				MyList.setAdapter(MyAdapter);
				listView = MyList;							
				listView.setSelectionFromTop(firstvp, topY);
				// renameFlag brackets the unchecking of both sort boxes, so mCheckChange does not
				// re-sort and the rows keep their current order.
				renameFlag = true;
				orderName.setChecked(false);
				orderLength.setChecked(false);
				renameFlag = false;
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	
	/**
	 * Posts a Ready notification with the final clock, then asks for the recording's name; Ok sets
	 * isProcessing and nameToRename, a clash reopens showNamer2 with the clashing name, otherwise
	 * mmHandler runs 3 s later; Cancel leaves the work files to be deleted at the next start.
	 */
	public void showNamer(LinearLayout linear) {
        View v1 = findViewById(R.id.recordbtn);
        v1.post(new Runnable() {
            public void run() 
            {
            	Notification noti = new Notification(R.drawable.stopicon, "Stop", System.currentTimeMillis());
                noti.flags |= Notification.FLAG_INSISTENT;
            	Intent intent = new Intent(RecorderActivity.this, RecorderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent content = PendingIntent.getActivity(RecorderActivity.this, 0, intent, 0);
                noti.setLatestEventInfo(RecorderActivity.this, String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec), "     - Ready", content);
                mNotiManager.notify(NAPNOTI, noti);
            }
        });
		new AlertDialog.Builder(this).setTitle("set name")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				int i;
				// isProcessing is set before the clash check so the record button stays blocked; a
				// clash clears it again.
				isProcessing = true;
		    	nameToRename = mDefaultPath + "/" +	((EditText)linear.getChildAt(1)).getText().toString();
				String str = ((EditText)linear.getChildAt(1)).getText().toString();
				File dir = new File(mDefaultPath);
				File[] files = dir.listFiles();
				for (i = 0; i < files.length; i++) {
					String filename = files[i].getName();
					// The clash test ignores letter case, so Take.mp3 clashes with take.mp3.
					if (filename.equalsIgnoreCase(str)) {
						Toast.makeText(RecorderActivity.this, "a same file name exists! please try again with another name!", Toast.LENGTH_LONG).show();
						LinearLayout linear1 = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
						((EditText)linear1.getChildAt(1)).setText(filename);
						((EditText)linear1.getChildAt(1)).setSelection(0, filename.length() - 4);
						isProcessing = false;
						showNamer2(linear1);
						return;
					}
				}
				Message m = new Message();
				m.arg1 = 100;
				isProcessing = true;
				// isProcessing stays true until mmHandler has run 3 s later.
				mmHandler.sendMessageDelayed(m, 3000);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	
	/**
	 * Twin of showNamer without the notification; a clash here reopens showNamer, so the two
	 * alternate until a free name is given or Cancel is pressed.
	 */
	public void showNamer2(LinearLayout linear) {

		new AlertDialog.Builder(this).setTitle("set name")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				int i;
				isProcessing = true;
		    	nameToRename = mDefaultPath + "/" +	((EditText)linear.getChildAt(1)).getText().toString();
				String str = ((EditText)linear.getChildAt(1)).getText().toString();
				File dir = new File(mDefaultPath);
				File[] files = dir.listFiles();
				for (i = 0; i < files.length; i++) {
					String filename = files[i].getName();
					if (filename.equalsIgnoreCase(str)) {
						Toast.makeText(RecorderActivity.this, "a same file name exists! please try again with another name!", Toast.LENGTH_LONG).show();
						LinearLayout linear1 = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
						((EditText)linear1.getChildAt(1)).setText(filename);
						((EditText)linear1.getChildAt(1)).setSelection(0, filename.length() - 4);
						isProcessing = false;
						showNamer(linear1);
						return;
					}
				}
				Message m = new Message();
				m.arg1 = 100;
				isProcessing = true;
				mmHandler.sendMessageDelayed(m, 3000);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	
	/**
	 * Naming dialog for the time-limit stop: the same Ok steps as showNamer, alternating with
	 * showNamerWithFull2 on a clash, and after queueing mmHandler it shows the lite notice through
	 * showAd.
	 */
	public void showNamerWithFull1(LinearLayout linear) {
		new AlertDialog.Builder(this).setTitle("set name")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				int i;
				isProcessing = true;
		    	nameToRename = mDefaultPath + "/" +	((EditText)linear.getChildAt(1)).getText().toString();
				String str = ((EditText)linear.getChildAt(1)).getText().toString();
				File dir = new File(mDefaultPath);
				File[] files = dir.listFiles();
				for (i = 0; i < files.length; i++) {
					String filename = files[i].getName();
					if (filename.equalsIgnoreCase(str)) {
						Toast.makeText(RecorderActivity.this, "a same file name exists! please try again with another name!", Toast.LENGTH_LONG).show();
						LinearLayout linear1 = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
						((EditText)linear1.getChildAt(1)).setText(filename);
						((EditText)linear1.getChildAt(1)).setSelection(0, filename.length() - 4);
						isProcessing = false;
						showNamerWithFull2(linear1);
						return;
					}
				}
				Message m = new Message();
				m.arg1 = 100;
				isProcessing = true;
				mmHandler.sendMessageDelayed(m, 3000);
				
				LinearLayout linearAdLayout = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.fullad, null);
				((TextView)linearAdLayout.getChildAt(0)).setText("Lite version provides 10 minutes of Recording time.");
				showAd(linearAdLayout);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	
	/**
	 * Twin of showNamerWithFull1; a clash here reopens showNamerWithFull1.
	 */
	public void showNamerWithFull2(LinearLayout linear) {
		new AlertDialog.Builder(this).setTitle("set name")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				int i;
				isProcessing = true;
		    	nameToRename = mDefaultPath + "/" +	((EditText)linear.getChildAt(1)).getText().toString();
				String str = ((EditText)linear.getChildAt(1)).getText().toString();
				File dir = new File(mDefaultPath);
				File[] files = dir.listFiles();
				for (i = 0; i < files.length; i++) {
					String filename = files[i].getName();
					if (filename.equalsIgnoreCase(str)) {
						Toast.makeText(RecorderActivity.this, "a same file name exists! please try again with another name!", Toast.LENGTH_LONG).show();
						LinearLayout linear1 = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.longclickdlg, null);
						((EditText)linear1.getChildAt(1)).setText(filename);
						((EditText)linear1.getChildAt(1)).setSelection(0, filename.length() - 4);
						isProcessing = false;
						showNamerWithFull1(linear1);
						return;
					}
				}
				Message m = new Message();
				m.arg1 = 100;
				isProcessing = true;
				mmHandler.sendMessageDelayed(m, 3000);
				
				LinearLayout linearAdLayout = (LinearLayout)View.inflate(RecorderActivity.this, R.layout.fullad, null);
				((TextView)linearAdLayout.getChildAt(0)).setText("Lite version provides 10 minutes of Recording time.");
				showAd(linearAdLayout);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	/**
	 * Lite notice whose Full Version button sends an ACTION_VIEW intent for a store URI and whose
	 * Stop button only closes the dialog.
	 */
	public void showAd(LinearLayout linear) {
		new AlertDialog.Builder(this).setTitle("This is Lite Version.")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("Full Version", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse("market://details?id=com.example.fullrecorder"));
				startActivity(marketLaunch);
			}
		}).setNegativeButton("Stop", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	/**
	 * Same dialog as showAd with the negative button labelled Continue; onCreate uses this one.
	 */
	public void showAd1(LinearLayout linear) {
		new AlertDialog.Builder(this).setTitle("This is Lite Version.")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("Full Version", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse("market://details?id=com.example.fullrecorder"));
				startActivity(marketLaunch);
			}
		}).setNegativeButton("Continue", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	/**
	 * Shows the given layout under an External Storage Removed title with an ok button that only
	 * closes it.
	 */
	public void showExtError(LinearLayout linear) {
		new AlertDialog.Builder(this).setTitle("External Storage Removed")
		.setIcon(R.drawable.ic_launcher).setView(linear)
		.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	/**
	 * Chunk number from a name ending in temp.wav, any letter case; -1 for names shorter than 9 or
	 * with another ending. A 9-character name gives its first character minus '0' (48), so
	 * 7temp.wav gives 7; longer names parse the prefix, so 12temp.wav gives 12, and a non-numeric
	 * prefix makes Integer.valueOf throw NumberFormatException.
	 */
	public int getNumberOfWav(String str) {
		int retval = -1;
		String prefix;
		// checking existing extension. 
		if (str.length() < 9 || str.substring(str.length()-8).equalsIgnoreCase("temp.wav") != true)
			return retval;
		if (str.length() ==  9)
			return str.charAt(0) - 48;
		prefix = str.substring(0, str.length() - 8);
		retval = Integer.valueOf(prefix);
		return retval;
	}
	/**
	 * Same rules for names ending in temp.mp3, so 3temp.mp3 gives 3 and 15temp.mp3 gives 15.
	 */
	public int getNumberOfMp3(String str) {
		int retval = -1;
		String prefix;
		// checking existing extension. 
		if (str.length() < 9 || str.substring(str.length()-8).equalsIgnoreCase("temp.mp3") != true)
			return retval;
		if (str.length() ==  9)
			return str.charAt(0) - 48;
		prefix = str.substring(0, str.length() - 8);
		retval = Integer.valueOf(prefix);
		return retval;
	}
	// Audio List Item definition
	class MyItem {
		/**
		 * File name relative to mDefaultPath; playback, rename and delete join the two with a
		 * slash.
		 */
		String filename;
		int hour, min, sec;
		/**
		 * Zero-padded hh:mm:ss text built once in the constructor; sorting by length compares this
		 * text.
		 */
		String filelength;
		/**
		 * Row highlight flag read by getView; false in every new MyItem.
		 */
		boolean isSelected;
		/**
		 * Builds the display text from the three parts: 0, 2, 5 gives 00:02:05.
		 */
		MyItem(String afilename, int ahour, int amin, int asec) {
			filename = afilename;
			hour = ahour;
			min = amin;
			sec = asec;
			filelength = String.format("%02d", ahour) + ":" + String.format("%02d", amin) + ":" + String.format("%02d", asec);
		}
	}
	//List Adapter for our Audio List(files)
	class MyListAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;
		/**
		 * arSrc is the list passed in, so the adapter and Items share one list; edits to Items
		 * show once the adapter is set again.
		 */
		ArrayList<MyItem> arSrc;
		int layout;
		public MyListAdapter(Context context, int alayout, ArrayList<MyItem> aarSrc) {
			maincon = context;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}

		public int getCount() {
			return arSrc.size();
		}

		/**
		 * Returns the file name rather than the MyItem.
		 */
		public String getItem(int position) {
			return arSrc.get(position).filename;
		}
		public int getHour(int position) {
			return arSrc.get(position).hour;
		}
		public int getMin(int position) {
			return arSrc.get(position).min;
		}
		public int getSec(int position) {
			return arSrc.get(position).sec;
		}
		/**
		 * The row id is simply the position.
		 */
		public long getItemId(int position) {
			return position;
		}
		public boolean getSelected(int position) {
			return arSrc.get(position).isSelected;
		}
		public void setSelected(int position) {
			arSrc.get(position).isSelected = true;
		}
		public void resetSelected(int position) {
			arSrc.get(position).isSelected = false;
		}
		/**
		 * Reuses convertView when given, repaints its background from isSelected and fills the
		 * name and length texts; the repaint is needed because a recycled row may still carry
		 * another row's highlight.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);
			}
			
			if (arSrc.get(position).isSelected)
				convertView.setBackgroundColor(0xff106a52);
			else
				convertView.setBackgroundColor(Color.TRANSPARENT);
				
			TextView fname = (TextView)convertView.findViewById(R.id.audiofilename);
			fname.setText(arSrc.get(position).filename);
			
			TextView flen = (TextView)convertView.findViewById(R.id.audiolength);
			flen.setText(arSrc.get(position).filelength);
			
			return convertView;
		}

	}
	
	/**
	 * Activity subclass that sets the progressbar layout when created; show() opens an AlertDialog
	 * titled Reading Files.. on it.
	 */
	public class WaitDialog extends Activity {
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.progressbar);
		}
		public void show() {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setTitle("Reading Files..");
			bld.setIcon(null);			
			bld.show();
		}
	}
}
