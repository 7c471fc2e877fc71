/*
 * Shows one day's fluid balance details in a full-screen dialog, with the date in the title and
 * the data in an expandable list. newInstance stores the resident, the whole
 * DataContractFluidBalanceContainer and the selected date as Serializable arguments. onCreate
 * reads them back into fields. onCreateDialog, which the fragment lifecycle runs after onCreate,
 * hands the data and date to FluidSummary_Detail_Adapter and wires the close button.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.Calendar;

public class Dialog_FluidSummary_Detail  extends MobiDialog {
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_SELECTEDDATE = "EXTRA_SELECTEDDATE";
    public static String TAG = Dialog_FluidSummary_Detail.class.getSimpleName();
    ImageView close_image_view;
    TextView title_text_view;
    AlertDialog theDialog;
    PatientProfile theResident;
    private SDMFluidBalance.DataContractFluidBalanceContainer mAllData;
    private Calendar mSelectedDate;

    /**
     * The resident is stored under the literal key "THE_RESIDENT", while the data and date use the
     * class constants; onCreate must read them back with the same keys.
     */
    public static Dialog_FluidSummary_Detail newInstance(PatientProfile r, SDMFluidBalance.DataContractFluidBalanceContainer ob, Calendar selectedDate) {

        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", r);
        arguments.putSerializable(EXTRA_DATA, ob);
        arguments.putSerializable(EXTRA_SELECTEDDATE, selectedDate);
        Dialog_FluidSummary_Detail fragment = new Dialog_FluidSummary_Detail();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // These casts hold because newInstance stored exactly these types under these keys.
        mAllData = (SDMFluidBalance.DataContractFluidBalanceContainer) getArguments().getSerializable(EXTRA_DATA);
        mSelectedDate = (Calendar) getArguments().getSerializable(EXTRA_SELECTEDDATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists once the dialog is resumed. Each resume stretches it to the full
        // screen and pins it to the top.
        Window window = getDialog().getWindow();

        window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater)  getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fluidsummary_detail, null);

        title_text_view = (TextView) view.findViewById(R.id.title_text_view);
        close_image_view = (ImageView) view.findViewById(R.id.close_image_view);
        ExpandableListView expandableListViewFluid = (ExpandableListView) view.findViewById(R.id.fluid_detail_expandable_list_view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        // The selected date is formatted with AppUtils.CLIENTDATEFORMAT for the title.
        String strSelectedDate = CommonUtils.getFormattedDateStringFromCalendar(mSelectedDate, AppUtils.CLIENTDATEFORMAT);
        title_text_view.setText(getString(R.string.fluid_balance_header) + " - " + strSelectedDate);


        // The full container and the selected date are passed to the adapter unchanged, together
        // with the activity context.
        FluidSummary_Detail_Adapter expandableListAdapter = new FluidSummary_Detail_Adapter(getActivity(), mSelectedDate, mAllData);
        expandableListViewFluid.setAdapter(expandableListAdapter);


        theDialog = builder.create();
        // Wired after theDialog is assigned, so a tap on the close icon always finds a dialog to
        // dismiss.
        attachListener();

        return theDialog;
    }

    private void attachListener() {
        close_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    /**
     * Dismisses the AlertDialog built in onCreateDialog; does nothing if none was built.
     */
    private void closeDialog() {
        if (theDialog != null) {
            theDialog.dismiss();
        }
    }


}
