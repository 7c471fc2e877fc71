/*
 * Writes each afterTextChanged text into the dialog record's whatToDoAfter paperwork, and does
 * nothing when record or whatToDoAfter is null.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import com.garvotia.cura.common.kotlin.KtCommonUtils

class WhatToDoAfterPaperworkWatcher(
    private val dialog: PBSV2EntryDialog
) : KtCommonUtils.CallBackTextWatcher {
    override fun afterTextChanged(txt: String) {
        dialog.record?.whatToDoAfter?.paperwork = txt
    }
}
