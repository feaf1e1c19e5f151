package com.dallatro.lydr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.dallatro.lydr";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 25000;
  public static final String VERSION_NAME = "2.5.0.0";
  // Fields from build type: debug
  public static final String LOCAL_TEST_SERVER = "http://192.168.10.39:8080";
  public static final String SERVER = "";
  public static final String TEST_SERVER = "http://test-server.example";
}
