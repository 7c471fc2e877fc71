/*
 * Loads the members of one kind (resident, internal staff or external staff) for one event detail
 * and branch, and builds one inflated row per member into a LinearLayout. Each row lets the user
 * record attendance, an absence reason, other information and feedback, all written straight onto
 * the member objects. onResume sends the request, and onJSONResponse puts the parsed members into
 * _arrData, rebuilds the rows and sets the state of the host's buttons. A caller reads the edits
 * back through getUpdatedDataSourceSelectedMembers and getUpdatedDataSourceDeletedMembers.
 * Save-button state is shared with SelectEventParticipantSections through its static canSave
 * flags, so each instance of this fragment can enable the same button for the others.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectEventParticipants extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "SelectEventParticipants";
    /**
     * Set by both constructors and sent as BranchID on every load request.
     */
    int _branchID=0;
    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    boolean isEntry = true;

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int webMethodCode) {
        // A response can arrive after the fragment is detached; bindData calls getActivity() and
        // getResources(), which need an attached fragment, so late callbacks are dropped here.
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            // Only request code 380 is handled, the same code loadData passes with its request.
            if(webMethodCode == 380 ) {
                Gson g = new Gson();
                SDMEventContainer.SDMEventMemberGet.ParserGetTemplate result = g.fromJson(jsonString, SDMEventContainer.SDMEventMemberGet.ParserGetTemplate.class);
                // If parsing yields null or a null Result, _arrData and the rows stay as they
                // were, but the raw JSON is still cached below.
                if(result != null && result.Result != null){
                    this._arrData= result.Result;
                    // Runs before bindData and again inside it, so the button state is right even
                    // if building the rows stops part way.
                    checkDataCanSave();
                    bindData();
                    // isLoaded is never reset, so the daily-report button state is worked out only
                    // after the first successful load of this instance; later refreshes skip it.
                    if(isLoaded == false) {
                        isLoaded = true;
                        bintDailyReportVisibility();
                    }
                }
                // The member type integer, as a string, goes into the cache call, so residents,
                // internal staff and external staff get separate entries for the same request
                // code.
                WebServiceCacheSaveHelper.save_JSON(responseStatus,jsonString, webMethodCode, String.valueOf(this.eventMemberSelectionType), true );
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int webMethodCode, MobiException error) {
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        // On failure the rows are rebuilt from whatever _arrData already holds: an empty list
        // before any success, otherwise the last loaded members with their unsaved edits.
        bindData();
    }
    /**
     * loadData maps each value to the matching Constants.ConstantEventMemberSelectionType integer
     * that is sent to the server.
     */
    public enum eEventMemberSelectionType
    {
        eEventMemberSelectionTypeResident, eEventMemberSelectionTypeIntenalStaff, eEventMemberSelectionTypeExternalStaff
    }
    /**
     * Attendance codes kept in DataContractEventMember.IsAttend; an empty or blank IsAttend means
     * no attendance has been recorded yet.
     */
    public static final String Attended = "Y";
    public static final String Partial = "P";
    public static final String Absense = "N";
    public static final String Partial_Label = "Partial";
    public static final String Absense_Label = "Absent";

    /**
     * Created again on each bindData with the shared checkBoxListener, and exposed through the
     * getter below.
     */
    private EventMemberSelectionAdapter _adapter;
    public EventMemberSelectionAdapter getEventMemberSelectionAdapter()
    {
        return _adapter;
    }
    private int _eventDetailID;
    private eEventMemberSelectionType _eventMemberSelectionType;
    ListView lvData;
    LinearLayout dynamicLayout;
    /**
     * Leaves btnDailyReport and btnSave null; bintDailyReportVisibility returns early when
     * btnDailyReport is null.
     */
    public SelectEventParticipants(int eventDetailID,eEventMemberSelectionType memberSelectionType, int branchID)
    {
        _eventDetailID = eventDetailID;
        _eventMemberSelectionType = memberSelectionType;
        _branchID = branchID;
    }
    /**
     * The buttons belong to the host screen; this fragment only changes whether they are enabled.
     */
    public SelectEventParticipants(int eventDetailID,eEventMemberSelectionType memberSelectionType, int branchID, Button btnDailyReport, Button btnSave)
    {
        _eventDetailID = eventDetailID;
        _eventMemberSelectionType = memberSelectionType;
        _branchID = branchID;
        this.btnDailyReport = btnDailyReport;
        this.btnSave = btnSave;
    }
    Button btnDailyReport, btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_eventmemberselection, container, false);

        lvData = (ListView) contentView.findViewById(R.id.lvData);
        dynamicLayout = (LinearLayout) contentView.findViewById(R.id.dynamic_layout);
        selectAll_checkbox = (CheckBox) contentView.findViewById(R.id.selectall_checkbox);

        // The box starts in its layout state. When that state is checked, bindCheckStatus
        // recomputes it from _arrData, which holds the last loaded members if the view is being
        // recreated.
        if(selectAll_checkbox.isChecked())
        {
            selectAll_checkbox.setChecked(true);
            bindCheckStatus();
        }
        else
        {
            selectAll_checkbox.setChecked(false);
        }

        // Sets IsSelectedForEvent on every member to the new box state. Unchecking queues every
        // member as deleted; checking empties the deleted queue. The rows are not rebuilt, so
        // their widgets keep showing the old state.
        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isChecked = selectAll_checkbox.isChecked();

                if (_arrData != null && _arrData.size() > 0)
                {
                    for (SDMEventContainer.DataContractEventMember item:_arrData
                         ) {
                        item.IsSelectedForEvent = isChecked;
                    }
                }

                if(isChecked == false)
                {
                    deleteAllMemebers();
                }
                else
                {
                    _arrDeletedData.clear();
                }
            }
        });
        // On first creation _arrData is still empty, so this disables btnSave unless another
        // section's shared flag enables it again.
        checkDataCanSave();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a new request, and the response replaces _arrData, so edits that were
        // not saved are dropped once the reply arrives.
        loadData();
    }
    boolean isLoaded = false;
    boolean canSaveData = false;
    boolean canSaveResident = false;
    boolean canSaveStaff = false;
    boolean canSaveExternal= false;
    public void refreshMenuClicked(){
        loadData();
    }
    /**
     * Replaced as a whole by each successful response. The adapter, the row listeners and the
     * getters all work on the same member objects, not on copies.
     */
    public ArrayList<SDMEventContainer.DataContractEventMember> _arrData = new ArrayList<>();
    /**
     * Stays 0 until loadData first runs, and checkDataCanSave and bintDailyReportVisibility branch
     * on it.
     */
    int eventMemberSelectionType = 0;
    void loadData()
    {
        if(_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeResident){
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT;
        }
        else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff)
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF;
        else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeExternalStaff)
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF;
        // The request carries the event detail ID, the member type and the branch. The progress
        // indicator shown here is hidden by onJSONResponse or onJSONError.
        SDMEventContainer.SDMAttendedEventMemberGet _webRequest = new SDMEventContainer.SDMAttendedEventMemberGet(getActivity());
        _webRequest.eventDetailID=_eventDetailID;
        _webRequest.eventMemberType=eventMemberSelectionType;
        _webRequest.BranchID = _branchID;
        showProgressIndicator();
        // The last argument passes NetworkHelper.HasAppInOnlineMode to the web-service helper.
        JSONWebService.doGetAttendedEventMemberSelectionData(380, this, _webRequest, NetworkHelper.HasAppInOnlineMode);
    }

    void bindData(){
        // Clearing first means each rebuild replaces the rows instead of adding a second set below
        // them.
        dynamicLayout.removeAllViews();
        if(_arrData != null) {

            _adapter = new EventMemberSelectionAdapter(getActivity(), SelectEventParticipants.this, _arrData, this.checkBoxListener);
            generateDynamicItems(_arrData);

            checkDataCanSave();
        }
    }
    private CryptLib _cryptLib;
    private EncyrptedImageLoadHelper _encLoadHelper;
    private ArrayList<String> _arrFeedback;
    private ArrayList<String> _arrAbsent;

    /**
     * The parameter has the same name as the _arrData field. Each member gets an item row followed
     * by a black divider, in list order.
     */
    void generateDynamicItems( ArrayList<SDMEventContainer.DataContractEventMember> _arrData){
        _cryptLib = CryptHelper.getCryptLibObj();
        _encLoadHelper = new EncyrptedImageLoadHelper();

        // Both string arrays are read again on each rebuild; _arrFeedback is used to map a stored
        // Feedback value to a spinner position.
        String[] feedbackarray = getResources().getStringArray(R.array.feedback);
        _arrFeedback = new ArrayList<String>(Arrays.asList(feedbackarray));
        String[] absentarray = getResources().getStringArray(R.array.absent);
        _arrAbsent = new ArrayList<String>(Arrays.asList(absentarray));

        for (int i=0;i<_arrData.size();i++) {

            View view = getActivity().getLayoutInflater().inflate(R.layout.item_list_calendar_invite,null);

            dynamicLayout.addView(view);
             View childView = getActivity().getLayoutInflater().inflate(R.layout.horizonal_divider,null);
            childView.setBackgroundColor(getResources().getColor(R.color.black));

            dynamicLayout.addView(childView);

            final CheckBox chkInvite = (CheckBox) view.findViewById(R.id.chkInvite);
            final Spinner spinAbsent = (Spinner) view.findViewById(R.id.spinAbsent);
            final CheckBox chkattended = (CheckBox) view.findViewById(R.id.chkattended);
            final Spinner spinFeedback = (Spinner) view.findViewById(R.id.spinFeedback);
            final EditText edtReason = (EditText) view.findViewById(R.id.edtReason);
            final EditText edtOtherInformation = (EditText) view.findViewById(R.id.edtOtherInformation);
            final TextView txtName = (TextView) view.findViewById(R.id.txtName);
            final TextView txtIDNumber = (TextView) view.findViewById(R.id.txtIDNumber);
            final ImageView imgUser = (ImageView) view.findViewById(R.id.imgUser);

            imgUser.setImageResource(R.drawable.imageplaceholderperson);
            imgUser.setBackgroundDrawable( null);

            final SDMEventContainer.DataContractEventMember eventMember = _arrData.get(i);
            // The absence spinner positions are 0 for none, 1 for absent ("N") and 2 for partial
            // ("P"), as the branches below set them.
            spinAbsent.setSelection(0);

            // For example, IsAttend "Y" ticks attended, locks the absence spinner and reason, and
            // enables feedback. "N" and "P" pick positions 1 and 2 and enable the reason but not
            // feedback. Any other value leaves position 0 with the reason disabled.
            if(CommonFunctions.ifStringsSame(eventMember.IsAttend, Attended)){
                spinAbsent.setSelection(0);
                chkattended.setChecked(true);
                spinAbsent.setEnabled(false);
                edtReason.setEnabled(false);
                spinFeedback.setEnabled(true);
            }
            else if(CommonFunctions.ifStringsSame(eventMember.IsAttend, Absense)){
                spinAbsent.setSelection(1);
                chkattended.setChecked(false);
                spinAbsent.setEnabled(true);
                edtReason.setEnabled(true);
                spinFeedback.setEnabled(false);
            }
            else if(CommonFunctions.ifStringsSame(eventMember.IsAttend,Partial)){
                spinAbsent.setSelection(2);
                chkattended.setChecked(false);
                spinAbsent.setEnabled(true);
                edtReason.setEnabled(true);
                spinFeedback.setEnabled(false);
            }
            else{
                chkattended.setChecked(false);
                spinAbsent.setEnabled(true);
                edtReason.setEnabled(false);
                spinFeedback.setEnabled(true);
            }

            // setText runs before the text watchers are attached further down, so filling the
            // fields does not write back to the member.
            edtReason.setText(CommonFunctions.convertToString(eventMember.Reason));
            edtOtherInformation.setText(CommonFunctions.convertToString(eventMember.OtherInformation));
            String name = CommonFunctions.convertToString(eventMember.MemberName);
            String idnumber = CommonFunctions.convertToString(eventMember.MemberIDNumber);
            // Name and ID number are decrypted only for display; the member object keeps the
            // stored values, and those are what getUpdatedDataSourceSelectedMembers copies.
            String ename = _cryptLib.decrypt(name);
            String eidnumber = _cryptLib.decrypt(idnumber);

            spinFeedback.setSelection(0);
            // Any exception while matching the stored feedback is swallowed, which leaves the
            // spinner at position 0.
            if(!CommonFunctions.isNullOrEmpty(eventMember.Feedback)) {
                try {
                    String feedback = CommonFunctions.convertToString(eventMember.Feedback);
                    SpinnerHelper.setSelectedValue(spinFeedback, _arrFeedback, feedback);
                }
                catch (Exception e)
                {

                }
            }
            // With a category the label reads "name ( category )", for example ename + " ( " +
            // CategoryName + " )".
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(eventMember.CategoryName)) {
                txtName.setText(ename);
            }
            else {
                txtName.setText(ename + " ( " + eventMember.CategoryName + " )");
            }
            txtIDNumber.setText(eidnumber);
            _encLoadHelper.displayImage(eventMember.MemberPhotoURL, imgUser);

            // Rows whose DailyReport is true are fully disabled and get no listeners, so their
            // member objects cannot be changed from this screen.
            if(CommonFunctions.isTrue(_arrData.get(i).DailyReport)){
                chkattended.setEnabled(false);
                spinAbsent.setEnabled(false);
                edtReason.setEnabled(false);
                spinFeedback.setEnabled(false);
                txtIDNumber.setEnabled(false);
                edtOtherInformation.setEnabled(false);
                txtName.setEnabled(false);
            }
            else{
                // the tag marks the initial selection callback so it does not reset the member's state
                spinAbsent.setTag("firstTime");
                // Android calls onItemSelected once when the spinner is first laid out, not only
                // when the user picks; the tag check tells that first call apart from real user
                // choices.
                spinAbsent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        switch (position){
                            case 0:
                                // After the first call has cleared the tag, picking position 0
                                // clears IsAttend to "", which marks the member as unrecorded
                                // again.
                                if (spinAbsent.getTag() == null) {
                                    eventMember.IsAttend = "";
                                }
                                else{
                                    spinAbsent.setTag(null);
                                }
                                break;
                            case 1:
                                // If the row opened at position 1 or 2, the first layout callback
                                // lands here and writes the same code again. setChecked does not
                                // fire chkattended's click listener, so neither the deleted queue
                                // nor the select-all box changes here.
                                spinAbsent.setTag(null);
                                chkattended.setChecked(false);
                                eventMember.IsAttend = Absense;
                                spinFeedback.setEnabled(false);
                                edtReason.setEnabled(true);
                                break;
                            case 2:
                                spinAbsent.setTag(null);
                                chkattended.setChecked(false);
                                eventMember.IsAttend = Partial;
                                spinFeedback.setEnabled(false);
                                edtReason.setEnabled(true);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Keeps chkInvite in step and refreshes the select-all box. It does not change
                // IsSelectedForEvent. Unchecking appends an entry for this MemberID to
                // _arrDeletedData, moves the spinner to position 1 and sets IsAttend to "N".
                // Checking sets IsAttend to "Y".
                chkattended.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = chkattended.isChecked();
                        chkInvite.setChecked(isChecked);
                        checkBoxListener.onCheck(isChecked);
                        SDMEventContainer.DataContractEventMemberSave eventMemberSave;

                        if (isChecked == false) {
                            eventMemberSave = new SDMEventContainer.DataContractEventMemberSave();
                            eventMemberSave.MemberID = eventMember.MemberID;
                            // Entries are matched on MemberID, ignoring case.
                            for (int k = 0; k < _arrDeletedData.size(); k++) {
                                if (_arrDeletedData.get(k).MemberID.equalsIgnoreCase(eventMember.MemberID)) {
                                    _arrDeletedData.remove(eventMemberSave);
                                }
                            }
                            _arrDeletedData.add(eventMemberSave);
                            eventMember.IsAttend = Absense;
                            spinAbsent.setEnabled(true);
                            edtReason.setEnabled(true);
                            spinFeedback.setEnabled(false);
                            // Moving the spinner to position 1 fires its listener at case 1, which
                            // sets IsAttend to "N" again and clears the tag.
                            spinAbsent.setSelection(1);
                        }
                        else
                        {
                            for (int k = 0; k < _arrDeletedData.size(); k++) {
                                eventMemberSave = new SDMEventContainer.DataContractEventMemberSave();
                                eventMemberSave.MemberID = eventMember.MemberID;
                                if (_arrDeletedData.get(k).MemberID.equalsIgnoreCase(eventMember.MemberID)) {
                                    _arrDeletedData.remove(eventMemberSave);
                                }
                            }
                            // The absence spinner is only disabled, not reset, so it can keep
                            // showing Absent or Partial while the member is marked attended.
                            eventMember.IsAttend = Attended;
                            spinAbsent.setEnabled(false);
                            edtReason.setEnabled(false);
                            spinFeedback.setEnabled(true);
                        }
                    }
                });
                edtReason.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs on every edit, so the member always holds the current text,
                        // including an empty string.
                        eventMember.Reason = CommonFunctions.getEditTextValue(edtReason);
                    }
                });
                edtOtherInformation.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        eventMember.OtherInformation = CommonFunctions.getEditTextValue(edtOtherInformation);
                    }
                });
                // Picking position 0 after the first layout callback clears both Feedback and
                // IsAttend. Any other position stores the selected feedback but leaves IsAttend as
                // it was. The first callback at a stored feedback position stores that same value
                // again.
                spinFeedback.setTag("firstTime");
                spinFeedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            if (spinFeedback.getTag() == null) {
                                eventMember.Feedback = "";
                                eventMember.IsAttend = "";
                            }
                            else{
                                spinFeedback.setTag(null);
                            }
                        }
                        else {
                            spinFeedback.setTag(null);
                            eventMember.Feedback = SpinnerHelper.getSelectedValue(spinFeedback);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }

        /**
         * Returns one save record for each member whose IsSelectedForEvent is true, and null if
         * _arrData is null. A null or "" IsAttend is written back onto the member itself as "N",
         * so a later checkDataCanSave sees it as recorded. An all-blank value such as " " is not
         * empty and is copied unchanged.
         */
        public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceSelectedMembers()
    {
        if(_arrData == null)
        {
            return null;
        }
        ArrayList<SDMEventContainer.DataContractEventMemberSave> dataSource = new ArrayList<>();
        for (SDMEventContainer.DataContractEventMember item:_arrData
             ) {

            if(item.IsSelectedForEvent == true) {
                SDMEventContainer.DataContractEventMemberSave member = new SDMEventContainer.DataContractEventMemberSave();
                member.MemberID = CommonFunctions.convertToString(item.MemberID);
                if(item.IsAttend == null || item.IsAttend.isEmpty() == true)
                {
                    item.IsAttend = "N";
                }
                member.IsAttend = CommonFunctions.convertToString(item.IsAttend);
                member.Reason = CommonFunctions.convertToString(item.Reason);
                member.OtherInformation = CommonFunctions.convertToString(item.OtherInformation);
                member.Feedback = CommonFunctions.convertToString(item.Feedback);
                member.MemberName = CommonFunctions.convertToString(item.MemberName);
                dataSource.add(member);
            }
        }
        return dataSource;
    }

    /**
     * Records here carry only MemberID. The list grows across calls and is emptied only when the
     * select-all box is checked; each uncheck of that box adds another record per member.
     */
    private ArrayList<SDMEventContainer.DataContractEventMemberSave> _arrDeletedData  = new  ArrayList<SDMEventContainer.DataContractEventMemberSave>();
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceDeletedMembers()
    {
        // Hands out the field itself, so the caller sees later changes and can change the list.
        return _arrDeletedData;
    }

    /**
     * Adds one MemberID-only record per loaded member, in list order, and returns the same deleted
     * list.
     */
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> deleteAllMemebers()
    {
        for (int i=0;i<this._arrData.size();i++) {
            SDMEventContainer.DataContractEventMemberSave eventMemberSave = new SDMEventContainer.DataContractEventMemberSave();
            eventMemberSave.MemberID = this._arrData.get(i).MemberID;
            this._arrDeletedData.add(eventMemberSave);
        }
        return getUpdatedDataSourceDeletedMembers();
    }


    /**
     * Given to the adapter and called from each row's attended checkbox. A check sets the
     * select-all box only when every member has IsSelectedForEvent true; an uncheck always clears
     * it. With no members the loop does not run and the box is checked.
     */
    private EventMemberSelectionAdapter.CheckBoxListener checkBoxListener = new EventMemberSelectionAdapter.CheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if (isChecked) {
                boolean doSelectAll = true;
                for (SDMEventContainer.DataContractEventMember item : _arrData) {
                    if (item.IsSelectedForEvent == false) {
                        doSelectAll = false;
                    }
                }

                selectAll_checkbox.setChecked(doSelectAll);
            } else {
                selectAll_checkbox.setChecked(false);
            }
        }
    };
    CheckBox selectAll_checkbox;

    /**
     * Same rule as checkBoxListener's checked branch: the box ends checked only when no member has
     * IsSelectedForEvent false, including when _arrData is empty.
     */
    void bindCheckStatus(){

        boolean doSelectAll = true;
        for (SDMEventContainer.DataContractEventMember item:_arrData
             ) {
            if(item.IsSelectedForEvent == false) {
                doSelectAll = false;
            }

        }

        selectAll_checkbox.setChecked(doSelectAll);
    }

    /**
     * canSaveData becomes true as soon as one member has no recorded attendance (empty or blank
     * IsAttend). It is reset to false at the start of every call.
     */
    void checkDataCanSave(){
        if(_arrData != null && _arrData.size() > 0){
            canSaveData = false;
            for (SDMEventContainer.DataContractEventMember item : _arrData) {
               // For example, with IsAttend values "Y" then "" the loop stops at the second member
               // and canSaveData becomes true; with "Y", "N" and "P" it stays false.
               if (Strings.isEmptyOrWhitespace(item.IsAttend)
                       || (item.IsAttend.equalsIgnoreCase(" ") || item.IsAttend.equalsIgnoreCase("  ")))
                    {
                        canSaveData = true;
                        break;
                    }
            }
        }else{
            canSaveData = false;
        }
        // This sets the button from this instance's data alone, and checkSaveVisibility below may
        // then enable it again from the shared flags.
        btnSave.setEnabled(canSaveData);

        // Residents update both the local and the shared flag. For other types, canSaveStaff is
        // written whenever the type differs from the internal-staff constant, and canSaveExternal
        // only when it equals that constant and differs from the external one.
        if(this.eventMemberSelectionType == Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT){
            SelectEventParticipantSections.canSaveResident = canSaveResident = canSaveData;
        }else if(this.eventMemberSelectionType != Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF){
            SelectEventParticipantSections.canSaveStaff = canSaveData;
        }else if(this.eventMemberSelectionType != Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF){
            SelectEventParticipantSections.canSaveExternal = canSaveData;
        }
        // checkSaveVisibility can only enable the button, so any shared flag that is true leaves
        // it enabled whatever this section found.
        checkSaveVisibility();

    }

    /**
     * Acts only when a daily-report button was given and the section holds residents. Daily report
     * is enabled once a member without a daily report has a non-blank IsAttend. For example,
     * [DailyReport true, then IsAttend "Y"] enables it, and a list where every member has
     * DailyReport true disables both buttons.
     */
    void bintDailyReportVisibility(){

        if(btnDailyReport == null)
            return;

        if(this.eventMemberSelectionType != Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT)
            return;
        boolean canSave = false;
        if(_arrData != null && _arrData.size() > 0){
            btnSave.setEnabled(true);
            ArrayList<SDMEventContainer.DataContractEventMember> dailyRptArr = new ArrayList<>();
            for (SDMEventContainer.DataContractEventMember item : _arrData) {
                if(CommonFunctions.isTrue(item.DailyReport)){
                    dailyRptArr.add(item);
                }
                else if(!Strings.isEmptyOrWhitespace(item.IsAttend)){
                    canSave = true;
                    // The break ends the scan, so dailyRptArr can equal the list size only when no
                    // member before the end has a daily report missing and a non-blank IsAttend.
                    break;
                }
            }

            if(dailyRptArr.size() >0 && dailyRptArr.size() == _arrData.size()){
                canSave = false;
                btnSave.setEnabled(false);
                btnDailyReport.setEnabled(false);
            }
            btnDailyReport.setEnabled(canSave);
        }
        else{
            btnSave.setEnabled(false);
            btnDailyReport.setEnabled(false);
        }
        // Runs last, so btnSave finally follows canSaveData and the shared flags, whatever was set
        // above.
        checkDataCanSave();

    }
    void bindSaveVisibility(){

        if(_arrData != null){
            ArrayList<SDMEventContainer.DataContractEventMember> dataAttendedArr = new ArrayList<>();
            for (SDMEventContainer.DataContractEventMember item : _arrData) {
                if(CommonFunctions.ifStringsSame("Y", item.IsAttend) && !Strings.isEmptyOrWhitespace(item.Feedback)){
                    dataAttendedArr.add(item);
                }
                else if(Strings.isEmptyOrWhitespace(item.IsAttend)){
                    break;
                }
            }
            if(dataAttendedArr.size() >0 && dataAttendedArr.size() == _arrData.size())
                btnSave.setEnabled(false);

            btnSave.setEnabled(true);
        }

        // Whatever the loop above found, the button ends at canSaveData, then possibly enabled
        // again by checkSaveVisibility.
        btnSave.setEnabled(canSaveData);
        checkSaveVisibility();
    }

    /**
     * Enables btnSave when the resident, staff or external shared flag is true; it never disables
     * it, leaving that to the callers.
     */
    void checkSaveVisibility(){
        if((SelectEventParticipantSections.canSaveResident || SelectEventParticipantSections.canSaveStaff
                || SelectEventParticipantSections.canSaveExternal))
            btnSave.setEnabled(true);
    }
}
