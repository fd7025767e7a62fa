/*
 * Shared names and the request code used for permission requests and their stored results.
 */
package com.welrinex.permission;

public class NbxConstants {

    public static final String NBX_XML = "nbx_permission";
    public static final String NBX_DENY_PERMISSION = "nbx_deny_permission";

    public static final int REQUEST_PERMISSION_BELOW_29 = 1686;

}
