/*
 * Updates a MutableLiveData from any thread. On the main thread it sets the value at once;
 * elsewhere it posts a runnable to a lazily created main-looper Handler that calls setValue later.
 */
package com.dalmezo.core.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class LiveDataUtil {

    private static Handler sMainHandler;

    public static <T> void setValue(MutableLiveData<T> liveData, T value) {
        if (liveData == null) return;

        // LiveData requires setValue on the main thread, so comparing with the main Looper's
        // thread decides whether it can run directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 当前是UI线程
            liveData.setValue(value);
        } else {
            // 当前是子线程
            postSetValue(liveData, value);
        }
    }

    /**
     * Unlike setValue here, this always defers, even when called on the main thread; each value
     * gets its own runnable, so none is dropped.
     */
    public static <T> void postSetValue(MutableLiveData<T> liveData, T value) {
        if (sMainHandler == null) {
            // Bound to the main Looper, so it can be created from any thread on first use.
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(SetValueRunnable.create(liveData, value));
    }

    /**
     * Captures the target and value at post time, so the later setValue applies exactly that pair.
     */
    private static class SetValueRunnable<T> implements Runnable {
        private final MutableLiveData<T> liveData;
        private final T data;

        private SetValueRunnable(MutableLiveData<T> liveData, T data) {
            this.liveData = liveData;
            this.data = data;
        }

        @Override
        public void run() {
            liveData.setValue(data);
        }

        public static <T> SetValueRunnable<T> create(MutableLiveData<T> liveData, T value) {
            return new SetValueRunnable<>(liveData, value);
        }
    }
}
