/*
 * Share callbacks: one switches a loading indicator, and the other passes result strings.
 */
package com.dalmezo.aiclass.listener;

public interface OnShareResultListener {

    void onShareLoading(boolean isOpenLoading);

    /**
     * Varargs: result is an empty array when the caller passes no arguments.
     */
    void onShareResult(String... result);

}
