/*
 * Shows and edits one resident's end-of-life wishes as a tabbed screen. The outer fragment builds
 * a list of tab labels, either from the dynamic items in the activity's FinalWishData or from six
 * fixed labels filtered by view permission, and a ViewPager adapter creates one nested fragment
 * per label. Each nested fragment fills its views from the activity's shared finalWishData object,
 * copies edits back with rebindDataToDataSource, and asks the activity to save its section,
 * numbered 1 to 6. Tapping a text field marks that section as pending in the outer fragment, and
 * updatePendingData later saves and clears the pending sections. Long text is edited in
 * EditTextActivity and comes back through PassToFragment, while chosen files come back through
 * processIntent and are uploaded as encrypted Base64 text.
 */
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
import android.view.MenuInflater;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.garvotia.cura.common.MediaUtilFunctions;
import android.util.Base64;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import java.io.InputStream;
import java.util.Iterator;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TableRow;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.utils.AppUtils;
import java.util.Calendar;
import android.text.SpannableString;
import com.garvotia.cura.common.ResourceStringHelper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import android.content.ActivityNotFoundException;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import java.io.File;
import android.widget.ArrayAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Outer fragment of the screen. It owns the tab list, the pager and its adapter, and a reference
 * to each tab fragment once the adapter has made it. It also keeps the list of sections with
 * unsaved edits and the passToFragment target for text returned from the editor. Tab fragments
 * find it by looking it up under the tag "FinalWishesFragment" in their fragment manager, so it
 * must be added with that tag for their save and edit listeners to reach it.
 */
public class FinalWishesFragment  extends MobiFragment {
    public final static String ACTIION_EVENT_RESUSCITATION_FILECONSENT = "ACTIION_EVENT_RESUSCITATION_FILECONSENT";
    public final static String TAG = "FinalWishesFragment";
    public static String ACTIION_PAGE_CHANGE = "final_wishes_page_change";
    public static String ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION = "ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION";
    /**
     * Tab labels in display order. handlePermission replaces this array as a whole. The adapter
     * takes its page count, its titles and the fragment type for each position from it, and
     * setDefaultSubMenu and the page listener look labels up in it. Because it is static, every
     * instance of this fragment shares it, so the most recent handlePermission call decides the
     * tabs for all of them.
     */
    private static String[] FragmentPage = {
    };
    /**
     * Module ids of tabs built from dynamic items, kept parallel to FragmentPage, so entry i
     * belongs to tab i. The adapter reads it only for labels it does not recognise, passing the id
     * at that position to DynamicTabFragment. handlePermission starts a new list on every call,
     * and the permission-only path leaves it empty. It is static, like FragmentPage.
     */
    private static ArrayList<Integer> moduleIDs = new ArrayList<>();
    /**
     * Replaced by a new FinalWishesAdapter on every setUpViewPager call. setDefaultSubMenu asks it
     * for the page count and for page 0.
     */
    FragmentStatePagerAdapter adapter;

    /**
     * Root view inflated in onCreateView. setUpViewPager looks up the pager and the tab indicator
     * inside it, so it must be set before that call, which reLoadTabs also relies on.
     */
    View mFragMainView;
    /**
     * Set by FinalWishesAdapter.getItem when the Special Request page is created, and null before
     * that. updatePendingData and dataLoadingCompleted skip it while null.
     */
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
    /**
     * Host activity, cast in onAttach and fetched again from getActivity() by onViewCreated and
     * handlePermission when still null. Its finalWishData object is the one copy of all six
     * sections that every tab reads from and writes into, and its onSaveFinalWishClick saves a
     * section by number.
     */
    FinalWishesActivity parentActivity;
    PatientProfile theResident;
    /**
     * Starts true for each new instance, so only the first onResume of this object schedules the
     * delayed setDefaultSubMenu call.
     */
    boolean isFirstTime = true;

    /**
     * Tab fragments, each assigned by FinalWishesAdapter.getItem when its page is made and null
     * until then. updatePendingData, dataLoadingCompleted, processIntent and the page listener all
     * skip a null one. A later getItem call for the same label replaces the reference with the
     * newly created instance.
     */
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
     * Section ids 1 to 6 with edits not yet saved. A tab adds its id when one of its text fields
     * is tapped and removes it when its own save button runs; updatePendingData saves what is
     * listed and then empties the list. addToUpdateRequiredModule keeps each id at most once.
     */
    ArrayList<Integer> arrUpdateRequiredModules = new ArrayList<Integer>();
    /**
     * Looked up anew by setUpViewPager. ResuscitationFragment reads pager directly from this
     * fragment to jump to another page from its link text.
     */
    ViewPager pager;
    TabPageIndicator indicator;
    /**
     * Puts the resident and the requested sub-menu label into the argument bundle, from which
     * onCreate reads them back. The bundle is kept by the framework when it recreates the
     * fragment, unlike a plain field.
     */
    public static FinalWishesFragment newInstance(PatientProfile theResident, String subMenuName) {

        Bundle args = new Bundle();

        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("SUBMENUNAME", subMenuName);

        FinalWishesFragment fragment = new FinalWishesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Keeps the host as a FinalWishesActivity. For a host of another type the ClassCastException
     * is caught and parentActivity stays null; onViewCreated and handlePermission then try the
     * cast again through getActivity().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentActivity = (FinalWishesActivity) activity;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Reads the resident and sub-menu label back from the arguments, so getArguments() must not be
     * null; create the fragment through newInstance. The CryptLib object comes from CryptHelper
     * once per creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _cryptLib = CryptHelper.getCryptLibObj();
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedSubMenu = getArguments().getString("SUBMENUNAME");
    }

    /**
     * Builds the screen in a fixed order: handlePermission fills FragmentPage first,
     * setUpViewPager then creates an adapter whose count and titles read that array, and
     * setDefaultSubMenu needs both adapter and pager. Reordering these calls would give the
     * adapter a stale or empty tab list. The options menu is switched on last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_final_wishes, container, false);
        handlePermission();
        setUpViewPager();
        setDefaultSubMenu();
        setHasOptionsMenu(true);
        return mFragMainView;
    }

    /**
     * Makes sure parentActivity is set, then schedules the binding of dynamic questions with the
     * activity's finalWishData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (parentActivity == null) {
            parentActivity = (FinalWishesActivity) getActivity();
        }


        // The Runnable runs on the main thread 2000 ms after the view is created and uses whatever
        // finalWishData holds at that moment, not what it held here. parentActivity must still be
        // non-null when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FinalWishHelper.bindDynamicQuestions(FinalWishesFragment.this, parentActivity.finalWishData);

            }
        }, 2000);

    }

    /**
     * Repeats the tab setup of onCreateView on the view already inflated: the tab list is rebuilt
     * from the current finalWishData and permissions and a fresh adapter replaces the old one. It
     * depends on mFragMainView, so it must not run before onCreateView has inflated the layout.
     */
    public void reLoadTabs(){
        handlePermission();
        setUpViewPager();
        setDefaultSubMenu();
        setHasOptionsMenu(true);

    }
    /**
     * On the first resume only, setDefaultSubMenu runs again 1000 ms later on the main thread, so
     * the requested sub-menu page is selected a second time after start-up.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Picks the starting page and the first target for editor text. It needs the adapter and pager
     * from setUpViewPager.
     */
    private void setDefaultSubMenu() {
        // With no tabs nothing is created. The fragment that getItem returns for page 0 is not
        // kept; getItem also points passToFragment at it.
        int totalFragmentCount = adapter.getCount();
        if (totalFragmentCount > 0) {
            // creating the first page may set bodyDonationFragment
            adapter.getItem(0);

            // Whenever a body donation fragment exists, whether just made or left from an earlier
            // getItem call, it becomes the editor text target in place of whatever page 0
            // produced.
            if (bodyDonationFragment != null) {
                passToFragment = bodyDonationFragment;
            }
        }


        // Moves to the requested tab only when its label is found past the first position: indexOf
        // gives -1 for a missing label, and 0 is already the pager's starting page. Example: tabs
        // Body Donation, Funeral and Will with sub-menu "Will" give index 2, so page 2 opens;
        // "Pets" gives -1 and nothing changes.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedSubMenu)) {

            int index = Arrays.asList(FragmentPage).indexOf(selectedSubMenu);
            if (index > 0)
                pager.setCurrentItem(index);
        }


    }

    /**
     * After the base class handles the mode change, the activity is asked to reload the data with
     * false passed in. Anything thrown is handed to ExceptionHelper.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            if (parentActivity != null) {
                parentActivity.loadFinalWishData(false);

            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Rebuilds FragmentPage and moduleIDs. Tabs come from the activity's dynamic items when it has
     * any, otherwise from six fixed labels filtered by view permission.
     */
    void handlePermission() {
        ArrayList<String> myArrPage = new ArrayList<String>();
        if(parentActivity==null){
            parentActivity = (FinalWishesActivity) getActivity();
        }
        ArrayList<String> Arrtablabel = new ArrayList<>();
        // A new list on every call, so ids from an earlier build cannot leak into the new tab
        // order.
        moduleIDs = new ArrayList<>();

        // Dynamic path, taken only when finalWishData holds at least one dynamic item. The sort
        // works in place on the activity's own list, so its order changes for every other reader
        // of DynamicItems too.
        if(parentActivity!=null&&parentActivity.finalWishData!=null&& parentActivity.finalWishData.DynamicItems !=null && parentActivity.finalWishData.DynamicItems.size()>0) {
            Collections.sort(parentActivity.finalWishData.DynamicItems, new SortHelperKotlin.FinalWishTab());
            for (FinalWishData.DynamicItem Items : parentActivity.finalWishData.DynamicItems) {
                // Disabled items and items whose label getTabName turns blank are left out, so tab
                // positions count only the items kept.
                if(CommonFunctions.isTrue(Items.IsEnabled)) {
                    String pLabel = getTabName(Items.ActiveModeleID, Items.TabLabel);
                    if (!Strings.isEmptyOrWhitespace(pLabel)) {
                        Arrtablabel.add(pLabel);
                        // Label and id are added together, keeping moduleIDs index-aligned with
                        // the labels; the adapter relies on that for dynamic tabs.
                        moduleIDs.add(new Integer(Items.ActiveModeleID));
                    }
                }
            }
            myArrPage=Arrtablabel;
        }

                else {
            // Fallback when there are no dynamic items: the six built-in tabs in this fixed order,
            // each present only when its menu key may be viewed. Example: a user who may view only
            // the funeral and will keys gets Funeral at position 0 and Will at position 1, with
            // moduleIDs left empty.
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

        // Copied into a new array of exactly the list's size, replacing the shared static array
        // rather than editing it.
        FragmentPage = new String[myArrPage.size()];
        FragmentPage = (String[])myArrPage.toArray(FragmentPage);

    }

    /**
     * Returns the tab label for a module id. Ids 1 to 6 map to the fixed built-in labels, or to ""
     * when their menu key may not be viewed, which handlePermission then drops; the given label is
     * ignored for them. Any other id keeps the given label. Examples: (2, "X") gives "Funeral" or
     * ""; (7, "Pets") gives "Pets".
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
     * Adds the id only when absent, so tapping several fields of one section leaves a single
     * entry.
     */
    void addToUpdateRequiredModule(int moduleId) {
        if (!arrUpdateRequiredModules.contains(new Integer(moduleId))) {
            arrUpdateRequiredModules.add(new Integer(moduleId));
        }
    }

    /**
     * Removal goes through an Integer object so ArrayList.remove(Object) deletes the value;
     * remove(int) would treat the id as a list position.
     */
    void removeFromUpdateRequiredModule(int moduleId) {
        if (arrUpdateRequiredModules.contains(new Integer(moduleId))) {
            arrUpdateRequiredModules.remove(new Integer(moduleId));
        }
    }

    /**
     * Saves each section that has pending edits and a created fragment: the fragment copies its
     * fields into finalWishData, then the activity saves that section. Returns how many saves were
     * started. Ids whose fragment is null are neither saved nor counted. Unlike the tabs' own save
     * buttons, nothing is validated and no documents or signature files are uploaded here.
     * Example: pending [2, 5] with both fragments present gives two saves and returns 2.
     */
    public int updatePendingData() {
        int updateSources = 0;
        try {
            for (Integer updateModuleId : arrUpdateRequiredModules) {
                if (updateModuleId.intValue() == 1) {
                    if (bodyDonationFragment != null) {
                        updateSources++;
                        bodyDonationFragment.rebindDataToDataSource();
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
            // The list is emptied however the loop ended, so ids that were skipped or interrupted
            // by an exception are dropped rather than kept for later; after an exception the count
            // reached so far is returned.
            arrUpdateRequiredModules.clear();
        }
        return updateSources;
    }
    /**
     * Tells each created tab fragment to refill its views from finalWishData; tabs not yet created
     * are skipped.
     */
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



    /**
     * Creates a new adapter over the current FragmentPage, attaches it to the pager and the tab
     * indicator, installs the page listener and sets the subtitle for the current page.
     */
    private void setUpViewPager() {
        // The adapter works with the activity's support fragment manager, the same manager in
        // which the tab fragments look up this fragment by its tag.
        adapter = new FinalWishesAdapter(getActivity().getSupportFragmentManager());
        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerFinalWishes);
        // Keeps up to ten pages on each side alive, more than the six built-in tabs, so tab
        // fragments, their views and the references held here are not torn down by paging.
        pager.setOffscreenPageLimit(10);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorFinalWishes);
        indicator.setViewPager(pager);
        // Tab display style comes from the device configuration for tabs.
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

        // On each page change the subtitle follows the page label, and passToFragment moves to the
        // built-in fragment of the selected tab when one can be found.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                setSubTitle(FragmentPage[position]);
                // The target is found by comparing the page label with each dynamic item's
                // TabLabel and then switching on that item's module id. With no dynamic items,
                // with no matching TabLabel, or when the fragment for the id is still null,
                // passToFragment keeps its previous value.
                if(parentActivity!=null&&parentActivity.finalWishData!=null&&parentActivity.finalWishData.DynamicItems!=null){
                    for (FinalWishData.DynamicItem dInputTools : parentActivity.finalWishData.DynamicItems) {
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
        // Sets up the indicator's alternate tab link, marks the screen as having tab links for the
        // base class, and refreshes the indicator so it shows the titles of the new adapter.
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
        indicator.notifyDataSetChanged();

        try {
            // Chooses the subtitle for the pager's current item. Example with four tabs: item 0
            // uses label 0 and item 3 uses label 2. With no tabs the modulo divides by zero; the
            // exception is caught and the subtitle stays as it was.
            int activeTabNumber = 0;
            if (pager.getCurrentItem() != 0)
                activeTabNumber = pager.getCurrentItem() - 1;

            setSubTitle(CommonFunctions.convertToString(FragmentPage[activeTabNumber % FragmentPage.length]));
        } catch (Exception ex) {
        }

    }

    /**
     * Delegates to the indicator with the generic image mapper and returns its answer; returns
     * false when the indicator call throws.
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
    /**
     * Fragment that receives text coming back from EditTextActivity. getItem points it at the
     * fragment it just created, page selection and setDefaultSubMenu move it, and it is null until
     * the adapter makes a page.
     */
    PassToFragment passToFragment = null;
    /**
     * Label of the tab to open first, read from the SUBMENUNAME argument; blank means the pager
     * stays on page 0.
     */
    private String selectedSubMenu;


    /**
     * Forwards editor text to the current target. A null target, or an exception inside the tab,
     * is caught, so the text is then dropped without notice.
     */
    public void setTextToEditText(String message) {
        try {
            passToFragment.setTextToEditText(message);
        } catch (Exception ex) {
        }
    }

    /**
     * Routes a file chosen in another app to the tab that asked for it, by request code. A null
     * intent, a tab fragment not yet created, or an intent without a data Uri leave everything
     * unchanged. The Uri is passed on as a string and parsed again later for preview and upload.
     */
    public void processIntent(Intent intent, int requestCode) {
        if(intent==null){
            return;
        }

        // Main resuscitation document; the next branch handles the signed document.
        if (requestCode == FinalWishesActivity.ACTIVITYRESULTFORRESUSCITATIONFILECHOOSE) {
            Uri uri = intent.getData();
            if(resuscitationFragment ==null || uri == null )return ;
            String  uriImage  = uri.toString();
            resuscitationFragment.handleResustitationFileChoose(uriImage);
        }else if (requestCode == FinalWishesActivity.ACTIVITYRESULTFORRESUSCITATIONSIGNEDDOCUMENTFILECHOOSE) {
            Uri uri = intent.getData();
            if(resuscitationFragment ==null || uri == null )return ;
            String  uriImage  = uri.toString();
            resuscitationFragment.handleResustitationSignedDocumentFileChoose(uriImage);

        }else if (requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT1_SELECTION||(requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT2_SELECTION)||(requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT3_SELECTION)||(requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT4_SELECTION)||(requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT5_SELECTION)||(requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT6_SELECTION)) {
            // The six will document request codes share this branch; handleDocumentFileChoose
            // picks the slot from the code.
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
     * Will tab, section 4. It shows will, power of attorney and two living will locations and
     * executors, a power of attorney checkbox, two yes/no questions and six document slots. Each
     * slot's state lives in tags on its ImageView, and its save button uploads the slots whose
     * files were chosen on this device.
     */
    public static class WillFragment extends MobiFragment implements PassToFragment, WebServiceInterface {
        public static final String TAG = "WillFragment";
        /**
         * Static, so every WillFragment instance shares it: the field last sent to
         * EditTextActivity, which setTextToEditText fills. onExpandEditText must have set it
         * before text comes back.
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
        /**
         * Outer fragment found by tag in onCreateView; the save and edit listeners use it to clear
         * or set the pending mark for section 4.
         */
        FinalWishesFragment finalWishesFragment;
		/**
		 * Each slot icon carries three tags: tag_filepath holds a content Uri string or a server
		 * URL, tag_filename the name shown and saved, and tag_isserverurl is "Y" when the file
		 * came from the server and "N" when it was chosen here or the slot is empty. The save
		 * listener uploads a slot only when CommonFunctions.isFalse holds for its flag.
		 */
		ImageView ivSelectWillDocument1, ivSelectWillDocument2, ivSelectWillDocument3, ivSelectWillDocument4, ivSelectWillDocument5, ivSelectWillDocument6;

		TextView titleLastUpdated_Will;
		ScrollView mainScrollView;
		RelativeLayout relFuneral, rlAnswer;
		LinearLayout rlNextQuestion;
		TextView lblDocumentFileName1, lblDocumentFileName2,lblDocumentFileName3, lblDocumentFileName4,lblDocumentFileName5, lblDocumentFileName6;
		PatientProfile theResident;
		FinalWishesActivity parentActivity;
		RadioButton rdo_have, rdo_havenot;
		/**
		 * Their listeners, set during the fill, write "Y" or "N" into finalWishData according to
		 * which of rdo_have, rdo_havenot, rdo_yes or rdo_no is checked.
		 */
		RadioGroup rdgRefuseTreatment1, rdgRefuseTreatment2;
		RadioButton rdo_yes, rdo_no;
		TextView tab3TextView1, tab3TextView2;
		TextView titleLastUpdated_AfterFuneral;
		TextView titleLastUpdated_BodyDonation;
		TextView titleLastUpdated_Funeral;
		TextView titleLastUpdated_Resuscitation;
		TextView titleLastUpdated_SpecialRequest;
		/**
		 * Third document block, shown and hidden by the expand icon.
		 */
		View ltDocumentUpload3;
		LayoutInflater mInflater;

	    /**
	     * Keeps the resident in a field; uploadWillDocument reads its patient reference number.
	     */
	    public static WillFragment newInstance(PatientProfile patient) {           
	    	WillFragment newFragment= new WillFragment();
			newFragment.theResident = patient;			
			return newFragment;
	    }
	    
		/**
		 * Looks up all views, wires listeners, fills the form from finalWishData and then applies
		 * the save permission. The fill must come after every findViewById because it writes into
		 * those views.
		 */
		@Override
		public View onCreateView(final android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View fragment_final_wishs_will_view = inflater.inflate(R.layout.fragment_final_wishes_will_step1, relFuneral, false);
			
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
			
			_cryptLib = CryptHelper.getCryptLibObj();
			
			parentActivity = (FinalWishesActivity)getActivity();
			
			mainScrollView = (ScrollView)fragment_final_wishs_will_view.findViewById(R.id.mainScrollView);
			
			titleLastUpdated_Will = (TextView)fragment_final_wishs_will_view.findViewById(R.id.titleLastUpdated);
	
			btnSave = (Button)fragment_final_wishs_will_view.findViewById(R.id.btnSave);
			btnSave.setOnClickListener(onSaveWillClickListener);
			
			editWillWhere = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editWillWhere);
			editWillWho = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editWillWho);
			editPowerOfAttorneyWhere = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editPowerOfAttorneyWhere);
			editPowerOfAttorneyWho = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editPowerOfAttorneyWho);
			existanceofpowerofattorney_checkbox = (CheckBox)fragment_final_wishs_will_view.findViewById(R.id.existanceofpowerofattorney_checkbox);
			editLivingWillWhere = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWhere);
			editLivingWillWho = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWho);
			ivSelectWillDocument1 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument1);
			lblDocumentFileName1 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName1);
			ivSelectWillDocument2 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument2);
			lblDocumentFileName2 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName2);
			editLivingWillWhere2 = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWhere2);
			editLivingWillWho2 = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWho2);
			ivSelectWillDocument3 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument3);
			lblDocumentFileName3 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName3);
			ivSelectWillDocument4 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument4);
			lblDocumentFileName4 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName4);
			ivSelectWillDocument5 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument5);
			lblDocumentFileName5 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName5);
			ivSelectWillDocument6 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument6);
			lblDocumentFileName6 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName6);
			tab3TextView1= (TextView)fragment_final_wishs_will_view.findViewById(R.id.tab3TextView1);
			tab3TextView2= (TextView)fragment_final_wishs_will_view.findViewById(R.id.tab3TextView2);
			rdgRefuseTreatment1 = (RadioGroup)fragment_final_wishs_will_view.findViewById(R.id.rdgRefuseTreatment1);
			rdgRefuseTreatment2 = (RadioGroup)fragment_final_wishs_will_view.findViewById(R.id.rdgRefuseTreatment2);		
			expand = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.expand);
			ltDocumentUpload3= (View)fragment_final_wishs_will_view.findViewById(R.id.ltDocumentUpload3);
			rdo_have = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_have);
			rdo_havenot = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_havenot);
			rdo_yes = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_yes);
			rdo_no = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_no);
			
			// The icon's own tag records the state: a null tag means hidden, so a tap shows the
			// third block and stores "VISIBLE", and the next tap hides it and clears the tag
			// again.
			expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag() == null){
						v.setTag("VISIBLE");
						ltDocumentUpload3.setVisibility(View.VISIBLE);
			        }else {   
			        	v.setTag(null);
			        	ltDocumentUpload3.setVisibility(View.GONE);
			        }   
				}
			});
			
			// Every text field opens the full-screen editor and marks section 4 as having pending
			// edits.
			editWillWhere.setOnClickListener(editViewClickListener);
			editWillWho.setOnClickListener(editViewClickListener);
			editPowerOfAttorneyWhere.setOnClickListener(editViewClickListener);
			editPowerOfAttorneyWho.setOnClickListener(editViewClickListener);
			editLivingWillWhere.setOnClickListener(editViewClickListener);
			editLivingWillWho.setOnClickListener(editViewClickListener);
			editLivingWillWhere2.setOnClickListener(editViewClickListener);
			editLivingWillWho2.setOnClickListener(editViewClickListener);	
			
			// Tapping a slot icon previews whatever its path tag holds, a local file or a server
			// URL.
			ivSelectWillDocument1.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument2.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument3.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument4.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument5.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument6.setOnClickListener(onWillAttachmenClickListener);
		
			rebindFinalWish_Will();
			
			mInflater= inflater;
			
			handlePermission();
		
			return fragment_final_wishs_will_view;
		}
		
		/**
		 * Save shows only when the user may add under TABL_R_FINALWISHES_WILL; INVISIBLE keeps the
		 * button's space in the layout.
		 */
		void handlePermission ()
		{		
			btnSave.setVisibility(View.VISIBLE);
			if(! PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_WILL"))
				btnSave.setVisibility(View.INVISIBLE);
		}
		
		View.OnLongClickListener onWillAttachmentLongPressListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				handleAttachmentLongPressListener(v);
				return true;
			}
		};
		
		/**
		 * Offers a remove menu only for a slot that has a file path; an empty slot gives no menu.
		 * Removing clears the path tag and the label but leaves tag_filename and tag_isserverurl,
		 * which is enough for rebindDataToDataSource because it decides from the path tag whether
		 * the slot holds a document.
		 */
		void handleAttachmentLongPressListener(final View v)
		{
			if (v.getId() == R.id.ivSelectWillDocument1 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument1.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument2 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument2.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument3 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument3.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument4 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument4.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument5 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument5.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument6 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument6.getTag(R.string.tag_filepath)))
				return;
			
			// Uses the menu_photo_holder menu; only its remove item changes anything.
			PopupMenu popup = new PopupMenu(getActivity(), v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.menu_photo_remove) {
						v.setTag(R.string.tag_filepath,"");
						if (v.getId() == R.id.ivSelectWillDocument1)
							lblDocumentFileName1.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument2)
							lblDocumentFileName2.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument3)
							lblDocumentFileName3.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument4)
							lblDocumentFileName4.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument5)
							lblDocumentFileName5.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument6)
							lblDocumentFileName6.setText("");
					}
					return true;
				}
			});
			popup.show();
		}

        /**
         * Names of the documents loaded from the server at the last fill. rebindDataToDataSource
         * lists any of them that no longer sit in a slot as deleted.
         */
        private ArrayList<String> checkForDeletedDocument = new ArrayList<String>();
		
		View.OnClickListener onWillAttachmenClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAttachWillDocument(v);
			}
		};

		/**
		 * Opens the preview for the slot's stored path, local or server. Any failure is caught and
		 * nothing is shown.
		 */
		void handleAttachWillDocument(View v)
		{
			try{
			String filepath  = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
				new MediaUtilFunctions().showDocPreview(Uri.parse(filepath), getActivity(), true, "");
			} catch(Exception ex){};
		}
		
		// Request codes 4 to 9 belong to will documents 1 to 6.
		public void handleDocumentFileChoose(int requestCode, String filepath)
		{
			// Stores the chosen file in the slot for the request code: its path, the name
			// MediaUtilFunctions takes from the Uri, and flag "N" so the next save uploads it. A
			// code matching none of the six slots changes nothing.
			String filename = MediaUtilFunctions.getFileNameFromURLString(filepath, getActivity());
			if (requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT1_SELECTION)
			{
				ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument1.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument1.setTag(R.string.tag_filename, filename);
				lblDocumentFileName1.setText(filename);
			}
			else if (requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT2_SELECTION)
			{
				ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument2.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument2.setTag(R.string.tag_filename, filename);
				lblDocumentFileName2.setText(filename);
			}
			else if (requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT3_SELECTION)
			{
				ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument3.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument3.setTag(R.string.tag_filename, filename);
				lblDocumentFileName3.setText(filename);
			}
			else if (requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT4_SELECTION)
			{
				ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument4.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument4.setTag(R.string.tag_filename, filename);
				lblDocumentFileName4.setText(filename);
			}
			else if (requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT5_SELECTION)
			{
				ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument5.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument5.setTag(R.string.tag_filename, filename);
				lblDocumentFileName5.setText(filename);
			}
			else if (requestCode == FinalWishesActivity.ACTIVITYRESULTFOR_WILL_DOCUMENT6_SELECTION)
			{
				ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument6.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument6.setTag(R.string.tag_filename, filename);
				lblDocumentFileName6.setText(filename);
			}
		}


		
		/**
		 * Save: disables the button, copies the form into finalWishData, asks the activity to save
		 * section 4 and clears its pending mark. Then, while still attached, it uploads each slot
		 * that the data reports as holding a document and whose flag is not a server one. The
		 * button is not enabled again here.
		 */
		View.OnClickListener onSaveWillClickListener = new View.OnClickListener() { @Override
		public void onClick(View v) {
			try {
			    btnSave.setEnabled(false);
				rebindDataToDataSource();
				parentActivity.onSaveFinalWishClick(4);
			    finalWishesFragment.removeFromUpdateRequiredModule(4);

				// Uploads need getActivity() for the content resolver and the request, so they run
				// only while the fragment is attached.
				if (isAdded()) 
				{				
					// Slots map to upload codes: 1 and 2 to FINALWISHWILLDOCUMENT1 and 2, 3 and 4
					// to LIVINGPOWEROFATTORNEY1DOCUMENT1 and 2, 5 and 6 to
					// LIVINGPOWEROFATTORNEY2DOCUMENT1 and 2. Example: a file newly chosen in slot
					// 4 has flag "N" and is sent as LIVINGPOWEROFATTORNEY1DOCUMENT2 under its
					// tag_filename.
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument1() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("FINALWISHWILLDOCUMENT1",CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument2() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("FINALWISHWILLDOCUMENT2",CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument3() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("LIVINGPOWEROFATTORNEY1DOCUMENT1",CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument4() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("LIVINGPOWEROFATTORNEY1DOCUMENT2",CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument5() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("LIVINGPOWEROFATTORNEY2DOCUMENT1",CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument6() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("LIVINGPOWEROFATTORNEY2DOCUMENT2",CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filename)));
					}
				}
			} catch (Exception e) {} } };


		/**
		 * Marks section 4 as pending before opening the editor, so a later updatePendingData call
		 * saves it; the editor is started with request code 1.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finalWishesFragment.addToUpdateRequiredModule(4);
				onExpandEditText(view,1);
			}
		};

        /**
         * Fills the form from finalWishData, but only when the object exists and hasData_Will is
         * set; otherwise the views keep their current contents. Any exception ends the fill at the
         * step where it happened.
         */
        void rebindFinalWish_Will(){
            try
            {
                if(parentActivity==null)
                    parentActivity=(FinalWishesActivity)getActivity();
                if(parentActivity.finalWishData!=null) {
                    FinalWishData fwd = parentActivity.finalWishData;
                    if (fwd.hasData_Will) {
                        // Reset before the slots below add the server names found this time.
                        checkForDeletedDocument.clear();

                        // Visibility and labels of the two questions change only when the first
                        // enabled flag is not blank; otherwise the layout defaults stay. Each
                        // label is replaced only by a non-blank server label.
                        if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Enabled)) {
                            tab3TextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Enabled)?View.VISIBLE:View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Label)) {
                                tab3TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Label));
                            }

                            tab3TextView2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Enabled)?View.VISIBLE:View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Label)) {
                                tab3TextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Label));
                            }

                            rdgRefuseTreatment1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Enabled)?View.VISIBLE:View.GONE);
                            rdgRefuseTreatment2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Enabled)?View.VISIBLE:View.GONE);

                        }

                        // The listener writes the answer straight into finalWishData, so a change
                        // reaches the shared data at once, not only on save. It is attached before
                        // the buttons are checked below, so the initial check also writes the
                        // loaded value back: a value that is not true becomes "N".
                        rdgRefuseTreatment1.setOnCheckedChangeListener((group, checkedId) -> {
                            RadioButton radioButton = group.findViewById(checkedId);
                            radioButton.setChecked(true);

                            if(checkedId==R.id.rdo_have){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment1="Y";
                            }else if (checkedId==R.id.rdo_havenot){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment1="N";
                            }
                        });

                        // A true value checks "have"; any other value, including null or empty,
                        // checks "have not".
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1))
                            rdo_have.setChecked(true);
                        else
                            rdo_havenot.setChecked(true);

                        rdgRefuseTreatment2.setOnCheckedChangeListener((group, checkedId) -> {
                            RadioButton radioButton = group.findViewById(checkedId);
                            radioButton.setChecked(true);

                            if(checkedId==R.id.rdo_yes){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment2="Y";
                            }else if (checkedId==R.id.rdo_no){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment2="N";
                            }
                        });

                        if (CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2))
                            rdo_yes.setChecked(true);
                        else
                            rdo_no.setChecked(true);
                        // The will text fields take the stored strings as they are; none of them
                        // is decrypted.
                        editWillWhere.setText(fwd.Will_LocationDetail);
                        editWillWho.setText(fwd.Will_ExecutorDetail);
                        editPowerOfAttorneyWhere.setText(fwd.PowerOfAttorney_Location);
                        editPowerOfAttorneyWho.setText(fwd.PowerOfAttorney_ExecutorDetail);
                        editLivingWillWhere.setText(fwd.LivingWill_Location);
                        editLivingWillWho.setText(fwd.LivingWill_ExecutorDetail);
                        editLivingWillWhere2.setText(fwd.LivingWill_Location2);
                        editLivingWillWho2.setText(fwd.LivingWill_ExecutorDetail2);
                        // The checkbox is ticked only for a true value.
                        if (CommonFunctions.isTrue(fwd.Will_ExistenceOfPowerOfAttorney)) {
                            existanceofpowerofattorney_checkbox.setChecked(true);
                        } else {
                            existanceofpowerofattorney_checkbox.setChecked(false);
                        }
                        // A slot with a stored document gets its URL, name and flag "Y", shows the
                        // name and is remembered for the deleted list. A slot without one shows no
                        // name and gets flag "N"; its path tag is left as it was.
                        if(parentActivity.finalWishData.GetWillHasDocument1()) {
                            ivSelectWillDocument1.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL1));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName1);
                            ivSelectWillDocument1.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName1.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName1.setText("");
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument2()) {
                            ivSelectWillDocument2.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL2));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName2);
                            ivSelectWillDocument2.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName2.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName2.setText("");
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument3()) {
                            ivSelectWillDocument3.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL3));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName3);
                            ivSelectWillDocument3.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName3.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName3.setText("");
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument4()) {
                            ivSelectWillDocument4.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL4));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName4);
                            ivSelectWillDocument4.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName4.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName4.setText("");
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument5()) {
                            ivSelectWillDocument5.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL5));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName5);
                            ivSelectWillDocument5.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName5.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName5.setText("");
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument6()) {
                            ivSelectWillDocument6.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL6));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName6);
                            ivSelectWillDocument6.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName6.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName6.setText("");
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl,"N");
                        }

                        // Shown only when both author and date exist, as "Last Updated on", the
                        // converted client date, "by" and the display name that
                        // FinalWishesActivity looks up.
                        if(!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedDate)) {
                            String lastupdDate=CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.WillLastUpdatedDate);
                            String lastupdBy=FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.WillLastUpdatedBy);
                            String msg="Last Updated on " + lastupdDate + " by " + lastupdBy;
                            titleLastUpdated_Will.setText(msg);
                        }
                    }

                }
            }
            catch (Exception ex)
            {}
        }

        /**
         * Copies the form into finalWishData, creating the object when absent, and marks the will
         * section as having data. Document names come from the slot tags, and the list of server
         * documents no longer attached is rebuilt. Any exception stops the copy partway.
         */
        void rebindDataToDataSource(){
            try
            {
                if(parentActivity.finalWishData==null){
                    parentActivity.finalWishData=new FinalWishData();
                }
                parentActivity.finalWishData.Will_LocationDetail=editWillWhere.getText().toString();
                parentActivity.finalWishData.Will_ExecutorDetail=editWillWho.getText().toString();
                parentActivity.finalWishData.PowerOfAttorney_Location=editPowerOfAttorneyWhere.getText().toString();
                parentActivity.finalWishData.PowerOfAttorney_ExecutorDetail=editPowerOfAttorneyWho.getText().toString();
                parentActivity.finalWishData.LivingWill_Location=editLivingWillWhere.getText().toString();
                parentActivity.finalWishData.LivingWill_ExecutorDetail=editLivingWillWho.getText().toString();
                parentActivity.finalWishData.LivingWill_Location2=editLivingWillWhere2.getText().toString();
                parentActivity.finalWishData.LivingWill_ExecutorDetail2=editLivingWillWho2.getText().toString();

                // Stored as "Y" when ticked and "N" otherwise.
                parentActivity.finalWishData.Will_ExistenceOfPowerOfAttorney = (existanceofpowerofattorney_checkbox.isChecked() ? "Y" : "N");
                // Names are reset first, so a slot without a file ends up with "".
                parentActivity.finalWishData.WillDocumentName1="";
                parentActivity.finalWishData.WillDocumentName2="";
                parentActivity.finalWishData.WillDocumentName3="";
                parentActivity.finalWishData.WillDocumentName4="";
                parentActivity.finalWishData.WillDocumentName5="";
                parentActivity.finalWishData.WillDocumentName6="";

                // A slot counts as attached when its path tag is not blank; its name then comes
                // from tag_filename.
                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument1.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName1=CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName1="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument2.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName2=CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName2="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument3.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName3=CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName3="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument4.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName4=CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName4="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument5.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName5=CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName5="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument6.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName6=CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName6="";


                // collect previously loaded documents that are no longer attached
                StringBuilder documentDeletedNotIn=new StringBuilder();
                // Lists each server name that matches no current slot name. Example: loaded names
                // a.pdf and b.pdf, with a.pdf still in slot 1 and slot 2 removed, gives "b.pdf,"
                // before trimming and "b.pdf" after.
                Iterator<String> iterator = checkForDeletedDocument.iterator();
                while (iterator.hasNext()) {
                    String delDoc = iterator.next();
                    boolean docIsNotDeleted = (CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName1) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName2) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName3) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName4) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName5) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName6)
                    );
                    if (!docIsNotDeleted) {
                        documentDeletedNotIn.append(delDoc);
                        documentDeletedNotIn.append(",");
                    }
                }

                // Trailing comma removed. ResuscitationFragment.rebindDataToDataSource writes the
                // same DNARDeleteDocumentList field, so it holds the list from whichever tab
                // copied its data last.
                parentActivity.finalWishData.DNARDeleteDocumentList=CommonFunctions.trimEnd(documentDeletedNotIn.toString(), ",");

                // Lets rebindFinalWish_Will fill the form from this data later.
                parentActivity.finalWishData.hasData_Will=true;
            }
            catch (Exception ex)
            {}
        }


        /**
         * Uploads one slot's file: opens the Uri through the content resolver, encodes the stream,
         * converts the bytes to Base64, encrypts the text with CryptLib and sends it with the
         * patient reference, file name and module code. An empty path returns at once, and any
         * exception ends the upload without notice.
         */
        void uploadWillDocument(String fileModuleCode, String filePath, String fileName){
            if(CommonFunctions.isNullOrEmpty(filePath)) {
                return;
            }
            Uri filePathToUpload= Uri.parse(filePath);
            // theResident must have been set by newInstance; this line runs before the try, so a
            // null resident throws to the caller.
            String patientref=theResident.getPatientReferenceNo();
            InputStream is;
            try
            {
                {
                    is = getActivity().getContentResolver().openInputStream(filePathToUpload);
                    byte[] encodedDocument=CommonUtils.encodeDocument(is);
                    // Base64.DEFAULT wraps lines every 76 output characters; an empty result means
                    // nothing is sent.
                    String base6String= Base64.encodeToString(encodedDocument, Base64.DEFAULT);
                    if(!CommonFunctions.isNullOrEmpty(base6String)) {
                        String stringtosend = base6String;
                        String stringTosend = CryptHelper.getCryptLibObj().encrypt(stringtosend);
                        RequestUploadDataInTextFileByModule requestModel = new RequestUploadDataInTextFileByModule(getActivity());
                        requestModel.patientReferenceNo = patientref;
                        requestModel.fileName = fileName;
                        requestModel.relatedModuleCode = fileModuleCode;
                        // The related module id is always "0" for will documents.
                        requestModel.relatedModuleID = "0";
                        requestModel.dataInTextFormat = stringTosend;
                        // This fragment is passed as the web service callback.
                        WebService.doUploadFileInTextByModule(54, this, requestModel);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }


        /**
         * Opens EditTextActivity for one field: all outlines are reset, the tapped field gets the
         * focused outline and becomes currentSelectedEditText, and its text, cursor position and
         * input type go along as extras. The host activity starts it, so the result reaches the
         * activity's onActivityResult rather than this fragment's; no transition animation runs.
         */
        public void onExpandEditText(View view, int requestcode) {
            setBackGroundToEditText();
            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));


            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
            getActivity().startActivityForResult(intent, requestcode);
            getActivity().overridePendingTransition(0,0);
        }

        /**
         * Puts editor text into the field opened last; requires onExpandEditText to have run
         * first.
         */
        @Override
        public void setTextToEditText(String text) {
            currentSelectedEditText.setText(text);
            currentSelectedEditText.setCursorVisible(true);
        }

        /**
         * Returns every will text field to the plain outline; fields not yet found are skipped.
         */
        private void setBackGroundToEditText() {
            if (editWillWhere != null)
                editWillWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editWillWho != null)
                editWillWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editPowerOfAttorneyWhere != null)
                editPowerOfAttorneyWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editPowerOfAttorneyWho != null)
                editPowerOfAttorneyWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLivingWillWhere != null)
                editLivingWillWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLivingWillWho != null)
                editLivingWillWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLivingWillWhere2 != null)
                editLivingWillWhere2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLivingWillWho2 != null)
                editLivingWillWho2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        }

        /**
         * Refills the form after new data has been loaded into the activity.
         */
        public void serverDataDownLoadCompleted()
        {
            rebindFinalWish_Will();
        }

        /**
         * Returns this fragment.
         */
        public WillFragment getInstance()
        {
            return this;
        }

        @Override
        public void onError(int requestCode, MobiException ex) {
        }

        @Override
        public void onParse(int requestCode, Response response) {
        }

        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String result, int requestCode) {
        }
    }


    /**
     * Special Request tab, section 5: pet care, other wishes, financial provision and a message,
     * with two yes/no questions whose answers show or hide the detail tables.
     */
    public static class SpecialRequestFragment extends MobiFragment implements PassToFragment {

        FinalWishesFragment finalWishesFragment;
        /**
         * Static, so shared by every instance; set by onExpandEditText and written by
         * setTextToEditText.
         */
        public static EditText currentSelectedEditText;
        FinalWishesActivity parentActivity;
        PatientProfile theResident;
        CryptLib _cryptLib;
        public static final String TAG = "SpecialRequestFragment";
        LayoutInflater mInflater;
        TextView titleLastUpdated_SpecialRequest;
        Button btnSave;

        EditText editSpecialRequestPet, editOtherWishes, editFinancialHave, editLeaveMessage;
        RadioButton rdoFinancialProvisionYes, rdoFinancialProvisionNo, rdoLeaveMessageYes, rdoLeaveMessageNo;
        RadioGroup  rdgFinancialArrangement, rdgLeaveMessasge;

        TextView  tab4TextView1, tab4TextView2, tab4TextView3,tab4TextView4;
        TextView titleLastUpdated_Will, titleLastUpdated_Resuscitation, titleLastUpdated_Funeral, titleLastUpdated_AfterFuneral, titleLastUpdated_BodyDonation;
        RelativeLayout relFuneral, rlAnswer;
        LinearLayout rlNextQuestion;


        public static SpecialRequestFragment newInstance(PatientProfile theResident) {
            SpecialRequestFragment frag = new SpecialRequestFragment();
            frag.theResident = theResident;
            return frag;
        }

        /**
         * Finds views and wires listeners before rebindFinalWish_SpecialRequest, so checking the
         * loaded answers fires the radio listeners and leaves the tables matching the data.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View v = inflater.inflate(R.layout.fragment_final_wishes_special_request, relFuneral, false);
            finalWishesFragment = (FinalWishesFragment)getFragmentManager().findFragmentByTag("FinalWishesFragment");
            _cryptLib = CryptHelper.getCryptLibObj();
            parentActivity = (FinalWishesActivity)getActivity();


            titleLastUpdated_SpecialRequest = (TextView)v.findViewById(R.id.titleLastUpdated);
            btnSave = (Button) v.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onSaveSpecialRequestClickListener);

            editSpecialRequestPet = (EditText) v.findViewById(R.id.editSpecialRequestPet);
            editOtherWishes = (EditText) v.findViewById(R.id.editOtherWishes);
            editFinancialHave = (EditText) v.findViewById(R.id.editFinancialHave);
            editLeaveMessage = (EditText) v.findViewById(R.id.editLeaveMessage);


            rdoFinancialProvisionYes = (RadioButton) v.findViewById(R.id.rdo_financial_have);
            rdoFinancialProvisionNo = (RadioButton) v.findViewById(R.id.rdo_financial_have_not);
            rdoLeaveMessageYes = (RadioButton) v.findViewById(R.id.rdo_leave_message_yes);
            rdoLeaveMessageNo = (RadioButton) v.findViewById(R.id.rdo_leave_message_no);

            rdgFinancialArrangement = (RadioGroup) v.findViewById(R.id.rdgFinancialArrangement);
            rdgLeaveMessasge = (RadioGroup) v.findViewById(R.id.rdgLeaveMessasge);

            tab4TextView1 = (TextView) v.findViewById(R.id.tab4TextView1);
            tab4TextView2 = (TextView) v.findViewById(R.id.tab4TextView2);
            tab4TextView3 = (TextView) v.findViewById(R.id.tab4TextView3);
            tab4TextView4 = (TextView) v.findViewById(R.id.tab4TextView4);

            editSpecialRequestPet.setOnClickListener(editViewClickListener);
            editOtherWishes.setOnClickListener(editViewClickListener);
            editFinancialHave.setOnClickListener(editViewClickListener);
            editLeaveMessage.setOnClickListener(editViewClickListener);

            // Local and final so the radio listeners below can reach it.
            final TableLayout tblFinancialProvision = (TableLayout) v.findViewById(R.id.tblFinancialProvision);


            // Hidden from the start when there is no data or its question is not enabled. The
            // listeners change it only while the question is enabled, so a disabled question keeps
            // it hidden.
            if (parentActivity.finalWishData == null || CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled) == false) {

                tblFinancialProvision.setVisibility(View.GONE);

            }

            // Yes shows the financial table and No hides it, both only while the question is
            // enabled. The listeners read finalWishData, which must exist by the time a button
            // changes.
            rdoFinancialProvisionYes.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true && CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled)) {

                        tblFinancialProvision.setVisibility(View.VISIBLE);
                    }

                }
            });
            rdoFinancialProvisionNo.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true && CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled)) {

                        tblFinancialProvision.setVisibility(View.GONE);}

                }
            });

        // Same rules as the financial table, keyed on HasMessageForSpecialRequestEnabled.
        final TableLayout tblLeaveMessageYes = (TableLayout) v.findViewById(R.id.tblLeaveMessageYes);
            if (parentActivity.finalWishData == null || CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled) == false) {

                tblLeaveMessageYes.setVisibility(View.GONE);

            }

            rdoLeaveMessageYes.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true  && CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled)) {

                        tblLeaveMessageYes.setVisibility(View.VISIBLE);
                    }

                }
            });

            rdoLeaveMessageNo.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked==true  && CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled)) {

                        tblLeaveMessageYes.setVisibility(View.GONE);
                    }

                }
            });



            rebindFinalWish_SpecialRequest();
            mInflater = inflater;
            // The save permission is applied after the fill.
            handlePermission();

            return v;
        }

        /**
         * Save shows only when the user may add under TABL_R_FINALWISHES_SPECIALREQUEST; INVISIBLE
         * keeps its space.
         */
        void handlePermission()
        {
            btnSave.setVisibility(View.VISIBLE);
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_SPECIALREQUEST"))
            {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Save: disables the button, copies the form into finalWishData, asks the activity to save
         * section 5 and clears its pending mark.
         */
        View.OnClickListener onSaveSpecialRequestClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    btnSave.setEnabled(false);
                    rebindDataToDataSource();
                    parentActivity.onSaveFinalWishClick(5);
                    finalWishesFragment.removeFromUpdateRequiredModule(5);

                } catch (Exception ex) {
                }
            }
        };


        /**
         * Fills the form when finalWishData exists and hasData_SpecialRequest is set; otherwise
         * the views keep their contents. Any exception stops the fill where it happened.
         */
        void rebindFinalWish_SpecialRequest() {
            try {
                if(parentActivity== null)
                {
                    parentActivity = (FinalWishesActivity) getActivity();
                }

                if (parentActivity.finalWishData != null) {

                    if (parentActivity.finalWishData.hasData_SpecialRequest == true) {


                        // Visibility and labels of all four questions change only when the pet
                        // care enabled flag is not blank. In each pair the view is hidden first
                        // and shown again only for a true flag, so any other flag value hides it.
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.SpecialRequest_PetCaringDetailEnabled)) {

                            tab4TextView1.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_PetCaringDetailEnabled))
                                tab4TextView1.setVisibility(View.VISIBLE);
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.SpecialRequest_PetCaringDetailLabel))
                                tab4TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.SpecialRequest_PetCaringDetailLabel));
                            editSpecialRequestPet.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_PetCaringDetailEnabled))
                                editSpecialRequestPet.setVisibility(View.VISIBLE);

                            tab4TextView2.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_OtherWishesEnabled))
                                tab4TextView2.setVisibility(View.VISIBLE);
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.SpecialRequest_OtherWishesLabel))
                                tab4TextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.SpecialRequest_OtherWishesLabel));
                            editOtherWishes.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.SpecialRequest_OtherWishesEnabled))
                                editOtherWishes.setVisibility(View.VISIBLE);

                            tab4TextView3.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled))
                                tab4TextView3.setVisibility(View.VISIBLE);
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestLabel))
                                tab4TextView3.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestLabel));
                            editFinancialHave.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequestEnabled))
                                editFinancialHave.setVisibility(View.VISIBLE);

                            tab4TextView4.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled))
                                tab4TextView4.setVisibility(View.VISIBLE);
                            if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasMessageForSpecialRequestLabel))
                                tab4TextView4.setText(CommonUtils.convertString(parentActivity.finalWishData.HasMessageForSpecialRequestLabel));
                            editLeaveMessage.setVisibility(View.GONE);
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.HasMessageForSpecialRequestEnabled))
                                editLeaveMessage.setVisibility(View.VISIBLE);

                        }

                        // Both groups are cleared and every button unchecked, so checking the
                        // stored answer below is always a change and always fires the listeners
                        // that set the tables.
                        rdgFinancialArrangement.clearCheck();
                        rdgLeaveMessasge.clearCheck();

                        editSpecialRequestPet.setText(parentActivity.finalWishData.SpecialRequest_PetCaringDetail);
                        editOtherWishes.setText(parentActivity.finalWishData.SpecialRequest_OtherWishes);
                        editFinancialHave.setText(parentActivity.finalWishData.SpecialRequest_FinancialProvisionDetail);
                        editLeaveMessage.setText(parentActivity.finalWishData.SpecialRequestMessage);

                        rdoFinancialProvisionYes.setChecked(false);
                        rdoFinancialProvisionNo.setChecked(false);
                        // 1 means yes; any other number, such as 0, checks no.
                        if (parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest == 1)
                            rdoFinancialProvisionYes.setChecked(true);
                        else
                            rdoFinancialProvisionNo.setChecked(true);

                        rdoLeaveMessageYes.setChecked(false);
                        rdoLeaveMessageNo.setChecked(false);
                        if (parentActivity.finalWishData.HasMessageForSpecialRequest == 1)
                            rdoLeaveMessageYes.setChecked(true);
                        else
                            rdoLeaveMessageNo.setChecked(true);



                        // Shown only when both author and date exist, in the same form as the
                        // other tabs.
                        if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.SpecialRequestLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.SpecialRequestLastUpdatedDate)) {
                            String strLastUpdatedValue = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.SpecialRequestLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.SpecialRequestLastUpdatedBy);
                            titleLastUpdated_SpecialRequest.setText(strLastUpdatedValue);
                        }
                    }
                }
            } catch (Exception ex)
            {
            }


        }

        /**
         * Copies the form into finalWishData, creating it when absent, and marks the section as
         * having data. Each yes/no answer becomes 1 when yes is checked and 0 otherwise, including
         * when neither button is checked.
         */
        private void rebindDataToDataSource() {
            try {
                if(parentActivity.finalWishData ==null)
                {
                    parentActivity.finalWishData = new FinalWishData();
                }

                parentActivity.finalWishData.SpecialRequest_PetCaringDetail = editSpecialRequestPet.getText().toString();
                parentActivity.finalWishData.SpecialRequest_OtherWishes = editOtherWishes.getText().toString();

                if(rdoFinancialProvisionYes.isChecked()==true)
                    parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest = 1 ;
                else
                    parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest = 0 ;

                parentActivity.finalWishData.SpecialRequest_FinancialProvisionDetail = editFinancialHave.getText().toString();

                if(rdoLeaveMessageYes.isChecked()==true)
                    parentActivity.finalWishData.HasMessageForSpecialRequest = 1;
                else
                    parentActivity.finalWishData.HasMessageForSpecialRequest = 0;

                parentActivity.finalWishData.SpecialRequestMessage = editLeaveMessage.getText().toString();

                parentActivity.finalWishData.hasData_SpecialRequest = true;

            } catch (Exception ex) {
            }
        }

        /**
         * Marks section 5 as pending and opens the editor with request code 1.
         */
        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWishesFragment.addToUpdateRequiredModule(5);
                onExpandEditText(v, 1);
            }
        };

        /**
         * Same editor hand-off as the other tabs: reset outlines, highlight and remember the
         * field, and start EditTextActivity from the host activity with the text, cursor position
         * and input type.
         */
        public void onExpandEditText(View view, int requestCode) {

            setBackGroundToEditText();
            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));

            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());


            getActivity().startActivityForResult(intent, requestCode);
            getActivity().overridePendingTransition(0, 0);
        }

        /**
         * Requires a field opened by onExpandEditText.
         */
        @Override
        public void setTextToEditText(String value) {
            currentSelectedEditText.setText(value);
            currentSelectedEditText.setCursorVisible(true);
        }

        /**
         * Resets the outline of the four text fields that have been found.
         */
        private void setBackGroundToEditText() {
            if (editSpecialRequestPet != null)
                editSpecialRequestPet.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editOtherWishes != null)
                editOtherWishes.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editFinancialHave != null)
                editFinancialHave.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if (editLeaveMessage != null)
                editLeaveMessage.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        }

        public void serverDataDownLoadCompleted()
        {
            rebindFinalWish_SpecialRequest();
        }

        public SpecialRequestFragment getInstance()
        {
            return this;
        }

    }

    /**
     * Resuscitation tab, section 6. It records a yes/no decision, three capacity questions that
     * reveal follow-up blocks, summaries, the recording professional and time, review and next
     * review dates, up to three endorsements and two attachable documents. Stored endorsements
     * lock most inputs until btnEdit clears them. Saving validates, copies and encrypts the data,
     * then uploads new documents and endorsement signature files.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener {

        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3";
        /**
         * Action names given to the date picker. onDateTimePicker1SetAction compares against
         * literal strings equal to the health care professional recording name,
         * ACTION_NEXT_REVIEW_DATE1 and ACTION_REVIEW_DATE.
         */
        public static final String ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING = "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING";
        public static final String ACTION_NEXT_REVIEW_DATE1 = "ACTION_NEXT_REVIEW_DATE1";


        public static final String TAG = "ResuscitationFragment";
        FinalWishesActivity parentActivity;
        PatientProfile theResident;
        public final static String ACTION_REVIEW_DATE = "ACTION_REVIEW_DATE";
        public static final String ACTION_NEXT_REVIEW_DATE3 = "ACTION_NEXT_REVIEW_DATE3";

        View lltQuestions;

        ScrollView mainScrollView;

        RadioGroup rdgResuscitate;
        RadioButton rdoResuscitateYes, rdoResuscitateNo;
        /**
         * Static and shared by every instance; setTextToEditText writes into it.
         */
        public static TextView currentSelectedEditText;
        LinearLayout layout_nextreviewby;
        View lltQuestion1, lltQuestion2, lltQuestion3, lltQuestion4, lltQuestion5, lltQuestion6;
		
		EditText edtReviewDateTime;

        /** expanded view's variables **/
        View lltCanResuscitate, lltResidentHasCapacity, lltAwareOfAdvanceRefusing, lltAppointedWelfaceAttorney;
        RadioGroup rdgResidentHaveCapacity, rdgAwareOfAdvanceDecision, rdgResidentAppointedWelfareAttorney;
        RadioButton rdoResuscitateResidentHaveCapacityYes, rdoResuscitateResidentHaveCapacityNo;
        RadioButton rdoAwareOfAdvanceDecisionrefusingYes, rdoAwareOfAdvanceDecisionrefusingNo;
        RadioButton rdoResidentAppointedWelfareAttorneyYes, rdoResidentAppointedWelfareAttorneyNo;
        TextView lblResuscitateSummaryOfCommunicationWithResident, lblResuscitateSummaryOfCommunicationWithRelatives;
        EditText edtResuscitate_healthcarepersondate, edtResuscitate_healthcarepersonposition,
                edtResuscitate_healthcarepersonname, edtResuscitate_summaryofmainclinicalproblem,
                edtResuscitate_summaryofcommunicationwithresident, edtResuscitate_summaryofcommunicationwithresidentrelative,
                edtResuscitate_namesofmembersofmultidisciplinaryteam;
        EditText edtResuscitate_reviewandendorsementdate1, edtResuscitate_reviewandendorsementname1;
        EditText edtResuscitate_reviewandendorsementdate2, edtResuscitate_reviewandendorsementname2;
        EditText edtResuscitate_reviewandendorsementdate3, edtResuscitate_reviewandendorsementname3;

        ImageView imgNextReviewDate,imgEnorsement1, imgEnorsement2, imgEnorsement3,imgHealthcarepersondate;
        ImageView ivAddEndorsement;
        /**
         * Checked by the save listener; its text being non-empty also decides whether the next
         * review calendar is saved.
         */
        EditText edtNextReviewDate;
        LinearLayout reviewLayout, ltReviewEndorsement, ltEndorsement1, ltEndorsement2, ltEndorsement3;
        ImageView imgAssessmentReviewDate;

        //Start Upload
        ImageView ivSelectResuscitateDocument;
        TextView tab6TextView1;
		TextView lblResuscitateDoesResidentHaveCapacity;
        TextView tab6TextView3;
        TextView lblResuscitateAllOtherDecisionInResidentInterest;
        TextView tab6TextView5;
		TextView lblResuscitateHasResidentAppointedAttorney;
		
		
        TextView lblDNRAFileName;
        ImageView ivSelectResuscitateSignedDocument;
        TextView tab6TextView8;
        View ltDocumentUpload;
        TextView lblLivingWillFileName,linkTextGoToWill ;
        RelativeLayout relFuneral;
        //End Upload

        CryptLib _cryptLib;
        private TextView titleLastUpdated_Resuscitation;
        Button btnSave, btnEdit;
        EditText edtResuscitateSignedDocumentPath;

        LayoutInflater mInflater;
        /**
         * Values stored in the endorsement icons' tags: 1 marks an empty row whose tap starts the
         * sign-off dialog, 2 marks a filled row whose tap removes that entry.
         */
        private final int ENDORSEMENTOPTION_ENDORSE = 1;
        private final int ENDORSEMENTOPTION_REMOVEENDORSE = 2;
        private final int DIALOG_LOGINFORENDORESEMENT = 3;

        TextView lblLivingWill;
        View nextReviewLayout;
        TextView nextReviewDate;
        Spinner nextreviewoption_spinner_view;
        RelativeLayout rlAnswer;
        LinearLayout rlNextQuestion;

        /**
         * True when the matching document came from the server at the last fill. The save listener
         * uploads a document only while its flag is false, which a new file choice sets.
         */
        boolean isResuscitationDocumentDownloadedFromServer = false;
        boolean isResuscitationSignedDocumentDownloadedFromServer = false;

        /**
         * Current document paths: a server URL after a fill, a content Uri string after a file
         * choice, or "" for none. rebindDataToDataSource sets the has-document values from whether
         * these are empty.
         */
        String resuscitateDocumentPath = "";
        String resuscitateSignedDocumentPath = "";
        /**
         * Holds the chosen professional recording time. The text field only shows it; saving
         * converts the calendar, not the text, whenever the text is not empty.
         */
        Calendar calHealthCarePersonRecording = Calendar.getInstance();
        TableRow rowLivingPowerOfAttorney;

        /**
         * Next review date, shown in edtNextReviewDate and saved from the calendar in the same
         * way.
         */
        Calendar nextReviewDateTimeCalendar1 = Calendar.getInstance();

        public static ResuscitationFragment newInstance(PatientProfile theResident) {
            ResuscitationFragment fragment = new ResuscitationFragment();
            fragment.theResident = theResident;
            return fragment;
        }


        //  ENDORSEMENT WORK STARTS HERE
        Calendar assessmentDateTimeCalender = Calendar.getInstance();
        /**
         * Review date, set by the picker or the fill. The assessment calendar above starts at the
         * moment this object is created and is the base that handleNextReviewTypeChanged counts
         * from.
         */
        Calendar reviewDateTimeCalender = Calendar.getInstance();

        /**
         * True while the form is locked because endorsements exist. Choosing or removing a
         * document then goes through showEndorsementClearWarning first.
         */
        boolean bEndorsementWaringInAction = false;

        /**
         * Endorsements in row order: index 0 to 2 fill rows 1 to 3 and the three saved endorsement
         * slots; any further entries are neither shown nor saved.
         */
        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement = new ArrayList<SharedDataModal.ModalEndorsement>();

		/**
		 * Starts true and becomes false once handlePermission finds no add permission;
		 * initEndorsementWarningFields then hides save in its lock and unlock paths.
		 */
		Boolean canSave = true;
        /**
         * Names of the documents loaded from the server at the last fill, used on save to build
         * the deleted list.
         */
        private ArrayList<String> checkForDeletedDocument = new ArrayList<>();

        /**
         * Dialog id given to ConfirmByUserDialog for an endorsement sign-off.
         */
        private final int DIALOG_LOGINFORENDORSEMENT = 1;

        /**
         * Endorsement icon taps. Nothing happens without finalWishData. The icon's tag decides the
         * action: endorse opens the sign-off dialog, remove deletes the entry of that row.
         */
        View.OnClickListener listenerEndorsement = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(parentActivity.finalWishData == null)
                    return;
                int iTag = CommonFunctions.getIntValue(view.getTag());
                if (iTag == ENDORSEMENTOPTION_ENDORSE) {
                    // Only users listed in AllowedDNARReviewers may sign; others get the
                    // permission message from resources.
                    ConfirmByUserDialog.ReviewerRestriction restrictedUserToReviewEndorseDNAR =
                            ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(parentActivity.finalWishData.AllowedDNARReviewers),
                                    getString(R.string.message_userdonthavepermissionforreviewcareplan));

                    ConfirmByUserDialog cNoAssessUserFrag = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORENDORSEMENT,
                            getString(R.string.header_reviewedandendorsedby), restrictedUserToReviewEndorseDNAR, ConfirmByUserDialog.eConfirmByUserMethod.Sign);
                    cNoAssessUserFrag.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                    // The listener is a static field of the dialog class, so it points at
                    // whichever fragment set it last; ConfirmByUserDone here receives the
                    // signed-in user.
                    ConfirmByUserDialog.mListener = ResuscitationFragment.this;

                } else if (iTag == ENDORSEMENTOPTION_REMOVEENDORSE) {
                    // The row index follows the icon, with row 1 at index 0. Example: tapping the
                    // second icon while it has tag 2 removes entry 1, and the redraw moves the
                    // former third entry into row 2.
                    int iTmpEquipID = -1;
                    if (view.getId() == imgEnorsement1.getId()){
                        iTmpEquipID = 0;
                    } else if (view.getId() == imgEnorsement2.getId()){
                        iTmpEquipID = 1;
                    } else if (view.getId() == imgEnorsement3.getId()){
                        iTmpEquipID = 2;
                    }
                    if (iTmpEquipID > -1) {
                        removeEndorsement(iTmpEquipID);
                    }
                }
            }
        };

        /**
         * btnEdit: offers to clear the endorsements, which unlocks the form.
         */
        View.OnClickListener listenerEndorsementClearWarning = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showEndorsementClearWarning();
            }
        };

        /**
         * Opens the date and time picker for the recording time, seeded with its current calendar;
         * the result arrives in onDateTimePicker1SetAction under this action name.
         */
        View.OnClickListener listenerDateTime = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (view.getId() == imgHealthcarepersondate.getId()){
                    AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING", "", calHealthCarePersonRecording);
                }
            }
        };

        //  ENDORSEMENT WORK ENDS HERE

        View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker seeded with the next review calendar; its result comes back as
                // ACTION_NEXT_REVIEW_DATE1.
                if (view.getId() == imgNextReviewDate.getId()){
                    AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTION_NEXT_REVIEW_DATE1", getString(R.string.next_review_date), nextReviewDateTimeCalendar1);
                }
            }
        };

        View.OnClickListener onReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker seeded with the review calendar; its result comes back as
                // ACTION_REVIEW_DATE.
                if (view.getId() == imgAssessmentReviewDate.getId()){
                    AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_REVIEW_DATE, getString(R.string.review_date), reviewDateTimeCalender);
                }
            }
        };
        /**
         * Reveals one more endorsement row per tap: row 2 first, then row 3, when the add icon
         * also hides. Rows only become visible here; entries are added by ConfirmByUserDone after
         * a sign-off.
         */
        View.OnClickListener onAddEndorsementListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (arrDNAEndorsement==null){
                    return;
                }

                if (ltEndorsement2.getVisibility() != View.VISIBLE){
                    ltEndorsement2.setVisibility(View.VISIBLE);
                } else if (ltEndorsement3.getVisibility()!=View.VISIBLE) {
                    ltEndorsement3.setVisibility(View.VISIBLE);
                    ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        };

        /**
         * Any spinner selection recomputes the next review date.
         */
        AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        FinalWishesFragment finalWishesFragment;
        /**
         * Save. Checks in order: a resuscitate answer, at least one endorsement for users who may
         * not view the endorsement key, a next review date and a review date. Each failure shows a
         * message, enables the button again and returns before any data changes. Then the form is
         * copied into finalWishData, the activity saves section 6, the pending mark is cleared and
         * new files are uploaded.
         */
        View.OnClickListener onSaveResuscitationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    btnSave.setEnabled(false);

                    if (!(rdoResuscitateYes.isChecked() || rdoResuscitateNo.isChecked())){
                        String strInfoMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.hasdnarorderissued);
                        AppUtils.showToastTransactionValidationErrors(getActivity(), strInfoMessage);
                        btnSave.setEnabled(true);

                        return;
                    } else {
                        // The endorsement requirement applies only to users who may not view
                        // TABL_R_FINALWISHES_DNAR_ENDORSEMENT; a null or empty list stops the
                        // save.
                        if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                            if (arrDNAEndorsement == null || arrDNAEndorsement.size() == 0) {
                                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getActivity().getString(R.string.alertmessage_endorsementrequired), "", "OK");

                                btnSave.setEnabled(true);
                                return;
                            }
                        }
                    }

                    // Only an empty text counts as missing; any other text passes.
                    if ("".equalsIgnoreCase(edtNextReviewDate.getText().toString())){
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter next review date", "", "OK");

                        btnSave.setEnabled(true);
                        return;
                    }
                    if ("".equalsIgnoreCase(edtReviewDateTime.getText().toString())){
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter review date", "", "OK");

                        btnSave.setEnabled(true);
                        return;
                    }
					
					rebindDataToDataSource();

                    parentActivity.onSaveFinalWishClick(6);
                    finalWishesFragment.removeFromUpdateRequiredModule(6);

                    // Uploads use getActivity(), so they run only while attached.
                    if (!isAdded()){
                        return;
                    }

                    if (parentActivity.finalWishData != null) {
                        // A document is uploaded only when it was chosen on this device and the
                        // data now reports it; it is sent under the name shown in its label.
                        if (!isResuscitationDocumentDownloadedFromServer) {
                            if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1) {
                                uploadResuscitationDocument(CommonFunctions.convertToString(lblDNRAFileName.getText()));
                            }
                        }
                        if (parentActivity.finalWishData != null) {
                            if (!isResuscitationSignedDocumentDownloadedFromServer && CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument)) {
                                uploadResuscitationSignedDocument(CommonFunctions.convertToString(lblLivingWillFileName.getText()));
                            }
                        }
                    }

                    // Uploads the signature files of endorsements made by signing.
                    checkAndUpdateReviewedByDocument();

                } catch (Exception ex) {

                }
            }
        };

        //Start Upload Document
        View.OnClickListener onResuscitationSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a document icon either starts choosing a file or, when one is already
                // set, previews it.
                if (view.getId() == R.id.ivSelectResuscitateDocument) {
                    handleResuscitateDocumentSelectListener();
                }else if( view.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentListener();
                }
            }
        };

        /**
         * Returning true consumes the long press so no click follows; other views return false.
         */
        View.OnLongClickListener onResuscitationLongPressListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (view.getId() == R.id.ivSelectResuscitateDocument) {
                    handleResuscitateDocumentLongPressListener(view);
                    return true;
                }else if( view.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentLongPressListener(view);
                    return true;
                }
                return false;
            }
        };

		/**
		 * Resets the calendars, finds views, wires listeners, clears the endorsements, fills from
		 * finalWishData, then attaches the capacity rules and applies permissions. The capacity
		 * listeners are attached after this first fill, so loading the answers here does not run
		 * their clearing rules.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			View resuscitateView = inflater.inflate(R.layout.finalwish_resuscitation,
					relFuneral, false);

			// Each new view starts with the current time in all three calendars; the fill replaces
			// them only where the data holds dates.
			calHealthCarePersonRecording = Calendar.getInstance();
			nextReviewDateTimeCalendar1 = Calendar.getInstance();
			reviewDateTimeCalender = Calendar.getInstance();

			// Outer fragment found by tag; used to clear the pending mark and, from the link
			// below, to switch pages.
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
			_cryptLib = CryptHelper.getCryptLibObj();

			parentActivity = ((FinalWishesActivity) getActivity());

			titleLastUpdated_Resuscitation = (TextView) resuscitateView.findViewById(R.id.titleLastUpdated);
			btnSave = (Button) resuscitateView.findViewById(R.id.btnSave);
			btnEdit = (Button) resuscitateView.findViewById(R.id.btnEdit);
			rdgResuscitate = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgResuscitate);
			rdoResuscitateYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateYes);

			rdoResuscitateNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateNo);


			ivSelectResuscitateDocument = (ImageView) resuscitateView
					.findViewById(R.id.ivSelectResuscitateDocument);
			ivSelectResuscitateSignedDocument = (ImageView) resuscitateView
					.findViewById(R.id.ivSelectResuscitateSignedDocument);

			rdgResidentHaveCapacity = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgResidentHaveCapacity);
			rdgAwareOfAdvanceDecision = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgAwareOfAdvanceDecision);
			rdgResidentAppointedWelfareAttorney = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgResidentAppointedWelfareAttorney);

			rdoResuscitateResidentHaveCapacityYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateResidentHaveCapacityYes);
			rdoResuscitateResidentHaveCapacityNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateResidentHaveCapacityNo);
			rdoAwareOfAdvanceDecisionrefusingYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingYes);
			rdoAwareOfAdvanceDecisionrefusingNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingNo);
			rdoResidentAppointedWelfareAttorneyYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResidentAppointedWelfareAttorneyYes);
			rdoResidentAppointedWelfareAttorneyNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResidentAppointedWelfareAttorneyNo);

			edtResuscitate_summaryofmainclinicalproblem = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_summaryofmainclinicalproblem);

			edtResuscitate_summaryofcommunicationwithresident = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresident);
			edtResuscitate_summaryofcommunicationwithresidentrelative = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresidentrelative);
			edtResuscitate_namesofmembersofmultidisciplinaryteam = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_namesofmembersofmultidisciplinaryteam);

			edtResuscitate_healthcarepersonname = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_healthcarepersonname);
			edtResuscitate_healthcarepersonposition = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_healthcarepersonposition);
			edtResuscitate_healthcarepersondate = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_healthcarepersondate);

			edtResuscitate_reviewandendorsementname1 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementname1);
			edtResuscitate_reviewandendorsementdate1 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementdate1);


			reviewLayout = (LinearLayout)resuscitateView
					.findViewById(R.id.reviewLayout);
			layout_nextreviewby = (LinearLayout)resuscitateView
					.findViewById(R.id.layout_nextreviewby);
			edtReviewDateTime = (EditText)resuscitateView
					.findViewById(R.id.edtReviewDateTime);
			imgAssessmentReviewDate= (ImageView)resuscitateView
					.findViewById(R.id.imgAssessmentReviewDate);

			edtNextReviewDate = (EditText)resuscitateView
					.findViewById(R.id.edtNextReviewDate);
			imgNextReviewDate = (ImageView)resuscitateView
					.findViewById(R.id.imgNextReviewDate);
			nextReviewDate = (TextView)resuscitateView
					.findViewById(R.id.nextReviewDate);
			nextreviewoption_spinner_view = (Spinner)resuscitateView
					.findViewById(R.id.nextreviewoption_spinner_view);
			nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

			edtResuscitate_reviewandendorsementname2 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementname2);
			edtResuscitate_reviewandendorsementdate2 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementdate2);

			edtResuscitate_reviewandendorsementname3 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementname3);
			edtResuscitate_reviewandendorsementdate3 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementdate3);

			imgEnorsement1 = (ImageView) resuscitateView.findViewById(R.id.imgEnorsement1);
			imgEnorsement2 = (ImageView) resuscitateView.findViewById(R.id.imgEnorsement2);
			imgEnorsement3 = (ImageView) resuscitateView.findViewById(R.id.imgEnorsement3);
			imgHealthcarepersondate = (ImageView) resuscitateView.findViewById(R.id.imgHealthcarepersondate);

			lltCanResuscitate = resuscitateView.findViewById(R.id.lltCanResuscitate);
			lltQuestion1 = resuscitateView.findViewById(R.id.lltQuestion1);
			lltQuestion2 = resuscitateView.findViewById(R.id.lltQuestion2);
			lltQuestion3 = resuscitateView.findViewById(R.id.lltQuestion3);
			lltQuestion4 = resuscitateView.findViewById(R.id.lltQuestion4);
			lltQuestion5 = resuscitateView.findViewById(R.id.lltQuestion5);
			lltQuestion6 = resuscitateView.findViewById(R.id.lltQuestion6);
			lltQuestions = resuscitateView.findViewById(R.id.lltQuestions);
			lltResidentHasCapacity = resuscitateView.findViewById(R.id.lltResidentHasCapacity);
			lltAwareOfAdvanceRefusing = resuscitateView.findViewById(R.id.lltAwareOfAdvanceRefusing);
			lltAppointedWelfaceAttorney = resuscitateView.findViewById(R.id.lltAppointedWelfaceAttorney);
			ltDocumentUpload = resuscitateView.findViewById(R.id.ltDocumentUpload);
			ivAddEndorsement = (ImageView) resuscitateView.findViewById(R.id.ivAddEndorsement);

			ltEndorsement1 = (LinearLayout) resuscitateView.findViewById(R.id.ltEndorsement1);
			ltEndorsement2 = (LinearLayout) resuscitateView.findViewById(R.id.ltEndorsement2);
			ltEndorsement3 = (LinearLayout) resuscitateView.findViewById(R.id.ltEndorsement3);

			lblLivingWillFileName = (TextView) resuscitateView.findViewById(R.id.lblLivingWillFileName);
			lblDNRAFileName = (TextView) resuscitateView.findViewById(R.id.lblDNRAFileName);


			ltReviewEndorsement = (LinearLayout) resuscitateView.findViewById(R.id.ltReviewEndorsement);

			lblResuscitateHasResidentAppointedAttorney = (TextView) resuscitateView.findViewById(R.id.tab6TextView4);
			lblResuscitateDoesResidentHaveCapacity = (TextView) resuscitateView.findViewById(R.id.tab6TextView2);
			lblResuscitateAllOtherDecisionInResidentInterest = (TextView) resuscitateView.findViewById(R.id.lblResuscitateAllOtherDecisionInResidentInterest);
			lblResuscitateSummaryOfCommunicationWithResident = (TextView) resuscitateView.findViewById(R.id.tab6TextView6);
			lblResuscitateSummaryOfCommunicationWithRelatives = (TextView) resuscitateView.findViewById(R.id.tab6TextView7);

			tab6TextView1 = (TextView)resuscitateView.findViewById(R.id.tab6TextView1);
			tab6TextView3 = (TextView)resuscitateView.findViewById(R.id.tab6TextView3);
			tab6TextView5 = (TextView)resuscitateView.findViewById(R.id.tab6TextView5);
			tab6TextView8 = (TextView)resuscitateView.findViewById(R.id.tab6TextView8);
			nextReviewDate = (TextView) resuscitateView.findViewById(R.id.nextReviewDate);
			nextReviewLayout = resuscitateView.findViewById(R.id.nextReviewLayout);
			rowLivingPowerOfAttorney = (TableRow) resuscitateView.findViewById(R.id.rowLivingPowerOfAttorney);
			// Resource texts for five labels; the fill sets server labels and then calls setLabels
			// again.
			setLabels();

			linkTextGoToWill = (TextView) resuscitateView.findViewById(R.id.linkTextGoToWill);
			// Default link text from resources; the fill replaces it with the server label.
			SpannableString linkSpanned = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.resuscitatesigneddocumentformat));
			linkTextGoToWill.setText(linkSpanned);
			// Jumps to pager page 3 and, when the outer fragment has a scroll view, scrolls it to
			// the living will label. Page 3 is the Will tab in the permission-only order when all
			// three earlier tabs are present.
			linkTextGoToWill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finalWishesFragment != null)
						finalWishesFragment.pager.setCurrentItem(3, true);
					if (finalWishesFragment != null && finalWishesFragment.mainScrollView != null) {
						finalWishesFragment.mainScrollView.post(new Runnable() {
							@Override
							public void run() {
								// post queues the scroll on the scroll view's handler, so it runs
								// after this click handler has requested the page change.
								finalWishesFragment.mainScrollView.scrollTo(0, (int) finalWishesFragment.lblLivingWill.getY());
							}
						});
					}
				}
			});

			btnSave.setOnClickListener(onSaveResuscitationClickListener);
			ivAddEndorsement.setOnClickListener(onAddEndorsementListener);
			btnEdit.setOnClickListener(listenerEndorsementClearWarning);
			// Long press offers removal of a document; a plain tap chooses or previews it.
			ivSelectResuscitateDocument.setOnLongClickListener(onResuscitationLongPressListener);
			ivSelectResuscitateSignedDocument.setOnLongClickListener(onResuscitationLongPressListener);
			ivSelectResuscitateDocument.setOnClickListener(onResuscitationSelectListener);
			ivSelectResuscitateSignedDocument.setOnClickListener(onResuscitationSelectListener);

			// All three icons share one listener that reads each icon's tag.
			imgEnorsement1.setOnClickListener(listenerEndorsement);
			imgEnorsement2.setOnClickListener(listenerEndorsement);
			imgEnorsement3.setOnClickListener(listenerEndorsement);
			imgHealthcarepersondate.setOnClickListener(listenerDateTime);
			imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
			imgAssessmentReviewDate.setOnClickListener(onReviewDateClickListener);
			// The review date block starts visible and the next-review-by block hidden.
			reviewLayout.setVisibility(View.VISIBLE);
			layout_nextreviewby.setVisibility(View.GONE);
			// Starts from an empty list and cleared rows; initEndorsementWarningFields(true) with
			// that empty list only shows save. The fill then loads stored endorsements and locks
			// the form again when it finds any and the section has last-updated details.
			clearEndorsementFields(true);
			initEndorsementWarningFields(true);
			rebindFinalWish_ResuscitationRequest();
			mInflater = inflater;

			// Capacity rules attached here, after the fill.
			attachToggleEventHandler();

			// Applied last, so permission limits override states set by the fill.
			handlePermission();
			return resuscitateView;
		}


		/**
		 * Sets five labels to resource texts adjusted by ResourceStringHelper. The fill calls this
		 * after writing server labels, so for the capacity, attorney and resident communication
		 * labels these resource texts replace the server ones.
		 */
		private void setLabels() {
			lblResuscitateHasResidentAppointedAttorney.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_ifnoresidentasappointedawelfareattorney));
			lblResuscitateDoesResidentHaveCapacity.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_doesresidenthavecapacitytomakedecision));
			lblResuscitateAllOtherDecisionInResidentInterest.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_allotherdecisionmustbeinresidentinterest));
			lblResuscitateSummaryOfCommunicationWithResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_summaryofcommunicationwithresient));
			lblResuscitateSummaryOfCommunicationWithRelatives.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_summaryofcommunicationwithresidentsrelative));

		}

		/**
		 * Without add permission under TABL_R_FINALWISHES_DNAR, canSave turns false, the add and
		 * endorsement icons and both document icons are disabled and btnEdit is hidden. Without
		 * view permission for the endorsement key, the whole endorsement area is hidden.
		 */
		void handlePermission(){

			if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR")){
				canSave = false;
			}
			ivAddEndorsement.setEnabled(canSave);
			imgEnorsement1.setEnabled(canSave);
			imgEnorsement2.setEnabled(canSave);
			imgEnorsement3.setEnabled(canSave);
			ivSelectResuscitateDocument.setEnabled(canSave);
			ivSelectResuscitateSignedDocument.setEnabled(canSave);
			btnEdit.setVisibility(canSave?View.VISIBLE:View.INVISIBLE);

			if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")){

				ivAddEndorsement.setVisibility(View.INVISIBLE);
				ltReviewEndorsement.setEnabled(false);
				ltReviewEndorsement.setVisibility(View.GONE);
				imgEnorsement1.setVisibility(View.INVISIBLE);
				imgEnorsement2.setVisibility(View.INVISIBLE);
				imgEnorsement3.setVisibility(View.INVISIBLE);

			}

		}
        /**
         * The parameter shares the field's name, so the field is written through this. True locks
         * the form when the list holds endorsements and only shows save when it is empty; false
         * unlocks everything and shows the endorsement controls to users who may view them. In the
         * lock and unlock paths save ends hidden when canSave is false; the empty-list path
         * returns before that check.
         */
        private void initEndorsementWarningFields(boolean bEndorsementWaringInAction) {
            // With endorsements present the form is locked to view only until edit is pressed
            if (bEndorsementWaringInAction) {
                if (arrDNAEndorsement.size() > 0) {
                    this.bEndorsementWaringInAction = true;
                    btnEdit.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);

                    rdoResuscitateResidentHaveCapacityYes.setEnabled(false);
                    rdoResuscitateResidentHaveCapacityNo.setEnabled(false);
                    rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(false);
                    rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(false);
                    rdoResidentAppointedWelfareAttorneyYes.setEnabled(false);
                    rdoResidentAppointedWelfareAttorneyNo.setEnabled(false);
                    rdoResuscitateYes.setEnabled(false);
                    rdoResuscitateNo.setEnabled(false);

                    edtResuscitate_summaryofmainclinicalproblem.setEnabled(false);
                    edtResuscitate_summaryofcommunicationwithresident.setEnabled(false);
                    edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(false);
                    edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(false);
                    edtResuscitate_healthcarepersonname.setEnabled(false);
                    edtResuscitate_healthcarepersonposition.setEnabled(false);
                    edtResuscitate_healthcarepersondate.setEnabled(false);

                    imgHealthcarepersondate.setEnabled(false);

                    PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT");
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == false) {
                        ivAddEndorsement.setVisibility(View.INVISIBLE);
                        ltReviewEndorsement.setEnabled(false);
                        ltReviewEndorsement.setVisibility(View.GONE);
                        imgEnorsement1.setVisibility(View.INVISIBLE);
                        imgEnorsement2.setVisibility(View.INVISIBLE);
                        imgEnorsement3.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    //NO Endorsement was found
                    btnSave.setVisibility(View.VISIBLE);
                    return;
                }
            }
            else {
                // Unlocked: edit hides, save shows, and every answer, text field and the recording
                // date icon are enabled again.
                this.bEndorsementWaringInAction = false;
                btnEdit.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);

                rdoResuscitateResidentHaveCapacityYes.setEnabled(true);
                rdoResuscitateResidentHaveCapacityNo.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyYes.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyNo.setEnabled(true);
                rdoResuscitateYes.setEnabled(true);
                rdoResuscitateNo.setEnabled(true);

                edtResuscitate_summaryofmainclinicalproblem.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresident.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(true);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(true);
                edtResuscitate_healthcarepersonname.setEnabled(true);
                edtResuscitate_healthcarepersonposition.setEnabled(true);
                edtResuscitate_healthcarepersondate.setEnabled(true);

                imgHealthcarepersondate.setEnabled(true);

                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == true) {
                    ivAddEndorsement.setVisibility(View.VISIBLE);
                    ltReviewEndorsement.setEnabled(true);
                    ltReviewEndorsement.setVisibility(View.VISIBLE);
                    imgEnorsement1.setVisibility(View.VISIBLE);
                    imgEnorsement2.setVisibility(View.VISIBLE);
                    imgEnorsement3.setVisibility(View.VISIBLE);
                }
            }

            // Hide the save button when saving is not allowed
            if (!this.canSave){
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills the form when finalWishData exists and hasData_Resuscitation is set. Besides the
         * views it resets the calendars, the endorsement list, the document paths and their server
         * flags, and finally decides whether to lock the form. Any exception stops the fill where
         * it happened.
         */
        void rebindFinalWish_ResuscitationRequest() {
            try {
                if (parentActivity == null) {
                    parentActivity = ((FinalWishesActivity) getActivity());
                }
                if (parentActivity.finalWishData != null) {
                    if (parentActivity.finalWishData.hasData_Resuscitation) {
                        // Visibility and labels change only when the can-resuscitate enabled flag
                        // is not blank; a non-blank server label replaces each text.
                        if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_CanResuscitateEnabled)) {
                            tab6TextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_CanResuscitateEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_CanResuscitateLabel))
                                tab6TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_CanResuscitateLabel));
                            lblResuscitateDoesResidentHaveCapacity.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatusEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatusLabel))
                                lblResuscitateDoesResidentHaveCapacity.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatusLabel));
                            tab6TextView3.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatusEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatusLabel))
                                tab6TextView3.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatusLabel));
                            lblResuscitateHasResidentAppointedAttorney.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatusEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatusLabel))
                                lblResuscitateHasResidentAppointedAttorney.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatusLabel));
                            tab6TextView5.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryLabel))
                                tab6TextView5.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryLabel));
                            edtResuscitate_summaryofmainclinicalproblem.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            lblResuscitateSummaryOfCommunicationWithResident.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryLabel))
                                lblResuscitateSummaryOfCommunicationWithResident.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryLabel));
                            edtResuscitate_summaryofcommunicationwithresident.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            tab6TextView8.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ContributorDetailsEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ContributorDetailsLabel))
                                tab6TextView8.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ContributorDetailsLabel));
                            edtResuscitate_namesofmembersofmultidisciplinaryteam.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ContributorDetailsEnabled) ?
                                    View.VISIBLE : View.GONE);
                            nextReviewDate.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDateEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDateLabel))
                                nextReviewDate.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDateLabel));

                            setLabels();
                        }
                        // The living power of attorney row and the link text are set on every
                        // fill, outside the flag block above.
                        rowLivingPowerOfAttorney.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DNACPR_LivingPowerOfAttorneyEnabled) ?
                                View.VISIBLE : View.GONE);
                            SpannableString spannableString= CommonUIFunctions.getUnderlineSpannableString(CommonUtils.convertString(parentActivity.finalWishData.DNACPR_LivingPowerOfAttorneyLabel));
                        linkTextGoToWill.setText( spannableString);

                        // Everything is cleared first so answers from an earlier fill cannot
                        // remain.
                        checkForDeletedDocument.clear();
                        rdgResuscitate.clearCheck();
                        rdgResidentHaveCapacity.clearCheck();
                        rdgResidentAppointedWelfareAttorney.clearCheck();
                        rdgAwareOfAdvanceDecision.clearCheck();

                        rdoResuscitateYes.setChecked(false);
                        rdoResuscitateNo.setChecked(false);
                        rdoResuscitateResidentHaveCapacityYes.setChecked(false);
                        rdoResuscitateResidentHaveCapacityNo.setChecked(false);
                        rdoAwareOfAdvanceDecisionrefusingYes.setChecked(false);
                        rdoAwareOfAdvanceDecisionrefusingNo.setChecked(false);
                        rdoResidentAppointedWelfareAttorneyYes.setChecked(false);
                        rdoResidentAppointedWelfareAttorneyNo.setChecked(false);

                        // 1 checks yes, 0 checks no, and any other value leaves both unchecked,
                        // which the save listener then rejects until one is chosen.
                        if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 1) {
                            rdoResuscitateYes.setChecked(true);
                        } else if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 0) {
                            rdoResuscitateNo.setChecked(true);
                        }

                        // Stored strings are tested with isTrue and isFalse; a value passing
                        // neither leaves both buttons unchecked. rebindDataToDataSource writes "Z"
                        // for an unanswered question.
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus)) {
                            rdoResuscitateResidentHaveCapacityYes.setChecked(true);
                        } else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus)) {
                            rdoResuscitateResidentHaveCapacityNo.setChecked(true);
                        }

                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus)) {
                            rdoAwareOfAdvanceDecisionrefusingYes.setChecked(true);
                        } else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus)) {
                            rdoAwareOfAdvanceDecisionrefusingNo.setChecked(true);
                        }

                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus)) {
                            rdoResidentAppointedWelfareAttorneyYes.setChecked(true);
                        } else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus)) {
                            rdoResidentAppointedWelfareAttorneyNo.setChecked(true);
                        }

                        // Summaries and contributor details are stored as plain text.
                        edtResuscitate_summaryofmainclinicalproblem.setText(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary);
                        edtResuscitate_summaryofcommunicationwithresident.setText(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary);
                        edtResuscitate_summaryofcommunicationwithresidentrelative.setText(parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary);

                        edtResuscitate_namesofmembersofmultidisciplinaryteam.setText(parentActivity.finalWishData.Resuscitation_ContributorDetails);
                        // Name and position are stored encrypted; rebindDataToDataSource encrypts
                        // them again on save.
                        edtResuscitate_healthcarepersonname.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRName));
                        edtResuscitate_healthcarepersonposition.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition));

                        String resuscitation_DNACPRDateTime = parentActivity.finalWishData.Resuscitation_DNACPRDateTime;
                        // Server time string to calendar, shown in the user's date and time
                        // format; an empty value leaves both calendar and text as they were.
                        if (!CommonFunctions.isNullOrEmpty(resuscitation_DNACPRDateTime)) {
                            calHealthCarePersonRecording = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_DNACPRDateTime);
                            String resuscitation_DNACPRDateTimeString = CommonUtils.getFormattedDate(calHealthCarePersonRecording, CommonFunctions.getUserDateTimeFormat());
                            edtResuscitate_healthcarepersondate.setText(resuscitation_DNACPRDateTimeString);
                        }

                        // Both review dates are shown in the user's date format, without time.
                        String resuscitation_DNACPRReviewDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate;
                        String resuscitation_DNACPRNextReviewDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate;

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_DNACPRReviewDateTime)) {
                            reviewDateTimeCalender = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_DNACPRReviewDateTime);
                            String resuscitationDNACPRReviewDateTime = CommonUtils.getFormattedDate(reviewDateTimeCalender, CommonFunctions.getUserDateFormat());
                            edtReviewDateTime.setText(resuscitationDNACPRReviewDateTime);
                        }

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_DNACPRNextReviewDateTime)) {
                            nextReviewDateTimeCalendar1 = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_DNACPRNextReviewDateTime);
                            String resuscitationDNACPRNextReviewDateTime = CommonUtils.getFormattedDate(nextReviewDateTimeCalendar1, CommonFunctions.getUserDateFormat());
                            edtNextReviewDate.setText(resuscitationDNACPRNextReviewDateTime);
                        }else{
                            // With no stored next review date the calendar goes back to now while
                            // the text keeps what it had.
                            nextReviewDateTimeCalendar1=Calendar.getInstance();
                        }

                        // Endorser names are stored encrypted and decrypted here.
                        String resuscitation_endorsedBy1DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName));
                        String resuscitation_endorsedBy2DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName));
                        String resuscitation_endorsedBy3DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName));

                        String resuscitation_endorsedBy1UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName));
                        String resuscitation_endorsedBy2UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName));
                        String resuscitation_endorsedBy3UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName));

                        String resuscitation_endorsedBy1ServerDateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime;
                        String resuscitation_endorsedBy2ServerDateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime;
                        String resuscitation_endorsedBy3ServerDateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime;


                        // Clears the list and rows first; each stored slot is then added only when
                        // its time, display name and user name are all present. Example: slots 1
                        // and 3 complete and slot 2 empty give two entries, shown in rows 1 and 2.
                        // Loaded entries carry no method or file, so
                        // checkAndUpdateReviewedByDocument uploads nothing for them.
                        rebindEndorsementFields(true);

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy1ServerDateTime) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy1DisplayName) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy1UserName)) {
                            Calendar calEndorsedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_endorsedBy1ServerDateTime);
                            SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                            modalEndorsement.endorsedByUserName = resuscitation_endorsedBy1UserName;
                            modalEndorsement.endorsedByUserDisplayName = resuscitation_endorsedBy1DisplayName;
                            modalEndorsement.calEndorsedDateTime=calEndorsedDateTime;
                            arrDNAEndorsement.add(modalEndorsement);
                        }

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy2ServerDateTime) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy2DisplayName) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy2UserName)) {
                            Calendar calEndorsedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_endorsedBy2ServerDateTime);
                            SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                            modalEndorsement.endorsedByUserName = resuscitation_endorsedBy2UserName;
                            modalEndorsement.endorsedByUserDisplayName = resuscitation_endorsedBy2DisplayName;
                            modalEndorsement.calEndorsedDateTime=calEndorsedDateTime;
                            arrDNAEndorsement.add(modalEndorsement);
                        }

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy3ServerDateTime) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy3DisplayName) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy3UserName)) {
                            Calendar calEndorsedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_endorsedBy3ServerDateTime);
                            SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                            modalEndorsement.endorsedByUserName = resuscitation_endorsedBy3UserName;
                            modalEndorsement.endorsedByUserDisplayName = resuscitation_endorsedBy3DisplayName;
                            modalEndorsement.calEndorsedDateTime=calEndorsedDateTime;
                            arrDNAEndorsement.add(modalEndorsement);
                        }

                        // Draws the loaded entries without clearing the list again.
                        rebindEndorsementFields(false);

                        // Paths reset, then set only for documents the data reports.
                        resuscitateDocumentPath = "";
                        resuscitateSignedDocumentPath = "";

                        // A stored document sets its server URL as the path, is marked as from the
                        // server, shows its name and is remembered for the deleted list.
                        if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1) {
                            resuscitateDocumentPath = parentActivity.finalWishData.ResuscitationDNARFileURLString;
                            isResuscitationDocumentDownloadedFromServer = true;
                            lblDNRAFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                            checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                        }else{
                            lblDNRAFileName.setText("");
                        }
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument)) {
                            resuscitateSignedDocumentPath = parentActivity.finalWishData.ResuscitationLinvingPowerFileURLString;
                            isResuscitationSignedDocumentDownloadedFromServer = true;
                            lblLivingWillFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                            checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                        } else{
                            lblLivingWillFileName.setText("");
                        }

                        // isEndorse is true only when both last-updated fields exist; only then is
                        // the lock check run, so a section without last-updated details stays
                        // unlocked.
                        boolean isEndorse=true;
                        if(CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedBy) || CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedDate)) {
                            isEndorse=false;
                        } else {
                            String upadteDate = CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.ResuscitateLastUpdatedDate);
                            String updatedBy=FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.ResuscitateLastUpdatedBy);

                            String lblText = "Last Updated on "+upadteDate+" by "+updatedBy;
                            titleLastUpdated_Resuscitation.setText(lblText);
                        }

                        if(!isEndorse) {
                            initEndorsementWarningFields(false);
                        }else{
                            initEndorsementWarningFields(true);
                        }

                        // Follow-up blocks are set to match the loaded answers.
                        toggleDisplayItems();
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Copies the form into finalWishData, creating it when absent: answers, summaries, dates
         * from the calendars, endorsements, document names and the deleted list. It then encrypts
         * the personal fields and sets a new unique id for signature files. Any exception stops it
         * partway.
         */
        private void rebindDataToDataSource() {
            CryptLib aCryptToolClassObj = CryptHelper.getCryptLibObj();
            try {

                if (parentActivity.finalWishData == null) parentActivity.finalWishData = new FinalWishData();

                // Resuscitate
                if (rdoResuscitateYes.isChecked()) {
                    // 1 for yes and 0 otherwise; the save listener makes sure one button is
                    // checked, but updatePendingData calls this without that check.
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 1;
                } else {
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 0;
                }
                // "Z" marks an unanswered question; "Y" or "N" replaces it when one of the buttons
                // is checked.
                parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Z";
                if (rdoResuscitateResidentHaveCapacityYes.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Y";
                } else if (rdoResuscitateResidentHaveCapacityNo.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "N";
                }
                if (rdoAwareOfAdvanceDecisionrefusingYes.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Y";
                } else if (rdoAwareOfAdvanceDecisionrefusingNo.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "N";
                }

                if (rdoResidentAppointedWelfareAttorneyYes.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Y";
                } else if (rdoResidentAppointedWelfareAttorneyNo.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "N";
                }

                // Each summary is read through getEditTextValue.
                parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary = CommonFunctions.getEditTextValue(edtResuscitate_summaryofmainclinicalproblem);
                parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary = CommonFunctions.getEditTextValue(edtResuscitate_summaryofcommunicationwithresident);
                parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary = CommonFunctions.getEditTextValue(edtResuscitate_summaryofcommunicationwithresidentrelative);
                parentActivity.finalWishData.Resuscitation_ContributorDetails = CommonFunctions.getEditTextValue(edtResuscitate_namesofmembersofmultidisciplinaryteam);

                parentActivity.finalWishData.Resuscitation_DNACPRName = CommonFunctions.getEditTextValue(edtResuscitate_healthcarepersonname);
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = CommonFunctions.getEditTextValue(edtResuscitate_healthcarepersonposition);
                // A date is stored only when its text is not empty, converted from the calendar by
                // converClienttoServer; an empty text stores "".
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtResuscitate_healthcarepersondate))) {
                    String dateStr = CommonUtils.converClienttoServer(calHealthCarePersonRecording);
                    parentActivity.finalWishData.Resuscitation_DNACPRDateTime = dateStr;
                } else parentActivity.finalWishData.Resuscitation_DNACPRDateTime = "";

                //Review Date
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtReviewDateTime))) {
                    String dateStr = CommonUtils.converClienttoServer(reviewDateTimeCalender);
                    parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = dateStr;
                } else parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = "";

                //Next Review Date
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtNextReviewDate))) {
                    String nextReviewDateStr = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar1);
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = nextReviewDateStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = "";

                //Endorsement
                //>Reset Reviewed By information
                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = "";
                // All nine endorsement fields are cleared first so removed endorsements do not
                // remain in the data.
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = "";

                // ReviewDateTime is always stored as "".
                parentActivity.finalWishData.Resuscitation_ReviewDateTime = "";

                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = "";

                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = "";

                //>Update Reviewed By information
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                    // Endorsements are written back only for users who may view the endorsement
                    // key; for others the nine fields stay "". Entries after index 2 are ignored.
                    // Example: two entries fill slots 1 and 2 and leave slot 3 empty.
                    for (int indexCount = 0; indexCount < arrDNAEndorsement.size(); indexCount++) {
                        SharedDataModal.ModalEndorsement theEndoresement = arrDNAEndorsement.get(indexCount);
                        String reviewedByDisplayName = CommonFunctions.convertToString(theEndoresement.endorsedByUserDisplayName);
                        String reviewedByUserName = CommonFunctions.convertToString(theEndoresement.endorsedByUserName);
                        String reviewedDateTime = CommonUtils.converClienttoServer(theEndoresement.calEndorsedDateTime);

                        if (indexCount == 0) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = reviewedByUserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = reviewedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = reviewedDateTime;

                        } else if (indexCount == 1) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = reviewedByUserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = reviewedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = reviewedDateTime;

                        } else if (indexCount == 2) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = reviewedByUserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = reviewedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = reviewedDateTime;
                        }
                    }
                }
                // Documents
                parentActivity.finalWishData.ResuscitationDNARFileName = "";
                // Has-document values follow the paths: a non-empty path gives 1 or "Y" and the
                // name shown in its label, an empty one gives 0 or "N" and an empty name.
                parentActivity.finalWishData.ResuscitationLinvingPowerFileName = "";
                if (!CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                    parentActivity.finalWishData.ResuscitationHasDNARDocument = 1;
                    parentActivity.finalWishData.ResuscitationDNARFileName = CommonFunctions.convertToString(lblDNRAFileName.getText());
                } else {
                    parentActivity.finalWishData.ResuscitationHasDNARDocument = 0;
                }

                if (!CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument = "Y";
                    parentActivity.finalWishData.ResuscitationLinvingPowerFileName = CommonFunctions.convertToString(lblLivingWillFileName.getText());
                } else {
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument = "N";
                }
                // Lists each server name that matches neither current name. Example: loaded
                // dnar.pdf and lpa.pdf with the first removed gives "dnar.pdf". The result goes to
                // the DNARDeleteDocumentList field that WillFragment also writes.
                StringBuilder sb = new StringBuilder();
                for (String aChecklist : checkForDeletedDocument) {
                    boolean isNotRelated = !(CommonFunctions.ifStringsSame(aChecklist, parentActivity.finalWishData.ResuscitationDNARFileName) || CommonFunctions.ifStringsSame(aChecklist, parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                    if (isNotRelated) {
                        sb.append(aChecklist);
                        sb.append(",");
                    }
                }
                parentActivity.finalWishData.DNARDeleteDocumentList = CommonFunctions.trimEnd(sb.toString(), ",");
                // Encrypt values
                parentActivity.finalWishData.Resuscitation_DNACPRName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_DNACPRName);
                // Name and position are encrypted in place, so finalWishData holds ciphertext for
                // them from here on; the fill decrypts them.
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition);

                // Endorser display names and user names are encrypted as well, including empty
                // ones.
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName);

                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName);

                // A fresh id on each copy; signature files are uploaded under it with a sequence
                // suffix.
                parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID = CommonFunctions.getUniqueID();
                parentActivity.finalWishData.hasData_Resuscitation = true;
            } catch (Exception ex) {
            }
        }

        /**
         * Uploads the signature file of each endorsement made by signing, named from the unique id
         * and a sequence number. The number counts every entry in the list, so it follows list
         * position even when earlier entries are skipped. Example: a loaded entry followed by a
         * newly signed one uploads only the second, as "<id>_2" with sequence "2".
         */
        public void checkAndUpdateReviewedByDocument() {
            if (arrDNAEndorsement == null) return;
            if (parentActivity.finalWishData == null) return;

            int seqNo = 0;
            // User token from shared preferences, passed to the uploader.
            String userTokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));

            for (SharedDataModal.ModalEndorsement anEndorsement : arrDNAEndorsement) {
                seqNo++;
                // Only entries signed in this session carry the Sign method and a file path.
                if (anEndorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    FinalWishDocumentUploader aDocumentUpload = new FinalWishDocumentUploader();

                    aDocumentUpload.handleUploadFileByDNARReviewer(userTokenID, parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID, anEndorsement.filePath,
                            parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID + "_" + seqNo,
                            Constants.ServerFileCollectionRelatedModuleCode.FINALWISH_DNAR_REVIEWEDBYCONFIRMATION,
                            String.valueOf(seqNo), theResident.getPatientReferenceNo());
                }
            }
        }

        /**
         * Returns true only when a warning dialog was shown, which tells callers to stop their own
         * action; after Continue the user repeats it. With no endorsements save is shown and false
         * returned. Users who may view the endorsement key have the endorsements cleared and the
         * form unlocked at once, also with false.
         */
        boolean showEndorsementClearWarning() {
            if (arrDNAEndorsement.size() <= 0) {
                btnSave.setVisibility(View.VISIBLE);
                return false;
            }
            // Ask for confirmation only when the user lacks the endorsement permission
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                clearEndorsementFields(true);
                initEndorsementWarningFields(false);
            } else {
                // Cancel does nothing; Continue clears the endorsements and unlocks the form.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Warning");

                alertDialogBuilder.setMessage("Any changes on this screen will require re-endorsement, the existing endorsement will be deleted")
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        })
                        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                clearEndorsementFields(true);
                                initEndorsementWarningFields(false);
                                return;
                            }
                        });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return true;
            }
            return false;
        }

        /**
         * An index past the end is ignored; the rows are then redrawn from the list as it stands.
         */
        private void removeEndorsement(int pos) {
            if (arrDNAEndorsement.size() > pos)
                arrDNAEndorsement.remove(pos);

            rebindEndorsementFields(false);
        }

        /**
         * Resets the three endorsement rows to empty with the endorse icon and tag 1, hides rows 2
         * and 3, shows the add icon and, when asked, empties the list. Save is toggled off, then
         * back on only for users who may both view the endorsement key and add under
         * TABL_R_FINALWISHES_DNAR.
         */
        private void clearEndorsementFields(boolean isClearList) {
            edtResuscitate_reviewandendorsementname1.setText("");
            edtResuscitate_reviewandendorsementname2.setText("");
            edtResuscitate_reviewandendorsementname3.setText("");

            edtResuscitate_reviewandendorsementdate1.setText("");
            edtResuscitate_reviewandendorsementdate2.setText("");
            edtResuscitate_reviewandendorsementdate3.setText("");
            
            imgEnorsement1.setImageResource(R.drawable.ic_endorse);
            imgEnorsement2.setImageResource(R.drawable.ic_endorse);
            imgEnorsement3.setImageResource(R.drawable.ic_endorse);

            imgEnorsement1.setTag(1);
            imgEnorsement2.setTag(1);
            imgEnorsement3.setTag(1);
            
            ltEndorsement2.setVisibility(View.GONE);
            ltEndorsement3.setVisibility(View.GONE);
            ivAddEndorsement.setVisibility(View.VISIBLE);

            
          if (isClearList) arrDNAEndorsement.clear();
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR")) {
                    CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
                }
            }
        }

        /**
         * Clears the rows, then draws one row per entry with its name, its time in the user's date
         * and time format, the remove icon and tag 2. A non-empty list toggles save on. Example:
         * two entries fill rows 1 and 2, row 3 stays hidden and the add icon stays visible.
         */
        private void rebindEndorsementFields(boolean isClearList) {
            clearEndorsementFields(isClearList);

            if (arrDNAEndorsement.size() > 0)
                CommonUIFunctions.ToggleButtonEnableState(btnSave, true);

            for (int indexCount = 0; indexCount < arrDNAEndorsement.size(); indexCount++) {
                SharedDataModal.ModalEndorsement theEndoresement = arrDNAEndorsement.get(indexCount);
                String reviewedByDisplayName = CommonFunctions.convertToString(theEndoresement.endorsedByUserDisplayName);
                String reviewedDateTime = CommonUtils.getFormattedDate(theEndoresement.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());

                if (indexCount == 0) {
                    edtResuscitate_reviewandendorsementname1.setText(reviewedByDisplayName);
                    edtResuscitate_reviewandendorsementdate1.setText(reviewedDateTime);
                    imgEnorsement1.setImageResource(R.drawable.ic_action_remove);
                    imgEnorsement1.setTag(2);
                } else if (indexCount == 1) {
                    edtResuscitate_reviewandendorsementname2.setText(reviewedByDisplayName);
                    edtResuscitate_reviewandendorsementdate2.setText(reviewedDateTime);
                    imgEnorsement2.setImageResource(R.drawable.ic_action_remove);
                    imgEnorsement2.setTag(2);
                    ltEndorsement2.setVisibility(View.VISIBLE);
                } else if (indexCount == 2) {
                    edtResuscitate_reviewandendorsementname3.setText(reviewedByDisplayName);
                    edtResuscitate_reviewandendorsementdate3.setText(reviewedDateTime);
                    imgEnorsement3.setImageResource(R.drawable.ic_action_remove);
                    imgEnorsement3.setTag(2);
                    ltEndorsement3.setVisibility(View.VISIBLE);
                    ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Exact, case-sensitive match on user name; entries without a user name never match.
         */
        boolean checkEndorsementAlreadyExists(String userNameToCheck) {
            for (SharedDataModal.ModalEndorsement anEndorsement : arrDNAEndorsement) {
                if (anEndorsement.endorsedByUserName != null) {
                    if (anEndorsement.endorsedByUserName.equals(userNameToCheck)) return true;
                }
            }
            return false;
        }

        /**
         * Turns the spinner's selected text into a date counted from the assessment calendar; a
         * null result leaves the next review date unchanged. Exceptions go to ExceptionHelper.
         */
        void handleNextReviewTypeChanged() {
            try {
                String selectedNextReview = nextreviewoption_spinner_view.getSelectedItem().toString();
                Calendar nextReviewDt = CalculationCalendar.calcNextReview(assessmentDateTimeCalender, selectedNextReview);

                if (nextReviewDt == null) return;

                nextReviewDateTimeCalendar1 = nextReviewDt;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar1, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }

        /**
         * With no document: when locked the clear warning may come first, then a consent dialog
         * leads to the file chooser on Yes. With a document: it is previewed. Any exception is
         * caught.
         */
        void handleResuscitateDocumentSelectListener() {
            try {
                if(CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                    // When the warning dialog was shown this tap ends; when the endorsements were
                    // cleared without a dialog, the consent dialog follows at once.
                    if(bEndorsementWaringInAction) {
                        boolean isClear = showEndorsementClearWarning();
                        if(isClear){
                            return;
                        }
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Consent");
                    alertDialogBuilder.setMessage(getString(R.string.consent_file_choose))
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showResuscitationFileChooser();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    if (!alertDialog.isShowing())
                        alertDialog.show();


                }
                else {

                    MediaUtilFunctions mediaCompat = new MediaUtilFunctions();
                    mediaCompat.showDocPreview(Uri.parse(resuscitateDocumentPath), getActivity(), true,"");
                }
            } catch (Exception ex) {}
        }

        /**
         * Same flow as the main document, for the signed document and its own chooser.
         */
        void handleResuscitateSignedDocumentListener() {
            try {
                if(CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                    if(bEndorsementWaringInAction) {
                        boolean isClear = showEndorsementClearWarning();
                        if(isClear){
                            return;
                        }
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Consent");
                    alertDialogBuilder.setMessage(getString(R.string.consent_file_choose))
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showResuscitationSignedDocumentFileChooser();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    if (!alertDialog.isShowing())
                        alertDialog.show();

                }
                else {

                    MediaUtilFunctions mediaCompat = new MediaUtilFunctions();
                    mediaCompat.showDocPreview(Uri.parse(resuscitateSignedDocumentPath), getActivity(), true,"");
                }
            } catch (Exception ex) {}
        }

        /**
         * Links the capacity answers. If capacity is anything but No, the advance decision and
         * attorney answers are cleared; if the advance decision is anything but No, the attorney
         * answer is cleared. Visibility is then updated. Example: choosing capacity Yes clears
         * both later groups and hides both follow-up blocks.
         */
        void attachToggleEventHandler() {
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if(compoundButton==rdoResuscitateResidentHaveCapacityYes || compoundButton==rdoResuscitateResidentHaveCapacityNo) {
                        if (rdoResuscitateResidentHaveCapacityNo.isChecked() == false) {
                            rdgAwareOfAdvanceDecision.clearCheck();
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    }
                    else if(compoundButton==rdoAwareOfAdvanceDecisionrefusingYes || compoundButton==rdoAwareOfAdvanceDecisionrefusingNo) {
                        if (rdoAwareOfAdvanceDecisionrefusingNo.isChecked() == false) {
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    }

                    toggleDisplayItems();
                }
            };
            rdoResuscitateResidentHaveCapacityYes.setOnCheckedChangeListener(listener);
            rdoResuscitateResidentHaveCapacityNo.setOnCheckedChangeListener(listener);
            rdoAwareOfAdvanceDecisionrefusingYes.setOnCheckedChangeListener(listener);
            rdoAwareOfAdvanceDecisionrefusingNo.setOnCheckedChangeListener(listener);

            // Clicks on the attorney group also refresh the follow-up blocks.
            rdgResidentAppointedWelfareAttorney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDisplayItems();
                }
            });
        }

        /**
         * The advance decision block shows only when capacity is No, and the attorney block only
         * when the advance decision is No. Both are hidden first, so every other combination
         * leaves them hidden.
         */
        void toggleDisplayItems() {
            lltAwareOfAdvanceRefusing.setVisibility(View.GONE);
            lltAppointedWelfaceAttorney.setVisibility(View.GONE);


            if(rdoResuscitateResidentHaveCapacityNo.isChecked()) {
                lltAwareOfAdvanceRefusing.setVisibility(View.VISIBLE);
            }
            if(rdoAwareOfAdvanceDecisionrefusingNo.isChecked()) {
                lltAppointedWelfaceAttorney.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Long press on the main document: nothing when there is none. Otherwise, after the lock
         * warning if needed, a menu offers removal, which clears the path and label; the next copy
         * then stores it as absent and lists a server copy as deleted.
         */
        void handleResuscitateDocumentLongPressListener(View v) {
            if(CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
            }
            else {
                if(bEndorsementWaringInAction) {
                    boolean isClear = showEndorsementClearWarning();
                    if(isClear){
                        return;
                    }
                }


                PopupMenu popup = new PopupMenu(getActivity(), v);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_photo_holder, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_photo_remove:
                                resuscitateDocumentPath = "";
                                lblDNRAFileName.setText("");
                                break;
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }

        }
        /**
         * Same as the main document, for the signed document.
         */
        void handleResuscitateSignedDocumentLongPressListener(View v) {
            if(CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
            }
            else {
                if(bEndorsementWaringInAction) {
                    boolean isClear = showEndorsementClearWarning();
                    if(isClear){
                        return;
                    }
                }


                PopupMenu popup = new PopupMenu(getActivity(), v);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_photo_holder, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_photo_remove:
                                resuscitateSignedDocumentPath = "";
                                lblLivingWillFileName.setText("");
                                break;
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }

        }

        /**
         * Uploads the main document: opens the Uri through the content resolver, encodes it,
         * converts it to Base64, encrypts the text and sends it under FINALWISHRESUSCITATEDOCUMENT
         * with module id "0". An empty path or an empty encoding sends nothing, and exceptions are
         * caught.
         */
        void uploadResuscitationDocument(String fileName)
        {
            if(CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                return;
            }

            Uri thePhotoUri = Uri.parse(resuscitateDocumentPath);

            String patientReferenceNo = theResident.getPatientReferenceNo();
            try {
                InputStream is = getActivity().getContentResolver().openInputStream(thePhotoUri);

                byte[] filesContents = CommonUtils.encodeDocument(is);
                String base64  = Base64.encodeToString(filesContents,
                        Base64.DEFAULT);
                if(CommonFunctions.isNullOrEmpty(base64)){
                    return;
                }
                String requestBase64  = CryptHelper.getCryptLibObj().encrypt(base64);

                RequestUploadDataInTextFileByModule requestUploadDocument = new RequestUploadDataInTextFileByModule(getActivity());
                requestUploadDocument.patientReferenceNo = patientReferenceNo;
                requestUploadDocument.fileName = fileName;
                requestUploadDocument.relatedModuleCode = "FINALWISHRESUSCITATEDOCUMENT";
                requestUploadDocument.relatedModuleID = "0";
                requestUploadDocument.dataInTextFormat = requestBase64;
                WebService.doUploadFileInTextByModule(54, this, requestUploadDocument);

            } catch (Exception ex) {
            }
        }

        /**
         * Same as uploadResuscitationDocument for the signed document, sent under
         * FINALWISHRESUSCITATEFINALWISHDOCUMENT.
         */
        void uploadResuscitationSignedDocument(String fileName)
        {
            if(CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                return;
            }

            Uri thePhotoUri = Uri.parse(resuscitateSignedDocumentPath);

            String patientReferenceNo = theResident.getPatientReferenceNo();
            try {
                InputStream is = getActivity().getContentResolver().openInputStream(thePhotoUri);

                byte[] filesContents = CommonUtils.encodeDocument(is);
                String base64  = Base64.encodeToString(filesContents,
                        Base64.DEFAULT);
                if(CommonFunctions.isNullOrEmpty(base64)){
                    return;
                }
                String requestBase64  = CryptHelper.getCryptLibObj().encrypt(base64);

                RequestUploadDataInTextFileByModule requestUploadDocument = new RequestUploadDataInTextFileByModule(getActivity());
                requestUploadDocument.patientReferenceNo = patientReferenceNo;
                requestUploadDocument.fileName = fileName;
                requestUploadDocument.relatedModuleCode = "FINALWISHRESUSCITATEFINALWISHDOCUMENT";
                requestUploadDocument.relatedModuleID = "0";
                requestUploadDocument.dataInTextFormat = requestBase64;
                WebService.doUploadFileInTextByModule(54, this, requestUploadDocument);

            } catch (Exception ex) {
            }
        }

        /**
         * A document chosen on this device: the server flag is cleared so the next save uploads
         * it, and the label shows the name MediaUtilFunctions takes from the Uri.
         */
        void handleResustitationFileChoose(String filePath) {
            isResuscitationDocumentDownloadedFromServer = false;
            resuscitateDocumentPath = filePath;

            String fileName = MediaUtilFunctions.getFileNameFromURLString(filePath, getActivity());
            lblDNRAFileName.setText(fileName);
        }
        void handleResustitationSignedDocumentFileChoose(String filePath) {
            isResuscitationSignedDocumentDownloadedFromServer = false;
            resuscitateSignedDocumentPath = filePath;

            String fileName = MediaUtilFunctions.getFileNameFromURLString(filePath, getActivity());
            lblLivingWillFileName.setText(fileName);
        }

        /**
         * Lets the user pick an openable file; the wide type is narrowed by the extra to RTF and
         * PDF. CATEGORY_OPENABLE asks for Uris that can be opened as streams, which the upload
         * needs. The host activity starts it, so the result goes to its onActivityResult; a
         * missing picker app is ignored.
         */
        public void showResuscitationFileChooser() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.setType("*/*"); // rtf, pdf
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/rtf", "application/pdf"});
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                getActivity().startActivityForResult(intent, FinalWishesActivity.ACTIVITYRESULTFORRESUSCITATIONFILECHOOSE);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }
        /**
         * Same chooser for the signed document, with its own request code.
         */
        public void showResuscitationSignedDocumentFileChooser() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.setType("*/*"); // rtf, pdf
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/rtf", "application/pdf"});
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                getActivity().startActivityForResult(intent, FinalWishesActivity.ACTIVITYRESULTFORRESUSCITATIONSIGNEDDOCUMENTFILECHOOSE);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }


        /**
         * Writes editor text into the shared static view, which must have been set before.
         */
        public void setTextToEditText(String strValue) {

            currentSelectedEditText.setText(strValue);

            currentSelectedEditText.setCursorVisible(true);

        }

        /**
         * Refills the form after new data has loaded.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_ResuscitationRequest();
        }

        @Override
        public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responseData, String callingMethodName, int requesterID) {
        }
        @Override
        public void onParse(int requestType, Response response) {}
        @Override
        public void onError(int requesterID, MobiException error) {}



        /**
         * Stores the picked calendar and shows it: the professional recording time with date and
         * time, the two review dates with date only. Names are compared ignoring case, and any
         * other name is ignored.
         */
        @Override
        public void onDateTimePicker1SetAction(Calendar cal, String actionName) {
            if (actionName.equalsIgnoreCase("ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING")) {
                calHealthCarePersonRecording = cal;
                edtResuscitate_healthcarepersondate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
            } else if (actionName.equalsIgnoreCase("ACTION_NEXT_REVIEW_DATE1")) {
                nextReviewDateTimeCalendar1 = cal;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            } else if (actionName.equalsIgnoreCase("ACTION_REVIEW_DATE")) {
                reviewDateTimeCalender = cal;
                edtReviewDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            }
        }

        @Override
        public void onDateTimePicker1CancelAction(String actionName) {

        }

        //region Endorsement management
        public void ConfirmByUserDone(int resultCode, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser usersDetails, String strSignFileName) {
            // A sign-off without a user changes nothing.
            if(usersDetails==null){
                return;
            }

            try {
                // One endorsement per user name; a repeat shows a message and adds nothing.
                if (checkEndorsementAlreadyExists(usersDetails.getUserName())) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Endorsement already exists.", "", "OK");
                }
                else
                {
                    SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                    endorsement.endorsedByUserName = usersDetails.getUserName();
                    endorsement.endorsedByUserDisplayName = usersDetails.UserDisplayName;

                    // The sign-off time is the device's current time.
                    endorsement.calEndorsedDateTime = Calendar.getInstance();
                    endorsement.endorsementMethod = method;
                    // A signed endorsement needs its signature file to exist, otherwise nothing is
                    // added; other methods store an empty path. The list is not capped here,
                    // though only three entries are shown and saved.
                    if(method == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                        File signFile = new File(strSignFileName);
                        if (!signFile.exists()) {
                            return;
                        }
                        endorsement.filePath = signFile.getAbsolutePath();
                    }
                    else{
                        endorsement.filePath = "";
                    }


                    // Redrawn without clearing, so the new entry appears in the next row.
                    arrDNAEndorsement.add(endorsement);
                    rebindEndorsementFields(false);
                }


            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
        //endregion

        public ResuscitationFragment getInstance()
        {
            // Returns this fragment.
            return this;
        }

    }

    //region OrganDonorFragment
    public static class OrganDonorFragment extends MobiFragment implements PassToFragment {
        /**
         * Body donation tab, section 1: arrangements to donate the body, an organ donor card and
         * whether a funeral service is wanted, each with detail tables shown or hidden by its
         * answer. Names and phone numbers of the two people to notify are stored encrypted.
         */
        public static final String TAG = "OrganDonorFragment";
        /**
         * Static, shared by every instance; the field last opened in the editor.
         */
        public static EditText currentSelectedEditText;
        PatientProfile theResident;
        FinalWishesActivity parentActivity;
        FinalWishesFragment finalWishesFragment;
        CryptLib _cryptLib;
        LayoutInflater mInflater;
        View layout1Item1, layout1Item2, layout1Item3;
        private TextView titleLastUpdated_BodyDonation;
        public static OrganDonorFragment newInstance(PatientProfile theResident) {
            OrganDonorFragment fragment = new OrganDonorFragment();
            fragment.theResident = theResident;
            return fragment;
        }

        LinearLayout relOrgandonor;
        TableLayout tblArragedBodyDonation1, tblArragedBodyDonation2, tblArragedBodyDonation4, tblArragedBodyDonation5, tblFuneralService1, tblFuneralService2;
        RadioButton rdoWouldLikeFuneralService, rdoWouldNotLikeFuneralService, rdoArrangedToDonateHave, rdoArrangedToDonateHavenot,
                rdoDoCarryOraganYes, rdoDoCarryOraganNo;

        RadioGroup rdgLikeFuneralService, rdgDonarCard, rdgBodyDonationArrangement;
        EditText editName, editTelNo, editOrganization, editAlternativeName, editAlternativeTelNo, editAlternativeOrganization
                , editWhereHeld, editOrganDonorCardName, editOrganDonorCardTel, editOrganDonorCardOrganization, editAlternativeOrganDonorCardName,
                editAlternativeOrganDonorCardTel, editAlternativeOrganDonorCardOrganization, editReligionSpiritualBeliefPhilosophy;
        RelativeLayout rlAnswer;
        TextView lblWhereHeld, lblReligionSpiritualBeliefPhilosophy;
        Button btnSave;
        TextView dynamicText1, dynamicText2, dynamicText3;

        /**
         * Save: disables the button, copies the form into finalWishData, asks the activity to save
         * section 1 and clears its pending mark.
         */
        View.OnClickListener onSaveBodyDonationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    btnSave.setEnabled(false);
                    rebindDataToDataSource();
                    parentActivity.onSaveFinalWishClick(1);
                    finalWishesFragment.removeFromUpdateRequiredModule(1);
                } catch (Exception ex) {
                }
            }
        };
        // Marks the body donation section (1) as changed and expands the tapped field
        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWishesFragment.addToUpdateRequiredModule(1);
                onExpandEditText(v, 1);
            }
        };

        View.OnClickListener validateDataChangeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWishesFragment.addToUpdateRequiredModule(1);
            }
        };

        /**
         * Finds views with container as parent, wires listeners, then fills the form; because the
         * listeners come first, checking the loaded answers sets the detail tables.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_final_wishes_body_donation, container, false);

            finalWishesFragment = (FinalWishesFragment)getFragmentManager().findFragmentByTag("FinalWishesFragment");
            parentActivity = ((FinalWishesActivity) getActivity());
            mInflater = inflater;
            _cryptLib = CryptHelper.getCryptLibObj();
            titleLastUpdated_BodyDonation = (TextView) view.findViewById(R.id.titleLastUpdated);

            relOrgandonor = (LinearLayout) view.findViewById(R.id.relOrgandonor);
            rdoArrangedToDonateHave = (RadioButton) view.findViewById(R.id.rdo_have);
            rdoArrangedToDonateHavenot = (RadioButton) view.findViewById(R.id.rdo_havenot);

            rdoWouldLikeFuneralService = (RadioButton) view.findViewById(R.id.rdoWouldLikeFuneralService);
            rdoWouldNotLikeFuneralService = (RadioButton) view.findViewById(R.id.rdoWouldNotLikeFuneralService);

            rdoDoCarryOraganYes = (RadioButton) view.findViewById(R.id.rdo_yes);
            rdoDoCarryOraganNo = (RadioButton) view.findViewById(R.id.rdo_no);

            btnSave = (Button) view.findViewById(R.id.btn_save);

            btnSave.setOnClickListener(onSaveBodyDonationClickListener);

            editOrganization =(EditText) view.findViewById(R.id.editOrganization);
            editName =(EditText) view.findViewById(R.id.editName);
            editTelNo =(EditText) view.findViewById(R.id.editTel);
            editAlternativeOrganization =(EditText) view.findViewById(R.id.editAlternativeOrganization);
            editAlternativeName =(EditText) view.findViewById(R.id.editAlternativeName);
            editAlternativeTelNo =(EditText) view.findViewById(R.id.editAlternativeTel);
            editOrganDonorCardOrganization =(EditText) view.findViewById(R.id.editOrganDonorCardOrganization);
            editAlternativeOrganDonorCardOrganization =(EditText) view.findViewById(R.id.editAlternativeOrganDonorCardOrganization);
            editOrganDonorCardName =(EditText) view.findViewById(R.id.editOrganDonorCardName);
            editAlternativeOrganDonorCardName =(EditText) view.findViewById(R.id.editAlternativeOrganDonorCardName);
            editOrganDonorCardTel =(EditText) view.findViewById(R.id.editOrganDonorCardTel);
            editAlternativeOrganDonorCardTel =(EditText) view.findViewById(R.id.editAlternativeOrganDonorCardTel);
            editReligionSpiritualBeliefPhilosophy =(EditText) view.findViewById(R.id.editReligionSpiritualBeliefPhilosophy);
            editWhereHeld =(EditText) view.findViewById(R.id.editWhereHeld);
            layout1Item1 = (View)view.findViewById(R.id.layout1Item1);
            layout1Item2 = (View)view.findViewById(R.id.layout1Item2);
            layout1Item3 = (View)view.findViewById(R.id.layout1Item3);

            dynamicText1 = (TextView) view.findViewById(R.id.dynamicText1);

            dynamicText2 = (TextView) view.findViewById(R.id.dynamicText2);

            dynamicText3 = (TextView) view.findViewById(R.id.dynamicText3);

            lblReligionSpiritualBeliefPhilosophy = (TextView) view.findViewById(R.id.lblReligionSpiritualBeliefPhilosophy);
            lblWhereHeld = (TextView) view.findViewById(R.id.lblWhereHeld);

            rdgBodyDonationArrangement = (RadioGroup) view.findViewById(R.id.rdgBodyDonationArrangement);
            rdgDonarCard = (RadioGroup) view.findViewById(R.id.rdgDonarCard);
            rdgLikeFuneralService = (RadioGroup) view.findViewById(R.id.rdgLikeFuneralService);

            editOrganization.setOnClickListener(editViewClickListener);
            editName.setOnClickListener(editViewClickListener);
            editTelNo.setOnClickListener(editViewClickListener);
            editAlternativeName.setOnClickListener(editViewClickListener);
            editAlternativeOrganization.setOnClickListener(editViewClickListener);
            editAlternativeTelNo.setOnClickListener(editViewClickListener);
            editOrganDonorCardOrganization.setOnClickListener(editViewClickListener);
            editAlternativeOrganDonorCardOrganization.setOnClickListener(editViewClickListener);
            editOrganDonorCardName.setOnClickListener(editViewClickListener);
            editAlternativeOrganDonorCardName.setOnClickListener(editViewClickListener);
            editOrganDonorCardTel.setOnClickListener(editViewClickListener);
            editAlternativeOrganDonorCardTel.setOnClickListener(editViewClickListener);
            editReligionSpiritualBeliefPhilosophy.setOnClickListener(editViewClickListener);
            editWhereHeld.setOnClickListener(editViewClickListener);


            tblArragedBodyDonation1 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation1);
            tblArragedBodyDonation2 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation2);
            rdoArrangedToDonateHave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // The tables change only while the question is enabled; the listeners read
                        // finalWishData, which must exist by then.
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled)) {
                            tblArragedBodyDonation1.setVisibility(View.VISIBLE);
                            tblArragedBodyDonation2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            rdoArrangedToDonateHavenot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled)) {
                            tblArragedBodyDonation1.setVisibility(View.GONE);
                            tblArragedBodyDonation2.setVisibility(View.GONE);
                        }
                    }
                }
            });
            tblArragedBodyDonation4 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation4);
            tblArragedBodyDonation5 = (TableLayout) view.findViewById(R.id.tblArragedBodyDonation5);
            // Same pattern for donor card tables 4 and 5.
            rdoDoCarryOraganYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled)) {
                            tblArragedBodyDonation4.setVisibility(View.VISIBLE);
                            tblArragedBodyDonation5.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            rdoDoCarryOraganNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled)) {
                            tblArragedBodyDonation4.setVisibility(View.GONE);
                            tblArragedBodyDonation5.setVisibility(View.GONE);
                        }
                    }
                }
            });

            tblFuneralService1 = (TableLayout) view.findViewById(R.id.tblFuneralService1);
            tblFuneralService2 = (TableLayout) view.findViewById(R.id.tblFuneralService2);
            // Same pattern for the funeral service tables.
            rdoWouldLikeFuneralService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled)) {
                            tblFuneralService1.setVisibility(View.VISIBLE);
                            tblFuneralService2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            rdoWouldNotLikeFuneralService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        if(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled)) {
                            tblFuneralService1.setVisibility(View.GONE);
                            tblFuneralService2.setVisibility(View.GONE);
                        }
                    }
                }
            });

            rebindFinalWish_BodyDonation();
            handlePermission();
            return view;
        }

        /**
         * Save shows only when the user may add under TABL_R_FINALWISHES_BODYDONATION.
         */
        void handlePermission()
        {
            btnSave.setVisibility(View.VISIBLE);

            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_BODYDONATION")){
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills the form when finalWishData exists and hasData_BodyDonation is set; otherwise the
         * views keep their contents. Any exception stops the fill where it happened.
         */
        void rebindFinalWish_BodyDonation() {

            try {

                if (parentActivity == null)
                    parentActivity = (FinalWishesActivity) getActivity();
                if (parentActivity != null) {
                    if (parentActivity.finalWishData != null) {
                        if (parentActivity.finalWishData.hasData_BodyDonation) {

                            // Visibility and labels of all questions change only when the body
                            // donation enabled flag is not blank; each flag then shows its block
                            // for a true value and hides it otherwise.
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled)) {
                                layout1Item1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled) ? View.VISIBLE : View.GONE);

                                tblArragedBodyDonation1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled) ? View.VISIBLE : View.GONE);
                                tblArragedBodyDonation2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBodyDonationEnabled) ? View.VISIBLE : View.GONE);

                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasArrangedForBodyDonationLabel)) {
                                    dynamicText1.setText(CommonUtils.convertString(parentActivity.finalWishData.HasArrangedForBodyDonationLabel));
                                }

                                layout1Item2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled) ? View.VISIBLE : View.GONE);

                                tblArragedBodyDonation4.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled) ? View.VISIBLE : View.GONE);
                                tblArragedBodyDonation5.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasOrganDonarCardEnabled) ? View.VISIBLE : View.GONE);

                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasOrganDonarCardLabel)) {
                                    dynamicText2.setText(CommonUtils.convertString(parentActivity.finalWishData.HasOrganDonarCardLabel));
                                }

                                layout1Item3.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled) ? View.VISIBLE : View.GONE);
                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.IsLikeFuneralServiceLabel)) {
                                    dynamicText3.setText(CommonUtils.convertString(parentActivity.finalWishData.IsLikeFuneralServiceLabel));
                                }

                                lblReligionSpiritualBeliefPhilosophy.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralServicePhilosophyEnabled) ? View.VISIBLE : View.GONE);
                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralServicePhilosophyLabel)) {
                                    lblReligionSpiritualBeliefPhilosophy.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralServicePhilosophyLabel));
                                }
                                editReligionSpiritualBeliefPhilosophy.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralServicePhilosophyEnabled) ? View.VISIBLE : View.GONE);

                                lblWhereHeld.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralWishLocationEnabled) ? View.VISIBLE : View.GONE);
                                if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralWishLocationLabel)) {
                                    lblWhereHeld.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralWishLocationLabel));
                                }
                                editWhereHeld.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralWishLocationEnabled) ? View.VISIBLE :View.GONE);
                            }

                            // Cleared first so checking the stored answer below is a change and
                            // fires the table listeners.
                            rdgBodyDonationArrangement.clearCheck();
                            rdgDonarCard.clearCheck();
                            rdgLikeFuneralService.clearCheck();

                            rdoArrangedToDonateHave.setChecked(false);
                            rdoArrangedToDonateHavenot.setChecked(false);
                            // 1 checks yes; any other value checks no. The donor card below
                            // follows the same rule.
                            if (parentActivity.finalWishData.HasArrangedForBodyDonation == 1) {
                                rdoArrangedToDonateHave.setChecked(true);
                            } else {
                                rdoArrangedToDonateHavenot.setChecked(true);
                            }

                            rdoDoCarryOraganYes.setChecked(false);
                            rdoDoCarryOraganNo.setChecked(false);
                            if (parentActivity.finalWishData.HasOrganDonarCard == 1) {
                                rdoDoCarryOraganYes.setChecked(true);
                            } else {
                                rdoDoCarryOraganNo.setChecked(true);
                            }

                            // Organisation names and donor card fields are plain text; the four
                            // notify names and numbers are decrypted.
                            editOrganization.setText(parentActivity.finalWishData.BodyDonation_NotifyOrganizationName);
                            editName.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyPersonName));
                            editTelNo.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber));
                            editAlternativeName.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName));
                            editAlternativeOrganization.setText(parentActivity.finalWishData.BodyDonation_NotifyAlternateOrganizationName);
                            editAlternativeTelNo.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber));
                            editOrganDonorCardOrganization.setText(parentActivity.finalWishData.BodyDonation_DonorCardOrganization1Name);
                            editAlternativeOrganDonorCardOrganization.setText(parentActivity.finalWishData.BodyDonation_DonorCardOrganization2Name);
                            editOrganDonorCardName.setText(parentActivity.finalWishData.BodyDonation_DonorCardPerson1Name);
                            editAlternativeOrganDonorCardName.setText(parentActivity.finalWishData.BodyDonation_DonorCardPerson2Name);
                            editOrganDonorCardTel.setText(parentActivity.finalWishData.BodyDonation_DonorCardTelephone1);
                            editAlternativeOrganDonorCardTel.setText(parentActivity.finalWishData.BodyDonation_DonorCardTelephone2);

                            // The funeral service answer is set only when its question is enabled;
                            // otherwise both buttons stay cleared.
                            if(CommonFunctions.isTrue(parentActivity.finalWishData.IsLikeFuneralServiceEnabled)) {
                                rdoWouldLikeFuneralService.setChecked(false);
                                rdoWouldNotLikeFuneralService.setChecked(false);
                                if (parentActivity.finalWishData.IsLikeFuneralService == 1) {
                                    rdoWouldLikeFuneralService.setChecked(true);
                                } else {
                                    rdoWouldNotLikeFuneralService.setChecked(true);
                                }
                            }

                            editReligionSpiritualBeliefPhilosophy.setText(parentActivity.finalWishData.FuneralServicePhilosophy);
                            editWhereHeld.setText(parentActivity.finalWishData.FuneralWishLocation);
                            // Shown only when both author and date exist.
                            if(!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.BodyDonationLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.BodyDonationLastUpdatedDate)) {
                                String sLastUpdated = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.BodyDonationLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.BodyDonationLastUpdatedBy);
                                titleLastUpdated_BodyDonation.setText(sLastUpdated);
                            }
                        }
                    }
                }
            }catch (Exception e){}
        }
		
		/**
		 * Copies the form into finalWishData, creating it when absent, encrypts the four notify
		 * names and numbers, and marks the section as having data. Yes/no answers store 1 for yes
		 * and 0 otherwise.
		 */
		void rebindDataToDataSource()
		{
			try
			{
				if (parentActivity.finalWishData == null)
					parentActivity.finalWishData = new FinalWishData();

				//region BODY DONATION
			    if (rdoArrangedToDonateHave.isChecked())
			        parentActivity.finalWishData.HasArrangedForBodyDonation = 1;
				else
			        parentActivity.finalWishData.HasArrangedForBodyDonation = 0;

			    if (rdoDoCarryOraganYes.isChecked())
				{
			        parentActivity.finalWishData.HasOrganDonarCard = 1;
				}	
				else	
			        parentActivity.finalWishData.HasOrganDonarCard = 0;

			    parentActivity.finalWishData.BodyDonation_NotifyOrganizationName=editOrganization.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyPersonName = editName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber = editTelNo.getText().toString();
								      
			    parentActivity.finalWishData.BodyDonation_NotifyAlternateOrganizationName = editAlternativeOrganization.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName = editAlternativeName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber = editAlternativeTelNo.getText().toString();
			    
			    parentActivity.finalWishData.BodyDonation_DonorCardOrganization1Name = editOrganDonorCardOrganization.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardPerson1Name = editOrganDonorCardName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardTelephone1 = editOrganDonorCardTel.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardOrganization2Name = editAlternativeOrganDonorCardOrganization.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardPerson2Name = editAlternativeOrganDonorCardName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardTelephone2 = editAlternativeOrganDonorCardTel.getText().toString();
			    
				 if (rdoWouldLikeFuneralService.isChecked())
					 parentActivity.finalWishData.IsLikeFuneralService = 1;
				else
					parentActivity.finalWishData.IsLikeFuneralService = 0;
			    
			    parentActivity.finalWishData.FuneralServicePhilosophy = editReligionSpiritualBeliefPhilosophy.getText().toString();
			    parentActivity.finalWishData.FuneralWishLocation = editWhereHeld.getText().toString();
			    // A local CryptLib that hides the field of the same name for the rest of the
			    // method.
			    CryptLib _cryptLib = CryptHelper.getCryptLibObj();
				parentActivity.finalWishData.BodyDonation_NotifyPersonName= _cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyPersonName);
				parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber= _cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber);
				
				parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName = _cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName);
				parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber=_cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber);
				parentActivity.finalWishData.hasData_BodyDonation=true;
				  
			}
			catch(Exception ex)
			{}
		}
		//END region

		public void onExpandEditText(View v, int requestCode) {
			// Same editor hand-off as the other tabs.
			setBackGroundToEditText();
			currentSelectedEditText = (EditText) v;
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
			Intent intent = new Intent(getActivity(), EditTextActivity.class);
			intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			getActivity().startActivityForResult(intent, requestCode);
			getActivity().overridePendingTransition(0, 0);
		}

		@Override
		public void setTextToEditText(String textData) {
			currentSelectedEditText.setText(textData);
			currentSelectedEditText.setCursorVisible(true);
		}

		/**
		 * Resets the outline of the notify and alternate fields, and of the philosophy and
		 * location fields when found.
		 */
		private void setBackGroundToEditText() {
			editAlternativeName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editAlternativeOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editAlternativeTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editReligionSpiritualBeliefPhilosophy != null)
				editReligionSpiritualBeliefPhilosophy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editWhereHeld != null)
				editWhereHeld.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		}

		public OrganDonorFragment getInstance() {
			return OrganDonorFragment.this;
		}


		 /**
		  * Refills after new data has loaded.
		  */
		 public void serverDataDownLoadCompleted()
		 {
			 rebindFinalWish_BodyDonation();
		 }

    }
	//=======================================================
	//FUNERAL
	//=======================================================
	public static class FuneralFragment extends MobiFragment implements PassToFragment
	{
		/**
		 * Funeral tab, section 2: burial or cremation, burial plot, ashes, coffin, embalming,
		 * dress, route, contacts, music, readings, prayers, press notice, participants, flowers
		 * and charities. Many tables show or hide by answer, and the two burial plot tables keep
		 * their last chosen visibility in their tags. Contact and participant names and numbers
		 * are stored encrypted.
		 */
		public static final String TAG = "FuneralFragment";
		PatientProfile theResident;
	    private FinalWishesActivity parentActivity;

        FinalWishesFragment finalWishesFragment;
		
		RadioGroup rdgArrangePlot,rdgFuneralHow,
					rdgAshesHow,rdgFlowerWish,rdgFlowerPreference,rdgRoutePreference,
					rdgCoffinType,rdgEmbalmed,rdgPressAnnouncementHow;
		
		RadioButton rdoArrangeForBurialPlotYes,rdoArrangeForBurialPlotNo,
					rdoBuried,rdoCremated,
					rdoLocalPress,rdoNationalPress,rdoScattered,rdoKept,rdoBuriedAshes,
					rdoLikeFuneralFlowerYes ,rdoLikeFuneralFlowerNo ,
					rdoPreferFlowerYes,rdoPreferFlowerNo,
					rdoPreferenceRouteYes,rdoPreferenceRouteNo,
					rdoEmbalmedYes,rdoEmbalmedNo;
		
		EditText editBurialPlotHave,editBurialPlotHavenot,
				editDressedIn,editTypeOfFlowers,editRestLocation,editAshesLocation,
				editPreferCrematedAt,editCharities,
				editFuneralDirectorEngaged,editMusic,
				editReading,editPrayers,
				editLikeThemToDo1,editLikeThemToDo2,
				editFuneralConductedByName1,
				editFuneralConductedByTel1,
				editFuneralConductedByName2,
				editFuneralConductedByTel2,
				editNameofNewsPaper1,editNameofNewsPaper2,
				editFuneralMemberByName1,editFuneralMemberByName2,editFuneralMemberByTel1,
				editFuneralMemberByTel2;
		Button btnSave;
		EditText editPreferRoute;

		TableLayout tblCremation6,tblBurial3,tblBurial4;
		RelativeLayout rlAnswer,relFuneral;
		LinearLayout rlNextQuestion;

        ////////////////////////////////////////    EditText Activity   ////////////////////////////////////////
        public static EditText currentSelectedEditText;

		//FOR RADIOBUTTONS create constants
		public final String DBCONSTANT_FUNERAL_BURRIED="Buried";
		/**
		 * The save and fill code use literal strings with the same text as these constants, not
		 * the constants themselves.
		 */
		public final String DBCONSTANT_FUNERAL_CREMATED="Cremated";
		public final String DBCONSTANT_DEATHANNOUNCEMENT_LOCALPRESS="Local Press";
		public final String DBCONSTANT_DEATHANNOUNCEMENT_NATIONALPRESS="National Press";
		public final String DBCONSTANT_ASHESHANDLING_SCATTERED="Scattered";
		public final String DBCONSTANT_ASHESHANDLING_BURRIED="Buried";
		public final String DBCONSTANT_ASHESHANDLING_INTERRED="Interred";
		public final String DBCONSTANT_ASHESHANDLING_KEPT="Kept";
		public final String DBCONSTANT_COFFINOPTION_WICKER="Wicker";
		public final String DBCONSTANT_COFFINOPTION_CARDBOARD="Cardboard";
		public final String DBCONSTANT_COFFINOPTION_DECORATED="Decorated";

		public final String DBCONSTANT_COFFINCATEGORY_TRADITIONAL="Traditional(wood)";
		public final String DBCONSTANT_COFFINCATEGORY_MODERN="Modern";

		private CryptLib _cryptLib;
		/**
		 * Spinner items for the coffin option: a hint with value "", then three options whose text
		 * equals their value.
		 */
		ArrayList<SpinnerTextValueData> listCoffinCategoryOption; 
	    ArrayAdapter<String> dataServiceAdapter;
		Spinner spinModern;
		  
		RadioButton rdoInterred,rdoCoffinTraditional,rdoCoffinModern;
		CheckBox chkDonotMindCremated;
		
		/**
		 * The public no-argument constructor lets the framework recreate the fragment.
		 */
		public FuneralFragment()
		{
		}

		/**
		 * Resident kept in a field.
		 */
		public static FuneralFragment newInstance(PatientProfile currentResident)
		{
			FuneralFragment f = new FuneralFragment();
			f.theResident=currentResident;
			return f;
		}
		
		View content,content2;
		LayoutInflater mInflater;
		TextView tab2TextView1,tab2TextView2,tab2TextView3,tab2TextView4,tab2TextView5;
		TextView tab2TextView6,tab2TextView7,tab2TextView8,tab2TextView9,tab2TextView10;
		TextView tab2TextView11,tab2TextView12,tab2TextView13,tab2TextView14,tab2TextView15;
		TextView tab2TextView16,tab2TextView17,tab2TextView18,tab2TextView19,tab2TextView20;
		TextView tab2TextView21,tab2TextView22,tab2TextView23,tab2TextView24,tab2TextView25;
		TextView tab2TextView26,tab2TextView27,tab2TextView28,tab2TextView29,tab2TextView30;
		TextView tab2TextView31,tab2TextView32,tab2TextView33,tab2TextView34,tab2TextView35;
		TextView tab2TextView36,tab2TextView37,tab2TextView38,tab2TextView39;



        private TextView titleLastUpdated_Funeral;
			  
		// Saves the funeral section and clears its pending-update flag
		View.OnClickListener onFuneralSaveClickListener=new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					btnSave.setEnabled(false);

					rebindDataToDataSource();
					parentActivity.onSaveFinalWishClick(2);
					finalWishesFragment.removeFromUpdateRequiredModule(2);	
				}
				catch (Exception ex)
				{}
			}
		};
		
		View.OnClickListener editViewClickListener=new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// Marks section 2 as pending, then opens the editor with request code 1.
				finalWishesFragment.addToUpdateRequiredModule(2);	
				onExpandEditText(v, 1);
			}
		};

        /**
         * Finds views, wires listeners, hides every cremation and burial table, then fills the
         * form; the fill checks the loaded answers and the listeners then show the matching
         * tables.
         */
        @Override

        public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_final_wishes_funeral, relFuneral, false);
            finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
            this.mInflater = inflater;
            _cryptLib = CryptHelper.getCryptLibObj();

            titleLastUpdated_Funeral = (TextView) rootView.findViewById(R.id.titleLastUpdated);

            parentActivity = (FinalWishesActivity) getActivity();

            btnSave = (Button) rootView.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onFuneralSaveClickListener);

            rdoBuried = (RadioButton)rootView.findViewById(R.id.rdo_buried);
            spinModern= (Spinner) rootView.findViewById(R.id.spinModern);
            rdoCremated = (RadioButton)rootView.findViewById(R.id.rdo_cremated);
            rdoArrangeForBurialPlotYes = (RadioButton) rootView.findViewById(R.id.rdo_burial_plot_have);
            rdoArrangeForBurialPlotNo = (RadioButton) rootView.findViewById(R.id.rdo_burial_plot_have_not);

            chkDonotMindCremated = (CheckBox) rootView.findViewById(R.id.chkDontMindCrematedAt);
            rdoScattered = (RadioButton)rootView.findViewById(R.id.rdo_scattered);
            rdoBuriedAshes = (RadioButton)rootView.findViewById(R.id.rdo_ashes_buried);
            rdoInterred = (RadioButton)rootView.findViewById(R.id.rdo_interred);
            rdoKept = (RadioButton)rootView.findViewById(R.id.rdo_kept);
            rdoCoffinTraditional = (RadioButton) rootView.findViewById(R.id.rdo_traditional);
            rdoCoffinModern = (RadioButton) rootView.findViewById(R.id.rdo_modern);

            rdoEmbalmedYes= (RadioButton) rootView.findViewById(R.id.rdo_have_embalmed);
            rdoEmbalmedNo= (RadioButton) rootView.findViewById(R.id.rdo_have_not_embalmed);

            rdoPreferenceRouteYes= (RadioButton) rootView.findViewById(R.id.rdo_have_prefer_route);
            rdoPreferenceRouteNo= (RadioButton) rootView.findViewById(R.id.rdo_have_not_prefer_route);

            rdoLocalPress= (RadioButton) rootView.findViewById(R.id.rdo_local_press);
            rdoNationalPress= (RadioButton) rootView.findViewById(R.id.rdo_nation_press);

            rdoLikeFuneralFlowerYes= (RadioButton) rootView.findViewById(R.id.rdo_flower_would_like);
            rdoLikeFuneralFlowerNo= (RadioButton) rootView.findViewById(R.id.rdo_flower_would_not_like);

            rdoPreferFlowerYes= (RadioButton) rootView.findViewById(R.id.rdo_flower_prefer_yes);
            rdoPreferFlowerNo= (RadioButton) rootView.findViewById(R.id.rdo_flower_prefer_no);

            editFuneralDirectorEngaged=(EditText)rootView.findViewById(R.id.editFuneralDirectorEngaged);
            editBurialPlotHave=(EditText)rootView.findViewById(R.id.editPlotHave);
            editBurialPlotHavenot=(EditText)rootView.findViewById(R.id.editPlotHavenot);
            editPreferCrematedAt=(EditText)rootView.findViewById(R.id.editPreferCrematedAt);
            editAshesLocation=(EditText)rootView.findViewById(R.id.editAshesLocation);
            editRestLocation=(EditText)rootView.findViewById(R.id.editRestLocation);
            editDressedIn=(EditText)rootView.findViewById(R.id.editDressedIn);
            editPreferRoute=(EditText)rootView.findViewById(R.id.editPreferRoute);
            editFuneralConductedByName1=(EditText)rootView.findViewById(R.id.editFuneralConductedByName1);
            editFuneralConductedByName2=(EditText)rootView.findViewById(R.id.editFuneralConductedByName2);
            editFuneralConductedByTel1=(EditText)rootView.findViewById(R.id.editFuneralConductedByTel1);
            editFuneralConductedByTel2=(EditText)rootView.findViewById(R.id.editFuneralConductedByTel2);
            editMusic=(EditText)rootView.findViewById(R.id.editMusic);
            editReading=(EditText)rootView.findViewById(R.id.editReading);
            editPrayers=(EditText)rootView.findViewById(R.id.editPrayers);
            editNameofNewsPaper1=(EditText)rootView.findViewById(R.id.editNameofNewsPaper1);
            editNameofNewsPaper2=(EditText)rootView.findViewById(R.id.editNameofNewsPaper2);

            editFuneralMemberByName1=(EditText)rootView.findViewById(R.id.editFuneralMemberByName1);
            editFuneralMemberByName2=(EditText)rootView.findViewById(R.id.editFuneralMemberByName2);
            editFuneralMemberByTel1=(EditText)rootView.findViewById(R.id.editFuneralMemberByTel1);
            editFuneralMemberByTel2=(EditText)rootView.findViewById(R.id.editFuneralMemberByTel2);
            editLikeThemToDo1=(EditText)rootView.findViewById(R.id.editLikeThemToDo1);
            editLikeThemToDo2=(EditText)rootView.findViewById(R.id.editLikeThemToDo2);
            editTypeOfFlowers=(EditText)rootView.findViewById(R.id.editTypeOfFlowers);
            editCharities=(EditText)rootView.findViewById(R.id.editCharities);

            rdgCoffinType= (RadioGroup) rootView.findViewById(R.id.rdgCoffinType);
            rdgEmbalmed= (RadioGroup) rootView.findViewById(R.id.rdgEmbalmed);
            rdgFuneralHow = (RadioGroup) rootView.findViewById(R.id.rdgFuneralHow);
            rdgArrangePlot = (RadioGroup) rootView.findViewById(R.id.rdgArrangePlot);
            rdgAshesHow= (RadioGroup) rootView.findViewById(R.id.rdgAshesHow);
            rdgRoutePreference= (RadioGroup) rootView.findViewById(R.id.rdgRoutePreference);
            rdgPressAnnouncementHow = (RadioGroup) rootView.findViewById(R.id.rdgPressAnnouncementHow);

            rdgFlowerWish = (RadioGroup) rootView.findViewById(R.id.rdgFlowerWish);
            rdgFlowerPreference = (RadioGroup) rootView.findViewById(R.id.rdgFlowerPreference);

            tab2TextView1=(TextView) rootView.findViewById(R.id.tab2TextView1);
            tab2TextView2=(TextView) rootView.findViewById(R.id.tab2TextView2);
            tab2TextView3=(TextView) rootView.findViewById(R.id.tab2TextView3);
            tab2TextView4=(TextView) rootView.findViewById(R.id.tab2TextView4);
            tab2TextView5=(TextView) rootView.findViewById(R.id.tab2TextView5);
            tab2TextView6=(TextView) rootView.findViewById(R.id.tab2TextView6);
            tab2TextView7=(TextView) rootView.findViewById(R.id.tab2TextView7);
            tab2TextView8=(TextView) rootView.findViewById(R.id.tab2TextView8);
            tab2TextView9=(TextView) rootView.findViewById(R.id.tab2TextView9);
            tab2TextView10=(TextView) rootView.findViewById(R.id.tab2TextView10);
            tab2TextView11=(TextView) rootView.findViewById(R.id.tab2TextView11);
            tab2TextView12=(TextView) rootView.findViewById(R.id.tab2TextView12);
            tab2TextView13=(TextView) rootView.findViewById(R.id.tab2TextView13);
            tab2TextView14=(TextView) rootView.findViewById(R.id.tab2TextView14);
            tab2TextView15=(TextView) rootView.findViewById(R.id.tab2TextView15);
            tab2TextView16=(TextView) rootView.findViewById(R.id.tab2TextView16);
            tab2TextView17=(TextView) rootView.findViewById(R.id.tab2TextView17);
            tab2TextView18=(TextView) rootView.findViewById(R.id.tab2TextView18);
            tab2TextView19=(TextView) rootView.findViewById(R.id.tab2TextView19);
            tab2TextView20=(TextView) rootView.findViewById(R.id.tab2TextView20);
            tab2TextView21=(TextView) rootView.findViewById(R.id.tab2TextView21);
            tab2TextView22=(TextView) rootView.findViewById(R.id.tab2TextView22);
            tab2TextView23=(TextView) rootView.findViewById(R.id.tab2TextView23);
            tab2TextView24=(TextView) rootView.findViewById(R.id.tab2TextView24);
            tab2TextView25=(TextView) rootView.findViewById(R.id.tab2TextView25);
            tab2TextView26=(TextView) rootView.findViewById(R.id.tab2TextView26);
            tab2TextView27=(TextView) rootView.findViewById(R.id.tab2TextView27);
            tab2TextView28=(TextView) rootView.findViewById(R.id.tab2TextView28);
            tab2TextView29=(TextView) rootView.findViewById(R.id.tab2TextView29);
            tab2TextView30=(TextView) rootView.findViewById(R.id.tab2TextView30);
            tab2TextView31=(TextView) rootView.findViewById(R.id.tab2TextView31);
            tab2TextView32=(TextView) rootView.findViewById(R.id.tab2TextView32);
            tab2TextView33=(TextView) rootView.findViewById(R.id.tab2TextView33);
            tab2TextView34=(TextView) rootView.findViewById(R.id.tab2TextView34);
            tab2TextView35=(TextView) rootView.findViewById(R.id.tab2TextView35);
            tab2TextView36=(TextView) rootView.findViewById(R.id.tab2TextView36);
            tab2TextView37=(TextView) rootView.findViewById(R.id.tab2TextView37);
            tab2TextView38=(TextView) rootView.findViewById(R.id.tab2TextView38);
            tab2TextView39=(TextView) rootView.findViewById(R.id.tab2TextView39);

            content = rootView.findViewById(R.id.content);
            content2 = rootView.findViewById(R.id.content2);


            editFuneralDirectorEngaged.setOnClickListener(editViewClickListener);
            editBurialPlotHave.setOnClickListener(editViewClickListener);
            editBurialPlotHavenot.setOnClickListener(editViewClickListener);
            editPreferCrematedAt.setOnClickListener(editViewClickListener);
            editAshesLocation.setOnClickListener(editViewClickListener);
            editRestLocation.setOnClickListener(editViewClickListener);
            editDressedIn.setOnClickListener(editViewClickListener);
            editPreferRoute.setOnClickListener(editViewClickListener);
            editFuneralConductedByName1.setOnClickListener(editViewClickListener);
            editFuneralConductedByName2.setOnClickListener(editViewClickListener);
            editFuneralConductedByTel1.setOnClickListener(editViewClickListener);
            editFuneralConductedByTel2.setOnClickListener(editViewClickListener);
            editMusic.setOnClickListener(editViewClickListener);
            editReading.setOnClickListener(editViewClickListener);
            editPrayers.setOnClickListener(editViewClickListener);
            editNameofNewsPaper1.setOnClickListener(editViewClickListener);
            editNameofNewsPaper2.setOnClickListener(editViewClickListener);
            editFuneralMemberByName1.setOnClickListener(editViewClickListener);
            editFuneralMemberByName2.setOnClickListener(editViewClickListener);
            editFuneralMemberByTel1.setOnClickListener(editViewClickListener);
            editFuneralMemberByTel2.setOnClickListener(editViewClickListener);
            editLikeThemToDo1.setOnClickListener(editViewClickListener);
            editLikeThemToDo2.setOnClickListener(editViewClickListener);
            editTypeOfFlowers.setOnClickListener(editViewClickListener);
            editCharities.setOnClickListener(editViewClickListener);

            // Cremation tables 1 to 5 and burial tables 1 and 2 are local and final for the
            // listeners; cremation 6 and burial 3 and 4 are fields because the fill also sets
            // them.
            final TableLayout tblCremation1 = (TableLayout) rootView.findViewById(R.id.tblCremation1);
            final TableLayout tblCremation2 = (TableLayout) rootView.findViewById(R.id.tblCremation2);
            final TableLayout tblCremation3 = (TableLayout) rootView.findViewById(R.id.tblCremation3);
            final TableLayout tblCremation4 = (TableLayout) rootView.findViewById(R.id.tblCremation4);
            final TableLayout tblCremation5 = (TableLayout) rootView.findViewById(R.id.tblCremation5);
            tblCremation6 = (TableLayout) rootView.findViewById(R.id.tblCremation6);

            final TableLayout tblBurial1 = (TableLayout) rootView.findViewById(R.id.tblBurial1);
            final TableLayout tblBurial2 = (TableLayout) rootView.findViewById(R.id.tblBurial2);
            tblBurial3 = (TableLayout) rootView.findViewById(R.id.tblBurial3);
            tblBurial4 = (TableLayout) rootView.findViewById(R.id.tblBurial4);
            // The coffin option spinner is filled before the fill selects a stored value.
            bindCoffinCategoryOption();

            tblCremation1.setVisibility(View.GONE);
            tblCremation2.setVisibility(View.GONE);
            tblCremation3.setVisibility(View.GONE);
            tblCremation4.setVisibility(View.GONE);
            tblCremation5.setVisibility(View.GONE);
            tblCremation6.setVisibility(View.GONE);
            tblBurial1.setVisibility(View.GONE);
            tblBurial2.setVisibility(View.GONE);
            tblBurial3.setVisibility(View.GONE);
            tblBurial4.setVisibility(View.GONE);

            // Buried shows burial tables 1 and 2 and cremation table 6 and hides cremation tables
            // 1 to 5.
            rdoBuried.setOnCheckedChangeListener(
                    new RadioButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if(isChecked)
                            {
                                tblCremation1.setVisibility(View.GONE);
                                tblCremation2.setVisibility(View.GONE);
                                tblCremation3.setVisibility(View.GONE);
                                tblCremation4.setVisibility(View.GONE);
                                tblCremation5.setVisibility(View.GONE);
                                tblCremation6.setVisibility(View.VISIBLE);

                                tblBurial1.setVisibility(View.VISIBLE);
                                tblBurial2.setVisibility(View.VISIBLE);
                                // the tags hold the visibility last chosen for the burial plot sections
                                if(tblBurial3.getTag()!= null)
                                    tblBurial3.setVisibility((int)tblBurial3.getTag());
                                if(tblBurial4.getTag()!= null)
                                    tblBurial4.setVisibility((int)tblBurial4.getTag());

                            }
                        }
                    });

            // Cremated shows cremation tables 1 to 5 and hides table 6 and all burial tables. The
            // tags of burial 3 and 4 are left as they were, so a return to Buried restores them.
            rdoCremated.setOnCheckedChangeListener(
                    new RadioButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if(isChecked)
                            {
                                tblCremation1.setVisibility(View.VISIBLE);
                                tblCremation2.setVisibility(View.VISIBLE);
                                tblCremation3.setVisibility(View.VISIBLE);
                                tblCremation4.setVisibility(View.VISIBLE);
                                tblCremation5.setVisibility(View.VISIBLE);
                                tblCremation6.setVisibility(View.GONE);

                                tblBurial1.setVisibility(View.GONE);
                                tblBurial2.setVisibility(View.GONE);
                                tblBurial3.setVisibility(View.GONE);
                                tblBurial4.setVisibility(View.GONE);
                            }
                        }
                    });

            // Ticking the box hides cremation table 3; unticking shows it again, whatever the
            // burial choice.
            chkDonotMindCremated.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked)
                            {tblCremation3.setVisibility(View.GONE);}
                            else
                            {tblCremation3.setVisibility(View.VISIBLE);}
                        }
                    });

            //Prefer route
            final TableLayout tblPreferRoute = (TableLayout) rootView.findViewById(R.id.tblPreferRoute);
            // The route table shows for yes and hides for no, only while the route question is
            // enabled.
            rdoPreferenceRouteYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled)){
                                    tblPreferRoute.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
            rdoPreferenceRouteNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled)) {
                                    tblPreferRoute.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

            //Flower
            final TableLayout tblFlower = (TableLayout) rootView.findViewById(R.id.tblFlower);
            // Flower tables start hidden without data or when the flower question is not enabled.
            if(parentActivity.finalWishData == null || !CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                tblFlower.setVisibility(View.GONE);
            }
            final TableLayout tblFlowerYes = (TableLayout) rootView.findViewById(R.id.tblFlowerYes);
            if(parentActivity.finalWishData == null || !CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                tblFlowerYes.setVisibility(View.GONE);
            }
            // Yes shows the flower table and hides the preference table until a preference is
            // chosen.
            rdoLikeFuneralFlowerYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                                    tblFlower.setVisibility(View.VISIBLE);
                                    tblFlowerYes.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
            // No hides both tables and unchecks both preference buttons.
            rdoLikeFuneralFlowerNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)) {
                                    tblFlower.setVisibility(View.GONE);
                                    tblFlowerYes.setVisibility(View.GONE);
                                    rdoPreferFlowerYes.setChecked(false);
                                    rdoPreferFlowerNo.setChecked(false);
                                }
                            }
                        }
                    });
            // A flower preference of yes shows its table; no hides it.
            rdoPreferFlowerYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                                    tblFlowerYes.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
            rdoPreferFlowerNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)) {
                                    tblFlowerYes.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

            //arrange for burial plot
            rdoArrangeForBurialPlotYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // With the plot question enabled, yes shows table 3 and hides table 4
                            // and stores these states in their tags. Cremation table 6 is shown on
                            // any change of this button, checked or not.
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)){
                                    tblBurial3.setVisibility(View.VISIBLE);
                                    tblBurial3.setTag(View.VISIBLE);
                                    tblBurial4.setVisibility(View.GONE);
                                    tblBurial4.setTag(View.GONE);
                                }
                            }
                            tblCremation6.setVisibility(View.VISIBLE);
                        }
                    });
            // Mirror of the yes case: table 3 hidden and table 4 shown, with matching tags.
            rdoArrangeForBurialPlotNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)){
                                    tblBurial3.setVisibility(View.GONE);
                                    tblBurial3.setTag(View.GONE);
                                    tblBurial4.setVisibility(View.VISIBLE);
                                    tblBurial4.setTag(View.VISIBLE);
                                }
                            }
                            tblCremation6.setVisibility(View.VISIBLE);
                        }
                    });

            // Filled after all listeners exist.
            rebindFinalWish_Funeral();

            mInflater = inflater;
            handlePermission();

            return rootView;
        }

        // Hides the save button when the user may not add funeral wishes.
        void handlePermission() {
            btnSave.setVisibility(View.VISIBLE);
            String moduleName = "TABL_R_FINALWISHES_FUNERAL";
            if (!PermissionHelper.ResidentMenuCanAdd(moduleName)) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
    /**
     * Fills the form when finalWishData exists and hasData_Funeral is set; otherwise the views
     * keep their contents. Any exception stops the fill where it happened.
     */
    public void rebindFinalWish_Funeral() {
        try {
            if (parentActivity == null)
                parentActivity = (FinalWishesActivity)getActivity();

            if (parentActivity.finalWishData != null) {
                if (parentActivity.finalWishData.hasData_Funeral) {
                    // Visibility and labels change only when the director detail enabled flag is
                    // not blank; each flag then shows its label and input for a true value and
                    // hides them otherwise, and a non-blank server label replaces the text.
                    if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralDirectorDetailEnabled)) {
                        tab2TextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralDirectorDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralDirectorDetailLabel))
                            tab2TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralDirectorDetailLabel));
                        editFuneralDirectorEngaged.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralDirectorDetailEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralHowEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralHowLabel))
                            tab2TextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralHowLabel));
                        rdgFuneralHow.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralHowEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView4.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasArrangedForBurialPlotLabel))
                            tab2TextView4.setText(CommonUtils.convertString(parentActivity.finalWishData.HasArrangedForBurialPlotLabel));
                        rdgArrangePlot.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView6.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BurialLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.BurialLocationLabel))
                            tab2TextView6.setText(CommonUtils.convertString(parentActivity.finalWishData.BurialLocationLabel));
                        editBurialPlotHavenot.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BurialLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView8.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DontMindWhereCrematedEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.DontMindWhereCrematedLabel))
                            tab2TextView8.setText(CommonUtils.convertString(parentActivity.finalWishData.DontMindWhereCrematedLabel));
                        chkDonotMindCremated.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DontMindWhereCrematedEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView10.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AshesHandlingLabel))
                            tab2TextView10.setText(CommonUtils.convertString(parentActivity.finalWishData.AshesHandlingLabel));
                        rdgAshesHow.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView11.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AshesHandlingLocationLabel))
                            tab2TextView11.setText(CommonUtils.convertString(parentActivity.finalWishData.AshesHandlingLocationLabel));
                        editAshesLocation.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView12.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedCrematedLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.PreferedCrematedLocationLabel))
                            tab2TextView12.setText(CommonUtils.convertString(parentActivity.finalWishData.PreferedCrematedLocationLabel));
                        rdgCoffinType.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedCrematedLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView13.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyRestlLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.BodyRestlLocationLabel))
                            tab2TextView13.setText(CommonUtils.convertString(parentActivity.finalWishData.BodyRestlLocationLabel));
                        editRestLocation.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyRestlLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView14.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferForBodyEmbalmingEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.PreferForBodyEmbalmingLabel))
                            tab2TextView14.setText(CommonUtils.convertString(parentActivity.finalWishData.PreferForBodyEmbalmingLabel));
                        rdgEmbalmed.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferForBodyEmbalmingEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView15.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyDressingDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.BodyDressingDetailLabel))
                            tab2TextView15.setText(CommonUtils.convertString(parentActivity.finalWishData.BodyDressingDetailLabel));
                        editDressedIn.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyDressingDetailEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView16.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFuneralRoutePreferenceLabel))
                            tab2TextView16.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFuneralRoutePreferenceLabel));
                        rdgRoutePreference.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView17.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedFuneralRouteEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.PreferedFuneralRouteLabel))
                            tab2TextView17.setText(CommonUtils.convertString(parentActivity.finalWishData.PreferedFuneralRouteLabel));
                        editPreferRoute.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedFuneralRouteEnabled) ? View.VISIBLE : View.GONE);

                        rdgPressAnnouncementHow.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DeathAnnouncementInPressEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView29.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DeathAnnouncementInPressEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.DeathAnnouncementInPressLabel))
                            tab2TextView29.setText(CommonUtils.convertString(parentActivity.finalWishData.DeathAnnouncementInPressLabel));
                        content2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DeathAnnouncementInPressEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView37.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFuneralFlowerWishLabel))
                            tab2TextView37.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFuneralFlowerWishLabel));
                        rdgFlowerWish.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView38.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerPreferenceEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFuneralFlowerPreferenceLabel))
                            tab2TextView38.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFuneralFlowerPreferenceLabel));
                        rdgFlowerPreference.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerPreferenceEnabled) ? View.VISIBLE : View.GONE);

                        editTypeOfFlowers.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerPreferenceEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView39.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DonationToCharityDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.DonationToCharityDetailLabel))
                            tab2TextView39.setText(CommonUtils.convertString(parentActivity.finalWishData.DonationToCharityDetailLabel));
                        editCharities.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DonationToCharityDetailEnabled) ? View.VISIBLE : View.GONE);
                    }
                    // All groups are cleared so that checking the stored answers below fires the
                    // table listeners.
                    rdgCoffinType.clearCheck();
                    rdgEmbalmed.clearCheck();
                    rdgFuneralHow.clearCheck();
                    rdgArrangePlot.clearCheck();
                    rdgAshesHow.clearCheck();
                    rdgRoutePreference.clearCheck();
                    rdgPressAnnouncementHow.clearCheck();
                    rdgFlowerWish.clearCheck();
                    rdgFlowerPreference.clearCheck();

                    editFuneralDirectorEngaged.setText(parentActivity.finalWishData.FuneralDirectorDetail);

                    rdoBuried.setChecked(false);
                    rdoCremated.setChecked(false);
                    // Matched ignoring case; any other value, including null, leaves both
                    // unchecked and the tables as they were.
                    if (parentActivity.finalWishData.FuneralHow != null && parentActivity.finalWishData.FuneralHow.equalsIgnoreCase("Buried"))
                        rdoBuried.setChecked(true);
                    else if (parentActivity.finalWishData.FuneralHow != null && parentActivity.finalWishData.FuneralHow.equalsIgnoreCase("Cremated"))
                        rdoCremated.setChecked(true);

                    rdoArrangeForBurialPlotYes.setChecked(false);
                    rdoArrangeForBurialPlotNo.setChecked(false);
                    // 1 checks yes and anything else checks no. The shown table's tag gets 0,
                    // which is the value of View.VISIBLE, and cremation table 6 is shown either
                    // way.
                    if (parentActivity.finalWishData.HasArrangedForBurialPlot==1)
                    {
                        rdoArrangeForBurialPlotYes.setChecked(true);
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)) {
                            tblBurial3.setVisibility(View.VISIBLE);tblBurial3.setTag(0);
                            tblBurial4.setVisibility(View.GONE);tblBurial4.setTag(View.GONE);
                        }
                        tblCremation6.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rdoArrangeForBurialPlotNo.setChecked(true);
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)) {
                            tblBurial3.setVisibility(View.GONE);tblBurial3.setTag(View.GONE);
                            tblBurial4.setVisibility(View.VISIBLE);tblBurial4.setTag(0);
                        }
                        tblCremation6.setVisibility(View.VISIBLE);
                    }
                    // The burial location text goes into editBurialPlotHave.
                    editBurialPlotHave.setText(parentActivity.finalWishData.BurialLocation);

                    // 1 ticks the box; any other value leaves it unticked.
                    if (parentActivity.finalWishData.DontMindWhereCremated==1)
                        chkDonotMindCremated.setChecked(true);
                    else
                        chkDonotMindCremated.setChecked(false);
                    editPreferCrematedAt.setText(parentActivity.finalWishData.PreferedCrematedLocation);

                    rdoBuriedAshes.setChecked(false);
                    rdoScattered.setChecked(false);
                    rdoInterred.setChecked(false);
                    rdoKept.setChecked(false);
                    // Matched ignoring case; an unknown or null value leaves all four unchecked.
                    if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Buried"))
                        rdoBuriedAshes.setChecked(true);
                    else if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Scattered"))
                        rdoScattered.setChecked(true);
                    else if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Interred"))
                        rdoInterred.setChecked(true);
                    else if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Kept"))
                        rdoKept.setChecked(true);

                    editAshesLocation.setText(parentActivity.finalWishData.AshesHandlingLocation);

                    rdoCoffinTraditional.setChecked(false);
                    rdoCoffinModern.setChecked(false);
                    // Matched ignoring case against the two category texts; the spinner then
                    // selects the stored option value.
                    if (parentActivity.finalWishData.CoffinCategory != null && parentActivity.finalWishData.CoffinCategory.equalsIgnoreCase("Traditional(wood)"))
                        rdoCoffinTraditional.setChecked(true);
                    else if (parentActivity.finalWishData.CoffinCategory != null && parentActivity.finalWishData.CoffinCategory.equalsIgnoreCase("Modern"))
                        rdoCoffinModern.setChecked(true);
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinModern, parentActivity.finalWishData.CoffinCategoryOption);

                    editRestLocation.setText(parentActivity.finalWishData.BodyRestlLocation);

                    rdoEmbalmedYes.setChecked(false);
                    rdoEmbalmedNo.setChecked(false);
                    // 1 yes, 0 no, and any other value leaves both unchecked.
                    if (parentActivity.finalWishData.PreferForBodyEmbalming==1)
                        rdoEmbalmedYes.setChecked(true);
                    else if (parentActivity.finalWishData.PreferForBodyEmbalming==0)
                        rdoEmbalmedNo.setChecked(true);
                    editDressedIn.setText(parentActivity.finalWishData.BodyDressingDetail);

                    // The route answer is set only while the route question is enabled.
                    if (CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled)) {
                        rdoPreferenceRouteYes.setChecked(false);
                        rdoPreferenceRouteNo.setChecked(false);
                        if (parentActivity.finalWishData.HasFuneralRoutePreference == 1)
                            rdoPreferenceRouteYes.setChecked(true);
                        else if (parentActivity.finalWishData.HasFuneralRoutePreference == 0)
                            rdoPreferenceRouteNo.setChecked(true);
                    }
                    editPreferRoute.setText(parentActivity.finalWishData.PreferedFuneralRoute);

                    // contact and participant names and phone numbers are stored encrypted
                    editFuneralConductedByName1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson1Name));
                    editFuneralConductedByTel1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson1PhoneNo));
                    editFuneralConductedByName2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson2Name));
                    editFuneralConductedByTel2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson2PhoneNo));
                    editMusic.setText(parentActivity.finalWishData.FuneralPreferedMusic);
                    editReading.setText(parentActivity.finalWishData.FuneralPreferedReading);
                    editPrayers.setText(parentActivity.finalWishData.FuneralPreferedPrayers);

                    rdoLocalPress.setChecked(false);
                    rdoNationalPress.setChecked(false);
                    // Matched ignoring case; other values leave both unchecked.
                    if (parentActivity.finalWishData.DeathAnnouncementInPress != null && parentActivity.finalWishData.DeathAnnouncementInPress.equalsIgnoreCase("Local Press"))
                        rdoLocalPress.setChecked(true);
                    else if (parentActivity.finalWishData.DeathAnnouncementInPress != null && parentActivity.finalWishData.DeathAnnouncementInPress.equalsIgnoreCase("National Press"))
                        rdoNationalPress.setChecked(true);
                    editNameofNewsPaper1.setText(parentActivity.finalWishData.DeathAnnouncementNewPaper1Name);
                    editNameofNewsPaper2.setText(parentActivity.finalWishData.DeathAnnouncementNewPaper2Name);

                    // Participant names and numbers are decrypted; their wishes are plain text.
                    editFuneralMemberByName1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant1Name));
                    editFuneralMemberByTel1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant1PhoneNo));
                    editLikeThemToDo1.setText(parentActivity.finalWishData.FuneralParticipant1WishToDo);
                    editFuneralMemberByName2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant2Name));
                    editFuneralMemberByTel2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant2PhoneNo));
                    editLikeThemToDo2.setText(parentActivity.finalWishData.FuneralParticipant2WishToDo);

                    rdoLikeFuneralFlowerYes.setChecked(false);
                    rdoLikeFuneralFlowerNo.setChecked(false);
                    // 1 yes, 0 no, other values leave both unchecked; the flower preference below
                    // follows the same rule.
                    if (parentActivity.finalWishData.HasFuneralFlowerWish==1)
                        rdoLikeFuneralFlowerYes.setChecked(true);
                    else if (parentActivity.finalWishData.HasFuneralFlowerWish==0)
                        rdoLikeFuneralFlowerNo.setChecked(true);

                    rdoPreferFlowerYes.setChecked(false);
                    rdoPreferFlowerNo.setChecked(false);
                    if (parentActivity.finalWishData.HasFuneralFlowerPreference==1)
                        rdoPreferFlowerYes.setChecked(true);
                    else if (parentActivity.finalWishData.HasFuneralFlowerPreference==0)
                        rdoPreferFlowerNo.setChecked(true);
                    editTypeOfFlowers.setText(parentActivity.finalWishData.FuneralFlowerPreference);

                    editCharities.setText(parentActivity.finalWishData.DonationToCharityDetail);


                    // Shown only when both author and date exist.
                    if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedDate)) {
                        String content = "";
                        content = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.FuneralLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.FuneralLastUpdatedBy);
                        titleLastUpdated_Funeral.setText(content);
                    }
                }
            }
        }
        catch(Exception e){}
    }

        /**
         * Returns this fragment.
         */
        public FuneralFragment getInstance(){ return this; }

        /**
         * Copies the form into finalWishData, creating it when absent, encrypts the eight contact
         * and participant names and numbers, and marks the section as having data. A choice with
         * no button checked stores "" for text values and 0 for numbers.
         */
        void rebindDataToDataSource() {

            try
            {
                if(parentActivity.finalWishData == null) {
                    parentActivity.finalWishData = new FinalWishData();
                }

                parentActivity.finalWishData.FuneralDirectorDetail = editFuneralDirectorEngaged.getText().toString();
                if(rdoBuried.isChecked()) {
                    parentActivity.finalWishData.FuneralHow = "Buried";
                } else if(rdoCremated.isChecked()) {
                    parentActivity.finalWishData.FuneralHow = "Cremated";
                }else {
                    parentActivity.finalWishData.FuneralHow = "";
                }

                if(rdoArrangeForBurialPlotYes.isChecked()) {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 1;
                } else {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 0;
                }

                // Burial location is read from editBurialPlotHave.
                parentActivity.finalWishData.BurialLocation = editBurialPlotHave.getText().toString();   //Burial Spot and Options

                if(chkDonotMindCremated.isChecked()) {
                    parentActivity.finalWishData.DontMindWhereCremated = 1;
                } else {
                    parentActivity.finalWishData.DontMindWhereCremated = 0;
                }
                parentActivity.finalWishData.PreferedCrematedLocation = editPreferCrematedAt.getText().toString();

                if(rdoScattered.isChecked()) {
                    parentActivity.finalWishData.AshesHandling = "Scattered";
                } else if(rdoBuriedAshes.isChecked()) {
                    parentActivity.finalWishData.AshesHandling = "Buried";
                } else if(rdoInterred.isChecked()) {
                    parentActivity.finalWishData.AshesHandling = "Interred";
                } else if(rdoKept.isChecked()) {
                    parentActivity.finalWishData.AshesHandling = "Kept";
                } else {
                    parentActivity.finalWishData.AshesHandling = "";
                }
                parentActivity.finalWishData.AshesHandlingLocation = editAshesLocation.getText().toString();

                if(rdoCoffinTraditional.isChecked()) {
                    parentActivity.finalWishData.CoffinCategory = "Traditional(wood)";
                } else if(rdoCoffinModern.isChecked()) {
                    parentActivity.finalWishData.CoffinCategory = "Modern";
                } else  {
                    parentActivity.finalWishData.CoffinCategory = "";
                }

                // The spinner's value, "" while the hint is selected.
                String value = SpinnerTextValueData.getSelectedValue(spinModern, listCoffinCategoryOption);
                parentActivity.finalWishData.CoffinCategoryOption = value;

                parentActivity.finalWishData.BodyRestlLocation = editRestLocation.getText().toString();

                if(rdoEmbalmedYes.isChecked()) {
                    parentActivity.finalWishData.PreferForBodyEmbalming = 1;
                } else {
                    parentActivity.finalWishData.PreferForBodyEmbalming = 0;
                }

                parentActivity.finalWishData.BodyDressingDetail = editDressedIn.getText().toString();

                if(rdoPreferenceRouteYes.isChecked()) {
                    parentActivity.finalWishData.HasFuneralRoutePreference = 1;
                } else {
                    parentActivity.finalWishData.HasFuneralRoutePreference = 0;
                }

                parentActivity.finalWishData.PreferedFuneralRoute = editPreferRoute.getText().toString();

                parentActivity.finalWishData.FuneralContactPerson1Name = editFuneralConductedByName1.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson1PhoneNo = editFuneralConductedByTel1.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson2Name = editFuneralConductedByName2.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson2PhoneNo = editFuneralConductedByTel2.getText().toString();

                parentActivity.finalWishData.FuneralPreferedMusic = editMusic.getText().toString();
                parentActivity.finalWishData.FuneralPreferedReading = editReading.getText().toString();
                parentActivity.finalWishData.FuneralPreferedPrayers = editPrayers.getText().toString();

                if(rdoLocalPress.isChecked()) {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "Local Press";
                } else if(rdoNationalPress.isChecked()) {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "National Press";
                } else {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "";
                }

                parentActivity.finalWishData.DeathAnnouncementNewPaper1Name = editNameofNewsPaper1.getText().toString();
                parentActivity.finalWishData.DeathAnnouncementNewPaper2Name = editNameofNewsPaper2.getText().toString();

                parentActivity.finalWishData.FuneralParticipant1Name = editFuneralMemberByName1.getText().toString();
                parentActivity.finalWishData.FuneralParticipant1PhoneNo = editFuneralMemberByTel1.getText().toString();
                parentActivity.finalWishData.FuneralParticipant1WishToDo = editLikeThemToDo1.getText().toString();

                parentActivity.finalWishData.FuneralParticipant2Name = editFuneralMemberByName2.getText().toString();
                parentActivity.finalWishData.FuneralParticipant2PhoneNo = editFuneralMemberByTel2.getText().toString();
                parentActivity.finalWishData.FuneralParticipant2WishToDo = editLikeThemToDo2.getText().toString();


                if(rdoLikeFuneralFlowerYes.isChecked()) {
                    parentActivity.finalWishData.HasFuneralFlowerWish = 1;
                } else {
                    parentActivity.finalWishData.HasFuneralFlowerWish = 0;
                }

                if(rdoPreferFlowerYes.isChecked()) {
                    parentActivity.finalWishData.HasFuneralFlowerPreference = 1;
                } else {
                    parentActivity.finalWishData.HasFuneralFlowerPreference = 0;
                }

                parentActivity.finalWishData.FuneralFlowerPreference = editTypeOfFlowers.getText().toString();
                parentActivity.finalWishData.DonationToCharityDetail = editCharities.getText().toString();

                //Encrypt
                CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
                // Encrypted in place after the plain copies above.
                parentActivity.finalWishData.FuneralContactPerson1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1Name);
                parentActivity.finalWishData.FuneralContactPerson1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1PhoneNo);
                parentActivity.finalWishData.FuneralContactPerson2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2Name);
                parentActivity.finalWishData.FuneralContactPerson2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2PhoneNo);
                parentActivity.finalWishData.FuneralParticipant1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1Name);
                parentActivity.finalWishData.FuneralParticipant1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1PhoneNo);
                parentActivity.finalWishData.FuneralParticipant2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2Name);
                parentActivity.finalWishData.FuneralParticipant2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2PhoneNo);

                parentActivity.finalWishData.hasData_Funeral = true;

            }
            catch (Exception ex) {

            }

        }



        /**
         * Builds the coffin option list and sets it on the spinner. Example: choosing "Cardboard"
         * saves CoffinCategoryOption "Cardboard"; leaving the hint saves "".
         */
        void bindCoffinCategoryOption()
        {
            listCoffinCategoryOption = new ArrayList<SpinnerTextValueData>();
            String SPINNER_HINT = getResources().getString(R.string.spinner_hint_please_select);
            listCoffinCategoryOption.add(new SpinnerTextValueData(SPINNER_HINT, ""));

            listCoffinCategoryOption.add(new SpinnerTextValueData("Wicker", "Wicker"));
            listCoffinCategoryOption.add(new SpinnerTextValueData("Cardboard", "Cardboard"));
            listCoffinCategoryOption.add(new SpinnerTextValueData("Decorated", "Decorated"));

            if(listCoffinCategoryOption != null)
            {
                SpinnerSimpleTextAdapter categoryAdaptor = new SpinnerSimpleTextAdapter(getActivity(), listCoffinCategoryOption, true);
                spinModern.setAdapter(categoryAdaptor);
            }

        }


        /**
         * Refills after new data has loaded.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_Funeral();
        }

        // to pass data from editText Activity
        @Override
        public void setTextToEditText(String data) {
            currentSelectedEditText.setText(data);
            currentSelectedEditText.setCursorVisible(true);
        }

        /**
         * Resets the outline of each funeral text field that has been found.
         */
        private void setBackGroundToEditText() {
            if(editFuneralDirectorEngaged != null) editFuneralDirectorEngaged.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editBurialPlotHave != null) editBurialPlotHave.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editBurialPlotHavenot != null) editBurialPlotHavenot.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editPreferCrematedAt != null) editPreferCrematedAt.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editAshesLocation != null) editAshesLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editRestLocation != null) editRestLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editDressedIn != null) editDressedIn.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editPreferRoute != null) editPreferRoute.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByName1 != null) editFuneralConductedByName1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByName2 != null) editFuneralConductedByName2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByTel1 != null) editFuneralConductedByTel1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByTel2 != null) editFuneralConductedByTel2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editMusic != null) editMusic.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editReading != null) editReading.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editPrayers != null) editPrayers.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editNameofNewsPaper1 != null) editNameofNewsPaper1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editNameofNewsPaper2 != null) editNameofNewsPaper2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByName1 != null) editFuneralMemberByName1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByName2 != null) editFuneralMemberByName2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByTel1 != null) editFuneralMemberByTel1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByTel2 != null) editFuneralMemberByTel2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editLikeThemToDo1 != null) editLikeThemToDo1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editLikeThemToDo2 != null) editLikeThemToDo2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editTypeOfFlowers != null) editTypeOfFlowers.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editCharities != null) editCharities.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        }


        /**
         * Same editor hand-off as the other tabs.
         */
        public void onExpandEditText(View view, int requestCode) {
            setBackGroundToEditText();

            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
            getActivity().startActivityForResult(intent, requestCode);

            getActivity().overridePendingTransition(0, 0); // disable animation
        }
		
	}


    /**
     * Inner class, so it reads FragmentPage, theResident and moduleIDs of the outer fragment and
     * writes its tab fields and passToFragment. Each getItem call for a known label creates a new
     * fragment, stores it in the matching field and makes it the editor text target.
     */
    class FinalWishesAdapter extends FragmentStatePagerAdapter {
        public FinalWishesAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Labels are compared with ifStringsSame. Any label other than the six built-in ones gets
         * a DynamicTabFragment for the module id at the same position, which needs moduleIDs from
         * the dynamic path. Example: tabs Funeral and Pets with ids 2 and 7: position 1 gives a
         * DynamicTabFragment for 7.
         */
        @Override
        public Fragment getItem(int position) {
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Body Donation")) {
                bodyDonationFragment = OrganDonorFragment.newInstance(theResident);
                passToFragment = bodyDonationFragment;
                return bodyDonationFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Funeral")) {
                funeralFragment = FuneralFragment.newInstance(theResident);
                passToFragment = funeralFragment;
                return funeralFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "After Funeral")) {
                afterTheFuneralFragment = AfterFuneralFragment.newInstance(theResident);
                passToFragment = afterTheFuneralFragment;
                return afterTheFuneralFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Will")) {
                willFragment = WillFragment.newInstance(theResident);
                passToFragment = willFragment;
                return willFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Special Request")) {
                specialRequestFragment = SpecialRequestFragment.newInstance(theResident);
                passToFragment = specialRequestFragment;
                return specialRequestFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "DNACPR")) {
                resuscitationFragment = ResuscitationFragment.newInstance(theResident);
                passToFragment = resuscitationFragment;
                return resuscitationFragment;
            } else {
                // The host's current data is handed to the dynamic tab.
                parentActivity = (FinalWishesActivity) getActivity();
                return DynamicTabFragment.newInstance(theResident, parentActivity.finalWishData, moduleIDs.get(position));
            }
        }

        /**
         * Titles are upper case, and the modulo keeps the index inside the array. Example: "Body
         * Donation" at position 0 shows as "BODY DONATION".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return FragmentPage[position % FragmentPage.length].toUpperCase();
        }

        /**
         * One page per label.
         */
        @Override
        public int getCount() {
            return FragmentPage.length;
        }
    }



    /**
     * After Funeral tab, section 3: three free texts about a family gathering, a memorial stone
     * and commemoration.
     */
    public static class AfterFuneralFragment extends MobiFragment implements FinalWishesFragment.PassToFragment {
        public static final String TAG = "AfterFuneralFragment";

        PatientProfile theResident;
        private FinalWishesActivity parentActivity;
        private FinalWishesFragment finalWishesFragment;

        private CryptLib _cryptLib;

        LayoutInflater mInflater;
        Button btnSave;

        RelativeLayout relFuneral;
        EditText editAfterTheFuneral, editMemorial, editPreferAnotherType;
        /**
         * Static, shared by every instance; the field last opened in the editor.
         */
        public static EditText currentSelectedEditText;
        TextView tabAfterTextView1,tabAfterTextView2,tabAfterTextView3;

        LinearLayout rlNextQuestion;
        RelativeLayout rlAnswer;


        TextView titleLastUpdated_Funeral, titleLastUpdated_BodyDonation, titleLastUpdated_AfterFuneral
                , titleLastUpdated_Will, titleLastUpdated_SpecialRequest, titleLastUpdated_Resuscitation;

        public static AfterFuneralFragment newInstance(PatientProfile theResident) {
            AfterFuneralFragment theFragment = new AfterFuneralFragment();
            theFragment.theResident = theResident;
            return theFragment;
        }


        /**
         * Finds views, wires the three text fields to the editor, fills the form and applies the
         * save permission.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState1) {
            View theV = inflater.inflate(R.layout.fragment_final_wishes_after_funeral_flower, relFuneral, false);
            finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
            _cryptLib = CryptHelper.getCryptLibObj();

            parentActivity = (FinalWishesActivity) getActivity();

            titleLastUpdated_AfterFuneral = (TextView) theV.findViewById(R.id.titleLastUpdated);

            btnSave = (Button) theV.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onSaveAfterFuneralClickListener);

            editAfterTheFuneral = (EditText) theV.findViewById(R.id.editAfterTheFuneral);
            editMemorial = (EditText) theV.findViewById(R.id.editMemorial);
            editPreferAnotherType = (EditText) theV.findViewById(R.id.editPreferAnotherType);
            tabAfterTextView1 = (TextView) theV.findViewById(R.id.tabAfterTextView1);
            tabAfterTextView2 = (TextView) theV.findViewById(R.id.tabAfterTextView2);
            tabAfterTextView3 = (TextView) theV.findViewById(R.id.tabAfterTextView3);

            editAfterTheFuneral.setOnClickListener(editViewClickListener);
            editMemorial.setOnClickListener(editViewClickListener);
            editPreferAnotherType.setOnClickListener(editViewClickListener);
            rebindFinalWish_AfterFuneral();
            mInflater = inflater;

            handlePermission();
            return theV;
        }

        /**
         * Save shows only when the user may add under TABL_R_FINALWISHES_AFTERTHE.
         */
        void handlePermission() {
            btnSave.setVisibility(View.VISIBLE);
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_AFTERTHE")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        //After_Funeral
        void rebindFinalWish_AfterFuneral() {
            // Fills the form when finalWishData exists and hasData_AfterTheFuneral is set;
            // visibility and labels change only when the family gathering enabled flag is not
            // blank.
            try {
                if (parentActivity == null) {
                    parentActivity = (FinalWishesActivity) getActivity();
                }
                if (parentActivity.finalWishData != null && parentActivity.finalWishData.hasData_AfterTheFuneral) {
                    if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailEnabled))
                    {
                        tabAfterTextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailEnabled) ? View.VISIBLE : View.GONE);
                        editAfterTheFuneral.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailLabel))
                            tabAfterTextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailLabel));
                        tabAfterTextView2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.MemorialStoneDetailEnabled) ? View.VISIBLE : View.GONE);
                        editMemorial.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.MemorialStoneDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.MemorialStoneDetailLabel))
                            tabAfterTextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.MemorialStoneDetailLabel));
                        tabAfterTextView3.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.CommemorationDetailEnabled) ? View.VISIBLE : View.GONE);
                        editPreferAnotherType.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.CommemorationDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.CommemorationDetailLabel))
                            tabAfterTextView3.setText(CommonUtils.convertString(parentActivity.finalWishData.CommemorationDetailLabel));
                    }

                    editAfterTheFuneral.setText(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetail);
                    editMemorial.setText(parentActivity.finalWishData.MemorialStoneDetail);
                    editPreferAnotherType.setText(parentActivity.finalWishData.CommemorationDetail);


                    // Last updated by
                    if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.AfterTheFuneralLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.AfterTheFuneralLastUpdatedDate)) {
                        // Shown only when both author and date exist.
                        String aStr = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.AfterTheFuneralLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.AfterTheFuneralLastUpdatedBy);
                        titleLastUpdated_AfterFuneral.setText(aStr);
                    }
                }
            } catch (Exception ex) {
            }
        }
        /**
         * Copies the three texts into finalWishData, creating it when absent, and marks the
         * section as having data.
         */
        void rebindDataToDataSource() {
            try {
                if (parentActivity.finalWishData == null) {
                    parentActivity.finalWishData = new FinalWishData();
                }
                parentActivity.finalWishData.AfterFuneralFamilyGatheringDetail = editAfterTheFuneral.getText().toString();
                parentActivity.finalWishData.MemorialStoneDetail = editMemorial.getText().toString();
                parentActivity.finalWishData.CommemorationDetail = editPreferAnotherType.getText().toString();
                parentActivity.finalWishData.hasData_AfterTheFuneral = true;
            } catch (Exception ex) {
            }
        }

        /**
         * Save: disables the button, copies the form, asks the activity to save section 3 and
         * clears its pending mark.
         */
        View.OnClickListener onSaveAfterFuneralClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    btnSave.setEnabled(false);
                    rebindDataToDataSource();
                    parentActivity.onSaveFinalWishClick(3);
                    finalWishesFragment.removeFromUpdateRequiredModule(3);
                } catch (Exception ex) {
                }
            }
        };

        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks section 3 as pending, then opens the editor with request code 1.
                finalWishesFragment.addToUpdateRequiredModule(3);
                onExpandEditText(v,1);
            }
        };

        /**
         * Same editor hand-off as the other tabs.
         */
        public void onExpandEditText(View v,int requestCode) {
            setBackGroundToEditText();
            currentSelectedEditText = (EditText) v;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
            getActivity().startActivityForResult(intent,requestCode);
            getActivity().overridePendingTransition(0, 0);
        }
        /**
         * Requires a field opened by onExpandEditText.
         */
        @Override
        public void setTextToEditText(String strResult) {
            currentSelectedEditText.setText(strResult);
            currentSelectedEditText.setCursorVisible(true);
        }
        /**
         * Resets the outline of the three text fields that have been found.
         */
        private void setBackGroundToEditText() {
            if(editAfterTheFuneral!=null){
                editAfterTheFuneral.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            }
            if(editMemorial!=null){
                editMemorial.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            }
            if(editPreferAnotherType!=null){
                editPreferAnotherType.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            }
        }

        /**
         * Refills after new data has loaded.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_AfterFuneral();
        }

        public AfterFuneralFragment getInstance() {
            return this;
        }
    }
}
