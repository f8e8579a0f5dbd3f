/*
 * Checks a language code against the default locale's language, as a serializable StatusMatcher.
 */
package com.lorrovia.sdk.ubform.eventengine.statuses

import java.io.Serializable
import java.util.Locale

internal class LanguageMatcher : StatusMatcher, Serializable {

    override fun matches(value: String): Boolean =
        when (value.length) {
            2 -> value == Locale.getDefault().language
            // Five-character values like en_US compare only the part before the underscore.
            5 -> value.substringBefore('_') == Locale.getDefault().language
            else -> false
        }

    override fun equals(other: Any?) = true

    override fun hashCode() = javaClass.hashCode()

    companion object {
        private const val serialVersionUID = 1L
    }
}
