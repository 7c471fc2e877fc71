/*
 * Loads the signed-in user's resident list from a web service and shows it in a list that can be
 * sorted by one of four columns and filtered by name, ID, ward or bed. The full list is kept in
 * listAllPatients, and each rebind asks the subclass for the rows to show, then sorts them and
 * builds a new adapter. Sort state lives only in the four sort arrows, in each arrow's tag and its
 * visibility. Filter values are kept in shared preferences, so they outlive the screen. Tapping a
 * row, or picking a suggestion from the search box, sends a second request for that resident's
 * record, and a non-empty reply opens ProgressReportActivity.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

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
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Subclasses supply the rows to display through getFilteredList and any screen-specific setup
 * through doModuleRelatedItems. Both requests report back through onResponse, onParse and onError,
 * and the request code chooses the branch: code 9 for the list and code 4 for a single record.
 */
public abstract class MyResidentListFragmentBase extends MobiFragment implements WebServiceInterface {

    public static final String ACTION_CONSUMABLE = "ACTION_CONSUMABLE";
    public static final String ACTION_MEDICATION = "ACTION_MEDICATION";
    protected static String KEY_ACTION_MENU = "KEY_ACTION_MENU";
    ListView resident_list_view;
    MyResidentListAdapter adapter;
    protected long selectedDrugRoundTimeInMillis;

    String action_menu;

    /**
     * These codes are stored as each sort arrow's tag under R.string.viewtag_sort. handleSort
     * cycles between them, and GetSortTypeIsAscending reads them back.
     */
    protected String SORTCODE_NONE = "N";
    protected String SORTCODE_ASCENDING = "A";
    protected String SORTCODE_DESCENDING = "D";

    /**
     * A blank value under any of these keys means that filter is off, and toggleFilter shows the
     * plain icon for it. getPreference is protected, so subclasses can read these keys when they
     * build their filtered list.
     */
    protected final String PREFERENCE_KEY_NAME = "RESIDENTFILTER_BYNAME";
    protected final String PREFERENCE_KEY_IDNO = "RESIDENTFILTER_BYIDNO";
    protected final String PREFERENCE_KEY_WARDNO = "RESIDENTFILTER_BYWARD";
    protected final String PREFERENCE_KEY_BEDNO = "RESIDENTFILTER_BYBEDNO";

    CustomAutoCompleteTextView search;

    /**
     * listAllPatients stays null until the first list reply has been parsed, and several methods
     * use that null to mean "not loaded yet". listFilteredPatients is the exact list handed to the
     * adapter, so list row positions index straight into it.
     */
    ArrayList<PatientProfile> listAllPatients, listFilteredPatients;

    ImageView sort_name_image_view, sort_idno_image_view, sort_ward_image_view,
            sort_bedno_image_view;
    ImageView filter_name_image_view, filter_IDNo_image_view, filter_WardNo_image_view, filter_BedNo_image_view;
    TextView txtResidentName, txtIDNo, txtWard, txtBedNo;

    protected boolean progressBarHideByChildFlag = false;

    public OnConsumableResidentList mListener; //Set when the parent activity implements this interface
    public OnMedicationResidentList mMedicationResidentListener; //Set when the parent activity implements this interface

    /**
     * Holds the resident whose row was last tapped, then the first record returned by the find
     * request.
     */
    PatientProfile theResident;

    public interface OnConsumableResidentList {
        public void onSelectConsumableResident(PatientProfile resident);
    }

    public interface OnMedicationResidentList {
        public void onSelectMedicationResident(PatientProfile resident, long selectedDrugRoundAtInMillis);
    }

    /**
     * Each listener field is set only when the host activity implements that interface, and
     * otherwise stays null. Because instanceof guards both casts, the catch handles any other
     * failure by showing a toast rather than crashing the attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            //Let the parent activity implement the listener interface
            if (context instanceof OnConsumableResidentList) {
                mListener = (OnConsumableResidentList) context;
            }
            //Let the parent activity implements the listener interface
            if (context instanceof OnMedicationResidentList) {
                mMedicationResidentListener = (OnMedicationResidentList) context;
            }

        } catch (Exception ex) {
            AppUtils.showToastAccessabilityMessage(getActivity(), "There is some listener related issue on this page.");
        }
    }

    /**
     * The order of steps matters. Views must be found before doModuleRelatedItems, attachListener
     * and handleSort use them. The first handleSort on fresh views finds no tag on the name arrow,
     * so it turns on name-ascending and calls bindResident. If no list is loaded yet, that call
     * only refreshes the filter icons. When the view is rebuilt while this instance still holds
     * listAllPatients, the list is bound again without a new request, and sorting goes back to
     * name ascending because the new arrows carry no tags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_rounds_night_check, container, false);

        resident_list_view = view.findViewById(R.id.resident_list_view);
        search = view.findViewById(R.id.search);
        // A threshold of 1 makes suggestions appear after the first typed character.
        search.setThreshold(1);
        search.setOnItemClickListener(listenerResidentSelect);

        sort_bedno_image_view = view.findViewById(R.id.sort_bedno_image_view);
        sort_ward_image_view = view.findViewById(R.id.sort_ward_image_view);
        sort_idno_image_view = view.findViewById(R.id.sort_idno_image_view);
        sort_name_image_view = view.findViewById(R.id.sort_name_image_view);
        txtResidentName = view.findViewById(R.id.txtResidentName);
        txtIDNo = view.findViewById(R.id.txtIDNo);
        txtWard = view.findViewById(R.id.txtWard);
        txtBedNo = view.findViewById(R.id.txtBedNo);
        // Header labels for the ward and bed columns come from the stored user details. When none
        // are stored, the layout's own text is kept.
        if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
            txtWard.setText(SharedPreferenceUtils.getUserDetails(getContext()).WardNumber);
            txtBedNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BedNumber);
        }
        txtIDNo.setText(ResourceStringHelper.getIDNumberLabelText());

        filter_name_image_view = view.findViewById(R.id.filter_name_image_view);
        filter_IDNo_image_view = view.findViewById(R.id.filter_IDNo_image_view);
        filter_WardNo_image_view = view.findViewById(R.id.filter_WardNo_image_view);
        filter_BedNo_image_view = view.findViewById(R.id.filter_BedNo_image_view);

        // The null guard covers taps before the first bind. After that, position matches
        // listFilteredPatients because that same list backs the adapter.
        resident_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listFilteredPatients == null) {
                    return;
                }
                theResident = listFilteredPatients.get(position);
                findPatientWebservice(theResident.getPatientReferenceNo());
            }
        });

        doModuleRelatedItems();

        attachListener();

        handleSort(sort_name_image_view);

        // The argument is false, but callWebServices still calls showProgress, so the local
        // indicator appears and the list is hidden while loading.
        if (listAllPatients == null) {
            callWebServices(false);
        }

        return view;
    }

    /**
     * Builds the search box suggestions from the full list, not the filtered one, so a resident
     * hidden by a filter can still be found by search. When no list is loaded, it requests the
     * list again with progress shown instead of building an adapter. Each PatientProfile is copied
     * into a DataContractResidentProfile holding only name, photo URL and reference number, which
     * is what the suggestion adapter works with.
     */
    private void setUpResidentAutoCompleteSearch() {
        if (listAllPatients == null) {
            callWebServices(true);
            return;
        }
        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listData = new ArrayList<>();
        for (PatientProfile patient : listAllPatients) {
            SDMResidentDetailsContainer.DataContractResidentProfile resident = new SDMResidentDetailsContainer.DataContractResidentProfile();
            resident.ResidentName = patient.getPatientName();
            resident.ResidentPhotoAccessURL = patient.patientPhoto;
            resident.ResidentReferenceNo = patient.getPatientReferenceNo();
            listData.add(resident);
        }
        AutoCompleteTextViewCustomAdapter adapter = new AutoCompleteTextViewCustomAdapter(getActivity(), listData);
        search.setAdapter(adapter);
    }

    /**
     * Hides the soft keyboard, reads the picked suggestion from the dropdown adapter at position
     * i, clears the box and fetches that resident by reference number. Any exception is swallowed,
     * so a failed pick leaves the screen as it was with no message.
     */
    AdapterView.OnItemClickListener listenerResidentSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(adapterView.getWindowToken(), 0);

                SDMResidentDetailsContainer.DataContractResidentProfile selectedResident = (SDMResidentDetailsContainer.DataContractResidentProfile) adapterView.getAdapter().getItem(i);
                String residentReferenceNo = CommonFunctions.convertToString(selectedResident.ResidentReferenceNo);
                search.setText("");
                findPatientWebservice(residentReferenceNo);
            } catch (Exception ex) {

            }
        }
    };


    /**
     * Opens the progress report screen in night-check mode. The resident travels as an intent
     * extra, which compiles only because PatientProfile is Serializable or Parcelable.
     */
    void goToResidentNightCheck(PatientProfile selectedResident) {
        Intent intent = new Intent(getContext(), ProgressReportActivity.class);
        intent.putExtra("THE_RESIDENT", selectedResident);
        intent.putExtra("IS_NIGHT_CHECK_LIST", true);
        startActivity(intent);
    }

    /**
     * Each click on a column's arrow or its header label advances that column's sort. A blank tag,
     * N or D becomes A, and A becomes D. All four arrows are then hidden and reset to N, so at
     * most one arrow is visible afterwards. Example: with name at A, clicking ward gives ward A
     * and name N; clicking ward again gives ward D. If the tag held any other value, newSortTag
     * stays empty and the arrow is hidden, which leaves GetSortName returning "" and the order
     * ascending. Each call ends with a rebind.
     */
    protected void handleSort(ImageView viewSelect) {
        if (viewSelect == null) {
            return;
        }

        String currentSortTag = CommonFunctions.convertToString(viewSelect.getTag(R.string.viewtag_sort));
        String newSortTag = "";

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(currentSortTag) || CommonFunctions.ifStringsSame(currentSortTag, SORTCODE_NONE) || CommonFunctions.ifStringsSame(currentSortTag, SORTCODE_DESCENDING)) {
            newSortTag = SORTCODE_ASCENDING;
        } else if (CommonFunctions.ifStringsSame(currentSortTag, SORTCODE_ASCENDING)) {
            newSortTag = SORTCODE_DESCENDING;
        }

        sort_name_image_view.setVisibility(View.INVISIBLE);
        sort_idno_image_view.setVisibility(View.INVISIBLE);
        sort_ward_image_view.setVisibility(View.INVISIBLE);
        sort_bedno_image_view.setVisibility(View.INVISIBLE);

        sort_name_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_idno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_ward_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_bedno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);

        if (viewSelect != null) {
            viewSelect.setTag(R.string.viewtag_sort, newSortTag);

            if (CommonFunctions.ifStringsSame(newSortTag, SORTCODE_ASCENDING)) {
                viewSelect.setVisibility(View.VISIBLE);
                viewSelect.setImageResource(R.drawable.icon_sort_ascending_black);
            } else if (CommonFunctions.ifStringsSame(newSortTag, SORTCODE_DESCENDING)) {
                viewSelect.setVisibility(View.VISIBLE);
                viewSelect.setImageResource(R.drawable.icon_sort_descending_black);
            } else {
                viewSelect.setVisibility(View.INVISIBLE);
            }

            bindResident();
        }
    }

    /**
     * Each header label and its arrow share one listener, so tapping either toggles the same
     * column. The filter icons share a separate listener.
     */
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
     * Maps the clicked view to its column's arrow. handleSort keys on the arrow, not the label,
     * and a view that matches nothing is ignored.
     */
    View.OnClickListener listenerSortClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView viewSelect = null;
            if (v == sort_name_image_view || v == txtResidentName) {
                viewSelect = sort_name_image_view;
            } else if (v == sort_idno_image_view || v == txtIDNo) {
                viewSelect = sort_idno_image_view;
            } else if (v == sort_ward_image_view || v == txtWard) {
                viewSelect = sort_ward_image_view;
            } else if (v == sort_bedno_image_view || v == txtBedNo) {
                viewSelect = sort_bedno_image_view;
            }

            if (viewSelect == null) {
                return;
            }

            handleSort(viewSelect);
        }
    };

    /**
     * Name and ID filters use a free-text dialog. Ward and bed filters use a selection list built
     * from the loaded residents.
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
     * The first option is "All" with value "-1", which filterPromptSelect turns into an empty
     * filter. Each distinct ward value from the full list then appears once. Collections.sort
     * orders them as strings, so "10" comes before "9". With no list loaded, only "All" is
     * offered.
     */
    private ArrayList<SpinnerTextValueData> filterWardNoDataSource() {
        ArrayList<SpinnerTextValueData> data = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData optionAll = new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1));
        data.add(optionAll);

        if (listAllPatients != null) {
            ArrayList<String> listDistinctList = new ArrayList<>();
            for (PatientProfile patient : listAllPatients) {
                String patientWardNo = CommonFunctions.convertToString(patient.getPatientWard());
                if (!listDistinctList.contains(patientWardNo)) {
                    listDistinctList.add(patientWardNo);
                }
            }
            Collections.sort(listDistinctList);
            for (String wardNo : listDistinctList) {
                SpinnerTextValueData item = new SpinnerTextValueData();
                item.text = wardNo;
                item.value = wardNo;
                data.add(item);
            }
        }

        return data;
    }

    /**
     * Builds the bed options in the same way as filterWardNoDataSource: "All" first, then distinct
     * bed values sorted as strings.
     */
    private ArrayList<SpinnerTextValueData> filterBedNoDataSource() {
        ArrayList<SpinnerTextValueData> data = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData optionAll = new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1));
        data.add(optionAll);

        if (listAllPatients != null) {
            ArrayList<String> listDistinctList = new ArrayList<>();
            for (PatientProfile patient : listAllPatients) {
                String patientBedNo = CommonFunctions.convertToString(patient.getPatientBed());
                if (!listDistinctList.contains(patientBedNo)) {
                    listDistinctList.add(patientBedNo);
                }
            }
            Collections.sort(listDistinctList);
            for (String bedNo : listDistinctList) {
                SpinnerTextValueData item = new SpinnerTextValueData();
                item.text = bedNo;
                item.value = bedNo;
                data.add(item);
            }
        }

        return data;
    }

    /**
     * The dialog opens pre-filled with the saved value, so OK with unchanged text keeps the
     * current filter.
     */
    private void filterPromptForName() {
        String currentValue = getPreference(PREFERENCE_KEY_NAME);
        filterPromptEnter(filter_name_image_view, getString(R.string.prompt_entername), currentValue);
    }

    private void filterPromptForIDNo() {
        String currentValue = getPreference(PREFERENCE_KEY_IDNO);
        filterPromptEnter(filter_IDNo_image_view, getString(R.string.prompt_enteridno), currentValue);
    }

    private void filterPromptForWardNo() {
        String currentValue = getPreference(PREFERENCE_KEY_WARDNO);
        ArrayList<SpinnerTextValueData> datasource = filterWardNoDataSource();
        filterPromptSelect(filter_WardNo_image_view, getString(R.string.prompt_selectwardno), datasource, currentValue);
    }

    private void filterPromptForBedNo() {
        String currentValue = getPreference(PREFERENCE_KEY_BEDNO);
        ArrayList<SpinnerTextValueData> datasource = filterBedNoDataSource();
        filterPromptSelect(filter_BedNo_image_view, getString(R.string.prompt_selectbedno), datasource, currentValue);
    }

    /**
     * Nothing is stored when the fragment is not attached, for example when a dialog button is
     * pressed after the fragment has been removed.
     */
    private void addToPreference(String key, String value) {
        if (!isAdded()) {
            return;
        }

        SharedPreferenceUtils.addToPreference(key, value);
    }

    /**
     * Returns "" while detached, which toggleFilter and the dialogs treat the same as "no filter".
     */
    protected String getPreference(String key) {
        if (!isAdded()) {
            return "";
        }

        return SharedPreferenceUtils.getPreference(key);
    }

    /**
     * OK saves the edited text, and a blank entry turns the filter off. Clear saves "". filterFor
     * is matched by object identity against the name and ID icons, and any other view saves
     * nothing. Both buttons rebind, so the list and the filter icons update at once.
     */
    private void filterPromptEnter(ImageView filterFor, String title, String currentValue) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.header_filter));
        alert.setMessage(title);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputView = inflater.inflate(R.layout.dialog_edittext_template, null);

        final EditText editTextView = (EditText) inputView.findViewById(R.id.my_edittext_view);
        editTextView.setText(CommonFunctions.convertToString(currentValue));
        alert.setView(inputView);

        alert.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {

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

        alert.setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener() {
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
     * The saved value is preselected only when it is not blank. Otherwise the spinner keeps its
     * default selection.
     */
    private void filterPromptSelect(ImageView filterFor, String title, ArrayList<SpinnerTextValueData> spinnerOptions, String currentValue) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.header_filter));
        alert.setMessage(title);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputView = inflater.inflate(R.layout.dialog_spinner_template, null);

        final CSpinner spinnerView = (CSpinner) inputView.findViewById(R.id.my_spinner_view);
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerOptions, true);
        spinnerView.setAdapter(spinnerAdapter);
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(currentValue)) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerView, currentValue);
        }

        alert.setView(inputView);

        alert.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                String value = SpinnerTextValueData.getSelectedValue(spinnerView);
                // The "All" option carries -1, so it is stored as "", the same as clearing. That
                // keeps the filter icon plain for "All".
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

        alert.setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener() {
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
     * Switches each of the four icons between the filtered and unfiltered image according to
     * whether its preference holds a non-blank value.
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
     * Gives the rows to display. bindResident sorts the returned list in place, so it must be
     * mutable. If a subclass returns listAllPatients itself, the full list is reordered as well.
     */
    public abstract ArrayList<PatientProfile> getFilteredList();

    /**
     * Filter icons are refreshed before the null check, so they match the saved preferences even
     * before any data arrives. Detaching the old adapter first means an unloaded list shows an
     * empty view rather than stale rows. Sorting uses the single visible arrow: its column comes
     * from GetSortName and its direction from GetSortTypeIsAscending.
     */
    protected void bindResident() {
        toggleFilter();
        resident_list_view.setAdapter(null);

        if (listAllPatients == null) {
            return;
        }

        listFilteredPatients = getFilteredList();
        resident_list_view.setVisibility(View.VISIBLE);

        Collections.sort(listFilteredPatients, new SortHelper.MyResidentListCompare(GetSortName(), GetSortTypeIsAscending()));

        adapter = new MyResidentListAdapter(getActivity(), MyResidentListFragmentBase.this, listFilteredPatients);
        resident_list_view.setAdapter(adapter);
    }

    /**
     * Any exception is ignored, including a null list view before the layout exists, so callers
     * need not check the view state.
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
     * Searches the arrows in the order name, ID, bed, ward and reports the first visible one.
     * Since handleSort leaves at most one visible, that is the active column. It returns "" when
     * none is visible.
     */
    private String GetSortName() {
        if (sort_name_image_view.getVisibility() == View.VISIBLE) {
            return SortHelper.MyResidentListCompare.SORT_FIELD_NAME;
        } else if (sort_idno_image_view.getVisibility() == View.VISIBLE) {
            return SortHelper.MyResidentListCompare.SORT_FIELD_IDNUMBER;
        } else if (sort_bedno_image_view.getVisibility() == View.VISIBLE) {
            return SortHelper.MyResidentListCompare.SORT_FIELD_BEDNO;
        } else if (sort_ward_image_view.getVisibility() == View.VISIBLE) {
            return SortHelper.MyResidentListCompare.SORT_FIELD_WARDNO;
        }

        return "";
    }

    /**
     * Scans the arrows in the same order as GetSortName, so the field and the direction always
     * describe the same column.
     */
    private boolean GetSortTypeIsAscending() {
        ImageView theVisibleSortImage = null;
        if (sort_name_image_view.getVisibility() == View.VISIBLE) {
            theVisibleSortImage = sort_name_image_view;
        } else if (sort_idno_image_view.getVisibility() == View.VISIBLE) {
            theVisibleSortImage = sort_idno_image_view;
        } else if (sort_bedno_image_view.getVisibility() == View.VISIBLE) {
            theVisibleSortImage = sort_bedno_image_view;
        } else if (sort_ward_image_view.getVisibility() == View.VISIBLE) {
            theVisibleSortImage = sort_ward_image_view;
        }

        //by default is ascending. if is null or not descending then ascending
        //so ascending would be true only if not descending.... again means
        //that -- ascending = false only when this is not null and is set to descending otherwise everything = ascending

        return (theVisibleSortImage == null || !CommonFunctions.ifStringsSame(CommonFunctions.convertToString(theVisibleSortImage.getTag(R.string.viewtag_sort)), SORTCODE_DESCENDING));
    }

    /**
     * Runs in onCreateView after every view has been found, but before the listeners are attached
     * and before the first sort and bind.
     */
    public abstract void doModuleRelatedItems();

    /**
     * Request code 9 routes the reply to the list branch in onResponse and onParse. The flag is
     * passed to WebService, while the local showProgress always runs and hides the list.
     */
    protected void callWebServices(boolean showProgress) {
        WebService.doGetMyPatientRecord(9, this, new RequestGetMyPatientRecord(getActivity()), showProgress);
        showProgress();
    }

    /**
     * Request code 4 routes the reply to the single-record branch. Only the reference number is
     * supplied, and the other search fields are null.
     */
    private void findPatientWebservice(String ResidentReferenceNo) {
        showProgress();
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getActivity(), ResidentReferenceNo, null, null, null, null), true);
    }

    /**
     * Replies that arrive after detach are dropped. A null status or body returns early and leaves
     * the progress state as it was. Parsing is handed to ParserGetPatientRecord with the same code
     * and with this fragment as its callback.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject responseObject, SoapPrimitive responseSimple, String responseRawString, int webServiceCode) {
        if (!isAdded()) {
            return;
        }

        if (webServiceCode == 9) {
            if (status == null || responseObject == null) {
                return;
            }

            new ParserGetPatientRecord(responseObject, 9, this, getActivity()).execute();
        } else if (webServiceCode == 4) {
            if (status == null || responseObject == null) {
                return;
            }

            new ParserGetPatientRecord(responseObject, 4, this, getActivity()).execute();
        }
    }

    /**
     * For codes 9 and 10, listAllPatients must be assigned before the search box is rebuilt and
     * the list is rebound, because both treat null as "not loaded". The stored flag is then
     * cleared so the list is not seen as needing an update. For code 4, only the first returned
     * record is used: it is stored in both shared static fields before the report screen opens. An
     * empty result opens nothing, and exceptions such as a failed cast are swallowed, but progress
     * is hidden either way.
     */
    @Override
    public void onParse(int webserviceCode, Response responseParsed) {
        if (!isAdded()) {
            return;
        }

        if (9 == webserviceCode || 10 == webserviceCode) {
            if (responseParsed == null) {
                return;
            }

            listAllPatients = ((ResponseGetPatientRecord) responseParsed).getListPatients();
            setUpResidentAutoCompleteSearch();
            bindResident();
            hideProgress();
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);

        } else if (4 == webserviceCode) {
            if (responseParsed == null) {
                return;
            }

            try {
                ArrayList<PatientProfile> list = ((ResponseGetPatientRecord) responseParsed).getListPatients();
                if (list.size() > 0) {
                    theResident = list.get(0);
                    MobiApplication.theSelectedResident = theResident;
                    MobiFragmentActivity.selectedResident = theResident;
                    goToResidentNightCheck(theResident);
                }
            } catch (Exception e) {

            }

            hideProgress();
        }
    }

    /**
     * Hides progress for any failed request, so the list view becomes visible again with whatever
     * it last held.
     */
    @Override
    public void onError(int webserviceCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }

        hideProgress();
    }
}
