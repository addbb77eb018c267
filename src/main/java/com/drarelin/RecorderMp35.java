/*
 * Encodes a recording to MP3 on a background thread through native methods loaded from the
 * mp3lame5 library, then merges the result and tidies up files. A caller first sets the channel,
 * bit rate and sample rate choices with setMp3Config and the two paths with setMP3Pathes, then
 * runs the object as a Runnable. run passes those stored fields to the native encoder and checks
 * the input file's size. It then either moves the output aside or passes it to Attach and deletes
 * both working files. getbRunning reports whether that work is still in progress.
 */
package com.drarelin;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecorderMp35 implements Runnable {

	/**
	 * 1 when setMp3Config got channel choice 0, otherwise 2; stays 0 until that method is called.
	 */
	private int mp3mode;
	/**
	 * Bit rate value picked from the table in setMp3Config; unchanged when the sample rate or bit
	 * rate selector matches no case.
	 */
	private int mp3brate;
	private int mp3insamplerate;
	private String mp3inPath;
	private String mp3outPath;
	private boolean permit;
	private boolean bMp3;
	/**
	 * True only between the start of run and either of its two exits; read through getbRunning.
	 */
	private boolean brunning=false;
	private boolean isLast;
	RecorderActivity activity;

	
	public void setLast(boolean value){
		isLast=value;
	}
	
	public void setPermit(boolean value){
		permit=value;
	}
	
	/**
	 * The two encoder calls run first, so setMp3Config and setMP3Pathes must already have been
	 * called, or zeros and null paths reach the native code.
	 */
	@Override
	public void run() //Runnable interface's method
	{
		
		brunning=true;
		// The stored fields are handed over as they are, and Main2Mp3 follows immediately with no
		// check on the int that Main1Mp3 returns.
		Main1Mp3(mp3mode,mp3brate,mp3insamplerate,mp3inPath,mp3outPath);
		Main2Mp3();
		
		String mSdPath;
		// If external storage is not mounted, the literal "unmounted" becomes the base, so the
		// later paths are relative, such as "unmounted/result.mp3".
		boolean mSdMount=android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
		if(mSdMount){
			mSdPath=Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else{
			mSdPath="unmounted";
		}
		RandomAccessFile aRandomAccessFile=null;
			try {
				// Mode "rw" creates an empty file if mp3inPath does not exist, and its length of 0
				// then takes the early-exit branch.
				aRandomAccessFile = new RandomAccessFile(mp3inPath,"rw");
				// an input of unexpected size is kept aside as ttemp.mp3 instead of being attached
				if(aRandomAccessFile.length()==409644L){
					aRandomAccessFile.close();
				}
				else{
					aRandomAccessFile.close();
					File file=new File(mp3outPath);
					// This exit deletes neither working file, and the boolean from renameTo is
					// ignored.
					file.renameTo(new File(mSdPath+"/ttemp.mp3"));
					brunning=false;
					return;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		
		// The first argument is the fixed result.mp3 path under the storage root and the second is
		// the encoded output.
		Attach(mSdPath+"/result.mp3", mp3outPath);

		// Both working files are removed only after Attach returns, whatever int it gives back.
		File file=new File(mp3inPath);
		file.delete();
		file=new File(mp3outPath);
		file.delete();

		brunning=false;
	}
	
	public void execute()
	{
		
	}
	
	public native int LameSetNumSamples(long n);
	
    public native String GetNameVersion();
    
    public native int LameInit();
    
    public native int Main1Mp3(int mode, int brate, int insamplerate, String inPath, String outPath);
    
    public native int Main2Mp3();
    
    public native int LameInitParams();

    public native int LameEncodeFlush(char bufferMp3Out[], int size);    

    public native int LameEncodeBufferInt(int buffer_l[], int buffer_r[], int nSamples, char mp3buf[], int offset, int size);
    
    public native int LameClose();
    
    public native long LameGetNumSamples();
    
    public native long LameGetId3v2Tag(char mp3buf[], long size); 
    
    public native long LameGetId3v1Tag(char mp3buf[], long size); 
    
    public native long LameGetLametagFrame(char lpBuffer[], long size);
    
    public native int GetFile(); 
   
    public native String getLameVersion();
    
    public native int Attach(String inPath, String outPath);

    public native void LameSetWriteId3tagAutomatic(int value);

    public native int LameSetNumChannels(int size);
    
    public native int LameSetBrate(int size);
    
    public native int LameSetInSamplerate(int rate);
    
    public native int LameSetQuality(int quality);
    
    public native int LameInitBitstream();
    
    public native int LameGetDecodeOnly();
    
    public native int Test(byte[] buffer);
    
    public native int Main11Mp3();
    
    public native int lame_set_mode(int value); 
    
    public native int LameGetBrate(); 
    
    public native int LameSetVBRMinBrateKbps(int size);
    
    public native int LameGetNumChannels();
    
    public native int LameGetFramesize();
    
    public native int unimplementedLameSetNumSamples(long n);
	
    public native String unimplementedGetNameVersion();
    
    public native int unimplementedLameInit();
    
    public native int unimplementedMain1Mp3(int mode, int brate, int insamplerate, String inPath, String outPath);
    
    public native int unimplementedMain2Mp3();
    
    public native int unimplementedLameInitParams();

    public native int unimplementedLameEncodeFlush(char bufferMp3Out[], int size);    

    public native int unimplementedLameEncodeBufferInt(int buffer_l[], int buffer_r[], int nSamples, char mp3buf[], int offset, int size);
    
    public native int unimplementedLameClose();
    
    public native long unimplementedLameGetNumSamples();
    
    public native long unimplementedLameGetId3v2Tag(char mp3buf[], long size); 
    
    public native long unimplementedLameGetId3v1Tag(char mp3buf[], long size); 
    
    public native long unimplementedLameGetLametagFrame(char lpBuffer[], long size);
    
    public native int unimplementedGetFile(); 
   
    public native String unimplementedgetLameVersion();
    
    public native int unimplementedAttach(String inPath, String outPath);

    public native void unimplementedLameSetWriteId3tagAutomatic(int value);

    public native int unimplementedLameSetNumChannels(int size);
    
    public native int unimplementedLameSetBrate(int size);
    
    public native int unimplementedLameSetInSamplerate(int rate);
    
    public native int unimplementedLameSetQuality(int quality);
    
    public native int unimplementedLameInitBitstream();
    
    public native int unimplementedLameGetDecodeOnly();
    
    public native int unimplementedTest(byte[] buffer);
    
    public native int unimplementedMain11Mp3();
    
    public native int unimplementedlame_set_mode(int value); 
    
    public native int unimplementedLameGetBrate(); 
    
    public native int unimplementedLameSetVBRMinBrateKbps(int size);
    
    public native int unimplementedLameGetNumChannels();
    
    public native int unimplementedLameGetFramesize();
	
	
	/**
	 * Lets a caller poll from another thread whether run has finished; the value is true from the
	 * start of run until either exit.
	 */
	public boolean getbRunning(){
		return brunning;
	}
	
	/**
	 * Sample rate selector 1, 2 or 3 gives 16000, 32000 or 44100, and bit rate selector 0 to 5
	 * indexes that row. For example, (0, 4, 2) gives mp3mode 1, 32000 and 192. Any selector
	 * outside these ranges leaves the rate fields as they were.
	 */
	public void setMp3Config(int modeChannel, int modeBrate, int modeSampleRate)
	{
		if(modeChannel==0) //mono
			mp3mode=1;
		else
			mp3mode=2;
		
		if(modeSampleRate==1)
		{
			if(modeBrate==0)
			{
				mp3insamplerate=16000;
				mp3brate=8;				
			}
			else if(modeBrate==1)
			{
				mp3insamplerate=16000;
				mp3brate=32;				
			}
			else if(modeBrate==2)
			{
				mp3insamplerate=16000;
				mp3brate=64;				
			}
			else if(modeBrate==3)
			{
				mp3insamplerate=16000;
				mp3brate=96;				
			}
			else if(modeBrate==4)
			{
				mp3insamplerate=16000;
				mp3brate=128;				
			}
			else if(modeBrate==5)
			{
				mp3insamplerate=16000;
				mp3brate=160;				
			}
		}
		else if(modeSampleRate==2)
		{
			if(modeBrate==0)
			{
				mp3insamplerate=32000;
				mp3brate=32;				
			}
			else if(modeBrate==1)
			{
				mp3insamplerate=32000;
				mp3brate=64;				
			}
			else if(modeBrate==2)
			{
				mp3insamplerate=32000;
				mp3brate=96;				
			}
			else if(modeBrate==3)
			{
				mp3insamplerate=32000;
				mp3brate=128;				
			}
			else if(modeBrate==4)
			{
				mp3insamplerate=32000;
				mp3brate=192;				
			}
			else if(modeBrate==5)
			{
				mp3insamplerate=32000;
				mp3brate=320;				
			}
		}
		else if(modeSampleRate==3)
		{
			if(modeBrate==0)
			{
				mp3insamplerate=44100;
				mp3brate=32;				
			}
			else if(modeBrate==1)
			{
				mp3insamplerate=44100;
				mp3brate=64;				
			}
			else if(modeBrate==2)
			{
				mp3insamplerate=44100;
				mp3brate=96;				
			}
			else if(modeBrate==3)
			{
				mp3insamplerate=44100;
				mp3brate=128;				
			}
			else if(modeBrate==4)
			{
				mp3insamplerate=44100;
				mp3brate=192;				
			}
			else if(modeBrate==5)
			{
				mp3insamplerate=44100;
				mp3brate=320;				
			}
		}
	}
	
	/**
	 * The first name is the input file that run checks and then deletes, and the second is the
	 * encoder output that is either renamed or attached.
	 */
	public void setMP3Pathes(String fileName1, String filename2)
	{
		mp3inPath=fileName1;
		mp3outPath=filename2;
	}

	public boolean getbMp3(){
		return bMp3;
	}
	
	public int getmp3mode(){
		return mp3mode;
	}
	public int getmp3brate(){
		return mp3brate;
	}

	public int getmp3insamplerate(){
		return mp3insamplerate;
	}

	public String getmp3inPath(){
		return mp3inPath;
	}
	
	public String getmp3outPath(){
		return mp3outPath;
	}

	public void setContext(RecorderActivity context){
		activity=context;
	}
	
	static{
		// Runs once when the class is initialized, so every native method above is bound before
		// any instance can call it.
		System.loadLibrary("mp3lame5");
    }
	
}
