/*
 * Lists the user's collection page by page and adds an item to it, both through the WebApi
 * singleton.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class PbMyCollectViewModel extends SimpleViewModel {
    public static final int BUZ_UPDATE_LIKE = 2;


    @Override
    public String getOkGoTag() {
        return "PbMyCollectViewModel";
    }

    public void httpGetMyCollectionList(int type, String accessToken, int pageNum, int pageSize) {
        // type fills the first argument, the slot other calls give a BUZ id, so a type of 2 has
        // the same value as BUZ_UPDATE_LIKE.
        httpRequest(WebApi.getInstance().apiGetMyCollectionList(type, accessToken, pageNum, pageSize));
    }
    public void httpAddMyCollect(String accessToken, int pictureBookId, int resourceType, String remark){
        httpRequest(WebApi.getInstance().apiAddMyCollect(BUZ_UPDATE_LIKE, accessToken, pictureBookId, resourceType, remark));
    }
}
