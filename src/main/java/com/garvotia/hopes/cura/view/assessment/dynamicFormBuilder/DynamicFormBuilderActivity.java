/*
 * Hosts the dynamic form builder screens for one resident, choosing what to show from the
 * launching intent. onCreate reads the resident, the menu data and three extra arguments, sets up
 * both drawers and the title, then adds either the category list or the sub list fragment to
 * content_frame. The refresh menu item later finds whichever of those fragments is present and
 * asks it to reload. Back navigation clears the shared form acknowledgement flag before leaving.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class DynamicFormBuilderActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    public static final String TAG = "DynamicFormBuilderActivity";
    PatientProfile theResident;

    @Override
    public void onMenuResumed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();

        // The intent must carry extras. The resident is kept in a field so onMenuSelected can pass
        // it on later.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormMenuData = (SDMDynamicFormBuilder.DataContractDynamicFormMenu) getIntent().getExtras().getSerializable("DYNAMIC_FORM_DATA");
        String extra4Argument = CommonFunctions.convertToString(getIntent().getStringExtra("EXTRA_ARGUMENT4"));
        // -999 stands for an extra that was not supplied, and the value is handed on as is to the
        // sub list fragment.
        int extra5Argument = getIntent().getIntExtra("EXTRA_ARGUMENT5", -999);
        int extra6Argument = getIntent().getIntExtra("EXTRA_ARGUMENT6", -999);
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        if (dynamicFormMenuData !=null) {
            setTitle(CommonUtils.convertString(dynamicFormMenuData.MenuName));
        }
        setSubtitle("Main List Screen");

        // A blank or whitespace FormCategory, for example "  ", goes straight to the sub list. Any
        // other value shows the main category list instead.
        if (Strings.isEmptyOrWhitespace(dynamicFormMenuData.FormCategory)) {
            // The three extra arguments are forwarded only when EXTRA_ARGUMENT4 counts as true by
            // CommonFunctions.isTrue. Otherwise the sub list gets just the resident, the menu data
            // and an empty list.
            if (CommonFunctions.isTrue(extra4Argument))
            {
                DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident,dynamicFormMenuData,extra4Argument,extra5Argument,extra6Argument, new ArrayList< >());
                AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false,DynamicFormBuilderSubListFragment.TAG);
            }else {
                DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident,dynamicFormMenuData, new ArrayList<>());
                AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false,DynamicFormBuilderSubListFragment.TAG);
            }
        }else {
            DynamicFormBuilderMainCategoryListFragment fragment = DynamicFormBuilderMainCategoryListFragment.newInstance(theResident,dynamicFormMenuData);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false,DynamicFormBuilderSubListFragment.TAG);
        }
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
        int id = item.getItemId();

        switch (id)
        {
            case R.id.menu_refresh:
                refresh();
                break;
            default:
                handleSelectedOption(item.getItemId());
                break;

        }
        // Returning true for every item marks each selection as consumed, so the base class
        // handler is never reached from here.
        return true;
    }

    /**
     * Refreshes at most one fragment: the loop stops at the first category list or sub list
     * fragment in the fragment manager's order. With no fragments, nothing happens.
     */
    void refresh(){

        if (getSupportFragmentManager().getFragments()!=null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()){
                if (fragment != null && fragment instanceof DynamicFormBuilderMainCategoryListFragment ) {
                    ((DynamicFormBuilderMainCategoryListFragment)fragment).refreshFragment();
                    break;
                }
                if (fragment != null && fragment instanceof DynamicFormBuilderSubListFragment) {
                    ((DynamicFormBuilderSubListFragment)fragment).refreshFragment();
                    break;
                }
            }
        }

    }

    @Override
    public void onMenuActionSelected(String menuTag) {

        // Closes the drawers first, then hands the tag to the shared action handler.
        closeAllMenu();
        handleSelectedCommonAction(menuTag);
    }

    @Override
    public void onMenuSelected(String menuTag) {
        super.onMenuSelected(menuTag, theResident);
    }

    /**
     * The view is ignored, and the call goes through onBackPressed so the acknowledgement flag is
     * reset the same way as on system back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // The flag is cleared before super.onBackPressed, so it is already false when the back
        // stack pops or the activity finishes.
        MobiApplication.IsFormRequireAck = false;
        super.onBackPressed();
    }
}
