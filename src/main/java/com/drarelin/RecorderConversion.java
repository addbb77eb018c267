/*
 * Holds MP3 encoder settings and reads chunk numbers out of file names. getNumberOfWav and
 * getNumberOfMp3 return the numeric prefix in front of a "temp.wav" or "temp.mp3" suffix, or -1
 * when the name does not match. setMp3Config turns small index values into a channel mode, a
 * sample rate and a bitrate. run only resets the three counters to -1 and then stays in an endless
 * empty loop, so a thread running it never ends.
 */
package com.drarelin;

public class RecorderConversion implements Runnable
{
	private String mp3inPath;
	private String mp3outPath;
	private RecorderMp3 recordermp3;
	private RecorderMp32 recordermp32;
	private RecorderMp33 recordermp33;
	private Thread mp3thread;
	private Thread mp3thread2;
	private Thread mp3thread3;
	private boolean bMp3;
	private int mp3mode;
	private int mp3brate;
	private int mp3insamplerate;
	private int wavNumber;
	private int mp3Number;
	private int mp3Current;
	public void run()
	{
		// -1 is the same no-number value that the two name parsers return.
		wavNumber = -1;
		mp3Number = -1;
		mp3Current = -1;
		while(true){
		}
	}
	
	/**
	 * The suffix match ignores case. A name of exactly nine characters has one character before
	 * the suffix, which is taken as a digit by subtracting 48, the code of '0': "3temp.wav" gives
	 * 51 - 48 = 3. Longer names parse the whole prefix with Integer.valueOf, so "12temp.wav" gives
	 * 12, and a non-numeric prefix throws NumberFormatException. "temp.wav" alone and any shorter
	 * name return -1.
	 */
	public int getNumberOfWav(String mp3Element){
		int i=-1;
		if(mp3Element.length() >= 8){
			if(mp3Element.substring(mp3Element.length()-8).equalsIgnoreCase("temp.wav") == true){
				if(mp3Element.length() == 9){
					i = mp3Element.charAt(0) - 48;	
				}
				else if(mp3Element.length() >= 10){
					i = Integer.valueOf(mp3Element.substring(0, mp3Element.length()-8));
				}
			}
		}
		return i;
	}
	
	/**
	 * Parses the same way as getNumberOfWav, but for the "temp.mp3" suffix: "7temp.mp3" gives 7.
	 */
	public int getNumberOfMp3(String mp3Element){
		int i=-1;
		if(mp3Element.length() >= 8){
			if(mp3Element.substring(mp3Element.length()-8).equalsIgnoreCase("temp.mp3") == true){
				if(mp3Element.length() == 9){
					i = mp3Element.charAt(0) - 48;	
				}
				else if(mp3Element.length() >= 10){
					i = Integer.valueOf(mp3Element.substring(0, mp3Element.length()-8));
				}
			}
		}
		return i;
	}
	
	/**
	 * m 0 gives mode 1 and any other m gives mode 2. samp 1, 2 and 3 pick 16000, 32000 or 44100
	 * Hz, and b 0 to 5 picks a bitrate from that rate's row, so samp 3 with b 3 sets 44100 and
	 * 128. A samp or b outside those ranges leaves both rate and bitrate as they were, which is 0
	 * before the first call.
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
}
