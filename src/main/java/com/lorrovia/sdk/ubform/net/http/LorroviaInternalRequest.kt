/*
 * Carries one SDK request through Volley: the headers and the UTF-8 encoded JSON body go out as
 * given, the response bytes are decoded as UTF-8 text and passed to onSuccess, and any Volley
 * error goes to onFailure with its HTTP status, or -1 when the error carries no network response.
 */
package com.lorrovia.sdk.ubform.net.http

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

/**
 * Volley request with a JSON body whose answer is handed to the listener as text.
 */
class LorroviaInternalRequest(method: Int,
                              url: String,
                              private val requestHeaders: Map<String, String>,
                              private val requestBody: String?,
                              private val listener: LorroviaHttpListener)
    : Request<String>(method, url, Response.ErrorListener { error ->
    listener.onFailure(error.networkResponse?.statusCode ?: -1, error.message)
}) {

    override fun getHeaders(): Map<String, String> = requestHeaders

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    // A null body gives null, so requests without a body send no content.
    override fun getBody(): ByteArray? = requestBody?.toByteArray(Charsets.UTF_8)

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        return Response.success(String(response.data, Charsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: String) {
        listener.onSuccess(response)
    }
}
