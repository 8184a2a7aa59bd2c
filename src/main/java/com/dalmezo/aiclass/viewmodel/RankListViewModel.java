/*
 * Fetches the rank list for the given access token through the WebApi singleton, under the literal
 * id 0.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class RankListViewModel extends SimpleViewModel {
    @Override
    public String getOkGoTag() {
        return "RankListViewModel";
    }

    public void httpGetRankList(String accessToken) {
        httpRequest(WebApi.getInstance().apiGetRankList(0, accessToken));
    }
}
