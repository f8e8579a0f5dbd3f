package com.lorrovia.sdk.ubform.di

/** Class that can provide class instances by instantiating it. */
data class Provider<T : Any?>(private val create: Component.() -> T) {

    /** Current lazy instance of the provider. */
    private var instance: T? = null

    /** Get the instance, creating and caching it on first use. */
    fun get(component: Component): T {
        // A null result is not cached, so create runs again next call.
        return instance ?: create(component).also { instance = it }
    }
}
