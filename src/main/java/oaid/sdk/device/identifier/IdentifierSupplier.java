/*
 * Contract for an identifier source: isSupported reports whether it is available, and
 * loadIdentifier delivers the result to the given getter.
 */
package oaid.sdk.device.identifier;

import com.xx.commom.gid.IGetter;

/**
 * 设备标识（OAID）的提供方
 */
public interface IdentifierSupplier {

    boolean isSupported();

    void loadIdentifier(IGetter getter);
}
