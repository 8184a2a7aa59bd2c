/*
 * Keeps one GSYVideoBaseManager per string key in a static map shared by the whole process. Every
 * method is synchronized on the class, so lookups and the pause, resume and release loops never
 * overlap. getCustomManager creates a manager the first time a key is asked for and returns that
 * same one afterwards.
 */
package com.dalmezo.video.manager;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A video manager per key, so that several players can play at once, each with its own.
 */
public class GSYCustomManager extends GSYVideoBaseManager {

    private static final Map<String, GSYCustomManager> sManagers = new HashMap<>();

    public static synchronized GSYCustomManager getCustomManager(String key) {
        GSYCustomManager manager = sManagers.get(key);
        if (manager == null) {
            manager = new GSYCustomManager();
            sManagers.put(key, manager);
        }
        return manager;
    }

    public static synchronized void releaseAllVideos(String key) {
        // An unknown key does nothing; a known one is released but stays in the map for reuse.
        GSYCustomManager manager = sManagers.get(key);
        if (manager != null) {
            manager.releaseListenerAndMedia();
        }
    }

    public static synchronized void onPauseAll() {
        for (GSYCustomManager manager : sManagers.values()) {
            // Managers with no listener are skipped.
            if (manager.listener() != null) {
                manager.listener().onVideoPause();
            }
        }
    }

    public static synchronized void onResumeAll() {
        for (GSYCustomManager manager : sManagers.values()) {
            if (manager.listener() != null) {
                manager.listener().onVideoResume();
            }
        }
    }

    /** Releases every manager's video and forgets the managers. */
    public static synchronized void clearAllVideo() {
        for (GSYCustomManager manager : sManagers.values()) {
            manager.releaseListenerAndMedia();
        }
        sManagers.clear();
    }
}
