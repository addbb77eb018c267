/*
 * Encodes one WAV recording chunk to MP3 through the native mp3lame library. Callers set the paths
 * with setMP3Pathes and the encoder settings with setMp3Config, then start run on a thread, and
 * can poll getbRunning to see when it has ended. run encodes with Main1Mp3 and then Main2Mp3, and
 * next checks the size of the input. A chunk of the full size that Recorder writes is passed to
 * the native Attach together with result.mp3 on external storage, and then both chunk files are
 * deleted. A chunk of any other size keeps its input WAV, and its MP3 is renamed to ttemp.mp3.
 */
package com.drarelin;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecorderMp3 implements Runnable{
	private String mp3inPath;
	private String mp3outPath;
	private int mp3mode;
	private int mp3brate;
	private int mp3insamplerate;
	private boolean bMp3;
	/**
	 * Set to true when run starts and cleared on both of its exit paths; callers read it through
	 * getbRunning.
	 */
	private boolean brunning = false;
	
	private boolean permit;
	private boolean isLast;
	
	public void setLast(boolean b){
		isLast = b;
	}
	public void setPermit(boolean b){
		permit = b;
	}
	
	RecorderActivity activity;
	
	public void execute(){
	}
	
	public void run(){
		brunning = true;
		Main1Mp3(mp3mode, mp3brate,mp3insamplerate,mp3inPath,mp3outPath);
		Main2Mp3();
		
		String mSdPath;
		//sd카드가 mount되었다면
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	mSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else{//sd카드가 mount되어있지 않다면
        	mSdPath = "unmounted";
        }
        
        
        RandomAccessFile raf;
        // Mode "rw" creates the input file when it is absent, so a missing WAV reads as length 0
        // and takes the short-chunk branch. If the file cannot be opened at all, the exception is
        // printed and run goes on to Attach.
        try {
			raf = new RandomAccessFile(mp3inPath,"rw");
			
			// 409644 is 44 header bytes plus 50 reads of Recorder's 8192-byte buffer (50 × 8192 =
			// 409600). A shorter file, such as a final chunk cut off when recording stops, skips
			// Attach and keeps its input WAV, and its MP3 is moved to ttemp.mp3 at the storage
			// root.
			if(raf.length() != 409644){ // 버퍼 50개 분량 + 헤더 44바이트가 아닌 조각
				raf.close();
				File output = new File(mp3outPath);
				output.renameTo(new File(mSdPath+"/ttemp.mp3"));
	            brunning = false;
	            return ;
			}
			else
				raf.close();
        
        
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(IOException ex){
			ex.printStackTrace();
		}
        
        // Reached for a full-size chunk or after an open failure. The deletes come after this
        // call, so both chunk files still exist while Attach runs.
        Attach(mSdPath+"/result.mp3", mp3outPath);
		
		//변환에 사용한 입력 wav 파일 삭제
            File input = new File(mp3inPath);
            if(input.exists())
            	if(input.delete()){
            		input.delete();
            	}
        
        File output = new File(mp3outPath);
        if(output.exists())
        	if(output.delete()){
        		output.delete();
        	}
        
        brunning = false;

	}
	public boolean getbRunning(){
		return brunning;
	}
	/**
	 * Uses the same mapping as RecorderConversion.setMp3Config. m 0 gives mode 1 and any other m
	 * gives mode 2. samp 1 to 3 picks 16000, 32000 or 44100 Hz and b 0 to 5 picks a bitrate, so
	 * samp 1 with b 0 gives 16000 and 8. An unmatched samp or b leaves the rate and bitrate
	 * unchanged. Call this before starting run, which passes these fields to Main1Mp3.
	 */
	public void setMp3Config(int m, int b, int samp){
		
		if(m==0){
			mp3mode=1;
		}
		else{
			mp3mode=2;
		}
		if(samp==1){//1:16000, 2:32000, 3:44100
			if(b==0){
				mp3insamplerate = 16000;
				mp3brate=8;
			}
			else if(b==1){
				mp3insamplerate = 16000;
				mp3brate=32;
			}
			else if(b==2){
				mp3insamplerate = 16000;
				mp3brate=64;
			}
			else if(b==3){
				mp3insamplerate = 16000;
				mp3brate=96;
			}
			else if(b==4){
				mp3insamplerate = 16000;
				mp3brate=128;
			}
			else if(b==5){
				mp3insamplerate = 16000;
				mp3brate=160;
			}
		}
		else if(samp==2){
			if(b==0){
				mp3insamplerate = 32000;
				mp3brate=32;
			}
			else if(b==1){
				mp3insamplerate = 32000;
				mp3brate=64;
			}
			else if(b==2){
				mp3insamplerate = 32000;
				mp3brate=96;
			}
			else if(b==3){
				mp3insamplerate = 32000;
				mp3brate=128;
			}
			else if(b==4){
				mp3insamplerate = 32000;
				mp3brate=192;
			}
			else if(b==5){
				mp3insamplerate = 32000;
				mp3brate=320;
			}
		}
		else if(samp==3){
			if(b==0){
				mp3insamplerate = 44100;
				mp3brate=32;
			}
			else if(b==1){
				mp3insamplerate = 44100;
				mp3brate=64;
			}
			else if(b==2){
				mp3insamplerate = 44100;
				mp3brate=96;
			}
			else if(b==3){
				mp3insamplerate = 44100;
				mp3brate=128;
			}
			else if(b==4){
				mp3insamplerate = 44100;
				mp3brate=192;
			}
			else if(b==5){
				mp3insamplerate = 44100;
				mp3brate=320;
			}
		}
	}
	
	
	/**
	 * inPath is the WAV chunk that run encodes, size-checks and may delete. outPath is passed to
	 * Main1Mp3 as its output and is later renamed or deleted by run. Both must be set before run
	 * starts.
	 */
	public void setMP3Pathes(String inPath, String outPath) {
		mp3inPath = inPath;
		mp3outPath = outPath;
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
	
	public void setContext(RecorderActivity activity){
		this.activity = activity;
	}
	
	
	static {
        // Runs once when the class is initialized and binds every native method below. If the
        // library cannot be found, loading this class fails with UnsatisfiedLinkError.
        System.loadLibrary("mp3lame");
    }
	/**
	 * Of these native entry points, run calls only Main1Mp3, then Main2Mp3, then Attach, in that
	 * order.
	 */
	public native int Attach(String path1, String path2);
	public native int GetFile();
	public native int Main1Mp3(int mode,int brate, int insamplerate, String inPath, String outPath);
    public native int Test(byte[] arr);
    public native int Main2Mp3();
    public native int Main11Mp3();

    public native String GetNameVersion();
    public native String getLameVersion();
    public native int lame_set_mode(int mode);
    public native int LameGetNumChannels();
    public native int LameGetFramesize();
    public native int LameGetDecodeOnly();
    public native int LameInit();
    public native int LameSetNumChannels(int channel);
    public native int LameSetInSamplerate(int sample);
    public native int LameSetQuality(int quality);
    public native int LameSetBrate(int brate);
    public native int LameSetVBRMinBrateKbps(int maxbrate);
    public native long LameGetId3v2Tag(char[] tag, long size);
    public native void LameSetWriteId3tagAutomatic(int enable);
    public native int LameInitParams();
    public native int LameInitBitstream();
    public native long LameGetNumSamples();
    public native int LameSetNumSamples(long numsamples);
    public native int LameEncodeBufferInt(int[] buffer_l, int[] buffer_r,int samples, char[] mp3buf, int mp3buf_size, int pcm_offset);
    public native int LameEncodeFlush(char[] mp3buf, int size);
    public native long LameGetLametagFrame(char[] buffer, long size);
    public native long LameGetId3v1Tag(char[] tag, long size);
    public native int LameGetBrate();
    public native int LameClose();

    public native int unimplementedAttach(String path1, String path2);
    public native int unimplementedGetFile();
    public native int unimplementedMain1Mp3(int mode,int brate, int insamplerate, String inPath, String outPath);
    public native int unimplementedTest(byte[] arr);
    public native int unimplementedMain2Mp3();
    public native int unimplementedMain11Mp3();

    public native String unimplementedGetNameVersion();
    public native String unimplementedgetLameVersion();
    public native int unimplementedlame_set_mode(int mode);
    public native int unimplementedLameGetNumChannels();
    public native int unimplementedLameGetFramesize();
    public native int unimplementedLameGetDecodeOnly();
    public native int unimplementedLameInit();
    public native int unimplementedLameSetNumChannels(int channel);
    public native int unimplementedLameSetInSamplerate(int sample);
    public native int unimplementedLameSetQuality(int quality);
    public native int unimplementedLameSetBrate(int brate);
    public native int unimplementedLameSetVBRMinBrateKbps(int maxbrate);
    public native long unimplementedLameGetId3v2Tag(char[] tag, long size);
    public native void unimplementedLameSetWriteId3tagAutomatic(int enable);
    public native int unimplementedLameInitParams();
    public native int unimplementedLameInitBitstream();
    public native long unimplementedLameGetNumSamples();
    public native int unimplementedLameSetNumSamples(long numsamples);
    public native int unimplementedLameEncodeBufferInt(int[] buffer_l, int[] buffer_r,int samples, char[] mp3buf, int mp3buf_size, int pcm_offset);
    public native int unimplementedLameEncodeFlush(char[] mp3buf, int size);
    public native long unimplementedLameGetLametagFrame(char[] buffer, long size);
    public native long unimplementedLameGetId3v1Tag(char[] tag, long size);
    public native int unimplementedLameGetBrate();
    public native int unimplementedLameClose();
}
