/*
 * Shows the residents returned by the patient-record web service in a list that the user can sort
 * by one column and filter by name, ID number, ward or bed. Tapping a row fetches that resident's
 * full record and passes it to whichever selection listener the host activity implements. The
 * cached full list, the filtered and sorted list on screen, the sort state kept in the sort icons'
 * tags and visibility, and the filter values saved under preference keys all meet in bindResident.
 * bindResident rebuilds the list after every sort click, filter dialog button and list load.
 * Subclasses decide which residents pass the filters and which extra controls appear.
 */
package com.garvotia.hopes.cura.view.myresident;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.garvotia.cura.webservicehelper.SystemUsageWorkLoadUpdateHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Subclasses supply doModuleRelatedItems and getFilteredList. The fragment is its own
 * WebServiceInterface, so both the list fetch and the single-resident fetch report back to
 * onResponse, onParse and onError here.
 */
public abstract class MyResidentListFragmentBase extends MobiFragment implements WebServiceInterface {

    protected static String KEY_ACTION_MENU = "KEY_ACTION_MENU";
    /**
     * onParse compares action_menu with ACTION_CONSUMABLE to choose a listener. Any other value,
     * ACTION_MEDICATION included, sends the found resident to the medication listener.
     */
    public static final String ACTION_CONSUMABLE = "ACTION_CONSUMABLE";
    public static final String ACTION_MEDICATION = "ACTION_MEDICATION";

    ListView resident_list_view;
    MyResidentListAdapter adapter;
    /**
     * These column header labels also act as sort buttons; listenerSortClicked maps each label to
     * the sort icon of its column.
     */
    TextView txtBedNo, txtWard, txtIDNo, txtResidentName;
    /**
     * The sort state lives on these icons. The tag under R.string.viewtag_sort holds a sort code,
     * and handleSort leaves at most one icon visible, which marks the active column.
     */
    ImageView sort_name_image_view, sort_idno_image_view, sort_ward_image_view, sort_bedno_image_view;
    /**
     * Each filter icon shows icon_filtered while its preference key holds a non-blank value and
     * icon_filter otherwise; toggleFilter sets this.
     */
    ImageView filter_name_image_view, filter_IDNo_image_view, filter_WardNo_image_view, filter_BedNo_image_view;

    /**
     * onParse reads action_menu to route a found resident: ACTION_CONSUMABLE goes to mListener and
     * every other value goes to mMedicationResidentListener.
     */
    String action_menu;
    /**
     * This value is handed unchanged to onSelectMedicationResident with the found resident.
     */
    protected long selectedDrugRoundTimeInMillis;

    /**
     * This is the list the adapter shows, rebuilt on each bindResident. The row click handler
     * indexes it by position, so it must be the same list the current adapter was built from.
     */
    ArrayList<PatientProfile> listFilteredPatients;
    /**
     * listAllPatients stays null until the first list response is parsed. While it is null,
     * onCreateView starts a fetch, bindResident leaves the list empty, and the ward and bed
     * pickers offer only the All entry.
     */
    ArrayList<PatientProfile> listAllPatients;

    /**
     * The sort codes are stored as view tags. A column cycles from none (or no tag) to ascending,
     * then alternates between ascending and descending on each further click.
     */
    protected String SORTCODE_NONE = "N";
    protected String SORTCODE_ASCENDING = "A";
    protected String SORTCODE_DESCENDING = "D";

    /**
     * The filter values are read and written under these keys. An empty value means no filter on
     * that column, and both Clear and the All entry write an empty value.
     */
    protected final String PREFERENCE_KEY_NAME = "RESIDENTFILTER_BYNAME";
    protected final String PREFERENCE_KEY_IDNO = "RESIDENTFILTER_BYIDNO";
    protected final String PREFERENCE_KEY_WARDNO = "RESIDENTFILTER_BYWARD";
    protected final String PREFERENCE_KEY_BEDNO = "RESIDENTFILTER_BYBEDNO";

    /**
     * The listeners are set in onAttach only when the host context implements the matching
     * interface; otherwise they stay null.
     */
    public OnConsumableResidentList mListener;
    public OnMedicationResidentList mMedicationResidentListener;

    /**
     * When a subclass sets this flag, onParse leaves the progress indicator up after a list load,
     * so the subclass must call hideProgress itself.
     */
    protected boolean progressBarHideByChildFlag = false;

    /**
     * These medication-only controls are hidden in onCreateView just before doModuleRelatedItems
     * runs, so a subclass that needs them has to make them visible again.
     */
    ViewGroup medication_filter_viewgroup;
    CSpinner medicationDrugRoundTime_spinner;
    CheckBox pendingforadministrationresident_checkbox;

    public MyResidentListFragmentBase() {
    }

    /**
     * The two instanceof checks are independent, so a host may implement either interface, both,
     * or neither.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof OnConsumableResidentList)
                mListener = (OnConsumableResidentList) context;
            if (context instanceof OnMedicationResidentList)
                mMedicationResidentListener = (OnMedicationResidentList) context;
        } catch (Exception ex) {
            // A failure during the casts only shows a toast; the listener fields keep whatever
            // values they had already.
            AppUtils.showToastAccessabilityMessage(getActivity(), "There is some listener related issue on this page.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built in a fixed order: find the views, set the header texts, run the
        // subclass hook, attach click listeners, apply the default sort, then fetch the list if
        // none is cached.
        View view = inflater.inflate(R.layout.fragment_resident_list, container, false);
        resident_list_view = (ListView) view.findViewById(R.id.resident_list_view);

        sort_bedno_image_view = (ImageView) view.findViewById(R.id.sort_bedno_image_view);
        sort_ward_image_view = (ImageView) view.findViewById(R.id.sort_ward_image_view);
        sort_idno_image_view = (ImageView) view.findViewById(R.id.sort_idno_image_view);
        sort_name_image_view = (ImageView) view.findViewById(R.id.sort_name_image_view);

        txtResidentName = (TextView) view.findViewById(R.id.txtResidentName);
        txtIDNo = (TextView) view.findViewById(R.id.txtIDNo);
        txtWard = (TextView) view.findViewById(R.id.txtWard);
        txtBedNo = (TextView) view.findViewById(R.id.txtBedNo);

        // The ward and bed headers take their text from the stored user details. When no details
        // exist, they keep the text from the layout.
        if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
            txtWard.setText(SharedPreferenceUtils.getUserDetails(getContext()).WardNumber);
            txtBedNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BedNumber);
        }
        txtIDNo.setText(ResourceStringHelper.getIDNumberLabelText());

        filter_name_image_view = (ImageView) view.findViewById(R.id.filter_name_image_view);
        filter_IDNo_image_view = (ImageView) view.findViewById(R.id.filter_IDNo_image_view);
        filter_WardNo_image_view = (ImageView) view.findViewById(R.id.filter_WardNo_image_view);
        filter_BedNo_image_view = (ImageView) view.findViewById(R.id.filter_BedNo_image_view);

        medication_filter_viewgroup = (ViewGroup) view.findViewById(R.id.medication_filter_viewgroup);
        medicationDrugRoundTime_spinner = (CSpinner) view.findViewById(R.id.medicationDrugRoundTime_spinner);
        pendingforadministrationresident_checkbox = (CheckBox) view.findViewById(R.id.pendingforadministrationresident_checkbox);

        resident_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> a, View view, int position,
                                    long id) {
                // A tap that arrives before any list is bound is ignored.
                if (listFilteredPatients == null) {
                    return;
                }
                // The position lines up with listFilteredPatients because bindResident builds the
                // adapter from that same list.
                PatientProfile p = listFilteredPatients.get(position);

                // The tapped profile is kept so that onParse for call code 4 can publish it as
                // MobiFragmentActivity.selectedResident.
                theResident = p;

                // The full record arrives later through onResponse and onParse with call code 4.
                // The list stays hidden behind the progress indicator until then.
                findPatientWebservice(theResident.getPatientReferenceNo());
            }
        });

        // The section is hidden before the subclass hook runs so the hook has the final say on its
        // visibility. Listeners are attached after the hook, once all views are in place.
        hideModuleRelatedSection();
        doModuleRelatedItems();
        attachListener();

        // On a fresh view no icon has a tag yet, so this makes name ascending the default sort.
        // Its bindResident call only clears the list and refreshes the filter icons when nothing
        // is loaded yet.
        handleSort(sort_name_image_view);


        // When the fragment instance already holds a list, for example after only its view was
        // recreated, the cached list shown by handleSort is used and no fetch is made.
        if (listAllPatients == null) {
            callWebServices(false);
        }

        return view;
    }


    private void hideModuleRelatedSection() {
        medication_filter_viewgroup.setVisibility(View.GONE);
    }

    /**
     * The subclass hook runs once per onCreateView, after every view field is found and before any
     * click listener is attached.
     */
    public abstract void doModuleRelatedItems();

    /**
     * The next sort code comes from the clicked icon's own tag, and every other column is reset
     * first. For example, clicking Name twice gives ascending and then descending, and clicking ID
     * afterwards starts ID at ascending. After that, the list is rebound.
     */
    protected void handleSort(ImageView currentSortView) {
        if (currentSortView == null) {
            return;
        }
        //  Get next sort type
        String currentSortType = CommonFunctions.convertToString(currentSortView.getTag(R.string.viewtag_sort));
        // A tag that matches none of the three codes leaves nextSortType empty. The icon then ends
        // up hidden, and no column is reported as sorted.
        String nextSortType = "";

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(currentSortType)
                || CommonFunctions.ifStringsSame(currentSortType, SORTCODE_NONE)
                || CommonFunctions.ifStringsSame(currentSortType, SORTCODE_DESCENDING)) {
            nextSortType = SORTCODE_ASCENDING;
        } else if (CommonFunctions.ifStringsSame(currentSortType, SORTCODE_ASCENDING)) {
            nextSortType = SORTCODE_DESCENDING;
        }

        //  Reset all sort to none
        sort_name_image_view.setVisibility(View.INVISIBLE);
        sort_idno_image_view.setVisibility(View.INVISIBLE);
        sort_ward_image_view.setVisibility(View.INVISIBLE);
        sort_bedno_image_view.setVisibility(View.INVISIBLE);

        sort_name_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_idno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_ward_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_bedno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);

        if (currentSortView != null) {
            currentSortView.setTag(R.string.viewtag_sort, nextSortType);

            if (CommonFunctions.ifStringsSame(nextSortType, SORTCODE_ASCENDING)) {
                currentSortView.setVisibility(View.VISIBLE);
                currentSortView.setImageResource(R.drawable.icon_sort_ascending_black);
            } else if (CommonFunctions.ifStringsSame(nextSortType, SORTCODE_DESCENDING)) {
                currentSortView.setVisibility(View.VISIBLE);
                currentSortView.setImageResource(R.drawable.icon_sort_descending_black);
            } else {
                currentSortView.setVisibility(View.INVISIBLE);
            }
            bindResident();
        }
    }

    /**
     * Clicking either a column's header label or its sort icon cycles the sort of that column; any
     * other view is ignored.
     */
    View.OnClickListener listenerSortClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView sortView = null;
            if (view == sort_name_image_view || view == txtResidentName) {
                sortView = sort_name_image_view;
            } else if (view == sort_idno_image_view || view == txtIDNo) {
                sortView = sort_idno_image_view;
            } else if (view == sort_ward_image_view || view == txtWard) {
                sortView = sort_ward_image_view;
            } else if (view == sort_bedno_image_view || view == txtBedNo) {
                sortView = sort_bedno_image_view;
            }
            if (sortView == null) {
                return;
            }
            handleSort(sortView);
        }
    };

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
     * Name and ID filters use a free-text dialog, while ward and bed filters use a picker built
     * from the loaded residents.
     */
    View.OnClickListener listenerFilter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == filter_name_image_view) {
                filterPromptForName();
            } else if (view == filter_IDNo_image_view) {
                filterPromptForIDNo();
            } else if (view == filter_BedNo_image_view) {
                filterPromptForBedNo();
            } else if (view == filter_WardNo_image_view) {
                filterPromptForWardNo();
            }
        }
    };

    /**
     * The first picker entry is the All option, with a value made from -1. After it come the
     * distinct ward values from every loaded resident, not just the filtered ones. Because they
     * are sorted as strings, wards "10", "2", "2" become "10", "2".
     */
    private ArrayList<SpinnerTextValueData> filterWardNoDataSource() {
        ArrayList<SpinnerTextValueData> array = new ArrayList<>();
        array.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));

        if (listAllPatients != null) {
            ArrayList<String> filterData = new ArrayList<>();
            for (PatientProfile p : listAllPatients) {
                String theData = CommonFunctions.convertToString(p.getPatientWard());
                if (!filterData.contains(theData)) {
                    filterData.add(theData);
                }
            }
            Collections.sort(filterData);
            for (String s : filterData) {
                SpinnerTextValueData newItem = new SpinnerTextValueData();
                newItem.text = s;
                newItem.value = s;
                array.add(newItem);
            }
        }
        return array;
    }

    /**
     * The bed picker is built the same way as the ward picker, from the distinct bed values of all
     * loaded residents.
     */
    private ArrayList<SpinnerTextValueData> filterBedNoDataSource() {
        ArrayList<SpinnerTextValueData> array = new ArrayList<>();
        array.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));

        if (listAllPatients != null) {
            ArrayList<String> filterData = new ArrayList<>();
            for (PatientProfile p : listAllPatients) {
                String theData = CommonFunctions.convertToString(p.getPatientBed());
                if (!filterData.contains(theData)) {
                    filterData.add(theData);
                }
            }
            Collections.sort(filterData);
            for (String s : filterData) {
                SpinnerTextValueData newItem = new SpinnerTextValueData();
                newItem.text = s;
                newItem.value = s;
                array.add(newItem);
            }
        }
        return array;
    }

    /**
     * The dialog opens with the name filter already in use, so the user can edit it rather than
     * retype it.
     */
    private void filterPromptForName() {
        String existingValue = getPreference(PREFERENCE_KEY_NAME);
        filterPromptEnter(filter_name_image_view, getString(R.string.prompt_entername), existingValue);
    }

    private void filterPromptForIDNo() {
        String existingValue = getPreference(PREFERENCE_KEY_IDNO);
        filterPromptEnter(filter_IDNo_image_view, getString(R.string.prompt_enteridno), existingValue);
    }

    /**
     * The ward options are rebuilt on every open, so they always reflect the latest loaded list.
     */
    private void filterPromptForWardNo() {
        String existingValue = getPreference(PREFERENCE_KEY_WARDNO);
        ArrayList<SpinnerTextValueData> array = filterWardNoDataSource();
        filterPromptSelect(filter_WardNo_image_view, getString(R.string.prompt_selectwardno), array, existingValue);
    }

    private void filterPromptForBedNo() {
        String existingValue = getPreference(PREFERENCE_KEY_BEDNO);
        ArrayList<SpinnerTextValueData> array = filterBedNoDataSource();
        filterPromptSelect(filter_BedNo_image_view, getString(R.string.prompt_selectbedno), array, existingValue);
    }

    //  Preference
    private void addToPreference(String key, String value) {
        if (!isAdded()) {
            return;
        }
        SharedPreferenceUtils.addToPreference(key, value);
    }

    /**
     * While detached, this returns "", which every caller treats as no filter.
     */
    protected String getPreference(String key) {
        if (!isAdded()) {
            return "";
        }
        return SharedPreferenceUtils.getPreference(key);
    }

    /**
     * OK saves the typed text for the name or ID filter, and Clear saves "". Both then rebind the
     * list. Dismissing the dialog in any other way saves nothing.
     */
    private void filterPromptEnter(ImageView filterFor, String prompt, String lastValue) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.header_filter));
        alert.setMessage(prompt);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edittext_template, null);
        final EditText editTextView = (EditText) view.findViewById(R.id.my_edittext_view);
        editTextView.setText(CommonFunctions.convertToString(lastValue));
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text is saved as read, so pressing OK with an empty box has the same effect
                // as Clear.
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
     * The picker lists the given options and starts on the saved value when there is one. OK saves
     * the chosen value and Clear saves "", and both rebind.
     */
    private void filterPromptSelect(ImageView filterFor, String prompt, ArrayList<SpinnerTextValueData> datasource, String defaultValue) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.header_filter));
        alert.setMessage(prompt);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_spinner_template, null);
        final CSpinner spinnerView = (CSpinner) view.findViewById(R.id.my_spinner_view);
        spinnerView.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), datasource, true));
        // When no value is saved, no preselection is made and the spinner starts on its first
        // entry, All.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(defaultValue)) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerView, defaultValue);
        }
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = SpinnerTextValueData.getSelectedValue(spinnerView);
                // Choosing the All entry, whose value was made from -1, is saved as "", the same
                // as Clear.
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
     * The filter icons are refreshed from the saved values on every bind, so they match what
     * getFilteredList is expected to apply.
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
     * The list is rebuilt from scratch each time. The adapter is removed first, so while no list
     * is loaded the screen stays empty.
     */
    protected void bindResident() {
        toggleFilter();
        resident_list_view.setAdapter(null);
        if (listAllPatients != null) {
            listFilteredPatients = getFilteredList();
            // The subclass's list is sorted in place by the active column and direction. When no
            // sort icon is visible, the sort field passed is "".
            Collections.sort(listFilteredPatients, new SortHelper.MyResidentListCompare(GetSortName(), GetSortTypeIsAscending()));
            adapter = new MyResidentListAdapter(getActivity(), this, listFilteredPatients);
            resident_list_view.setAdapter(adapter);
        }
    }

    /**
     * This hook is called only while listAllPatients is non-null. It must return a non-null,
     * mutable list, because bindResident sorts the returned list in place and shows it as is.
     */
    public abstract ArrayList<PatientProfile> getFilteredList();

    /**
     * theResident holds the row last tapped, so the selection can be published once the web
     * service returns.
     */
    PatientProfile theResident;

    /**
     * The list is hidden while a request runs. Any exception, such as from a list view that is not
     * yet inflated, is swallowed.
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
     * The sort field comes from the first visible icon, checked in the order name, ID, bed, ward.
     * It returns "" when none is visible.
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
     * The sort is ascending unless the visible icon's tag is the descending code, and also when no
     * icon is visible.
     */
    private boolean GetSortTypeIsAscending() {
        ImageView currentSortView = null;
        if (sort_name_image_view.getVisibility() == View.VISIBLE) {
            currentSortView = sort_name_image_view;
        } else if (sort_idno_image_view.getVisibility() == View.VISIBLE) {
            currentSortView = sort_idno_image_view;
        } else if (sort_bedno_image_view.getVisibility() == View.VISIBLE) {
            currentSortView = sort_bedno_image_view;
        } else if (sort_ward_image_view.getVisibility() == View.VISIBLE) {
            currentSortView = sort_ward_image_view;
        }
        return (currentSortView == null || !CommonFunctions.ifStringsSame(CommonFunctions.convertToString(currentSortView.getTag(R.string.viewtag_sort)), SORTCODE_DESCENDING));
    }

    /**
     * forceRefresh is passed through to the request. The list arrives through onResponse and
     * onParse with call code 9.
     */
    protected void callWebServices(boolean forceRefresh) {
        RequestGetMyPatientRecord r = new RequestGetMyPatientRecord(getActivity());
        // 9: get my patient record
        WebService.doGetMyPatientRecord(9, this, r, forceRefresh);
        showProgress();
    }

    /**
     * The progress indicator is shown before the request, so the list is hidden for the whole
     * lookup.
     */
    private void findPatientWebservice(String patientId) {
        showProgress();
        // 4: find resident
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getActivity(), patientId, null, null, null, null), true);
    }

    /**
     * Responses that arrive after the fragment is detached are ignored. Both call codes go through
     * the same parser, which reports back to onParse with that code. Any other code, or a null
     * status or SOAP object, leads to no action here.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject soapResponseObject, SoapPrimitive soapPrimitiveObject, String unparsername, int callCodeWS) {
        if (!isAdded()) {
            return;
        }
        if (callCodeWS == 9 && status != null && soapResponseObject != null) {
            new ParserGetPatientRecord(soapResponseObject, callCodeWS, this, getActivity()).execute();
        } else if (callCodeWS == 4 && status != null && soapResponseObject != null) {
            new ParserGetPatientRecord(soapResponseObject, callCodeWS, this, getActivity()).execute();
        }
    }

    /**
     * Results that arrive after detach are dropped. A list result replaces the cached list and
     * rebinds it; a find result publishes the first resident found and notifies a listener.
     */
    @Override
    public void onParse(int callCodeParser, Response response) {
        if (!isAdded()) {
            return;
        }
        // 9 and 10 deliver the resident list, 4 the found resident
        if ((9 == callCodeParser
                || 10 == callCodeParser) && response != null) {
            // The new list fully replaces the old one, and the saved filters and current sort are
            // reapplied by bindResident.
            listAllPatients = ((ResponseGetPatientRecord) response).getListPatients();
            bindResident();
            if (!progressBarHideByChildFlag) {
                hideProgress();
            }
            // The resident list update flag is cleared after every successful list load.
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);
        } else if (4 == callCodeParser && response != null) {
            ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord) response).getListPatients();
            // When the lookup returns no resident, no listener is called and only the progress
            // indicator is hidden.
            if (listPatients.size() > 0) {

                PatientProfile p = listPatients.get(0);
                // Two globals are set from different objects: MobiApplication gets the freshly
                // parsed record p, while MobiFragmentActivity gets theResident, the profile from
                // the tapped row.
                MobiApplication.theSelectedResident = p;
                MobiFragmentActivity.selectedResident = theResident;

                SystemUsageWorkLoadUpdateHelper.updateResidentDataUsageWorkLoad(p);
                // The consumable listener receives p and the medication listener receives the same
                // first result plus the drug round time.
                if (action_menu == ACTION_CONSUMABLE)
                    mListener.onSelectConsumableResident(p);
                else
                    mMedicationResidentListener.onSelectMedicationResident(listPatients.get(0), selectedDrugRoundTimeInMillis);
            }
            hideProgress();
        }
    }

    /**
     * On error the progress indicator is hidden, which shows the list again; whatever list was
     * bound before is left unchanged.
     */
    @Override
    public void onError(int callCodeParser, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
    }


    /**
     * A host activity implements this interface to receive the resident picked when action_menu is
     * ACTION_CONSUMABLE.
     */
    public interface OnConsumableResidentList {
        public void onSelectConsumableResident(PatientProfile p);
    }

    /**
     * A host activity implements this interface for the medication flow; the long is the
     * fragment's selectedDrugRoundTimeInMillis.
     */
    public interface OnMedicationResidentList {
        public void onSelectMedicationResident(PatientProfile p, long selectedDrugRoundDateTime);
    }


}
