/*
 * The native encoder behind RecorderMp3 .. RecorderMp35, on LAME. The build compiles this one
 * file once for each class, with CLASS naming it, into libmp3lame.so .. libmp3lame5.so, so each
 * library keeps its own encoder. Only the methods that the classes call are bound.
 */
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

#define JNI_NAME(cls, name) Java_com_drarelin_##cls##_##name
#define JNI_METHOD(cls, name) JNI_NAME(cls, name)

static lame_global_flags *gf;

/* Encodes the 16-bit PCM after the 44-byte WAV header of inPath into CBR MP3 frames at outPath.
 * mode 1 is mono and 2 stereo; brate is in kbps. Returns 0, or -1 when a file or the encoder
 * fails. The encoder stays open until Main2Mp3. */
JNIEXPORT jint JNICALL JNI_METHOD(CLASS, Main1Mp3)(JNIEnv *env, jobject self, jint mode,
		jint brate, jint insamplerate, jstring inPath, jstring outPath)
{
	const char *in = (*env)->GetStringUTFChars(env, inPath, NULL);
	const char *out = (*env)->GetStringUTFChars(env, outPath, NULL);
	FILE *fin = fopen(in, "rb");
	FILE *fout = fin ? fopen(out, "wb") : NULL;
	int ret = -1;
	(*env)->ReleaseStringUTFChars(env, inPath, in);
	(*env)->ReleaseStringUTFChars(env, outPath, out);
	if (fout && fseek(fin, 44, SEEK_SET) == 0) {
		gf = lame_init();
		lame_set_num_channels(gf, mode);
		lame_set_mode(gf, mode == 1 ? MONO : STEREO);
		lame_set_in_samplerate(gf, insamplerate);
		lame_set_out_samplerate(gf, insamplerate);
		lame_set_VBR(gf, vbr_off);
		lame_set_brate(gf, brate);
		lame_set_bWriteVbrTag(gf, 0);
		if (lame_init_params(gf) == 0) {
			short pcm[2 * 4096];
			unsigned char mp3[5 * 4096 / 4 + 7200];
			size_t frames;
			int n = 0;
			while (n >= 0 && (frames = fread(pcm, 2 * mode, 4096, fin)) > 0) {
				n = mode == 1 ? lame_encode_buffer(gf, pcm, pcm, frames, mp3, sizeof mp3)
						: lame_encode_buffer_interleaved(gf, pcm, frames, mp3, sizeof mp3);
				if (n > 0)
					fwrite(mp3, 1, n, fout);
			}
			n = lame_encode_flush(gf, mp3, sizeof mp3);
			if (n > 0)
				fwrite(mp3, 1, n, fout);
			ret = 0;
		}
	}
	if (fin)
		fclose(fin);
	if (fout)
		fclose(fout);
	return ret;
}

/* Closes the encoder that Main1Mp3 opened. */
JNIEXPORT jint JNICALL JNI_METHOD(CLASS, Main2Mp3)(JNIEnv *env, jobject self)
{
	if (gf)
		lame_close(gf);
	gf = NULL;
	return 0;
}

/* Appends the bytes of path2 to path1, creating path1 when it is missing. Returns 0, or -1 when
 * path2 can't be read or path1 can't be written. */
JNIEXPORT jint JNICALL JNI_METHOD(CLASS, Attach)(JNIEnv *env, jobject self, jstring path1,
		jstring path2)
{
	const char *p1 = (*env)->GetStringUTFChars(env, path1, NULL);
	const char *p2 = (*env)->GetStringUTFChars(env, path2, NULL);
	FILE *src = fopen(p2, "rb");
	FILE *dst = src ? fopen(p1, "ab") : NULL;
	char buf[8192];
	size_t n;
	(*env)->ReleaseStringUTFChars(env, path1, p1);
	(*env)->ReleaseStringUTFChars(env, path2, p2);
	if (dst)
		while ((n = fread(buf, 1, sizeof buf, src)) > 0)
			fwrite(buf, 1, n, dst);
	if (src)
		fclose(src);
	if (dst)
		fclose(dst);
	return dst ? 0 : -1;
}
