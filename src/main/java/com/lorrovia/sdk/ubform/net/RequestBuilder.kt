/*
 * Turns each API call into a LorroviaHttpRequest that holds the method name, the full URL, the
 * headers and an optional JSON body string. Form definitions are read from the CDN base, passive
 * results go to the submit base, and everything else goes to the main API base. Each base is
 * looked up fresh through LorroviaEndpoints. Every request passes through the private request
 * helper, so all of them share one header set.
 */
package com.lorrovia.sdk.ubform.net

import com.lorrovia.sdk.ubform.BuildVersionAccessor
import com.lorrovia.sdk.ubform.net.http.HttpRequestHelper
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpRequest
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpRequestMethod
import org.json.JSONObject
import java.util.ArrayList

/**
 * Builds the API requests on the base URLs of [LorroviaEndpoints], with the headers of
 * [HttpRequestHelper] plus the device's API level.
 */
class RequestBuilder(private val buildVersionAccessor: BuildVersionAccessor,
                     private val httpRequestHelper: HttpRequestHelper) : RequestBuilderInterface {

    override fun requestGetCampaigns(appId: String): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.GET, "${LorroviaEndpoints.apiEndpoint}/apps/$appId/campaigns")

    /**
     * Example: ids t1 and t2 give ?ids=t1,t2, with the ids joined by commas as given.
     */
    override fun requestGetAllTargetingOptions(targetingIds: ArrayList<String>): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.GET,
                    "${LorroviaEndpoints.apiEndpoint}/targeting-options?ids=${targetingIds.joinToString(",")}")

    override fun requestGetCampaignForm(campaignFormId: String): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.GET, "${LorroviaEndpoints.apiEndpointCdn}/campaign-forms/$campaignFormId")

    override fun requestGetPassiveForm(formId: String): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.GET, "${LorroviaEndpoints.apiEndpointCdn}/forms/$formId")

    override fun requestPostCampaignSubmission(campaignId: String, payload: JSONObject): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.POST,
                    "${LorroviaEndpoints.apiEndpoint}/campaigns/$campaignId/submissions", payload)

    /**
     * The submission is addressed by both the campaign id and the feedback id that the POST
     * returned.
     */
    override fun requestPatchCampaignSubmission(feedbackId: String,
                                                campaignId: String,
                                                body: JSONObject): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.PATCH,
                    "${LorroviaEndpoints.apiEndpoint}/campaigns/$campaignId/submissions/$feedbackId", body)

    /**
     * The body is sent even when it is empty; CampaignService passes an empty object.
     */
    override fun requestIncrementCampaignViews(campaignId: String, body: JSONObject): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.POST, "${LorroviaEndpoints.apiEndpoint}/campaigns/$campaignId/views", body)

    override fun requestPostPassiveFormResult(payload: JSONObject): LorroviaHttpRequest =
            request(LorroviaHttpRequestMethod.POST, "${LorroviaEndpoints.submitEndpoint}/passive", payload)

    /**
     * The GET builders pass no body, so their requests carry a null body string.
     */
    private fun request(method: LorroviaHttpRequestMethod, url: String, body: JSONObject? = null): LorroviaHttpRequest {
        // Copied into a new map before the addition, so the map the helper returned is never
        // modified here.
        val headers = HashMap(httpRequestHelper.getHeaders())
        // Example: on API level 28 the header value is the string 28.
        headers["X-Lorrovia-Android-Api"] = buildVersionAccessor.getSdkBuildVersion().toString()
        // method.name passes the enum constant's name, such as PATCH, as the method string.
        return LorroviaHttpRequest(method.name, url, headers, body?.toString())
    }
}
