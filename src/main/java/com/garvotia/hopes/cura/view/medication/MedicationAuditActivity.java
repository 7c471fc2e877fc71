/*
 * Hosts MedicationAuditReviewFragment in the content frame under a "Medication Audit" title, with
 * the left menu disabled and the right drawer set up for a child screen. The refresh menu item
 * goes to that fragment, while other menu items and common menu actions go to the base activity's
 * handlers.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class MedicationAuditActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener {
    public static final String TAG =  "MedicationAuditActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_menu);
        setNonResidentActionBarCustomView();
        hidePageProgress();
        disableLeftMenu();
        setupRightMenuDrawerForChild();
        setTitle("Medication Audit");

        // Added under its TAG so onOptionsItemSelected can find it again by that tag.
        MedicationAuditReviewFragment audit_fragment = new MedicationAuditReviewFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, audit_fragment, false, MedicationAuditReviewFragment.TAG);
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
        // Refresh reaches the fragment only when it is found and visible; every item returns true,
        // so the superclass never handles one.
        if(item.getItemId() == R.id.menu_refresh)
        {
            MedicationAuditReviewFragment fm = (MedicationAuditReviewFragment)getSupportFragmentManager().findFragmentByTag(MedicationAuditReviewFragment.TAG);

            if(fm!=null && fm.isVisible()) {
                fm.refreshMenuClicked();
            }
        }
        else
            handleSelectedOption(item.getItemId());

        return true;
    }
    /**
     * The info dialog's OK needs no follow-up on this screen.
     */
    @Override
    public void onOKAction(String action) {
        //do nothing
    }


    @Override
    public void onMenuResumed() {

    }

    /**
     * Menus are closed before the action is handled.
     */
    @Override
    public void onMenuActionSelected(String action) {
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

}
