/*
 * Checks the countdown button on Robolectric's paused main looper: startTimer disables it and
 * changes its text, and only after the looper clock passes the countdown is it enabled again with
 * the text it had before.
 */
package com.zennolio.gamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The countdown button (the tap captcha's order rule is LoginRulesTest's captcha gate). */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void countdownDisablesTheButtonUntilItEnds() {
        CountDownTimerButton button = new CountDownTimerButton(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");
        button.startTimer();
        assertFalse(button.isEnabled());
        // Advancing the paused main looper by 30 seconds runs the ticks posted so far; the button
        // must still be disabled and show the countdown suffix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith("秒后重发"));
        // A further 31 seconds, 61 in all, is past the end of the countdown, so the button is
        // enabled and the text set before startTimer is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
