/*
 * Shows one medication item for a resident as an editable form and sends the edits back through a
 * JSON web service. onCreate reads the resident and the item from the arguments. onCreateView then
 * binds the widgets, fills each spinner from a local lookup table, asks for the list of staff
 * allowed to change entries, and copies the item into the widgets. Spinner listeners keep ID and
 * name fields that saveData later writes into the item. Saving and dosage editing need the current
 * user, or a user who logs in through the authorisation dialogs, to appear in that staff list.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineScheduleSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as both the login callback for the authorisation flow and the JSON callback. Request code
 * 344 carries the rights lookup and 343 carries the save, and onJSONResponse and onJSONError
 * branch on these same two codes.
 */
public class MedicationDetailsFragment extends MobiFragment implements WSHLogin.IWSHLogin, JSONWebServiceInterface {
    /**
     * These four dosage-type names, with Cream and Ointment below, decide which items show the
     * body-map image and get the body-map prompt after saving. A type name matches when it equals
     * one of them ignoring case, or when it is a case-sensitive substring of one.
     */
    public static final String DosageType_Injections = "Injections";
    public static final String DosageType_Patches = "Patches";

    /**
     * Both arguments are stored as Serializable under the keys that onCreate reads back, so the
     * key strings used here and there must stay identical.
     */
    public static MedicationDetailsFragment newInstance(PatientProfile param1, ConsumptionMedicineItem param2) {
        MedicationDetailsFragment fragment = new MedicationDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", param1);
        args.putSerializable(MedicationDetailsFragment.KEY_MEDICATIONDATA, param2);
        fragment.setArguments(args);

        return fragment;
    }

    public static final String TAG = MedicationDetailsFragment.class.getSimpleName();
    public static String KEY_MEDICATIONDATA = "KEY_MEDICATIONDATA";
    public static String MD_SCH_ASNEEDED_PRESCRIBED = "MD_SCH_ASNEEDED_PRESCRIBED";
    android.app.AlertDialog alertDialog;
    EditText edtPassword;
    CustomAutoCompleteTextView edtUserName;
    /**
     * Holds the user from shared preferences, read in onCreateView. Its user ID is compared
     * case-insensitively with each StaffID in the rights list before the dosage dialog opens or a
     * direct save runs.
     */
    ResponseLoginUser user;
    PatientProfile theResident;
    Spinner spinUOMUnit, spinDosageType, spinFrequencyType, spinFoodInstruction, spinMedChange, spinMedicineStatus, spinRoute, spinConsumptionMethod, spinFreqPeriod, spinFreqNums;
    EditText edtMedicationName, edtPrescribeBy,edtSupplyBy, edtDosageSize, edtMaxDosagePerDay, edtUOMSize, edtSideEffects, edtPrecaution, edtApplicationInstructions, edtQtyReceived, edtQtyBalance, edtForTreatmentOf;
    LinearLayout maxDosagePerDayLayout;
    ImageView infoMaxDosagePerDay, imgPatches;
    TextView txtDueDateTime, txtLastReview, txtExpires, txtNextReview, txtRunOut, txtStartDate, txtEndDate, txtReason;
    /**
     * The item being edited. The dosage-type listener and saveData write into this object
     * directly, so it already holds edits before the server answers.
     */
    ConsumptionMedicineItem selectedItem;
    /**
     * Filled by setServiceSpinner. Each spinner's adapter is built from one of these lists in the
     * same order, so spinner position i is list index i. The listeners and the selection loops in
     * loadData depend on that.
     */
    ArrayList<MasterLookup> arlDosageType, arlUOM, arlConsumptionMethod, arlTaken, arlScheduleFrequency, arlScheduleFrequencyType, arlMedicineStatus, arlRoute, arlChangeMed;
    ImageView imgMedicationPhotoHolder;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
    EditText currentSelectedEditText;
    MedicineSQLiteHelper dbMedicine;
    MedicineScheduleSQLiteHelper dbSchedule;
    MasterLookupSQLiteHelper dbMasterLookUp;
    android.widget.ArrayAdapter<String> dataServiceAdapter;
    ArrayList<SDMMedicationContainer.DataContractAccessRightUser> MedicationStatusChangeRights;
    /**
     * Set from a successful 344 response. While it, or its MedicationEntryChangeRights list, is
     * null, both dosage editing and saving only re-request the rights.
     */
    SDMMedicationContainer.DataContractAccessedUser AccessedUsers;
    Button btnSave;
    /**
     * Each ID and name pair is set together, by its spinner listener or by loadData, from one
     * lookup entry. saveData copies the pairs into the item, so an ID must never be changed
     * without its name.
     */
    int frequencyTypeID;
    String frequencyTypeName="";

    int medicineStatusID;
    String medicineStatus="";

    int changeMedTypeID;
    String changeMedName="";

    /**
     * Set to true by saveData when the chosen status ID differs from the status type stored on the
     * item.
     */
    public boolean isMedicationStatusChanged=false;
    public boolean isDosageChanged=false;

    public static final String DosageType_Cream = "Cream";
    public static final String DosageType_Ointment = "Ointment";

    View.OnClickListener infoMaxDosagePerDayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows a one-button explanation of the max-dosage field. OK only dismisses the
            // dialog.
            new AlertDialog.Builder(getContext()).setMessage(R.string.info_max_dosage_per_day).
                    setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    };
    AdapterView.OnItemSelectedListener frequencyTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the lookup list directly and relies on the adapter order built
            // in setServiceSpinner.
            frequencyTypeID=arlScheduleFrequencyType.get(position).getMasterLookupID();
            frequencyTypeName=arlScheduleFrequencyType.get(position).getMasterLookupName();
            // Passes the lookup code rather than the name. The max-dosage row is shown only for
            // the as-needed code, so choosing another schedule type hides the row again.
            changeMaxDosagePerDayLayoutVisibility(arlScheduleFrequencyType.get(position).getMasterLookupCode());

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener medicineStatusListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the fields change here. The item's status is overwritten later, when saveData
            // runs.
            medicineStatusID=arlMedicineStatus.get(position).getMasterLookupID();
            medicineStatus=arlMedicineStatus.get(position).getMasterLookupName();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    AdapterView.OnItemSelectedListener changeMedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The reason ID and name are held here until saveData writes them to the item as its
            // reason.
            changeMedTypeID=arlChangeMed.get(position).getMasterLookupID();
            changeMedName=arlChangeMed.get(position).getMasterLookupName();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public MedicationDetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_medication_receiving_note, container, false);
        // initUI must run first, because every later step uses the spinners, fields and buttons
        // that it binds.
        initUI(theView);
        // The user is loaded after initUI, so initUI must not read it; the listeners that compare
        // user IDs only run after this point.
        user = SharedPreferenceUtils.getUserDetails(getActivity());
        dbSchedule = new MedicineScheduleSQLiteHelper(getActivity());
        dbMedicine = new MedicineSQLiteHelper(getActivity());
        dbMasterLookUp = new MasterLookupSQLiteHelper(getActivity());

        // The spinners must be filled before loadData runs, because its selection loops search
        // these lookup lists. With empty lists, every selection stays at its default.
        setServiceSpinner();
        // Starts the asynchronous rights lookup. Its result arrives in onJSONResponse, and saving
        // or editing the dosage needs it.
        loadAccessedUsers(true);

        loadData();
        imgMedicationPhotoHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePreview();
            }
        });

        return theView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are expected to come from newInstance. loadData reads selectedItem without
        // a null check, so the item argument is required.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        selectedItem = (ConsumptionMedicineItem) getArguments().getSerializable(KEY_MEDICATIONDATA);
    }

    /**
     * Opens a borderless, translucent, full-screen dialog with the body-map image. The URL is
     * loaded through LoadEncryptedImage on the shared image-download thread pool, and a null URL
     * shows the placeholder drawable.
     */
    public void showBodyMapPatchesImage(String imgUrl){
        Dialog builder = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = builder.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.dialog_body_map_image_view);
        ImageView showImage = (ImageView) builder.findViewById(R.id.showImage);
        AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
        if (imgUrl != null) {
            LoadEncryptedImage loadLogo = new LoadEncryptedImage(getContext(), imgUrl, showImage);
            loadLogo.loadFromImageCache(false);
            loadLogo.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

        } else {
            showImage.setImageResource(R.drawable.imageplaceholder);
        }
        builder.show();
    }

    public void showImagePreview() {
        // Returns without opening a dialog when no item is loaded.
        if(selectedItem==null) return;

        Dialog builder = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = builder.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.dialog_body_map_image_view);
        ImageView showImage =
                (ImageView) builder.findViewById(R.id.showImage);

        // Unlike the body-map preview, the medication photo is loaded through Universal Image
        // Loader with the medication-icon options. A null URL shows the same icon directly.
        String imgUrl = selectedItem.getMedicationImage();
        if (imgUrl != null) {
            imageLoader.displayImage(imgUrl, showImage, options);
        } else {
            showImage.setImageResource(R.drawable.ic_medication);
        }
        builder.show();
    }

    /**
     * Fills nine spinners from local lookup groups using one pattern. Each block fetches the
     * group, collects the names in list order, wraps them in an adapter with the shared drop-down
     * layout, and selects position 0.
     */
    private void setServiceSpinner() {
        List<String> serviceNameList = new ArrayList<>();
        arlDosageType = dbMasterLookUp.getMedicineMasterLookUp("MD_DOSAGE");
        for (MasterLookup mLkp : arlDosageType) {
            serviceNameList.add(mLkp.getMasterLookupName());
        }

        // dataServiceAdapter is reassigned for each spinner, so when this method ends it refers
        // only to the change-reason adapter.
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinDosageType.setAdapter(dataServiceAdapter);
        spinDosageType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Checks that the position lies inside the lookup list before indexing it.
                if (position < arlDosageType.size()) {
                    // Unlike the other spinners, this choice is written straight into the item
                    // rather than into fields of the fragment, so saveData sends it without
                    // copying.
                    selectedItem.DosageTypeName = arlDosageType.get(position).getMasterLookupName();
                    selectedItem.DosageType =  arlDosageType.get(position).getMasterLookupID();
                    showBodyMapImageVisibility();
                }
            }

            private void showBodyMapImageVisibility() {
                // For example, "patches" matches through equalsIgnoreCase and "Patch" matches
                // because "Patches" contains it. contains is case-sensitive, so "patch" matches
                // none of the four.
                if(DosageType_Patches.equalsIgnoreCase(selectedItem.DosageTypeName)
                        || DosageType_Patches.contains(selectedItem.DosageTypeName)
                        || DosageType_Injections.equalsIgnoreCase(selectedItem.DosageTypeName)
                        || DosageType_Injections.contains(selectedItem.DosageTypeName)
                        || DosageType_Cream.equalsIgnoreCase(selectedItem.DosageTypeName)
                        || DosageType_Cream.contains(selectedItem.DosageTypeName)
                        || DosageType_Ointment.equalsIgnoreCase(selectedItem.DosageTypeName)
                        || DosageType_Ointment.contains(selectedItem.DosageTypeName)
                        ){
                    imgPatches.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the image's space in the layout, so the
                    // form does not shift when the dosage type changes.
                    imgPatches.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Position 0 is only the default; loadData may later move it to the item's stored dosage
        // type.
        spinDosageType.setSelection(0);


        // The units of measure use the lookup group "MD_UOM". Nothing in this class reads the unit
        // spinner back when saving.
        arlUOM = dbMasterLookUp.getMedicineMasterLookUp("MD_UOM");
        List<String> serviceNameList2 = new ArrayList<>();
        for (MasterLookup mLkp : arlUOM) {
            serviceNameList2.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList2);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinUOMUnit.setAdapter(dataServiceAdapter);
        spinUOMUnit.setSelection(0);


        arlConsumptionMethod = dbMasterLookUp.getMedicineMasterLookUp("MD_CONSUMPTION");
        List<String> serviceNameList3 = new ArrayList<>();
        for (MasterLookup mLkp : arlConsumptionMethod) {
            serviceNameList3.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList3);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinConsumptionMethod.setAdapter(dataServiceAdapter);
        spinConsumptionMethod.setSelection(0);


        // The frequency period uses group "MDFrequency" and the schedule type uses
        // "MD_SCHEDULETYPE". Only the schedule-type spinner has a listener, so saveData sends only
        // the schedule type from these two.
        arlScheduleFrequency = dbMasterLookUp.getMedicineMasterLookUp("MDFrequency");
        List<String> serviceNameList4 = new ArrayList<>();
        for (MasterLookup mLkp : arlScheduleFrequency) {
            serviceNameList4.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList4);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinFreqPeriod.setAdapter(dataServiceAdapter);
        spinFreqPeriod.setSelection(0);


        arlScheduleFrequencyType = dbMasterLookUp.getMedicineMasterLookUp("MD_SCHEDULETYPE");
        List<String> serviceNameList5 = new ArrayList<>();
        for (MasterLookup mLkp : arlScheduleFrequencyType) {
            serviceNameList5.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList5);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinFrequencyType.setAdapter(dataServiceAdapter);
        spinFrequencyType.setSelection(0);


        // The status spinner is filled from "MD_MEDICINE_STATUS". medicineStatusListener turns its
        // position back into an ID and a name.
        arlMedicineStatus = dbMasterLookUp.getMedicineMasterLookUp("MD_MEDICINE_STATUS");
        List<String> serviceNameList6 = new ArrayList<>();
        for (MasterLookup mLkp : arlMedicineStatus) {
            serviceNameList6.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList6);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinMedicineStatus.setAdapter(dataServiceAdapter);
        spinMedicineStatus.setSelection(0);


        arlTaken = dbMasterLookUp.getMedicineMasterLookUp("MD_TOBETAKEN");
        List<String> serviceNameList7 = new ArrayList<>();
        for (MasterLookup mLkp : arlTaken) {
            serviceNameList7.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList7);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinFoodInstruction.setAdapter(dataServiceAdapter);
        spinFoodInstruction.setSelection(0);


        // The route, food-instruction and consumption spinners are shown with the stored values
        // from loadData. saveData does not read them.
        arlRoute = dbMasterLookUp.getMedicineMasterLookUp("MEDICATIONROUTES");
        List<String> serviceNameList8 = new ArrayList<>();
        for (MasterLookup mLkp : arlRoute) {
            serviceNameList8.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList8);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinRoute.setAdapter(dataServiceAdapter);
        spinRoute.setSelection(0);

        // The change reasons come from "MD_CHANGEREASON", and changeMedListener turns the
        // selection back into a reason ID and name.
        arlChangeMed = dbMasterLookUp.getMedicineMasterLookUp("MD_CHANGEREASON");
        List<String> serviceNameList9 = new ArrayList<>();
        for (MasterLookup mLkp : arlChangeMed) {
            serviceNameList9.add(mLkp.getMasterLookupName());
        }
        dataServiceAdapter = new android.widget.ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, serviceNameList9);
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinMedChange.setAdapter(dataServiceAdapter);
        spinMedChange.setSelection(0);
    }

    /**
     * Binds every widget, attaches the listeners and sets the starting visibility. It runs before
     * setServiceSpinner gives the spinners their adapters, so the selection listeners attached
     * here react only to later selections.
     */
    private void initUI(View view) {

        spinUOMUnit = (Spinner) view.findViewById(R.id.spinUOMUnit);
        spinDosageType = (Spinner) view.findViewById(R.id.spinDosageType);
        spinFrequencyType = (Spinner) view.findViewById(R.id.spinFrequencyType);
        spinFoodInstruction = (Spinner) view.findViewById(R.id.spinFoodInstruction);
        spinRoute = (Spinner) view.findViewById(R.id.spinRoute);
        spinConsumptionMethod = (Spinner) view.findViewById(R.id.spinConsumptionMethod);
        spinFreqPeriod = (Spinner) view.findViewById(R.id.spinFreqPeriod);
        spinFreqNums = (Spinner) view.findViewById(R.id.spinFreqNums);
        spinMedicineStatus = (Spinner) view.findViewById(R.id.spinMedicineStatus);
        spinMedChange = (Spinner) view.findViewById(R.id.spinMedChangeType);
        edtPrescribeBy = (EditText) view.findViewById(R.id.edtPrescribeBy);
        edtMedicationName = (EditText) view.findViewById(R.id.edtMedicationName);
        edtSupplyBy = (EditText) view.findViewById(R.id.edtSupplyBy);
        edtForTreatmentOf = (EditText) view.findViewById(R.id.edtForTreatmentOf);
        edtDosageSize = (EditText) view.findViewById(R.id.edtDosageSize);
        edtMaxDosagePerDay = (EditText) view.findViewById(R.id.edtMaxDosagePerDay);
        maxDosagePerDayLayout = (LinearLayout) view.findViewById(R.id.maxDosagePerDayLayout);
        infoMaxDosagePerDay = (ImageView) view.findViewById(R.id.infoMaxDosagePerDay);
        edtUOMSize = (EditText) view.findViewById(R.id.edtUOMSize);
        edtSideEffects = (EditText) view.findViewById(R.id.edtSideEffects);
        edtPrecaution = (EditText) view.findViewById(R.id.edtPrecaution);
        edtApplicationInstructions = (EditText) view.findViewById(R.id.edtApplicationInstructions);
        edtQtyReceived = (EditText) view.findViewById(R.id.edtQtyReceived);
        edtQtyBalance = (EditText) view.findViewById(R.id.edtQtyBalance);
        txtReason = (TextView) view.findViewById(R.id.edtChangeReason);
        txtDueDateTime = (TextView) view.findViewById(R.id.txtDueDateTime);
        txtLastReview = (TextView) view.findViewById(R.id.txtValLastReviewDate);
        txtNextReview = (TextView) view.findViewById(R.id.txtValNextReviewDate);
        txtExpires = (TextView) view.findViewById(R.id.txtExpiresDateTime);
        txtRunOut = (TextView) view.findViewById(R.id.txtRunOutDateTime);
        txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
        imgMedicationPhotoHolder = (ImageView) view.findViewById(R.id.imgMedicationPhotoHolder);
        imgPatches = view.findViewById(R.id.imgPatches);
        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(saveListener);
        // Save is shown only when the menu permission for the medication summary tab allows
        // adding. A successful rights response checks the same permission again.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_SUMMARY")) {
            btnSave.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
        }

        // A click on the dosage field goes through dosageListener, which checks rights before it
        // opens the dosage dialog.
        edtDosageSize.setOnClickListener(dosageListener);

        spinMedicineStatus.setOnItemSelectedListener(medicineStatusListener);

        spinFrequencyType.setOnItemSelectedListener(frequencyTypeListener);
        spinMedChange.setOnItemSelectedListener(changeMedListener);

        // The row stays hidden until the frequency-type listener sees the as-needed schedule code.
        maxDosagePerDayLayout.setVisibility(View.GONE);

        infoMaxDosagePerDay.setOnClickListener(infoMaxDosagePerDayListener);

        // The patch image starts hidden, and the dosage-type listener reveals it for the four
        // body-map dosage types.
        imgPatches.setVisibility(View.INVISIBLE);
        // The body-map image is fetched and made clickable only when the item has a non-empty URL.
        // selectedItem is already set here because onCreate runs before onCreateView.
        if (selectedItem != null && !(CommonFunctions.isNullOrEmpty(selectedItem.BodyMapHistoryImageURL))) {
            LoadEncryptedImage loadLogo = new LoadEncryptedImage(getContext(), selectedItem.BodyMapHistoryImageURL, imgPatches);
            loadLogo.loadFromImageCache(false);
            loadLogo.showDefaultProfile = false;
            loadLogo.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            // The click handler reads the URL from the item again when clicked, and opens it in
            // the full-screen body-map dialog.
            imgPatches.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBodyMapPatchesImage(selectedItem.BodyMapHistoryImageURL);
                }
            });
        }
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            canSave();
        }
    };

    /**
     * Shows the progress indicator and asks for this resident's rights list with request code 344.
     * onJSONResponse or onJSONError hides the indicator. canUseCache is passed through, and every
     * call in this class passes true.
     */
    void loadAccessedUsers(boolean canUseCache) {
        showProgressIndicator();
        SDMMedicationContainer.MedicationSaveAccessRightsUsers modal = new SDMMedicationContainer.MedicationSaveAccessRightsUsers(getActivity());
        modal.residentRefNo = theResident.getPatientReferenceNo();
        JSONWebService.doGetMedicationSaveAccessRights(344, this, modal, canUseCache);
    }

    /**
     * Copies the item into the widgets: plain text fields, the decrypted prescriber and supplier,
     * converted dates and quantities, and spinner positions found by matching lookup IDs.
     */
    private void loadData() {

        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        String prescriptionDate = CommonUtils.convertServertoClientDateStr(selectedItem.getPrescriptionDate());
        String medicineName = selectedItem.getMedicineName();
        String combinedDosageName = String.valueOf(selectedItem.getCombinedDosageName());
        String maxDosagePerDay = selectedItem.MaxDosagePerDay;
        String uomQty = String.valueOf(selectedItem.getUOMQty());
        // The prescriber and supplier are stored encrypted on the item and are decrypted with the
        // shared CryptLib before they are shown.
        String prescriptionBy = cryptLibObj.decrypt(selectedItem.getPrescriptionBy());
        String supplyBy = cryptLibObj.decrypt(selectedItem.getSuppliedBy());
        String sideEffects = selectedItem.getSideEffects();
        String precaution = selectedItem.getPrecaution();
        String applicationInstructions = CommonFunctions.convertToString(selectedItem.ApplicationInstructions);
        String startDateStr = selectedItem.StartDate;
        String endDateStr = selectedItem.EndDate;

        txtDueDateTime.setText(prescriptionDate);
        edtMedicationName.setText(medicineName);
        edtForTreatmentOf.setText(selectedItem.getForTreatmentOf());
        edtDosageSize.setText(combinedDosageName);
        // An empty or whitespace-only max dosage leaves the field as laid out instead of writing
        // blank text into it.
        if (!Strings.isEmptyOrWhitespace(maxDosagePerDay)) {
            edtMaxDosagePerDay.setText(maxDosagePerDay);
        }

        edtUOMSize.setText(uomQty);
        edtPrescribeBy.setText(prescriptionBy);
        edtSupplyBy.setText(supplyBy);
        edtSideEffects.setText(sideEffects);
        edtPrecaution.setText(precaution);
        edtApplicationInstructions.setText(applicationInstructions);

        txtStartDate.setText(CommonUtils.convertServerDateTimeStringToClientString(startDateStr));
        txtEndDate.setText(CommonUtils.convertServerDateTimeStringToClientString(endDateStr));

        // The match loops have no break, so if an ID repeats, the last matching position wins.
        // With no match, the spinner keeps position 0 from setServiceSpinner.
        if (arlUOM != null && arlUOM.size() > 0) {
            for (int i = 0; i < arlUOM.size(); i++) {
                if (arlUOM.get(i).getMasterLookupID() == selectedItem.getUOMType()) {
                    spinUOMUnit.setSelection(i);
                }
            }
        }

        if (arlDosageType != null && arlDosageType.size() > 0) {
            for (int i = 0; i < arlDosageType.size(); i++) {
                if (arlDosageType.get(i).getMasterLookupID() == selectedItem.getDosageType()) {
                    spinDosageType.setSelection(i);
                }
            }
        }

        if (arlScheduleFrequencyType != null && arlScheduleFrequencyType.size() > 0) {
            for (int i = 0; i < arlScheduleFrequencyType.size(); i++) {
                if (arlScheduleFrequencyType.get(i).getMasterLookupID() == selectedItem.getScheduleType()) {
                    // The fields are set here as well as the spinner row, so saveData sends the
                    // stored schedule type even if the user never touches that spinner.
                    this.frequencyTypeName=arlScheduleFrequencyType.get(i).getMasterLookupName();
                    this.frequencyTypeID=arlScheduleFrequencyType.get(i).getMasterLookupID();
                    spinFrequencyType.setSelection(i);
                }
            }
        }

        if (arlScheduleFrequency != null && arlScheduleFrequency.size() > 0) {
            for (int i = 0; i < arlScheduleFrequency.size(); i++) {
                if (arlScheduleFrequency.get(i).getMasterLookupID() == selectedItem.getScheduleFrequency()) {
                    spinFreqPeriod.setSelection(i);
                }
            }
        }

        if (arlMedicineStatus != null && arlMedicineStatus.size() > 0) {
            for (int i = 0; i < arlMedicineStatus.size(); i++) {
                // Status is matched by name, ignoring case, while the other spinners are matched
                // by ID. A status name that is not in the lookup leaves both status fields at
                // their defaults.
                if(arlMedicineStatus.get(i).getMasterLookupName().equalsIgnoreCase(selectedItem.getMedicineStatusName())){
                    this.medicineStatus=arlMedicineStatus.get(i).getMasterLookupName();
                    this.medicineStatusID=arlMedicineStatus.get(i).getMasterLookupID();
                    spinMedicineStatus.setSelection(i);
                }
            }
        }

        if (arlRoute != null && arlRoute.size() > 0) {
            for (int i = 0; i < arlRoute.size(); i++) {
                if (arlRoute.get(i).getMasterLookupID() == selectedItem.getRouteID()) {
                    spinRoute.setSelection(i);
                }
            }
        }

        if (arlTaken != null && arlTaken.size() > 0) {
            for (int i = 0; i < arlTaken.size(); i++) {
                if (arlTaken.get(i).getMasterLookupID() == selectedItem.getToBeTakenID()) {
                    spinFoodInstruction.setSelection(i);
                }
            }
        }

        if (arlConsumptionMethod != null && arlConsumptionMethod.size() > 0) {
            for (int i = 0; i < arlConsumptionMethod.size(); i++) {
                if (arlConsumptionMethod.get(i).getMasterLookupID() == selectedItem.getConsumptionMethodID()) {
                    spinConsumptionMethod.setSelection(i);
                }
            }
        }
        // The frequency count is used directly as a spinner position rather than being matched
        // against a lookup list.
        spinFreqNums.setSelection(selectedItem.getFrequency());

        if (arlChangeMed != null && arlChangeMed.size() > 0) {
            for (int i = 0; i < arlChangeMed.size(); i++) {
                if (arlChangeMed.get(i).getMasterLookupID() == selectedItem.getReasonID()) {
                    spinMedChange.setSelection(i);
                }
            }
        }
        // This pass repeats the reason match and also fills changeMedName and changeMedTypeID, so
        // the stored reason is sent back on save unless the user changes it.
        if (arlChangeMed != null && arlChangeMed.size() > 0) {
            for (int i = 0; i < arlChangeMed.size(); i++) {
                if (arlChangeMed.get(i).getMasterLookupID() == selectedItem.getReasonID()) {
                    this.changeMedName=arlChangeMed.get(i).getMasterLookupName();
                    this.changeMedTypeID=arlChangeMed.get(i).getMasterLookupID();
                    spinMedChange.setSelection(i);
                }
            }
        }

        // The pattern "#.00" always gives two decimals and drops a zero integer part, so 5 becomes
        // "5.00" and 0.5 becomes ".50".
        DecimalFormat precision = new DecimalFormat("#.00");
        edtQtyReceived.setText(String.valueOf(precision.format(selectedItem.getReceivedQty())));
        edtQtyBalance.setText(String.valueOf(precision.format(selectedItem.getBalanceQty())));

        String imgUrl = selectedItem.getMedicationImage();
        if (imgUrl != null) {
            imageLoader.displayImage(imgUrl, imgMedicationPhotoHolder, options);
        } else {
            imgMedicationPhotoHolder.setImageResource(R.drawable.ic_medication);
        }

        // Review, expiry and run-out dates use convertServertoClientStr, a different converter
        // from the one used for the start and end dates above.
        txtLastReview.setText(CommonUtils.convertServertoClientStr(selectedItem.getLastReviewDate()));
        txtNextReview.setText(CommonUtils.convertServertoClientStr(selectedItem.getNextReviewDate()));
        txtExpires.setText(CommonUtils.convertServertoClientStr(selectedItem.getExipresDate()));
        txtRunOut.setText(CommonUtils.convertServertoClientStr(selectedItem.getRunoutDate()));

        // The reason text also passes through the server-to-client converter before it is shown.
        txtReason.setText(CommonUtils.convertServertoClientStr(selectedItem.getReason()));
    }

    /**
     * Opens the dosage dialog only for a user found in the rights list. If the rights are not
     * loaded yet, it re-requests them and does nothing else, so the user taps again once the
     * response has arrived.
     */
    View.OnClickListener dosageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isSameUser = false;
            if (AccessedUsers != null && AccessedUsers.MedicationEntryChangeRights != null) {
                for (int i = 0; i < AccessedUsers.MedicationEntryChangeRights.size(); i++) {
                    // The comparison ignores case. The break stops the loop at the first match, so
                    // the dialog opens only once.
                    if (user.getUserId().equalsIgnoreCase(AccessedUsers.MedicationEntryChangeRights.get(i).StaffID)) {
                        isSameUser = true;
                        showDialogbox();
                        break;
                    }
                }
                if (!isSameUser) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "This change requires authorisation");
                }
            } else {
                loadAccessedUsers(true);
            }
        }
    };

    /**
     * Compares with the as-needed prescribed code, ignoring case. A null code gives false and
     * hides the row.
     */
    void changeMaxDosagePerDayLayoutVisibility(String mdfrequencyCode) {
        if (MD_SCH_ASNEEDED_PRESCRIBED.equalsIgnoreCase(mdfrequencyCode)) {
            maxDosagePerDayLayout.setVisibility(View.VISIBLE);
        } else {
            maxDosagePerDayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the form values and the spinner-backed fields into selectedItem, wraps the item in a
     * one-element list, serialises that list with Gson into MedicationDetails, and posts it with
     * request code 343.
     */
    public void saveData(){
        showProgressIndicator();
        RequestSavePatientMedicationsSummaryTab record = new RequestSavePatientMedicationsSummaryTab(getActivity());

        // The comparison runs before the status is overwritten, so the flag reflects a change
        // against the stored status.
        int selectedMedicationStatusId=selectedItem.getMedicineStatusType();
        if(selectedMedicationStatusId!=this.medicineStatusID){
            isMedicationStatusChanged=true;
        }

        selectedItem.setMedicineStatusType(this.medicineStatusID);
        selectedItem.setMedicineStatusName(this.medicineStatus);
        // DosagePerTime takes the text built by the dosage dialog, for example "1.00;0.00;2.00".
        selectedItem.DosagePerTime = edtDosageSize.getText().toString();
        selectedItem.MaxDosagePerDay = edtMaxDosagePerDay.getText().toString();

        selectedItem.setScheduleType(this.frequencyTypeID);
        selectedItem.setScheduleTypeName(this.frequencyTypeName);
        selectedItem.ApplicationInstructions = CommonFunctions.convertToString(edtApplicationInstructions.getText().toString());
        // The reason is read from the text view, which loadData filled with the converted stored
        // reason.
        selectedItem.Reason = CommonFunctions.convertToString(txtReason.getText().toString());
        Log.d("supplied by", String.valueOf(selectedItem.getSuppliedBy()));

        selectedItem.setReasonID(this.changeMedTypeID);
        selectedItem.setReasonName(this.changeMedName);

        // Gson turns the one-item list into a JSON array string, which the request carries as
        // text.
        List<ConsumptionMedicineItem> medicineList=new ArrayList<>();
        medicineList.add(selectedItem);

        Gson gson = new Gson();
        String json = gson.toJson(medicineList);
        Log.d("selected Item", json);
        // The resident reference number says whose medication the save belongs to.
        record.residentID = theResident.getPatientReferenceNo();
        record.MedicationDetails = json;
        JSONWebService.doSaveMedicationSummaryDetails(343, this, record);
    }


    /**
     * Decides how saving proceeds. If the rights are not loaded, it re-requests them. An empty
     * rights list leads to authorised login. A current user found in the list saves at once.
     * Anyone else is sent to authorised login.
     */
    void canSave() {
        if (AccessedUsers == null || AccessedUsers.MedicationEntryChangeRights == null) {
            loadAccessedUsers(true);
            return;
        }

        // An empty list also shows the authorisation toast before the dialog, which is why this
        // branch is kept apart from the no-match case below.
        if (AccessedUsers.MedicationEntryChangeRights.size() == 0) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "This change requires authorisation");
            showAuthorizationDialog();
        } else {
            boolean sameUser = false;
            // The loop stops at the first entry with a matching StaffID, so saveData runs once.
            for (int i = 0; i < AccessedUsers.MedicationEntryChangeRights.size(); i++) {
                if (user.getUserId().equalsIgnoreCase(AccessedUsers.MedicationEntryChangeRights.get(i).StaffID)) {
                    saveData();
                    sameUser = true;
                    break;
                }
            }
            if (!sameUser) {
                showAuthorizationDialog();
            }
        }
    }

    /**
     * Builds one numeric input for each dose in the item's frequency count. On OK, it joins the
     * inputs into a semicolon-separated list and writes that list into the dosage field.
     */
    public void showDialogbox() {
        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Dialog_Alert)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
        View view = factory.inflate(R.layout.dialog_medication_dosage, null);
        alert.setView(view);
        LinearLayout lin = (LinearLayout) view.findViewById(R.id.linearLayoutEditText);

        final ArrayList<EditText> allEds = new ArrayList<EditText>();

        // A frequency of 0 adds no inputs, so pressing OK writes an empty dosage.
        for(int i=0;i<selectedItem.getFrequency();i++){
            EditText someEditText = new EditText(new ContextThemeWrapper(getActivity(), R.style.edit_text_outline), null, 0);
            allEds.add(someEditText);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

            someEditText.setFocusableInTouchMode(true);
            // TYPE_CLASS_NUMBER without the decimal flag takes whole numbers, which is why OK
            // appends ".00" to each value.
            someEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            layoutParams.setMargins(1, 1, 1, 1);
            someEditText.setLayoutParams(layoutParams);
            lin.addView(someEditText);
        }
        alert.setTitle("Dosage Quantity");
        alert.setMessage("");

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // With three inputs "1", empty and "2", the loop builds ";1.00;0.00;2.00", and the
                // leading semicolon is removed below, giving "1.00;0.00;2.00".
                String dosage="";
                for(int i=0;i<allEds.size();i++){

                    if(CommonFunctions.isNullOrEmpty(allEds.get(i).getText().toString())){
                        allEds.get(i).setText("0.00");
                        dosage=dosage+";0.00";
                    }else{
                        allEds.get(i).setText(String.valueOf(allEds.get(i).getText().toString()));
                        // With a single input no separator is added, so "2" becomes "2.00". A
                        // single empty input gives ";0.00", which is trimmed to "0.00".
                        if(allEds.size()==1){
                            dosage=allEds.get(i).getText().toString()+".00";
                        }else{
                            dosage=dosage+";" +allEds.get(i).getText().toString()+".00";
                        }
                    }
                }
                // The length check keeps substring from failing on an empty value. Every
                // multi-input result starts with a separator, so its first character is removed.
                if(dosage.length()>0){
                    boolean sameSemicolon = CommonFunctions.ifStringsSame (";",dosage.substring(0,1));
                    if(sameSemicolon){
                        dosage=dosage.substring(1);
                    }
                }
                edtDosageSize.setText(dosage);
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // OK only changes the dosage field; the Save button must still be pressed to send the
        // change.
        final android.app.AlertDialog dialog = alert.create();
        dialog.show();
    }


    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestCode) {
        hideProgressIndicator();
        if (requestCode == 344) {
            SDMMedicationContainer.MedicationSaveAccessRightsUsers.ParserGetTemplate loadResults = new Gson().fromJson(jsonResponse, SDMMedicationContainer.MedicationSaveAccessRightsUsers.ParserGetTemplate.class);
            // The rights are kept only when the response parsed, has a Result and reports success.
            // Otherwise AccessedUsers keeps its previous value.
            if (jsonResponse != null && loadResults.Result != null && loadResults.Status.isSuccess()) {
                AccessedUsers = loadResults.Result;
                MedicationStatusChangeRights = loadResults.Result.MedicationEntryChangeRights;

                // Save is shown on a successful rights load when the menu permission checked in
                // initUI allows it.
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_SUMMARY")) {
                    btnSave.setVisibility(View.VISIBLE);
                }
                // A successful rights response is also passed to the cache helper together with
                // the resident.
                WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, requestCode, theResident, "0", false);
            }
        } else if (requestCode == 343) {
            ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);

            // A Result above zero counts as a saved record. Any other value produces no message.
            if (result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // Only an item with a positive medication ID and one of the four body-map dosage
                // types gets the BodyMap prompt.
                if(selectedItem!=null && selectedItem.PatientMedicationID>0){
                    if(DosageType_Patches.equalsIgnoreCase(selectedItem.DosageTypeName)
                            || DosageType_Patches.contains(selectedItem.DosageTypeName)
                            || DosageType_Injections.equalsIgnoreCase(selectedItem.DosageTypeName)
                            || DosageType_Injections.contains(selectedItem.DosageTypeName)
                            || DosageType_Cream.equalsIgnoreCase(selectedItem.DosageTypeName)
                            || DosageType_Cream.contains(selectedItem.DosageTypeName)
                            || DosageType_Ointment.equalsIgnoreCase(selectedItem.DosageTypeName)
                            || DosageType_Ointment.contains(selectedItem.DosageTypeName)
                            ){
                        showMedicationPatchesDialog(selectedItem.PatientMedicationID, selectedItem.MedicineName);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Errors hide the progress indicator and show a message. Cached rights are not touched.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        hideProgressIndicator();
        // getActivity returns null once the fragment is detached, so no messages are shown then.
        // The indicator has already been hidden above.
        if (!isAdded()) return;
        if (requestCode == 343) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed. Please try again.");
        } else if (requestCode == 344) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Could not load access rights. Please try again.");
        }
    }

    /**
     * Asks whether to draw on the body map. OK starts the body-map activity with the resident,
     * medication ID and medicine name as extras; Cancel only dismisses the dialog.
     */
    public void showMedicationPatchesDialog(int patientMedicationID, String medicineName) {
        AlertDialog builder = new AlertDialog.Builder(getActivity()).create();

        builder.setTitle("BodyMap");
        builder.setMessage("Do you want to draw on the BodyMap?");

        builder.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(getActivity(), WoundManagement_BodyMapActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("EXTRA_ARGUMENT3", patientMedicationID);
                intent.putExtra("EXTRA_ARGUMENT4", medicineName);
                startActivity(intent);
            }
        });
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * First step of an authorised save: Proceed opens the login dialog, and Cancel drops the save.
     */
    public void showAuthorizationDialog() {
        AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.setTitle("Authorisation ");
        builder.setMessage("Login with an Authorised person is required");
        builder.setButton(DialogInterface.BUTTON_POSITIVE, "Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoginDialog();
            }
        });
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds the login dialog with user-name suggestions from the branch user list. alertDialog
     * keeps this latest dialog for Cancel and for closeDialog.
     */
    public void showLoginDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View Viewlayout = inflater.inflate(R.layout.dialog_login_access, null);

        Button positiveButton = (Button) Viewlayout.findViewById(R.id.btnPositive);
        Button negativeButton = (Button) Viewlayout.findViewById(R.id.btnNegative);
        // edtUserName and edtPassword are rebound each time the dialog opens, so
        // handlePositiveClick always reads the fields of the current dialog.
        edtUserName = (CustomAutoCompleteTextView) Viewlayout.findViewById(R.id.edtUserName);
        edtPassword = (EditText) Viewlayout.findViewById(R.id.edtPassword);
        edtUserName.clearFocus();
        edtPassword.clearFocus();

        // Suggestions appear after one typed character, once the branch user list has arrived.
        edtUserName.setThreshold(1);
        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "UserName" map entry of the chosen suggestion becomes the text. Any
                // exception here is ignored and leaves the text as it was.
                try {
                    User usr = (User) parent.getAdapter().getItem(position);
                    if (usr != null) {
                        String user = (String) usr.getMapUser().get("UserName");
                        edtUserName.setText(CommonUtils.convertString(user));
                    }
                } catch (Exception ex) {
                }
            }
        });

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getContext(), new WebServiceInterface() {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObject, SoapPrimitive soapObject2, String result, int refID) {
                // A response with ref 106 is parsed without checks; ref 107 is parsed only when
                // both the status and the SOAP object are present.
                if ((106 == refID) ||
                        ((107 == refID) && (status != null) && (soapObject != null))) {
                    new ParserGetUserListRecord(soapObject, refID, this).execute();
                }
            }

            @Override
            public void onParse(int refID, Response parsedResponse) {
                if ((106 == refID) || ((107 == refID) && (parsedResponse != null))) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedResponse;
                    if ((response != null) && (response.getListUsers() != null)) {
                        // The adapter gets a shallow copy of the parsed user list rather than the
                        // list held by the response.
                        ArrayList<User> arlData = (ArrayList<User>) response.getListUsers().clone();
                        AutoCompleteTextViewCustomAdapterUser adapter = new AutoCompleteTextViewCustomAdapterUser(getActivity(), arlData);
                        edtUserName.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onError(int refID, MobiException ex) {

            }
        }, theResident.getPatientReferenceNo(),true);

        // The layout's own buttons are used instead of builder buttons, so the dialog stays open
        // after a login attempt until closeDialog or Cancel dismisses it.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePositiveClick();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        builder.setView(Viewlayout);
        alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.login_to_access));
        alertDialog.show();
    }

    /**
     * Reads the typed credentials and starts the login. The result arrives through the IWSHLogin
     * callbacks below.
     */
    private void handlePositiveClick() {
        String username = CommonFunctions.getEditTextValue(edtUserName);
        String password = CommonFunctions.getEditTextValue(edtPassword);

        callWSLogin(username, password);
    }

    void callWSLogin(String userName, String password) {
        // getString and getActivity need an attached fragment, so no login starts while the
        // fragment is detached.
        if (!isAdded()) return;

        showProgressIndicator();

        // The invalid-password message string is passed to the login helper along with the
        // credentials.
        WSHLogin.getInstance().validateLogin(getActivity(), this, userName, password, getString(R.string.message_invalidpassword));
    }

    @Override
    public void IWSHLoginSuccess() {

    }

    @Override
    public void IWSHLoginFailed() {
        // A failed login only hides the indicator, and the login dialog stays open for another
        // attempt.
        if (!isAdded()) return;
        hideProgressIndicator();
    }

    @Override
    public void IWSHLoginSuccess(ResponseLoginUser loginResponse) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (loginResponse == null) return;

        if (AccessedUsers != null && AccessedUsers.MedicationEntryChangeRights != null) {
            boolean sameUser = false;
            // The loop has no break, so sameUser ends true if any entry matches, ignoring case.
            for (int i = 0; i < AccessedUsers.MedicationEntryChangeRights.size(); i++) {
                if (loginResponse.getUserId().equalsIgnoreCase(AccessedUsers.MedicationEntryChangeRights.get(i).StaffID)) {
                    sameUser = true;
                }
            }
            if (sameUser) {
                saveData();
                closeDialog();
            } else {
                // On a mismatch only the toast is shown, and the login dialog stays open.
                AppUtils.showToastTransactionStatusMessage(getActivity(), "You don't have access rights to save");
            }
        } else {
            // If the rights are not loaded, they are re-requested and the save is not retried
            // automatically.
            loadAccessedUsers(true);
        }
    }

    void closeDialog() {
        // The null check covers the case where showLoginDialog never ran.
        if (alertDialog != null) alertDialog.dismiss();
    }
}
