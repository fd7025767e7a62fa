/*
 * Singleton entry point for showing an advert. getAdvertObj picks the backend by class name and
 * falls back to XXTestAdvert. showAdvert runs initAdvert first unless the backend already reports
 * init success. A successful init shows the loading dialog and calls loadAndShowAdvert, and a
 * successful load dismisses the dialog, forwards onLoad and calls show with the caller's callback.
 * Init and load share retryCount, which every success or final failure resets to 0. The dialog
 * calls go through the activity's UI thread.
 */
package com.zennolio.advert;

import android.app.Activity;
import android.util.Log;

import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class XXAdvertManager {

    private static final String TAG = "sampleAdv";
    private XXAbstractAdvert xxAdvert;
    private static XXAdvertManager instance;
    private int retryCount = 0;
    private Timer retryTimer;

    private XXAdvertManager() {
    }

    /**
     * Lazily created; the null test is repeated under the class lock before construction.
     */
    public static XXAdvertManager getInstance() {
        if (instance == null) {
            synchronized (XXAdvertManager.class) {
                if (instance == null) {
                    instance = new XXAdvertManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the named class is missing or cannot be instantiated, the stack trace is printed and a
     * new XXTestAdvert is used. A found class that is not an XXAbstractAdvert throws
     * ClassCastException, which is not caught here.
     */
    private XXAbstractAdvert getAdvertObj() {
        try {
            Class<?> clz = Class.forName("com.xx.advert.impl.XXAdvert");
            Log.i(TAG, "run channel ad");
            return (XXAbstractAdvert) clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return new XXTestAdvert();
    }

    private void loadAndShowAdvert(final Activity activity, final IXXAdvertCallback callback) {
        xxAdvert.load(activity, new XXAdvertCallback() {
            @Override
            public void onLoad() {
                // On success the retry count resets, and show() receives the caller's own
                // callback, so play, reward and close events go straight to the caller.
                cancelLoadingDialog(activity);
                Log.i(TAG, "load success");
                retryCount = 0;
                callback.onLoad();
                xxAdvert.show(activity, callback);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                Log.i(TAG, "load error:" + msg);
                if (retryCount < 0) {
                    retryCount++;
                    Log.i(TAG, "advert retry load count: " + retryCount);
                    retryTimer = new Timer();
                    retryTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadAndShowAdvert(activity, callback);
                                }
                            });

                        }
                    }, 200);
                } else {
                    // Final load failure: the dialog is dismissed, the count resets and the
                    // backend's code and message are forwarded.
                    cancelLoadingDialog(activity);
                    retryCount = 0;
                    Log.e(TAG, "advert load failed after retry 3 count");
                    callback.onError(code, msg);
                }
            }
        });
    }

    public void showAdvert(final Activity activity, final IXXAdvertCallback callback) {
        // isInitSuccess is true only after the backend calls setInitSuccess(true); otherwise every
        // call creates a new backend and runs init again.
        if (xxAdvert != null && xxAdvert.isInitSuccess()) {
            Log.i(TAG, "sample advert has init success");
            showLoadingDialog(activity);
            loadAndShowAdvert(activity, callback);
        } else {
            xxAdvert = getAdvertObj();
            initAdvert(activity, callback);
        }
    }

    private void initAdvert(final Activity activity, final IXXAdvertCallback callback) {
        xxAdvert.init(activity, new XXAdvertCallback() {
            @Override
            public void onInit() {
                // A successful init resets the shared retry count, then shows the dialog and goes
                // straight on to load and show.
                super.onInit();
                retryCount = 0;
                Log.i(TAG, "ad init success");
                callback.onInit();
                showLoadingDialog(activity);
                loadAndShowAdvert(activity, callback);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                Log.i(TAG, "init error:" + msg);
                // Retries at once with no delay, so one failure followed by three retries makes
                // four init attempts before the error is forwarded.
                if (retryCount < 3) {
                    retryCount++;
                    Log.i(TAG, "advert retry init count: " + retryCount);
                    initAdvert(activity, callback);
                } else {
                    retryCount = 0;
                    Log.e(TAG, "advert init failed after retry 3 count");
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Destroys the backend and cancels any pending retry timer but keeps xxAdvert, so a later
     * showAdvert reuses it if it still reports init success.
     */
    public void destroy() {
        if (null != xxAdvert) {
            xxAdvert.destroy();
        }
        if (null != retryTimer) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    private void showLoadingDialog(final Activity activity) {
        // runOnUiThread lets these helpers be called from any callback thread: it runs the task at
        // once on the UI thread and posts it from any other thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XxLoadingDialog.showDialogForLoading(activity);
            }
        });
    }

    private void cancelLoadingDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XxLoadingDialog.cancelDialogForLoading();
            }
        });

    }
}
