/*
 * Full-screen two-pane caregiver to-do screen. Tasks arrive either as an intent extra or from a
 * web service reload with request type 18. Either way, a non-empty list replaces the left pane
 * with a new list fragment. Selecting a row shows that task's details in the right pane. The add
 * icon swaps the right pane to the add-new fragment and disables the list overlay until
 * removeRemoveNewToDoList restores it. A reload response is parsed asynchronously and delivered to
 * onParse, and finish returns RESULT_OK carrying isDataChanged.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.request.RequestGetToDoListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetToDoListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.MultichoiceDialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListCaregiverActivity extends MobiFragmentActivity implements
        ToDoListCaregiverListFragment.OnListSelectListener,
        InfoDialogFragment.InfoDialogListener,
        WebServiceInterface,
        ToDoListCaregiverAddNewFragment.OnToDoListCaregiverAddNewFragmentListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener,
        MultichoiceDialogFragment.MultichoiceDialogListener
{
    public static String TAG= "ToDoListCaregiverActivity";
    public static String STATUS_PENDING = "New";
    public static String STATUS_COMPLETE = "Complete";
    /**
     * Request codes for onActivityResult; both route the returned RESULT text to the add-new
     * fragment.
     */
    public static final int TO_DO_LIST_CAREGIVER_ADD_NEW_FRAGMENT_EDT_NAME = 0;
    public static final int TO_DO_LIST_CAREGIVER_ADD_NEW_FRAGMENT_EDT_DETAILS = 1;

    ToDoListCaregiverAddNewFragment addNewFrag;
    ToDoListCaregiverListFragment listFrag;
    ToDoListCaregiverDetailsFragment detailsFrag;
    public  String TITLE_TO_DO_LIST = "To Do List";
    public  String TITLE_ADD_TO_DO_LIS = "Add To Do List";
    RelativeLayout rlMenuHeader;
    ImageView imgAdd;
    TextView txtHeader;
    LinearLayout llFullPanel;
    TextView txtMessage;
    ArrayList<Task> listTasks;
    /**
     * Sent back to the caller by finish; set to true only after a successful add.
     */
    boolean isDataChanged = false;


    public static String KEY_IS_DATA_CHANGED = "keyIsDataChanged";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent background plus a MATCH_PARENT window layout lets the two-pane layout fill
        // the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));


        setContentView(R.layout.view_two_pane_holder);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        rlMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        rlMenuHeader.setBackgroundResource(R.color.todolist_caregiver);
        txtHeader = (TextView) findViewById(R.id.txtMenuHeader);
        txtHeader.setText(TITLE_TO_DO_LIST);

        imgAdd = (ImageView) findViewById(R.id.icMenuAdd);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToAddToDoList();
            }
        });

        try {
            // A missing extra yields null and no panel is added. An extra of another type throws
            // on the cast, which is caught, so again no panel is added.
            listTasks = (ArrayList<Task>) getIntent().getSerializableExtra("pref_key_resident_to_do_list");
            // An empty list also adds no panel, leaving the left pane empty.
            if (listTasks != null && listTasks.size() > 0) {
                Logger.showFilteredLog(TAG, "listTasks::getSerializableExtra::" + listTasks.size());
                addFragmentPanels();
            }

        } catch (Exception ex) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results that carry data are handled, and the RESULT string is passed on only if
        // the add-new fragment is attached.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("RESULT");
                switch (requestCode) {
                    case TO_DO_LIST_CAREGIVER_ADD_NEW_FRAGMENT_EDT_NAME:
                    case TO_DO_LIST_CAREGIVER_ADD_NEW_FRAGMENT_EDT_DETAILS:
                        Logger.showFilteredLog(TAG, "result=" + result);

                        ToDoListCaregiverAddNewFragment fragment = (ToDoListCaregiverAddNewFragment) getSupportFragmentManager().findFragmentByTag(ToDoListCaregiverAddNewFragment.TAG);
                        if (fragment != null) {
                            fragment.setTextToEditText(result);
                        }

                        break;
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 and 0 suppresses the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // Runs on every finish, including the one triggered by back, so the caller always gets
        // RESULT_OK with the current flag.
        Intent data = new Intent();
        data.putExtra(KEY_IS_DATA_CHANGED, isDataChanged);
        setResult(RESULT_OK, data);
        super.finish();

    }

    public void addFragmentPanels() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A new list fragment built on the current listTasks replaces whatever the left pane
        // holds, so after a reload the list shows the new data.
        ft.replace(R.id.left_pane, new ToDoListCaregiverListFragment(listTasks), ToDoListCaregiverListFragment.TAG);
        ft.commit();

    }

    public void setDisabledOverlayView(boolean toDisable) {
        // Looked up by tag each time; if the list fragment is not attached, the overlay change is
        // skipped.
        listFrag = (ToDoListCaregiverListFragment) getSupportFragmentManager().findFragmentByTag(ToDoListCaregiverListFragment.TAG);
        if (listFrag != null) {
            listFrag.setDisabledOverlayView(toDisable);
        }

    }

    public void changeToAddToDoList() {
        // The list is disabled, the add form goes into the right pane, the add icon is hidden and
        // the header changes to the add title. removeRemoveNewToDoList reverses each of these
        // steps.
        setDisabledOverlayView(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.right_pane, new ToDoListCaregiverAddNewFragment(), ToDoListCaregiverAddNewFragment.TAG);
        ft.commit();

        imgAdd.setVisibility(View.INVISIBLE);
        txtHeader.setText(TITLE_ADD_TO_DO_LIS);
    }

    public void removeRemoveNewToDoList() {
        ToDoListCaregiverAddNewFragment addNewFragment = (ToDoListCaregiverAddNewFragment) getSupportFragmentManager().findFragmentByTag(ToDoListCaregiverAddNewFragment.TAG);
        if (addNewFragment != null) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.remove(addNewFragment);
            fragTransaction.commit();

        }
        // The overlay, icon and header are restored even when no add-new fragment was found.
        setDisabledOverlayView(false);


        imgAdd.setVisibility(View.VISIBLE);
        txtHeader.setText(TITLE_TO_DO_LIST);
    }

    @Override
    public void onListItemSelected(int selectedPosition) {
        // An existing details fragment is updated in place with the task map at that position.
        // Otherwise a new one is created with the whole list and the position as an argument. The
        // position indexes listTasks, so it must line up with the list fragment's rows.
        ToDoListCaregiverDetailsFragment toDoListCaregiverDetailsFragment = (ToDoListCaregiverDetailsFragment) getSupportFragmentManager().findFragmentByTag(ToDoListCaregiverDetailsFragment.TAG);
        if (toDoListCaregiverDetailsFragment != null) {
            toDoListCaregiverDetailsFragment.updateTaskDetails(listTasks.get(selectedPosition).getMapTask());

        } else {

            ToDoListCaregiverDetailsFragment fragment = new ToDoListCaregiverDetailsFragment(listTasks);
            Bundle bundle = new Bundle();
            bundle.putInt(ToDoListCaregiverDetailsFragment.ARG_POSITION, selectedPosition);
            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.right_pane, fragment, ToDoListCaregiverDetailsFragment.TAG);
            ft.commit();
        }
    }


    // DIALOG EVENTS

    @Override
    public void onOKAction(String action) {
        // On a status update success, a progress dialog is shown and the list is reloaded. On an
        // add success, the form is removed, the list reloads without a progress dialog and the
        // data is marked as changed. On session expiry, the session is cleared. Request type 18 is
        // the value that onResponse and onParse check for.
        if (action.equals(ToDoListCaregiverDetailsFragment.ACTION_EVENT_UPDATE_TODOLIST_STATUS_SUCCESS)) {
            AppUtils.showProgressDialog(getSupportFragmentManager(), "Loading");
            WebService.doGetToDoListRecord(18, ToDoListCaregiverActivity.this, new RequestGetToDoListRecord(ToDoListCaregiverActivity.this));
        } else if (action.equals(ToDoListCaregiverAddNewFragment.ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS)) {
            removeRemoveNewToDoList();
            WebService.doGetToDoListRecord(18, ToDoListCaregiverActivity.this, new RequestGetToDoListRecord(ToDoListCaregiverActivity.this));
            isDataChanged = true;
        } else if (action.equals(WebServiceException.ERROR_CODE_SESSION_EXPIRED)) {
            AppUtils.clearSession(ToDoListCaregiverActivity.this);
        }
    }


    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitiveResponse, String rawResponse, int requestType) {
        // Only a type-18 response with non-null status and body is handed to the parser, whose
        // result arrives in onParse.
        if (requestType == 18 && status != null &&
                (response != null)) {
            new ParserGetToDoListRecord(response, requestType, ToDoListCaregiverActivity.this).execute();
        }
    }


    @Override
    public void onParse(int requestType, Response response) {
        // The dialog is dismissed before the type check, so it closes for every parsed result.
        AppUtils.dismissProgressDialog(getSupportFragmentManager());
        if (18 == requestType && response != null) {

            listTasks=((ResponseGetTaskListRecord)response).getListTask();
            // An empty result keeps the previous list panel, because panels are only replaced when
            // the list is non-empty.
            if (listTasks.size() > 0) {
                addFragmentPanels();
            }

            Logger.showFilteredLog(TAG, "listTasks ::" + listTasks.size());
        }

    }

    @Override
    public void onError(int requestType, MobiException mobiException) {
        AppUtils.dismissProgressDialog(getSupportFragmentManager());
        CommonUIFunctions.displayWebServiceErrorMessage(ToDoListCaregiverActivity.this, mobiException);
    }

    @Override
    public void onCancelAddNewToDoListAction() {
        removeRemoveNewToDoList();
    }

    @Override
    public void onNegativeAction(String action) {
        // Only the negative button on the status-update confirmation triggers the details
        // fragment's web service calls.
        if (action.equals(ToDoListCaregiverDetailsFragment.ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS)) {

            detailsFrag = (ToDoListCaregiverDetailsFragment) getSupportFragmentManager().findFragmentByTag(ToDoListCaregiverDetailsFragment.TAG);
            if (detailsFrag != null) {
                detailsFrag.callWebservices();
            }
        }
    }

    @Override
    public void onPositiveAction(String action) {

    }

    @Override
    public void onPositiveAction(ArrayList listSelectedPosition) {
    }


    @Override
    public void onSetAction(Calendar calendar, String action) {
        // The action string is not checked, so any date set here goes to the add-new fragment if
        // it is attached.
        addNewFrag = (ToDoListCaregiverAddNewFragment) getSupportFragmentManager().findFragmentByTag(ToDoListCaregiverAddNewFragment.TAG);
        if (addNewFrag != null) {
            addNewFrag.setDueDate(calendar);
            Logger.showFilteredLog(TAG, "addNewFrag Found");
        } else {
            Logger.showFilteredLog(TAG, "addNewFrag Not Found");
        }
    }

    @Override
    public void onCancelAction(String action) {

    }

    @Override
    public void onNewToDoListCompletion() {

    }
}
