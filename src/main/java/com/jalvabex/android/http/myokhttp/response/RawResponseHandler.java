/*
 * Adds a success callback taking the status code and the response as plain text; progress is
 * ignored by default.
 */
package com.jalvabex.android.http.myokhttp.response;

/**
 * Description: 文本类型使用
 */
public abstract class RawResponseHandler implements IResponseHandler{
    public abstract void onSuccess(int statusCode, String response);

    @Override
    public void onProgress(long currentBytes,long totalBytes) {
    }
}
