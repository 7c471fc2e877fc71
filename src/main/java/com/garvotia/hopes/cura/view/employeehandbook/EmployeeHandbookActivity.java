/*
 * Shows the staff handbook screen. It puts the handbook viewer fragment in the content frame and a
 * common-actions list fragment in the right drawer. onCreate first locks the whole drawer layout
 * closed, then unlocks it while keeping the left drawer locked, so only the right drawer can open.
 * A drawer toggle refreshes the options menu whenever a drawer opens or closes. Picking a common
 * action closes the right drawer, passes the selection to handleSelectedCommonAction and finishes
 * the activity, while the dialog callbacks do nothing.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class EmployeeHandbookActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener {
    public static final String TAG = "EmployeeHandbookActivity";
    /**
     * Static, so it is shared by every instance. While true, any drawer state change with the
     * right drawer not open is turned into a back press.
     */
    public static boolean isBack = false;
    FrameLayout flMainContent;
    LinearLayout llInner;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerLeft;
    FrameLayout mDrawerRight;
    String mDrawerTitle;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;
    private ActionBarDrawerToggle mDrawerToggle;
    String mTitle;

    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        this.llInner = (LinearLayout) findViewById(R.id.llInner);
        this.rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        this.rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // Hides the progress overlay and the menu header, and shows the inner layout and the
        // content frame.
        hideProgress();
        this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setTitle("Staff Handbook");
        setNonResidentActionBarCustomView();
        hideProgress();
        // This assigns mDrawerRight, which the toggle callbacks and onMenuActionSelected rely on,
        // so it runs before any drawer event can arrive.
        setupRightMenuDrawer();
        openNavigationDrawer();
        // Both title fields start as the app name.
        this.mTitle = this.mDrawerTitle = getString(R.string.app_name);
        this.mDrawerToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // Checks the right drawer specifically, so opening or dragging it does not trigger
                // back navigation.
                if (EmployeeHandbookActivity.isBack && !EmployeeHandbookActivity.this.mDrawerLayout.isDrawerOpen(EmployeeHandbookActivity.this.mDrawerRight)) {
                    EmployeeHandbookActivity.this.onBackPressed();
                }
            }

            public void onDrawerClosed(View view) {
                EmployeeHandbookActivity.this.invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                EmployeeHandbookActivity.this.invalidateOptionsMenu();
            }
        };
        // Registers the toggle as the layout's listener so its callbacks receive drawer events.
        this.mDrawerLayout.setDrawerListener(this.mDrawerToggle);
        // The viewer fragment is added under its TAG so later lookups by tag can find it.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new EmployeeHandbookViewerFragment(), false, EmployeeHandbookViewerFragment.TAG);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except refresh goes to the inherited handleSelectedOption. The method returns
        // true for all items, which marks the selection as consumed.
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            EmployeeHandbookViewerFragment fragment = (EmployeeHandbookViewerFragment) getSupportFragmentManager().findFragmentByTag(EmployeeHandbookViewerFragment.TAG);
        }
        return true;
    }

    public void onMenuResumed() {
    }

    public void onBackPressed() {
        EmployeeHandbookViewerFragment fragment = (EmployeeHandbookViewerFragment) getSupportFragmentManager().findFragmentByTag(EmployeeHandbookViewerFragment.TAG);
        super.onBackPressed();
    }

    private void hideProgress() {
        this.rlProgress.setVisibility(View.GONE);
        this.llInner.setVisibility(View.VISIBLE);
        this.rlViewMenuHeader.setVisibility(View.GONE);
        this.flMainContent.setVisibility(View.VISIBLE);
    }

    private void setupRightMenuDrawer() {
        this.mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, new MenuCommonActionsListFragment(), false, "MenuCommonActionsListFragment");
    }

    private void openNavigationDrawer() {
        // Unlocks every drawer first, then locks only the left one closed. The later per-drawer
        // lock narrows the earlier global unlock.
        this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        this.mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, this.mDrawerLeft);
    }

    public void onMenuActionSelected(String selection) {
        this.mDrawerLayout.closeDrawer(this.mDrawerRight);
        handleSelectedCommonAction(selection);
        // Ends the activity after the action is handled, so the handbook screen does not stay in
        // the back stack.
        finish();
    }

    /**
     * This activity takes no action on any dialog result, whatever the tag.
     */
    public void onOKAction(String dialogTag) {
    }

    public void onPositiveAction(String dialogTag) {
    }

    public void onNegativeAction(String dialogTag) {
    }
}
