/*
 * Builds a form for writing one handover note, either general or tied to a resident, with a
 * priority and one or more assignees, and saves it through SOAP web service calls. For a new note,
 * Save first sends a header record as request 27. Its success response carries the header id,
 * which then drives a detail save as request 25. When the fragment is built with an existing note
 * map, it skips the header and sends a detail update as request 48, using the header id from the
 * map. The type radio buttons, the resident spinner with its search box, and the assign-to dialogs
 * all feed fields that are read back at save time.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroupsHOModule;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroupsHandoverNotes;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesHeaderRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the web service callbacks, a CSpinner activation hook, and two user-selection dialog
 * listeners. Both dialogs report back through onUsersSelected or onGroupSelected, which fill the
 * assign-to fields.
 */
public class HandOverNotesNewEntryFragment   extends MobiFragment implements WebServiceInterface,
        CSpinner.CSpinnerListener,
        Dialog_SelectUsersAndAllGroupsHandoverNotes.Dialog_SelectUsersAndAllGroupsHandoverNotesListner,
        Dialog_SelectUsersAndAllGroupsHOModule.Dialog_SelectUsersAndAllGroupsListener{

    public static final String TAG = "HandOverNotesNewEntryFragment";
    /**
     * Set only by the argument constructors. With the no-argument constructor it stays null, so
     * setResidentSpinner and setUpResidentAutoCompleteSearch do nothing.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listPatients;
    ArrayList<User> listUsers;
    /**
     * Set only by the three-argument constructor. It picks the edit layout, preselects values from
     * mapHandoverNote, skips the header save and turns the detail save into an update.
     */
    boolean isReAssign = false;
    /**
     * Keys read from this map are HandoverType, HeaderNotes, PatientReferenceNo, Priority,
     * HandOverNotesID, HandOverNotesDetailsID and DoneFlag.
     */
    HashMap<String,Object> mapHandoverNote;
    Button btnSave,btnCancel;
    CSpinner spinPriority;
    EditText edtHandOverNotes, edtOldHandOverNotes;
    ArrayAdapter<String> dataPriorityAdapter;
    ArrayAdapter<String> dataCategoryAdapter;
    ArrayAdapter<String> dataResidentsAdapter;
    /**
     * The order is High, Medium, Low. The priority spinner's selected position indexes straight
     * into this list at save time, so the spinner adapter must be built from this same list in
     * this order.
     */
    List<String> listPriority;
    AutoCompleteTextView autoCompleteTVResident;

    /**
     * Written by onExpandEditText and read by setTextToEditText, so the second must only run after
     * the first.
     */
    EditText currentSelectedEditText;
    Spinner spinResident;
    /**
     * Stays null until setResidentSpinner runs with a non-null patient list. While it is null,
     * getSelectedPatientReferenceNo returns an empty string.
     */
    ResidentListAdapter patientSpinnerAdapter;

    ImageView actionSearch;
    /**
     * True while the autocomplete search box is shown in place of the resident spinner. Only
     * handleSearchActionResident flips it.
     */
    boolean isSearchActionActivated = false;

    private TextView lblResident;
    RadioButton radioButtonGeneral, radioButtonResident;
    RadioGroup radio_group;
    boolean isResidentSelected  = false;  // the resident spinner is filled with residents only once this is set


    /**
     * Holds the chosen user ids, comma-separated, as written by the dialog callbacks. The same
     * text is passed back into each dialog as the current selection.
     */
    TextView assignTo_hiddenIDs;
    /**
     * Shows the chosen names, and a click on it loads users and opens a selection dialog.
     */
    TextView assignToLink_textView;
    ViewGroup residentContainer;

    /**
     * Passed to both selection dialogs and compared in the callbacks; the assign-to fields only
     * change when the returned tag matches it.
     */
    public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";

    /**
     * Action names handed to the success info dialogs after a detail save or update.
     */
    public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS = "actiion_event_add_new_hand_over_details_success";
    public static String ACTIION_EVENT_UPDATE_HAND_OVER_DETAILS_SUCCESS = "actiion_update_new_hand_over_details_success";
    public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS = "actiion_event_add_new_hand_over_header_success";


    public HandOverNotesNewEntryFragment() {
        super();
    }

    /**
     * Used for a new note: isReAssign stays false and mapHandoverNote stays null.
     */
    public HandOverNotesNewEntryFragment(ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listPatientsIn, ArrayList<User> listUsersIn) {
        super();
        listPatients = listPatientsIn;
        listUsers = listUsersIn;
    }

    /**
     * Used to reassign an existing note. The map must hold the keys read in onCreateView,
     * bindReAssignDetail and the save path.
     */
    public HandOverNotesNewEntryFragment(ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listPatientsIn, ArrayList<User> listUsersIn, HashMap<String,Object> mapHandoverNoteIn) {
        super();
        listPatients = listPatientsIn;
        listUsers = listUsersIn;
        isReAssign = true;
        mapHandoverNote = mapHandoverNoteIn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        // The old-notes field exists only in the edit layout, so edtOldHandOverNotes stays null in
        // new mode. bindReAssignDetail must therefore run only when isReAssign is true.
        if (isReAssign)
        {
            rootView = inflater.inflate(R.layout.fragment_hand_over_edit_entry, container, false);
            edtOldHandOverNotes =  rootView.findViewById(R.id.edtOldHandOverNotes);
        } else {
            rootView = inflater.inflate(R.layout.fragment_hand_over_new_entry, container, false);
        }

        residentContainer = rootView.findViewById(R.id.residentContainer);

        spinPriority    =  rootView.findViewById(R.id.spinPriority);
        spinResident = (Spinner) rootView.findViewById(R.id.spinResident);
        actionSearch = (ImageView) rootView.findViewById(R.id.actionSearch);
        radioButtonGeneral =(RadioButton) rootView.findViewById(R.id.radioGeneral);
        radioButtonResident = (RadioButton) rootView.findViewById(R.id.radioResident);
        radio_group = (RadioGroup) rootView.findViewById(R.id.radio_group) ;
        autoCompleteTVResident = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTVResident);
        // Suggestions start after a single typed character.
        autoCompleteTVResident.setThreshold(1);
        actionSearch.setOnClickListener(listenerSearchResident);

        edtHandOverNotes =  rootView.findViewById(R.id.edtHandOverNotes);

        btnSave         = rootView.findViewById(R.id.btnSave);
        btnCancel       = rootView.findViewById(R.id.btnCancel);

        lblResident = rootView.findViewById(R.id.lblResident);
        assignToLink_textView = rootView.findViewById(R.id.assignToLink_textView);
        assignTo_hiddenIDs = rootView.findViewById(R.id.assignTo_hiddenIDs);

        // Starts hidden; toggleResidentContainer shows it only when the resident radio button is
        // checked.
        residentContainer.setVisibility(View.GONE);
        spinPriority.listener = this;


        // For reassign, type "R" checks the resident button and sets isResidentSelected, so the
        // spinner is built with real residents and the saved note keeps its resident. Any other
        // type checks the general button. In new mode this code checks neither button.
        if (isReAssign) {
            String handoverType = CommonFunctions.convertToString(mapHandoverNote.get("HandoverType"));
            if (CommonFunctions.ifStringsSame(handoverType, "R")) {
                isResidentSelected = true;
                radioButtonResident.setChecked(true);
            } else {
                radioButtonGeneral.setChecked(true);
            }
        }
        // Runs after the radio buttons are set, so the container's visibility matches the restored
        // type.
        toggleResidentContainer();

        // Must be filled before bindPriority and before any save reads a priority by position.
        listPriority =  new ArrayList<String>();
        listPriority.add("High");
        listPriority.add("Medium");
        listPriority.add("Low");

        // The resident spinner is filled with residents only when the user first touches it.
        spinResident.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first touch the adapter is rebuilt in selected mode. Returning false lets
                // the spinner still handle the touch and open its dropdown.
                if (isResidentSelected == false) {
                    isResidentSelected = true;
                    setResidentSpinner();
                }
                return false;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again at click time, on top of the enabled state set when the view is
                // built.
                if ((PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES") == false)) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }

                handleSaveHandOverNote();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    // Any exception from popping the back stack is ignored, and the fragment stays
                    // on screen.
                    getFragmentManager().popBackStack();
                }catch(Exception ex)
                {}

            }
        });


        autoCompleteTVResident.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Receive item view from parent's adapter
                try {
                    //Close the search box and clear its text
                    handleSearchActionResident();

                    // The flag is set before the adapter is rebuilt, so the spinner lists
                    // residents before the picked one is selected by its reference number.
                    isResidentSelected = true;
                    setResidentSpinner();
                    // Items in the autocomplete adapter are resident profiles, so the cast yields
                    // the picked resident.
                    SDMResidentDetailsContainer.DataContractResidentProfile patientData = (SDMResidentDetailsContainer.DataContractResidentProfile) parent.getAdapter().getItem(position);
                    if (patientData != null) {
                        SpinnerHelper.selectResidentSpinner(spinResident, patientData.ResidentReferenceNo, listPatients);
                    }

                } catch (Exception ex) {

                }
            }
        });

        // Order matters here: the priority and resident adapters must exist before
        // bindReAssignDetail selects values in them.
        bindPriority();
        setResidentSpinner();
        setUpResidentAutoCompleteSearch();

        if (isReAssign)
        {
            bindReAssignDetail();
        }

        attachListener();
        setLabels();

        // Save is enabled only when the user may add handover notes.
        CommonUIFunctions.ToggleButtonEnableState(btnSave,PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"),true);

        return rootView;
    }

    private void attachListener() {
        assignToLink_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users are loaded before either dialog opens. The general type opens the HO
                // module dialog, and the resident type opens the handover notes dialog. If neither
                // button is checked, no dialog opens.
                MobiApplication.loadUsers(false, new MobiApplication.Callback() {
                    @Override
                    public void onLoadSuccess(ArrayList<UserModel> users) {
                        hideProgressIndicator();
                        if (radioButtonGeneral.isChecked()) {
                            openUserSelectionDialog();
                        } else if (radioButtonResident.isChecked()) {
                            openHandoverUserSelectionDialog();
                        }
                    }
                });
            }
        });


        // Each type change re-runs the visibility rule for the resident container.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleResidentContainer();
            }
        });
    }

    private void openUserSelectionDialog() {
        // The current hidden ids are passed in so the dialog can show the existing selection.
        Dialog_SelectUsersAndAllGroupsHOModule dialog = Dialog_SelectUsersAndAllGroupsHOModule.newInstance(0, USERCHOOSEFORASSIGNTO, CommonFunctions.getTextViewValue(assignTo_hiddenIDs));
        dialog._listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroupsHOModule.TAG);

    }

    void openHandoverUserSelectionDialog() {
        Dialog_SelectUsersAndAllGroupsHandoverNotes dialog = Dialog_SelectUsersAndAllGroupsHandoverNotes
                .newInstance(0, USERCHOOSEFORASSIGNTO, CommonFunctions.getTextViewValue(assignTo_hiddenIDs));
        dialog._listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroupsHandoverNotes.TAG);
    }


    /**
     * If neither button is checked, the container keeps its current visibility.
     */
    private void toggleResidentContainer() {

        if (radioButtonGeneral.isChecked()) {
            residentContainer.setVisibility(View.GONE);
        } else if (radioButtonResident.isChecked()) {
            residentContainer.setVisibility(View.VISIBLE);
        }

    }

    private void setLabels() {
        try {
            // Both labels get the resident wording from the helper. Any failure leaves the
            // layout's own text in place.
            lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
            radioButtonResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));

        } catch (Exception ex) {

        }

    }

    private void bindReAssignDetail() {
        // The existing header notes go into the old-notes field. The new notes field stays empty
        // for the user to fill.
        String HandOverNotes = CommonFunctions.convertToString(mapHandoverNote.get("HeaderNotes"));
        edtOldHandOverNotes.setText("" + HandOverNotes);

        String PatientReferenceNo =  CommonFunctions.convertToString(mapHandoverNote.get("PatientReferenceNo"));
        // Resident and priority are matched by value: the resident by reference number, the
        // priority by its text, such as "Medium".
        SpinnerHelper.selectResidentSpinner(spinResident, PatientReferenceNo, listPatients);

        String Priority = CommonFunctions.convertToString(mapHandoverNote.get("Priority"));
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPriority, Priority);
    }

    /**
     * Validates in a fixed order: note type, then the resident when the type is resident, then
     * non-empty notes, then at least one assignee. The first failure shows a toast and stops the
     * save.
     */
    private void handleSaveHandOverNote() {
        String notes = CommonFunctions.getEditTextValue(edtHandOverNotes);

        if (radioButtonGeneral.isChecked() == false && radioButtonResident.isChecked() == false) {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_handovernotestype);
            AppUtils.showToastAccessabilityMessage(getActivity(), msg);
            return;
        } else {

            // getSelectedPatientReferenceNo returns an empty string while isResidentSelected is
            // false. A resident note therefore fails here until the spinner is touched, a search
            // result is picked, or a reassigned note of type "R" is loaded.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedPatientReferenceNo()) && radioButtonResident.isChecked()) {
                String lbl = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident);
                String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), lbl);

                AppUtils.showToastAccessabilityMessage(getActivity(), msg);
                return;
            }

        }
        if (CommonFunctions.isNullOrEmpty(notes)) {

            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_notes);
            AppUtils.showToastAccessabilityMessage(getActivity(), msg);
            return;
        }else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedAssignedToId())) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.handover_assign_to);
            AppUtils.showToastAccessabilityMessage(getActivity(), msg);
            return;

        }


        // A new note saves its header first and its details only after the header succeeds. A
        // reassigned note goes straight to the detail update with the header id from the map.
        if (isReAssign == false) {
            callWSSaveMyHandOverToHeader();
        } else {

            String headerId = CommonFunctions.convertToString(mapHandoverNote.get("HandOverNotesID"));
            callWebserviceToSaveHandOverNotesDetails(headerId);
        }
    }

    private void callWSSaveMyHandOverToHeader() {
        showProgressIndicator();


        // This stays 0 on the new-note path, because this method runs only when isReAssign is
        // false.
        int headerId = 0;
        if (isReAssign && mapHandoverNote != null) {
            headerId = CommonFunctions.getIntValue(mapHandoverNote.get("HandOverNotesID"));
        }

        // Any state other than the general button being checked is sent as "R".
        String handoverType = this.radioButtonGeneral.isChecked() ? "G" : "R";
        // The untrimmed notes text fills both text arguments. The response returns as request type
        // 27 to onResponse, which starts the detail save.
        WebService.doSaveHandOverNotesHeaderRecord(27,
                this, new RequestSaveHandOverNotesHeaderRecord(getActivity(), headerId, CommonUtils.getCurrentServer(),
                        edtHandOverNotes.getText().toString(), edtHandOverNotes.getText().toString(), getSelectedAssignedToId(),
                        handoverType));
    }

    /**
     * headerId comes either from the header save's response string or from the reassigned note's
     * map.
     */
    private void callWebserviceToSaveHandOverNotesDetails(String headerId) {
        showProgressIndicator();
        // Notes are trimmed here, unlike the text sent with the header.
        String notes = edtHandOverNotes.getText().toString().trim();
        String handoverType = this.radioButtonGeneral.isChecked() ? "G" : "R";
        if (isReAssign == false) {
            // The priority text is found by spinner position. For example, position 1 sends
            // "Medium".
            WebService.doSaveHandOverNotesDetailRecord(25,
                    this, new RequestSaveHandOverNotesDetailRecord(getActivity(), headerId,
                            getSelectedPatientReferenceNo(), notes,
                            getSelectedAssignedToId(), listPriority.get(spinPriority.getSelectedItemPosition()),handoverType));

        } else {
            // Both values are cast to String from the map. DoneFlag "Y" gives isDone true; any
            // other value gives false.
            String handoverNotesDetailsID = (String) mapHandoverNote.get("HandOverNotesDetailsID");
            String doneFlag = (String) mapHandoverNote.get("DoneFlag");
            boolean isDone = (doneFlag.equals("Y")) ? true : false;
            WebService.doUpdateHandOverNotesDetailRecord(48,
                    this, new RequestUpdateHandOverNotesDetailRecord(getActivity(), headerId, handoverNotesDetailsID,
                            getSelectedPatientReferenceNo(), notes,
                            getSelectedAssignedToId(),
                            listPriority.get(spinPriority.getSelectedItemPosition()), false, isDone, true,handoverType));

        }

    }

    /**
     * Returns an empty string when the spinner has no adapter or no resident was ever chosen. Only
     * otherwise does it read the spinner's selected value.
     */
    private String getSelectedPatientReferenceNo() {
        String patientRefNo = "";

        if(patientSpinnerAdapter == null)
        {
            return patientRefNo;
        }

        if(isResidentSelected == false)
        {
            return patientRefNo;
        }

        patientRefNo = SpinnerHelper.getSelectedResidentValue(spinResident);
        return patientRefNo;
    }

    /**
     * Normalizes the hidden id list into clean comma-separated integers. For example, "12,7,,3,"
     * splits into "12", "7", "", "3". The blank entry is skipped, each id passes through
     * getIntValue, and the result "12,7,3," loses its trailing comma to give "12,7,3". Exceptions
     * are caught, and retval is returned as it stood.
     */
    private String getSelectedAssignedToId() {
        String retval = "";
        try {
            String ids = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(ids)) {
                return retval;
            }
            StringBuilder sb = new StringBuilder();
            String[] strIDs = ids.split(",");

            for (String id : strIDs) {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(id)) {
                    sb.append(CommonFunctions.getIntValue(id));
                    sb.append(",");
                }

            }

            retval = sb.toString();
            retval = CommonFunctions.trimEnd((retval), ",");

        } catch (Exception ex) {

        }
        return retval;
    }

    private void setUpResidentAutoCompleteSearch() {
        if (null != listPatients) {
            // The adapter gets its own copy of the list. ArrayList.clone is shallow, so filtering
            // changes the copy's order and size but not listPatients.
            ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> list = (ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>) listPatients.clone();

            AutoCompleteTextViewCustomAdapter adapter = new AutoCompleteTextViewCustomAdapter(getActivity(), list);
            autoCompleteTVResident.setAdapter(adapter);
        }
    }

    /**
     * Created with the fragment and attached to the search icon in onCreateView.
     */
    View.OnClickListener listenerSearchResident = new View.OnClickListener(){
        public void onClick(View v) {

            handleSearchActionResident();


        }
    };

    /**
     * Switches between the resident spinner and the search box. Opening forces the keyboard up,
     * hides the spinner, shows the search box with a cancel icon and focuses it. Closing hides the
     * keyboard, restores the spinner and search icon, clears the text and rebuilds the adapter.
     */
    public void handleSearchActionResident(){
        if (!isSearchActionActivated) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(autoCompleteTVResident.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            isSearchActionActivated = true;
            // INVISIBLE keeps the spinner's space in the layout, so the row does not jump while
            // searching.
            spinResident.setVisibility(View.INVISIBLE);
            autoCompleteTVResident.setVisibility(View.VISIBLE);
            actionSearch.setImageResource(R.drawable.ic_action_cancel);
            autoCompleteTVResident.requestFocus();

        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(autoCompleteTVResident.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            isSearchActionActivated = false;
            spinResident.setVisibility(View.VISIBLE);
            autoCompleteTVResident.setVisibility(View.GONE);
            actionSearch.setImageResource(R.drawable.ic_action_search_dark);
            autoCompleteTVResident.setText("");

            // Set up the full list again.
            setUpResidentAutoCompleteSearch();
        }
    }

    /**
     * Opens EditTextActivity with the field's text, cursor position and input type, so the text
     * can be edited in a larger view.
     */
    public void onExpandEditText(View view, int requestCode) {
        currentSelectedEditText = (EditText) view;//so we can easily pick up in the returned value

        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

        // Started from the activity, so the result arrives at the activity's onActivityResult
        // rather than this fragment's. setTextToEditText is how the returned text gets back into
        // the field.
        getActivity().startActivityForResult(intent, requestCode);
        // Zero resources turn off the transition animation.
        getActivity().overridePendingTransition(0,0);
    }

    /**
     * Requires onExpandEditText to have run first, because currentSelectedEditText is only set
     * there.
     */
    public void setTextToEditText(String data){
        currentSelectedEditText.setText(data);
        currentSelectedEditText.setCursorVisible(true);
    }

    private void bindPriority() {

        // The adapter is set only when the conversion returns a list, so a null result leaves the
        // priority spinner without items.
        ArrayList<SpinnerTextValueData> listObjects = CommonFunctions.getTextValueObject(listPriority);

        if (listObjects != null) {
            SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(getActivity(), listObjects, true);
            spinPriority.setAdapter(dataAdapter);
        }

    }

    /**
     * Builds a fresh adapter each time using the current isResidentSelected value. It runs at
     * creation, on the first touch and after a search pick, so the spinner's contents depend on
     * when the flag was set.
     */
    private void setResidentSpinner() {
        if (null != listPatients) {
            patientSpinnerAdapter = new ResidentListAdapter(getActivity(), listPatients, isResidentSelected);
            spinResident.setAdapter(patientSpinnerAdapter);
        }
    }

    //To get return callbacks from web service
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject responseType, SoapPrimitive respRaw, String errorMessage, int reqType) {
        // Responses that arrive after the fragment is detached are dropped before touching any
        // views.
        if (isAdded() == false) {
            return; // not or no longer attached to activity
        }

        hideProgressIndicator();

        // Request types 25, 48 and 27 match the codes passed to the WebService calls above.
        if (reqType == 25) {

            if (responseStatus != null) {

                if (responseStatus.isSuccess()) {
                    // Only success shows a message. A null or failed status just leaves the
                    // progress indicator hidden.
                    String message = "New Handover Note Details added successfully";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS, "OK");

                }
            }

        } else if (reqType == 48) {

            if (responseStatus != null) {

                if (responseStatus.isSuccess()) {
                    String message = "Handover Note Details updated successfully";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, ACTIION_EVENT_UPDATE_HAND_OVER_DETAILS_SUCCESS, "OK");

                }
            }

        } else if(reqType == 27){
            // On header success the indicator was hidden above, and the detail save shows it
            // again.
            if (responseStatus != null) {

                if (responseStatus.isSuccess()) {
                    // the header save returns the new header id in this string
                    callWebserviceToSaveHandOverNotesDetails(errorMessage);
                }
            }
        }
    }

    @Override
    public void onParse(int requestType, Response response) {
    }


    @Override
    public void onError(int requestType, MobiException ex) {
        // Errors only hide the progress indicator; no message is shown here.
        if (isAdded() == false) {
            return; // not or no longer attached to activity
        }

        hideProgressIndicator();
    }

    @Override
    public void onCSpinnerActivated(CSpinner spin) {

    }

    /**
     * Builds ids and names, each followed by a comma. A blank display name falls back to the
     * username. For example, user 5 "Ann" and user 9 with a blank name and username "bob" give
     * "5,9," and "Ann,bob,". getSelectedAssignedToId later drops the trailing comma. A null list
     * leaves both fields as they were.
     */
    @Override
    public void onUsersSelected(String TagIn, ArrayList<UserModel> users) {
        if (users == null)
            return;
        StringBuilder studentIds = new StringBuilder();
        StringBuilder studentNames = new StringBuilder();
        for (UserModel user : users) {
            studentIds.append(CommonFunctions.convertToString(user.UserID) + ",");

            String name = user.UserDisplayName;
            if (Strings.isEmptyOrWhitespace(name)) {
                name = user.Username;
            }
            studentNames.append(name + ",");
        }

        if (CommonFunctions.ifStringsSame(TagIn, USERCHOOSEFORASSIGNTO)) {

            assignTo_hiddenIDs.setText(studentIds.toString());
            assignToLink_textView.setText(studentNames.toString());
        }

    }

    /**
     * Ids always come from the users. Names come from the group names when any groups were chosen;
     * otherwise they come from each user's display name, or the username when that is blank.
     */
    @Override
    public void onGroupSelected(String TagIn, ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> listGroups, ArrayList<UserModel> users) {

        if (users == null)
            return;
        StringBuilder studentIds = new StringBuilder();
        StringBuilder studentNames = new StringBuilder();
        for (UserModel user : users) {
            studentIds.append(CommonFunctions.convertToString(user.UserID));
            studentIds.append(",");


        }

        if ((listGroups != null) && (listGroups.size() != 0)) {
            for (SDMGroupUsers.SDMGroupUsersDCDetail user : listGroups) {
                studentNames.append(user.UserName);
                studentNames.append(",");

            }
        } else {
            for (UserModel user : users) {
                String name = user.UserDisplayName;
                if (Strings.isEmptyOrWhitespace(name)) {
                    name = user.Username;
                }
                studentNames.append(name);
                studentNames.append(",");
            }
        }

        if (CommonFunctions.ifStringsSame(TagIn, USERCHOOSEFORASSIGNTO)) {

            assignTo_hiddenIDs.setText(studentIds.toString());
            // With no names, for example an empty user list and no groups, the link shows the
            // select prompt. The hidden ids are then empty, so the save check for an assignee
            // fails.
            if (!Strings.isEmptyOrWhitespace(studentNames.toString())) {
                assignToLink_textView.setText(studentNames.toString());
            } else {
                assignToLink_textView.setText(R.string.select);
            }
        }

    }


}
