/*
 * Shows one resident's biodata and photo, and lets a permitted user replace the photo or open an
 * edit dialog. Loading has two paths. A JSON biodata request (reference 122) is answered in
 * onJSONResponse, where bindDetail decrypts each field into the labels. A SOAP patient-record
 * request (reference 4) is parsed asynchronously and finished in onParse, which refreshes the
 * photo. A photo change runs as a chain: upload 50, then upload 55, then record request 4. The
 * shared byte field carries the image between the two uploads. theResident and
 * MobiFragmentActivity.selectedResident are the state the callbacks read and update.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.cura.common.view.Dialog_ImageEditor2;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback target for JSON and SOAP web-service replies, the image editor dialog and
 * the biodata edit dialog. The integer request reference passed with each call decides which
 * branch of a callback handles the reply.
 */
public class BiodataDetailsFragment extends MobiFragment implements JSONWebServiceInterface,
        Dialog_ImageEditor2.Dialog_ImageEditorListener, WebServiceInterface, ResidentBioDataEditDialog.IResidentBioDataEditDialog {

    /**
     * Passed as the first argument when opening Dialog_ImageEditor2, and used as this fragment's
     * log/identity tag.
     */
    public static final String TAG = "BiodataDetailsFragment";

    /**
     * Filled only by bindDetail once the biodata reply arrives; until then they keep whatever text
     * the layout gives them.
     */
    TextView lblName, lblGender, lblDOB, lblAge, lblMaritalStatus, lblAddress, lblAddress2,
            lblMobileNumber, lblEmail, lblLastUpdated, lblSpokenLanguage, lblCountry, rfid;

    TextView middlename_label;
    TextView surname_label;
    ImageView imgPhoto;
    ImageView edit_image_view;
    LinearLayout rfidLayout;

    ProgressDialog progressDialog;

    /**
     * Set only through newInstance. loadData, displayImage and callWSUploadPhoto skip work when it
     * is null, but the response handlers and the edit listener dereference it directly.
     */
    PatientProfile theResident;

    /**
     * Display text and code pairs: bindDetail compares bioData.PatientCategoryCode with each code
     * and shows the matching text, e.g. "RC" shows "Respite Care".
     */
    public static final String HomeCare = "Home Care";
    public static final String CareType_HomeCare = "HC";
    public static final String Respite_Care = "Respite Care";
    public static final String CareType_Respite_Care = "RC";
    public static final String CareHome = "Care Home";
    public static final String CareType_CareHome = "PM";
    /**
     * Static, so it is shared by every instance; setAppCountryCode rewrites it on each bind just
     * before the second address is formatted.
     */
    private static String APP_COUNTRY_CODE;

    /**
     * Stores the profile straight on the field rather than in an arguments bundle, so the instance
     * only has a resident when it is built through this method.
     */
    public static BiodataDetailsFragment newInstance(PatientProfile theResident) {
        BiodataDetailsFragment frag = new BiodataDetailsFragment();
        frag.theResident = theResident;
        return frag;
    }

    /**
     * Finds every view first, because the later loads and bindDetail write into them. It then
     * starts the biodata request, the photo load, the permission check and the edit listener, in
     * that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resident_details_biodata, container, false);

        this.lblName = (TextView) rootView.findViewById(R.id.lblName);
        this.middlename_label = (TextView) rootView.findViewById(R.id.middlename_label);
        this.surname_label = (TextView) rootView.findViewById(R.id.surname_label);

        this.lblGender = (TextView) rootView.findViewById(R.id.lblGender);
        this.lblDOB = (TextView) rootView.findViewById(R.id.lblDOB);
        this.lblAge = (TextView) rootView.findViewById(R.id.lblAge);
        this.lblMaritalStatus = (TextView) rootView.findViewById(R.id.lblMaritalStatus);
        this.lblSpokenLanguage = (TextView) rootView.findViewById(R.id.lblSpokenLanguage);
        this.lblAddress = (TextView) rootView.findViewById(R.id.lblAddress);
        this.lblAddress2 = (TextView) rootView.findViewById(R.id.lblAddress2);
        this.lblCountry = (TextView) rootView.findViewById(R.id.lblCountry);
        this.lblMobileNumber = (TextView) rootView.findViewById(R.id.lblMobileNumber);
        this.lblEmail = (TextView) rootView.findViewById(R.id.lblEmail);
        this.lblLastUpdated = (TextView) rootView.findViewById(R.id.lblLastUpdated);

        this.imgPhoto = (ImageView) rootView.findViewById(R.id.imgPhoto);
        this.edit_image_view = (ImageView) rootView.findViewById(R.id.edit_image_view);
        this.rfid = rootView.findViewById(R.id.rfid);
        this.rfidLayout = rootView.findViewById(R.id.rfidLayout);
        gsfColor = rootView.findViewById(R.id.gsfColor);
        gsfDetail = rootView.findViewById(R.id.gsfDetail);
        careType = rootView.findViewById(R.id.careType);

        // The RFID row is shown only when the app runs for the UK; bindDetail still sets its text
        // when RFID is present.
        if (MobiApplication.isCountryUK()) {
            rfidLayout.setVisibility(View.VISIBLE);
        } else {
            rfidLayout.setVisibility(View.GONE);
        }

        // The organisation address labels are set only when the stored ContactAddress is
        // non-empty; TemporaryAddress is shown under it even if that value is empty.
        if (null != SharedPreferenceUtils.getUserDetails(getContext())) {
            String sname = SharedPreferenceUtils.getUserDetails(getContext()).ContactAddress;
            if (!TextUtils.isEmpty(sname)) {
                String sname1 = SharedPreferenceUtils.getUserDetails(getContext()).TemporaryAddress;
                TextView org_info_label = (TextView) rootView.findViewById(R.id.lblAddressField1);
                TextView org_info_label1 = (TextView) rootView.findViewById(R.id.lblAddressField2);

                org_info_label.setText(sname);
                org_info_label1.setText(sname1);
            }
        }
        // Passes false as refreshMode, whereas refreshMenuClicked passes true for the same
        // request.
        loadData(false);
        displayImage();
        handlePermission();
        attachListener();

        return rootView;
    }

    /**
     * Hides the edit icon first, so a user with neither edit nor add rights on this biodata screen
     * sees no icon and gets no photo click listener; either right enables both.
     */
    void handlePermission() {
        this.edit_image_view.setVisibility(View.INVISIBLE);
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_BIODATA")
                ||
                PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENTSDETAIL_BIODATA")) {
            imgPhoto.setOnClickListener(listenerResidentPhotoClick);
            this.edit_image_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog listener is a static field assigned after show, so whichever fragment opened the
     * dialog last receives onResidentBioDataEditDialogClosed, which reloads both the biodata and
     * the patient record.
     */
    private void attachListener() {
        edit_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String refNo = theResident.getPatientReferenceNo();
                ResidentBioDataEditDialog dialog = ResidentBioDataEditDialog.newInstance(refNo);
                dialog.show(getActivity().getSupportFragmentManager(), ResidentBioDataEditDialog.TAG);
                ResidentBioDataEditDialog.iListener = BiodataDetailsFragment.this;
            }
        });
    }

    /**
     * Only the menu_photo_edit item does anything. Every other item is still consumed, because the
     * handler returns true.
     */
    View.OnClickListener listenerResidentPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_photo_changeaction, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_photo_edit) {
                        // The current photo is re-encoded from whatever bitmap the ImageView is
                        // showing, not re-downloaded. It stays empty when the resident has no
                        // photo path or the view yields no bitmap, so the editor opens without an
                        // image.
                        String base64PhotoString = "";
                        if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
                            Bitmap bitmap = CommonUtils.getBitmapFromImageView(imgPhoto);
                            if (bitmap != null) {
                                base64PhotoString = CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
                            }
                        }
                        Dialog_ImageEditor2.newInstance(TAG, base64PhotoString, true, false, "", "", false).show(getActivity().getSupportFragmentManager(), "Dialog_ImageEditor");
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Resets to the placeholder before loading, so a removed or still-loading photo never leaves
     * the previous image on screen. The encrypted image is fetched and decoded off the UI thread
     * on the image download pool.
     */
    void displayImage() {
        if (this.theResident == null) return;

        this.imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
        if (!CommonFunctions.isNullOrEmpty(this.theResident.patientPhoto)) {
            LoadEncryptedImage loadEncImage = new LoadEncryptedImage(getActivity(), this.theResident.patientPhoto, this.imgPhoto);
            loadEncImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reloads biodata in refresh mode and re-requests the patient record, so both the labels and
     * the photo are brought up to date.
     */
    void refreshMenuClicked() {
        loadData(true);
        loadResidentDetail(this.theResident.getPatientReferenceNo());
    }

    @Override
    protected void handleNetworkModeChanged() {
        // Any failure while reloading after a network mode switch goes to ExceptionHelper instead
        // of propagating out of the callback.
        try {
            super.handleNetworkModeChanged();
            loadData(false);
            loadResidentDetail(this.theResident.getPatientReferenceNo());
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * The progress indicator is shown before the null check. When a resident is present, the
     * request tagged 122 is answered in onJSONResponse or onJSONError, both of which hide it.
     */
    void loadData(boolean refreshMode){
        showProgress();
        if (theResident != null) {
            SDMResidentDetailsContainer.SDMResidentBioDataGet reqRecord = new SDMResidentDetailsContainer.SDMResidentBioDataGet(getActivity());
            reqRecord.residentRefNo = CommonFunctions.convertToString(this.theResident.getPatientReferenceNo());
            JSONWebService.doGetResidentBioData(122, this, reqRecord, refreshMode);
        }
    }

    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    /**
     * Every field is converted to a string and then decrypted with the shared CryptLib before
     * display. Dates are converted from server to client format only when present, so an empty
     * date shows as an empty label instead of going through the converter.
     */
    void bindDetail(SDMResidentDetailsContainer.DataContractResidentBioData bioData) {
        String gender = CommonFunctions.convertToString(bioData.Gender);
        String dob = CommonFunctions.convertToString(bioData.DateOfBirth);
        String age = CommonFunctions.convertToString(bioData.Age);
        String maritalStatus = CommonFunctions.convertToString(bioData.MaritalStatus);
        String spokenLanguage = CommonFunctions.convertToString(bioData.SpokenLanguage);
        String address = CommonFunctions.convertToString(bioData.ResidentAddress);
        String country = CommonFunctions.convertToString(bioData.Country);
        String mobile = CommonFunctions.convertToString(bioData.MobileNumber);
        String email = CommonFunctions.convertToString(bioData.Email);
        String fname = CommonFunctions.convertToString(bioData.GivenName);
        String mname = CommonFunctions.convertToString(bioData.MiddleName);
        String sname = CommonFunctions.convertToString(bioData.SurName);

        CryptLib cryptLib = CryptHelper.getCryptLibObj();
        fname = cryptLib.decrypt(fname);
        mname = cryptLib.decrypt(mname);
        sname = cryptLib.decrypt(sname);

        gender = cryptLib.decrypt(gender);
        dob = cryptLib.decrypt(dob);
        age = cryptLib.decrypt(age);
        maritalStatus = cryptLib.decrypt(maritalStatus);
        spokenLanguage = cryptLib.decrypt(spokenLanguage);
        address = cryptLib.decrypt(address);
        country = cryptLib.decrypt(country);
        mobile = cryptLib.decrypt(mobile);
        email = cryptLib.decrypt(email);

        // Stays empty when the decrypted date of birth is null or empty, which blanks lblDOB.
        String dobDisplay = "";
        if (!CommonFunctions.isNullOrEmpty(dob)) {
            dobDisplay = CommonUtils.convertServerDateTimeStringToClientDateString(dob);
        }

        lblName.setText(fname);
        middlename_label.setText(mname);
        surname_label.setText(sname);
        lblGender.setText(gender);
        lblDOB.setText(dobDisplay);
        lblAge.setText(age);
        lblMaritalStatus.setText(maritalStatus);
        lblSpokenLanguage.setText(spokenLanguage);
        // lblAddress gets the decrypted ResidentAddress. The same variable is reused further down
        // for the formatted second address shown in lblAddress2.
        lblAddress.setText(address);
        lblCountry.setText(country);
        lblMobileNumber.setText(mobile);
        lblEmail.setText(email);
        // A blank RFID leaves the label untouched, so a value shown by an earlier bind stays
        // visible.
        if (!Strings.isEmptyOrWhitespace(bioData.RFID)) {
            rfid.setText(cryptLib.decrypt(bioData.RFID));
        }
        // Must run before getFormattedAddress below, which reads the static country code it sets.
        setAppCountryCode();
        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());
        // The second address's country is shown by name: its ID is matched against the master
        // lookup entries under code "CO".
        String address2CountryName = MasterLookupDataHelper.getMasterLookupName(masterLookupSQLiteHelper.getMasterLookupByCode("CO"), bioData.Address2_CountryID);
        String address2_blockNo = cryptLib.decrypt(bioData.Address2_BlockNo);
        String address2_level = cryptLib.decrypt(bioData.Address2_LevelNo);
        String address2_unit = cryptLib.decrypt(bioData.Address2_UnitNo);
        String address2_street = cryptLib.decrypt(bioData.Address2_StreetName);
        String address2_buildingName = cryptLib.decrypt(bioData.Address2_BuildingName);
        address = CommonFunctions.getFormattedAddress(APP_COUNTRY_CODE, address2_blockNo, address2_level, address2_unit, address2_street, address2_buildingName, "", address2CountryName, cryptLib.decrypt(bioData.Address2_PostalCode));
        lblAddress2.setText(address);

        // The last-updated line is rebuilt only when a date exists; otherwise the label keeps its
        // previous text.
        String lastUpdated = CommonFunctions.convertToString(bioData.LastUpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(lastUpdated)) {
            lastUpdated = CommonUIFunctions.getLastUpdateContent(CommonUtils.convertServerDateTimeStringToClientString(lastUpdated), CommonFunctions.convertToString(bioData.LastUpdatedBy));
            lblLastUpdated.setText(lastUpdated);
        }
        // A GSF ID of zero or less skips the lookup. On a match the colour swatch, its name and
        // the shared selectedResident.GSFID are updated. A colour code Color.parseColor cannot
        // read throws and is swallowed, which also skips the later lines of that match.
        int id = CommonUtils.convertInteger(bioData.GSFID);
        if (id > 0) {
            List<MasterLookup> mLLst = KtCommonUtils.getMasterLookUpGSF(getContext());
            for (MasterLookup masterLookUp : mLLst) {
                if (masterLookUp.MasterLookupID == CommonUtils.convertInteger(bioData.GSFID)) {
                    try {
                        this.gsfColor.setBackgroundColor(Color.parseColor(masterLookUp.ColorCode));
                        this.gsfDetail.setText(CommonUtils.convertString(masterLookUp.MasterLookupName));
                        MobiFragmentActivity.selectedResident.GSFID = CommonUtils.convertInteger(bioData.GSFID);
                    } catch (Exception ex) {
                    }
                    break;
                }
            }
        }

        // Codes other than the three known ones leave careType unchanged.
        if (CommonFunctions.ifStringsSame(CareType_CareHome, bioData.PatientCategoryCode))
            careType.setText(CareHome);
        else if (CommonFunctions.ifStringsSame(CareType_HomeCare, bioData.PatientCategoryCode))
            careType.setText(HomeCare);
        else if (CommonFunctions.ifStringsSame(CareType_Respite_Care, bioData.PatientCategoryCode))
            careType.setText(Respite_Care);
    }

    /**
     * Falls back to the app's default configuration when the stored country config is null, empty
     * or whitespace.
     */
    private void setAppCountryCode() {
        String countryCode = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig());
        APP_COUNTRY_CODE = CommonFunctions.isNullOrEmptyOrWhiteSpace(countryCode) ? Constants.AppCountryConfig.getDefaultForNoConfig() : countryCode;
    }

    @Override
    public void onResidentBioDataEditDialogClosed() {
        refreshMenuClicked();
    }

    /**
     * For a taken or chosen photo, the uncompressed bytes are kept in the data field for the
     * second upload, while the bytes given as data go in the first. A removal sends empty arrays
     * for both uploads. Any other result code is ignored.
     */
    @Override
    public void onImageEditorPositiveDone(int resultCode, String base64PhotoString, byte[] data, String photoPath, byte[] uncompressedData) {
        if (resultCode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOTAKEN || resultCode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOCHOOSEN) {
            this.data = uncompressedData;
            callWSUploadPhoto(base64PhotoString, data);
        } else if (resultCode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOREMOVED) {
            this.data = new byte[0];
            callWSUploadPhoto("", new byte[0]);
        }
    }

    @Override
    public void onImageEditorNegativeDone() {
    }

    /**
     * Holds the image between the first upload (50) and the second (55) started in onResponse; a
     * new editor result overwrites it.
     */
    byte[] data;

    /**
     * The file is named after the resident reference number plus ".jpg", e.g. reference "R100"
     * uploads "R100.jpg" under module "PATIENTPHOTO". The progress indicator stays up through the
     * whole upload chain.
     */
    private void callWSUploadPhoto(String base64PhotoString, byte[] data) {
        if (this.theResident == null) return;
        String residentName = CommonFunctions.convertToString(this.theResident.getPatientReferenceNo());
        showProgress();
        String patientPhotoFileName = residentName + ".jpg";

        WebService.doUploadFileByModule(50, this,
                new RequestUploadFileByModule(getActivity(), residentName, "PATIENTPHOTO", "1", patientPhotoFileName, data));
    }

    /**
     * Chains the photo work. A successful 50 starts 55, a failed 50 stops with a toast, and 55
     * always continues to the record request 4, whose reply is parsed in the background and
     * delivered to onParse. The isAdded guard drops replies arriving after the fragment has left
     * its activity.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive primitive, String responseRawString, int requestRefNo) {
        if (!isAdded()) return;

        if (requestRefNo == 50 && status.isSuccess()) {
            String residentName = CommonFunctions.convertToString(this.theResident.getPatientReferenceNo());
            String patientPhotoFileName = residentName + ".jpg";
            // The second upload reuses the same file name but sends the stored uncompressed bytes
            // under the face-recognition module.
            WebService.doUploadFileByModule(55, this,
                    new RequestUploadFileByModule(getActivity(), residentName, "RESIDENTPHOTOFACERECOGNITION", "1", patientPhotoFileName, this.data));
        } else if (requestRefNo == 50) {
            hideProgress();
            Toast.makeText(getContext(), "Photo upload failed. ", Toast.LENGTH_SHORT).show();
        } else if (requestRefNo == 4 && status != null && response != null) {
            ParserGetPatientRecord parser = new ParserGetPatientRecord(response, requestRefNo, this, getActivity());
            parser.execute();
        } else if (requestRefNo == 55) {
            // Only the "FA_NOFACEDETECT" failure message gets a toast. Any other outcome of 55
            // still goes on to reload the record, so the shown photo reflects what the server
            // kept.
            if (!status.isSuccess() && status.getMessage().equals("FA_NOFACEDETECT")) {
                Toast.makeText(getContext(), "Face not detected. ", Toast.LENGTH_SHORT).show();
            }
            loadResidentDetail(this.theResident.getPatientReferenceNo()); //Sync the data
        }
    }

    /**
     * Looks up the record by reference number alone; the other criteria are passed as null. The
     * reply comes back to onResponse as request 4.
     */
    private void loadResidentDetail(String seniorId) {
        showProgress();
        RequestFindPatientRecord request = new RequestFindPatientRecord(getActivity(), seniorId, null, null, null, null);
        WebService.doFindPatientRecord(4, this, request, true);
    }

    /**
     * Takes only the first returned patient and copies its photo path, category code and distance
     * onto theResident, which is then published as the shared selected resident. An empty list
     * hides the progress indicator and changes nothing else.
     */
    @Override
    public void onParse(int requestRefID, Response response) {
        if (!this.isAdded()) return;

        if (4 == requestRefID && response != null) {
            hideProgress();
            ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord)response;
            ArrayList<PatientProfile> patientList = responseGetPatientRecord.getListPatients();
            if (patientList.size() > 0) {
                PatientProfile selectedPatient = patientList.get(0);
                if (selectedPatient != null) {
                    String photoFilePath = selectedPatient.patientPhoto;
                    this.theResident.setPatientPhoto(photoFilePath);
                    this.theResident.PatientCategoryCode = selectedPatient.PatientCategoryCode;
                    this.theResident.HomeDistanceFromBranchInMiles = selectedPatient.HomeDistanceFromBranchInMiles;
                    MobiFragmentActivity.selectedResident = this.theResident; //Changed Resident
                    try {
                        // The cache entry for the photo path is cleared before displayImage;
                        // otherwise the loader could reuse the old image stored for that path.
                        // Failures here are swallowed.
                        LoadEncryptedImage.clearCacheOfURL(getActivity(), photoFilePath);
                        displayImage();

                        // setPackage limits the photo-updated broadcast to receivers in this app's
                        // own package.
                        Intent photoUpdatedIntent = new Intent("ACTION_RESIDENTPHOTOUPDATED");
                        photoUpdatedIntent.setPackage(getContext().getPackageName());
                        getActivity().sendBroadcast(photoUpdatedIntent);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Left empty because the only JSON request here (122) is handled directly from the raw string
     * in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestRefID, Response response) {

    }

    /**
     * Errors from any SOAP request only clear the progress indicator; no message is shown.
     */
    @Override
    public void onError(int requestRefNo, MobiException mobiException) {
        hideProgress();
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestRefNo, MobiException mobiException) {
        hideProgress();
    }

    /**
     * Progress is hidden before the status check, so failed replies clear it too. Only a
     * successful 122 with a non-null Result is bound.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestRefNo) {
        if (!isAdded()) return;

        hideProgress();
        if (status != null && status.isSuccess()) {
            if (requestRefNo == 122) {
                Gson gson = new Gson();
                SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate parsed = gson.fromJson(responseString, SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate.class);
                if (parsed != null && parsed.Result != null) {
                    SDMResidentDetailsContainer.DataContractResidentBioData bioData = (SDMResidentDetailsContainer.DataContractResidentBioData) parsed.Result;
                    bindDetail(bioData);

                    try {
                        // Replies that did not come from the local cache are stored, keyed by
                        // request number and resident reference number. A caching failure is
                        // swallowed so the labels just bound are kept.
                        if (!status.IsLocalCache && this.theResident != null) {
                            WebServiceCacheHelper.saveCachedJsonResponse(requestRefNo, CommonFunctions.convertToString(this.theResident.getPatientReferenceNo()), "", "", responseString, 8);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreateView and written by bindDetail when the resident has a GSF ID or a known
     * care type.
     */
    TextView gsfDetail;
    ImageView gsfColor;
    TextView careType;
}
