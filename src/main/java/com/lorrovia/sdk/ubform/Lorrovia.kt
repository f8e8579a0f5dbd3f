/*
 * Public entry object that holds no state of its own: every property and method reads or writes
 * the singleton LorroviaInternal, so the two always agree. initialize must run first, because the
 * internal object builds its dependency component there. The form, campaign and screenshot calls
 * then reach the passive form and campaign managers through that component. customVariables hands
 * out the internal map itself, so entries the host adds are carried by later event requests.
 */
package com.lorrovia.sdk.ubform

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.FragmentManager
import android.view.View
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme

/**
 * What the host app calls; every call is handed on to [LorroviaInternal].
 */
object Lorrovia {

    /** Sent with campaign form requests and form submissions. */
    val customVariables: HashMap<String, Any>
        get() = LorroviaInternal.customVariables

    /** Used by forms loaded without a theme of their own. */
    var theme: UbInternalTheme
        get() = LorroviaInternal.theme
        set(value) {
            // The value replaces the global theme, which is also used when campaign forms are
            // parsed.
            LorroviaInternal.theme = value
        }

    /**
     * Stored in LoggingUtils.isDebugEnabled, a process-wide flag.
     */
    var debugEnabled: Boolean
        get() = LorroviaInternal.debugEnabled
        set(value) {
            LorroviaInternal.debugEnabled = value
        }

    /**
     * Call before anything else. With an app id, the app's campaigns are fetched before the
     * callback fires; a null client means the SDK's own.
     */
    fun initialize(context: Context, appId: String?, lorroviaHttpClient: LorroviaHttpClient?, callback: LorroviaReadyCallback? = null) =
        LorroviaInternal.initialize(context, appId, lorroviaHttpClient, callback)

    /** Campaign banners and forms are shown into this fragment manager. */
    fun updateFragmentManager(fragmentManager: FragmentManager) = LorroviaInternal.updateFragmentManager(fragmentManager)

    /**
     * Does nothing when the SDK was initialized without an app id, because no campaign manager
     * exists then.
     */
    fun sendEvent(context: Context, event: String) = LorroviaInternal.sendEvent(context, event)

    /**
     * Without an app id nothing is reset and the callback is never called.
     */
    fun resetCampaignData(context: Context, callback: LorroviaReadyCallback?) = LorroviaInternal.resetCampaignData(context, callback)

    /**
     * The callback receives the form (from the cache when it cannot be fetched), or formLoadFail.
     */
    fun loadFeedbackForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, callback: LorroviaFormCallback?) =
        LorroviaInternal.loadFeedbackForm(formId, screenshot, theme, callback)

    /**
     * Loads each id with no screenshot, theme or callback, so nothing is reported back to the
     * host.
     */
    fun preloadFeedbackForms(formIds: List<String>) = LorroviaInternal.preloadFeedbackForms(formIds)

    fun removeCachedForms() = LorroviaInternal.removeCachedForms()

    /**
     * Draws the root view of the activity window's decor view; returns null before layout.
     */
    fun takeScreenshot(activity: Activity): Bitmap? = LorroviaInternal.takeScreenshot(activity)

    fun takeScreenshot(view: View): Bitmap? = LorroviaInternal.takeScreenshot(view)

    /** When hidden, the host drives the form through FormClient.navigationButtonPushed(). */
    fun setDefaultNavigationButtonsVisibility(areVisible: Boolean) = LorroviaInternal.setDefaultNavigationButtonsVisibility(areVisible)

    /**
     * Reads the same FormConfiguration flag that setDefaultNavigationButtonsVisibility writes.
     */
    fun areNavigationButtonsVisible(): Boolean = LorroviaInternal.areNavigationButtonsVisible()
}
