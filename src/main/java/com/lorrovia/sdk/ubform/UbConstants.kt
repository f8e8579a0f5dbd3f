/*
 * Shared constant strings: the website, a font family name and intent action names for closing
 * forms and campaigns.
 */
package com.lorrovia.sdk.ubform

object UbConstants {
    const val LORROVIA_WEBSITE = "http://www.feedback-vendor.example"
    const val FONT_SANS_SERIF_MEDIUM = "sans-serif-medium"
    const val INTENT_CLOSE_FORM = "com.lorrovia.closeForm"
    const val INTENT_CLOSE_CAMPAIGN = "com.lorrovia.closeCampaign"

}
