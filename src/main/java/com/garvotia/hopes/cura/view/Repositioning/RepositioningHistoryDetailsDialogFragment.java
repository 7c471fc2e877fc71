/*
 * Read-only details dialog for one repositioning history entry. newInstance stores the title,
 * message, the current and next position labels, both button texts and the serializable history
 * item in the fragment arguments. onCreateDialog reads them back and fills a detail layout,
 * converting the completion, scheduled and updated dates from server to client format and showing
 * the other fields as stored. Both buttons only dismiss. onResume then widens the dialog window to
 * full width and pins it to the top.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class RepositioningHistoryDetailsDialogFragment extends DialogFragment {

    private static final String TAG = "RepositioningHistoryDetailsDialogFragment";

    /**
     * The current and next positions arrive as ready display text; no id lookup happens in this
     * class. The item must be Serializable because it is put into the Bundle.
     */
    public static RepositioningHistoryDetailsDialogFragment newInstance(String strTitle, String strMessage, String currentPos, String nextPos, RequestBedSoreTurning.DataContractRepositionHistory item, String strPositiveText, String strNegativeText) {
        RepositioningHistoryDetailsDialogFragment frag = new RepositioningHistoryDetailsDialogFragment();
        Bundle args = new Bundle();

        args.putString("title", strTitle);
        args.putString("message", strMessage);
        args.putString("currentPos", currentPos);
        args.putString("nextPos", nextPos);
        args.putString("strPositiveText", strPositiveText);
        args.putString("strNegativeText", strNegativeText);

        args.putSerializable("item", item);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after DialogFragment has shown the dialog in onStart, so these window
        // settings apply to the visible window. The dialog spans the full width, is only as tall
        // as its content, and sits at the top, centred horizontally.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String strTitle = getArguments().getString("title");
        String strMessage = getArguments().getString("message");
        String currentPos = getArguments().getString("currentPos");
        String nextPos = getArguments().getString("nextPos");
        String strPositive = getArguments().getString("strPositiveText");
        String strNegative = getArguments().getString("strNegativeText");
        // The item must be present in the arguments, because its fields are read below without any
        // check.
        RequestBedSoreTurning.DataContractRepositionHistory item = (RequestBedSoreTurning.DataContractRepositionHistory) getArguments().getSerializable("item");

        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        View v = inflater.inflate(R.layout.layout_repositioning_historydetails, null);

        TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
        TextView txtDateofCompletion = (TextView) v.findViewById(R.id.txtDateofCompletion);
        TextView txtDateOfSchedule = (TextView) v.findViewById(R.id.txtDateOfSchedule);
        TextView txtPositionNow = (TextView) v.findViewById(R.id.txtPositionNow);
        TextView txtChangeTo = (TextView) v.findViewById(R.id.txtChangeTo);
        TextView txtwitness1 = (TextView) v.findViewById(R.id.txtwitness1);
        TextView txtwitness2 = (TextView) v.findViewById(R.id.txtwitness2);
        TextView txtwitness3 = (TextView) v.findViewById(R.id.txtwitness3);
        TextView txtstatus = (TextView) v.findViewById(R.id.txtstatus);
        TextView txtreamrks = (TextView) v.findViewById(R.id.txtreamrks);
        TextView txtupdatedDate = (TextView) v.findViewById(R.id.txtupdatedDate);
        TextView txtupdatedBy = (TextView) v.findViewById(R.id.txtupdatedBy);
        Button btnPositive = (Button) v.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) v.findViewById(R.id.btnNegative);


        txtMessage.setText(strMessage);
        // Makes link spans in the message text clickable.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the three date fields pass through the server-to-client converter. Witnesses,
        // status, remarks and updater are shown exactly as stored.
        txtDateofCompletion.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.DateOfComplete));
        txtDateOfSchedule.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.ScheduledDate));
        txtPositionNow.setText(currentPos);
        txtChangeTo.setText(nextPos);
        txtwitness1.setText(item.WitnessName1);
        txtwitness2.setText(item.WitnessName2);
        txtwitness3.setText(item.WitnessName3);
        txtstatus.setText(item.Status);
        txtreamrks.setText(item.Remarks);
        txtupdatedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.UpdatedDate));
        txtupdatedBy.setText(item.UpdatedBy);


        btnPositive.setText(strPositive);
        btnNegative.setText(strNegative);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(strTitle);
        builder.setView(v);
        builder.setCancelable(false);
        // Also clears the fragment's own cancelable flag, so the back key does not dismiss the
        // dialog and only the buttons close it.
        setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Both buttons just close the dialog; no choice is reported to any caller.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        return alertDialog;

    }

    public interface ConfirmationDialogListener {
        public void onPositiveAction(String actionId);
        public void onNegativeAction(String actionId);
    }
}
