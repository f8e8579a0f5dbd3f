package com.lorrovia.sdk.ubform.utils

import android.util.Log

/**
 * isDebugEnabled is process-wide state; changing it affects every caller of this object.
 */
object LoggingUtils {
    private val TAG_ERROR = "UBError"
    private val TAG_INFO = "UBInfo"
    /**
     * Only gates public messages; internal messages and logInfoPublicAlways ignore it.
     */
    var isDebugEnabled: Boolean = false

    /**
     * Internal error log; can only be triggered from our SDK.  Internal messages are never printed.
     *
     * @param errorMessage the error message
     */
    fun logErrorInternal(errorMessage: String) {
        log(true, TAG_ERROR, errorMessage)
    }

    /**
     * Public wrapper for Android's Log.d; can only be triggered from our SDK.  Should be used if clients of our SDK
     * have initiated an illegal operation that we cannot ignore.  Prints only when debug logging is enabled.
     *
     * @param errorMessage the error message
     */
    fun logErrorPublic(errorMessage: String) {
        // Errors are written with Log.d as well; only the UBError tag sets them apart from info
        // messages.
        log(false, TAG_ERROR, errorMessage)
    }

    /**
     * Internal info log; can only be triggered from our SDK.  Internal messages are never printed.
     *
     * @param infoMessage the info message
     */
    fun logInfoInternal(infoMessage: String) {
        log(true, TAG_INFO, infoMessage)
    }

    /**
     * Public wrapper for Android's Log.d; can only be triggered from our SDK.  Method should be used for general logging
     * in our SDK for client developers as it prints only when debug logging is enabled
     *
     * @param infoMessage the info message
     */
    fun logInfoPublic(infoMessage: String) {
        log(false, TAG_INFO, infoMessage)
    }

    /**
     * Public wrapper for Android's Log.d; can only be triggered from our SDK.  Method should be used for
     * information that we always publish. Always prints.
     *
     * @param infoMessage the info message
     */
    fun logInfoPublicAlways(infoMessage: String) {
        // Calls Log.d directly, bypassing both the internal check and isDebugEnabled.
        Log.d(TAG_INFO, infoMessage)
    }

    /**
     * Logs the message with Android's Log.d, only for public messages and only when debug logging is enabled.
     *
     * @param isInternal   Whether the message is internal or public
     * @param TAG          The TAG to log with
     * @param message      The message
     */
    private fun log(isInternal: Boolean, TAG: String, message: String) {
        // Internal messages are dropped even when debug logging is enabled.
        if (!isInternal) {
            if (isDebugEnabled) {
                Log.d(TAG, message)
            }
        }
    }
}
