/*
 * Shows a sortable, filterable list of residents and opens the fluid balance screen for the one
 * picked. onCreateView wires the header views, sets a name-ascending sort and requests the
 * resident list under response code 9. onResponse hands the SOAP result to ParserGetPatientRecord,
 * and onParse stores it in listAllPatients, rebuilds the search suggestions and calls
 * bindResident. bindResident asks the subclass for getFilteredList, sorts it by the column in
 * imageOrder and by the direction held in that column's sort-image tag, then shows it. Picking a
 * row or a suggestion requests that resident by reference number under code 4, and the first
 * record returned is stored in two static fields and passed to FluidBalanceActivity. Filter values
 * are written to shared preferences under four keys, and each rebind redraws the filter icons from
 * them.
 */
package com.garvotia.hopes.cura.view.roundsFluid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Subclasses supply doModuleRelatedItems and getFilteredList; loading, sorting, filter prompts and
 * selection are handled here. The fragment passes itself as the WebServiceInterface for every
 * request and tells the replies apart by response code: 9 for the whole list, 4 for one resident.
 */
public abstract class MyResidentListFragmentBase extends MobiFragment implements WebServiceInterface {

    ListView resident_list_view;
    TextView txtBedNo;
    TextView txtWard;
    TextView txtIDNo;
    TextView txtResidentName;
    ImageView sort_idno_image_view;
    ImageView sort_name_image_view;
    ImageView sort_ward_image_view;
    ImageView sort_bedno_image_view;

    /**
     * Sort codes kept in each sort image's viewtag_sort tag. handleSort cycles them and
     * GetSortTypeIsAscending reads them back, so the tag is the only record of a column's
     * direction.
     */
    protected String SORTCODE_NONE = "N";
    protected String SORTCODE_ASCENDING = "A";
    protected String SORTCODE_DESCENDING = "D";
    /**
     * Shared-preference keys for the four column filters; a blank value means that column is not
     * filtered.
     */
    protected final String PREFERENCE_KEY_NAME = "RESIDENTFILTER_BYNAME";
    protected final String PREFERENCE_KEY_IDNO = "RESIDENTFILTER_BYIDNO";
    protected final String PREFERENCE_KEY_WARDNO = "RESIDENTFILTER_BYWARD";
    protected final String PREFERENCE_KEY_BEDNO = "RESIDENTFILTER_BYBEDNO";

    /**
     * listAllPatients holds the full list from the last code 9 or 10 parse and stays null until
     * then. listFilteredPatients is the list bindResident last put in the adapter, so row
     * positions index into it.
     */
    ArrayList<PatientProfile> listAllPatients;
    ArrayList<PatientProfile> listFilteredPatients;

    ImageView filter_name_image_view;
    ImageView filter_IDNo_image_view;
    ImageView filter_WardNo_image_view;
    ImageView filter_BedNo_image_view;

    /**
     * Set to the tapped row's resident, then replaced by the full record returned for code 4.
     */
    PatientProfile theResident;

    public abstract void doModuleRelatedItems(); // Implemented by subclasses; called from onCreateView


    protected boolean progressBarHideByChildFlag =false;

    protected long selectedDrugRoundTimeInMillis;

    protected static String KEY_ACTION_MENU = "KEY_ACTION_MENU";
    public static final String ACTION_CONSUMABLE = "ACTION_CONSUMABLE";
    public static final String ACTION_MEDICATION = "ACTION_MEDICATION";

    String action_menu;

    /**
     * Hosts implement these callbacks. onAttach takes each one the context implements and leaves
     * the other null.
     */
    public interface OnConsumableResidentList{
        void onSelectConsumableResident(PatientProfile resident);
    }

    public interface OnMedicationResidentList{
        void onSelectMedicationResident(PatientProfile resident, long selectedDrugRoundTimeInMillis);
    }

    public OnConsumableResidentList mListener;
    public OnMedicationResidentList mMedicationResidentListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // Each cast sits behind its own instanceof check, so a host may implement one
            // interface, both or neither.
            if(context instanceof OnConsumableResidentList){
                mListener = (OnConsumableResidentList) context;
            }
            if(context instanceof OnMedicationResidentList){
                mMedicationResidentListener = (OnMedicationResidentList) context;
            }
        }catch (Exception ex){
            AppUtils.showToastAccessabilityMessage(getActivity(), "There is some listener related issue on this page.");
        }
    }

    CustomAutoCompleteTextView search;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rounds_night_check, container, false);

        resident_list_view = (ListView) view.findViewById(R.id.resident_list_view);

        search = (CustomAutoCompleteTextView) view.findViewById(R.id.search);
        // Suggestions start showing after one typed character.
        search.setThreshold(1);
        search.setOnItemClickListener(listenerResidentSelect);

        // The multiple-entry button is forced visible. With FLAG_ACTIVITY_CLEAR_TOP, if
        // FluidRounds2Activity is already on the back stack, the activities above it are finished
        // rather than a second copy being stacked.
        view.findViewById(R.id.multipleEntry).setVisibility(View.VISIBLE);
        view.findViewById(R.id.multipleEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),FluidRounds2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        sort_bedno_image_view = (ImageView) view.findViewById(R.id.sort_bedno_image_view);
        sort_ward_image_view = (ImageView) view.findViewById(R.id.sort_ward_image_view);
        sort_idno_image_view = (ImageView) view.findViewById(R.id.sort_idno_image_view);
        sort_name_image_view = (ImageView) view.findViewById(R.id.sort_name_image_view);

        txtResidentName = (TextView) view.findViewById(R.id.txtResidentName);
        txtIDNo = (TextView) view.findViewById(R.id.txtIDNo);
        txtWard = (TextView) view.findViewById(R.id.txtWard);
        txtBedNo = (TextView) view.findViewById(R.id.txtBedNo);

        // The ward and bed header labels take their text from the stored user details when those
        // exist; otherwise the layout's own text stays.
        if (SharedPreferenceUtils.getUserDetails(getContext())!=null){
            txtWard.setText(SharedPreferenceUtils.getUserDetails(getContext()).WardNumber);
            txtBedNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BedNumber);
        }


        txtIDNo.setText(ResourceStringHelper.getIDNumberLabelText());

        filter_name_image_view = (ImageView) view.findViewById(R.id.filter_name_image_view);
        filter_IDNo_image_view = (ImageView) view.findViewById(R.id.filter_IDNo_image_view);
        filter_WardNo_image_view = (ImageView) view.findViewById(R.id.filter_WardNo_image_view);
        filter_BedNo_image_view = (ImageView) view.findViewById(R.id.filter_BedNo_image_view);


        // The position is valid for listFilteredPatients because bindResident builds the adapter
        // from that same list. A tap before any data has loaded is ignored.
        resident_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                if (listFilteredPatients == null) {
                    return;
                }
                theResident = listFilteredPatients.get(position);
                findPatientWebservice(theResident.getPatientReferenceNo());
            }
        });

        // The subclass hook runs after the views above are found and before the listeners are
        // attached and the first request is sent.
        doModuleRelatedItems();
        attachListener();

        // Marks the name column ascending before any data has arrived. bindResident returns early
        // here because listAllPatients is still null. imageOrder is set to the name column first,
        // so later binds sort by name.
        imageOrder = 1;
        handleSort(sort_name_image_view);
        // The first load passes reload as false; setUpResidentAutoCompleteSearch passes true when
        // it finds no list.
        callWebServices(false);

        return view;
    }

    /**
     * Builds the search suggestions from listAllPatients, copying each resident's name, photo URL
     * and reference number into the container type that the autocomplete adapter takes. A new
     * adapter replaces the old one on every successful load.
     */
    private void setUpResidentAutoCompleteSearch(){
        // With a null list, a reload is requested instead of building an adapter. The search box
        // keeps whatever adapter it already had.
        if(listAllPatients ==null){
            callWebServices(true);
            return;
        }
        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> tmpList = new ArrayList<>();
        for(PatientProfile pp: listAllPatients){
            SDMResidentDetailsContainer.DataContractResidentProfile drp = new SDMResidentDetailsContainer.DataContractResidentProfile();
            drp.ResidentName = pp.getPatientName();
            drp.ResidentPhotoAccessURL = pp.patientPhoto;
            drp.ResidentReferenceNo = pp.getPatientReferenceNo();
            tmpList.add(drp);
        }
        AutoCompleteTextViewCustomAdapter srAdapter = new AutoCompleteTextViewCustomAdapter(getActivity(),tmpList);
        search.setAdapter(srAdapter);
    }

    /**
     * Opens FluidBalanceActivity for one resident. The resident goes in the "THE_RESIDENT" extra,
     * and "EXTRA_ARGUMENT1" is set to "FLUID_INPUT".
     */
    void goToResidentFluidIntake(PatientProfile theResident) {
        // Go to the Resident
        Intent intentBarcode = new Intent(getActivity(),
                FluidBalanceActivity.class);
        intentBarcode.putExtra("THE_RESIDENT",
                theResident);
        intentBarcode.putExtra("EXTRA_ARGUMENT1", "FLUID_INPUT");
        startActivity(intentBarcode);
    }

    /**
     * Handles a pick from the search suggestions. It hides the keyboard, reads the reference
     * number from the picked item, clears the box and fetches that resident. Any exception, such
     * as an item of another type, is swallowed, so a failed pick does nothing.
     */
    AdapterView.OnItemClickListener listenerResidentSelect = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            try {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);

                Object object = arg0.getAdapter().getItem(position);
                SDMResidentDetailsContainer.DataContractResidentProfile theResidentPartial
                        = (SDMResidentDetailsContainer.DataContractResidentProfile) object;
                String residentReferenceNo = CommonFunctions.convertToString
                        (theResidentPartial.ResidentReferenceNo);
                search.setText("");
                findPatientWebservice(residentReferenceNo);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Hides the list behind the progress indicator and asks for one resident by reference number;
     * the reply comes back to onResponse and onParse under code 4. The four remaining request
     * arguments are passed as null.
     */
    private void findPatientWebservice(String residentReferenceNo) {
        showProgress();
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getActivity(),
                residentReferenceNo,null,null,null,null),true);
    }

    /**
     * Maps a tap on either a column's sort icon or its header text to that column. It records the
     * column's number in imageOrder (1 name, 2 ID, 3 ward, 4 bed) and makes the icon visible
     * before handleSort advances its direction. Taps on any other view change nothing.
     */
    View.OnClickListener listenerSortClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView toSort;
            if (v == sort_name_image_view
                    || v == txtResidentName) {
                toSort = sort_name_image_view;
                sort_name_image_view.setVisibility(View.VISIBLE);
                imageOrder =1;
            } else if (v == sort_idno_image_view
                    || v == txtIDNo) {
                toSort = sort_idno_image_view;
                sort_idno_image_view.setVisibility(View.VISIBLE);
                imageOrder = 2;
            } else if (v == sort_ward_image_view
                    || v == txtWard) {
                toSort = sort_ward_image_view;
                sort_ward_image_view.setVisibility(View.VISIBLE);
                imageOrder = 3;
            } else if (v == sort_bedno_image_view
                    || v == txtBedNo) {
                toSort = sort_bedno_image_view;
                sort_bedno_image_view.setVisibility(View.VISIBLE);
                imageOrder = 4;
            } else {
                toSort = null;
            }
            if (toSort == null) {
                return;
            }
            handleSort(toSort);
        }
    };

    /**
     * Advances the chosen column's direction and re-sorts. Example: a tag of A becomes D, and a
     * tag of D, N or blank becomes A. All four tags are reset to N before the new code is stored,
     * so switching from name to ward always starts ward at ascending, while repeated taps on one
     * column alternate A and D.
     */
    protected void handleSort(ImageView toSort) {
        if (toSort == null) {
            return;
        }
        String currentSort = CommonFunctions.convertToString(toSort.getTag
                (R.string.viewtag_sort));

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(currentSort)
                || CommonFunctions.ifStringsSame(currentSort, SORTCODE_NONE)
                || CommonFunctions.ifStringsSame(currentSort, SORTCODE_DESCENDING)) {
            currentSort = SORTCODE_ASCENDING;
        } else if (CommonFunctions.ifStringsSame(currentSort, SORTCODE_ASCENDING)) {
            currentSort = SORTCODE_DESCENDING;
        } else {
            // Any other stored code becomes empty, which hides the icon below.
            // GetSortTypeIsAscending treats an empty tag as ascending.
            currentSort = "";
        }
        sort_name_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_idno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_ward_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_bedno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        if (toSort != null) {
            toSort.setTag(R.string.viewtag_sort, currentSort);

            if (CommonFunctions.ifStringsSame(currentSort, SORTCODE_ASCENDING)) {
                toSort.setVisibility(View.VISIBLE);
                toSort.setImageResource(R.drawable.icon_sort_ascending_black);
            } else if (CommonFunctions.ifStringsSame(currentSort,
                    SORTCODE_DESCENDING)) {
                toSort.setVisibility(View.VISIBLE);
                toSort.setImageResource(R.drawable.icon_sort_descending_black);
            } else {
                toSort.setVisibility(View.INVISIBLE);
            }
            bindResident();
        }
    }

    private void attachListener() {
        sort_name_image_view.setOnClickListener(listenerSortClicked);
        sort_idno_image_view.setOnClickListener(listenerSortClicked);
        sort_ward_image_view.setOnClickListener(listenerSortClicked);
        sort_bedno_image_view.setOnClickListener(listenerSortClicked);
        txtResidentName.setOnClickListener(listenerSortClicked);
        txtIDNo.setOnClickListener(listenerSortClicked);
        txtWard.setOnClickListener(listenerSortClicked);
        txtBedNo.setOnClickListener(listenerSortClicked);

        filter_name_image_view.setOnClickListener(listenerFilter);
        filter_IDNo_image_view.setOnClickListener(listenerFilter);
        filter_BedNo_image_view.setOnClickListener(listenerFilter);
        filter_WardNo_image_view.setOnClickListener(listenerFilter);
    }

    /**
     * The column chosen for sorting: 1 name, 2 ID number, 3 ward, 4 bed. Any other value, such as
     * the starting 0, gives an empty sort field name and ascending order.
     */
    int imageOrder = 0;

    /**
     * Builds the ward choices for the filter spinner: an "all" entry whose value is made from -1,
     * then each distinct ward once. The ward strings are sorted as text, so wards 2, 10 and 1 are
     * listed as 1, 10, 2. Before data arrives only the "all" entry is returned.
     */
    private ArrayList<SpinnerTextValueData> filterWardNoDataSource() {
        ArrayList<SpinnerTextValueData> result = new ArrayList<SpinnerTextValueData>();

        result.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall),
                CommonFunctions.convertToString(-1)));
        if (listAllPatients == null) {
            return result;
        }

        ArrayList<String> checking = new ArrayList<String>();
        for (PatientProfile lr : listAllPatients) {
            String value = CommonFunctions.convertToString(lr.getPatientWard());
            if (checking.contains(value)) {
                continue;
            }
            checking.add(value);
        }
        Collections.sort(checking);

        for (String s : checking) {
            SpinnerTextValueData stvd = new SpinnerTextValueData();
            stvd.text = s;
            stvd.value = s;
            result.add(stvd);
        }
        return result;
    }

    /**
     * Builds the bed choices the same way as the ward choices: an "all" entry, then the distinct
     * bed values sorted as text.
     */
    private ArrayList<SpinnerTextValueData> filterBedNoDataSource() {
        ArrayList<SpinnerTextValueData> result = new ArrayList<SpinnerTextValueData>();
        result.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall),
                CommonFunctions.convertToString(-1)));
        if (listAllPatients == null) {
            return result;
        }

        ArrayList<String> checking = new ArrayList<String>();
        for (PatientProfile lr : listAllPatients) {
            String value = CommonFunctions.convertToString(lr.getPatientBed());
            if (checking.contains(value)) {
                continue;
            }
            checking.add(value);
        }
        Collections.sort(checking);

        for (String s : checking) {
            SpinnerTextValueData stvd = new SpinnerTextValueData();
            stvd.text = s;
            stvd.value = s;
            result.add(stvd);
        }
        return result;
    }

    /**
     * The text prompts are prefilled with the value saved last time, so the user edits the current
     * filter instead of retyping it.
     */
    private void filterPromptForName() {
        String preSetString = getPreference(PREFERENCE_KEY_NAME);
        filterPromptEnter(filter_name_image_view, getString(R.string.prompt_entername),
                preSetString);
    }

    private void filterPromptForIDNo() {
        String preSetString = getPreference(PREFERENCE_KEY_IDNO);
        filterPromptEnter(filter_IDNo_image_view, getString(R.string.prompt_enteridno),
                preSetString);
    }

    /**
     * The choice prompts rebuild their options from the current list each time they open, so wards
     * added by a reload show up.
     */
    private void filterPromptForWardNo() {
        String preSetString = getPreference(PREFERENCE_KEY_WARDNO);
        ArrayList<SpinnerTextValueData> dataSource = filterWardNoDataSource();
        filterPromptSelect(filter_WardNo_image_view,
                getString(R.string.prompt_selectwardno), dataSource, preSetString);
    }

    private void filterPromptForBedNo() {
        String preSetString = getPreference(PREFERENCE_KEY_BEDNO);
        ArrayList<SpinnerTextValueData> dataSource = filterBedNoDataSource();
        filterPromptSelect(filter_BedNo_image_view,
                getString(R.string.prompt_selectbedno), dataSource, preSetString);
    }

    /**
     * Routes each filter icon to its prompt. Name and ID use free text; ward and bed use a spinner
     * of values found in the data.
     */
    View.OnClickListener listenerFilter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == filter_name_image_view) {
                filterPromptForName();
            } else if (v == filter_IDNo_image_view) {
                filterPromptForIDNo();
            } else if (v == filter_BedNo_image_view) {
                filterPromptForBedNo();
            } else if (v == filter_WardNo_image_view) {
                filterPromptForWardNo();
            }
        }
    };

    /**
     * Preference writes are skipped while the fragment is detached. In that state getPreference
     * returns empty, which toggleFilter reads as no filter.
     */
    private void addToPreference(String key, String value) {
        if (!isAdded())
            return;
        SharedPreferenceUtils.addToPreference(key, value);
    }

    protected String getPreference(String key) {
        if (!isAdded())
            return "";
        return SharedPreferenceUtils.getPreference(key);
    }

    /**
     * Shows a text-entry dialog for the name or ID filter. OK saves the typed text under the key
     * picked by the icon passed in, and Clear saves an empty string. Both buttons rebind, so the
     * rows and the filter icons update at once; any other icon saves nothing but still rebinds.
     */
    private void filterPromptEnter(ImageView filterFor, String message, String preSet) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.header_filter));
        alert.setMessage(message);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View alertlayout = inflater.inflate(R.layout.dialog_edittext_template,
                null);
        final EditText editTextView = (EditText) alertlayout
                .findViewById(R.id.my_edittext_view);
        editTextView.setText(CommonFunctions.convertToString(preSet));

        alert.setView(alertlayout);

        alert.setPositiveButton(getString(R.string.option_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = CommonFunctions.getEditTextValue(editTextView);
                        if (filterFor == filter_name_image_view) {
                            addToPreference(PREFERENCE_KEY_NAME, value);
                        } else if (filterFor == filter_IDNo_image_view) {
                            addToPreference(PREFERENCE_KEY_IDNO, value);
                        }
                        bindResident();
                    }
                });
        alert.setNegativeButton(getString(R.string.option_clear),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (filterFor == filter_name_image_view) {
                            addToPreference(PREFERENCE_KEY_NAME, "");
                        } else if (filterFor == filter_IDNo_image_view) {
                            addToPreference(PREFERENCE_KEY_IDNO, "");
                        }
                        bindResident();
                    }
                });

        alert.show();
    }

    /**
     * Shows a spinner dialog for the ward or bed filter. The saved value is preselected when it is
     * not blank; otherwise the spinner keeps its default choice.
     */
    private void filterPromptSelect(ImageView filterFor, String message,
                                    ArrayList<SpinnerTextValueData> dataSource, String preSet) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.header_filter));
        alert.setMessage(message);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View alertlayout = inflater.inflate(R.layout.dialog_spinner_template,
                null);
        final CSpinner spinnerView = (CSpinner) alertlayout
                .findViewById(R.id.my_spinner_view);

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), dataSource, true);
        spinnerView.setAdapter(adapter);

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(preSet)) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerView, preSet);
        }

        alert.setView(alertlayout);

        alert.setPositiveButton(getString(R.string.option_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = SpinnerTextValueData
                                .getSelectedValue(spinnerView);
                        // The "all" entry's value is compared with -1 and turned into empty, the
                        // same state that Clear writes.
                        if (CommonFunctions.ifStringsSame(value, -1)) {
                            value = "";
                        }
                        if (filterFor == filter_WardNo_image_view) {
                            addToPreference(PREFERENCE_KEY_WARDNO, value);
                        } else if (filterFor == filter_BedNo_image_view) {
                            addToPreference(PREFERENCE_KEY_BEDNO, value);
                        }
                        bindResident();
                    }
                });
        alert.setNegativeButton(getString(R.string.option_clear),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (filterFor == filter_WardNo_image_view) {
                            addToPreference(PREFERENCE_KEY_WARDNO, "");
                        } else if (filterFor == filter_BedNo_image_view) {
                            addToPreference(PREFERENCE_KEY_BEDNO, "");
                        }
                        bindResident();
                    }
                });

        alert.show();
    }

    /**
     * Shows the filtered icon for each column whose saved value is not blank and the plain icon
     * otherwise. A value made only of spaces counts as no filter.
     */
    private void toggleFilter() {
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_NAME))) {
            filter_name_image_view.setImageResource(R.drawable.icon_filtered);
        } else {
            filter_name_image_view.setImageResource(R.drawable.icon_filter);
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_IDNO))) {
            filter_IDNo_image_view.setImageResource(R.drawable.icon_filtered);
        } else {
            filter_IDNo_image_view.setImageResource(R.drawable.icon_filter);
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_WARDNO))) {
            filter_WardNo_image_view.setImageResource(R.drawable.icon_filtered);
        } else {
            filter_WardNo_image_view.setImageResource(R.drawable.icon_filter);
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_BEDNO))) {
            filter_BedNo_image_view.setImageResource(R.drawable.icon_filtered);
        } else {
            filter_BedNo_image_view.setImageResource(R.drawable.icon_filter);
        }
    }

    /**
     * Subclasses return the residents to show; this is called only after listAllPatients is set.
     * The list returned is sorted in place straight after, so returning listAllPatients itself
     * would reorder that list too.
     */
    public abstract ArrayList<PatientProfile> getFilteredList();

    /**
     * Called after every load, sort change and filter change. It redraws the filter icons, then,
     * if data has loaded, gets the subclass's filtered list, sorts it and builds a new adapter.
     */
    protected void bindResident() {
        toggleFilter();

        // Clearing the adapter first means that, with no data yet, the view is left empty instead
        // of showing old rows.
        resident_list_view.setAdapter(null);
        if (listAllPatients == null) {
            return;
        }
        listFilteredPatients = getFilteredList();
        resident_list_view.setVisibility(View.VISIBLE);
        // The sort field and direction come from imageOrder and from the tag on that column's
        // icon. For example, imageOrder 3 with tag D sorts by ward, descending.
        Collections.sort(listFilteredPatients, new SortHelper.MyResidentListCompare(GetSortName(),
                GetSortTypeIsAscending()));

        adapter = new MyResidentListAdapter(MyResidentListFragmentBase.this.getActivity(),this
                , listFilteredPatients);
        resident_list_view.setAdapter(adapter);
    }
    MyResidentListAdapter adapter;

    /**
     * Hides the list while a request runs, and hideProgress shows it again. Exceptions from either
     * step are swallowed.
     */
    protected void showProgress() {
        try {
            showProgressIndicator();
            resident_list_view.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    protected void hideProgress() {
        try {
            hideProgressIndicator();
            resident_list_view.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Turns imageOrder into the field name that SortHelper.MyResidentListCompare expects. Any
     * value outside 1 to 4 gives an empty name.
     */
    private String GetSortName() {
        String result = "";
        if (imageOrder == 1) {
            result = SortHelper.MyResidentListCompare.SORT_FIELD_NAME;
        } else if (imageOrder == 2) {
            result = SortHelper.MyResidentListCompare.SORT_FIELD_IDNUMBER;
        } else if (imageOrder == 3) {
            result = SortHelper.MyResidentListCompare.SORT_FIELD_WARDNO;
        } else if (imageOrder == 4) {
            result = SortHelper.MyResidentListCompare.SORT_FIELD_BEDNO;
        }
        return result;
    }

    /**
     * Reads the direction from the active column's icon tag. Only a D tag gives descending; N, A,
     * an empty tag or no active column all give ascending.
     */
    private boolean GetSortTypeIsAscending() {
        boolean result = true;
        ImageView toCheck = null;
        if (imageOrder == 1) {
            toCheck = sort_name_image_view;
        } else if (imageOrder == 2) {
            toCheck = sort_idno_image_view;
        } else if (imageOrder == 3) {
            toCheck = sort_ward_image_view;
        } else if (imageOrder == 4) {
            toCheck = sort_bedno_image_view;
        }
        if (toCheck == null) {
            return result;
        }
        String sortOrder = CommonFunctions.convertToString(toCheck
                .getTag(R.string.viewtag_sort));
        if (CommonFunctions.ifStringsSame(sortOrder, SORTCODE_DESCENDING)) {
            result = false;
        } else {
            result = true;
        }
        return result;

    }

    /**
     * Requests the resident list under code 9, passing reload through to WebService unchanged.
     * Progress is shown after the call is made.
     */
    protected void callWebServices(boolean reload) {
        WebService.doGetMyPatientRecord(9, this, new RequestGetMyPatientRecord(
                getActivity()), reload);
        showProgress();
    }

    /**
     * Replies that arrive after the fragment is detached are dropped, since parsing and the UI
     * work that follows need getActivity. Codes 9 and 4 both go through ParserGetPatientRecord,
     * which reports back to onParse with the same code. Replies with a null status or result are
     * not parsed.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject result, SoapPrimitive primitive, String rawResponse, int responseCode) {
        if (!isAdded())
            return;

        if (responseCode == 9 && status != null && result != null) {
            ParserGetPatientRecord parser = new ParserGetPatientRecord(result,
                    responseCode, this, getActivity());
            parser.execute();
        }
        else if(responseCode == 4){
            // Get patient record
            if (status != null && result != null) {
                ParserGetPatientRecord parser = new ParserGetPatientRecord(result,
                        responseCode, this, getActivity());
                parser.execute();
            }
        }
    }

    @Override
    public void onParse(int responseCode, Response result) {
        if (!isAdded())
            return;

        // Code 10 is handled the same as 9. Once the list is stored, the suggestions and rows are
        // rebuilt and the shared flag saying the resident list needs updating is cleared.
        if ((9 == responseCode || 10 == responseCode) && null != result) {
            listAllPatients = ((ResponseGetPatientRecord) result).getListPatients();
            setUpResidentAutoCompleteSearch();
            bindResident();
            hideProgress();
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);
        }
        else if(responseCode == 4 && null != result)
        {
            try {
                ArrayList<PatientProfile> tempPatientList = ((ResponseGetPatientRecord) result).getListPatients();
                // Only the first record is used, and with none nothing opens. The resident is set
                // on both static fields before the fluid screen opens. Exceptions, such as a null
                // list, are swallowed, and progress is hidden either way.
                if(tempPatientList.size() > 0)
                {
                    theResident = tempPatientList.get(0);
                    MobiApplication.theSelectedResident = theResident;
                    MobiFragmentActivity.selectedResident = theResident;
                    goToResidentFluidIntake(theResident);
                }
            } catch (Exception e) {

            }

            hideProgress();
        }
    }

    @Override
    public void onError(int responseCode, MobiException mobiException) {
        if (!isAdded())
            return;

        // A failed request of either kind only hides progress, which shows the list again with
        // whatever it held before.
        hideProgress();
    }

}
