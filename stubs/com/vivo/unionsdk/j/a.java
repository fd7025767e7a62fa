// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses:
// account helper of the SDK pages: login data, the account secret cookies and cookie clearing.
package com.vivo.unionsdk.j;

import android.content.Context;
import android.webkit.CookieManager;

import com.vivo.unionsdk.utils.l;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class a {
    private static final Set<String> secrets = new LinkedHashSet<>();

    // Sets the stored account secrets as cookies of the page URL.
    public static void 始(Context context, String url) {
        CookieManager manager = CookieManager.getInstance();
        synchronized (secrets) {
            for (String secret : secrets) {
                manager.setCookie(url, secret);
            }
        }
        manager.flush();
    }

    // Keeps an account secret ("name=value") for the page cookies.
    public static void 驶(Context context, String param) {
        synchronized (secrets) {
            secrets.add(param);
        }
    }

    // Clears all cookies and the stored secrets.
    public static void 驶() {
        synchronized (secrets) {
            secrets.clear();
        }
        CookieManager.getInstance().removeAllCookies(null);
    }

    // The account in the page's login data {"name", "openid", "authtoken"}.
    public static com.vivo.sdkplugin.a.d 始(String loginData) {
        JSONObject json = parse(loginData);
        return new com.vivo.sdkplugin.a.d(json.optString("name"), json.optString("openid"), json.optString("authtoken"));
    }

    // The login data without its token, for the login record.
    public static String 式(String loginData) {
        JSONObject json = parse(loginData);
        json.remove("authtoken");
        return json.toString();
    }

    private static JSONObject parse(String loginData) {
        try {
            return new JSONObject(loginData);
        } catch (JSONException e) {
            l.示("AccountHelper", "bad login data: " + e.getMessage());
            return new JSONObject();
        }
    }
}
