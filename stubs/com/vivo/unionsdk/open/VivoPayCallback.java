// Stand-in for the vivo union SDK (sign-in and billing service, not served by any registry): pay result callback (0 paid, -1 cancelled, -100 unknown, others failed).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
