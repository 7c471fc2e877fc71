/*
 * Shows a non-cancelable dialog for browsing past body map assessments of one body portion, either
 * as a two-column comparison of selected assessments or as a filtered list of attached documents.
 * newInstance packs the assessment list, document list and portion code into arguments, which
 * onCreate copies into fields. onCreateDialog then inflates the layout, fills both date spinners,
 * attaches listeners and binds the document list. Picking a date rebuilds the comparison rows, the
 * view-mode radio group switches which panel is visible, and the document-mode radio group
 * re-filters the documents. While the dialog is started the host activity is forced to landscape,
 * and onStop restores it if it was changed.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapDocumentDC;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapGetDC;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinner.CSpinnerListener so that activating either date spinner rebinds that
 * spinner's adapter through onCSpinnerActivated.
 */
public class Dialog_Bodymap_History extends DialogFragment implements CSpinner.CSpinnerListener{
    public static final String TAG = "Dialog_Bodymap_History";

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * key.
     */
    private static final String EXTRA_ASSESSMENTLIST = "EXTRA_ASSESSMENTLIST";
    private static final String EXTRA_DOCUMENTLIST = "EXTRA_DOCUMENTLIST";
    private static final String EXTRA_BODYMAPPORTIONCODE = "EXTRA_BODYMAPPORTIONCODE";

    CSpinner spinAssessmentDate1;
    ListView lvData1;
    CSpinner spinAssessmentDate2;

    /**
     * Set only in onStart when the activity was not already landscape, and read in onStop to
     * decide whether to restore.
     */
    private boolean isOrientationChangeRequired;
    /**
     * Holds the current Configuration orientation, while parentInitialRequestedOrientation holds
     * the ActivityInfo requested orientation that is actually restored.
     */
    private int parentInitialOrientationMode;
    private int parentInitialRequestedOrientation;

    /**
     * Filled from the arguments in onCreate; either list can be null if null was passed to
     * newInstance.
     */
    public ArrayList<BodyMapGetDC> AssessmentList;
    public ArrayList<BodyMapDocumentDC> DocumentsList;
    private String bodyMapPortionCode;

    ImageView ivClose;

    ListView lvDocument;
    RadioGroup rdgViewMode;
    RadioButton rdoViewModeData, rdoViewModeDocument;
    LinearLayout lltViewDocument, lltViewData;
    RadioGroup rdgDocumentMode;
    RadioButton rdoDocumentModeAll;
    RadioButton rdoDocumentModeImage;
    RadioButton rdoDocumentModeAudio;
    RadioButton rdoDocumentModeVideo;

    /**
     * Use this factory rather than the constructor, because onCreate reads all three values from
     * the arguments Bundle and the framework keeps that Bundle when it recreates the fragment.
     */
    public static Dialog_Bodymap_History newInstance(String bodyMapPortionCode,ArrayList<BodyMapGetDC> assessmentList, ArrayList<BodyMapDocumentDC> documentList){
        Dialog_Bodymap_History f = new Dialog_Bodymap_History();
        Bundle args = new Bundle();
        args.putSerializable(Dialog_Bodymap_History.EXTRA_ASSESSMENTLIST, assessmentList);
        args.putSerializable(Dialog_Bodymap_History.EXTRA_DOCUMENTLIST, documentList);
        args.putString(Dialog_Bodymap_History.EXTRA_BODYMAPPORTIONCODE, bodyMapPortionCode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        try {
            // The orientation is checked and changed before super.onStart, which is where
            // DialogFragment shows the dialog.
            parentInitialOrientationMode = this.getActivity().getResources().getConfiguration().orientation;
            // Request a landscape orientation
            if (parentInitialOrientationMode != Configuration.ORIENTATION_LANDSCAPE){
                isOrientationChangeRequired = true;
                // Saves the requested orientation, not the configuration value, because
                // setRequestedOrientation in onStop expects the same kind of value; for example,
                // an unspecified request is put back as unspecified.
                parentInitialRequestedOrientation = getActivity().getRequestedOrientation();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            super.onStart();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onStop() {
        try {
            // Only undo an orientation this dialog changed.
            if (isOrientationChangeRequired){
                // Set the orientation back to what it was before the dialog was shown
                getActivity().setRequestedOrientation(parentInitialRequestedOrientation);
            }
            super.onStop();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance, since getArguments() returns null otherwise; the
        // casts are unchecked.
        AssessmentList = (ArrayList<BodyMapGetDC>)getArguments().getSerializable(EXTRA_ASSESSMENTLIST);
        DocumentsList = (ArrayList<BodyMapDocumentDC>) getArguments().getSerializable(Dialog_Bodymap_History.EXTRA_DOCUMENTLIST);
        bodyMapPortionCode = getArguments().getString(EXTRA_BODYMAPPORTIONCODE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflates with a null root because the AlertDialog hosts the view through setView.
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_dialog_woundmanagement_bodymap_history, null);

        spinAssessmentDate1 = (CSpinner)view.findViewById(R.id.spinAssessmentDate1);
        lvData1 = (ListView)view.findViewById(R.id.lvData1);
        spinAssessmentDate2 = (CSpinner)view.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView)view.findViewById(R.id.ivClose);
        lvDocument = (ListView)view.findViewById(R.id.lvDocument);
        rdgViewMode = (RadioGroup)view.findViewById(R.id.rdgViewMode);
        rdoViewModeData = (RadioButton)view.findViewById(R.id.rdoViewModeData);
        rdoViewModeDocument=(RadioButton)view.findViewById(R.id.rdoViewModeDocument);
        lltViewDocument=(LinearLayout)view.findViewById(R.id.lltViewDocument);
        lltViewData=(LinearLayout)view.findViewById(R.id.lltViewData);
        rdgDocumentMode = (RadioGroup)view.findViewById(R.id.rdgDocumentMode);
        rdoDocumentModeAll=(RadioButton)view.findViewById(R.id.rdoDocumentModeAll);
        rdoDocumentModeImage=(RadioButton)view.findViewById(R.id.rdoDocumentModeImage);
        rdoDocumentModeAudio=(RadioButton)view.findViewById(R.id.rdoDocumentModeAudio);
        rdoDocumentModeVideo=(RadioButton)view.findViewById(R.id.rdoDocumentModeVideo);

        // Registers this fragment so that onCSpinnerActivated is called for both date spinners.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        // Touching outside does not dismiss the dialog; ivClose dismisses it explicitly.
        alertDialog.setCanceledOnTouchOutside(false);
        // bindAssessmentDate1 marks the first spinner activated when there is at least one
        // assessment, while bindAssessmentDate2 keeps whatever isActivated flag the second spinner
        // already has.
        bindAssessmentDate1();
        bindAssessmentDate2();

        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        // Must run after the radio buttons are found, because bindDocument reads their checked
        // states to choose the filter.
        bindDocument();
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied in onResume because the dialog window exists by then; it spans the full width,
        // wraps its content's height and is anchored to the top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Uses identity comparison, so any other spinner reporting activation is ignored.
        if (spinner == spinAssessmentDate1){
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2){
            bindAssessmentDate2();
        }
    }


    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections on an inactive spinner do nothing, so the comparison is rebuilt only once
            // that spinner has been activated.
            if (!spinAssessmentDate1.isActivated)
                return;

            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated)
                return;

            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Any change of view mode only toggles panel visibility; neither list is rebound.
     */
    RadioGroup.OnCheckedChangeListener listenerViewMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            handleViewModeChange();
        }
    };

    /**
     * Any change of document filter builds a new document adapter from the current radio states.
     */
    RadioGroup.OnCheckedChangeListener listenerDocumentMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            bindDocument();
        }
    };

    private void attachListener(){
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
        rdgViewMode.setOnCheckedChangeListener(listenerViewMode);
        rdgDocumentMode.setOnCheckedChangeListener(listenerDocumentMode);
    }

    /**
     * Sets isActivated to true when assessments exist but never back to false, and the adapter
     * receives the flag so it can render the spinner's enabled state.
     */
    private void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> data = getAssessmentDate();
        if (data != null && data.size() > 0){
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter ta = new SpinnerSimpleTextAdapter(getActivity(), data, spinAssessmentDate1.isActivated);

        spinAssessmentDate1.setAdapter(ta);
    }

    /**
     * Leaves isActivated unchanged, so this spinner stays inactive until CSpinner activation sets
     * the flag.
     */
    private void bindAssessmentDate2(){
        ArrayList<SpinnerTextValueData> data = getAssessmentDate();

        SpinnerSimpleTextAdapter ta = new SpinnerSimpleTextAdapter(getActivity(), data, spinAssessmentDate2.isActivated);

        spinAssessmentDate2.setAdapter(ta);
    }

    /**
     * Converts each assessment into a spinner item whose value is its PatientBodyMapID as a
     * string. A null AssessmentList yields an empty list, which still gets sorted and returned.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(){
        ArrayList<SpinnerTextValueData> data = new ArrayList<>();
        if (AssessmentList != null){
            for (BodyMapGetDC dc : AssessmentList) {
                SpinnerTextValueData std = new SpinnerTextValueData();
                // For a location of "Left arm" the text becomes the client-formatted date followed
                // by " ( Left arm ) ", including the trailing space.
                String displayText =  CommonUtils.convertServerDateTimeStringToClientString(dc.AssessmentDate) + " ( " + dc.Location + " ) ";
                std.text = displayText;
                std.value = CommonFunctions.convertToString(dc.PatientBodyMapID);
                // The raw server date string is kept as sortValue so that sorting uses it rather
                // than the formatted display text.
                std.sortValue = dc.AssessmentDate;
                data.add(std);
            }
        }
        // Sorted with SortHelper.SimpleTextSortValueDescending before being returned to both
        // spinners.
        Collections.sort(data, new SortHelper.SimpleTextSortValueDescending());
        return data;
    }

    /**
     * With a null DocumentsList the method returns early and lvDocument keeps its previous
     * adapter.
     */
    private void bindDocument(){
        if (DocumentsList == null)
            return;
        boolean isAll = rdoDocumentModeAll.isChecked();
        boolean isImage = rdoDocumentModeImage.isChecked();
        boolean isAudio = rdoDocumentModeAudio.isChecked();
        boolean isVideo = rdoDocumentModeVideo.isChecked();

        // The four checked states are passed as they are, and BodyMapDocumentHistoryAdapter
        // decides which documents to show.
        BodyMapDocumentHistoryAdapter adapter = new BodyMapDocumentHistoryAdapter(getActivity(),DocumentsList, isAll,isImage,isAudio,isVideo);
        lvDocument.setAdapter(adapter);
    }

    /**
     * Both panels are hidden first, so exactly one becomes visible when a mode is checked and
     * neither does when no mode is checked.
     */
    void handleViewModeChange(){
        lltViewDocument.setVisibility(View.GONE);
        lltViewData.setVisibility(View.GONE);

        if (rdoViewModeData.isChecked()){
            lltViewData.setVisibility(View.VISIBLE);
        } else if (rdoViewModeDocument.isChecked()){
            lltViewDocument.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Looks up each spinner's selected id in AssessmentList, but only when that spinner is
     * activated. For example, with only the first spinner active and id "15" selected, st1 is
     * found, st2 stays null, and a single-column list is shown.
     */
    private void bindAssessmentDetail(){
        String id1 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        String id2 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));

        BodyMapGetDC st1 = null;
        if (spinAssessmentDate1.isActivated){
            st1 = WoundDressingDataHelper.getDataByUniqueIdentifierBodyMap(AssessmentList, id1);
        }
        BodyMapGetDC st2 = null;
        if (spinAssessmentDate2.isActivated){
            st2 = WoundDressingDataHelper.getDataByUniqueIdentifierBodyMap(AssessmentList, id2);
        }

        // With no first assessment the list is cleared, even if a second assessment was found.
        if (st1 != null) {
            ArrayList<SimpleListViewData> listData = getFormattedAssessmentData(st1, st2);

            boolean isCompare = st1 != null && st2 != null;
            // isCompare is true only when both assessments were found, letting
            // WoundHistoryDataAdapter show the second column.
            WoundHistoryDataAdapter adapter = new WoundHistoryDataAdapter(getActivity(), listData, isCompare);

            lvData1.setAdapter(adapter);
        } else {
            lvData1.setAdapter(null);
        }
    }

    /**
     * Builds six rows in a fixed order: location, description, pain score, injury indicator,
     * nursing care and remarks. Column one comes from dc1 and column two from dc2, and the method
     * returns null when dc1 is null.
     */
    private ArrayList<SimpleListViewData> getFormattedAssessmentData(BodyMapGetDC dc1, BodyMapGetDC dc2){
        ArrayList<SimpleListViewData> listData = new ArrayList<>();

        if (dc1 == null)
            return null;

        // A new SQLite helper is created on every call, and the pain score and injury indicator
        // lookup lists are loaded by their codes.
        MasterLookupSQLiteHelper masterLookupHelper = new MasterLookupSQLiteHelper(getActivity());

        ArrayList<MasterLookup> masterLookupPainScore = masterLookupHelper.getMasterLookupByCode("BM_PAINSCORE");
        ArrayList<MasterLookup> masterLookupInjuryIndicator = masterLookupHelper.getMasterLookupByCode("BM_INJURYINDICATOR");

        // Empty-string defaults leave the second column blank when no second assessment is given.
        String location1 = "", painScore1 = "", injuryIndicator1 = "", nursingCare1 = "", description1 = "", remarks1 = "";
        String location2 = "", painScore2 = "", injuryIndicator2 = "", nursingCare2 = "", description2 = "", remarks2 = "";

        if (dc1 != null) {
            location1 = dc1.Location;
            description1 = dc1.Description;
            nursingCare1 = dc1.NursingCare;
            // The pain score and injury indicator IDs are turned into display names through the
            // master lookup lists loaded above.
            painScore1 = MasterLookupDataHelper.getMasterLookupName(masterLookupPainScore, dc1.PainScoreID);
            injuryIndicator1 = MasterLookupDataHelper.getMasterLookupName(masterLookupInjuryIndicator, dc1.InjuryIndicatorID);
            remarks1 = dc1.Remarks;
        }
        if (dc2 != null){
            location2 = dc2.Location;
            MasterLookupDataHelper.getMasterLookupName(masterLookupPainScore, dc2.PainScoreID);

            injuryIndicator2 = MasterLookupDataHelper.getMasterLookupName(masterLookupInjuryIndicator, dc2.InjuryIndicatorID);
            painScore2 = MasterLookupDataHelper.getMasterLookupName(masterLookupPainScore, dc2.PainScoreID);
            description2 = dc2.Description;
            nursingCare2 = dc2.NursingCare;
            remarks2 = dc2.Remarks;
        }

        // The location label carries the portion description in brackets, for example "Location
        // (portion text)".
        String portionDescription = DataHelperWoundManagement.getBodyMapPortionDescription(bodyMapPortionCode);
        String locationDesc = getString(R.string.label_location)+ " (" + portionDescription +")";

        listData.add(new SimpleListViewData(locationDesc, location1, location2));
        // The description row follows the location row
        listData.add(new SimpleListViewData(R.string.label_description, description1, description2));
        listData.add(new SimpleListViewData(R.string.pain_score, painScore1, painScore2));
        listData.add(new SimpleListViewData(R.string.injury_indicator, injuryIndicator1, injuryIndicator2));
        listData.add(new SimpleListViewData(R.string.label_nursingCare, nursingCare1, nursingCare2));
        listData.add(new SimpleListViewData(R.string.label_remarks, remarks1, remarks2));

        return listData;
    }

}
