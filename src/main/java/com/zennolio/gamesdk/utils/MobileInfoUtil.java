/*
 * Collects device facts: OS and model through SystemUtil, network type through NetworkCheck, RAM
 * from ActivityManager, internal storage from StatFs on the data directory, CPU details from /proc
 * and /sys, screen size from the display's real metrics, and the first non-loopback IPv4 address.
 * Memory and storage sizes go through formatSize. The file and network readers catch errors and
 * fall back to a default value instead of throwing.
 */
package com.zennolio.gamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zennolio.gamesdk.net.net.NetworkCheck;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备信息（内存、CPU、存储、分辨率、网络）
 */
public class MobileInfoUtil {

    public static String getSystemVersion() {
        return SystemUtil.getSystemVersion();
    }

    public static String getSystemModel() {
        return SystemUtil.getSystemModel();
    }

    public static String getDeviceBrand() {
        return SystemUtil.getDeviceBrand();
    }

    public static int getNetwordType(Context context) {
        return NetworkCheck.getNetworkState(context);
    }

    private static String formatSize(long bytes) {
        // Divides by 1024 three times and keeps two decimals. Locale.US keeps the decimal mark a
        // dot, so 3221225472 bytes gives "3.00GB".
        return String.format(Locale.US, "%.2fGB", bytes / 1024f / 1024f / 1024f);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getRamTotalMemory(Context context) {
        return formatSize(memoryInfo(context).totalMem);
    }

    public static String getRamAvailableMemory(Context context) {
        return formatSize(memoryInfo(context).availMem);
    }

    public static String getRomTotalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The partition size is block count times block size, computed in long, so large
        // partitions do not overflow.
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static String getRomAvailableMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks count only the space that apps may use, so this can be less than the
        // free space.
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public static int getCpuCores() {
        // Returns the processor count the runtime reports, which can change while the app runs.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * CPU 型号：/proc/cpuinfo 的 Hardware 行，没有时用 Build.HARDWARE
     */
    public static String getCpuHardWare() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Only the first line that starts with Hardware and contains a colon is used. The
                // text after the first colon is trimmed, so "Hardware\t: abc" gives "abc". If
                // there is no such line, or the file cannot be read, Build.HARDWARE is returned.
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return Build.HARDWARE;
    }

    /**
     * CPU 最大频率（kHz），读不到时返回空串
     */
    public static String getCpuMaxFrep() {
        // Only cpu0 is read, so on chips whose cores have different limits the result is cpu0's
        // limit. Errors return "" without logging.
        try (BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = br.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 分辨率：宽x高
     */
    public static String getScreenResolution(Context context) {
        // getRealMetrics includes system bars, so the result is the full panel size in the current
        // orientation, with width first, for example 1080x2400 in portrait.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 本机 IPv4 地址（第一个非回环网卡地址）
     */
    public static String getNetIp() {
        try {
            // Interfaces and addresses are checked in the order the platform returns them, and the
            // first non-loopback IPv4 address is returned. An empty string comes back when there
            // is none or the lookup throws.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return "";
    }
}
