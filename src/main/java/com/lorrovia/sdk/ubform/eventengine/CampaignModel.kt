/*
 * Holds a stored campaign and answers two questions: whether an event concerns it and whether it
 * should be shown now. Both answers come from the targeting rule, and both are false when there
 * are no targeting options or no rule.
 */
package com.lorrovia.sdk.ubform.eventengine

import com.lorrovia.sdk.ubform.db.CampaignStatus

/**
 * A campaign with its status, display count and targeting options.
 */
data class CampaignModel(val mCampaignId: String,
                         val mCampaignStatus: String,
                         var mCampaignTimesShown: Int,
                         val mTargetingId: String,
                         val mCampaignFormId: String,
                         val mCreatedAt: String,
                         var mTargetingOptions: TargetingOptionsModel? = null) {
    private val mMaxTimesCampaignCanBeShown = 1

    fun respondsToEvent(event: Event): Boolean {
        return mTargetingOptions?.mRule?.respondsToEvent(event) ?: false
    }

    /**
     * The show limit of one is checked first, then the INACTIVE and INVALID statuses, and only
     * then the rule. For example, mCampaignTimesShown of 1 returns false without asking the rule.
     */
    fun triggers(event: Event, activeStatuses: HashMap<String, String>): Boolean {
        return when {
            mCampaignTimesShown >= mMaxTimesCampaignCanBeShown -> false
            mCampaignStatus == CampaignStatus.INACTIVE.status -> false
            mCampaignStatus == CampaignStatus.INVALID.status -> false
            else -> mTargetingOptions?.mRule?.triggersWith(event, activeStatuses) ?: false
        }
    }
}
