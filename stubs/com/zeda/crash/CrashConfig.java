// Stand-in for the crash collection SDK (com.zeda.crash, not served by any registry): the
// settings ZDCrash.init takes.
package com.zeda.crash;

public class CrashConfig {

    boolean showLog;
    HandleExceptionCallback exceptionCallback;
    int sleepSecond;
    int platform;
    String sdkVersion;

    public static class Builder {
        private final CrashConfig config = new CrashConfig();

        public Builder showLog(boolean showLog) {
            config.showLog = showLog;
            return this;
        }

        public Builder setExceptionCallback(HandleExceptionCallback callback) {
            config.exceptionCallback = callback;
            return this;
        }

        /** 交给系统处理（结束进程）前等待的秒数 */
        public Builder setSleepSecond(int sleepSecond) {
            config.sleepSecond = sleepSecond;
            return this;
        }

        public Builder setPlatform(int platform) {
            config.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public CrashConfig build() {
            return config;
        }
    }
}
