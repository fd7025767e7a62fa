// Stand-in for the vivo union SDK (sign-in and billing service, not served by any registry): receives the paid orders not yet reported complete.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
