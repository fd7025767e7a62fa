/*
 * Single-method callback that takes a URL and returns a boolean interception decision.
 */
package com.melrozo.mobile.cachewebviewlib;

public interface ResourceInterceptor {

    public boolean interceptor(String url);

}
