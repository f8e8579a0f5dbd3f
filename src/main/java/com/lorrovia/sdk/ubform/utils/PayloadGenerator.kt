/*
 * Turns a filled-in form into request bodies of two kinds: a passive form payload and a campaign
 * payload. Both share three JSON parts built here. The answers are gathered from every page's
 * fields. The device metadata comes from Environment, Build, the ActivityManager memory info,
 * StatFs and helper functions. The custom variables are the host's. The passive payload also
 * carries a random id, the form id and an optional screenshot. The campaign payload carries the
 * app id, the form version and whether the form was completed.
 */
package com.lorrovia.sdk.ubform.utils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.StatFs
import com.lorrovia.sdk.ubform.BuildConfig
import com.lorrovia.sdk.ubform.BuildVersionAccessor
import com.lorrovia.sdk.ubform.Environment
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.net.PayloadCampaignForm
import com.lorrovia.sdk.ubform.net.PayloadPassiveForm
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.ext.getScreenSizeInInches
import com.lorrovia.sdk.ubform.utils.ext.getScreenshotField
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/**
 * Builds the payloads of a filled-in form: the answers of every page by field id, the device data
 * as metadata and the host's custom variables as context.
 */
class PayloadGenerator {

    /**
     * Wraps Build.VERSION.SDK_INT in a BuildVersionAccessor, so getMemoryInfo gets the SDK level
     * through an object passed to it.
     */
    private val buildVersionAccessor = object : BuildVersionAccessor {
        override fun getSdkBuildVersion(): Int = Build.VERSION.SDK_INT
    }

    /**
     * The payload gets a new random id and, when the form holds one, the screenshot as base64.
     */
    fun createPayloadForPassiveForm(context: Context, formModel: FormModel): PayloadPassiveForm {
        val payload = PayloadPassiveForm(UUID.randomUUID().toString(), formModel.id,
                getAnswers(formModel), getDeviceData(context), getCustomVariables())
        // The pages are searched for a screenshot field; with no such field or no value in it, the
        // payload goes out without a screenshot.
        formModel.pages.getScreenshotField()?.fieldValue?.let {
            payload.setScreenshot(it.getBase64Encoded(context))
        }
        return payload
    }

    fun createPayloadForCampaign(context: Context, formModel: FormModel, appId: String, complete: Boolean): PayloadCampaignForm {
        val payload = PayloadCampaignForm(appId, formModel.version, complete)
        payload.setData(getAnswers(formModel))
        payload.setMetadata(getDeviceData(context))
        payload.setContext(getCustomVariables())
        return payload
    }

    /**
     * Only valid values the user set are sent; fields without an answer value (headers,
     * paragraphs, buttons, screenshots) are left out, and list answers become JSON arrays.
     */
    private fun getAnswers(formModel: FormModel): JSONObject {
        val data = JSONObject()
        // Pages and fields are walked in form order, and a repeated field id is overwritten by the
        // later field's value, since JSONObject.put replaces.
        for (page in formModel.pages) {
            for (field in page.fields) {
                val value = field.convertToJSON()
                if (value != null && field.isValidForSubmission) {
                    // A list answer such as ["a", "b"] becomes a JSONArray, and any other value is
                    // put as it is.
                    data.put(field.id, if (value is Collection<*>) JSONArray(value) else value)
                }
            }
        }
        return data
    }

    private fun getDeviceData(context: Context): JSONObject {
        val environment = Environment.getInstance(context)
        val metadata = JSONObject()
        metadata.put("app_name", environment.appName)
        metadata.put("app_version", environment.appVersion)
        metadata.put("sdk_version", BuildConfig.VERSION_NAME)
        metadata.put("os_version", Build.VERSION.RELEASE)
        metadata.put("device", "${Build.MANUFACTURER} ${Build.MODEL}")
        metadata.put("language", Locale.getDefault().toString())
        metadata.put("orientation", getOrientation(context))
        metadata.put("display_size", getDisplaySize(context, Point()))
        metadata.put("screen_size_inches", context.getScreenSizeInInches())
        metadata.put("reachability", getReachability(context))
        // Memory and disk figures are wrapped as nested JSON objects; disk space is read for the
        // partition that holds the data directory.
        metadata.put("memory", JSONObject(getMemoryInfo(context, ActivityManager.MemoryInfo(), buildVersionAccessor)))
        metadata.put("disk_space", JSONObject(getDiskSpaceInfo(StatFs(android.os.Environment.getDataDirectory().path))))
        metadata.put("rooted", isRooted())
        metadata.put("battery", getBatteryLevel(context).toDouble())
        metadata.put("created_at", currentDateToString())
        return metadata
    }

    /**
     * Read anew for every payload, so each one reflects the custom variables at the time it is
     * built.
     */
    private fun getCustomVariables(): JSONObject = JSONObject(LorroviaInternal.customVariables)
}
