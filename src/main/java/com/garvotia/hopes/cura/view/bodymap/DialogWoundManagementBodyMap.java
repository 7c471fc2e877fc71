/*
 * Shows a modal dialog with the assessment history and documents of one body map portion, and
 * forces the host activity into landscape while it is on screen. newInstance stores the portion
 * code, assessment list and document list as fragment arguments, and onCreate reads them back.
 * onCreateDialog inflates the layout, fills both date spinners and attaches the listeners. After
 * that, radio groups switch between the data and document panels and filter the documents, while
 * date selections go through bindAssessmentDetail. onStart saves the activity's orientation
 * settings and onStop puts them back, so these two calls work as a pair.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinnerListener so that when either date spinner is activated, onCSpinnerActivated
 * rebuilds that spinner's adapter.
 */
public class DialogWoundManagementBodyMap extends DialogFragment implements CSpinner.CSpinnerListener {
    public static final String TAG = "DialogWoundManagementBodyMap";

    /**
     * These argument keys are written in newInstance and read in onCreate, so both sides must use
     * the same constants.
     */
    private static final String EXTRA_ASSESSMENTLIST = "EXTRA_ASSESSMENTLIST";
    private static final String EXTRA_DOCUMENTLIST = "EXTRA_DOCUMENTLIST";
    private static final String EXTRA_BODYMAPPORTIONCODE = "EXTRA_BODYMAPPORTIONCODE";

    private ArrayList<SDMBodyMap.BodyMapGetDC> assessmentList;
    private ArrayList<SDMBodyMap.BodyMapDocumentDC> documentList;
    private String bodyMapPortionCode;

    /**
     * Orientation state is captured in onStart. The flag is set only when the activity was not
     * already landscape, and it tells onStop whether to restore the saved requested orientation.
     */
    private int parentInitialOrientationMode;
    private int parentRequestedOrientation;
    private boolean isOrientationChangeRequired;

    CSpinner spinAssessmentDate1;
    ListView lvData1;
    CSpinner spinAssessmentDate2;
    ImageView ivClose;
    ListView lvDocument;
    RadioGroup rdgViewMode;
    RadioButton rdoViewModeData;
    RadioButton rdoViewModeDocument;
    LinearLayout lltViewDocument;
    LinearLayout lltViewData;
    RadioGroup rdgDocumentMode;
    RadioButton rdoDocumentModeAll;
    RadioButton rdoDocumentModeImage;
    RadioButton rdoDocumentModeAudio;
    RadioButton rdoDocumentModeVideo;


    /**
     * Builds the fragment through arguments rather than constructor fields, so the framework can
     * recreate it and onCreate can still read the lists and code.
     */
    public static DialogWoundManagementBodyMap newInstance(String bodyMapPortionCode, ArrayList<SDMBodyMap.BodyMapGetDC> assessmentList, ArrayList<SDMBodyMap.BodyMapDocumentDC> documentList) {
        DialogWoundManagementBodyMap frag = new DialogWoundManagementBodyMap();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ASSESSMENTLIST, assessmentList);
        args.putSerializable(EXTRA_DOCUMENTLIST, documentList);
        args.putString(EXTRA_BODYMAPPORTIONCODE, bodyMapPortionCode);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        try {
            // Two different values are read here: the orientation currently in effect, which
            // decides whether a switch is needed, and the activity's requested orientation
            // setting, which is what onStop later restores.
            parentInitialOrientationMode = getActivity().getResources().getConfiguration().orientation;
            parentRequestedOrientation = getActivity().getRequestedOrientation();
            // For example, a portrait activity gets true here and is switched to landscape, while
            // a landscape activity is left untouched and its flag stays false.
            if (parentInitialOrientationMode != Configuration.ORIENTATION_LANDSCAPE) {
                isOrientationChangeRequired = true;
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
            // Restores the activity only when onStart changed it, so an activity that was already
            // landscape keeps whatever request it had.
            if (isOrientationChangeRequired) {
                getActivity().setRequestedOrientation(parentRequestedOrientation);
            }

            super.onStop();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts are unchecked. If an argument was never stored, getSerializable yields null,
        // and getAssessmentDate and bindDocument both guard against a null list.
        assessmentList = (ArrayList<SDMBodyMap.BodyMapGetDC>) getArguments().getSerializable(EXTRA_ASSESSMENTLIST);
        documentList = (ArrayList<SDMBodyMap.BodyMapDocumentDC>) getArguments().getSerializable(EXTRA_DOCUMENTLIST);
        bodyMapPortionCode = getArguments().getString(EXTRA_BODYMAPPORTIONCODE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so the root's layout params are not applied;
        // onResume sizes the dialog window instead.
        View v = inflater.inflate(R.layout.layout_bodymapassessmenthistory, null);

        spinAssessmentDate1 = (CSpinner) v.findViewById(R.id.spinAssessmentDate1);
        lvData1 = (ListView) v.findViewById(R.id.lvData1);
        spinAssessmentDate2 = (CSpinner) v.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) v.findViewById(R.id.ivClose);
        lvDocument = (ListView) v.findViewById(R.id.lvDocument);
        rdgViewMode = (RadioGroup) v.findViewById(R.id.rdgViewMode);
        rdoViewModeData = (RadioButton) v.findViewById(R.id.rdoViewModeData);
        rdoViewModeDocument = (RadioButton) v.findViewById(R.id.rdoViewModeDocument);
        lltViewDocument = (LinearLayout) v.findViewById(R.id.lltViewDocument);
        lltViewData = (LinearLayout) v.findViewById(R.id.lltViewData);
        rdgDocumentMode = (RadioGroup) v.findViewById(R.id.rdgDocumentMode);
        rdoDocumentModeAll = (RadioButton) v.findViewById(R.id.rdoDocumentModeAll);
        rdoDocumentModeImage = (RadioButton) v.findViewById(R.id.rdoDocumentModeImage);
        rdoDocumentModeAudio = (RadioButton) v.findViewById(R.id.rdoDocumentModeAudio);
        rdoDocumentModeVideo = (RadioButton) v.findViewById(R.id.rdoDocumentModeVideo);

        // Both spinners report activation back to this fragment, which rebinds whichever one
        // fired.
        spinAssessmentDate1.listener = DialogWoundManagementBodyMap.this;
        spinAssessmentDate2.listener = DialogWoundManagementBodyMap.this;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is built non-cancelable and does not close on an outside touch, which leaves
        // ivClose as the intended way to dismiss it.
        builder.setView(v).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);


        // Date 1 is bound before date 2. Binding date 1 may switch its isActivated flag on, while
        // binding date 2 keeps whatever flag it already has.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized here rather than in onCreateDialog, once the dialog window exists:
        // full width, content height, anchored to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Compares by reference to tell which of the two spinner fields triggered the callback.
        if (cSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (cSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
        rdgViewMode.setOnCheckedChangeListener(listenerViewMode);
        rdgDocumentMode.setOnCheckedChangeListener(listenerDocumentMode);
    }

    /**
     * Any change in the view-mode group just re-evaluates which panel is visible.
     */
    RadioGroup.OnCheckedChangeListener listenerViewMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            handleViewModeChange();
        }
    };
    /**
     * The document list is built only from this listener, so lvDocument stays empty until the
     * filter group's checked button changes.
     */
    RadioGroup.OnCheckedChangeListener listenerDocumentMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            bindDocument();
        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections on a spinner that is not activated are ignored. Date 1 becomes active
            // once it has at least one date; date 2 becomes active only through CSpinner itself.
            if (!spinAssessmentDate1.isActivated) {
                return;
            }

            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated) {
                return;
            }

            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Marks the spinner active when there is at least one date; with three assessments, for
     * example, it gets three items and the flag turns true. An empty list never clears a flag that
     * is already set.
     */
    private void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> listData = getAssessmentDate();

        if (listData != null && listData.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        // The adapter is given the activation flag, so the spinner's display follows the current
        // active state.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listData, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);

    }

    /**
     * Uses the same date list as date 1 but leaves the activation flag unchanged, so this spinner
     * stays inactive until CSpinner activates it.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> listData = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listData, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    /**
     * Reads both selected assessment IDs and activation flags, then clears lvData1, so any change
     * of date leaves the data list empty.
     */
    private void bindAssessmentDetail() {
        String assessmentID1 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        String assessmentID2 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));
        boolean isAssessment1Activated = spinAssessmentDate1.isActivated;
        boolean isAssessment2Activated = spinAssessmentDate2.isActivated;
        lvData1.setAdapter(null);
    }

    /**
     * Each assessment becomes one spinner item: the display text is the date converted to client
     * format, the value is the PatientBodyMapID as a string, and the raw server date is kept for
     * sorting. A null list gives an empty result.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        ArrayList<SpinnerTextValueData> listData = new ArrayList<>();
        if (assessmentList != null) {
            for (SDMBodyMap.BodyMapGetDC data : assessmentList) {
                SpinnerTextValueData item = new SpinnerTextValueData();
                item.text = CommonUtils.convertServerDateTimeStringToClientString(data.AssessmentDate);
                item.value = CommonFunctions.convertToString(data.PatientBodyMapID);
                item.sortValue = data.AssessmentDate;
                listData.add(item);
            }
        }

        // Sorts descending by the raw AssessmentDate string rather than the formatted text, so the
        // order does not depend on the client date format.
        Collections.sort(listData, new SortHelper.SimpleTextSortValueDescending());
        return listData;
    }

    /**
     * Does nothing when no document list was passed. Otherwise it hands the four filter check
     * states to the adapter, which decides which documents appear.
     */
    private void bindDocument() {
        if (documentList == null) {
            return;
        }

        boolean showModeAll = rdoDocumentModeAll.isChecked();
        boolean showModeImage = rdoDocumentModeImage.isChecked();
        boolean showModeAudio = rdoDocumentModeAudio.isChecked();
        boolean showModeVideo = rdoDocumentModeVideo.isChecked();


        WoundManagementBodyMapHistoryAdapter adapter = new WoundManagementBodyMapHistoryAdapter(getActivity(), documentList, showModeAll, showModeImage, showModeAudio, showModeVideo);
        lvDocument.setAdapter(adapter);
    }

    /**
     * Hides both panels first and then shows only the one whose radio is checked. If neither radio
     * is checked, both panels stay hidden.
     */
    void handleViewModeChange() {
        lltViewDocument.setVisibility(View.GONE);
        lltViewData.setVisibility(View.GONE);

        if (rdoViewModeData.isChecked()) {
            lltViewData.setVisibility(View.VISIBLE);
        } else if (rdoViewModeDocument.isChecked()) {
            lltViewDocument.setVisibility(View.VISIBLE);
        }
    }

}
