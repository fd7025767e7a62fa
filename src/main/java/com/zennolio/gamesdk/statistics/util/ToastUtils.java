/*
 * Shows short toasts through one shared Toast instance. It creates the instance on first use and
 * afterwards only replaces its text, so repeated calls reuse the same toast.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastUtils {
  private static Toast toast;

  public static void toastShow(Context context, String content) {
    if (context == null) return;
    try {
      if (toast == null) {
        // API levels 24 and 25 get the toast from ToastCompat; every other level uses the platform
        // Toast.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26) {//android 7.0及以上8.0以下
        toast = new ToastCompat().makeText(context, content, Toast.LENGTH_SHORT);
      } else {
        toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
      }
    } else {
      toast.setText(content);
    }
    toast.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
