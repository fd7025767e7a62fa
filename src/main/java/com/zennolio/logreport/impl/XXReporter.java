/*
 * A concrete reporter that can be registered through addReport but reacts to nothing. Each
 * callback it overrides has an empty body. The ones it leaves alone, namely
 * onLauncherCreateReport, onNewIntentReport, onActivityResultReport and
 * onRequestPermissionsResultReport, fall back to AbstractReporter's empty bodies.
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

import org.json.JSONObject;

/**
 * Being concrete, it is the one class here that can be created directly with new. Code placed in
 * these overrides runs for every event Reporters dispatches to an instance.
 */
public class XXReporter extends AbstractReporter {

    public void initDataReport(Application context) {
    }

    public void onCreateReport(Context context, Bundle savedInstanceState) {
    }

    public void onResumeReport() {
    }

    public void onPauseReport() {
    }

    public void onStopReport() {
    }

    public void onRestartReport() {
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }

    public void onLauncherNewIntentReport(Intent newIntent) {

    }

    @Override
    public void onLauncherResumeReport(Activity activity) {

    }

    public void onDestroyReport() {
    }


    public void onRegisterSuccReport(LoginReturn loginReturn) {
    }

    public void onLoginReport(LoginReturn loginReturn) {
    }

    public void onRetainedReport(String uname, String userid) {
    }


    public void onOrderReport(XXPayParams mPayParams) {
    }

    public void onPayReport(XXPayParams xxPayParams, boolean is_success) {
    }

    public void onRegisterErrorReport(int ret, String msg) {
    }

    public void onSubmitExtendDataReport(XXUserExtraData extraData) {
    }


    public void onLogoutResult() {
    }

    public void onExitResult() {
    }

    public void onSimulatePayReport(String deviceId, boolean isSuc) {
    }

    /**
     * Receives the action string and JSON object exactly as passed to Reporters.onReport, the same
     * instance the other registered reports get.
     */
    public void onReport(String action, JSONObject paramsJsObj) {
    }

    public void onIntervalReport(String action, JSONObject paramsJsObj) {
    }

}
