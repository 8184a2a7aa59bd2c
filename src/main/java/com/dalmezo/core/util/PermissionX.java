/*
 * Runs AndPermission runtime-permission requests with a rationale that proceeds at once, so no
 * explanation step is shown. The overloads differ in how they handle denial. The first has no
 * handling. The second uses a built-in flow for permanently denied permissions: it shows a toast
 * naming the app and the camera, microphone or storage groups, then opens the app's permission
 * settings after 1.5 s. The third runs a caller-supplied action, and only for permanently denied
 * results.
 */
package com.dalmezo.core.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.dalmezo.core.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

public class PermissionX {
    /**
     * No granted or denied callback is registered, so the outcome is not reported back to the
     * caller.
     */
    public static void requestPermission(Context context, String... permissions) {
        AndPermission.with(context)
                .permission(permissions)
                .rationale((context1, permissions1, executor) -> executor.execute())
                .start();
    }

    public static void  requestPermission(Context context, Action onGranted, String... permissions) {
        AndPermission.with(context)
                .permission(permissions)
                .rationale((context1, permissions1, executor) -> executor.execute())
                .onGranted(onGranted)
                .onDenied(list -> {
                    // Only permissions the system will no longer prompt for trigger the message;
                    // an ordinary denial does nothing.
                    if (AndPermission.hasAlwaysDeniedPermission(context, list)) {
                        // Read and write storage share one 「存储」 label, and this flag stops it
                        // appearing twice. Permissions other than these four add no label. For
                        // example, denied CAMERA and WRITE_EXTERNAL_STORAGE produce the app name
                        // followed by 需要「相机」「存储」权限，请前往设置手动打开。
                        boolean permission_storage = false;
                        StringBuilder builder = new StringBuilder();

                        builder.append(context.getString(R.string.app_name));
                        builder.append("需要");

                        for (String s : list) {
                            if (s.equals("android.permission.CAMERA")) {
                                builder.append("「相机」");
                                continue;
                            }
                            if (s.equals("android.permission.RECORD_AUDIO")) {
                                builder.append("「麦克风」");
                                continue;
                            }
                            if ((s.equals("android.permission.READ_EXTERNAL_STORAGE") || s.equals("android.permission.WRITE_EXTERNAL_STORAGE")) && !permission_storage) {
                                permission_storage = true;
                                builder.append("「存储」");
                                continue;
                            }
                        }
                        builder.append("权限，请前往设置手动打开。");
                        Toast.makeText(context, builder.toString(), Toast.LENGTH_LONG).show();
                        try {
                            // new Handler() binds to the calling thread's Looper, and the 1500 ms
                            // delay keeps the toast visible before the settings screen opens; a
                            // failure to create or post is ignored.
                            new Handler().postDelayed(() -> {
                                AndPermission.permissionSetting(context).execute();
                            }, 1500);
                        } catch (Exception e) {
                        }
                    }

                })
                .start();
    }


    public static void  requestPermission(Context context, Action onGranted, Action onDenied, String... permissions) {
        AndPermission.with(context)
                .permission(permissions)
                .rationale((context1, permissions1, executor) -> executor.execute())
                .onGranted(onGranted)
                .onDenied(list -> {
                    // A null onDenied makes denial a no-op; otherwise the action receives the list
                    // only when some permission is permanently denied, not on a plain denial.
                    if (onDenied != null) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, list)) {
                            onDenied.onAction(list);
                        }
                    }
                })
                .start();
    }
}
