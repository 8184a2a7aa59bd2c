/*
 * Loads what a listen-back screen needs: the pages for a sound recording, share info, last-page
 * info and the follow-up interesting book, each via the WebApi singleton under its own BUZ id.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class PictbookListenRecordViewModel extends SimpleViewModel {

    public static final int BUZ_GET_PICTBOOK_RECORD_INFO = 0;
    public static final int BUZ_GET_SHARE_INFO = 1;
    public static final int BUZ_UPDATE_VIEW_COUNT = 2;
    public static final int BUZ_GET_LAST_PAGE_INFO = 3;
    public static final int BUZ_GET_INTERESTING_BOOK = 4;

    @Override
    public String getOkGoTag() {
        return "PictbookListenRecordViewModel";
    }

    public void httpGetPbRecordInfo(String accessToken, int soundId) {
        // The recording is chosen by soundId, not by book id, unlike the other calls here.
        httpRequest(WebApi.getInstance().apiGetInnerPictureBookListBySoundId(BUZ_GET_PICTBOOK_RECORD_INFO, accessToken,soundId));
    }

    public void httpGetShareInfo(String accessToken, int readPictureId, int buzType) {
        // buzType is sent as the resource type argument of apiGetShareInfo, while the request id
        // stays BUZ_GET_SHARE_INFO.
        httpRequest(WebApi.getInstance().apiGetShareInfo(BUZ_GET_SHARE_INFO, accessToken,readPictureId, buzType));
    }

    public void httpUpdateViewCount(String accessToken, int readPictureId) {
    }
    public void httpGetLasePageInfo(String accessToken, int readPictureId) {
        httpRequest(WebApi.getInstance().apiListenReadPictureBook(BUZ_GET_LAST_PAGE_INFO, accessToken,readPictureId));
    }
    public void httpGetInterestingBook(String accessToken, int bookId) {
        httpRequest(WebApi.getInstance().apiGetReadPictureBookOver(BUZ_GET_INTERESTING_BOOK, accessToken,bookId));
    }

}
