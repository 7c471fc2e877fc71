/*
 * Shows a landscape dialog for reviewing the wound dressing assessments of one body map portion,
 * either as field-by-field detail of one assessment or two side by side, or as a list of attached
 * documents. The caller builds it through newInstance, which packs the assessments, documents,
 * portion code and users into the arguments Bundle. onCreate unpacks them into fields, and
 * onCreateDialog inflates the layout, fills both date spinners and the document list, then wires
 * the listeners. Picking a date calls bindAssessmentDetail, which resolves the chosen records,
 * turns them into label and value rows using lookup names, and hands those rows to the list
 * adapter. onStart forces landscape while the dialog is visible, and onStop puts the activity's
 * requested orientation back.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinnerListener so both date spinners can call back into onCSpinnerActivated, and
 * holds the unpacked arguments that every binding method reads.
 */
public class DialogWoundDressingAssessmentHistory extends DialogFragment implements CSpinner.CSpinnerListener {

    public final static String TAG = "DialogWoundDressingAssessmentHistory";
    /**
     * The same constant is used both for writing in newInstance and for reading in onCreate, so
     * each argument round-trips under one key.
     */
    private final static String EXTRA_ASSESSMENTLIST = "EXTRA_ASSESSMENTLIST";
    private final static String EXTRA_BODYMAPPORTIONCODE = "EXTRA_BODYMAPPORTIONCODE";
    private final static String EXTRA_DOCUMENTLIST = "EXTRA_DOCUMENTLIST";
    private final static String EXTRA_USER_MODEL_LIST = "EXTRA_USER_MODEL_LIST";
    /**
     * Set in onStart only when the activity was not already in landscape; onStop restores the
     * orientation only when this is true.
     */
    private boolean isOrientationChangeRequired;
    /**
     * The configuration orientation seen in onStart before landscape is forced; only onStart reads
     * it.
     */
    private int parentInitialOrientationMode;
    /**
     * The activity's requested orientation before landscape was forced, kept so onStop can hand
     * back the exact prior setting rather than a fixed value.
     */
    private int parentInitialRequestedOrientation;
    /**
     * Read by getUserName to turn a reviewer's user ID into a display name for the Review row.
     */
    private ArrayList<UserModel> userModelList;
    CSpinner spinAssessmentDate1;
    ListView lvData1;
    CSpinner spinAssessmentDate2;
    ImageView ivClose;
    RadioGroup rdgViewMode;
    RadioButton rdoViewModeData, rdoViewModeDocument;
    LinearLayout lltViewDocument, lltViewData;
    RadioGroup rdgDocumentMode;
    RadioButton rdoDocumentModeAll, rdoDocumentModeImage, rdoDocumentModeAudio, rdoDocumentModeVideo;
    ListView lvDocument;
    /**
     * Source records for both date spinners and for the detail rows; spinner selections are
     * matched back to these by UniqueRecordIdentifier.
     */
    private ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessmentList;
    /**
     * Passed whole to the document adapter together with the four type filter flags.
     */
    private ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documentList;
    /**
     * Only used to build the Location row label through DataHelperWoundManagement.
     */
    private String bodyMapPortionCode;
    /**
     * Switching between the data and document views only toggles which panel is visible; no
     * adapter is rebuilt.
     */
    RadioGroup.OnCheckedChangeListener listenerViewMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            handleViewModeChange();
        }
    };

    /**
     * Data travels through the arguments Bundle rather than constructor fields, so the framework
     * can recreate the fragment with the same values; the lists are stored as Serializable and so
     * must hold serializable elements.
     */
    public static DialogWoundDressingAssessmentHistory newInstance(String bodyMapPortionCode,
                                                                   ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessmentList,
                                                                   ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documentList,
                                                                   ArrayList<UserModel> userModelList
    ) {
        DialogWoundDressingAssessmentHistory fragment = new DialogWoundDressingAssessmentHistory();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ASSESSMENTLIST, assessmentList);
        args.putSerializable(EXTRA_DOCUMENTLIST, documentList);
        args.putString(EXTRA_BODYMAPPORTIONCODE, bodyMapPortionCode);
        args.putSerializable(EXTRA_USER_MODEL_LIST, userModelList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        try {
            // Orientation is read from the activity's current configuration, so on a device
            // already in landscape the requested orientation is left untouched and onStop has
            // nothing to restore.
            parentInitialOrientationMode = getActivity().getResources().getConfiguration().orientation;
            if (parentInitialOrientationMode != Configuration.ORIENTATION_LANDSCAPE) {
                isOrientationChangeRequired = true;
                // The earlier requested value is saved before landscape is forced, because after
                // the next line it can no longer be read back.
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
            if (isOrientationChangeRequired == true) {
                // The activity's requested orientation saved in onStart is restored as it was.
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
        // The casts are unchecked and depend on newInstance having stored these types under these
        // keys; a missing key reads as null, which getAssessmentDate treats as no dates and
        // bindDocument treats as nothing to bind.
        assessmentList = (ArrayList<SDMWoundManagement.WoundDressingAssessmentDC>) getArguments().getSerializable(EXTRA_ASSESSMENTLIST);
        documentList = (ArrayList<SDMWoundManagement.WoundDressingDocumentDC>) getArguments().getSerializable(EXTRA_DOCUMENTLIST);
        bodyMapPortionCode = getArguments().getString(EXTRA_BODYMAPPORTIONCODE);
        userModelList = (ArrayList<UserModel>) getArguments().getSerializable(EXTRA_USER_MODEL_LIST);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.layout_dressingassessmenthistory, null);

        spinAssessmentDate1 = (CSpinner) dialogLayout.findViewById(R.id.spinAssessmentDate1);
        lvData1 = (ListView) dialogLayout.findViewById(R.id.lvData1);
        spinAssessmentDate2 = (CSpinner) dialogLayout.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) dialogLayout.findViewById(R.id.ivClose);
        lvDocument = (ListView) dialogLayout.findViewById(R.id.lvDocument);
        rdgViewMode = (RadioGroup) dialogLayout.findViewById(R.id.rdgViewMode);
        rdoViewModeData = (RadioButton) dialogLayout.findViewById(R.id.rdoViewModeData);
        rdoViewModeDocument = (RadioButton) dialogLayout.findViewById(R.id.rdoViewModeDocument);
        lltViewDocument = (LinearLayout) dialogLayout.findViewById(R.id.lltViewDocument);
        lltViewData = (LinearLayout) dialogLayout.findViewById(R.id.lltViewData);
        rdgDocumentMode = (RadioGroup) dialogLayout.findViewById(R.id.rdgDocumentMode);
        rdoDocumentModeAll = (RadioButton) dialogLayout.findViewById(R.id.rdoDocumentModeAll);
        rdoDocumentModeImage = (RadioButton) dialogLayout.findViewById(R.id.rdoDocumentModeImage);
        rdoDocumentModeAudio = (RadioButton) dialogLayout.findViewById(R.id.rdoDocumentModeAudio);
        rdoDocumentModeVideo = (RadioButton) dialogLayout.findViewById(R.id.rdoDocumentModeVideo);


        // Registering this fragment routes each spinner's activation to onCSpinnerActivated, which
        // rebuilds that spinner's date list.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog built here is not cancelable and ignores outside touches; the close icon's
        // click handler is where this code dismisses it.
        builder.setView(dialogLayout).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Both spinners are filled before attachListener runs, and bindDocument runs only after
        // every view has been found because it reads the document radio buttons' checked state.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures the final alertDialog, and dismissing it closes the dialog
                // this fragment returned.
                if (alertDialog != null) alertDialog.dismiss();
            }
        });
        bindDocument();
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and gravity are set here rather than in onCreateDialog so they apply to the shown
        // window: full width, as tall as the content, pinned to the top and centred horizontally.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinnerId) {
        // Spinners are compared by reference to tell which of the two fired; any other spinner is
        // ignored.
        if (spinnerId == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinnerId == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    private void attachListener() {
        // Called once from onCreateDialog after the first adapters are set; both date spinners
        // share the detail rebuild, and the two radio groups each get their own handler.
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
        rdgViewMode.setOnCheckedChangeListener(listenerViewMode);
        rdgDocumentMode.setOnCheckedChangeListener(listenerDocumentMode);
    }

    private void bindAssessmentDate1() {
        // The flag is raised when at least one assessment exists and is never lowered here, so it
        // stays true even if a later rebind finds an empty list. For example, three assessments
        // give three items and set isActivated to true before the adapter is built.
        ArrayList<SpinnerTextValueData> assessmentDateList = getAssessmentDate();
        if (assessmentDateList != null && assessmentDateList.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        // The adapter receives the activation flag along with the items, so the list and the flag
        // must be settled before it is created.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), assessmentDateList, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    private void bindAssessmentDate2() {
        // Unlike the first spinner, this spinner's activation flag is not set here; it is passed
        // as CSpinner already holds it, so the second date takes part only when that flag is
        // already true.
        ArrayList<SpinnerTextValueData> assessmentDateList = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), assessmentDateList, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long idLong) {
            // A selection on an inactive spinner is ignored, so nothing is rendered from a list
            // that has not been activated.
            if (spinAssessmentDate1.isActivated == false)
                return;
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };


    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long idLong) {
            if (spinAssessmentDate2.isActivated == false)
                return;
            // A selection on either spinner rebuilds the whole detail list, because every row
            // carries both columns.
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    RadioGroup.OnCheckedChangeListener listenerDocumentMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Rebuilds the document adapter with the new filter flags instead of filtering the
            // existing one in place.
            bindDocument();
        }
    };

    private void bindAssessmentDetail() {
        // Both selections are read as strings to match UniqueRecordIdentifier values, which
        // getAssessmentDate stored the same way through convertToString.
        String assessmentDate1UID = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        String assessmentDate2UID = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));

        SDMWoundManagement.WoundDressingAssessmentDC selectedAssessmentData1 = null;
        SDMWoundManagement.WoundDressingAssessmentDC selectedAssessmentData2 = null;

        // A record is looked up only for an activated spinner, so an inactive second spinner
        // leaves its column empty even when it shows a selection.
        if (spinAssessmentDate1.isActivated == true) {
            selectedAssessmentData1 = WoundDressingDataHelper.getDataByUniqueIdentifier(assessmentList, assessmentDate1UID);
        }
        if (spinAssessmentDate2.isActivated == true) {
            selectedAssessmentData2 = WoundDressingDataHelper.getDataByUniqueIdentifier(assessmentList, assessmentDate2UID);
        }

        // Without a first record the list is cleared; a second record on its own is never shown.
        // For example, spinner 1 active on record A with spinner 2 inactive gives one record,
        // isComparisonMode false and a single value column.
        if (selectedAssessmentData1 != null) {
            ArrayList<SimpleListViewData> listViewData = getFormattedAssessmentData(selectedAssessmentData1, selectedAssessmentData2);
            // Comparison mode tells the adapter to lay out two value columns instead of one.
            boolean isComparisonMode = (selectedAssessmentData1 != null && selectedAssessmentData2 != null);

            WoundHistoryDataAdapter adapter = new WoundHistoryDataAdapter(getActivity(), listViewData, isComparisonMode);
            lvData1.setAdapter(adapter);
        } else {
            lvData1.setAdapter(null);
        }
    }

    /**
     * Builds four lines in the fixed order length, depth, width, height, each made of the raw
     * value, the shared unit and a localized label in parentheses. With a length of 3 and a unit
     * of cm, the first line starts with 3 cm followed by the length label.
     */
    private String getSizeOfWound(SDMWoundManagement.WoundDressingAssessmentDC assessment) {
        if (assessment == null)
            return "";
        String unit = CommonFunctions.convertToString(assessment.SizeUnit);
        String length = CommonFunctions.convertToString(assessment.SizeOfWoundLength) + " " + unit + " (" + getString(R.string.label_length) + ")";
        String depth = CommonFunctions.convertToString(assessment.SizeOfWoundDepth) + " " + unit + " (" + getString(R.string.label_depth) + ")";
        String width = CommonFunctions.convertToString(assessment.SizeOfWoundWidth) + " " + unit + " (" + getString(R.string.label_width) + ")";
        String height = CommonFunctions.convertToString(assessment.SizeOfWoundHeight) + " " + unit + " (" + getString(R.string.label_height) + ")";
        String value = length + CommonFunctions.getNewLineCharacter() + depth + CommonFunctions.getNewLineCharacter() + width + CommonFunctions.getNewLineCharacter() + height;
        return value;
    }

    /**
     * Level 1 and level 2 names are each looked up by code in their own list and joined by a
     * newline into one two-line value.
     */
    private String getExudateLevel(SDMWoundManagement.WoundDressingAssessmentDC assessment, ArrayList<MasterLookup> woundExudatelevel1,  ArrayList<MasterLookup> woundExudatelevel2) {
        if (assessment == null)
            return "";
        String level1Name = MasterLookupDataHelper.getMasterLookupNameByCode(woundExudatelevel1, assessment.WoundExudateLevel1Code);
        String level2Name = MasterLookupDataHelper.getMasterLookupNameByCode(woundExudatelevel2, assessment.WoundExudateLevel2Code);
        String value = level1Name + CommonFunctions.getNewLineCharacter() + level2Name;
        return value;

    }

    /**
     * Returns empty when the assessment or the lookup list is missing; otherwise WoundOriginID
     * decides between the others text with remarks and a plain lookup by ID.
     */
    private String getWoundOrigin(SDMWoundManagement.WoundDressingAssessmentDC assessment, ArrayList<MasterLookup> woundOriginData) {
        if (assessment == null || woundOriginData == null)
            return "";

        String value = "";
        // 999999 marks the "Others" option with free-text remarks
        if (assessment.WoundOriginID == 999999) {
            value = getString(R.string.itemoption_others) + " (" + CommonFunctions.convertToString(assessment.WoundOriginOtherRemarks) + ")";
        } else {
            value = MasterLookupDataHelper.getMasterLookupName(woundOriginData, assessment.WoundOriginID);
        }
        return value;
    }


    /**
     * Returns null when the first assessment is missing, and bindAssessmentDetail calls it only
     * with a non-null first record. Otherwise it returns one row per field in a fixed order, each
     * row holding a label, the first assessment's text and the second's.
     */
    private ArrayList<SimpleListViewData> getFormattedAssessmentData(SDMWoundManagement.WoundDressingAssessmentDC assessment1, SDMWoundManagement.WoundDressingAssessmentDC assessment2) {
        ArrayList<SimpleListViewData> simpleListViewDataList = new ArrayList<>();

        SDMWoundManagement.WoundDressingAssessmentDC selectedAssessmentData1 = null;
        SDMWoundManagement.WoundDressingAssessmentDC selectedAssessmentData2 = null;

        //take data for Date 1, which is required
        if (assessment1 == null)
            return null;
        selectedAssessmentData1 = assessment1;

        //take data for Date 2 ALWAYS
        selectedAssessmentData2 = assessment2;

        //MasterLookups
        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> woundPeriodContact = masterLookupSQLiteHelper.getMasterLookupByCode("DelayHealing");
        ArrayList<MasterLookup> woundPainScore = masterLookupSQLiteHelper.getMasterLookupByCode("BM_PAINSCORE");
        ArrayList<MasterLookup> woundInjuryIndicator = masterLookupSQLiteHelper.getMasterLookupByCode("BM_INJURYINDICATOR");
        ArrayList<MasterLookup> typeOfWound = masterLookupSQLiteHelper.getMasterLookupByCode("WoundType");
        ArrayList<MasterLookup> analgesiaTypeList = masterLookupSQLiteHelper.getMasterLookupByCode("Analgesia");
        ArrayList<MasterLookup> woundAppearanceData = masterLookupSQLiteHelper.getMasterLookupByCode("ListWound");
        ArrayList<MasterLookup> woundstageGradeData = masterLookupSQLiteHelper.getMasterLookupByCode("WoundStage");
        ArrayList<MasterLookup> woundOdourData = masterLookupSQLiteHelper.getMasterLookupByCode("WoundOdour");

        // Exudate levels and purulent options come from DataModal rather than from the SQLite
        // lookup table.
        ArrayList<MasterLookup> woundExudateLevel1Data = DataModal.fetchWoundExudateLevel1();
        ArrayList<MasterLookup> woundExudateLevel2Data = DataModal.fetchWoundExudateLevel2();
        ArrayList<MasterLookup> woundPurulentData = DataModal.fetchWoundPurulent();

        ArrayList<MasterLookup> woundPeriWoundSkinData = masterLookupSQLiteHelper.getMasterLookupByCode("PeriWoundSkin");
        ArrayList<MasterLookup> signsOfInfectionData = masterLookupSQLiteHelper.getMasterLookupByCode("SignsOfInfection");
        ArrayList<MasterLookup> treatmentObjectivesData = masterLookupSQLiteHelper.getMasterLookupByCode("TreatmentObjectives");


        // Every value starts as an empty string, so a missing second assessment leaves a blank
        // second column rather than null.
        String assessmentDate1_locationDescription = "";
        String assessmentDate2_locationDescription = "";
        String assessmentDate1_painScoreID = "";
        String assessmentDate2_painScoreID = "";
        String assessmentDate1_woundInjuryIndicatorID = "";
        String assessmentDate2_woundInjuryIndicatorID = "";
        String assessmentDate1_diagnosis = "";
        String assessmentDate2_diagnosis = "";
        String assessmentDate1_periodContact = "";
        String assessmentDate2_periodContact = "";
        String assessmentDate1_typeOfWound = "";
        String assessmentDate2_typeOfWound = "";
        String assessmentDate1_analgesia = "";
        String assessmentDate2_analgesia = "";
        String assessmentDate1_woundAppearance = "";
        String assessmentDate2_woundAppearance = "";
        String assessmentDate1_woundstageGrade = "";
        String assessmentDate2_woundstageGrade = "";
        String assessmentDate1_woundOdour = "";
        String assessmentDate2_woundOdour = "";
        String assessmentDate1_sizeOfWound = "";
        String assessmentDate2_sizeOfWound = "";
        String assessmentDate1_woundExudateLevel = "";
        String assessmentDate2_woundExudateLevel = "";
        String assessmentDate1_woundPurulent = "";
        String assessmentDate2_woundPurulent = "";
        String assessmentDate1_periWoundSkin = "";
        String assessmentDate2_periWoundSkin = "";
        String assessmentDate1_signsOfInfection = "";
        String assessmentDate2_signsOfInfection = "";
        String assessmentDate1_treatmentObjectives = "";
        String assessmentDate2_treatmentObjectives = "";
        String assessmentDate1_remarks = "";
        String assessmentDate2_remarks = "";
        String assessmentDate1_review = "";
        String assessmentDate2_review = "";

        //Assignment for Date1
        if (selectedAssessmentData1 != null) {
            // Free-text fields are copied as they are, while coded fields become names through the
            // helper that fits their kind: ByCode for code fields, Name for a single ID and Names
            // for ID lists.
            assessmentDate1_locationDescription = selectedAssessmentData1.LocationDescription;
            assessmentDate1_painScoreID = MasterLookupDataHelper.getMasterLookupName(woundPainScore, selectedAssessmentData1.PainScoreID);
            assessmentDate1_woundInjuryIndicatorID = MasterLookupDataHelper.getMasterLookupName(woundInjuryIndicator, selectedAssessmentData1.InjuiryIndicatorID);
            assessmentDate1_diagnosis = selectedAssessmentData1.Diagnosis;
            assessmentDate1_periodContact = MasterLookupDataHelper.getMasterLookupNames(woundPeriodContact, selectedAssessmentData1.FactorsDelayHealingIDs);
            // The wound origin row is resolved against the WoundType lookup through
            // getWoundOrigin, which also handles the others option.
            assessmentDate1_typeOfWound = getWoundOrigin(selectedAssessmentData1, typeOfWound);
            assessmentDate1_analgesia = MasterLookupDataHelper.getMasterLookupName(analgesiaTypeList, selectedAssessmentData1.AnalgesiaID);
            assessmentDate1_woundAppearance = MasterLookupDataHelper.getMasterLookupNameByCode(woundAppearanceData, selectedAssessmentData1.WoundAppearanceCode);
            assessmentDate1_woundstageGrade = MasterLookupDataHelper.getMasterLookupName(woundstageGradeData, selectedAssessmentData1.WoundStageID);
            assessmentDate1_woundOdour = MasterLookupDataHelper.getMasterLookupNameByCode(woundOdourData, selectedAssessmentData1.WoundOdourCode);
            assessmentDate1_sizeOfWound = getSizeOfWound(selectedAssessmentData1);
            assessmentDate1_woundExudateLevel = getExudateLevel(selectedAssessmentData1, woundExudateLevel1Data, woundExudateLevel2Data);
            assessmentDate1_woundPurulent = MasterLookupDataHelper.getMasterLookupNameByCode(woundPurulentData, selectedAssessmentData1.PurulentCode);
            assessmentDate1_periWoundSkin = MasterLookupDataHelper.getMasterLookupName(woundPeriWoundSkinData, selectedAssessmentData1.PeriWoundSkinID);
            assessmentDate1_signsOfInfection = MasterLookupDataHelper.getMasterLookupNames(signsOfInfectionData, selectedAssessmentData1.SignsOfInfectionIDs);
            assessmentDate1_treatmentObjectives = MasterLookupDataHelper.getMasterLookupNames(treatmentObjectivesData, selectedAssessmentData1.TreatmentObjectiveIDs);
            assessmentDate1_remarks = selectedAssessmentData1.Remarks;
            // Review text is built only when a next review date is present; the reviewer's name
            // comes from getUserName and is empty when the ID is not in userModelList.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedAssessmentData1.NextReviewDate) == false) {
                assessmentDate1_review = "Reviewed On" + " " + selectedAssessmentData1.NextReviewDate + " by " + getUserName(selectedAssessmentData1.NextReviewByUserID);
            }
        }

        //Assignment for Date2
        if (selectedAssessmentData2 != null) {
            // Mirrors the first block field for field so the two columns line up row by row; a
            // change to one block needs the same change in the other.
            assessmentDate2_locationDescription = selectedAssessmentData2.LocationDescription;
            assessmentDate2_painScoreID = MasterLookupDataHelper.getMasterLookupName(woundPainScore, selectedAssessmentData2.PainScoreID);
            assessmentDate2_woundInjuryIndicatorID = MasterLookupDataHelper.getMasterLookupName(woundInjuryIndicator, selectedAssessmentData2.InjuiryIndicatorID);
            assessmentDate2_diagnosis = selectedAssessmentData2.Diagnosis;
            assessmentDate2_periodContact = MasterLookupDataHelper.getMasterLookupNames(woundPeriodContact, selectedAssessmentData2.FactorsDelayHealingIDs);
            assessmentDate2_typeOfWound = getWoundOrigin(selectedAssessmentData2, typeOfWound);
            assessmentDate2_analgesia = MasterLookupDataHelper.getMasterLookupName(analgesiaTypeList, selectedAssessmentData2.AnalgesiaID);
            assessmentDate2_woundAppearance = MasterLookupDataHelper.getMasterLookupNameByCode(woundAppearanceData, selectedAssessmentData2.WoundAppearanceCode);
            assessmentDate2_woundstageGrade = MasterLookupDataHelper.getMasterLookupName(woundstageGradeData, selectedAssessmentData2.WoundStageID);
            assessmentDate2_woundOdour = MasterLookupDataHelper.getMasterLookupNameByCode(woundOdourData, selectedAssessmentData2.WoundOdourCode);
            assessmentDate2_sizeOfWound = getSizeOfWound(selectedAssessmentData2);
            assessmentDate2_woundExudateLevel = getExudateLevel(selectedAssessmentData2, woundExudateLevel1Data, woundExudateLevel2Data);
            assessmentDate2_woundPurulent = MasterLookupDataHelper.getMasterLookupNameByCode(woundPurulentData, selectedAssessmentData2.PurulentCode);
            assessmentDate2_periWoundSkin = MasterLookupDataHelper.getMasterLookupName(woundPeriWoundSkinData, selectedAssessmentData2.PeriWoundSkinID);
            assessmentDate2_signsOfInfection = MasterLookupDataHelper.getMasterLookupNames(signsOfInfectionData, selectedAssessmentData2.SignsOfInfectionIDs);
            assessmentDate2_treatmentObjectives = MasterLookupDataHelper.getMasterLookupNames(treatmentObjectivesData, selectedAssessmentData2.TreatmentObjectiveIDs);
            assessmentDate2_remarks = selectedAssessmentData2.Remarks;
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedAssessmentData2.NextReviewDate) == false) {
                assessmentDate2_review = "Reviewed On" + " " + selectedAssessmentData2.NextReviewDate + " by " + getUserName(selectedAssessmentData2.NextReviewByUserID);
            }
        }


        SimpleListViewData simpleListViewData = null;

        // The location label appends the description of the portion code passed to newInstance, so
        // it is the same for both columns.
        String bodyMapDefinePortion = DataHelperWoundManagement.getBodyMapPortionDescription(this.bodyMapPortionCode);
        String labelDisplay = getString(R.string.label_location) + " (" + bodyMapDefinePortion + ")";
        simpleListViewData = new SimpleListViewData(labelDisplay, assessmentDate1_locationDescription, assessmentDate2_locationDescription);
        simpleListViewDataList.add(simpleListViewData);

        // These rows take string resource IDs as labels, while the location and review rows pass
        // ready-made text; SimpleListViewData accepts either form.
        simpleListViewData = new SimpleListViewData(R.string.pain_score, assessmentDate1_painScoreID, assessmentDate2_painScoreID);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.injury_indicator, assessmentDate1_woundInjuryIndicatorID, assessmentDate2_woundInjuryIndicatorID);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_diagnosis, assessmentDate1_diagnosis, assessmentDate2_diagnosis);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_factorswhichcoulddelayhealing, assessmentDate1_periodContact, assessmentDate2_periodContact);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_woundorigin, assessmentDate1_typeOfWound, assessmentDate2_typeOfWound);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_analgesia, assessmentDate1_analgesia, assessmentDate2_analgesia);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_woundappearance, assessmentDate1_woundAppearance, assessmentDate2_woundAppearance);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_stagegrade, assessmentDate1_woundstageGrade, assessmentDate2_woundstageGrade);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_odour, assessmentDate1_woundOdour, assessmentDate2_woundOdour);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_sizeofwound, assessmentDate1_sizeOfWound, assessmentDate2_sizeOfWound);
        simpleListViewDataList.add(simpleListViewData);


        simpleListViewData = new SimpleListViewData(R.string.label_woundexudatelevels, assessmentDate1_woundExudateLevel, assessmentDate2_woundExudateLevel);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_purulent, assessmentDate1_woundPurulent, assessmentDate2_woundPurulent);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_periwoundskin, assessmentDate1_periWoundSkin, assessmentDate2_periWoundSkin);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_signsofinfection1ormoredesc, assessmentDate1_signsOfInfection, assessmentDate2_signsOfInfection);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_treatmentobjectives, assessmentDate1_treatmentObjectives, assessmentDate2_treatmentObjectives);
        simpleListViewDataList.add(simpleListViewData);

        simpleListViewData = new SimpleListViewData(R.string.label_remarks, assessmentDate1_remarks, assessmentDate2_remarks);
        simpleListViewDataList.add(simpleListViewData);

        // The Review label is plain text rather than a string resource.
        simpleListViewData = new SimpleListViewData("Review", assessmentDate1_review, assessmentDate2_review);
        simpleListViewDataList.add(simpleListViewData);


        // Eighteen rows in all, in the order they were added above.
        return simpleListViewDataList;
    }

    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // This local list shadows the field of the same name, which is why the field is reached
        // through this.assessmentList; a null field gives an empty list.
        ArrayList<SpinnerTextValueData> assessmentList = new ArrayList<>();
        if (this.assessmentList != null) {
            SpinnerTextValueData spinnerTextValueData = null;
            for (SDMWoundManagement.WoundDressingAssessmentDC data : this.assessmentList) {
                spinnerTextValueData = new SpinnerTextValueData();
                // The display text is the client-formatted date followed by the location in
                // parentheses, the value holds the record identifier used later for the lookup,
                // and sortValue keeps the raw server date.
                spinnerTextValueData.text = CommonUtils.convertServerDateTimeStringToClientString(data.AssessmentDate) + " ( " + data.LocationDescription + " ) ";
                spinnerTextValueData.value = CommonFunctions.convertToString(data.UniqueRecordIdentifier);
                spinnerTextValueData.sortValue = data.AssessmentDate;
                assessmentList.add(spinnerTextValueData);
            }
        }
        //sort descending by Date
        Collections.sort(assessmentList, new SortHelper.SimpleTextSortValueDescending());
        return assessmentList;
    }

    private void bindDocument() {
        // A null document list returns early and leaves lvDocument without an adapter.
        if (documentList == null)
            return;
        // Which document types appear is left to the adapter, which receives all four checked
        // states.
        boolean showAll = rdoDocumentModeAll.isChecked();
        boolean showImage = rdoDocumentModeImage.isChecked();
        boolean showaudio = rdoDocumentModeAudio.isChecked();
        boolean showvideo = rdoDocumentModeVideo.isChecked();

        WoundDressingDocumentHistoryAdapter adapter = new WoundDressingDocumentHistoryAdapter(getActivity(), documentList, showAll, showImage, showaudio, showvideo);
        lvDocument.setAdapter(adapter);
    }

    void handleViewModeChange() {
        // Both panels are hidden first so at most one ends up visible; when neither button is
        // checked, both stay hidden.
        lltViewDocument.setVisibility(View.GONE);
        lltViewData.setVisibility(View.GONE);
        if (rdoViewModeData.isChecked()) {
            lltViewData.setVisibility(View.VISIBLE);
        } else if (rdoViewModeDocument.isChecked()) {
            lltViewDocument.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the list in order and returns the first match's display name; an empty or null list,
     * or an unknown ID, gives an empty string, which the review text then shows after the word by.
     */
    public String getUserName(int userID) {
        if (userModelList == null || userModelList.size() == 0)
            return "";

        for (int loop = 0; loop < userModelList.size(); loop++) {
            if (userID == userModelList.get(loop).UserID) {
                return userModelList.get(loop).UserDisplayName;
            }
        }

        return "";
    }
}
