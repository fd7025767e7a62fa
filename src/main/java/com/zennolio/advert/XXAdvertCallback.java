package com.zennolio.advert;

/**
 * No-op adapter, so callers override only the events they need.
 */
public class XXAdvertCallback implements IXXAdvertCallback {
    @Override
    public void onInit() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onAdvertClose() {

    }

    @Override
    public void onReward(XXReward rewardInfo) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
