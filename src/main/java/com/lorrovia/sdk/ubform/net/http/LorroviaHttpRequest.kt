package com.lorrovia.sdk.ubform.net.http

/**
 * An HTTP request as RequestBuilder describes it.
 * @param method The name of a [LorroviaHttpRequestMethod] constant.
 * @param body The JSON body, or null for requests without one.
 */
class LorroviaHttpRequest(val method: String,
                          val url: String,
                          val headers: Map<String, String>,
                          val body: String?)
