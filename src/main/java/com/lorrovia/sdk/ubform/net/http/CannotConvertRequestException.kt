package com.lorrovia.sdk.ubform.net.http

/**
 * Thrown when a [LorroviaHttpRequest] names a method Volley cannot send.
 */
class CannotConvertRequestException(method: String) : Exception("Unsupported HTTP method: $method")
