/*
 * Receives the outcome of a network operation, identified by a string id.
 */
package com.lorrovia.sdk.ubform.net

internal interface NetworkCallbackInterface {
    public fun onSuccess(id: String)
    public fun onFailure(id: String)
}
