/*
 * Callback told when an answer is chosen for a test question, with the question type and whether
 * it was right.
 */
package com.dalmezo.aiclass.listener;

import com.dalmezo.aiclass.model.AiTestQuestionEntity;

public interface OnAiTestChooseCompleteListener {

    void onTestChooseComplete(AiTestQuestionEntity entity ,int test_question_type,boolean isRight);
}
