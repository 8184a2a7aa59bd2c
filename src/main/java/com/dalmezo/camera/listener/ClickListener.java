/*
 * Callback run when the camera view's back button is tapped.
 */
package com.dalmezo.camera.listener;

public interface ClickListener {

    void onClick();
}
