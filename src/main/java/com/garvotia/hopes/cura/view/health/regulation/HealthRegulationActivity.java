/*
 * Hosts the health and safety screen. onCreate reads an optional resident from the THE_RESIDENT
 * intent extra. With a resident, it builds HealthRegulationMainFragment for that resident and sets
 * up the resident menus and action bar; without one, it builds the fragment without a resident and
 * disables the left menu. The fragment is added under the tag HealthRegulationMainFragment, and
 * the refresh, search, tab-alternate, back and search-result handlers look it up by that tag and
 * forward to it only while it is visible. Two lists for header and question fragments are created
 * in onCreate and read by getCheckListHeaderFragment and popCheckListQuestionFragment.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.repairmaintanance.SearchDialog;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class HealthRegulationActivity extends MobiFragmentActivity implements  MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, InfoDialogFragment.InfoDialogListener, SearchDialog.ISearchDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener,
        ISpeachRecognizerHandler{

    /**
     * Public request-code constants with distinct values from 100 to 105.
     */
    public static final int CAMERA_ACTION = 100;
    public static final int CAMERA_LOCATION_ACTION = 104;
    public static final int HISTORY_ACTION = 103;
    public static final int LOCATION_RE_ASSIGN_ACTION = 105;
    public static final int NOTES_ACTION = 102;
    public static final int RE_ASSIGN_ACTION = 101;
    public static final String TAG = "HealthRegulationActivity";
    /**
     * Both lists are public and created empty in onCreate; nothing in this class adds to them, it
     * only reads them.
     */
    public ArrayList<HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment> stackHealthSafetyCheckListHeaderFragment;
    public ArrayList<HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment> stackHealthSafetyCheckListQuestionFragment;
    /**
     * Stays null when the intent has no THE_RESIDENT extra, and that null is what onMenuSelected
     * then passes on.
     */
    private PatientProfile theResident = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        HealthRegulationMainFragment frg;

        if(getIntent().hasExtra("THE_RESIDENT"))
        {
            theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        }
        if (theResident != null) {
            frg = new HealthRegulationMainFragment(theResident);
            setupLeftMenuDrawerForChild(theResident);
            setResidentActionBarCustomView(theResident);
        } else {
            disableLeftMenu();
            frg = new HealthRegulationMainFragment();
            setNonResidentActionBarCustomView();
        }
        // The right drawer is set up in both cases; only the left drawer and the action bar depend
        // on having a resident.
        setupRightMenuDrawerForChild();

        setTitle("Health & Safety");

        stackHealthSafetyCheckListHeaderFragment = new ArrayList<>();
        stackHealthSafetyCheckListQuestionFragment = new ArrayList<>();

        String tag = "HealthRegulationMainFragment";
        // This tag must match the string every handler below uses to find the fragment, or those
        // handlers silently do nothing.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frg, false, tag);
    }

    /**
     * Returns the stored header fragment only when exactly one is held; with none, or with two or
     * more, it returns null.
     */
    public HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment getCheckListHeaderFragment() {
        HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment ret = null;
        if (stackHealthSafetyCheckListHeaderFragment.size() == 1) {
            ret = (HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment) stackHealthSafetyCheckListHeaderFragment.get(0);
        }
        return ret;
    }
    /**
     * Returns the entry just below the last one without removing anything: with three stored it
     * returns index 1, and with one or none it returns null.
     */
    public HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment popCheckListQuestionFragment() {
        HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment ret = null;
        if (stackHealthSafetyCheckListQuestionFragment.size() > 1) {
            ret = (HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment) stackHealthSafetyCheckListQuestionFragment.get(stackHealthSafetyCheckListQuestionFragment.size() - 2);
        }
        return ret;
    }

    public void pushCheckListHeaderFragment(HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment frag) {

    }

    public void pushCheckListQuestionFragment(HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment frag) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onMenuActionSelected(String strAction) {
        closeAllMenu();
        handleSelectedCommonAction(strAction);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The tab-alternate item is offered to the visible main fragment first. If the fragment
        // declines or is hidden, handling falls through to the switch and then to
        // handleSelectedOption.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            HealthRegulationMainFragment vPage = (HealthRegulationMainFragment) fragmentManager.findFragmentByTag("HealthRegulationMainFragment");
            if (vPage != null && vPage.isVisible()) {
                if (vPage.handleTabAlternateMenu(item, false)) {
                    return true;
                }
            }
        }

        switch (item.getItemId()) {
            // Refresh and search both report the item as handled, even when the main fragment is
            // missing or hidden.
            case R.id.menu_refresh:
                HealthRegulationMainFragment lstFrag = (HealthRegulationMainFragment)getSupportFragmentManager().findFragmentByTag("HealthRegulationMainFragment");
                if(lstFrag != null && lstFrag.isVisible())
                {
                    lstFrag.refreshScreen();
                }
                return true;
            case R.id.menu_search:
                FragmentManager fragmentManager = getSupportFragmentManager();
                lstFrag = (HealthRegulationMainFragment) fragmentManager.findFragmentByTag("HealthRegulationMainFragment");
                if (lstFrag != null && lstFrag.isVisible()) {
                    String frgTag = "HealthRegulationMainFragment";
                    // The dialog carries the fragment tag, and onSearchActionDone receives it
                    // back; the search key is routed by looking the fragment up again.
                    AppUtils.showSearchDialog(fragmentManager, frgTag);
                }
                return true;
        }

        handleSelectedOption(item.getItemId());

        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and only then is the main fragment told. Any
        // exception from the lookup or from the fragment is logged under TAG instead of
        // propagating.
        super.onBackPressed();
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            HealthRegulationMainFragment vPage = (HealthRegulationMainFragment) AppUtils.getFragmentFromList(fragmentManager, "HealthRegulationMainFragment");
            if (vPage != null && vPage.isVisible()) {
                vPage.handleBackActivated();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void onSearchActionDone(String fragmentTag, String strSearchKey) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        HealthRegulationMainFragment vPage = (HealthRegulationMainFragment) fragmentManager.findFragmentByTag("HealthRegulationMainFragment");
        if (vPage != null && vPage.isVisible()) {
            vPage.search(strSearchKey);
        }
    }

    @Override
    public void onOKAction(String message) {

    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuname) {
        // Forwards the menu choice together with the current resident, which may be null.
        super.onMenuSelected(menuname, theResident);
    }

    @Override
    public void onPositiveAction(String Tag) {

    }

    @Override
    public void onNegativeAction(String Tag) {

    }

    @Override
    public void HandleRecognizedSpeach(String speachText) {

    }

    @Override
    public void onError(int errorCode, MobiException e) {

    }
}
