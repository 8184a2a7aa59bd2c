/*
 * Posts test data to the server through the WebApi singleton; the request carries the literal id
 * 0, as no BUZ constants are declared here.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class AiTestDoneViewModel extends SimpleViewModel {
    @Override
    public String getOkGoTag() {
        return "AiTestDoneViewModel";
    }

    public void httpPostData(String accessToken, String testDataString) {
        httpRequest(WebApi.getInstance().apiPostAiTestData(0, accessToken, testDataString));
    }
}
