/*
 * Calls the dialog's saveData only when the data check reports valid; an invalid result does
 * nothing.
 */
package com.garvotia.hopes.cura.view.assessment.skinbundle1

class SkinBundle1EntryDialogSaveCallBack(private val dialog: SkinBundle1EntryDialog) :
    SkinBundle1EntryDialog.DataCheckCallBack {
    override fun onFinished(isValid: Boolean) {
        if (isValid) dialog.saveData()
    }
}
