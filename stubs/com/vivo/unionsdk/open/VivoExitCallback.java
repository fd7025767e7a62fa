// Stand-in for the vivo union SDK (sign-in and billing service, not served by any registry): exit dialog callback.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
