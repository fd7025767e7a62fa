/*
 * Simulates an ad with one-second delays on the activity's main looper. The static flags make init
 * and load alternate between failure and success across calls, starting with failure. show reports
 * play start at once, then after the delay reports complete, a reward and close, in that order.
 */
package com.zennolio.advert;

import android.app.Activity;
import android.os.Handler;

/**
 * @description: 模拟广告
 */
public class XXTestAdvert extends XXAbstractAdvert {
    /**
     * Static, so every instance shares the alternation; true makes the first init and the first
     * load fail.
     */
    private static boolean simulateInitFail = true;
    private static boolean simulateLoadFail = true;

    @Override
    protected void init(Activity activity, IXXAdvertCallback xxAdvertCallback) {
        doADInit(activity, xxAdvertCallback);
    }

    @Override
    protected void doADInit(Activity activity, final IXXAdvertCallback onInitCallback) {
        // Set at once so the state read before the delayed reply matches the outcome that reply
        // will report.
        setInitSuccess(!simulateInitFail);

        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setInitSuccess(!simulateInitFail);
                if (simulateInitFail) {
                    onInitCallback.onError(XXAdvertCode.XX_REWARD_INIT_ERROR, "simulate init error!");
                } else {
                    onInitCallback.onInit();
                }
                // Flipping after the reply makes the next init give the other result.
                simulateInitFail = !simulateInitFail;
            }
        }, 1000);

    }

    @Override
    public void load(Activity activity, final IXXAdvertCallback loadCallback) {
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (simulateLoadFail) {
                    loadCallback.onError(XXAdvertCode.XX_REWARD_LOAD_ERROR, "simulate load error!");
                } else {
                    loadCallback.onLoad();
                }
                simulateLoadFail = !simulateLoadFail;

            }
        }, 1000);
    }

    @Override
    public void show(final Activity activity, final IXXAdvertCallback showCallback) {
        showCallback.onPlayStart();
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showCallback.onPlayComplete();
                // The reward has default values: amount 0 and a null name.
                showCallback.onReward(new XXReward());
                showCallback.onAdvertClose();
            }
        }, 1000);
    }

    @Override
    public void destroy() {

    }
}
