package com.alibaba.idst.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alibaba NLS SDK's SpeechSynthesizer (speech service not served here). start()
 * needs a token, an app key and a text; on a background thread it then gives onSynthesisStarted,
 * the subtitles of the text's words as meta info {"payload":{"subtitles":[{"text","begin_time",
 * "end_time"}]}} (when enabled), silent 16-bit mono PCM as long as the words take to say, in
 * chunks, and onSynthesisCompleted. stop() ends the task and gives onChannelClosed.
 */
public class SpeechSynthesizer {

    /** A word (Latin letters or digits) or one other character that is not punctuation. */
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|[^\\s\\p{Punct}\\p{IsPunctuation}]");
    private static final int WORD_MS = 300;

    private final SpeechSynthesizerCallback mCallback;
    private final AtomicBoolean mOpen = new AtomicBoolean();
    private String mToken;
    private String mAppkey;
    private String mText;
    private int mSpeechRate;
    private int mSampleRate = 16000;
    private boolean mEnableSubtitle;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        mCallback = callback;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setAppkey(String appkey) {
        mAppkey = appkey;
    }

    public void setVoice(String voice) {
        // Silence sounds the same in every voice.
    }

    /** -500 (slowest, half speed) to 500 (fastest, double speed); 0 is normal. */
    public void setSpeechRate(int speechRate) {
        mSpeechRate = speechRate;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setSampleRate(String sampleRate) {
        mSampleRate = Integer.parseInt(sampleRate);
    }

    public void setFormat(String format) {
        // Only raw PCM is produced.
    }

    public void setEnableSubtitle(boolean enableSubtitle) {
        mEnableSubtitle = enableSubtitle;
    }

    /** Returns 0 when the task starts, -1 without token, app key or text. */
    public int start() {
        if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mAppkey) || TextUtils.isEmpty(mText)) {
            return -1;
        }
        mOpen.set(true);
        String taskId = UUID.randomUUID().toString().replace("-", "");
        new Thread(() -> synthesize(taskId), "NlsSynthesizer").start();
        return 0;
    }

    public void stop() {
        if (mOpen.getAndSet(false)) {
            mCallback.onChannelClosed("", 0);
        }
    }

    private void synthesize(String taskId) {
        mCallback.onSynthesisStarted(taskId, 0);
        double slowdown = mSpeechRate < 0 ? 1 - mSpeechRate / 500.0 : 1 / (1 + mSpeechRate / 500.0);
        int wordMs = (int) (WORD_MS * slowdown);
        JSONArray subtitles = new JSONArray();
        int totalMs = 0;
        Matcher matcher = WORD.matcher(mText);
        try {
            while (matcher.find()) {
                subtitles.put(new JSONObject().put("text", matcher.group())
                        .put("begin_time", totalMs).put("end_time", totalMs + wordMs));
                totalMs += wordMs;
            }
            if (mEnableSubtitle) {
                mCallback.onMetaInfo(new JSONObject().put("payload",
                        new JSONObject().put("subtitles", subtitles)).toString(), 0);
            }
        } catch (JSONException e) {
            mCallback.onTaskFailed(e.getMessage(), -1);
            return;
        }
        // 16-bit mono samples, sent 100 ms at a time.
        int remaining = totalMs * mSampleRate / 1000 * 2;
        int chunk = mSampleRate / 10 * 2;
        while (remaining > 0 && mOpen.get()) {
            byte[] data = new byte[Math.min(chunk, remaining)];
            remaining -= data.length;
            mCallback.onBinaryReceived(data, 0);
        }
        if (mOpen.get()) {
            mCallback.onSynthesisCompleted(taskId, 0);
        }
    }
}
