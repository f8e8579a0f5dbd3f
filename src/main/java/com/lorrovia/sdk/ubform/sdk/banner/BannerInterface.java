package com.lorrovia.sdk.ubform.sdk.banner;

/**
 * Receives the banner's two outcomes: proceed with a form id, or cancel.
 */
public interface BannerInterface {
  void proceed(String formId);
  void cancel();
}
