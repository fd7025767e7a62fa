/*
 * Fans each reporting callback out to a list of IReport instances, so one object can stand in
 * wherever a single IReport is expected. setReport appends to the list, and every other method
 * loops over it in insertion order, passing its arguments unchanged to each entry. Nothing is
 * returned or merged; the effect is whatever the registered reports do. All callbacks share the
 * list, and it has no locking.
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Its constructor is package-private, so code outside this package cannot create one directly;
 * AbstractReportSDK builds one for itself.
 */
public class Reporters implements IReport {

    /**
     * ArrayList is unsynchronized and its iterator fails fast. Calling setReport while a loop
     * below is iterating, whether from inside a report's callback or from another thread, can
     * throw ConcurrentModificationException.
     */
    private ArrayList<IReport> reports = new ArrayList<>();

    Reporters() {

    }

    /**
     * Despite the name, it adds rather than sets: nothing is removed, there is no duplicate check,
     * and the list only grows.
     */
    public void setReport(IReport report) {
        reports.add(report);
    }

    /**
     * With an empty list the loop does nothing, so events sent before any report is added are
     * dropped and not replayed later.
     */
    public void initDataReport(Application context) {
        for (IReport report : reports) {
            report.initDataReport(context);
        }
    }

    /**
     * If a report throws, the exception leaves the loop and reports after it in the list miss this
     * call. The same holds for every method in this class.
     */
    public void onCreateReport(Context context, Bundle savedInstanceState) {
        for (IReport report : reports) {
            report.onCreateReport(context, savedInstanceState);
        }
    }

    public void onResumeReport() {
        for (IReport report : reports) {
            report.onResumeReport();
        }
    }

    public void onPauseReport() {
        for (IReport report : reports) {
            report.onPauseReport();
        }
    }

    public void onNewIntentReport(Intent intent) {
        for (IReport report : reports) {
            report.onNewIntentReport(intent);
        }
    }

    public void onStopReport() {
        for (IReport report : reports) {
            report.onStopReport();
        }
    }

    public void onRestartReport() {
        for (IReport report : reports) {
            report.onRestartReport();
        }
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        for (IReport report : reports) {
            report.onConfigurationChangedReport(newConfig);
        }
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        for (IReport report : reports) {
            report.onSaveInstanceStateReport(outState);
        }
    }

    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        for (IReport report : reports) {
            report.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLauncherCreateReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherCreateReport(activity);
        }
    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {
        for (IReport report : reports) {
            report.onLauncherNewIntentReport(newIntent);
        }
    }

    @Override
    public void onLauncherResumeReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherResumeReport(activity);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        for (IReport report : reports) {
            report.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    public void onDestroyReport() {
        for (IReport report : reports) {
            report.onDestroyReport();
        }
    }


    public void onRegisterSuccReport(LoginReturn loginReturn) {
        for (IReport report : reports) {
            report.onRegisterSuccReport(loginReturn);
        }
    }

    public void onLoginReport(LoginReturn loginReturn) {
        for (IReport report : reports) {
            report.onLoginReport(loginReturn);
        }
    }

    public void onOrderReport(XXPayParams order) {
        for (IReport report : reports) {
            report.onOrderReport(order);
        }
    }

    public void onPayReport(XXPayParams xxPayParams, boolean is_success) {
        for (IReport report : reports) {
            report.onPayReport(xxPayParams, is_success);
        }
    }

    public void onLogoutResult() {
        for (IReport report : reports) {
            report.onLogoutResult();
        }
    }

    public void onExitResult() {
        for (IReport report : reports) {
            report.onExitResult();
        }
    }

    public void onRetainedReport(String uname, String userid) {
        for (IReport report : reports) {
            report.onRetainedReport(uname, userid);
        }
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {
        for (IReport report : reports) {
            report.onRegisterErrorReport(ret, msg);
        }
    }

    @Override
    public void onSubmitExtendDataReport(XXUserExtraData extraData) {
        for (IReport report : reports) {
            report.onSubmitExtendDataReport(extraData);
        }
    }

    public void onSimulatePayReport(String deviceId, boolean isSuc) {
        for (IReport report : reports) {
            report.onSimulatePayReport(deviceId, isSuc);
        }
    }

    /**
     * Every report receives the same JSONObject instance, not a copy, so changes one report makes
     * to it are visible to the reports after it.
     */
    @Override
    public void onReport(String action, JSONObject paramsJsObj) {
        for (IReport report : reports) {
            report.onReport(action, paramsJsObj);
        }
    }

    @Override
    public void onIntervalReport(String action, JSONObject paramsJsObj) {
        for (IReport report : reports) {
            report.onIntervalReport(action, paramsJsObj);
        }
    }
}
