package com.lorrovia.sdk.ubform.net.http

/**
 * Sends the SDK's HTTP requests. The SDK uses [LorroviaInternalClient] unless the host app passes
 * its own implementation to initialize.
 */
interface LorroviaHttpClient {
    /**
     * Sends the request and reports the answer, or the failure, to the listener.
     */
    fun execute(request: LorroviaHttpRequest, listener: LorroviaHttpListener)
}
