/*
 * Shows a resident's body map for cognitively intact wound assessments: the checked radio button
 * picks a body view, which sets the drawing (for male or female residents) and a portion code, and
 * saved wounds with that code appear as round buttons placed over the image. Data is requested in
 * onCreateView, and the reply, returned through onJSONResponse, fills the shared
 * CognitivelyIntactDataHolder and redraws the map. Double-tapping empty space opens a new
 * assessment at the tapped point. Tapping a spot opens that assessment, and long-pressing it asks
 * for confirmation before a delete request, after whose success the data is fetched again.
 * Screen-to-image coordinates go through one cached pair of density factors, so stored positions
 * and drawn spots stay consistent.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.GestureDetector;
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
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WoundManagement_CognitivelyIntactFragment extends MobiFragment implements JSONWebServiceInterface, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener  {
    /**
     * Used as the tag for the delete confirmation dialog and passed to BedSoreTurningDialog as its
     * caller.
     */
    public static String TAG = "WoundManagement_CognitivelyIntactFragment";

    IWoundManagementNavigation listenerWoundManagement;

    PatientProfile theResident;

    RadioGroup rdoGroup;
    RadioButton rdo_front;
    RadioButton rdo_back;
    RadioButton rdo_left;
    RadioButton rdo_right;
    RadioButton rdo_leftfoot;
    RadioButton rdo_rightfoot;
    RadioButton rdo_finger;
    RadioButton rdo_righthand;
    RadioButton rdo_lefthand;
    RadioButton rdo_head;

    ImageView ivBodyMapPlaceHoder;

    RelativeLayout bodyMapLayout;

    TextView lnkBedSoreTurning;
    TextView lnkHistory;

    CSpinner spinPage;

    private final String ACTION_DELETEWOUND = "ACTION_DELETEWOUND";

    private boolean isMale = false;
    private boolean isFemale = false;

    /**
     * Cached per fragment by getBodyMapDensity; both tap conversion and spot placement read it, so
     * they always use the same factors.
     */
    Map<String, Float> densityMapObject = null;
    /**
     * Snapshot of the latest assessments, refreshed by processList on every redraw; displayHotSpot
     * draws nothing while it is null.
     */
    ArrayList<SDMWoundManagement.IntactPainAssessmentDC> woundList;

    /**
     * The resident is passed in the arguments bundle so that onCreate can read it back under the
     * same key.
     */
    public static WoundManagement_CognitivelyIntactFragment newInstance(PatientProfile resident) {
        WoundManagement_CognitivelyIntactFragment fragment = new WoundManagement_CognitivelyIntactFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance; without those arguments
        // getArguments() returns null.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IWoundManagementNavigation, or this cast throws
        // ClassCastException when the fragment attaches.
        listenerWoundManagement = (IWoundManagementNavigation) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_woundmanagement_bodymap, container, false);
        setTitle("");

        rdo_front = (RadioButton)view.findViewById(R.id.rdo_front);
        rdo_back = (RadioButton)view.findViewById(R.id.rdo_back);
        rdo_left = (RadioButton)view.findViewById(R.id.rdo_left);
        rdo_right= (RadioButton)view.findViewById(R.id.rdo_right);
        rdo_leftfoot = (RadioButton)view.findViewById(R.id.rdo_leftfoot);
        rdo_rightfoot= (RadioButton)view.findViewById(R.id.rdo_rightfoot);
        rdo_finger = (RadioButton)view.findViewById(R.id.rdo_finger);
        rdo_righthand = (RadioButton)view.findViewById(R.id.rdo_righthand);
        rdo_lefthand = (RadioButton)view.findViewById(R.id.rdo_lefthand);
        rdo_head = (RadioButton)view.findViewById(R.id.rdo_head);

        rdoGroup = (RadioGroup) view.findViewById(R.id.rdoGroup);
        lnkBedSoreTurning = (TextView) view.findViewById(R.id.lnkBedSoreTurning);
        lnkHistory = (TextView) view.findViewById(R.id.lnkHistory);

        bodyMapLayout = (RelativeLayout) view.findViewById(R.id.bodyMapLayout);
        ivBodyMapPlaceHoder = (ImageView) view.findViewById(R.id.ivBodyMapPlaceHoder);
        spinPage = (CSpinner) view.findViewById(R.id.spinPage);
        // Gender must be resolved before bindBodyMapImage runs, because the image choice depends
        // on isMale and isFemale.
        bindGenderData();
        attachBodyMapTouch();

        attachViewModeListener();

        initBedSoreTurning();
        initHistory();
        bindBodyMapImage();
        // The request runs asynchronously. The first bindBodyMapImage call draws from whatever the
        // holder has, and the reply redraws the map once the data arrives.
        loadData(false);

        handlePermission();

        setupPageDropDown();

        return view;
    }

    private void setupPageDropDown(){
        HelperClassConvert converter = new HelperClassConvert();
        ArrayList<SpinnerTextValueData> dropDownList = converter.getSpinnerTextValue(DataModal.fetchWoundManagementSubModules());
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(),dropDownList,true);
        spinPage.setAdapter(adapter);
        // The item listener does nothing unless this flag is set. It is turned on before the
        // default value is selected.
        spinPage.isActivated = true;
        // 2 is this page (cognitively intact)
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPage,CommonFunctions.convertToString(2));

        // If the initial default selection reaches this listener, it resolves to mode 2 and causes
        // no navigation. Only a real change of page calls the host activity.
        spinPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinPage.isActivated == false) return;

                int mode = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPage));
                if (mode == 1) {
                    listenerWoundManagement.navigateToWoundDressing();
                } else if (mode == 2) {
                    // already on this page
                } else if (mode == 3) {
                    listenerWoundManagement.navigateToCognitivelyImpaired();
                }else if (mode == 4) {
                    listenerWoundManagement.navigateToBodyMap();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Both flags are cleared first. When the gender is null, trimming throws, the exception is
     * swallowed and both flags stay false, so bindBodyMapImage leaves the layout's own image and
     * only draws spots.
     */
    private void bindGenderData(){
        try {
            isMale = false;
            isFemale = false;
            String genderName = theResident.getGender().trim();
            if (CommonFunctions.ifStringsSame(genderName, "Male")) {
                isMale = true;
            } else if (CommonFunctions.ifStringsSame(genderName, "Female")) {
                isFemale = true;
            }
        }catch (Exception er){

        }
    }
    private void attachViewModeListener(){
        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A different view needs a different image and a different set of spots, so the
                // whole map is rebuilt.
                bindBodyMapImage();
            }
        });
    }
    private void initBedSoreTurning(){
        SpannableString content = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.pressureulcerschedule));
        lnkBedSoreTurning.setText(content);
        lnkBedSoreTurning.setOnClickListener(soreturningListener);
    }

    private void initHistory(){
        SpannableString content = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.button_history));
        lnkHistory.setText(content);
        lnkHistory.setOnClickListener(historyListener);
    }

    View.OnClickListener soreturningListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(theResident==null) return;
            String fragmentTag = "BedSoreTurningDialog";
            // Looks up an existing dialog by tag, so repeated taps do not stack a second
            // turning-schedule dialog on top of a visible one.
            BedSoreTurningDialog dialog = (BedSoreTurningDialog) getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (dialog != null && dialog.isVisible()) {
                return;
            }

            dialog = BedSoreTurningDialog.newInstance(TAG,theResident.getPatientReferenceNo());
            dialog.show(getActivity().getSupportFragmentManager(), fragmentTag);
        }
    };

    View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is shown before the holder exists. The history is limited to the portion
            // code of the currently checked view.
            if(dataHolder==null) return;

            String portionCode = getPortionCode();
            ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> masterList = dataHolder.getAssessmentMasterLookupList();

            DialogIntactAssessmentHistory dialog = DialogIntactAssessmentHistory.newInstance(portionCode,dataHolder.fetchAllAssessments(portionCode,false),masterList);
            dialog.show(getActivity().getSupportFragmentManager(), "DialogIntactAssessmentHistory");
        }
    };

    void handlePermission(){
        lnkBedSoreTurning.setVisibility(View.VISIBLE);
        if(PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING")==false){
            // INVISIBLE rather than GONE keeps the link's space in the layout, so the surrounding
            // views do not shift.
            lnkBedSoreTurning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lazily builds the X and Y factors once. X is the display density minus 0.2 and Y is the
     * density itself, so on a 2.0 screen X is 1.8 and Y is 2.0. If reading the display metrics
     * throws, fixed fallback values are stored instead.
     */
    public Map<String, Float> getBodyMapDensity(){
        if(densityMapObject!=null) return  densityMapObject;
        densityMapObject = new HashMap <String, Float>();
        try{
            float density = getResources().getDisplayMetrics().density;
            float densityX = (float) (density - 0.2);
            float densityY = (float) (density - 0.0);
            densityMapObject.put("X",densityX);
            densityMapObject.put("Y",densityY);
        }catch (Exception ex){
            densityMapObject.put("X",0.2f);
            densityMapObject.put("Y",0.0f);
        }
        return densityMapObject;
    }

    void refreshMenuClicked() {
        // Forces a fresh fetch instead of reusing loaded data. The result redraws the map through
        // onJSONResponse.
        loadData(true);
    }

    GestureDetector mGestureDetector_BodyMap;
    void attachBodyMapTouch(){
        BodyMapTapGesture customeTouchEvent = new BodyMapTapGesture();
        mGestureDetector_BodyMap = new GestureDetector(getActivity(), customeTouchEvent );
        mGestureDetector_BodyMap.setOnDoubleTapListener(customeTouchEvent);
        // Returning true consumes every event, starting with ACTION_DOWN, so the detector sees the
        // full touch sequence it needs to recognise a double tap.
        bodyMapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector_BodyMap.onTouchEvent(event);
                return true;
            }
        });
    }
    public class BodyMapTapGesture extends  GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            float xCoord = e.getX();
            float yCoord = e.getY();

            Map<String, Float> density = getBodyMapDensity();
            float densityX = density.get("X");
            float densityY = density.get("Y");

            // Converts screen pixels into stored image units. With factors 1.8 and 2.0, a tap at
            // (360, 400) becomes 200 and 200, and is saved as "200,200,5".
            float newXCoord = xCoord / densityX;
            float newYCoord = yCoord / densityY;

            String position = CommonFunctions.truncateDecimalPoint(newXCoord) + "," + CommonFunctions.truncateDecimalPoint(newYCoord)+","+"5";

            String portion = getPortionCode();
            // With no view checked, getPortionCode returns an empty string and the tap is ignored.
            // An assessment ID of 0 and an empty identifier open a new record.
            if(CommonFunctions.isNullOrEmpty(portion)==false) {
                listenerWoundManagement.navigateToCognitivelyIntactAssessment(position, portion,dataHolder,0,"");
            }
            return true;
        }
    }
    /**
     * Maps the checked radio button to the code stored in WoundPortion. These codes must match
     * those tested in displayHotSpot, or saved spots will not show on their view. With nothing
     * checked, the result is the empty string.
     */
    private String getPortionCode() {
        String portionCode = "";
        int viewMode = rdoGroup.getCheckedRadioButtonId();
        if (viewMode == R.id.rdo_front){
            portionCode = "Y";
        } else if (viewMode == R.id.rdo_back) {
            portionCode = "N";
        } else if (viewMode == R.id.rdo_left) {
            portionCode = "L";
        } else if (viewMode == R.id.rdo_right) {
            portionCode = "R";
        } else if (viewMode == R.id.rdo_leftfoot) {
            portionCode = "LF";
        } else if (viewMode == R.id.rdo_rightfoot) {
            portionCode = "RF";
        } else if (viewMode == R.id.rdo_finger) {
            portionCode = "FR";
        } else if (viewMode == R.id.rdo_righthand) {
            portionCode = "RH";
        } else if (viewMode == R.id.rdo_lefthand) {
            portionCode = "LH";
        } else if (viewMode == R.id.rdo_head) {
            portionCode = "H";
        }
        return portionCode;
    }
    void bindBodyMapImage() {
        // Old spot buttons are removed first; without this, every redraw would add duplicate
        // buttons on top of the old ones.
        clearHotSpot();

        int viewMode = rdoGroup.getCheckedRadioButtonId();

        if (isMale) {
            if (viewMode == R.id.rdo_front) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
            } else if (viewMode == R.id.rdo_back) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
            } else if (viewMode == R.id.rdo_left) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
            } else if (viewMode == R.id.rdo_right) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);
            } else if (viewMode == R.id.rdo_leftfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
            } else if (viewMode == R.id.rdo_rightfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
            } else if (viewMode == R.id.rdo_finger) {
                // The finger, hand and head views use the same drawing for both genders.
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            } else if (viewMode == R.id.rdo_righthand) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            } else if (viewMode == R.id.rdo_lefthand) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            } else if (viewMode == R.id.rdo_head) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
            }
        } else if (isFemale) {
            if (viewMode == R.id.rdo_front) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
            } else if (viewMode == R.id.rdo_back) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
            } else if (viewMode == R.id.rdo_left) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
            } else if (viewMode == R.id.rdo_right) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);
            } else if (viewMode == R.id.rdo_leftfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
            } else if (viewMode == R.id.rdo_rightfoot) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
            } else if (viewMode == R.id.rdo_finger) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            } else if (viewMode == R.id.rdo_righthand) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            } else if (viewMode == R.id.rdo_lefthand) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            } else if (viewMode == R.id.rdo_head) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
            }
        }

        // Refreshes woundList from the holder before drawing, so spots reflect the latest data
        // loaded.
        processList();

        // Exactly one flag is true, matching the checked view, so only wounds recorded for that
        // portion are drawn.
        if(viewMode==R.id.rdo_front){
            displayHotSpot(true,false,false,false,false,false,false,false,false,false);
        } else if(viewMode==R.id.rdo_back){
            displayHotSpot(false,true,false,false,false,false,false,false,false,false);
        }
        else if(viewMode==R.id.rdo_left){
            displayHotSpot(false,false,true,false,false,false,false,false,false,false);
        }
        else if(viewMode==R.id.rdo_right){
            displayHotSpot(false,false,false,true,false,false,false,false,false,false);
        }
        else if(viewMode==R.id.rdo_leftfoot){
            displayHotSpot(false,false,false,false,true,false,false,false,false,false);
        }
        else if(viewMode==R.id.rdo_rightfoot){
            displayHotSpot(false,false,false,false,false,true,false,false,false,false);
        }
        else if(viewMode==R.id.rdo_finger){
            displayHotSpot(false,false,false,false,false,false,true,false,false,false);
        }
        else if(viewMode==R.id.rdo_righthand){
            displayHotSpot(false,false,false,false,false,false,false,true,false,false);
        }
        else if(viewMode==R.id.rdo_lefthand){
            displayHotSpot(false,false,false,false,false,false,false,false,true,false);
        }
        else if(viewMode==R.id.rdo_head){
            displayHotSpot(false,false,false,false,false,false,false,false,false,true);
        }
    }

    CognitivelyIntactDataHolder dataHolder = new CognitivelyIntactDataHolder();
    private void loadData(boolean forceRefresh){
        showProgressIndicator();
        // Passes this fragment as the callback, and progress is hidden again in onJSONResponse or
        // onJSONError.
        WSHWoundManagement.getInstance().loadCognitivelyIntactData(getActivity(),this,forceRefresh,theResident);
    }
    private void processList(){
        woundList = dataHolder.fetchAllLatestAssessments();
    }
    private void displayHotSpot(boolean front, boolean back, boolean left, boolean right , boolean leftfoot
        , boolean rightfoot, boolean rdo_fingerv, boolean rdo_righthand, boolean rdo_lefthand, boolean rdo_headvieww){
        if(woundList==null) return;
        for (final SDMWoundManagement.IntactPainAssessmentDC data : woundList) {
            // Only records flagged as the last in their series are drawn, so each wound shows
            // once.
            if(data.clientIsLastRecord==false) continue;

            String woundPortion = CommonFunctions.convertToString(data.WoundPortion).trim();
            if ((front && CommonFunctions.ifStringsSame(woundPortion,"Y"))
                    ||(back && CommonFunctions.ifStringsSame(woundPortion,"N"))
                    ||(left && CommonFunctions.ifStringsSame(woundPortion,"L"))
                    ||(right && CommonFunctions.ifStringsSame(woundPortion,"R"))
                    ||(leftfoot && CommonFunctions.ifStringsSame(woundPortion,"LF"))
                    ||(rightfoot && CommonFunctions.ifStringsSame(woundPortion,"RF"))
                    ||(rdo_fingerv && CommonFunctions.ifStringsSame(woundPortion,"FR"))
                    ||(rdo_righthand && CommonFunctions.ifStringsSame(woundPortion,"RH"))
                    ||(rdo_lefthand && CommonFunctions.ifStringsSame(woundPortion,"LH"))
                    ||(rdo_headvieww && CommonFunctions.ifStringsSame(woundPortion,"H"))
                    ) {
                displayHotSpot(data);
            }
        }
    }

    public void displayHotSpot(final SDMWoundManagement.IntactPainAssessmentDC data) {
        // A stored position must have exactly three comma-separated parts. Anything else draws no
        // spot, and only the first two parts are used.
        final String position = CommonFunctions.convertToString(data.WoundCoordinateInImage);
        if (position == null) return;
        String[] cords = position.split(",");
        if(cords==null || cords.length!=3) return;
        Button btnFirst = new Button(getActivity());
        // The spot is 35dp square, converted to pixels for the layout parameters.
        int btnHeight = CommonUIFunctions.dPToPX(35);
        int btnWidth = CommonUIFunctions.dPToPX(35);
        RelativeLayout.LayoutParams widgetParms = new RelativeLayout.LayoutParams(btnHeight, btnWidth);
        float LEFT_MARGIN = CommonFunctions.getFloatValue(cords[0]);
        float TOP_MARGIN = CommonFunctions.getFloatValue(cords[1]);

        Map<String, Float> density = getBodyMapDensity();
        float densityX = density.get("X");
        float densityY = density.get("Y");
        // Reverses the tap conversion. The stored "200,200,5" with factors 1.8 and 2.0 gives 360
        // and 400, and the fixed pixel offsets then place the button at a left margin of 370 and a
        // top margin of 360.
        float leftMargin = LEFT_MARGIN * densityX;
        float topMargin = TOP_MARGIN * densityY;
        widgetParms.leftMargin = (int)leftMargin + 10;
        widgetParms.topMargin = (int)topMargin - 40;
        btnFirst.setTextSize(11f);
        btnFirst.setLayoutParams(widgetParms);
        btnFirst.setBackgroundResource(R.drawable.woundintactspot_shape);
        bodyMapLayout.addView(btnFirst, widgetParms);

        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses the portion of the view currently checked, and sends the saved position
                // string unchanged with the record's ID and identifier, so the existing assessment
                // opens rather than a new one.
                String portion = getPortionCode();
                if(CommonFunctions.isNullOrEmpty(portion)==false) {
                    int assessmentID = data.AssessmentID;
                    String portionuniqueRecordIdentifier = CommonFunctions.convertToString(data.UniqueRecordIdentifier);
                    listenerWoundManagement.navigateToCognitivelyIntactAssessment(position, portion,dataHolder,assessmentID,portionuniqueRecordIdentifier);
                }
            }
        });
        btnFirst.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // The ID is held in a field because the confirmation dialog only returns its
                // action string. onUtilityConfirmPositiveAction reads it back and then resets it
                // to 0.
                deletableAssessmentID = data.AssessmentID;
                UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessage_delete), ACTION_DELETEWOUND, "OK", "Cancel", WoundManagement_CognitivelyIntactFragment.this)
                        .show(getActivity().getSupportFragmentManager(), TAG);
                return true;
            }
        });
    }
    // Removes hotspot buttons one at a time, rescanning after each removal since indices shift.
    void clearHotSpot() {
        // The loop stops only when a full scan finds no Button. For example, with an image and two
        // spots, two passes each remove one button, and a third pass reaches index == childCount
        // and ends the loop.
        View vw;
        int childCount = 0;
        boolean repeat = true;
        while (repeat) {
            int index;
            childCount = bodyMapLayout.getChildCount();
            for (index = 0; index < childCount; index++) {
                vw = bodyMapLayout.getChildAt(index);
                if (vw instanceof Button) {
                    bodyMapLayout.removeView(vw);
                    break;
                }
            }
            if (index == childCount) {
                repeat = false;
            }
        }
    }

    private int deletableAssessmentID = 0;
    private void deleteWound(int assessmentID) {
        // Skips the request once the fragment is detached, since getActivity() would be
        // unavailable.
        if (isAdded() == false)
            return;
        SDMWoundManagement.SDMCognitivelyIntactDelete parameters = new SDMWoundManagement.SDMCognitivelyIntactDelete(getActivity());
        parameters.painAssessmentID = assessmentID;
        showProgressIndicator();
        // 210: delete cognitively intact assessment
        JSONWebService.doDeleteCognitivelyIntactAssessment(210, this, parameters);
    }

    @Override
    public void onJSONParse(int WebMethodID, Response resp) {
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int WebMethodID) {
        // Replies that arrive after the fragment is detached are ignored before touching any view.
        // Progress is hidden for every reply, successful or not.
        if (isAdded() == false) return;
        hideProgressIndicator();
        if (responseStatus != null) {
            if (responseStatus.isSuccess() == true) {
                // 204: cognitively intact assessment template, 210: delete
                if(WebMethodID==204){
                    SDMWoundManagement.SDMCognitivelyIntactGet.ParserGetTemplate respParser;
                    Gson gson = new Gson();
                    respParser = gson.fromJson(responseString, SDMWoundManagement.SDMCognitivelyIntactGet.ParserGetTemplate.class);
                    if(respParser!=null && respParser.Result!=null){
                        // The parsed result replaces the holder's contents, and the map is redrawn
                        // from it right away.
                        dataHolder.initContainer(respParser.Result);
                        bindBodyMapImage();
                    }
                }
                else if(WebMethodID==210){
                    ResponseModel.DeleteRecordReturnsBool respParser;
                    Gson gson = new Gson();
                    respParser = gson.fromJson(responseString, ResponseModel.DeleteRecordReturnsBool.class);
                    if(respParser!=null && respParser.Result==true){
                        // A confirmed delete triggers a forced reload, whose reply then clears and
                        // redraws the spots without the removed wound.
                        loadData(true);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus MobiResponseStatus, int WebServiceMethod, MobiException ex) {
        // Errors only hide the progress indicator. The map keeps whatever it last showed.
        if (isAdded() == false) return;
        hideProgressIndicator();
    }

    @Override
    public void onUtilityConfirmPositiveAction(String action) {
        // Only the delete action is handled. The ID is reset after the request is sent, so a later
        // confirmation cannot reuse it.
        if (CommonFunctions.ifStringsSame(action, ACTION_DELETEWOUND)) {
            deleteWound(deletableAssessmentID);
            deletableAssessmentID = 0;
        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String action) {

    }
}
