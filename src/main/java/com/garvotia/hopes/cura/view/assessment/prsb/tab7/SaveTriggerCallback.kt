/*
 * Passes text confirmed in a prompt to SafetyPlanDialog.saveTrigger, along with dialog.data's
 * recordID, or 0 when that is null.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.internal.Ref

class SaveTriggerCallback(
    private val dialog: SafetyPlanDialog,
    private val triggerID: Ref.IntRef,
) : KtCommonUtils.PromptTextCallback {
    /**
     * triggerID is read when the prompt succeeds, not when this callback is built.
     */
    override fun onSuccess(text: String?) = dialog.saveTrigger(
        dialog.data?.recordID ?: 0,
        triggerID.element,
        CommonUtils.convertString(text)
    )
}
