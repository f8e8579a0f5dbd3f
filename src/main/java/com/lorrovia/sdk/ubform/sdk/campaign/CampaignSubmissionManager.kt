/*
 * Tracks one campaign submission at a time through two ids: campaignId, set from outside, and
 * feedbackId, taken from the POST's callback. Each PATCH needs both ids and is dropped without
 * notice when either is missing.
 */
package com.lorrovia.sdk.ubform.sdk.campaign

import android.content.Context
import com.lorrovia.sdk.ubform.net.CampaignService
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.PayloadGenerator

/**
 * Sends the answers of the campaign shown: a POST starts the submission, PATCHes update it and
 * the final PATCH completes it.
 */
class CampaignSubmissionManager(
    private val appId: String,
    private val service: CampaignService,
    private val payloadGenerator: PayloadGenerator) {

    /**
     * The campaign whose form is shown; CampaignManager sets it before showing the form.
     */
    var campaignId: String? = null

    /**
     * The id the POST answered with; the PATCHes are skipped until it arrives.
     */
    private var feedbackId: String? = null

    fun submitCampaignPost(context: Context, formModel: FormModel) {
        val campaignId = campaignId ?: return
        // Clearing the old id first keeps PATCHes for the new form away from the previous
        // submission until the new POST answers.
        feedbackId = null
        val payload = payloadGenerator.createPayloadForCampaign(context, formModel, appId, false)
        service.submitCampaignPost(campaignId, payload) { feedbackId = it }
    }

    fun submitCampaignPatchUpdate(context: Context, formModel: FormModel) {
        submitCampaignPatch(context, formModel, false)
    }

    fun submitCampaignPatchFinal(context: Context, formModel: FormModel) {
        submitCampaignPatch(context, formModel, true)
    }

    /**
     * Update and final PATCHes differ only in the complete flag passed to the payload generator.
     */
    private fun submitCampaignPatch(context: Context, formModel: FormModel, complete: Boolean) {
        val campaignId = campaignId ?: return
        val feedbackId = feedbackId ?: return
        val payload = payloadGenerator.createPayloadForCampaign(context, formModel, appId, complete)
        service.submitCampaignPatch(feedbackId, campaignId, payload)
    }
}
