/*
 * Pairs each campaign status constant with its lowercase status string.
 */
package com.lorrovia.sdk.ubform.db

/**
 *  The campaign statuses
 */
enum class CampaignStatus(val status: String) {
    ACTIVE("active"),
    INACTIVE("inactive"),
    INVALID("invalid")
}
