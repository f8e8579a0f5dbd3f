/*
 * Helpers for turning JSONObjects into models: a lazily built map from model class to parser, a
 * reified lookup through that map, and a lenient getter for child objects.
 */
package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.net.parser.ModelParser
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import org.json.JSONException
import org.json.JSONObject
import kotlin.reflect.KClass

internal val modelParserMap: Map<KClass<*>, ModelParser<*>> by lazy {
    mapOf(FormModel::class to FormModelParser())
}

private inline fun <reified T> JSONObject.parse(): T {
    // The class must be registered in modelParserMap. A missing parser or a result of the wrong
    // type throws IllegalStateException.
    return modelParserMap[T::class]?.parse(this) as? T
            ?: throw IllegalStateException("Parser not found")
}

internal fun JSONObject.getJSONObjectOrNull(name: String): JSONObject? {
    return try {
        // A missing or non-object value gives null after logging, instead of a JSONException.
        getJSONObject(name)
    } catch (e: JSONException) {
        LoggingUtils.logErrorInternal("Error parsing json ${e.printStackTrace()}")
        null
    }
}
