/*
 * Builds the game page URL for a logged-in user. It appends a query string of app, user, session
 * and device fields to the base URL from BaseService, then adds the URL-encoded device model last.
 * Only the user name, the session token and the model are percent-encoded; the other values go in
 * as they are returned. The URL is logged with the token masked, then returned.
 */
package com.melrozo.mobile.h5;

import android.net.Uri;
import android.util.Log;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {
    public static String getUrl(XxUser xxUser) {
        // params starts with appid= and has no leading ? or &, so GAME_URL() must already end with
        // the separator.
        String params = "appid=" + XxBaseInfo.gAppId
                + "&uname=" + Uri.encode(xxUser.getUsername())
                + "&uid=" + xxUser.getUserID()
                + "&sessionid=" + Uri.encode(xxUser.getToken())
                + "&version=" + CommonFunctionUtils.getVersion(XXSDKContext.getContext())
                + "&kdVersion=" + CommonFunctionUtils.getVersion(XXSDKContext.getContext())
                + "&os=android"
                + "&imei=" + com.zennolio.gamesdk.statistics.util.Util.getDeviceParams(XXSDKContext.getContext())
                + "&devicebrand=" + SystemUtil.getDeviceBrand()
                + "&system_version=" + SystemUtil.getSystemVersion()
                + "&mnos=" + SystemUtil.getNetwordType(XXSDKContext.getContext())
                + "&agent_id=" + CommonFunctionUtils.getAgentId(XXSDKContext.getContext())
                + "&site_id=" + CommonFunctionUtils.getSiteId(XXSDKContext.getContext());

        // version and kdVersion above carry the same value from CommonFunctionUtils.getVersion.
        String gameUrl = BaseService.getInstance().GAME_URL() + params;
        String systemModel = "";
        try {
            // If the UTF-8 encoding throws, systemModel stays empty and the URL ends with &model=
            // and no value.
            systemModel = URLEncoder.encode(SystemUtil.getSystemModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.i("xinxin", "gameUrl编码异常");
        }
        gameUrl += "&model=" + systemModel;
        // the session token is masked in the log output
        LogUtil.i("the gameUrl is " + gameUrl.replace("&sessionid=" + Uri.encode(xxUser.getToken()), "&sessionid=***"));
        return gameUrl;
    }
}
