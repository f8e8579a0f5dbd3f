/*
 * The kinds of event the bus carries; the only one is a screenshot selection.
 */
package com.lorrovia.sdk.ubform.bus

enum class BusEvent {
    SCREENSHOT_SELECTED
}
