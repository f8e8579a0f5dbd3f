/*
 * Returns the mock component when one is set, otherwise LorroviaInternal's component.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Component

object LorroviaComponent {

    var mock: Component? = null

    operator fun invoke() = mock ?: LorroviaInternal.component
}
