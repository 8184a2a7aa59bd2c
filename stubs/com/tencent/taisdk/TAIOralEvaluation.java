/*
 * Scores the recording on the device from loudness and voiced time alone, whereas the real SDK
 * sends the audio to Tencent's cloud evaluation service for scoring; this stub never reads the
 * param's appId, secretId, secretKey or mode fields. startRecordAndEvaluation hands the recorder
 * and a fresh buffer to the record thread, which runs while the volatile mRecording flag is set.
 * stopRecordAndEvaluation clears that flag, and a second thread joins the record thread before
 * evaluate reads the buffer, so scoring never sees a buffer that is still being written.
 */
package com.tencent.taisdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Tencent SOE SDK's TAIOralEvaluation (the cloud evaluation service is not
 * served here). It records 16 kHz mono PCM from the microphone with AudioRecord from
 * startRecordAndEvaluation to stopRecordAndEvaluation (a host without a microphone gives an empty
 * recording), writes it as a WAV file in the context's cache dir, and scores it against refText
 * from its voiced 20 ms frames: completion is the voiced time against 0.4 s per word of refText,
 * fluency the share of voiced time, accuracy the loudness of the voiced frames. Nothing voiced
 * scores 0. Start and stop answer on the main thread, the result on a background thread.
 */
public class TAIOralEvaluation {

    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_BYTES = SAMPLE_RATE / 50 * 2;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|[^\\s\\p{Punct}\\p{IsPunctuation}]");

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TAIOralEvaluationListener mListener;
    private TAIOralEvaluationParam mParam;
    private ByteArrayOutputStream mPcm;
    private Thread mRecordThread;
    private volatile boolean mRecording;

    public void setListener(TAIOralEvaluationListener listener) {
        mListener = listener;
    }

    public void startRecordAndEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        if (mRecording) {
            answer(callback, new TAIError(-1, "already recording"));
            return;
        }
        AudioRecord record;
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 10);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (Exception e) {
            record = null;
        }
        mParam = param;
        mPcm = new ByteArrayOutputStream();
        mRecording = true;
        AudioRecord recorder = record;
        ByteArrayOutputStream pcm = mPcm;
        mRecordThread = new Thread(() -> record(recorder, pcm), "TAIRecord");
        mRecordThread.start();
        answer(callback, new TAIError(0, ""));
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        if (!mRecording) {
            answer(callback, new TAIError(-1, "not recording"));
            return;
        }
        mRecording = false;
        answer(callback, new TAIError(0, ""));
        Thread recordThread = mRecordThread;
        TAIOralEvaluationParam param = mParam;
        ByteArrayOutputStream pcm = mPcm;
        new Thread(() -> {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                return;
            }
            evaluate(param, pcm.toByteArray());
        }, "TAIEvaluate").start();
    }

    private void answer(TAIOralEvaluationCallback callback, TAIError error) {
        mMainHandler.post(() -> callback.onResult(error));
    }

    /** Reads until stopped, never more than real time allows, so a recorder that returns at once does not flood. */
    private void record(AudioRecord recorder, ByteArrayOutputStream pcm) {
        byte[] buffer = new byte[FRAME_BYTES * 5];
        long startedAt = System.nanoTime();
        while (mRecording) {
            long allowed = (System.nanoTime() - startedAt) / 1000000 * SAMPLE_RATE * 2 / 1000;
            int read = recorder == null || pcm.size() > allowed ? 0 : recorder.read(buffer, 0, buffer.length);
            if (read > 0) {
                pcm.write(buffer, 0, read);
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                // It had not started.
            }
            recorder.release();
        }
    }

    private void evaluate(TAIOralEvaluationParam param, byte[] pcm) {
        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.bEnd = true;
        File file = new File(param.context.getCacheDir(), "soe_" + param.sessionId + ".wav");
        try {
            writeWav(file, pcm);
        } catch (IOException e) {
            if (mListener != null) {
                mListener.onEvaluationData(data, null, new TAIError(-1, e.toString()));
            }
            return;
        }
        int voicedFrames = 0;
        double levelSum = 0;
        for (int i = 0; i + FRAME_BYTES <= pcm.length; i += FRAME_BYTES) {
            double sum = 0;
            for (int j = i; j < i + FRAME_BYTES; j += 2) {
                int sample = (short) ((pcm[j] & 0xff) | (pcm[j + 1] << 8));
                sum += (double) sample * sample;
            }
            double rms = Math.sqrt(sum / (FRAME_BYTES / 2));
            if (rms > 500) {
                voicedFrames++;
                levelSum += rms;
            }
        }
        int words = 0;
        Matcher matcher = WORD.matcher(param.refText == null ? "" : param.refText);
        while (matcher.find()) {
            words++;
        }
        double voicedSeconds = voicedFrames * 0.02;
        double seconds = pcm.length / (SAMPLE_RATE * 2.0);
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.pronCompletion = Math.min(1, voicedSeconds / (Math.max(words, 1) * 0.4));
        ret.pronFluency = seconds == 0 ? 0 : Math.min(1, 2 * voicedSeconds / seconds);
        ret.pronAccuracy = voicedFrames == 0 ? 0 : 40 + 60 * Math.min(1, levelSum / voicedFrames / 3000);
        ret.audioUrl = Uri.fromFile(file).toString();
        if (mListener != null) {
            mListener.onEvaluationData(data, ret, new TAIError(0, ""));
        }
    }

    private static void writeWav(File file, byte[] pcm) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + pcm.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(pcm.length));
            out.write(pcm);
        }
    }
}
