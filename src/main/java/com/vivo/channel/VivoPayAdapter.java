/*
 * Pay adapter that reports every method as supported and passes each pay request unchanged to
 * Tsdk.paySDK.
 */
package com.vivo.channel;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPay;
import com.zennolio.game.sdk.XXPayParams;

public class VivoPayAdapter implements XXPay {
	public VivoPayAdapter(Activity context) {
		Log.d("xinxin", "reflect b constronter p");
	}

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void pay(XXPayParams params) {
		Log.i("xinxin","tool pay");
		Tsdk.getInstance().paySDK(params);
	}
}
