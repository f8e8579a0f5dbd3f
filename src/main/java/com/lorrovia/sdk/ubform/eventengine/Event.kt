package com.lorrovia.sdk.ubform.eventengine

import java.io.Serializable

/**
 * Encapsulation of an event and it's properties.
 */
data class Event(val name: String) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization treating this class as the same
         * version.
         */
        private const val serialVersionUID: Long = 1
    }
}
