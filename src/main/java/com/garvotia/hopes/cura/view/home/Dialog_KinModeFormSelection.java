/*
 * Lets a user choose which resident forms to expose before switching the app into kin mode for one
 * resident. newInstance stores the resident in the arguments, onCreate reads it back and sets it
 * as the app-wide selected resident, and onCreateDialog builds the dialog, wires the listeners,
 * fills in the resident header and binds the form grid. bindForms turns the global resident-menu
 * permission list into form rows for KinModeFormSelectionAdapter, and the switch button passes the
 * adapter's allowed forms to KinModeHelper, broadcasts ACTION_ENTERKINMODE and moves the host
 * activity to the Dashboard.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResidentHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Collections;

public class Dialog_KinModeFormSelection extends MobiDialog {

    static public String TAG = Dialog_KinModeFormSelection.class.getSimpleName();

    ImageView resident_imageview;
    ViewGroup resident_imageview_container;
    TextView residentname_text_view;
    GridView grid_view;
    ImageView close_image_view;
    CheckBox selectall_checkbox;
    Button switch_to_kinmode;
    KinModeFormSelectionAdapter mAdapter;
    AlertDialog theDialog;

    PatientProfile theResident;


    public static Dialog_KinModeFormSelection newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        Dialog_KinModeFormSelection frag = new Dialog_KinModeFormSelection();

        // The resident has to be Serializable to travel in the arguments; onCreate reads it back
        // under the same key.
        args.putSerializable("THE_RESIDENT", theResident);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        theResident = (PatientProfile)bundle.getSerializable("THE_RESIDENT");
        // Runs on each creation, including when the fragment is recreated from its saved
        // arguments.
        MobiApplication.theSelectedResident = theResident;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.dialog_kinmode_formselection, null);


        switch_to_kinmode =  (Button) promptView.findViewById(R.id.switch_to_kinmode);
        resident_imageview_container = (ViewGroup) promptView.findViewById(R.id.resident_imageview_container);
        resident_imageview = (ImageView) promptView.findViewById(R.id.resident_imageview);
        residentname_text_view = (TextView) promptView.findViewById(R.id.residentname_text_view);
        grid_view = (GridView) promptView.findViewById(R.id.grid_view);
        close_image_view = (ImageView) promptView.findViewById(R.id.close_image_view);
        selectall_checkbox = (CheckBox) promptView.findViewById(R.id.selectall_checkbox);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(promptView);
        theDialog = builder.create();

        attachListener();

        ResidentHelper.setResidentView(theResident, this.resident_imageview_container, this.resident_imageview, this.residentname_text_view, false);
        bindForms();


        return theDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        // Done in onResume because the dialog window exists by then; it is stretched to full
        // screen and pinned to the top.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void attachListener() {

        switch_to_kinmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdapter stays null when the permission list was empty, so the button then does
                // nothing.
                if (mAdapter == null) return ;
                ArrayList<DataHelperKinMode.KinModeSelectForm> allowSelectedFormList = mAdapter.getAllowedFormList();
                if (allowSelectedFormList == null) return ;

                KinModeHelper.switchToKinMode(theResident.getPatientReferenceNo(), allowSelectedFormList);

                // Restricting the broadcast to this app's package keeps other apps from receiving
                // it.
                Intent intent = new Intent("ACTION_ENTERKINMODE");
                intent.setPackage(getContext().getPackageName());//Add this intent only to this package
                getActivity().sendBroadcast(intent);

                // Closing and navigation happen only while the fragment is still attached, and the
                // Dashboard switch also needs the host to be a MobiFragmentActivity.
                if(isAdded()){
                    closeDialog();
                    if(getActivity() instanceof MobiFragmentActivity) {
                        ((MobiFragmentActivity) getActivity()).onMenuSelected("Dashboard", theResident);
                    }
                }


            }
        });


        close_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        selectall_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilding creates a new adapter, so toggling select-all replaces any individual
                // choices made in the grid with the checkbox state.
                bindForms();
            }
        });

    }

    private void bindForms() {

        ArrayList<DataHelperKinMode.KinModeSelectForm> dataFormList = new ArrayList<DataHelperKinMode.KinModeSelectForm>();
        // With a null or empty permission list no adapter is set and the grid is left as it was.
        if (MobiApplication.arrPermissionResidentMenu != null && MobiApplication.arrPermissionResidentMenu.size() != 0) {
            for (SDMPermission.DataModelPermissionFeature rightItem : MobiApplication.arrPermissionResidentMenu) {
                DataHelperKinMode.KinModeSelectForm newForm = new DataHelperKinMode.KinModeSelectForm();
                newForm.formName = rightItem.FeatureDescription;
                newForm.formCode = rightItem.FeatureCode;
                // Forms the caregiver cannot view are still listed but never preselected; e.g.
                // with select-all checked, a viewable form gets isSelected true and a non-viewable
                // one stays false.
                newForm.isCareGiverHasRightToView = PermissionHelper.ResidentMenuCanView(rightItem.FeatureCode);
                if (newForm.isCareGiverHasRightToView) {
                    if (selectall_checkbox.isChecked()) {
                        newForm.isSelected=true;
                    }
                }

                dataFormList.add(newForm);
            }

            // Display order comes from the SortHelper.KinModeSelectForm comparator.
            Collections.sort(dataFormList, new SortHelper.KinModeSelectForm());
            mAdapter = new KinModeFormSelectionAdapter(getActivity(), dataFormList);
            grid_view.setAdapter(mAdapter);
        }

    }

    private void closeDialog() {
        if(theDialog != null) {
            theDialog.dismiss();
        }
    }

}
