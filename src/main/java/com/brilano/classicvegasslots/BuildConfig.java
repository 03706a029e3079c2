package com.brilano.classicvegasslots;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brilano.vegasstarcasino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay_vegas_star";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.7";
}
