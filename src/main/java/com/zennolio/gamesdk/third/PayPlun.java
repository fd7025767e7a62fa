/*
 * Base payment hook whose methods all do nothing; a subclass such as AliSdkPAYDecorator overrides
 * the flows it supports.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;

public class PayPlun {

    public void pay(Activity activity, XXPayParams mPayParams) {

    }

    public void hbPay(Activity activity, XXPayParams mPayParams) {

    }

    public void payFailCallback(String msg) {

    }

    public void getWxPayType(Activity activity, BaseCallback callback) {
    }
}
