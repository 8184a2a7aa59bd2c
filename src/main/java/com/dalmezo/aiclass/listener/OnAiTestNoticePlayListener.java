/*
 * Single callback that receives the URL of a notice audio to play.
 */
package com.dalmezo.aiclass.listener;

/**
 * AI　测试状态提示语音播放
 */
public interface OnAiTestNoticePlayListener {

    void onTestNoticePlay(String noticeAudioUrl);
}
