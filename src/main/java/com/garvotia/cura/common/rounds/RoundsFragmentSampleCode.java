/*
 * Fragment that shows a list of residents, with search by name, sort-order toggling and row views
 * added one at a time. The full list lives in patientsAllData and the shown list in patients; sort
 * and clear reset patients to a clone of the full list, and search replaces it with a filtered
 * list. The isStop flag is shared by the lifecycle callbacks, the button handlers and the
 * background binding task. Handlers raise it to halt any row binding in progress, then lower it
 * after a short Handler delay. Search and sort buttons are disabled while a list is rebuilt and
 * enabled again when binding ends or the empty list is shown.
 */
package com.garvotia.cura.common.rounds;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class RoundsFragmentSampleCode extends MobiFragment {
    public static final String TAG = RoundsFragmentSampleCode.class.getSimpleName();
    /**
     * Holds the last toast so that a new message cancels the previous one instead of queueing
     * behind it.
     */
    Toast toast;

    /**
     * Set by loadData; refreshScreen returns early while it is true. Nothing shown here sets it
     * back to false.
     */
    boolean isResidentDataLoading;
    PatientProfile selectedResident;
    /**
     * patientsAllData is the full list that sort, clear and search start from, and patients is
     * what bindData and bindSlowly render. The clones keep sorting of patients from reordering the
     * full list itself.
     */
    ArrayList<PatientProfile> patients = new ArrayList<>(), patientsAllData;
    MasterLookupSQLiteHelper dbMasterLookup;

    EncyrptedImageLoadHelper imageLoadHelper;

    /**
     * True means SortHelper.ResidentListCompare_HA is used, false means ResidentListCompare_Desc.
     * The current value is also stored as the tag of the sortByName view.
     */
    boolean isAscendingSort = true;

    Calendar calendar;

    ImageView clear, sortByName;

    FloatingActionButton searchButton;
    EditText search;

    ProgressBar residentProgress;

    LinearLayout dynamicResidentsLayout;
    /**
     * Collects one holder per row that is bound. It is cleared whenever the list layout is
     * rebuilt, so it matches the rows on screen.
     */
    ArrayList<ResidentViewHolder> residentViewHolders = new ArrayList<>();

    public static RoundsFragmentSampleCode newInstance() {
        RoundsFragmentSampleCode fragment = new RoundsFragmentSampleCode();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rounds_fluid_cardview, container, false);

        initView(view);

        // Starts loading 1500 ms after the view is created. The Handler here is bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadData(false);
            }
        }, 1500);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
    }

    /**
     * When true, bindSlowly stops adding rows, both in its background loop and in
     * onProgressUpdate. onStop sets it so that no rows are added while the fragment is stopped.
     */
    boolean isStop;

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }


    void initView(View rootView) {

        search = (EditText) rootView.findViewById(R.id.search_resident);
        clear = (ImageView) rootView.findViewById(R.id.clear);
        searchButton = (FloatingActionButton) rootView.findViewById(R.id.fab_search_resident);
        dynamicResidentsLayout = rootView.findViewById(R.id.residents_list_layout);
        residentProgress = rootView.findViewById(R.id.resident_progress);

        RadioGroup radioGroup = rootView.findViewById(R.id.select_button_resident_Layout);

        sortByName = (ImageView) rootView.findViewById(R.id.sort_by_name);
        // The sort icon's tag holds a Boolean that the click handler reads and flips. Setting it
        // here keeps the first click from casting a null tag.
        sortByName.setTag(isAscendingSort);
        sortByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchButton.setEnabled(false);
                sortByName.setEnabled(false);

                // Sorting always drops the current search and selection and goes back to the full
                // list, so the new order applies to every resident.
                selectedResident = null;
                if (search != null)
                    search.setText("");
                if (patientsAllData != null)
                    patients = (ArrayList<PatientProfile>) patientsAllData.clone();

                if (residentProgress != null)
                    residentProgress.setVisibility(View.VISIBLE);
                if (dynamicResidentsLayout != null)
                    dynamicResidentsLayout.setVisibility(View.GONE);

                // Reads the stored order and inverts it. Starting from true, the first click gives
                // descending and the second gives ascending again.
                isAscendingSort = (boolean) sortByName.getTag();
                isAscendingSort = !isAscendingSort;
                sortByName.setImageResource(isAscendingSort ? R.drawable.icon_sort_ascending_black : R.drawable.icon_sort_descending_black);
                sortByName.setTag(isAscendingSort);

                if (toast != null) toast.cancel();
                toast = Toast.makeText(getContext(), isAscendingSort ? "Ascending order" : "Descending order", Toast.LENGTH_SHORT);
                toast.show();

                // Raising isStop makes any bindSlowly task still running stop adding rows. The
                // delayed runnable lowers it 600 ms later, just before bindData starts a fresh
                // binding.
                isStop = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isStop = false;
                        bindData();
                    }
                }, 600);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Shows the clear icon only while the field holds something other than whitespace.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {

                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // lets the EditText handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                    return true;
                } else
                    return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching with a blank field acts like pressing clear, which restores the full
                // list.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.callOnClick();
                } else {
                    searchButton.setEnabled(false);
                    sortByName.setEnabled(false);
                    // isStop halts any slow binding still running; searchByName builds its rows
                    // directly and lowers the flag again itself.
                    isStop = true;
                    searchByName(search.getText().toString());
                }

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                clear.setVisibility(View.GONE);
                selectedResident = null;
                searchButton.setEnabled(false);
                sortByName.setEnabled(false);

                if (patientsAllData != null)
                    patients = (ArrayList<PatientProfile>) patientsAllData.clone();
                isStop = true;

                // Same 600 ms pause as the sort handler, so that a running bindSlowly sees isStop
                // before bindData starts a new one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isStop = false;
                        bindData();
                    }
                }, 600);

            }
        });

        handlePermission();

        displayDateTimeTaken();
    }


    void handlePermission() {
        if (Build.VERSION.SDK_INT >= 21) {
            boolean hasAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE");
            if (!hasAdd) {
                PermissionHelper.ResidentMenuCanEdit("TABL_R_FLUIDBALANCE");
            }
        }
    }

    void displayDateTimeTaken() {
        calendar = Calendar.getInstance();

        String date = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat());
        StringBuilder dateTimeText = new StringBuilder().append(date)
                .append(" (").append(CommonUtils.getDayName(calendar.get(Calendar.DAY_OF_WEEK))).append(") ");

        String time = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat());
    }


    void refreshScreen() {
        // Ignored while isResidentDataLoading is true, so repeated refreshes during a load are
        // skipped.
        if (isResidentDataLoading) return;

        // Resets sort order, icon and tag together so that the next sort click reads a value that
        // matches the icon.
        isAscendingSort = true;
        sortByName.setImageResource(R.drawable.icon_sort_ascending_black);
        sortByName.setTag(isAscendingSort);

        if (search != null) {
            search.setText("");
        }

        selectedResident = null;
        searchButton.setEnabled(false);
        sortByName.setEnabled(false);

        displayDateTimeTaken();
        loadData(true);
    }

    private final int residentDateDelayMilliseconds = 600;

    /**
     * Shows the progress bar and hides the list until rows are bound; generateLeftResidentsLayout
     * and showEmptyList reverse this.
     */
    void loadData(boolean isRefreshFromServices) {
        isResidentDataLoading = true;

        if (residentProgress != null)
            residentProgress.setVisibility(View.VISIBLE);
        if (dynamicResidentsLayout != null)
            dynamicResidentsLayout.setVisibility(View.GONE);

    }

    /**
     * Used when the list has no data or a search finds no match. The list becomes visible with no
     * rows, and the controls are enabled again 300 ms later.
     */
    void showEmptyList() {
        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                isStop = false;
                searchButton.setEnabled(true);
                sortByName.setEnabled(true);
            }
        }, 300);
    }

    /**
     * Sorts patients in place in the current order, then rebuilds the rows through
     * generateLeftResidentsLayout and bindSlowly. The image loader is replaced here, before any
     * row uses it.
     */
    void bindData() {
        searchButton.setEnabled(false);
        sortByName.setEnabled(false);

        imageLoadHelper = new EncyrptedImageLoadHelper();

        if (isAscendingSort)
            Collections.sort(patients, new SortHelper.ResidentListCompare_HA());
        else
            Collections.sort(patients, new SortHelper.ResidentListCompare_Desc());


        generateLeftResidentsLayout();
    }

    /**
     * Builds a new list from patientsAllData without calling bindData, so rows are inflated at
     * once rather than one at a time.
     */
    void searchByName(String name) {

        if (patientsAllData != null && patientsAllData.size() > 0) {
            ArrayList<PatientProfile> filledPatients = new ArrayList<>();
            for (PatientProfile patient : patientsAllData) {
                // A resident matches when the names are equal ignoring case, when the query
                // contains the name, or when the name contains the query. For example, the query
                // "abc" matches the names "ABC", "ab" and "xabcx". The contains checks skip
                // residents already in the result.
                if (name.toLowerCase().equalsIgnoreCase(patient.getPatientName().toLowerCase())) {
                    if (!filledPatients.contains(patient))
                        filledPatients.add(patient);
                } else if (name.toLowerCase().contains(patient.getPatientName().toLowerCase())) {
                    if (!filledPatients.contains(patient))
                        filledPatients.add(patient);
                } else if (patient.getPatientName().toLowerCase().contains(name.toLowerCase())) {
                    if (!filledPatients.contains(patient))
                        filledPatients.add(patient);
                }
            }


            // Search results are sorted in the current order, so toggling the sort and then
            // searching keeps that order.
            if (isAscendingSort)
                Collections.sort(filledPatients, new SortHelper.ResidentListCompare_HA());
            else
                Collections.sort(filledPatients, new SortHelper.ResidentListCompare_Desc());

            // The shown list is only replaced when there is at least one match. With no match,
            // patients keeps its old contents and an empty list is shown.
            if (filledPatients.size() > 0) {
                patients = filledPatients;

                dynamicResidentsLayout.removeAllViews();
                dynamicResidentsLayout.setVisibility(View.VISIBLE);
                residentProgress.setVisibility(View.GONE);
                residentViewHolders.clear();

                for (PatientProfile patient : patients) {

                    // Rows are inflated with a null parent and then added to the layout, as
                    // bindSlowly also does.
                    View rowView = getLayoutInflater().inflate(R.layout.fragment_rounds_fluid_cardview_item_resident, null);
                    dynamicResidentsLayout.addView(rowView);
                    bindLeftResidentsLayout(rowView, patient);

                }

                // Lowers isStop, which the search click raised, and enables the controls 300 ms
                // after the rows are added.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isStop = false;
                        searchButton.setEnabled(true);
                        sortByName.setEnabled(true);
                    }
                }, 300);
            } else
                showEmptyList();

        } else
            showEmptyList();
    }

    void generateLeftResidentsLayout() {

        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);
        residentViewHolders.clear();

        bindSlowly();
    }

    /**
     * Adds rows one at a time so the list fills in gradually. The background loop publishes one
     * patient every 60 ms, so ten residents take about 600 ms, and each row is inflated in
     * onProgressUpdate on the UI thread.
     */
    void bindSlowly() {

        new AsyncTask<Void, PatientProfile, PatientProfile>() {
            protected PatientProfile doInBackground(Void... params) {
                // isStop is checked before the loop and again after each sleep, so a raised flag
                // stops the task within one 60 ms step.
                if (isStop) return null;

                try {
                    for (final PatientProfile patient : patients) {
                        Thread.sleep(60);
                        if (isStop) return null;

                        publishProgress(patient);
                    }
                } catch (Exception e) {
                    // Errors during the loop, such as an interrupted sleep, are only logged. The
                    // task then ends as if it had finished.
                    Log.d(TAG, e.getMessage(), e);
                }
                return null;
            }

            // Checks isStop again because a progress update may arrive after the flag was raised.
            protected void onProgressUpdate(PatientProfile... patients) {
                if (isStop) return;

                View rowView = getLayoutInflater().inflate(R.layout.fragment_rounds_fluid_cardview_item_resident, null);
                dynamicResidentsLayout.addView(rowView);
                bindLeftResidentsLayout(rowView, patients[0]);
            }

            // Runs even when the loop stopped early on isStop, so the controls are enabled at the
            // end of every binding task.
            protected void onPostExecute(final PatientProfile profile) {
                if (searchButton != null)
                    searchButton.setEnabled(true);
                if (sortByName != null)
                    sortByName.setEnabled(true);
            }
        }.execute();

    }

    /**
     * Depends on imageLoadHelper having been set by bindData. A resident in the critical list gets
     * a maroon background behind the photo.
     */
    void bindLeftResidentsLayout(final View rowView, PatientProfile profile) {

        ImageView imageView = rowView.findViewById(R.id.image);
        TextView name = rowView.findViewById(R.id.name);
        TextView nric = rowView.findViewById(R.id.id);
        RadioButton radioButton = rowView.findViewById(R.id.radioButton);
        CheckBox checkBox = rowView.findViewById(R.id.checkBox);

        imageLoadHelper.displayImageMaterial(profile.patientPhoto, imageView);
        if (profile.isInCriticalList()) imageView.setBackgroundResource(R.color.maroon);

        name.setText(CommonUtils.convertString(profile.getPatientName()));
        nric.setText(CommonUtils.convertString(profile.getNricNumber()));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The holder keeps the row's radio button and check box, in the same order as the rows
        // were added.
        residentViewHolders.add(new ResidentViewHolder(radioButton, checkBox));
    }

    /**
     * Returns true when the TABL_R_FLUIDBALANCE menu allows add or edit. Otherwise it shows the
     * permission-denied alert and returns false.
     */
    boolean hasPermission() {
        boolean hasAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE");
        if (hasAdd || PermissionHelper.ResidentMenuCanEdit("TABL_R_FLUIDBALANCE"))
            return true;
        else {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return false;
        }
    }

    /**
     * The only rule checked is that a resident is selected. A missing selection shows a toast and
     * returns false.
     */
    boolean isValidData() {
        boolean isValid = true;

        if (toast != null) toast.cancel();

        if (selectedResident == null) {
            isValid = false;
            toast = Toast.makeText(getContext(), "Please select a resident", Toast.LENGTH_SHORT);
            toast.show();
            return isValid;
        }

        return isValid;
    }

    public class ResidentViewHolder {
        RadioButton radioButton;
        CheckBox checkBox;

        public ResidentViewHolder(RadioButton radioButton, CheckBox checkBox) {
            this.radioButton = radioButton;
            this.checkBox = checkBox;
        }
    }


    /**
     * Handles web service results according to the request code each call was made with.
     */
    JSONWebServiceInterface updateIntakeTargetCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(final ResponseStatus resultsStatus, String responseString, int requestCode) {
            final Gson gson = new Gson();
            switch (requestCode) {
                case 511:
                    ResponseModel.SaveRecordReturnsLong response = gson.fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
                    // A save counts as successful only when Result is positive; zero or negative
                    // results show no message.
                    if (response.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    }
                    break;
            }
        }

        @Override
        public void onJSONError(ResponseStatus resultsStatus, int requestCode, MobiException ex) {
            // Only request code 303 shows a failure toast; errors for any other request code are
            // ignored.
            switch (requestCode) {
                case 303:
                    Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
                    break;
            }
        }


        @Override
        public void onJSONParse(int requestCode, Response responseData) {
        }
    };
}
