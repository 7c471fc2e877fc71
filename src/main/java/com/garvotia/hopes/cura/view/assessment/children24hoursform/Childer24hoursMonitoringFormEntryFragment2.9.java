package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Entry screen for the children's 24-hour monitoring form. It gets date and time picks through
 * DateTimePicker1DialogListener and builds editable food menu rows.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements
        CSpinner.CSpinnerListener ,DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        JSONWebServiceInterface {

    View v ;
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";
    LayoutInflater inflater ;


    EditText edtAssessmentDateTime;
    EditText edtNextReviewDate;

    TextView day;
    CSpinner spinNextReviewBy, spinNextReviewType ;
    SpinnerSimpleTextAdapter spinnerAdapter;
    ArrayList<User> userList;
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;


    EditText edtCompletedDateTime;
    private Calendar calSelectedCompletedDate = null;
    EditText edtDaySeniorDate;
    private Calendar calSelectedDaySeniorDate = null;
    EditText edtNightSeniorDate;
    private Calendar calSelectedNightSeniorDate = null;

    /**
     * Backing list for the food menu rows. The row tags index into it, so entries must stay in the
     * same order as the rows.
     */
    ArrayList<SDMChildren24MonitoringForm.FoodMenuList> FoodMenuActionList = new ArrayList<SDMChildren24MonitoringForm.FoodMenuList>();


    /**
     * Builds one food menu row for dto, or a blank row when dto is null. cnt is the row's index in
     * FoodMenuActionList and is used as the tag on its buttons.
     */
    View buildFoodMenuDynamicLayout(SDMChildren24MonitoringForm.FoodMenuList dto, int cnt) {
        View view = inflater.inflate(R.layout.children_24_entry_form_listitem_food_menu, null);
        EditText meal = (EditText) view.findViewById(R.id.meal);
        Spinner menu = (Spinner) view.findViewById(R.id.menu);
        Button foodMenuTime = (Button) view.findViewById(R.id.time);
        EditText txtR = (EditText) view.findViewById(R.id.txtR);
        Spinner foodMenuName = (Spinner) view.findViewById(R.id.foodMenuName);

        ImageView foodMenuImgSign = (ImageView) view.findViewById(R.id.foodMenuImgSign);
        FloatingActionButton foodMenuSign = (FloatingActionButton) view.findViewById(R.id.foodMenuSign);
        ImageView foodMenuRemoveSign = (ImageView) view.findViewById(R.id.foodMenuRemoveSign);

        ImageView foodMenuEdit = (ImageView) view.findViewById(R.id.edit);
        ImageView foodMenuDelete = (ImageView) view.findViewById(R.id.delete);
        Button foodMenuSave = (Button) view.findViewById(R.id.save);

        TextView txtMeal = (TextView) view.findViewById(R.id.txtMeal);
        TextView txtMenu = (TextView) view.findViewById(R.id.txtMenu);
        TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
        TextView txtRDetail = (TextView) view.findViewById(R.id.txtRDetail);
        TextView txtFoodMenuName = (TextView) view.findViewById(R.id.txtFoodMenuName);

        foodMenuTime.setOnClickListener (new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) { showTimePicker(foodMenuTime);}
        });
        // Each row button carries its row number as a tag; the delete and save handlers use it as
        // an index into FoodMenuActionList, so it must equal this row's position in that list.
        foodMenuImgSign.setTag(cnt);
        foodMenuImgSign.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                final View dialogView = inflater.inflate(R.layout.dialog_body_map_image_view, null);
                alertDialog.setView(dialogView);
                final ImageView showImage =   ((ImageView) dialogView.findViewById(R.id.showImage));
                showImage.setImageDrawable(((ImageView) view).getDrawable());
                final android.view.View viewFull = view;
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Reloads the signature only when one was captured for this row; with no
                        // stored path the image is left as it is.
                        if (viewFull.getTag(R.string.tag_filepath) != null) {
                            Uri imageUri = Uri.parse((String) viewFull.getTag(R.string.tag_filepath));
                            String filepath = MediaUtilFunctions.getRealPathFromImageURI(getActivity(), imageUri);
                            File imgFile1 = new File(filepath);
                            if (imgFile1.exists()) {
                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                                foodMenuImgSign.setImageBitmap(myBitmap);
                                foodMenuImgSign.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });

        foodMenuSign.setTag(cnt);
        foodMenuSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without storage permission this only asks for it, with request code 1, and does
                // not open the signature pad, so the user has to tap again once it is granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
                }else{
                    // Position 0 counts as no name chosen; the chosen name is passed to the
                    // signature dialog.
                    if(foodMenuName.getSelectedItemPosition() == 0){
                        Toast.makeText(getContext(), "Please select Name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String userSelected = getSelectedSpinnerText(foodMenuName);
                    final CaptureSignatureDialog captureSignatureDialogFragment = CaptureSignatureDialog
                            .newInstance(CaptureSignatureDialog.TAG, userSelected);
                    captureSignatureDialogFragment.listener = new CaptureSignatureDialog.ICaptureSignatureDialog() {
                        @Override
                        public void CaptureSignatureDialogDone(String actionTag, Intent data) {
                            String imagePath = data.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
                            Uri imageUri = Uri.parse(imagePath);
                            String filepath = MediaUtilFunctions.getRealPathFromImageURI(getActivity(), imageUri);
                            File imgFile = new File(filepath);
                            if (imgFile.exists()) {
                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                foodMenuImgSign.setImageBitmap(myBitmap);
                                // Saves the signature path on the image view so that Save can copy
                                // it into UpdatedBySignature and the preview dialog can reload it
                                // on dismiss.
                                foodMenuImgSign.setTag(R.string.tag_filepath, imagePath);
                                foodMenuImgSign.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    };
                    captureSignatureDialogFragment.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
                }
            }
        });


        foodMenuRemoveSign.setTag(cnt);
        foodMenuRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        foodMenuEdit.setTag(cnt);
        foodMenuEdit.setOnClickListener( new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showFoodMenuEditLayout(meal, menu, foodMenuTime, txtR, foodMenuName, foodMenuImgSign, foodMenuSign, foodMenuRemoveSign, foodMenuEdit, foodMenuDelete, foodMenuSave, txtMeal, txtMenu, txtTime, txtRDetail, txtFoodMenuName);
            }
        });

        foodMenuDelete.setTag(cnt);
        foodMenuDelete.setOnClickListener( new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                CommonUIFunctions.showConfirmDialog(getContext(), "Are you sure you want to delete ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This reads the Delete button's own tag, set when the row was built; that
                        // index must still point at this row when the user confirms.
                        int i = (Integer) v.getTag();
                        SDMChildren24MonitoringForm.FoodMenuList dto = FoodMenuActionList.get(i);
                        removeFoodMenuItem(dto.RecordID);
                    }
                });
            }
        });

        foodMenuSave.setTag(cnt);
        foodMenuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = (Integer) view.getTag();
                SDMChildren24MonitoringForm.FoodMenuList dto = FoodMenuActionList.get(i);
                dto.Meal = meal.getText().toString();

                dto.MenuID =  getSelectedSpinnerValue(menu);

                // The time is copied only when the time button holds a calendar. New rows always
                // get one; existing rows get one only if their MealDate converts.
                if(foodMenuTime.getTag(R.string.tag_calendar) != null){
                    dto.UpdatedDate = CommonUtils.converClienttoServer((Calendar)foodMenuTime.getTag(R.string.tag_calendar));
                }

                com.garvotia.hopes.cura.R = txtR.getText().toString();

                dto.FoodMenuName =  getSelectedSpinnerValue(foodMenuName);
                if(foodMenuImgSign.getTag(R.string.tag_filepath) != null){
                    dto.UpdatedBySignature = convertEncryptedString( foodMenuImgSign.getTag(R.string.tag_filepath).toString());
                }

                // The row's fields are written before validation, so an entry that fails
                // validation keeps the edited values in FoodMenuActionList.
                if (isValidFoodMenuItem(dto)) {
                    saveFoodMenuItem(dto);
                }

            }
        });

        ArrayList<String> mealmenu = getMealMenuNames();
        ArrayAdapter<String> mealAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, mealmenu);
        // Specify the layout to use when the list of choices appears
        mealAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Apply the adapter to the spinner
        menu.setAdapter (mealAdapter);


        ArrayList<String> foodmenuName = getUserDisplayNames();
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, foodmenuName);
        // Specify the layout to use when the list of choices appears
        nameAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Apply the adapter to the spinner
        foodMenuName.setAdapter (nameAdapter);

        // A null dto means a new row: its time defaults to now and it opens straight in edit mode.
        // Existing rows keep the layout's starting visibility until Edit is tapped.
        if(dto != null) {
            meal.setText(convertString(dto.Meal));
            Calendar cal = CommonUtils.convertServertoClient(dto.MealDate);
            if(cal != null){
                foodMenuTime.setTag(R.string.tag_calendar, cal);
                foodMenuTime.setText( CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
            }
            txtR.setText(convertString(com.garvotia.hopes.cura.R));
            // Selections are set only after both adapters are attached, because setSelection needs
            // the spinner's items to be in place.
            menu.setSelection(getSelectedMealMenuPosition(dto.MenuID));
            foodMenuName.setSelection(getSelectedUserPosition(dto.FoodMenuName));


            txtMeal.setText(convertString(dto.Meal));
            txtMenu.setText(convertString(getMealMenu(dto.MenuID)));
            if(cal != null){
                txtTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));

            }
            txtRDetail.setText(convertString(com.garvotia.hopes.cura.R));
            txtFoodMenuName.setText(getUserDisplayName(dto.FoodMenuName));
        }else{
            Calendar now = Calendar.getInstance();
            foodMenuTime.setTag(R.string.tag_calendar, now);
            foodMenuTime.setText( CommonUtils.getFormattedDate(now, CommonFunctions.getUserTimeFormat()));
            showFoodMenuEditLayout(meal, menu, foodMenuTime, txtR, foodMenuName, foodMenuImgSign, foodMenuSign, foodMenuRemoveSign, foodMenuEdit, foodMenuDelete, foodMenuSave, txtMeal, txtMenu, txtTime, txtRDetail, txtFoodMenuName);
        }
        return view;
    }

    // Switches a food menu row from its read-only labels to its input fields.
    void showFoodMenuEditLayout(EditText meal, Spinner menu, Button foodMenuTime, EditText txtR, Spinner foodMenuName, ImageView foodMenuImgSign, FloatingActionButton foodMenuSign, ImageView foodMenuRemoveSign, ImageView foodMenuEdit, ImageView foodMenuDelete, Button foodMenuSave, TextView txtMeal, TextView txtMenu, TextView txtTime, TextView txtRDetail, TextView txtFoodMenuName) {
        meal.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        foodMenuTime.setVisibility(View.VISIBLE);
        txtR.setVisibility(View.VISIBLE);
        foodMenuName.setVisibility(View.VISIBLE);
        foodMenuImgSign.setVisibility(View.VISIBLE);
        foodMenuSign.show();
        foodMenuRemoveSign.setVisibility(View.VISIBLE);
        foodMenuEdit.setVisibility(View.GONE);
        foodMenuDelete.setVisibility(View.GONE);
        foodMenuSave.setVisibility(View.VISIBLE);
        txtMeal.setVisibility(View.GONE);
        txtMenu.setVisibility(View.GONE);
        txtTime.setVisibility(View.GONE);
        txtRDetail.setVisibility(View.GONE);
        txtFoodMenuName.setVisibility(View.GONE);


    }








    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String actionTag)
    {
        // Action tags are compared ignoring case and must match, spelling included, the tags used
        // when each picker is opened. Only one branch matches for a given tag.
        if(actionTag.equalsIgnoreCase("ACTIION_ASSESSMENT_DATE")){
            calSelectedAssessmentDate = cal;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            String dayOfTheWeek = CommonUtils.getDayName(calSelectedAssessmentDate.get(Calendar.DAY_OF_WEEK));
            day.setText(dayOfTheWeek);
            day.setVisibility(View.VISIBLE);
            // This runs after the new assessment date is stored, because the next review date is
            // worked out from it. Any next review date picked by hand is overwritten here.
            handleNextReviewTypeChanged();
        }else if(actionTag.equalsIgnoreCase("ACTIION_NEXT_REIVEW_DATE")){
            calSelectedNextReviewDate = cal;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
        if(actionTag.equalsIgnoreCase("ACTIION_COMPLETED_DATE")){
            calSelectedCompletedDate = cal;
            edtCompletedDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
        if(actionTag.equalsIgnoreCase("ACTIION_DAY_SENIOR_DATE")){
            calSelectedDaySeniorDate = cal;
            edtDaySeniorDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
        if(actionTag.equalsIgnoreCase("ACTIION_NIGHT_SENIOR_DATE")){
            calSelectedNightSeniorDate = cal;
            edtNightSeniorDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
    }


    /**
     * Default dates: assessment today, next review one day later. Calendar.add rolls past the
     * month end, so an assessment on 31 January gives a next review of 1 February.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        calSelectedNextReviewDate.add(Calendar.DAY_OF_MONTH, 1);


        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        String dayOfTheWeek = CommonUtils.getDayName(calSelectedAssessmentDate.get(Calendar.DAY_OF_WEEK));
        day.setText(dayOfTheWeek);
        day.setVisibility(View.VISIBLE);

    }


    /**
     * Shows a message in a dialog with a single OK button, which only closes it.
     */
    void showInfo(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Works out the next review date from the assessment date and the chosen review type. A null
     * result keeps the current next review date. The spinner must have a selected item, since
     * getSelectedItem() is dereferenced.
     */
    void handleNextReviewTypeChanged() {
        String strvalue = spinNextReviewType.getSelectedItem().toString();
        Calendar calDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, strvalue);
        if(calDate == null) return;
        calSelectedNextReviewDate = calDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Does nothing until userList has been loaded. The adapter is built from the caretaker list
     * and the spinner's isActivated flag.
     */
    void bindNextReviewBy() {
        if(userList == null) return;
        SpinnerHelper helper =  new SpinnerHelper();
        ArrayList<SpinnerTextValueData> userSPListData = helper.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), userSPListData, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown. The
     * next-review-by spinner counts as filled only when its isActivated flag is set.
     */
    boolean isValidData() {
        if(!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)){
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;

        }


        // isActivated is used here as the "a reviewer has been chosen" flag.
        if(!spinNextReviewBy.isActivated ){
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        // Rejects a next review date that is not valid relative to the assessment date.
        if(!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)){
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_assessmentcannotbeafternextreview);

            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        return true;

    }


}
