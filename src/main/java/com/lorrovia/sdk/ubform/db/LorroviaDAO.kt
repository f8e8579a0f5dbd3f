/*
 * Wraps an SQLiteDatabase and passes it, with each call, to the campaign and form data sources.
 * Targeting options are turned into byte arrays by serializableUtils before they are stored, and
 * turned back into models when campaigns are read. The insert and update methods walk a list of
 * campaigns. They skip INVALID ones and those with no targeting options, and they return a count
 * of what changed. updateCampaigns reads the stored campaigns first, so it touches only ids
 * already saved for the app.
 */
package com.lorrovia.sdk.ubform.db

import android.database.sqlite.SQLiteDatabase

import com.lorrovia.sdk.ubform.eventengine.CampaignModel
import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel
import com.lorrovia.sdk.ubform.utils.SerializableUtils
import com.lorrovia.sdk.ubform.utils.UnserializableException

/**
 * Data access object class that encapsulates the database.
 */
class LorroviaDAO(val db: SQLiteDatabase, private val campaignDataSource: CampaignDataSource, private val formDataSource: FormDataSource, private val serializableUtils: SerializableUtils) {

    fun saveForm(formId: String, formStr: String) {
        formDataSource.insert(db, formId, formStr)
    }

    fun getForm(formId: String): String {
        return formDataSource.getFormById(db, formId)
    }

    fun deleteAllForms(): Int {
        return formDataSource.deleteAll(db)
    }

    fun updateCampaignForm(campaignId: String, campaignFormStr: String): Int {
        return campaignDataSource.updateCampaignForm(db, campaignId, campaignFormStr)
    }

    fun updateTargetingOptionsModel(campaignId: String, targetingOption: TargetingOptionsModel): Int {
        // The model is serialized first because the data source stores the rule as a byte array.
        val ruleByteArray = serializableUtils.targetingOptionsModelToByteArray(targetingOption)
        return campaignDataSource.updateCampaignRule(db, campaignId, ruleByteArray)
    }

    fun updateCampaignTimesShown(campaignId: String, campaignTimesShown: Int): Int {
        return campaignDataSource.updateCampaignTimesShown(db, campaignId, campaignTimesShown)
    }

    /**
     * Counts only inserts whose row id is not -1. For example, three campaigns where one is
     * INVALID and one insert returns -1 give 1.
     */
    fun insertCampaigns(appId: String, campaignModels: ArrayList<CampaignModel>): Long {
        var insertedCampaigns = 0L
        if (campaignModels.isNotEmpty()) {
            for (campaign in campaignModels) {
                if (campaign.mCampaignStatus != CampaignStatus.INVALID.status) {
                    campaign.mTargetingOptions?.let {
                        val ruleByteArray = serializableUtils.targetingOptionsModelToByteArray(it)
                        // The form argument is passed as an empty string; updateCampaignForm sets
                        // it later.
                        val newRowId = campaignDataSource.insertCampaign(db, appId, campaign.mCampaignId, campaign.mCampaignStatus, campaign.mCampaignFormId, "", campaign.mTargetingId, campaign.mCreatedAt, ruleByteArray)
                        if (newRowId != -1L) {
                            insertedCampaigns++
                        }
                    }
                }
            }
        }
        return insertedCampaigns
    }

    /**
     * The rule and the status are written in two separate updates. Only the larger row count is
     * added, so a campaign counts once: rule 1 and status 1 add 1, and rule 0 and status 1 also
     * add 1.
     */
    fun updateCampaigns(appId: String, campaignModels: ArrayList<CampaignModel>): Long {
        var updatedCampaignsCount = 0L
        if (campaignModels.isNotEmpty()) {
            // This is read once, before the loop. If a stored blob fails to deserialize,
            // getCampaignModels stops early, so later stored ids are missing here and those
            // campaigns are skipped.
            val dbCampaignIds = getCampaignModels(appId).map { it.mCampaignId }
            for (campaign in campaignModels) {
                if (campaign.mCampaignStatus != CampaignStatus.INVALID.status && dbCampaignIds.contains(campaign.mCampaignId)) {
                    campaign.mTargetingOptions?.let {
                        val ruleByteArray = serializableUtils.targetingOptionsModelToByteArray(it)
                        val rowsRuleWasUpdated = campaignDataSource.updateCampaignRule(db, campaign.mCampaignId, ruleByteArray)
                        val rowsCampaignStatusWasUpdated = campaignDataSource.updateCampaignStatus(db, campaign.mCampaignId, campaign.mCampaignStatus)
                        updatedCampaignsCount += Math.max(rowsRuleWasUpdated, rowsCampaignStatusWasUpdated)
                    }
                }
            }
        }
        return updatedCampaignsCount
    }

    fun getCampaignModels(appId: String): ArrayList<CampaignModel> {
        val campaignModels = arrayListOf<CampaignModel>()
        // The cursor is closed by use. If the data source returns null, an empty list comes back.
        campaignDataSource.getCampaignDataWithAppId(db, appId)?.use {
            cursor ->
            while (cursor.moveToNext()) {
                val campaignId = cursor.getString(cursor.getColumnIndex("_id"))
                val campaignStatus = cursor.getString(cursor.getColumnIndex("status"))
                val campaignTimesShown = cursor.getInt(cursor.getColumnIndex("timesShown"))
                val campaignFormId = cursor.getString(cursor.getColumnIndex("formId"))
                val targetingId = cursor.getString(cursor.getColumnIndex("targetingId"))
                val createdAt = cursor.getString(cursor.getColumnIndex("createdAt"))
                try {
                    val targetingOption = serializableUtils.byteArrayToTargetingOptionsModel(cursor.getBlob(cursor.getColumnIndex("targetingRuleByteArray")))
                    campaignModels.add(CampaignModel(
                            mCampaignId = campaignId,
                            mCampaignStatus = campaignStatus,
                            mCampaignTimesShown = campaignTimesShown,
                            mTargetingId = targetingId,
                            mCampaignFormId = campaignFormId,
                            mCreatedAt = createdAt,
                            mTargetingOptions = targetingOption))
                } catch (error: UnserializableException) {
                    // The first blob that cannot be deserialized triggers clearDb and ends the
                    // read, so the list holds only the rows read before it.
                    clearDb()
                    break
                }
            }
        }
        return campaignModels
    }

    fun deleteCampaigns(campaignModelsToDelete: ArrayList<CampaignModel>): Int {
        // Only the campaign ids are passed on, and the other fields are ignored.
        return campaignDataSource.deleteCampaigns(db, campaignModelsToDelete.map { it.mCampaignId })
    }

    fun clearDb() {
        campaignDataSource.clear()
    }
}
