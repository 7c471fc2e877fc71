/*
 * Shows a resident's body map for wound tracking. The checked radio button picks a view (front,
 * back, sides or feet), and the resident's gender picks the male or female image for that view. On
 * creation it requests wound dressing data through WSHWoundManagement. When response 198 arrives,
 * the data goes into dataHolder, the latest assessments get pain score and injury indicator codes
 * from the local lookup tables, and each matching wound is drawn as a button over the image.
 * Tapping the map or a wound button sends scaled coordinates and the view code to the host
 * activity, and a drop-down switches between wound management pages.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WoundManagement_CognitivelyImpairedFragment  extends MobiFragment implements JSONWebServiceInterface {

    /**
     * Stores the resident under "THE_RESIDENT", the same key onCreate reads back, so the fragment
     * keeps its patient when the framework recreates it from its arguments.
     */
    public static WoundManagement_CognitivelyImpairedFragment newInstance(PatientProfile tr) {
        WoundManagement_CognitivelyImpairedFragment f = new WoundManagement_CognitivelyImpairedFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", tr);
        f.setArguments(args);
        return f;
    }

    /**
     * Identifies this fragment; it is passed as the first argument when BedSoreTurningDialog is
     * opened.
     */
    public static String TAG = "WoundManagement_CognitivelyImpairedFragment";

    PatientProfile theResident;
    IWoundManagementNavigation listenerWoundManagement;
    RadioGroup rdoGroup;
    RadioButton rdo_front;
    RadioButton rdo_back;
    RadioButton rdo_left;
    RadioButton rdo_right;
    RadioButton rdo_leftfoot;
    RadioButton rdo_rightfoot;
    TextView lnkBedSoreTurning;
    RelativeLayout bodyMapLayout;
    ImageView ivBodyMapPlaceHoder;
    CSpinner spinPage;

    /**
     * Set only by bindGenderData. Both stay false for any gender other than "Male" or "Female",
     * and in that case bindBodyMapImage leaves the image as it is.
     */
    private boolean isMale = false;
    private boolean isFemale = false;
    /**
     * Filled lazily by getBodyMapDensity and used for both directions of the coordinate
     * conversion, so stored points and new touches use the same factors.
     */
    Map<String, Float> densityMapObject = null;
    /**
     * Filled from the web response in onJSONResponse. processList reads the latest assessments
     * from it, and wound buttons hand it on to the assessment screen.
     */
    WoundDressingDataHolder dataHolder = new WoundDressingDataHolder();
    /**
     * Reassigned by processList on every bindBodyMapImage. While it is null, no hot spots are
     * drawn.
     */
    ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> woundList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was created through newInstance; otherwise getArguments()
        // returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement IWoundManagementNavigation; any other host fails here
        // with a ClassCastException.
        listenerWoundManagement = (IWoundManagementNavigation) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_woundmanagement_bodymap, container, false);

        setTitle("");
        rdo_front = (RadioButton) rootView.findViewById(R.id.rdo_front);
        rdo_back = (RadioButton) rootView.findViewById(R.id.rdo_back);
        rdo_left = (RadioButton) rootView.findViewById(R.id.rdo_left);
        rdo_right = (RadioButton) rootView.findViewById(R.id.rdo_right);
        rdo_leftfoot = (RadioButton) rootView.findViewById(R.id.rdo_leftfoot);
        rdo_rightfoot = (RadioButton) rootView.findViewById(R.id.rdo_rightfoot);
        rdoGroup = (RadioGroup) rootView.findViewById(R.id.rdoGroup);
        lnkBedSoreTurning = (TextView) rootView.findViewById(R.id.lnkBedSoreTurning);

        bodyMapLayout = (RelativeLayout) rootView.findViewById(R.id.mainPanel);
        ivBodyMapPlaceHoder = (ImageView) rootView.findViewById(R.id.ivBodyMapPlaceHoder);
        spinPage = (CSpinner) rootView.findViewById(R.id.spinPage);

        // Order matters here. The gender flags must be set before bindBodyMapImage picks an image,
        // and the radio listener is attached first so later view changes redraw the map. This
        // first draw happens before loaded data arrives.
        bindGenderData();
        attachBodyMapTouch();
        attachViewModeListener();
        initBedSoreTurning();
        bindBodyMapImage();

        // The call is asynchronous: the result comes back through onJSONResponse, which redraws
        // the map with its wound buttons.
        loadData(false);

        handlePermission();

        setupPageDropDown();
        return rootView;
    }

    private void setupPageDropDown() {
        HelperClassConvert convert = new HelperClassConvert();
        // Lists the wound management pages. Code 3 is this page, so it is preselected before the
        // selection listener is attached.
        ArrayList<SpinnerTextValueData> arr_page = convert.getSpinnerTextValue(DataModal.fetchWoundManagementSubModules());
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getActivity(), arr_page, true);
        spinPage.setAdapter(adapter);
        spinPage.isActivated = true;
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPage, CommonFunctions.convertToString(Integer.valueOf(3)));
        spinPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Selections are ignored while the spinner's isActivated flag is false.
                if (!spinPage.isActivated)
                    return;

                int code = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPage));
                // Codes 1, 2 and 4 ask the host to switch pages. Code 3 is the current page and
                // does nothing.
                if (code == 1) {
                    listenerWoundManagement.navigateToWoundDressing();
                } else if (code == 2) {
                    listenerWoundManagement.navigateToCognitivelyIntact();
                } else if (code == 3) {    // same page

                } else if (code == 4) {
                    listenerWoundManagement.navigateToBodyMap();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

    }

    private void bindGenderData() {
        try {
            isMale = false;
            isFemale = false;
            // Trimming lets padded values still match. A null gender throws here and the catch
            // swallows it, leaving both flags false.
            String gender = theResident.getGender().trim();
            if (CommonFunctions.ifStringsSame(gender, "Male")) {
                isMale = true;
            } else if (CommonFunctions.ifStringsSame(gender, "Female")) {
                isFemale = true;
            }
        } catch (Exception ex) {

        }
    }

    private void attachViewModeListener() {
        rdoGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        bindBodyMapImage();
                    }
                });
    }


    private void initBedSoreTurning() {
        // The schedule text is underlined so it reads as a link.
        SpannableString spanText = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.pressureulcerschedule));
        lnkBedSoreTurning.setText(spanText);
        lnkBedSoreTurning.setOnClickListener(soreturningListener);
    }

    /**
     * Shows the link, then hides it again if the resident-menu permission "TABL_R_BEDSORETURNING"
     * denies viewing. INVISIBLE keeps the link's space in the layout.
     */
    void handlePermission() {
        boolean canDisplay = true;

        lnkBedSoreTurning.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING")) {
            canDisplay = false;
        }

        if (!canDisplay)
            lnkBedSoreTurning.setVisibility(View.INVISIBLE);

    }

    View.OnClickListener soreturningListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (theResident == null)
                return;

            // Looks for an existing dialog under the same tag used in show, so a second tap while
            // one is visible does not open a duplicate.
            BedSoreTurningDialog dialog = (BedSoreTurningDialog)
                    getActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
            if (dialog != null && dialog.isVisible()) {
                return;
            }

            BedSoreTurningDialog bedSoreTurningDialog = BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo());
            bedSoreTurningDialog.show(getActivity().getSupportFragmentManager(), "BedSoreTurningDialog");
        }
    };

    /**
     * Computes the conversion factors once: X is the display density minus 0.2 and Y is the
     * density itself, so a density of 2.0 gives X 1.8 and Y 2.0. The result is cached in
     * densityMapObject, so every later call returns the same values. If reading resources throws,
     * fixed fallback values are stored instead.
     */
    public Map<String, Float> getBodyMapDensity() {
        if (densityMapObject != null)
            return densityMapObject;
        densityMapObject = new HashMap<>();
        try {
            final float scale = getResources().getDisplayMetrics().density;
            float densityX = (float) (scale - 0.2);
            float densityY = (float) (scale - 0);
            densityMapObject.put("X", Float.valueOf(densityX));
            densityMapObject.put("Y", Float.valueOf(densityY));
        } catch (Exception ex) {
            densityMapObject.put("X", Float.valueOf(.2f));
            densityMapObject.put("Y", Float.valueOf(.0f));
        }
        return densityMapObject;
    }

    /**
     * Reloads wound data with the refresh flag set; the response redraws the map as on first load.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    void attachBodyMapTouch() {
        bodyMapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press is acted on. Every event returns true, so moves and
                // releases are consumed as well.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
                    return true;

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                Map<String, Float> densityMap = getBodyMapDensity();
                float densityX = densityMap.get("X").floatValue();
                float densityY = densityMap.get("Y").floatValue();

                // Converts the touch from pixels into stored units by dividing by the factors.
                // With factors 1.8 and 2.0, a touch at (180, 300) becomes (100, 150), and
                // displayHotSpot multiplies back.
                x = x / densityX;
                y = y / densityY;

                // This becomes the third field of the coordinate string. displayHotSpot requires
                // exactly three comma-separated parts but does not read this one.
                int result = 5;
                String newVal = CommonFunctions.truncateDecimalPoint(x) + "," + CommonFunctions.truncateDecimalPoint(y) + "," + result;
                String woundPoint = getPortionCode();
                // With no view checked, the portion code is empty and the touch is ignored.
                // Otherwise the assessment screen opens with no data holder, zero chart IDs and an
                // empty record identifier.
                if (!CommonFunctions.isNullOrEmpty(woundPoint)) {
                    listenerWoundManagement.navigateToWoundDressingAssessment(newVal, woundPoint, null, 0, 0, "");
                }
                return true;
            }
        });
    }

    /**
     * Maps the checked view to the code matched against a wound's WoundPortion: front Y, back N,
     * left L, right R, left foot LF, right foot RF. Returns an empty string when nothing is
     * checked.
     */
    private String getPortionCode() {
        String woundPoint = "";
        int rdoChecked = rdoGroup.getCheckedRadioButtonId();
        if (rdoChecked == R.id.rdo_front) {
            woundPoint = "Y";
        } else if (rdoChecked == R.id.rdo_back) {
            woundPoint = "N";
        } else if (rdoChecked == R.id.rdo_left) {
            woundPoint = "L";
        } else if (rdoChecked == R.id.rdo_right) {
            woundPoint = "R";
        } else if (rdoChecked == R.id.rdo_leftfoot) {
            woundPoint = "LF";
        } else if (rdoChecked == R.id.rdo_rightfoot) {
            woundPoint = "RF";
        }
        return woundPoint;
    }

    void bindBodyMapImage() {
        // Existing wound buttons are removed first so switching views does not leave buttons from
        // the previous view.
        clearHotSpot();

        int rdoChecked = rdoGroup.getCheckedRadioButtonId();

        if (isMale) {
            if (rdoChecked == R.id.rdo_front) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
            } else if (rdoChecked == R.id.rdo_back) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
            } else if (rdoChecked == R.id.rdo_left) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
            } else if (rdoChecked == R.id.rdo_right) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);
            } else if (rdoChecked == R.id.rdo_leftfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
            } else if (rdoChecked == R.id.rdo_rightfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
            }

        } else if (isFemale) {
            if (rdoChecked == R.id.rdo_front) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
            } else if (rdoChecked == R.id.rdo_back) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
            } else if (rdoChecked == R.id.rdo_left) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
            } else if (rdoChecked == R.id.rdo_right) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);
            } else if (rdoChecked == R.id.rdo_leftfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
            } else if (rdoChecked == R.id.rdo_rightfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
            }
        }

        // Labels are filled in before drawing so each button can show its codes. Exactly one flag
        // is true, matching the checked view, and no buttons are drawn when nothing is checked.
        processList();
        if (rdoChecked == R.id.rdo_front) {
            displayHotSpot(true, false, false, false, false, false);
        } else if (rdoChecked == R.id.rdo_back) {
            displayHotSpot(false, true, false, false, false, false);
        } else if (rdoChecked == R.id.rdo_left) {
            displayHotSpot(false, false, true, false, false, false);
        } else if (rdoChecked == R.id.rdo_right) {
            displayHotSpot(false, false, false, true, false, false);
        } else if (rdoChecked == R.id.rdo_leftfoot) {
            displayHotSpot(false, false, false, false, true, false);
        } else if (rdoChecked == R.id.rdo_rightfoot) {
            displayHotSpot(false, false, false, false, false, true);
        }
    }

    private void loadData(boolean isRefresh) {
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadWoundDressingData(getActivity(), this, isRefresh, theResident);
    }

    private void processList() {
        // Re-read on each call, so labels reflect what the holder currently holds.
        woundList = dataHolder.fetchAllLatestAssessments();
        if (woundList == null)
            return;
        MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(getActivity());
        // Both lookup tables are read once per call rather than once per wound.
        ArrayList<MasterLookup> arrMasterLookup_PainScore = db.getMasterLookupByCode("BM_PAINSCORE");
        ArrayList<MasterLookup> arrMasterLookup_InjuiryIndicator = db.getMasterLookupByCode("BM_INJURYINDICATOR");
        int size = woundList.size();
        for (int count = 0; count < size; count++) {
            SDMWoundManagement.WoundDressingAssessmentDC dc = woundList.get(count);
            // A missing lookup becomes "-". For example, pain code 3 with no injury match gives
            // the button label "3-".
            MasterLookup lkup = MasterLookupDataHelper.getMasterLookup(arrMasterLookup_PainScore, dc.PainScoreID);
            if (lkup != null) {
                dc.clientPainScoreValue = CommonFunctions.convertToString(lkup.getMasterLookupCode());
            } else {
                dc.clientPainScoreValue = "-";
            }
            MasterLookup lkup2 = MasterLookupDataHelper.getMasterLookup(arrMasterLookup_InjuiryIndicator, dc.InjuiryIndicatorID);
            if (lkup2 != null) {
                dc.clientInjuiryIndicatorScoreValue = CommonFunctions.convertToString(lkup2.getMasterLookupCode());
            } else {
                dc.clientInjuiryIndicatorScoreValue = "-";
            }
        }
    }

    private void displayHotSpot(boolean isFront, boolean isBack, boolean isLeft, boolean isRight, boolean isLeftFoot, boolean isRightFoot) {
        if (woundList == null)
            return;

        for (SDMWoundManagement.WoundDressingAssessmentDC data : woundList) {
            // Skips entries not flagged clientIsLastRecord.
            if (!data.clientIsLastRecord) {
                continue;
            }

            String woundPoint = CommonFunctions.convertToString(data.WoundPortion).trim();

            if ((isFront && CommonFunctions.ifStringsSame(woundPoint, "Y"))
                    || (isBack && CommonFunctions.ifStringsSame(woundPoint, "N"))
                    || (isLeft && CommonFunctions.ifStringsSame(woundPoint, "L"))
                    || (isRight && CommonFunctions.ifStringsSame(woundPoint, "R"))
                    || (isLeftFoot && CommonFunctions.ifStringsSame(woundPoint, "LF"))
                    || (isRightFoot && CommonFunctions.ifStringsSame(woundPoint, "RF"))
                    ) {
                displayHotSpot(data);
            }
        }
    }

    /**
     * Builds a 45 by 40 dp button for one wound at its stored coordinates and adds it to the map
     * layout. The stored string must split into exactly three comma-separated values; otherwise
     * nothing is drawn.
     */
    public void displayHotSpot(final SDMWoundManagement.WoundDressingAssessmentDC data) {
        final String position = CommonFunctions.convertToString(data.WoundCoordinateInImage);
        if (position == null)
            return;
        String[] positionList = position.split(",");

        if (positionList == null || positionList.length != 3)
            return;

        Button btnButton1 = new Button(getActivity());
        int width = CommonUIFunctions.dPToPX(45);
        int height = CommonUIFunctions.dPToPX(40);

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                width, height);
        float x = CommonFunctions.getFloatValue(positionList[0]);
        float y = CommonFunctions.getFloatValue(positionList[1]);

        Map<String, Float> densityMap = getBodyMapDensity();
        float densityX = densityMap.get("X").floatValue();
        float densityY = densityMap.get("Y").floatValue();

        // Reverses the scaling done on touch. Stored (100, 150) with factors 1.8 and 2.0 becomes
        // (180, 300), and the 5 px offset puts the button's corner at (175, 295).
        x = (int) (x * densityX);
        y = (int) (y * densityY);
        layoutparams.leftMargin = (int) (x) - 5;
        layoutparams.topMargin = (int) (y) - 5;

        btnButton1.setLayoutParams(layoutparams);
        btnButton1.setText(data.clientPainScoreValue + data.clientInjuiryIndicatorScoreValue);

        btnButton1.setBackgroundResource(R.drawable.customrectanglecorner);
        bodyMapLayout.addView(btnButton1, layoutparams);
        btnButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portion code comes from the view checked at click time, not from the wound's
                // own WoundPortion. The chart must also still have entries in woundList, or the
                // click does nothing.
                String woundPoint = getPortionCode();
                if (!CommonFunctions.isNullOrEmpty(woundPoint)) {
                    ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessDCData = WoundDressingDataHelper.getDataByDressingChartID(woundList, data.DressingChartID);
                    if (assessDCData == null || assessDCData.isEmpty())
                        return;
                    // Passes the wound's stored coordinate string, the shared dataHolder and the
                    // chart identifiers of this record.
                    listenerWoundManagement.navigateToWoundDressingAssessment(position, getPortionCode(), dataHolder, data.DressingChartID, data.DressingChartDetailID, data.UniqueRecordIdentifier);
                }
            }
        });
    }

    /**
     * Removes Button children one at a time, restarting the scan after each removal because
     * removeView shifts the indices. The loop ends once a full pass finds no Button, and
     * non-Button children such as the map image stay.
     */
    void clearHotSpot() {
        boolean exist = false;
        while (exist == false) {
            // Find number of view
            int count = bodyMapLayout.getChildCount();
            int temp = 0;
            // going through all
            for (temp = 0; temp < count; temp++) {
                View v = bodyMapLayout.getChildAt(temp);
                if (v instanceof Button) {
                    bodyMapLayout.removeView(v);
                    break;
                }
            }
            // temp equals count only when the for loop ran to the end without a break, meaning no
            // Button was left.
            if ((temp == count)) {
                exist = true;
            }

        }

    }

    @Override
    public void onJSONParse(int what, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus response, String responseData, int request) {
        // Responses can arrive after the fragment is detached; they are dropped before any view is
        // touched.
        if (!isAdded())
            return;
        hideProgressIndicator();
        if (response != null && response.isSuccess()) {
            switch (request) {
                // Only request 198 is handled; it is parsed as the wound dressing data, and other
                // request codes are ignored.
                case 198:
                    Gson gson = new Gson();
                    SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parserGetTemplate = gson.fromJson(responseData, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
                    if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                        // The holder is refilled and the map redrawn only when a parsed result is
                        // present. A null result leaves the previous data on screen.
                        dataHolder.initContainer(parserGetTemplate.Result);
                        bindBodyMapImage();
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus response, int request, MobiException exception) {
        // On failure only the progress indicator is hidden; the map keeps what it last showed.
        if (!isAdded())
            return;
        hideProgressIndicator();
    }
}
