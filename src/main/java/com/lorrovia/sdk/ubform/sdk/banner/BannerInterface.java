package com.lorrovia.sdk.ubform.sdk.banner;

/**
 * Receives the banner's two outcomes: proceed to the named page, or cancel.
 */
public interface BannerInterface {
  void proceed(String namePageToJumpTo);
  void cancel();
}
