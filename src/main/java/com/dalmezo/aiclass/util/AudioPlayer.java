/*
 * Plays PCM audio that arrives in chunks while it is still being synthesized, on a worker thread
 * of its own. start() creates a fresh AudioTrack and a worker, callers push chunks with
 * offerData(), and the worker drains the queue into the track. The worker ends the stream itself
 * after a quiet spell and releases the track under the object lock, while stop(), pause() and
 * resume() act on the same shared track field. Each worker is tied to the track it was started
 * with, so a later start() or stop() makes an older worker exit.
 */
package com.dalmezo.aiclass.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 播放语音合成边合成边送来的 16k 单声道 16 位 PCM 数据。数据停止送达一段时间后即认为播放结束，
 * 回调 OnGuideAudioPlayEndListener（在播放线程中）；stop() 结束的不回调。
 */
public class AudioPlayer {

    private static final int SAMPLE_RATE = 16000;
    private static final long POLL_MS = 100;
    //收到过数据后，多久没有新数据算播放结束（包含缓冲区中剩余声音的播放时间）
    private static final long END_IDLE_MS = 1500;
    //一直没有数据时，多久后放弃
    private static final long NO_DATA_IDLE_MS = 10000;

    /**
     * Hands chunks from offerData() on any thread to the worker's poll; the queue has no capacity
     * bound.
     */
    private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
    private volatile AudioTrack mAudioTrack;
    private volatile boolean mPlaying;
    private volatile boolean mPaused;
    private OnGuideAudioPlayEndListener mOnGuideAudioPlayEndListener;

    public void setOnGuideAudioPlayEndListener(OnGuideAudioPlayEndListener listener) {
        mOnGuideAudioPlayEndListener = listener;
    }

    public synchronized void start() {
        // Stopping first releases any previous track, and the old worker exits once it sees the
        // track field change.
        stop();
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        audioTrack.play();
        mAudioTrack = audioTrack;
        // Cleared only after the old track is gone, so chunks left from the previous stream, or
        // offered before start(), are dropped.
        mQueue.clear();
        mPaused = false;
        mPlaying = true;
        new Thread(() -> play(audioTrack)).start();
    }

    public void offerData(byte[] data) {
        mQueue.offer(data);
    }

    public synchronized void pause() {
        if (mAudioTrack != null && mPlaying) {
            mPaused = true;
            mAudioTrack.pause();
        }
    }

    public synchronized void resume() {
        if (mAudioTrack != null && mPlaying) {
            mAudioTrack.play();
            mPaused = false;
        }
    }

    public synchronized void stop() {
        mPlaying = false;
        release();
    }

    private void play(AudioTrack audioTrack) {
        boolean hasData = false;
        long idle = 0;
        // The identity check ends this loop as soon as stop() or a newer start() replaces or
        // clears the track.
        while (mPlaying && mAudioTrack == audioTrack) {
            byte[] data;
            try {
                data = mQueue.poll(POLL_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (data != null) {
                hasData = true;
                idle = 0;
                //暂停时缓冲区写满后阻塞，恢复后继续
                audioTrack.write(data, 0, data.length);
            } else if (!mPaused) {
                // Idle time only grows while not paused, so a paused player never times out; with
                // data already seen, 15 empty 100 ms polls reach the 1500 ms end.
                idle += POLL_MS;
                if (idle >= (hasData ? END_IDLE_MS : NO_DATA_IDLE_MS)) {
                    // The re-check under the lock keeps this worker from releasing a track that a
                    // concurrent start() just installed, and keeps the listener from firing after
                    // stop().
                    synchronized (this) {
                        if (!mPlaying || mAudioTrack != audioTrack) {
                            return;
                        }
                        mPlaying = false;
                        release();
                    }
                    if (mOnGuideAudioPlayEndListener != null) {
                        // The listener runs on this worker thread, outside the lock.
                        mOnGuideAudioPlayEndListener.onGuideAudioPlayEnd();
                    }
                    return;
                }
            }
        }
    }

    private void release() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
            } catch (IllegalStateException ignored) {
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    public interface OnGuideAudioPlayEndListener {
        void onGuideAudioPlayEnd();
    }
}
