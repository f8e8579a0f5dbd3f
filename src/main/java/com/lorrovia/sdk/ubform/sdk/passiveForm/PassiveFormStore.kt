/*
 * Loads a passive form from the service and keeps its JSON in the DAO so that a failed request can
 * fall back to the stored copy. A non-null model is cached and handed back. Otherwise the cached
 * JSON is parsed and rebuilt through the service, and the callback gets null only when neither
 * source yields a model.
 */
package com.lorrovia.sdk.ubform.sdk.passiveForm

import android.graphics.Bitmap
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.net.PassiveFormService
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import org.json.JSONException
import org.json.JSONObject

open class PassiveFormStore(private val service: PassiveFormService, private val dao: LorroviaDAO) {

    fun getForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, callback: (formModel: FormModel?) -> Unit) {
        service.getPassiveForm(formId, screenshot, theme) { model, json ->
            if (model != null) {
                // The JSON is stored before the callback runs, so the fallback branch can rebuild
                // this form later.
                dao.saveForm(formId, json.toString())
                callback(model)
            } else {
                // Fall back to the cached copy of the form when the service returns nothing
                val formJsonObject = getFormFromCache(formId)
                formJsonObject?.let {
                    val cacheFormModel = service.getFormFromJsonObject(formJsonObject, formId, screenshot, theme)
                    cacheFormModel?.let {
                        LoggingUtils.logInfoInternal("Form " + formId + " loaded from the cache")
                        callback(it)
                        // Returning from the lambda here skips the not-in-cache log and the null
                        // callback below, so the callback runs once.
                        return@getPassiveForm
                    }
                }
                LoggingUtils.logInfoInternal("Form " + formId + " not present in the cache")
                callback(null)
            }
        }
    }

    open fun removeCachedForms() {
        dao.deleteAllForms()
    }

    private fun getFormFromCache(formId: String): JSONObject? {
        val json: String = dao.getForm(formId)
        // An empty string counts as absent. JSON that cannot be parsed is printed as a stack trace
        // and also yields null.
        if (json.isNotEmpty()) {
            try {
                return JSONObject(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return null
    }
}
