package com.lorrovia.sdk.ubform.di

import java.util.HashMap

/** Collection of definitions of providers. */
class Module(
    private val providers: Map<Class<*>, Provider<*>> = HashMap()
) : Map<Class<*>, Provider<*>> by providers

/** Creates a new module using the function [block]. */
fun module(block: ModuleBuilder.() -> Unit): Module =
    ModuleBuilder().apply(block).providers.let { Module(it) }
