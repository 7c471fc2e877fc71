/*
 * Lets staff enter or edit a resident's life story (assessment date, place of birth, life story
 * text, military history and a variable list of medal rows) and sends it to the web service.
 * Arguments written by one of the two newInstance builders are read in onCreate; onCreateView then
 * inflates the layout, wires listeners in initView, hides country-specific sections and, when an
 * existing record was passed, fills the form in bindEditData. Medal rows are inflated into
 * dynamicLayout, with view ids taken from the shared currentPosition counter. Saving validates the
 * form, packs the rows into a JSON list, posts with request code 507 and handles the reply in
 * onJSONResponse.
 */
package com.garvotia.hopes.cura.view.lifestory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class LifeStoryEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, Serializable {

    public static String TAG = "LifeStoryEntryFragment";
    PatientProfile theResident;
    /**
     * Passed to the date picker as its reference and compared on return, so only callbacks from
     * this picker change the assessment date.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate, imgAdd;
    EditText txtPlaceOfBirth, txtLifeStory, txtMilitaryHistory;
    LinearLayout dynamicLayout;
    Button btnSave, btnHistory;
    View focusHelper;
    LayoutInflater inflater;
    /**
     * The record being edited; null when creating, which decides whether bindEditData runs and
     * whether saveData sends record and row ids.
     */
    SDMLifeStory.SDMLifeStorySave editData;
    /**
     * Medal rows handed in at creation; initView turns each one into a prefilled row.
     */
    public ArrayList<SDMLifeStory.PatientMedalDetailsList> PatientMedalDetailsList;

    /**
     * Builds a new fragment for a fresh entry; it is called on an existing instance but returns a
     * separate fragment that carries the resident and earlier medal rows under EXTRA_ARGUMENT2.
     */
    public LifeStoryEntryFragment newInstance(PatientProfile theResident, ArrayList<SDMLifeStory.PatientMedalDetailsList> PatientMedalDetailsList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT2", PatientMedalDetailsList);

        LifeStoryEntryFragment fragment = new LifeStoryEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds a fragment for editing, storing the existing record under EXTRA_ARGUMENT1.
     */
    public LifeStoryEntryFragment newInstance(PatientProfile theResident, SDMLifeStory.SDMLifeStorySave data) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", data);

        LifeStoryEntryFragment fragment = new LifeStoryEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written by newInstance; each optional extra is read only when
        // present, so the one not supplied stays null.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            editData = (SDMLifeStory.SDMLifeStorySave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            PatientMedalDetailsList = (ArrayList<SDMLifeStory.PatientMedalDetailsList>) getArguments().getSerializable("EXTRA_ARGUMENT2");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Kept because the row builders inflate medal rows later from click handlers, after this
        // method has returned.
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_life_story_entry, container, false);
        // initView must run before bindEditData so the views and the inflater exist when saved
        // values and rows are filled in.
        initView(rootView);
        showLayoutByCountry(rootView);
        if (editData != null)
            bindEditData();
        return rootView;

    }

    /**
     * For the UK the military history and medals sections are hidden, and isValidData skips the
     * military history check to match.
     */
    void showLayoutByCountry(View rootView) {
        if (MobiApplication.isCountryUK()) {
            rootView.findViewById(R.id.militaryHistoryLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.medalsLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Requests food chart data from 30 days back to one hour ahead, converted to server time; e.g.
     * at 10:00 today the window runs from 10:00 thirty days ago to 11:00 today. The reply arrives
     * through this fragment's web service callbacks.
     */
    public void loadData(boolean refresh) {
        showProgressIndicator();
        WSHFoodChart wshFoodChart = new WSHFoodChart();
        Calendar calStart = Calendar.getInstance(), calEnd = Calendar.getInstance();
        calStart.add(Calendar.DAY_OF_MONTH, -30);
        calEnd.add(Calendar.HOUR_OF_DAY, 1);
        wshFoodChart.loadFoodChartGetData(getActivity(), this, refresh, theResident

                , CommonUtils.converClienttoServer(calStart), CommonUtils.converClienttoServer(calEnd));
    }


    void initView(View rootView) {

        // The assessment date defaults to now and is shown below in the user's date format until a
        // saved date or a picker choice replaces it.
        calSelectedAssessmentDate = calTakenDateTime = Calendar.getInstance();
        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
        txtPlaceOfBirth = (EditText) rootView.findViewById(R.id.txtPlaceOfBirth);
        txtLifeStory = (EditText) rootView.findViewById(R.id.txtLifeStory);
        txtMilitaryHistory = (EditText) rootView.findViewById(R.id.txtMilitaryHistory);
        dynamicLayout = (LinearLayout) rootView.findViewById(R.id.dynamicLayout);
        imgAdd = (ImageView) rootView.findViewById(R.id.imgAdd);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        focusHelper = (View) rootView.findViewById(R.id.focusHelper);

        edtAssessmentDateTime.setText(com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgAdd.setOnClickListener(imgAddListener);
        btnSave.setOnClickListener(btnSaveListener);
        btnHistory.setOnClickListener(btnHistoryListener);

        // Save is shown only when the user may add to the life story menu; without it the form can
        // be viewed but not submitted.
        boolean canAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_LIFE_STORY");
        if (canAdd) {
            btnSave.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
        }
        if ((PatientMedalDetailsList!=null) && (PatientMedalDetailsList.size()>0))
        {
            for (SDMLifeStory.PatientMedalDetailsList detail : PatientMedalDetailsList) {
                // Incremented before use, so the first row gets currentPosition 1 and, inside the
                // builder, view id 2. The tag joins life story id and medal id with "_" so
                // saveData can split them again.
                currentPosition++;
                String tag = detail.PatientLifeStoryID + "_" + detail.PatientMedalDetailID;
                addSupportPlanLayoutForEdit(currentPosition, tag, detail.PatientMedalDetailDescription);
            }
        }
    }

    void bindEditData() {

        // The server date is converted to client time and replaces the default; the date text is
        // refreshed at the end of this method.
        calSelectedAssessmentDate = calTakenDateTime = CommonUtils.convertServertoClient(editData.Date);
        txtPlaceOfBirth.setText(editData.BlaceOfBirth);
        txtLifeStory.setText(editData.LifeStoryDesc);
        txtMilitaryHistory.setText(editData.MilitaryHistory);
        // These rows are appended after any from PatientMedalDetailsList, with numbering
        // continuing from the current counter value.
        for (SDMLifeStory.PatientDetail detail : editData.mdealsList) {
            currentPosition++;
            String tag = detail.PatientLifeStoryID + "_" + detail.PatientMedalDetailID;
            addSupportPlanLayoutForEdit(currentPosition, tag, detail.PatientMedalDetailDescription);
        }
        edtAssessmentDateTime.setText(com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String reference) {
        // Picker results carrying any other reference are ignored.
        if(reference.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
        {
            calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String reference) {

    }

    /**
     * Shared by both row builders and never decreased, so a removed row's id is not handed out
     * again.
     */
    int currentPosition = 0;
    View.OnClickListener imgAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentPosition++;
            addSupportPlanLayout(currentPosition);
        }
    };
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saving goes ahead only when validation passes; on failure isValidData has already
            // shown a dialog naming the missing field.
            if (isValidData())
                saveData();

        }
    };
    View.OnClickListener btnHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * The assessment date sent by saveData and passed to the picker as its starting value.
     */
    private Calendar calSelectedAssessmentDate = null;
    Calendar calTakenDateTime = Calendar.getInstance();
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);

        }
    };

    /**
     * count + 1 becomes both the row's view id and the remove icon's tag, so the remove handler
     * can find its own row; e.g. currentPosition 3 gives id 4.
     */
    public void addSupportPlanLayout(int count) {
        View view = inflater.inflate(R.layout.item_support_plan, null, false);
        count = count + 1;
        view.setId(count);
        ImageView imgRemove = (ImageView) view.findViewById(R.id.imgRemove);
        EditText edtTextView = view.findViewById(R.id.edtTextView);
        imgRemove.setTag(count);
        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                // The row is found by the id held in the icon's tag, then the children are scanned
                // for that id so its index can be passed to removeViewAt.
                View view1 = dynamicLayout.findViewById(tag);
                for (int i = 0; i < dynamicLayout.getChildCount(); i++) {
                    if (dynamicLayout.getChildAt(i).getId() == view1.getId()) {
                        dynamicLayout.removeViewAt(i);
                        break;
                    }
                }
            }
        });
        dynamicLayout.addView(view);
        // Moves the cursor to the new row so the user can type the medal at once.
        edtTextView.requestFocus();
    }

    /**
     * Same as addSupportPlanLayout, but the row also carries the "lifeStoryId_medalId" tag used by
     * saveData and is prefilled with the saved text; focus is not moved.
     */
    public void addSupportPlanLayoutForEdit(int count, String tag, String data) {
        View view = inflater.inflate(R.layout.item_support_plan, null, false);
        view.setTag(tag);
        count = count + 1;
        view.setId(count);
        EditText edtTextView = view.findViewById(R.id.edtTextView);
        ImageView imgRemove = (ImageView) view.findViewById(R.id.imgRemove);
        edtTextView.setText(data);
        imgRemove.setTag(count);
        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                View view1 = dynamicLayout.findViewById(tag);
                for (int i = 0; i < dynamicLayout.getChildCount(); i++) {
                    if (dynamicLayout.getChildAt(i).getId() == view1.getId()) {
                        dynamicLayout.removeViewAt(i);
                        break;
                    }
                }
            }
        });
        dynamicLayout.addView(view);
        view.forceLayout();
    }

    /**
     * Checks fields in screen order and stops at the first empty one, so at most one message
     * dialog is shown per attempt.
     */
    boolean isValidData() {
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(txtPlaceOfBirth.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Place of Birth ", TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(txtLifeStory.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Life Story ", TAG, "OK");
            return false;
        }
        else if (!MobiApplication.isCountryUK()&&TextUtils.isEmpty(txtMilitaryHistory.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Military History ", TAG, "OK");
            return false;
        } else {
            // Every medal row must hold text; a row added but left empty blocks saving until it is
            // filled or removed.
            for (int i = 0; i < dynamicLayout.getChildCount(); i++) {
                View view = dynamicLayout.getChildAt(i);
                EditText edtTextView = view.findViewById(R.id.edtTextView);
                if (TextUtils.isEmpty(edtTextView.getText())) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Medal ", TAG, "OK");
                    return false;
                }
            }
        }

        return true;
    }

    void saveData() {
        showProgressIndicator();
        SDMLifeStory.SDMLifeStorySave sdmLifeStorySave = new SDMLifeStory.SDMLifeStorySave(getActivity());
        // The record id is copied only in edit mode; when creating, it keeps whatever the
        // constructor set.
        if (editData != null)
            sdmLifeStorySave.PatientLifeStoryID = editData.PatientLifeStoryID;
        sdmLifeStorySave.residentRefNo = theResident.getPatientReferenceNo();
        sdmLifeStorySave.Date = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        sdmLifeStorySave.BlaceOfBirth = txtPlaceOfBirth.getText().toString();
        sdmLifeStorySave.LifeStoryDesc = txtLifeStory.getText().toString();
        // Only military history is passed through convertString; the other text fields are sent as
        // typed.
        sdmLifeStorySave.MilitaryHistory = CommonUtils.convertString(txtMilitaryHistory.getText().toString());
        ArrayList<SDMLifeStory.PatientDetail> mdealsList = new ArrayList<>();
        for (int i = 0; i < dynamicLayout.getChildCount(); i++) {
            View view = dynamicLayout.getChildAt(i);
            SDMLifeStory.PatientDetail detail = new SDMLifeStory.PatientDetail();

            EditText txtTextView = view.findViewById(R.id.edtTextView);
            detail.PatientMedalDetailDescription = txtTextView.getText().toString();
            // Ids are read from row tags only in edit mode; rows added with the plus icon have no
            // tag and keep default ids. E.g. tag "12_34" gives life story id 12 and medal id 34; a
            // tag that fails to parse is ignored and leaves defaults.
            if (editData != null) {
                try {
                    if (view.getTag() != null) {
                        String tag = view.getTag().toString();
                        String ids[] = tag.split("_");
                        detail.PatientLifeStoryID = Integer.valueOf(ids[0]);
                        detail.PatientMedalDetailID = Integer.valueOf(ids[1]);
                    }
                } catch (Exception ex) {
                }
            }

            mdealsList.add(detail);
        }
        // The medal rows travel as a JSON string inside the saved record rather than as a nested
        // object.
        sdmLifeStorySave.PatientMedalDetailsList = new Gson().toJson(mdealsList);
        // Request code 507 must match the case handled in onJSONResponse.
        JSONWebService.doSaveAssessmentLifeStory(507, this, sdmLifeStorySave);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int requestCode) {
        // Replies can arrive after the fragment has left its activity; returning early avoids
        // touching the activity.
        if (!isAdded())
            return;
        hideProgressIndicator();
        switch (requestCode) {
            default:
                break;
            case 507:
                if (responseStatus != null) {
                    if (responseStatus.isSuccess()) {
                        Gson gson = new Gson();
                        ResponseModel.SaveRecordReturnsLong response = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                        // Only a positive Result counts as saved, giving a toast and a data
                        // reload; a failed status or non-positive result just leaves the form as
                        // it is, with the progress indicator already hidden.
                        if (response.Result > 0) {
                            AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                            loadData(true);
                        }
                    }
                }
                break;
        }
    }

    @Override

    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus errorResponse, int requestCode, MobiException ex) {
        if (!isAdded())
            return;
        // Every request code only hides the progress indicator; no error message is shown.
        switch (requestCode) {
            default:
                hideProgressIndicator();
                break;
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {


    }
}
