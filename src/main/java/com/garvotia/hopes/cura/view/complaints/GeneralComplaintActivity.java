/*
 * Hosts the general, non-resident list screen. onCreate picks the theme, sets up the action bar
 * and the right drawer, clears the saved category and adds a ComplaintListFragment. The options
 * menu first offers the tab-alternate item to a visible entry panel. Refresh goes to whichever of
 * the list and the entry panel is visible, and every other item goes to handleSelectedOption.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class GeneralComplaintActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener {
    public static final String TAG = "GeneralComplaintActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, as Android requires for it to apply to the
        // inflated views.
        if(MobiApplication.isSingleResidentMode())
            setTheme(R.style.HomeActivityStyleRoom);
        else
            setTheme(R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        setNonResidentActionBarCustomView();
        hidePageProgress();
        disableLeftMenu();
        setupRightMenuDrawerForChild();

        setTitle("Comment & Feedback");

        // Clearing the saved category means the new list fragment does not restore an earlier
        // selection in onActivityCreated.
        ActivityViewStateHolder.COMPLAINTCATEGORY = "";
        ComplaintListFragment fragment = new ComplaintListFragment();
        // The tag matches ComplaintListFragment.TAG, which the refresh handling uses to find this
        // fragment.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "ComplaintListFragment");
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
            // Same tag that ComplaintListFragment uses when it adds the entry panel.
            ComplaintEntryFragmentPanel panel = (ComplaintEntryFragmentPanel)getSupportFragmentManager().findFragmentByTag("ComplaintEntryFragmentPanel");
            if(panel!=null && panel.isVisible()){
                // Only a panel that handles the item ends processing here; otherwise the item
                // falls through to the normal handling below.
                if(panel.handleTabAlternateMenu(item, false)){
                    return true;
                }
            }
        }

        if(item.getItemId() != R.id.menu_refresh){
            handleSelectedOption(item.getItemId());
        }else{
            ComplaintListFragment listFragment = (ComplaintListFragment)getSupportFragmentManager().findFragmentByTag(ComplaintListFragment.TAG);
            ComplaintEntryFragmentPanel panel = (ComplaintEntryFragmentPanel)getSupportFragmentManager().findFragmentByTag("ComplaintEntryFragmentPanel");

            // The list and the panel are checked separately, so both refresh when both are
            // visible.
            if(listFragment!=null && listFragment.isVisible()){
                listFragment.refreshMenuClicked();
            }
            if(panel!=null && panel.isVisible()){
                panel.refreshMenuClicked();
            }
        }
        // Returning true in every case keeps the base class from handling any item again.
        return true;
    }

    @Override
    public void onOKAction(String id) {
    }

    @Override
    public void onMenuActionSelected(String menuText) {
        closeAllMenu();
        handleSelectedCommonAction(menuText);
    }

    @Override
    public void onMenuResumed() {

    }
}
