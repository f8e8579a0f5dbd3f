/*
 * Tells which kind of data a screenshot's content holds.
 */
package com.lorrovia.sdk.ubform.sdk.field;

/**
 * Source of a UBScreenshot: a Base64 encoded image or an image URI. UBScreenshot parcels the
 * ordinal, so the order of the constants must stay.
 */
public enum UBScreenshotType {
    BASE64,
    URI
}
