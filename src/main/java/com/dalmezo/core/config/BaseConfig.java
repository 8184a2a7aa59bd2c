package com.dalmezo.core.config;

/**
 * What BaseActivity applies in onCreate: the layout, the status bar icon mode and, when given, the
 * view that stands in for the status bar area.
 */
public class BaseConfig {

    /**
     * DARK draws dark status bar icons (for light screens), LIGHT draws light ones.
     */
    public enum StatusBarMode {
        DARK, LIGHT
    }

    private int layoutId;
    private StatusBarMode statusBarMode;
    private int statusBarViewId;

    public BaseConfig(int layoutId) {
        this(layoutId, StatusBarMode.DARK);
    }

    public BaseConfig(int layoutId, StatusBarMode statusBarMode) {
        this(layoutId, statusBarMode, 0);
    }

    public BaseConfig(int layoutId, StatusBarMode statusBarMode, int statusBarViewId) {
        this.layoutId = layoutId;
        this.statusBarMode = statusBarMode;
        this.statusBarViewId = statusBarViewId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public StatusBarMode getStatusBarMode() {
        return statusBarMode;
    }

    public int getStatusBarViewId() {
        return statusBarViewId;
    }
}
