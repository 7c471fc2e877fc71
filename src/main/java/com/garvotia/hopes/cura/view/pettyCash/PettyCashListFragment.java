/*
 * Shows a resident's petty cash ledger for the last six months: balance, imprest and spend-limit
 * figures, a filterable list of top-up and expense transactions, and buttons that open dialogs to
 * add entries or change limits. onCreate reads the resident and builds the filter labels,
 * onCreateView binds the views and applies permissions, and onStart calls loadData, which asks
 * WSHPettyCash for the history with this fragment as the callback. onJSONResponse stores the
 * totals and the full list in HistoryListOriginal, then filterData builds HistoryList from it and
 * installs a fresh adapter after a 100 ms delay. Spinner changes rerun filterData on the stored
 * list without a new request.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPettyCash;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own web service callback and as the click listener for the buttons and the info
 * icon.
 */
public class PettyCashListFragment extends MobiFragment
        implements JSONWebServiceInterface, View.OnClickListener, Serializable {
    public static String TAG = "PettyCashListFragment";
    /**
     * Compared with each row's TransactionTypeID; rows with any other type value appear only under
     * the "All" filter.
     */
    private final int TYPE_TOPUP = 1;
    private final int TYPE_EXPENSE = 2;

    /**
     * The order here must match the positions handled in filterData: index 0 shows all rows, 1
     * shows top-ups, 2 shows expenses.
     */
    ArrayList<String> filterOptions = new ArrayList<>();
    /**
     * When true, the next onResume reloads with forceReload and then resets it, so the reload
     * happens once per request.
     */
    boolean isRefreshRequired;
    /**
     * Comes from the fragment arguments; its PatientReferenceNo is copied into every top-up and
     * expense model built here.
     */
    PatientProfile theResident;

    TextView titleDate;
    TextView titleReceived;
    TextView titlePaymentFrom;
    TextView titleReceivedBy;
    TextView titlePayment;
    TextView titlePurpose;
    TextView titlePurchasedBy;
    TextView titleDisbursedBy;
    TextView titleReceipt;
    Spinner filter;
    TextView currencyBalance;
    TextView balance;
    Button topUp;
    Button addExpense;
    TextView currencyImprest;
    TextView imprestAmount;
    FloatingActionButton updateImprestLimit;
    TextView currencySpendLimit;
    TextView spendLimitAmount;
    FloatingActionButton updateSpendLimit;
    RecyclerView recyclerView;
    ProgressBar progress;
    TextView empty;

    /**
     * Stores the resident under "THE_RESIDENT", the same key onCreate reads back, so the fragment
     * must be created through this method.
     */
    public static PettyCashListFragment newInstance(PatientProfile resident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);

        PettyCashListFragment fragment = new PettyCashListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null if the fragment was built without newInstance, and this line
        // would then throw.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");

        filterOptions = new ArrayList<>();
        filterOptions.add(getString(R.string.filter_all));
        filterOptions.add(getString(R.string.filter_top_up));
        filterOptions.add(getString(R.string.filter_expense));

        // If no user details are stored, loginUserDisplayName stays null and new top-up and
        // expense models get null for their "by" fields.
        ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getActivity());
        if(userDetails != null) {
            loginUserName = userDetails.getUserName();
            loginUserDisplayName = userDetails.getUserDisplayName();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.fragment_petty_cash_list, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initView must run before handlePermission, because handlePermission reads the button
        // fields that initView assigns.
        initView(view);

        handlePermission();

        return view;
    }

    void handlePermission() {
        // Add rights on TABL_R_PETTY_CASH control the top-up and expense buttons, while
        // TABL_R_PETTY_CASH_SETTINGS controls the two limit buttons; onClick checks the same
        // rights again.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(topUp, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(addExpense, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(updateImprestLimit, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(updateSpendLimit, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS"), true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Passes forceReload false and leaves it to WSHPettyCash whether earlier data can be
        // reused; refreshFragment and onResume pass true instead.
        loadData(false);
    }

    public void loadData(boolean forceReload) {
        showProgress();

        // The full list is reset before the request, so a spinner change made while waiting
        // filters an empty list.
        HistoryListOriginal = new ArrayList<>();

        // Window runs from six months back to now; Calendar.add clamps the day, so on 31 August
        // the start becomes the last day of February.
        Calendar cal = Calendar.getInstance();
        cal.add( Calendar.MONTH, -6);
        String startDate = CommonUtils.convertClienttoServer(cal);
        String endDate = CommonUtils.convertClienttoServer(Calendar.getInstance());

        // The result comes back through onJSONResponse or onJSONError on this fragment.
        WSHPettyCash.getInstance().loadPettyCashHistory(getActivity(), this, forceReload, theResident, startDate, endDate);
    }

    void initView(View layout) {

        recyclerView = layout.findViewById(R.id.recyclerView);
        progress = layout.findViewById(R.id.progress);
        empty = layout.findViewById(R.id.empty);

        titleDate = layout.findViewById(R.id.titleDate);
        titleReceived = layout.findViewById(R.id.titleReceived);
        titlePaymentFrom = layout.findViewById(R.id.titlePaymentFrom);
        titleReceivedBy = layout.findViewById(R.id.titleReceivedBy);
        titlePayment = layout.findViewById(R.id.titlePayment);
        titlePurpose = layout.findViewById(R.id.titlePurpose);
        titlePurchasedBy = layout.findViewById(R.id.titlePurchasedBy);
        titleDisbursedBy = layout.findViewById(R.id.titleDisbursedBy);
        titleReceipt = layout.findViewById(R.id.titleReceipt);
        filter = (Spinner)layout.findViewById(R.id.filter);
        currencyBalance  = layout.findViewById(R.id.currencyBalance);
        balance = layout.findViewById(R.id.balance);
        topUp = layout.findViewById(R.id.topUp);
        addExpense = layout.findViewById(R.id.addExpense);
        currencyImprest  = layout.findViewById(R.id.currencyImprest);
        imprestAmount = layout.findViewById(R.id.imprestAmount);
        updateImprestLimit = layout.findViewById(R.id.updateImprestLimit);
        currencySpendLimit  = layout.findViewById(R.id.currencySpendLimit);
        spendLimitAmount = layout.findViewById(R.id.spendLimitAmount);
        updateSpendLimit = layout.findViewById(R.id.updateSpendLimit);
        ImageView info = layout.findViewById(R.id.info);

        // Placeholder figures stay until a successful history response overwrites them.
        balance.setText("0.00");
        imprestAmount.setText("0.00");
        spendLimitAmount.setText("0.00");

        currencyBalance.setText("");
        currencyImprest.setText("");
        currencySpendLimit.setText("");

        ArrayAdapter<String> contractTypeArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, filterOptions);
        contractTypeArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        filter.setAdapter(contractTypeArrayAdapter);

        //setting
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        //setOnItemClickListener. for RecyclerView, you need to use ItemClickSupport here
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position indexes HistoryList, the same list handed to the current adapter, so a
                // click maps to the filtered row.
                showDetailDialog(HistoryList.get(position));
            }
        });

        // filter listener
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                filterData(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //listener
        topUp.setOnClickListener(this);
        addExpense.setOnClickListener(this);
        updateImprestLimit.setOnClickListener(this);
        updateSpendLimit.setOnClickListener(this);
        info.setOnClickListener(this);

        // Leaves the list area visible; loadData in onStart then switches back to the progress
        // state.
        hideProgress();
    }

    void showProgress() {
        // Progress, empty text and list are toggled together so only one of them shows at a time.
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    void hideProgress() {
        progress.setVisibility(View.GONE);
        // Also hides the empty text; callers that need it shown set it visible after this call.
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared after starting the reload so later resumes do not fetch again.
        if(isRefreshRequired) {
            loadData(true);
            isRefreshRequired = false;
        }
    }

    //onClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                // The same six-month window that loadData requests.
                CommonUIFunctions.showAlertDialog(getContext(), "", "Data are displaying for last 6 months. Please refer Cura Web for more data");
                break;

            case R.id.topUp:{
                // Permission is checked again at click time, not only through the button's enabled
                // state.
                if(!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext()); return;
                }

                // The add path uses TransactionID 0 with blank date and amount, unlike the edit
                // path in filterData, which copies the row's ID and values.
                SDMPettyCash.SDMTopUpSave topUp = new SDMPettyCash.SDMTopUpSave(getContext());
                topUp.TransactionID = 0;
                topUp.PatientReferenceNo = theResident.getPatientReferenceNo();
                topUp.TransactionDate = "";
                topUp.ReceivedAmount = 0.0;
                topUp.PaymentFrom = "";
                // The logged-in user's display name is the default receiver.
                topUp.ReceivedBy = loginUserDisplayName;

                FragmentManager fragmentManager = getFragmentManager();
                PettyCashTopUpDialog dialog = PettyCashTopUpDialog.newInstance(theResident, topUp);
                dialog.show(fragmentManager, PettyCashTopUpDialog.TAG);
                }
                break;

            case R.id.addExpense:{
                if(!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext()); return;
                }

                // As with top-ups, a new expense starts from ID 0 and empty strings, with the
                // logged-in user as both purchaser and disburser.
                SDMPettyCash.SDMAddExpenseSave expense = new SDMPettyCash.SDMAddExpenseSave(getContext());
                expense.PatientReferenceNo = theResident.getPatientReferenceNo();
                expense.TransactionID = 0;
                expense.TransactionDate = "";
                expense.PaymentAmount = 0.0;
                expense.Purpose = "";
                expense.PurchasedBy = loginUserDisplayName;
                expense.DisbursedBy = loginUserDisplayName;
                expense.ReceiptEncryptedString = "";
                expense.FileExt = "";

                FragmentManager fragmentManager = getFragmentManager();
                // Passes the balance and spend limit from the last successful load; before any
                // response both are the default 0.0.
                PettyCashAddExpenseDialog dialog = PettyCashAddExpenseDialog.newInstance(theResident, BalanceAmount, MaximunSpendLimit, expense);
                dialog.show(fragmentManager, PettyCashAddExpenseDialog.TAG);
                }
                break;

            case R.id.updateImprestLimit:{
                if(!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext()); return;
                }

                FragmentManager fragmentManager = getFragmentManager();
                // The dialog starts from the currently loaded imprest amount.
                PettyCashChangeImprestAmountDialog dialog = PettyCashChangeImprestAmountDialog.newInstance(theResident, ImprestAmount);
                dialog.show(fragmentManager, PettyCashChangeImprestAmountDialog.TAG);
                }
                break;

            case R.id.updateSpendLimit:{
                if(!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext()); return;
                }

                FragmentManager fragmentManager = getFragmentManager();
                // The dialog starts from the currently loaded spend limit.
                PettyCashChangeSpendAmountDialog dialog = PettyCashChangeSpendAmountDialog.newInstance(theResident, MaximunSpendLimit);
                dialog.show(fragmentManager, PettyCashChangeSpendAmountDialog.TAG);
                }
                break;
        }
    }

    void showDetailDialog(SDMPettyCash.HistoryList history) {
        FragmentManager fragmentManager = getFragmentManager();
        // Opens a read-only detail view for the tapped row.
        PettyCashDetailsDialog dialog = PettyCashDetailsDialog.newInstance(history);
        dialog.show(fragmentManager, PettyCashDetailsDialog.TAG);
    }

    void filterData(int position) {
        // Remembered so that onJSONResponse reapplies the same filter after a reload and the
        // adapter knows which columns to show.
        selectedOption = position;
        empty.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // HistoryList is replaced, not cleared in place, so the old adapter keeps its own list
        // until the new adapter is set.
        HistoryList = new ArrayList<>();
        // Each case shows only the header columns for its transaction type, then copies the
        // matching rows from HistoryListOriginal.
        switch (position) {
            case 0:
                //all
                titleDate.setVisibility(View.VISIBLE);
                titleReceived.setVisibility(View.VISIBLE);
                titlePaymentFrom.setVisibility(View.VISIBLE);
                titleReceivedBy.setVisibility(View.VISIBLE);
                titlePayment.setVisibility(View.VISIBLE);
                titlePurpose.setVisibility(View.VISIBLE);
                titlePurchasedBy.setVisibility(View.VISIBLE);
                titleDisbursedBy.setVisibility(View.VISIBLE);
                titleReceipt.setVisibility(View.VISIBLE);
                // Shallow clone: the list is new but the row objects are shared with
                // HistoryListOriginal.
                HistoryList = (ArrayList)HistoryListOriginal.clone();
                break;
            case 1:
                //top up
                titleDate.setVisibility(View.VISIBLE);
                titleReceived.setVisibility(View.VISIBLE);
                titlePaymentFrom.setVisibility(View.VISIBLE);
                titleReceivedBy.setVisibility(View.VISIBLE);
                titlePayment.setVisibility(View.GONE);
                titlePurpose.setVisibility(View.GONE);
                titlePurchasedBy.setVisibility(View.GONE);
                titleDisbursedBy.setVisibility(View.GONE);
                titleReceipt.setVisibility(View.GONE);
                // Example: an original list with types 1, 2, 1 gives two rows here and one under
                // the expense filter.
                for(SDMPettyCash.HistoryList item : HistoryListOriginal) {
                    if(item.TransactionTypeID == TYPE_TOPUP)
                        HistoryList.add(item);
                }
                break;
            case 2:
                //expense
                titleDate.setVisibility(View.VISIBLE);
                titleReceived.setVisibility(View.GONE);
                titlePaymentFrom.setVisibility(View.GONE);
                titleReceivedBy.setVisibility(View.GONE);
                titlePayment.setVisibility(View.VISIBLE);
                titlePurpose.setVisibility(View.VISIBLE);
                titlePurchasedBy.setVisibility(View.VISIBLE);
                titleDisbursedBy.setVisibility(View.VISIBLE);
                titleReceipt.setVisibility(View.VISIBLE);
                for(SDMPettyCash.HistoryList item : HistoryListOriginal) {
                    if(item.TransactionTypeID == TYPE_EXPENSE)
                        HistoryList.add(item);
                }
                break;
        }

        // The runnable reads HistoryList and selectedOption when it runs, so if the filter changes
        // twice within 100 ms both runs show the latest selection.
        progress.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                if(HistoryList.size() > 0) {
                    empty.setVisibility(View.GONE);
                    // A new adapter is built on every filter pass with the current currency
                    // symbol, filter position and edit flag; the lambda is its edit callback.
                    ListRecyclerViewAdapter adapter = new ListRecyclerViewAdapter(getActivity(), HistoryList, CurrencySymbol, selectedOption, isAllow,
                            history -> {
                                    // Edit path: the save model is filled from the row, including
                                    // its TransactionID, and opened in the same dialog used for
                                    // adding.
                                    if(history.TransactionTypeID == TYPE_TOPUP) {
                                        SDMPettyCash.SDMTopUpSave topUp = new SDMPettyCash.SDMTopUpSave(getContext());
                                        topUp.TransactionID = history.TransactionID;
                                        topUp.PatientReferenceNo = theResident.getPatientReferenceNo();
                                        topUp.TransactionDate = history.TransactionDate;
                                        topUp.ReceivedAmount = history.ReceivedAmount;
                                        topUp.PaymentFrom = history.PaymentFrom;
                                        topUp.ReceivedBy = history.ReceivedBy;

                                        PettyCashTopUpDialog dialog = PettyCashTopUpDialog.newInstance(theResident, topUp);
                                        dialog.show(getFragmentManager(), PettyCashTopUpDialog.TAG);
                                    } else if(history.TransactionTypeID == TYPE_EXPENSE) {
                                        SDMPettyCash.SDMAddExpenseSave expense = new SDMPettyCash.SDMAddExpenseSave(getContext());
                                        expense.PatientReferenceNo = theResident.getPatientReferenceNo();
                                        expense.TransactionID = history.TransactionID;
                                        expense.TransactionDate = history.TransactionDate;
                                        expense.PaymentAmount = history.PaymentAmount;
                                        expense.Purpose = history.Purpose;
                                        expense.PurchasedBy = history.PurchasedBy;
                                        expense.DisbursedBy = history.DisbursedBy;
                                        // The row's ReceiptURL goes into ReceiptEncryptedString
                                        // and FileExt is null, whereas the add path uses empty
                                        // strings for both.
                                        expense.ReceiptEncryptedString = history.ReceiptURL;
                                        expense.FileExt = null;


                                        PettyCashAddExpenseDialog dialog = PettyCashAddExpenseDialog.newInstance(theResident, BalanceAmount, MaximunSpendLimit, expense);
                                        dialog.show(getFragmentManager(), PettyCashAddExpenseDialog.TAG);
                                    }
                            });
                    recyclerView.setAdapter(adapter);
                } else {
                    // No matching rows: the adapter is removed so old rows don't linger, and the
                    // empty text is shown.
                    recyclerView.setAdapter(null);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    //json
    @Override
    public void onJSONResponse(ResponseStatus status, String result, int requestCode) {
        // A response can arrive after the fragment is detached; returning here avoids touching
        // views or the context then.
        if(!isAdded())
            return;

        // Progress stops before the status check, so it also ends when the request failed.
        hideProgress();

        if(status != null && status.isSuccess()) {
            // petty cash history request
            if(requestCode == 606) {
                SDMPettyCash.PettyCashHistoryGet.ParserGetTemplate parser = new Gson().fromJson(result, SDMPettyCash.PettyCashHistoryGet.ParserGetTemplate.class);
                // A missing Result or a failed inner Status leaves the earlier figures and list in
                // place.
                if(result == null || parser.Result == null || !parser.Status.isSuccess()) return;

                CurrencySymbol = parser.Result.CurrencySymbol;
                BalanceAmount = parser.Result.BalanceAmount;
                ImprestAmount = parser.Result.ImprestAmount;
                MaximunSpendLimit = parser.Result.MaximunSpendLimit;
                // Holds the raw server list only briefly; filterData replaces it with the filtered
                // copy.
                HistoryList = parser.Result.HistoryList;
                // The IsEditable flag becomes isAllow, which each new adapter receives.
                isAllow = CommonFunctions.isTrue(parser.Result.IsEditable);

                // The same currency symbol is placed next to all three figures.
                currencyBalance.setText(CommonUtils.convertString(CurrencySymbol));
                currencyImprest.setText(CommonUtils.convertString(CurrencySymbol));
                currencySpendLimit.setText(CommonUtils.convertString(CurrencySymbol));

                balance.setText(CommonUtils.convertString(BalanceAmount));
                imprestAmount.setText(CommonUtils.convertString(ImprestAmount));
                spendLimitAmount.setText(CommonUtils.convertString(MaximunSpendLimit));

                if(HistoryList != null && HistoryList.size() > 0) {
                    // The full list is kept apart so the spinner can refilter without a new
                    // request, and the last chosen filter is reapplied.
                    HistoryListOriginal = (ArrayList)parser.Result.HistoryList.clone();
                    filterData(selectedOption);                    
                } else {
                    // With no rows, HistoryListOriginal stays as loadData reset it, so later
                    // filter changes also show the empty text.
                    recyclerView.setAdapter(null);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response parser) {

    }

    @Override
    public void onJSONError(ResponseStatus errorStatus, int requestCode, MobiException ex) {
        if(!isAdded())
            return;

        hideProgress();

        // On error the list is cleared and the empty text shown; the totals keep whatever the last
        // successful load set.
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
    }

    //variables
    String CurrencySymbol;
    /**
     * Default to 0.0 until a successful response; passed into the add-expense and limit dialogs.
     */
    public double BalanceAmount;
    public double ImprestAmount;
    public double MaximunSpendLimit;
    /**
     * Defaults to 0, the "All" filter, until the spinner reports a selection.
     */
    int selectedOption;

    /**
     * Rows currently shown, after filtering; null until the first response or filter pass.
     */
    public ArrayList<SDMPettyCash.HistoryList> HistoryList;
    /**
     * Full set of rows from the last successful load, the source every filter pass copies from.
     */
    public ArrayList<SDMPettyCash.HistoryList> HistoryListOriginal = new ArrayList<>();
    public boolean isAllow;
    String loginUserName;
    String loginUserDisplayName;
}
