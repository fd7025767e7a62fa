// Stand-in for the crash collection SDK (com.zeda.crash, not served by any registry): receives
// each uncaught throwable before the app goes down.
package com.zeda.crash;

public interface HandleExceptionCallback {
    void onHandleException(Throwable throwable);
}
