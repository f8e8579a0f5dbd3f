/*
 * Decides whether a given string value meets a status condition.
 */
package com.lorrovia.sdk.ubform.eventengine.statuses

internal interface StatusMatcher {

    fun matches(value: String): Boolean
}
