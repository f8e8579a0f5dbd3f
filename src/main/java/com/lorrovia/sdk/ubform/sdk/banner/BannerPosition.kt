/*
 * Parsed from the upper-cased JSON "bannerPosition"; CampaignManager falls back to BOTTOM.
 */
package com.lorrovia.sdk.ubform.sdk.banner

/**
 * Where a campaign's banner, and the form that follows it, is shown on the screen.
 */
enum class BannerPosition {
    TOP,
    BOTTOM
}
