/*
 * Loads and updates cartoons in the same way as the song view model, with one extra call that
 * loads the detail list for a single video id. Each method hands its WebApi request to httpRequest
 * under a distinct BUZ id from 0 to 4.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class ChildVideoViewModel extends SimpleViewModel {

    public static final int BUZ_GET_VIDEO_LIST = 0;
    public static final int BUZ_GET_LIKE_LIST = 1;
    public static final int BUZ_GET_SEARCH_LIST = 2;
    public static final int BUZ_GET_DETAIL_LIST = 3;
    public static final int BUZ_UPDATE_LIKE = 4;


    @Override
    public String getOkGoTag() {
        return "ChildSongViewModel";
    }

    public void httpGetVideoList(String accessToken, int pageNum, String classification){
        httpRequest(WebApi.getInstance().apiGetChildCartoonList(BUZ_GET_VIDEO_LIST, accessToken, pageNum, classification));
    }

    public void httpGetVideoLikeList(String accessToken){
        httpRequest(WebApi.getInstance().apiGetLikeCartoonList(BUZ_GET_LIKE_LIST, accessToken));
    }
    public void httpGetVideoListBySearch(String accessToken, String title){
        httpRequest(WebApi.getInstance().apiGetCartoonSearch(BUZ_GET_SEARCH_LIST, accessToken, title));
    }
    /**
     * The video id is passed as a string, and the detail id sits before the like update, so the
     * like id is 4 here while the song class uses 3.
     */
    public void httpGetVideoDetailList(String accessToken, String videoId){
        httpRequest(WebApi.getInstance().apiGetWatchingCartoonsDetail(BUZ_GET_DETAIL_LIST, accessToken, videoId));
    }
    public void httpUpdateChildVideoLike(String accessToken, String id, int likes, String remark){
        httpRequest(WebApi.getInstance().apiUpdateChildCartoonLike(BUZ_UPDATE_LIKE, accessToken, id, likes, remark));
    }
}
