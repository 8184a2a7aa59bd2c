package com.alibaba.idst.util;

/**
 * Stand-in for the Alibaba NLS SDK's NlsClient (SDK and speech service not served here): makes
 * synthesis requests of the SpeechSynthesizer stand-in.
 */
public class NlsClient {

    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }

    public void release() {
        // The stand-in holds no connection or native resource.
    }
}
