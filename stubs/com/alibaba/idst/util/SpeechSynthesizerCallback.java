package com.alibaba.idst.util;

/**
 * Stand-in for the Alibaba NLS SDK's SpeechSynthesizerCallback (SDK not served here): the
 * answers of a synthesis task, given on the SDK's background thread.
 */
public interface SpeechSynthesizerCallback {

    void onBinaryReceived(byte[] data, int code);

    void onTaskFailed(String msg, int code);

    void onSynthesisStarted(String msg, int code);

    void onSynthesisCompleted(String msg, int code);

    void onChannelClosed(String msg, int code);

    void onMetaInfo(String msg, int code);
}
