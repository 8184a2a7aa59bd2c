/*
 * Single callback pairing a playing flag with the voice URL it refers to.
 */
package com.dalmezo.aiclass.listener;

/**
 * AI 测试中语音播放状态
 */
public interface OnAiTestVoicePlayListener {

    void onTestVoicePlay(boolean isPlaying , String voiceUrl);
}
