/*
 * Shows a screen built from the clinical outcome variable scale layout. The companion's
 * newInstance puts the patient profile, which may be null, into the fragment arguments under the
 * key below.
 */
package com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile

/**
 * Bundle key under which newInstance stores the patient profile.
 */
private const val ARG_PARAM1 = "THE_RESIDENT"

class ClinicalOutcomeVariableScaleFragment : Fragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves it to the fragment manager to attach the inflated
        // view to the container.
        return inflater.inflate(R.layout.fragment_clinical_outcome_variable_scale, container, false)
    }

    fun refreshFragment(){

    }

    companion object {
        @JvmField
        var TAG = "ClinicalOutcomeVariableScaleFragment"

            @JvmStatic
        fun newInstance(theResident: PatientProfile?) =
            ClinicalOutcomeVariableScaleFragment().apply {
                arguments = Bundle().apply {
                    // The profile goes in as a Serializable, so a null profile is stored as a null
                    // entry.
                    putSerializable(ARG_PARAM1, theResident)
                }
            }
    }
}
