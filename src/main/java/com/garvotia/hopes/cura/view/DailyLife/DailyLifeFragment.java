/*
 * Shows a resident's daily-life activities for a chosen year, month and branch as a grid. A name
 * column on the left that cannot be scrolled by touch is kept in step with a vertical RecyclerView
 * of day cells, and both sit under a header row of day numbers. onCreateView binds the spinners,
 * wires the listeners and requests the user's branches; branch, month and search actions call
 * loadData, whose web-service response reaches onJSONResponse, stores mData and runs bindData on
 * the UI thread to build both adapters and the remarks. loadData returns early while isLoading is
 * set, and the today checkbox narrows the grid to one column for the current day. Saving
 * serialises the recycler adapter's rows with Gson and reloads when the server returns a positive
 * result.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyLifeActivity;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own web-service callback and CSpinner listener, so every request started here and
 * the branch spinner's activation route back into this fragment.
 */
public class DailyLifeFragment extends MobiFragment implements CSpinner.CSpinnerListener , JSONWebServiceInterface {
    public static String TAG = "DailyLifeFragment";
    /**
     * Read from the arguments in onCreate; its reference number goes into each save, and the whole
     * profile is handed to the load helper.
     */
    PatientProfile theResident;

    ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> currentLoading;
    /**
     * Set by bindData to the same list object as mData.DailyLifeDetails.
     */
    ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> allData;
    DailyLifeAdapter adapter;

    CSpinner year_spinner;
    CSpinner month_spinner;
    CheckBox today_checkbox;
    ListView dailylife_listview_left_header;
    ImageView search_imageview;
    RecyclerView recyclerView;
    LinearLayout daynum_placeholder;
    EditText remarks_edit_text;
    Button btnClose;
    /**
     * Summary text as last bound from the server; the info dialog shows this, not whatever is
     * currently typed in remarks_edit_text.
     */
    String remarkString = "";
    ImageView info_daily_life_remarks;

    Button btnSave;
    /**
     * Pixel width of one day column, converted from 30dp once when the class loads; the header
     * cells in bindDay and LeftHeaderAdapter's layout params both use it so columns line up.
     */
    public static int individualDayItemWidth = CommonUIFunctions.dPToPX(30); // days 1 to 31

    /**
     * Last parsed load result. Null means nothing is bound: validateData then blocks saving and
     * bindData does nothing but clear the loading state.
     */
    SDMDailyLifeActivity.DataContractDailyLifeActivityContainer mData;

    LinearLayoutManager layoutManager;
    /**
     * True from onCreate until the first bindData with data, which is when the year spinner is
     * rebuilt from the server's year list instead of the local range.
     */
    boolean isFirstTiemLoading;

    CSpinner spinBranch;
    /**
     * Stays 0 until bindBranch picks a branch; sent with every load and save.
     */
    int BranchId = 0;

    /**
     * Packs the profile under the "THE_RESIDENT" key that onCreate reads back; onCreate expects
     * these arguments to be present.
     */
    public static DailyLifeFragment newInstance(PatientProfile profile) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", profile);
        DailyLifeFragment fragment = new DailyLifeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast back from Serializable; the key must match the one written by newInstance.
        this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        isFirstTiemLoading = true;
    }

    /**
     * Forces a refresh (forceRefresh true), whereas the search icon and month change load with
     * false.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailylifeactivity, container, false);
        year_spinner = (CSpinner) view.findViewById(R.id.year_spinner);
        month_spinner = (CSpinner) view.findViewById(R.id.month_spinner);
        today_checkbox = (CheckBox) view.findViewById(R.id.today_checkbox);
        dailylife_listview_left_header = (ListView) view.findViewById(R.id.dailylife_listview_left_header);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewDailyLife);
        search_imageview = (ImageView) view.findViewById(R.id.search_imageview);
        daynum_placeholder = (LinearLayout) view.findViewById(R.id.daynum_placeholder);
        btnSave = (Button) view.findViewById(R.id.button_save);
        remarks_edit_text = (EditText) view.findViewById(R.id.remarks_edit_text);
        info_daily_life_remarks = view.findViewById(R.id.info_daily_life_remarks);
        btnClose = (Button) view.findViewById(R.id.button_close);
        spinBranch = (CSpinner) view.findViewById(R.id.spinBranch);
        // The info icon opens a dialog with remarkString; it is made visible once a load response
        // is parsed.
        info_daily_life_remarks.setOnClickListener(infoListener);
        recyclerView.setHasFixedSize(true);
        // After every completed layout pass the progress indicator is hidden one second later, so
        // the indicator shown by loads and checkbox toggles stays up until the rows have been laid
        // out.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressIndicator();
                    }
                },1000);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerDecoration);
        // Must run before data arrives, so the scroll listener is in place when the first rows
        // appear.
        bindParallelListView();

        bindYearDropDown();
        bindMonthDropDown();
        // With the year and month just defaulted to the current ones, this shows and checks the
        // today checkbox, so a first load uses one column.
        toggleTodayCheckbox();

        attachListener();
        // The branch response (id 376) arrives in onJSONResponse and calls bindBranch, which sets
        // BranchId and the listener that reloads on a branch change.
        loadUserBranch();
        handlePermission();
        return view;
    }

    /**
     * The left ListView consumes every touch, so it scrolls only by following the RecyclerView. On
     * each scroll the first visible adapter position and its top offset are copied across, so that
     * rows match one by one. Example: row 3 first visible and drawn 12px above the padding gives
     * top = -12, and the ListView then selects position 3 at -12.
     */
    private void bindParallelListView() {
        dailylife_listview_left_header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recycerView, int dx, int dy) {
                super.onScrolled(recycerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                View v = recycerView.getChildAt(0);
                // With no child laid out, offset 0 is used, which avoids a null dereference on an
                // empty grid.
                int top = (v == null) ? 0 : (v.getTop() - recycerView.getPaddingTop());
                dailylife_listview_left_header.setSelectionFromTop(firstVisibleItem, top);
            }
        });
    }

    /**
     * The save-permission flag is set only when the add right is granted; displaySaveButton is
     * called in both cases and works from whatever flag the button carries.
     */
    private void handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYLIFEACTIVITY")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    /**
     * Empties the grid, remarks and name column, and drops mData until the next load.
     */
    private void clearListData() {
        // listData is replaced rather than cleared, so the list held by the old recyclerAdapter is
        // not emptied by this line.
        listData = new ArrayList<>();
        mData = null;
        recyclerView.setAdapter(null);
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
        remarks_edit_text.setText("");
        dailylife_listview_left_header.setAdapter(null);
    }

    private void attachListener() {
        search_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches with forceRefresh false, using the spinners' current year and month and
                // the current BranchId.
                loadData(false);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // A year change only clears the grid and rechecks the today checkbox; no load starts until
        // the search icon is pressed or the month changes.
        year_spinner.setOnItemSelectedListener(spinnerListener);
        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The grid is cleared and the indicator shown at once, then the load starts 1000
                // ms later on the spinner's message queue.
                showProgressIndicator();
                clearListData();
                toggleTodayCheckbox();
                month_spinner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                },1000);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        today_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle rebuilds the day header and grid from the mData already held, with no
                // network call. Posting the work 10 ms later lets the indicator appear before the
                // UI thread is busy rebuilding.
                showProgressIndicator();
                today_checkbox.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindDay();
                        bindData();
                    }
                },10);
            }
        });
    }

    /**
     * Kept as a field so bindData can detach it while it replaces the year spinner's adapter and
     * attach it again afterwards.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            clearListData();
            toggleTodayCheckbox();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Hides and unchecks the checkbox, then shows it checked only when the selected year and month
     * equal the device's current ones. The month spinner's values are 1 to 12 while Calendar.MONTH
     * counts from 0, which is why one is added. Example: with the current month selected the
     * checkbox is visible and checked and bindDay draws one column; with any other month it stays
     * gone and unchecked and all columns are drawn.
     */
    private void toggleTodayCheckbox() {
        this.today_checkbox.setChecked(false);
        this.today_checkbox.setVisibility(View.GONE);

        int year = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.year_spinner));
        int month = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.month_spinner));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;// January is 0
        if (year == currentYear && month == currentMonth) {
            this.today_checkbox.setVisibility(View.VISIBLE);
            this.today_checkbox.setChecked(true);
        }
    }

    private void defaultToTodayOnlyView() {
        this.today_checkbox.setChecked(false);
        this.today_checkbox.setVisibility(View.GONE);

        int year = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.year_spinner));
        int month = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.month_spinner));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;// January is 0
        if (year == currentYear && month == currentMonth) {
            this.today_checkbox.setChecked(true);
        }
    }

    /**
     * Sends the rows as the recycler adapter currently holds them, including edits made in its
     * cells, together with the year, month, remarks text and BranchId. Request id 310 is the one
     * onJSONResponse treats as a save result.
     */
    private void saveData() {
        if (!validateData()) {
            return;
        }

        int year = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.year_spinner));
        int month = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.month_spinner));
        String remarkStr = CommonFunctions.getEditTextValue(this.remarks_edit_text);
        Gson gson = new Gson();
        // mData is only non-null after a load response, and the bindData run for that response
        // creates recyclerAdapter.
        String selectedLifeActivity = gson.toJson(recyclerAdapter.mDailyLifeActivityList);

        SDMDailyLifeActivity.SDMDailyLifeActivitySave sdmClass = new SDMDailyLifeActivity.SDMDailyLifeActivitySave(getActivity());
        sdmClass.patientReferenceNo = theResident.getPatientReferenceNo();
        sdmClass.year = year;
        sdmClass.month = month;
        sdmClass.dailyLifeDetails = selectedLifeActivity;
        sdmClass.socialActivitySummary = remarkStr;
        sdmClass.BranchId = BranchId;
        showProgressIndicator();
        JSONWebService.doSaveDailyLifeActivity(310, this, sdmClass);
    }

    /**
     * A save is allowed only once a load result is held; clearListData resets this by nulling
     * mData.
     */
    private boolean validateData() {
        return mData != null;
    }

    /**
     * Set during bindData and read by loadData, so a new load is refused while a bind is running.
     */
    boolean isLoading = false;
    /**
     * Empties listData and the name column and redraws the day header for the current checkbox
     * state before checking inputs. A zero year or month shows one toast naming both fields and
     * stops without a request. mData itself is kept until the response replaces it. Because this
     * fragment is passed as the callback, the result comes back through onJSONResponse.
     */
    private void loadData(boolean forceRefresh) {
        if (isLoading) return;

        showProgressIndicator();
        listData = new ArrayList<>();
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
        dailylife_listview_left_header.setAdapter(null);
        bindDay();
        int year = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.year_spinner));
        int month = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.month_spinner));
        if (year == 0 || month == 0) {
            String errorTemplate = CommonFunctionValidations.getSelectRequestMessage(getActivity(), getString(R.string.label_year) + "," + getString(R.string.label_month));
            this.hideProgressIndicator();
            AppUtils.showToastTransactionValidationErrors(getActivity(), errorTemplate);
            return;
        }
        WSHDailyLifeActivity.getInstance().loadDailyLifeActivity(getActivity(), this, forceRefresh, theResident, year, month, BranchId);
    }

    /**
     * Fills the year spinner from a lookup bounded by the current year minus six and the current
     * year, then selects the current year. On the first successful bind this list is replaced by
     * the server's YearsList.
     */
    private void bindYearDropDown() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<MasterLookup> list = DataModal.getYearListMasterLookup(currentYear - 6, currentYear, true);
        HelperClassConvert convert = new HelperClassConvert();
        ArrayList<SpinnerTextValueData> items = convert.getSpinnerTextValue(list);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), items, true);
        year_spinner.setAdapter(adapter);
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));
    }

    private void bindMonthDropDown() {
        ArrayList<MasterLookup> list = DataModal.getMonthNameListMasterLookup();
        HelperClassConvert convert = new HelperClassConvert();
        ArrayList<SpinnerTextValueData> items = convert.getSpinnerTextValue(list);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), items, true);
        month_spinner.setAdapter(adapter);
        // Calendar.MONTH starts at 0, so one is added to match the month values 1 to 12 in the
        // lookup.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(month_spinner, String.valueOf(currentMonth));
    }

    /**
     * Number of day columns: 1 in today-only mode, otherwise Calendar.getMaximum(DAY_OF_MONTH).
     * That value is the largest possible for any month (31 in the Gregorian calendar), not the
     * length of the selected month.
     */
    private int mColumnItemCount = 0;
    /**
     * Rebuilds the header row of day numbers, with one fixed-width centred cell per column. Its
     * count has to agree with the mColumnItemCount later passed to both adapters, which is why it
     * runs before bindData in the checkbox handler and in loadData.
     */
    private void bindDay() {
        daynum_placeholder.removeAllViews();
        Calendar cal = Calendar.getInstance();

        if (today_checkbox.isChecked()) {
            this.mColumnItemCount = 1;
        } else {
            this.mColumnItemCount = cal.getMaximum(Calendar.DAY_OF_MONTH);
        }
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(individualDayItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayoutParams.setMargins(0, 0, 0, 0);

        // The device's current day of month, used as the only label in today-only mode; the
        // checkbox is visible only when the current month is selected.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (today_checkbox.isChecked()) {
            LinearLayout dayNumLayout = CommonUIDynamicForms.getLinearLayout(getActivity());
            daynum_placeholder.addView(dayNumLayout);
            dayNumLayout.setLayoutParams(itemLayoutParams);
            dayNumLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            View txt = CommonUIDynamicForms.getTextView(getActivity(), String.valueOf(today), false);
            dayNumLayout.addView(txt);
        } else {
            for (int i = 1; i <= this.mColumnItemCount; ++i) {
                LinearLayout dayNumLayout = CommonUIDynamicForms.getLinearLayout(getActivity());
                daynum_placeholder.addView(dayNumLayout);
                dayNumLayout.setLayoutParams(itemLayoutParams);
                dayNumLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                View txt = CommonUIDynamicForms.getTextView(getActivity(), String.valueOf(i), false);
                dayNumLayout.addView(txt);
            }
        }
    }

    ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> listData = new ArrayList<>();
    DailyLifeRecyclerAdapter recyclerAdapter;
    int currentPosition;
    int currentPositionListView = 0;
    int lastPosition = 0;
    /**
     * Binds mData into the grid. On the first call it rebuilds the year spinner from the server.
     * It then gives both adapters the same row list and the current column count and today flag,
     * and copies the summary into the remarks field and remarkString. With mData null it only
     * resets isLoading and hides the indicator.
     */
    private void bindData() {
        if (mData == null) {
            this.isLoading = false;
            this.hideProgressIndicator();
            return;
        }
        this.isLoading = true;
        showProgressIndicator();

        if (isFirstTiemLoading) {
            isFirstTiemLoading = false;
            // The listener is detached while the adapter is swapped and attached again afterwards,
            // so the swap itself does not route through spinnerListener and its clearing of mData.
            this.year_spinner.setOnItemSelectedListener(null);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // populate year list
            ArrayList<SpinnerTextValueData> items = new ArrayList<>();
            // A missing or empty YearsList leaves the year spinner with an empty adapter.
            if (mData.YearsList != null && mData.YearsList.size() > 0) {
                for (SDMDailyLifeActivity.YearsList obj : mData.YearsList) {
                    SpinnerTextValueData item = new SpinnerTextValueData();
                    item.text = CommonFunctions.convertToString(obj.CurrentYear);
                    item.value = CommonFunctions.convertToString(obj.CurrentYear);
                    item.code = CommonFunctions.convertToString(obj.CurrentYear);
                    items.add(item);
                }
            }
            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), items, true);
            year_spinner.setAdapter(adapter);
            CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));

            this.year_spinner.setOnItemSelectedListener(spinnerListener);
        }


        // allData, listData and mData.DailyLifeDetails all refer to one list, so changes the
        // adapters make to rows are changes to mData's rows.
        this.allData = mData.DailyLifeDetails;
        listData = new ArrayList<>();

        listData = mData.DailyLifeDetails;

        recyclerAdapter = new DailyLifeRecyclerAdapter(getActivity(),
                listData,
                mColumnItemCount,
                today_checkbox.isChecked(),
                new DailyLifeRecyclerAdapter.CallBack() {
                    @Override
                    public void onFinish() {
                    }
                });
        recyclerView.setAdapter(recyclerAdapter);


        // This constructor fills blank DaysInfo values in place on that shared list. Rows that
        // arrived empty therefore carry a default string sized to the current column count when
        // they are later serialised by saveData.
        LeftHeaderAdapter tableHeaderAdapter = new LeftHeaderAdapter(getActivity(), mData.DailyLifeDetails, mColumnItemCount, today_checkbox.isChecked());
        dailylife_listview_left_header.setAdapter(tableHeaderAdapter);

        // Stored in both places: the edit text can be changed and is what gets saved, while
        // remarkString keeps the server's text for the info dialog.
        String summary = CommonFunctions.convertToString(mData.SocialActivitySummary);
        this.remarks_edit_text.setText(summary);
        this.remarkString = summary;

        isLoading = false;
    }

    void bindRightListView() {
        isLoading = true;
        if (mData != null &&
                mData.DailyLifeDetails != null &&
                mData.DailyLifeDetails.size() > 0 &&
                recyclerView != null) {
            lastPosition = mData.DailyLifeDetails.size() - 1;
            currentPositionListView = 0;
            Log.d(TAG, "bindRightListView... start, total " + lastPosition);
            showProgressIndicator();
            loadMoreRightListView();
        }
    }

    void loadMoreRightListView() {
        if (isRemoving()) return;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listData.add(mData.DailyLifeDetails.get(currentPositionListView));
                        recyclerAdapter.notifyItemInserted(currentPositionListView);
                        Log.d(TAG, "bindRightListView... progress , current " + currentPositionListView + ", listData size : " + listData.size());
                        if (lastPosition == currentPositionListView) {
                            isLoading = false;
                            Log.d(TAG, "bindRightListView... end, current " + currentPositionListView);
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                }
                            },300);
                        } else {
                            currentPositionListView++;
                            loadMoreRightListView();
                        }
                    }
                });
            }
        }, 300);
    }

    void loadMore() {
        if (isRemoving()) return;

        currentPosition++;
        if (allData != null && allData.size() > currentPosition) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (allData.size() > currentPosition) {
                        currentLoading.add(allData.get(currentPosition));
                    }

                    if (currentPosition == allData.size()) {
                        adapter.notifyDataSetChanged();
                        hideProgressIndicator();
                    } else {
                        loadMore();
                    }
                }
            }, 100);
        }
    }

    /**
     * Ignores responses that arrive after the fragment is detached and hides the indicator for any
     * response. It then dispatches on the request id: 309 holds the loaded grid, 310 a save
     * result, and 376 the user's branches.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String responseStr, int requestId) {
        if (!isAdded()) return;

        this.hideProgressIndicator();

        if (!WSHBase.isResponseValid(status, responseStr)) {
            return;
        }

        if (requestId == 309) {
            Gson gson = new Gson();
            SDMDailyLifeActivity.SDMDailyLifeActivityGet.ParserGetTemplate ball = gson.fromJson(responseStr, SDMDailyLifeActivity.SDMDailyLifeActivityGet.ParserGetTemplate.class);
            if (ball != null && ball.Result != null) {
                mData = ball.Result;
                // runOnUiThread runs the bind at once when already on the UI thread and otherwise
                // posts it there, because bindData touches views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindData();
                    }
                });

                this.info_daily_life_remarks.setVisibility(View.VISIBLE);
            }

        } else if (requestId == 310) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong ball = gson.fromJson(responseStr, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive returned id counts as saved; the reload is forced, so the grid shows
            // the stored state.
            if (ball.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadData(true);
            }
        }
        else if (requestId == 376) {
            Gson gson = new Gson();
            SDMUserBranches.SDMBranchesGet.ParserGetTemplate ball = gson.fromJson(responseStr, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
            if (ball != null && ball.Result != null) {
                arrBranchList = ball.Result;
                bindBranch();
            }
        }
    }

    @Override
    public void onJSONParse(int requestId, Response response) {
    }

    /**
     * Errors only hide the indicator; mData and the grid keep whatever they held before the
     * request.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        if (!isAdded()) return;
        this.hideProgressIndicator();
    }


    /**
     * Backs the name column: one row per activity, showing only its name, with the item's
     * placeholder hidden.
     */
    public class LeftHeaderAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private LinearLayout.LayoutParams itemLayoutParams;
        private ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> mDailyLifeActivityList;
        private int mColumnCount;
        private int mTodayDayNumber;
        private boolean mShowTodayOnly;

        public LeftHeaderAdapter(Context mContext, ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> list, int mColumnCount, boolean showTodayOnly) {
            this.mDailyLifeActivityList = list;
            this.mLayoutInflater = LayoutInflater.from(mContext);
            this.mColumnCount = mColumnCount;
            this.mContext = mContext;
            this.mShowTodayOnly = showTodayOnly;
            mTodayDayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            this.itemLayoutParams = new LinearLayout.LayoutParams(individualDayItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            this.itemLayoutParams.setMargins(0, 0, 0, 0);

            checkAndUpdateDaysInfo();
        }

        /**
         * Gives every row with a null, empty or blank DaysInfo the default string for mColumnCount
         * columns. The rows are changed in place, and the checkbox toggle rebinds the same mData,
         * so a row filled here keeps the default for the column count in force when it was first
         * filled.
         */
        private void checkAndUpdateDaysInfo() {
            if (this.mDailyLifeActivityList == null) return;
            String emptyDaysInfo = DataHelperDailyLifeActivity.getDefaultDayInfo(mColumnCount);
            for (SDMDailyLifeActivity.DataContractDailyLifeActivityItem iter : this.mDailyLifeActivityList) {
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(iter.DaysInfo)) {
                    iter.DaysInfo = emptyDaysInfo;
                }
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            if (this.mDailyLifeActivityList == null) return 0;

            return this.mDailyLifeActivityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDailyLifeActivityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            convertView = mLayoutInflater.inflate(R.layout.left_header_item_dailylife_activity, parent, false);
            TextView txtName = (TextView) convertView.findViewById(R.id.txtName);

            SDMDailyLifeActivity.DataContractDailyLifeActivityItem dayObj = (SDMDailyLifeActivity.DataContractDailyLifeActivityItem) this.getItem(position);
            txtName.setText(CommonFunctions.convertToString(
                    dayObj.DailyLifeActivityItemName));

            View placeholderLayout = convertView.findViewById(R.id.item_placeholder);
            placeholderLayout.setVisibility(View.GONE);
            return convertView;
        }
    }


    /**
     * Shows remarkString, the summary as last bound, not the text currently in the remarks field.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "Remarks",
                    remarkString,
                    "", "OK");
        }
    };

    /**
     * When the branch spinner is activated, its adapter is rebuilt from the branches already held;
     * with none held yet, bindBranch returns without change.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (!isAdded()) return;

        if (spinner == this.spinBranch) {
            bindBranch();
        }
    }

    /**
     * Filled from response 376. arrBranchTextValue is built from it in the same order, so a
     * spinner position is also an index into this list.
     */
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();

    public void loadUserBranch() {
        SDMUserBranches.SDMBranchesGet sdmClass = new SDMUserBranches.SDMBranchesGet(getActivity());
        // Uses request id 376, the one onJSONResponse parses as the branch list.
        JSONWebService.doGetUserBranchs(376, this, sdmClass,false);
    }

    /**
     * An empty or null list returns early, leaving the spinner untouched and BranchId at 0.
     * Otherwise it builds name and id pairs in list order, selects the logged-in user's branch
     * when user details exist, and reads BranchId from that selection. A listener is then added
     * that reloads on a branch change.
     */
    void bindBranch() {
        if (this.arrBranchList == null || this.arrBranchList.size() == 0) {
            return;
        }
        arrBranchTextValue = new ArrayList<>();
        for (SDMUserBranches.DataContractBranch item : this.arrBranchList) {
            SpinnerTextValueData obj = new SpinnerTextValueData();
            String str = CommonFunctions.convertToString(item.BranchName);
            String cd = CommonFunctions.convertToString(item.BranchId);
            obj.text = str;
            obj.value = CommonFunctions.convertToString(cd);
            this.arrBranchTextValue.add(obj);
        }
        // Set before the adapter is created, which receives the same flag; the listener below
        // ignores selections while it is false.
        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter simpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), this.arrBranchTextValue, spinBranch.isActivated);
        spinBranch.setAdapter(simpleTextAdapter);
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (loginUser != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(this.spinBranch, loginUser.getUserBranchID());
        }
        // BranchId is read straight from the selection, so a load started before any selection
        // event already uses the user's branch.
        BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.spinBranch));
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinBranch.isActivated) {
                    return;
                }
                // The id is taken from arrBranchList by position, which relies on
                // arrBranchTextValue having been built in the same order.
                BranchId = CommonFunctions.getIntValue(arrBranchList.get(position).BranchId);
                loadData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
