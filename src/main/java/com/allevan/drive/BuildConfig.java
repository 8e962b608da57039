package com.allevan.drive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allevan.drive";
  public static final String UTSVersion = "44443231314542";
  public static final String OAK = "YOUR_OAK_PLACEHOLDER";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2025121701;
  public static final String VERSION_NAME = "3.22";
}
