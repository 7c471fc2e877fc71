/*
 * Entry screen for a resident's medical history, with a problem field and a detail field. Creating
 * the view requests the existing medical history through a web-service helper, passing the
 * resident and the user's branch ID. Tapping save runs saveData, which stops if the fragment is
 * detached, validates both fields, and shows the progress indicator. Callers create it with
 * newInstance so that onCreate can read the resident from the arguments.
 */
package com.garvotia.hopes.cura.view.MedicalHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicalHistory;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

public class MedicalHistoryEntryFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public final static String TAG = "MedicalHistoryEntryFragment";
    public final static String EXTRA_CONTENT = "EXTRA_CONTENT";
    PatientProfile theResident;
    EditText  edtProblem, edtDetail;
    Button btnSave;
    /**
     * Puts the resident in the arguments under "THE_RESIDENT", the key onCreate reads.
     */
    public static MedicalHistoryEntryFragment newInstance(PatientProfile theResident) {
        MedicalHistoryEntryFragment frag = new MedicalHistoryEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, for example without newInstance.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_history_entry, container, false);
        edtProblem = view.findViewById(R.id.edtProblem);
        edtDetail = view.findViewById(R.id.edtDetailMedicalHistory);

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(saveListener);
        // Runs on every view creation. false lets the helper reuse a saved response instead of
        // going to the server.
        loadData( false);
        return view;
    }
    void loadData(boolean ignoreSavedWebResponse){
        // A new helper is built for each load. The branch ID is stored as a string and parsed
        // here, so a non-numeric value makes Integer.valueOf throw NumberFormatException.
        new WSHMedicalHistory().loadMedicalHistoryGetData(
                getActivity(),
                MedicalHistoryEntryFragment.this,
                ignoreSavedWebResponse,
                theResident,
                Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID()));
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {

    }

    @Override
    public void refreshFragment() {

    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };
    public void saveData() {
        // getActivity() would be null on a detached fragment, and validation uses it for its
        // messages.
        if (!isAdded()) {
            return;
        }
        if (!validateData()) {
            return;
        }
        // Reached only when both fields are non-empty.
        showProgressIndicator();
    }

    /**
     * Checks both fields with no early return, so each empty field gets its own toast. For
     * example, if both are empty, two messages show and false is returned. If only detail is
     * empty, one message shows and false is returned.
     */
    boolean validateData() {
        boolean ret = false;
        ret = true;
        // The field's text is read through CommonFunctions, and isNullOrEmpty rejects a null or
        // zero-length value.
        if(CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtProblem))) {
            String errorMessage = CommonFunctionValidations.getFieldValidationMessage(getActivity(),
                    R.string.label_problem);
            AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
            ret = false;
        }
        if(CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtDetail))){
            String errorMessage = CommonFunctionValidations.getFieldValidationMessage(getActivity(),
                    R.string.label_detail);
            AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
            ret = false;
        }
        return ret;
    }
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {

    }

    @Override
    public void onJSONParse(int requestCode, Response result) {

    }
}
