/*
 * Hosts the second incident-report list for one resident and routes menu actions. getInstance puts
 * the resident into the Intent. onCreate reads it back, sets up both drawers and adds an
 * IncidentReport2ListFragment to content_frame. The refresh menu item reloads the visible list
 * fragment; every other item goes to handleSelectedOption. Leaving through Back clears the form
 * acknowledgement flag.
 */
package com.garvotia.hopes.cura.view.incidentreport2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderSubListFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class IncidentReport2Activity extends MobiFragmentActivity
    implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener {

    public static final String TAG = IncidentReport2Activity.class.getSimpleName();

    PatientProfile theResident;

    /**
     * Callers should start the activity with this Intent; onCreate reads the "THE_RESIDENT" extra
     * without a null check.
     */
    public static Intent getInstance(Context iContext, PatientProfile iResident) {
        Intent intent = new Intent(iContext, IncidentReport2Activity.class);
        intent.putExtra("THE_RESIDENT", iResident);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views created afterwards.
        setTheme(MobiApplication.isSingleResidentMode()?R.style.HomeActivityStyleRoom:R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        hidePageProgress();
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        getAppActionBar().setSubtitle("Main List Screen");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle(R.string.incident_report_2);

        IncidentReport2ListFragment f = IncidentReport2ListFragment.newInstance(theResident, 0);
        // The fragment is added under DynamicFormBuilderSubListFragment's tag, so a lookup by that
        // tag finds this list.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, DynamicFormBuilderSubListFragment.TAG);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh only touches the first visible IncidentReport2ListFragment; if none is visible,
        // nothing happens. The method returns true for every item.
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            if(getSupportFragmentManager().getFragments() !=null && getSupportFragmentManager().getFragments().size() > 0) {
                for(Fragment frag : getSupportFragmentManager().getFragments()){
                    if(frag != null && frag.isVisible() && frag instanceof IncidentReport2ListFragment){
                        IncidentReport2ListFragment aFragment = (IncidentReport2ListFragment) frag;
                        aFragment.refreshFragment();
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    /**
     * Takes a View so it can be used as a click handler, and behaves exactly like Back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Cleared before super so the flag is already false when the activity starts closing.
        MobiApplication.IsFormRequireAck = false;
        super.onBackPressed();
    }
}
