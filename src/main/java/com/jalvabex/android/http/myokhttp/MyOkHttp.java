/*
 * Process-wide asynchronous HTTP helper over one OkHttpClient, offering a JSON post, a get, a
 * multipart upload and a file download. Each request is tagged with the caller's Context and may
 * carry a token header. OkHttp reports each result on a background callback, and one Handler posts
 * it to the main looper. JSON calls go from send to deliver, which turns IO errors, non-2xx codes
 * and unparseable bodies into onFailure and passes a JSONObject to onSuccess. Downloads stream to
 * a file and report progress, then either finish or failure.
 */
package com.jalvabex.android.http.myokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.http.myokhttp.response.DownloadResponseHandler;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp封装：post json、get、上传、下载。回调都在主线程。
 */
public class MyOkHttp {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used for every uploaded file part, whatever the file's real type.
     */
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * Created lazily by getInstance under the class lock, then reused by all callers.
     */
    private static MyOkHttp instance;

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so Runnables posted from OkHttp worker threads run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyOkHttp() {
        // Connecting may take up to 15 s; each read or write operation may take up to 30 s.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized MyOkHttp getInstance() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    /**
     * post一个json字符串；useToken时在请求头"token"里带上登录token
     */
    public void post(Context context, String url, String json, boolean useToken, JsonResponseHandler responseHandler) {
        // The body is the json string under the JSON media type; the token header is added before
        // send builds the request.
        Request.Builder builder = new Request.Builder().url(url).tag(context).post(RequestBody.create(JSON, json));
        send(withToken(builder, useToken), responseHandler);
    }

    /**
     * get请求，suffix（""或id）拼在url后面
     */
    public void get(Context context, String url, String suffix, boolean useToken, JsonResponseHandler responseHandler) {
        // The suffix is appended with no separator: url "a/" with suffix "15" requests "a/15".
        Request.Builder builder = new Request.Builder().url(url + suffix).tag(context).get();
        send(withToken(builder, useToken), responseHandler);
    }

    /**
     * The long overload converts with String.valueOf, so 42L becomes the suffix "42".
     */
    public void get(Context context, String url, long suffix, boolean useToken, JsonResponseHandler responseHandler) {
        get(context, url, String.valueOf(suffix), useToken, responseHandler);
    }

    /**
     * 上传文件，map的key是表单字段名
     */
    public void upload(Context context, String url, Map<String, File> files, JsonResponseHandler responseHandler) {
        // Each map entry becomes one form-data part named by its key, with the file's own name as
        // the filename; uploads never add the token header.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(STREAM, file));
        }
        send(new Request.Builder().url(url).tag(context).post(body.build()), responseHandler);
    }

    /**
     * 下载文件到 dir/fileName
     */
    public void download(Context context, String url, String dir, String fileName, final DownloadResponseHandler responseHandler) {
        // The target path is fixed before the request starts; FileOutputStream overwrites any
        // existing file there.
        final File file = new File(dir, fileName);
        Request request = new Request.Builder().url(url).tag(context).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.onFailure(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx responses write nothing; the outer finally still closes the
                        // body.
                        failDownload(responseHandler, "fail status=" + response.code());
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and that -1 is then
                    // passed as total to every onProgress.
                    final long total = body.contentLength();
                    long current = 0;
                    File parent = file.getParentFile();
                    // If the directories cannot be created, FileOutputStream throws and the catch
                    // reports onFailure.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // Copied into a final local because the Runnable runs later; reads of
                            // 8192, 8192 and 100 bytes post 8192, 16384 and 16484.
                            final long progress = current;
                            // One main-thread post per chunk of up to 8192 bytes.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    responseHandler.onProgress(progress, total);
                                }
                            });
                        }
                    } finally {
                        // Closing in finally releases the file even if a read or write throws; a
                        // partly written file stays on disk.
                        out.close();
                    }
                    // Posted after every progress post, and the handler runs posts in order, so
                    // onFinish arrives last.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.onFinish(file);
                        }
                    });
                } catch (IOException e) {
                    failDownload(responseHandler, e.toString());
                } finally {
                    // Runs on every path, including the early non-2xx return and the IOException
                    // path.
                    body.close();
                }
            }
        });
    }

    /**
     * Sends a download failure message to the main thread.
     */
    private void failDownload(final DownloadResponseHandler responseHandler, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onFailure(msg);
            }
        });
    }

    private Request.Builder withToken(Request.Builder builder, boolean useToken) {
        if (useToken) {
            // The token is read each time a request is built; a null token is sent as an empty
            // header value.
            String token = GlobalVariables.getApplication().getToken();
            builder.header("token", token == null ? "" : token);
        }
        return builder;
    }

    /**
     * 发送请求；非2xx回调 onFailure(code, "fail status=" + code)
     */
    private void send(Request.Builder builder, final JsonResponseHandler responseHandler) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 marks a failure with no HTTP status.
                        responseHandler.onFailure(0, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    // The body is read fully on the worker thread, and only the resulting string
                    // crosses to the main thread.
                    body = response.body().string();
                } catch (IOException e) {
                    // A body-read error reuses the transport-failure path, so the handler gets
                    // code 0 rather than the HTTP status.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs before either the failure path returns or delivery is posted, so the
                    // response is always closed first.
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(responseHandler, code, body);
                    }
                });
            }
        });
    }

    private void deliver(JsonResponseHandler responseHandler, int code, String body) {
        // Example: 404 or 304 fails here with that code; 204 passes, but its empty body then fails
        // parsing with "fail parse jsonobject, body=".
        if (code < 200 || code >= 300) {
            responseHandler.onFailure(code, "fail status=" + code);
            return;
        }
        JSONObject json;
        try {
            // The body must be a JSON object; a top-level array or an empty string goes to
            // onFailure.
            json = new JSONObject(body);
        } catch (JSONException e) {
            responseHandler.onFailure(code, "fail parse jsonobject, body=" + body);
            return;
        }
        responseHandler.onSuccess(code, json);
    }
}
