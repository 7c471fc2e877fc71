/*
 * Shows a resident list for the rounds meal screens. It loads residents from a web service, lets
 * the user sort by one column and filter by name, ID, ward or bed, and opens a food chart for the
 * tapped resident. onCreateView wires the views and starts the first load. The reply goes through
 * onResponse and onParse, which store listAllPatients, build the search suggestions and call
 * bindResident. bindResident asks the subclass for the filtered list and sorts it by the column
 * whose sort icon is visible. Filter values live in shared preferences, so they persist outside
 * this fragment and drive the filter icons.
 */
package com.garvotia.hopes.cura.view.roundsMeal;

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
import com.garvotia.hopes.cura.view.calendar.CalendarResidentActivity;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Subclasses supply doModuleRelatedItems and getFilteredList. Views must exist before
 * bindResident, handleSort or the progress helpers run, because those read the view fields
 * directly.
 */
public abstract class MyResidentListFragmentBase extends MobiFragment implements WebServiceInterface {

    /**
     * Public action names declared for callers. Nothing in this class reads them.
     */
    public static final String ACTION_CONSUMABLE = "ACTION_CONSUMABLE";
    public static final String ACTION_MEDICATION = "ACTION_MEDICATION";

    protected static String KEY_ACTION_MENU = "KEY_ACTION_MENU";
    String action_menu;
    /**
     * Protected so subclasses can keep a selected round time. This class never reads or writes it.
     */
    protected long selectedDrugRoundTimeInMillis;

    ListView resident_list_view;

    /**
     * Null means no resident list has loaded yet. onCreateView and setUpResidentAutoCompleteSearch
     * use that to decide whether to fetch, and bindResident stops early on it. The field outlives
     * a view rebuild, so a recreated view reuses the loaded list and does not fetch again.
     */
    ArrayList<PatientProfile> listAllPatients;

    /**
     * Each sort icon's visibility marks the active sort column, and its R.string.viewtag_sort tag
     * holds that column's sort code. GetSortName and GetSortTypeIsAscending read both back.
     */
    ImageView sort_bedno_image_view;
    ImageView sort_ward_image_view;
    ImageView sort_idno_image_view;
    ImageView sort_name_image_view;


    TextView txtResidentName;
    TextView txtIDNo;
    TextView txtWard;
    TextView txtBedNo;


    ImageView filter_name_image_view;
    ImageView filter_IDNo_image_view;
    ImageView filter_WardNo_image_view;
    ImageView filter_BedNo_image_view;

    /**
     * Codes stored in the sort icon tags: none, ascending and descending.
     */
    protected String SORTCODE_NONE = "N"; //NONE
    protected String SORTCODE_ASCENDING = "A"; //ASCENDING
    protected String SORTCODE_DESCENDING = "D"; //DESCENDING

    MyResidentListAdapter adapter;

    /**
     * Shared preference keys for the four filters. An empty value means that filter is off.
     */
    protected final String PREFERENCE_KEY_NAME = "RESIDENTFILTER_BYNAME";
    protected final String PREFERENCE_KEY_IDNO = "RESIDENTFILTER_BYIDNO";
    protected final String PREFERENCE_KEY_WARDNO = "RESIDENTFILTER_BYWARD";
    protected final String PREFERENCE_KEY_BEDNO = "RESIDENTFILTER_BYBEDNO";

    /**
     * Called once from onCreateView after every view is bound and before listeners are attached
     * and the first sort is applied.
     */
    public abstract void doModuleRelatedItems();
    /**
     * Called only from bindResident, and only once listAllPatients is non-null. bindResident sorts
     * the returned list in place and shows it, and row taps index into it by position.
     */
    public abstract ArrayList<PatientProfile> getFilteredList();

    CustomAutoCompleteTextView search;
    /**
     * Holds the list currently shown in resident_list_view, in displayed order. A row position
     * maps straight to an element here.
     */
    ArrayList<PatientProfile> listFilteredPatients;
    protected boolean progressBarHideByChildFlag = false;

    /**
     * Set to the tapped row's resident before the lookup starts. It is replaced by the first
     * record the lookup returns.
     */
    PatientProfile theResident;

    public interface OnConsumableResidentList {
        void onSelectConsumableResident(PatientProfile selectedResident);
    }
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null.
     */
    public OnConsumableResidentList mListener;

    public interface OnMedicationResidentList {
        void onSelectMedicationResident(PatientProfile selectedResident, long dosageTimeInMillis);
    }
    public OnMedicationResidentList mMedicationResidentListener;

    public MyResidentListFragmentBase() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof OnConsumableResidentList) {
                mListener = (OnConsumableResidentList) context;
            }
            if (context instanceof OnMedicationResidentList) {
                mMedicationResidentListener = (OnMedicationResidentList) context;
            }
        }catch(Exception ex) {
            AppUtils.showToastAccessabilityMessage(getActivity(), "There is some listener related issue on this page.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is shared, so every view looked up below must exist in it. A missing id would
        // throw when its listener is attached or its visibility is set.
        View view = inflater.inflate(R.layout.fragment_rounds_night_check, container, false);

        resident_list_view = (ListView) view.findViewById(R.id.resident_list_view);
        //Search
        search = (CustomAutoCompleteTextView) view.findViewById(R.id.search);
        // With threshold 1, suggestions appear after the first typed character.
        search.setThreshold(1);
        search.setOnItemClickListener(listenerResidentSelect);

        //Sort
        sort_bedno_image_view = (ImageView) view.findViewById(R.id.sort_bedno_image_view);
        sort_ward_image_view = (ImageView) view.findViewById(R.id.sort_ward_image_view);
        sort_idno_image_view = (ImageView) view.findViewById(R.id.sort_idno_image_view);
        sort_name_image_view = (ImageView) view.findViewById(R.id.sort_name_image_view);
        txtResidentName = (TextView) view.findViewById(R.id.txtResidentName);
        txtIDNo = (TextView) view.findViewById(R.id.txtIDNo);
        txtWard = (TextView) view.findViewById(R.id.txtWard);
        txtBedNo = (TextView) view.findViewById(R.id.txtBedNo);
        // The ward and bed headers take their labels from the stored user details when those
        // exist; otherwise they keep the layout text.
        if(SharedPreferenceUtils.getUserDetails(getContext())!=null) {
            txtWard.setText(SharedPreferenceUtils.getUserDetails(getContext()).WardNumber);
            txtBedNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BedNumber);
        }
        txtIDNo.setText(ResourceStringHelper.getIDNumberLabelText());


        //Filter
        filter_name_image_view = (ImageView) view.findViewById(R.id.filter_name_image_view);
        filter_IDNo_image_view = (ImageView) view.findViewById(R.id.filter_IDNo_image_view);
        filter_WardNo_image_view = (ImageView) view.findViewById(R.id.filter_WardNo_image_view);
        filter_BedNo_image_view = (ImageView) view.findViewById(R.id.filter_BedNo_image_view);


        // A tap uses the row position to pick from listFilteredPatients. This works because the
        // adapter is built from that same sorted list in bindResident. The tap starts a record
        // lookup rather than opening the chart directly.
        resident_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listFilteredPatients == null) return;
                theResident = listFilteredPatients.get(position);
                findPatientWebservice(theResident.getPatientReferenceNo());
            }
        });

        // The order matters. Subclass setup runs first, then the click listeners go on. handleSort
        // then turns on ascending sort by name and calls bindResident, which only clears the list
        // while nothing is loaded.
        doModuleRelatedItems();
        attachListener();
        // On a freshly inflated view the name icon has no tag, so this always starts ascending by
        // name, even after a rebuild.
        handleSort(sort_name_image_view);

        // Fetches only when nothing has loaded yet. The false flag asks the web service not to
        // show its own indicator, though callWebServices still calls showProgress.
        if (listAllPatients == null) {
            callWebServices(false);
        }

        return view;
    }

    /**
     * Rebuilds the search box suggestions from listAllPatients. Call it after each full list load
     * so suggestions match the current residents.
     */
    private void setUpResidentAutoCompleteSearch() {

        // With no residents loaded, this requests the list again with the indicator shown and
        // leaves the search adapter unchanged.
        if(listAllPatients == null) {
            //Search for all patients and set the list
            callWebServices(true);
            return;
        }

        //The auto-complete adapter works on resident profile containers, so copy the needed fields over.
        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listSpecialPatientProfile = new ArrayList<>();

        // Copies only name, photo URL and reference number. The suggestion click handler later
        // reads back just the reference number.
        for (PatientProfile profile : this.listAllPatients) {
            SDMResidentDetailsContainer.DataContractResidentProfile residentProfile = new SDMResidentDetailsContainer.DataContractResidentProfile();
            residentProfile.ResidentName = profile.getPatientName();
            residentProfile.ResidentPhotoAccessURL = profile.patientPhoto;
            residentProfile.ResidentReferenceNo = profile.getPatientReferenceNo();
            listSpecialPatientProfile.add(residentProfile);
        }

        AutoCompleteTextViewCustomAdapter adp = new AutoCompleteTextViewCustomAdapter(getActivity(), listSpecialPatientProfile);
        search.setAdapter(adp);
    }

    /**
     * Opens CalendarResidentActivity on its food chart in meals mode, with the resident passed as
     * an extra.
     */
    void goToResidentFoodChart(PatientProfile residentProfile) {
        Intent intentCalendar = new Intent(getContext(), CalendarResidentActivity.class);
        intentCalendar.putExtra("THE_RESIDENT", residentProfile);
        intentCalendar.putExtra("SELECTED_CALENDAR", "Food Chart");
        intentCalendar.putExtra("IS_MEALS_MENU", true);
        startActivity(intentCalendar);
    }

    /**
     * Handles a picked search suggestion. It hides the keyboard, reads the reference number from
     * the picked item, clears the box and starts the same lookup a list row tap starts. If any
     * step throws, the handler stops quietly and no lookup starts.
     */
    AdapterView.OnItemClickListener listenerResidentSelect = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden first so it does not cover the progress state or the
                // chart that follows.
                inputManager.hideSoftInputFromWindow(parent.getWindowToken(), 0);

                SDMResidentDetailsContainer.DataContractResidentProfile item = (SDMResidentDetailsContainer.DataContractResidentProfile) parent.getAdapter().getItem(position);
                String residentReferenceNo = CommonFunctions.convertToString(item.ResidentReferenceNo);

                // Clearing the text keeps a stale query from showing suggestions again when the
                // user comes back.
                search.setText("");

                findPatientWebservice(residentReferenceNo);

            } catch (Exception ex) {

            }

        }
    };

    /**
     * Moves the given column's sort one step: none or empty becomes ascending, ascending becomes
     * descending, descending becomes ascending. All four columns are then reset to hidden and
     * none, and only the given column gets its new code. So switching columns always starts
     * ascending. Example: name, name, ward gives name ascending, then name descending, then ward
     * ascending. A tag outside the three codes leaves toBeSortTag empty, which hides every icon
     * and leaves no active sort column.
     */
    protected void handleSort(ImageView currentSortableColumn) {

        if (currentSortableColumn == null)
            return;

        String currentSortTag = CommonFunctions.convertToString(currentSortableColumn.getTag(R.string.viewtag_sort));
        String toBeSortTag = "";
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(currentSortTag)
                || CommonFunctions.ifStringsSame(currentSortTag, SORTCODE_NONE)) {
            toBeSortTag = SORTCODE_ASCENDING;
        } else if (CommonFunctions.ifStringsSame(currentSortTag, SORTCODE_ASCENDING)) {
            toBeSortTag = SORTCODE_DESCENDING;
        } else if (CommonFunctions.ifStringsSame(currentSortTag, SORTCODE_DESCENDING)) {
            toBeSortTag = SORTCODE_ASCENDING;
        }

        // Hiding and resetting all icons keeps at most one icon visible. GetSortName depends on
        // that to find a single active column.
        sort_name_image_view.setVisibility(View.INVISIBLE);
        sort_idno_image_view.setVisibility(View.INVISIBLE);
        sort_ward_image_view.setVisibility(View.INVISIBLE);
        sort_bedno_image_view.setVisibility(View.INVISIBLE);

        sort_name_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_idno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_ward_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_bedno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);


        if (currentSortableColumn != null) {
            currentSortableColumn.setTag(R.string.viewtag_sort, toBeSortTag);
            if (CommonFunctions.ifStringsSame(toBeSortTag, SORTCODE_ASCENDING)) {
                currentSortableColumn.setVisibility(View.VISIBLE);
                currentSortableColumn.setImageResource(R.drawable.icon_sort_ascending_black);
            } else if (CommonFunctions.ifStringsSame(toBeSortTag, SORTCODE_DESCENDING)) {
                currentSortableColumn.setVisibility(View.VISIBLE);
                currentSortableColumn.setImageResource(R.drawable.icon_sort_descending_black);
            } else {
                currentSortableColumn.setVisibility(View.INVISIBLE);
            }
        }

        // The list is rebuilt each time so the new sort order shows at once.
        bindResident();
    }

    /**
     * A column header text and its sort icon share one listener. Tapping either one sorts that
     * column.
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
     * Maps a tapped header or icon to that column's sort icon. Any other view leaves it null, and
     * nothing happens.
     */
    View.OnClickListener listenerSortClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ImageView currentSortableColumn = null;
            if (v == sort_name_image_view || v == txtResidentName) {
                currentSortableColumn = sort_name_image_view;
            } else if (v == sort_idno_image_view || v == txtIDNo) {
                currentSortableColumn = sort_idno_image_view;
            } else if (v == sort_ward_image_view || v == txtWard) {
                currentSortableColumn = sort_ward_image_view;
            } else if (v == sort_bedno_image_view || v == txtBedNo) {
                currentSortableColumn = sort_bedno_image_view;
            }

            if (currentSortableColumn == null)
                return;
            handleSort(currentSortableColumn);
        }
    };

    /**
     * Name and ID filters open a text prompt; ward and bed filters open a pick list.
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
     * Builds the ward choices. The first entry is the all option, with value -1. Each distinct
     * ward follows once, sorted as strings, so "10" comes before "9". With no list loaded, only
     * the all option is returned.
     */
    private ArrayList<SpinnerTextValueData> filterWardNoDataSource() {
        ArrayList<SpinnerTextValueData> ret = new ArrayList<>();
        ret.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));
        if (listAllPatients == null)
            return ret;
        ArrayList<String> wardNos = new ArrayList<>();
        for (PatientProfile item : listAllPatients) {
            String wardNo = CommonFunctions.convertToString(item.getPatientWard());
            if (!wardNos.contains(wardNo)) {
                wardNos.add(wardNo);
            }
        }
        // This is a plain string sort, not a numeric one. Example: wards 2, 10 and 2 become "10",
        // "2".
        Collections.sort(wardNos);

        for (String wardNo : wardNos) {
            SpinnerTextValueData item = new SpinnerTextValueData();
            item.text = wardNo;
            item.value = wardNo;
            ret.add(item);
        }
        return ret;
    }

    /**
     * Same as the ward source but for bed numbers: the all option, then distinct beds in string
     * order.
     */
    private ArrayList<SpinnerTextValueData> filterBedNoDataSource() {
        ArrayList<SpinnerTextValueData> ret = new ArrayList<>();
        ret.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));
        if (listAllPatients == null)
            return ret;
        ArrayList<String> bedNos = new ArrayList<>();
        for (PatientProfile item : listAllPatients) {
            String bedNo = CommonFunctions.convertToString(item.getPatientBed());
            if (!bedNos.contains(bedNo)) {
                bedNos.add(bedNo);
            }
        }
        Collections.sort(bedNos);

        for (String bedNo : bedNos) {
            SpinnerTextValueData item = new SpinnerTextValueData();
            item.text = bedNo;
            item.value = bedNo;
            ret.add(item);
        }
        return ret;
    }

    /**
     * Opens the text prompt filled in with the name filter currently stored.
     */
    private void filterPromptForName() {
        String theFilter = getPreference(PREFERENCE_KEY_NAME);
        filterPromptEnter(filter_name_image_view, getString(R.string.prompt_entername), theFilter);
    }

    private void filterPromptForIDNo() {
        String theFilter = getPreference(PREFERENCE_KEY_IDNO);
        filterPromptEnter(filter_IDNo_image_view, getString(R.string.prompt_enteridno), theFilter);
    }

    /**
     * The stored ward value preselects the matching spinner entry when one exists.
     */
    private void filterPromptForWardNo() {
        String selectedWardNo = getPreference(PREFERENCE_KEY_WARDNO);
        ArrayList<SpinnerTextValueData> datasource = filterWardNoDataSource();
        filterPromptSelect(filter_WardNo_image_view, getString(R.string.prompt_selectwardno), datasource, selectedWardNo);
    }

    private void filterPromptForBedNo() {
        String selectedBedNo = getPreference(PREFERENCE_KEY_BEDNO);
        ArrayList<SpinnerTextValueData> datasource = filterBedNoDataSource();
        filterPromptSelect(filter_BedNo_image_view, getString(R.string.prompt_selectbedno), datasource, selectedBedNo);
    }

    /**
     * Writes nothing while the fragment is detached, so a dialog button pressed after detach does
     * not change the stored filter.
     */
    private void addToPreference(String key, String value) {
        if (!isAdded()) {
            return;
        }
        SharedPreferenceUtils.addToPreference(key, value);
    }

    /**
     * Returns an empty string while detached, so every filter then reads as off and toggleFilter
     * shows the plain icons.
     */
    protected String getPreference(String key) {
        if (!isAdded()) {
            return "";
        }
        return SharedPreferenceUtils.getPreference(key);
    }

    /**
     * Shows a text filter dialog for the name or ID column. OK stores the trimmed-or-raw edit text
     * as the edit helper returns it; Clear stores an empty string. Both buttons then call
     * bindResident so icons and rows refresh. filterFor is compared by identity with the fields,
     * so it must be one of the two text filter icons; any other view stores nothing but still
     * rebinds.
     */
    private void filterPromptEnter(final ImageView filterFor, String prompt, final String selectedItem) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.header_filter));
        alertDialogBuilder.setMessage(prompt);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View alertView = inflater.inflate(R.layout.dialog_edittext_template, null);
        final EditText editTextView = (EditText) alertView.findViewById(R.id.my_edittext_view);

        // convertToString is applied so the box gets a plain string even when the stored value is
        // missing.
        editTextView.setText(CommonFunctions.convertToString(selectedItem));

        alertDialogBuilder.setView(alertView);
        alertDialogBuilder
                .setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String text = CommonFunctions.getEditTextValue(editTextView);
                        if (filterFor == filter_name_image_view) {
                            addToPreference(PREFERENCE_KEY_NAME, text);
                        } else if (filterFor == filter_IDNo_image_view) {
                            addToPreference(PREFERENCE_KEY_IDNO, text);
                        }
                        bindResident();
                    }
                });
        alertDialogBuilder
                .setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (filterFor == filter_name_image_view) {
                            addToPreference(PREFERENCE_KEY_NAME, "");
                        } else if (filterFor == filter_IDNo_image_view) {
                            addToPreference(PREFERENCE_KEY_IDNO, "");
                        }
                        bindResident();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows a single-choice filter dialog for ward or bed, built from dataSource. The stored
     * value, if not blank, preselects the matching entry.
     */
    private void filterPromptSelect(final ImageView filterFor, String prompt, ArrayList<SpinnerTextValueData> dataSource, String selectedValue) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.header_filter));
        alertDialogBuilder.setMessage(prompt);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View alertView = inflater.inflate(R.layout.dialog_spinner_template, null);
        final CSpinner spinnerView = (CSpinner) alertView.findViewById(R.id.my_spinner_view);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(),
                dataSource, true);
        spinnerView.setAdapter(adapter);

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedValue)) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerView, selectedValue);
        }

        alertDialogBuilder.setView(alertView);
        alertDialogBuilder
                .setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String value = SpinnerTextValueData.getSelectedValue(spinnerView);
                        // Picking the all entry, value -1, is stored as an empty string. That
                        // turns the filter off, just like Clear.
                        if (CommonFunctions.ifStringsSame(value, -1)) {
                            value = "";
                        }
                        // Only the ward and bed icons map to a key here; any other filterFor
                        // stores nothing but still rebinds.
                        if (filterFor == filter_WardNo_image_view) {
                            addToPreference(PREFERENCE_KEY_WARDNO, value);
                        } else if (filterFor == filter_BedNo_image_view) {
                            addToPreference(PREFERENCE_KEY_BEDNO, value);
                        }
                        bindResident();
                    }
                });
        alertDialogBuilder
                .setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (filterFor == filter_WardNo_image_view) {
                            addToPreference(PREFERENCE_KEY_WARDNO, "");
                        } else if (filterFor == filter_BedNo_image_view) {
                            addToPreference(PREFERENCE_KEY_BEDNO, "");
                        }
                        bindResident();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sets each filter icon to the filtered image when its stored value is non-blank, and to the
     * plain image when it is empty or whitespace.
     */
    private void toggleFilter() {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_NAME))) {
            filter_name_image_view.setImageResource(R.drawable.icon_filter);
        } else {
            filter_name_image_view.setImageResource(R.drawable.icon_filtered);
        }
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_IDNO))) {
            filter_IDNo_image_view.setImageResource(R.drawable.icon_filter);
        } else {
            filter_IDNo_image_view.setImageResource(R.drawable.icon_filtered);
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_WARDNO))) {
            filter_WardNo_image_view.setImageResource(R.drawable.icon_filter);
        } else {
            filter_WardNo_image_view.setImageResource(R.drawable.icon_filtered);
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_BEDNO))) {
            filter_BedNo_image_view.setImageResource(R.drawable.icon_filter);
        } else {
            filter_BedNo_image_view.setImageResource(R.drawable.icon_filtered);
        }
    }


    /**
     * Rebuilds the shown list from scratch. It refreshes the filter icons, clears the adapter so
     * old rows vanish, and stops if nothing is loaded. Otherwise it gets the filtered list, sorts
     * it in place by the active column and direction, and sets a new adapter on it.
     */
    protected void bindResident() {
        toggleFilter();

        // Clearing first means that when listAllPatients is null the list shows empty rather than
        // stale rows.
        resident_list_view.setAdapter(null);

        if (this.listAllPatients == null) {
            return;
        }

        listFilteredPatients = getFilteredList();
        // The list is made visible here even if showProgress hid it earlier.
        resident_list_view.setVisibility(View.VISIBLE);

        // The field name comes from the visible sort icon, so an empty name is passed when no
        // column is active.
        Collections.sort(listFilteredPatients, new SortHelper.MyResidentListCompare
                (GetSortName(), GetSortTypeIsAscending()));
        adapter = new MyResidentListAdapter(getActivity(), this, listFilteredPatients);
        resident_list_view.setAdapter(adapter);
    }

    /**
     * Hides the list while work is in progress. Errors are ignored, for example when the views are
     * not yet created.
     */
    protected void showProgress() {
        try {
            showProgressIndicator();
            resident_list_view.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the list again. Like showProgress, it ignores errors from missing views.
     */
    protected void hideProgress() {
        try {
            hideProgressIndicator();
            resident_list_view.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the field of the first visible sort icon, checked in the order name, ID, bed, ward.
     * If none is visible it returns an empty string.
     */
    private String GetSortName() {
        if (sort_name_image_view.getVisibility() == View.VISIBLE)
            return SortHelper.MyResidentListCompare.SORT_FIELD_NAME;
        if (sort_idno_image_view.getVisibility() == View.VISIBLE)
            return SortHelper.MyResidentListCompare.SORT_FIELD_IDNUMBER;
        if (sort_bedno_image_view.getVisibility() == View.VISIBLE)
            return SortHelper.MyResidentListCompare.SORT_FIELD_BEDNO;
        if (sort_ward_image_view.getVisibility() == View.VISIBLE)
            return SortHelper.MyResidentListCompare.SORT_FIELD_WARDNO;
        return "";
    }

    /**
     * Uses the same column check order as GetSortName, then returns false only when that column's
     * tag is the descending code. Any other code, or no active column, counts as ascending.
     */
    private boolean GetSortTypeIsAscending() {
        ImageView currentSortableColumn = null;
        if (sort_name_image_view.getVisibility() == View.VISIBLE) {
            currentSortableColumn = sort_name_image_view;
        } else if (sort_idno_image_view.getVisibility() == View.VISIBLE) {
            currentSortableColumn = sort_idno_image_view;
        } else if (sort_bedno_image_view.getVisibility() == View.VISIBLE) {
            currentSortableColumn = sort_bedno_image_view;
        } else if (sort_ward_image_view.getVisibility() == View.VISIBLE) {
            currentSortableColumn = sort_ward_image_view;
        }

        if (currentSortableColumn != null) {
            String sortTag = CommonFunctions.convertToString(currentSortableColumn.getTag(R.string.viewtag_sort));
            if (CommonFunctions.ifStringsSame(sortTag, SORTCODE_DESCENDING)) {
                return false;
            } else {
                return true;
            }
        } else {
            //No sort column is active; default to ascending.
            return true;
        }

    }

    /**
     * Requests the full resident list under request id 9. showProgress runs whatever the flag is,
     * so the list stays hidden until onParse or onError calls hideProgress.
     */
    protected void callWebServices(boolean isShowProgressIndicator) {

        WebService.doGetMyPatientRecord(9, this,
                new RequestGetMyPatientRecord(getActivity()), isShowProgressIndicator);

        showProgress();
    }

    /**
     * Looks up one resident by reference number under request id 4, with the indicator shown and
     * the other request fields null. The result arrives in onParse under id 4 and opens the food
     * chart.
     */
    private void findPatientWebservice(String patientRefNo) {
        showProgress();

        RequestFindPatientRecord theRequest = new RequestFindPatientRecord(getActivity(), patientRefNo, null, null, null, null);
        WebService.doFindPatientRecord(4, this, theRequest, true);
    }

    public void onResponse(ResponseStatus Status, SoapObject Response, SoapPrimitive rawResponse,
                           String RequestedCallerObject, int requestId) {
        // Ignores replies that arrive after the fragment has detached, because parsing and binding
        // need its activity and views.
        if (!isAdded()) {
            return;
        }
        // Requests 9 and 4 both go to the same parser, with this fragment and the request id, so
        // onParse can tell the two results apart. A reply with null status or body starts no
        // parse.
        if (requestId == 9) {
            if (Status != null && Response != null) {
                new ParserGetPatientRecord(Response, requestId, this, getActivity()).execute();
            }
        } else if(requestId == 4) {
            if (Status != null && Response != null) {
                new ParserGetPatientRecord(Response, requestId, this, getActivity()).execute();
            }
        }
    }

    /**
     * Ids 9 and 10 replace the full list, then rebuild the search suggestions and rows, hide the
     * progress state and clear the stored need-to-update flag. Id 4 is a single resident lookup. A
     * null result does nothing, and the progress state stays as it was.
     */
    public void onParse(int requestId, Response Result) {
        if (!isAdded()) {
            return;
        }
        if (10 == requestId
                || 9 == requestId) {
            if (Result != null) {
                ResponseGetPatientRecord theResponse = (ResponseGetPatientRecord) Result;
                // This must be set before setUpResidentAutoCompleteSearch. If it were null, that
                // method would start another fetch.
                this.listAllPatients = theResponse.getListPatients();
                setUpResidentAutoCompleteSearch();
                bindResident();
                hideProgress();

                SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);
            }
        } else if(4 == requestId) {
            if(Result!=null) {
                try {
                    ResponseGetPatientRecord theResponse = (ResponseGetPatientRecord) Result;
                    ArrayList<PatientProfile> list = theResponse.getListPatients();
                    // Only the first returned record is used. It is stored in the shared static
                    // holders and in theResident before the chart opens. An empty list opens
                    // nothing, and the progress state is still hidden below.
                    if(list.size() > 0) {
                        MobiApplication.theSelectedResident = theResident = list.get(0);
                        MobiFragmentActivity.selectedResident = theResident;

                        goToResidentFoodChart(theResident);
                    }
                } catch(Exception ex) {}
                // Runs even when the cast or navigation throws, because those errors are caught
                // just above.
                hideProgress();
            }
        }

    }

    /**
     * Any failed request just restores the list view, whatever its id. Nothing is stored or
     * retried.
     */
    public void onError(int requestId, MobiException ErrorResult) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
    }

}
