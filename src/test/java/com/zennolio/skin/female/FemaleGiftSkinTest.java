/*
 * Runs the female skin's gift flow: after a new player registers, the float ball opens the user
 * centre, whose gift button shows the gift bag list. Claiming the first row must show a code
 * beginning with the hd parameter the server received, copy it to the clipboard with a toast when
 * tapped, and turn the row's button to the claimed label.
 */
package com.zennolio.skin.female;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.SkinHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FemaleGiftSkinTest {

    @After
    public void tearDown() throws Exception {
        SkinHost.finish();
    }

    /**
     * Builds row 0 anew from the adapter on each call, so its button text follows the adapter's
     * current data rather than a stale view.
     */
    private static TextView claimButton(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(XxUtils.addRInfo("id", "xinxin_btn_getgift"));
    }

    /** The float ball opens the user centre, gift: the list; claiming shows the code, copied on tap; the row turns claimed. */
    @Test
    public void claimShowsCodeAndCopies() throws Exception {
        StubServer server = SkinHost.start("female");
        Activity a = SkinHost.newPlayer("logindialog");
        SkinHost.floatBall();
        Fragment centre = SkinHost.shown(a, "userCenterDialog");
        assertTrue(centre instanceof UserCenterDialog);
        SkinHost.click(centre, "ty_img_gift");
        Fragment bag = SkinHost.shown(a, "xxGiftBagDialog");
        assertTrue(bag instanceof GiftBagDialog_female);
        ListView list = SkinHost.view(bag, "xinxin_lv_gift_bag");
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() > 0, 5000));
        // The unclaimed label; after the claim the last wait expects 已领取 on the same button.
        assertEquals("领取", claimButton(list).getText().toString());

        claimButton(list).performClick();
        assertTrue(AppHost.until(() -> SkinHost.shown(a, "xxGetGiftCodeDialog") != null, 5000));
        Fragment got = SkinHost.shown(a, "xxGetGiftCodeDialog");
        assertTrue(got instanceof GetGiftCodeDialog_female);
        String code = SkinHost.text(got, "xinxin_tv_giftcode");
        assertTrue(code, code.startsWith(server.lastRequest("get_gamecode").param("hd") + "-"));
        SkinHost.click(got, "xinxin_getgiftcode_copy");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must match the shown code exactly.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        // Because the row is rebuilt on each check, this passes once the data behind row 0 records
        // the claim, within 3 seconds.
        assertTrue(AppHost.until(() -> "已领取".contentEquals(claimButton(list).getText()), 3000));
    }
}
