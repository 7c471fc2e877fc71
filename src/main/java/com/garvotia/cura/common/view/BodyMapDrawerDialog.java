/*
 * Shows a dialog where a body outline, picked from the resident's gender and the selected body
 * portion, can be drawn on and saved. newInstance packs the inputs into arguments and onCreate
 * reads them back. onCreateDialog then builds the view, and init stacks a DrawingView over the
 * placeholder images before restoring the portion, the server image and any earlier drawing.
 * Saving captures the whole layout as a bitmap, writes it as a JPEG under external storage, keeps
 * a copy in the per-portion drawing map, dismisses the dialog and reports everything through the
 * static handler. Ticking the compare-history box changes the screen orientation and then runs the
 * same save path.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class BodyMapDrawerDialog extends DialogFragment {
    public static String TAG = "BodyMapDrawerDialog";
    /**
     * Because this is static, one callback is shared by every instance. When it is null, saving
     * still writes the JPEG file, but nothing is reported and the dialog stays open, since the
     * dismiss call sits inside the null check.
     */
    public static BodyMapDrawerDialog.IBodyMapDrawerHandler handler = null;
    public static interface IBodyMapDrawerHandler {
        /**
         * The first argument is the bare unique ID, while the stored file name is that ID plus
         * "_", the portion code and ".jpg". absoluteFilePath is null when the JPEG could not be
         * written, and imageBase64 is empty when no copy of the bitmap was made.
         */
        public void onSavedBodyMapDrawing(String uniqueFileName, String absoluteFilePath, String serverImageRelatedModuleCode, Context context, HashMap<String, Bitmap> mapDrawingViews, String paramPortionCode, boolean isRotateScreen, boolean isCompareHistory, String imageBase64);
    }
    EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();
    PatientProfile theResident;
    String paramLocationCoordinate;
    String paramPortionCode;
    String serverImageURL;
    boolean isRotateScreen;
    /**
     * Saved drawings keyed by portion code, such as "LF". onCreate replaces this map with the one
     * passed in the arguments, which may be null.
     */
    HashMap<String, Bitmap> mapDrawingViews;
    HashMap<String, Bitmap> mapImageViews;
    HashMap<String, Bitmap> mapView;
    RadioGroup rdoGroup;
    ImageView ivBodyMapPlaceHoder;
    ImageView ivLeftBodyMapPlaceHoder;
    CheckBox compareHistory;
    boolean isCompareHistory;
    RadioButton rdo_front,rdo_right,rdo_back,rdo_left,rdo_rightfoot,rdo_leftfoot,rdo_finger,rdo_righthand,rdo_lefthand,rdo_head;
    Button ivMarkOnImageErase, ivSaveImage;
    boolean readOnly;
    CSpinner spinHistory;
    RelativeLayout bodyMapLayout;
    ImageView ivClose;
    DrawingView mDrawingView;
    String mImageName;
    String serverPortionCode;
    String serverImageName;
    /**
     * History rows grouped under an integer key. Only the first item of each list is read, both by
     * bindSpinner and by findHistoryItem.
     */
    HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;
    ArrayList<SDMBodyMap.PatchesHistoryList> spinnerList;
    ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList;
    /**
     * Stores each input under a fixed key that onCreate reads back. This overload stores no
     * read-only flag, so onCreate's getBoolean falls back to false for the missing key and editing
     * stays enabled.
     */
    public static BodyMapDrawerDialog newInstance(PatientProfile theResident, String paramLocationCoordinate, String serverImageName, String serverImageURL, String paramPortionCode,  HashMap<String, Bitmap> mapDrawingViews,  boolean isCompareHistory, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesList,ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList ) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("EXTRA_ARGUMENT1", paramLocationCoordinate);
        args.putString("EXTRA_ARGUMENT2", paramPortionCode);
        args.putString("EXTRA_ARGUMENT3", serverImageName);
        args.putString("EXTRA_ARGUMENT4", serverImageURL);
        args.putSerializable("EXTRA_ARGUMENT5", mapDrawingViews);
        args.putBoolean("EXTRA_ARGUMENT6", isCompareHistory);
        args.putSerializable("EXTRA_ARGUMENT7", patchesList);
        args.putSerializable("EXTRA_ARGUMENT8", AssessmentList);
        BodyMapDrawerDialog fragment = new BodyMapDrawerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other overload, but also stores the read-only flag, which later hides the save
     * and erase buttons.
     */
    public static BodyMapDrawerDialog newInstance(PatientProfile theResident, String paramLocationCoordinate, String serverImageName, String serverImageURL, String paramPortionCode,  HashMap<String, Bitmap> mapDrawingViews,  boolean isCompareHistory, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesList,ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList, boolean readOnly) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("EXTRA_ARGUMENT1", paramLocationCoordinate);
        args.putString("EXTRA_ARGUMENT2", paramPortionCode);
        args.putString("EXTRA_ARGUMENT3", serverImageName);
        args.putString("EXTRA_ARGUMENT4", serverImageURL);
        args.putSerializable("EXTRA_ARGUMENT5", mapDrawingViews);
        args.putBoolean("EXTRA_ARGUMENT6", isCompareHistory);
        args.putSerializable("EXTRA_ARGUMENT7", patchesList);
        args.putSerializable("EXTRA_ARGUMENT8", AssessmentList);
        args.putBoolean("EXTRA_ARGUMENT9",readOnly);
        BodyMapDrawerDialog fragment = new BodyMapDrawerDialog();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Fragments are recreated through a public no-argument constructor, so every input arrives
     * through the arguments Bundle instead.
     */
    public BodyMapDrawerDialog() {
        mapDrawingViews = new HashMap<String, Bitmap>();
        mapImageViews = new HashMap<String, Bitmap>();
        mapView = new HashMap<String, Bitmap>();
        spinnerList = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        // Locks the host activity to portrait while the dialog is open. The compare box and
        // onDestroy change the orientation again later.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        paramPortionCode = getArguments().getString("EXTRA_ARGUMENT2");
        this.serverImageName = getArguments().getString("EXTRA_ARGUMENT3");
        this.serverImageURL = getArguments().getString("EXTRA_ARGUMENT4");
        this.mapDrawingViews= (HashMap<String, Bitmap>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        this.isCompareHistory = getArguments().getBoolean("EXTRA_ARGUMENT6");
        this.patchesMap = (HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>>) getArguments().getSerializable("EXTRA_ARGUMENT7");
        this.AssessmentList = (ArrayList<SDMBodyMap.BodyMapGetDC>) getArguments().getSerializable("EXTRA_ARGUMENT8");
        this.readOnly = getArguments().getBoolean("EXTRA_ARGUMENT9");
        // A server portion code is derived from the image name only when no portion code was
        // passed in.
        if(TextUtils.isEmpty(paramPortionCode)) {
            if (!CommonFunctions.isNullOrEmpty(this.serverImageName)) {
                // For "abc_LF.jpg" (length 10), the substring from 4 to 6 gives "LF". For
                // "abc_Y.jpg" (length 9), it gives "_Y", and the next line strips the underscore
                // to leave "Y". Names of six characters or fewer are skipped so the indexes cannot
                // go negative.
                if (serverImageName.length() > 6) {
                    // The portion code sits just before the file extension of the server image name
                    serverPortionCode = serverImageName.substring(serverImageName.length() - 6, serverImageName.length() - 4);
                    serverPortionCode = serverPortionCode.replace("_", "");
                }
            }
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflating through a Holo Light theme wrapper gives the layout's views the same theme
        // that the AlertDialog builder uses below.
        LayoutInflater inflater = (LayoutInflater)new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fragment_body_map_drawer, null);
        ivClose = (ImageView)dialogView.findViewById(R.id.ivClose);
        ivSaveImage = (Button) dialogView.findViewById(R.id.ivSaveImage);
        ivMarkOnImageErase = (Button) dialogView.findViewById(R.id.ivMarkOnImageErase);
        bodyMapLayout = (RelativeLayout)dialogView.findViewById (R.id.bodyMapLayout);
        ivBodyMapPlaceHoder = (ImageView)dialogView.findViewById(R.id.ivBodyMapPlaceHoder);
        rdoGroup = (RadioGroup)dialogView.findViewById(R.id.rdoGroup);
        ivLeftBodyMapPlaceHoder = (ImageView)dialogView.findViewById(R.id.ivLeftBodyMapPlaceHoder);
        spinHistory = (CSpinner) dialogView.findViewById(R.id.spinMedication);
        compareHistory =(CheckBox)dialogView.findViewById(R.id.compareHistory);
        // The box starts in the state that was passed in, so a dialog reopened after a compare
        // toggle shows the same choice.
        compareHistory.setChecked(this.isCompareHistory);
        rdo_front = (RadioButton) dialogView.findViewById(R.id.rdo_front);
        rdo_right = (RadioButton) dialogView.findViewById(R.id.rdo_right);
        rdo_back = (RadioButton) dialogView.findViewById(R.id.rdo_back);
        rdo_left = (RadioButton) dialogView.findViewById(R.id.rdo_left);
        rdo_rightfoot = (RadioButton) dialogView.findViewById(R.id.rdo_rightfoot);
        rdo_leftfoot = (RadioButton) dialogView.findViewById(R.id.rdo_leftfoot);
        rdo_finger = (RadioButton) dialogView.findViewById(R.id.rdo_finger);
        rdo_righthand = (RadioButton) dialogView.findViewById(R.id.rdo_righthand);
        rdo_lefthand = (RadioButton) dialogView.findViewById(R.id.rdo_lefthand);
        rdo_head = (RadioButton) dialogView.findViewById(R.id.rdo_head);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // The dialog is not cancelable and ignores touches outside it, so it closes only through
        // the close icon, a save, or the compare box, which saves.
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        ivSaveImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The portion is read from the radio group at save
                                                // time. It replaces the value passed in and is also
                                                // the key under which the new drawing is stored.
                                                paramPortionCode = getPortionCode();
                                                String uniqueID = CommonFunctions.getUniqueID();
                                                // mImageName must be set before storeImage runs,
                                                // because getOutputMediaFile builds the file path
                                                // from it.
                                                mImageName = uniqueID + "_" + paramPortionCode + ".jpg";
                                                // Capturing the whole layout means the saved image
                                                // holds the base picture with the DrawingView
                                                // strokes drawn on top of it.
                                                Bitmap bitmap = CommonUIFunctions.getBitmapFromLayout(bodyMapLayout);
                                                String localPath = storeImage(bitmap);

                                                // A mutable RGB_565 copy is kept for the drawing map
                                                // and the Base64 string, separate from the bitmap
                                                // that was written to disk.
                                                Bitmap returnToView = bitmap.copy(Bitmap.Config.RGB_565, true);
                                                if (handler != null) {
                                                    if (mapDrawingViews == null) {
                                                        mapDrawingViews = new HashMap<String, Bitmap>();
                                                    }
                                                    String imageBase64 = "";
                                                    if (returnToView != null) {
                                                        mapDrawingViews.put(paramPortionCode, returnToView);
                                                        // The 500 by 800 size passed here matches the dp
                                                        // size given to the DrawingView in init.
                                                        imageBase64 = CommonUtils.getBase64StringFromBitmap(returnToView, getActivity(),500,800);
                                                    }
                                                    if(alertDialog != null) {
                                                        alertDialog.dismiss();
                                                    }
                                                    // The dialog is dismissed before the callback runs.
                                                    // The callback receives the drawing map with the new
                                                    // entry, plus the rotate and compare flags.
                                                    handler.onSavedBodyMapDrawing(uniqueID, localPath, Constants.ServerFileCollectionRelatedModuleCode.MEDICATIONCONSUMPTIONBODYMAP, getContext(), mapDrawingViews, paramPortionCode, isRotateScreen,isCompareHistory, imageBase64);


                                                }
                                            }
                                       }
        );
        compareHistory.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {

                                                   if (compareHistory.isChecked()){
                                                       // A checked box asks for landscape and an unchecked
                                                       // box asks for portrait. The flags below carry that
                                                       // choice to the handler.
                                                       getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                                                   }else{
                                                       getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                                                   }

                                                   // Setting this flag marks the save as caused by the
                                                   // compare toggle, so the handler can tell it from a
                                                   // plain save. Calling the save button then hands
                                                   // over the drawing made so far together with the new
                                                   // compare state.
                                                   isRotateScreen = true;
                                                   isCompareHistory = compareHistory.isChecked();
                                                   ivSaveImage.callOnClick();

                                               }
                                           }
        );
        // init must run after every view above has been looked up, because it wires listeners on
        // them and adds the DrawingView to bodyMapLayout.
        init();
        // Read-only mode hides both editing buttons, so the drawing can be viewed but not saved or
        // erased.
        if( this.readOnly) {
            ivSaveImage.setVisibility(View.GONE);
            ivMarkOnImageErase.setVisibility(View.GONE);
            TextView Heading = (TextView) dialogView.findViewById(androidx.media.R.id.title);
            Heading.setText("Body Map");

        }
        return alertDialog;
    }

    /**
     * Builds one spinner row for each history group that has at least one item. Each row is
     * labelled with the medicine name and carries the body map ID as its code. Picking a row loads
     * that history image into the left placeholder. Nothing happens when patchesMap is null.
     */
    void bindSpinner() {
        if(patchesMap != null) {
            final ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
            if (!CommonFunctions.isNullOrEmpty(this.paramPortionCode)) {
                this.paramPortionCode = this.paramPortionCode.trim();
            }
            for (Map.Entry<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> entry : patchesMap.entrySet()) {
                int bodyMapID = entry.getKey();
                // spinnerList is overwritten on each pass, so once the loop ends it holds the list
                // of the last entry visited.
                spinnerList = entry.getValue();
                if(spinnerList != null && spinnerList.size() > 0) {
                    SDMBodyMap.PatchesHistoryList patchesHistoryList = spinnerList.get(0);
                    String text = getMedicineName(patchesHistoryList.PatientBodyMapID)  ;
                    // The row's code is the body map ID turned into a string, which
                    // findHistoryItem compares against when a row is picked.
                    SpinnerTextValueData stv = new SpinnerTextValueData(text, " ");
                    stv.code = String.valueOf(patchesHistoryList.PatientBodyMapID);
                    list.add(stv);
                }
            }
            // Rows are ordered by label text through DateCompare, not by any date.
            Collections.sort(list, new DateCompare());
            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, true);
            spinHistory.setSelected(false);
            spinHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is checked against the row list's size before use, so a position
                    // past its end does nothing.
                    SDMBodyMap.PatchesHistoryList patchesHistoryList = position < list.size() ? findHistoryItem(list.get(position).code) : null;
                    if(patchesHistoryList != null) {
                        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(patchesHistoryList.DocumentAccessURL)) {
                            // Only a history item with a non-blank access URL starts a download,
                            // and the decrypted image goes into the left placeholder. Fresh
                            // downloads are forced only in read-only mode.
                            LoadEncryptedImage _prevCon = new LoadEncryptedImage(getContext(), patchesHistoryList.DocumentAccessURL, ivLeftBodyMapPlaceHoder);
                            _prevCon.alwaysDownload = readOnly ? true:false;
                            _prevCon.loadFromImageCache(false);
                            _prevCon.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spinHistory.setAdapter(adapter);

        }
    }
    /**
     * Returns the medicine name of the first assessment whose PatientBodyMapID matches. It returns
     * "Unknown" when the list is null or nothing matches.
     */
    String getMedicineName(int bodyMapID) {
        if(AssessmentList !=null ) {
            for (SDMBodyMap.BodyMapGetDC r : AssessmentList) {
                if(bodyMapID == r.PatientBodyMapID) {
                    return r.MedicineName;
                }
            }
            return "Unknown";
        }
        else
            return "Unknown";
    }
    /**
     * Scans the groups in map iteration order and returns the first item of the first group whose
     * first ID, as a string, equals the code. It returns null when no group matches.
     */
    private SDMBodyMap.PatchesHistoryList findHistoryItem(String code) {
        for (ArrayList<SDMBodyMap.PatchesHistoryList> items : patchesMap.values()) {
            if (items != null && items.size() > 0 && String.valueOf(items.get(0).PatientBodyMapID).equals(code)) {
                return items.get(0);
            }
        }
        return null;
    }
    /**
     * Orders labels in reverse alphabetical order, ignoring case, so "Zinc" comes before
     * "aspirin". Any exception during the comparison, such as a null label, counts the two as
     * equal.
     */
    public static class DateCompare implements Comparator<SpinnerTextValueData>
    {
        @Override
        public int compare(SpinnerTextValueData left, SpinnerTextValueData right) {
            try {
                return right.text.toLowerCase().compareTo(left.text.toLowerCase());
            }
            catch (Exception e) {
                return 0;
            }
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();

        // Makes the dialog window full width, only as tall as its content, and pinned to the top
        // centre of the screen.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the host activity asking for landscape once the dialog is destroyed, whatever
        // orientation was in use before.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    /**
     * Order matters here. The DrawingView is added and the base image is bound first.
     * restorePortion then checks a radio button, and restoreImage loads the server copy.
     * restoreDrawing runs last, so a saved drawing ends up over everything else.
     */
    private void init() {
        ivMarkOnImageErase.setOnClickListener(clearMarkOnImageListener);

        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing portion swaps the base image, which also wipes any unsaved strokes, and
                // then reloads the server image.
                bindBodyMapImage();
                restoreImage();
            }
        });

        // 500 by 800 dp is converted to pixels so the drawing surface keeps the same physical size
        // on every screen density.
        int indicatorWidth = CommonUIFunctions.dPToPX(500);
        int indicatorHeight = CommonUIFunctions.dPToPX(800);
        mDrawingView = new DrawingView(getActivity(), indicatorWidth, indicatorHeight);
        mDrawingView.setId(R.id.drawingview);
        // The DrawingView is added as the last child of the layout, so it draws above the
        // placeholder images.
        bodyMapLayout.addView(mDrawingView);
        initAccessability();
        bindBodyMapImage();
        clearHotSpot();
        // Checking a radio button here fires the group's change listener, so the base image is
        // bound and the server image is requested once more before the next line runs.
        restorePortion();
        restoreImage();
        restoreDrawing();
        ivMarkOnImageErase.setTag(Integer.valueOf(1));

    }
    private void initAccessability()
    {
        AccessabilityHelper helper = new AccessabilityHelper();
    }


    private void clearMarkOnImageDrawing() {
        mDrawingView.clearDrawing();
    }

    /**
     * Only a bitmap that has not been recycled is shown. It replaces the base image in the main
     * placeholder for the portion that was passed in.
     */
    private void restoreDrawing() {
        if (mapDrawingViews != null) {
            if (mapDrawingViews.containsKey(paramPortionCode)) {
                Bitmap bitmap = mapDrawingViews.get(paramPortionCode);
                if (bitmap != null && !bitmap.isRecycled()) {
                    ivBodyMapPlaceHoder.setImageBitmap(bitmap);
                    ivBodyMapPlaceHoder.invalidate();
                }
            }
        }
    }
    private void restoreImage() {
        // The same server image goes into both placeholders. The main view always downloads it
        // unless a drawing is saved for the current portion; the left view downloads only in
        // read-only mode.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(this.serverImageURL) && (mapDrawingViews == null || mapDrawingViews.get(getPortionCode()) == null)) {
            LoadEncryptedImage _prevCon = new LoadEncryptedImage(getContext(), this.serverImageURL, ivBodyMapPlaceHoder);
            _prevCon.alwaysDownload = true;
            _prevCon.loadFromImageCache(false);
            _prevCon.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

        }
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(this.serverImageURL)) {
            LoadEncryptedImage _prevCon = new LoadEncryptedImage(getContext(), this.serverImageURL, ivLeftBodyMapPlaceHoder);
            _prevCon.alwaysDownload = this.readOnly ? true:false;
            _prevCon.loadFromImageCache(false);
            _prevCon.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

        }

    }
    /**
     * Works as the inverse of getPortionCode. A null or empty code leaves no button checked, and
     * an unknown code falls back to the front view.
     */
    private void restorePortion() {
        if (!CommonFunctions.isNullOrEmpty(this.paramPortionCode)) {
            paramPortionCode = paramPortionCode.trim();
            switch (paramPortionCode) {
                case "Y":
                    rdo_front.setChecked(true);
                    rdo_front.setEnabled(true);
                    break;
                case  "R":
                    rdo_right.setChecked(true);
                    rdo_right.setEnabled(true);
                    break;
                case  "N":
                    rdo_back.setChecked(true);
                    rdo_back.setEnabled(true);
                    break;
                case  "L":
                    rdo_left.setChecked(true);
                    rdo_left.setEnabled(true);
                    break;
                case  "LF":
                    rdo_leftfoot.setChecked(true);
                    rdo_leftfoot.setEnabled(true);
                    break;
                case  "RF":
                    rdo_rightfoot.setChecked(true);
                    rdo_rightfoot.setEnabled(true);
                    break;
                case  "FR":
                    rdo_finger.setChecked(true);
                    rdo_finger.setEnabled(true);
                    break;
                case  "RH":
                    rdo_righthand.setChecked(true);
                    rdo_righthand.setEnabled(true);
                    break;
                case  "LH":
                    rdo_lefthand.setChecked(true);
                    rdo_lefthand.setEnabled(true);
                    break;
                case  "H":
                    rdo_head.setChecked(true);
                    rdo_head.setEnabled(true);
                    break;
                default:
                    rdo_front.setChecked(true);
                    break;

            }
        }
    }

    /**
     * Clears the buttons and the strokes, then picks the base image from gender and portion. For
     * example, "Female" with "LF" loads the female left-foot drawable. Finger, hand and head views
     * use one resource for both genders. When the gender is neither value, or no portion is
     * checked, the image is left unchanged.
     */
    private void bindBodyMapImage() {
        clearHotSpot();
        clearMarkOnImageDrawing();
        String portionCode = getPortionCode();
        // A missing resident is treated as an empty gender, which matches neither branch below.
        String gender = theResident != null ? theResident.getGender() : "";
        boolean male = CommonFunctions.ifStringsSame(gender, "Male") ? true : false;
        boolean female = CommonFunctions.ifStringsSame(gender, "Female") ? true : false;
        if (male) {
            if (CommonFunctions.ifStringsSame(portionCode, "Y")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_front));
            } else if (CommonFunctions.ifStringsSame(portionCode, "N")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_back));
            } else if (CommonFunctions.ifStringsSame(portionCode, "L")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_left));
            } else if (CommonFunctions.ifStringsSame(portionCode, "R")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_right));
            } else if (CommonFunctions.ifStringsSame(portionCode, "LF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_leftfoot));
            } else if (CommonFunctions.ifStringsSame(portionCode, "RF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_rightfoot));
            } else if (CommonFunctions.ifStringsSame(portionCode, "FR")) {
                // The shared resources are set directly by resource ID instead of being decoded
                // into a bitmap first.
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            } else if (CommonFunctions.ifStringsSame(portionCode, "RH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            } else if (CommonFunctions.ifStringsSame(portionCode, "LH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            } else if (CommonFunctions.ifStringsSame(portionCode, "H")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
            }
        } else if (female) {
            if (CommonFunctions.ifStringsSame(portionCode, "Y")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_front));
            } else if (CommonFunctions.ifStringsSame(portionCode, "N")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_back));
            } else if (CommonFunctions.ifStringsSame(portionCode, "L")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_left));
            } else if (CommonFunctions.ifStringsSame(portionCode, "R")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_right));
            } else if (CommonFunctions.ifStringsSame(portionCode, "LF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_leftfoot));
            } else if (CommonFunctions.ifStringsSame(portionCode, "RF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_rightfoot));
            } else if (CommonFunctions.ifStringsSame(portionCode, "FR")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            } else if (CommonFunctions.ifStringsSame(portionCode, "RH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            } else if (CommonFunctions.ifStringsSame(portionCode, "LH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            } else if (CommonFunctions.ifStringsSame(portionCode, "H")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
            }
        }
        clearHotSpot();
    }


    /**
     * Decodes the drawable at full resource size, with no scaling options.
     */
    public Bitmap getBitMapFromDrawable(int drawable) {
        return BitmapFactory.decodeResource(getResources(), drawable);
    }

    /**
     * Removes every Button child of the layout one at a time. After each removal the scan starts
     * over, because the child indexes shift. For example, with children [image, Button, drawing,
     * Button], pass one removes index 1, pass two removes the Button now at index 2, and pass
     * three finds none.
     */
    void clearHotSpot() {
        boolean isComplted = false;
        while (!isComplted) {
            int loop = bodyMapLayout.getChildCount();
            int index = 0;
            for (index = 0; index < loop; index++) {
                View view = bodyMapLayout.getChildAt(index);
                if (view instanceof Button) {
                    bodyMapLayout.removeView(view);
                    break;
                }
            }
            // Only a pass that reaches the end without removing anything stops the loop.
            if (index == loop)
                isComplted = true;
        }
    }

    /**
     * Maps the checked radio button to its code. The result is "" when nothing is checked, which
     * is then used as the portion in the file name and as the drawing map key.
     */
    private String getPortionCode() {
        int checkedId = rdoGroup.getCheckedRadioButtonId();
        String portionCode = "";
        if (checkedId == R.id.rdo_front) {
            portionCode = "Y";
        } else if (checkedId == R.id.rdo_back) {
            portionCode = "N";
        } else if (checkedId == R.id.rdo_left) {
            portionCode = "L";
        } else if (checkedId == R.id.rdo_right) {
            portionCode = "R";
        } else if (checkedId == R.id.rdo_leftfoot) {
            portionCode = "LF";
        } else if (checkedId == R.id.rdo_rightfoot) {
            portionCode = "RF";
        } else if (checkedId == R.id.rdo_finger) {
            portionCode = "FR";
        } else if (checkedId == R.id.rdo_righthand) {
            portionCode = "RH";
        } else if (checkedId == R.id.rdo_lefthand) {
            portionCode = "LH";
        }else if (checkedId == R.id.rdo_head) {
            portionCode = "H";
        }


        return portionCode;
    }


    /**
     * Erasing rebinds the base image, which clears the strokes and buttons. A drawing already
     * stored in the map for this portion stays there.
     */
    Button.OnClickListener clearMarkOnImageListener = new Button.OnClickListener() {
        @Override
        public void onClick(View view) {
            bindBodyMapImage();
        }
    };

    /**
     * Saves the image as a JPEG file in local storage
     */
    private String storeImage(Bitmap image) {
        // Returns the absolute path of the written file, or null when the directory cannot be made
        // or the file cannot be opened or closed.
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The stream is closed only after compress returns; when an IOException is thrown, it
            // is logged and null is returned.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            return null;
        }
        return pictureFile.getAbsolutePath();
    }

    /** Create a File for saving an image */
    private File getOutputMediaFile() {
        // The files go under the package's folder in external storage, in a subfolder named Files.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getContext().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The file name comes entirely from mImageName, so a save with the same unique ID and
        // portion would reuse the same path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Decodes the file at the given path into the view when the file exists. A missing file, or a
     * FileNotFoundException, leaves the view as it was.
     */
    private void loadImageFromStorage(String path, ImageView imageView) {
        try {
            File f = new File(path);
            if (f.exists()) {
                Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
                imageView.setImageBitmap(b);
            }
        } catch (FileNotFoundException e) {
        }
    }
}
