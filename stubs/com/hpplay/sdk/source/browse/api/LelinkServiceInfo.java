// Stand-in for the Lelink casting SDK's LelinkServiceInfo (SDK not available here): a receiver
// found by browsing.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private final String mName;
    private final String mIp;
    private boolean mConnect;

    public LelinkServiceInfo(String name, String ip) {
        mName = name;
        mIp = ip;
    }

    public String getName() {
        return mName;
    }

    public String getIp() {
        return mIp;
    }

    public boolean isConnect() {
        return mConnect;
    }

    public void setConnect(boolean connect) {
        mConnect = connect;
    }
}
