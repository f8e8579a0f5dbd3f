/*
 * Holds the SDK's process-wide state and routes the facade's calls to the managers and services of
 * a dependency Component. initialize assembles that component from a common module, a passive form
 * module and, only with an app id, a campaign form module, all sharing one FormConfiguration.
 * Campaign calls go through a nullable CampaignManager and are silently skipped when it is absent.
 * Feedback form calls always go through PassiveFormManager.
 */
package com.lorrovia.sdk.ubform

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.FragmentManager
import android.view.View
import com.lorrovia.sdk.ubform.di.Component
import com.lorrovia.sdk.ubform.di.inject
import com.lorrovia.sdk.ubform.di.injectNullable
import com.lorrovia.sdk.ubform.net.PassiveFormService
import com.lorrovia.sdk.ubform.net.RequestBuilderInterface
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignManager
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.passiveForm.PassiveFormManager
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import com.lorrovia.sdk.ubform.utils.PayloadGenerator

/**
 * The SDK behind [Lorrovia]. [initialize] builds the component; the campaign definitions exist
 * only when an app id was given.
 */
object LorroviaInternal : LorroviaInternalInterface {

    /**
     * Set only in initialize; payloadGenerator reads it on every access, so that getter throws
     * UninitializedPropertyAccessException before initialize.
     */
    override lateinit var component: Component
        private set

    /**
     * One map for the process lifetime; sendEvent passes this same instance, so host changes made
     * later reach later events.
     */
    override val customVariables = HashMap<String, Any>()
    /**
     * Default theme from an unconfigured builder until the host sets one.
     */
    override var theme: UbInternalTheme = LorroviaTheme.Builder().build()
    /**
     * Passed into the passive and campaign modules at initialize, so those modules hold this same
     * object that setDefaultNavigationButtonsVisibility writes.
     */
    override val formConfiguration = FormConfiguration()
    override val requestBuilder: RequestBuilderInterface by inject()
    override val passiveFormService: PassiveFormService by inject()
    override val httpClient: LorroviaHttpClient by inject()

    /**
     * The campaign module provides it; without an app id a fresh one is made.
     */
    override val payloadGenerator: PayloadGenerator
        get() = component.getNullable(PayloadGenerator::class.java) ?: PayloadGenerator()

    override var debugEnabled: Boolean
        get() = LoggingUtils.isDebugEnabled
        set(value) {
            LoggingUtils.isDebugEnabled = value
        }

    private val passiveFormManager: PassiveFormManager by inject()

    /** Null when the SDK was initialized without an app id. */
    private val campaignManager: CampaignManager? by injectNullable()

    /**
     * The callback fires once the app's campaigns are fetched, or at once without an app id.
     */
    override fun initialize(context: Context, appId: String?, lorroviaHttpClient: LorroviaHttpClient?, callback: LorroviaReadyCallback?) {
        // The modules receive the application context, so the component holds no activity the host
        // passed in.
        val appContext = context.applicationContext
        val modules = mutableListOf(
            createCommonModule(appContext, appId, lorroviaHttpClient),
            createPassiveFormModule(formConfiguration))
        // Example: a null appId gives two modules, a given appId gives three.
        appId?.let { modules.add(createCampaignFormModule(it, formConfiguration)) }
        // A second initialize replaces the whole component.
        component = Component(modules)
        // With a campaign manager, onReady waits for the completion lambda of fetchCampaigns; with
        // none, the elvis branch calls it right away. Both paths accept a null callback.
        campaignManager?.fetchCampaigns(appContext) { callback?.onReady() } ?: callback?.onReady()
    }

    override fun updateFragmentManager(fragmentManager: FragmentManager) {
        campaignManager?.updateFragmentManager(fragmentManager)
    }

    /**
     * Uses the window's topmost view, so the capture spans the whole window rather than only the
     * content area.
     */
    override fun takeScreenshot(activity: Activity): Bitmap? = takeScreenshot(activity.window.decorView.rootView)

    /**
     * Null when the view has not been laid out yet (no size to draw).
     */
    override fun takeScreenshot(view: View): Bitmap? {
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so this
        // check must come before it.
        if (view.width == 0 || view.height == 0) return null
        // ARGB_8888 takes four bytes per pixel: a 1080 by 1920 view needs 8,294,400 bytes.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Renders the view hierarchy, as currently laid out, into the bitmap through a canvas that
        // wraps it.
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Without a theme of its own the form takes [theme].
     */
    override fun loadFeedbackForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, callback: LorroviaFormCallback?) {
        // this.theme names the object's property, because the parameter shadows it.
        passiveFormManager.getForm(formId, screenshot, theme ?: this.theme, callback)
    }

    /**
     * Loads each form without a callback; a loaded form is cached by the store.
     */
    override fun preloadFeedbackForms(formIds: List<String>) {
        // Each id is requested separately, so a repeated id is fetched twice.
        formIds.forEach { passiveFormManager.getForm(it, null, null, null) }
    }

    override fun removeCachedForms() {
        passiveFormManager.removeCachedForms()
    }

    override fun setDefaultNavigationButtonsVisibility(areVisible: Boolean) {
        // Writes the shared FormConfiguration that both modules received at initialize.
        formConfiguration.areNavigationButtonsVisible = areVisible
    }

    override fun areNavigationButtonsVisible(): Boolean = formConfiguration.areNavigationButtonsVisible

    override fun resetCampaignData(context: Context, callback: LorroviaReadyCallback?) {
        // Without a campaign manager neither the reset nor the callback happens.
        campaignManager?.resetCampaignData(context) { callback?.onReady() }
    }

    override fun sendEvent(context: Context, event: String) {
        // Passes the live customVariables map; no copy is made here.
        campaignManager?.sendEvent(context, event, customVariables)
    }
}
