/*
 * Static native audio-encoder calls: init sets sample rates, channel counts and quality, and
 * encode and flush write into a caller-supplied mp3buf and return an int.
 */
package com.tencent.taisdk;

public class TAISimpleLame {
    public static native void init(int nInSampleRate, int nInChannels, int nOutSampleRate, int nOutChannels, int nQuality);
    public static native int encode(short[] bufferLeft, short[] bufferRight,int nNumSamples, byte[] mp3buf);
    public static native int flush(byte[] mp3buf);
    public static native void close();
}
