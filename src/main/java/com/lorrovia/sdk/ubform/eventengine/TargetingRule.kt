/*
 * Decides whether a campaign shows for an event. The event name must equal the rule's event
 * exactly, case included, and every passive status read from the JSON must satisfy its matcher.
 * With an empty status map all() is true, so only the name counts. Parsing throws JSONException
 * when event is missing, and that exception reaches the caller's JSON handling.
 */
package com.lorrovia.sdk.ubform.eventengine

import com.lorrovia.sdk.ubform.eventengine.statuses.LanguageMatcher
import com.lorrovia.sdk.ubform.eventengine.statuses.PassiveStatus
import com.lorrovia.sdk.ubform.eventengine.statuses.StatusMatcher
import org.json.JSONObject
import java.io.Serializable

/**
 * Rule of a campaign's targeting options: the event it answers and the passive statuses (such as
 * the language) that must match, each with the matcher that checks it.
 */
internal data class TargetingRule(val event: String,
                                  val passiveStatuses: HashMap<PassiveStatus, StatusMatcher>) : Serializable {

    /**
     * Reads `{"event": "purchase", "language": "en"}`; "language" is optional.
     */
    constructor(json: JSONObject) : this(json.getString("event"), HashMap<PassiveStatus, StatusMatcher>().apply {
        // Only the language status is read; other keys in the rule JSON are ignored.
        val language = PassiveStatus.StatusType.LANGUAGE.type
        if (json.has(language)) {
            // The status keeps the rule's expected value, which LanguageMatcher checks in
            // triggersWith.
            put(PassiveStatus(PassiveStatus.StatusType.LANGUAGE, json.getString(language)), LanguageMatcher())
        }
    })

    /**
     * Example: a rule for the event purchase responds to an Event named purchase but not to one
     * named Purchase.
     */
    fun respondsToEvent(event: Event): Boolean = event.name == this.event

    /**
     * The rule triggers when it responds to the event and every passive status matches. The
     * targeting options carry no active statuses, so the app's active statuses are not consulted.
     */
    @Suppress("UNUSED_PARAMETER")
    fun triggersWith(event: Event, activeStatuses: HashMap<String, String>): Boolean =
            respondsToEvent(event) && passiveStatuses.all { (status, matcher) -> matcher.matches(status.value) }

    companion object {
        /**
         * Fixed, so cached serialized rules keep deserializing.
         */
        private const val serialVersionUID = 1L
    }
}
