/*
 * Shows a resident's monthly personal-care checklist. Year and month spinners and a today-only
 * checkbox drive loadData, which requests the month through WSHPersonalCheckList2. The reply comes
 * back in onJSONResponse and is stored in mData. bindData and reloadList draw one activity type at
 * a time, chosen by currentPosition from the buttons built in createButtons: a day-number header,
 * then one horizontal RecyclerView per sub-activity, appended one by one by chained MyAsyncTask
 * runs, with a left name column kept in step with the grid's scroll. Save and delete open dialogs
 * only after server time is fetched, and they reload through refreshMenuClicked.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.DividerItemDecoration;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalCheckList2;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Implements JSONWebServiceInterface so that the web-service helpers report load, save and delete
 * results back through onJSONResponse and onJSONError.
 */
public class PersonalCheckList2Fragment extends MobiFragment implements JSONWebServiceInterface {
    /**
     * Value written into the IsMultiSelectType of each activity type by initiateDefaultData.
     */
    public final static String TYPE_CHECKBOX = "N";
    public static String TAG = "PersonalCheckList2Fragment";
    PatientProfile theResident;
    CSpinner year_spinner;
    CSpinner month_spinner;
    CheckBox today_checkbox;
    Calendar todayDate = Calendar.getInstance();
    /**
     * Index into mData.PersonalCareActivityDetails of the activity type being shown. bindData and
     * reloadList draw only that one, and an index at or past the list size draws no grid.
     */
    int currentPosition = 0;
    /**
     * True until the first successful load, when bindData swaps the year spinner's local range for
     * the server's YearsList. It is never set back, so later loads keep the server list.
     */
    boolean firstTimeLoading;
    Toast toast = null;
    EditText remarks_edit_text;
    TextView txtFluidBalance;
    ScrollView subListScrollView;
    LinearLayout dynamicLayout, loadingLayout, subListLayout;
    HorizontalScrollView horizontalScrollView;
    ListView leftHeaderItemListView;
    /**
     * Sub-activity rows of the shown activity type. MyAsyncTask reads rows from it by position,
     * and generatePersonalCheckListView replaces it each time it builds a grid.
     */
    ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> currentLoadingData;
    ImageView search_imageview;
    TextView titleTextview;
    /**
     * Days picked for saving. loadData replaces it with an empty list, and the save button will
     * not open the dialog while it is empty.
     */
    ArrayList<SDMPersonalCheckList.DataContractDayList> selectedItems = new ArrayList<>();
    /**
     * Attached to the year spinner. Any change clears the grid and remarks, recomputes the today
     * checkbox, then fires the search icon's click, which loads with todayOnly false.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            clearListData();
            toggleTodayCheckbox();
            search_imageview.callOnClick();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    TextView txtview_updatedBy;
    TextView txtview_updatedDate;
    ResponseLoginUser user;
    Button btnClose;
    Button btnSave;
    LinearLayout buttonsLayout;
    LinearLayout header_listview;

    /**
     * Builds the fragment with the resident stored under THE_RESIDENT, which onCreate reads back.
     */
    public static PersonalCheckList2Fragment newInstance(PatientProfile theResident) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        PersonalCheckList2Fragment fragment = new PersonalCheckList2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        firstTimeLoading = true;
        // Logged-in user details, handed to each RecyclerAdapter2 row.
        user = SharedPreferenceUtils.getUserDetails(getContext());
    }

    /**
     * Callback target for the add and delete dialogs; reloads the month with todayOnly true.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_checklist2, container, false);
        year_spinner = (CSpinner) rootView.findViewById(R.id.year_spinner);
        month_spinner = (CSpinner) rootView.findViewById(R.id.month_spinner);
        today_checkbox = (CheckBox) rootView.findViewById(R.id.today_checkbox);
        titleTextview = (TextView) rootView.findViewById(R.id.titleTextview);
        subListScrollView = (ScrollView) rootView.findViewById(R.id.subListScrollView);
        subListLayout = (LinearLayout) rootView.findViewById(R.id.subListLayout);
        // Consumes every touch so the name column cannot be scrolled by hand. It moves only when
        // the day grid scrolls, through the listeners set in generatePersonalCheckListView.
        subListScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        header_listview = (LinearLayout) rootView.findViewById(R.id.personalchecklist_listview);
        search_imageview = (ImageView) rootView.findViewById(R.id.search_imageview);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        remarks_edit_text = (EditText) rootView.findViewById(R.id.remarks_edit_text);
        txtview_updatedBy = (TextView) rootView.findViewById(R.id.updatedByText);
        txtFluidBalance = (TextView) rootView.findViewById(R.id.txtFluidBalance);
        txtview_updatedDate = (TextView) rootView.findViewById(R.id.updatedDateText);
        btnClose = (Button) rootView.findViewById(R.id.btnClose);
        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.buttonsLayout);

        // Built here because bindDay, reached from loadData below, applies it to each day number,
        // so it must exist before loadData runs.
        itemLayoutParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
        itemLayoutParams.setMargins(0, 0, 0, 0);
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        dynamicLayout = (LinearLayout) rootView.findViewById(R.id.dynamicLayout);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setTag(5);
        rootView.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);
        ((Button) rootView.findViewById(R.id.btnDailyReportHistory)).setText(ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));
        rootView.findViewById(R.id.btnDailyReportHistory).setOnClickListener(view -> KtCommonUtils.showDailyReportHistory(requireActivity(), getLayoutInflater(), "TABL_R_PERSONALCAREACTIVITYFORMV2", 0, theResident.getPatientReferenceNo()));

        // Both spinners get adapters and a default value before loadData reads their selections.
        // The listeners are attached only after the adapters are set.
        bindYearDropDown();
        bindMonthDropDown();
        attachListener();
        handlePermission();
        loadData(true);
        return rootView;
    }

    /**
     * Overlay shown between a button tap and the delayed reloadList.
     */
    void showDynamicLayoutLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the overlay also hides the progress indicator.
     */
    void hideDynamicLayoutLoading() {
        loadingLayout.setVisibility(View.GONE);
        hideProgressIndicator();
    }

    /**
     * Save is flagged only when the user may add to the personal-care form. The fluid balance link
     * appears, underlined, only when the user may view fluid balance. displaySaveButton then
     * applies the flag.
     */
    private void handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONALCAREACTIVITYFORMV2")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")) {
            txtFluidBalance.setVisibility(View.VISIBLE);
            txtFluidBalance.setPaintFlags(txtFluidBalance.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    private void attachListener() {
        // Opens fluid balance for the same resident, passing FLUID_OUTPUT as the extra argument.
        txtFluidBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newActivity = new Intent(getActivity(), FluidBalanceActivity.class);
                newActivity.putExtra("THE_RESIDENT", theResident);
                newActivity.putExtra("EXTRA_ARGUMENT1", "FLUID_OUTPUT");
                startActivity(newActivity);
            }
        });
        // An explicit search loads the whole month (todayOnly false). The spinner listeners reuse
        // it through callOnClick.
        search_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop repeat taps. It is enabled again below when nothing is picked,
                // or in onJSONResponse when the next load reply arrives.
                btnSave.setEnabled(false);
                if (selectedItems != null && selectedItems.size() > 0) {
                    // The static callback is set before the dialog exists, so that a finished save
                    // reloads this fragment.
                    AddActivityDialogMultiple.setCallBack(PersonalCheckList2Fragment.this::refreshMenuClicked);
                    // Server time is fetched first and passed to the dialog, so the dialog opens
                    // only after that call answers.
                    KtCommonUtils.getCurrentServerTime(requireContext(), new KtCommonUtils.CallBackServerTime() {
                        @Override
                        public void onDataLoad(Calendar currentTime) {
                            AddActivityDialogMultiple.newInstance(theResident, selectedItems, currentTime).show(getChildFragmentManager(), AddActivityDialogMultiple.getTAG());
                        }
                    });
                } else {
                    // Cancels the previous toast so that repeated taps do not queue messages.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(requireContext(), "Please select item to save.", Toast.LENGTH_SHORT);
                    toast.show();
                    btnSave.setEnabled(true);
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        year_spinner.setOnItemSelectedListener(spinnerListener);

        // Same steps as spinnerListener, written out for the month spinner.
        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearListData();
                toggleTodayCheckbox();
                search_imageview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Toggling the checkbox reloads with todayOnly true. loadData sends today's date only
        // while the box is checked.
        today_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });
    }

    /**
     * Today mode is offered only for the current month. Calendar.MONTH is zero-based, so one is
     * added: in March it gives 2, compared as 3 with the spinner's month value. A match shows and
     * checks the box; any other month leaves it hidden and unchecked.
     */
    private void toggleTodayCheckbox() {
        today_checkbox.setChecked(false);
        today_checkbox.setVisibility(View.GONE);
        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));

        int todayYear = Calendar.getInstance().get(Calendar.YEAR);
        int todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (selectedYear == todayYear && selectedMonth == todayMonth) {
            today_checkbox.setVisibility(View.VISIBLE);
            today_checkbox.setChecked(true);
        }
    }

    /**
     * Empties the grid and remarks before a new selection loads.
     */
    private void clearListData() {
        header_listview.removeAllViews();
        remarks_edit_text.setText("");
    }

    /**
     * Deletes a whole day entry by sending 0 as the detail id, where deleteHistoryItem sends the
     * chosen entry's ActivityDetailIDV2. The reload here starts without waiting for the delete
     * reply; a successful 249 reply reloads again.
     */
    public void deleteItem(SDMPersonalCheckList.DataContractDayList mDay, SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails mActivity) {
        Log.d("Delete item", String.valueOf(mDay.Date));
        Log.d("Activity Id item", String.valueOf(mActivity.ActivityItemID));
        int currentDay = Calendar.getInstance().get(Calendar.DATE);
        new WSHPersonalCheckList2().deletePersonalChecklist(getActivity(), this, false, theResident, mActivity.ActivityItemID, 0);
        loadData(true);
    }

    /**
     * Deletes a single history entry of the activity, identified by its ActivityDetailIDV2, then
     * reloads with todayOnly true.
     */
    public void deleteHistoryItem(SDMPersonalCheckList.HistoryFrequency mDay, SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails mActivity) {
        Log.d("Delete item", String.valueOf(mDay.ActivityDetailIDV2));
        Log.d("Activity Id item", String.valueOf(mActivity.ActivityItemID));
        int currentDay = Calendar.getInstance().get(Calendar.DATE);
        new WSHPersonalCheckList2().deletePersonalChecklist(getActivity(), this, false, theResident, mActivity.ActivityItemID, mDay.ActivityDetailIDV2);
        loadData(true);
    }

    /**
     * Shows the multiple-delete dialog for one day. Its static callback deletes the chosen history
     * entry and then reloads. The dialog opens only once the server time arrives.
     */
    public void deleteMultipleItem(SDMPersonalCheckList.DataContractDayList mDay, SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails mActivity) {
        Log.d("Delete item", String.valueOf(mDay.Date));
        Log.d("Activity Id item", String.valueOf(mActivity.ActivityItemID));
        DeleteActivityDialogMultiple.setCallBack(new DeleteActivityDialogMultiple.CallBack() {
            @Override
            public void onDeleteClicked(SDMPersonalCheckList.HistoryFrequency mDay, SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails mActivity) {
                deleteHistoryItem(mDay, mActivity);
                refreshMenuClicked();
            }
        });
        KtCommonUtils.getCurrentServerTime(requireContext(), new KtCommonUtils.CallBackServerTime() {
            @Override
            public void onDataLoad(Calendar currentTime) {
                DeleteActivityDialogMultiple.newInstance(theResident, mDay, currentTime, mActivity).show(getChildFragmentManager(), DeleteActivityDialogMultiple.getTAG());
            }
        });
    }

    /**
     * Resets selections and the grid, then requests the selected month. todayDay is today's date
     * when the checkbox is checked and 0 otherwise, so with the box checked on the 15th the
     * request carries 15. A year or month value of 0 means nothing is selected: a validation toast
     * names both fields and no request is sent.
     */
    public void loadData(boolean todayOnly) {
        selectedItems = new ArrayList<>();
        header_listview.removeAllViews();
        bindDay();
        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
        int todayDay = Calendar.getInstance().get(Calendar.DATE);
        if (!today_checkbox.isChecked()) {
            todayDay = 0;
        }

        if (selectedYear == 0 || selectedMonth == 0) {
            String resourceName = getString(R.string.label_year) + "," + getString(R.string.label_month);
            String messageValidationError = CommonFunctionValidations.getSelectRequestMessage(getActivity(), resourceName);
            AppUtils.showToastTransactionValidationErrors(getActivity(), messageValidationError);
            return;
        }
        // Progress is shown on the UI thread; onJSONResponse or onJSONError hides it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressIndicator();
            }
        });
        new WSHPersonalCheckList2().loadPersonalChecklist(getActivity(), this, todayOnly, theResident, selectedYear, selectedMonth, todayDay);
    }

    //region Top Year/Month and days method and variable
    public static int individualDayItemWidth = CommonUIFunctions.dPToPX(30);
    LinearLayout.LayoutParams itemLayoutParams;
    private int mColumnItemCount = 0;

    /**
     * Offers years from six before the current year up to the current year and preselects the
     * current one. The first load reply replaces this list with the server's years.
     */
    private void bindYearDropDown() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<MasterLookup> objMasterList = DataModal.getYearListMasterLookup(currentYear - 6, currentYear, true);
        ArrayList<SpinnerTextValueData> spinnerTextValueDataArrayList = new HelperClassConvert().getSpinnerTextValue(objMasterList);
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerTextValueDataArrayList, true);
        year_spinner.setAdapter(spinnerAdapter);
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));
    }

    private void bindMonthDropDown() {
        ArrayList<MasterLookup> objMasterList = DataModal.getMonthNameListMasterLookup();
        ArrayList<SpinnerTextValueData> spinnerTextValueDataArrayList = new HelperClassConvert().getSpinnerTextValue(objMasterList);
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerTextValueDataArrayList, true);
        month_spinner.setAdapter(spinnerAdapter);
        // Month values are one-based, so one is added to the zero-based Calendar month before
        // preselecting it.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(month_spinner, String.valueOf(currentMonth));
    }

    /**
     * Builds one cell per possible day. getMaximum(DATE) is the largest day of any month, 31, not
     * the length of the selected month. In today mode, every cell except today's is set GONE.
     */
    private void bindDay() {
        mColumnItemCount = Calendar.getInstance().getMaximum(Calendar.DATE);
        LinearLayout.LayoutParams dayLayoutParams = new LinearLayout.LayoutParams(individualDayItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dayLayoutParams.setMargins(0, 0, 0, 0);

        TextView txtview;
        LinearLayout new_cell;
        int todayDay = Calendar.getInstance().get(Calendar.DATE);
        for (int i = 1; i <= mColumnItemCount; i++) {
            new_cell = CommonUIDynamicForms.getLinearLayout(getActivity());
            new_cell.setLayoutParams(dayLayoutParams);
            new_cell.setGravity(Gravity.CENTER);

            CheckBox checkBox = new CheckBox(requireContext());
            txtview = CommonUIDynamicForms.getTextView(getActivity(), String.valueOf(i), false);
            txtview.setLayoutParams(itemLayoutParams);
            new_cell.addView(txtview);
            if (today_checkbox.isChecked() && i != todayDay) {
                new_cell.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds one equal-weight button per activity type, each tagged with its index. A click
     * highlights the button, shows the loading overlay, stores the index in currentPosition and
     * redraws after 500 ms through reloadList. reApplySelectedButton keeps the previous choice
     * highlighted after a rebuild.
     */
    public void createButtons() {
        if (buttonsLayout.getChildCount() > 0) {
            buttonsLayout.removeAllViews();
        }
        buttons = new ArrayList<>();
        for (int i = 0; i < mData.PersonalCareActivityDetails.size(); i++) {
            Button button = new Button(getActivity());
            LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            button.setText(mData.PersonalCareActivityDetails.get(i).ActivityName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.setBackground(getResources().getDrawable(R.drawable.mynormalbutton, button.getContext().getTheme()));
            } else {
                button.setBackground(getResources().getDrawable(R.drawable.mynormalbutton));
            }
            buttons.add(button);
            buttonLP.setMargins(5, 5, 5, 5);
            buttonsLayout.addView(button, buttonLP);
            button.setTag(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applySelectedButtonColor((Button) view);
                    showDynamicLayoutLoading();
                    currentPosition = (int) button.getTag();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadList();
                        }
                    }, 500L);
                }
            });
            reApplySelectedButton(button);
        }
    }

    /**
     * Rebuilt by createButtons. applySelectedButtonColor resets every button in it before
     * highlighting one.
     */
    ArrayList<Button> buttons = new ArrayList<>();
    /**
     * Tag (activity index) of the highlighted button, kept across button rebuilds.
     */
    int currentTag = 0;

    /**
     * Highlights the button only when its tag is an Integer equal to currentTag.
     */
    void reApplySelectedButton(Button aButton) {
        if (aButton != null && aButton.getTag() != null && aButton.getTag() instanceof Integer && (Integer) aButton.getTag() == currentTag) {
            applySelectedButtonColor(aButton);
        }
    }

    /**
     * Tints every button with the primary colour and the given one with the darker colour, on API
     * 21 and above only. currentTag is updated on every API level.
     */
    void applySelectedButtonColor(Button aButton) {
        for (Button bt : buttons) {
            if (Build.VERSION.SDK_INT >= 21) {
                bt.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            aButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimaryDark2));
        }
        currentTag = (int) aButton.getTag();
    }
//end region to show top year, month and days

    public void bindData() {
        // Draws the reply held in mData, and does nothing before the first reply.
        if (mData == null) {
            return;
        }
        // On the first reply, the year spinner is refilled from mData.YearsList, with text, value
        // and code all set to the year, and the current year is reselected. spinnerListener is
        // detached during the swap and reattached afterwards.
        if (firstTimeLoading) {
            year_spinner.setOnItemSelectedListener(null);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            ArrayList<SpinnerTextValueData> spinnerTextValueDataArrayList = new ArrayList<>();
            if (mData.YearsList != null && mData.YearsList.size() > 0) {
                for (SDMPersonalCheckList.YearsList item : mData.YearsList) {
                    SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                    spinnerTextValueData.text = CommonFunctions.convertToString(item.CurrentYear);
                    spinnerTextValueData.value = CommonFunctions.convertToString(item.CurrentYear);
                    spinnerTextValueData.code = CommonFunctions.convertToString(item.CurrentYear);
                    spinnerTextValueDataArrayList.add(spinnerTextValueData);
                }
            }
            SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerTextValueDataArrayList, true);
            year_spinner.setAdapter(spinnerAdapter);
            CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));
            year_spinner.setOnItemSelectedListener(spinnerListener);

            firstTimeLoading = false;
        }

        // An index past the end skips the grid and the name column, but buttons and remarks are
        // still rebuilt.
        if (currentPosition < mData.PersonalCareActivityDetails.size()) {
            ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> personalCheckList = new ArrayList<>();
            personalCheckList.add(mData.PersonalCareActivityDetails.get(currentPosition));
            // The grid for the single selected activity type is rebuilt on the UI thread, and then
            // the loading overlay is hidden.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressIndicator();
                    header_listview.removeAllViews();
                    header_listview.addView(generatePersonalCheckListView(personalCheckList));
                    hideDynamicLayoutLoading();
                }
            });

            SDMPersonalCheckList.DataContractPersonalCareActivityDetails personalCheckListModel = personalCheckList.get(0);
            titleTextview.setText(personalCheckListModel.ActivityName);

            SubLeftHeaderAdapter subLeftHeaderAdapter = new SubLeftHeaderAdapter(getContext(), personalCheckListModel.SubPersonalCareActivityDetails, mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate);
            subListLayout.removeAllViews();

            // One left-column name per sub-activity, in the list's current order.
            // generatePersonalCheckListView sorts that list in place.
            if (personalCheckListModel.SubPersonalCareActivityDetails != null) {
                for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails personalCheckListModelSub : personalCheckListModel.SubPersonalCareActivityDetails) {
                    subListLayout.addView(generateLeftHeaderItems(personalCheckListModelSub));
                }
            }
            subListLayout.invalidate();
        }
        createButtons();

        // Remarks come from the container header and replace whatever the box held.
        String remarks = CommonFunctions.convertToString(mData.PersonalCareActivityHeader.Remarks);
        remarks_edit_text.setText(remarks);
    }

    /**
     * Builds one left-column name row. Tapping the name shows it in full in a dialog with a Close
     * button.
     */
    LinearLayout generateLeftHeaderItems(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails dataItem) {
        LinearLayout platform_rowitem = (LinearLayout) getLayoutInflater().inflate(R.layout.sublist_header_item_personal_checklist2, null, false);

        TextView txtName = (TextView) platform_rowitem.findViewById(R.id.txtName);
        txtName.setText(CommonFunctions.convertToString(dataItem.ActivityName));

        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(txtName.getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("")
                        .setMessage("Activity Name : " + dataItem.ActivityName + "\n")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        })
                        .setNegativeButton("", null)
                        .show();

            }
        });
        return platform_rowitem;
    }

    /**
     * Builds the day grid for one activity type. Day headers come from the first sub-activity's
     * DayDetailList. With exactly one entry, only today's number is shown, and only in today mode.
     * Otherwise headers 1 to size are built: all of them in month mode, or just today's in today
     * mode. For 30 entries on the 12th in today mode, a single header reading 12 is added. Rows
     * are then appended asynchronously through loadMore.
     */
    LinearLayout generatePersonalCheckListView(ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> personalCheckList) {
        LinearLayout rowItem = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_personal_checklist2, null, false);
        boolean todayOnly = today_checkbox.isChecked();
        int todayDayNumber = Calendar.getInstance().get(Calendar.DATE);

        TextView titleTextview = (TextView) rowItem.findViewById(R.id.titleTextview);
        LinearLayout daynum_placeholder = (LinearLayout) rowItem.findViewById(R.id.daynum_placeholder);
        LinearLayout personalchecklist_sublistview = (LinearLayout) rowItem.findViewById(R.id.personalchecklist_sublistview);
        ScrollView scrollView = (ScrollView) rowItem.findViewById(R.id.scrollView);

        SDMPersonalCheckList.DataContractPersonalCareActivityDetails personalCheckListModel = personalCheckList.get(0);
        titleTextview.setText(personalCheckListModel.ActivityName);
        titleTextview.setVisibility(View.INVISIBLE);

        if (daynum_placeholder.getChildCount() > 0) {
            daynum_placeholder.removeAllViews();
        }

        ArrayList<SDMPersonalCheckList.DataContractDayList> personalCheckListDays = new ArrayList<>();
        if (personalCheckListModel.SubPersonalCareActivityDetails != null && personalCheckListModel.SubPersonalCareActivityDetails.size() > 0) {
            personalCheckListDays = personalCheckListModel.SubPersonalCareActivityDetails.get(0).DayDetailList;
        }
        if (personalCheckListDays.size() == 1) {
            if (todayOnly) {
                View dayHeader = getLayoutInflater().inflate(R.layout.personal_check_list_check_box_header, null, false);
                TextView text = dayHeader.findViewById(R.id.textView);
                text.setText(String.valueOf(todayDayNumber));
                dayHeader.setVisibility(View.VISIBLE);
                daynum_placeholder.addView(dayHeader);
            }
        } else {
            for (int i = 1; i <= personalCheckListDays.size(); i++) {
                if (todayOnly) {
                    if (i == todayDayNumber) {
                        View dayHeader = getLayoutInflater().inflate(R.layout.personal_check_list_check_box_header, null, false);
                        TextView text = dayHeader.findViewById(R.id.textView);
                        text.setText(String.valueOf(i));
                        dayHeader.setVisibility(View.VISIBLE);
                        daynum_placeholder.addView(dayHeader);
                    }
                } else {
                    View dayHeader = getLayoutInflater().inflate(R.layout.personal_check_list_check_box_header2, null, false);
                    TextView text = dayHeader.findViewById(R.id.textView);
                    text.setText(String.valueOf(i));
                    dayHeader.setVisibility(View.VISIBLE);
                    daynum_placeholder.addView(dayHeader);
                }
            }
        }
        // Sorted in place, so a name column built from the same list after this call lists names
        // in the same order as the grid rows.
        Collections.sort(personalCheckListModel.SubPersonalCareActivityDetails, new SortHelper.PCAHeaderNames());
        personalchecklist_sublistview.removeAllViews();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (personalCheckListModel != null && personalCheckListModel.SubPersonalCareActivityDetails != null && personalCheckListModel.SubPersonalCareActivityDetails.size() > 0) {
                    showProgressIndicator();
                }
            }
        });
        // Rows are read from this field by position, and the chain starts at row 0.
        currentLoadingData = personalCheckListModel.SubPersonalCareActivityDetails;
        loadMore(0, todayOnly, todayDayNumber, personalchecklist_sublistview, personalCheckListModel.ActivityName);

        // Keep the left header list scrolled in step with the day grid
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so that the grid still handles the touch itself.
                subListScrollView.scrollTo(0, view.getScrollY());
                return false;
            }
        });
        // Scroll-change callbacks exist only from API 23, so on older devices only touches move
        // the name column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i2, int i3, int i4) {
                    subListScrollView.scrollTo(0, view.getScrollY());
                }
            });
        }
        return rowItem;
    }

    /**
     * Starts a MyAsyncTask for one row when the position is inside currentLoadingData; otherwise
     * the chain ends.
     */
    public void loadMore(int position, boolean todayOnly, int todayDayNumber, LinearLayout personalchecklist_sublistview, String activityName) {
        if (currentLoadingData != null && currentLoadingData.size() > position) {
            new MyAsyncTask(position, todayOnly, todayDayNumber, personalchecklist_sublistview, activityName).execute(position);
        }
    }

    /**
     * Appends one sub-activity row per run. The background step only waits 1 ms and returns the
     * position. onPostExecute adds the row on the main thread, then starts the task for the next
     * position, so rows appear one by one and progress is hidden after the last row.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        int position;
        boolean todayOnly;
        int todayDayNumber;
        LinearLayout personalchecklist_sublistview;
        String activityName;

        public MyAsyncTask(int position, boolean todayOnly, int todayDayNumber, LinearLayout personalchecklist_sublistview, String activityName) {
            this.position = position;
            this.todayOnly = todayOnly;
            this.todayDayNumber = todayDayNumber;
            this.personalchecklist_sublistview = personalchecklist_sublistview;
            this.activityName = activityName;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                position = integers[0];
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Stops the chain once the fragment is being removed or has no activity, since
            // building rows needs both.
            if (isRemoving()) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressIndicator();
                    Calendar c = Calendar.getInstance();
                    if (currentLoadingData != null && currentLoadingData.size() > position) {
                        // The bound is checked again because currentLoadingData may have been
                        // replaced since this task started.
                        personalchecklist_sublistview.addView(generatePersonalCheckListSubList(activityName, currentLoadingData.get(position), mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate, todayOnly, position, todayDayNumber));

                        long start = Calendar.getInstance().getTimeInMillis();
                        long end = c.getTimeInMillis();

                        // The last row hides progress; any earlier row schedules the next
                        // position.
                        if (position == currentLoadingData.size() - 1) {
                            hideProgressIndicator();
                        } else {
                            loadMore(position + 1, todayOnly, todayDayNumber, personalchecklist_sublistview, activityName);
                        }
                    } else {
                        hideProgressIndicator();
                    }
                }
            });
        }
    }

    /**
     * Tool choices for the rows' spinners. They are built once, from the bowel list of the first
     * row drawn, and reused for every later row and load.
     */
    public ArrayList<SpinnerTextValueData> spinnerValues;
    ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;

    /**
     * Builds one horizontal RecyclerView row of day cells for a sub-activity. The bowel list is
     * stored on the fragment first because getToolValue reads it from there. RecyclerAdapter2
     * receives the day list, the shared spinner data, the row's FrequencyRequired and
     * WitnessRequired values, and the fragment itself.
     */
    LinearLayout generatePersonalCheckListSubList(String activityName, SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails personalCheckListModel, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList, TextView txtview_updatedBy, TextView txtview_updatedDate, boolean todayOnly, int position, int todayDayNumber) {
        this.mBowelList = mBowelList;
        LinearLayout rowItem = (LinearLayout) getLayoutInflater().inflate(R.layout.sublist_item_personal_checklist2, null, false);
        TextView txtName = (TextView) rowItem.findViewById(R.id.txtName);
        RecyclerView recyclerview = (RecyclerView) rowItem.findViewById(R.id.recyclerview);
        txtName.setText(CommonFunctions.convertToString(personalCheckListModel.ActivityName));
        txtName.setVisibility(View.INVISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(llm);

        // Built only on first use; a cached list that is empty is rebuilt.
        if (spinnerValues == null || spinnerValues.size() == 0) {
            spinnerValues = getToolValue();
        }
        // Dividers between day cells are added only in month view.
        if (!todayOnly) {
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), llm.getOrientation());
            recyclerview.addItemDecoration(mDividerItemDecoration);
        }
        RecyclerAdapter2 adapter2 = new RecyclerAdapter2(personalCheckListModel, personalCheckListModel.DayDetailList, position, todayOnly, todayDayNumber, user, Calendar.getInstance(), mBowelList, spinnerValues, spinnerTextList, 
                new RecyclerAdapter2.IRecyclerAdapter() {
                    @Override
                    public void onFinishedLoading() {
                    }
                }, 
                personalCheckListModel.FrequencyRequired, personalCheckListModel.WitnessRequired, theResident, PersonalCheckList2Fragment.this, activityName);
        recyclerview.setAdapter(adapter2);

        return rowItem;
    }

    /**
     * Bowel names only, filled by getToolValue alongside spinnerValues.
     */
    String spinnerTextList[];

    /**
     * Builds spinner data: a leading entry with empty text and value -1, then one entry per bowel
     * item with its name as text and sort key and its ID as value. For one item named A with ID 3,
     * spinnerValues holds the -1 entry followed by A with value 3, and spinnerTextList holds A, so
     * spinnerValues is offset by one from mBowelList. A null or empty list yields only the -1
     * entry.
     */
    private ArrayList<SpinnerTextValueData> getToolValue() {
        spinnerValues = new ArrayList<>();
        spinnerTextList = new String[mBowelList == null ? 0 : mBowelList.size()];
        SpinnerTextValueData allSelectionData = new SpinnerTextValueData("", "-1");
        allSelectionData.text = "";
        allSelectionData.value = CommonFunctions.convertToString(-1);
        allSelectionData.sortValue = "";

        spinnerValues.add(allSelectionData);

        if (spinnerTextList.length <= 0) {
            return spinnerValues;
        }

        spinnerTextList[0] = " ";
        if (mBowelList != null) {
            for (int i = 0; i < mBowelList.size(); i++) {
                SDMPersonalCheckList.DataContractUnderBowelBLadderCare mIt = mBowelList.get(i);
                SpinnerTextValueData mItem = new SpinnerTextValueData();
                mItem.text = mIt.Name;
                mItem.value = CommonFunctions.convertToString(mBowelList.get(i).ID);
                mItem.sortValue = mBowelList.get(i).Name;

                spinnerValues.add(mItem);
                spinnerTextList[i] = (mIt.Name);
            }
        }

        return spinnerValues;
    }

    public void saveData() {
    }

    void selectAllCurrentDay(int day, boolean checked) {
    }

    /**
     * Redraws the grid and the name column for currentPosition after a button tap. Unlike
     * bindData, it runs directly and leaves buttons and remarks as they are.
     */
    void reloadList() {
        header_listview.removeAllViews();
        // An index past the end only hides the loading overlay.
        if (currentPosition < mData.PersonalCareActivityDetails.size()) {
            ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> personalCheckList = new ArrayList<>();
            personalCheckList.add(mData.PersonalCareActivityDetails.get(currentPosition));
            hideDynamicLayoutLoading();
            header_listview.removeAllViews();
            header_listview.addView(generatePersonalCheckListView(personalCheckList));
            SDMPersonalCheckList.DataContractPersonalCareActivityDetails personalCheckListModel = personalCheckList.get(0);
            titleTextview.setText(personalCheckListModel.ActivityName);
            SubLeftHeaderAdapter subLeftHeaderAdapter = new SubLeftHeaderAdapter(getContext(), personalCheckListModel.SubPersonalCareActivityDetails, mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate);
            subListLayout.removeAllViews();
            if (personalCheckListModel.SubPersonalCareActivityDetails != null) {
                for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails personalCheckListModelSub : personalCheckListModel.SubPersonalCareActivityDetails) {
                    subListLayout.addView(generateLeftHeaderItems(personalCheckListModelSub));
                }
            }
            subListLayout.invalidate();
        } else {
            hideDynamicLayoutLoading();
        }
    }


    /**
     * Replies that arrive after the fragment is detached are dropped, since every branch below
     * touches views.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseJSON, int typeCode) {
        if (!isAdded()) {
            return;
        }
        if (!WSHBase.isResponseValid(responseStatus, responseJSON))
            return;

        // Load reply: save is re-enabled, then the container is stored, and it is prepared and
        // drawn only when it has at least one activity type. Progress is hidden in every case.
        if (typeCode == 247) {
            btnSave.setEnabled(true);
            SDMPersonalCheckList.SDMPersonalCheckListGet2.ParserGetTemplate parser = new Gson().fromJson(responseJSON, SDMPersonalCheckList.SDMPersonalCheckListGet2.ParserGetTemplate.class);
            if (parser != null && parser.Result != null) {
                mData = parser.Result;
                if (mData.PersonalCareActivityDetails != null && mData.PersonalCareActivityDetails.size() > 0) {
                    initiateDefaultData();
                    bindData();
                }
            }
            hideProgressIndicator();
        } else if (typeCode == 248) {
            // Save reply: a positive saved id flags the progress report list for refresh, shows a
            // toast and reloads today's data.
            hideProgressIndicator();
            ResponseModel.SaveRecordReturnsLong savedData = new Gson().fromJson(responseJSON, ResponseModel.SaveRecordReturnsLong.class);
            if (savedData.Result > 0) {
                ProgressReportListFragment.isRefreshRequired = true;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadData(true);
            }
        } else if (typeCode == 249) {
            // Delete reply: only a result of exactly 1 counts as success; it sets the same refresh
            // flag, shows a toast and reloads.
            hideProgressIndicator();
            ResponseModel.DeleteRecordReturnsInterger savedData = new Gson().fromJson(responseJSON, ResponseModel.DeleteRecordReturnsInterger.class);
            if (savedData.Result == 1) {
                ProgressReportListFragment.isRefreshRequired = true;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
                loadData(true);
            }
        }
    }

    @Override
    public void onJSONParse(int typeCode, Response parsedResponse) {

    }

    /**
     * An error from any request only hides progress, and only while the fragment is attached.
     */
    @Override
    public void onJSONError(ResponseStatus statusCode, int typeCode, MobiException exception) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

    }

    /**
     * Marks each activity type that has at least one day entry with TYPE_CHECKBOX and prepares the
     * shadow fields of every day. Sub lists and day lists are iterated without null checks, so the
     * reply must supply both.
     */
    void initiateDefaultData() {
        for (SDMPersonalCheckList.DataContractPersonalCareActivityDetails mActivityType : mData.PersonalCareActivityDetails) {
            for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails mItem : mActivityType.SubPersonalCareActivityDetails) {
                for (SDMPersonalCheckList.DataContractDayList mDay : mItem.DayDetailList) {
                    mActivityType.IsMultiSelectType = TYPE_CHECKBOX;
                    initiateCheckBoxData(mDay);
                }
            }
        }
    }

    /**
     * Fills the Changed shadow fields from the server values. A day checked with Y copies its
     * updater, user and date and gets CheckedChanged Y; any other value gets N.
     */
    void initiateCheckBoxData(SDMPersonalCheckList.DataContractDayList aDayData) {
        if (getSelectedStatus(aDayData.Checked)) {
            aDayData.UpdatedByChanged = aDayData.UpdatedBy;
            aDayData.UserIdChanged = aDayData.UserId;
            aDayData.UpdatedDateChanged = aDayData.UpdatedDate;
            aDayData.CheckedChanged = "Y";
        } else {
            aDayData.CheckedChanged = "N";
        }
        if (!"".equalsIgnoreCase(aDayData.UpdatedBy) || !"N".equalsIgnoreCase(aDayData.UpdatedBy)) {
            aDayData.UpdatedByChanged = aDayData.UpdatedBy;
            aDayData.UserIdChanged = aDayData.UserId;
            aDayData.UpdatedDateChanged = aDayData.UpdatedDate;
            aDayData.CheckedChanged = aDayData.Checked;
        }
        // An N in UpdatedBy or UserId means there is no real updater. The checked state is kept,
        // while updater, user and their shadows are cleared.
        if ("N".equalsIgnoreCase(aDayData.UpdatedBy) || "N".equalsIgnoreCase(aDayData.UserId)) {
            aDayData.CheckedChanged = aDayData.Checked;
            aDayData.UpdatedByChanged = "";
            aDayData.UserIdChanged = "";
            aDayData.UpdatedDateChanged = "";
            aDayData.UserId = "";
            aDayData.UpdatedBy = "";
        }
    }

    /**
     * Variant for days whose Checked holds a bowel ID as text. A known ID copies the audit fields
     * into the shadows. N, empty or 0 clears every audit field. An N updater or user clears those
     * fields as initiateCheckBoxData does.
     */
    void initiateSpinnerData(SDMPersonalCheckList.DataContractDayList aDayData) {
        if (getSelectedBowelPosition(CommonFunctions.getIntValue(aDayData.Checked)) >= 0) {
            aDayData.UpdatedByChanged = aDayData.UpdatedBy;
            aDayData.UserIdChanged = aDayData.UserId;
            aDayData.CheckedChanged = aDayData.Checked;
            aDayData.UpdatedDateChanged = aDayData.UpdatedDate;
        }
        if ("N".equalsIgnoreCase(aDayData.Checked) || "".equalsIgnoreCase(aDayData.Checked) || "0".equalsIgnoreCase(aDayData.Checked)) {
            aDayData.CheckedChanged = aDayData.Checked;
            aDayData.UpdatedByChanged = "";
            aDayData.UserIdChanged = "";
            aDayData.UpdatedDateChanged = "";
            aDayData.UpdatedBy = "";
            aDayData.UserId = "";
            aDayData.UpdatedDate = "";
        }
        if ("N".equalsIgnoreCase(aDayData.UpdatedBy) || "N".equalsIgnoreCase(aDayData.UserId)) {
            aDayData.CheckedChanged = aDayData.Checked;
            aDayData.UpdatedByChanged = "";
            aDayData.UserIdChanged = "";
            aDayData.UpdatedDateChanged = "";
            aDayData.UserId = "";
            aDayData.UpdatedBy = "";
        }
    }

    /**
     * Only Y, in any case, counts as selected; N and every other value do not. value must not be
     * null, since it is dereferenced at once.
     */
    boolean getSelectedStatus(String value) {
        if (value.equalsIgnoreCase("N")) {
            return false;
        } else if (value.equalsIgnoreCase("Y")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the index of the bowel entry whose ID equals UID, or -1 when UID is 0 or no entry
     * matches. With IDs 4, 7 and 9, UID 7 gives 1.
     */
    public int getSelectedBowelPosition(int UID) {
        if (UID == 0) {
            return -1;
        } else {
            int final_index = 0;
            for (SDMPersonalCheckList.DataContractUnderBowelBLadderCare ddl : mData.UnderBowelBLadderCare) {
                if (UID == ddl.ID) {
                    return final_index;
                }
                final_index++;
            }
        }
        return -1;
    }

    /**
     * Lowercases the string, splits it on single spaces and uppercases each word's first letter,
     * leaving a trailing space: HELLO world becomes Hello World followed by a space.
     */
    String capitalize(String str) {
        String[] words = str.toLowerCase().split(" ");
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String word = words[i].substring(0, 1).toUpperCase() + words[i].substring(1);
            ret.append(word + " ");
        }
        return ret.toString();
    }

    /**
     * Container from the last load reply. It is set in onJSONResponse and read by the drawing
     * methods and the async rows.
     */
    public SDMPersonalCheckList.DataContractPersonalCareActivityContainer mData;

    /**
     * List adapter that shows only sub-activity names; each row's placeholder and divider are
     * hidden.
     */
    public class SubLeftHeaderAdapter extends BaseAdapter {

        private LinearLayout.LayoutParams itemLayoutParams;
        public LayoutInflater layoutInflater;
        public Context mContext;
        public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;
        public ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> listData;
        TextView updatedByTextView, updatedDateTextview;

        public SubLeftHeaderAdapter(Context contex, ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> listData, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> bowelList, TextView updatedByTextView, TextView updatedDateTextview) {
            this.mContext = contex;
            this.listData = listData;
            layoutInflater = LayoutInflater.from(contex);
            itemLayoutParams = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
            itemLayoutParams.setMargins(0, 0, 0, 0);
            itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            this.mBowelList = bowelList;
            this.updatedByTextView = updatedByTextView;
            this.updatedDateTextview = updatedDateTextview;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        class ViewHolder {
            TextView txtName;
            LinearLayout item_placeholder;
            View divider;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view brings its holder in its tag; a new view is inflated and gets a
            // fresh holder.
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.sublist_header_item_personal_checklist2, parent, false);
                holder = new ViewHolder();
                holder.txtName = convertView.findViewById(R.id.txtName);
                holder.item_placeholder = convertView.findViewById(R.id.item_placeholder);
                holder.divider = convertView.findViewById(R.id.divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_placeholder.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails mItem = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) getItem(position);
            holder.txtName.setText(CommonFunctions.convertToString(mItem.ActivityName));

            return convertView;
        }
    }

    /**
     * Deprecated adapter with one title row per activity type.
     */
    @Deprecated
    public class LeftHeaderAdapter extends BaseAdapter {

        private LinearLayout.LayoutParams itemLayoutParams;
        public LayoutInflater layoutInflater;
        public Context mContext;
        public ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> mPersonalCheckList;
        public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> UnderBowelBladderCareList;
        public TextView updatedByTextView, updatedDateTextview;

        public LeftHeaderAdapter(Context contex, ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> mPersonalCheckList, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> bowelList, TextView updatedByTextView, TextView updatedDateTextview) {
            mContext = contex;
            layoutInflater = LayoutInflater.from(contex);
            this.mPersonalCheckList = mPersonalCheckList;
            itemLayoutParams = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
            itemLayoutParams.setMargins(0, 0, 0, 0);
            itemLayoutParams.gravity = Gravity.CENTER;
            this.UnderBowelBladderCareList = bowelList;
            this.updatedByTextView = updatedByTextView;
            this.updatedDateTextview = updatedDateTextview;
        }

        @Override
        public int getCount() {
            return mPersonalCheckList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mPersonalCheckList.get(position);
        }

        class ViewHolder {
            TextView titleText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.header_listitem_personal_checklist2, parent, false);
                holder = new ViewHolder();
                holder.titleText = convertView.findViewById(R.id.titleTextview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SDMPersonalCheckList.DataContractPersonalCareActivityDetails personalCheckListModel = mPersonalCheckList.get(position);
            holder.titleText.setText(personalCheckListModel.ActivityName);

            SubLeftHeaderAdapter subLeftHeaderAdapter = new SubLeftHeaderAdapter(mContext, personalCheckListModel.SubPersonalCareActivityDetails, UnderBowelBladderCareList, updatedByTextView, updatedDateTextview);
            return convertView;
        }
    }

}
