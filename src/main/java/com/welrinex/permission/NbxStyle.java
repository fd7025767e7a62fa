package com.welrinex.permission;

/**
 * 权限申请的展示方式
 */
public enum NbxStyle {
    /** 只弹系统申请框，一次申请全部权限 */
    NoDesc,
    /** 逐个申请，每个系统申请框上方显示该权限的说明 */
    SingleDialogDesc,
    /** 逐个申请，说明框中列出本次所有待申请权限的说明，当前项在前 */
    AddedDesc
}
