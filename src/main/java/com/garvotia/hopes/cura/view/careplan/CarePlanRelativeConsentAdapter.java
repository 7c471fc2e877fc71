/*
 * Backs a list of relative consent rows and writes each edit straight into the shared record
 * objects, so the caller's list always holds the current state. The constructor loads the
 * discussion-type lookup and gives records without a method the first lookup entry. getView fills
 * a new or recycled row while isDataBinding is set; the listeners, attached once per inflated row,
 * read holder.dataItem, which is repointed on each bind, so recycled rows edit the record now
 * shown. Picking a date takes two steps: the date image click remembers the target record and
 * label and asks the host, and the host then calls notifyConsentDateSelected. getSelectedConsent
 * and getDeletedConsent split the list into selected records and saved records that were
 * deselected.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CarePlanRelativeConsentAdapter extends BaseAdapter  implements CSpinner.CSpinnerListener {


    public static final String TAG = CarePlanRelativeConsentAdapter.class.getSimpleName();
    /**
     * The records are edited in place and returned by the getters. getCount and getItem read it
     * without a null check, so the caller must pass a list.
     */
    private ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> dataList;
    CryptLib _cryptLib;

    private Context mContext;

    LayoutInflater inflater;

    public interface ICarePlanRelativeConsentAdapterListener {
        void pickCarePlanRelativeConsentDateTime();
    }

    private ICarePlanRelativeConsentAdapterListener mCarePlanRelativeConsentAdapterListener;

    /**
     * Entries whose value strings are parsed to int and stored as MethodOfDiscussionID; one list
     * is shared by every row's spinner.
     */
    private ArrayList<SpinnerTextValueData> mMethodOfDiscussionList;

    public CarePlanRelativeConsentAdapter(Context context, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> dataList,
                                          ICarePlanRelativeConsentAdapterListener listener)
    {
        mContext = context;
        this.dataList = dataList;
        _cryptLib = CryptHelper.getCryptLibObj();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCarePlanRelativeConsentAdapterListener = listener;


        mMethodOfDiscussionList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("DISCUSSIONTYPE");

        // This runs after the lookup is loaded because the default comes from its first entry.
        setDefaultMethodOfDiscussion();

    }

    /**
     * Only records with ID 0 change. For example, if the first entry's value is "3", a record with
     * 0 becomes 3 and one with 5 stays 5. A null or empty lookup, or a null list, leaves every
     * record as it is.
     */
    private void setDefaultMethodOfDiscussion() {
        if(mMethodOfDiscussionList !=null
                && dataList!=null && mMethodOfDiscussionList.size()>0)
        {
            int defaultMethodOfDiscussionID = CommonFunctions.getIntValue(mMethodOfDiscussionList.get(0).value);

            for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent dynamicCarePlanRelativeConsent: dataList){
                if(dynamicCarePlanRelativeConsent.MethodOfDiscussionID==0)
                {
                    dynamicCarePlanRelativeConsent.MethodOfDiscussionID = defaultMethodOfDiscussionID;
                }
            }

        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not record identity.
        return position;
    }

    /**
     * Caches a row's views together with the record it currently shows, so listeners created once
     * keep writing to the right record after recycling.
     */
    public class ViewHolder
    {
        SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent dataItem;

        CheckBox select_checkbox;

        TextView lblAuthority;
        CSpinner spinMethodOfDiscussion;
        TextView lblNewEntryInformedDateTime;
        ImageView imgInformedDateTime;
        EditText remarks_edit_text;
        CheckBox approved_checkbox;


    }

    // Set while views are being populated so listeners ignore the resulting callbacks
    boolean isDataBinding = false;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Raised before any setText or setChecked below so the row's own listeners skip these
        // programmatic changes; it is lowered at the end of getView.
        isDataBinding = true;


        final ViewHolder reusableViewHolder;
        boolean isNew = false;

        // Only a fresh inflation finds the views and, further down, attaches listeners, so each
        // row view gets exactly one set.
        if (convertView == null) {
            isNew= true;

            convertView = inflater.inflate(R.layout.item_relativeconsent, null);
            reusableViewHolder = new ViewHolder();

            reusableViewHolder.imgInformedDateTime = (ImageView) convertView.findViewById(R.id.imgInformedDateTime);
            reusableViewHolder.lblNewEntryInformedDateTime = (TextView) convertView.findViewById(R.id.lblNewEntryInformedDateTime);

            reusableViewHolder.remarks_edit_text = (EditText) convertView.findViewById(R.id.remarks_edit_text);



            reusableViewHolder.spinMethodOfDiscussion = (CSpinner) convertView.findViewById(R.id.spinMethodOfDiscussion);

            reusableViewHolder.lblAuthority = (TextView) convertView.findViewById(R.id.lblAuthority);
            reusableViewHolder.select_checkbox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
            reusableViewHolder.approved_checkbox = (CheckBox) convertView.findViewById(R.id.approved_checkbox);



            convertView.setTag(reusableViewHolder);
        } else {
            reusableViewHolder = (ViewHolder) convertView.getTag();
        }

        SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item = (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent) getItem(position);

        // Repointing this on every bind is what makes the shared listeners of a recycled view
        // update the newly shown record.
        reusableViewHolder.dataItem = item;


        // This is set before bindMethodOfDiscussion so a new spinner adapter is built with the
        // activated flag and the selection check below can pass.
        reusableViewHolder.spinMethodOfDiscussion.isActivated = true;
        // Only the first bind gives a spinner its adapter; recycled spinners keep theirs.
        bindMethodOfDiscussion(reusableViewHolder.spinMethodOfDiscussion);


        reusableViewHolder.lblAuthority.setText(item.AuthorityName);

        // Selected rows show stored values. Unselected rows only have their views cleared, and the
        // record's remarks, date and approval stay untouched.
        if(item.ClientIsSelected)
        {
            reusableViewHolder.select_checkbox.setChecked(true);

            if(item.MethodOfDiscussionID>0 && reusableViewHolder.spinMethodOfDiscussion.isActivated ) {
                // With an ID of 0 or less the spinner keeps whatever selection the recycled view
                // had.
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(reusableViewHolder.spinMethodOfDiscussion, CommonFunctions.convertToString(item.MethodOfDiscussionID));
            }

            reusableViewHolder.remarks_edit_text.setText(item.Remarks);

            reusableViewHolder.lblNewEntryInformedDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(item.ConsentDateTime));

            // Only the exact value "Y" ticks the box; any other value leaves it clear.
            boolean isConsentedByPatient = CommonFunctions.ifStringsSame(item.IsApproved,"Y");
            reusableViewHolder.approved_checkbox.setChecked(isConsentedByPatient);

            // This comes after the values are set because disabling also unchecks approval and
            // hides the spinner.
            toggleEnable(reusableViewHolder, true);
        }
        else
        {
            reusableViewHolder.select_checkbox.setChecked(false);
            reusableViewHolder.remarks_edit_text.setText("");

            reusableViewHolder.lblNewEntryInformedDateTime.setText("");

            reusableViewHolder.approved_checkbox.setChecked(false);

            toggleEnable(reusableViewHolder, false);
        }


        if(isNew)
        {
            // The listeners capture this holder, which stays with this view for its lifetime.
            reusableViewHolder.spinMethodOfDiscussion.setOnItemSelectedListener(null);
            reusableViewHolder.spinMethodOfDiscussion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                    // Changes are stored only outside binding and only for an activated, enabled
                    // spinner, which excludes unselected rows. The selected value string is parsed
                    // to int.
                    if(isDataBinding){return;}

                    if(!reusableViewHolder.spinMethodOfDiscussion.isActivated){return;}

                    if(!reusableViewHolder.spinMethodOfDiscussion.isEnabled()){return;}

                    if(reusableViewHolder.dataItem==null){ return;}


                    reusableViewHolder.dataItem.MethodOfDiscussionID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(reusableViewHolder.spinMethodOfDiscussion));

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            reusableViewHolder.select_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isDataBinding){return;}

                    if(reusableViewHolder.dataItem==null){ return;}

                    // The record's selection follows the box, and the row's inputs are enabled or
                    // disabled to match.
                    reusableViewHolder.dataItem.ClientIsSelected = reusableViewHolder.select_checkbox.isChecked();

                    toggleEnable(reusableViewHolder, reusableViewHolder.dataItem.ClientIsSelected);

                    // Show this row's own method and approval, as getView does for selected rows.
                    if(reusableViewHolder.dataItem.ClientIsSelected)
                    {
                        if(reusableViewHolder.dataItem.MethodOfDiscussionID>0 && reusableViewHolder.spinMethodOfDiscussion.isActivated) {
                            CommonFunctions.selectSpinnerSimpleTextDefaultValue(reusableViewHolder.spinMethodOfDiscussion, CommonFunctions.convertToString(reusableViewHolder.dataItem.MethodOfDiscussionID));
                        }
                        reusableViewHolder.approved_checkbox.setChecked(CommonFunctions.ifStringsSame(reusableViewHolder.dataItem.IsApproved,"Y"));
                    }


                    // Checking a row whose date label is empty stamps the current server time.
                    // Every other case, including unchecking, clears both the record's time and
                    // the label.
                    if(reusableViewHolder.select_checkbox.isChecked()
                            && CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(reusableViewHolder.lblNewEntryInformedDateTime)))
                    {
                        reusableViewHolder.dataItem.ConsentDateTime =CommonUtils.getCurrentServer();
                        reusableViewHolder.lblNewEntryInformedDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(reusableViewHolder.dataItem.ConsentDateTime));
                    }
                    else
                    {
                        reusableViewHolder.dataItem.ConsentDateTime ="";
                        reusableViewHolder.lblNewEntryInformedDateTime.setText("");
                    }

                }
            });

            reusableViewHolder.approved_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isDataBinding){return;}

                    if(reusableViewHolder.dataItem==null){ return;}

                    // Stored as "Y" or "N", the same values getView reads back.
                    reusableViewHolder.dataItem.IsApproved = reusableViewHolder.approved_checkbox.isChecked()? "Y" : "N";

                }
            });


            reusableViewHolder.remarks_edit_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (isDataBinding) {return;}

                    // Text changed while the field is disabled is not copied into the record.
                    if(!reusableViewHolder.remarks_edit_text.isEnabled()){return;}

                    if(reusableViewHolder.dataItem==null){return;}

                    reusableViewHolder.dataItem.Remarks = CommonFunctions.getEditTextValue(reusableViewHolder.remarks_edit_text);

                }
            });



            reusableViewHolder.imgInformedDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDataBinding) {return;}

                    if(!reusableViewHolder.imgInformedDateTime.isEnabled()){return;}

                    if(reusableViewHolder.dataItem==null){return;}


                    // The target is kept in adapter fields, so only one pick can be pending. A
                    // later click on another row overwrites it.
                    tempDataHolderForInformedDateTimePicker = reusableViewHolder.dataItem;
                    tempHolderForInformedDateTimeLabel = reusableViewHolder.lblNewEntryInformedDateTime;

                    // The listener given to the constructor must be non-null, or this click
                    // throws.
                    mCarePlanRelativeConsentAdapterListener.pickCarePlanRelativeConsentDateTime();
                }
            });




        }

        isDataBinding = false;
        return convertView;
    }

    /**
     * Disabling also unchecks the approval box on screen, though not the record's IsApproved. The
     * spinner is made INVISIBLE, so it keeps its space in the row layout.
     */
    private void toggleEnable(ViewHolder reusableViewHolder, boolean isEnabled) {
        if(reusableViewHolder==null){ return;}

        reusableViewHolder.spinMethodOfDiscussion.setEnabled(isEnabled);

        reusableViewHolder.remarks_edit_text.setEnabled(isEnabled);
        reusableViewHolder.imgInformedDateTime.setEnabled(isEnabled);
        reusableViewHolder.approved_checkbox.setEnabled(isEnabled);

        if(!isEnabled)
        {
            reusableViewHolder.approved_checkbox.setChecked(false);
            reusableViewHolder.spinMethodOfDiscussion.setVisibility(View.INVISIBLE);
        }
        else{
            reusableViewHolder.spinMethodOfDiscussion.setVisibility(View.VISIBLE);

        }

    }

    /**
     * An adapter is set only when the spinner has none, so repeated binds do not rebuild it. A
     * null lookup leaves the spinner without an adapter.
     */
    void bindMethodOfDiscussion( CSpinner spinner1){

        if(mMethodOfDiscussionList ==null){return;}

        if(spinner1==null){return;}

        if(spinner1.getAdapter()!=null){return;}

        spinner1.setAdapter(new SpinnerSimpleTextAdapter(mContext, mMethodOfDiscussionList, spinner1.isActivated));
    }


    /**
     * This is the row whose date image was last clicked. It is never cleared, so further calls to
     * notifyConsentDateSelected keep writing to the same record and label.
     */
    private TextView tempHolderForInformedDateTimeLabel;
    private SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent tempDataHolderForInformedDateTimePicker;


    /**
     * The Calendar is converted to server format, stored in the pending record, then converted
     * back for display. A null calendar or no pending row does nothing.
     */
    public void notifyConsentDateSelected(Calendar currentCal) {
        if(currentCal!=null) {
            if (tempDataHolderForInformedDateTimePicker != null && tempHolderForInformedDateTimeLabel != null) {

                tempDataHolderForInformedDateTimePicker.ConsentDateTime = CommonUtils.converClienttoServer(currentCal);
                tempHolderForInformedDateTimeLabel.setText(CommonUtils.convertServerDateTimeStringToClientString(tempDataHolderForInformedDateTimePicker.ConsentDateTime));
            }
        }
    }

    /**
     * Returns the selected record objects themselves, in list order. A PatientAuthorityID of 0 is
     * only logged; such records are still included.
     */
    public ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> getSelectedConsent() {

        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> dataToReturn = new ArrayList<>();

        if(this.dataList!=null) {
            for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent dataConsent : this.dataList) {
                if(!dataConsent.ClientIsSelected){continue;}//if not selected ignore

                if(dataConsent.PatientAuthorityID==0)
                {
                    Log.d(TAG, "PatientAuthorityID:"+dataConsent.PatientAuthorityID);
                }

                dataToReturn.add(dataConsent);

            }
        }


        return dataToReturn;
    }

    /**
     * Returns deselected records that have a nonzero CarePlanConsentDetailID, meaning they were
     * saved before. Deselected records that were never saved are left out.
     */
    public ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> getDeletedConsent() {

        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> dataToReturn = new ArrayList<>();

        if(this.dataList!=null) {
            for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent dataConsent : this.dataList) {
                if(dataConsent.ClientIsSelected){continue;}//if selected ignore

                if(dataConsent.CarePlanConsentDetailID==0){ continue;}//if not saved ignore


                dataToReturn.add(dataConsent);

            }
        }


        return dataToReturn;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }
}
