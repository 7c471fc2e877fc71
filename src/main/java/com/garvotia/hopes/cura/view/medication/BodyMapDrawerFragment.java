/*
 * Presents a dialog for marking a body map image for a medication; it cannot be dismissed by the
 * back key or by touching outside it. The dialog opens on a position-selection panel that hosts
 * WoundManagementBodyMap, and that fragment's navigation callback adds
 * WoundManagementBodyMap_Assessment to the same panel when an assessment is requested. The drawing
 * panel pairs a radio group of six body portions with a gender-specific outline picture, a
 * DrawingView overlay, and erase, close and save buttons. Saving captures the layout as a JPEG in
 * external storage and reports the path through the static IBodyMapDrawerHandler. A portion code
 * embedded in the server image name picks the starting radio button and decides whether the server
 * image is reloaded.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.bodymap.CognitivelyIntactDataHolder;
import com.garvotia.hopes.cura.view.bodymap.IWoundManagementNavigation;
import com.garvotia.hopes.cura.view.bodymap.WoundDressingDataHolder;
import com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap;
import com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_Assessment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

/**
 * Arguments go in through newInstance and are read back in onCreate, and the views are built in
 * onCreateDialog. The fields used by the drawing methods (rdoGroup, bodyMapLayout,
 * ivBodyMapPlaceHoder, mDrawingView) are assigned only in initDrawerLayout, so it must run before
 * bindBodyMapImage, clearHotSpot, getPortionCode or restoreImage.
 */
public class BodyMapDrawerFragment extends DialogFragment {

    /**
     * Used as the log tag for the storage errors in storeImage.
     */
    public static String TAG = "BodyMapDrawerFragment";
    private static final String EXTRA_DATA="EXTRA_DATA";
    private static final String EXTRA_PORTIONCODE="EXTRA_PORTIONCODE";
    private static final String EXTRA_LOCATIONCOORDINATE="EXTRA_LOCATIONCOORDINATE";

    /**
     * Current portion code: Y, N, L, R, LF, RF or empty. bindBodyMapImage and the save listener
     * recompute it from the checked radio button, and restorePortion sets it directly.
     * restoreDrawing and restoreImage read it, so it must be non-null before restoreImage runs.
     */
    String paramPortionCode;
    String paramLocationCoordinate;
    PatientProfile theResident;

    EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();

    /**
     * Handed back unchanged to the handler on save; the -1 default is replaced in onCreate by the
     * value newInstance always stores.
     */
    int selectedPosition=-1;

    String serverImageName;
    String serverImageURL , historyImageUrl;
    /**
     * Parsed once in onCreate from the server image name; it stays null when that name is empty or
     * six characters or shorter, and then restoreImage never matches.
     */
    String serverPortionCode;

    RadioGroup rdoGroup;
    RadioButton rdo_front, rdo_right, rdo_back, rdo_left, rdo_rightfoot, rdo_leftfoot;
    DrawingView mDrawingView;
    Button ivSaveImage, ivMarkOnImageErase;
    ImageView ivClose;
    String mImageName;

    AlertDialog alertDialog;
    View dialogView;

    int PatientMedicationID;
    String MedicineName;
    int IncidentReportID;

    /**
     * Bitmaps keyed by portion code; restoreDrawing shows the entry for the current portion when
     * one exists.
     */
    Map<String, Bitmap> mapDrawingViews = new HashMap<>();
    Map<String, Bitmap> mapImageViews = new HashMap<>();
    Map<String, Bitmap> mapView = new HashMap<>();


    /**
     * Static, so a single receiver is shared by every instance. When it is null, save still writes
     * the file and closes the dialog, but no one is notified.
     */
    public static IBodyMapDrawerHandler handler = null;

    /**
     * Packs every parameter into the argument bundle under positional keys that onCreate reads
     * back by the same names, so the values survive fragment recreation.
     */
    @JvmStatic
    public static BodyMapDrawerFragment newInstance(PatientProfile theResident,String bitmapImagePath, int selectedPosition, String serverImageName , String serverImageURL,String historyImageUrl, int patientMedicationID, String medicineName, int incidentReportID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("EXTRA_ARGUMENT1", bitmapImagePath);
        args.putInt("EXTRA_ARGUMENT2",selectedPosition);
        args.putString("EXTRA_ARGUMENT3",serverImageName);
        args.putString("EXTRA_ARGUMENT4",serverImageURL);
        args.putString("EXTRA_ARGUMENT5",historyImageUrl);
        args.putInt("EXTRA_ARGUMENT6",patientMedicationID);
        args.putString("EXTRA_ARGUMENT7",medicineName);
        args.putInt("EXTRA_ARGUMENT8",incidentReportID);

        BodyMapDrawerFragment fragment = new BodyMapDrawerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ImageView close;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was created through newInstance or given
        // arguments some other way, so these reads depend on that.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        selectedPosition = getArguments().getInt("EXTRA_ARGUMENT2");
        serverImageName = getArguments().getString("EXTRA_ARGUMENT3");
        serverImageURL = getArguments().getString("EXTRA_ARGUMENT4");
        historyImageUrl = getArguments().getString("EXTRA_ARGUMENT5");
        PatientMedicationID = getArguments().getInt("EXTRA_ARGUMENT6");
        MedicineName = getArguments().getString("EXTRA_ARGUMENT7");


        // the portion code is encoded just before the ".jpg" extension of the image name
        if (!CommonFunctions.isNullOrEmpty(serverImageName) && serverImageName.length() > 6) {
            // Example: for "abc_LF.jpg" (length 10), substring(4, 6) gives "LF"; for "abc_Y.jpg"
            // (length 9), substring(3, 5) gives "_Y", and stripping underscores leaves "Y".
            serverPortionCode = serverImageName.substring(serverImageName.length() - 6, serverImageName.length() - 4);
            serverPortionCode = serverPortionCode.replace("_", "");
        }

        IncidentReportID=getArguments().getInt("EXTRA_ARGUMENT8");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in onCreateDialog; DialogFragment calls onCreateDialog before
        // onCreateView, so dialogView is already set here.
        return dialogView;
    }

    // this method create view for your Dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflate the dialog layout
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog hosts it; the view is also kept in
        // dialogView so that onCreateView can return it.
        dialogView = inflater.inflate(R.layout.fragment_body_map_drawer, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With setCancelable(false) and setCanceledOnTouchOutside(false), back presses and outside
        // touches do nothing; the close and save listeners call dismiss explicitly.
        builder.setView(dialogView).setCancelable(false);
        alertDialog = builder.create();

        // Window features have to be requested before the dialog content is shown, which
        // DialogFragment does later.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);

        titleText = dialogView.findViewById(R.id.titleText);


        close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog!=null)
                {
                    alertDialog.dismiss();
                }
            }
        });

            selectPositionLayout = dialogView.findViewById(R.id.selectPositionLayout);
            drawerLayout = dialogView.findViewById(R.id.drawerLayout);
            // The dialog starts in selection mode, with the selection panel visible and the
            // drawing panel hidden.
            selectPositionLayout.setVisibility(View.VISIBLE);
            drawerLayout.setVisibility(View.GONE);

            // With no positive medication id, nothing is embedded in the selection panel and the
            // title text is left unset.
            if(PatientMedicationID>0)
            {
                initSelectPositionLayout(PatientMedicationID,MedicineName);
            }


        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forces the host activity into landscape whenever this fragment is destroyed, whatever
        // orientation it had before; getActivity() must still be non-null at this point.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    TextView titleText;
    RelativeLayout selectPositionLayout;
    RelativeLayout drawerLayout;

    /**
     * These parameters shadow the fields of the same name, while IncidentReportID is still read
     * from the field.
     */
    void initSelectPositionLayout( int PatientMedicationID,String MedicineName){
        titleText.setText("Select position to draw (Double tap on image)");

        // Only navigateToBodyMapAssessment has a body; every other navigation request is ignored
        // while this listener is installed.
        IWoundManagementNavigation listenerNavigation = new IWoundManagementNavigation() {
            @Override
            public void navigateToBodyMap() {

            }

            @Override
            public void navigateToWoundDressing() {

            }

            @Override
            public void navigateToWoundDressingAssessment(String title, String subtitle, WoundDressingDataHolder woundDressingDataHolder, int PatientMedicationID, int IncidentReportID,String MedicineName) {

            }

            @Override
            public void navigateToWoundDressingCarePlan(int MedicationID, int IncidentReportID,int CarePlanID, WoundDressingDataHolder woundDressingCarePlanDataHolder) {

            }

            @Override
            public void navigateToCognitivelyImpaired() {

            }

            @Override
            public void navigateToCognitivelyImpairedAssessment() {

            }

            @Override
            public void navigateToCognitivelyIntact() {

            }

            @Override
            public void navigateToCognitivelyIntactAssessment(String title, String subitle, CognitivelyIntactDataHolder cognitivelyIntactDataHolder, int PatientMedicationID,String MedicineName) {

            }

            @Override
            public void navigateToBodyMapAssessment(String title, String subtitle,SDMBodyMap.BodyMapGetDC saved_BodyMapGetDC, int PatientMedicationID, int IncidentReportID, String panelGUID, ArrayList<SDMBodyMap.PatchesHistoryList> saved_patchesList, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> saved_patchesMap, int positionSelected,String MedicineName,ArrayList<SDMBodyMap.BodyMapGetDC> listBodyPanelOfMedication, FragmentManager childFragmentManager,int panelPosition) {
                WoundManagementBodyMap_Assessment woundManagementBodyMapAssessment;
                boolean drawpatches=false;
                // drawpatches is true only when positionSelected is greater than zero; both
                // branches below make the same call and pass that flag through.
                if(positionSelected>0)
                    drawpatches=true;
                if(drawpatches)
                {
                    woundManagementBodyMapAssessment = WoundManagementBodyMap_Assessment.newInstance(theResident, title, subtitle, saved_BodyMapGetDC, PatientMedicationID, IncidentReportID, panelGUID, drawpatches, saved_patchesList, saved_patchesMap, positionSelected, MedicineName, listBodyPanelOfMedication, panelPosition);

                }
                else {
                    woundManagementBodyMapAssessment = WoundManagementBodyMap_Assessment.newInstance( theResident, title, subtitle, saved_BodyMapGetDC, PatientMedicationID, IncidentReportID, panelGUID, drawpatches, saved_patchesList, saved_patchesMap, positionSelected, MedicineName, listBodyPanelOfMedication, panelPosition);
                }
                // Added to selectPositionLayout through the fragment manager passed in by the
                // caller, not through getChildFragmentManager().
                AppUtils.addFragmentPanel(childFragmentManager, R.id.selectPositionLayout, woundManagementBodyMapAssessment, false, WoundManagementBodyMap_Assessment.TAG);
            }
        };

        // Static field of WoundManagementBodyMap, so it is shared by all instances and replaced by
        // whichever dialog ran this method last; it is assigned before the body map fragment is
        // created and added.
        WoundManagementBodyMap.listenerWoundManagement = listenerNavigation;
        WoundManagementBodyMap woundManagementBodyMap = WoundManagementBodyMap.newInstance(theResident,false,PatientMedicationID,MedicineName,IncidentReportID);
        // Added through this fragment's child fragment manager, so the body map's lifecycle
        // follows this dialog fragment.
        AppUtils.addFragmentPanel(getChildFragmentManager(),R.id.selectPositionLayout, woundManagementBodyMap, false, WoundManagementBodyMap.TAG);
    }

    /**
     * Binds the drawing panel found in view and wires its buttons, radio group and DrawingView;
     * every other drawing method reads the fields assigned here.
     */
    void initDrawerLayout(View view){
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivSaveImage = (Button) view.findViewById(R.id.ivSaveImage);
        ivMarkOnImageErase = (Button) view.findViewById(R.id.ivMarkOnImageErase);
        bodyMapLayout = (RelativeLayout) view.findViewById(R.id.bodyMapLayout);
        ivBodyMapPlaceHoder = (ImageView) view.findViewById(R.id.ivBodyMapPlaceHoder);

        rdoGroup = (RadioGroup) view.findViewById(R.id.rdoGroup);

        rdo_front = (RadioButton) view.findViewById(R.id.rdo_front);
        rdo_right = (RadioButton) view.findViewById(R.id.rdo_right);
        rdo_back = (RadioButton) view.findViewById(R.id.rdo_back);
        rdo_left = (RadioButton) view.findViewById(R.id.rdo_left);
        rdo_rightfoot = (RadioButton) view.findViewById(R.id.rdo_rightfoot);
        rdo_leftfoot = (RadioButton) view.findViewById(R.id.rdo_leftfoot);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog!=null)
                {
                    alertDialog.dismiss();
                }
            }
        });
        ivSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portion code and image name must be set before storeImage, because
                // getOutputMediaFile builds the file name from mImageName. Example: a UID of abc
                // with the right foot checked gives abc_RF.jpg, the format onCreate parses back.
                paramPortionCode = getPortionCode();
                String currentUID = CommonFunctions.getUniqueID();
                mImageName = currentUID + "_" + paramPortionCode + ".jpg";
                // Captures the whole bodyMapLayout, so the outline and the DrawingView strokes in
                // it are flattened into one bitmap.
                Bitmap thebitmap = CommonUIFunctions.getBitmapFromLayout(bodyMapLayout);
                String strImagePath= storeImage(thebitmap);

                if (handler != null) {
                    // strImagePath is null when storing failed, and the handler is still called
                    // with that null path.
                    handler.onSavedBodyMapDrawing(currentUID,strImagePath, Constants.ServerFileCollectionRelatedModuleCode.MEDICATIONCONSUMPTIONBODYMAP, getContext(), selectedPosition);
                }
                if(alertDialog!=null)
                {
                    alertDialog.dismiss();
                }
            }
        });
        // Erase works by re-binding the outline, since bindBodyMapImage clears the DrawingView
        // strokes along the way.
        ivMarkOnImageErase.setOnClickListener(clearMarkOnImageListener);

        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching portion swaps the outline and drops the strokes drawn so far, then
                // reloads the server image when the new portion is the one it was saved for.
                bindBodyMapImage();
                restoreImage();
            }
        });

        // The drawing surface is fixed at 500 x 800 dp converted to pixels, independent of the
        // layout's measured size.
        int width = CommonUIFunctions.dPToPX(500);
        int height = CommonUIFunctions.dPToPX(800);
        mDrawingView = new DrawingView(getActivity(), width, height);
        mDrawingView.setId(R.id.drawingview);
        // Added last to bodyMapLayout, so it draws after the children already there and is
        // included in the snapshot taken on save.
        bodyMapLayout.addView(mDrawingView);
        initAccessability();
        // Order matters: bindBodyMapImage first derives paramPortionCode from the checked radio,
        // restorePortion then overrides it from the server name (and checking a different radio
        // fires the listener), and restoreDrawing and restoreImage run last so their images
        // replace the plain outline.
        bindBodyMapImage();
        clearHotSpot();
        restorePortion();
        restoreDrawing();
        restoreImage();
        ivMarkOnImageErase.setTag(1);
        // The history image loads asynchronously on the image download pool, so it can arrive
        // after the outline or server image and replace it in the same ImageView.
        if (!Strings.isEmptyOrWhitespace(historyImageUrl)) {
            LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(getContext(), historyImageUrl , ivBodyMapPlaceHoder);
            loadEncryptedImage.loadFromImageCache(false);
            loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    ImageView ivBodyMapPlaceHoder;
    RelativeLayout bodyMapLayout;

    private void initAccessability()
    {
        AccessabilityHelper accessabilityHelper = new AccessabilityHelper();
    }
    private void clearMarkOnImageDrawing() {
        mDrawingView.clearDrawing();
    }


    View.OnClickListener clearMarkOnImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bindBodyMapImage();
        }
    };

    private void restoreDrawing() {
        // The lookup uses the current paramPortionCode, as set by bindBodyMapImage or
        // restorePortion; a missing key leaves the placeholder unchanged.
        if (mapDrawingViews.containsKey(paramPortionCode)) {
                Bitmap drawComment = mapDrawingViews.get(paramPortionCode);

                ivBodyMapPlaceHoder.setImageBitmap(drawComment);
                ivBodyMapPlaceHoder.invalidate();
        }
    }

    private void restoreImage() {
        // Case is ignored, and a null serverPortionCode never matches, so nothing loads when the
        // server name was too short to parse.
        if (paramPortionCode.equalsIgnoreCase(serverPortionCode)) {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(serverImageURL)) {
                // Loads asynchronously, bypassing the image cache, into the same placeholder, and
                // replaces the outline once it completes.
                LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(getContext(), serverImageURL , ivBodyMapPlaceHoder);
                loadEncryptedImage.loadFromImageCache(false);
                loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
            }

        }
    }

    // selects the radio button matching the portion code taken from the server image name
    private void restorePortion() {
        if(!CommonFunctions.isNullOrEmpty(serverImageName) && serverImageName.length()>6)
        {
            // serverImageName is overwritten with the extracted code, so "abc_LF.jpg" becomes
            // "LF". Later calls then see at most two characters and skip this block, which
            // restores the portion only once.
            serverImageName = serverImageName.substring(serverImageName.length()-6,serverImageName.length()-4);
            serverImageName = serverImageName.replace("_","");
            // Set before setChecked so it holds the server code even when the checked radio does
            // not change and no listener fires.
            paramPortionCode = serverImageName;
            switch (serverImageName){
                case "Y":
                    rdo_front.setChecked(true);
                    break;
                case "N":
                    rdo_back.setChecked(true);
                    break;
                case "L":
                    rdo_left.setChecked(true);
                    break;
                case "R":
                    rdo_right.setChecked(true);
                    break;
                case "LF":
                    rdo_leftfoot.setChecked(true);
                    break;
                case "RF":
                    rdo_rightfoot.setChecked(true);
                    break;
                // An unknown code still selects the front view; paramPortionCode keeps the unknown
                // value unless this change fires the listener, which recomputes it as Y.
                default:
                    rdo_front.setChecked(true);
                    break;
            }
        }
    }

    private void bindBodyMapImage() {
        clearHotSpot();
        clearMarkOnImageDrawing();
        // Recomputed from the radio group; an empty code, meaning nothing is checked, matches no
        // branch below and leaves the placeholder's previous picture in place.
        paramPortionCode = getPortionCode();
        boolean isMale = false, isFemale = false;
        // Gender is trimmed before comparing; any other value, including an empty one, sets
        // neither flag, so no outline is chosen.
        isMale = CommonFunctions.ifStringsSame(theResident.getGender().trim(), "Male");
        if (!isMale) {
            isFemale = CommonFunctions.ifStringsSame(theResident.getGender().trim(), "Female");
        }
        boolean isGenderExist = isMale || isFemale;

        if (isGenderExist) {
            if (isMale) {
                if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_front));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_back));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_left));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_right));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_leftfoot));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_rightfoot));
                }
            } else if (isFemale) {
                if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_front));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_back));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_left));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_right));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_leftfoot));
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
                    ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_rightfoot));
                }

            }
        }

        clearHotSpot();
    }

    public Bitmap getBitMapFromDrawable(int drawableRes) {
        // Decodes a new bitmap from the resource on every call with no caching, so each portion
        // switch decodes again.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        return bitmap;
    }

    // removes every Button child from the body map layout, one per pass
    void clearHotSpot() {
        boolean doNext = true;
        while (doNext) {
            // The child count is re-read on each pass because every removal shrinks the layout and
            // shifts later children down one index.
            int totalChild = bodyMapLayout.getChildCount();
            int i;
            for (i = 0; i < totalChild; i++) {
                View view = bodyMapLayout.getChildAt(i);
                if (view instanceof Button) {
                    bodyMapLayout.removeView(view);
                    break;
                }
            }
            // The loop ends only after a full pass finds no Button. Example: children [non-button,
            // Button, Button] take three passes; two remove the button at index 1, and the third
            // scans one child and ends with i equal to 1. An empty layout stops at once, with i
            // and totalChild both 0.
            if (i == totalChild) {
                doNext = false;
            }
        }
    }


    /**
     * Maps the checked radio id to the portion code used in saved file names and in
     * restorePortion; with nothing checked the result is empty.
     */
    private String getPortionCode(){

        if(rdoGroup.getCheckedRadioButtonId() == R.id.rdo_front){
            return "Y";
        }
        if(rdoGroup.getCheckedRadioButtonId() == R.id.rdo_back){
            return "N";
        }
        if(rdoGroup.getCheckedRadioButtonId() == R.id.rdo_left){
            return "L";
        }
        if(rdoGroup.getCheckedRadioButtonId() == R.id.rdo_right){
            return "R";
        }
        if(rdoGroup.getCheckedRadioButtonId() == R.id.rdo_leftfoot){
            return "LF";
        }
        if(rdoGroup.getCheckedRadioButtonId() == R.id.rdo_rightfoot){
            return "RF";
        }
        return "";
    }

    private String storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // JPEG at quality 90 of 100; the stream is closed before the result is checked, so a
            // failed compression still leaves the created file in place.
            boolean compressed = image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            if (!compressed) {
                Log.d(TAG, "Error compressing image");
                return null;
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            return null;
        }
        // The path is returned only when the image was written. A failed write, or a directory
        // that cannot be created, yields null.
        return pictureFile.getAbsolutePath();
    }

    private File getOutputMediaFile() {
        // The directory path is external storage plus /Android/data/<package>/Files; getContext()
        // must be non-null, so the fragment has to be attached.
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory() + "/Android/data/"
                        + getContext().getPackageName()
                        + "/Files");
        if (!mediaStorageDir.exists()) {
            // A false result from mkdirs means the directory could not be created, and storeImage
            // treats the resulting null as a storage failure.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Named from mImageName as set by the save listener; the FileOutputStream in storeImage
        // overwrites any existing file with that name.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + mImageName);
        return mediaFile;
    }

    /**
     * Shows the bitmap stored at path in ivImage when the file exists; a missing file does
     * nothing, and a FileNotFoundException is only printed.
     */
    private void loadImageFromStorage(String path, ImageView ivImage) {

        try {
            File f = new File(path);
            if (f.exists()) {
                Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
                ivImage.setImageBitmap(b);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the saved drawing: the generated UID, the absolute JPEG path or null, the module
     * code, the fragment's context and the selected position from the arguments.
     */
    public interface IBodyMapDrawerHandler {
        public void onSavedBodyMapDrawing(String currentUID,String savePath, String currentModuleName, Context mContext, int selectedFilterPosition);
    }
}
