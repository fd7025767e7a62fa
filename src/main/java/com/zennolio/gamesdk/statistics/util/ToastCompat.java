/*
 * Builds a normal Toast, then uses reflection on its private mTN field and that object's mHandler
 * field to swap the handler for a SafeHandler. The SafeHandler passes each message to the original
 * handler but catches and prints any exception thrown while handling it. If any reflective step
 * fails, the error is printed and the unchanged toast is still returned.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Android 7.x 上 Toast 显示时窗口 token 失效会抛 BadTokenException 导致崩溃，
 * 这里把 Toast 内部 TN 的 Handler 包一层，吞掉该异常。
 */
public class ToastCompat {

    public Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Uses the wrapped handler's looper, so messages sent to the replacement are handled
            // on the same thread as before.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
