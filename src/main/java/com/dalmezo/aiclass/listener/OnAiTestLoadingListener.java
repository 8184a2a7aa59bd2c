/*
 * Single callback reporting whether loading should show for a given request URL.
 */
package com.dalmezo.aiclass.listener;

/**
 * AI 测试中的网络请求状态
 */
public interface OnAiTestLoadingListener {

    void onTestLoading(boolean isShow ,String url);
}
