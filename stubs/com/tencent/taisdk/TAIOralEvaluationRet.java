package com.tencent.taisdk;

/**
 * Stand-in for the Tencent SOE SDK's TAIOralEvaluationRet (SDK not served here): accuracy 0 to
 * 100, fluency and completion 0 to 1, and the URL of the recording.
 */
public class TAIOralEvaluationRet {
    public double pronAccuracy;
    public double pronFluency;
    public double pronCompletion;
    public String audioUrl;
}
