package com.lorrovia.sdk.ubform;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrovia.sdk.ubform";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "ubForm 5.3.0";
  // Fields from build type: release
  public static final String API_ENDPOINT = "https://api.feedback-sdk.example";
  public static final String API_ENDPOINT_CDN = "https://sdk.feedback-cdn.example";
  public static final String WIDGET_SUBMIT_ENDPOINT = "https://w.feedback-sdk.example/incoming";
  public static final boolean isDebug = false;
  public static final boolean isSubmitEnabled = true;
}
