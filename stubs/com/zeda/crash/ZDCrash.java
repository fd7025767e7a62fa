// Stand-in for the crash collection SDK (com.zeda.crash, not served by any registry): installs an
// uncaught-exception handler that writes the crash to crash_log.ini (the file
// XxCrashHandlerInfoUtils reads and LogReportUtils uploads), hands the throwable to the
// configured callback, waits the configured seconds and passes it on to the previous handler.
package com.zeda.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ZDCrash implements Thread.UncaughtExceptionHandler {

    private static ZDCrash instance;
    private Context context;
    private CrashConfig config;
    private String oaid;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized ZDCrash getInstance() {
        if (instance == null) {
            instance = new ZDCrash();
        }
        return instance;
    }

    public void init(Context context, CrashConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        if (config.showLog) {
            Log.e("ZDCrash", stack.toString());
        }
        try {
            JSONObject log = new JSONObject();
            log.put("time", System.currentTimeMillis());
            log.put("platform", config.platform);
            log.put("sdk_version", config.sdkVersion);
            log.put("oaid", oaid);
            log.put("model", Build.MODEL);
            log.put("os_version", Build.VERSION.RELEASE);
            log.put("thread", thread.getName());
            log.put("stack", stack.toString());
            File file = getLogFile();
            if (file != null) {
                file.getParentFile().mkdirs();
                FileWriter writer = new FileWriter(file);
                writer.write(log.toString());
                writer.close();
            }
        } catch (Exception e) {
            Log.e("ZDCrash", "write crash log failed", e);
        }
        if (config.exceptionCallback != null) {
            config.exceptionCallback.onHandleException(throwable);
        }
        try {
            Thread.sleep(config.sleepSecond * 1000L);
        } catch (InterruptedException ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 与 SDK 读取日志的位置一致：旧版本且有存储权限时在外部存储的包名目录，否则在应用外部私有目录
     */
    private File getLogFile() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q
                && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName(), "crash_log.ini");
        }
        File dir = context.getExternalFilesDir("");
        return dir == null ? null : new File(dir, "crash_log.ini");
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
