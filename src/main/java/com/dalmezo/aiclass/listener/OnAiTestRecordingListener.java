/*
 * Two callbacks bracket a recording: start gets the question and a record id, and stop gets only
 * the question.
 */
package com.dalmezo.aiclass.listener;

import com.dalmezo.aiclass.model.AiTestQuestionEntity;

/**
 * AI 录音的开始结束
 */
public interface OnAiTestRecordingListener {

    void onTestRecordStart(AiTestQuestionEntity entity,String recodeId);

    void onTestRecordStop(AiTestQuestionEntity entity);
}
