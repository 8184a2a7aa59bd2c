/*
 * Wraps three class endpoints of the WebApi singleton and hands each built request to the
 * inherited httpRequest under its own BUZ id (0, 1 or 2), so one instance can issue all three.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.aiclass.model.AiClassUploadDataEntity;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class AiClassViewModel extends SimpleViewModel {
    public static final int BUZ_GET_CLASS = 0;
    public static final int BUZ_UP_DATA = 1;
    public static final int BUZ_UP_INFO = 2;

    @Override
    public String getOkGoTag() {
        return "AiClassViewModel";
    }

    public void httpGetClassInfo(String accessToken, String babyId) {
        httpRequest(WebApi.getInstance().apiGetAiClass(
                BUZ_GET_CLASS, accessToken, babyId));
    }

    public void httpUploadClassData(String accessToken, int subjectId, int levelId) {
        httpRequest(WebApi.getInstance().apiUploadClassData(
                BUZ_UP_DATA, accessToken, subjectId, levelId
        ));
    }

    /**
     * Sends the class's position, coins and speaking count.
     */
    public void httpUploadAiClassInfo(AiClassUploadDataEntity entity) {
        // apiUploadAiClassInfo takes no id argument, so the id is attached afterwards with
        // setRequestBuz on the returned request before it is passed on.
        httpRequest(WebApi.getInstance().apiUploadAiClassInfo(entity).setRequestBuz(BUZ_UP_INFO));
    }
}
