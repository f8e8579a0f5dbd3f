package com.lorrovia.sdk.ubform.sdk.form.model

/**
 * The theme a form is styled with: the form's colours and the host's fonts and images.
 */
typealias UbInternalTheme = LorroviaTheme
