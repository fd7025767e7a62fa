/*
 * A Runnable that, when run, cancels the loading dialog through XxLoadingDialog; run never reads
 * the stored advert reference.
 */
package com.zennolio.advert;

import com.zennolio.gamesdk.widget.XxLoadingDialog;

class CancelLoadingRunnable implements Runnable {

    final XXAbstractAdvert xxAbstractAdvert;

    CancelLoadingRunnable(XXAbstractAdvert xxAbstractAdvert) {
        this.xxAbstractAdvert = xxAbstractAdvert;
    }

    @Override
    public void run() {
        XxLoadingDialog.cancelDialogForLoading();
    }
}
