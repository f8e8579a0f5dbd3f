/*
 * Counter interface for pending asynchronous work: each increment is meant to be matched by a
 * decrement when that work ends.
 */
package com.lorrovia.sdk.ubform

/**
 * Counts pending work for test idling resources; the release variant (IdlingHelper) does nothing.
 */
interface IdlingResourcesHelper {
    fun increment()
    fun decrement()
}
