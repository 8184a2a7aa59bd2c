// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (library not served here): the layout as
// handed to listeners, headers and footers.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
