/*
 * Issues the main screen's requests through the WebApi singleton under four distinct BUZ ids:
 * marking first use, home info, the app version and a speech synthesizer token.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class MainViewModel extends SimpleViewModel {

    public static final int BUZ_GET_HOME = 0;
    public static final int BUZ_SET_FIRST_USER = 1;
    public static final int BUZ_GET_APP_VERSION = 2;
    public static final int BUZ_GET_SPEECH_SYNTHESIZER_TOKEN = 3;



    @Override
    public String getOkGoTag() {
        return "MainViewModel";
    }

    public void httpSetFirstUse(String accessToken){
        httpRequest(WebApi.getInstance().apiSetFirstUse(BUZ_SET_FIRST_USER, accessToken));
    }

    /**
     * Calls apiGetHomeInfo and carries BUZ_GET_HOME.
     */
    public void httpGetCourseList(String accessToken) {
        httpRequest(WebApi.getInstance().apiGetHomeInfo(BUZ_GET_HOME, accessToken));
    }
    public void httpGetAppVersion(String accessToken) {
        // The last argument is always the empty string here, unlike SettingViewModel, which passes
        // the caller's value.
        httpRequest(WebApi.getInstance().apiGetAppVersion(BUZ_GET_APP_VERSION, accessToken,""));
    }

    public void httpGetSpeechSynthesizerToken() {
        httpRequest(WebApi.getInstance().apiGetSpeechSynthesizerToken(BUZ_GET_SPEECH_SYNTHESIZER_TOKEN));
    }
}
