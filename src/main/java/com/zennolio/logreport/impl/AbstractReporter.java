/*
 * Supplies an empty implementation of each reporting callback it declares. A concrete reporter
 * extends it and overrides only the events it cares about instead of writing every IReport method.
 * Each method here has an empty body and returns at once.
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
 * Declared abstract, though no abstract methods are shown; this only stops direct instantiation.
 * Subclasses inherit these no-op bodies for any callback they leave alone.
 */
public abstract class AbstractReporter implements IReport {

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

    public void onNewIntentReport(Intent intent) {

    }

    public void onLauncherCreateReport(Activity activity) {

    }

    public void onLauncherNewIntentReport(Intent newIntent) {

    }

    public void onLauncherResumeReport(Activity activity) {

    }

    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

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

    /**
     * Reached for both outcomes of a payment, with is_success telling them apart; this default
     * ignores both.
     */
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

    public void onReport(String action, JSONObject paramsJsObj) {
    }

    public void onIntervalReport(String action, JSONObject paramsJsObj) {
    }

    /**
     * Receives the same request code and arrays the host passes in. This default ignores them, so
     * only an overriding subclass reads them.
     */
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

}
