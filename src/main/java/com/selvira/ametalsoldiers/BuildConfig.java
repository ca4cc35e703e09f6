package com.selvira.ametalsoldiers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnonia.metal3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "MetalSoilders3";
  public static final int VERSION_CODE = 100400372;
  public static final String VERSION_NAME = "3.18";
}
