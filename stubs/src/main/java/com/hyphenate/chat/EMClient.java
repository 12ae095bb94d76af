// Stand-in for the Easemob chat SDK (com.hyphenate.chat.EMClient): no server; chat is kept in
// memory in this process and shared by every account that logs in here (see EMChatManager).
// login(user, pwd) makes `user` the current account (the sender and reader of chatManager());
// it fails only for an empty name or password. Callbacks run on the main looper.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final int ERROR_INVALID_USER = 101;
    private static final EMClient instance = new EMClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager(this, handler);
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(final String user, String pwd, final EMCallBack callBack) {
        final boolean ok = !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd);
        if (ok) {
            synchronized (this) {
                currentUser = user;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) return;
                if (ok) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(ERROR_INVALID_USER, "用户名或密码为空");
                }
            }
        });
    }

    /** The account logged in last, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
