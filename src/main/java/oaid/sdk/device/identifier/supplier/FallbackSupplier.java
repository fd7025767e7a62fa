/*
 * Supplier that always reports no support. When given a non-null getter it fails it at once with
 * an OaidException; a null getter is ignored.
 */
package oaid.sdk.device.identifier.supplier;

import com.xx.commom.gid.IGetter;

import oaid.sdk.device.identifier.IdentifierSupplier;
import oaid.sdk.device.identifier.OaidException;

/**
 * 设备上没有可用的移动安全联盟 SDK 时使用，始终报告获取失败
 */
public class FallbackSupplier implements IdentifierSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void loadIdentifier(IGetter getter) {
        if (getter != null) {
            getter.onOAUIDGetFail(new OaidException("oaid not supported on this device"));
        }
    }
}
