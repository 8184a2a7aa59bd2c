/*
 * Loads and updates children's songs: a paged list filtered by classification, the liked list, a
 * title search and a like update. Each call builds its request from the WebApi singleton and
 * passes it to the inherited httpRequest with one of the four BUZ ids below, which run 0 to 3
 * without gaps.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class ChildSongViewModel extends SimpleViewModel {

    public static final int BUZ_GET_SONG_LIST = 0;
    public static final int BUZ_GET_LIKE_LIST = 1;
    public static final int BUZ_GET_SEARCH_LIST = 2;
    public static final int BUZ_UPDATE_LIKE = 3;


    @Override
    public String getOkGoTag() {
        return "ChildSongViewModel";
    }

    public void httpGetSongList(String accessToken, int pageNum, String classification){
        httpRequest(WebApi.getInstance().apiGetChildSongList(BUZ_GET_SONG_LIST, accessToken, pageNum, classification));
    }

    public void httpGetSongLikeList(String accessToken){
        httpRequest(WebApi.getInstance().apiGetLikeChildrenSongList(BUZ_GET_LIKE_LIST, accessToken));
    }
    public void httpGetSongListBySearch(String accessToken, String title){
        httpRequest(WebApi.getInstance().apiGetChildSongSearch(BUZ_GET_SEARCH_LIST, accessToken, title));
    }
    /**
     * likes and remarks are forwarded unchanged together with the song id; no value is checked
     * here.
     */
    public void httpUpdateChildSongLike(String accessToken, String id, int likes, String remarks){
        httpRequest(WebApi.getInstance().apiUpdateChildSongLike(BUZ_UPDATE_LIKE, accessToken, id, likes, remarks));
    }
}
