/*
 * Searches the pages in order and returns the first field of screenshot type, or null when there
 * is none.
 */
package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotModel
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel

fun List<PageModel>.getScreenshotField(): ScreenshotModel? {
    for (pageModel in this) {
        for (field in pageModel.fields) {
            if (field.fieldType == FieldType.SCREENSHOT) {
                // The cast throws if a SCREENSHOT-typed field is not a ScreenshotModel.
                return field as ScreenshotModel
            }
        }
    }
    return null
}
