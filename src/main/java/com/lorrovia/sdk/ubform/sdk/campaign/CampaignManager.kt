/*
 * Connects the event engine, the campaign store and the submission manager. fetchCampaigns loads
 * the campaign list into the engine. sendEvent asks the engine which campaigns react to an event
 * and, for the first one to display, loads its form and shows a banner whose Continue action
 * starts the submission and opens the form fragment. updateFragmentManager must be called before
 * sendEvent, or nothing is shown; the engine's campaign list is the state that fetch, reset and
 * incrementCampaignViews share.
 */
package com.lorrovia.sdk.ubform.sdk.campaign

import android.content.Context
import android.support.v4.app.FragmentManager
import com.lorrovia.sdk.ubform.eventengine.EventEngine
import com.lorrovia.sdk.ubform.sdk.banner.BannerBottomFragment
import com.lorrovia.sdk.ubform.sdk.banner.BannerPosition
import com.lorrovia.sdk.ubform.sdk.form.CampaignFormFragment
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel

/**
 * Keeps the app's campaigns in the event engine and shows the campaign an event triggers: its
 * banner first and, on Continue, its form.
 */
class CampaignManager(
    private val appId: String,
    private val eventEngine: EventEngine,
    private val campaignStore: CampaignStore,
    private val campaignSubmissionManager: CampaignSubmissionManager) {

    /**
     * The host's fragment manager; without one no campaign is shown.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Replaces any earlier manager; later campaigns show on the last one given.
     */
    fun updateFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Fetches the app's campaigns (the cached ones when offline) into the event engine.
     */
    fun fetchCampaigns(context: Context, callback: (() -> Unit)?) {
        // The engine's list is cleared before adding, so repeated fetches replace the campaigns
        // instead of duplicating them, and the callback runs only after that swap.
        campaignStore.getCampaigns(context, appId) { campaigns ->
            eventEngine.campaigns.clear()
            eventEngine.campaigns.addAll(campaigns)
            callback?.invoke()
        }
    }

    /**
     * Runs the event through the event engine, stores the campaigns that responded and shows the
     * first campaign that triggers.
     */
    fun sendEvent(context: Context, event: String, customVariables: HashMap<String, Any>) {
        // Responding campaigns are stored before any early return below, so they are recorded even
        // when nothing is shown or no fragment manager is set.
        val (campaignsThatRespond, campaignsToDisplay) = eventEngine.sendEvent(event, HashMap())
        campaignStore.updateCampaignsRespondingToEvent(campaignsThatRespond)
        // Only the first campaign to display is shown; the others are dropped for this event.
        val campaign = campaignsToDisplay.firstOrNull() ?: return
        val fragmentManager = fragmentManager ?: return
        // campaignId is set inside the callback, just before the banner appears, so the POST made
        // on Continue belongs to this campaign.
        campaignStore.getCampaignForm(context, campaign.mCampaignFormId, customVariables) { formModel ->
            campaignSubmissionManager.campaignId = campaign.mCampaignId
            BannerBottomFragment.getInstance(this, formModel).apply {
                setContinueAction { manager, namePageToJumpTo -> showForm(context, manager, formModel, namePageToJumpTo) }
            }.show(fragmentManager, android.R.id.content, campaign.mCampaignId)
        }
    }

    /**
     * Counts a view of the campaign; it is not shown again.
     */
    fun incrementCampaignViews(campaignId: String) {
        campaignStore.incrementCampaignViews(eventEngine.campaigns.firstOrNull { it.mCampaignId == campaignId })
    }

    /**
     * Deletes the cached campaigns and fetches them again.
     */
    fun resetCampaignData(context: Context, callback: (() -> Unit)?) {
        campaignStore.resetData()
        eventEngine.campaigns.clear()
        fetchCampaigns(context, callback)
    }

    /**
     * Starts the submission with the banner's answers and shows the form at the page the banner
     * jumps to (the page after the banner when no page has that name).
     */
    private fun showForm(context: Context, fragmentManager: FragmentManager, formModel: FormModel, namePageToJumpTo: String) {
        campaignSubmissionManager.submitCampaignPost(context, formModel)
        val pageIndex = formModel.pages.indexOfFirst { it.name == namePageToJumpTo }
        // When no page has the banner's jump name, the form opens one page after the current one,
        // for example index 0 becomes 1.
        formModel.currentPageIndex = if (pageIndex == -1) formModel.currentPageIndex + 1 else pageIndex
        // A form without a banner position opens at the bottom.
        val bannerPosition = formModel.campaignBannerPosition ?: BannerPosition.BOTTOM
        CampaignFormFragment.getInstance(campaignSubmissionManager, formModel, bannerPosition)
            .showInto(fragmentManager, android.R.id.content, bannerPosition)
    }
}
