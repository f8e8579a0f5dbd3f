package com.lorrovia.sdk.ubform.utils

/**
 * Thrown when stored targeting options can no longer be read back.
 */
class UnserializableException : Exception()
