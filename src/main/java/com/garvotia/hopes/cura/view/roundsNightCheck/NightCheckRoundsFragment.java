/*
 * Runs a night check screen with two parts: a left column of residents and a right card. The
 * residents come from a SOAP call and are added to the column one row at a time; the list can be
 * sorted and searched by name. Tapping a row starts a fixed chain: two weeks of progress reports
 * (service 41), then the daily report categories over JSON (559) to find the one named "Night
 * Check", then that category's auto notes (51). Only after that chain does bindNightCheckData show
 * the last check-in status and wire the history dialog. Rows on screen live in patients, which is
 * sorted in place. patientsAllData is a shallow copy of the last load, used by search and clear.
 * The isStop flag, set by the lifecycle and by the sort, search and clear handlers, tells the
 * background binding task to stop adding rows.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.view.custom.circularimageview.CircularImageView;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportRecord;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlanForDailyReport;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Screen state is kept in package-visible fields rather than passed between methods, so the
 * callbacks below read and write the same fields (selectedResident, progressReportList,
 * nightCheckdata, autoNotes) in the order the load chain reaches them.
 */
public class NightCheckRoundsFragment extends MobiFragment {
    public final static String TAG = NightCheckRoundsFragment.class.getSimpleName();
    MasterLookupSQLiteHelper dbMasterLookup;
    LinearLayout dynamicResidentsLayout;
    EditText search;
    TextView selectResidentInfo;
    FloatingActionButton dnar;
    Calendar calendar;
    /**
     * Set while the fragment is stopped and during the short gap before a list rebuild. bindSlowly
     * checks it both in the background loop and on the UI thread, so setting it makes a running
     * task stop adding rows.
     */
    boolean isStop;
    ProgressBar residentProgress;
    /**
     * imageLoadHelper is replaced on every bindData and draws the small row photos. imageLoader is
     * created once in onCreate and draws the larger photo on the right card.
     */
    EncyrptedImageLoadHelper imageLoadHelper, imageLoader;
    /**
     * patients holds the rows being shown and may be a search subset. patientsAllData is a clone
     * taken only when a load returns a non-empty list, so later in-place sorts of patients do not
     * reorder it.
     */
    ArrayList<PatientProfile> patients, patientsAllData;
    LinearLayout residentProfileLayout, historyLayout;
    CardView rightCardView;
    TextView residentName, status;
    CircularImageView residentImage;
    RelativeLayout rightOverLapLayout, statusLayout;
    Button checkIn, checkOut;
    ImageView clear, sortByName, update;
    FloatingActionButton searchButton;
    /**
     * Set only by tapping a row and cleared by sort, clear and refresh. Every step of the
     * right-card load chain reads it, so it must stay non-null until bindNightCheckData runs.
     */
    PatientProfile selectedResident;
    /**
     * Delay between setting isStop and rebuilding the list. The old task only looks at the flag
     * after each 60 ms sleep, so the flag has to stay true long enough for that check to happen.
     * If it flipped back to false sooner, the old task could keep adding rows next to the new one.
     */
    private final int residentDateDelayMilliseconds = 600;
    /**
     * Raised by loadData and lowered in both onParse and onError of soapCallBack, so a refresh is
     * refused while a resident load is still in flight.
     */
    boolean isResidentDataLoading;
    /**
     * Mirrored into the tag of sortByName, which the sort click reads back as the source of truth
     * before flipping it.
     */
    boolean isAscendingSort = true;
    Toast toast;
    ProgressBar rightProgress;
    /**
     * Filled from the service 41 response for the selected resident. getNightCheckData later
     * filters it by category ID, so it must be set before categoryCallback runs.
     */
    ArrayList<KeyValueObject> progressReportList;

    /**
     * The Bundle is empty; the fragment takes no arguments and gets all its data from the web
     * service calls.
     */
    public static NightCheckRoundsFragment newInstance() {
        NightCheckRoundsFragment fragment = new NightCheckRoundsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public NightCheckRoundsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crypt library object is needed later to decrypt each progress note shown in the
        // history dialog.
        calendar = Calendar.getInstance();
        dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
        imageLoader = new EncyrptedImageLoadHelper();
        _cryptLib = CryptHelper.getCryptLibObj();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rounds_nightcheck_cardview, container, false);
        initView(view);
        // The coming-soon dialog appears every time the view is created, over the screen that is
        // still being built behind it.
        AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(), "",
                getString(R.string.message_workingonfeature_upcomingversion),
                "Sorry, We are working on this module.", "OK");
        // Starts the resident load 1.5 s after the view is built. initView's own 2 s timer starts
        // at about the same moment, so the search and sort controls show up about half a second
        // after the load begins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes false as the isFromServer flag of the request, unlike refreshScreen,
                // which passes true.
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

    @Override
    public void onStop() {
        super.onStop();
        // Stopping sets isStop so a running bindSlowly task stops adding rows while the fragment
        // is not visible. onResume only clears the flag; it does not restart the binding.
        isStop = true;
    }

    void initView(View view) {
        search = (EditText) view.findViewById(R.id.search);
        clear = (ImageView) view.findViewById(R.id.clear);
        searchButton = (FloatingActionButton) view.findViewById(R.id.searchButton);
        dynamicResidentsLayout = (LinearLayout) view.findViewById(R.id.dynamicResidentsLayout);
        residentProgress = (ProgressBar) view.findViewById(R.id.residentProgress);
        sortByName = (ImageView) view.findViewById(R.id.sortName);
        residentProfileLayout = (LinearLayout) view.findViewById(R.id.residentProfileLayout);
        rightCardView = (CardView) view.findViewById(R.id.rightCardView);
        rightOverLapLayout = (RelativeLayout) view.findViewById(R.id.rightOverLapLayout);
        residentName = (TextView) rightOverLapLayout.findViewById(R.id.residentName);
        residentImage = (CircularImageView) rightOverLapLayout.findViewById(R.id.circularImageView);
        dnar = (FloatingActionButton) rightOverLapLayout.findViewById(R.id.dnar);
        rightProgress = (ProgressBar) view.findViewById(R.id.rightProgress);
        checkIn = (Button) view.findViewById(R.id.start);
        status = (TextView) view.findViewById(R.id.status);
        checkOut = (Button) view.findViewById(R.id.checkout);
        statusLayout = (RelativeLayout) view.findViewById(R.id.statusLayout);
        historyLayout = (LinearLayout) view.findViewById(R.id.history_detail_layout);
        update = (ImageView) view.findViewById(R.id.update);
        selectResidentInfo = (TextView) view.findViewById(R.id.selectResidentInfo);
        // Starts with the search and sort controls hidden and the right card empty. Only the
        // "select a resident" hint is visible until a row is tapped.
        search.setVisibility(View.INVISIBLE);
        searchButton.hide();
        sortByName.setVisibility(View.INVISIBLE);
        dnar.hide();
        residentName.setText("");
        statusLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        checkOut.setVisibility(View.GONE);
        checkIn.setVisibility(View.GONE);
        selectResidentInfo.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                search.setVisibility(View.VISIBLE);
                search.setEnabled(true);
                searchButton.show();
                sortByName.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // The tag carries the current sort direction as a Boolean. The click handler casts it
        // back, so it must always be set before the first click.
        sortByName.setTag(isAscendingSort);
        sortByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stay disabled until the next bindSlowly finishes, so repeated taps
                // cannot start overlapping rebuilds.
                searchButton.setEnabled(false);
                sortByName.setEnabled(false);
                // Clearing the search text here does not copy patientsAllData back. The new order
                // applies to whatever list patients holds at that moment.
                selectedResident = null;
                if (search != null) {
                    search.setText("");
                }
                if (residentProgress != null) {
                    residentProgress.setVisibility(View.VISIBLE);
                }
                if (dynamicResidentsLayout != null) {
                    dynamicResidentsLayout.setVisibility(View.GONE);
                }
                // Flips the direction through the tag. For example, a tag of true gives
                // isAscendingSort false, the descending icon and a tag of false; the next tap
                // turns it back to true.
                isAscendingSort = (Boolean) sortByName.getTag();
                isAscendingSort = !isAscendingSort;
                sortByName.setImageResource(isAscendingSort ? R.drawable.icon_sort_ascending_black : R.drawable.icon_sort_descending_black);
                sortByName.setTag(isAscendingSort);
                // Cancels the previous toast so fast taps show only the latest direction instead
                // of queuing messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getContext(), isAscendingSort ? "Ascending order" : "Descending order", Toast.LENGTH_SHORT);
                toast.show();
                // Stops the current row binding, then after residentDateDelayMilliseconds clears
                // the flag and runs bindData, which sorts patients and starts a fresh bindSlowly.
                isStop = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStop = false;
                        bindData();
                    }
                }, residentDateDelayMilliseconds);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only when the text has something other than whitespace, the
                // same test the search button uses.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key does the same thing as tapping the search button;
                // other editor actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching for blank or whitespace-only text acts as a clear, restoring the full
                // list.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.callOnClick();
                } else {
                    searchButton.setEnabled(false);
                    sortByName.setEnabled(false);
                    // isStop stops any row binding still running. searchByName then builds its
                    // rows directly and clears the flag itself after 300 ms.
                    isStop = true;
                    searchByName(search.getText().toString());
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                clear.setVisibility(View.GONE);
                selectedResident = null;
                searchButton.setEnabled(false);
                sortByName.setEnabled(false);
                // Restores the full list as a shallow copy, so the in-place sort in bindData never
                // reorders patientsAllData. If nothing has loaded yet, patients is left as it is.
                if (patientsAllData != null) {
                    patients = (ArrayList<PatientProfile>) patientsAllData.clone();
                }
                isStop = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStop = false;
                        bindData();
                    }
                }, residentDateDelayMilliseconds);
            }
        });

        handlePermission();
        displayDateTimeTaken();
        bindRightLayoutListeners();
    }

    void bindRightLayoutListeners() {
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the state that the load chain filled in for the current resident. The
                // update icon only becomes visible in the checked-in case of
                // showLastCheckInStatus, which runs after autoNotes and nightCheckCategoryID are
                // set.
                NightCheckRoundsUpdateDialog.getInstance(selectedResident, autoNotes, nightCheckCategoryID).show(getFragmentManager(), NightCheckRoundsUpdateDialog.TAG);
            }
        });
        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    void handlePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!PermissionHelper.ResidentMenuCanAdd("Daily Report (Night Check)")) {
                PermissionHelper.ResidentMenuCanEdit("Daily Report (Night Check)");
            }
        }
    }

    void displayDateTimeTaken() {
        calendar = Calendar.getInstance();
        String date = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat());
        String dateTime = "";
        dateTime += date + " (" + CommonUtils.getDayName(calendar.get(Calendar.DAY_OF_WEEK)) + ") ";
        String time = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat());
        dateTime += time;
    }

    void refreshScreen() {
        if (isResidentDataLoading) {
            return;
        }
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

    /**
     * Shows the spinner and hides the list. Service ID 9 is the only ID soapCallBack acts on, so
     * the two must match.
     */
    void loadData(boolean isFromServer) {
        isResidentDataLoading = true;
        if (residentProgress != null) {
            residentProgress.setVisibility(View.VISIBLE);
        }
        if (dynamicResidentsLayout != null) {
            dynamicResidentsLayout.setVisibility(View.GONE);
        }
        WebService.doGetMyPatientRecord(9, soapCallBack, new
                RequestGetMyPatientRecord(getActivity()), isFromServer);
    }

    WebServiceInterface soapCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int serviceId) {
            // The parser gets this same interface and reports back through onParse. Responses
            // without a status or a SOAP body are dropped here without a call to onParse, so
            // isResidentDataLoading stays raised.
            if (serviceId == 9) {
                if (responseStatus != null && soapObject != null) {
                    new ParserGetPatientRecord(soapObject, serviceId, this, getActivity()).execute();
                }
            }
        }

        @Override
        public void onParse(int serviceId, Response response) {
            // A non-empty list is snapshotted into patientsAllData and bound; a null or empty list
            // shows an empty column instead. The loading flag is lowered in every case, including
            // a non-9 ID or a null response.
            hideProgressIndicator();
            if (9 == serviceId && response != null) {
                ResponseGetPatientRecord myPatientRecord = (ResponseGetPatientRecord) response;
                patients = myPatientRecord.getListPatients();
                if (patients != null && patients.size() > 0) {
                    patientsAllData = (ArrayList<PatientProfile>) patients.clone();
                    bindData();
                } else {
                    showEmptyList();
                }
            }
            isResidentDataLoading = false;
        }

        @Override
        public void onError(int serviceId, MobiException mobiException) {
            // Lowers the loading flag and re-enables the sort and search buttons so the user can
            // act again after a failed load.
            hideProgressIndicator();
            isResidentDataLoading = false;
            searchButton.setEnabled(true);
            sortByName.setEnabled(true);
        }
    };

    /**
     * Shared end state for an empty load and for a search with no matches: an empty visible
     * column, no spinner, isStop cleared and both buttons enabled. patients itself is not changed.
     */
    void showEmptyList() {
        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);
        isStop = false;
        searchButton.setEnabled(true);
        sortByName.setEnabled(true);
    }

    /**
     * patients must be non-null here because it is sorted in place. The buttons are disabled until
     * bindSlowly's onPostExecute turns them back on.
     */
    void bindData() {
        searchButton.setEnabled(false);
        sortByName.setEnabled(false);
        imageLoadHelper = new EncyrptedImageLoadHelper();
        if (isAscendingSort) {
            Collections.sort(patients, new SortHelper.ResidentListCompare_HA());
        } else {
            Collections.sort(patients, new SortHelper.ResidentListCompare_Desc());
        }
        generateLeftResidentsLayout();
    }

    /**
     * A resident matches when the lowercased search text and name are equal or either one contains
     * the other. For example, "tan" matches "Tan Ah Kow", and "mary lim x" matches "Mary Lim"
     * because the search text contains the name. Residents already in the result are skipped by
     * the list's contains check.
     */
    void searchByName(String searchWord) {
        if (patientsAllData != null && patientsAllData.size() > 0) {
            ArrayList<PatientProfile> patientsSearched = new ArrayList<PatientProfile>();
            for (PatientProfile resident : patientsAllData) {
                if (searchWord.toLowerCase().equalsIgnoreCase(resident.getPatientName().toLowerCase()) ||
                        (searchWord.toLowerCase().contains(resident.getPatientName().toLowerCase())
                                || resident.getPatientName().toLowerCase().contains(searchWord.toLowerCase()))) {
                    if (!patientsSearched.contains(resident)) {
                        patientsSearched.add(resident);
                    }
                }
            }
            // The result is sorted in the current direction before it replaces patients, so a
            // later sort or clear starts from this order.
            if (isAscendingSort) {
                Collections.sort(patientsSearched, new SortHelper.ResidentListCompare_HA());
            } else {
                Collections.sort(patientsSearched, new SortHelper.ResidentListCompare_Desc());
            }
            // With no match, patients keeps its previous contents and only the column is emptied.
            if (patientsSearched.size() > 0) {
                patients = patientsSearched;
                dynamicResidentsLayout.removeAllViews();
                dynamicResidentsLayout.setVisibility(View.VISIBLE);
                residentProgress.setVisibility(View.GONE);
                View view;
                // Search results are inflated all at once on the UI thread, not through
                // bindSlowly, so isStop is not checked here.
                for (PatientProfile resident : patients) {
                    view = getLayoutInflater().inflate(R.layout.fragment_rounds_nightcheck_cardview_item_resident, null);
                    dynamicResidentsLayout.addView(view);
                    bindLeftResidentsLayout(view, resident);
                }
                // Re-enables the controls and clears isStop 300 ms after the rows are added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStop = false;
                        searchButton.setEnabled(true);
                        sortByName.setEnabled(true);
                    }
                }, 300);
            } else {
                showEmptyList();
            }
        } else {
            showEmptyList();
        }
    }

    void generateLeftResidentsLayout() {
        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);
        bindSlowly();
    }

    /**
     * Background loop that sleeps 60 ms per resident and hands each one to onProgressUpdate, which
     * inflates the row on the UI thread. Fifty residents therefore take about three seconds to
     * appear. Any exception in the loop, such as an interrupted sleep, is logged and ends the
     * loop.
     */
    void bindSlowly() {
        AsyncTask<Void, PatientProfile, PatientProfile> imageDownloadAsyncTask = new AsyncTask<Void, PatientProfile, PatientProfile>() {
            protected PatientProfile doInBackground(Void... params) {
                // If a stop is already requested when the task starts, no rows are published, but
                // onPostExecute still re-enables the buttons.
                if (isStop) {
                    return null;
                }
                try {
                    for (PatientProfile resident : patients) {
                        Thread.sleep(60);
                        // The flag is checked after each sleep and before publishing, so a stop
                        // takes effect within about one 60 ms step.
                        if (isStop) {
                            break;
                        }
                        publishProgress(resident);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(PatientProfile... values) {
                // Checked again on the UI thread because a resident published just before a stop
                // can arrive after the flag is set.
                if (isStop) {
                    return;
                }
                View view = getLayoutInflater().inflate(R.layout.fragment_rounds_nightcheck_cardview_item_resident, null);
                dynamicResidentsLayout.addView(view);
                bindLeftResidentsLayout(view, values[0]);
            }

            // Runs whether the loop finished or stopped early, so the buttons always come back on
            // once the task ends.
            protected void onPostExecute(PatientProfile result) {
                if (searchButton != null) {
                    searchButton.setEnabled(true);
                }
                if (sortByName != null) {
                    sortByName.setEnabled(true);
                }
            }
        };
        imageDownloadAsyncTask.execute();
    }

    /**
     * The row keeps its resident in the view tag, and the click reads it back from there. A
     * resident in the critical list gets a maroon background behind the photo.
     */
    void bindLeftResidentsLayout(View view, final PatientProfile resident) {
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView id = (TextView) view.findViewById(R.id.id);
        imageLoadHelper.displayImageMaterial(resident.patientPhoto, image);
        if (resident.isInCriticalList()) {
            image.setBackgroundResource(R.color.maroon);
        }
        name.setText(CommonUtils.convertString(resident.getPatientName()));
        id.setText(CommonUtils.convertString(resident.getNricNumber()));
        view.setTag(resident);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedResident = (PatientProfile) v.getTag();
                loadNightCheckData();
            }
        });
    }

    /**
     * Resets the right card to a loading state and lowers it, fills in the header from
     * selectedResident, and then starts the load chain. selectedResident must be set, as the row
     * click does first.
     */
    void loadNightCheckData() {
        residentName.setText("");
        rightProgress.setVisibility(View.VISIBLE);
        checkIn.setVisibility(View.GONE);
        checkOut.setVisibility(View.GONE);
        status.setVisibility(View.INVISIBLE);
        update.setVisibility(View.GONE);
        statusLayout.setVisibility(View.INVISIBLE);
        historyLayout.setVisibility(View.GONE);
        selectResidentInfo.setVisibility(View.GONE);
        animateSetDown();
        residentName.setText(selectedResident.getPatientName().trim());
        imageLoader.displayOriginalImage(selectedResident.patientPhoto, residentImage);
        // The border shows the critical flag, maroon or white. The shadow shows overdue tasks
        // first, then upcoming ones, then white.
        if (selectedResident.isInCriticalList()) {
            residentImage.setBorderColor(getResources().getColor(R.color.maroon));
        } else {
            residentImage.setBorderColor(getResources().getColor(R.color.white));
        }
        if (selectedResident.hasOverDueTask) {
            residentImage.setShadowColor(getResources().getColor(R.color.overDueTaskColor));
        } else if (selectedResident.hasUpComingTask) {
            residentImage.setShadowColor(getResources().getColor(R.color.upcomingTaskColor));
        } else {
            residentImage.setShadowColor(getResources().getColor(R.color.white));
        }
        // The button appears when CommonFunctions.isTrue accepts the value or it equals "True"
        // ignoring case; any other value hides it.
        if (CommonFunctions.isTrue(selectedResident.DNAREnabled) || "True".equalsIgnoreCase(selectedResident.DNAREnabled)) {
            dnar.show();
        } else {
            dnar.hide();
        }

        loadDailyReportData();
    }

    /**
     * Auto notes for the night check, sorted by name. They are filled only from the service 51
     * response and then passed to the update dialog.
     */
    ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> autoNotes;

    /**
     * outTime is read from CheckInTime and inTime from CheckOutTime. With both present the
     * resident counts as checked out, with a check-out time shown and check-in offered. With only
     * CheckInTime present the resident counts as checked in, with check-out and update offered.
     * Any other combination only offers check-in.
     */
    void showLastCheckInStatus(KeyValueObject obj) {
        String outTime = (String) obj.getMapKeyValue().get("CheckInTime");
        String inTime = (String) obj.getMapKeyValue().get("CheckOutTime");
        if (!Strings.isEmptyOrWhitespace(outTime) && !Strings.isEmptyOrWhitespace(inTime)) {
            statusLayout.setVisibility(View.VISIBLE);
            checkIn.setVisibility(View.VISIBLE);
            checkOut.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setText("Last Checked Out at " + CommonUtils.convertServerDateTimeStringToClientString(inTime));
            update.setVisibility(View.GONE);
        } else if (!Strings.isEmptyOrWhitespace(outTime) && Strings.isEmptyOrWhitespace(inTime)) {
            statusLayout.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            update.setVisibility(View.VISIBLE);
            checkIn.setVisibility(View.GONE);
            checkOut.setVisibility(View.VISIBLE);
            status.setText("Checked In at " + CommonUtils.convertServerDateTimeStringToClientString(outTime));
        } else {
            checkIn.setVisibility(View.VISIBLE);
            checkOut.setVisibility(View.GONE);
        }

        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Lowers the right card to zero elevation over 100 ms while its data loads. animateSetUp
     * raises it back to 20 once bindNightCheckData has filled it.
     */
    void animateSetDown() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightCardView, "translationZ", 0f);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    void animateSetUp() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightCardView, "translationZ", 20f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    CryptLib _cryptLib;
    public int nightCheckCategoryID;

    /**
     * Removing the old history listener first keeps a tap during the reload from opening the
     * previous resident's history.
     */
    void loadDailyReportData() {//Call When resident selected
        historyLayout.setOnClickListener(null);

        // The request window runs from 14 days before now up to now, both converted to the server
        // format.
        Calendar fromDate = Calendar.getInstance();
        fromDate.add(Calendar.DATE, -14);
        Calendar endDate = Calendar.getInstance();

        String fromDateStr = CommonUtils.convertClienttoServer(fromDate);
        String endDateStr = CommonUtils.convertClienttoServer(endDate);
        // Uses ID 41 so dailyReportCallBack can tell this reply apart from the service 51
        // auto-notes reply that shares the same callback.
        WebService.doGetProgressReportRecord(41, dailyReportCallBack,
                new RequestGetProgressReportRecord(getActivity(), selectedResident.getPatientReferenceNo()),
                true, fromDateStr, endDateStr);
    }

    /**
     * One callback serves two steps of the chain: ID 41 (progress reports) leads to the category
     * lookup, and ID 51 (auto notes) leads to bindNightCheckData. Each branch checks isAdded, so
     * replies that arrive after the fragment is detached are ignored.
     */
    WebServiceInterface dailyReportCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive,
                               String rawResponse, int serviceId) {
            if (41 == serviceId) {
                if (responseStatus != null && soapObject != null && isAdded()) {
                    new ParserGetProgressReportRecord(soapObject, serviceId, this).execute();

                    // The raw reply is also saved to the cache, tied to the selected resident. The
                    // auto-notes reply below is saved with an empty key instead.
                    WebServiceCacheSaveHelper.save_SOAP(serviceId, responseStatus, rawResponse, selectedResident, "", false);
                }
            } else if (51 == serviceId) {
                if (isAdded() && soapObject != null) {
                    new ParserGetProgressReportAutoNotesRecord(soapObject, serviceId, this).execute();
                    WebServiceCacheSaveHelper.save_SOAP(serviceId, responseStatus, rawResponse, "", true);
                }
            }
        }

        @Override
        public void onParse(int serviceId, Response response) {
            if (41 == serviceId && response != null && isAdded()) {
                ResponseGetCommonRecord responseGetCommonRecord = (ResponseGetCommonRecord) response;
                // progressReportList must be stored before loadDailyReportCategory, because
                // categoryCallback filters it as soon as the categories arrive.
                progressReportList = responseGetCommonRecord.getListCommon();
                loadDailyReportCategory();
            } else if (isAdded() && 51 == serviceId && response != null) {
                // A failed cast or any other error while reading the auto notes leaves an empty
                // list, so bindNightCheckData still runs and the card still appears.
                ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> listAutoDailyReport = new ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes>();
                try {
                    ParserGetProgressReportAutoNotesRecord.ParserGetProgressReportAutoNotesRecordResponse parserResponse =
                            (ParserGetProgressReportAutoNotesRecord.ParserGetProgressReportAutoNotesRecordResponse) response;
                    if (parserResponse != null && parserResponse.returnList != null) {
                        listAutoDailyReport = parserResponse.returnList;
                        Collections.sort(listAutoDailyReport, new SortHelper.DailyReportAutoNotesByName());
                    }
                } catch (Exception e) {
                    listAutoDailyReport = new ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes>();
                }
                autoNotes = listAutoDailyReport;
                bindNightCheckData();
            }
        }

        @Override
        public void onError(int serviceId, MobiException mobiException) {
            // On failure the spinner is hidden and a toast is shown, but the card stays lowered
            // and the check-in controls stay hidden.
            rightProgress.setVisibility(View.GONE);
            Toast.makeText(NightCheckRoundsFragment.this.getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
        }
    };

    void loadDailyReportCategory() {
        WSHCarePlanForDailyReport hCarePlanForDailyReport = WSHCarePlanForDailyReport.getInstance();
        hCarePlanForDailyReport.loadCarePlanForDailyReportGetData(getContext(), categoryCallback, true, selectedResident);
    }

    /**
     * Handles only successful replies with ID 559 while the fragment is attached. If no category
     * name matches "Night Check", the chain stops here: the spinner is hidden and check-in and
     * history are shown, but bindNightCheckData never runs.
     */
    JSONWebServiceInterface categoryCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonString, int serviceId) {
            if (responseStatus != null && responseStatus.isSuccess() && isAdded()) {
                rightProgress.setVisibility(View.GONE);
                if (serviceId == 559) {
                    SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet.ParserGetTemplate parserResponse = new Gson().fromJson(jsonString, SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet.ParserGetTemplate.class);
                    if (jsonString != null) {
                        if (null != parserResponse.Result && parserResponse.Status.isSuccess()) {
                            checkIn.setVisibility(View.VISIBLE);
                            historyLayout.setVisibility(View.VISIBLE);
                            if (null != parserResponse.Result.CategoryList && parserResponse.Result.CategoryList.size() > 0) {
                                for (SDMCarePlanForDailyReport.CategoryList category : parserResponse.Result.CategoryList) {
                                    // Only the first category whose name matches "Night Check" is
                                    // used; the loop breaks after it.
                                    if (CommonFunctions.ifStringsSame("Night Check", category.Name)) {
                                        ArrayList<KeyValueObject> result = getNightCheckData(category.CategoryID);
                                        // getNightCheckData always returns a list, possibly empty,
                                        // so this branch runs whenever a matching category is
                                        // found.
                                        if (result != null) {
                                            Collections.sort(result, new SortHelper.ProgressReportCompare());
                                            // nightCheckdata and nightCheckCategoryID are set
                                            // before the auto-notes request, so both are ready
                                            // when the 51 reply reaches bindNightCheckData.
                                            nightCheckdata = result;
                                            nightCheckCategoryID = category.CategoryID;
                                            loadDailyReportAutoNote();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onJSONParse(int serviceId, Response response) {
        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus serviceError, int serviceId, MobiException mobiException) {
            rightProgress.setVisibility(View.GONE);
            Toast.makeText(NightCheckRoundsFragment.this.getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
        }
    };

    JSONWebServiceInterface nightCheckLoadDataCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonString, int serviceId) {
            if (serviceId == 511 && new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class).Result > 0L) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            }
        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus serviceError, int serviceId, MobiException mobiException) {
            if (serviceId == 303) {
                Toast.makeText(NightCheckRoundsFragment.this.getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onJSONParse(int serviceId, Response response) {
        }
    };

    ArrayList<KeyValueObject> nightCheckdata;

    /**
     * The request is keyed by the "Night Check" name rather than by the resident, and its reply
     * comes back through dailyReportCallBack under ID 51.
     */
    void loadDailyReportAutoNote() {
        WebService.doGetProgressReportAutoNotesRecord(51, dailyReportCallBack, new RequestGetProgressReportAutoNotesRecord(getActivity(), "Night Check"), true);
    }

    /**
     * Keeps the rows whose DailyReportCategoryID, read as an int, equals checkId. For example,
     * with checkId 7, rows tagged "7", "3" and "7" give two rows. If reading fails, such as when
     * progressReportList is null, the error is logged and the rows matched so far are returned.
     */
    ArrayList<KeyValueObject> getNightCheckData(int checkId) {
        ArrayList<KeyValueObject> result = new ArrayList<KeyValueObject>();
        try {
            for (KeyValueObject obj : progressReportList) {
                if (checkId == CommonFunctions.getIntValue((String) obj.getMapKeyValue().get("DailyReportCategoryID"))) {
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Null fields become empty lists so the history dialog can loop over them. When there is data,
     * the last entry in the order ProgressReportCompare produced drives the status area. When
     * there is none, only check-in is offered and history is hidden.
     */
    void bindNightCheckData() {
        if (nightCheckdata == null) {
            nightCheckdata = new ArrayList<KeyValueObject>();
        }
        if (autoNotes == null) {
            autoNotes = new ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes>();
        }
        checkIn.setVisibility(View.GONE);
        checkOut.setVisibility(View.GONE);
        statusLayout.setVisibility(View.INVISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
        if (nightCheckdata.size() > 0) {
            KeyValueObject obj = null;
            statusLayout.setVisibility(View.VISIBLE);
            obj = nightCheckdata.get(nightCheckdata.size() - 1);
            showLastCheckInStatus(obj);
        } else {
            checkIn.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.INVISIBLE);
        }
        // Raises the card only after its contents are set, the counterpart of animateSetDown in
        // loadNightCheckData.
        animateSetUp();
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View view = getLayoutInflater().inflate(R.layout.fragment_rounds_nightcheck_history, null);
                builder.setView(view);

                final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
                // The inflated history layout is emptied only when there are entries, so any
                // children it already has stay on screen when the list is empty.
                if (nightCheckdata.size() > 0) {
                    layout.removeAllViews();
                }
                for (final KeyValueObject obj : nightCheckdata) {
                    View detailView = getLayoutInflater().inflate(R.layout.fragment_rounds_nightcheck_history_item, null);
                    layout.addView(detailView);
                    TextView textViewDetail = (TextView) detailView.findViewById(R.id.detail);
                    TextView updatedBy = (TextView) detailView.findViewById(R.id.updatedBy);
                    TextView updatedDate = (TextView) detailView.findViewById(R.id.updatedDate);
                    ImageView emotion = (ImageView) detailView.findViewById(R.id.emotion);
                    ImageView image1 = (ImageView) detailView.findViewById(R.id.image1);
                    ImageView image2 = (ImageView) detailView.findViewById(R.id.image2);
                    ImageView sound = (ImageView) detailView.findViewById(R.id.sound);
                    TextView start = (TextView) detailView.findViewById(R.id.start);
                    TextView end = (TextView) detailView.findViewById(R.id.end);
                    TextView duration = (TextView) detailView.findViewById(R.id.duration);
                    image1.setVisibility(View.INVISIBLE);
                    image2.setVisibility(View.INVISIBLE);
                    sound.setVisibility(View.INVISIBLE);

                    HashMap<String, String> details = obj.getMapKeyValue();
                    // Progress notes arrive encrypted and are decrypted with _cryptLib before they
                    // are shown.
                    String encrypted = CommonFunctions.convertToString(details.get("ProgressNotes"));
                    String decrypted = _cryptLib.decrypt(encrypted);
                    String strDateTime = (String) details.get("ProgressReportDateTime");
                    String converted = CommonUtils.convertServerDateTimeStringToClientString(strDateTime);
                    textViewDetail.setText(decrypted);
                    updatedBy.setText(CommonFunctions.convertToString(details.get("UpdatedBy")));
                    updatedDate.setText(converted);
                    // EmotionID values 1 to 6 each pick an icon. Any other value, or a missing one
                    // read as an int by getIntValue, leaves the icon from the layout.
                    int emType = CommonFunctions.getIntValue((String) details.get("EmotionID"));
                    if (emType == 1) {
                        emotion.setImageResource(R.drawable.emotionalicon_sad);
                    } else if (emType == 2) {
                        emotion.setImageResource(R.drawable.emotionalicon_angry);
                    } else if (emType == 3) {
                        emotion.setImageResource(R.drawable.emotionalicon_calm);
                    } else if (emType == 4) {
                        emotion.setImageResource(R.drawable.emotionalicon_contented);
                    } else if (emType == 5) {
                        emotion.setImageResource(R.drawable.emotionalicon_happy);
                    } else if (emType == 6) {
                        emotion.setImageResource(R.drawable.emotionalicon_veryhappy);
                    }

                    // Collects every non-null property value from each nested SoapObject under
                    // ProgressReportFiles, in order.
                    ArrayList<String> attchedFiles = new ArrayList<String>();
                    //Check if there are any attributes
                    HashMap<String, String> attributeMap = obj.getMapKeyValue();
                    if (attributeMap != null) {
                        //ProgressReportFiles
                        HashMap<String, SoapObject> attributesSoapMap = obj.getMapkeySoapObject();
                        SoapObject progFiles = attributesSoapMap.get("ProgressReportFiles");
                        if (null != progFiles) {
                            for (int j = 0; j < progFiles.getPropertyCount(); j++) {
                                if (progFiles.getProperty(j) instanceof SoapObject) {
                                    SoapObject individaulFile = (SoapObject) progFiles.getProperty(j);
                                    for (int indexFile = 0; indexFile < individaulFile.getPropertyCount(); indexFile++) {
                                        PropertyInfo pi = new PropertyInfo();
                                        individaulFile.getPropertyInfo(indexFile, pi);
                                        if (pi.getValue() != null)
                                            attchedFiles.add(pi.getValue().toString());
                                    }
                                }
                            }
                        }
                    }
                    String attached1 = "", attached2 = "";
                    // Only the first two collected values are used. For example, three values fill
                    // attached1 and attached2, and the third is not shown.
                    for (int position = 0; position < attchedFiles.size(); position++) {
                        if (position == 0) {
                            attached1 = (String) attchedFiles.get(position);
                        } else if (position == 1) {
                            attached2 = (String) attchedFiles.get(position);
                        }
                    }
                    if (!CommonFunctions.isNullOrEmpty(attached1)) {
                        image1.setVisibility(View.VISIBLE);
                        image1.setImageResource(R.drawable.imageplaceholder);
                        LoadEncryptedImage efetch = new LoadEncryptedImage(getContext(), attached1, image1);
                        efetch.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                        // The tag_id_6 tag carries the attachment path so showSignImage can load
                        // the full-size image when the thumbnail is tapped.
                        image1.setTag(R.string.tag_id_6, attached1);
                        image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSignImage(v);
                            }
                        });
                    }
                    if (!CommonFunctions.isNullOrEmpty(attached2)) {
                        image2.setVisibility(View.VISIBLE);
                        image2.setImageResource(R.drawable.imageplaceholder);
                        LoadEncryptedImage efetch = new LoadEncryptedImage(getContext(), attached2, image2);
                        efetch.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                        image2.setTag(R.string.tag_id_6, attached2);
                        image2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSignImage(v);
                            }
                        });
                    }

                    // The audio button appears only when HasAudio reads as 1. Tapping it opens a
                    // preview of AudioFileAccessURL with "1.3gp" given as the file name.
                    if (CommonFunctions.getIntValue((String) details.get("HasAudio")) == 1) {
                        sound.setVisibility(View.VISIBLE);
                        sound.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String link = CommonFunctions.convertToString(details.get("AudioFileAccessURL"));
                                MediaUtilFunctions mediaUtility = new MediaUtilFunctions();
                                mediaUtility.showDocPreview(Uri.parse(link), getActivity(), true, "1.3gp");
                            }
                        });
                    }
                    String chkIn = (String) details.get("CheckInTime");
                    String chkOut = (String) details.get("CheckOutTime");
                    String dur_h = (String) details.get("DurationHours");
                    String dur_m = (String) details.get("DurationMinutes");

                    // The duration shown comes from the server's DurationHours and DurationMinutes
                    // fields, not from the gap between the two times. A blank field counts as 0.
                    int hour = 0, min = 0;
                    if (!Strings.isEmptyOrWhitespace(dur_h)) {
                        hour = Integer.valueOf(dur_h);
                    }
                    if (!Strings.isEmptyOrWhitespace(dur_m)) {
                        min = Integer.valueOf(dur_m);
                    }

                    // Calendar months start at 0 and Joda months at 1, hence the +1. The DateTime
                    // values are only used to tell which times are present.
                    DateTime chkInTime = null, chkOutTime = null;
                    if (!Strings.isEmptyOrWhitespace(chkIn)) {
                        Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(chkIn);
                        chkInTime = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    }
                    if (!Strings.isEmptyOrWhitespace(chkOut)) {
                        Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(chkOut);
                        chkOutTime = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    }
                    // With both times, the row shows start, end and, for example, "2 hrs 15 mins".
                    // With only a check-in time, "End " and an empty duration are shown. With no
                    // check-in time, the texts from the layout stay.
                    if (chkInTime != null && chkOutTime != null) {
                        String dur = hour + " hrs " + min + " mins";
                        start.setText("Start " + CommonUtils.convertServerDateTimeStringToClientString(chkIn));
                        end.setText("End " + CommonUtils.convertServerDateTimeStringToClientString(chkOut));
                        duration.setText("" + dur);
                    } else if (chkInTime != null && chkOutTime == null) {
                        start.setText("Start " + CommonUtils.convertServerDateTimeStringToClientString(chkIn));
                        end.setText("End ");
                        duration.setText("");
                    }
                }
                layout.invalidate();
                // Scrolling is posted so it runs after the new rows are laid out; otherwise
                // fullScroll would not reach the real bottom.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dismiss and cancel listeners both hide the keyboard against the fragment's
                // view, whichever way the dialog closes.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppUtils.hideKeyboard(getView());
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppUtils.hideKeyboard(getView());
                    }
                });
                AlertDialog dialog = builder.show();
                // The size is set after show(), once the dialog's window exists, so the history
                // fills the screen.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        });
    }

    /**
     * Opens a dialog and then loads the image into it. A local file path in tag_id_5 takes
     * precedence and is decoded directly if the file exists. Otherwise the path in tag_id_6 is
     * loaded by LoadEncryptedImage as a document, unresized, without the default profile image and
     * without the image cache. Errors are only logged, leaving the dialog blank.
     */
    void showSignImage(View v) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getLayoutInflater().inflate(R.layout.common_sign_image, null);
        mBuilder.setView(mView);
        mBuilder.setCancelable(true);
        mBuilder.show();
        ImageView signView = (ImageView) mView.findViewById(R.id.showImage);

        if (null != v.getTag(R.string.tag_id_5)) {
            try {
                String fullPath = (String) v.getTag(R.string.tag_id_5);
                File imgFile = new File(fullPath);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    signView.setImageBitmap(myBitmap);
                    signView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        } else if (null != v.getTag(R.string.tag_id_6)) {
            try {
                String iconPathSign = (String) v.getTag(R.string.tag_id_6);
                LoadEncryptedImage efetch = new LoadEncryptedImage(getContext(), iconPathSign, signView);
                efetch.isDocument = true;
                efetch.showDefaultProfile = false;
                efetch.isResizeImage = false;
                efetch.loadFromImageCache(false);
                efetch.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    boolean hasPermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE") || PermissionHelper.ResidentMenuCanEdit("TABL_R_FLUIDBALANCE")) {
            return true;
        }
        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
        return false;
    }

    boolean isValidData() {
        if (toast != null) {
            toast.cancel();
        }
        if (selectedResident == null) {
            toast = Toast.makeText(getContext(), "Please select a resident", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }
}
