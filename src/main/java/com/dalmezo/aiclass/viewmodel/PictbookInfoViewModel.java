/*
 * Drives a picture book screen: cover info, inner page list, marking the book read, the follow-up
 * interesting book, share info, a browse-count increment and adding to the collection. Every
 * method forwards to one WebApi call under its own BUZ id from 0 to 6, and no two methods share an
 * id.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class PictbookInfoViewModel extends SimpleViewModel {

    public static final int BUZ_GET_INFO = 0;
    public static final int BUZ_GET_DETAIL = 1;
    public static final int BUZ_SET_READ = 2;
    public static final int BUZ_GET_INTERESTING = 3;
    public static final int BUZ_UPDATE_LIKE = 4;
    public static final int BUZ_ADD_BROWSE = 5;
    public static final int BUZ_SHARE = 6;


    @Override
    public String getOkGoTag() {
        return "PictbookInfoViewModel";
    }

    public void httpGetPictbookInfo            (String accessToken, int readPictureId) {
        // readPictureId selects the book for the cover, detail and read-status calls alike.
        httpRequest(WebApi.getInstance().apiGetReadPictureBookCover(BUZ_GET_INFO, accessToken, readPictureId));
    }

    public void httpGetPictbookDetail            (String accessToken, int readPictureId) {
        httpRequest(WebApi.getInstance().apiGetInnerPictureBookList(BUZ_GET_DETAIL, accessToken, readPictureId));
    }

    public void httpSetPictbookHasRead            (String accessToken, int readPictureId) {
        httpRequest(WebApi.getInstance().apiUpdateReadBookStatus(BUZ_SET_READ, accessToken, readPictureId));
    }

    public void httpGetInterestingBook            (String accessToken, int interestingBookId) {
        httpRequest(WebApi.getInstance().apiGetReadPictureBookOver(BUZ_GET_INTERESTING, accessToken, interestingBookId));
    }
    public void httpGetShareInfo           (String accessToken, int resourceId, int resourceType) {
        httpRequest(WebApi.getInstance().apiGetShareInfo(BUZ_SHARE, accessToken, resourceId, resourceType));
    }
    public void httpAddBrowseVolume           (String accessToken, int resourceId) {
        // Uses the same apiAddBrowseVolume call as PbMyRecordViewModel and the same id, 5, here
        // with a resource id.
        httpRequest(WebApi.getInstance().apiAddBrowseVolume(BUZ_ADD_BROWSE, accessToken, resourceId));
    }
    public void httpAddMyCollect           (String accessToken, int pictureBookId, int resourceType) {
        // Unlike PbMyCollectViewModel, no remark is passed; the call takes only the book id and
        // resource type.
        httpRequest(WebApi.getInstance().apiAddMyCollect(BUZ_UPDATE_LIKE, accessToken, pictureBookId, resourceType));
    }
}
