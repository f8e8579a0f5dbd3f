package com.lorrovia.sdk.ubform.di

import java.util.HashMap

class Component(
    modules: List<Module>,
    private val parentComponent: Component? = null
) {

    /** Map of all providers for that component. */
    private val providers: MutableMap<Class<*>, Provider<*>> =
        modules.fold(HashMap()) { acc, module ->
            acc += module
            acc
        }

    /** Retrieve the instance of type T. */
    inline fun <reified T : Any> get(): T = get(T::class.java)

    /** Retrieve the instance of the given class. */
    fun <T> get(clazz: Class<T>): T {
        // Parent providers are also built with this component as receiver.
        return getProvider(clazz).get(this)
    }

    /** Retrieve the instance of the given class or null if not available. */
    fun <T> getNullable(clazz: Class<T>): T? {
        return getProviderOrNull(clazz)?.get(this)
    }

    /** Retrieve the [Provider] of the given class if available or null if not available. */
    private fun <T> getProviderOrNull(clazz: Class<T>): Provider<T>? {
        // The parent is searched first, so its bindings override this component's own.
        return parentComponent?.getProviderOrNull(clazz) ?: providers[clazz] as? Provider<T>
    }

    /** Retrieve the [Provider] of the given class if available or throw exception if not available. */
    private fun <T> getProvider(clazz: Class<T>): Provider<T> {
        val provider = getProviderOrNull(clazz)
        checkNotNull(provider) { "No definition found for ${clazz.simpleName}" }
        return provider
    }
}

/** Inject a lazy instance of type T. */
internal inline fun <reified T : Any> HasComponent.inject(): Injected<T> =
    Injected { component.get(T::class.java) }

/** Inject a nullable lazy instance of type T. */
internal inline fun <reified T : Any> HasComponent.injectNullable(): Injected<T?> =
    Injected { component.getNullable(T::class.java) }
