/*
 * Sends a child's sex, birthday and name, all as strings, to the WebApi info-completion call under
 * the literal id 0.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class ImproveBabyInfoViewModel extends SimpleViewModel{

    @Override
    public String getOkGoTag() {
        return "ImproveBabyInfoViewModel";
    }


    public void httpImproveInfo(String token, String sex, String birthday, String name) {
        httpRequest(WebApi.getInstance().apiImproveInfo(0, token, sex, birthday, name));
    }
}
