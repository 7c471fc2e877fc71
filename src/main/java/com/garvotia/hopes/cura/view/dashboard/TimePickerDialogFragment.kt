package com.garvotia.hopes.cura.view.dashboard

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

class TimePickerDialogFragment(private val context: Context?, private val listener: ((Calendar) -> Unit)?) : DialogFragment(),
    TimePickerDialog.OnTimeSetListener {

    /**
     * The framework re-creates a showing picker through this constructor after a restore. The
     * caller's listener can't be kept, so a re-created picker closes without a time.
     */
    constructor() : this(null, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // Opens at the current time in 24-hour mode.
        return TimePickerDialog(
            requireContext(),
            this,
            hour,
            minute,
            true
        )
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Keeps today's date and the current seconds. Only the hour and minute come from the
        // picker.
        val selectedCalendar = Calendar.getInstance()
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        selectedCalendar.set(Calendar.MINUTE, minute)
        listener?.invoke(selectedCalendar)
    }
}
