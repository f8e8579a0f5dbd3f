/*
 * Common contract for turning one JSON object into a model, failing with JSONException.
 */
package com.lorrovia.sdk.ubform.net.parser

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a model of type [T] from its JSON.
 */
interface ModelParser<out T> {

    @Throws(JSONException::class)
    fun parse(jsonObject: JSONObject): T
}
