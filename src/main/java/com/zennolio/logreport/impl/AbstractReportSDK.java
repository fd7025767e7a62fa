/*
 * Gives a class one place to fan reporting events out to many reporters. addReport collects
 * IReport instances in a private Reporters, and each IReport callback here checks that holder and
 * hands the same arguments on to it, which then calls every collected report. Reports must be
 * added before events arrive, since a callback only reaches reports already in the list. The three
 * launcher callbacks are the exception and do nothing here.
 */
package com.zennolio.logreport.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.logreport.IReport;

import org.json.JSONObject;

/**
 * Declared abstract although every method shown has a body, so it is only used through a subclass,
 * which decides which reports to add.
 */
public abstract class AbstractReportSDK implements IReport {
    /**
     * Created at construction and not reassigned in this class. Its package-private constructor is
     * reachable here because both classes share the package.
     */
    private Reporters reporters = new Reporters();

    /**
     * Appends rather than replaces. Reports receive each event in the order they were added, and a
     * report added twice is called twice per event. A null argument is stored too, and later
     * dispatches then throw NullPointerException when the loop reaches it.
     */
    public void addReport(IReport report) {
        if (reporters != null) {
            reporters.setReport(report);
        }
    }
    @Override
    public void initDataReport(Application context) {
        if (reporters != null) {
            reporters.initDataReport(context);
        }
    }

    @Override
    public void onCreateReport(Context context, Bundle savedInstanceState) {
        if (reporters != null) {
            reporters.onCreateReport(context, savedInstanceState);
        }
    }

    /**
     * Does not pass the call to reporters, so added reports see launcher creation only if a
     * subclass overrides this method. The same holds for the two launcher methods below.
     */
    public void onLauncherCreateReport(Activity activity) {

    }

    public void onLauncherNewIntentReport(Intent newIntent) {

    }

    @Override
    public void onLauncherResumeReport(Activity activity) {

    }

    @Override
    public void onResumeReport() {
        if (reporters != null) {
            reporters.onResumeReport();
        }
    }

    @Override
    public void onPauseReport() {
        if (reporters != null) {
            reporters.onPauseReport();
        }
    }

    @Override
    public void onStopReport() {
        if (reporters != null) {
            reporters.onStopReport();
        }
    }

    @Override
    public void onRestartReport() {
        if (reporters != null) {
            reporters.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reporters != null) {
            reporters.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reporters != null) {
            reporters.onSaveInstanceStateReport(outState);
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reporters != null) {
            reporters.onNewIntentReport(intent);
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reporters != null) {
            reporters.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reporters != null) {
            reporters.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyReport() {
        if (reporters != null) {
            reporters.onDestroyReport();
        }
    }

    @Override
    public void onRegisterSuccReport(LoginReturn loginReturn) {
        if (reporters != null) {
            reporters.onRegisterSuccReport(loginReturn);
        }
    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        if (reporters != null) {
            reporters.onLoginReport(loginReturn);
        }
    }

    @Override
    public void onRetainedReport(String uname, String userid) {
        if (reporters != null) {
            reporters.onRetainedReport(uname, userid);
        }
    }

    @Override
    public void onOrderReport(XXPayParams payParams) {
        if (reporters != null) {
            reporters.onOrderReport(payParams);
        }
    }

    /**
     * is_success is passed through unchanged, so one method carries both payment outcomes and each
     * report has to tell them apart itself.
     */
    @Override
    public void onPayReport(XXPayParams payParams, boolean is_success) {
        if (reporters != null) {
            reporters.onPayReport(payParams, is_success);
        }
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {
        if (reporters != null) {
            reporters.onRegisterErrorReport(ret, msg);
        }
    }

    @Override
    public void onSubmitExtendDataReport(XXUserExtraData extraData) {
        if (reporters != null) {
            reporters.onSubmitExtendDataReport(extraData);
        }
    }

    @Override
    public void onLogoutResult() {
        if (reporters != null) {
            reporters.onLogoutResult();
        }
    }

    @Override
    public void onExitResult() {
        if (reporters != null) {
            reporters.onExitResult();
        }
    }

    @Override
    public void onSimulatePayReport(String deviceId, boolean isSuc) {
        if (reporters != null) {
            reporters.onSimulatePayReport(deviceId, isSuc);
        }
    }

    /**
     * Forwards the action string and JSON object unchanged. The same object instance reaches every
     * report, so a report that mutates it changes what later reports see.
     */
    @Override
    public void onReport(String action, JSONObject paramsJsObj) {
        if (reporters != null) {
            reporters.onReport(action, paramsJsObj);
        }
    }

    @Override
    public void onIntervalReport(String action, JSONObject paramsJsObj) {
        if (reporters != null) {
            reporters.onIntervalReport(action, paramsJsObj);
        }
    }
}
