/*
 * A callback that sets the shared output Ref flag to true when invoked.
 */
package com.garvotia.cura.common.kotlin

import kotlin.jvm.internal.Ref

class SetOutputEmptyAction(
    private val isEmptyOutPut: Ref.BooleanRef
) : () -> Unit {

    override fun invoke() {
        isEmptyOutPut.element = true
    }
}
