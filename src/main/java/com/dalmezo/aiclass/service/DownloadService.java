/*
 * Runs each start request as an asynchronous OkHttp download and keeps the service alive until all
 * have ended. mRunningCount rises when a request is accepted and falls in finish, which every
 * outcome path reaches: a rejected URL, a failed call or a completed response. When the count
 * reaches zero, the service stops itself with the latest start id. Results travel back by filling
 * the DownloadEntity in place and posting it.
 */
package com.dalmezo.aiclass.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalmezo.aiclass.event.DownloadResultEvent;
import com.dalmezo.aiclass.model.DownloadEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载 Intent 中 "download" 的 DownloadEntity 到 /clong/aiclass/_temp/（测评开始前由 AiTestActivity 清空），
 * 成功或失败都发送一次 DownloadResultEvent。多个下载同时进行，全部结束后服务停止。
 */
public class DownloadService extends Service {

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final AtomicInteger mRunningCount = new AtomicInteger();
    /**
     * Written on the main thread in onStartCommand and read on OkHttp's threads in finish, hence
     * volatile.
     */
    private volatile int mLastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf(int) ignores ids older than the latest start, so keeping the latest lets finish
        // stop the service whichever request ends last.
        mLastStartId = startId;
        DownloadEntity entity = intent == null ? null : intent.getParcelableExtra("download");
        if (entity == null) {
            // A start without an entity, such as a null intent, stops the service only when no
            // download is running.
            if (mRunningCount.get() == 0) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        // Counted before the request is built, so the decrement in finish balances it even when
        // the URL is rejected.
        mRunningCount.incrementAndGet();
        Request request;
        try {
            request = new Request.Builder().url(entity.getRemoteUrl()).build();
        } catch (Exception e) {
            finish(entity, null);
            return START_NOT_STICKY;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(entity, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                // try-with-resources closes the body even if save throws. A non-2xx response
                // leaves file null and is reported as a failure.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        file = save(body.byteStream(), entity);
                    }
                } catch (IOException e) {
                    file = null;
                }
                finish(entity, file);
            }
        });
        // NOT_STICKY keeps the system from recreating the service with a null intent after it is
        // killed.
        return START_NOT_STICKY;
    }

    private File save(InputStream in, DownloadEntity entity) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/clong/aiclass/_temp/");
        // several downloads run at once: another one may have just made the folder
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        // Without a file name, the last URL path segment is used: a remote path ending in
        // /audio/w1.mp3 saves as w1.mp3.
        String fileName = !TextUtils.isEmpty(entity.getFileName()) ? entity.getFileName()
                : Uri.parse(entity.getRemoteUrl()).getLastPathSegment();
        File file = new File(dir, fileName);
        // An existing file with the same name is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }

    private void finish(DownloadEntity entity, File file) {
        // The entity itself is updated and reused as the event payload.
        entity.setSuccess(file != null);
        if (file != null) {
            entity.setLocalUrl(file.getAbsolutePath());
            entity.setLocalFileName(file.getName());
        }
        // Posted on the calling thread: an OkHttp worker, or the main thread when the URL was
        // rejected.
        EventBus.getDefault().post(new DownloadResultEvent(entity));
        if (mRunningCount.decrementAndGet() == 0) {
            stopSelf(mLastStartId);
        }
    }
}
