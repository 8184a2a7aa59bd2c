/*
 * View model base that acts as its own API callback. httpRequest stamps the parameters with the
 * subclass's OkGo tag and sends them. Success parses the response and error posts code -2, both
 * onto liveData. onCancel cancels requests by that same tag.
 */
package com.dalmezo.core.viewmodel;

import android.text.TextUtils;

import com.dalmezo.core.webservice.ApiParams;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.webservice.IAPIResponseCallback;

public abstract class SimpleViewModel extends BaseViewModel implements IAPIResponseCallback {

    public int BUZ_REFRESH = 18;
    public int BUZ_LOADMORE = 19;

    @Override
    public void onSuccess(int buz, String tag, String obj1,
                          String obj2, String value) {
        // The ApiResponse's code and message become the BaseLiveData code and msg, and the
        // ApiResponse itself becomes the data payload.
        ApiResponse apiResponse = new ApiResponse(value);
        postLiveData(apiResponse.getCode(), buz, tag, obj1, obj2, apiResponse.getMessage(), apiResponse);
    }

    @Override
    public void onError(int buz, String tag, String obj1, String obj2) {
        // Failures post code -2 with an ApiResponse built from null, so observers get a non-null
        // data object for errors too.
        postLiveData(-2, buz, tag, obj1, obj2, "请求出错(C -2 )",new ApiResponse(null));
    }

    @Override
    public void onCancel() {
        // A null or empty tag skips cancellation.
        if(!TextUtils.isEmpty(getOkGoTag())){
            OkGoCancel(getOkGoTag());
        }
    }

    protected void httpRequest(ApiParams apiParams) {
        // Setting the tag before sending is what lets onCancel find this request later.
        apiParams.setOkgoTag(getOkGoTag());
        super.doRequest(apiParams,this);
    }

    public abstract String getOkGoTag();

}
