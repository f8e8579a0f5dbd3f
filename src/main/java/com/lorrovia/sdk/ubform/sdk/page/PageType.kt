/*
 * Names the four page kinds by the type strings the form JSON uses.
 */
package com.lorrovia.sdk.ubform.sdk.page

/**
 * Kinds of form pages; [type] is the page's "type" string in the form JSON.
 */
enum class PageType(val type: String) {
    FORM("form"),
    END("end"),
    TOAST("toast"),
    BANNER("banner")
}
