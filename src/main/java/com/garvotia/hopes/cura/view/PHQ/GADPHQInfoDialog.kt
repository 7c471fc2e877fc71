/*
 * Shows a dialog with a fixed description layout whose close button dismisses it. newInstance puts
 * the resident into the fragment arguments under "THE_RESIDENT", and show(manager) attaches the
 * dialog under the companion TAG. The close button is wired only after the view exists, because
 * onViewCreated is what calls init.
 */
package com.garvotia.hopes.cura.view.PHQ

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

class GADPHQInfoDialog: DialogFragment(){
    companion object {
        var TAG = "GADPHQInfoDialog"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): GADPHQInfoDialog {
            val fragment = GADPHQInfoDialog()
            val b = Bundle()
            b.putSerializable("THE_RESIDENT", theResident as Serializable?)
            fragment.arguments = b
            return fragment
        }
    }
    var theResident : PatientProfile? = null
    var data : RespondGetPRSBPersonDemoGraphics.OtherID? = null
    var dateTime: Calendar = Calendar.getInstance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_phq_gad_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()
    }

    /**
     * Callers do not pass a tag, so findFragmentByTag(TAG) can later locate the shown dialog.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }


    /**
     * requireView throws IllegalStateException if no view has been created yet, so this must run
     * from onViewCreated or later.
     */
    fun init() {
        val btnClose = requireView().findViewById<Button>(R.id.btnClose)
        btnClose?.setOnClickListener { dismiss() }
    }

}
