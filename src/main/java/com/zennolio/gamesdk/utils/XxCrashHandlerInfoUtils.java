/*
 * Reads and deletes a crash_log.ini file on external storage. Both public methods go through
 * createFileByVersion, which picks the folder from the platform version, the app's target SDK and
 * whether storage permission is held. It hands back the file only when it exists, and with the
 * delete flag it deletes it first.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.zennolio.gamesdk.utils.permissions.PermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class XxCrashHandlerInfoUtils {

    /**
     * Returns the file's lines joined with no separator, because readLine drops line breaks: lines
     * "a" and "b" give "ab". Returns null when the file is absent or cannot be read.
     */
    public static String getCrashHandlerInfo(Context context) {
        File outFile = createFileByVersion(context, false);
        if (outFile == null) {
            return null;
        } else {
            try {
                BufferedReader br = new BufferedReader(new FileReader(outFile));
                StringBuffer sb = new StringBuffer();
                String readline;
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                br.close();
                return sb.toString();
            } catch (Exception e) {
                LogUtil.e("crash_log.ini is exception:" + e.getMessage());
            }
            return null;
        }
    }

    public static void delCrashHandlerInfo(Context context) {
        createFileByVersion(context, true);
    }

    /**
     * Returns null when external storage is not mounted, when the app's external files folder is
     * unavailable, or when the file does not exist. With isDel, an existing file is deleted and
     * the File object is still returned.
     */
    private static File createFileByVersion(Context context, boolean isDel) {
        File outFile = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //SD卡未安装
            return null;
        }
        String xxCrashHandlerInfoName = "/crash_log.ini";
        // The storage-root path applies only on Android 10 or lower to an app targeting below
        // Android 10; every other case uses the app-specific external folder.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
            // True means a storage permission is missing, so the app-specific folder is used
            // instead of the storage root.
            if (PermissionUtil.checkNeedStoragePermission()) {
                //缺少存储权限时使用应用私有目录
                File dirFile = context.getExternalFilesDir("");
                if (dirFile == null) {
                    return null;
                }
                outFile = new File(dirFile.getPath() + xxCrashHandlerInfoName);
            } else {
                // The folder is named after the package and sits at the external storage root.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
                outFile = new File(path + xxCrashHandlerInfoName);
            }
        } else {
            File dirFile = context.getExternalFilesDir("");
            if (dirFile == null) {
                return null;
            }
            outFile = new File(dirFile.getPath() + xxCrashHandlerInfoName);
        }

        // With isDel and no file, this falls through to the else branch and returns null.
        if (isDel && outFile.exists()) {
            outFile.delete();
        } else {
            if (!outFile.exists()) {
                return null;
            }
        }
        return outFile;
    }
}
