/*
 * Receiver that the bus calls with each delivered event and payload.
 */
package com.lorrovia.sdk.ubform.bus

import android.os.Bundle

interface BusSubscriber {

    fun eventBroadcastFromBus(event: BusEvent, payload: Bundle)

}
