/*
 * A Runnable that, when run, shows the loading dialog for the activity it was built with; run
 * never reads the stored advert reference.
 */
package com.zennolio.advert;

import android.app.Activity;

import com.zennolio.gamesdk.widget.XxLoadingDialog;

class ShowLoadingRunnable implements Runnable {

    final XXAbstractAdvert xxAbstractAdvert;
    final Activity activity;

    ShowLoadingRunnable(XXAbstractAdvert xxAbstractAdvert, Activity activity) {
        this.xxAbstractAdvert = xxAbstractAdvert;
        this.activity = activity;
    }

    @Override
    public void run() {
        XxLoadingDialog.showDialogForLoading(activity);
    }
}
