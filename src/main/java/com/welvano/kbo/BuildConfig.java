package com.welvano.kbo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welvano.kbo";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.12";
  public static final int VERSION_CODE = 17;
}
