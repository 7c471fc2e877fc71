/*
 * Asks how long to defer a repair action as days, hours and minutes plus a reason, and returns the
 * total delay in minutes with a readable duration text to the hosting activity. The caller tag and
 * repair id are stored in the arguments bundle when constructed and passed back unchanged in the
 * callback, letting one host tell several deferrals apart. Only the positive button calls the
 * listener; the other just closes the dialog.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

public class RepairActionDefferedDialogFragment extends DialogFragment {
    public static final String TAG = "RepairActionDefferedDialogFragment";
    String callerTag;
    String repairId;

    /**
     * Empty constructor for framework re-creation; the arguments bundle restores callerTag and
     * repairId.
     */
    public RepairActionDefferedDialogFragment() {
    }

    public RepairActionDefferedDialogFragment(String callerTag, String repairId) {
        Bundle args = new Bundle();
        args.putString("callerTag", callerTag);
        args.putString("repairId", repairId);
        setArguments(args);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callerTag = getArguments().getString("callerTag");
        repairId = getArguments().getString("repairId");
        // Throws ClassCastException unless the host activity implements the listener interface.
        final IRepairActionDefferedDialogFragmentListener mListener = ((IRepairActionDefferedDialogFragmentListener) getActivity());

        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View m_view = inflater.inflate(R.layout.dialog_repair_defer, null);

        final Button btnPositive = (Button) m_view.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) m_view.findViewById(R.id.btnNegative);
        final EditText edtDelayDays = (EditText) m_view.findViewById(R.id.edtDelayDays);
        final EditText edtDelayHours = (EditText) m_view.findViewById(R.id.edtDelayHours);
        final EditText edtDelayMinutes = (EditText) m_view.findViewById(R.id.edtDelayMinutes);
        final EditText edtReason = (EditText)m_view.findViewById(R.id.edtReason);

        AlertDialog.Builder m_Dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        m_Dialog.setTitle("");

        m_Dialog.setView(m_view).setCancelable(false);

        final AlertDialog alertDialog = m_Dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewOk) {
                int days = CommonFunctions.getEditTextIntValue(edtDelayDays);
                int hours = CommonFunctions.getEditTextIntValue(edtDelayHours);
                int minutes = CommonFunctions.getEditTextIntValue(edtDelayMinutes);

                // All three fields are converted to minutes and summed; for example 1 day, 2 hours
                // and 30 minutes gives 1440 + 120 + 30 = 1590.
                int totalMinutes = ((24 * days*60) + (hours*60) + minutes);


                String reason = CommonFunctions.getEditTextValue(edtReason);

                // The same delay expressed as fractional hours: 1 day, 2 hours, 30 minutes gives
                // 26 + 0.5 = 26.5.
                float totalHrs = (float)((double)(days*24 + hours) + minutes/60.0);
                String hours1 = null;
                // Only values above 1 take the plural, so exactly one hour gives "1.0 Hour" and
                // 26.5 gives "26.5 Hours".
                if(totalHrs>1)
                    hours1 = totalHrs + " "+ "Hours";
                else
                    hours1 = totalHrs + " "+ "Hour";

                // With zero days and zero hours the text uses the raw minutes, e.g. 45 gives "45
                // Minutes"; any day or hour switches to the hours text.
                String timeText = days==0&&hours==0? minutes + " "+ "Minutes" : hours1;

                alertDialog.dismiss();

                // Listener gets total minutes, not the separate fields, so the host never sees the
                // split.
                mListener.onRepairActionDeferredOKAction(callerTag, totalMinutes, reason, repairId, timeText);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewOk) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    public interface IRepairActionDefferedDialogFragmentListener {
        public void onRepairActionDeferredOKAction(String callerTag, int timeTillDelayed, String reason, String repairId, String timeText);

    }

}
