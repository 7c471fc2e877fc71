/*
 * Shows a tabbed dashboard whose tabs are picked from four fixed titles by the user's view
 * permissions, and holds the page fragments behind those tabs as nested classes. onCreateView
 * first fills the static array of permitted titles, then builds the pager. The adapter maps each
 * tab position to a title, that title to one of four name slots, and that name to a newly created
 * fragment. The list pages fetch data through JSONWebService under a task code, parse the reply
 * and bind it to a ListView. The contact list passes the tapped contact to the detail page through
 * the static selectedContactItem, then asks the dashboard to swap the contact slot to that detail
 * page.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.parser.ParserGetCarePlanList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetContactList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetOwnNotesList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyContactList;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyOwnNotesList;
import com.garvotia.hopes.cura.model.json.request.RequestGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCarePlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetContactList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetOwnNotesList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanItem;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns the pager, its adapter and the tab indicator. setUpViewPager creates them, and the goTo
 * methods rebuild the adapter. It also keeps the list pages it last created, so that a menu
 * refresh can reload the visible ones.
 */
public class MyDashBoardFragment extends MobiFragment {
    public static final String TAG = "MyDashBoardFragment";
    /**
     * Root view inflated in onCreateView; setUpViewPager looks up the pager and the indicator
     * inside it, so this must be set first.
     */
    View mFragMainView;
    ViewPager pager;
    /**
     * Always a MyDashboardAdapter; the goTo methods cast it to swap its name slots.
     */
    FragmentStatePagerAdapter adapter;
    /**
     * Draws the tabs from the pager's page titles, and is moved to the same position whenever the
     * adapter is set again.
     */
    TabPageIndicator indicator;
    /**
     * Page count and tab titles come from this array, which handlePermission fills with only the
     * permitted titles. Each page is taken from the adapter's name slot of its title. For example,
     * if only "My Details" and "My Training" are permitted, the pager shows two pages: slots 1 and
     * 2 of the adapter's name list, titled "MY DETAILS" and "MY TRAINING".
     */
    private static String[] fragmentPages = {};

    /**
     * Receiver for setTextToEditText. It starts null and nothing in this class assigns it, so
     * another class must set it before that call.
     */
    PassToFragment passToFragment = null;
    public interface PassToFragment{
        void setTextToEditText(String editTextValue);
    }

    /**
     * Contact chosen on the contact list page, for the detail page to show. It is static, so it
     * outlives page and dashboard instances. Null means the Add button was used: the detail page
     * then shows empty fields with no call, email or chat actions.
     */
    static MyContactItem selectedContactItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_my_dashboard, container, false);
        // The permitted titles must be in place before the adapter exists, because getCount and
        // getPageTitle read them as soon as the pager gets its adapter.
        handlePermission();
        setUpViewPager();
        setHasOptionsMenu(true);
        return mFragMainView;
    }

    /**
     * Reloads each list page that the adapter last created and that is visible now. Only the four
     * list pages are kept in fields, so a detail page showing in a slot is not refreshed.
     */
    public void refreshMenuClicked() {
        if (myContactFragment != null && myContactFragment.isVisible()) {
            myContactFragment.refreshScreen();
        }
        if (myDetailsFragment != null && myDetailsFragment.isVisible()) {
            myDetailsFragment.refreshScreen();
        }
        if (myTrainingFragment != null && myTrainingFragment.isVisible()) {
            myTrainingFragment.refreshScreen();
        }
        if (myOwnNotesFragment != null && myOwnNotesFragment.isVisible()) {
            myOwnNotesFragment.refreshScreen();
        }
    }

    /**
     * Rebuilds the permitted titles in a fixed order: contact list, details, training, own notes.
     * Each title must match exactly one of the four strings that getItem searches, or the slot
     * lookup there finds nothing. With no permissions the array is empty and the pager shows no
     * pages.
     */
    void handlePermission() {
        ArrayList<String> listString = new ArrayList<>();
        if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYCONTACT"))
            listString.add("My Contact List");
        if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYDETAIL"))
            listString.add("My Details");
        if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYTRAININGPLAN"))
            listString.add("My Training");
        if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES"))
            listString.add("My Own Notes");

        fragmentPages = listString.toArray(new String[listString.size()]);
    }

    /**
     * Requires passToFragment to be set first; the value is passed on unchanged.
     */
    public void setTextToEditText(String editTextValue){
        passToFragment.setTextToEditText(editTextValue);
    }

    /**
     * Swaps slot 0 to the contact detail page and keeps the other three slots at their list pages.
     * For example, with titles {"My Contact List", "My Details"} and tab 0 showing, tab 0 now maps
     * to slot 0, which is MyContactDetailFragment. The tab the user was on stays selected.
     */
    public void goToContactDetail() {
        String[] newPages = {"MyContactDetailFragment", "MyDetailsFragment", "MyTrainingFragment", "MyOwnNotesFragment"}; //new page lists
        ((MyDashboardAdapter) adapter).change(newPages);
        // The position must be read before setAdapter, which moves the pager back to its first
        // page.
        int currentPos = pager.getCurrentItem();
        pager.setAdapter(adapter); //redo the adapter
        pager.setCurrentItem(currentPos); //recover the last known position
        indicator.setCurrentItem(currentPos);
    }

    /**
     * Same rebuild as goToContactDetail, but here slot 3 becomes the notes detail page and slot 0
     * goes back to the contact list.
     */
    public void goToMyOwnNotesDetail() {
        String[] newPages = {"MyContactFragment", "MyDetailsFragment", "MyTrainingFragment", "MyOwnNotesDetailFragment"}; //new page lists
        ((MyDashboardAdapter) adapter).change(newPages);
        int currentPos = pager.getCurrentItem();
        pager.setAdapter(adapter); //redo the adapter
        pager.setCurrentItem(currentPos); //recover the last known position
        indicator.setCurrentItem(currentPos);
    }

    /**
     * Puts every slot back to the list page names that setUpViewPager starts with. A detail page
     * is left by rebuilding at the current position.
     */
    public void goToList() {
        String[] newPages = {"MyContactFragment", "MyDetailsFragment", "MyTrainingFragment", "MyOwnNotesFragment"}; //new page lists
        ((MyDashboardAdapter) adapter).change(newPages);
        int currentPos = pager.getCurrentItem();
        pager.setAdapter(adapter); //redo the adapter
        pager.setCurrentItem(currentPos); //recover the last known position
        indicator.setCurrentItem(currentPos);
    }

    /**
     * Builds the adapter with all four list names, then ties the indicator to the pager. The page
     * count still comes from the permitted titles, so slots for titles that are not permitted are
     * never shown.
     */
    private void setUpViewPager() {
        String[] initialPages = {"MyContactFragment", "MyDetailsFragment", "MyTrainingFragment", "MyOwnNotesFragment"};
        // The activity's fragment manager is used, not a child manager. As a result, each page's
        // own getFragmentManager is the activity's manager, and MyContactFragment looks up the
        // dashboard by TAG there.
        adapter = new MyDashboardAdapter(getActivity().getSupportFragmentManager(), initialPages);

        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerMyDashBoard);

        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorMyDashBoard);
        indicator.setViewPager(pager);
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
        // Called with a null item and true once the indicator has its pager; the result is not
        // used here.
        handleTabAlternateMenu(null, true);

        mHasScreenContainsTabsLink = true;
        // Attach the page change listener
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Asks the indicator to handle its alternate tab link, using a fixed icon. Any exception is
     * swallowed and reported as false, so a caller cannot tell a failure from a link that was not
     * toggled.
     */
    public boolean handleTabAlternateMenu(final MenuItem item, boolean isShowAlternateMenu) {
        boolean isToggled = false;
        try {
            isToggled = indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), R.drawable.ic_action_employee_handbook, null, isShowAlternateMenu);
        } catch (Exception e) {
        }
        return isToggled;
    }

    //Add fragment in viewPager
    class MyDashboardAdapter extends FragmentStatePagerAdapter {

        /**
         * Four page names indexed by title slot: 0 contact, 1 details, 2 training, 3 own notes.
         * Its length must stay four, because getItem indexes it by the title's place in a fixed
         * list of four.
         */
        public String[] mydashboardFragment;


        public MyDashboardAdapter(FragmentManager fragmentManager, String[] mydashboardFragment) {
            super(fragmentManager);
            this.mydashboardFragment = mydashboardFragment;
        }

        /**
         * Replaces the slot names and notifies the pager. The default getItemPosition of
         * FragmentStatePagerAdapter keeps existing pages, so callers also set the adapter again to
         * get new fragments.
         */
        public void change(String[] newFragment) {
            mydashboardFragment = newFragment;
            notifyDataSetChanged();
        }

        /**
         * Builds a new fragment for a position in three steps: position to permitted title, title
         * to slot, slot to page name. For example, with titles {"My Details", "My Own Notes"},
         * position 1 gives "My Own Notes", which is slot 3. While goToMyOwnNotesDetail is in
         * effect, that slot holds MyOwnNotesDetailFragment. A list page created here is also
         * stored in the dashboard's field so refreshMenuClicked can reach it. Detail pages and the
         * upcoming training page are not stored, and an unknown name returns null.
         */
        @Override
        public Fragment getItem(int position) {
            // Return the new fragment to use depending on the position, could even be null for nothing to appear
            Fragment fragment = null;
            // The page at a position is the slot of the permitted title shown there.
            String fragName = mydashboardFragment[Arrays.asList("My Contact List", "My Details", "My Training", "My Own Notes").indexOf(fragmentPages[position])];

            // Comparing with == matches here because each slot name in this class is a string
            // literal, and equal literals are the same object.
            if (fragName == "MyContactFragment") {
                myContactFragment = new MyContactFragment().newInstance();
                fragment = myContactFragment;
            } else if (fragName == "MyDetailsFragment") {
                myDetailsFragment = new MyDetailsFragment().newInstance();
                fragment = myDetailsFragment;
            } else if (fragName == "MyTrainingFragment") {
                myTrainingFragment = new MyTrainingFragment().newInstance();
                fragment = myTrainingFragment;
            } else if (fragName == "MyUpcomingTrainingFragment") {
                fragment = new MyUpcomingTrainingFragment().newInstance();
            } else if (fragName == "MyOwnNotesFragment") {
                myOwnNotesFragment = new MyOwnNotesFragment().newInstance();
                fragment = myOwnNotesFragment;
            } else if (fragName == "MyContactDetailFragment") {
                fragment = new MyContactDetailFragment().newInstance();
            } else if (fragName == "MyOwnNotesDetailFragment") {
                fragment = new MyOwnNotesDetailFragment().newInstance();
            }
            return fragment;
        }

        /**
         * Titles come from the permitted list in upper case; for example, "My Own Notes" shows as
         * "MY OWN NOTES". Since position is always below getCount, the modulo leaves it unchanged.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return fragmentPages[position % fragmentPages.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The page count is the number of permitted titles, not the four slots.
            return fragmentPages.length;
        }
    }

    /**
     * Last MyContactFragment built by getItem; refreshMenuClicked reloads it when it is visible.
     */
    private MyContactFragment myContactFragment;

    //My Contact List
    public static class MyContactFragment extends MobiFragment implements JSONWebServiceInterface {
        public static final String TAG = "MyContactFragment";

        ListView lvContact;
        Button btnAdd;
        LinearLayout llLayout;
        /**
         * Contacts from the last parsed reply. List positions index into it, so the click handler
         * reads the tapped contact from here.
         */
        ArrayList<MyContactItem> arlContact;
        ProgressBar loadingProgressBar;
        /**
         * The dashboard found by TAG; its goToContactDetail switches the contact tab to the detail
         * page.
         */
        MyDashBoardFragment myDashBoardFragment;


        protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyContactFragment newInstance() {
            MyContactFragment myContactFragment = new MyContactFragment();
            return myContactFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_contact_list, container, false);
            loadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);

            btnAdd = (Button) view.findViewById(R.id.btnAdd);
            lvContact = (ListView) view.findViewById(R.id.lvContact);
            // The lookup returns the dashboard only if it was added under MyDashBoardFragment.TAG
            // to the same manager as this page; otherwise the result is null.
            myDashBoardFragment = (MyDashBoardFragment) getFragmentManager().findFragmentByTag(MyDashBoardFragment.TAG);


            lvContact.setOnItemClickListener((new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the selected menu on the activity before the tabs are switched.
                    MyDashBoardActivity.selectedMenu = "My Contact Detail";
                    // Saved before the switch, so the detail page created during the rebuild reads
                    // this contact.
                    selectedContactItem = arlContact.get(position);
                    myDashBoardFragment.goToContactDetail();
                }
            }));

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDashBoardActivity.selectedMenu = "My Contact Detail";
                    // Clearing the selection makes the detail page open with empty fields.
                    selectedContactItem = null;
                    myDashBoardFragment.goToContactDetail();
                }
            });

            // Add needs add permission, while the list itself appears with view permission.
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_DASHBOARD_MYCONTACT"))
                btnAdd.setVisibility(View.VISIBLE);
            else
                btnAdd.setVisibility(View.GONE);

            // Loading starts whenever the view is created, so each time the pager recreates this
            // page it fetches again.
            callMyContactWebService();
            return view;
        }

        /**
         * Hides the list behind the spinner. Then it asks for this user's contacts, using the
         * stored user id and token, under task code 31. The reply comes back through
         * onJSONResponse.
         */
        public void callMyContactWebService() {
            showProgress();

            ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
            RequestGetMyContactList requestGetMyContactList = new RequestGetMyContactList(getActivity(), responseLoginUser.getUserId(), SharedPreferenceUtils.getTokenId(getActivity()));
            JSONWebService.doGetMyContactList(31, this, requestGetMyContactList);
        }

        private void loadHistory() {
            // Binds only a non-empty list; an empty or null result leaves whatever adapter the
            // list already had.
            if (arlContact != null && arlContact.size() > 0) {
                ContactListAdapter contactListAdapter = new ContactListAdapter(getActivity(), this, arlContact);
                lvContact.setAdapter(contactListAdapter);
            }
        }

        /**
         * Private, but the enclosing dashboard calls it from refreshMenuClicked.
         */
        private void refreshScreen() {
            callMyContactWebService();
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int TaskCode) {
            // Only a successful status starts parsing, and then the spinner stays up until
            // onJSONParse. A failed or null status hides the spinner at once, and codes other than
            // 31 are ignored.
            if (status != null && status.isSuccess()) {
                switch (TaskCode) {
                    case 31:
                        // The parser gets this fragment as the listener for its result, together
                        // with the same task code.
                        final ParserGetContactList task = new ParserGetContactList(responseJSON, TaskCode, status, this);
                        task.execute();
                        break;
                }
            } else {
                hideProgress();
            }

        }

        @Override
        public void onJSONParse(int TaskCode, Response response) {
            // For code 31, stores and shows the parsed contacts. The spinner is then hidden
            // whatever the code or result, so a null response still brings the list back.
            if (response != null) {
                switch (TaskCode) {
                    case 31:
                        ResponseGetContactList responseWrapper = (ResponseGetContactList) response;
                        arlContact = responseWrapper.getItem().getResult();
                        loadHistory();
                        break;
                }
            }
            hideProgress();
        }

        @Override
        public void onJSONError(ResponseStatus status, int TaskCode, MobiException mobiExp) {
        }

        /**
         * The list and the spinner take turns: one is GONE while the other is VISIBLE.
         */
        private void showProgress() {
            lvContact.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        private void hideProgress() {
            lvContact.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        }


    }

    private MyDetailsFragment myDetailsFragment;

    //My Details
    public static class MyDetailsFragment extends MobiFragment implements JSONWebServiceInterface {
        public static final String TAG = "MyDetailsFragment";

        ListView lvCarePlan;
        Button btnNext, btnAllergy, btnAdd;
        LinearLayout llLayout;
        /**
         * Filled only by a parsed reply with code 24.
         */
        ArrayList<CarePlanItem> arlCarePlan;
        ProgressBar loadingRoomProgressBar;


        protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyDetailsFragment newInstance() {
            MyDetailsFragment myDetailsFragment = new MyDetailsFragment();
            return myDetailsFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_details, container, false);
            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);



            // User details are read again for each field. The address labels are filled only when
            // the contact address is non-empty; then the temporary address is set as it is, even
            // if empty.
            if(SharedPreferenceUtils.getUserDetails(getContext()) != null) {
                String currentAddress = SharedPreferenceUtils.getUserDetails(getContext()).ContactAddress;
                String otherAddress = SharedPreferenceUtils.getUserDetails(getContext()).TemporaryAddress;
                if (!TextUtils.isEmpty(currentAddress)) {
                    TextView lblCurrentAddress = (TextView) view.findViewById(R.id.lblStreetAddress1);
                    TextView lblOtherAddress = (TextView) view.findViewById(R.id.lblStreetAddress2);
                    lblCurrentAddress.setText(currentAddress);
                    lblOtherAddress.setText(otherAddress);
                }
            }

            // Its body is empty, so no request is sent, and the labels keep the stored addresses.
            callMyDeailWebService();
            Button btnEdit = view.findViewById(R.id.btnEdit);

            // The edit button follows the same view permission that makes the details tab appear.
            if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYDETAIL")){
                btnEdit.setVisibility(View.VISIBLE);
            }
            else{
                btnEdit.setVisibility(View.GONE);
            }

            return view;
        }

        public void callMyDeailWebService() {

        }

        /**
         * Called from refreshMenuClicked; it does what callMyDeailWebService does.
         */
        void refreshScreen() {
            callMyDeailWebService();
        }

        private void loadHistory() {

        }

        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int TaskCode) {
            // Code 24 hands the reply to ParserGetCarePlanList; other codes and failed statuses
            // are ignored.
            if (status != null && status.isSuccess()) {
                switch (TaskCode) {
                    case 24:
                        final ParserGetCarePlanList task = new ParserGetCarePlanList(responseJSON, TaskCode, status, this);
                        task.execute();
                        break;
                }
            }

        }

        @Override
        public void onJSONParse(int TaskCode, Response response) {
            // Code 24 stores the parsed care plan items and calls loadHistory, whose body is
            // empty, so nothing is drawn.
            if (response != null) {
                switch (TaskCode) {
                    case 24:
                        ResponseGetCarePlanList responseWrapper = (ResponseGetCarePlanList) response;
                        System.out.println("Saw");
                        arlCarePlan = responseWrapper.getItem().getResult();
                        loadHistory();
                        break;
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int TaskCode, MobiException mobiExp) {
        }
    }

    private MyTrainingFragment myTrainingFragment;

    //My Trainings
    public static class MyTrainingFragment extends MobiFragment implements JSONWebServiceInterface {
        public static final String TAG = "MyTrainingFragment";

        ListView lvTraining;
        Button btnNext, btnAllergy;
        LinearLayout llLayout;

        protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyTrainingFragment newInstance() {
            MyTrainingFragment myTrainingFragment = new MyTrainingFragment();
            return myTrainingFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_training_plan, container, false);


            lvTraining = (ListView) view.findViewById(R.id.lvTraining);

            // Fetches on every view creation, like the other list pages.
            callMyTrainingWebService();
            return view;
        }

        void refreshScreen() {
            callMyTrainingWebService();
        }

        public void callMyTrainingWebService() {
            // Builds the request from the activity, shows the progress indicator inherited from
            // MobiFragment, and sends the request under task code 142.
            SDMStaffTrainingContainer.SDMStaffMyTrainingGet carePlanWrapper = new SDMStaffTrainingContainer.SDMStaffMyTrainingGet(getActivity());
            showProgressIndicator();
            JSONWebService.doGetStaffMyTrainingData(142, this, carePlanWrapper);
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int TaskCode) {
            // A reply that arrives after the page has left its activity is dropped before any view
            // or Gson work, so a detached page's views are not touched.
            if (!isAdded()) return;
            // The indicator is hidden for any status, before the status is checked.
            hideProgressIndicator();
            if (status != null && status.isSuccess()) {
                switch (TaskCode) {

                    case 142:
                        // This reply is decoded here with Gson into ParserGetTemplate, not by a
                        // parser task, so onJSONParse plays no part for code 142.
                        SDMStaffTrainingContainer.SDMStaffMyTrainingGet.ParserGetTemplate trainingPlanResult = new Gson().fromJson(responseJSON, SDMStaffTrainingContainer.SDMStaffMyTrainingGet.ParserGetTemplate.class);
                        // A reply that decodes to null or has no Result leaves the list as it was.
                        if (trainingPlanResult != null && trainingPlanResult.Result != null) {
                            bindData(trainingPlanResult.Result);
                        }
                        break;
                }
            }

        }

        private void bindData(ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> arl) {
            // A null list removes the adapter and leaves the list empty; a non-null list, even an
            // empty one, gets a new TrainingPlanListAdapter.
            if (arl != null) {
                TrainingPlanListAdapter trainingRateListAdapter = new TrainingPlanListAdapter(getActivity(), arl);
                lvTraining.setAdapter(trainingRateListAdapter);
            } else {
                lvTraining.setAdapter(null);
            }
        }

        @Override
        public void onJSONParse(int TaskCode, Response response) {
            // Only hides the indicator; nothing on this page starts a parse task.
            hideProgressIndicator();
        }

        @Override
        public void onJSONError(ResponseStatus status, int TaskCode, MobiException mobiExp) {

        }
    }

    /**
     * An inner, non-static class, unlike the other pages, so each instance holds a dashboard.
     * getItem creates it from inside the adapter, which supplies that dashboard. It is not kept in
     * a field, so refreshMenuClicked never reloads it.
     */
    class MyUpcomingTrainingFragment extends MobiFragment implements JSONWebServiceInterface {
        public static final String TAG = "MyUpcomingTraining";

        ListView lvTraining;
        Button btnNext, btnAllergy;
        LinearLayout llLayout;
        ArrayList<TrainingPlanItem> arlTrainingPlan;
        ProgressBar loadingRoomProgressBar;


        protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyUpcomingTrainingFragment() {
        }

        public MyUpcomingTrainingFragment newInstance() {
            MyUpcomingTrainingFragment myTrainingFragment = new MyUpcomingTrainingFragment();
            return myTrainingFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_upcoming_training_plan, container, false);
            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);


            lvTraining = (ListView) view.findViewById(R.id.lvTraining);
            // Taps on a row are accepted but do nothing.
            lvTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            callUpcomingTrainingWebService();
            return view;
        }

        /**
         * Requests upcoming training for the stored user id and token under code 29, with no
         * progress shown.
         */
        public void callUpcomingTrainingWebService() {
            ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
            RequestGetTrainingPlanList requestGetTrainingPlanList = new RequestGetTrainingPlanList(getActivity(), responseLoginUser.getUserId(), SharedPreferenceUtils.getTokenId(getActivity()));
            JSONWebService.doGetUpcomingTrainingPlanList(29, this, requestGetTrainingPlanList);
        }

        private void loadHistory() {
            // As on the contact page, only a non-empty list replaces the adapter.
            if (arlTrainingPlan != null && arlTrainingPlan.size() > 0) {
                UpcomingTraingPlanListAdapter traingPlanListAdapter = new UpcomingTraingPlanListAdapter(getActivity(), this, arlTrainingPlan);
                lvTraining.setAdapter(traingPlanListAdapter);
            }
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int TaskCode) {
            // Code 29 hands the reply to ParserGetTrainingPlanList; other codes and failures are
            // ignored.
            if (status != null && status.isSuccess()) {
                switch (TaskCode) {
                    case 29:
                        final ParserGetTrainingPlanList task = new ParserGetTrainingPlanList(responseJSON, TaskCode, status, this);
                        task.execute();
                        break;
                }
            }

        }

        @Override
        public void onJSONParse(int TaskCode, Response response) {
            // Code 29 stores the plan items and binds them through loadHistory.
            if (response != null) {
                switch (TaskCode) {
                    case 29:
                        ResponseGetTrainingPlanList responseWrapper = (ResponseGetTrainingPlanList) response;
                        System.out.println("Saw");
                        arlTrainingPlan = responseWrapper.getItem().getResult();
                        loadHistory();
                        break;
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int TaskCode, MobiException mobiExp) {
        }
    }

    private MyOwnNotesFragment myOwnNotesFragment;

    //My Own Notes
    public static class MyOwnNotesFragment extends MobiFragment implements JSONWebServiceInterface {
        public static final String TAG = "MyOwnNotesFragment";

        ListView lvOwnNotes;
        Button btnAdd;
        LinearLayout llLayout;
        ArrayList<MyOwnNotesItem> arlNotes;
        ProgressBar loadingRoomProgressBar;


        protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyOwnNotesFragment newInstance() {
            MyOwnNotesFragment myOwnNotesFragment = new MyOwnNotesFragment();
            return myOwnNotesFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_own_notes, container, false);
            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);


            lvOwnNotes = (ListView) view.findViewById(R.id.lvOwnNotes);
            // Fetching starts each time the view is created, before the button lookup, as on the
            // other list pages.
            callMyOwnNotesWebService();

            // The button with id btnEdit is bound to a local variable that hides the btnAdd field,
            // so the field stays null.
            Button btnAdd = view.findViewById(R.id.btnEdit);

            // Shown with the same view permission that makes the notes tab appear.
            if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES")){
                btnAdd.setVisibility(View.VISIBLE);
            }
            else{
                btnAdd.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Sends under code 32 with the stored user id and token; this page shows no progress while
         * waiting.
         */
        public void callMyOwnNotesWebService() {
            ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());
            RequestGetMyOwnNotesList requestGetMyOwnNotesList = new RequestGetMyOwnNotesList(getActivity(), responseLoginUser.getUserId(), SharedPreferenceUtils.getTokenId(getActivity()));
            JSONWebService.doGetMyOwnNotesList(32, this, requestGetMyOwnNotesList);
        }

        void refreshScreen() {
            callMyOwnNotesWebService();
        }

        private void loadHistory() {
            // Only a non-empty list replaces the adapter; an empty reply keeps the old rows.
            if (arlNotes != null && arlNotes.size() > 0) {
                OwnNotesListAdapter ownNotesList = new OwnNotesListAdapter(getActivity(), this, arlNotes);
                lvOwnNotes.setAdapter(ownNotesList);
            }
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int TaskCode) {
            // Code 32 goes to ParserGetOwnNotesList; other codes and failed statuses are ignored.
            if (status != null && status.isSuccess()) {
                switch (TaskCode) {
                    case 32:
                        final ParserGetOwnNotesList task = new ParserGetOwnNotesList(responseJSON, TaskCode, status, this);
                        task.execute();
                        break;
                }
            }

        }

        @Override
        public void onJSONParse(int TaskCode, Response response) {
            // Code 32 stores the parsed notes and binds them through loadHistory.
            if (response != null) {
                switch (TaskCode) {
                    case 32:
                        ResponseGetOwnNotesList responseWrapper = (ResponseGetOwnNotesList) response;
                        System.out.println("Saw");
                        arlNotes = responseWrapper.getItem().getResult();
                        loadHistory();
                        break;
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int TaskCode, MobiException mobiExp) {
        }
    }

    //My Contact Detail
    public static class MyContactDetailFragment extends MobiFragment implements RunTimePermissionHelper.IRunTimePermissionHelper {
        public static final String TAG = "MyContactDetailFragment";

        Button btnNext, btnAllergy;
        LinearLayout llLayout;
        /**
         * Filled from selectedContactItem when it is set; otherwise left empty.
         */
        EditText edtFamilyName, edtGivenName, edtMobileNumber, edtEmail, edtSkypeID, edtDesignation, edtAddress;
        ImageView imgContactPhoto, imgCall, imgEmail, imgSkype;

        ProgressBar loadingRoomProgressBar;


        protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyContactDetailFragment newInstance() {
            MyContactDetailFragment myContactDetailFragment = new MyContactDetailFragment();
            return myContactDetailFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my__contact_details, container, false);
            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);


            edtFamilyName = (EditText) view.findViewById(R.id.edtFamilyName);
            edtGivenName = (EditText) view.findViewById(R.id.edtGivenName);
            edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
            edtEmail = (EditText) view.findViewById(R.id.edtEmail);
            edtSkypeID = (EditText) view.findViewById(R.id.edtSkypeID);
            edtDesignation = (EditText) view.findViewById(R.id.edtDesignation);
            edtAddress = (EditText) view.findViewById(R.id.edtAddress);


            imgContactPhoto = (ImageView) view.findViewById(R.id.imgContactPhoto);
            imgCall = (ImageView) view.findViewById(R.id.imgCall);
            imgEmail = (ImageView) view.findViewById(R.id.imgEmail);
            imgSkype = (ImageView) view.findViewById(R.id.imgSkype);

            // With no selected contact, the fields stay blank and the call, email and chat icons
            // get no listeners.
            if (selectedContactItem != null) {
                edtFamilyName.setText(selectedContactItem.getFirstName());
                edtGivenName.setText(selectedContactItem.getSurName());
                edtMobileNumber.setText(selectedContactItem.getMobileNo());
                edtEmail.setText(selectedContactItem.getEmail());
                edtDesignation.setText(selectedContactItem.getDesignation());
                edtAddress.setText(selectedContactItem.getAddress());
                edtSkypeID.setText(selectedContactItem.getSkypeID());
                // The trimmed photo URL is loaded only when it is longer than one character. The
                // placeholder is set first, then ImageLoader is asked to load into the same view.
                final String url = selectedContactItem.getPhotoURL();
                String photoURL = url.trim();
                if (photoURL != null && photoURL.length() > 1) {
                    imgContactPhoto.setImageResource(R.drawable.imageplaceholderperson);
                    imageLoader.displayImage(photoURL, imgContactPhoto, options);
                }


                imgCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through callPhone, which runTimePermissionGranted also uses once
                        // call permission is granted.
                        callPhone();
                    }
                });

                imgEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends a plain-text intent addressed to the contact's email.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{selectedContactItem.getEmail()});
                        emailIntent.setType("text/plain");

// get the Gmail app package name
                        List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(emailIntent, 0);
                        // The last matching activity wins: one whose package ends with ".gm" or
                        // whose activity name contains "gmail". If one matches, the intent is
                        // pinned to it; otherwise the system picks a handler.
                        ResolveInfo best = null;

                        for (final ResolveInfo info : matches)
                            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;

                        if (best != null) emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

                        startActivity(emailIntent);
                    }
                });

                imgSkype.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a skype: URI built from the stored id with ACTION_VIEW, for
                        // whichever app handles that scheme.
                        String skypeURI = "skype:" + selectedContactItem.getSkypeID();
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(skypeURI));
                        startActivity(myIntent);
                    }
                });
            }
            return view;
        }

        /**
         * Dials the selected contact's number directly with ACTION_CALL, and ignores a missing
         * handler. It reads selectedContactItem when it runs, not when the listener was set.
         */
        void callPhone() {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + selectedContactItem.getMobileNo()));
                startActivity(callIntent);
            } catch (ActivityNotFoundException ex) {
            }
        }

        @Override
        public void runTimePermissionGranted(String permission) {
            // Only the CALL_PHONE grant retries the call; other grants are ignored.
            if (CommonFunctions.ifStringsSame("android.permission.CALL_PHONE", permission)) {
                callPhone();
            }
        }
    }

    /**
     * Inner and non-static like MyUpcomingTrainingFragment, so the adapter creates it with the
     * dashboard as its outer instance. It only inflates a layout and finds the notes field;
     * nothing here loads or saves notes.
     */
    class MyOwnNotesDetailFragment extends MobiFragment {
        public static final String TAG = "MyOwnNotesDetailFragment";

        Button btnSave, btnAllergy;
        LinearLayout llLayout;
        EditText edtNotes;

        ProgressBar loadingRoomProgressBar;


        protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyOwnNotesDetailFragment() {
        }

        public MyOwnNotesDetailFragment newInstance() {
            MyOwnNotesDetailFragment myOwnNotesDetailFragment = new MyOwnNotesDetailFragment();
            return myOwnNotesDetailFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The fragment_employee_hand_book layout must contain loadingRoomProgressBar and
            // edtNotes, or these lookups return null.
            View view = inflater.inflate(R.layout.fragment_employee_hand_book, container, false);
            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);


            edtNotes = (EditText) view.findViewById(R.id.edtNotes);


            return view;
        }

    }
}
