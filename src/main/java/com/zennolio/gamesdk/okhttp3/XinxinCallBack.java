/*
 * Adapts OkHttp's background-thread Callback to four abstract hooks that run on the main thread
 * through one Handler. Transport errors split on whether the call was cancelled, non-2xx statuses
 * go to onFail with the code, and a 2xx body is read fully before it is handed over as a string.
 */
package com.zennolio.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把 OkHttp 的回调转到主线程：成功给出响应字符串，HTTP 错误码走 onFail(e, code)，网络异常走 onFailWithTip
 */
public abstract class XinxinCallBack implements Callback {
    /**
     * Bound to the main Looper explicitly, so an instance can be created on any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(final Call call, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled call reports through onFail without a code; other transport errors
                // use onFailWithTip with -1, since no HTTP status exists.
                if (call.isCanceled()) {
                    onFail(e);
                } else {
                    onFailWithTip(e, -1);
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Read before the try so the catch block can still pass the HTTP status to onFailWithTip.
        final int code = response.code();
        try {
            if (!response.isSuccessful()) {
                final Exception e = new IOException("请求失败，错误码：" + code);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFail(e, code);
                    }
                });
                return;
            }
            // The body is read on OkHttp's thread, where blocking I/O is allowed; a read error
            // goes to onFailWithTip with the status code.
            final String body = response.body().string();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(body);
                }
            });
        } catch (final IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailWithTip(e, code);
                }
            });
        } finally {
            // Runs on every path, including the early return, so the response is released even
            // when its body is never read.
            response.close();
        }
    }

    public abstract void onResponse(String response);

    public abstract void onFail(Exception e);

    public abstract void onFail(Exception e, int code);

    public abstract void onFailWithTip(Exception e, int code);
}
