/*
 * Sets up process-wide state when the app starts and turns two signals into app behaviour. System
 * connectivity broadcasts are reposted on the default EventBus as NetWorkChangeEvent. A
 * SystemMsgEvent received from that bus logs the user out and restarts the task at the login
 * screen. LitePal is initialised before AppConfig because AppConfig's user and setting lookups
 * read LitePal tables.
 */
package com.dalmezo.aiclass.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.dalmezo.aiclass.event.NetWorkChangeEvent;
import com.dalmezo.aiclass.util.NetUtil;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.view.login.LoginActivity;
import com.dalmezo.core.event.SystemMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 应用入口：初始化 LitePal 数据库和 AppConfig，网络变化时发送 NetWorkChangeEvent，登录失效时回到登录页
 */
public class AiClassApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        AppConfig.init(this);
        // RECEIVER_EXPORTED lets the system's connectivity broadcast reach this receiver on API
        // levels that require an explicit export flag; ContextCompat applies the flag only where
        // the platform supports it.
        ContextCompat.registerReceiver(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered on registration is the current state, not a change.
                if (!isInitialStickyBroadcast()) {
                    EventBus.getDefault().post(new NetWorkChangeEvent(NetUtil.getNetWorkState(context)));
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_EXPORTED);
        // Registration is what makes onMessageEvent reachable, and the application object lives as
        // long as the process.
        EventBus.getDefault().register(this);
    }

    //登录失效（ApiResponse 收到 -999）：提示，退出登录，清空页面栈后打开登录页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SystemMsgEvent event) {
        Toastt.tShort(this, event.getMsg());
        // Logout saves an empty user before the login screen opens, so isAppUserLogin is already
        // false there.
        AppConfig.getInstance().appUserLogout();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required when starting an activity from an Application context, and
        // CLEAR_TASK drops every screen beneath so back cannot return to logged-in pages.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
