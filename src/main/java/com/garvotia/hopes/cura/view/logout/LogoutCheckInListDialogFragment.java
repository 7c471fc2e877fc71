/*
 * Shows a dialog listing the residents who are checked in, with RVCheckInListAdapter filling the
 * rows and this fragment acting as the adapter's CheckOutListener. The back key and taps outside
 * cannot close the dialog; only the close label or a check-out closes it. Tapping a row's
 * check-out button calls onClickCheckOut, which opens ProgressReportActivity in night-check mode
 * for that resident and then dismisses the dialog.
 */
package com.garvotia.hopes.cura.view.logout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;

import java.util.HashMap;

public class LogoutCheckInListDialogFragment extends DialogFragment implements RVCheckInListAdapter.CheckOutListener {

    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    RecyclerView rv_checkin_users_list;

    public LogoutCheckInListDialogFragment() {
    }

    /**
     * Stores the map as a Serializable fragment argument, so the Bundle carries it if the fragment
     * is recreated.
     */
    public static LogoutCheckInListDialogFragment newInstance(HashMap<String, PatientProfile> checkedINResidents){
        LogoutCheckInListDialogFragment frag = new LogoutCheckInListDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", checkedINResidents);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_fragment_logout_checklist, null);
        rv_checkin_users_list = (RecyclerView) alertLayout.findViewById(R.id.rv_checkin_users_list);
        TextView tv_close = (TextView) alertLayout.findViewById(R.id.tv_close);

        // The builder's setCancelable(false) stops the back key from closing the dialog, and
        // setCanceledOnTouchOutside(false) stops outside taps.
        builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertLayout).setCancelable(
                false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Fixed size lets RecyclerView skip re-measuring the list itself when items change. The
        // adapter gets this fragment as its listener, so its check-out taps come back to
        // onClickCheckOut.
        rv_checkin_users_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_checkin_users_list.setLayoutManager(layoutManager);
        RVCheckInListAdapter rvCheckInListAdapter = new RVCheckInListAdapter(LogoutCheckInListDialogFragment.this);
        rv_checkin_users_list.setAdapter(rvCheckInListAdapter);

        return alertDialog;
    }

    @Override
    public void onClickCheckOut(PatientProfile residentData) {
        showNightCheckScreen(residentData);
        dismiss();
    }

    /**
     * Marks the launch as a night check that is not an automatic check-in. The resident goes as an
     * intent extra, which compiles only because PatientProfile is Serializable or Parcelable.
     */
    void showNightCheckScreen(PatientProfile residentData) {
        Intent i = new Intent(getContext(), ProgressReportActivity.class);
        i.putExtra("THE_RESIDENT", residentData);
        i.putExtra("IS_NIGHT_CHECK_LIST", true);
        i.putExtra("IS_AUTO_CHECKIN", false);
        startActivity(i);
    }

}
