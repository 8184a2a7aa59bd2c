/*
 * Lists and deletes the user's sound recordings and adds a browse count for one, all through the
 * WebApi singleton.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class PbMyRecordViewModel extends SimpleViewModel {
    public static final int BUZ_DELETE_RECORD = 2;
    public static final int BUZ_ADD_BROWSE = 5;


    @Override
    public String getOkGoTag() {
        return "PbMyRecordViewModel";
    }

    public void httpGetMySoundRecordList(int type, String accessToken, int pageNum, int pageSize) {
        // type takes the first argument, where the other two calls put a BUZ id, so type values 2
        // and 5 have the same values as BUZ_DELETE_RECORD and BUZ_ADD_BROWSE.
        httpRequest(WebApi.getInstance().apiGetMySoundRecordList(type, accessToken, pageNum, pageSize));
    }

    public void httpDeleteMySoundRecord(String accessToken, int soundRecordId, String sign){
        // The sign string is forwarded with the record id as given.
        httpRequest(WebApi.getInstance().apiDeleteMySoundRecord(BUZ_DELETE_RECORD,accessToken, soundRecordId, sign));
    }

    public void httpAddBrowseVolume(String accessToken, int soundRecordId){
        httpRequest(WebApi.getInstance().apiAddBrowseVolume(BUZ_ADD_BROWSE,accessToken, soundRecordId));
    }
}
