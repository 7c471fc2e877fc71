/*
 * Shows the key risks and care summary screen for one resident, who is passed in the launching
 * intent under "THE_RESIDENT". onCreate builds the layout and both menu drawers for that resident,
 * then adds the list fragment into content_frame under its TAG. That tag is how the refresh menu
 * item finds the fragment again. Other menu items, drawer selections and common actions go to the
 * MobiFragmentActivity handlers, with the resident passed along where the base method takes it.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class KeyRiskAndSummaryActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler
{
    /**
     * Log and identification tag for this screen.
     */
    public static final String TAG = "KeyRiskAndSummaryActivity";
    public static boolean IsSuccess = false;
    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        updateHeader("Key Risks and Care Summary");

        // The layout must be set before the fragment is added, because the fragment is placed into
        // content_frame, which has to exist in the inflated view tree.
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry extras with a PatientProfile under this key; getExtras()
        // on an intent without extras would leave nothing to read.
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");

        // Both drawers are built after theResident is read, because the left drawer is set up for
        // that resident.
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Key Risks and Care Summary");
        
        KeyRisksandCareSummaryListFragment panelObj = new KeyRisksandCareSummaryListFragment().newInstance(theResident);
        // The tag given here is the one findFragmentByTag looks up when refresh is pressed.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), com.garvotia.hopes.cura.R.id.content_frame,
                panelObj,  false, KeyRisksandCareSummaryListFragment.TAG);

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.garvotia.hopes.cura.R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The single View parameter is the form Android requires for a method named in a layout's
     * onClick attribute; it simply behaves like Back.
     */
    public void cancelFragment( View v )
    {
        onBackPressed();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
       int id = item.getItemId();
       CommonUIFunctions.getTabAlternateMenuItemID();

       // Only the refresh item is handled here; every other id goes to the base class's
       // handleSelectedOption.
       if(id != com.garvotia.hopes.cura.R.id.menu_refresh )
           handleSelectedOption(item.getItemId());
       else
       {
           KeyRisksandCareSummaryListFragment fragmentDetails = (KeyRisksandCareSummaryListFragment)getSupportFragmentManager().findFragmentByTag(KeyRisksandCareSummaryListFragment.TAG);

           // findFragmentByTag returns null when no fragment with that tag is added, and a hidden
           // fragment is skipped, so refresh only reloads a list the user can see.
           if(fragmentDetails != null && fragmentDetails.isVisible())
           {
               fragmentDetails.refreshFragment();
           }
       }

       // Returns true for every item, so the selection is treated as consumed whichever branch
       // ran.
       return true;
    }

    @Override
    public void onMenuResumed()
    {

    }
    @Override
    public void onMenuSelected(String menuName) {
        // The base two-argument version needs the resident, so the single-argument listener call
        // is widened with theResident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuActionSelected(String menuAction) {
        // The drawers are closed before the action runs, so the action is not carried out behind
        // an open drawer.
        closeAllMenu();
        handleSelectedCommonAction(menuAction);
    }

    @Override
    public void HandleRecognizedSpeach(String recognizedText)
    {}
}
