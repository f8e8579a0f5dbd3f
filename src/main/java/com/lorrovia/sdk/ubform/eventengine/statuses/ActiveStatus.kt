/*
 * A serializable name and value pair with a fixed serial version.
 */
package com.lorrovia.sdk.ubform.eventengine.statuses

import java.io.Serializable

internal class ActiveStatus(val name: String, val value: String) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
