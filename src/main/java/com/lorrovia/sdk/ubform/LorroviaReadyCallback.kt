package com.lorrovia.sdk.ubform

/**
 * Callback implemented by the host app to learn when the SDK has finished initializing.
 */
interface LorroviaReadyCallback {

    /**
     * Called once the SDK is set up and, when an app id was given, its campaigns are fetched.
     */
    fun onReady()
}
