/*
 * Shared callback contract: failure with a status code and message, plus byte-level progress.
 */
package com.jalvabex.android.http.myokhttp.response;

/**
 * Description: 回调响应基类
 */
public interface IResponseHandler {
    public abstract void onFailure(int statusCode, String error_msg);
    public abstract void onProgress(long currentBytes, long totalBytes);
}
