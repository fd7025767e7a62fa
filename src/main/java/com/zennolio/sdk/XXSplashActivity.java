/*
 * Shows a splash image that fades in over 1.5 seconds, then opens the SDK privacy dialog, and
 * starts the game activity once the user agrees. The activity's creation and any later intents are
 * passed on to the XxAPI singleton. The order is fixed: the fade ends, then the dialog shows, then
 * agreeClick starts the game and finishes the splash.
 */
package com.zennolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.utils.XxUtils;

public class XXSplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // XxUtils.addRInfo turns a resource type and name into the int id that setContentView and
        // findViewById expect.
        setContentView(XxUtils.addRInfo("layout", "xinxin_splash"));
        appendAnimation();
        XxAPI.getInstance().onLauncherCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when an intent is delivered to this activity while it is already running, so the
        // SDK sees those intents as well.
        XxAPI.getInstance().onLauncherNewIntent(intent);
    }

    private void appendAnimation() {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setRepeatMode(Animation.REVERSE);//设置反方向执行
        anim.setRepeatCount(0);                //设置重复次数
        anim.setDuration(1500);
        // setAnimation only attaches the fade, which starts when the image view is next drawn.
        findViewById(XxUtils.addRInfo("id", "xx_img_splash")).setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog opens only after the fade has finished, and only agreeClick leads on
                // to the game, so the splash stays on screen until the user agrees.
                XxAPI.getInstance().showPrivacyDialog(XXSplashActivity.this, new AgreementCheckCallBack() {
                    @Override
                    public void agreeClick() {
                        Log.i("xinxin", "privacy dialog agree");
                        startGameActivity();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void startGameActivity() {
        Class<?> gameActivityClass;
        try {
            // The game activity; if it cannot be loaded, the exception is only printed and the
            // splash is not finished.
            gameActivityClass = Class.forName("com.melrozo.mobile.h5.GameActivity");
            startActivity(new Intent(XXSplashActivity.this, gameActivityClass));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
