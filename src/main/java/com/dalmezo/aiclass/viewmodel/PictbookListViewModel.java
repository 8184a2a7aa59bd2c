/*
 * Fetches picture books filtered by type, grade, order and subject; the caller supplies the BUZ
 * id, so one instance can carry a different id on each call.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class PictbookListViewModel extends SimpleViewModel {

    public void httpGetPictBookList(int buzId, String accessToken, int type, int grade, String order, String subject){
        httpRequest(WebApi.getInstance().apiGetReadPictureBookList(buzId, accessToken, type, grade, order, subject));
    }

    @Override
    public String getOkGoTag() {
        return "PictbookLevelFragment";
    }
}
