/*
 * Button that disables itself after startTimer and shows a per-second countdown label for sixty
 * seconds, then restores its earlier text and enables itself again. Detaching from the window
 * cancels a running countdown and restores the same state.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer 后倒计时 60 秒，期间不可点击，结束后恢复原文字。
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL_TIME = 60 * 1000;
    private CountDownTimer timer;
    private CharSequence normalText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer() {
        // A restart while the timer runs cancels the old timer but keeps the text saved at the
        // first start, so the countdown label is never saved as the normal text.
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(TOTAL_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates; for example, 59400 ms left shows 59.
                setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(normalText);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
            setEnabled(true);
        }
    }
}
