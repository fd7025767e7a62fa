package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理的工具类
 */
public class LoginInfoUtils {

    private static  File mDirFile;
    private static  File mFile;

    static {
        if(PermissionUtil.checkNeedStoragePermission()){
            mDirFile = XXSDKContext.getContext().getFilesDir();
            mFile = new File(mDirFile + File.separator + "logininfo.ini");
        }else{
            mDirFile=new File(Constants.ACCOUNT_DIR_PATH);
            mFile=new File(Constants.ACCOUNT_FILE_PATH);
        }
    }

    // 读取SDcard的账号信息
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        String content = "";

        // 创建文件夹
        if (!mDirFile.exists()) {
            mDirFile.mkdirs();
        }
        try (BufferedReader br = new BufferedReader(new FileReader(mFile))) {
            StringBuffer sb = new StringBuffer();
            String readline = "";
            while ( (readline = br.readLine()) != null) {
                sb.append(readline);
            }
            content = sb.toString();

        } catch (Exception e) {
            LogUtil.e(e.getMessage().toString());
        }
        List<LoginInfo> loginInfoList = new ArrayList<LoginInfo>();
        if (!TextUtils.isEmpty(content)) {
            // 获取全部的账号信息
            loginInfoList = getLoginInfo(content);

        }
        return loginInfoList;
    }

    // 把输入的账号信息 存到SDcard上
    public static void addLoginInfoToSDCard(Context context, String account, String password, boolean isSave) {
        if (account.equals(XxUtils.getStringKeyForValue(context, "xinxin_account"))
            && password.equals(XxUtils.getStringKeyForValue(context, "xinxin_password"))
            && isSave == XxUtils.getStringKeyForBoolValue(context, "xinxin_issave")) {

        } else {
            XxUtils.setSharePreferences(context, "xinxin_account", account);
            XxUtils.setSharePreferences(context, "xinxin_password", password);
            XxUtils.setSharePreferences(context, "xinxin_issave", isSave);
            // 获取全部的账号信息
            String listStr = getStrFormSDCard();
            List<LoginInfo> firstInfoList = new ArrayList<LoginInfo>();
            if (!TextUtils.isEmpty(listStr)) {
                firstInfoList = getLoginInfo(listStr);
            }

            List<LoginInfo> mapList = new ArrayList<LoginInfo>();
            // 每次都设置最新的账号信息
            LoginInfo info = new LoginInfo();

            info.setU(account);
            info.setS(isSave);
            if (isSave) {
                info.setP(password);
            } else {
                // 如果用户的密码没有保存，p字段直接传入空。
                info.setP("");
            }
            mapList.add(info);

            // 如果存在这个userName 就替换一下存入list的顺序
            for (int i = 0; i < firstInfoList.size(); i++) {
                if (firstInfoList.get(i).getU().equals(account)) {
                    // 保证当前输入的账号作为列表的最后一个
                    firstInfoList.remove(i);
                }
            }
            firstInfoList.addAll(mapList);
            // 获取字符串
            String jsonStr = listToJSon(firstInfoList);
            // 存入文件
            addStrToSDCard(jsonStr);
        }
    }

    /**
     * 从本地账号列表中删除账号
     *
     * @param account
     *            要删除的账号
     */
    public static void delAccountFormSDCard(String account) {
        String listStr = getStrFormSDCard();

        List<LoginInfo> infoList = new ArrayList<LoginInfo>();
        if (!TextUtils.isEmpty(listStr)) {

            infoList = getLoginInfo(listStr);

            for (int i = 0; i < infoList.size(); i++) {

                if (infoList.get(i).getU().equals(account)) {

                    LogUtil.i("for account : " + account);
                    deleLastAccount(account);
                    infoList.remove(i);
                    break;
                }
            }
        }

        String jsonStr = listToJSon(infoList);
        // 存入文件
        addStrToSDCard(jsonStr);
    }

    /**
     * 判断本地账号列表中是否存在该账号
     *
     * @param account
     *            用户输入的账号
     */
    public static boolean isHaveAccountFormSDCard(String account) {
        String listStr = getStrFormSDCard();

        if (!TextUtils.isEmpty(listStr)) {

            List<LoginInfo> infoList = getLoginInfo(listStr);

            for (int i = 0; i < infoList.size(); i++) {

                if (infoList.get(i).getU().equals(account)) {

                    LogUtil.i("for account : " + account);
                    return true;
                }
            }
        }

        return false;

    }

    // for delete logininfo.ini lastaccount
    private static void deleLastAccount(String account) {

        if (account.equals(XxUtils.getStringKeyForValue(XXSDKContext.getContext(), "xinxin_account"))) {
            XxUtils.setSharePreferences(XXSDKContext.getContext(), "xinxin_account", "");
            XxUtils.setSharePreferences(XXSDKContext.getContext(), "xinxin_password", "");
        }
    }

    // 从文件中读取数据
    private static String getStrFormSDCard() {
        String content = "";
        try (BufferedReader br = new BufferedReader(new FileReader(mFile))) {
            StringBuffer sb = new StringBuffer();
            String readline = "";
            while ( (readline = br.readLine()) != null) {
                sb.append(readline);
            }
            content = sb.toString();

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return content;
    }

    // 存入SDcard
    private static void addStrToSDCard(String content) {
        try {

            // 创建文件夹
            if (!mDirFile.exists()) {
                mDirFile.mkdirs();
            }

            try (FileOutputStream fos = new FileOutputStream(mFile)) {
                // 写入到文件中
                fos.write(content.getBytes());
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
    }

    // 转换成list集合
    private static List<LoginInfo> getLoginInfo(String jsonStr) {
        List<LoginInfo> datas = new ArrayList<LoginInfo>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            LoginInfo info;
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        info = new LoginInfo();
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        info.setU(name);
                        info.setP(value);
                        datas.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());

        }
        return datas;
    }

    // 把list转化为字符串
    private static String listToJSon(List<LoginInfo> datas) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject object = new JSONObject();
            String p = datas.get(i).getP();
            try {
                // 文件可能在共享存储上：密码不存明文，存32位 md5（登录时按 type=2 发送）
                object.put(datas.get(i).getU(), TextUtils.isEmpty(p) || p.length() == 32 ? p : MD5.getMD5String(p));
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
                e.printStackTrace();
            }
            mJsonArray.put(object);
        }
        return mJsonArray.toString();
    }

    /**
     * 获取最后一次登录的用户信息，可能是本次登录，当user为空时，则取sdcard列表的最后一个
     * 
     * @param context
     * @return
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> mlocationList) {
        // 从SDcard获取最后的登录信息
        LoginInfo mLatlyLoginInfo = new LoginInfo();
        String userName = XxUtils.getStringKeyForValue(context, "xinxin_account");
        String password = XxUtils.getStringKeyForValue(context, "xinxin_password");
        boolean isSave = XxUtils.getStringKeyForBoolValue(context, "xinxin_issave");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            mLatlyLoginInfo.setU(userName);
            if (isSave) {
                mLatlyLoginInfo.setP(password);
            } else {
                // 如果用户的密码没有保存，p字段直接传入空。
                mLatlyLoginInfo.setP("");
            }

        } else {
            // xinxin_account 没有写入信息时，取 mlocationList 的最后一个
            if (mlocationList != null && mlocationList.size() > 0) {
                mLatlyLoginInfo = mlocationList.get(mlocationList.size() - 1);
            }

        }

        return mLatlyLoginInfo;
    }
}
