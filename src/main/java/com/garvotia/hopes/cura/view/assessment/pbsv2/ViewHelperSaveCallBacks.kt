package com.garvotia.hopes.cura.view.assessment.pbsv2

import androidx.appcompat.app.AlertDialog

// The save callbacks ViewHelper's routine, activities, travelling, likes and health-need editors
// pass to PBSV2EntryDialog.saveData. Like the inline ones for the other sections, each closes its
// edit dialog when the save has gone through; a failed save leaves the dialog open with the typed
// text, so Save can be pressed again.

class SaveRoutineCallBack(private val alert: AlertDialog) : PBSV2EntryDialog.SaveCallBack {
    override fun onFinish(success: Boolean) {
        if (success) alert.dismiss()
    }
}

class SaveActivitiesCallBack(private val alert: AlertDialog) : PBSV2EntryDialog.SaveCallBack {
    override fun onFinish(success: Boolean) {
        if (success) alert.dismiss()
    }
}

class SaveTravellingCallBack(private val alert: AlertDialog) : PBSV2EntryDialog.SaveCallBack {
    override fun onFinish(success: Boolean) {
        if (success) alert.dismiss()
    }
}

class SaveLikesCallBack(private val alert: AlertDialog) : PBSV2EntryDialog.SaveCallBack {
    override fun onFinish(success: Boolean) {
        if (success) alert.dismiss()
    }
}

class SaveHealthNeedCallBack(private val alert: AlertDialog) : PBSV2EntryDialog.SaveCallBack {
    override fun onFinish(success: Boolean) {
        if (success) alert.dismiss()
    }
}
