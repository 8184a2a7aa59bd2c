package com.tencent.taisdk;

/**
 * Stand-in for the Tencent SOE SDK's TAIOralEvaluationData (SDK not served here): bEnd marks the
 * last data of a recording.
 */
public class TAIOralEvaluationData {
    public boolean bEnd;
}
