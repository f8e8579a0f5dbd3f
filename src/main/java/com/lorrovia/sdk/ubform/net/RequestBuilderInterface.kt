package com.lorrovia.sdk.ubform.net

import com.lorrovia.sdk.ubform.net.http.LorroviaHttpRequest

import java.util.ArrayList

import org.json.JSONObject

/**
 * Contains methods representing the different request needed to communicate with our Lorrovia API.
 **/

interface RequestBuilderInterface {
    /**
     * Creates a get campaigns HTTP request.
     * @param appId The application to whom the campaigns are linked.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestGetCampaigns(appId: String): LorroviaHttpRequest

    /**
     * Creates a get all targeting options HTTP request.
     * @param targetingIds The targeting option ids to look for.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestGetAllTargetingOptions(targetingIds: ArrayList<String>): LorroviaHttpRequest

    /**
     * Creates a get campaign form HTTP request.
     * @param campaignFormId The form id to look for.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestGetCampaignForm(campaignFormId: String): LorroviaHttpRequest

    /**
     * Creates a get passive form HTTP request.
     * @param formId The form id to look for.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestGetPassiveForm(formId: String): LorroviaHttpRequest

    /**
     * Creates a begin campaign submission HTTP request.
     * @param campaignId The campaign id to which the submission is linked.
     * @param payload The JSON payload to submit and given by the campaign model.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestPostCampaignSubmission(campaignId: String, payload: JSONObject): LorroviaHttpRequest

    /**
     * Creates a finish campaign submission HTTP request.
     * @param feedbackId The feedback id of the actual submission.
     * @param campaignId The campaign id to which the submission is linked.
     * @param body The JSON payload to submit.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestPatchCampaignSubmission(feedbackId: String,
                                       campaignId: String,
                                       body: JSONObject): LorroviaHttpRequest

    /**
     * Creates an increment campaign views HTTP request.
     * @param campaignId The campaign whose views are incremented.
     * @param body The JSON payload to submit.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestIncrementCampaignViews(campaignId: String, body: JSONObject): LorroviaHttpRequest

    /**
     * Creates a set passive form result HTTP request.
     * @param payload The JSON payload to submit.
     * @return a LorroviaHttpRequest needed by the network manager.
     **/
    fun requestPostPassiveFormResult(payload: JSONObject): LorroviaHttpRequest
}
