package com.lorrovia.sdk.ubform.di

import java.util.HashMap

/** Utility class with functions to create providers. */
class ModuleBuilder {

    /** Map of all providers for that module. */
    val providers: MutableMap<Class<*>, Provider<*>> = HashMap()

    /** Binds a class of type T to the given provide symbol function. */
    inline fun <reified T : Any> provide(noinline block: Component.() -> T) {
        // Keyed by the exact class; binding the same type again replaces the earlier provider.
        providers[T::class.java] = Provider(block)
    }
}
