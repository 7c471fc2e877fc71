/*
 * A callback that sets the shared intake Ref flag to true when invoked.
 */
package com.garvotia.cura.common.kotlin

import kotlin.jvm.internal.Ref

class SetIntakeEmptyAction(
    private val isEmptyIntake: Ref.BooleanRef
) : () -> Unit {

    override fun invoke() {
        isEmptyIntake.element = true
    }
}
