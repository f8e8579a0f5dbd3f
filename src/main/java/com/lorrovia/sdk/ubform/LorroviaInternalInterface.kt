/*
 * Defines the SDK's internal core contract: shared state such as custom variables, theme,
 * configuration and network helpers, plus operations for initialization, screenshots, loading and
 * caching feedback forms, navigation-button visibility, campaign reset and events.
 */
package com.lorrovia.sdk.ubform

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.FragmentManager
import android.view.View
import com.lorrovia.sdk.ubform.di.HasComponent
import com.lorrovia.sdk.ubform.net.PassiveFormService
import com.lorrovia.sdk.ubform.net.RequestBuilderInterface
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.utils.PayloadGenerator

interface LorroviaInternalInterface : HasComponent {
    /**
     * Exposed as a mutable HashMap, so any holder of this interface can change the shared entries.
     */
    val customVariables: HashMap<String, Any>
    val payloadGenerator: PayloadGenerator
    /**
     * Declared var, so the internal theme can be replaced after construction.
     */
    var theme: UbInternalTheme
    val formConfiguration: FormConfiguration
    val requestBuilder: RequestBuilderInterface
    val passiveFormService: PassiveFormService
    val httpClient: LorroviaHttpClient
    var debugEnabled: Boolean

    fun updateFragmentManager(fragmentManager: FragmentManager)

    /**
     * Returns a nullable Bitmap, so callers must handle a missing screenshot.
     */
    fun takeScreenshot(activity: Activity): Bitmap?

    fun takeScreenshot(view: View): Bitmap?

    fun initialize(context: Context, appId: String?, lorroviaHttpClient: LorroviaHttpClient?, callback: LorroviaReadyCallback?)

    /**
     * Screenshot, theme and callback are nullable, so a form can be requested without any of them.
     */
    fun loadFeedbackForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, callback: LorroviaFormCallback?)

    fun preloadFeedbackForms(formIds: List<String>)

    fun removeCachedForms()

    fun setDefaultNavigationButtonsVisibility(areVisible: Boolean)

    fun areNavigationButtonsVisible(): Boolean

    fun resetCampaignData(context: Context, callback: LorroviaReadyCallback?)

    fun sendEvent(context: Context, event: String)
}
