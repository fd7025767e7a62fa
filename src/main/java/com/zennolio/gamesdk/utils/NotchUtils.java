package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏工具
 */
public class NotchUtils {

  /**
   * @param mContext
   * 获取顶部高度
   */

  public static int getStatusBarHeight(Context mContext) {

    return Rom.getNotchSizeAtOppo(mContext);
  }

  /**
   * @param mContext
   * 判断是否有刘海
   */

  public static boolean hasNotch(Context mContext) {
    boolean ret = false;
    // 判断华为手机
    if (Rom.isEmui() && Rom.hasNotchAtHuawei(mContext)) {
      ret = true;
    }
    // 判断Oppo手机
    else if (Rom.isOppo() && Rom.hasNotchAtOppo(mContext)) {
      ret = true;
    }
    // 判断Vivo手机
    else if (Rom.isVivo() && Rom.hasNotchAtVivo(mContext)) {
      ret = true;
    }
    // 判断小米手机
    else if (Rom.isMiui() && Rom.hasNotchAtMiui(mContext)) {
      ret = true;
    }
    // 判断魅族手机
    else if (Rom.isFlyme() && Rom.hasNotchAtFlyme()) {
      ret = true;
    }
    // 判断三星手机
    else if (Rom.isSamSung() && Rom.hasNotchAtSamSung(mContext)) {
      ret = true;
    }
    // 判断联想手机
    else if (Rom.isLenovo() && Rom.hasNotchAtLenovo(mContext)) {
      ret = true;
    }
    // 判断其他手机
    else {
      ret = mContext instanceof Activity && hasNotchWithP((Activity) mContext);
    }
    return ret;
  }
  /**
   * 判断三星手机是否有刘海
   *
   * @param mContext
   */
  public static boolean hasNotchWithSamSung(Context mContext) {
    boolean ret = false;
    if (Rom.isSamSung() && Rom.hasNotchAtSamSung(mContext)) {
      ret = true;
    }
    return ret;
  }

  /**
   * P系统获取刘海
   *
   * @param activity
   */

  public static boolean hasNotchWithP(Activity activity) {
    boolean ret = false;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
          if (windowInsets != null) {
              DisplayCutout displayCutout = windowInsets.getDisplayCutout();
              if (displayCutout != null) {
                  if (displayCutout.getBoundingRects() != null) {
                      ret = true;
                  }
              }
          }
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return ret;
  }

  /**
   * 安卓底部虚拟菜单
   *
   * @param context
   */

  public static int getNavigationBarHeight(Context context) {
    int result = 0;
    try {
      int resourceId;
      Resources rs = context.getResources();
      resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
      result = rs.getDimensionPixelSize(resourceId);
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }
}
