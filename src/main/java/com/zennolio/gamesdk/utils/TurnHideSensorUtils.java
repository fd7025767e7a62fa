package com.zennolio.gamesdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;

import com.zennolio.gamesdk.statistics.util.ToastUtils;

/**
 * 翻转手机隐藏的传感器监听工具类
 */
public class TurnHideSensorUtils {
    private final static String TAG = "xinxin";
    private static TurnHideSensorUtils instance = new TurnHideSensorUtils();
    private ScreenOnReceiver mScreenOnReceiver;
    public  volatile boolean isScreenOn = true;
    public SensorCallback mSensorCallback;
    private SensorManager mSensorManager;
    private Sensor mGsensor;
    private Context mContext;

    /**
     * 屏幕最大倾斜角度，SensorEvent值超过该值则表示屏幕已水平朝上。
     */
    private final static float CRITICAL_UP_ANGLE = 9.8f;
    /**
     * 屏幕最大倾斜角度，SensorEvent值超过该值则表示屏幕已水平朝下。
     */
    private final static float CRITICAL_DOWN_ANGLE = -9.8f;
    private static final long TIME_REVERSE_MAX = 3 * 1000L;
    public int mReverseDownFlg = -1;// 0 代表屏幕已朝下，-1 代表尚未朝下
    public long timeStartReverse = 0;// 反转开始的时间
    private boolean isHide;

    public static TurnHideSensorUtils getInstance() {
        return instance;
    }

    public boolean isSupportSensor(Context mContext) {
        boolean flag = true;
        if (mContext == null) {
            flag = false;
            return flag;
        }
        this.mContext = mContext;
        if (mGsensor == null) {
            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                mGsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
        flag = (mGsensor != null);
        if (!flag) {
            ToastUtils.toastShow(mContext,"设备不支持");
        }
        Log.i(TAG,"isSupportSensor:"+flag);
        return flag;
    }

    public void registerSensor(SensorCallback mSensorCallback) {
        Log.i(TAG,"registerSensor");

        try {
            if (this.mSensorCallback != null) {
                this.mSensorCallback = mSensorCallback;
                return;
            }
            if (mSensorManager == null || mGsensor == null) {
                return;
            }
            mSensorManager.registerListener(mGsensorListener, mGsensor,
                    SensorManager.SENSOR_DELAY_GAME);
            this.mSensorCallback = mSensorCallback;
            registerScreenOnOffReceiver();
        } catch (Exception e) {
            Log.w(TAG,"registerSensor meet exception");
        }

    }

    public void unRegisterSensor() {
        Log.i(TAG,"unRegisterSensor");

        if (mSensorManager == null || mGsensor == null) {
            return;
        }
        isHide = false;
        mSensorCallback = null;
        mSensorManager.unregisterListener(mGsensorListener, mGsensor);
        unRegisterScreenOnReceiver();
    }

    private void registerScreenOnOffReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        mScreenOnReceiver = new ScreenOnReceiver();
        if (this.mContext != null) {
            mContext.registerReceiver(mScreenOnReceiver, mIntentFilter);
        } else {
            Log.w(TAG,"registerScreenOnReceiver failed, mContext is null");
        }
    }

    /**
     * 设置当前的隐藏状态
     */
    public void setHideValue(boolean mHideValue) {
        this.isHide = mHideValue;
    }

    private void unRegisterScreenOnReceiver() {
        if (mScreenOnReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mScreenOnReceiver);
                mScreenOnReceiver = null;
            } catch (Exception e) {
                Log.w(TAG,"mScreenOnReceiver not register, unregister failed");
            }
        }
    }

    private SensorEventListener mGsensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.values[SensorManager.DATA_Z] <= CRITICAL_DOWN_ANGLE
                    && mReverseDownFlg < 0) {
                Log.d(TAG,"Received onSensorChanged Message:"
                        + event.values[SensorManager.DATA_Z]);
                mReverseDownFlg = 0;
                timeStartReverse = System.currentTimeMillis();

            } else if (event.values[SensorManager.DATA_Z] >= CRITICAL_UP_ANGLE
                    && mReverseDownFlg == 0) {
                mReverseDownFlg = -1;
                if ((System.currentTimeMillis() - timeStartReverse) > TIME_REVERSE_MAX) {
                    Log.i(TAG,"Reverse time more than 3s.");
                    return;
                }
                Log.i(TAG,"mSensorCallback onSensorChanged");
                if (mSensorCallback != null && isScreenOn) {
                    isHide = !isHide;
                    mSensorCallback.onReverseUp(isHide);
                    Log.i(TAG,"mSensorCallback onReverseUp");
                    Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    mVibrator.vibrate(500);
                }
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private class ScreenOnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"ScreenOnReceiver");
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                isScreenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF
                    .equals(intent.getAction())) {
                isScreenOn = false;
            }
        }
    }

    public interface SensorCallback {
        /**
         * 手机屏幕由朝下翻转回朝上
         */
        void onReverseUp(boolean isHide);
    }
}
