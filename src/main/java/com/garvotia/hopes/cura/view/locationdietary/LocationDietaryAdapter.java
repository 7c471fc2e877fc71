/*
 * Binds a list of location dietary records to list rows, with one item_location_ditary view per
 * row. Each row shows the room, the resident's name and photo, MUST and SLT links, preference
 * notes and risk fields. Each row's checkbox writes straight into its record's ClientIsSelected
 * flag. updateSelectStatusOnDataSource sets that flag on all records and getSelectedItems reads it
 * back, so selection lives in the shared data list rather than in the views. Tapping the SLT or
 * MUST text stores the resident in two static selected-resident fields. It then asks the host
 * activity to open the matching screen, or shows a no-permission dialog.
 */
package com.garvotia.hopes.cura.view.locationdietary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class LocationDietaryAdapter extends BaseAdapter {
    /**
     * Decrypts the resident name for display in getView.
     */
    CryptLib mCryptLib;
    /**
     * The caller's list, used as is; getCount, updateSelectStatusOnDataSource and getSelectedItems
     * treat null as empty.
     */
    private ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> dataList;
    /**
     * Navigation and the permission dialog happen only when this is a MobiFragmentActivity;
     * otherwise those calls do nothing.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Loads each resident's photo from PatientPhotoAccessURL into the row's image view.
     */
    private EncyrptedImageLoadHelper mEncLoadHelper;


    public LocationDietaryAdapter(Context context, ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> dataList) {
        mContext = context;
        mCryptLib = CryptHelper.getCryptLibObj();
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        mEncLoadHelper = new EncyrptedImageLoadHelper();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (dataList==null) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is used directly as the index into dataList.
        return dataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row's
        // listeners always refer to the record at this position.
        final View view = mInflater.inflate(R.layout.item_location_ditary, parent, false);

        TextView mustriskscore_text_view = (TextView)view.findViewById(R.id.mustriskscore_text_view);
        TextView sltassessed_text_view = (TextView)view.findViewById(R.id.sltassessed_text_view);
        TextView residentname_text_view = (TextView)view.findViewById(R.id.residentname_text_view);
        TextView roomno_text_view = (TextView)view.findViewById(R.id.roomno_text_view);
        ImageView resident_imageview = (ImageView)view.findViewById(R.id.resident_imageview);
        TextView preference_eatingenvironment_text_view = (TextView)view.findViewById(R.id.preference_eatingenvironment_text_view);
        TextView preference_portionsize_text_view = (TextView)view.findViewById(R.id.preference_portionsize_text_view);
        TextView preference_particulardish_text_view = (TextView)view.findViewById(R.id.preference_particulardish_text_view);
        TextView risks_culturalrequirements_text_view = (TextView)view.findViewById(R.id.risks_culturalrequirements_text_view);
        TextView risks_allergies_text_view = (TextView)view.findViewById(R.id.risks_allergies_text_view);
        TextView risks_diettype_text_view = (TextView)view.findViewById(R.id.risks_diettype_text_view);
        TextView risks_foodconsistency_text_view = (TextView)view.findViewById(R.id.risks_foodconsistency_text_view);
        TextView risks_specialdiet_text_view = (TextView)view.findViewById(R.id.risks_specialdiet_text_view);
        ViewGroup resident_imageview_container = (ViewGroup)view.findViewById(R.id.resident_imageview_container);

        final CheckBox check_select = (CheckBox)view.findViewById(R.id.check_select);

        final SDMLocationDietaryContainer.DataContractLocationDietaryGet dataItem = (SDMLocationDietaryContainer.DataContractLocationDietaryGet)getItem(position);
        // The checkbox is restored from the record, because the record, not the view, holds the
        // selection.
        check_select.setChecked(dataItem.ClientIsSelected);
        roomno_text_view.setText(CommonFunctions.convertToString(dataItem.RoomNo));
        // Blank or whitespace-only SLT text leaves the field empty and sets no click listener on
        // it, so it cannot be tapped.
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(dataItem.SLTDetail)){
            sltassessed_text_view.setText("");
        }else {
            sltassessed_text_view.setText(CommonUIFunctions.getUnderlineSpannableString(CommonFunctions.convertToString(dataItem.SLTDetail)));
            sltassessed_text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PatientDetail is converted to a PatientProfile and stored in both static
                    // selected-resident fields before any permission check or navigation.
                    PatientProfile patientProfile = HelperClassConvert.GetConvertedFromPatientBase(dataItem.PatientDetail, true);
                    MobiApplication.theSelectedResident = patientProfile;
                    MobiFragmentActivity.selectedResident = patientProfile;
                    // Opens the SALT Assessment page only if the resident menu permission for this
                    // code allows viewing; otherwise a message naming the resident is shown.
                    if(PermissionHelper.ResidentMenuCanView("TABL_R_SALT_ASSESSMENT")){
                        naviagateToPage(patientProfile, "SALT Assessment");
                    }else{
                        displayNotHavePermission(patientProfile);
                    }
                }
            });
        }

        // The same pattern as SLT: with no MUST description, the field is blank and has no click
        // listener.
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(dataItem.MUSTScoreDescription)){
            mustriskscore_text_view.setText("");
        }else {
            mustriskscore_text_view.setText(CommonUIFunctions.getUnderlineSpannableString(CommonFunctions.convertToString(dataItem.MUSTScoreDescription)));
            mustriskscore_text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PatientProfile patientProfile = HelperClassConvert.GetConvertedFromPatientBase(dataItem.PatientDetail, true);
                    MobiApplication.theSelectedResident = patientProfile;
                    MobiFragmentActivity.selectedResident = patientProfile;
                    if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")){
                        // Opens the Forms group, passing the form code as the non-reusable code
                        // and an empty reusable code.
                        naviagateToAssessment(patientProfile,"Forms", "MN_MUSTNUTRITIONAL", "");
                    }else {
                        displayNotHavePermission(patientProfile);
                    }
                }
            });
        }

        // The background is reset to white on each bind and turns maroon only when
        // IsInCriticalList is true.
        resident_imageview_container.setBackgroundResource(R.color.white);
        if(dataItem.PatientDetail!=null) {
            // The stored patient name is encrypted and is decrypted with mCryptLib before display.
            residentname_text_view.setText(CommonFunctions.convertToString(mCryptLib.decrypt(dataItem.PatientDetail.PatientName)));
            if (CommonFunctions.isTrue(dataItem.PatientDetail.IsInCriticalList)) {
                resident_imageview_container.setBackgroundResource(R.color.maroon);
            }
            mEncLoadHelper.displayImage(dataItem.PatientDetail.PatientPhotoAccessURL, resident_imageview);
        }else{
            // With no PatientDetail, both the name and the photo are cleared.
            residentname_text_view.setText("");
            resident_imageview.setImageBitmap(null);
        }

        // Each preference and risk field goes through convertToString before it is shown.
        preference_eatingenvironment_text_view.setText(CommonFunctions.convertToString(dataItem.PREFERENCESNotes_EatingEnvironments));
        preference_portionsize_text_view.setText(CommonFunctions.convertToString(dataItem.PREFERENCESNotes_PortionSizes));
        preference_particulardish_text_view.setText(CommonFunctions.convertToString(dataItem.PREFERENCESNotes_ParticularDishes));
        risks_culturalrequirements_text_view.setText(CommonFunctions.convertToString(dataItem.RISKS_CulturalRequirements));
        risks_allergies_text_view.setText(CommonFunctions.convertToString(dataItem.RISKS_Allergies));
        risks_diettype_text_view.setText(CommonFunctions.convertToString(dataItem.RISKS_DietType));
        risks_foodconsistency_text_view.setText(CommonFunctions.convertToString(dataItem.RISKS_FoodConsistency));
        risks_specialdiet_text_view.setText(CommonFunctions.convertToString(dataItem.RISKS_SpecialDiet));

        // An OnClickListener fires only on user taps, so the setChecked call above never writes
        // back to the record.
        check_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dataItem.ClientIsSelected=check_select.isChecked();
            }
        });

        return view;
    }
    /**
     * Asks the host activity to open a form entry under a group menu title. Any exception goes to
     * ExceptionHelper and does not reach the click handler.
     */
    private void naviagateToAssessment(PatientProfile patientProfile, String groupMenuTitle, String nonReusableFormCode, String reusableFormCode){
        try {
            if (mContext instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) mContext).onMenuSelected(groupMenuTitle, patientProfile, nonReusableFormCode, reusableFormCode);
            }
        } catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Works like naviagateToAssessment, but opens a screen by its group menu title alone.
     */
    private void naviagateToPage(PatientProfile patientProfile, String groupMenuTitle){
        try {
            if (mContext instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) mContext).onMenuSelected(groupMenuTitle, patientProfile);
            }
        } catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Setting true checks every row and false clears them all. notifyDataSetChanged then redraws
     * the rows, and each checkbox reads its new value from its record.
     */
    public void updateSelectStatusOnDataSource(boolean isselected){
        if (dataList==null) {
            return;
        }
        for (SDMLocationDietaryContainer.DataContractLocationDietaryGet currentItem : dataList) {
            currentItem.ClientIsSelected = isselected;
        }
        notifyDataSetChanged();
    }
    /**
     * Returns a new list of the flagged records, in list order; the records are the same objects
     * held in dataList. The list is empty when dataList is null or nothing is checked.
     */
    public ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> getSelectedItems(){
        ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> selectedData = new ArrayList<>();
        if (dataList==null) {
            return selectedData;
        }
        for (SDMLocationDietaryContainer.DataContractLocationDietaryGet currentItem : dataList) {
            if (currentItem.ClientIsSelected) {
                selectedData.add(currentItem);
            }
        }
        return selectedData;
    }
    private void displayNotHavePermission(PatientProfile patientProfile){
        try {
            if (mContext instanceof MobiFragmentActivity) {
                MobiFragmentActivity activity = (MobiFragmentActivity)mContext;

                // The message comes from a string resource, formatted with the resident's name.
                String msg = mContext.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname
                        , patientProfile.getPatientName());
                // Shows the message in an info dialog with no title and a single OK button.
                AppUtils.showInfoMessageDialog(activity.getSupportFragmentManager(), "", msg, "", "OK", false);
            }
        } catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        } }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
