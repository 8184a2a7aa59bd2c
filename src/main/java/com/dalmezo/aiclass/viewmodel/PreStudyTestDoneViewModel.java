/*
 * Requests a pre-study test level, either from a full mark, a correct count and the test data, or
 * from the test data alone.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class PreStudyTestDoneViewModel extends SimpleViewModel {
    @Override
    public String getOkGoTag() {
        return "PreStudyTestDoneViewModel";
    }

    public void httpGetPreStudyTestLevel(String accessToken, int fullMark, int correctNum, String testDataString) {
        httpRequest(WebApi.getInstance().apiGetPreStudyTestLevel(0, accessToken, fullMark, correctNum, testDataString));
    }

    public void httpGetPreStudyTestLevel(String accessToken, String testDataString) {
        // Both overloads use the literal id 0, so the two requests carry the same id.
        httpRequest(WebApi.getInstance().apiGetPreStudyTestLevel(0, accessToken, testDataString));
    }
}
