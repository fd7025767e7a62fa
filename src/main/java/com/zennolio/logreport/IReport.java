/*
 * Declares the reporting hooks the SDK calls on activity lifecycle events, launcher events,
 * account events such as login, register and logout, payments, and custom events. LogReportUtils
 * implements every hook by forwarding it to a report adapter, so a method added here must also be
 * implemented there.
 */
package com.zennolio.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.net.model.LoginReturn;

import org.json.JSONObject;

/**
 * log Report interface
 */
public interface IReport {

    void initDataReport(Application app);

    void onCreateReport(Context context, Bundle savedInstanceState);

    void onResumeReport();

    void onPauseReport();

    void onRegisterErrorReport(int error_code, String msg);

    void onLogoutResult();

    void onExitResult();

    void onReport(String event, JSONObject params);

    /**
     * Takes the same event and params as onReport; LogReportUtils also calls it with null params.
     */
    void onIntervalReport(String event, JSONObject params);

    void onLoginReport(LoginReturn loginReturn);

    void onPayReport(XXPayParams payParams, boolean isGetOrderSucc);

    void onSimulatePayReport(String pay_error_type, boolean isSDKPay);

    void onNewIntentReport(Intent intent);

    void onActivityResultReport(int requestCode, int resultCode, Intent data);

    void onStopReport();

    void onDestroyReport();

    /**
     * Launcher hooks receive the launcher Activity itself rather than a plain Context.
     */
    void onLauncherCreateReport(Activity launcher);

    void onLauncherNewIntentReport(Intent intent);

    void onLauncherResumeReport(Activity launcher);

    void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults);

    void onRegisterSuccReport(LoginReturn loginReturn);

    void onRetainedReport(String role_level, String role_vip);

    /**
     * onOrderReport
     *
     * @param payParams XXPayParams
     */
    void onOrderReport(XXPayParams payParams);

    void onRestartReport();

    /**
     * onConfigurationChangedReport
     *
     * @param newConfig Configuration
     */
    void onConfigurationChangedReport(Configuration newConfig);

    /**
     * SaveInstanceState
     *
     * @param outState Bundle
     */
    void onSaveInstanceStateReport(Bundle outState);

    /**
     * SubmitExtendData
     * @param userExtraData:Extra Data
     */
    void onSubmitExtendDataReport(XXUserExtraData userExtraData);
}
