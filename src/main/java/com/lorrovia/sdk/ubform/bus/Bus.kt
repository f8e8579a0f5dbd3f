/*
 * Singleton event bus that hands each event and its Bundle to every current subscriber in turn.
 * Events sent while nobody is subscribed are kept in queuedEvents, and the next new subscriber
 * triggers their replay before the list is emptied.
 */
package com.lorrovia.sdk.ubform.bus

import android.os.Bundle

import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

object Bus : BusInterface {

    override val subscribers = ConcurrentLinkedQueue<BusSubscriber>()
    override val queuedEvents = ArrayList<BusInterface.QueuedBusEvent>()

    override fun subscribe(subscriber: BusSubscriber) {
        // A subscriber that is already registered is ignored, so it neither gets a second callback
        // nor triggers a replay.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
            // Deliver the events that were sent while nobody was subscribed
            for (event in queuedEvents) {
                // The new subscriber is already in the list, so each replayed event reaches every
                // current subscriber instead of being queued again.
                sendBusEvent(event.event, event.payload)
            }
            queuedEvents.clear()
        }
    }

    override fun unsubscribe(subscriber: BusSubscriber) {
        subscribers.remove(subscriber)
    }

    override fun sendBusEvent(event: BusEvent, payload: Bundle) {
        for (subscriber in subscribers) {
            subscriber.eventBroadcastFromBus(event, payload)
        }
        // Keep the event until a subscriber shows up
        if (subscribers.isEmpty()) {
            // An event is queued only when no subscriber received it.
            queuedEvents.add(BusInterface.QueuedBusEvent(event, payload))
        }
    }
}
