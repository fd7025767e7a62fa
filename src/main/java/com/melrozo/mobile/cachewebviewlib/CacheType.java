/*
 * Enum with two cache modes, NORMAL and FORCE, and no behaviour of its own.
 */
package com.melrozo.mobile.cachewebviewlib;

public enum CacheType {
    /**
     * 普通类型
     */
    NORMAL,
    /**
     * 强制类型
     */
    FORCE
}
