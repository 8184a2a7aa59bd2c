// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (library not served here); the stand-in layout
// always moves header and footer with the content (Translate).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
