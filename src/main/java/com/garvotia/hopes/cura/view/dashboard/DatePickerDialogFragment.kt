/*
 * Shows a date picker that opens on today. Once the user sets a date, the picker checks it against
 * optional limits before handing it to the caller's listener. onCreateDialog builds the platform
 * picker with this fragment as its date-set callback. onDateSet turns the picked day into a
 * Calendar. If the date is too far back or in the future, it shows a short toast and stops;
 * otherwise it calls the listener.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.util.Calendar

class DatePickerDialogFragment(
    private val context: Context?,
    private val listener: ((Calendar) -> Unit)?,
    private val checkBackDate: Boolean = false,
    private val checkFutureDate: Boolean = true
) : DialogFragment(),
    DatePickerDialog.OnDateSetListener {

    /**
     * The framework re-creates a showing picker through this constructor after a restore. The
     * caller's context and listener can't be kept, so a re-created picker closes without a date.
     */
    constructor() : this(null, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        return DatePickerDialog(requireContext(), this, year, month, day)
    }

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        if (listener == null || context == null) return
        // Starting from now keeps the current time of day. A picked today is therefore never after
        // the fresh instance taken for the future check, so it passes, while tomorrow fails.
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)
        c.set(Calendar.DAY_OF_MONTH, day)

        if (checkBackDate) {
            val backDateValue = SharedPreferenceUtils.getAssessmentBackDateDays(context)
            // The limit comes from the stored back-date calendar, and the toast shows the stored
            // day count.
            if (c.before(SharedPreferenceUtils.getAssessmentBackDateCalendar(context))) {
                Toast.makeText(
                    context,
                    "You can only select back date for $backDateValue days only", Toast.LENGTH_SHORT
                ).show()
                return
            }
        }

        if (checkFutureDate) {
            if (c.after(Calendar.getInstance())) {
                Toast.makeText(
                    context,
                    "You cannot select a future date", Toast.LENGTH_SHORT
                ).show()
                return
            }
        }

        listener(c)
    }
}
