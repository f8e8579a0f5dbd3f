/*
 * Abstracts reading the platform API level, which RequestBuilder sends as a request header.
 */
package com.lorrovia.sdk.ubform

/**
 * Gives the platform level, so callers do not read Build themselves.
 */
interface BuildVersionAccessor {
    fun getSdkBuildVersion(): Int
}
