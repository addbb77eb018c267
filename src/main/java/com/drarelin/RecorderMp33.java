/*
 * Encodes one recorded input file to MP3 through native routines in the mp3lame3 library, then
 * either merges the result into a shared result.mp3 or keeps it alone as ttemp.mp3. A caller sets
 * the paths with setMP3Pathes and the encoder settings with setMp3Config, then calls run directly
 * or through a thread, and polls getbRunning to see when it ends. run passes the stored mode,
 * bitrate and sample rate to the native encoder and checks the input's byte length to choose
 * between the two endings. After a merge it deletes both the input and the encoder output.
 */
package com.drarelin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecorderMp33 implements Runnable {

	
	/**
	 * Source file that run encodes, measures and, after a merge, deletes; set only by
	 * setMP3Pathes.
	 */
	private String mp3inPath;
	/**
	 * Where the native encoder writes; run later either renames this file to ttemp.mp3 or passes
	 * it to Attach and deletes it.
	 */
	private String mp3outPath;
	/**
	 * Sample rate in Hz passed to Main1Mp3: 16000, 32000 or 44100 once setMp3Config gets a listed
	 * rate and quality, otherwise it stays at its default 0.
	 */
	private int mp3insamplerate;
	/**
	 * Channel mode passed to Main1Mp3: 1 when setMp3Config got mode 0, 2 for any other mode.
	 */
	private int mp3mode;
	/**
	 * Bitrate passed to Main1Mp3, looked up in setMp3Config's table, e.g. 192 for rate 2 with
	 * quality 4.
	 */
	private int mp3brate;
	private boolean permit;

	/**
	 * True from the start of run until either of its two return points, so getbRunning reports
	 * whether an encode is under way.
	 */
	private boolean brunning = false;
	private boolean bMp3;
	private boolean isLast;

	RecorderActivity activity;

	public void setLast(boolean b) {
		isLast = b;
	}

	public void setPermit(boolean b) {
		permit = b;
	}


	public void execute() {
		
	}

	@SuppressWarnings("resource")
	@Override
	public void run() {
		// Set before the native calls so a poller sees the job as running during the whole encode.
		brunning = true;
        // The fields are read at this moment, so setMP3Pathes and setMp3Config must be called
        // before run; Main2Mp3 follows Main1Mp3 with no check of its result.
        Main1Mp3(mp3mode, mp3brate, mp3insamplerate, mp3inPath, mp3outPath);
        Main2Mp3();
		
		
		RandomAccessFile f;
		long  filelen = 0;
		String mSdPath;
		File file;
		
		// With external storage mounted, ttemp.mp3 and result.mp3 sit directly in that directory;
		// otherwise the literal prefix gives relative paths such as unmounted/result.mp3.
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			mSdPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			mSdPath = "unmounted";
		}
		
		try {
			
			// Opened only to read its length; "rw" mode creates a missing file, so a missing input
			// becomes an empty file of length 0 and takes the ttemp.mp3 branch.
			f = new RandomAccessFile(mp3inPath, "rw");
			filelen = f.length();
			
			// An input of any other length is not attached; its output is kept as ttemp.mp3
			if(filelen!=409644L)
			{
				f.close();
				
				// The output is moved, not copied, and the input file is left in place on this
				// branch.
				File oldfile = new File(mp3outPath);
				File newfile = new File(mSdPath+"/ttemp.mp3");
				oldfile.renameTo(newfile);
				
				// Cleared here because this early return skips the reset at the end of run.
				brunning = false;
				return;
				
			}
			f.close();
			
		} catch (FileNotFoundException e1) {
			// If opening or measuring throws, the trace is printed and control falls through to
			// Attach, just as for an input of the accepted length.
			e1.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
       
        // Passes the shared result.mp3 path as the first argument and the fresh encoder output as
        // the second.
        Attach(mSdPath+"/result.mp3", mp3outPath);

        // Both intermediate files are deleted whatever value Attach returns.
        file = new File(mp3inPath);
        file.delete();
        file = new File(mp3outPath);
        file.delete();


		// Cleared only after the deletes, so a poller that sees false finds the intermediate files
		// already gone.
		brunning = false;
	}

   
    public boolean getbRunning()
    {
    	return brunning;
    }
    

	/**
	 * Fills the three encoder fields from index choices; mode is always overwritten, but a rate
	 * outside 1 to 3 or a quality outside 0 to 5 leaves the sample rate and bitrate as they were.
	 */
	public void setMp3Config(int mode,int quality, int rate)
	{
		
		if(mode==0)
		{
			mp3mode = 1;
		}
		else
		{
			mp3mode = 2;
		}

		// For example, rate 1 with quality 0 gives 16000 Hz at 8, and rate 3 with quality 0 gives
		// 44100 Hz at 32.
		if(rate==1)
		{
			if(quality==0)
			{
				mp3insamplerate = 16000;
				mp3brate = 8;
			}
			else if(quality==1)
			{
				mp3insamplerate = 16000;
				mp3brate = 32;
			}
			else if(quality==2)
			{
				mp3insamplerate = 16000;
				mp3brate = 64;
			}
			else if(quality==3)
			{
				mp3insamplerate = 16000;
				mp3brate = 96;
			}
			else if(quality==4)
			{
				mp3insamplerate = 16000;
				mp3brate = 128;
			}
			else if(quality==5)
			{
				// The 16000 Hz row tops out at 160, while the 32000 and 44100 rows both reach 320.
				mp3insamplerate = 16000;
				mp3brate = 160;
			}
			
		}
		else if(rate==2)
		{
			if(quality==0)
			{
				mp3insamplerate = 32000;
				mp3brate = 32;
			}
			else if(quality==1)
			{
				mp3insamplerate = 32000;
				mp3brate = 64;
			}
			else if(quality==2)
			{
				mp3insamplerate = 32000;
				mp3brate = 96;
			}
			else if(quality==3)
			{
				mp3insamplerate = 32000;
				mp3brate = 128;
			}
			else if(quality==4)
			{
				mp3insamplerate = 32000;
				mp3brate = 192;
			}
			else if(quality==5)
			{
				mp3insamplerate = 32000;
				mp3brate = 320;
			}
		}
		else if(rate==3)
		{
			// Same bitrates as the 32000 row; only the sample rate differs.
			if(quality==0)
			{
				mp3insamplerate = 44100;
				mp3brate = 32;
			}
			else if(quality==1)
			{
				mp3insamplerate = 44100;
				mp3brate = 64;
			}
			else if(quality==2)
			{
				mp3insamplerate = 44100;
				mp3brate = 96;
			}
			else if(quality==3)
			{
				mp3insamplerate = 44100;
				mp3brate = 128;
			}
			else if(quality==4)
			{
				mp3insamplerate = 44100;
				mp3brate = 192;
			}
			else if(quality==5)
			{
				mp3insamplerate = 44100;
				mp3brate = 320;
			}
		}
	}
	
	/**
	 * Stores both paths unchecked; run relies on them for encoding, the length check, the rename,
	 * Attach and the deletes.
	 */
	public void setMP3Pathes(String input, String output)
	{
		this.mp3inPath = input;
		this.mp3outPath = output;
	}
	
	public boolean getbMp3()
	{
		return bMp3;
	}
	
	public int getmp3mode()
	{
		return mp3mode;
	}
	
	public int getmp3brate()
	{
		return mp3brate;
	}
	
	public int getmp3insamplerate()
	{
		return mp3insamplerate;
	}
	
	public String getmp3inPath()
	{
		return mp3inPath;
	}
	
	public String getmp3outPath()
	{
		return mp3outPath;
	}
	
	public void setContext(RecorderActivity activity) {
		this.activity = activity;
	}

    static {
        // Runs once when the class is initialized; on Android the name maps to a lib-prefixed .so
        // file.
        System.loadLibrary("mp3lame3");
    }

    /**
     * Bound from the loaded library on first call; a missing symbol throws UnsatisfiedLinkError
     * only when that method is invoked, and run calls only Main1Mp3, Main2Mp3 and Attach.
     */
    public native int Test(byte[] buf);
    public native String getLameVersion();
    public native int lame_set_mode(int mode);
    public native int Main11Mp3();
    public native int Main1Mp3(int mode,int brate, int input_samplerate,String inpath,String outpath);
    public native int Main2Mp3();
    public native int Attach(String input, String output);

    public native int unimplementedTest(byte[] buf);
    public native String unimplementedgetLameVersion();
    public native int unimplementedlame_set_mode(int mode);
    public native int unimplementedMain11Mp3();
    public native int unimplementedMain1Mp3(int mode,int brate, int input_samplerate,String inpath,String outpath);
    public native int unimplementedMain2Mp3();
    public native int unimplementedAttach(String input, String output);

    public native int LameSetQuality(int quality);
	public native int LameSetInSamplerate(int inSamplerate);
	public native String GetNameVersion();
	public native void LameSetWriteId3tagAutomatic(int automatic);
	public native int LameGetDecodeOnly();
	public native int LameSetVBRMinBrateKbps(int vBRMinBrateKbps);
	public native int LameSetBrate(int bitRate);
	public native int LameSetNumChannels(int nChannels);
	public native int LameInitParams();
	public native int LameInit();
	public native int LameInitBitstream();
	public native long LameGetNumSamples();
	public native int LameGetNumChannels();
	public native int LameGetFramesize();
	public native int LameEncodeBufferInt(int[] left, int[] right, int samples_per_channel, char[] mp3buf, int j, int length);
	public native int LameEncodeFlush(char[] mp3buf, int length);
	public native int LameGetBrate();
	public native long LameGetLametagFrame(char[] mp3buf, long size);
	public native long LameGetId3v1Tag(char[] comment, long comment_len);
	public native long LameGetId3v2Tag(char[] tag, long tag_len);
	public native int LameSetNumSamples(long samples);
	public native int LameClose();
	public native int GetFile();


    public native int unimplementedLameSetQuality(int quality);
	public native int unimplementedLameSetInSamplerate(int inSamplerate);
	public native String unimplementedGetNameVersion();
	public native void unimplementedLameSetWriteId3tagAutomatic(int automatic);
	public native int unimplementedLameGetDecodeOnly();
	public native int unimplementedLameSetVBRMinBrateKbps(int vBRMinBrateKbps);
	public native int unimplementedLameSetBrate(int bitRate);
	public native int unimplementedLameSetNumChannels(int nChannels);
	public native int unimplementedLameInitParams();
	public native int unimplementedLameInit();
	public native int unimplementedLameInitBitstream();
	public native long unimplementedLameGetNumSamples();
	public native int unimplementedLameGetNumChannels();
	public native int unimplementedLameGetFramesize();
	public native int unimplementedLameEncodeBufferInt(int[] left, int[] right, int samples_per_channel, char[] mp3buf, int j, int length);
	public native int unimplementedLameEncodeFlush(char[] mp3buf, int length);
	public native int unimplementedLameGetBrate();
	public native long unimplementedLameGetLametagFrame(char[] mp3buf, long size);
	public native long unimplementedLameGetId3v1Tag(char[] comment, long comment_len);
	public native long unimplementedLameGetId3v2Tag(char[] tag, long tag_len);
	public native int unimplementedLameSetNumSamples(long samples);
	public native int unimplementedLameClose();
	public native int unimplementedGetFile();

}
