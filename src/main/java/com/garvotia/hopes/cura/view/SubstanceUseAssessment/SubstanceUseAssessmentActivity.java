/*
 * Hosts the substance use assessment screens for one resident. onCreate reads the resident from
 * the launching intent and hands it to the left drawer setup. It then places
 * SubstanceUseAssessmentListFragment in content_frame under that fragment's TAG. Afterwards, the
 * refresh menu item reaches the fragment through that tag, other menu items and drawer actions go
 * to inherited handlers, and choosing another menu passes the same resident along.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class SubstanceUseAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener{
    public static final String TAG = "SubstanceUseAssessmentActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        hidePageProgress();

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a PatientProfile under THE_RESIDENT. The same object is
        // then shared by the left drawer, the list fragment and menu navigation.
        theResident = (PatientProfile) extras.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Substance Use Assessment");

        // newInstance is an instance method, so a throwaway fragment is created only to call it.
        // Only the returned fragment is added.
        SubstanceUseAssessmentListFragment substanceUseAssessmentListFragment = new SubstanceUseAssessmentListFragment().newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, substanceUseAssessmentListFragment, false, SubstanceUseAssessmentListFragment.TAG);
    }

    @Override
    public void onMenuResumed() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // The fragment is found by the same TAG it was added with in onCreate. Refresh
                // only happens if it is present and currently visible.
                SubstanceUseAssessmentListFragment substanceUseAssessmentMainFragment = (SubstanceUseAssessmentListFragment) getSupportFragmentManager().findFragmentByTag(SubstanceUseAssessmentListFragment.TAG);
                if (substanceUseAssessmentMainFragment != null && substanceUseAssessmentMainFragment.isVisible()) {
                    substanceUseAssessmentMainFragment.refreshFragment();
                }
                break;
            default:
                handleSelectedOption(item.getItemId());
                break;
        }
        // Every item, including those passed to handleSelectedOption, is reported as handled.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionText) {
        // The drawers are closed before the chosen common action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionText);
    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    /**
     * The View parameter gives this the shape of a layout onClick handler. It behaves exactly like
     * pressing Back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
