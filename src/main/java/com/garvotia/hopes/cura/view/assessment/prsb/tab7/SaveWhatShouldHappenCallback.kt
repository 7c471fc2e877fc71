/*
 * Passes text confirmed in a prompt to SafetyPlanDialog.saveWhatShouldHappen. It also passes
 * dialog.data's recordID (0 when null), the triggerID value read at that moment, and a fixed 0 as
 * the third ID.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.internal.Ref

class SaveWhatShouldHappenCallback(
    private val dialog: SafetyPlanDialog,
    private val triggerID: Ref.IntRef,
) : KtCommonUtils.PromptTextCallback {
    override fun onSuccess(text: String?) = dialog.saveWhatShouldHappen(
        dialog.data?.recordID ?: 0,
        triggerID.element,
        0,
        CommonUtils.convertString(text)
    )
}
