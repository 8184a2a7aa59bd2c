package com.tencent.taisdk;

/**
 * Stand-in for the Tencent SOE SDK's callback of a start or stop (SDK not served here), given on
 * the main thread.
 */
public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
