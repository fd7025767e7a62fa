// Stand-in for the MIIT mobile security alliance device id SDK (com.bun.miitmdid, msa_mdid, not
// served by any registry): the listener DirectMiitSupplier implements through a Proxy.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
