/*
 * Builds a fresh header map on each call from the Environment's app name and version, Build's
 * manufacturer and model, and the BuildConfig version name. RequestBuilder copies that map and
 * adds the API level.
 */
package com.lorrovia.sdk.ubform.net.http

import android.os.Build
import com.lorrovia.sdk.ubform.BuildConfig
import com.lorrovia.sdk.ubform.Environment

/**
 * Builds the headers every request carries: the app id (when there is one), the app, the device
 * and the SDK version.
 */
class HttpRequestHelper(private val environment: Environment, private val appId: String?) {

    fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        // Without an app id the header is left out rather than sent empty.
        appId?.let { headers["X-Lorrovia-App-Id"] = it }
        headers["X-Lorrovia-App-Name"] = environment.appName
        headers["X-Lorrovia-App-Version"] = environment.appVersion
        // Example: manufacturer M and model X1 give the value M X1.
        headers["X-Lorrovia-Device"] = "${Build.MANUFACTURER} ${Build.MODEL}"
        headers["X-Lorrovia-Sdk-Version"] = BuildConfig.VERSION_NAME
        return headers
    }
}
