// Stand-in for SmartRefreshLayout 1.x's RefreshKernel (library not served here); the project only
// names it as a parameter type.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
