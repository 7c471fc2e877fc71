/*
 * Writes each afterTextChanged text into the dialog record's earlyWarningSigns help, and does
 * nothing when record or earlyWarningSigns is null.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import com.garvotia.cura.common.kotlin.KtCommonUtils

class EarlyWarningHelpWatcher(
    private val dialog: PBSV2EntryDialog
) : KtCommonUtils.CallBackTextWatcher {
    override fun afterTextChanged(txt: String) {
        dialog.record?.earlyWarningSigns?.help = txt
    }
}
