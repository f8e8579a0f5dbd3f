/*
 * Holds a serializable status made of a type and a value, compared by both.
 */
package com.lorrovia.sdk.ubform.eventengine.statuses

import java.io.Serializable

internal class PassiveStatus(val type: StatusType, val value: String) : Serializable {
    override fun equals(other: Any?) = (other is PassiveStatus) && (type == other.type) && (value == other.value)

    /**
     * Combines the two field hashes so equal type and value give equal hashes.
     */
    override fun hashCode() = 31 * type.hashCode() + value.hashCode()

    enum class StatusType(val type: String) {
        LANGUAGE("language")
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
