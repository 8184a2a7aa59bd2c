/*
 * Fetches one page of test questions for a subject through the WebApi singleton, tagging the
 * request with BUZ_GET_QUES_LIST, the only id this class defines.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class AiTestViewModel extends SimpleViewModel {

    public static final int BUZ_GET_QUES_LIST = 0;

    @Override
    public String getOkGoTag() {
        return "AiTestViewModel";
    }

    public void httpGetQuestionList(String accessToken, int page, int subjectId) {
        httpRequest(WebApi.getInstance().apiGetAiTest(BUZ_GET_QUES_LIST, accessToken, page, subjectId));
    }
}
