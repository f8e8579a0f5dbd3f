/*
 * Fetches passive forms by id and parses them into FormModel with the caller's theme and the
 * shared FormConfiguration. It also posts filled-in results. getPassiveForm hands parsing and
 * screenshot insertion to getFormFromJsonObject. submitPassiveForm reports the outcome by the
 * payload's id. Every failure is logged through LoggingUtils.
 */
package com.lorrovia.sdk.ubform.net

import android.graphics.Bitmap
import android.util.Base64
import com.lorrovia.sdk.ubform.FormConfiguration
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpListener
import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.sdk.UBScreenshot
import com.lorrovia.sdk.ubform.sdk.field.UBScreenshotType
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import com.lorrovia.sdk.ubform.utils.ext.getScreenshotField
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * Passive form calls of the API: fetching a form by id and posting its result.
 */
class PassiveFormService(private val httpClient: LorroviaHttpClient,
                         private val requestBuilder: RequestBuilderInterface,
                         private val formConfiguration: FormConfiguration) {

    /**
     * Fetches the form; the callback gets the model and the JSON it was built from, or a null
     * model (and null JSON when none arrived) when the request or the parsing fails.
     */
    fun getPassiveForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, callback: (FormModel?, JSONObject?) -> Unit) {
        httpClient.execute(requestBuilder.requestGetPassiveForm(formId), object : LorroviaHttpListener {
            override fun onSuccess(response: String) {
                // A body that is not JSON yields a null model and null JSON together.
                val json = try {
                    JSONObject(response)
                } catch (e: JSONException) {
                    LoggingUtils.logErrorInternal("Form $formId is not JSON")
                    null
                }
                // JSON that is an object but not a form gives a null model, while the JSON is
                // still passed on.
                callback(json?.let { getFormFromJsonObject(it, formId, screenshot, theme) }, json)
            }

            override fun onFailure(statusCode: Int, message: String?) {
                LoggingUtils.logErrorInternal("Form $formId could not be loaded: $statusCode $message")
                callback(null, null)
            }
        })
    }

    /**
     * Builds the form model with the host theme's fonts and images and the form configuration;
     * the screenshot, when given, fills the form's screenshot field.
     * @return the model, or null when the JSON is not a form.
     */
    fun getFormFromJsonObject(json: JSONObject, formId: String, screenshot: Bitmap?, theme: LorroviaTheme?): FormModel? {
        val formModel = try {
            FormModelParser(theme, formConfiguration).parse(json)
        } catch (e: JSONException) {
            LoggingUtils.logErrorInternal("Form $formId could not be parsed: ${e.message}")
            // Returns from getFormFromJsonObject itself, skipping the screenshot step.
            return null
        }
        // The screenshot is dropped when the form has no screenshot field.
        screenshot?.let {
            formModel.pages.getScreenshotField()?.fieldValue = UBScreenshot(encodeToBase64(it), UBScreenshotType.BASE64)
        }
        return formModel
    }

    /**
     * Posts the payload; the callback, when given, hears success or failure by the payload's id.
     */
    internal fun submitPassiveForm(payload: PayloadPassiveForm, callback: NetworkCallbackInterface?) {
        // Building the body calls toJsonString; a JSONException there propagates to the caller
        // before any request is sent.
        httpClient.execute(requestBuilder.requestPostPassiveFormResult(JSONObject(payload.toJsonString())), object : LorroviaHttpListener {
            override fun onSuccess(response: String) {
                // The callback gets the payload id, not the response body, so a caller can match
                // the outcome to its queued payload.
                callback?.onSuccess(payload.id)
            }

            override fun onFailure(statusCode: Int, message: String?) {
                LoggingUtils.logErrorInternal("Passive form ${payload.id} not sent: $statusCode $message")
                callback?.onFailure(payload.id)
            }
        })
    }

    private fun encodeToBase64(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so compress ignores the quality of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        // Base64.DEFAULT wraps lines, so the string contains newline characters.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }
}
