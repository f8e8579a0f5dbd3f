/*
 * Maps the method name of a generic request onto the matching Volley method constant and wraps the
 * request and its listener into a Volley request.
 */
package com.lorrovia.sdk.ubform.net.http

import com.android.volley.Request

/**
 * Turns a [LorroviaHttpRequest] into the Volley request the internal client queues.
 */
class LorroviaRequestAdapter {

    @Throws(CannotConvertRequestException::class)
    fun convertRequest(request: LorroviaHttpRequest, listener: LorroviaHttpListener): LorroviaInternalRequest {
        // Matches only the exact constant names, so a lowercase "post" or any other verb throws
        // CannotConvertRequestException.
        val method = when (request.method) {
            LorroviaHttpRequestMethod.GET.name -> Request.Method.GET
            LorroviaHttpRequestMethod.POST.name -> Request.Method.POST
            LorroviaHttpRequestMethod.PATCH.name -> Request.Method.PATCH
            else -> throw CannotConvertRequestException(request.method)
        }
        return LorroviaInternalRequest(method, request.url, request.headers, request.body, listener)
    }
}
