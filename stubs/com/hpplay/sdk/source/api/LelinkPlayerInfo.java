// Stand-in for the Lelink casting SDK's LelinkPlayerInfo (SDK not available here): what to cast and
// where.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {

    private int mType;
    private LelinkServiceInfo mLelinkServiceInfo;
    private String mUrl;
    private int mLoopMode;

    public void setType(int type) {
        mType = type;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        mLelinkServiceInfo = lelinkServiceInfo;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLoopMode(int loopMode) {
        mLoopMode = loopMode;
    }
}
