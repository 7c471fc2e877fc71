package com.garvotia.hopes.cura.view.finalwishes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelperKotlin;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Hosts the Final Wishes tabs for one resident. Each tab is a module page: 1 Body Donation, 2
 * Funeral, 3 After Funeral, 4 Will, 5 Special Request, 6 DNACPR.
 */
public class FinalWishesFragment  extends MobiFragment {
    public final static String ACTIION_EVENT_RESUSCITATION_FILECONSENT = "ACTIION_EVENT_RESUSCITATION_FILECONSENT";
    public final static String TAG = "FinalWishesFragment";
    public static String ACTIION_PAGE_CHANGE = "final_wishes_page_change";
    public static String ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION = "ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION";
    /**
     * Tab titles in display order, rebuilt by handlePermission. It is static, so every instance
     * shares the titles of the last build.
     */
    private static String[] FragmentPage = {
    };
    /**
     * Holds the module ID of each dynamic tab at the same index as its title in FragmentPage. It
     * is filled only on the dynamic-item path.
     */
    private static ArrayList<Integer> moduleIDs = new ArrayList<>();
    FragmentStatePagerAdapter adapter;

    View mFragMainView;
    SpecialRequestFragment specialRequestFragment;
    EditText editWillWho;
    EditText editWillWhere;

    EditText editOrganDonorCardName;
    EditText editOrganDonorCardOrganization;
    EditText editOrganDonorCardTel;
    EditText editAlternativeOrganDonorCardName;
    EditText editAlternativeOrganDonorCardOrganization;
    EditText editAlternativeOrganDonorCardTel;
    EditText editAlternativeName;
    EditText editAlternativeOrganization;
    EditText editAlternativeTelNo;
    EditText editFuneralMemberByName1;
    EditText editFuneralMemberByTel1;
    EditText editFuneralMemberByName2;
    EditText editFuneralMemberByTel2;
    EditText editFuneralConductedByName1;
    EditText editFuneralConductedByTel1;
    EditText editFuneralConductedByName2;
    EditText editFuneralConductedByTel2;
    EditText editName;
    EditText editOrganization;
    EditText editTelNo;
    EditText editFuneralDirectorEngaged;
    EditText editPreferAnotherType;
    EditText editDressedIn;
    EditText editMusic;
    EditText editTypeOfFlowers;
    EditText editRestLocation;
    EditText editPreferCrematedAt;
    EditText editAshesLocation;
    EditText editCharities;
    EditText editPreferRoute;
    EditText editOtherWishes;
    EditText editLikeThemToDo1;
    EditText editLikeThemToDo2;
    EditText editWhereHeld;
    EditText editNameofNewsPaper1;
    EditText editNameofNewsPaper2;
    EditText editAfterTheFuneral;
    EditText editBurialPlotHavenot;
    EditText editBurialPlotHave;
    EditText editFinancialHave;
    EditText editSpecialRequestPet;
    EditText editMemorial;
    EditText editReligionSpiritualBeliefPhilosophy;

    CheckBox existanceofpowerofattorney_checkbox;
    EditText editPowerOfAttorneyWho;
    EditText editPowerOfAttorneyWhere;
    EditText editLivingWillWho;
    EditText editLivingWillWhere;
    EditText editLeaveMessage;
    EditText editReading;
    EditText editPrayers;
    TextView lblLivingWill;
    CryptLib _cryptLib;

    ScrollView mainScrollView;
    EditText currentSelectedEditText;
    FinalWishesActivity parentActivity;
    PatientProfile theResident;
    boolean isFirstTime = true;

    AfterFuneralFragment afterTheFuneralFragment;
    FuneralFragment funeralFragment;
    OrganDonorFragment bodyDonationFragment;
    ResuscitationFragment resuscitationFragment;
    WillFragment willFragment;
    TextView titleLastUpdated_BodyDonation;
    TextView titleLastUpdated_Funeral;
    TextView titleLastUpdated_AfterFuneral;
    TextView titleLastUpdated_SpecialRequest;
    TextView titleLastUpdated_Will;
    TextView titleLastUpdated_Resuscitation;
    /**
     * Module IDs with unsaved edits. addToUpdateRequiredModule keeps them unique, so each module
     * is saved at most once per flush.
     */
    ArrayList<Integer> arrUpdateRequiredModules = new ArrayList<Integer>();
    ViewPager pager;
    TabPageIndicator indicator;
    /**
     * onCreate reads the resident and sub-menu name back under these same keys. A fragment built
     * any other way has no arguments.
     */
    public static FinalWishesFragment newInstance(PatientProfile theResident, String subMenuName) {

        Bundle args = new Bundle();

        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("SUBMENUNAME", subMenuName);

        FinalWishesFragment fragment = new FinalWishesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host is not a FinalWishesActivity, parentActivity stays null here.
            // onViewCreated then casts getActivity() again without a catch.
            parentActivity = (FinalWishesActivity) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _cryptLib = CryptHelper.getCryptLibObj();
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedSubMenu = getArguments().getString("SUBMENUNAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_final_wishes, container, false);
        // Order matters. handlePermission builds FragmentPage before setUpViewPager reads it for
        // the subtitle, and before setDefaultSubMenu looks up the sub-menu in it.
        handlePermission();
        setUpViewPager();
        setDefaultSubMenu();
        setHasOptionsMenu(true);
        return mFragMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (parentActivity == null) {
            parentActivity = (FinalWishesActivity) getActivity();
        }


        // Binding runs 2000 ms later. It reads parentActivity.finalWishData at that moment, not
        // when it is posted, and needs parentActivity to be non-null then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FinalWishHelper.bindDynamicQuestions(FinalWishesFragment.this, parentActivity.finalWishData);

            }
        }, 2000);

    }

    /**
     * Rebuilds tabs in the same order as onCreateView, for example after new final-wish data
     * arrives.
     */
    public void reLoadTabs(){
        handlePermission();
        setUpViewPager();
        setDefaultSubMenu();
        setHasOptionsMenu(true);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume. It selects the default tab again 1000 ms later.
        if (isFirstTime) {
            isFirstTime = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDefaultSubMenu();


                }
            }, 1000);


        }

    }


    /**
     * Sets the default target for text passed to the page, then opens the tab named by the
     * sub-menu.
     */
    private void setDefaultSubMenu() {
        int totalFragmentCount = adapter.getCount();
        if (totalFragmentCount > 0) {
            // creating the first page may set bodyDonationFragment
            adapter.getItem(0);

            // Body Donation is the default target only when that fragment exists. Otherwise the
            // previous target is kept.
            if (bodyDonationFragment != null) {
                passToFragment = bodyDonationFragment;
            }
        }


        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedSubMenu)) {

            // An index of 0 is already the current page. An index of -1, meaning the name is
            // unknown, leaves the pager where it is.
            int index = Arrays.asList(FragmentPage).indexOf(selectedSubMenu);
            if (index > 0)
                pager.setCurrentItem(index);
        }


    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            if (parentActivity != null) {
                // Reloads final-wish data after the network mode changes.
                parentActivity.loadFinalWishData(false);

            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Builds the tab titles. Server-defined dynamic items win when there are any. Otherwise a
     * fixed order is used, filtered by menu permissions.
     */
    void handlePermission() {
        ArrayList<String> myArrPage = new ArrayList<String>();
        if(parentActivity==null){
            parentActivity = (FinalWishesActivity) getActivity();
        }
        ArrayList<String> Arrtablabel = new ArrayList<>();
        moduleIDs = new ArrayList<>();

        if(parentActivity!=null&&parentActivity.finalWishData!=null&& parentActivity.finalWishData.DynamicItems !=null && parentActivity.finalWishData.DynamicItems.size()>0) {
            // Sorts the shared DynamicItems list in place, so later loops over it see the sorted
            // order too.
            Collections.sort(parentActivity.finalWishData.DynamicItems, new SortHelperKotlin.FinalWishTab());
            for (FinalWishData.DynamicItem Items : parentActivity.finalWishData.DynamicItems) {
                if(CommonFunctions.isTrue(Items.IsEnabled)) {
                    String pLabel = getTabName(Items.ActiveModeleID, Items.TabLabel);
                    // A disabled item, or a module the user may not view, gets no tab and no entry
                    // in moduleIDs.
                    if (!Strings.isEmptyOrWhitespace(pLabel)) {
                        Arrtablabel.add(pLabel);
                        moduleIDs.add(new Integer(Items.ActiveModeleID));
                    }
                }
            }
            myArrPage=Arrtablabel;
        }

                else {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")) {
                myArrPage.add("Body Donation");
            }
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")) {
                myArrPage.add("Funeral");
            }
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")) {
                myArrPage.add("After Funeral");
            }
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")) {
                myArrPage.add("Will");
            }
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")) {
                myArrPage.add("Special Request");
            }
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")) {
                myArrPage.add("DNACPR");
            }
        }

        FragmentPage = new String[myArrPage.size()];
        FragmentPage = (String[])myArrPage.toArray(FragmentPage);

    }

    /**
     * For IDs 1–6 this returns the fixed title, or "" when viewing is not permitted. An empty
     * title drops the tab. Any other ID keeps the server label unchanged.
     */
    public String getTabName(int moduleId, String label){
        String moduleTag=label;
        switch (moduleId){
            case 1 :
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")) {
                    moduleTag = "Body Donation";
                }else{
                    moduleTag="";
                }
                break;

            case 2 :
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")) {
                    moduleTag = "Funeral";
                }else{
                    moduleTag="";
                }
                break;

            case 3 :
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")) {
                    moduleTag = "After Funeral";
                }else{
                    moduleTag="";
                }
                break;

            case 4 :
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")) {
                    moduleTag = "Will";
                }else{
                    moduleTag="";
                }
                break;

            case 5 :
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")) {
                    moduleTag = "Special Request";
                }else{
                    moduleTag="";
                }
                break;

            case 6 :
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")) {
                    moduleTag = "DNACPR";
                }else{
                    moduleTag="";
                }
                break;
        }
        return moduleTag;
    }
    /**
     * Marks a module as needing save. Adding an ID that is already there does nothing.
     */
    void addToUpdateRequiredModule(int moduleId) {
        if (!arrUpdateRequiredModules.contains(new Integer(moduleId))) {
            arrUpdateRequiredModules.add(new Integer(moduleId));
        }
    }

    void removeFromUpdateRequiredModule(int moduleId) {
        if (arrUpdateRequiredModules.contains(new Integer(moduleId))) {
            arrUpdateRequiredModules.remove(new Integer(moduleId));
        }
    }

    /**
     * Saves every marked module whose fragment exists. It returns how many saves were started.
     * Example: marks for 2 and 4 with only the funeral fragment created returns 1.
     */
    public int updatePendingData() {
        int updateSources = 0;
        try {
            for (Integer updateModuleId : arrUpdateRequiredModules) {
                if (updateModuleId.intValue() == 1) {
                    if (bodyDonationFragment != null) {
                        updateSources++;
                        bodyDonationFragment.rebindDataToDataSource();
                        // Copies the page fields into the data source before the activity saves
                        // it.
                        parentActivity.onSaveFinalWishClick(1);
                    }
                } else if (updateModuleId.intValue() == 2) {
                    if (funeralFragment != null) {
                        updateSources++;
                        funeralFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(2);
                    }
                } else if (updateModuleId.intValue() == 3) {
                    if (afterTheFuneralFragment != null) {
                        updateSources++;
                        afterTheFuneralFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(3);

                    }
                } else if (updateModuleId.intValue() == 4) {
                    if (willFragment != null) {
                        updateSources++;
                        willFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(4);
                    }
                }
                else if (updateModuleId.intValue() == 5) {
                    if (specialRequestFragment != null) {
                        updateSources++;
                        specialRequestFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(5);
                    }
                } else if (updateModuleId.intValue() == 6) {
                    if (resuscitationFragment != null) {
                        updateSources++;
                        resuscitationFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(6);

                    }
                }

            }
        } catch (Exception ex) {

        } finally {
            // The list is cleared even if a save throws. The exception is swallowed, and the count
            // covers only the modules reached before the failure.
            arrUpdateRequiredModules.clear();
        }
        return updateSources;
    }
    @Deprecated
    public void dataLoadingCompleted() {
        if (bodyDonationFragment != null)
            bodyDonationFragment.serverDataDownLoadCompleted();
        if (funeralFragment != null)
            funeralFragment.serverDataDownLoadCompleted();
        if (afterTheFuneralFragment != null)
            afterTheFuneralFragment.serverDataDownLoadCompleted();
        if (willFragment != null)
            willFragment.serverDataDownLoadCompleted();
        if (specialRequestFragment != null)
            specialRequestFragment.serverDataDownLoadCompleted();
        if (resuscitationFragment != null)
            resuscitationFragment.serverDataDownLoadCompleted();
    }



    private void setUpViewPager() {
        adapter = new FinalWishesAdapter(getActivity().getSupportFragmentManager());
        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerFinalWishes);
        // With at most six tabs, this limit keeps every page alive. The module fragment fields
        // therefore stay usable for updatePendingData and processIntent.
        pager.setOffscreenPageLimit(10);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorFinalWishes);
        indicator.setViewPager(pager);
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The subtitle follows the tab title at the selected position.
                setSubTitle(FragmentPage[position]);
                if(parentActivity!=null&&parentActivity.finalWishData!=null&&parentActivity.finalWishData.DynamicItems!=null){
                    for (FinalWishData.DynamicItem dInputTools : parentActivity.finalWishData.DynamicItems) {
                        // The text target changes only when a dynamic item's TabLabel equals the
                        // tab title exactly. Otherwise the previous target is kept.
                        if (CommonFunctions.ifStringsSame(FragmentPage[position], dInputTools.TabLabel)) {
                                if(dInputTools.ActiveModeleID==1){
                                    if (bodyDonationFragment != null)
                                        passToFragment = bodyDonationFragment;
                                }else if(dInputTools.ActiveModeleID==2){
                                    if (funeralFragment != null)
                                        passToFragment = funeralFragment;
                                }else if(dInputTools.ActiveModeleID==3){
                                    if (afterTheFuneralFragment != null)
                                        passToFragment = afterTheFuneralFragment;
                                }else if(dInputTools.ActiveModeleID==4){
                                    if (willFragment != null)
                                        passToFragment = willFragment;
                                }else if(dInputTools.ActiveModeleID==5){
                                    if (specialRequestFragment != null)
                                        passToFragment = specialRequestFragment;
                                }else if(dInputTools.ActiveModeleID==6){
                                    if (resuscitationFragment != null)
                                        passToFragment = resuscitationFragment;
                                }
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
        indicator.notifyDataSetChanged();

        try {
            int activeTabNumber = 0;
            // On page 0 this uses title 0. Otherwise it uses the previous index, for example
            // current page 3 gives title 2. The modulo keeps the index within the array.
            if (pager.getCurrentItem() != 0)
                activeTabNumber = pager.getCurrentItem() - 1;

            // With no tabs, length is 0, so the modulo throws ArithmeticException. The catch
            // swallows it and no subtitle is set.
            setSubTitle(CommonFunctions.convertToString(FragmentPage[activeTabNumber % FragmentPage.length]));
        } catch (Exception ex) {
        }

    }

    /**
     * Returns false when any exception occurs while handling the alternate tab link.
     */
    public boolean handleTabAlternateMenu(MenuItem moduleItem, boolean isSelected) {
        try {
            boolean gotAlternateTab = indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(),
                    0, getGenericTabAlternateImageMapper(), isSelected);
            return gotAlternateTab;
        } catch (Exception ex) {
        }
        return false;
    }

    // passes text chosen elsewhere to the fragment of the current tab
    public interface PassToFragment {

        void setTextToEditText(String message);

    }
    PassToFragment passToFragment = null;
    private String selectedSubMenu;


    public void setTextToEditText(String message) {
        try {
            // When no target is set, the null dereference is caught and the message is dropped.
            passToFragment.setTextToEditText(message);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a chosen file URI to the module that asked for it. A null intent, a null URI or a
     * missing fragment is ignored.
     */
    public void processIntent(Intent intent, int requestCode) {
        if(intent==null){
            return;
        }

        // Request codes 2 and 3 belong to the resuscitation page: 2 for the file and 3 for the
        // signed document.
        if (requestCode == 2) {
            Uri uri = intent.getData();
            if(resuscitationFragment ==null || uri == null )return ;
            String  uriImage  = uri.toString();
            resuscitationFragment.handleResustitationFileChoose(uriImage);
        }else if (requestCode == 3) {
            Uri uri = intent.getData();
            if(resuscitationFragment ==null || uri == null )return ;
            String  uriImage  = uri.toString();
            resuscitationFragment.handleResustitationSignedDocumentFileChoose(uriImage);

        }else if (requestCode == 4||(requestCode == 5)||(requestCode == 6)||(requestCode == 7)||(requestCode == 8)||(requestCode == 9)) {
            Uri uri = intent.getData();
            if(willFragment ==null || uri == null )return ;
            String  uriImage  = uri.toString();
            willFragment.handleDocumentFileChoose(requestCode, uriImage);
        }
    }

    public void dataTransactionFailed() {

    }

    public void goToNextPage() {

    }

    public void goToCurrentPage() {

    }

    /**
     * The Will tab page. It receives text through PassToFragment and file choices through
     * handleDocumentFileChoose.
     */
    public static class WillFragment extends MobiFragment implements PassToFragment, WebServiceInterface {
        public static final String TAG = "WillFragment";
        /**
         * Static, so the selected edit text is shared by every WillFragment instance.
         */
        public static EditText currentSelectedEditText;
        CryptLib _cryptLib;
        Button btnSave;
        EditText editLivingWillWhere;
        EditText editLivingWillWhere2;
        EditText editLivingWillWho;
        EditText editLivingWillWho2;
        EditText editPowerOfAttorneyWhere;
        EditText editPowerOfAttorneyWho;
        EditText editWillWhere;
        EditText editWillWho;
        CheckBox existanceofpowerofattorney_checkbox;
        ImageView expand;
        FinalWishesFragment finalWishesFragment;
        ImageView ivSelectWillDocument1;
        ImageView ivSelectWillDocument2;
        ImageView ivSelectWillDocument3;
        ImageView ivSelectWillDocument4;
    }
}
