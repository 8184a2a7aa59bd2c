/*
 * Fetches home info for the logged-in user under id 0; the token is read from AppConfig on each
 * call rather than passed in.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class UserCenterViewModel extends SimpleViewModel {


    @Override
    public String getOkGoTag() {
        return "UserCenterViewModel";
    }

    public void httpGetHome() {
        httpRequest(WebApi.getInstance().apiGetHomeInfo(0, AppConfig.getLoginUserToken()));
    }
}
