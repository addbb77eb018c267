package com.drarelin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records microphone PCM into WAV files. With encode 1 the audio is split into numbered chunk
 * files in mPath named fileNumber + mFileName, such as 0name and 1name. Otherwise it writes one
 * file, mPath/mFileName. Each file gets a header with zero sizes first, and the header is written
 * again after the data.
 */
public class Recorder implements Runnable {

	//녹음 처리에 관련된 변수와 객체
	private AudioRecord mAudioRecord;
	private volatile boolean mIsRecording;							//flag of recording
	private BufferedOutputStream mBOStream;

	//녹음에 관련된 변수
	private int RECORDER_BPP = 16;									//샘플당 비트 수, 고정
	private int RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_STEREO;	//녹음 채널
	private int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;	//audio encoding format
	private final int WAVE_CHANNEL_MONO = 1;						//MONO 녹음, 고정값
	private int WAVE_CHANNELS = 2;							//wav 헤더에 기록할 채널 수
	private int RECORDER_SAMPLERATE = 44100;						//audio sample rate
	private final String TEMP_FILE_NAME = "test_temp.bak";			//인코딩 전, 임시로 사용할 녹음 파일 이름
	private final int WAVE_HEADER_SIZE = 44;						//wav format 헤더의 크기, 고정값
	private int mAudioLen = 0;										//wav 데이터 크기를 저장할 변수, 처음에는 0으로 설정
	private int encode;
	private volatile boolean isFinished;	//wav 파일 기록이 끝났는지 알려주는 변수
	
	private int fileNumber; 			//생성된 파일의 숫자 세주는 변수.
	
	private final int BUFFER_SIZE;							//녹음 시 한번에 읽어들일 수 있는 amount of data(byte)
	
	private String mPath;
	private String mFileName;										//저장될 최종 녹음 파일 이름

	private BufferedInputStream mBIStream;
	
	/**
	 * 1 selects chunked output and any other value selects a single file. It is read again on each
	 * outer pass, so set it before run.
	 */
	public void setEncode(int encode){
		this.encode = encode;
	}
	public Recorder(String aPath, String aFileName) {				//생성자. 녹음될 폴더및 파일명을 인자로 넣어준다.
		mPath = aPath;
		mFileName = aFileName;
		// BUFFER_SIZE is used both as the AudioRecord buffer size and as the size of each read. A
		// full chunk is 50 × 8192 = 409600 data bytes plus 44 header bytes, or 409644 bytes, the
		// size RecorderMp3 checks for.
		BUFFER_SIZE = 8192;
		mIsRecording = false;
		fileNumber = 0;
	}
	
	public int getFileNumber(){
		return fileNumber;
	}

	public boolean getFinished(){
		return isFinished;
	}
	public int getBUFFER_SIZE() {
		return BUFFER_SIZE;
	}

	public void run() {												//실제 녹음 Thread, run
		try {
			// If startRecording throws IllegalStateException, run returns before mIsRecording is
			// set, so no file is written.
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					RECORDER_SAMPLERATE, RECORDER_CHANNELS,
					RECORDER_AUDIO_ENCODING, BUFFER_SIZE);
			mAudioRecord.startRecording();
		} catch (IllegalStateException e) {
			return;
		}
		isFinished = false;
		mIsRecording = true;
		writeAudioDataToFile();
	}

	/**
	 * selectedCh 1 means mono and 2 means stereo; any other value keeps the previous channel
	 * setting. WAVE_CHANNELS holds the channel count written to the header. selectedRate is used
	 * unchanged for both AudioRecord and the header. Call this before run, because run reads these
	 * fields when it builds AudioRecord.
	 */
	public void configRecorder(int selectedCh, int selectedRate) {

		if (selectedCh == 1) {
			RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			WAVE_CHANNELS = WAVE_CHANNEL_MONO;
		}
		if (selectedCh == 2) {
			RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			WAVE_CHANNELS = 2;
		}

		RECORDER_SAMPLERATE = selectedRate;
		RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	}

	private void writeAudioDataToFile() {							//파일 형식에 맞게 데이터를 기록할 때 사용할 메서드.
		byte[] dBuffer = new byte[BUFFER_SIZE];						//byte로 dBuffer를 생성한다.
		// Each pass of this loop writes one file. In chunked mode a pass ends after 50 buffers;
		// otherwise the inner loop runs until stopRecording, so there is only one pass.
		while (this.mIsRecording) {
			
			long dCount=0;
			if(this.encode == 1){										//경로: mPath + fileNumber + 동적으로 변하는 mFileName
				File wavFile = new File(mPath + "/" +String.valueOf(fileNumber) + mFileName);
				try {
					mBOStream = new BufferedOutputStream(new FileOutputStream(wavFile));
				} catch (FileNotFoundException e1) {									//파일못생김
					e1.printStackTrace();		//오류보고
					isFinished = true;
					break;
				}


				// Write Wave File
				if (mBOStream != null){
					try {
						// mAudioLen is reset so the first header written has zero size fields; the
						// header is written again below.
						mAudioLen = 0;
						mBOStream.write(this.getFileHeader());
						dCount=0;
						while (this.mIsRecording) {
							isFinished = false;

							int dRead = mAudioRecord.read(dBuffer, 0, BUFFER_SIZE);		//데이터를 dBuffer에 담아 dRead변수에 읽어들인 데이터 길이를 저장
							if (AudioRecord.ERROR_INVALID_OPERATION != dRead) {
								mBOStream.write(dBuffer);
								dCount++;

							}
							// With the default 44100 Hz stereo 16-bit setting (176400 bytes/s),
							// 409600 bytes is about 2.3 seconds per chunk.
							if (dCount >= 50) break;	//버퍼 50개마다 파일을 나눈다

						}
						mAudioLen = (int)wavFile.length() - WAVE_HEADER_SIZE;

						// 데이터 크기가 반영된 헤더로 파일 앞부분을 다시 쓴다.
						RandomAccessFile randomAccessWriter;
						// RandomAccessFile in "rw" mode starts at offset 0 and does not truncate,
						// so only the first 44 bytes are replaced.
						randomAccessWriter = new RandomAccessFile(mPath + "/" + String.valueOf(fileNumber) + mFileName, "rw");
						randomAccessWriter.write(this.getFileHeader());
						randomAccessWriter.close();

						isFinished = true;

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			else{
				// Single-file mode adds no number prefix, and its inner loop has no 50-buffer
				// limit.
				File wavFile = new File(mPath + "/" +mFileName); //경로: mPath + 동적으로 변하는 mFileName

				try {
					mBOStream = new BufferedOutputStream(new FileOutputStream(wavFile));
				} catch (FileNotFoundException e1) {									//파일못생김
					e1.printStackTrace();		//오류보고
					isFinished = true;
					break;
				}


				// Write Wave File
				if (mBOStream != null){
					try {
						mAudioLen = 0;
						mBOStream.write(this.getFileHeader());
						dCount=0;
						while (this.mIsRecording) {

							isFinished = false;

							int dRead = mAudioRecord.read(dBuffer, 0, BUFFER_SIZE);		//데이터를 dBuffer에 담아 dRead변수에 읽어들인 데이터 길이를 저장
							if (AudioRecord.ERROR_INVALID_OPERATION != dRead) {
								mBOStream.write(dBuffer);
								dCount++;

							}

						}
						mAudioLen = (int)wavFile.length() - WAVE_HEADER_SIZE;

						// 데이터 크기가 반영된 헤더로 파일 앞부분을 다시 쓴다.
						RandomAccessFile randomAccessWriter;
						randomAccessWriter = new RandomAccessFile(mPath + "/" + mFileName, "rw");
						randomAccessWriter.write(this.getFileHeader());
						randomAccessWriter.close();

						isFinished = true;

					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			}

			try {
				mBOStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				mBOStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// fileNumber goes up once per file so the next chunk gets a new prefix.
			fileNumber++;	//recording this moment is finished. 녹음이 이루어 졌다>1을 더해준다.
		}
		// Resets to 0 after recording stops, so the next run starts again at prefix 0 and
		// getFileNumber returns 0 after a stop.
		if(fileNumber>0) fileNumber = 0;
	}

	/**
	 * Builds a 44-byte WAV header with multi-byte fields in little-endian order, an fmt size of 16
	 * and format 1 (PCM). For 44100 Hz stereo: byteRate = 16 × 44100 × 2 / 8 = 176400 and block
	 * align = 4.
	 */
	private byte[] getFileHeader() {												//WAV 포맷에 맞는 헤더정보를 byte 배열에 담아 반환
		byte[] dHeader = new byte[WAVE_HEADER_SIZE];

		// The RIFF size is the file size less 8, mAudioLen + 36; for a 409600-byte chunk it gives
		// 409636.
		int totalDataLen = mAudioLen + WAVE_HEADER_SIZE - 8;
		long byteRate = RECORDER_BPP * RECORDER_SAMPLERATE
				* WAVE_CHANNELS / 8;

		dHeader[0] = 'R';
		dHeader[1] = 'I';
		dHeader[2] = 'F';
		dHeader[3] = 'F';
		dHeader[4] = (byte) (totalDataLen & 0xff);
		dHeader[5] = (byte) ((totalDataLen >> 8) & 0xff);
		dHeader[6] = (byte) ((totalDataLen >> 16) & 0xff);
		dHeader[7] = (byte) ((totalDataLen >> 24) & 0xff);
		dHeader[8] = 'W';
		dHeader[9] = 'A';
		dHeader[10] = 'V';
		dHeader[11] = 'E';
		dHeader[12] = 'f';
		dHeader[13] = 'm';
		dHeader[14] = 't';
		dHeader[15] = 0x20;
		dHeader[16] = 16;
		dHeader[17] = 0;
		dHeader[18] = 0;
		dHeader[19] = 0;
		dHeader[20] = 1;
		dHeader[21] = 0;
		dHeader[22] = (byte) WAVE_CHANNELS;
		dHeader[23] = 0;
		dHeader[24] = (byte) (RECORDER_SAMPLERATE & 0xff);
		dHeader[25] = (byte) ((RECORDER_SAMPLERATE >> 8) & 0xff);
		dHeader[26] = (byte) ((RECORDER_SAMPLERATE >> 16) & 0xff);
		dHeader[27] = (byte) ((RECORDER_SAMPLERATE >> 24) & 0xff);
		dHeader[28] = (byte) (byteRate & 0xff);
		dHeader[29] = (byte) ((byteRate >> 8) & 0xff);
		dHeader[30] = (byte) ((byteRate >> 16) & 0xff);
		dHeader[31] = (byte) ((byteRate >> 24) & 0xff);
		dHeader[32] = (byte) (RECORDER_BPP * WAVE_CHANNELS / 8);
		dHeader[33] = 0;
		dHeader[34] = (byte) RECORDER_BPP;
		dHeader[35] = 0;
		dHeader[36] = 'd';
		dHeader[37] = 'a';
		dHeader[38] = 't';
		dHeader[39] = 'a';
		dHeader[40] = (byte) (mAudioLen & 0xff);
		dHeader[41] = (byte) ((mAudioLen >> 8) & 0xff);
		dHeader[42] = (byte) ((mAudioLen >> 16) & 0xff);
		dHeader[43] = (byte) ((mAudioLen >> 24) & 0xff);

		return dHeader;
	}

	/**
	 * Does nothing unless run created an AudioRecord, so a second call has no effect. Clearing the
	 * flag ends the write loops after their current read.
	 */
	public void stopRecording() {
		
		if (null != mAudioRecord) {
			mIsRecording = false;
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}
	
}
