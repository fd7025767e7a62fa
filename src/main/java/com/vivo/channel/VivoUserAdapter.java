/*
 * User adapter that initialises the Tsdk singleton when it is constructed and forwards exit,
 * login, logout and extra-data calls to it; isSupportMethod checks the requested type against a
 * comma-separated control list.
 */
package com.vivo.channel;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserAdapter;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXArrays;
import com.zennolio.gamesdk.base.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class VivoUserAdapter extends XXUserAdapter  {
	public VivoUserAdapter(Activity context) {
		Log.d("xinxin", "reflect b constronter u");
		Tsdk.getInstance().initSDK(XXSDK.getInstance().getSDKParams());
	}

	@Override
	public void exit() {
		Log.i("xinxin","f exit sdk");
		Tsdk.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String type) {
		Log.d("xinxin", "method : isSupportMethod");
		String methods = CommonFunctionUtils.getControlType( XXSDK.getInstance().getContext());
		List<String> list = new ArrayList<>();
		// Splits on commas by hand: "login,pay" gives [login, pay], a trailing comma adds an empty
		// entry, and input without commas becomes a single entry.
		while (methods.contains(",")) {
			String temp = methods.substring(0, methods.indexOf(","));
			methods = methods.substring(methods.indexOf(",") + 1, methods.length());
			list.add(temp);
		}
		list.add(methods);
		String[] mds = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			mds[i] = list.get(i);
			Log.d("xinxin", "method : " + mds[i]);
		}
		return XXArrays.contain(mds,type);
	}

	@Override
	public void login() {
		Log.i("xinxin","f login sdk");
		Tsdk.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		Log.i("xinxin","f logout sdk");
		Tsdk.getInstance().logoutSDK();
	}

	@Override
	public void submitExtraData(XXUserExtraData extraData) {
		// The parent handling runs first; Tsdk then filters by data type before reporting to vivo.
		super.submitExtraData(extraData);
		Tsdk.getInstance().submitExtraData(extraData);
	}
}
