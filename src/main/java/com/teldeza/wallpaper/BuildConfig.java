package com.teldeza.wallpaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wjh.ok.meinv.bizhi1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lieying1";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "3.0.0";
}
