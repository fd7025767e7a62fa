/*
 * Robolectric tests that send real requests through XxHttpUtils' builder chain to the stub server
 * from AppHost.server. They check that a reply reaches CallBackAdapter.onNext as the requested
 * bean, or reaches onError with its code. They also rebuild each request's sign parameter from the
 * parameters the server recorded. Every test starts a request and then waits until one of the two
 * callback slots is filled.
 */
package com.zennolio.gamesdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrozo.mobile.h5.AppHost;
import com.zennolio.gamesdk.net.model.ConfigBean;
import com.zennolio.gamesdk.net.model.LoginType;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The request chain: builder → RequestCall → OkHttpManger → Callback → onNext/onError. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Slot 0 takes the bean from onNext and slot 1 the text "code:msg" from onError. JUnit makes a
     * new test instance for each test method, so both slots start out null.
     */
    private final Object[] result = new Object[2];

    /**
     * The adapter is given the bean class so the reply can be turned into that type before onNext.
     */
    private <T extends com.zennolio.gamesdk.net.model.BaseData> CallBackAdapter<T> keep(Class<T> type) {
        return new CallBackAdapter<T>(type) {
            @Override
            protected void onNext(T t) {
                result[0] = t;
            }

            @Override
            protected void onError(int code, String msg) {
                result[1] = code + ":" + msg;
            }
        };
    }

    @Test
    public void replyReachesOnNextAsBeanAndRequestIsSigned() throws Exception {
        StubServer server = AppHost.server();
        // The server records this request under its do value "update".
        XxHttpUtils.getInstance().postBASE_URL().addDo("update").build().execute(keep(ConfigBean.class));
        assertTrue(AppHost.until(() -> result[0] != null || result[1] != null, 10000));
        ConfigBean bean = (ConfigBean) result[0];
        assertEquals(1, bean.getDomain_status());
        assertEquals(server.domain(), bean.getDomain_list().get(0));
        StubServer.Req req = server.lastRequest("update");
        // For base-URL requests, sign = MD5(app key + time), with time read back from the request
        // itself.
        assertEquals(MD5.getMD5String(XxBaseInfo.gAppKey + req.param("time")), req.param("sign"));
        assertEquals(XxBaseInfo.gAppId, req.param("appid"));
    }

    @Test
    public void loginTypeRequestIsSignedWithAppIdTimeAndChannel() throws Exception {
        StubServer server = AppHost.server();
        // The Login_Pay_Type URL is recorded under "lyZt_login", not under "login".
        XxHttpUtils.getInstance().post().url(com.zennolio.gamesdk.net.service.BaseService.getInstance().Login_Pay_Type())
                .addDo("login").build().execute(keep(LoginType.class));
        assertTrue(AppHost.until(() -> result[0] != null || result[1] != null, 10000));
        StubServer.Req req = server.lastRequest("lyZt_login");
        // This endpoint signs differently: MD5(app id + time + channel id).
        assertEquals(MD5.getMD5String(XxBaseInfo.gAppId + req.param("time") + XxBaseInfo.gChannelId), req.param("sign"));
    }

    @Test
    public void loginTypeSignedWithTheMetaDataAppIdItSends() throws Exception {
        StubServer server = AppHost.server();
        XxBaseInfo.gAppId = ""; // no game id read yet: the builder takes XINXIN_GAME_ID from the manifest
        XxHttpUtils.getInstance().post().url(com.zennolio.gamesdk.net.service.BaseService.getInstance().Login_Pay_Type())
                .addDo("login").build().execute(keep(LoginType.class));
        assertTrue(AppHost.until(() -> result[0] != null || result[1] != null, 10000));
        StubServer.Req req = server.lastRequest("lyZt_login");
        // The appid that was sent and the one used in the sign must both be "1001". For example,
        // time 1700 gives sign MD5("1001" + "1700" + channel id).
        assertEquals("1001", req.param("appid"));
        assertEquals(MD5.getMD5String("1001" + req.param("time") + XxBaseInfo.gChannelId), req.param("sign"));
    }

    @Test
    public void refusedReplyGoesToOnErrorWithItsCode() throws Exception {
        AppHost.server();
        // An action the stub server does not know gets a refusal, which is expected at onError
        // with code 0.
        XxHttpUtils.getInstance().postBASE_URL().addDo("no_such_action").build().execute(keep(ConfigBean.class));
        assertTrue(AppHost.until(() -> result[0] != null || result[1] != null, 10000));
        // The assertion message is the callback text, so a failure shows what actually arrived.
        assertTrue(String.valueOf(result[1]), String.valueOf(result[1]).startsWith("0:"));
    }
}
