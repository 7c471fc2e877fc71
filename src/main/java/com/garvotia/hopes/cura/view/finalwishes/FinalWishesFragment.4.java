package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FinalWishesFragment extends MobiFragment {
    PatientProfile theResident;
    FinalWishesActivity parentActivity;

    EditText editLivingWillWho, editLivingWillWhere, editPowerOfAttorneyWho, editPowerOfAttorneyWhere, editWillWho, editWillWhere;
    EditText editSpecialRequestPet, editOtherWishes, editFinancialHave, editLeaveMessage;

    /**
     * Used to hand text from the editor screen back into the EditText that opened it.
     */
    public interface PassToFragment {
        void setTextToEditText(String value) ;
    }


    /**
     * Its web service callbacks do nothing; data arrives through serverDataDownLoadCompleted
     * instead.
     */
    public static class WillFragment extends MobiFragment implements PassToFragment, WebServiceInterface {

        EditText editLivingWillWho, editLivingWillWhere, editPowerOfAttorneyWho, editPowerOfAttorneyWhere, editWillWho, editWillWhere;

        /**
         * The null checks let this run before the views are inflated.
         */
        private void setBackGroundToEditText() {
            if (editWillWhere != null)
                editWillWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editWillWho != null)
                editWillWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editPowerOfAttorneyWhere != null)
                editPowerOfAttorneyWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editPowerOfAttorneyWho != null)
                editPowerOfAttorneyWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLivingWillWhere != null)
                editLivingWillWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLivingWillWho != null)
                editLivingWillWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        }

        public void serverDataDownLoadCompleted()
        {
            rebindFinalWish_Will();
        }

        public WillFragment getInstance()
        {
            return this;
        }

        @Override
        public void onError(int requestCode, MobiException ex) {
        }

        @Override
        public void onParse(int requestCode, Response response) {
        }

        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String result, int requestCode) {
        }
    }


    /**
     * Tab for the special-request section. All values are read from and written to the host
     * activity's finalWishData.
     */
    public static class SpecialRequestFragment extends MobiFragment implements PassToFragment {

        FinalWishesFragment finalWishesFragment;
        /**
         * Static, so it outlives a single fragment instance and is shared by all of them.
         */
        public static EditText currentSelectedEditText;
        FinalWishesActivity parentActivity;
        PatientProfile theResident;
        CryptLib _cryptLib;
        public static final String TAG = "SpecialRequestFragment";
        LayoutInflater mInflater;
        TextView titleLastUpdated_SpecialRequest;
        Button btnSave;

        EditText editSpecialRequestPet, editOtherWishes, editFinancialHave, editLeaveMessage;
        RadioButton rdoFinancialProvisionYes, rdoFinancialProvisionNo, rdoLeaveMessageYes, rdoLeaveMessageNo;
        RadioGroup  rdgFinancialArrangement, rdgLeaveMessasge;

        TextView  tab4TextView1, tab4TextView2, tab4TextView3,tab4TextView4;
        TextView titleLastUpdated_Will, titleLastUpdated_Resuscitation, titleLastUpdated_Funeral, titleLastUpdated_AfterFuneral, titleLastUpdated_BodyDonation;
        RelativeLayout relFuneral, rlAnswer;
        LinearLayout rlNextQuestion;


        /**
         * The resident is stored on the field directly, not in the fragment arguments.
         */
        public static SpecialRequestFragment newInstance(PatientProfile theResident) {
            SpecialRequestFragment frag = new SpecialRequestFragment();
            frag.theResident = theResident;
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // attachToRoot is false, so the returned view is not added to a parent here; the
            // fragment manager attaches it.
            final View v = inflater.inflate(R.layout.fragment_final_wishes_special_request, relFuneral, false);
            // The save and edit click handlers dereference this, so the host fragment must be
            // registered under the tag "FinalWishesFragment".
            finalWishesFragment = (FinalWishesFragment)getFragmentManager().findFragmentByTag("FinalWishesFragment");
            _cryptLib = CryptHelper.getCryptLibObj();
            // The host activity must be a FinalWishesActivity; the cast throws otherwise, and all
            // data reads go through its finalWishData.
            parentActivity = (FinalWishesActivity)getActivity();


            titleLastUpdated_SpecialRequest = (TextView)v.findViewById(R.id.titleLastUpdated);
            btnSave = (Button) v.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onSaveSpecialRequestClickListener);

            editSpecialRequestPet = (EditText) v.findViewById(R.id.editSpecialRequestPet);
            editOtherWishes = (EditText) v.findViewById(R.id.editOtherWishes);
            editFinancialHave = (EditText) v.findViewById(R.id.editFinancialHave);
            editLeaveMessage = (EditText) v.findViewById(R.id.editLeaveMessage);


            rdoFinancialProvisionYes = (RadioButton) v.findViewById(R.id.rdo_financial_have);
            rdoFinancialProvisionNo = (RadioButton) v.findViewById(R.id.rdo_financial_have_not);
            rdoLeaveMessageYes = (RadioButton) v.findViewById(R.id.rdo_leave_message_yes);
            rdoLeaveMessageNo = (RadioButton) v.findViewById(R.id.rdo_leave_message_no);

            rdgFinancialArrangement = (RadioGroup) v.findViewById(R.id.rdgFinancialArrangement);
            rdgLeaveMessasge = (RadioGroup) v.findViewById(R.id.rdgLeaveMessasge);

            tab4TextView1 = (TextView) v.findViewById(R.id.tab4TextView1);
            tab4TextView2 = (TextView) v.findViewById(R.id.tab4TextView2);
            tab4TextView3 = (TextView) v.findViewById(R.id.tab4TextView3);
            tab4TextView4 = (TextView) v.findViewById(R.id.tab4TextView4);

            editSpecialRequestPet.setOnClickListener(editViewClickListener);
            editOtherWishes.setOnClickListener(editViewClickListener);
            editFinancialHave.setOnClickListener(editViewClickListener);
            editLeaveMessage.setOnClickListener(editViewClickListener);

            final TableLayout tblFinancialProvision = (TableLayout) v.findViewById(R.id.tblFinancialProvision);


            // When the financial-provision feature is not enabled, the table starts hidden. Both
            // radio listeners below act only when it is enabled, so it then stays hidden whichever
            // answer is picked.
            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled) == false) {

                tblFinancialProvision.setVisibility(View.GONE);

            }

            // Each radio also fires when it becomes unchecked; only the isChecked == true event
            // changes visibility.
            rdoFinancialProvisionYes.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true && CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled)) {

                        tblFinancialProvision.setVisibility(View.VISIBLE);
                    }

                }
            });
            rdoFinancialProvisionNo.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true && CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled)) {

                        tblFinancialProvision.setVisibility(View.GONE);}

                }
            });

        // Same pattern as the financial-provision table, gated on
        // HasMessageForSpecialRequestEnabled instead.
        final TableLayout tblLeaveMessageYes = (TableLayout) v.findViewById(R.id.tblLeaveMessageYes);
            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled) == false) {

                tblLeaveMessageYes.setVisibility(View.GONE);

            }

            rdoLeaveMessageYes.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true  && CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled)) {

                        tblLeaveMessageYes.setVisibility(View.VISIBLE);
                    }

                }
            });

            rdoLeaveMessageNo.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true  && CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled)) {

                        tblLeaveMessageYes.setVisibility(View.GONE);
                    }

                }
            });



            // This must run after the listeners are set: its setChecked calls fire them, which
            // shows or hides both tables to match the stored answers.
            rebindFinalWish_SpecialRequest();
            mInflater = inflater;
            // Runs after rebinding so the permission check decides the final visibility of the
            // save button.
            handlePermission();

            return v;
        }

        /**
         * The save button is shown by default. It becomes INVISIBLE, keeping its layout space,
         * when the user lacks add permission for this menu key.
         */
        void handlePermission()
        {
            btnSave.setVisibility(View.VISIBLE);
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_SPECIALREQUEST"))
            {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        View.OnClickListener onSaveSpecialRequestClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disabled first so a second tap cannot submit the same save twice; it is not
                    // re-enabled in this listener.
                    btnSave.setEnabled(false);
                    // Copies the on-screen values into finalWishData before saving, so the save
                    // sends what the user sees.
                    rebindDataToDataSource();
                    // 5 identifies the special-request module; the same number is used when
                    // marking it as needing an update.
                    parentActivity.onSaveFinalWishClick(5);
                    finalWishesFragment.removeFromUpdateRequiredModule(5);

                } catch (Exception ex) {
                }
            }
        };


        /**
         * Pushes finalWishData into the views. Nothing changes when the data is null or
         * hasData_SpecialRequest is false, so the views keep their previous contents.
         */
        void rebindFinalWish_SpecialRequest() {
            try {
                // This can be reached through serverDataDownLoadCompleted, so parentActivity is
                // looked up again if it was not set yet.
                if(parentActivity== null)
                {
                    parentActivity = (FinalWishesActivity) getActivity();
                }

                if (parentActivity.finalWishData != null) {

                    if (parentActivity.finalWishData.hasData_SpecialRequest == true) {


                        // Labels and visibility for all four sections are applied only when the
                        // pet-caring flag is non-blank. Otherwise every section keeps its layout
                        // defaults.
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.SpecialRequest_PetCaringDetailEnabled)) {

                            // Each view is hidden first and shown only when its flag is true. A
                            // missing or false flag therefore leaves it hidden.
                            tab4TextView1.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_PetCaringDetailEnabled))
                                tab4TextView1.setVisibility(View.VISIBLE);
                            // A blank label keeps the text from the layout rather than clearing
                            // it.
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.SpecialRequest_PetCaringDetailLabel))
                                tab4TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.SpecialRequest_PetCaringDetailLabel));
                            editSpecialRequestPet.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_PetCaringDetailEnabled))
                                editSpecialRequestPet.setVisibility(View.VISIBLE);

                            tab4TextView2.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_OtherWishesEnabled))
                                tab4TextView2.setVisibility(View.VISIBLE);
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.SpecialRequest_OtherWishesLabel))
                                tab4TextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.SpecialRequest_OtherWishesLabel));
                            editOtherWishes.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_OtherWishesEnabled))
                                editOtherWishes.setVisibility(View.VISIBLE);

                            tab4TextView3.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled))
                                tab4TextView3.setVisibility(View.VISIBLE);
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestLabel))
                                tab4TextView3.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestLabel));
                            editFinancialHave.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled))
                                editFinancialHave.setVisibility(View.VISIBLE);

                            tab4TextView4.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled))
                                tab4TextView4.setVisibility(View.VISIBLE);
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasMessageForSpecialRequestLabel))
                                tab4TextView4.setText(CommonUtils.convertString(parentActivity.finalWishData.HasMessageForSpecialRequestLabel));
                            editLeaveMessage.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled))
                                editLeaveMessage.setVisibility(View.VISIBLE);

                        }

                        // Both groups are cleared so the explicit setChecked calls below start
                        // from no selection.
                        rdgFinancialArrangement.clearCheck();
                        rdgLeaveMessasge.clearCheck();

                        editSpecialRequestPet.setText(parentActivity.finalWishData.SpecialRequest_PetCaringDetail);
                        editOtherWishes.setText(parentActivity.finalWishData.SpecialRequest_OtherWishes);
                        editFinancialHave.setText(parentActivity.finalWishData.SpecialRequest_FinancialProvisionDetail);
                        editLeaveMessage.setText(parentActivity.finalWishData.SpecialRequestMessage);

                        rdoFinancialProvisionYes.setChecked(false);
                        rdoFinancialProvisionNo.setChecked(false);
                        // Only 1 selects Yes; 0 or any other value selects No.
                        if (parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest == 1)
                            rdoFinancialProvisionYes.setChecked(true);
                        else
                            rdoFinancialProvisionNo.setChecked(true);

                        rdoLeaveMessageYes.setChecked(false);
                        rdoLeaveMessageNo.setChecked(false);
                        if (parentActivity.finalWishData.HasMessageForSpecialRequest == 1)
                            rdoLeaveMessageYes.setChecked(true);
                        else
                            rdoLeaveMessageNo.setChecked(true);



                        // The line is set only when both who and when are present; otherwise the
                        // earlier text stays. Example: "Last Updated on <client date> by <display
                        // name>".
                        if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.SpecialRequestLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.SpecialRequestLastUpdatedDate)) {
                            String strLastUpdatedValue = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.SpecialRequestLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.SpecialRequestLastUpdatedBy);
                            titleLastUpdated_SpecialRequest.setText(strLastUpdatedValue);
                        }
                    }
                }
            } catch (Exception ex)
            {
            }


        }

        /**
         * Reverse of rebindFinalWish_SpecialRequest. It creates finalWishData if absent and writes
         * the view values into it.
         */
        private void rebindDataToDataSource() {
            try {
                if(parentActivity.finalWishData ==null)
                {
                    parentActivity.finalWishData = new FinalWishData();
                }

                parentActivity.finalWishData.SpecialRequest_PetCaringDetail = editSpecialRequestPet.getText().toString();
                parentActivity.finalWishData.SpecialRequest_OtherWishes = editOtherWishes.getText().toString();

                // Stored as 1 or 0. With neither radio checked, the value is 0, the same as No.
                if(rdoFinancialProvisionYes.isChecked()==true)
                    parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest = 1 ;
                else
                    parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest = 0 ;

                parentActivity.finalWishData.SpecialRequest_FinancialProvisionDetail = editFinancialHave.getText().toString();

                if(rdoLeaveMessageYes.isChecked()==true)
                    parentActivity.finalWishData.HasMessageForSpecialRequest = 1;
                else
                    parentActivity.finalWishData.HasMessageForSpecialRequest = 0;

                parentActivity.finalWishData.SpecialRequestMessage = editLeaveMessage.getText().toString();

                // Set so a later rebind treats the special-request values as present and shows
                // them.
                parentActivity.finalWishData.hasData_SpecialRequest = true;

            } catch (Exception ex) {
            }
        }

        /**
         * Any tap on one of the four edit boxes marks module 5 as needing an update before the
         * editor opens, even if the text is not changed.
         */
        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWishesFragment.addToUpdateRequiredModule(5);
                onExpandEditText(v, 1);
            }
        };

        /**
         * Opens the full-screen editor for the tapped EditText. The view must be an EditText,
         * because the cast below assumes it.
         */
        public void onExpandEditText(View view, int requestCode) {

            // All boxes are reset to the normal outline so only the tapped one shows the focused
            // outline.
            setBackGroundToEditText();
            // The static field is shared across instances. setTextToEditText writes into whichever
            // box was expanded last, so it needs this call to have run first.
            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));

            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            // The cursor position and input type are passed so the editor starts in the same state
            // as the box.
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());


            // Started from the host activity, so the result is delivered to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent, requestCode);
            // Zero animations make the editor appear without a transition.
            getActivity().overridePendingTransition(0, 0);
        }

        /**
         * Receives the edited text and puts it back into the box that was expanded.
         */
        @Override
        public void setTextToEditText(String value) {
            currentSelectedEditText.setText(value);
            currentSelectedEditText.setCursorVisible(true);
        }

        /**
         * The null checks let this run before onCreateView has looked up the boxes.
         */
        private void setBackGroundToEditText() {
            if (editSpecialRequestPet != null)
                editSpecialRequestPet.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editOtherWishes != null)
                editOtherWishes.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editFinancialHave != null)
                editFinancialHave.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLeaveMessage != null)
                editLeaveMessage.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        }

        /**
         * Called once data has downloaded, to refresh the views from finalWishData.
         */
        public void serverDataDownLoadCompleted()
        {
            rebindFinalWish_SpecialRequest();
        }

        public SpecialRequestFragment getInstance()
        {
            return this;
        }

    }

    /**
     * The constants are action keys that identify which date field a picker or confirmation result
     * belongs to.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener {

        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3";
        public static final String ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING = "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING";
        public static final String ACTION_NEXT_REVIEW_DATE1 = "ACTION_NEXT_REVIEW_DATE1";

    }
}
