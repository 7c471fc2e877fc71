package com.garvotia.hopes.cura.view.finalwishes;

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
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

/**
 * Host fragment for final wishes. The nested OrganDonorFragment finds it by the tag
 * "FinalWishesFragment" to report that the body donation section was edited.
 */
public class FinalWishesFragment extends MobiFragment {

    EditText editName,editOrganDonorCardName,editWhereHeld,editAlternativeName,editOrganDonorCardTel;
    EditText editOrganization,editOrganDonorCardOrganization,editReligionSpiritualBeliefPhilosophy,editTelNo;
    EditText editAlternativeOrganization,editAlternativeTelNo,editAlternativeOrganDonorCardOrganization,editAlternativeOrganDonorCardName,editAlternativeOrganDonorCardTel;
    FinalWishesActivity parentActivity;
    CryptLib _cryptLib;
    TextView titleLastUpdated_BodyDonation;
    /**
     * Implemented by fragments that accept a text value pushed in from outside, passed as
     * countrycode.
     */
    public interface PassToFragment {
        void setTextToEditText(String countrycode);
    }

    /**
     * Body donation tab: whether a body donation is arranged, whether an organ donor card is
     * carried, and funeral wishes. Each has a yes/no radio pair that shows or hides its detail
     * tables.
     */
    public static class OrganDonorFragment extends MobiFragment implements  PassToFragment {

        FinalWishesActivity parentActivity;
        LayoutInflater mInflater;
        // Marks the body donation section (1) as changed and expands the tapped field
        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finalWishesFragment.addToUpdateRequiredModule(1);
                onExpandEditText(v, 1);
            }
        };
        LinearLayout relOrgandonor;
        RadioButton rdoArrangedToDonateHave,rdoArrangedToDonateHavenot;
        TableLayout tblArragedBodyDonation1, tblArragedBodyDonation2, tblArragedBodyDonation4,tblArragedBodyDonation5,
                tblFuneralService1,tblFuneralService2;


        RadioButton rdoWouldLikeFuneralService,rdoWouldNotLikeFuneralService;
        RadioButton rdoDoCarryOraganYes,rdoDoCarryOraganNo;
        FinalWishesFragment finalWishesFragment;

        EditText editOrganization;
        EditText editName;
        EditText editTelNo;
        EditText editAlternativeName;
        EditText editAlternativeOrganization;
        EditText editAlternativeTelNo;
        EditText editOrganDonorCardOrganization;
        EditText editAlternativeOrganDonorCardOrganization;
        EditText editOrganDonorCardName;
        EditText editAlternativeOrganDonorCardName;
        EditText editOrganDonorCardTel;
        EditText editAlternativeOrganDonorCardTel;
        EditText editReligionSpiritualBeliefPhilosophy;
        EditText editWhereHeld;
        Button btnSave;
        CryptLib _cryptLib;
        private TextView titleLastUpdated_BodyDonation;
        View layout1Item1, layout1Item2, layout1Item3;

        TextView dynamicText1,dynamicText2,dynamicText3;

        TextView lblWhereHeld,lblReligionSpiritualBeliefPhilosophy;

        RadioGroup rdgBodyDonationArrangement,rdgDonarCard,rdgLikeFuneralService;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            View view = inflater.inflate(R.layout.fragment_final_wishes_body_donation, container, false);

            // This lookup depends on a fragment added under exactly this tag. If none is found the
            // field is null, and editViewClickListener dereferences it on every tap.
            finalWishesFragment = (FinalWishesFragment)getFragmentManager().findFragmentByTag("FinalWishesFragment");
            parentActivity = ((FinalWishesActivity) getActivity());
            mInflater = inflater;
            // Used in rebind to decrypt the person names and telephone numbers, which are stored
            // encrypted.
            _cryptLib = CryptHelper.getCryptLibObj();
            titleLastUpdated_BodyDonation = (TextView) view.findViewById(R.id.titleLastUpdated);

            relOrgandonor = (LinearLayout) view.findViewById(R.id.relOrgandonor);
            rdoArrangedToDonateHave = (RadioButton) view.findViewById(R.id.rdo_have);
            rdoArrangedToDonateHavenot = (RadioButton) view.findViewById(R.id.rdo_havenot);

            rdoWouldLikeFuneralService = (RadioButton) view.findViewById(R.id.rdoWouldLikeFuneralService);
            rdoWouldNotLikeFuneralService = (RadioButton) view.findViewById(R.id.rdoWouldNotLikeFuneralService);

            rdoDoCarryOraganYes = (RadioButton) view.findViewById(R.id.rdo_yes);
            rdoDoCarryOraganNo = (RadioButton) view.findViewById(R.id.rdo_no);

            btnSave = (Button) view.findViewById(R.id.btn_save);

            btnSave.setOnClickListener(onSaveBodyDonationClickListener);

            editOrganization =(EditText) view.findViewById(R.id.editOrganization);
            editName =(EditText) view.findViewById(R.id.editName);
            editTelNo =(EditText) view.findViewById(R.id.editTel);
            editAlternativeOrganization =(EditText) view.findViewById(R.id.editAlternativeOrganization);
            editAlternativeName =(EditText) view.findViewById(R.id.editAlternativeName);
            editAlternativeTelNo =(EditText) view.findViewById(R.id.editAlternativeTel);
            editOrganDonorCardOrganization =(EditText) view.findViewById(R.id.editOrganDonorCardOrganization);
            editAlternativeOrganDonorCardOrganization =(EditText) view.findViewById(R.id.editAlternativeOrganDonorCardOrganization);
            editOrganDonorCardName =(EditText) view.findViewById(R.id.editOrganDonorCardName);
            editAlternativeOrganDonorCardName =(EditText) view.findViewById(R.id.editAlternativeOrganDonorCardName);
            editOrganDonorCardTel =(EditText) view.findViewById(R.id.editOrganDonorCardTel);
            editAlternativeOrganDonorCardTel =(EditText) view.findViewById(R.id.editAlternativeOrganDonorCardTel);
            editReligionSpiritualBeliefPhilosophy =(EditText) view.findViewById(R.id.editReligionSpiritualBeliefPhilosophy);
            editWhereHeld =(EditText) view.findViewById(R.id.editWhereHeld);
            layout1Item1 = (View)view.findViewById(R.id.layout1Item1);
            layout1Item2 = (View)view.findViewById(R.id.layout1Item2);
            layout1Item3 = (View)view.findViewById(R.id.layout1Item3);

            dynamicText1 = (TextView) view.findViewById(R.id.dynamicText1);

            dynamicText2 = (TextView) view.findViewById(R.id.dynamicText2);

            dynamicText3 = (TextView) view.findViewById(R.id.dynamicText3);

            lblReligionSpiritualBeliefPhilosophy = (TextView) view.findViewById(R.id.lblReligionSpiritualBeliefPhilosophy);
            lblWhereHeld = (TextView) view.findViewById(R.id.lblWhereHeld);

            rdgBodyDonationArrangement = (RadioGroup) view.findViewById(R.id.rdgBodyDonationArrangement);
            rdgDonarCard = (RadioGroup) view.findViewById(R.id.rdgDonarCard);
            rdgLikeFuneralService = (RadioGroup) view.findViewById(R.id.rdgLikeFuneralService);

            // Every field shares one listener, so tapping any of them marks module 1 for update.
            editOrganization.setOnClickListener(editViewClickListener);
            editName.setOnClickListener(editViewClickListener);
            editTelNo.setOnClickListener(editViewClickListener);
            editAlternativeName.setOnClickListener(editViewClickListener);
            editAlternativeOrganization.setOnClickListener(editViewClickListener);
            editAlternativeTelNo.setOnClickListener(editViewClickListener);
            editOrganDonorCardOrganization.setOnClickListener(editViewClickListener);
            editAlternativeOrganDonorCardOrganization.setOnClickListener(editViewClickListener);
            editOrganDonorCardName.setOnClickListener(editViewClickListener);
            editAlternativeOrganDonorCardName.setOnClickListener(editViewClickListener);
            editOrganDonorCardTel.setOnClickListener(editViewClickListener);
            editAlternativeOrganDonorCardTel.setOnClickListener(editViewClickListener);
            editReligionSpiritualBeliefPhilosophy.setOnClickListener(editViewClickListener);
            editWhereHeld.setOnClickListener(editViewClickListener);


            tblArragedBodyDonation1 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation1);
            tblArragedBodyDonation2 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation2);
            // The listeners react only to a button becoming checked, because the partner button in
            // the pair handles the other state. When the section's Enabled flag is not true they
            // do nothing, and the tables keep whatever visibility rebind gave them.
            rdoArrangedToDonateHave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // Reads finalWishData directly, so this assumes the activity's data is
                        // loaded before the user can tap the radio.
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled)) {
                            tblArragedBodyDonation1.setVisibility(View.VISIBLE);
                            tblArragedBodyDonation2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            rdoArrangedToDonateHavenot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled)) {
                            tblArragedBodyDonation1.setVisibility(View.GONE);
                            tblArragedBodyDonation2.setVisibility(View.GONE);
                        }
                    }
                }
            });
            tblArragedBodyDonation4 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation4);
            tblArragedBodyDonation5 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation5);
            rdoDoCarryOraganYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled)) {
                            tblArragedBodyDonation4.setVisibility(View.VISIBLE);
                            tblArragedBodyDonation5.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            rdoDoCarryOraganNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled)) {
                            tblArragedBodyDonation4.setVisibility(View.GONE);
                            tblArragedBodyDonation5.setVisibility(View.GONE);
                        }
                    }
                }
            });

            tblFuneralService1 = (TableLayout) view.findViewById(R.id.tblFuneralService1);
            tblFuneralService2 = (TableLayout) view.findViewById(R.id.tblFuneralService2);
            rdoWouldLikeFuneralService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled)) {
                            tblFuneralService1.setVisibility(View.VISIBLE);
                            tblFuneralService2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            rdoWouldNotLikeFuneralService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled)) {
                            tblFuneralService1.setVisibility(View.GONE);
                            tblFuneralService2.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Must run after the listeners above are registered. The setChecked(true) calls in
            // rebind fire them, which hides the detail tables when the saved answer is "have not"
            // or "no". If this ran first, the tables would stay VISIBLE whenever the section is
            // enabled, whatever the answer.
            rebindFinalWish_BodyDonation();
            handlePermission();
            return view;
        }

        /**
         * Shows the save button first and then hides it, so a reused view never keeps a stale
         * hidden state. INVISIBLE rather than GONE keeps its space in the layout.
         */
        void handlePermission()
        {
            btnSave.setVisibility(View.VISIBLE);

            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_BODYDONATION")){
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Copies the saved body donation record into the views. Nothing is bound unless the
         * activity has data with hasData_BodyDonation set. Any exception stops binding at that
         * step with no message, so later fields keep their previous content.
         */
        void rebindFinalWish_BodyDonation() {

            try {

                // getActivity() can be null while the fragment is detached. In that case the
                // method binds nothing.
                if (parentActivity == null)
                    parentActivity = (FinalWishesActivity) getActivity();
                if (parentActivity != null) {
                    if (parentActivity.finalWishData != null) {
                        if (parentActivity.finalWishData.hasData_BodyDonation) {

                            // All the section visibility and label settings below are nested under
                            // this check. If HasArrangedForBodyDonationEnabled is blank, the organ
                            // card, funeral, philosophy and location parts also keep their layout
                            // defaults.
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled)) {
                                layout1Item1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled) ? View.VISIBLE : View.GONE);

                                tblArragedBodyDonation1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled) ? View.VISIBLE : View.GONE);
                                tblArragedBodyDonation2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled) ? View.VISIBLE : View.GONE);

                                // Server labels replace the layout text only when they are not
                                // blank. Otherwise the text from the XML stays.
                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasArrangedForBodyDonationLabel)) {
                                    dynamicText1.setText(CommonUtils.convertString(parentActivity.finalWishData.HasArrangedForBodyDonationLabel));
                                }

                                layout1Item2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled) ? View.VISIBLE : View.GONE);

                                tblArragedBodyDonation4.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled) ? View.VISIBLE : View.GONE);
                                tblArragedBodyDonation5.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled) ? View.VISIBLE : View.GONE);

                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasOrganDonarCardLabel)) {
                                    dynamicText2.setText(CommonUtils.convertString(parentActivity.finalWishData.HasOrganDonarCardLabel));
                                }

                                layout1Item3.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled) ? View.VISIBLE : View.GONE);
                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.IsLikeFuneralServiceLabel)) {
                                    dynamicText3.setText(CommonUtils.convertString(parentActivity.finalWishData.IsLikeFuneralServiceLabel));
                                }

                                lblReligionSpiritualBeliefPhilosophy.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralServicePhilosophyEnabled) ? View.VISIBLE : View.GONE);
                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralServicePhilosophyLabel)) {
                                    lblReligionSpiritualBeliefPhilosophy.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralServicePhilosophyLabel));
                                }
                                editReligionSpiritualBeliefPhilosophy.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralServicePhilosophyEnabled) ? View.VISIBLE : View.GONE);

                                lblWhereHeld.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralWishLocationEnabled) ? View.VISIBLE : View.GONE);
                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralWishLocationLabel)) {
                                    lblWhereHeld.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralWishLocationLabel));
                                }
                                editWhereHeld.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralWishLocationEnabled) ? View.VISIBLE :View.GONE);
                            }

                            // Clearing the groups first guarantees that the following
                            // setChecked(true) is a real state change. CompoundButton fires its
                            // listener only on a change, so without this a button that was already
                            // checked would not re-apply table visibility.
                            rdgBodyDonationArrangement.clearCheck();
                            rdgDonarCard.clearCheck();
                            rdgLikeFuneralService.clearCheck();

                            rdoArrangedToDonateHave.setChecked(false);
                            rdoArrangedToDonateHavenot.setChecked(false);
                            // Only 1 selects "have". Any other value, such as 0 or -1, selects
                            // "have not", so this pair is never left unanswered.
                            if (parentActivity.finalWishData.HasArrangedForBodyDonation == 1) {
                                rdoArrangedToDonateHave.setChecked(true);
                            } else {
                                rdoArrangedToDonateHavenot.setChecked(true);
                            }

                            rdoDoCarryOraganYes.setChecked(false);
                            rdoDoCarryOraganNo.setChecked(false);
                            // Same rule as above: only 1 selects "yes", and every other value
                            // selects "no".
                            if (parentActivity.finalWishData.HasOrganDonarCard == 1) {
                                rdoDoCarryOraganYes.setChecked(true);
                            } else {
                                rdoDoCarryOraganNo.setChecked(true);
                            }

                            // Organization names are bound as stored. Only the person name and
                            // telephone of the notify contacts go through decrypt, so these must
                            // stay in step with how the save path encrypts each field.
                            editOrganization.setText(parentActivity.finalWishData.BodyDonation_NotifyOrganizationName);
                            editName.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyPersonName));
                            editTelNo.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber));
                            editAlternativeName.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName));
                            editAlternativeOrganization.setText(parentActivity.finalWishData.BodyDonation_NotifyAlternateOrganizationName);
                            editAlternativeTelNo.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber));
                            // Donor card organization, person and telephone fields are bound
                            // without decryption, unlike the notify contact fields above.
                            editOrganDonorCardOrganization.setText(parentActivity.finalWishData.BodyDonation_DonorCardOrganization1Name);
                            editAlternativeOrganDonorCardOrganization.setText(parentActivity.finalWishData.BodyDonation_DonorCardOrganization2Name);
                            editOrganDonorCardName.setText(parentActivity.finalWishData.BodyDonation_DonorCardPerson1Name);
                            editAlternativeOrganDonorCardName.setText(parentActivity.finalWishData.BodyDonation_DonorCardPerson2Name);
                            editOrganDonorCardTel.setText(parentActivity.finalWishData.BodyDonation_DonorCardTelephone1);
                            editAlternativeOrganDonorCardTel.setText(parentActivity.finalWishData.BodyDonation_DonorCardTelephone2);

                            // Unlike the other two pairs, the funeral radios are set only when the
                            // section is enabled. Otherwise the group stays cleared from the
                            // clearCheck above, with neither option selected.
                            if(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled)) {
                                rdoWouldLikeFuneralService.setChecked(false);
                                rdoWouldNotLikeFuneralService.setChecked(false);
                                if (parentActivity.finalWishData.IsLikeFuneralService == 1) {
                                    rdoWouldLikeFuneralService.setChecked(true);
                                } else {
                                    rdoWouldNotLikeFuneralService.setChecked(true);
                                }
                            }

                            editReligionSpiritualBeliefPhilosophy.setText(parentActivity.finalWishData.FuneralServicePhilosophy);
                            editWhereHeld.setText(parentActivity.finalWishData.FuneralWishLocation);
                            // The line is written only when both the user and the date are
                            // present. Otherwise the title keeps its earlier text.
                            if(!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.BodyDonationLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.BodyDonationLastUpdatedDate)) {
                                // Produces text such as "Last Updated on <client-formatted date>
                                // by <display name>". The server date string is converted to the
                                // client format first.
                                String sLastUpdated = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.BodyDonationLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.BodyDonationLastUpdatedBy);
                                titleLastUpdated_BodyDonation.setText(sLastUpdated);
                            }
                        }
                    }
                }
            }catch (Exception e){}
        }
    }

}
