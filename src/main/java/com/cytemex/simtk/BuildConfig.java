package com.cytemex.simtk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.directapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tariff1";
  public static final int VERSION_CODE = 281;
  public static final String VERSION_NAME = "3.10.1";
  public static final String baseAddress = "http://api-host.example/api/";
  public static final int tariff = 1;
}
