/*
 * Events an advert reports through init, load, playback, reward, close and errors.
 */
package com.zennolio.advert;

public interface IXXAdvertCallback {
    void onAdvertClose();

    void onError(int code, String msg);

    void onInit();

    void onLoad();

    void onPlayComplete();

    void onPlayStart();

    void onReward(XXReward rewardInfo);
}
