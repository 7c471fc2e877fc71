/*
 * Shows one resident contact person in a read-only dialog. It decrypts the stored fields and
 * formats the address, then shows or hides rows and sets a title for the contact type. Creation
 * must go through newInstance, because onCreateDialog reads the contact and type back from the
 * fragment arguments. A tap on the action icon builds a popup of call, SMS, video-call and mail
 * actions from the decrypted numbers and addresses, and each item starts a matching intent. A tap
 * on the edit icon closes the dialog and passes the contact to the static listener, which the host
 * must set beforehand.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;

import java.util.ArrayList;

public class ResidentContactDetailDialog extends DialogFragment {

    public static final String TAG = "ResidentContactDetailDialog";

    /**
     * Static, so one listener is shared by every instance and outlives any single dialog; when it
     * is null the edit icon does nothing and the dialog stays open.
     */
    public static IResidentContactDetailListener sListener;
    /**
     * Set once in onCreateDialog; closeDialog and the edit listener dismiss through this
     * reference.
     */
    AlertDialog alertDialog;
    /**
     * Restored from the arguments in onCreateDialog and read again by both click listeners, so it
     * must be set before any click can happen.
     */
    private SDMResidentDetailsContainer.DataContractResidentContactPerson _contactDetail;
    /**
     * Picks the dialog title, which optional rows are shown, and whether the edit permission check
     * runs.
     */
    private ResidentContactDetailGenericFragment.eResidentContactType _residentContactType;

    /**
     * Kept as a field so handlePermission can hide it after onCreateDialog has looked it up.
     */
    ImageView edit_image_view;
    /**
     * Static and rewritten by setAppCountryCode on each dialog creation; getFormattedAddress reads
     * it, so it must be set before the address is built.
     */
    private static String APP_COUNTRY_CODE;

    /**
     * Creates a new dialog for the given contact person and contact type.
     */
    public static ResidentContactDetailDialog newInstance(SDMResidentDetailsContainer.DataContractResidentContactPerson contactDetail, ResidentContactDetailGenericFragment.eResidentContactType residentContactType) {
        // The contact and type go into the arguments Bundle, not fields, so the framework can
        // rebuild the fragment with the same data.
        ResidentContactDetailDialog fragment = new ResidentContactDetailDialog();

        Bundle args = new Bundle();
        args.putSerializable("contactDetail", contactDetail);
        // The enum is stored by ordinal; onCreateDialog maps it back with values()[ordinal], so
        // the order of the enum constants must stay stable while a saved Bundle may still be
        // restored.
        args.putInt("ResidentContactType", residentContactType.ordinal());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        _contactDetail = (SDMResidentDetailsContainer.DataContractResidentContactPerson) getArguments().getSerializable("contactDetail");
        int contactType = getArguments().getInt("ResidentContactType");
        // An ordinal outside the enum's range would throw ArrayIndexOutOfBoundsException here.
        _residentContactType = ResidentContactDetailGenericFragment.eResidentContactType.values()[contactType];


        ContextThemeWrapper themedContext;
        // Inflating through a Holo Light theme wrapper styles the layout with that theme, whatever
        // theme the hosting activity uses.
        themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = (LayoutInflater) themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null root is fine here because the view is handed to the builder with setView, not
        // attached to a parent.
        View view = inflater.inflate(R.layout.dialog_contactdetail, null);

        // Must run before the address is formatted, since getFormattedAddress receives
        // APP_COUNTRY_CODE.
        setAppCountryCode();

        TextView lblName = (TextView) view.findViewById(R.id.lblName);
        TextView lblRelationShip = (TextView) view.findViewById(R.id.lblRelationShip);
        TextView lblGender = (TextView) view.findViewById(R.id.lblGender);

        TextView lblMobileNumber = (TextView) view.findViewById(R.id.lblMobileNumber);
        TextView lblHomeContactNumber = (TextView) view.findViewById(R.id.lblHomeContactNumber);
        TextView lblOfficeContactNumber = (TextView) view.findViewById(R.id.lblOfficeContactNumber);
        TextView lblEmail = (TextView) view.findViewById(R.id.lblEmail);
        TextView lblSkype = (TextView) view.findViewById(R.id.lblSkype);
        TextView lblOccupation = (TextView) view.findViewById(R.id.lblOccupation);
        TextView lblDesignation = (TextView) view.findViewById(R.id.lblDesignation);
        TextView lblAddress = (TextView) view.findViewById(R.id.lblAddress);
        TextView lblRemarks = (TextView) view.findViewById(R.id.lblRemarks);

        // The raw field values are first turned into strings, and the decrypt calls below work on
        // these strings.
        String nameEncrypted = CommonFunctions.convertToString(_contactDetail.Name);
        String relationshipEncrypted = CommonFunctions.convertToString(_contactDetail.RelationShip);
        String genderEncrypted = CommonFunctions.convertToString(_contactDetail.Gender);

        String mobileNumberEncrypted = CommonFunctions.convertToString(_contactDetail.MobileNumber);
        String homeContactNumberEncrypted = CommonFunctions.convertToString(_contactDetail.HomeContactNumber);
        String officeContactNumberEncrypted=CommonFunctions.convertToString(_contactDetail.OfficeContactNumber);
        String emailEncrypted = CommonFunctions.convertToString(_contactDetail.Email);
        String skypeEncrypted = CommonFunctions.convertToString(_contactDetail.SkypeAndHangOut);
        String occupationEncrypted = CommonFunctions.convertToString(_contactDetail.Occupation);
        String remarksEncrypted = CommonFunctions.convertToString(_contactDetail.Remarks);

        // These decrypt calls sit outside the try block, so an exception from any of them leaves
        // onCreateDialog and the dialog is never built.
        CryptLib crLib = CryptHelper.getCryptLibObj();
        String nameDecrypted = crLib.decrypt(nameEncrypted);
        String genderDecrypted = crLib.decrypt(genderEncrypted);
        String mobileNumberDecrypted = crLib.decrypt(mobileNumberEncrypted);
        String homeContactNumberDecrypted = crLib.decrypt(homeContactNumberEncrypted);
        String officeContactNumberDecrypted = crLib.decrypt(officeContactNumberEncrypted);
        String emailDecrypted = crLib.decrypt(emailEncrypted);
        String skypeDecrypted = crLib.decrypt(skypeEncrypted);
        String occupationDecrypted = crLib.decrypt(occupationEncrypted);
        String remarksDecrypted = crLib.decrypt(remarksEncrypted);
        // Only the address lookup and formatting are guarded; if anything here throws, the error
        // goes to ExceptionHelper and lblAddress keeps its layout default while the other fields
        // are still filled in.
        try {
            MasterLookupSQLiteHelper dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
            // Resolves Address_CountryID to a display name through the master lookup list fetched
            // with code "CO"; that name is passed as the country argument of getFormattedAddress.
            String countryName = MasterLookupDataHelper.getMasterLookupName(dbMasterLookup.getMasterLookupByCode("CO"), _contactDetail.Address_CountryID);
            String Address_BlockHouseNo = crLib.decrypt(_contactDetail.Address_BlockHouseNo);
            String Address_Level = crLib.decrypt(_contactDetail.Address_Level);
            String Address_Unit = crLib.decrypt(_contactDetail.Address_Unit);
            String Address_StreetName = crLib.decrypt(_contactDetail.Address_StreetName);
            String Address_BuildingName = crLib.decrypt(_contactDetail.Address_BuildingName);
            String Address_City = crLib.decrypt(_contactDetail.Address_City);
            String Address_PostalCode = crLib.decrypt(_contactDetail.Address_PostalCode);

            String addressDecrypted = CommonFunctions.getFormattedAddress(APP_COUNTRY_CODE, Address_BlockHouseNo, Address_Level, Address_Unit, Address_StreetName, Address_BuildingName, Address_City, countryName, Address_PostalCode);

            lblAddress.setText(addressDecrypted);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        lblName.setText(nameDecrypted);
        lblRelationShip.setText(relationshipEncrypted);
        lblGender.setText(genderDecrypted);
        lblMobileNumber.setText(mobileNumberDecrypted);
        lblHomeContactNumber.setText(homeContactNumberDecrypted);
        lblOfficeContactNumber.setText(officeContactNumberDecrypted);
        lblEmail.setText(emailDecrypted);
        lblSkype.setText(skypeDecrypted);
        lblOccupation.setText(occupationDecrypted);
        lblRemarks.setText(remarksDecrypted);


        AlertDialog.Builder builder;

        // The builder gets the same Holo Light theme as the inflated view, so the dialog frame
        // matches its content.
        builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        builder.setView(view) //pass in a view layout you created to the setView() method
                .setCancelable(true); //allows the back button to dismiss dialog


        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true); //if a user touches outside the dialog area alert box disappears


        // These buttons live in the custom layout, not the builder's own positive button, so they
        // are wired by hand; btnPositive only dismisses.
        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        ImageView imgAction = (ImageView) view.findViewById(R.id.imgAction);

        edit_image_view = (ImageView) view.findViewById(R.id.edit_image_view);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        imgAction.setOnClickListener(listenerHandleAction);
        edit_image_view.setOnClickListener(listenerHandleEdit);

        LinearLayout vwName = (LinearLayout) view.findViewById(R.id.vwName);
        LinearLayout vwRelationship = (LinearLayout) view.findViewById(R.id.vwRelationship);
        LinearLayout vwOccupation = (LinearLayout) view.findViewById(R.id.vwOccupation);
        LinearLayout lv_vwDesignation = (LinearLayout) view.findViewById(R.id.vwDesignation);
        LinearLayout lv_vwGender = (LinearLayout) view.findViewById(R.id.vwGender);
        LinearLayout lv_vwMobileNo = (LinearLayout) view.findViewById(R.id.vwMobileNo);
        LinearLayout vwHomeContactNo = (LinearLayout) view.findViewById(R.id.vwHomeContactNo);
        LinearLayout vwOfficeContactNo=(LinearLayout)view.findViewById(R.id.vwOfficeContactNo);
        LinearLayout vwEmail = (LinearLayout) view.findViewById(R.id.vwEmail);
        LinearLayout vwSkype = (LinearLayout) view.findViewById(R.id.vwSkype);
        LinearLayout vwAddress = (LinearLayout) view.findViewById(R.id.vwAddress);

        View vwNameHLine = (View) view.findViewById(R.id.vwNameHLine);
        View vwRelationshipHLine = (View) view.findViewById(R.id.vwRelationshipHLine);
        View vwOccupationHLine = (View) view.findViewById(R.id.vwOccupationHLine);
        View vw_vwDesignationHLine = (View) view.findViewById(R.id.vwDesignationHLine);
        View vw_vwGenderHLine = (View) view.findViewById(R.id.vwGenderHLine);
        View vw_vwMobileNoHLine = (View) view.findViewById(R.id.vwMobileNoHLine);
        View vwHomeContactNoHLine = (View) view.findViewById(R.id.vwHomeContactNoHLine);
        View vwOfficeContactNoHLine=(View)view.findViewById(R.id.vwOfficeContactNoHLine);
        View vwEmailHLine = (View) view.findViewById(R.id.vwEmailHLine);
        View vwSkypeHLine = (View) view.findViewById(R.id.vwSkypeHLine);
        View vwAddressHLine = (View) view.findViewById(R.id.vwAddressHLine);

        // Occupation and designation rows start hidden for every type; the branches below turn
        // occupation back on only for family and emergency contacts, while designation stays
        // hidden in every branch.
        vwOccupation.setVisibility(View.GONE);
        vwOccupationHLine.setVisibility(View.GONE);

        lv_vwDesignation.setVisibility(View.GONE);
        vw_vwDesignationHLine.setVisibility(View.GONE);

        View lv_vwRemarks = (View) view.findViewById(R.id.vwRemarks);
        // INVISIBLE, unlike GONE, keeps the remarks row's space in the layout; only the family
        // branch makes it visible.
        lv_vwRemarks.setVisibility(View.INVISIBLE);
        // A type not matched by any branch gets no title and keeps the default visibility set
        // above.
        if (_residentContactType == ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeFamily) {
            alertDialog.setTitle("Family Contact Detail");

            // To enable occupation
            vwOccupation.setVisibility(View.VISIBLE);
            vwOccupationHLine.setVisibility(View.VISIBLE);

            lv_vwRemarks.setVisibility(View.VISIBLE);

        } else if (_residentContactType == ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeEmergency) {
            alertDialog.setTitle("Emergency Contact Detail");

            // To enable occupation
          
            vwOccupation.setVisibility(View.VISIBLE);
            vwOccupationHLine.setVisibility(View.VISIBLE);
 
        } else if (_residentContactType == ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeMedical) {
            alertDialog.setTitle("Medical Contact Detail");
        } else if (_residentContactType == ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeOthers) {
            alertDialog.setTitle("Other Contact Detail");
        }

        // Must come after edit_image_view is assigned above, since handlePermission changes its
        // visibility.
        handlePermission();
        return alertDialog;
    }

    /**
     * resize your alert dialog
     */

    @Override
    public void onResume() {
        super.onResume();
        // Window size and gravity are set here rather than in onCreateDialog because the
        // DialogFragment shows the dialog in onStart, before onResume. The dialog is stretched to
        // full width, as tall as its content, and pinned to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void handlePermission() {
        // Only family contacts are checked against the edit permission; for the other types the
        // edit icon is left visible.
        if (_residentContactType == ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeFamily) {
            if (!PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")) {
                edit_image_view.setVisibility(View.GONE);
            }
        }
    }

    View.OnClickListener listenerHandleEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback, so the host can open its own screen for
            // the same contact without this dialog staying on top.
            if (sListener != null)
            {
                closeDialog();
                sListener.ResidentContactDetailEditClicked(_contactDetail, _residentContactType);
            }
        }
    };

    View.OnClickListener listenerHandleAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fields are read and decrypted again on every tap rather than kept from
            // onCreateDialog, so the menu always reflects the current _contactDetail.
            String mobileNumberEncrypted = CommonFunctions.convertToString(_contactDetail.MobileNumber);
            String homeContactNumberEncrypted = CommonFunctions.convertToString(_contactDetail.HomeContactNumber);
            String officeContactNumberEncrypted=CommonFunctions.convertToString(_contactDetail.OfficeContactNumber);
            String emailEncrypted = CommonFunctions.convertToString(_contactDetail.Email);
            String skypeEncrypted = CommonFunctions.convertToString(_contactDetail.SkypeAndHangOut);

            CryptLib crLib = CryptHelper.getCryptLibObj();
            String mobileNumberDecrypted = crLib.decrypt(mobileNumberEncrypted);
            String homeContactNumberDecrypted = crLib.decrypt(homeContactNumberEncrypted);
            String officeContactNumberDecrypted=crLib.decrypt(officeContactNumberEncrypted);
            String emailDecrypted = crLib.decrypt(emailEncrypted);
            crLib.decrypt(skypeEncrypted);

            final ArrayList<SharedDataModal.CommunicationAction> lstActions = new ArrayList<>();

            if (!CommonFunctions.isNullOrEmpty(mobileNumberDecrypted)) {
                // Each comma-separated value becomes its own set of actions, and no trimming is
                // done, so spaces around commas stay in both the menu label and the dialled data.
                // Example: "111,222" adds call, SMS and video-call entries for 111, then the same
                // three for 222, six actions in all.
                String[] lstMobileNumbers = mobileNumberDecrypted.split(",");
                for (String number : lstMobileNumbers) {
                    SharedDataModal.CommunicationAction callCmd = new SharedDataModal.CommunicationAction();
                    callCmd.isCallContactNo = true;
                    callCmd.data = number;
                    callCmd.displayText = "Call Mobile (" + number + ")";
                    lstActions.add(callCmd);

                    SharedDataModal.CommunicationAction smsCmd = new SharedDataModal.CommunicationAction();
                    smsCmd.isSendSMS = true;
                    smsCmd.data = number;
                    smsCmd.displayText = "Send SMS (" + number + ")";
                    lstActions.add(smsCmd);

                    SharedDataModal.CommunicationAction duoCmd = new SharedDataModal.CommunicationAction();
                    duoCmd.isCallDuo = true;
                    duoCmd.data = number;
                    duoCmd.displayText = "Call Duo (" + number + ")";
                    lstActions.add(duoCmd);
                }
            }
            // Home and office numbers only get a call action each, with no SMS or video call.
            if (!CommonFunctions.isNullOrEmpty(homeContactNumberDecrypted)) {
                String[] lstHomeNumbers = homeContactNumberDecrypted.split(",");
                for (String number : lstHomeNumbers) {
                    SharedDataModal.CommunicationAction callCmd = new SharedDataModal.CommunicationAction();
                    callCmd.isCallContactNo = true;
                    callCmd.data = number;
                    callCmd.displayText = "Call Home Contact No (" + number + ")";
                    lstActions.add(callCmd);
                }
            }
            if (!CommonFunctions.isNullOrEmpty(officeContactNumberDecrypted)) {
                String[] lstOfficeNumberNumbers = officeContactNumberDecrypted.split(",");
                for (String number : lstOfficeNumberNumbers) {
                    SharedDataModal.CommunicationAction callCmd = new SharedDataModal.CommunicationAction();
                    callCmd.isCallContactNo = true;
                    callCmd.data = number;
                    callCmd.displayText = "Call Office Contact No (" + number + ")";
                    lstActions.add(callCmd);
                }
            }
            // Each comma-separated address gets its own send-mail action, added after all phone
            // actions.
            if (!CommonFunctions.isNullOrEmpty(emailDecrypted)) {
                String[] lstEmailAddresses = emailDecrypted.split(",");
                for (String emailAddr : lstEmailAddresses) {
                    SharedDataModal.CommunicationAction emailCmd = new SharedDataModal.CommunicationAction();
                    emailCmd.isEmail = true;
                    emailCmd.data = emailAddr;
                    emailCmd.displayText = "Send mail to (" + emailAddr + ")";
                    lstActions.add(emailCmd);
                }
            }

            // The popup is anchored to the tapped icon; when every field is empty the list is
            // empty and the popup has no items.
            PopupMenu popup = new PopupMenu(getActivity(), v);
            for (int i = 0; i < lstActions.size(); i++) {
                SharedDataModal.CommunicationAction cmd = lstActions.get(i);
                // The item id and order are both the list index, which lets the click handler map
                // an id straight back to its action. Example: with mobile "111,222" and home
                // "333", ids 0 to 5 are the mobile actions and id 6 is the home call.
                popup.getMenu().add(1, i, i, cmd.displayText);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        int itemId = item.getItemId();
                        // Ids come from the loop above, so this guard only rejects ids that lie
                        // outside the action list.
                        if (itemId < lstActions.size()) {
                            SharedDataModal.CommunicationAction cmd = lstActions.get(itemId);
                            // SMS and call are checked with separate ifs, and mail and video call
                            // with an if/else. Each action built above sets a single flag, so one
                            // intent is started per tap.
                            if (cmd.isSendSMS) {
                                Intent sms_intent = new Intent(Intent.ACTION_VIEW);
                                sms_intent.setData(Uri.parse("sms:" + cmd.data));
                                startActivity(sms_intent);
                            }
                            if (cmd.isCallContactNo) {
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves the user to place the call, so no call permission is
                                // needed.
                                Intent callerIntent = new Intent(Intent.ACTION_DIAL);
                                callerIntent.setData(Uri.parse("tel:" + cmd.data));
                                startActivity(callerIntent);
                            }
                            if (cmd.isEmail) {
                                Intent email = new Intent(Intent.ACTION_SEND);
                                // The message/rfc822 type narrows the chooser to apps that handle
                                // mail, and EXTRA_EMAIL takes an array of addresses even when
                                // there is only one.
                                email.setType("message/rfc822");
                                //Address
                                email.putExtra(Intent.EXTRA_EMAIL, new String[]{cmd.data});
                                //Subject
                                email.putExtra(Intent.EXTRA_SUBJECT, "");
                                //Body
                                email.putExtra(Intent.EXTRA_TEXT, "");
                                try {
                                    startActivity(Intent.createChooser(email, "Send mail..."));
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();

                                }
                            } else if (cmd.isCallDuo) {
                                Intent intent = new Intent();
                                // The intent is limited to one package and action, so it only
                                // resolves when that app is installed.
                                intent.setPackage("com.google.android.apps.tachyon");
                                intent.setAction("com.google.android.apps.tachyon.action.CALL");
                                intent.setData(Uri.parse("tel:" + Uri.encode(cmd.data)));
                                // Resolving first avoids an ActivityNotFoundException and shows a
                                // specific toast when no app can take the intent.
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), "Please check if Google Duo is installed.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        return true;
                    } catch (Exception ex) {
                        ExceptionHelper.HandleException(ex);
                        Toast.makeText(getActivity(), "No app found to complete this action.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            });
            popup.show();
        }
    };

    /**
     * Implemented by the host and assigned to sListener; the host receives the contact and type
     * this dialog was created with.
     */
    public interface IResidentContactDetailListener {
        public void ResidentContactDetailEditClicked(SDMResidentDetailsContainer.DataContractResidentContactPerson contactDetail, ResidentContactDetailGenericFragment.eResidentContactType residentContactType);
    }

    private void setAppCountryCode() {
        String appCountryConfig = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig());
        // A null, empty or whitespace-only setting falls back to the default country code from
        // Constants.
        APP_COUNTRY_CODE = CommonFunctions.isNullOrEmptyOrWhiteSpace(appCountryConfig) ? Constants.AppCountryConfig.getDefaultForNoConfig() : appCountryConfig;
    }

    private void closeDialog() {
        // The null check covers calls made before onCreateDialog has built the dialog.
        if (alertDialog != null)
            alertDialog.dismiss();
    }
}
