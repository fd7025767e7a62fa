/*
 * Runs the ecy skin's gift flow: a new player registers through SkinHost, the float ball menu
 * opens the gift bag dialog, and the fl_chx and fl_lb tabs switch between its two child fragments,
 * the gift list and my codes. Claiming the first gift from its content dialog must show a code
 * that starts with the hd parameter the server received, close the content dialog and add the code
 * to my codes. The code must still be listed after the my-codes fragment is detached and attached
 * again.
 */
package com.zennolio.skin.comic.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.SkinHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EcyGiftSkinTest {

    @After
    public void tearDown() throws Exception {
        // SkinHost.finish puts back the server settings the skin tests change.
        SkinHost.finish();
    }

    /** Float ball menu, gift: the two tabs; a gift claimed in the content dialog shows the reply's code and joins my codes. */
    @Test
    public void claimShowsReplyCodeAndJoinsMyCodes() throws Exception {
        StubServer server = SkinHost.start("ecy");
        Activity a = SkinHost.newPlayer("logindialog");
        SkinHost.floatBall();
        // The float menu is the application's latest PopupWindow; its gift radio button opens the
        // gift bag.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_gif")).performClick();
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "xxGiftBagDialog") != null, 5000));
        Fragment bag = SkinHost.shown(a, "xxGiftBagDialog");
        assertTrue(bag instanceof GiftBagDialog_ecy);
        Fragment gifts = bag.getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
        Fragment mine = bag.getChildFragmentManager().findFragmentByTag("xxNumberCaseFrgment");
        ListView list = SkinHost.view(gifts, "xinxin_lv_gift_bag");
        ListView myList = SkinHost.view(mine, "xinxin_lv_number_case");
        // The gift list loads from the server asynchronously, so the tab checks wait for at least
        // one row.
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() > 0, 5000));
        SkinHost.click(bag, "fl_chx");
        assertTrue(mine.isVisible() && !gifts.isVisible());
        assertEquals(View.VISIBLE, SkinHost.view(bag, "v_chx").getVisibility());
        // A new player has no codes yet.
        assertEquals(0, myList.getAdapter().getCount());
        SkinHost.click(bag, "fl_lb");
        assertTrue(gifts.isVisible() && !mine.isVisible());

        // performItemClick on row 0 opens the content dialog for the first gift.
        shadowOf(list).performItemClick(0);
        AppHost.run(200);
        Fragment content = SkinHost.shown(a, "xxGiftContentDialog");
        assertTrue(content instanceof GiftContentDialog_ecy);
        assertEquals("领取礼包", SkinHost.text(content, "xinxin_getgiftcode_copy"));
        SkinHost.click(content, "xinxin_getgiftcode_copy");
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "xxGetGiftCodeDialog") != null, 5000));
        String code = SkinHost.text(SkinHost.shown(a, "xxGetGiftCodeDialog"), "xinxin_tv_giftcode");
        // The code must start with the hd parameter of the last get_gamecode request followed by a
        // dash; the message shows the code on failure.
        assertTrue(code, code.startsWith(server.lastRequest("get_gamecode").param("hd") + "-"));
        assertNull(SkinHost.shown(a, "xxGiftContentDialog"));
        // The claimed code joins my codes without a tab switch, as the only row.
        assertTrue(AppHost.until(() -> myList.getAdapter().getCount() == 1, 5000));
        View row = myList.getAdapter().getView(0, null, myList);
        assertEquals(code, ((TextView) row.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_code"))).getText().toString());

        // the tab's view made again while the fragment lives on: it lists the code again
        bag.getChildFragmentManager().beginTransaction().detach(mine).commitNow();
        bag.getChildFragmentManager().beginTransaction().attach(mine).commitNow();
        assertTrue(AppHost.until(() -> myList.getAdapter().getCount() == 1, 5000));
    }
}
