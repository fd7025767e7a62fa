package com.melrozo.h5game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zennolio.h5.jbdfwzk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xinxin";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
}
