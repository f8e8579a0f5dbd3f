@file:JvmName("ComponentKt")

package com.lorrovia.sdk.ubform.di

/** Inject a lazy instance of type T. */
internal inline fun <reified T : Any> HasComponent.inject(): Injected<T> =
    Injected { component.get(T::class.java) }

/** Inject a nullable lazy instance of type T. */
internal inline fun <reified T : Any> HasComponent.injectNullable(): Injected<T?> =
    Injected { component.getNullable(T::class.java) }
