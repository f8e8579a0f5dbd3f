package com.lorrovia.sdk.ubform.sdk.campaign

import com.lorrovia.sdk.ubform.IdlingResourcesHelper

/**
 * Release variant of the idling helper: no idling resource is available and the counters do nothing.
 */
class IdlingHelper(nameIdlingResources: String) : IdlingResourcesHelper {
    fun getIdlingResource(): Any {
        // Callers must not request the resource in this build, because this always throws.
        throw ClassNotFoundException("Idling resources not present in Release build type")
    }

    /**
     * The counters do nothing here.
     */
    override fun increment() {}
    override fun decrement() {}
}
