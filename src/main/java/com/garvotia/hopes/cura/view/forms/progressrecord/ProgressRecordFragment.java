/*
 * Shows a resident's progress-record questions as an expandable list and reports the chosen
 * question and the recorded entries to the host activity. Loading runs as a chain. Creating the
 * view requests the master question tree (service id 44). When that parses to a non-empty list,
 * the entries recorded over the last seven days are requested (id 46). When those parse, the
 * question list is built and its first question is selected. Responses arrive in onResponse, which
 * hands SOAP results to parsers that call back onParse on this fragment, or in onError. The ids
 * 44, 45 and 46 link each request method to its branch in these callbacks, and the fields filled
 * in onParse are later read by the click listeners.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetProgressRecord;
import com.garvotia.hopes.cura.parser.ParserGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MobiXML;
import com.garvotia.hopes.cura.utils.MobiXmlGenerator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ProgressRecordFragment extends MobiFragment implements WebServiceInterface {

    public static String TAG = "ProgressRecordFragment";
    Button btnSave;
    /**
     * Group position of the last group that was expanded by a click. It is collapsed when a group
     * without children is clicked, so only the leaf group's row shows as chosen.
     */
    int currentExpandedGroupPossition = 0;

    /**
     * Host activity cast in onAttach. Every selection, master-list and record notification goes
     * through it, so it must be set before any web-service callback arrives.
     */
    OnProgressrecordListener mProgressRecordSelectedListener;
    PatientProfile theResident;
    ProgressBar progressBar;

    /**
     * Master question tree from service 44. loadQuestions builds one list group per element in the
     * same order, so a group position is also an index into this list, and both click listeners
     * rely on that.
     */
    ArrayList<ProgressRecord> listProgressMasterRecords;
    /**
     * Recorded entries from service 46, one map per parsed record, each carrying an observed-date
     * field. It is replaced on a full load and merged on an update.
     */
    ArrayList<HashMap<String, String>> listMapSelection;

    /**
     * Filled by the radio-group listener, keyed by the group's tag with the checked button id as
     * the value.
     */
    HashMap<String, String> mapSelections = new HashMap<String, String>();
    /**
     * Set by updateLatestProgressRecord and cleared in onParse, so the next id-46 result is merged
     * and re-reported instead of rebuilding the question list.
     */
    boolean isUpdateRequest = false;

    public ProgressRecordFragment(HashMap<String, String> filters) {
    }

    /**
     * The resident's reference number is sent with every record fetch and save. The fetches
     * dereference it directly, so it must be non-null before they run.
     */
    public ProgressRecordFragment(PatientProfile patient) {
        theResident = patient;
    }

    ExpandableListView lvExpandableProgressRecord;

    ProgressRecordQuestionsListAdapter expListAdapter;

    /**
     * Group labels in the form "sequence. text". They are the same strings used as keys in
     * menuCollection, so the adapter can find each group's children by label.
     */
    ArrayList<String> mainQuestions;
    /**
     * Record last reported through onQuestionSelected. An update reports it again after fresh
     * entries arrive.
     */
    ProgressRecord theCurrentSelectedRecord = null;
    List<String> subMenuList;
    /**
     * Maps each group label to its flattened child labels. Because it is keyed by label, two
     * top-level records with the same sequence number and text would share one entry.
     */
    Map<String, List<String>> menuCollection;

    /**
     * Contract the host activity must implement. onAttach rejects any activity that does not.
     */
    public interface OnProgressrecordListener {

        public void onMenuResumed();

        public void onMasterProgressRecordRecieved(
                ArrayList<ProgressRecord> listMasterProgresRecord);

        public void onProgressRecordReceived(
                ArrayList<HashMap<String, String>> listProgressRecord);

        public void onQuestionSelected(ProgressRecord record);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Casting at attach time makes a host that lacks the interface fail immediately,
            // instead of failing at the first web-service callback. The ClassCastException is
            // rethrown with the activity's description added.
            mProgressRecordSelectedListener = (OnProgressrecordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement menuSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_progress_record,
                container, false);

        progressBar = (ProgressBar) rootView
                .findViewById(R.id.loadingProgressBar);

        lvExpandableProgressRecord = (ExpandableListView) rootView
                .findViewById(R.id.lvExpandableProgressRecord);
        // Starts the load chain as soon as the views exist, with the force-refresh flag off. The
        // list stays empty until both the master request and the records request have parsed.
        callWSGetMasterRecord(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshScreen() {
        // With the master tree already held, only the records are fetched again (forced) and the
        // held tree is re-sent to the host. Otherwise the whole chain restarts from the master
        // request, also forced.
        if (listProgressMasterRecords != null
                && listProgressMasterRecords.size() > 0) {
            callWSGetProgressRecord(true);
            mProgressRecordSelectedListener
                    .onMasterProgressRecordRecieved(listProgressMasterRecords);
        } else {
            callWSGetMasterRecord(true);
        }
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();

            // Same branching as refreshScreen, but with the force-refresh flag off. Any exception
            // is passed to ExceptionHelper so a network-mode change cannot crash the screen.
            if (listProgressMasterRecords != null
                    && listProgressMasterRecords.size() > 0) {
                callWSGetProgressRecord(false);
                mProgressRecordSelectedListener
                        .onMasterProgressRecordRecieved(listProgressMasterRecords);
            } else {
                callWSGetMasterRecord(false);
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException( e);
        }
    }

    /**
     * Assembles a fixed root > progressrecords > progressrecord tree with observed and updated
     * dates, active status, the logged-in user id and one observation holding fixed id and value
     * attributes. The result is only written to the filtered log.
     */
    private void builSaveProgressRecordBuild() {
        MobiXML theMainMobiXML = new MobiXML("root",
                "");
        theMainMobiXML.setNameSpace("");
        MobiXML theMobileEncounterRegister = new MobiXML(
                "progressrecords",
                "");
        MobiXML theEncounterDetail = new MobiXML(
                "progressrecord",
                "");

        theEncounterDetail.setInnerElement(new MobiXML("observedDate",
                CommonUtils.getCurrentDate(1)));
        theEncounterDetail.setInnerElement(new MobiXML("activestatus", "Y"));
        theEncounterDetail
                .setInnerElement(new MobiXML("updatedby",
                        SharedPreferenceUtils.getUserDetails(getActivity())
                                .getUserId()));
        theEncounterDetail.setInnerElement(new MobiXML("updateddate",
                CommonUtils.getCurrentDate(1)));

        MobiXML theObservations = new MobiXML(
                "observations", "");

        MobiXML theObservation = new MobiXML("observation ",
                "");
        theObservation.setAttribute("observationid", "1");
        theObservation.setAttribute("value", "1");

        theObservations.setInnerElement(theObservation);
        theEncounterDetail.setInnerElement(theObservations);
        theMobileEncounterRegister.setInnerElement(theEncounterDetail);
        theMainMobiXML.setInnerElement(theMobileEncounterRegister);
        Logger.showFilteredLog(TAG,
                MobiXmlGenerator.getInstance()
                        .generateXmlFor(theMainMobiXML));
    }

    void callWSGetMasterRecord(boolean isForceREfresh) {
        showProgress();
        WebServiceInterface customerResponseInterface = this;
        // Id 44 selects the master-record branches in onResponse and onParse.
        int webServiceId = 44;
        RequestGetProgressRecordMasterRecord request = new RequestGetProgressRecordMasterRecord(
                getActivity());
        WebService.doGetProgressRecordMasterRecord(webServiceId,
                customerResponseInterface, request, isForceREfresh);
    }

    void callWSGetProgressRecord(boolean isForceRefresh) {
        showProgress();
        WebServiceInterface customerResponseInterface = this;
        int webServiceId = 46;
        // The window runs from seven days before now up to today. For example, if today is the
        // 15th, the request covers the 8th to the 15th. The start date uses the same format code
        // as the current date, so both ends are formatted alike.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        RequestGetProgressRecord request = new RequestGetProgressRecord(
                getActivity(), theResident.getPatientReferenceNo(),
                CommonUtils.getFormattedDate(c, 1),
                CommonUtils.getCurrentDate(1));
        WebService.doGetProgressRecord(webServiceId,
                customerResponseInterface, request, "", isForceRefresh);
    }

    public void updateLatestProgressRecord() {
        // The flag must be set before the request goes out, because onParse reads it when the
        // result returns to decide between merging and replacing.
        isUpdateRequest = true;
        showProgress();
        int webServiceId = 46;
        // Start and end are both today, so only today's entries come back. The request is forced,
        // so stored data is not reused.
        String currentDate = CommonUtils.getCurrentDate(1);
        RequestGetProgressRecord request = new RequestGetProgressRecord(
                getActivity(), theResident.getPatientReferenceNo(), currentDate,
                currentDate);
        WebService.doGetProgressRecord(webServiceId, this, request, "",
                true);
    }

    void callWSSaveProgressRecord(String progressRecordXML) {
        int webServiceId = 45;
        // The save uses a modal dialog rather than the inline progress indicator, and the id-45
        // branch of onResponse dismisses it.
        AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(),
                "Loading");
        RequestSaveProgressRecord request = new RequestSaveProgressRecord(
                getActivity(), theResident.getPatientReferenceNo(),
                progressRecordXML);
        WebService.doSaveProgressRecord(webServiceId, this, request);
    }

    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject result,
                           SoapPrimitive jResult, String refId, int webServiceId) {

        // The master result is parsed and cached only when both status and result are present.
        // Otherwise nothing is done here for id 44.
        if (webServiceId == 44
                && status != null && result != null) {
            ParserGetProgressRecordMasterRecord spParser = new ParserGetProgressRecordMasterRecord(
                    result, webServiceId, this);
            // The parser receives this fragment and reports back through onParse with the same id.
            // The cache save is issued after parsing has been started.
            spParser.execute();
            WebServiceCacheSaveHelper.save_SOAP(webServiceId, status, refId, "",
                    false);
        }
        // A save (id 45) only closes the dialog opened in callWSSaveProgressRecord. Its response
        // content is not read here.
        if (webServiceId == 45) {
            AppUtils.dismissProgressDialog(getActivity()
                    .getSupportFragmentManager());
        } else if (webServiceId == 46) {
            // Unlike id 44, the records result is passed to the parser without a null check. It is
            // cached together with the resident, so the cached data is per resident.
            ParserGetProgressRecord spParser = new ParserGetProgressRecord(
                    result, webServiceId, this);
            spParser.execute();
            WebServiceCacheSaveHelper.save_SOAP(webServiceId, status, refId,
                    theResident, "", false);
        }
    }

    private void displayForm(ArrayList<ProgressRecord> listProgressRecords,
                             int seqNo) {
        if (listProgressRecords.size() > 0) {
            Logger.showFilteredLog(TAG, "listProgressRecords.size() :: "
                    + listProgressRecords.size());

            for (ProgressRecord progressRecord : listProgressRecords) {
                Logger.showFilteredLog(TAG,
                        "progressRecord.getText() :: " + progressRecord.getText());
                if (progressRecord.getListInnerRecord().size() > 0) {
                    Logger.showFilteredLog(TAG,
                            "AVAILABLE :: progressRecord.getListInnerRecord().size() ::"
                                    + progressRecord.getListInnerRecord().size());
                    seqNo++;
                    // field for Header
                    createHeader(progressRecord, seqNo);
                    displayForm(progressRecord.getListInnerRecord(), seqNo);

                } else if (progressRecord.getListChild() != null
                        && progressRecord.getListChild().size() > 0) {
                    Logger.showFilteredLog(
                            TAG,
                            "progressRecord.getListChild().size(): "
                                    + progressRecord.getListChild().size());
                    Logger.showFilteredLog(TAG,
                            "progressRecord.getSelectType(): "
                                    + progressRecord.getSelectType());
                    if (progressRecord.getSelectType().equalsIgnoreCase("One") == true) {
                        createRadioGroup(progressRecord);
                    } else if (progressRecord.getSelectType().equalsIgnoreCase(
                            "YesNo") == true) {
                        createCheckBoxGroup(progressRecord);
                    }
                } else {
                    createCheckBoxSingle(progressRecord);
                }
            }
        }
	}

    // Inflating Menu Items
    private void loadQuestions(ArrayList<ProgressRecord> listProgressRecords) {
        builSaveProgressRecordBuild();
        // With an empty master list nothing is built, and no question is selected or reported.
        if (listProgressRecords.size() > 0) {
            mainQuestions = new ArrayList<String>();
            menuCollection = new LinkedHashMap<String, List<String>>();
            for (ProgressRecord progressRecord : listProgressRecords) {
                // Each top-level record becomes one group, and its inner records are flattened
                // into child labels. An inner record that has its own inner records adds one child
                // per grandchild, labelled "inner-grandchild". Otherwise it adds one child with
                // its own text. Example: record A with inner B (grandchildren C, D) and inner E
                // gives children "B-C", "B-D", "E". onChildClick walks the tree in exactly this
                // order.
                subMenuList = new ArrayList<String>();
                if (progressRecord.getListInnerRecord().size() > 0) {
                    for (ProgressRecord innerProgressRecord : progressRecord
                            .getListInnerRecord()) {
                        if (innerProgressRecord.getListInnerRecord().size() > 0) {
                            for (ProgressRecord innerInnerProgressRecord : innerProgressRecord
                                    .getListInnerRecord()) {
                                subMenuList.add(innerProgressRecord.getText()
                                        + "-"
                                        + innerInnerProgressRecord.getText());
                            }
                        } else {
                            subMenuList.add(innerProgressRecord.getText());
                        }
                    }
                }
                mainQuestions.add(progressRecord.getSequenceNo() + ". "
                        + progressRecord.getText());
                menuCollection.put(progressRecord.getSequenceNo() + ". "
                        + progressRecord.getText(), subMenuList);
            }
            expListAdapter = new ProgressRecordQuestionsListAdapter(
                    getActivity(), mainQuestions, menuCollection);
            // The listeners are attached after the adapter, and both index the master list by
            // group position.
            lvExpandableProgressRecord.setAdapter(expListAdapter);
            lvExpandableProgressRecord
                    .setOnGroupClickListener(listenerMainQuestion);
            lvExpandableProgressRecord
                    .setOnChildClickListener(listenerSubMenu);
            // Single-choice mode lets setItemChecked mark one row at a time. Row 0 is marked, and
            // the first master record is selected and reported, so the host always starts with a
            // question shown.
            lvExpandableProgressRecord.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lvExpandableProgressRecord.setItemChecked(0, true);
            ProgressRecord progressRecord = listProgressMasterRecords.get(0);
            theCurrentSelectedRecord = progressRecord;
            mProgressRecordSelectedListener.onQuestionSelected(progressRecord);

        }
    }

    // Click Listener

    View.OnClickListener listenerSave = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobiXML theMainMobiXML = new MobiXML("root",
                    "");
            theMainMobiXML.setNameSpace("");
            MobiXML theMobileEncounterRegister = new MobiXML(
                    "progressrecords",
                    "");
            MobiXML theEncounterDetail = new MobiXML(
                    "progressrecord",
                    "");

            theEncounterDetail.setInnerElement(new MobiXML("observedDate",
                    CommonUtils.getCurrentDate(1)));
            theEncounterDetail.setInnerElement(new MobiXML("activestatus", "Y"));
            theEncounterDetail.setInnerElement(new MobiXML("updatedby",
                    SharedPreferenceUtils.getUserDetails(getActivity())
                            .getUserId()));
            theEncounterDetail.setInnerElement(new MobiXML("updateddate",
                    CommonUtils.getCurrentDate(1)));

            MobiXML theObservations = new MobiXML(
                    "observations",
                    "");

            MobiXML theObservation = new MobiXML("observation ",
                    "");
            theObservation.setAttribute("observationid", "1");
            theObservation.setAttribute("value", "1");

            theObservations.setInnerElement(theObservation);
            theEncounterDetail.setInnerElement(theObservations);
            theMobileEncounterRegister.setInnerElement(theEncounterDetail);
            theMainMobiXML.setInnerElement(theMobileEncounterRegister);
            Logger.showFilteredLog(TAG,
                    MobiXmlGenerator.getInstance()
                            .generateXmlFor(theMainMobiXML));
        }
    };

    ExpandableListView.OnGroupClickListener listenerMainQuestion = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // A group with children returns false, so the list expands it normally, and its
            // position is remembered for a later collapse.
            if (menuCollection.get(mainQuestions.get(groupPosition)) != null
                    && menuCollection.get(mainQuestions.get(groupPosition))
                    .size() != 0) {
                currentExpandedGroupPossition = groupPosition;
                return false;
            } else {
                final String selectedMenu = (String) expListAdapter
                        .getGroup(groupPosition);
                // A group without children is itself the question. Its master record is taken at
                // the same index, reported to the host, and checked. Returning true stops the list
                // from trying to expand it.
                theCurrentSelectedRecord = listProgressMasterRecords
                        .get(groupPosition);
                mProgressRecordSelectedListener
                        .onQuestionSelected(theCurrentSelectedRecord);
                lvExpandableProgressRecord
                        .collapseGroup(currentExpandedGroupPossition);
                lvExpandableProgressRecord.setItemChecked(groupPosition, true);

                return true;
            }
        }
    };

    ExpandableListView.OnChildClickListener listenerSubMenu = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            ProgressRecord progressRecord = null;
            String seletedMenu = (String) expListAdapter.getChild(
                    groupPosition, childPosition);
            boolean isInnerQuestionFound = false;
            int counter = 0;
            v.setActivated(true);

            // Walks the group's inner records in the same order loadQuestions used to build the
            // children, counting flattened children until the count equals childPosition. Example
            // with children "B-C", "B-D", "E": childPosition 2 steps through C (0) and D (1), then
            // matches E at 2. childPosition 1 matches D inside B.
            for (ProgressRecord Record : listProgressMasterRecords.get(
                    groupPosition).getListInnerRecord()) {
                Logger.showFilteredLog(TAG,
                        "groupPosition::" + Record.getText());
                if (Record.getListInnerRecord() != null
                        && Record.getListInnerRecord().size() > 0) {
                    for (ProgressRecord Record2 : Record.getListInnerRecord()) {
                        // On a match the inner loop breaks without incrementing, and the outer
                        // loop then breaks on the found flag, so counter stays at the matched
                        // position.
                        if (childPosition == counter) {
                            progressRecord = Record2;
                            isInnerQuestionFound = true;
                            break;
                        } else {
                            counter++;
                        }
                    }
                } else {
                    if (childPosition == counter) {
                        progressRecord = Record;
                        isInnerQuestionFound = true;
                    }
                    counter++;
                }

                if (isInnerQuestionFound) {
                    break;
                }
            }
            // The checked position is the flat list position of the tapped child within its group.
            int flatPosition = lvExpandableProgressRecord.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            lvExpandableProgressRecord.setItemChecked(flatPosition,
                    true);
            // If no record matched the child position, the previous selection stays unchanged. The
            // click is still consumed by returning true.
            if (progressRecord != null) {
                theCurrentSelectedRecord = progressRecord;
                mProgressRecordSelectedListener
                        .onQuestionSelected(theCurrentSelectedRecord);
            }

            return true;
        }
    };

    @Override
    public void onParse(int webServiceId, Response response) {
        try {

            // A non-empty master list chains straight into the records request, so the progress
            // indicator stays visible until the id-46 result arrives. Only an empty master list
            // hides it here.
            if (44 == webServiceId
                    && response != null) {
                ResponseGetProgressRecordMasterRecord responseGetprogressRecord = (ResponseGetProgressRecordMasterRecord) response;
                listProgressMasterRecords = responseGetprogressRecord
                        .getProgressRecord();
                if (listProgressMasterRecords != null && listProgressMasterRecords.size() > 0) {
                    callWSGetProgressRecord(false);
                    mProgressRecordSelectedListener
                            .onMasterProgressRecordRecieved(listProgressMasterRecords);
                } else {
                    hideProgress();
                }
            } else if (46 == webServiceId
                    && response != null) {
                // The response is cast to the records type. A mismatched response type throws and
                // ends up in ExceptionHelper, skipping the steps below.
                hideProgress();
                ResponseGetProgressRecord responseGetprogressRecord = (ResponseGetProgressRecord) response;
                // On a plain load the list is replaced; an update with an empty or missing result
                // keeps it. On an update, the held entries of the days returned (today's) are
                // dropped and the new ones appended, so older days stay. Example: 10 maps held,
                // the last one today's, and 1 returned for today gives 10 - 1 + 1 = 10 entries.
                if (listMapSelection == null || !isUpdateRequest) {
                    listMapSelection = responseGetprogressRecord.getMapSelection();
                } else if (responseGetprogressRecord.getMapSelection() != null && responseGetprogressRecord.getMapSelection().size() > 0) {
                    for (HashMap<String, String> tempMap : responseGetprogressRecord.getMapSelection())
                        listMapSelection.removeIf(held -> CommonFunctions.ifStringsSame(held.get(ParserGetProgressRecord.FIELD_OBSERVED_DATE), tempMap.get(ParserGetProgressRecord.FIELD_OBSERVED_DATE)));
                    for (HashMap<String, String> tempMap : responseGetprogressRecord.getMapSelection())
                        listMapSelection.add(tempMap);
                }
                // The host is notified only when there is at least one entry.
                if (listMapSelection != null && listMapSelection.size() > 0) {
                    Logger.showFilteredLog(TAG, "::: listMapSelection.size() ::" + listMapSelection.size());
                    mProgressRecordSelectedListener
                            .onProgressRecordReceived(listMapSelection);
                }
                // An update re-reports the current question so the host can redraw it with the
                // merged entries. A plain load rebuilds the question list through loadQuestions
                // instead, which resets the selection to the first question.
                if (isUpdateRequest) {
                    mProgressRecordSelectedListener.onQuestionSelected(theCurrentSelectedRecord);
                    isUpdateRequest = false;
                } else
                    loadQuestions(listProgressMasterRecords);
            } else if (44 == webServiceId) {
                // A master callback without a response still clears the indicator that
                // callWSGetMasterRecord showed.
                hideProgress();
            }

        } catch (Exception e) {
            // Any exception raised while handling a parsed result is passed to ExceptionHelper
            // rather than thrown to the parser.
            ExceptionHelper.HandleException( e);
        }
    }

    // FORM BUILD
    private LinearLayout.LayoutParams getGroupLinearLayoutParameters() {
        LinearLayout.LayoutParams theParameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        theParameter.setMargins(30, 20, 30, 20);
        return theParameter;
    }

    private void createRadioGroup(final ProgressRecord progressRecord) {

        ArrayList<ChildProgressReport> listChildProgressReport = progressRecord
                .getListChild();

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams groupParams = getGroupLinearLayoutParameters();

        TextView textViewHeader = new TextView(getActivity());
        if (progressRecord.getElementType().equalsIgnoreCase("header")) {
            textViewHeader.setTypeface(null, Typeface.BOLD);
            textViewHeader.setTextSize(18);
            textViewHeader.setText(progressRecord.getSequenceNo() + " "
                    + progressRecord.getText());
        } else {
            textViewHeader.setText(progressRecord.getText());
            textViewHeader.setTextSize(16);
        }
        RadioGroup radioGroup = new RadioGroup(getActivity());
        RadioGroup.LayoutParams radioGroupLayoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        radioGroup.setLayoutParams(radioGroupLayoutParams);
        RadioGroup.LayoutParams radioButtonLayoutParams = null;
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);

        for (ChildProgressReport childProgress : listChildProgressReport) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setId(Integer.parseInt(childProgress.getValue()));
            radioButton.setTag(childProgress.getValue());
            radioButton.setText(childProgress.getText());
            radioButton.setChecked(true);

            radioButtonLayoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            radioButton.setLayoutParams(radioButtonLayoutParams);
            radioGroup.addView(radioButton);
        }
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        Logger.showFilteredLog(TAG,
                                "********************************");
                        Logger.showFilteredLog(TAG,
                                "group Tag::" + group.getTag());
                        Logger.showFilteredLog(TAG, "checkedId::" + checkedId);
                        mapSelections.put(group.getTag().toString(),
                                Integer.toString(checkedId));

                        Set<Entry<String, String>> Keyvalues = mapSelections
                                .entrySet();
                        Iterator<Entry<String, String>> iterator = Keyvalues.iterator();
                        while (iterator.hasNext()) {
                            Entry<String, String> entry = iterator.next();
                            String Key = entry.getKey();
                            String Value = entry.getValue();
                            Logger.showFilteredLog(TAG, "::Key:: " + Key
                                    + " ::: Value :: " + Value);
                        }
                    }
                });
        linearLayout.addView(textViewHeader);
        linearLayout.addView(radioGroup);
        radioGroup.setTag(Integer.parseInt(progressRecord.getValue()));
        addToColumn(linearLayout, groupParams,
                Integer.parseInt(progressRecord.getSequenceNo()));
    }

    private void createHeader(ProgressRecord progressRecord, int level) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams groupParams = getGroupLinearLayoutParameters();

        TextView textViewHeader = new TextView(getActivity());
        textViewHeader.setTypeface(null, Typeface.BOLD);

        if (level == 1) {
            textViewHeader.setTextSize(18);
            // text = sequence + text
            textViewHeader.setText(progressRecord.getSequenceNo() + " "
                    + progressRecord.getText());
        } else {
            textViewHeader.setTextSize(16);
            // text = text
            textViewHeader.setText(progressRecord.getText());
        }
        linearLayout.addView(textViewHeader);

        addToColumn(linearLayout, groupParams,
                Integer.parseInt(progressRecord.getSequenceNo()));
    }

    private void createCheckBoxGroup(ProgressRecord progressRecord) {
        ArrayList<ChildProgressReport> listChildProgressReport = progressRecord
                .getListChild();
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams groupParams = getGroupLinearLayoutParameters();

        TextView textViewHeader = new TextView(getActivity());
        textViewHeader.setBackgroundColor(Color.GRAY);
        textViewHeader.setText(progressRecord.getSequenceNo() + " "
                + progressRecord.getText());
        linearLayout.addView(textViewHeader);
        for (ChildProgressReport childProgress : listChildProgressReport) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(childProgress.getText());
            checkBox.setTag(childProgress.getValue());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                }
            });
            linearLayout.addView(checkBox);
        }

        addToColumn(linearLayout, groupParams,
                Integer.parseInt(progressRecord.getSequenceNo()));
    }

    private void createCheckBoxSingle(ProgressRecord progressRecord) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams groupParams = getGroupLinearLayoutParameters();

        TextView textView = new TextView(getActivity());
        textView.setText(progressRecord.getSequenceNo());
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(18);

        linearLayout.addView(textView);

        CheckBox checkBox = new CheckBox(getActivity());
        checkBox.setTypeface(null, Typeface.BOLD);
        checkBox.setTextSize(18);
        checkBox.setText(progressRecord.getText());
        linearLayout.addView(checkBox);

        addToColumn(linearLayout, groupParams,
                Integer.parseInt(progressRecord.getSequenceNo()));
    }

    private void addToColumn(LinearLayout linearLayout,
                             LinearLayout.LayoutParams groupParams, int sequenceNo) {
    }

    // VIEW NOTIFICATION LOGIC

    @Override
    public void onError(int webServiceId, MobiException error) {
        // Responses can arrive after the fragment has been detached, when getActivity would return
        // null. In that case the error is dropped before the progress indicator is touched or a
        // message is shown.
        if (!isAdded())
            return;
        hideProgress();
        // The error message is shown only for a fragment that is still attached.
        CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), error);
    }
}
