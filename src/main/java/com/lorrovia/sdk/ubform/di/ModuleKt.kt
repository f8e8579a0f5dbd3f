@file:JvmName("ModuleKt")

package com.lorrovia.sdk.ubform.di

/** Creates a new module using the function [block]. */
fun module(block: ModuleBuilder.() -> Unit): Module =
    ModuleBuilder().apply(block).providers.let { Module(it) }
