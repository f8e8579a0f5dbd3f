package com.lorrovia.sdk.ubform.eventengine

import com.lorrovia.sdk.ubform.utils.LoggingUtils

class EventEngine(val campaigns: MutableList<CampaignModel>) {

    /**
     * @param eventName The name of the event that is sent.
     * @param activeStatuses The active statuses of the app.
     * @return a Pair of the list of campaigns associated with the event and
     * a filtered list of the campaigns that triggered given a specified event and applied rule.
     */
    fun sendEvent(eventName: String, activeStatuses: HashMap<String, String>): Pair<List<CampaignModel>, List<CampaignModel>> {
        LoggingUtils.logInfoPublic("Event \"$eventName\" sent!")

        val event = Event(eventName)
        val campaignsThatRespond = campaigns.filter { it.respondsToEvent(event) }
        // Campaigns to display are a subset of those that respond, kept in the order of campaigns.
        val campaignsToDisplay = campaignsThatRespond.filter { it.triggers(event, activeStatuses) }
        campaignsToDisplay.forEach { LoggingUtils.logInfoPublic("Campaign ${it.mCampaignId} has been triggered!") }

        // First is every campaign whose rule responds to the event; second is those that also
        // trigger and should be shown.
        return Pair(campaignsThatRespond, campaignsToDisplay)
    }
}
