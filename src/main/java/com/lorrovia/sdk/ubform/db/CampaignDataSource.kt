package com.lorrovia.sdk.ubform.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.lorrovia.sdk.ubform.utils.ext.inTransaction

/**
 *  Singleton that handles all the database transaction for the Table Campaign
 */
object CampaignDataSource {

    /**
     * Update the row of the campaign with the given values
     */
    private fun update(db: SQLiteDatabase, campaignId: String, values: ContentValues): Int {
        // Matches by primary key; with the id passed as a bound argument, an id with quotes or
        // wildcards matches only itself.
        val selection = "_id = ? "
        val selectionArgs = arrayOf(campaignId)
        // Returns the number of rows changed. This is 0 when no campaign has this id, and only the
        // columns in values are overwritten.
        return db.inTransaction { db.update("campaigns", values, selection, selectionArgs) }
    }

    /**
     * insert a campaign row on the table Campaign, ignoring it if the id already exists
     */
    fun insertCampaign(db: SQLiteDatabase, appId: String, campaignId: String, campaignStatus: String,
                       formId: String, formString: String, targetingId: String, createdAt: String,
                       rule: ByteArray): Long {
        return db.inTransaction {
            val values = ContentValues()
            values.put("appId", appId)
            values.put("_id", campaignId)
            values.put("status", campaignStatus)
            values.put("formId", formId)
            values.put("formJson", formString)
            values.put("targetingRuleByteArray", rule)
            values.put("targetingId", targetingId)
            values.put("createdAt", createdAt)
            // With CONFLICT_IGNORE an existing _id keeps its row unchanged and the call returns -1
            // instead of the new row id. The timesShown column is not set here.
            db.insertWithOnConflict("campaigns", null, values, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /**
     * Update the field timesShown inside the table campaigns
     * @param campaignId the campaign id to find the correct value to update
     * @param campaignTimesShown the number of times the campaign was shown
     * @return integer positive if it works, the number is the number of elements updated
     */
    fun updateCampaignTimesShown(db: SQLiteDatabase, campaignId: String, campaignTimesShown: Int): Int {

        val values = ContentValues()
        values.put("timesShown", campaignTimesShown)

        // Only timesShown is written, and the count is stored as given, not incremented.
        return update(db, campaignId, values)
    }

    /**
     * Update the field status inside the table campaigns
     * @param campaignId the campaign id to find the correct value to update
     * @param campaignStatus active, invalid or inactive
     * @return integer positive if it works, the number is the number of elements updated
     */
    fun updateCampaignStatus(db: SQLiteDatabase, campaignId: String, campaignStatus: String): Int {

        val values = ContentValues()
        // Expected to be one of the CampaignStatus.status strings.
        values.put("status", campaignStatus)

        return update(db, campaignId, values)
    }

    /**
     * Update the field form inside the table campaigns
     * @param campaignId the campaign id to find the correct value to update
     * @param campaignFormStr the form string to update
     * @return integer positive if it works, the number is the number of elements updated
     */
    fun updateCampaignForm(db: SQLiteDatabase, campaignId: String, campaignFormStr: String): Int {

        val values = ContentValues()
        values.put("formJson", campaignFormStr)

        return update(db, campaignId, values)
    }

    /**
     *  Update the field rule inside the table campaigns
     * @param campaignId, the id of the row
     * @param rule to be updated, in order to display cards
     */

    fun updateCampaignRule(db: SQLiteDatabase, campaignId: String, rule: ByteArray): Int {
        val values = ContentValues()
        values.put("targetingRuleByteArray", rule)
        return update(db, campaignId, values)
    }

    /**
     * Gets the cursor on all the row of the table where the selection is true
     */
    fun getCampaignDataWithAppId(db: SQLiteDatabase, appId: String): Cursor {
        val selection = "appId = ? "
        val selectionArgs = arrayOf(appId)
        // formJson is left out, so the form must be read with getForm. Callers look the columns up
        // by name.
        val projection = arrayOf("_id",
                "status",
                "timesShown",
                "formId",
                "targetingId",
                "createdAt",
                "targetingRuleByteArray")

        // The caller owns the returned cursor and must close it.
        return db.inTransaction { db.query("campaigns", projection, selection,
                selectionArgs, null, null, null) }
    }

    /**
     * Get the form from the row
     * @param campaignId the id of the campaign to search
     */
    fun getForm(db: SQLiteDatabase, campaignId: String): String {

        val selection = "_id = ?"
        val selectionArgs = arrayOf(campaignId)
        val projection = arrayOf("formJson")

        return db.inTransaction {
            val cursor = db.query("campaigns", projection, selection,
                    selectionArgs, null, null, null)
            // Stays empty when no row has this id, so a missing campaign reads the same as an
            // empty form.
            var form = ""
            if (cursor.moveToFirst()) {
                form = cursor.getString(0)
            }
            cursor.close()
            form
        }
    }

    /**
     *  Get the rule from the database
     */

    fun getRule(db: SQLiteDatabase, campaignId: String): String {
        val projection = arrayOf("targetingRuleByteArray")
        val selection = "_id = ?"
        val selectionArgs = arrayOf(campaignId)

        return db.inTransaction {
            val cursor = db.query("campaigns", projection, selection,
                    selectionArgs, null, null, null)
            var rule = ""
            if (cursor.moveToFirst()) {
                // The blob is decoded as UTF-8, the Kotlin default for String(ByteArray).
                rule = String(cursor.getBlob(0))
            }
            cursor.close()
            rule
        }
    }

    /**
     * Deletes the campaigns based on ids
     * @param campaignIds the campaigns ids to remove
     * @return the number of campaigns that were deleted
     */
    fun deleteCampaigns(db: SQLiteDatabase, campaignIds: List<String>): Int {
        // Adds the rows deleted per id, so unknown or repeated ids add 0 and an empty list returns
        // 0.
        var counter = 0
        db.inTransaction {
            for (campaignId: String in campaignIds) {
                counter += db.delete("campaigns", "_id = ?", arrayOf(campaignId))
            }
        }
        return counter
    }

    fun clear() {
        // Clears the whole database through the helper, not only the campaigns table. It does
        // nothing when getInstance() returns null.
        DatabaseHelper.getInstance()?.clearDb()
    }
}
