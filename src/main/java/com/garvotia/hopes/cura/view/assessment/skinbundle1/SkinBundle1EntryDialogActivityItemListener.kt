/*
 * Copies each spinner pick into the activity model and adds it to the dialog's save list, except
 * for the first selection callback. Both outcomes hinge on the spinner's tag, which is read
 * through the shared reference.
 */
package com.garvotia.hopes.cura.view.assessment.skinbundle1

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1
import kotlin.jvm.internal.Ref

class SkinBundle1EntryDialogActivityItemListener(
    private val activity: RespondGetSkinBundle1.Activity,
    private val dialog: SkinBundle1EntryDialog,
    private val spinnerRef: Ref.ObjectRef<Spinner>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.activityValue = dialog.getSpinnerValue(position)
        activity.activityValueID = dialog.getSpinnerValueID(position)
        // A spinner tagged 0 is still on its initial selection, which is not saved
        if (spinnerRef.element?.tag != 0)
            dialog.addToSaveItemList(
                activity.itemID,
                dialog.getSpinnerValueID(position),
                activity.itemName
            )
        // Flipping a 0 tag to 1 after the save check lets the next selection be saved. A null or
        // any other tag is left as is, so every pick with that tag is saved.
        if (spinnerRef.element?.tag == 0)
            spinnerRef.element?.tag = 1
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {}
}
