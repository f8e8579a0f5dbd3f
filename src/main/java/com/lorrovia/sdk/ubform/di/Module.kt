package com.lorrovia.sdk.ubform.di

import java.util.HashMap

/** Collection of definitions of providers. */
class Module(
    private val providers: Map<Class<*>, Provider<*>> = HashMap()
) : Map<Class<*>, Provider<*>> by providers
