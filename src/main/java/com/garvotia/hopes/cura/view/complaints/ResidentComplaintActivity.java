/*
 * Hosts the resident-scoped list screen. onCreate reads the resident and an optional record ID
 * from the intent extras, sets up the resident left drawer, right drawer and action bar, and adds
 * a ComplaintListFragment built with both values. The list is therefore limited to that resident
 * and can open the given record on launch. Refresh reaches only the list fragment; the
 * tab-alternate item still goes to a visible entry panel first.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentComplaintActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "ResidentComplaintActivity";

    PatientProfile theResident = null;
    int recordID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry extras; getInt returns 0 when EXTRA_RECORDID is absent,
        // and 0 means no record is opened automatically.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        recordID = getIntent().getExtras().getInt("EXTRA_RECORDID");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);

        setTitle("Comment & Feedback");

        // Clearing the saved category keeps the new fragment from restoring a selection from
        // another screen.
        ActivityViewStateHolder.COMPLAINTCATEGORY = "";
        ComplaintListFragment fragment = new ComplaintListFragment(theResident, recordID);
        // The resident constructor switches the fragment into resident mode; the tag matches
        // ComplaintListFragment.TAG for refresh lookups.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "ComplaintListFragment");
    }

    @Override
    public void HandleRecognizedSpeach(String value) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()){
            ComplaintEntryFragmentPanel panel = (ComplaintEntryFragmentPanel)getSupportFragmentManager().findFragmentByTag("ComplaintEntryFragmentPanel");
            if(panel!=null && panel.isVisible()){
                // If the panel does not handle the item, it falls through to the normal option
                // handling.
                if(panel.handleTabAlternateMenu(item, false)){
                    return true;
                }
            }
        }

        if(item.getItemId() != R.id.menu_refresh){
            handleSelectedOption(item.getItemId());
        }else{
            // Unlike the general screen, refresh here does not reach a visible entry panel.
            ComplaintListFragment listFragment = (ComplaintListFragment)getSupportFragmentManager().findFragmentByTag(ComplaintListFragment.TAG);

            if(listFragment!=null && listFragment.isVisible()){
                listFragment.refreshMenuClicked();
            }
        }
        // Returning true in every case keeps the base class from handling any item again.
        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String menuText) {
        closeAllMenu();
        handleSelectedCommonAction(menuText);
    }

    @Override
    public void onMenuSelected(String menuText) {
        // The current resident is passed along with the chosen left-menu entry.
        super.onMenuSelected(menuText, theResident);
    }
}
