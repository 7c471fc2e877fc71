/*
 * Runs a resident's laundry screen as a tab pager with a "Laundry" page for entering or receiving
 * a voucher and a "Laundry Summary" page that lists past vouchers. Which tabs appear depends on
 * permission checks. The two nested page fragments find this outer fragment through the fragment
 * manager under TAG. They keep their shared state in its fields: the voucher edit boxes, buttons
 * and item list view, the three picked dates and the cart of selected items. That lets a tap on a
 * summary row load that voucher's items into the Laundry page. Each page makes web calls with
 * numeric request codes, parses successful responses in the background, and rebuilds its views in
 * onJSONParse.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.db.entity.LaundryItem;
import com.garvotia.cura.hopes.db.entity.LaundryVouncher;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.request.RequestSaveLaundry;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.LaundryProviderItem;
import com.garvotia.hopes.cura.model.json.response.model.LaundryVoucherDetail;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LaundryMainFragment extends MobiFragment {

    /**
     * Date codes passed to the date-time picker and matched in setDateInfo to decide which of the
     * three date boxes and calendars a picked value goes to.
     */
    public static final String ACTIION_EVENT_LAUNDRY_REQUESTED_DATE = "ACTIION_EVENT_LAUNDRY_REQUESTED_DATE";
    public static final String ACTIION_EVENT_LAUNDRY_COLLECTED_DATE = "ACTIION_EVENT_LAUNDRY_COLLECTED_DATE";
    public static final String ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE = "ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE";

    /**
     * Tag that both nested fragments use to look this fragment up; it must be added to the
     * fragment manager under this tag.
     */
    public static final String TAG = "LaundryMainFragment";
    public static String ACTIION_RECEIVED_ITEMS = "ACTIION_RECEIVED_ITEMS";
    /**
     * Event code attached to the "Saved Successfully." dialog shown after a successful save.
     */
    public static String ACTIION_SUCCESS_SAVE_LAUNDRY = "ACTIION_SUCCESS_SAVE_LAUNDRY";

    /**
     * References to the most recently created page fragments, reassigned each time the pager
     * adapter builds a page.
     */
    LaundrySummaryFragment laundrySummaryFragment;
    LaundryFragment laundryFragment;
    PatientProfile theResident;
    /**
     * Views bound by LaundryFragment.onCreateView into these outer fields, so the summary page can
     * also fill and toggle them; they stay null until the Laundry page has been created.
     */
    View mFragMainView;
    ViewPager pager;
    TabPageIndicator indicator;
    EditText editVoucherNumber, editCollectedDate, editRequestedDate, editReturnedDate;
    Button btnSave, btnReceived, btnAddToDashBoard;
    ListView lvLaundry;

    LaundryItemListAdapter listItemAdapter;
    LaundryItemSlipListAdapter listItemSlipAdapter;
    LaundrySummaryListAdapter listSummaryAdapter;

    LinearLayout llPartialReceived;
    /**
     * Cart of items sent with every save; LaundryFragment adds and removes entries, and the
     * summary page replaces it with a loaded voucher's items.
     */
    ArrayList<LaundryItem> arlSelectedItem = new ArrayList<>();


    /**
     * Current value of each date box, used as the starting value when its picker opens; resetUI
     * replaces all three with the present time.
     */
    Calendar selectedRequestedDateTime = Calendar.getInstance();
    Calendar selectedCollectedDateTime = Calendar.getInstance();
    Calendar selectedToBeReturnedDateTime = Calendar.getInstance();

    /**
     * Forwards text returned from the expanded editor to the Laundry page; passToLaundryFragment
     * is null until the pager has built a LaundryFragment.
     */
    public void setTextToLaundryEditText(String text) {
        passToLaundryFragment.setTextToEditText(text);
    }

    /**
     * Forwards a picked date and its date code to the Laundry page, which decides from the code
     * which box to fill.
     */
    public void setLaundryDateInfo(Calendar calDate, String dateCode) {
        passToLaundryFragment.setDateInfo(calDate, dateCode);
    }

    /**
     * Set in LaundryAdapter.getItem to the page just created, so forwarding always reaches the
     * newest instance of each page.
     */
    PassToLaundryFragment passToLaundryFragment = null;
    PassToLaundrySummaryFragment passToLaundrySummaryFragment = null;

    /**
     * Implemented by LaundryFragment so the outer fragment can push editor text and picked dates
     * into it.
     */
    public interface PassToLaundryFragment {

        public void setTextToEditText(String text);

        public void setDateInfo(Calendar dateTime, String dateCode);

    }


    /**
     * Implemented by LaundrySummaryFragment so the outer fragment can switch tabs and redraw the
     * voucher list.
     */
    public interface PassToLaundrySummaryFragment {
        public void removeReceivedItem();

        public void notifySummaryList();


    }


    /**
     * Only forwards; the summary page's implementation moves the tab indicator to position 1.
     */
    public void removeReceivedItem() {
        passToLaundrySummaryFragment.removeReceivedItem();
    }

    /**
     * Replaces the list rather than emptying it, so an adapter still holding the old list keeps
     * its rows.
     */
    public void clearSelectedList() {
        arlSelectedItem = new ArrayList<>();
    }

    /**
     * Redraws the summary list, then sets the adapter again so the pager rebuilds its pages, and
     * shows position 1.
     */
    public void notifySummaryList() {
        passToLaundrySummaryFragment.notifySummaryList();
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    /**
     * Keeps the resident whose laundry both pages request; the nested pages receive it through
     * newInstance.
     */
    public LaundryMainFragment(PatientProfile resident) {
        this.theResident = resident;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mFragMainView = inflater.inflate(R.layout.fragment_laundry_main, container, false);

        // Must run before setUpViewPager, because the adapter's page count and titles are read
        // from FragmentPages.
        handlePermission();
        setUpViewPager();

        setHasOptionsMenu(true);
        return mFragMainView;
    }

    /**
     * Fills FragmentPages in a fixed order from the view permissions: "Laundry" first, then
     * "Laundry Summary". With both granted there are two tabs; with neither there are none.
     */
    void handlePermission() {

        ArrayList<String> arlPermission = new ArrayList<>();
        if (PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY")) {
            arlPermission.add("Laundry");
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY")) {
            arlPermission.add("Laundry Summary");
        }
        FragmentPages = arlPermission.toArray(new String[arlPermission.size()]);


    }

    private void setUpViewPager() {
        // Built on the activity's fragment manager, so the page fragments live there too, and that
        // is where they find this fragment by TAG.
        adapter = new LaundryAdapter(getActivity().getSupportFragmentManager());
        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerLaundry);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorLaundry);
        indicator.setViewPager(pager);
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

        // Runs the indicator's alternate-link handling once at setup, as a long click with no menu
        // item.
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;

        // Updates the screen subtitle to the selected page's title; the modulo keeps the index
        // inside FragmentPages.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // Any exception here is swallowed, which leaves the subtitle unchanged.
                    String fragmentTag = FragmentPages[position % FragmentPages.length];
                    setSubTitle(CommonFunctions.convertToString(fragmentTag));
                } catch (Exception ex) {
                }
            }


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        try {
            // At position 0 this picks the first title, and at any later position the title one
            // before it; a fresh pager starts at 0, so the first tab's title is shown.
            int setIndex = pager.getCurrentItem() == 0 ? 0 : pager.getCurrentItem() - 1;

            setSubTitle(CommonFunctions.convertToString(FragmentPages[setIndex % FragmentPages.length]));
        } catch (Exception ex) {
        }
    }

    /**
     * Delegates to the tab indicator with the handbook icon and returns its result, or false if
     * anything throws.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean isLongClick) {
        try {
            return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), R.drawable.ic_action_employee_handbook, null, isLongClick);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Implemented by the host activity; LaundryFragment.onAttach casts the activity to it and the
     * "add to dashboard" button calls it.
     */
    public interface OnAddToDashBoardListener {

        void onAddToDashBoard(String targetFragment, String jsonPressed);

    }


    /**
     * Static, so the tab list is shared by every instance of this fragment and is overwritten by
     * each handlePermission call.
     */
    private static String[] FragmentPages = new String[]{};

    FragmentStatePagerAdapter adapter;


    /**
     * Creates a new page fragment each time the pager asks for one and records it in the pass-to
     * fields, so forwarding reaches the page now shown.
     */
    class LaundryAdapter extends FragmentStatePagerAdapter {
        public LaundryAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Picks the page type by matching its title; a title matching neither name falls back to a
         * Laundry page.
         */
        @Override
        public Fragment getItem(int position) {

            if (CommonFunctions.ifStringsSame(FragmentPages[position], "Laundry")) {
                laundryFragment = new LaundryFragment().newInstance(theResident);
                passToLaundryFragment = laundryFragment;
                return laundryFragment;

            } else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Laundry Summary")) {
                laundrySummaryFragment = new LaundrySummaryFragment().newInstance(theResident);
                passToLaundrySummaryFragment = laundrySummaryFragment;
                return laundrySummaryFragment;
            } else {
                laundryFragment = new LaundryFragment().newInstance(theResident);
                passToLaundryFragment = laundryFragment;

                return laundryFragment;
            }


        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the page names in upper case, for example "LAUNDRY SUMMARY".
            return FragmentPages[position % FragmentPages.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return FragmentPages.length;
        }

    }


    OnAddToDashBoardListener mAddToDashBoardListener;


    /**
     * Entry page: picks a provider, lists that provider's items with quantity and cleaning-type
     * choices, and keeps the outer fragment's cart. Its save button either saves a new voucher or,
     * after a summary row has been opened, resets the form.
     */
    public static class LaundryFragment extends MobiFragment implements PassToLaundryFragment,
            LaundryItemListAdapter.LaundryListItemListener, JSONWebServiceInterface {


        /**
         * Date picker triggers, one next to each of the three date boxes.
         */
        ImageView imgCollectedDate, imgRequestdDate, imgReturnedDate;
        /**
         * The text view whose expanded editor is open; setTextToEditText writes the returned text
         * into it and needs onExpandEditText to have run first.
         */
        TextView currentSelectedEditText;
        View mFragMainView;
        LayoutInflater inflater;
        PatientProfile theResident;
        ViewGroup container;
        LinearLayout llSearchResult;
        Spinner spinLaundryService;
        Dialog dialog;
        /**
         * Providers in spinner order; the spinner position is used directly as an index into this
         * list.
         */
        ArrayList<LaundryProviderItem> arlLaundryProvider = new ArrayList<>();
        /**
         * Items of the selected provider, in the same order as the item list adapter; onAddToCart
         * takes items from here by adapter index.
         */
        ArrayList<LaundryItem> arlItem = new ArrayList<>();
        LaundryVouncher newItem = null;

        public static final String TAG = "LaundryFragment";
        LaundryMainFragment laundryMainFragment;

        ArrayAdapter<String> dataPatientAdapter;

        /**
         * Called on a throwaway instance; it returns a second instance with the resident set
         * directly on its field.
         */
        public LaundryFragment newInstance(PatientProfile resident) {
            LaundryFragment f = new LaundryFragment();
            f.theResident = resident;
            return f;
        }

        /**
         * Links this page to the outer fragment and registers the host activity as its dashboard
         * listener.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            try {
                // Both a missing outer fragment and a failed cast surface here; only the activity
                // cast is reported with the message below.
                laundryMainFragment = (LaundryMainFragment) this.getFragmentManager().findFragmentByTag(LaundryMainFragment.TAG);

                laundryMainFragment.mAddToDashBoardListener = (OnAddToDashBoardListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnAddToDashBoardListener");
            }
        }

        /**
         * Binds this page's views into the outer fragment's fields before resetUI, because resetUI
         * writes to those fields.
         */
        @Override
        public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState) {
            inflater = _inflater;
            container = _container;
            mFragMainView = inflater.inflate(R.layout.fragment_laundry, _container, false);

            laundryMainFragment.llPartialReceived = (LinearLayout) mFragMainView.findViewById(R.id.llPartialReceived);
            laundryMainFragment.lvLaundry = (ListView) mFragMainView.findViewById(R.id.lvLaundryAdd);
            laundryMainFragment.editVoucherNumber = (EditText) mFragMainView.findViewById(R.id.editVoucherNo);
            laundryMainFragment.editCollectedDate = (EditText) mFragMainView.findViewById(R.id.editCollectedDateTime);
            imgCollectedDate = (ImageView) mFragMainView.findViewById(R.id.imgCollectedDate);
            laundryMainFragment.editRequestedDate = (EditText) mFragMainView.findViewById(R.id.editRequestedDate);
            imgRequestdDate = (ImageView) mFragMainView.findViewById(R.id.imgRequestedDate);
            laundryMainFragment.editReturnedDate = (EditText) mFragMainView.findViewById(R.id.editReturnedDateTime);
            imgReturnedDate = (ImageView) mFragMainView.findViewById(R.id.imgReturnDate);
            spinLaundryService = (Spinner) mFragMainView.findViewById(R.id.spinLaundryService);
            // Each provider choice requests that provider's item list again.
            spinLaundryService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    callLaundryItemList();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            laundryMainFragment.btnSave = (Button) mFragMainView.findViewById(R.id.btnSave);
            laundryMainFragment.btnReceived = (Button) mFragMainView.findViewById(R.id.btnReceived);
            laundryMainFragment.btnAddToDashBoard = (Button) mFragMainView.findViewById(R.id.btnAddToDashBoard);

            // The save button has two modes, chosen by its text; resetUI sets it to "Save" and a
            // summary row tap sets it to "Add".
            laundryMainFragment.btnSave.setOnClickListener(onAddClickListener);
            laundryMainFragment.btnReceived.setOnClickListener(onReceivedClickListener);
            laundryMainFragment.btnAddToDashBoard.setOnClickListener(onAddToDashBoardClickListener);

            imgRequestdDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the picker on the stored calendar; the picked value comes back with
                    // this date code through setLaundryDateInfo.
                    AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),
                            ACTIION_EVENT_LAUNDRY_REQUESTED_DATE, "Date Requested", laundryMainFragment.selectedRequestedDateTime, true);
                }
            });

            imgCollectedDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),
                            ACTIION_EVENT_LAUNDRY_COLLECTED_DATE, "Date Collected", laundryMainFragment.selectedCollectedDateTime, true);

                }
            });

            imgReturnedDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),
                            ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE, "Date To Be Returned", laundryMainFragment.selectedToBeReturnedDateTime, true);
                }
            });

            // Resets the form before the provider request, so the date boxes are filled at once;
            // handlePermission runs after it and applies the add permission to the save button.
            resetUI();
            callLaundryProvider();
            handlePermission();
            return mFragMainView;
        }

        /**
         * Hides the save button unless the resident menu grants add rights for laundry; invisible
         * rather than gone, so the layout keeps its space.
         */
        void handlePermission() {
            laundryMainFragment.btnSave.setVisibility(View.INVISIBLE);

            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_LAUNDRY")) {
                laundryMainFragment.btnSave.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Request code 38; the reply is parsed and handed to onJSONParse, which fills the provider
         * spinner.
         */
        public void callLaundryProvider() {
            JSONWebService.doGetLaundryProviderList(38, this,
                    new RequestGetLaundryProviderList(getActivity(),
                            SharedPreferenceUtils.getTokenId(getActivity())));
        }

        /**
         * Does nothing until providers have loaded, so the early calls from resetUI and the
         * spinner listener are dropped while the list is empty.
         */
        public void callLaundryItemList() {
            if (arlLaundryProvider != null && arlLaundryProvider.size() > 0) {
                LaundryProviderItem item = arlLaundryProvider.get(spinLaundryService.getSelectedItemPosition());
                if (item != null) {
                    showProgressIndicator();
                    // Request code 39 with the provider's ID as text; the progress indicator shown
                    // here is hidden in onJSONResponse or onJSONError.
                    JSONWebService.doGetLaundryItemList(39, this,
                            new RequestGetLaundryItemList(getActivity(),
                                    SharedPreferenceUtils.getTokenId(getActivity()),
                                    String.valueOf(item.getLaundryProviderID()), "1"));
                }
            }

        }

        /**
         * The ID of the provider selected in the spinner, or 0 while no provider is listed.
         */
        int getSelectedProviderID() {
            int position = spinLaundryService.getSelectedItemPosition();
            return position >= 0 ? arlLaundryProvider.get(position).getLaundryProviderID() : 0;
        }

        /**
         * Shows the add-to-dashboard layout in a full-screen translucent dialog with a transparent
         * background; it uses its own local dialog, not the field.
         */
        public void showImagePreview() {
            Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_add_to_dashboard);
            dialog.show();
        }

        /**
         * Returns the page to new-voucher mode: all three dates set to now, the partial-received
         * panel and Received button hidden, the first provider selected, the cart emptied, and
         * items requested again.
         */
        private void resetUI() {
            laundryMainFragment.selectedCollectedDateTime = Calendar.getInstance();
            laundryMainFragment.selectedRequestedDateTime = Calendar.getInstance();
            laundryMainFragment.selectedToBeReturnedDateTime = Calendar.getInstance();

            // Goes through setDateInfo so each calendar and its text box match.
            setDateInfo(laundryMainFragment.selectedCollectedDateTime, ACTIION_EVENT_LAUNDRY_COLLECTED_DATE);
            setDateInfo(laundryMainFragment.selectedRequestedDateTime, ACTIION_EVENT_LAUNDRY_REQUESTED_DATE);
            setDateInfo(laundryMainFragment.selectedToBeReturnedDateTime, ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE);
            laundryMainFragment.llPartialReceived.setVisibility(View.GONE);
            laundryMainFragment.btnReceived.setVisibility(View.GONE);
            // "Save" makes the next tap on the save button submit a new voucher instead of
            // resetting.
            laundryMainFragment.btnSave.setText("Save");
            spinLaundryService.setSelection(0);
            laundryMainFragment.clearSelectedList();
            callLaundryItemList();

        }

        /**
         * Asks the host activity to add this screen to its dashboard, passing "Dashboard" and
         * "Laundry".
         */
        View.OnClickListener onAddToDashBoardClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                laundryMainFragment.mAddToDashBoardListener.onAddToDashBoard("Dashboard", "Laundry");

            }
        };

        /**
         * Saves a received voucher. It needs a non-empty cart and a voucher number, and it sends
         * each item's quantity still pending.
         */
        View.OnClickListener onReceivedClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (laundryMainFragment.arlSelectedItem != null &&
                        laundryMainFragment.arlSelectedItem.size() > 0 &&
                        laundryMainFragment.editVoucherNumber.getText() != null &&
                        !laundryMainFragment.editVoucherNumber.getText().toString().isEmpty()) {
                    // In this mode the voucher-number box holds the voucher ID filled in by the
                    // summary page, so it is parsed as an int into the ID.
                    LaundryVouncher newItem = new LaundryVouncher();

                    newItem.setVouncherID(CommonFunctions.getIntValue(laundryMainFragment.editVoucherNumber.getText().toString()));
                    newItem.setCollectedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editCollectedDate.getText().toString()));
                    newItem.setLaundryProviderID(getSelectedProviderID());
                    newItem.setRequestedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editRequestedDate.getText().toString()));
                    newItem.setReturnDate(CommonUtils.convertClienttoServer(laundryMainFragment.editReturnedDate.getText().toString()));
                    newItem.setStatus(1);

                    // Pairs the row view at child index i with the cart item at index i, reading
                    // that row's received-quantity spinner.
                    for (int i = 0; i < laundryMainFragment.lvLaundry.getAdapter().getCount(); i++) {
                        View view = laundryMainFragment.lvLaundry.getChildAt(i);

                        Spinner spinReceivedQty = (Spinner) view.findViewById(R.id.spinReceivedQty);
                        String qty = (String) spinReceivedQty.getSelectedItem();
                        int receivedQty = CommonFunctions.getIntValue(qty);
                        // The item's quantity becomes what is still pending; for example 5 sent
                        // and 2 received leaves 3 in the cart item before saving.
                        int pendingQty = laundryMainFragment.arlSelectedItem.get(i).getQty() - receivedQty;
                        laundryMainFragment.arlSelectedItem.get(i).setQty(pendingQty);
                    }
                    System.out.println(laundryMainFragment.arlSelectedItem.size());

                    callSaveLaundryWebSErvice(newItem);

                }

            }
        };

        /**
         * In "Add" mode, set after a summary row was opened, a tap only resets the form; otherwise
         * it saves a new voucher with the entered number and the cart.
         */
        View.OnClickListener onAddClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (laundryMainFragment.btnSave.getText().toString().trim().equalsIgnoreCase("add")) {
                    resetUI();

                } else {
                    // Only the voucher number is set here, not the ID; the request still sends
                    // whatever getVouncherID returns.
                    LaundryVouncher newItem = new LaundryVouncher();
                    newItem.setVouncherNo(laundryMainFragment.editVoucherNumber.getText().toString());
                    newItem.setCollectedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editCollectedDate.getText().toString()));
                    // The provider ID sent is the ID of the provider selected in the spinner.
                    newItem.setLaundryProviderID(getSelectedProviderID());
                    newItem.setRequestedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editRequestedDate.getText().toString()));
                    newItem.setReturnDate(CommonUtils.convertClienttoServer(laundryMainFragment.editReturnedDate.getText().toString()));
                    newItem.setStatus(1);
                    System.out.println(laundryMainFragment.arlSelectedItem.size());


                    callSaveLaundryWebSErvice(newItem);
                }
            }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }

        /**
         * Request code 42. Dates are sent in server format as converted by the click handlers,
         * with the resident's reference number and the current cart list.
         */
        public void callSaveLaundryWebSErvice(LaundryVouncher newItem) {
            JSONWebService.doSaveLaundry(42, this,
                    new RequestSaveLaundry(getActivity(),
                            SharedPreferenceUtils.getTokenId(getActivity()),
                            String.valueOf(newItem.getVouncherID()),
                            newItem.getVouncherNo(),
                            String.valueOf(newItem.getLaundryProviderID()),
                            newItem.getReturnDate(),
                            newItem.getRequestedDate(),
                            newItem.getCollectedDate(),
                            theResident.getPatientReferenceNo(),
                            laundryMainFragment.arlSelectedItem));
        }


        /**
         * Fills the text view remembered by onExpandEditText with the text returned from the
         * expanded editor and shows its cursor again.
         */
        @Override
        public void setTextToEditText(String text) {

            currentSelectedEditText.setText(text);
            currentSelectedEditText.setCursorVisible(true);

        }

        /**
         * Matches the code ignoring case, stores the calendar in the outer fragment so the next
         * picker opens on it, and shows it with date format 9; an unknown code changes nothing.
         */
        @Override
        public void setDateInfo(Calendar calDate, String dateCode) {
            if (dateCode.equalsIgnoreCase(ACTIION_EVENT_LAUNDRY_COLLECTED_DATE)) {
                laundryMainFragment.selectedCollectedDateTime = calDate;
                laundryMainFragment.editCollectedDate.setText(CommonUtils.getFormattedDate(calDate, 9));
            } else if (dateCode.equalsIgnoreCase(ACTIION_EVENT_LAUNDRY_REQUESTED_DATE)) {
                laundryMainFragment.selectedRequestedDateTime = calDate;
                laundryMainFragment.editRequestedDate.setText(CommonUtils.getFormattedDate(calDate, 9));
            } else if (dateCode.equalsIgnoreCase(ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE)) {
                laundryMainFragment.selectedToBeReturnedDateTime = calDate;
                laundryMainFragment.editReturnedDate.setText(CommonUtils.getFormattedDate(calDate, 9));
            }

        }

        /**
         * The request code passed in is ignored; the expanded editor always uses
         * LaundryActivity.EDIT_LAUNDRY_REMARK.
         */
        @Override
        public void onRemarkEdit(View v, int requestCode) {
            onExpandEditText(v, LaundryActivity.EDIT_LAUNDRY_REMARK);
        }


        /**
         * Opens EditTextActivity with the current text, cursor position and input type so editing
         * continues where it left off.
         */
        public void onExpandEditText(View v, int requestCode) {
            currentSelectedEditText = (TextView) v;
            // Marks the box as being edited while the expanded editor is open.
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
            Intent expandIntent = new Intent(getActivity(), EditTextActivity.class);
            expandIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            expandIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            expandIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
            // Started from the activity, so the result goes to the activity's onActivityResult,
            // which must forward it through setTextToLaundryEditText.
            getActivity().startActivityForResult(expandIntent, requestCode);
            // Passing 0 for both animations opens the editor with no transition.
            getActivity().overridePendingTransition(0, 0);
        }

        /**
         * Recomputes one row's amount from its cleaning type and quantity spinners and shows it in
         * that row.
         */
        @Override
        public void onCalcuateAmount(int index) {
            double unitPrice = 0;
            double amount = 0;


            // index is the adapter position; subtracting the first visible position gives the
            // row's index among the list view's children.
            int pos = index - laundryMainFragment.lvLaundry.getFirstVisiblePosition();
            Spinner spinQty = (Spinner) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.spinQty);
            Spinner spinCleaning = (Spinner) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.spinCleaning);
            System.out.println(spinCleaning.getSelectedItemPosition());
            // Cleaning positions 1 to 4 choose the dry, wash and press, press only and wash only
            // price; position 0 or any other gives 0.
            if (spinCleaning.getSelectedItemPosition() == 1) {

                unitPrice = Double.parseDouble(((LaundryItem) laundryMainFragment.lvLaundry.getAdapter().getItem(index)).getDryPrice());
                // Multiplies by the quantity spinner's position, not its label; for example a
                // price of "2.50" at position 3 gives 7.5. A price string that isn't a number
                // makes parseDouble throw.
                amount = unitPrice * spinQty.getSelectedItemPosition();
            } else if (spinCleaning.getSelectedItemPosition() == 2) {
                unitPrice = Double.parseDouble(((LaundryItem) laundryMainFragment.lvLaundry.getAdapter().getItem(index)).getWashPressPrice());
                amount = unitPrice * spinQty.getSelectedItemPosition();
            } else if (spinCleaning.getSelectedItemPosition() == 3) {
                unitPrice = Double.parseDouble(((LaundryItem) laundryMainFragment.lvLaundry.getAdapter().getItem(index)).getPressOnly());
                amount = unitPrice * spinQty.getSelectedItemPosition();
            } else if (spinCleaning.getSelectedItemPosition() == 4) {
                unitPrice = Double.parseDouble(((LaundryItem) laundryMainFragment.lvLaundry.getAdapter().getItem(index)).getWashOnly());
                amount = unitPrice * spinQty.getSelectedItemPosition();
            } else {
                // String.valueOf shows this as "0.0".
                amount = 0.00;
            }
            ((TextView) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.txtAmount)).setText(String.valueOf(amount));

        }

        /**
         * Toggles one row between added and not added, using the button label as the state.
         */
        @Override
        public void onAddToCart(int index) {
            int pos = index - laundryMainFragment.lvLaundry.getFirstVisiblePosition();
            Button btnAddtoCart = (Button) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.btnAddtoCart);
            System.out.println(btnAddtoCart.getText().toString());
            // Any label starting with "Add" counts as not yet in the cart.
            if (btnAddtoCart.getText().toString().trim().startsWith("Add")) {
                // The same item object from arlItem is changed and added to the cart, so later
                // edits to the cart entry also show in arlItem.
                LaundryItem item = arlItem.get(index);
                TextView txtAmount = (TextView) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.txtAmount);
                item.setTotalAmount(txtAmount.getText().toString());
                TextView txtRemark = (TextView) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.txtRemark);
                item.setRemarks(txtRemark.getText().toString());
                txtRemark.setEnabled(false);

                Spinner spinQty = (Spinner) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.spinQty);
                // Quantity here is parsed from the spinner's label, while onCalcuateAmount uses
                // the spinner position.
                item.setQty(CommonFunctions.getIntValue(spinQty.getSelectedItem().toString()));
                spinQty.setClickable(false);

                Spinner spinCleaning = (Spinner) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.spinCleaning);
                // Cleaning type is stored as the spinner position, the same 1 to 4 scale used for
                // pricing.
                item.setCleaningType(spinCleaning.getSelectedItemPosition());
                spinCleaning.setClickable(false);

                btnAddtoCart.setText("Remove");

                laundryMainFragment.arlSelectedItem.add(item);
            } else {
                // Removing clears the row's controls and unlocks them for another choice.
                btnAddtoCart.setText("Add to Cart");
                TextView txtLaundryItem = (TextView) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.txtLaundryItem);
                TextView txtRemark = (TextView) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.txtRemark);
                txtRemark.setText("");
                txtRemark.setEnabled(true);
                Spinner spinQty = (Spinner) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.spinQty);
                spinQty.setSelection(0);
                spinQty.setClickable(true);
                Spinner spinCleaning = (Spinner) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.spinCleaning);
                spinCleaning.setSelection(0);
                spinCleaning.setClickable(true);
                TextView txtAmount = (TextView) laundryMainFragment.lvLaundry.getChildAt(pos).findViewById(R.id.txtAmount);
                txtAmount.setText("");

                // Removes every cart entry whose name matches this row's name, trimmed and
                // ignoring case; the i-- keeps the loop from skipping the entry that moves into
                // the freed index.
                for (int i = 0; i < laundryMainFragment.arlSelectedItem.size(); i++) {
                    if (txtLaundryItem.getText().toString().trim().equalsIgnoreCase(laundryMainFragment.arlSelectedItem.get(i).getItemName().trim())) {
                        laundryMainFragment.arlSelectedItem.remove(i);
                        i--;
                    }
                }
            }
        }

        /**
         * Rebuilds the provider spinner from provider names in list order, so spinner positions
         * keep matching arlLaundryProvider.
         */
        private void setSpinnerLaundryProvider() {

            List<String> list = new ArrayList<>();

            if (arlLaundryProvider != null) {
                for (LaundryProviderItem item : arlLaundryProvider) {
                    list.add(item.getLaundryProviderName());
                }
            }

            dataPatientAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
            dataPatientAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);

            spinLaundryService.setAdapter(dataPatientAdapter);
            spinLaundryService.setSelection(0);
            // Requests items for the first provider once the spinner has data.
            callLaundryItemList();
        }


        /**
         * An empty or null item list clears the list view instead of keeping the previous
         * provider's rows.
         */
        public void loadItemList() {
            if (arlItem != null && arlItem.size() > 0) {
                laundryMainFragment.listItemAdapter = new LaundryItemListAdapter(getActivity(), this, arlItem);
                laundryMainFragment.lvLaundry.setAdapter(laundryMainFragment.listItemAdapter);
            } else {
                laundryMainFragment.lvLaundry.setAdapter(null);
            }

        }


        /**
         * Drops callbacks that arrive after this page is detached, so no view or activity is used
         * while unattached.
         */
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
            if (!isAdded())
                return;

            hideProgressIndicator();
            if (responseStatus != null && responseStatus.isSuccess()) {
                // Providers and items are parsed off the reply string; the parser calls
                // onJSONParse with the same request code.
                if (requestCode == 38)
                    new ParserGetLaundryProviderList(jsonResponse, requestCode, responseStatus, this).execute();
                if (requestCode == 39)
                    new ParserGetLaundryItemList(jsonResponse, requestCode, responseStatus, this).execute();
                // Only the save request shows a result dialog; the success dialog carries
                // ACTIION_SUCCESS_SAVE_LAUNDRY as its event.
                if (requestCode == 42) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),
                            "", "Saved Successfully.", ACTIION_SUCCESS_SAVE_LAUNDRY, "OK");
                }

            } else {
                // Failed provider or item requests show nothing; only a failed save shows a retry
                // message.
                if (requestCode == 42) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),
                            "", "Failed to save the data, Please try again.", "OK", "OK");
                }
            }

        }

        /**
         * Replaces the provider or item list with the parsed result and redraws the view that
         * depends on it.
         */
        @Override
        public void onJSONParse(int requestCode, Response parsedResponse) {
            if (!isAdded())
                return;
            if (parsedResponse != null && requestCode == 38) {
                arlLaundryProvider = ((ResponseGetLaundryProviderList) parsedResponse).getItem().getResult();
                setSpinnerLaundryProvider();

            }
            if (parsedResponse != null && requestCode == 39) {
                arlItem = ((ResponseGetLaundryItemList) parsedResponse).getItem().getResult();
                loadItemList();

            }
        }

        /**
         * Only hides the progress indicator; no message is shown for a failed request.
         */
        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
            if (!isAdded())
                return;
            hideProgressIndicator();
        }


    }

    /**
     * History page: loads the resident's vouchers, and a tap on one switches to the Laundry page,
     * loads that voucher's items into the shared list view and enables receiving.
     */
    public static class LaundrySummaryFragment extends MobiFragment implements LaundryItemSlipListAdapter.LaundryItemSlipListListener,
            JSONWebServiceInterface, LaundryMainFragment.PassToLaundrySummaryFragment {

        public static final String TAG = "LaundrySummaryFragment";
        ListView lvLaundrySummary;
        ProgressBar loadingProgressBar;

        /**
         * Looked up by TAG in onCreateView, then used to reach the views and cart owned by the
         * Laundry page.
         */
        LaundryMainFragment laundryMainFragment;
        PatientProfile theResident;

        /**
         * Vouchers in list order; the tapped row position indexes this list.
         */
        ArrayList<LaundryVouncher> arlVouncher;
        /**
         * Detail rows of the voucher opened last, turned into cart items by setVoucherDetails.
         */
        ArrayList<LaundryVoucherDetail> arlDetails;
        int selectedPosition;

        /**
         * Called on a throwaway instance; it returns a second instance with the resident set
         * directly on its field.
         */
        public LaundrySummaryFragment newInstance(PatientProfile resident) {
            LaundrySummaryFragment f = new LaundrySummaryFragment();
            f.theResident = resident;
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_laundry_summary, container, false);

            // This page looks up the outer fragment here rather than in onAttach.
            laundryMainFragment = (LaundryMainFragment) getFragmentManager().findFragmentByTag(LaundryMainFragment.TAG);
            loadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
            lvLaundrySummary = (ListView) view.findViewById(R.id.lvLaundry);
            lvLaundrySummary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // btnSave is null until the Laundry page has built its views, and the tap is
                    // ignored until then.
                    if (laundryMainFragment.btnSave == null)
                        return;
                    selectedPosition = i;
                    laundryMainFragment.pager.setCurrentItem(0);
                    // "Add" switches the Laundry page's save button to reset mode, so the next tap
                    // starts a new voucher instead of saving this one.
                    laundryMainFragment.btnSave.setText("Add");
                    // Receiving is offered only while an existing voucher is loaded; resetUI hides
                    // the button again.
                    laundryMainFragment.btnReceived.setVisibility(View.VISIBLE);
                    LaundryVouncher voucher = arlVouncher.get(selectedPosition);
                    // Request code 41; the details arrive in onJSONParse and fill the Laundry
                    // page.
                    callLaundryVoucherDetails(voucher);
                }
            });
            // Loads the history as soon as the page is created.
            callLaundrySummaryList();
            return view;

        }

        /**
         * Requests one voucher's details by the resident's reference number and the voucher ID.
         */
        public void callLaundryVoucherDetails(LaundryVouncher voucher) {
            JSONWebService.doGetLaundryVoucherDetails(41, this,
                    new RequestGetLaundryVoucherDetail(getActivity(),
                            SharedPreferenceUtils.getTokenId(getActivity()),
                            theResident.getPatientReferenceNo(),
                            String.valueOf(voucher.getVouncherID())));
        }

        /**
         * Request code 40, with the progress indicator shown until the reply or error arrives.
         */
        public void callLaundrySummaryList() {
            showProgressIndicator();
            JSONWebService.doGetLaundrySummaryList(40, this,
                    new RequestGetLaundrySummaryList(getActivity(),
                            SharedPreferenceUtils.getTokenId(getActivity()),
                            theResident.getPatientReferenceNo()));
        }

        /**
         * Turns each detail row into a LaundryItem with its prices, quantity and cleaning type,
         * and makes that list the cart.
         */
        private void setVoucherDetails() {
            ArrayList<LaundryItem> arlItem = new ArrayList<>();

            if (arlDetails != null && arlDetails.size() > 0) {
                for (LaundryVoucherDetail d : arlDetails) {
                    LaundryItem item = new LaundryItem();
                    item.setLaundryJunctionID(d.getLaundryJunctionID());
                    item.setItemID(d.getItemID());
                    // Cleaning type and quantity come as text in the detail and are converted to
                    // ints here.
                    item.setCleaningType(CommonFunctions.getIntValue(d.getCleaningType()));
                    item.setQty(CommonFunctions.getIntValue(d.getQty()));
                    item.setRemarks(d.getRemarks());
                    item.setDryPrice(d.getDryPrice());
                    item.setItemName(d.getItemName());
                    item.setPressOnly(d.getPressOnly());
                    item.setWashOnly(d.getWashOnly());
                    item.setWashPressPrice(d.getWashPressPrice());
                    arlItem.add(item);
                }
            }
            // The header fields come from the first detail row only, so they are filled in only
            // when the detail response holds at least one row.
            if (arlDetails != null && arlDetails.size() > 0) {
                laundryMainFragment.editCollectedDate.setText(CommonUtils.convertServertoClientDateStr(arlDetails.get(0).getCollectedDate()));
                laundryMainFragment.editRequestedDate.setText(CommonUtils.convertServertoClientDateStr(arlDetails.get(0).getRequestedDate()));
                laundryMainFragment.editReturnedDate.setText(CommonUtils.convertServertoClientDateStr(arlDetails.get(0).getReturnDate()));
                laundryMainFragment.editVoucherNumber.setText(String.valueOf(arlDetails.get(0).getVouncherID()));
            }
            // Replaces the cart, so a following Received tap works on this voucher's items, paired
            // with the slip rows by index.
            laundryMainFragment.arlSelectedItem = arlItem;
            // The panel and slip list are shown even when the voucher has no detail rows, which
            // leaves an empty list.
            laundryMainFragment.llPartialReceived.setVisibility(View.VISIBLE);
            // The slip adapter replaces the item adapter on the Laundry page's list view, so its
            // rows carry the received-quantity spinners read on Received.
            laundryMainFragment.listItemSlipAdapter = new LaundryItemSlipListAdapter(getActivity(), this, laundryMainFragment.arlSelectedItem);
            laundryMainFragment.lvLaundry.setAdapter(laundryMainFragment.listItemSlipAdapter);

        }

        /**
         * An empty or null voucher list clears the view instead of keeping old rows.
         */
        private void loadHistory() {
            if (arlVouncher != null && arlVouncher.size() > 0) {
                laundryMainFragment.listSummaryAdapter = new LaundrySummaryListAdapter(getActivity(), this, arlVouncher);
                lvLaundrySummary.setAdapter(laundryMainFragment.listSummaryAdapter);

            } else {
                lvLaundrySummary.setAdapter(null);
            }
        }

        @Override
        public void onReceivedQtyChanged(int index) {

        }

        /**
         * Only moves the tab indicator to position 1; no item is removed here.
         */
        @Override
        public void removeReceivedItem() {
            laundryMainFragment.indicator.setCurrentItem(1);
        }

        /**
         * Redraws from the vouchers already held; no new request is made.
         */
        @Override
        public void notifySummaryList() {
            loadHistory();
        }

        /**
         * Failed summary and detail requests end quietly, with only the progress indicator hidden.
         */
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
            if (!isAdded())
                return;
            hideProgressIndicator();
            // Both replies are parsed off the reply string and come back through onJSONParse.
            if (responseStatus != null && responseStatus.isSuccess()) {
                if (requestCode == 40)
                    new ParserGetLaundrySummaryList(jsonResponse, requestCode, responseStatus, this).execute();
                if (requestCode == 41)
                    new ParserGetLaundryVoucherDetail(jsonResponse, requestCode, responseStatus, this).execute();

            }
        }

        @Override
        public void onJSONParse(int requestCode, Response parsedResponse) {
            if (!isAdded())
                return;
            // Replaces the voucher list and redraws it.
            if (parsedResponse != null && requestCode == 40) {
                arlVouncher = ((ResponseGetLaundrySummaryList) parsedResponse).getItem().getResult();
                loadHistory();
            }
            // Stores the details and loads them into the Laundry page's shared views.
            if (parsedResponse != null && requestCode == 41) {
                arlDetails = ((ResponseGetLaundryVoucherDetail) parsedResponse).getItem().getResult();
                setVoucherDetails();
            }
            // Hides the indicator again after parsing, in case another request showed it
            // meanwhile.
            hideProgressIndicator();
        }

        /**
         * Only hides the progress indicator; no message is shown for a failed request.
         */
        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
            if (!isAdded())
                return;
            hideProgressIndicator();
        }
    }
}
