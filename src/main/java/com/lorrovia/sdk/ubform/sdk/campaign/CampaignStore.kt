package com.lorrovia.sdk.ubform.sdk.campaign

import android.content.Context
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.eventengine.CampaignModel
import com.lorrovia.sdk.ubform.net.CampaignService
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.toDate
import com.lorrovia.sdk.ubform.utils.ext.isDeviceOnline

/**
 * Source of truth to be used to get campaigns in a repository pattern.
 */
class CampaignStore(
    private val service: CampaignService,
    private val dao: LorroviaDAO) {

    /**
     * Delete campaigns models from cache.
     */
    fun resetData() = dao.clearDb()

    // Cache Form

    /**
     * Retrieve a campaign form from the server, store it in the cache and return it as a [FormModel].
     *
     * @param campaignFormId campaign form id
     */
    fun getCampaignForm(context: Context, campaignFormId: String, customVars: HashMap<String, Any>, callback: (FormModel) -> Unit) =
        service.getCampaignForm(context, campaignFormId, customVars) { formModel ->
            formModel?.let {
                // The form is cached before the callback runs. If the service returns null,
                // nothing is cached and the callback is never invoked.
                dao.updateCampaignForm(campaignFormId, formModel.toString())
                callback(formModel)
            }
        }

    // Cache Campaigns

    /**
     * Get all campaigns for a given app id.
     *
     * @param context needed to check for network connectivity.
     * @param appId of the campaigns to fetch and cache.
     * @param callback returning the list of [CampaignModel].
     */
    fun getCampaigns(context: Context, appId: String, callback: (campaignList: ArrayList<CampaignModel>) -> Unit) =
        if (context.isDeviceOnline()) {
            service.getCampaigns(appId, { campaigns ->
                val campaignModels = ArrayList<CampaignModel>()
                campaignModels.addAll(campaigns)
                // The callback gets the list re-read from the cache after syncing, not the raw
                // server list.
                callback(updateCampaignsInCache(appId, campaignModels))
            })
        } else {
            // Offline, the cached campaigns are returned unchanged and nothing is fetched.
            callback(dao.getCampaignModels(appId))
        }

    /**
     * Update settings of the campaigns received from the Event Engine with the response.
     *
     * @param campaigns which were responding to the registered event.
     */
    fun updateCampaignsRespondingToEvent(campaigns: List<CampaignModel>) {
        campaigns.forEach {
            // Campaigns without targeting options are not written back.
            it.mTargetingOptions?.let { mTargetingOptions ->
                dao.updateTargetingOptionsModel(it.mCampaignId, mTargetingOptions)
            }
        }
    }

    /**
     * Update campaign number of times shown and update Store in cache.
     *
     * @param campaign whose times shown is incremented.
     */
    fun incrementCampaignViews(campaign: CampaignModel?) {
        campaign?.run {
            mCampaignTimesShown++
            dao.updateCampaignTimesShown(mCampaignId, mCampaignTimesShown)
            service.incrementCampaignViews(mCampaignId)
        }
    }

    /**
     * Update cached campaigns with the ones received from server.
     *
     * @param appId of the campaigns to be listed.
     * @param campaignsServer the last campaigns from the server
     * @return [CampaignModel] The updated list of campaign models cached.
     */
    private fun updateCampaignsInCache(appId: String, campaignsServer: ArrayList<CampaignModel>): ArrayList<CampaignModel> {
        val campaignsDb = dao.getCampaignModels(appId)
        // Sort campaigns to update in Cache
        val campaignsToUpdate = selectCampaignsToUpdate(campaignsDb, campaignsServer)
        val campaignsToInsert = campaignsServer - campaignsToUpdate
        // Cached campaigns whose id is missing from the server response are removed from the
        // cache.
        val campaignsToDelete = campaignsDb.filter { dbCampaign ->
            campaignsServer.none { it.mCampaignId == dbCampaign.mCampaignId }
        }
        // Perform table operations
        if (campaignsToDelete.isNotEmpty()) {
            // Empty lists are skipped, so the dao is only called when there is work to do.
            dao.deleteCampaigns(ArrayList(campaignsToDelete))
        }
        if (campaignsToInsert.isNotEmpty()) {
            dao.insertCampaigns(appId, ArrayList(campaignsToInsert))
        }
        if (campaignsToUpdate.isNotEmpty()) {
            dao.updateCampaigns(appId, campaignsToUpdate)
        }
        // return cached campaigns
        return dao.getCampaignModels(appId)
    }

    /**
     * Returns the server campaign list items which were updated and newer than the store list.
     *
     * @param storeCampaignModels to compare to.
     * @param serverCampaignModels to sort.
     * @return list of [CampaignModel] to be updated.
     */
    private fun selectCampaignsToUpdate(storeCampaignModels: ArrayList<CampaignModel>, serverCampaignModels: ArrayList<CampaignModel>): ArrayList<CampaignModel> {
        val toUpdate = arrayListOf<CampaignModel>()
        storeCampaignModels.forEach { storeCampaign ->
            val serverCampaign = serverCampaignModels.firstOrNull { it.mCampaignId == storeCampaign.mCampaignId }
            // A server campaign with no last-modified value is never selected for update.
            serverCampaign?.mTargetingOptions?.mLastModified?.run {
                val lastModifiedServer = this
                storeCampaign.mTargetingOptions?.mLastModified?.let { lastModifiedStore ->
                    val serverDate = toDate(lastModifiedServer)
                    val storeDate = toDate(lastModifiedStore)
                    // The comparison is strict, so equal timestamps leave the cached copy as it
                    // is.
                    if (serverDate.value > storeDate.value) {
                        toUpdate.add(serverCampaign)
                    }
                } ?: run {
                    // A cached campaign with no last-modified value is always replaced by a dated
                    // server version.
                    toUpdate.add(serverCampaign)
                }
            }
        }
        // Only campaigns present in both lists can appear here, and they are the server instances.
        return toUpdate
    }
}
