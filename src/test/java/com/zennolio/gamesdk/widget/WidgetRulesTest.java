package com.zennolio.gamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zennolio.verify.TapVerificationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The countdown button and the tap captcha. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void countdownDisablesTheButtonUntilItEnds() {
        CountDownTimerButton button = new CountDownTimerButton(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");
        button.startTimer();
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith("秒后重发"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void captchaPassesOnlyWhenTappedInOrder() throws Exception {
        TapVerificationView view = new TapVerificationView(RuntimeEnvironment.getApplication());
        List<Boolean> results = new ArrayList<>();
        view.setVerifyListener(results::add);
        view.setVerifyText("天地人");
        tap(view, 0, 1, 2);
        tap(view, 1, 0, 2);
        assertEquals(List.of(true, false), results);
    }

    private static void tap(TapVerificationView view, int... order) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 300);
        view.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        Field f = TapVerificationView.class.getDeclaredField("positions");
        f.setAccessible(true);
        float[][] positions = (float[][]) f.get(view);
        for (int i : order) {
            long t = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, positions[i][0], positions[i][1], 0));
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, positions[i][0], positions[i][1], 0));
        }
    }
}
