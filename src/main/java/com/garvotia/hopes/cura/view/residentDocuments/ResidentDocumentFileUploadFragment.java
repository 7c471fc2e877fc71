/*
 * Upload form for one resident document. newInstance packs the resident, the care plan list and
 * the preselected plan ID into arguments, and onCreate unpacks them. onCreateView finds the views,
 * wires the buttons and fills the spinner. Attach starts the system picker, and onActivityResult
 * keeps the chosen Uri in selectedFileUri, the state shared by preview, validation and save. Save
 * checks the form, reads and encodes the file, then posts the request. The web service replies
 * through onJSONResponse or onJSONError, and a successful save closes the form through
 * closeScreen.
 */
package com.garvotia.hopes.cura.view.residentDocuments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.WebServiceConstants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Upload form shown over the resident document list: a care plan, a form name, a description and
 * one picked file. The file goes to the server Base64-encoded and then encrypted, the same way the
 * final wishes documents are sent.
 */
public class ResidentDocumentFileUploadFragment extends MobiFragment implements JSONWebServiceInterface {
    public static String TAG = "ResidentDocumentFileUploadFragment";
    /**
     * Request code of the document picker started from this fragment.
     */
    private static final int REQUEST_CODE_PICK_FILE = 1301;

    /**
     * Supplies the reference number sent with the save request.
     */
    PatientProfile theResident;
    /**
     * Feeds the spinner. A null list leaves the spinner empty, which then fails validation.
     */
    ArrayList<SDMResidentDocuments.AssessmentCarePlanList> AssessmentCarePlanList;
    /**
     * Used only to preselect a spinner entry. Zero when the argument is missing.
     */
    int carePlanID;

    CSpinner spinCategory;
    EditText edtFormName, edtDescription;
    TextView txtFileName;
    Button btnAttach, btnSave, btnCancel;

    /**
     * Set only by a successful pick. While it is null, tapping the file name does nothing and
     * saving stops at validation.
     */
    Uri selectedFileUri;

    /**
     * The argument keys must match the ones read back in onCreate. carePlanID preselects that care
     * plan in the spinner when it is in the list.
     */
    public static ResidentDocumentFileUploadFragment newInstance(PatientProfile pp, ArrayList<SDMResidentDocuments.AssessmentCarePlanList> assessmentCarePlanList, int carePlanID) {
        // These keys are read back in onCreate, so a key changed here must change there too.
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", pp);
        arguments.putSerializable("EXTRA_ARGUMENT1", assessmentCarePlanList);
        arguments.putInt("EXTRA_ARGUMENT2", carePlanID);
        ResidentDocumentFileUploadFragment fragment = new ResidentDocumentFileUploadFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public ResidentDocumentFileUploadFragment() {    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance. Built with the bare constructor,
        // getArguments() is null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        AssessmentCarePlanList = (ArrayList<SDMResidentDocuments.AssessmentCarePlanList>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        carePlanID = getArguments().getInt("EXTRA_ARGUMENT2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resident_document_upload, container, false);
        spinCategory = (CSpinner) rootView.findViewById(R.id.spinCategory);
        edtFormName = (EditText) rootView.findViewById(R.id.edtFormName);
        edtDescription = (EditText) rootView.findViewById(R.id.edtDescription);
        txtFileName = (TextView) rootView.findViewById(R.id.txtFileName);
        btnAttach = (Button) rootView.findViewById(R.id.btnAttach);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        // The attach button and the file name label act on the same selectedFileUri. The label
        // previews whatever was picked last.
        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        txtFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFileUri != null) {
                    // Opens a preview of the picked file without uploading it.
                    new MediaUtilFunctions().showDocPreview(selectedFileUri, getActivity(), false, "");
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        // Runs after spinCategory is found above, since bindSpinner uses it directly.
        bindSpinner();
        return rootView;
    }

    /**
     * One entry per care plan; the value is its ID as text. The care plan passed in is selected
     * when present.
     */
    void bindSpinner() {
        ArrayList<SpinnerTextValueData> dataList = new ArrayList<SpinnerTextValueData>();
        // -1 stands for no match, and in that case the spinner keeps its default selection.
        int selectedPosition = -1;
        if (AssessmentCarePlanList != null) {
            for (SDMResidentDocuments.AssessmentCarePlanList carePlan : AssessmentCarePlanList) {
                SpinnerTextValueData textValueData = new SpinnerTextValueData();
                textValueData.text = CommonFunctions.convertToString(carePlan.AssessmentCarePlanName);
                // The value and the code both carry the plan ID as text. saveData turns value back
                // into an int.
                textValueData.value = CommonFunctions.convertToString(carePlan.AssessmentCarePlanID);
                textValueData.code = CommonFunctions.convertToString(carePlan.AssessmentCarePlanID);
                // The index is read before add, so it is the position the entry will take. For
                // example, a match on the third plan gives 2. If several plans share the ID, the
                // last one wins.
                if (carePlan.AssessmentCarePlanID == carePlanID) {
                    selectedPosition = dataList.size();
                }
                dataList.add(textValueData);
            }
        }
        // The flag is set before the adapter is built because the adapter receives it as a
        // constructor argument.
        spinCategory.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), dataList, spinCategory.isActivated);
        spinCategory.setAdapter(adapter);
        if (selectedPosition >= 0) {
            spinCategory.setSelection(selectedPosition);
        }
    }

    private void showFileChooser() {
        // Any MIME type is accepted. CATEGORY_OPENABLE limits the choice to items that can be
        // opened as a stream, which saveData later needs through the content resolver.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
        } catch (android.content.ActivityNotFoundException ex) {
            AppUtils.showShortToast(getActivity(), "No file manager found");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick returns here and leaves any earlier selection and its file
        // name in place.
        if (requestCode != REQUEST_CODE_PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        selectedFileUri = data.getData();
        // The display name is derived from the Uri text. saveData derives it the same way for the
        // request.
        String fileName = MediaUtilFunctions.getFileNameFromURLString(selectedFileUri.toString(), getActivity());
        txtFileName.setText(fileName);
        // The form name defaults to the file name when none was typed.
        if (CommonFunctions.isEditorNullOrEmpty(edtFormName)) {
            edtFormName.setText(fileName);
        }
    }

    /**
     * A care plan, a form name and a file are required. Only the first failing check is shown.
     */
    private boolean validateData() {
        // The checks run in this order: care plan, form name, then file. Each one returns on
        // failure, so fixing one error can reveal the next.
        if (SpinnerTextValueData.getSelectedItem(spinCategory) == null) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select a care plan");
            return false;
        }
        if (CommonFunctions.isEditorNullOrEmpty(edtFormName)) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please enter the form name");
            return false;
        }
        if (selectedFileUri == null) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please attach a document");
            return false;
        }
        return true;
    }

    private void saveData() {
        if (!validateData()) return;

        String encryptedDocument;
        try {
            InputStream is = getActivity().getContentResolver().openInputStream(selectedFileUri);
            byte[] encodedDocument = CommonUtils.encodeDocument(is);
            // Base64.DEFAULT breaks the output into lines of 76 characters. The encrypted text
            // therefore carries those line breaks.
            String base64String = Base64.encodeToString(encodedDocument, Base64.DEFAULT);
            // An empty file encodes to an empty string and is turned away here, before anything is
            // encrypted or sent.
            if (CommonFunctions.isNullOrEmpty(base64String)) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "The selected document is empty");
                return;
            }
            // The Base64 text is encrypted, not the raw bytes. The request carries only this
            // encrypted string.
            encryptedDocument = CryptHelper.getCryptLibObj().encrypt(base64String);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Cannot read the selected document");
            return;
        }

        // Read again here. validateData has already made sure it is not null.
        SpinnerTextValueData carePlan = SpinnerTextValueData.getSelectedItem(spinCategory);

        SDMResidentDocuments.ResidentDocumentSave request = new SDMResidentDocuments.ResidentDocumentSave(getActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.FormName = CommonFunctions.getEditTextValue(edtFormName);
        // Taken from the picked Uri, not from the form name field, so editing the form name leaves
        // the stored file name unchanged.
        request.FileName = MediaUtilFunctions.getFileNameFromURLString(selectedFileUri.toString(), getActivity());
        request.Description = CommonFunctions.getEditTextValue(edtDescription);
        request.EncryptedDocumentString = encryptedDocument;
        // Converts the plan ID back from the spinner's text value.
        request.AssessmentCarePlanID = CommonFunctions.getIntValue(carePlan.value);
        request.AssessmentCarePlanName = CommonFunctions.convertToString(carePlan.text);

        // The progress indicator is shown before the call and hidden again in both onJSONResponse
        // and onJSONError.
        showProgressIndicator();
        JSONWebService.doSaveResidentDocuments(WebServiceConstants.WEBSERVICEJSON.SAVE_RESIDENT_DOCUMENT, this, request);
    }

    /**
     * Pops this form and lets the list below hide its frame and reload.
     */
    private void closeScreen() {
        // Without an activity there is no fragment manager to pop, so the call does nothing.
        if (getActivity() == null) return;
        // This form is popped first, and then each ResidentDocumentListFragment still attached is
        // told to hide its entry frame.
        getFragmentManager().popBackStack();
        for (Fragment f : getActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof ResidentDocumentListFragment) {
                ((ResidentDocumentListFragment) f).hideEntryFragment();
            }
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestCode) {
        // A reply that arrives after the fragment is detached is dropped, so no toast is shown
        // without an activity.
        if (!isAdded()) { return; }
        hideProgressIndicator();
        if (requestCode == WebServiceConstants.WEBSERVICEJSON.SAVE_RESIDENT_DOCUMENT) {
            // A null status counts as a failure.
            if (status != null && status.isSuccess()) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // The form closes only on success. After a failure it stays open with its fields
                // and file, so the user can press save again.
                closeScreen();
            } else {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Upload failed. Please try again.");
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) { return; }
        hideProgressIndicator();
        if (requestCode == WebServiceConstants.WEBSERVICEJSON.SAVE_RESIDENT_DOCUMENT) {
            // A transport error shows the same message as a failed reply, and the form stays open.
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Upload failed. Please try again.");
        }
    }

    /**
     * Left empty because replies are handled as raw JSON in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }
}
