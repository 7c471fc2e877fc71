/*
 * Hosts an observation-rounds dialog over this activity. The launching Intent carries an optional
 * resident and menu string, written by getInstance under the keys "theResident" and "menu".
 * onCreate reads them back under those same keys and passes them to
 * ObservationRoundsDialog.newInstance, so renaming a key on one side alone drops that value.
 */
package com.garvotia.hopes.cura.view.roundsObservation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import java.io.Serializable

class ObservationRoundsActivity : MobiFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_observation_rounds)

        // With no intent or missing extras, both values stay null and the dialog is still created
        // and shown.
        val theResident =
            if (intent == null) null else intent.getSerializableExtra("theResident") as PatientProfile?

        val menu = if (intent == null) null else intent.getStringExtra("menu")
        val dialog: ObservationRoundsDialog = ObservationRoundsDialog.newInstance(theResident, menu)
        dialog.show(supportFragmentManager)

        // The close view is looked up as a nullable Button, so a layout without it just skips the
        // listener; tapping it goes back the way the system back action does.
        val exitImageButton = findViewById<View>(R.id.close) as Button?
        exitImageButton?.setOnClickListener {
            onBackPressed()
        }

    }

    companion object {

        val TAG: String = "ObservationRoundsActivity"

        @JvmStatic
        fun getInstance(context: Context?): Intent {
            return Intent(context, ObservationRoundsActivity::class.java)
        }

        @JvmStatic
        fun getInstance(
            context: Context?,
            theResident: PatientProfile?,
            menu: String?,
        ): Intent {
            val intent = Intent(context, ObservationRoundsActivity::class.java)
            intent.putExtra("theResident", theResident as Serializable?)
            intent.putExtra("menu", menu)
            return intent
        }
    }
}
