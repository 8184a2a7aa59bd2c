package com.tencent.taisdk;

/**
 * Stand-in for the Tencent SOE SDK's TAIOralEvaluationListener (SDK not served here): the
 * evaluation result, given on a background thread.
 */
public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result, TAIError error);
}
