/*
 * Shows the GAD-7 description layout as a dialog whose only wired control is a close button that
 * dismisses it. newInstance stores the resident in the fragment arguments under "THE_RESIDENT",
 * and show(manager) adds the dialog using the class TAG.
 */
package com.garvotia.hopes.cura.view.GAD

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonDemoGraphics
import com.garvotia.hopes.cura.model.common.PatientProfile
import java.io.Serializable
import java.util.Calendar

class GADInfoDialog : DialogFragment() {
    var data: RespondGetPRSBPersonDemoGraphics.OtherID? = null
    var theResident: PatientProfile? = null
    var dateTime: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_gad_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init is called here rather than in onCreateView because it reads the fragment's view,
        // which exists only once onCreateView has returned.
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, GADInfoDialog.TAG)
    }

    fun init() {
        // view!! throws if init runs while no view exists. findViewById returns null when the
        // layout has no btnClose, and the safe call then skips the listener.
        val closeButton = view!!.findViewById<Button>(R.id.btnClose)
        closeButton?.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        var TAG = "GADInfoDialog"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): GADInfoDialog {
            val dialog = GADInfoDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident as Serializable?)
            // Keeping the resident in arguments lets it come back when the system recreates the
            // fragment.
            dialog.arguments = args
            return dialog
        }

    }
}
