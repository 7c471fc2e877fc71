/*
 * Base screen for the resident to-do list, routing dialog, menu and filter callbacks to the list
 * or add-new fragment it finds by tag in the support FragmentManager. Back navigation and the
 * create-screen cancel both leave the add-new fragment by building a fresh list fragment. That
 * list is filtered by resident when bIsFilteredByResident is set. The home button finishes the
 * activity, and other menu items go to handleSelectedOption. The drawer fields, theResident and
 * the filter flag are never assigned here, so they must be set before the callbacks that read them
 * run.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragmentV2;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.MultichoiceDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ToDoListBaseActivity extends
        MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        ToDoListResidentListFragment.OnListSelectListener,
        ToDoListFilterDialogFragment.ToDoListFilterDialogFragmentListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        EditViewDialogFragment.EditViewDialogListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener,
        InfoDialogFragment.InfoDialogListener,
        ToDoListActionDeferredDialog.ToDoListActionDeffredDialogListener,
        ToDoListResidentAddNewFragment.OnToDoListResidentAddNewFragmentListener,
        ToDoListResidentAddNewFragment.OnToDoListCreateScreenListener,
        EditViewDialogFragmentV2.EditViewDialogListenerV2,
        MultichoiceDialogFragment.MultichoiceDialogListener

{
    /**
     * Not assigned in this class; onMenuActionSelected calls closeDrawer on mDrawerLayout with
     * mDrawerRight, so both must be set before a menu action arrives.
     */
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerRight, mDrawerLeft;
    FrameLayout flMainContent;
    RelativeLayout rlViewMenuHeader, rlProgress;
    LinearLayout llInner;
    PatientProfile theResident;
    /**
     * Boxed flag that reloadListScreen unboxes, so it must be non-null before any reload, whether
     * from back or from cancel.
     */
    Boolean bIsFilteredByResident;
    public static final int EDT_NAME = 1;
    public static final int EDT_DESCRIPTION = 2;
    /**
     * Request code matched in onEditViewDialogFragmentV2DoneInput. It has the same value 1 as
     * EDT_NAME.
     */
    public static final int EDITVIEWDIALOG_TASK_DONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        // Labels are applied after inflation so that the menu items already exist.
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            finish();
        } else {
            handleSelectedOption(item.getItemId());

        }
        // Returning true marks every item as handled, including ones that handleSelectedOption
        // ignores.
        return true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        ToDoListResidentAddNewFragment fragmentEntry = (ToDoListResidentAddNewFragment) getSupportFragmentManager()
                .findFragmentByTag(ToDoListResidentAddNewFragment.TAG);
        ToDoListResidentListFragment fragmentOption = (ToDoListResidentListFragment) fragmentManager
                .findFragmentByTag("ToDoListResidentListFragment");

        // The add-new fragment is checked first. When it is visible, back returns to the list
        // instead of closing. When the list is visible, back finishes the activity. Otherwise the
        // default back handling runs.
        if (fragmentEntry != null && fragmentEntry.isVisible()) {
            reloadListScreen();
            return;
        } else if (fragmentOption != null && fragmentOption.isVisible()) {
            finish();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Builds a new list fragment under the tag that every callback here looks up, and passes it to
     * AppUtils.addFragmentPanel for content_frame. With the resident filter it passes theResident
     * and true; otherwise it passes null and false.
     */
    void reloadListScreen() {
        if (bIsFilteredByResident) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                    ToDoListResidentListFragment.newInstance(theResident, true), false,
                    "ToDoListResidentListFragment");
        } else {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                    ToDoListResidentListFragment.newInstance(null, false), false,
                    "ToDoListResidentListFragment");
        }
    }

    @Override
    public void onMenuActionSelected(String szAction) {
        // The drawer closes and the action is handled, then the activity finishes whichever action
        // was chosen.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(szAction);
        finish();
    }

    @Override
    public void onListItemSelected(int selectedPosition) {
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onToDoListFilterAction(String action, HashMap<String, Boolean> filterMap) {
        // If no list fragment is attached under the tag, the filter map is dropped.
        ToDoListResidentListFragment fragment = (ToDoListResidentListFragment) getSupportFragmentManager().findFragmentByTag("ToDoListResidentListFragment");
        if (fragment != null) {
            fragment.filterTasks(filterMap);
        }

    }

    @Override
    public void onDoneInput(String input) {
        ToDoListResidentListFragment fragment = (ToDoListResidentListFragment) getSupportFragmentManager()
                .findFragmentByTag("ToDoListResidentListFragment");
        if (fragment != null) {
            // The text entered in the edit dialog is passed as the argument to the list fragment's
            // cancel-status call.
            fragment.callWSUpdateTaskStatusAsCancelled(input);
        }
    }

    @Override
    public void onDeferedDialogOKAction(String action, String date, String reason) {
        // Only this exact action string is acted on; equals is case-sensitive here, unlike the
        // checks in onSetAction.
        if (action.equals("ACTION_TODOLIST_DEFFERD")) {
            ToDoListResidentListFragment fragment = (ToDoListResidentListFragment) getSupportFragmentManager()
                    .findFragmentByTag("ToDoListResidentListFragment");
            if (fragment != null) {
                fragment.callWSUpdateTaskStatusAsDefered(date, reason);
            }
        }
    }

    @Override
    public void onSetAction(Calendar calendar, String action) {
        // Two separate checks rather than else-if, so if both constants match, both fragments
        // receive the date. Each lookup skips a fragment that is not attached.
        if (action.equalsIgnoreCase(ToDoListCaregiverAddNewFragment.ACTIION_EVENT_CHOOSE_DUE_DATE)) {
            ToDoListCaregiverAddNewFragment fragment = (ToDoListCaregiverAddNewFragment) getSupportFragmentManager().findFragmentByTag(ToDoListCaregiverAddNewFragment.TAG);
            if (fragment != null) {
                fragment.setDateInfo(calendar, action);
            }
        }
        if (action.equalsIgnoreCase(ToDoListResidentAddNewFragment.ACTIION_EVENT_CHOOSE_DUE_DATE)) {
            ToDoListResidentAddNewFragment fragment = (ToDoListResidentAddNewFragment) getSupportFragmentManager().
                    findFragmentByTag(ToDoListResidentAddNewFragment.TAG);
            if (fragment != null) {
                fragment.setDateInfo(calendar, action);
            }
        }

    }


    @Override
    public void CreateScreenCancelClicked() {
        reloadListScreen();
    }

    @Override
    public void onEditViewDialogFragmentV2DoneInput(int requestCode, String input) {
        // Only EDITVIEWDIALOG_TASK_DONE is handled; input for any other request code is ignored.
        switch (requestCode) {
            case EDITVIEWDIALOG_TASK_DONE:
                ToDoListResidentListFragment fragment = (ToDoListResidentListFragment) getSupportFragmentManager()
                        .findFragmentByTag("ToDoListResidentListFragment");
                if (fragment != null) {
                    fragment.callWSUpdateTaskStatusRecord(input);
                }
                break;

        }
    }

    /**
     * The remaining listener callbacks do nothing in this class.
     */
    @Override
    public void onCancelAddNewToDoListAction() {
    }

    @Override
    public void onOKAction(String action) {
    }

    @Override
    public void onCancelAction(String action) {
    }

    @Override
    public void onNegativeAction(String action) {
    }

    @Override
    public void onNewToDoListCompletion() {
    }

    @Override
    public void onPositiveAction(ArrayList listSelectedPosition) {
    }

    @Override
    public void onPositiveAction(String action) {
    }

    @Override
    public void onShowMessage(String szTitle, String szMessage) {
    }

}
