/*
 * Entry point for reading the device OAID; the outcome reaches the caller only through the IGetter
 * passed in.
 */
package com.xx.commom.gid;

import android.content.Context;

import oaid.sdk.device.identifier.supplier.miit.SupplierSelector;

public class DeviceUtils {

    /**
     * 通过设备上的移动安全联盟 SDK 获取 OAID，结果交给 getter
     */
    public static void getOAUID(Context context, IGetter getter) {
        new SupplierSelector(context).loadIdentifier(getter);
    }
}
