/*
 * Single no-argument callback, run when the network error action is triggered.
 */
package com.dalmezo.aiclass.listener;

/**
 * 网络错误回调接口
 */

public interface OnNetErrorActionListener {

    void onNetErrorAction();
}
