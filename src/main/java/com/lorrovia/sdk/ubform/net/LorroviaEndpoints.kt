/*
 * Each getter checks the system property on every read, so setting or clearing it at run time
 * redirects requests built afterwards. When it is unset, each falls back to its compile-time
 * BuildConfig constant.
 */
package com.lorrovia.sdk.ubform.net

import com.lorrovia.sdk.ubform.BuildConfig

/**
 * The base URLs the requests go to: BuildConfig's values, unless the system property
 * `lorrovia.apiEndpoint` is set (e.g. to `http://127.0.0.1:<port>` for the stand-in server in
 * stubs/), which then serves all three.
 */
object LorroviaEndpoints {
    private const val OVERRIDE_PROPERTY = "lorrovia.apiEndpoint"

    val apiEndpoint: String get() = System.getProperty(OVERRIDE_PROPERTY) ?: BuildConfig.API_ENDPOINT

    val apiEndpointCdn: String get() = System.getProperty(OVERRIDE_PROPERTY) ?: BuildConfig.API_ENDPOINT_CDN

    val submitEndpoint: String get() = System.getProperty(OVERRIDE_PROPERTY) ?: BuildConfig.WIDGET_SUBMIT_ENDPOINT
}
