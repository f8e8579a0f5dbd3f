/*
 * Holds a campaign's targeting options, parsed from one entry of the API's targetingOptions array.
 * A missing lastModified becomes null through the optString fallback, and a missing rule gives a
 * null mRule. The entry's id is not kept; CampaignService uses it as the map key.
 */
package com.lorrovia.sdk.ubform.eventengine

import org.json.JSONObject
import java.io.Serializable

/**
 * Targeting options of a campaign, stored in the cache as bytes by SerializableUtils.
 *
 * @param mLastModified RFC 3339 time of the last change, compared when the cache is updated.
 * @param mRule the rule deciding which event shows the campaign; null never responds.
 */
class TargetingOptionsModel internal constructor(val mLastModified: String?,
                                                 internal val mRule: TargetingRule?) : Serializable {

    /**
     * Reads `{"id": ..., "lastModified": ..., "rule": {...}}` as the API sends it.
     */
    internal constructor(json: JSONObject) : this(
            json.optString("lastModified", null),
            json.optJSONObject("rule")?.let { TargetingRule(it) })

    companion object {
        // Fixed, so serialized bytes already in the cache stay readable while the fields remain
        // compatible.
        private const val serialVersionUID = 1L
    }
}
