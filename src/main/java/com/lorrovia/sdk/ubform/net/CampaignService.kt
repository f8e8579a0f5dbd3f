/*
 * Wraps the campaign endpoints of RequestBuilderInterface: each method builds a request, sends it
 * through LorroviaHttpClient and turns the answer into a model or a callback value. getCampaigns
 * chains two requests, first the campaign list and then the targeting options of all listed
 * campaigns, and joins them by targeting id. Most calls go through the private execute helper,
 * which only logs failures and JSONExceptions, so their callbacks run on success only.
 * getCampaignForm uses its own listener, so its callback also gets null on failure.
 */
package com.lorrovia.sdk.ubform.net

import android.content.Context
import com.lorrovia.sdk.ubform.FormConfiguration
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.eventengine.CampaignModel
import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpListener
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpRequest
import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Campaign calls of the API: the app's campaigns with their targeting options, campaign forms,
 * views and submissions.
 */
class CampaignService(
    private val httpClient: LorroviaHttpClient,
    private val requestBuilder: RequestBuilderInterface,
    private val formConfiguration: FormConfiguration) {

    /**
     * Fetches the campaigns of the app, then their targeting options. The callback is not called
     * when a request fails.
     */
    fun getCampaigns(appId: String, callback: (Collection<CampaignModel>) -> Unit) {
        // A campaign missing any required key aborts the whole parse through the JSONException
        // catch in execute.
        execute(requestBuilder.requestGetCampaigns(appId)) { response ->
            val campaigns = JSONObject(response).getJSONArray("campaigns")
            // Ids stay in campaign order and duplicates are kept, so two campaigns sharing a
            // targeting id list it twice in the request.
            val targetingIds = ArrayList<String>()
            for (i in 0 until campaigns.length()) {
                targetingIds.add(campaigns.getJSONObject(i).getString("targetingId"))
            }
            // With no campaigns there is no second request, and the callback gets an empty list at
            // once.
            if (targetingIds.isEmpty()) {
                callback(emptyList())
                return@execute
            }
            // A separate execute call, so a JSONException in this nested handler is caught and
            // logged by the inner wrapper, and the callback is skipped.
            execute(requestBuilder.requestGetAllTargetingOptions(targetingIds)) { targetingResponse ->
                val options = JSONObject(targetingResponse).getJSONArray("targetingOptions")
                // Keyed by option id; a repeated id keeps the later entry.
                val targetingOptions = HashMap<String, TargetingOptionsModel>()
                for (i in 0 until options.length()) {
                    val option = options.getJSONObject(i)
                    targetingOptions[option.getString("id")] = TargetingOptionsModel(option)
                }
                // Built again from the campaigns array of the first answer, which this lambda
                // captures. Example: campaigns with targeting ids t1 and t2, and options returned
                // only for t1, leave the second campaign with null targeting options.
                callback((0 until campaigns.length()).map { i ->
                    val campaign = campaigns.getJSONObject(i)
                    // Fetched campaigns always start with a shown count of 0.
                    CampaignModel(
                        mCampaignId = campaign.getString("id"),
                        mCampaignStatus = campaign.getString("status"),
                        mCampaignTimesShown = 0,
                        mTargetingId = campaign.getString("targetingId"),
                        mCampaignFormId = campaign.getString("formId"),
                        mCreatedAt = campaign.getString("createdAt"),
                        mTargetingOptions = targetingOptions[campaign.getString("targetingId")])
                })
            }
        }
    }

    /**
     * Fetches and parses a campaign form, with the fonts and images of the host's theme; the
     * callback gets null when the request or the parsing fails.
     */
    fun getCampaignForm(context: Context, campaignFormId: String, customVars: HashMap<String, Any>, callback: (FormModel?) -> Unit) {
        // Parsed with the global theme held by LorroviaInternal, not with a per-call theme.
        httpClient.execute(requestBuilder.requestGetCampaignForm(campaignFormId), object : LorroviaHttpListener {
            override fun onSuccess(response: String) {
                val formModel = try {
                    FormModelParser(LorroviaInternal.theme, formConfiguration).parse(JSONObject(response))
                } catch (e: JSONException) {
                    LoggingUtils.logErrorInternal("Campaign form $campaignFormId could not be parsed")
                    null
                }
                callback(formModel)
            }

            override fun onFailure(statusCode: Int, message: String?) {
                LoggingUtils.logErrorInternal("Campaign form $campaignFormId failed: $statusCode $message")
                callback(null)
            }
        })
    }

    fun incrementCampaignViews(campaignId: String) {
        // Posts an empty JSON object and ignores the answer.
        execute(requestBuilder.requestIncrementCampaignViews(campaignId, JSONObject())) {}
    }

    /**
     * Starts a submission; the callback gets the feedback id the API answers with.
     */
    fun submitCampaignPost(campaignId: String, payload: PayloadCampaignForm, callback: (feedbackId: String) -> Unit) {
        // The callback receives the id field of the answer. It is not called on failure, or when
        // the answer has no id.
        execute(requestBuilder.requestPostCampaignSubmission(campaignId, JSONObject(payload.toJsonString()))) { response ->
            callback(JSONObject(response).getString("id"))
        }
    }

    fun submitCampaignPatch(feedbackId: String, campaignId: String, payload: PayloadCampaignForm) {
        // The answer is ignored, and failures are only logged.
        execute(requestBuilder.requestPatchCampaignSubmission(feedbackId, campaignId, JSONObject(payload.toJsonString()))) {}
    }

    /**
     * Sends the request; a failed request or an unreadable answer is only logged.
     */
    private fun execute(request: LorroviaHttpRequest, handleResponse: (response: String) -> Unit) {
        // Only onSuccess calls handleResponse; onFailure never does.
        httpClient.execute(request, object : LorroviaHttpListener {
            override fun onSuccess(response: String) {
                try {
                    handleResponse(response)
                } catch (e: JSONException) {
                    LoggingUtils.logErrorInternal("Unreadable answer from ${request.url}")
                }
            }

            override fun onFailure(statusCode: Int, message: String?) {
                LoggingUtils.logErrorInternal("Request ${request.url} failed: $statusCode $message")
            }
        })
    }
}
