/*
 * Saves a bitmap as a PNG into the shared image collection through MediaStore, names it with the
 * current time in milliseconds, and shows a toast when saving succeeds. Any exception is only
 * logged.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.zennolio.gamesdk.statistics.util.ToastUtils;

import java.io.OutputStream;

/**
 * 把截图（快速注册的账号密码）存入系统相册。
 */
public class ScreenshotUtils {

    public static void saveImageToGallery(Activity activity, Bitmap bitmap) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "xinxin_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is set only from API 29, because the column does not exist on earlier
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = resolver.openOutputStream(uri);
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ToastUtils.toastShow(activity, "账号密码已截图保存到相册");
        } catch (Exception e) {
            LogUtil.e("saveImageToGallery error:" + e.getMessage());
        }
    }
}
