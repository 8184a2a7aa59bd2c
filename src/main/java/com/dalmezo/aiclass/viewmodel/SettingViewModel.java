/*
 * Checks for a new app version through the WebApi singleton under id 0.
 */
package com.dalmezo.aiclass.viewmodel;

import android.text.TextUtils;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class SettingViewModel extends SimpleViewModel {
    @Override
    public String getOkGoTag() {
        return "SettingViewModel";
    }


    public void httpGetNewVersion(String accessToken, String string) {
        // TextUtils.isEmpty treats null as empty, so null or "" both send ""; "abc" is sent
        // unchanged.
        httpRequest(WebApi.getInstance().apiGetAppVersion(0, accessToken, TextUtils.isEmpty(string) ? "" : string));
    }

}
