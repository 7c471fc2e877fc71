/*
 * Passes text confirmed in a prompt to SafetyPlanDialog.saveWhatShouldHappen, along with
 * dialog.data's recordID (0 when null) and the triggerID value current at that moment.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.internal.Ref

class SaveWhatShouldHappenRecordCallback(
    private val dialog: SafetyPlanDialog,
    private val triggerID: Ref.IntRef,
    private val recordID: Ref.IntRef,
) : KtCommonUtils.PromptTextCallback {
    /**
     * The recordID field is a separate Ref that is passed third; it is not dialog.data's recordID.
     */
    override fun onSuccess(text: String?) =
        dialog.saveWhatShouldHappen(
            dialog.data?.recordID ?: 0,
            triggerID.element,
            recordID.element,
            CommonUtils.convertString(text)
        )
}
