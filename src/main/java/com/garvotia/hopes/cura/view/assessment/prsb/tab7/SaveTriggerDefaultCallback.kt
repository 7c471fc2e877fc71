/*
 * Passes text confirmed in a prompt to SafetyPlanDialog.saveTrigger, along with dialog.data's
 * recordID (0 when that is null) and a fixed 0 as the trigger ID.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.utils.CommonUtils

class SaveTriggerDefaultCallback(
    private val dialog: SafetyPlanDialog
) : KtCommonUtils.PromptTextCallback {
    override fun onSuccess(text: String?) = dialog.saveTrigger(
        dialog.data?.recordID ?: 0,
        0,
        CommonUtils.convertString(text)
    )
}
