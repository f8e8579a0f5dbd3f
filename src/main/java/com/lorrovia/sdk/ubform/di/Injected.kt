package com.lorrovia.sdk.ubform.di

import kotlin.reflect.KProperty

/**
 * No caching here; each property read calls the initializer again.
 */
class Injected<T : Any?>(private val initializer: () -> T) {

    /** Retrieve value T of the injected symbol through property delegation; the initializer runs on every access. */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = initializer()
}
