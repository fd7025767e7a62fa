/*
 * Robolectric tests that log in through AccountHost and then drive the float ball of FloatView
 * with hand-built touch events, menu taps and accelerometer readings. They check its screen
 * position, background drawable and red dot, and the dialogs, activities or toasts its menu
 * entries produce. The helper methods read results back through Robolectric shadows, so each test
 * starts with AccountHost.login. AccountHost.restore runs after every test.
 */
package com.zennolio.gamesdk.floatView;

import static com.zennolio.gamesdk.AccountHost.click;
import static com.zennolio.gamesdk.AccountHost.find;
import static com.zennolio.gamesdk.AccountHost.menu;
import static com.zennolio.gamesdk.AccountHost.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.AccountHost;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The float ball after login: place, drag and snap, shrink, red dot, its menu and the coupon ball. */
@RunWith(RobolectricTestRunner.class)
public class AccountFloatBallJobTest {

    /**
     * JUnit runs this after each test, including a failed one, so the next test starts from
     * whatever restore leaves.
     */
    @After
    public void tearDown() throws Exception {
        AccountHost.restore();
    }

    /**
     * Returns the top-left corner of the float window's content view on screen as {x, y}, filled
     * in by getLocationOnScreen.
     */
    private static int[] place() {
        int[] xy = new int[2];
        FloatView.getInstance().getContentView().getLocationOnScreen(xy);
        return xy;
    }

    /**
     * Down time and event time are both now, with no meta state; the event goes straight to the
     * view's dispatchTouchEvent, and AppHost.run(60) follows before the next event is sent.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        AppHost.run(60);
    }

    /**
     * Down and up at the same point (10, 10) means no movement, so the ball sees a click rather
     * than a drag.
     */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 10, 10);
        AppHost.run(100);
    }

    /**
     * The resource id Robolectric recorded for the background drawable, compared against ids
     * looked up by name through XxUtils.addRInfo.
     */
    private static int drawable(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Each call takes the next started activity off the shadow's queue, so calls must follow the
     * launches one for one and in order.
     */
    private static String url(Activity game) {
        return shadowOf(game).getNextStartedActivity().getStringExtra("url");
    }

    /**
     * The cast fails if the latest popup window the application opened is not a FloatMenu.
     */
    private static FloatMenu popup() {
        return (FloatMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void ballDragsSnapsToAnEdgeShrinksAndOpensItsMenuThere() throws Exception {
        Activity game = AccountHost.login();
        View ball = find(FloatView.getInstance().getContentView(), "img_floatwindows");
        // Both screen size and ball size are read at run time, so the position checks below hold
        // for any screen size Robolectric reports.
        int w = (int) XxUtils.getScreenWidth(game), h = (int) XxUtils.getScreenHeight(game), size = ball.getWidth();
        assertArrayEquals(new int[]{0, h / 2}, place()); // XINXIN_FLOATVIEW: left_center
        tap(ball);
        assertTrue(popup().isShowing());
        // Docked on the left, the menu opens to the left side.
        assertEquals(FloatMenu.LEFT, popup().leftOrRight);
        // A second tap on the ball closes the menu it opened.
        tap(ball);
        assertFalse(popup().isShowing());
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"), drawable(ball));

        // The drag moves 50 px down, from h/2 + 10 to h/2 + 60, and ends near the right edge. The
        // ball keeps that vertical move but snaps horizontally so its right side meets the screen
        // edge: x = w - size.
        touch(ball, MotionEvent.ACTION_DOWN, 10, h / 2 + 10);
        touch(ball, MotionEvent.ACTION_MOVE, w - 60, h / 2 + 60);
        touch(ball, MotionEvent.ACTION_UP, w - 60, h / 2 + 60);
        assertArrayEquals(new int[]{w - size, h / 2 + 50}, place());
        int small = XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left");
        // The ball waits before it shrinks, so the wait allows 6 s.
        assertTrue(AppHost.until(() -> drawable(ball) == small, 6000)); // after about 3 s
        // The shrunk ball is pushed partly off screen. With size 162, x = w - 162 * 80 / 162 = w -
        // 80. The multiplication comes before the integer division.
        assertEquals(w - size * 80 / 162, place()[0]);

        // Tapping a shrunk ball brings back the full image and the w - size position, and opens
        // the menu toward the right.
        tap(ball);
        AppHost.run(200);
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"), drawable(ball));
        assertEquals(w - size, place()[0]);
        assertTrue(popup().isShowing());
        assertEquals(FloatMenu.RIGHT, popup().leftOrRight);
    }

    @Test
    public void redDotFollowsGiftsAndUnreadServiceMessages() throws Exception {
        Activity game = AccountHost.login();
        StubServer s = AppHost.server();
        // Red dot on the ball itself, separate from the xinxin_red_dot_kf dot inside the menu.
        View dot = find(FloatView.getInstance().getContentView(), "xinxin_red_dot_float");
        assertEquals(View.VISIBLE, dot.getVisibility()); // gifts to claim
        // Opening the gift entry clears the dot.
        menu("xinxin_rbtn_float_gif");
        assertEquals(View.GONE, dot.getVisibility());
        // The stub server now holds a customer-service message for the logged-in user.
        s.addKfMessage(AccountHost.uname);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the unread poll
        assertTrue(AppHost.until(() -> dot.getVisibility() == View.VISIBLE, 3000));
        menu("xinxin_rbtn_float_service");
        // The service entry keeps its own red dot while the message is unread.
        assertEquals(View.VISIBLE, find(popup().getContentView(), "xinxin_red_dot_kf").getVisibility());
        assertTrue(AppHost.until(() -> find(AppHost.topDialog(), "xinxin_tv_msg_tip").isShown(), 3000));
        // Opening the online chat starts a web activity on kf_chat.php, and that clears the ball's
        // dot.
        click("xinxin_tvcontact_online");
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("url").contains("kf_chat.php"));
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void menuEntriesOpenTheAccountCentreServiceSitesAndActivity() throws Exception {
        // The extra settings are event_status "1" and show_buoy "0". With them, the menu hides its
        // hide entry.
        Activity game = AccountHost.login("event_status", "1", "show_buoy", "0");
        menu("xinxin_rbtn_float_account");
        assertEquals(View.GONE, find(popup().getContentView(), "xinxin_rbtn_float_hide").getVisibility());
        assertTrue(shows(game, "xxUserCenterDialog"));
        click("xinxin_iv_close_dia");
        menu("xinxin_rbtn_float_service");
        assertTrue(shows(game, "xxContactCustomerServicesDialog"));
        click("xinxin_iv_close_dia");
        menu("xinxin_rbtn_float_web");
        assertTrue(url(game).endsWith("/html/official.html"));
        menu("xinxin_rbtn_float_quanzi");
        assertTrue(url(game).endsWith("/html/club.html"));
        menu("xinxin_rbtn_float_coupon");
        assertTrue(shows(game, "xxCouponDialog"));
        // The coupon dialog has no close click used here, so it is dismissed through its fragment.
        AccountHost.fragment(game, "xxCouponDialog").dismiss();
        // Before any role data is submitted, the red-packet entry only shows a toast asking the
        // player to enter the game first.
        menu("xinxin_rbtn_float_redpacket");
        assertEquals("请先进入游戏", ShadowToast.getTextOfLatestToast());
        XXUserExtraData role = new XXUserExtraData();
        role.setRoleID("r7");
        role.setRoleName("法师");
        // After role data is submitted, the same entry opens the event page in
        // XxDialogWebActivity.
        XxAPI.getInstance().submitExtendData(game, role);
        menu("xinxin_rbtn_float_redpacket");
        Intent event = shadowOf(game).getNextStartedActivity();
        assertEquals(XxDialogWebActivity.class.getName(), event.getComponent().getClassName());
        assertTrue(event.getStringExtra("url").endsWith("/html/event.html"));
    }

    /**
     * Sends two accelerometer readings, z = -9.9 and then z = 9.9 (screen down, then screen up),
     * to every listener the shadow SensorManager holds.
     */
    private static void flip(SensorManager sm, Sensor acc) {
        for (float z : new float[]{-9.9f, 9.9f}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, z}).build());
        }
    }

    @Test
    public void hideTakesTheBallAwayAndFlippingThePhoneBringsItBack() throws Exception {
        Activity game = AccountHost.login();
        // The code under test gets an accelerometer only because one is added to the shadow
        // SensorManager here.
        SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        menu("xinxin_rbtn_float_hide");
        assertTrue(shows(game, "XxTurnHideDialog"));
        click("xinxin_tv_dialog_hide");
        View layout = FloatView.getInstance().getContentView();
        assertEquals(View.GONE, layout.getVisibility());
        // The hidden state is also stored in shared preferences under HIDEFLOAT.
        assertTrue((Boolean) SPUtils.get(game, "HIDEFLOAT", false));
        // Each flip toggles the layout: the first brings it back, the second hides it again.
        flip(sm, acc);
        assertEquals(View.VISIBLE, layout.getVisibility());
        flip(sm, acc);
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void couponBallOpensItsPageAndSkinsOpenTheUserCentre() throws Exception {
        // With coupon_hd "1", a second float window, ActivityFloatView, appears next to the ball.
        Activity game = AccountHost.login("coupon_hd", "1");
        assertTrue(ActivityFloatView.getInstance().isShowing());
        find(ActivityFloatView.getInstance().getContentView(), "img_floatwindows").performClick();
        assertTrue(url(game).endsWith("/html/coupon_hd.html"));
        // With gXinxinLogo set to "female", tapping the main ball shows the dialog tagged
        // userCenterDialog with the user's name. Its ty_img_account button leads on to
        // xxUserCenterDialog.
        XxBaseInfo.gXinxinLogo = "female";
        tap(find(FloatView.getInstance().getContentView(), "img_floatwindows"));
        assertTrue(shows(game, "userCenterDialog"));
        assertEquals(AccountHost.uname, ((TextView) find(AppHost.topDialog(), "xinxin_user_name")).getText().toString());
        click("ty_img_account");
        assertTrue(shows(game, "xxUserCenterDialog"));
    }
}
