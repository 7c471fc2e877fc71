/*
 * Lets the user apply one administration action (partial, defer or skip) to a whole set of
 * medicines at once, collecting the extra details that action needs. onCreate reads the action
 * data and caregiver list from the arguments. onCreateDialog then inflates the layout, shows only
 * the input groups that match the action code, loads the defer-by and reason lists from the master
 * lookup database, binds all three spinners and wires the buttons. On confirm the chosen values
 * are written into the same action data object, which is handed to the static listener before the
 * dialog closes.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * Implements CSpinnerListener so each of the three spinners can call onCSpinnerActivated, which
 * rebinds that spinner's adapter.
 */
public class Dialog_MedicationAdministration_SelectAllOption extends DialogFragment implements CSpinner.CSpinnerListener {
    public final static String TAG = Dialog_MedicationAdministration_SelectAllOption.class.getSimpleName();

    public final static String EXTRA_ACTIONDATA = "EXTRA_ACTIONDATA";
    public final static String EXTRA_CAREGIVERLIST = "EXTRA_CAREGIVERLIST";
    /**
     * Being static, this is shared by every instance of the dialog. If it is null when the
     * positive button is pressed, nothing is reported and the dialog only closes.
     */
    public static IDialog_MedicationAdministration_SelectAllOption listener;

    DataHolderMedication.MedicationAdministrationActionData mAdministrationData;

    AlertDialog alertDialog;
    Button btnNegative;
    Button btnPositive;
    ViewGroup defer_viewGroup;
    CSpinner spinDeferBy;
    ViewGroup returnToWhom_viewGroup;
    CSpinner spinReturnToWhom;
    ViewGroup reason_viewGroup;
    CSpinner spinReason;
    EditText edtActionTaken;

    ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList;
    ArrayList<SpinnerTextValueData> mDeferBySpinnerTextValueList;
    ArrayList<SpinnerTextValueData> mReasonSpinnerTextValueList;

    /**
     * Both values travel as Serializable entries in the argument Bundle, so onCreate can read them
     * again when the framework recreates the fragment.
     */
    public static Dialog_MedicationAdministration_SelectAllOption newInstance(DataHolderMedication.MedicationAdministrationActionData actionData, ArrayList<SpinnerTextValueImageData> caregiverList) {
        Dialog_MedicationAdministration_SelectAllOption frag = new Dialog_MedicationAdministration_SelectAllOption();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ACTIONDATA, actionData);
        args.putSerializable(EXTRA_CAREGIVERLIST, caregiverList);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only populated when the fragment was built through newInstance; the
        // list cast is unchecked.
        mAdministrationData = (DataHolderMedication.MedicationAdministrationActionData) getArguments().getSerializable(EXTRA_ACTIONDATA);
        mCaregiverTextValueList = (ArrayList<SpinnerTextValueImageData>) getArguments().getSerializable(EXTRA_CAREGIVERLIST);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is null because the AlertDialog supplies its own container for the view set
        // on the builder.
        View viewDialog = inflater.inflate(R.layout.medication_administration_selectalloption, null);
        defer_viewGroup = (ViewGroup) viewDialog.findViewById(R.id.defer_viewGroup);
        returnToWhom_viewGroup = (ViewGroup) viewDialog.findViewById(R.id.returnToWhow_viewGroup);
        reason_viewGroup = (ViewGroup) viewDialog.findViewById(R.id.reason_viewGroup);
        edtActionTaken = (EditText) viewDialog.findViewById(R.id.edtActionTaken);
        btnPositive = (Button) viewDialog.findViewById(R.id.btnPositive);
        btnNegative = (Button) viewDialog.findViewById(R.id.btnNegative);
        spinDeferBy = (CSpinner) viewDialog.findViewById(R.id.spinDeferBy);
        spinReturnToWhom = (CSpinner) viewDialog.findViewById(R.id.spinReturnToWhom);
        spinReason = (CSpinner) viewDialog.findViewById(R.id.spinReason);

        // Must run after every findViewById above, since it changes the visibility of those views.
        toggleView();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle());
        builder.setView(viewDialog).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The lists must load before the bind calls, because each bind method returns without
        // setting an adapter when its list is null.
        initMasterData();
        bindReturnToWhom();
        bindReason();
        bindDeferBy();
        attachListener();

        return alertDialog;

    }

    /**
     * Each lookup category key is turned into text/value pairs. The defer-by values are later
     * parsed as minutes and the reason values as IDs in updateOnDataSource.
     */
    private void initMasterData() {
        HelperClassConvert helperClassConvert = new HelperClassConvert();
        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());
        mDeferBySpinnerTextValueList = helperClassConvert.getSpinnerTextValue(masterLookupSQLiteHelper.getMedicineMasterLookUp("MD_DEFERBY_TIME"));
        mReasonSpinnerTextValueList = helperClassConvert.getSpinnerTextValue(masterLookupSQLiteHelper.getMedicineMasterLookUp("MD_STATUS_REASON"));
    }

    /**
     * Returns the all-label, a space and the description of the selected action code. With null
     * action data the title is an empty string.
     */
    private String getTitle(){
        if(mAdministrationData == null) return "";
        String actionDataDescription = DataHelperMedication.getMedicationAdministrationDescription(mAdministrationData.selectedActionCode);
        return getString(R.string.label_all) + " " + actionDataDescription;
    }

    /**
     * Every group is hidden first, then shown per code: Partial shows reason, return-to-whom and
     * action taken; Defer shows defer-by, reason and action taken; Skip shows return-to-whom,
     * reason and action taken. Null data or any other code leaves everything hidden.
     */
    private void toggleView(){
        defer_viewGroup.setVisibility(View.GONE);
        returnToWhom_viewGroup.setVisibility(View.GONE);
        reason_viewGroup.setVisibility(View.GONE);
        edtActionTaken.setVisibility(View.GONE);

        if (mAdministrationData == null) return;

        if (CommonFunctions.ifStringsSame(mAdministrationData.selectedActionCode, "MedicineStatus_Partial")) {
            reason_viewGroup.setVisibility(View.VISIBLE);
            returnToWhom_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
        } else if (CommonFunctions.ifStringsSame(mAdministrationData.selectedActionCode, "MedicineStatus_Defer")) {
            defer_viewGroup.setVisibility(View.VISIBLE);
            reason_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
        } else if (CommonFunctions.ifStringsSame(mAdministrationData.selectedActionCode, "MedicineStatus_Skip")){
            returnToWhom_viewGroup.setVisibility(View.VISIBLE);
            reason_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
        }
    }


    private void attachListener() {
        btnPositive.setOnClickListener(listenerPositive);
        btnNegative.setOnClickListener(listenerNegative);
        spinDeferBy.listener = this;
        spinReturnToWhom.listener = this;
        spinReason.listener = this;


    }

    /**
     * Copies the user's choices into mAdministrationData in place. Only activated spinners are
     * read, and a blank selection leaves the existing field untouched. For example, a selected
     * defer-by value of "30" sets selectedDeferByMinutes to 30.
     */
    private void updateOnDataSource() {
        if (mAdministrationData == null) return;

        if (spinDeferBy.isActivated) {
            String value = SpinnerTextValueData.getSelectedValue(spinDeferBy);
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(value)) {
                mAdministrationData.selectedDeferByMinutes = CommonFunctions.getIntValue(value);
            }
        }

        if (spinReason.isActivated) {
            String value = SpinnerTextValueData.getSelectedValue(spinReason);
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(value)) {
                mAdministrationData.selectedReasonID = CommonFunctions.getIntValue(value);
            }
        }

        if (spinReturnToWhom.isActivated) {
            // Unlike the other two spinners, the return-to-whom value is resolved against the
            // caregiver list that backs its adapter.
            String value = SpinnerTextValueImageData.getSelectedValue(spinReturnToWhom, mCaregiverTextValueList);
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(value)) {
                mAdministrationData.selectedReturnToWhomID = CommonFunctions.getIntValue(value);
            }
        }

        // Empty text does not clear a previously set enteredActionTaken; it is only overwritten
        // with non-empty input.
        if (!CommonFunctions.isEditorNullOrEmpty(edtActionTaken)) {
            mAdministrationData.enteredActionTaken = CommonFunctions.getEditTextValue(edtActionTaken);
        }
    }

    /**
     * The adapter is built with the spinner's current isActivated flag, which is why
     * onCSpinnerActivated rebuilds it when the spinner reports activation.
     */
    private void bindDeferBy() {
        if (!isAdded()) return;

        if(mDeferBySpinnerTextValueList == null) return;
        SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), mDeferBySpinnerTextValueList, spinDeferBy.isActivated);
        spinDeferBy.setAdapter(spinnerSimpleTextAdapter);
    }

    private void bindReason() {
        if (!isAdded()) return;

        if(mReasonSpinnerTextValueList == null) return;
        SpinnerSimpleTextAdapter simpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), mReasonSpinnerTextValueList, spinReason.isActivated);
        spinReason.setAdapter(simpleTextAdapter);
    }

    /**
     * Uses the text-and-image adapter because caregiver entries carry images, unlike the plain
     * lookup lists.
     */
    private void bindReturnToWhom() {
        if (!isAdded()) return;
        if(mCaregiverTextValueList == null) return;
        SpinnerTextImageAdapter spinnerTextImageAdapter = new SpinnerTextImageAdapter(getActivity(), mCaregiverTextValueList, spinReturnToWhom.isActivated);
        spinReturnToWhom.setAdapter(spinnerTextImageAdapter);
    }

    /**
     * The data is only updated and reported when both the listener and the action data exist; the
     * dialog is dismissed in every case.
     */
    View.OnClickListener listenerPositive = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null && mAdministrationData != null) {

                updateOnDataSource();
                listener.medicationAdministrationSelectAllOption(mAdministrationData);
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    View.OnClickListener listenerNegative = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    /**
     * Matched by reference, so only the three spinners of this dialog trigger a rebind.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinDeferBy) {
            bindDeferBy();
        } else if (spinner == spinReason) {
            bindReason();
        } else if (spinner == spinReturnToWhom) {
            bindReturnToWhom();
        }
    }
}
