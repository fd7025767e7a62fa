/*
 * Forwards every IReport hook to a single report adapter and adds one job of its own: on create,
 * it uploads a stored crash log and deletes it once the request succeeds. The adapter starts with
 * the built-in reporter, and the constructor adds by reflection each optional reporter class that
 * can be loaded and created. getDefault hands out one lazily built shared instance, while each
 * instance built through the public constructor gets its own adapter. Every forwarder checks the
 * adapter for null before passing the call on unchanged.
 */
package com.zennolio.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxCrashHandlerInfoUtils;

import org.json.JSONObject;

public class LogReportUtils implements IReport {
    /**
     * Built during field initialisation, before the constructor body runs, so the built-in
     * reporter is registered ahead of the optional ones, which follow in array order. It is not
     * reassigned in this class, so the null checks in the forwarders pass on any constructed
     * instance.
     */
    private LogReportAdapter reportSDK = new LogReportAdapter();
    private static volatile LogReportUtils defaultInstance;
    /**
     * Public, so callers can bypass getDefault; each such instance loads the optional reporters
     * again into its own adapter.
     */
    public LogReportUtils() {
        final String[] xxlogSDKs = {
                "com.zennolio.logreport.LogReportSDK",
                "com.zennolio.logreport.BusReporter",
        };
        for (String logtypeStr : xxlogSDKs) {
            // optional reporters: skip those that are not present or cannot be created
            try {
                Class<?> newClazz = Class.forName(logtypeStr);
                // The class needs an accessible no-argument constructor and must implement
                // IReport, or the cast fails. Such Exceptions are swallowed and the loop moves on
                // to the next name, but Errors such as ExceptionInInitializerError are not caught.
                IReport iReporter = (IReport) newClazz.newInstance();
                reportSDK.addReport(iReporter);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Double-checked lazy init; defaultInstance is volatile, so no thread sees a partly built
     * object.
     */
    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public void initDataReport(Application app) {
        if (reportSDK != null) {
            reportSDK.initDataReport(app);
        }
    }

    @Override
    public void onCreateReport(final Context context, Bundle savedInstanceState) {
        //对程序错误日志进行上传
        if (XXHttpUtils.getObjectFromMateData(context, "XINXIN_CHANNELID") != null) {
            // Reached only when the channel meta-data lookup returns non-null; the stored crash
            // text is read again on every create.
            final String errorReport = XxCrashHandlerInfoUtils.getCrashHandlerInfo(context);
            // Null or empty text means there is nothing to send, so no request is made.
            if (!TextUtils.isEmpty(errorReport)) {
                //存在错误日志，可以上报
                XxHttpUtils.getInstance().post().url(BaseService.getInstance().SDK_ERRORLOG_URL())
                        .addParams("msg", errorReport)
                        .addParams("type", "3")
                        .addParams("error_time", SPUtils.get(context, "ERRORLOGTIME", "").toString())
                        .build().execute(new Callback<BaseData>(BaseData.class) {
                    // Deleting only on success keeps a log whose upload failed, so the next
                    // onCreateReport sends it again.
                    @Override
                    protected void onNext(BaseData model) {
                        //成功删除之前上报的日志
                        LogUtil.i("错误日志上报");
                        XxCrashHandlerInfoUtils.delCrashHandlerInfo(context);
                    }

                    // Failures are ignored, and the crash log stays stored for a later retry.
                    @Override
                    protected void onError(int errorCode, String errorStr) {
                    }
                });
            }
        }
        // Forwarding to the reporters neither waits for nor depends on the upload above.
        if (reportSDK != null) {
            LogUtil.i("LogReportSDK initLogReport");
            reportSDK.onCreateReport(context, savedInstanceState);
        }
    }

    @Override
    public void onResumeReport() {
        if (reportSDK != null) {
            reportSDK.onResumeReport();
        }
    }

    @Override
    public void onPauseReport() {
        if (reportSDK != null) {
            reportSDK.onPauseReport();
        }
    }

    @Override
    public void onRegisterErrorReport(int error_code, String msg) {
        if (reportSDK != null) {
            reportSDK.onRegisterErrorReport(error_code, msg);
        }
    }

    @Override
    public void onLogoutResult() {
        if (reportSDK != null) {
            reportSDK.onLogoutResult();
        }
    }

    @Override
    public void onExitResult() {
        if (reportSDK != null) {
            reportSDK.onExitResult();
        }
    }

    @Override
    public void onReport(String event, JSONObject params) {
        if (reportSDK != null) {
            reportSDK.onReport(event, params);
        }
    }

    @Override
    public void onIntervalReport(String event, JSONObject params) {
        if (reportSDK != null) {
            reportSDK.onIntervalReport(event, params);
        }
    }

    /**
     * Convenience form; reporters receive null params and must handle that.
     */
    public void onIntervalReport(String event) {
        onIntervalReport(event, null);
    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        if (reportSDK != null) {
            reportSDK.onLoginReport(loginReturn);
        }
    }

    @Override
    public void onPayReport(XXPayParams payParams, boolean isGetOrderSucc) {
        if (reportSDK != null) {
            // Logged before forwarding, whether or not getting the order succeeded.
            LogUtil.i("pay----------onPayReport--isGetOrderSucc:" + isGetOrderSucc);
            reportSDK.onPayReport(payParams, isGetOrderSucc);
        }
    }

    @Override
    public void onSimulatePayReport(String pay_error_type, boolean isSDKPay) {
        if (reportSDK != null) {
            reportSDK.onSimulatePayReport(pay_error_type, isSDKPay);
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null) {
            reportSDK.onNewIntentReport(intent);
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reportSDK != null) {
            reportSDK.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStopReport() {
        if (reportSDK != null) {
            reportSDK.onStopReport();
        }
    }

    @Override
    public void onDestroyReport() {
        if (reportSDK != null) {
            reportSDK.onDestroyReport();
        }
    }

    @Override
    public void onLauncherCreateReport(Activity launcher) {
        if (reportSDK != null) {
            reportSDK.onLauncherCreateReport(launcher);
        }
    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {
        if (reportSDK != null) {
            reportSDK.onLauncherNewIntentReport(newIntent);
        }
    }

    @Override
    public void onLauncherResumeReport(Activity launcher) {
        if (reportSDK != null) {
            reportSDK.onLauncherResumeReport(launcher);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reportSDK != null) {
            // The arrays are passed on as the same references, not as copies.
            reportSDK.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRegisterSuccReport(LoginReturn loginReturn) {
        if (reportSDK != null) {
            //上报注册成功
            reportSDK.onRegisterSuccReport(loginReturn);
        }
    }

    @Override
    public void onRetainedReport(String role_level, String role_vip) {
        if (reportSDK != null) {
            //上报留存
            reportSDK.onRetainedReport(role_level, role_vip);
        }
    }

    /**
     * onOrderReport
     * @param xxPayParams 充值订单信息
     */
    @Override
    public void onOrderReport(XXPayParams xxPayParams) {
        if (reportSDK != null) {
            // Order data is passed through unchanged; any checks are left to the reporters.
            reportSDK.onOrderReport(xxPayParams);
        }
    }

    @Override
    public void onRestartReport() {
        if (reportSDK != null) {
            reportSDK.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK != null) {
            reportSDK.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        // The caller's Bundle itself is passed on, so entries a reporter puts into it end up in
        // that same object.
        if (reportSDK != null) {
            reportSDK.onSaveInstanceStateReport(outState);
        }
    }

    /**
     * SubmitExtendData
     *
     * @param userExtraData:Extra Data
     */
    @Override
    public void onSubmitExtendDataReport(XXUserExtraData userExtraData) {
        if (reportSDK != null) {
            reportSDK.onSubmitExtendDataReport(userExtraData);
        }
    }
}
