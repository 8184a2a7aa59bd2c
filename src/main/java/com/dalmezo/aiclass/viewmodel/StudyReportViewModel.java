/*
 * Fetches the study record for the given access token through the WebApi singleton, under the
 * literal id 0.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class StudyReportViewModel extends SimpleViewModel {
    @Override
    public String getOkGoTag() {
        return "StudyReportViewModel";
    }

    public void httpGetStudyReport(String accessToken) {
        httpRequest(WebApi.getInstance().apiGetStudyRecord(0, accessToken));
    }
}
