/*
 * A no-argument callback that, when invoked, marks both shared intake and output flags as empty.
 */
package com.garvotia.cura.common.kotlin

import kotlin.jvm.internal.Ref

class SetIntakeAndOutputEmptyAction(
    private val isEmptyIntake: Ref.BooleanRef,
    private val isEmptyOutPut: Ref.BooleanRef
) : () -> Unit {

    override fun invoke() {
        isEmptyIntake.element = true
        isEmptyOutPut.element = true
    }
}
