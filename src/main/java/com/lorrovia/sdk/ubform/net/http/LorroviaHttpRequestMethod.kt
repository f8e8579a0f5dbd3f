/*
 * The fixed set of HTTP verbs that the request adapter can translate.
 */
package com.lorrovia.sdk.ubform.net.http

/**
 * The HTTP methods the SDK uses; a [LorroviaHttpRequest] carries the constant's name.
 */
enum class LorroviaHttpRequestMethod {
    GET,
    POST,
    PATCH
}
