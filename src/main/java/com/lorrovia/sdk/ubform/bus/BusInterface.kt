/*
 * Contract for an event bus that exposes its subscriber list and its buffer of pending events.
 * QueuedBusEvent pairs an event with its Bundle for later delivery.
 */
package com.lorrovia.sdk.ubform.bus

import android.os.Bundle

import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

interface BusInterface {

    val subscribers: ConcurrentLinkedQueue<BusSubscriber>
    val queuedEvents: ArrayList<QueuedBusEvent>

    fun subscribe(subscriber: BusSubscriber)

    fun unsubscribe(subscriber: BusSubscriber)

    fun sendBusEvent(event: BusEvent, payload: Bundle)

    data class QueuedBusEvent(val event: BusEvent, val payload: Bundle)
}
