package com.galsadex.sdk;

/** Build-time SDK configuration. */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.galsadex.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String BASE_URL = "https://api.backend.example";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String PROJECT_ID = "YOUR_PROJECT_ID";
}
