/*
 * Wraps the TAIOralEvaluation SDK so a caller can record speech and have it scored against a
 * reference text, forwarding SDK callbacks to one registered TencentOralEvaluationListener. Each
 * start call with non-empty text builds a fresh TAIOralEvaluation, registers this object as its
 * data listener, and starts it with parameters from getParam; stopRecordAndEvaluation then stops
 * the most recent instance. Start and stop outcomes reach the listener through onResult with an
 * action code, while evaluation data arrives through onEvaluationData. The last text, test id and
 * tag are kept for callers to read back.
 */
package com.dalmezo.aiclass.opensdk;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.UUID;

public class TencentSOEOpenAPI implements TAIOralEvaluationListener {

    public static final int TENCENT_ORAL_EVALUATION_ACTION_START = 0;
    public static final int TENCENT_ORAL_EVALUATION_ACTION_STOP = 1;

    private String mTestTag;
    private String mTestId;
    private String mTestContent;
    private TAIOralEvaluation mTAIOralEvaluation;
    private TencentOralEvaluationListener mTencentOralEvaluationListener;

    /**
     * Each call draws a new random UUID as the session id, so every recording is its own session,
     * and the eval mode is chosen from the text by getEvalMode.
     */
    private TAIOralEvaluationParam getParam(Context context, String text) {
        TAIOralEvaluationParam param = new TAIOralEvaluationParam();
        param.context = context;
        param.appId = "YOUR_APP_ID";
        param.sessionId = UUID.randomUUID().toString();
        param.workMode = 1;
        param.evalMode = getEvalMode(text);
        param.storageMode = 1;
        param.serverType = 0;
        param.fileType = 3;
        param.scoreCoeff = 1.0;
        param.refText = text;
        // 填入您的secretId
        param.secretId = "YOUR_SECRET_ID";
        // 填入您的secretKey
        param.secretKey = "YOUR_SECRET_KEY";
        return param;
    }

    @Override
    public void onEvaluationData(final TAIOralEvaluationData data, final TAIOralEvaluationRet ret, final TAIError error) {
        // The listener is checked as each callback arrives, so one set after starting still
        // receives later data, and with none set the data is dropped.
        if (mTencentOralEvaluationListener != null) {
            mTencentOralEvaluationListener.onEvaluationData(data, ret, error);
        }
    }

    /**
     * Empty or null text only records mTestContent and starts nothing, leaving any earlier
     * TAIOralEvaluation as the one stop acts on; this overload leaves mTestId unchanged.
     */
    public void startRecordAndEvaluation(Context context, String text) {
        mTestContent = text;
        if (!TextUtils.isEmpty(text)) {
            mTAIOralEvaluation = new TAIOralEvaluation();
            mTAIOralEvaluation.setListener(this);
            mTAIOralEvaluation.startRecordAndEvaluation(getParam(context, text), error -> {
                if (mTencentOralEvaluationListener != null) {
                    mTencentOralEvaluationListener.onResult(error, TENCENT_ORAL_EVALUATION_ACTION_START);
                }
            });
        }
    }

    /**
     * Same as the two-argument overload, but also stores testId, even when text is empty and
     * nothing starts.
     */
    public void startRecordAndEvaluation(Context context, String text, String testId) {
        mTestId = testId;
        mTestContent = text;
        if (!TextUtils.isEmpty(text)) {
            mTAIOralEvaluation = new TAIOralEvaluation();
            mTAIOralEvaluation.setListener(this);
            mTAIOralEvaluation.startRecordAndEvaluation(getParam(context, text), error -> {
                if (mTencentOralEvaluationListener != null) {
                    mTencentOralEvaluationListener.onResult(error, TENCENT_ORAL_EVALUATION_ACTION_START);
                }
            });
        }
    }

    /**
     * Does nothing if no start call has ever created an instance; otherwise stops the latest one
     * and reports the outcome with TENCENT_ORAL_EVALUATION_ACTION_STOP.
     */
    public void stopRecordAndEvaluation() {
        if (mTAIOralEvaluation != null) {
            mTAIOralEvaluation.stopRecordAndEvaluation(error -> {
                if (mTencentOralEvaluationListener != null) {
                    mTencentOralEvaluationListener.onResult(error, TENCENT_ORAL_EVALUATION_ACTION_STOP);
                }
            });
        }
    }

    public void setTencentOralEvaluationListener(TencentOralEvaluationListener listener) {
        mTencentOralEvaluationListener = listener;
    }

    public String getQuestionTestTag() {
        return mTestTag;
    }

    public void setQuestionTestTag(String testTag) {
        mTestTag = testTag;
    }

    public String getTestId() {
        return mTestId;
    }

    public String getTestContent() {
        return mTestContent;
    }

    // Text made of Latin letters only uses eval mode 0, anything else mode 1
    private int getEvalMode(String text) {
        String regex = "^[A-Za-z]+$";
        // For example "apple" gives 0, while "apple pie" gives 1 because the space fails the
        // pattern, as would digits or non-Latin characters.
        if (text.matches(regex)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Callers implement this to receive evaluation data and start/stop outcomes; action carries
     * TENCENT_ORAL_EVALUATION_ACTION_START or TENCENT_ORAL_EVALUATION_ACTION_STOP as passed by
     * this class.
     */
    public interface TencentOralEvaluationListener {

        void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet ret, TAIError error);

        void onResult(TAIError taiError, int action);
    }

}
