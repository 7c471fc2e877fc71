/*
 * Shows a resident's biodata (names, date of birth, gender, lookups, contact details, two
 * addresses, RFID, care settings) in a dialog, loads it from a web service and saves edits back.
 * onCreate reads the resident reference number, and onCreateDialog inflates the form, fills the
 * dropdowns, lays out the address fields and starts the load. The load reply (function id 122)
 * decrypts the record into the form and shows the save button. Save validates the form, encrypts
 * the personal text fields and posts them (function id 243). If the RFID is already taken, the
 * user can confirm and the save is sent again with an override flag. Global navigation and
 * RFID-access flags on MobiApplication are cleared while the dialog is open and restored when it
 * stops, is dismissed or is destroyed.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.rfid2.service.RFIDScannerServiceDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A dialog fragment that acts as its own CSpinner listener (to rebind a list when a spinner is
 * activated), as the date picker listener (for date of birth) and as the JSON callback for both
 * web service calls.
 */
public class ResidentBioDataEditDialog extends MobiDialog implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Passed as the tag when the date-of-birth picker is shown.
     */
    public static final String TAG = ResidentBioDataEditDialog.class.getSimpleName();

    /**
     * Callback for whoever opened the dialog; onDismiss calls it once the dialog closes, whether
     * it was saved or cancelled.
     */
    public interface IResidentBioDataEditDialog {
        void onResidentBioDataEditDialogClosed();
    }

    /**
     * Static, so every instance shares one listener; onDismiss skips it when null.
     */
    public static IResidentBioDataEditDialog iListener;
    /**
     * Bundle key under which newInstance stores the resident reference number and onCreate reads
     * it back.
     */
    private static final String EXTRA_RESIDENTREFNO = "EXTRA_RESIDENTREFNO";

    Button btnPositive, btnNegative;
    /**
     * Filled by setAppCountryCode and read by displayAppCountrySpecificDisplay, so
     * setAppCountryCode must run first.
     */
    private String APP_COUNTRY_CODE = "";

    /**
     * gsfColor is a swatch whose background follows the colour of the selected GSF lookup.
     */
    ImageView dateofbirth_imageview, gsfColor;
    EditText dateofbirth_edit_text;
    TextView age_text_view;
    /**
     * Each spinner starts unbound or with a plain adapter, and its isActivated flag is passed to
     * every adapter it gets. bindDetail sets the flag when the loaded record has a value for it.
     */
    CSpinner gender_spinner, marital_spinner, country_spinner, address2_country_spinner, spoken_language_spinner, nationality_spinner
            , spinnerGSF, spinnerCareType;
    LinearLayout rfidLayout;

    /**
     * Each container holds its own inflated copy of control_addressui, so both copies use the same
     * view ids and every lookup below is scoped to one container.
     */
    ViewGroup address1_container, address2_container;
    ViewGroup address_streetname_viewgroup, address_levelunit_viewgroup, address_postalcode_viewgroup
            , address_streetaddress1_viewgroup, address_streetaddress2_viewgroup
            , address_countrystate_viewgroup, address_blockno_viewgroup, address_buildingname_viewgroup, address_countrydropdown_viewgroup;
    /**
     * Second-address groups, found in address2_container with the same ids as the first address.
     */
    ViewGroup address2_streetname_viewgroup, address2_levelunit_viewgroup, address2_postalcode_viewgroup
            , address2_streetaddress1_viewgroup, address2_streetaddress2_viewgroup
            , address2_countrystate_viewgroup, address2_blockno_viewgroup, address2_buildingname_viewgroup, address2_countrydropdown_viewgroup;

    /**
     * The built AlertDialog, kept so closeDialog can dismiss it.
     */
    AlertDialog theDialog;
    TextView header_text_view;
    EditText name_edit_text, middlename_edit_text, surname_edit_text, mobileno_edittext
            , email_edittext, postalcode_edittext, countrystate_edittext, streetname_edittext, streetaddress1_edittext
            , streetaddress2_edittext, blockno_edittext, buildingname_edittext, address_level_edittext, address_unit_edittext, otherlanguage_edit_text;

    /**
     * Second (temporary) address inputs, filled by bindDetail and read by saveData in the same way
     * as the first address.
     */
    EditText address2_postalcode_edittext, address2_countrystate_edittext, address2_streetname_edittext, address2_streetaddress1_edittext
            , address2_streetaddress2_edittext, address2_blockno_edittext, address2_buildingname_edittext, address2_level_edittext, address2_unit_edittext;
    TextView address1_header, address2_header;
    /**
     * Shows the resident's RFID; filled from the loaded record, from onActivityResult, and read by
     * saveData.
     */
    public TextView rfid;

    /**
     * Null until a date is picked or loaded. validateData rejects a save while it is null, and
     * saveData converts it to the server format.
     */
    private Calendar dateOfBirthCalendar;

    /**
     * Resident key, sent with both the load and the save request and used as the cache key for the
     * load reply.
     */
    private String mResidentRefNo = "";
    /**
     * Option tag passed to the date picker, so onDateTimePicker1SetAction can tell the
     * date-of-birth callback apart.
     */
    private final String DATEPICKOPTION_DATEOFBIRTH = "DATEPICKOPTION_DATEOFBIRTH";

    /**
     * Factory that puts the reference number into the arguments; onCreate reads getArguments()
     * without a null check, so the dialog has to be built here.
     */
    public static ResidentBioDataEditDialog newInstance(String residentRefNo) {
        ResidentBioDataEditDialog frag = new ResidentBioDataEditDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_RESIDENTREFNO, residentRefNo);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Reads the resident reference number before onCreateDialog runs, because loadData uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResidentRefNo = getArguments().getString(EXTRA_RESIDENTREFNO);
    }

    /**
     * Undoes what onCreateDialog set: allows navigation again and re-reads RFID access from the
     * stored user details, only when a context is still attached. Then it tells iListener the
     * dialog has closed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MobiApplication.canNaviateToNighCheck = true;
        if (this.getContext() != null) {
            MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(this.getContext()).isAccessResidentByRFID();
        }
        if (iListener != null) {
            iListener.onResidentBioDataEditDialogClosed();
        }
    }

    /**
     * Restores the same two global flags as onDismiss, for the case where the fragment is
     * destroyed without a dismiss.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MobiApplication.canNaviateToNighCheck = true;
        MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(this.getContext()).isAccessResidentByRFID();
    }

    /**
     * Builds the whole form: inflate, attach the two address blocks, look up views, wire
     * listeners, fill dropdowns, set address visibility, then start loading the record.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the AlertDialog builder becomes the host through setView.
        View rootView = inflater.inflate(R.layout.dialog_residentbiodataentry, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        AlertDialog theDialog = builder.create();
        this.theDialog = theDialog;

        address1_container = rootView.findViewById(R.id.address1_container);
        address2_container = rootView.findViewById(R.id.address2_container);
        // Both labels stay null when there are no stored user details. They set the address block
        // labels and the section headers.
        String ContactAddress = null, TemporaryAddress = null;
        if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
            ContactAddress = SharedPreferenceUtils.getUserDetails(getContext()).ContactAddress;
            TemporaryAddress = SharedPreferenceUtils.getUserDetails(getContext()).TemporaryAddress;
        }
        View addrView1 = inflater.inflate(R.layout.control_addressui, null);
        TextView lblAddress1 = (TextView) addrView1.findViewById(R.id.lblAddress1);
        TextView lblAddress2 = (TextView) addrView1.findViewById(R.id.lblAddress2);
        // The labels take the stored texts only when both are non-empty. For example, a contact
        // label with an empty temporary label leaves both blocks with the texts from the layout.
        if (TextUtils.isEmpty(ContactAddress) || TextUtils.isEmpty(TemporaryAddress)) {
        } else {
            lblAddress1.setText(ContactAddress);
            lblAddress2.setText(TemporaryAddress);
        }
        // The address block must be added before the scoped findViewById calls below, or they
        // would not find its children.
        address1_container.addView(addrView1);

        // A second copy of the same layout for the temporary address, with its labels set under
        // the same rule.
        View addrView2 = inflater.inflate(R.layout.control_addressui, null);
        TextView lblAddress3 = (TextView) addrView2.findViewById(R.id.lblAddress1);
        TextView lblAddress4 = (TextView) addrView2.findViewById(R.id.lblAddress2);
        if (TextUtils.isEmpty(ContactAddress) || TextUtils.isEmpty(TemporaryAddress)) {
        } else {
            lblAddress3.setText(ContactAddress);
            lblAddress4.setText(TemporaryAddress);
        }
        address2_container.addView(addrView2);

        // progressbarcontrol is the field the progress helpers use; it has to be assigned before
        // loadData calls showProgress.
        btnPositive = (Button) rootView.findViewById(R.id.btnPositive);
        btnNegative = (Button) rootView.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) rootView.findViewById(R.id.progressbarcontrol);

        header_text_view = (TextView) rootView.findViewById(R.id.header_text_view);
        dateofbirth_imageview = (ImageView) rootView.findViewById(R.id.dateofbirth_imageview);
        dateofbirth_edit_text = (EditText) rootView.findViewById(R.id.dateofbirth_edit_text);
        age_text_view = (TextView) rootView.findViewById(R.id.age_text_view);
        gender_spinner = (CSpinner) rootView.findViewById(R.id.gender_spinner);
        marital_spinner = (CSpinner) rootView.findViewById(R.id.marital_spinner);
        spoken_language_spinner = (CSpinner) rootView.findViewById(R.id.spoken_language_spinner);
        nationality_spinner = (CSpinner) rootView.findViewById(R.id.nationality_spinner);
        rfid = (TextView) rootView.findViewById(R.id.rfid);
        rfidLayout = (LinearLayout) rootView.findViewById(R.id.rfidLayout);
        //GSF and care Type
        spinnerGSF = (CSpinner) rootView.findViewById(R.id.spinnerGSF);
        gsfColor = (ImageView) rootView.findViewById(R.id.gsfColor);
        spinnerCareType = (CSpinner) rootView.findViewById(R.id.spinnerCareType);

        // The RFID row is shown only when the app country config equals "UK", ignoring case;
        // otherwise it is removed from the layout.
        if ("UK".equalsIgnoreCase(SharedPreferenceUtils.getAppCountryConfig())) {
            rfidLayout.setVisibility(View.VISIBLE);
        } else {
            rfidLayout.setVisibility(View.GONE);
        }


        // These lookups go through address1_container, not rootView, because the second block has
        // identical ids and a root lookup would return whichever copy comes first.
        address_levelunit_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_levelunit_viewgroup);
        address_streetname_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_streetname_viewgroup);
        address_streetaddress1_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_streetaddress1_viewgroup);
        address_streetaddress2_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_streetaddress2_viewgroup);
        address_postalcode_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_postalcode_viewgroup);
        address_countrystate_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_countrystate_viewgroup);
        address_countrydropdown_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_countrydropdown_viewgroup);
        address_level_edittext = (EditText) address1_container.findViewById(R.id.address_level_edittext);
        address_unit_edittext = (EditText) address1_container.findViewById(R.id.address_unit_edittext);
        streetname_edittext = (EditText) address1_container.findViewById(R.id.streetname_edittext);
        streetaddress1_edittext = (EditText) address1_container.findViewById(R.id.streetaddress1_edittext);
        streetaddress2_edittext = (EditText) address1_container.findViewById(R.id.streetaddress2_edittext);
        countrystate_edittext = (EditText) address1_container.findViewById(R.id.countrystate_edittext);
        address_blockno_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_blockno_viewgroup);
        address_buildingname_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_buildingname_viewgroup);
        blockno_edittext = (EditText) address1_container.findViewById(R.id.blockno_edittext);
        buildingname_edittext = (EditText) address1_container.findViewById(R.id.buildingname_edittext);
        postalcode_edittext = (EditText) address1_container.findViewById(R.id.postalcode_edittext);
        country_spinner = (CSpinner) address1_container.findViewById(R.id.country_spinner);
        address1_header = address1_container.findViewById(R.id.address_header);


        // The same lookups scoped to address2_container, so the address2_* fields point at the
        // second block's views.
        address2_levelunit_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_levelunit_viewgroup);
        address2_streetname_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_streetname_viewgroup);
        address2_streetaddress1_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_streetaddress1_viewgroup);
        address2_streetaddress2_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_streetaddress2_viewgroup);
        address2_postalcode_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_postalcode_viewgroup);
        address2_countrystate_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_countrystate_viewgroup);
        address2_countrydropdown_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_countrydropdown_viewgroup);
        address2_level_edittext = (EditText) address2_container.findViewById(R.id.address_level_edittext);
        address2_unit_edittext = (EditText) address2_container.findViewById(R.id.address_unit_edittext);
        address2_streetname_edittext = (EditText) address2_container.findViewById(R.id.streetname_edittext);
        address2_streetaddress1_edittext = (EditText) address2_container.findViewById(R.id.streetaddress1_edittext);
        address2_streetaddress2_edittext = (EditText) address2_container.findViewById(R.id.streetaddress2_edittext);
        address2_countrystate_edittext = (EditText) address2_container.findViewById(R.id.countrystate_edittext);
        address2_blockno_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_blockno_viewgroup);
        address2_buildingname_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_buildingname_viewgroup);
        address2_blockno_edittext = (EditText) address2_container.findViewById(R.id.blockno_edittext);
        address2_buildingname_edittext = (EditText) address2_container.findViewById(R.id.buildingname_edittext);
        address2_postalcode_edittext = (EditText) address2_container.findViewById(R.id.postalcode_edittext);
        address2_country_spinner = (CSpinner) address2_container.findViewById(R.id.country_spinner);
        address2_header = address2_container.findViewById(R.id.address_header);
        // Default headers first, then each header is replaced on its own by the stored text when
        // that text is non-empty.
        address1_header.setText(getString(R.string.label_address));
        address2_header.setText(getString(R.string.label_tempaddress));
        if (!TextUtils.isEmpty(ContactAddress)) {
            address1_header.setText(ContactAddress);
        }
        if (!TextUtils.isEmpty(TemporaryAddress)) {
            address2_header.setText(TemporaryAddress);
        }


        name_edit_text = (EditText) rootView.findViewById(R.id.name_edit_text);
        middlename_edit_text = (EditText) rootView.findViewById(R.id.middlename_edit_text);
        surname_edit_text = (EditText) rootView.findViewById(R.id.surname_edit_text);
        otherlanguage_edit_text = (EditText) rootView.findViewById(R.id.otherlanguage_edit_text);
        mobileno_edittext = (EditText) rootView.findViewById(R.id.mobileno_edittext);
        email_edittext = (EditText) rootView.findViewById(R.id.email_edittext);

        // Registering this dialog means activating any of the eight spinners calls
        // onCSpinnerActivated, which rebinds that spinner's list.
        gender_spinner.listener = this;
        marital_spinner.listener = this;
        country_spinner.listener = this;
        address2_country_spinner.listener = this;
        spoken_language_spinner.listener = this;
        nationality_spinner.listener = this;
        spinnerGSF.listener = this;
        spinnerCareType.listener = this;


        // Loaded before the selection listener is attached, so onItemSelected can look up the
        // colour of the chosen GSF entry.
        masterLookupGAF = KtCommonUtils.getMasterLookUpGSF(getContext());
        masterLookupCareType = KtCommonUtils.getMasterLookUpCareType(getContext());
        spinnerGSF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected value is the lookup id as text. For example, value "3" gives gsfId
                // 3, and the loop finds the lookup whose MasterLookupID is 3.
                int gsfId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(spinnerGSF));
                for (MasterLookup ml : masterLookupGAF) {
                    if (ml.MasterLookupID != gsfId) continue;
                    // Color.parseColor throws on a missing or badly formed code such as an empty
                    // string; the catch leaves the swatch's previous colour in place.
                    try {
                        gsfColor.setBackgroundColor(Color.parseColor(ml.ColorCode));

                    } catch (Exception e) {

                    }
                    // Stops at the first lookup with a matching id.
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Global flags held while the dialog is open; onStop, onDestroyView, onDismiss and
        // onDestroy set canNaviateToNighCheck back to true.
        MobiApplication.isActivityActive = true;
        MobiApplication.canNaviateToNighCheck = false;
        MobiApplication.isAccessResidentByLoginLocationWithRFID = false;
        // Tapping the RFID text opens the scanner dialog, which cannot be cancelled, and clears
        // the global flags again in case a lifecycle callback restored them in between.
        rfid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobiApplication.canNaviateToNighCheck = false;
                MobiApplication.isAccessResidentByLoginLocationWithRFID = false;
                RFIDScannerServiceDialog dlg = RFIDScannerServiceDialog.getInstance();
                dlg.setCancelable(false);
                dlg.show(getFragmentManager(), RFIDScannerServiceDialog.TAG);
            }
        });

        // Order matters: lists are bound and listeners attached before the layout is fixed, the
        // country code is set before the country-specific layout reads it, and loadData runs last
        // because its reply fills these views.
        bindDropDown();
        attachListener();
        setAppCountryCode();
        displayAppCountrySpecificDisplay();
        loadData();

        setLabel();
        return theDialog;
    }

    /**
     * Widens the dialog window to full width and centres it; done in onResume because the window
     * exists only once the dialog is showing.
     */
    @Override
    public void onResume() {

        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Allows navigation again as soon as the dialog leaves the foreground, without waiting for
     * dismiss.
     */
    @Override
    public void onStop() {
        super.onStop();
        MobiApplication.canNaviateToNighCheck = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MobiApplication.canNaviateToNighCheck = true;
    }

    /**
     * Header text comes from a shared string on MenuResidentActivity, not from a resource.
     */
    private void setLabel() {
        header_text_view.setText(MenuResidentActivity.RESIDENT_DETAILS);
    }


    /**
     * Cancel closes the dialog, save runs validation and the web call, and the calendar icon opens
     * the date-of-birth picker.
     */
    private void attachListener() {
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeDialog();
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        dateofbirth_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the current date of birth; that is null before anything is
                // loaded or picked.
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, DATEPICKOPTION_DATEOFBIRTH, getString(R.string.date_of_birth), dateOfBirthCalendar);
            }
        });
    }

    /**
     * Dismisses through the stored AlertDialog, which leads to onDismiss and the listener
     * callback.
     */
    private void closeDialog() {
        if (theDialog != null)
            theDialog.dismiss();
    }

    /**
     * Builds and sends the save request. It is also called again from the RFID-override confirm
     * button, after isForceUpdateRFID has been set.
     */
    private void saveData() {
        // The confirm dialog can call this after the fragment is detached; getActivity() and the
        // views would then be unusable, so it stops here.
        if (!this.isAdded())
            return;
        if (!validateData()) {
            return;
        }
        // One CryptLib instance encrypts every personal text field below; lookup ids, age and
        // other language are sent as they are.
        CryptLib _crypt = CryptHelper.getCryptLibObj();

        String Name = _crypt.encrypt(CommonFunctions.getEditTextValue(name_edit_text));
        String Surname = _crypt.encrypt(CommonFunctions.getEditTextValue(surname_edit_text));
        String MiddleName = _crypt.encrypt(CommonFunctions.getEditTextValue(middlename_edit_text));
        int GenderID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(gender_spinner));

        // The calendar is passed validation as non-null, turned into the server date string, and
        // encrypted later when assigned to the request.
        String DateOfBirth = CommonUtils.converClienttoServer(dateOfBirthCalendar);
        // Age is read back from the text that displayAge wrote, not worked out again from the
        // date.
        int Age = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(age_text_view));
        int MaritalStatusID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(marital_spinner));

        int SpokenLanguageID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(spoken_language_spinner));
        String OtherLanguage = CommonFunctions.convertToString(CommonFunctions.getEditTextValue(otherlanguage_edit_text));
        int NationalityID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(nationality_spinner));
        String MobileNumber = _crypt.encrypt(CommonFunctions.getEditTextValue(mobileno_edittext));
        String Email = _crypt.encrypt(CommonFunctions.getEditTextValue(email_edittext));

        String PostalCode = _crypt.encrypt(CommonFunctions.getEditTextValue(postalcode_edittext));
        int CountryID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(country_spinner));
        String Address2_PostalCode = _crypt.encrypt(CommonFunctions.getEditTextValue(address2_postalcode_edittext));
        int Address2_CountryID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(address2_country_spinner));
        int GSFID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(spinnerGSF));
        // Care type is sent as its code string, for example "HC" when "Home Care" is selected, not
        // as a number.
        String PatientCategoryCode = SpinnerTextValueData.getSelectedValueIfSelected(spinnerCareType);


        // Same field mapping as bindDetail: StreetName to streetaddress1, BuildingName to
        // streetaddress2, BlockNo to countrystate. A load followed by a save puts each value back
        // in the same box.
        String StreetName = _crypt.encrypt(CommonFunctions.getEditTextValue(streetaddress1_edittext));
        String BuildingName = _crypt.encrypt(CommonFunctions.getEditTextValue(streetaddress2_edittext));
        String BlockNo = _crypt.encrypt(CommonFunctions.getEditTextValue(countrystate_edittext));

        String Address2_StreetName = _crypt.encrypt(CommonFunctions.getEditTextValue(address2_streetaddress1_edittext));
        String Address2_BuildingName = _crypt.encrypt(CommonFunctions.getEditTextValue(address2_streetaddress2_edittext));
        String Address2_BlockNo = _crypt.encrypt(CommonFunctions.getEditTextValue(address2_countrystate_edittext));

        // The request is built with the activity, then given the reference number from the
        // arguments.
        SDMResidentDetailsContainer.SDMResidentBioDataSave saveRequest = new SDMResidentDetailsContainer.SDMResidentBioDataSave(getActivity());
        saveRequest.ResidentRefNo = mResidentRefNo;

        saveRequest.Name = Name;
        saveRequest.SurName = Surname;
        saveRequest.MiddleName = MiddleName;
        saveRequest.DateOfBirth = _crypt.encrypt(DateOfBirth);
        saveRequest.GenderID = GenderID;
        saveRequest.Age = Age;
        saveRequest.MaritalStatusID = MaritalStatusID;
        saveRequest.SpokenLanguageID = SpokenLanguageID;
        saveRequest.OtherLanguage = OtherLanguage;
        saveRequest.NationalityID = NationalityID;
        saveRequest.MobileNumber = MobileNumber;
        saveRequest.Email = Email;
        saveRequest.PostalCode = PostalCode;
        saveRequest.CountryID = CountryID;
        saveRequest.StreetName = StreetName;
        saveRequest.BuildingName = BuildingName;
        saveRequest.BlockNo = BlockNo;
        // Level and unit are always sent empty; their input groups stay hidden in
        // displayAppCountrySpecificDisplay.
        saveRequest.LevelNo = "";
        saveRequest.UnitNo = "";
        saveRequest.Address2_PostalCode = Address2_PostalCode;
        saveRequest.Address2_CountryID = Address2_CountryID;
        saveRequest.Address2_StreetName = Address2_StreetName;
        saveRequest.Address2_BuildingName = Address2_BuildingName;
        saveRequest.Address2_BlockNo = Address2_BlockNo;
        saveRequest.Address2_LevelNo = "";
        saveRequest.Address2_UnitNo = "";
        // RFID is included only when the text is not blank, and it is sent as displayed.
        if (!Strings.isEmptyOrWhitespace(rfid.getText().toString())) {
            saveRequest.RFID = rfid.getText().toString();
        }
        // "Y" only after the user has confirmed an override in one of the RFID-conflict dialogs.
        saveRequest.IsOverrideRFID = isForceUpdateRFID ? "Y" : "N";
        saveRequest.GSFID = GSFID;
        saveRequest.PatientCategoryCode = PatientCategoryCode;

        // The reply comes back in onJSONResponse or onJSONError under function id 243, and each
        // hides the progress again.
        showProgress();
        JSONWebService.doSaveResidentBioData(243, this, saveRequest);
    }

    /**
     * Set to true by the confirm buttons in the RFID-conflict handlers, just before saveData is
     * called again.
     */
    boolean isForceUpdateRFID = false;

    /**
     * Checks in order (given name, date of birth, gender), shows a toast for the first one that
     * fails and returns false. Gender counts as chosen only through gender_spinner.isActivated,
     * which bindDetail sets when the loaded GenderID is above zero.
     */
    boolean validateData() {
        if (CommonFunctions.isEditorNullOrEmpty(name_edit_text)) {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.resident_details_givenname);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }

        if (dateOfBirthCalendar == null) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.date_of_birth);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (!gender_spinner.isActivated) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.resident_details_gender);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }

        return true;
    }

    /**
     * Fills all eight dropdowns once at creation; onCSpinnerActivated and bindDetail call the
     * single binders again later.
     */
    private void bindDropDown() {
        bindGender();
        bindMaritalStatus();
        bindSpokenLanguage();
        bindCountry();
        bindCountry2();
        bindNationality();
        bindGSF();
        bindCareType();
    }

    /**
     * Gender list from master lookup category "GE". When the lookup returns null, the spinner
     * keeps its previous adapter.
     */
    private void bindGender() {
        ArrayList<SpinnerTextValueData> resultList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("GE");
        if (resultList == null) return;

        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), resultList, gender_spinner.isActivated);
        gender_spinner.setAdapter(sta);
    }

    /**
     * Same pattern with category "MS".
     */
    private void bindMaritalStatus() {
        ArrayList<SpinnerTextValueData> resultList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("MS");
        if (resultList == null) return;

        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), resultList, marital_spinner.isActivated);
        marital_spinner.setAdapter(sta);
    }

    /**
     * Same pattern with category "GoldStandardFramework"; the selected value is the lookup id that
     * the colour listener compares with MasterLookupID.
     */
    private void bindGSF() {
        ArrayList<SpinnerTextValueData> resultList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("GoldStandardFramework");
        if (resultList == null) return;

        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), resultList, spinnerGSF.isActivated);
        spinnerGSF.setAdapter(sta);
    }

    /**
     * The empty lists only hold until onCreateDialog replaces them with the GSF and care-type
     * lookups; the colour listener loops over masterLookupGAF.
     */
    ArrayList<MasterLookup> masterLookupGAF = new ArrayList<>();
    ArrayList<MasterLookup> masterLookupCareType = new ArrayList<>();

    /**
     * Builds the care-type list from three fixed entries instead of a lookup, so it never returns
     * early.
     */
    private void bindCareType() {
        ArrayList<SpinnerTextValueData> listSpinner = new ArrayList<>();
        ArrayList<MasterLookup> list = new ArrayList<>();
        MasterLookup ml1 = new MasterLookup();
        ml1.setMasterLookupName("Care Home");
        ml1.setMasterLookupCode("PM");
        ml1.setCategoryCode("PM");

        MasterLookup ml2 = new MasterLookup();
        ml2.setMasterLookupName("Home Care");
        ml2.setMasterLookupCode("HC");
        ml2.setCategoryCode("HC");

        MasterLookup ml3 = new MasterLookup();
        ml3.setMasterLookupName("Respite Care");
        ml3.setMasterLookupCode("RC");
        ml3.setCategoryCode("RC");

        list.add(ml1);
        list.add(ml2);
        list.add(ml3);

        // Text is the display name, while code and value are both the lookup code. That lets
        // bindDetail select by PatientCategoryCode; for example "RC" selects "Respite Care".
        for (MasterLookup ml : list) {
            SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
            spinnerTextValueData.text = CommonFunctions.convertToString(ml.getMasterLookupName());
            spinnerTextValueData.code = CommonFunctions.convertToString(ml.getMasterLookupCode());
            spinnerTextValueData.value = CommonFunctions.convertToString(ml.getMasterLookupCode());
            listSpinner.add(spinnerTextValueData);
        }


        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), listSpinner, spinnerCareType.isActivated);
        spinnerCareType.setAdapter(sta);
    }

    private void bindSpokenLanguage() {
        ArrayList<SpinnerTextValueData> resultList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("LAN");
        if (resultList == null) return;

        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), resultList, spoken_language_spinner.isActivated);
        spoken_language_spinner.setAdapter(sta);
    }

    /**
     * Both address country spinners use category "CO" but get separate adapters, so each keeps its
     * own selection.
     */
    private void bindCountry() {
        ArrayList<SpinnerTextValueData> resultList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("CO");
        if (resultList == null) return;

        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), resultList, country_spinner.isActivated);
        country_spinner.setAdapter(sta);
    }

    private void bindCountry2() {
        ArrayList<SpinnerTextValueData> resultList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("CO");
        if (resultList == null) return;

        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), resultList, address2_country_spinner.isActivated);
        address2_country_spinner.setAdapter(sta);
    }


    /**
     * Same pattern with category "NLT".
     */
    private void bindNationality() {
        ArrayList<SpinnerTextValueData> resultList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("NLT");
        if (resultList == null) return;

        SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(), resultList, nationality_spinner.isActivated);
        nationality_spinner.setAdapter(sta);
    }

    /**
     * Works out the age from the stored calendar and shows it as text; saveData reads that text
     * back.
     */
    private void displayAge() {
        int age = CommonFunctions.getAge(this.dateOfBirthCalendar);
        age_text_view.setText(CommonFunctions.convertToString(age));
    }

    /***
     * APP COUNTRY CODE
     */
    private void setAppCountryCode() {
        // A blank stored config falls back to the default for no config, so APP_COUNTRY_CODE is
        // blank only if that default is blank too.
        final String appCountryConfig = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig());
        APP_COUNTRY_CODE = CommonFunctions.isNullOrEmptyOrWhiteSpace(appCountryConfig) ? Constants.AppCountryConfig.getDefaultForNoConfig() : appCountryConfig;
    }

    /**
     * First hides every optional address group in both blocks, then shows street address 1 and 2,
     * county/state and the country dropdown. Any non-blank country code gives the same layout.
     * Postal code groups are not touched here, so they keep the visibility set in the layout.
     */
    private void displayAppCountrySpecificDisplay() {
        address_levelunit_viewgroup.setVisibility(View.GONE);
        address_streetname_viewgroup.setVisibility(View.GONE);
        address_streetaddress1_viewgroup.setVisibility(View.GONE);
        address_streetaddress2_viewgroup.setVisibility(View.GONE);
        address_countrystate_viewgroup.setVisibility(View.GONE);
        address_blockno_viewgroup.setVisibility(View.GONE);
        address_buildingname_viewgroup.setVisibility(View.GONE);


        address2_levelunit_viewgroup.setVisibility(View.GONE);
        address2_streetname_viewgroup.setVisibility(View.GONE);
        address2_streetaddress1_viewgroup.setVisibility(View.GONE);
        address2_streetaddress2_viewgroup.setVisibility(View.GONE);
        address2_countrystate_viewgroup.setVisibility(View.GONE);
        address2_blockno_viewgroup.setVisibility(View.GONE);
        address2_buildingname_viewgroup.setVisibility(View.GONE);

        // With no country code, only the postal code groups and the country dropdowns keep their
        // layout visibility; the country dropdowns are not hidden above.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(APP_COUNTRY_CODE)) {
            return;
        }


        //+++ STREET ADDRESS 1
        address_streetaddress1_viewgroup.setVisibility(View.VISIBLE);
        //+++ STREET ADDRESS 2
        address_streetaddress2_viewgroup.setVisibility(View.VISIBLE);

        //+++ COUNTY/STATE
        address_countrystate_viewgroup.setVisibility(View.VISIBLE);
        address_countrydropdown_viewgroup.setVisibility(View.VISIBLE);

        // Gives the temporary address the same visible groups as the first address.
        address2_streetaddress1_viewgroup.setVisibility(View.VISIBLE);
        address2_streetaddress2_viewgroup.setVisibility(View.VISIBLE);
        address2_countrystate_viewgroup.setVisibility(View.VISIBLE);
        address2_countrydropdown_viewgroup.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds only the spinner that was activated, so its new adapter gets the current isActivated
     * flag. For example, activating the nationality spinner runs bindNationality.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == gender_spinner) {
            bindGender();
        } else if (spinner == marital_spinner) {
            bindMaritalStatus();
        } else if (spinner == country_spinner) {
            bindCountry();
        } else if (spinner == address2_country_spinner) {
            bindCountry2();
        } else if (spinner == spoken_language_spinner) {
            bindSpokenLanguage();
        } else if (spinner == nationality_spinner) {
            bindNationality();
        } else if (spinner == spinnerGSF) {
            bindGSF();
        } else if (spinner == spinnerCareType) {
            bindCareType();
        }
    }

    /*******************************************************************************
     * DATE / TIME PICKER
     *******************************************************************************/
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String optionTag) {
        // A null date is ignored. bindDetail also calls this method directly, to show a date of
        // birth loaded from the server.
        if (selectedDateTime == null) return;

        // Only the date-of-birth tag is handled: it stores the calendar, shows it in the user's
        // date format and refreshes the age.
        if (optionTag.equalsIgnoreCase(DATEPICKOPTION_DATEOFBIRTH)) {
            this.dateOfBirthCalendar = selectedDateTime;
            dateofbirth_edit_text.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateFormat()));
            displayAge();
        }
    }

    /**
     * Cancelling the picker leaves the current date of birth and age unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String optionTag) {

    }

    /********************************************************************************
     * JSON
     ********************************************************************************/
    void loadData() {
        // The save button is hidden until the load succeeds, so an empty form cannot be saved over
        // the stored record. The reply arrives under function id 122.
        showProgress();
        toggleSaveButton(false);
        SDMResidentDetailsContainer.SDMResidentBioDataGet bioDataGet = new SDMResidentDetailsContainer.SDMResidentBioDataGet(getActivity());
        bioDataGet.residentRefNo = this.mResidentRefNo;
        JSONWebService.doGetResidentBioData(122, this, bioDataGet, true);
    }

    /**
     * Fills the form from the decoded record. Each encrypted text field is decrypted before
     * display, and each lookup is selected only when its id or code is set. A null record changes
     * nothing.
     */
    private void bindDetail(SDMResidentDetailsContainer.DataContractResidentBioData data) {
        if (data == null) return;
        // convertToString is applied before decrypting, so the decrypt calls below get a string
        // from each field, including null ones.
        String _GivenName = CommonFunctions.convertToString(data.GivenName);
        String _MiddleName = CommonFunctions.convertToString(data.MiddleName);
        String _SurName = CommonFunctions.convertToString(data.SurName);
        String _DateOfBirth = CommonFunctions.convertToString(data.DateOfBirth);
        String _MobileNumber = CommonFunctions.convertToString(data.MobileNumber);
        String _Email = CommonFunctions.convertToString(data.Email);

///////////////////Decrypt data

        String GivenName = "", SurName = "", DateOfBirth = "", MobileNumber = "", Email = "", MiddleName = "";

        CryptLib _crypt = CryptHelper.getCryptLibObj();

        GivenName = _crypt.decrypt(_GivenName);
        SurName = _crypt.decrypt(_SurName);
        DateOfBirth = _crypt.decrypt(_DateOfBirth);
        MobileNumber = _crypt.decrypt(_MobileNumber);
        Email = _crypt.decrypt(_Email);
        MiddleName = _crypt.decrypt(_MiddleName);


        // An empty decrypted date leaves dateOfBirthCalendar as it is, so validation keeps
        // blocking the save until a date is picked.
        if (!CommonFunctions.isNullOrEmpty(DateOfBirth)) {
            this.dateOfBirthCalendar = CommonUtils.convertServerDateTimeStringToCalendar(DateOfBirth);
            this.onDateTimePicker1SetAction(this.dateOfBirthCalendar, DATEPICKOPTION_DATEOFBIRTH);
        }

        name_edit_text.setText(GivenName);
        surname_edit_text.setText(SurName);
        middlename_edit_text.setText(MiddleName);
        mobileno_edittext.setText(MobileNumber);
        email_edittext.setText(Email);


        // For each lookup whose id is above zero, the spinner is marked activated, rebound and set
        // to that id. An id of zero or less leaves the spinner as it was built.
        if (data.GenderID > 0) {
            gender_spinner.isActivated = true;
            bindGender();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(gender_spinner, CommonFunctions.convertToString(data.GenderID));
        }

        if (data.MaritalStatusID > 0) {
            marital_spinner.isActivated = true;
            bindMaritalStatus();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(marital_spinner, CommonFunctions.convertToString(data.MaritalStatusID));
        }
        // GSFID goes through convertInteger, unlike the other ids that are compared directly.
        if (CommonUtils.convertInteger(data.GSFID) > 0) {
            spinnerGSF.isActivated = true;
            bindGSF();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerGSF, CommonFunctions.convertToString(data.GSFID));
        }
        // Care type is selected by its code string, which matches the code and value set in
        // bindCareType.
        if (!Strings.isEmptyOrWhitespace(data.PatientCategoryCode)) {
            spinnerCareType.isActivated = true;
            bindCareType();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerCareType, CommonFunctions.convertToString(data.PatientCategoryCode));
        }

        if (data.LanguageID > 0) {
            spoken_language_spinner.isActivated = true;
            bindSpokenLanguage();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spoken_language_spinner, CommonFunctions.convertToString(data.LanguageID));
        }

        if (data.NationalityID > 0) {
            nationality_spinner.isActivated = true;
            bindNationality();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(nationality_spinner, CommonFunctions.convertToString(data.NationalityID));
        }

        // The stored RFID is decrypted for display only when it is not blank; otherwise the text
        // view keeps what it already had.
        if (!Strings.isEmptyOrWhitespace(data.RFID)) {
            rfid.setText(_crypt.decrypt(data.RFID));
        }

        // First address fields are decrypted and shown in the boxes saveData reads back from,
        // matching the mapping noted there.
        postalcode_edittext.setText(_crypt.decrypt(data.PostalCode));
        if (data.CountryID > 0) {
            country_spinner.isActivated = true;
            bindCountry();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(country_spinner, CommonFunctions.convertToString(data.CountryID));
        }

        streetaddress1_edittext.setText(_crypt.decrypt(data.StreetName));
        streetaddress2_edittext.setText(_crypt.decrypt(data.BuildingName));
        countrystate_edittext.setText(_crypt.decrypt(data.BlockNo));

        // The second address follows the same decrypt-and-select steps with the Address2_* fields.
        address2_postalcode_edittext.setText(_crypt.decrypt(data.Address2_PostalCode));

        if (data.Address2_CountryID > 0) {
            address2_country_spinner.isActivated = true;
            bindCountry2();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(address2_country_spinner, CommonFunctions.convertToString(data.Address2_CountryID));
        }

        address2_streetaddress1_edittext.setText(_crypt.decrypt(data.Address2_StreetName));
        address2_streetaddress2_edittext.setText(_crypt.decrypt(data.Address2_BuildingName));
        address2_countrystate_edittext.setText(_crypt.decrypt(data.Address2_BlockNo));
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String result, int functionId) {
        // A reply can arrive after the fragment has been detached, and getContext() or
        // getActivity() could then be null, so it returns first.
        if (!this.isAdded()) return;
        hideProgress();
        // A failed or missing status is reported only for the save. A failed load leaves the save
        // button hidden, so nothing can be saved.
        if (status == null || !status.isSuccess()) {
            if (functionId == 243) {
                // An RFID already in use shows who holds it and asks to override; confirming sets
                // isForceUpdateRFID and sends the same save again.
                if (status != null && CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                    String mgs = "This RFID already been assigned to : \n" + status.ErrorMessage + "\nDo you want to override this RFID ?";
                    CommonUIFunctions.showConfirmDialog(getContext(), mgs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isForceUpdateRFID = true;
                            saveData();
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        // A successful load shows the save button, parses the reply and fills the form. A reply
        // that came from the local cache is not written back to it, and errors while caching are
        // ignored.
        if (functionId == 122) {
            toggleSaveButton(true);
            Gson gson = new Gson();
            SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate parser = gson.fromJson(result, SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate.class);
            if (parser != null && parser.Result != null) {
                bindDetail(parser.Result);
                try {
                    if (!status.IsLocalCache) {
                        WebServiceCacheHelper.saveCachedJsonResponse(functionId, mResidentRefNo, "", "", result, 8);
                    }
                } catch (Exception e) {
                    //Dummy
                }
            }
        } else if (functionId == 243) {
            // Success means a returned Result above zero. dismiss() then runs onDismiss, which
            // restores the flags and notifies iListener.
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
            if (parser != null && parser.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                dismiss();
            } else {

                // A success status with no positive Result gets the same RFID-conflict check;
                // status is not null on this path.
                if (CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                    String mgs = "This RFID already been assigned to : \n" + status.ErrorMessage + "\nDo you want to override this RFID ?";
                    CommonUIFunctions.showConfirmDialog(getContext(), mgs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isForceUpdateRFID = true;
                            saveData();
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Transport or parse errors. For the save, an RFID-conflict status still offers the override;
     * any other save error shows a short toast, and errors for other calls show a general message.
     */
    @Override
    public void onJSONError(ResponseStatus status, int functionId, MobiException ex) {
        if (!this.isAdded()) return;
        if (functionId == 243) {
            if (status != null && CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                String mgs = "This RFID already been assigned to : \n" + status.ErrorMessage + "\nDo you want to override this RFID ?";
                CommonUIFunctions.showConfirmDialog(getContext(), mgs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isForceUpdateRFID = true;
                        saveData();
                    }
                });
            } else {
                Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_someerrorwhileprocess));
        }
        // Progress is hidden only after the message is shown; a failed load leaves the save button
        // hidden.
        hideProgress();
    }

    /**
     * Left empty because both replies are parsed from the raw JSON in onJSONResponse.
     */
    @Override
    public void onJSONParse(int functionId, Response resultObject) {

    }

    /**
     * INVISIBLE rather than GONE, so the button row keeps its size while the save button is
     * hidden.
     */
    private void toggleSaveButton(boolean showSaveButton) {
        if (showSaveButton) {
            btnPositive.setVisibility(View.VISIBLE);
        } else {
            btnPositive.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes an RFID returned under request code 1 with RESULT_OK. A missing or blank "rfid"
        // extra is ignored, and the text is set on the UI thread; saveData then sends it.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final String rfidString = data.getStringExtra("rfid");
            if (Strings.isEmptyOrWhitespace(rfidString)) return;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    rfid.setText(rfidString);
                    rfid.invalidate();
                }
            });
        }
    }
}
