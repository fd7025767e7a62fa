// Stand-in for the MIIT mobile security alliance device id SDK (com.bun.miitmdid, not served by
// any registry): the identifiers handed to IIdentifierListener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
