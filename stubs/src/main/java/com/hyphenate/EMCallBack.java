// Stand-in for the Easemob chat SDK (com.hyphenate): the outcome of EMClient.login.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
