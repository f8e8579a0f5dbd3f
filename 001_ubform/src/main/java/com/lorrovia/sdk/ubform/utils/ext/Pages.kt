package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotModel
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel

import java.util.ArrayList

/**
 * Returns the first screenshot field across pages in order, or null if none exists.
 */
internal fun ArrayList<PageModel>.getScreenshotField(): ScreenshotModel? {
    this.forEach {
        it.fields.forEach {
            if (it.getFieldType() == FieldType.SCREENSHOT) {
                // A SCREENSHOT field that is not a ScreenshotModel makes this cast throw.
                return it as ScreenshotModel
            }
        }
    }
    return null
}
