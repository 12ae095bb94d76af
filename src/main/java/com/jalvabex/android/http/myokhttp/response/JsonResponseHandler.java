/*
 * Adds a success callback taking the status code and a JSONObject; the empty onProgress override
 * means subclasses may ignore progress.
 */
package com.jalvabex.android.http.myokhttp.response;

import org.json.JSONObject;

/**
 * Description: json类型使用
 */
public abstract class JsonResponseHandler implements IResponseHandler{
    public abstract void onSuccess(int statusCode, JSONObject response);

    @Override
    public void onProgress(long currentBytes,long totalBytes) {
    }
}
