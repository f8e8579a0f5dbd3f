/*
 * Callback pair through which an HTTP client reports either the response body text or a failure.
 */
package com.lorrovia.sdk.ubform.net.http

/**
 * Receives the outcome of one [LorroviaHttpRequest].
 */
interface LorroviaHttpListener {
    fun onSuccess(response: String)

    /**
     * @param statusCode The HTTP status, or -1 when no response arrived.
     */
    fun onFailure(statusCode: Int, message: String?)
}
