// Stand-in for the Lelink casting SDK's IBrowseListener (SDK not available here).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    /** resultCode 1: receivers found (the list); -1: browsing failed. */
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
