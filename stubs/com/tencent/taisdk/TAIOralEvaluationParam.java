package com.tencent.taisdk;

import android.content.Context;

/**
 * Stand-in for the Tencent SOE SDK's TAIOralEvaluationParam (SDK not served here). The stand-in
 * uses context, sessionId and refText; the rest configure the real cloud service.
 */
public class TAIOralEvaluationParam {
    public Context context;
    public String appId;
    public String sessionId;
    public String refText;
    public String secretId;
    public String secretKey;
    public int workMode;
    public int evalMode;
    public int storageMode;
    public int serverType;
    public int fileType;
    public double scoreCoeff;
}
