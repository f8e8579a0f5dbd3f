package com.lorrovia.sdk.ubform.di

/** A class that has a [Component] instance. */
interface HasComponent {

    /** Get the component instance. */
    val component: Component
}
