/*
 * Shows one progress-record item for a patient. It builds an input control for the item (a single
 * checkbox, a checkbox group or a lettered radio group) and a bar graph of the item's past values
 * taken from the list of earlier selections. The control builders and their listeners write the
 * fields observationId and observationValue. The Save button reads those two fields into an XML
 * payload and sends it through WebService with request code 45. When that call succeeds,
 * onResponse tells the host activity through OnProgressRecordDetailsListener. The host must
 * implement that interface and must supply all inputs through newInstance's argument bundle, which
 * onCreate reads back before onActivityCreated draws the views.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MobiXML;
import com.garvotia.hopes.cura.utils.MobiXmlGenerator;
import com.garvotia.hopes.cura.view.graphview.BarGraphView;
import com.garvotia.hopes.cura.view.graphview.GraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Fragment that acts as its own web-service callback, so every save result comes back to
 * onResponse, onError and onParse below.
 */
public class ProgressRecordDetailsFragment extends MobiFragment implements WebServiceInterface{
    public static final String TAG = "ProgressRecordDetailsFragment";
    /**
     * Bundle keys; each one written in newInstance must be read with the same key in onCreate.
     */
    private static final String EXTRA_PATIENTREFNO = "EXTRA_PATIENTREFNO";
    private static final String EXTRA_ALLPROGRESRECORDMASTER = "EXTRA_ALLPROGRESRECORDMASTER";
    private static final String EXTRA_SELECTEDPROGRESSRECORDMASTER = "EXTRA_SELECTEDPROGRESSRECORDMASTER";
    private static final String EXTRA_MAPSELECTIONLIST = "EXTRA_MAPSELECTIONLIST";
    /**
     * These four fields are filled from the arguments in onCreate; loadDetails can later replace
     * patientReferenceNo when the host reloads the fragment.
     */
    String patientReferenceNo;
    ArrayList<ProgressRecord> mAllProgressMasterRecords;
    ProgressRecord theProgressRecord;
    /**
     * Each map is one earlier observation, keyed by a record's value, plus the "observedDate" and
     * "logcount" entries. The code treats the last map as the current one.
     */
    ArrayList<HashMap<String,String>> listMapSelections;

    /**
     * Container that receives each generated control group through addToColumn; llGraph receives
     * the bar graph.
     */
    LinearLayout llRadioGroup;
    LinearLayout llGraph;
    Button btnSave, btnHistory;

    OnProgressRecordDetailsListener mProgressRecordDetailsListener;

    /**
     * Builds the fragment with its inputs in the argument bundle, so they survive the fragment
     * being recreated. The record and both lists go in through putSerializable, so their types
     * must be Serializable.
     */
    public static ProgressRecordDetailsFragment newInstance(
            String patientIdentityNo,
            ArrayList<ProgressRecord> mAllProgressMasterRecords,
            ProgressRecord selectedProgressRecordMasterRecord,
            ArrayList<HashMap<String,String>> listMapSelections) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PATIENTREFNO, patientIdentityNo);
        args.putSerializable(EXTRA_ALLPROGRESRECORDMASTER, mAllProgressMasterRecords);
        args.putSerializable(EXTRA_SELECTEDPROGRESSRECORDMASTER, selectedProgressRecordMasterRecord);
        args.putSerializable(EXTRA_MAPSELECTIONLIST, listMapSelections);
        ProgressRecordDetailsFragment fragment = new ProgressRecordDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() is only non-null when the fragment was made through newInstance; creating
        // it directly would fail here.
        patientReferenceNo = getArguments().getString(EXTRA_PATIENTREFNO);
        mAllProgressMasterRecords = (ArrayList<ProgressRecord>) getArguments().getSerializable(EXTRA_ALLPROGRESRECORDMASTER);
        theProgressRecord = (ProgressRecord) getArguments().getSerializable(EXTRA_SELECTEDPROGRESSRECORDMASTER);
        listMapSelections = (ArrayList<HashMap<String,String>>) getArguments().getSerializable(EXTRA_MAPSELECTIONLIST);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OnProgressRecordDetailsListener. Otherwise the cast
            // fails and is rethrown with a message naming the context.
            mProgressRecordDetailsListener = (OnProgressRecordDetailsListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement menuSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looks up every view field here, because loadDetails, the listeners and handlePermission
        // all use them once the view exists.
        View v = inflater.inflate(R.layout.fragment_progress_record_details,container, false);

        llRadioGroup = (LinearLayout) v.findViewById(R.id.llRadioGroup) ;
        llGraph = (LinearLayout) v.findViewById(R.id.llGraph) ;
        imgCarePlan = (ImageView) v.findViewById(R.id.imgCarePlan);
        txtUpdatedOn = (TextView) v.findViewById(R.id.txtUpdatedOn);
        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnHistory = (Button) v.findViewById(R.id.btnHistory);
        imgCarePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Review Module under developement", "", "OK");
            }
        });
        // The save and history listeners are instance fields, declared further down, rather than
        // inline classes.
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        // Runs after btnSave is bound, since handlePermission changes its visibility.
        handlePermission();
        return v;
    }


    /**
     * Shows Save by default and hides it unless the user may add entries under the
     * "TABL_R_PROGRESSRECORD" menu key. INVISIBLE keeps the button's space in the layout.
     */
    void handlePermission(){
        btnSave.setVisibility(View.VISIBLE);
        if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_PROGRESSRECORD")) {
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the history summary dialog with every master record, not just the selected one, for
     * the current patient.
     */
    private void displayHistory() {
        DialogProgressRecordGraphSummary.newInstance(mAllProgressMasterRecords, patientReferenceNo).show(getActivity().getSupportFragmentManager(), DialogProgressRecordGraphSummary.TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here, not in onCreateView, because the view fields must already be bound and
        // getActivity() must be available when the graph and controls are built.
        loadDetails(patientReferenceNo, theProgressRecord, listMapSelections);
    }


    /**
     * Rebuilds the control and the graph for one record. The record value chooses the map key read
     * from each past observation. Both containers are cleared first, so calling this again, for
     * example from the host, replaces the views instead of stacking them. A null record leaves
     * both containers empty.
     */
    public void loadDetails(String patientReferenceNo, ProgressRecord pRecord, ArrayList<HashMap<String,String>> mapSelection)
    {
        try{
            llRadioGroup.removeAllViews();
            llGraph.removeAllViews();
            this.patientReferenceNo = patientReferenceNo;
            if(pRecord != null) {
                // Reads the date from the last map. An empty list makes get(-1) throw, and the
                // catch at the end swallows it, leaving the containers cleared.
                txtUpdatedOn.setText("Updated on " + (mapSelection.get(mapSelection.size() - 1).get("observedDate")));
                // One bar and one bottom label per past observation, in list order.
                PreviousRecords[] value = new PreviousRecords[mapSelection.size()];
                String[] label = new String[mapSelection.size()];
                // Default vertical labels for yes/no items; the radio branch replaces them.
                String[] vLabel = {"Yes", "No"};
                // Yes/no items use a checkbox group when they have children, else one checkbox.
                // Any other select type is drawn as a radio group.
                if (pRecord.getSelectType().equalsIgnoreCase("YesNo")) {
                    if(pRecord.getListChild()!=null && pRecord.getListChild().size()>0)// checkbox group
                        createCheckBoxGroup(pRecord);
                    else//Single Checkbox
                        createCheckBoxSingle(pRecord);
                    //Iterating through all values of progress record

                    int i = 0;
                    for (HashMap<String, String> mapSelect : mapSelection) {
                        String recordValue = mapSelect.get(pRecord.getValue());

                        // Bar height is 1 only when the stored text equals "yes" in any case. A
                        // missing key, "no" or any other text gives 0.
                        int isYes = 0;
                        if (recordValue != null) {
                            if (!recordValue.equalsIgnoreCase("no")) {
                                if (recordValue != null) {
                                    isYes = recordValue.equalsIgnoreCase("yes") ? 1 : 0;
                                }
                            }
                        }
                        Logger.showFilteredLog(TAG, "progressRecord.getText()::" + pRecord.getValue());
                        Logger.showFilteredLog(TAG, "mapSelection.get(progressRecord.getText()::" + mapSelect.get(pRecord.getValue()));
                        Logger.showFilteredLog(TAG, "logcount::" + mapSelect.get("logcount"));
                        Logger.showFilteredLog(TAG, "value::" + isYes);
                        value[i] = new PreviousRecords(i, isYes);
                        // Bottom label is the first two characters of observedDate, a slash, then
                        // logcount; for example a date starting "14" with logcount "3" gives
                        // "14/3". Both keys must be present, or the call throws into the catch.
                        label[i] = mapSelect.get("observedDate").substring(0, 2) + "/" + mapSelect.get("logcount");
                        i++;
                    }
                } else {

                    createRadioGroup(pRecord);//RadioGroup
                    // One vertical label per child option, plus one blank label for the zero
                    // level.
                    int radionLenth = pRecord.getListChild().size() + 1;
                    vLabel = new String[radionLenth];

                    HashMap<Integer, Integer> hmRadio = new HashMap<Integer, Integer>();
                    int i = 0;
                    for (ChildProgressReport childRecord : pRecord.getListChild()) {
                        // The array index is taken before i is incremented and the right side runs
                        // after it, so the first child gets label "A" at index 0. The child's
                        // value maps to a height counting down from the child count. With three
                        // children: first 3, second 2, third 1. So vLabel {"A","B","C",""} runs
                        // from the highest height down to 0.
                        vLabel[i++] = IntToLetter(i);
                        hmRadio.put(Integer.parseInt(childRecord.getValue()), pRecord.getListChild().size() - (i - 1));
                    }
                    vLabel[i] = "";//extra blank text
                    //Iterating through all values of progress record

                    i = 0;
                    for (HashMap<String, String> mapSelect : mapSelection) {
                        String recordValue = mapSelect.get(pRecord.getValue());
                        // A missing value for an observation draws height 0, the blank label.
                        int mapValue = 0;
                        if (recordValue != null) {
                            // The stored text must parse as an integer and match a child's value.
                            // Otherwise parseInt throws, or unboxing a null map result throws, and
                            // the whole graph is skipped by the catch.
                            mapValue = hmRadio.get(Integer.parseInt(recordValue));
                        }

                        Logger.showFilteredLog(TAG, "progressRecord.getText()::" + pRecord.getValue());
                        Logger.showFilteredLog(TAG, "mapSelection.get(progressRecord.getText()::" + mapSelect.get(pRecord.getValue()));
                        Logger.showFilteredLog(TAG, "value::" + mapValue);
                        value[i] = new PreviousRecords(i, mapValue);
                        label[i] = mapSelect.get("observedDate").substring(0, 2) + "/" + mapSelect.get("logcount");
                        i++;
                    }
                }
                //Series
                GraphViewSeries series = new GraphViewSeries(value);
                //Creating graph
                GraphView graphView = new BarGraphView(getActivity(), "");
                graphView.setHorizontalLabels(label);
                graphView.setVerticalLabels(vLabel);
                //adding series
                graphView.addSeries(series);
                graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
                graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
                graphView.getGraphViewStyle().setGridColor(getResources().getColor(R.color.gray_main_background));
                graphView.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.second_sub_details_font_size));
                //Adding graph to layout
                llGraph.addView(graphView);
            }} catch(Exception ex){
            // Any failure while building the views is passed to ExceptionHelper instead of
            // crashing the screen.
            Exception e = ex;
            ExceptionHelper.HandleException(e);
        }
    }


    /**
     * Returns new parameters on each call, so every group gets its own margins. setMargins takes
     * pixels, not dp.
     */
    private LayoutParams getGroupLinearLayoutParameters(){
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(30, 20, 30, 20);
        return lp;
    }

    /**
     * Function to createCheckboxGroup for the child options provided
     */
    private void createCheckBoxGroup(final ProgressRecord progressRecord){
        // The local llRadioGroup below hides the field of the same name. Children go to the local
        // layout, while addToColumn adds that layout to the field container.
        ArrayList<ChildProgressReport>listChildProgressReport = progressRecord.getListChild();


        LinearLayout llRadioGroup = new LinearLayout(getActivity());
        llRadioGroup.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = getGroupLinearLayoutParameters();

        TextView  tvHeading = new TextView(getActivity());

        tvHeading.setBackgroundColor(Color.GRAY);
        // The heading joins sequence number and text. It sits on a gray background, unlike the
        // other two builders.
        tvHeading.setText(progressRecord.getSequenceNo() + " " + progressRecord.getText());
        llRadioGroup.addView(tvHeading);

        for (ChildProgressReport childProgressRecord : listChildProgressReport) {
            CheckBox cb_child = new CheckBox(getActivity());
            cb_child.setText(childProgressRecord.getText());
            // Each child checkbox carries its option value as a tag. This builder does not set
            // observationId or observationValue, so a save keeps whatever they held before.
            cb_child.setTag(childProgressRecord.getValue());
            cb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });

            llRadioGroup.addView(cb_child);
        }

        // The sequence number must parse as an integer, or this throws into loadDetails' catch.
        addToColumn(llRadioGroup, lp, Integer.parseInt(progressRecord.getSequenceNo()));
    }

    /**
     * Shared between the control builders, their change listeners and listenerSave. They start
     * empty and keep the last value written by any of them.
     */
    String observationId = "";
    String observationValue = "";
    /**
     * Builds root > progressrecords > progressrecord with the date, an active flag, the user and
     * the update date. Under it, observations > observation carries the selected observation id
     * and value as attributes.
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.showFilteredLog(TAG, "observationid::" + theProgressRecord.getValue());
            Logger.showFilteredLog(TAG, "value::" + theProgressRecord.getValue());


            // Uses the same current date for observedDate and updateddate.
            String observedDate = CommonUtils.getCurrentDate(1);
            MobiXML xmlRoot_MobiUI = new MobiXML("root", "");
            xmlRoot_MobiUI.setNameSpace("");
            MobiXML xmlProgressRecords = new MobiXML("progressrecords", "");
            MobiXML xmlProgressRecord = new MobiXML("progressrecord", "");

            xmlProgressRecord.setInnerElement(new MobiXML("observedDate", observedDate));
            xmlProgressRecord.setInnerElement(new MobiXML("activestatus", "Y"));
            // The user id comes from stored user details, so a user must be saved in shared
            // preferences before Save is pressed.
            xmlProgressRecord.setInnerElement(new MobiXML("updatedby", SharedPreferenceUtils.getUserDetails(getActivity()).getUserId()));
            xmlProgressRecord.setInnerElement(new MobiXML("updateddate", observedDate));
            MobiXML xmlObservations = new MobiXML("observations", "");

            MobiXML xmlObs_observation = new MobiXML("observation ", "");
            xmlObs_observation.setAttribute("observationid", observationId);
            xmlObs_observation.setAttribute("value", observationValue);

            xmlObservations.setInnerElement(xmlObs_observation);
            xmlProgressRecord.setInnerElement(xmlObservations);
            xmlProgressRecords.setInnerElement(xmlProgressRecord);
            xmlRoot_MobiUI.setInnerElement(xmlProgressRecords);

            Logger.showFilteredLog(TAG, MobiXmlGenerator.getInstance().generateXmlFor(xmlRoot_MobiUI));
            // The XML is generated a second time for sending; the logged and sent texts come from
            // the same tree.
            callWSSaveProgressRecord(MobiXmlGenerator.getInstance().generateXmlFor(xmlRoot_MobiUI));
        }
    };

    void callWSSaveProgressRecord(String xml){
        // Shows a loading dialog that onResponse dismisses. Request code 45 is what onResponse
        // checks before notifying the host.
        AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(),"Loading");
        // Sends with the current patientReferenceNo, which loadDetails may have replaced since
        // onCreate.
        WebService.doSaveProgressRecord(45, this, new RequestSaveProgressRecord(getActivity(), this.patientReferenceNo, xml));
    }

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            displayHistory();
        }
    };

    /**
     * Function to create a single checkbox for a yes/no progress record
     */
    private void createCheckBoxSingle(final ProgressRecord progressRecord){
        // Reads the record's stored value from the last map, the same entry loadDetails uses for
        // the "Updated on" date.
        ArrayList<HashMap<String,String>> mapSelectionList = listMapSelections;
        String recordValue = mapSelectionList.get(mapSelectionList.size()-1).get(progressRecord.getValue());


        LinearLayout llRadioGroup = new LinearLayout(getActivity());
        llRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = getGroupLinearLayoutParameters();

        TextView tvHeading = new TextView(getActivity());

        // The heading shows only the sequence number, and it is never added to the layout; only
        // the checkbox is.
        tvHeading.setText(progressRecord.getSequenceNo());
        tvHeading.setTypeface(null, Typeface.BOLD);
        tvHeading.setTextSize(18);


        CheckBox cb = new CheckBox(getActivity());
        cb.setTextSize(18);
        cb.setTag(progressRecord.getValue());
        cb.setText(progressRecord.getText());

        Logger.showFilteredLog(TAG, "currentSelectedValue::" + recordValue);
        Logger.showFilteredLog(TAG, "progressRecord.getValue()::" + progressRecord.getValue());

        // Exact, case-sensitive match on "yes". In both branches the observation fields are set,
        // so Save sends this record with "yes" or "no" even when the box is not touched.
        if(recordValue!=null && recordValue.equals("yes")) {
            cb.setChecked(true);
            observationId = progressRecord.getValue();
            observationValue = "yes";
        }else{
            observationId = progressRecord.getValue();
            observationValue = "no";
        }
        // Attached after setChecked, so the initial check does not fire it; each later toggle
        // overwrites the observation fields.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                observationId = progressRecord.getValue();
                observationValue = b ? "yes" : "no";
            }
        });

        llRadioGroup.addView(cb);
        addToColumn(llRadioGroup, lp, Integer.parseInt(progressRecord.getSequenceNo()));
    }

    /**
     * Function to createRadioGroup for the radio options provided
     */
    private void createRadioGroup(final ProgressRecord progressRecord){
        // As in createCheckBoxGroup, the local llRadioGroup hides the field until addToColumn.
        ArrayList<ChildProgressReport>listChildProgressReport = progressRecord.getListChild();

        ArrayList<HashMap<String,String>> mapSelectionList = listMapSelections;
        // Value stored for this record in the last observation; it is compared with each child's
        // value to pre-select a button.
        String recordValue = mapSelectionList.get(mapSelectionList.size()-1).get(progressRecord.getValue());


        LinearLayout llRadioGroup = new LinearLayout(getActivity());
        llRadioGroup.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = getGroupLinearLayoutParameters();

        TextView tvHeading = new TextView(getActivity());

        // A "header" element shows its sequence number in larger bold text; any other element
        // shows its text alone.
        if(progressRecord.getElementType().equalsIgnoreCase("header")) {
            tvHeading.setTypeface(null, Typeface.BOLD);
            tvHeading.setTextSize(18);
            tvHeading.setText(progressRecord.getSequenceNo() + " " + progressRecord.getText());
        }else{
            tvHeading.setText(progressRecord.getText());
            tvHeading.setTextSize(16);
        }
        RadioGroup radioGroup = new RadioGroup(getActivity());
        RadioGroup.LayoutParams radioGrouplp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioGroup.setLayoutParams(radioGrouplp);
        radioGroup.setOrientation(LinearLayout.VERTICAL);

        // layout parameter for each radio button : equal weight
        int i = 0;
        for (ChildProgressReport childProgressRecord : listChildProgressReport) {
            i++;
            RadioButton rb_child = new RadioButton(getActivity());
            // The button id is the child's value parsed as an integer, so checkedId in the
            // listener below is that value. Child values must be distinct integers.
            rb_child.setId(Integer.parseInt(childProgressRecord.getValue()));
            rb_child.setTag(childProgressRecord.getValue());

            rb_child.setText("( " + IntToLetter(i) + " ) " + childProgressRecord.getText());

            // Pre-selects the child matching the stored value. If none matches, the observation
            // fields keep their earlier contents.
            if (recordValue != null && recordValue.equals(childProgressRecord.getValue())) {
                rb_child.setChecked(true);
                observationId = progressRecord.getValue();
                observationValue = childProgressRecord.getValue();
            }

            RadioGroup.LayoutParams buttonLayoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, (float) 1);
            rb_child.setLayoutParams(buttonLayoutParams);

            radioGroup.addView(rb_child);
        }

        // Registered after the buttons are added, so the initial setChecked calls do not reach it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Logger.showFilteredLog(TAG, "********************************");
                // Reads the group tag set further down, so the id sent is the record value in
                // integer form; the value sent is the checked button's id.
                observationId = radioGroup.getTag().toString();
                observationValue = Integer.toString(checkedId);
                Logger.showFilteredLog(TAG, "group Tag::" + radioGroup.getTag());
                Logger.showFilteredLog(TAG, "checkedId::" + checkedId);
            }
        });
        llRadioGroup.addView(radioGroup);


        // Set before the user can touch the group, so the listener always finds a tag.
        radioGroup.setTag(Integer.parseInt(progressRecord.getValue()));

        addToColumn(llRadioGroup, lp, Integer.parseInt(progressRecord.getSequenceNo()));
    }


    /**
     * Function to convert number to letters e.g. 1->A 2->B, 3->C ..
     */
    public static String IntToLetter(int n) {
        String letter = "";
         if (n < 27)
             letter = Character.toString((char)(n + 64));
        else
        {
                int r = n%26;
                if (r == 0)
                    letter = IntToLetter((n/26) - 1) + IntToLetter(r+1);
                else
                    letter = IntToLetter(n/26) + IntToLetter(r);
        }
        return letter;
    }

    /**
     * Every group is appended to the field container in call order.
     */
    private void addToColumn(LinearLayout llNew, LayoutParams lp, int colNo){
        llRadioGroup.addView(llNew, lp);
    }

    /**
     * Bound in onCreateView. txtUpdatedOn is written by loadDetails, and imgCarePlan only opens an
     * information dialog.
     */
    ImageView imgCarePlan;
    TextView txtUpdatedOn;

    /**
     * One bar of the history graph. X is the observation's position in the list, and Y is the
     * height set in loadDetails: 0 or 1 for yes/no items, 0 up to the child count for radio items.
     */
    public static class PreviousRecords implements GraphViewDataInterface {
        private final int day;
        private final int value;

        public PreviousRecords(int day, int value) {
            this.day = (day);
            this.value = (value);
        }

        @Override
        public double getX() {
            return day;
        }

        @Override
        public double getY() {
            return value;
        }

    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject result, SoapPrimitive resultString, String xmlResponse, int requestCode) {
        // The dialog is dismissed for any request code. The host is notified only for the save
        // call that succeeded.
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        if(requestCode==45 ){
            // notify the host activity
            if(responseStatus != null && responseStatus.isSuccess()){
                mProgressRecordDetailsListener.onUpdateLatestRecord();
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException error) {
            // Shows the web-service error to the user through the shared UI helper.
            CommonUIFunctions.displayWebServiceErrorMessage(getActivity(),error);
    }

    @Override
    public void onParse(int requestCode, Response parsedResponse) {

    }

    /**
     * The host activity implements this; onAttach checks it, and onUpdateLatestRecord runs after a
     * successful save.
     */
    public interface OnProgressRecordDetailsListener{
        void onUpdateLatestRecord();
    }
}
