/*
 * Runs follow-up work once a permission has been granted: handlePermission ignores denials and
 * dispatches on the permission name. A granted storage permission leads to initUserInfo, which
 * makes a folder under external storage. It then writes a small JSON file there, or reads the file
 * back line by line if it already exists. A granted phone-state permission leads to readAndroidId.
 */
package app.permission.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class PermissionHandler {

    /**
     * Both paths are fixed once, when the class loads, from the external storage root at that
     * moment.
     */
    public static final File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbx");
    public static final File userInfoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbx/nbx_userinfo.ini");


    public static void initUserInfo() {
        if (!storageDir.exists()) {
            // The mkdirs result is not checked; if the folder can't be made, the FileWriter below
            // fails and the IOException is caught and printed.
            storageDir.mkdirs();
        }

        try {
            if (!userInfoFile.exists()) {
                // FileWriter creates the file, and try-with-resources closes the writer even if
                // write throws.
                try (BufferedWriter w = new BufferedWriter(new FileWriter(userInfoFile))) {
                    String userName = "sampleuser";
                    String password = "<password>";
                    String userInfoStr = "{\"username\":\"" + userName + "\", \"password\": \"" + password + "\"}";
                    w.write(userInfoStr);
                }
            } else {
                try (BufferedReader reader = new BufferedReader(new FileReader(userInfoFile))) {
                    String line;
                    StringBuilder sb = new StringBuilder();
                    // readLine strips line breaks, so the lines are joined with no separator
                    // between them.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    // the file holds credentials, so its content is not logged
                    Log.i("nbx", "user info loaded");
                } catch (FileNotFoundException e) {
                    // The file can disappear between exists() and opening it; that case is printed
                    // here, while other read errors reach the outer IOException catch.
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("HardwareIds")
    public static void readAndroidId(Context context) {
        Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static void handlePermission(Context context, String permission, boolean granted) {
        // A denied permission does nothing; only granted results are acted on.
        if (!granted) {
            return;
        }
        Log.i("nbx", "handle " + permission + " action");
        // Calling equals on the constant lets a null permission fall through both branches without
        // an exception.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            initUserInfo();
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            readAndroidId(context);
        }

    }
}
