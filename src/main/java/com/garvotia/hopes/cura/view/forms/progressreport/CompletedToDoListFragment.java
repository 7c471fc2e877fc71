/*
 * Shows a full-screen dialog listing a resident's completed tasks between a from date and a to
 * date, with date pickers to change the range and a search button to reload. newInstance stores
 * the resident in the arguments, onCreate reads it back, and onCreateDialog builds the layout,
 * sets the default range, wires the listeners and starts the first load. loadData sends the
 * request through WSHCompletedToDoList with this fragment as the callback; onJSONResponse parses
 * the reply with Gson and bindData sorts it and sets a new adapter. Picked dates only take effect
 * on the next search, since picking does not reload.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCompletedToDoList;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CompletedToDoListFragment extends MobiDialog implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static final String TAG = CompletedToDoListFragment.class.getSimpleName();
    private final static String ACTION_FROM_DATE = "ACTION_FROM_DATE";
    private final static String ACTION_TO_DATE = "ACTION_TO_DATE";
    public CompletedToDoListAdapter adapter;
    public ArrayList<SDMCompletedToDoList.DataContractCompletedTasks> completedTaskesList;
    ListView listview;
    ImageView fromdatetime_image_view, todatetime_image_view;
    ImageView ivClose;
    EditText fromdatetime_edit_text, todatetime_edit_text;
    PatientProfile theResident;
    Calendar fromDate = Calendar.getInstance();
    Calendar toDate = Calendar.getInstance();
    Button btnSearch;
    ProgressDialog progressDialog;
    AlertDialog theDialog;

    public static CompletedToDoListFragment newInstance(PatientProfile residentProfile) {

        Bundle arguments = new Bundle();
        // The resident travels in the arguments bundle so onCreate can read it back under the same
        // key, also after the fragment is recreated.
        arguments.putSerializable("THE_RESIDENT", residentProfile);
        CompletedToDoListFragment classInst = new CompletedToDoListFragment();
        classInst.setArguments(arguments);
        return classInst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and gravity are set here because the dialog's window exists by the time the
        // fragment resumes; the dialog fills the screen and sits at the top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View theDialogLayout = inflater.inflate(R.layout.fragment_completedtodolist, null);

        fromdatetime_edit_text = theDialogLayout.findViewById(R.id.fromdatetime_edit_text);
        todatetime_edit_text = theDialogLayout.findViewById(R.id.todatetime_edit_text);
        fromdatetime_image_view = theDialogLayout.findViewById(R.id.fromdatetime_image_view);
        todatetime_image_view = theDialogLayout.findViewById(R.id.todatetime_image_view);
        btnSearch = theDialogLayout.findViewById(R.id.btnSearch);
        listview = theDialogLayout.findViewById(R.id.lvData);
        ivClose = theDialogLayout.findViewById(R.id.ivClose);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(theDialogLayout);

        // Must run after the edit texts are found, because it writes the default dates into them.
        initDate();

        attachListener();

        Toast.makeText(getActivity(), "Please wait data is loading...", Toast.LENGTH_SHORT).show();
        // The first load starts before the dialog is even created; its reply arrives later through
        // onJSONResponse.
        loadData();

        // Kept in a field so the close icon can dismiss it.
        theDialog = builder.create();
        return theDialog;

    }

    private void initDate() {

        // Default range runs from 14 days before today to today, with time parts cleared; for
        // example, today being the 20th gives the 6th to the 20th.
        fromDate = Calendar.getInstance();
        fromDate.add(Calendar.DATE, -14);

        toDate = Calendar.getInstance();

        CommonFunctions.clearTimePart(fromDate);
        CommonFunctions.clearTimePart(toDate);

        fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateTimeFormat()));
        todatetime_edit_text.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateTimeFormat()));

    }

    private void attachListener() {

        fromdatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action constant is the tag handed back to onDateTimePicker1SetAction, which
                // uses it to tell which end of the range was picked.
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_FROM_DATE, getString(R.string.label_from), fromDate);
            }
        });

        todatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),TAG,ACTION_TO_DATE, getString(R.string.label_to),toDate);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != theDialog) {
                    theDialog.dismiss();
                }
            }
        });

        btnSearch.setOnClickListener(searchListener);
    }

    View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the old list and removing the adapter empties the screen while the new
            // request runs; the reply then replaces the list field with a fresh list.
            if(completedTaskesList!=null && completedTaskesList.size()>0){
                completedTaskesList.clear();
                listview.setAdapter(null);
            }

            Toast.makeText(getActivity(), "Please wait data is loading...", Toast.LENGTH_SHORT).show();

            loadData();
        }
    };

    public void bindData() {

        if(completedTaskesList != null && completedTaskesList.size() > 0){

            // Sorted in place with SortHelper's date comparator, then wrapped in a new adapter
            // built on the same list.
            Collections.sort(completedTaskesList,new SortHelper.SDMCompletedToDoListDateSorting());

             adapter = new CompletedToDoListAdapter(getActivity(),completedTaskesList);
            listview.setAdapter(adapter);

        }  else {

            // The toast only shows while the fragment is visible; the adapter is removed either
            // way, so no old rows remain.
            if(completedTaskesList.size() == 0 && isVisible())
            Toast.makeText(getActivity(), "No records Found", Toast.LENGTH_SHORT).show();
            listview.setAdapter(null);
         }
    }

    public void loadData() {
        // Nothing is sent once the fragment is detached, since the request needs its activity.
        if(!isAdded())
            return;

        showProgress();
        // The end bound is the day after the to date, taken from a clone so toDate and its shown
        // text stay unchanged; a to date of the 20th is sent as the 21st, so tasks on the 20th
        // fall inside the range.
        Calendar nextDayDate=(Calendar)toDate.clone();
        nextDayDate.add(Calendar.DATE,1);

        SDMCompletedToDoList.SDMCompletedToDoListGet inputData = new SDMCompletedToDoList.SDMCompletedToDoListGet(getActivity());
        inputData.status = "D";
        inputData.startDate = CommonUtils.getFormattedDate(fromDate,1);
        inputData.endDate = CommonUtils.getFormattedDate(nextDayDate,1);
        WSHCompletedToDoList.getInstance().loadCompletedToDoList(getActivity(), this, true, theResident, inputData);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String result, int requestCode) {

        // A reply arriving after the fragment is detached is dropped, since its activity and views
        // may be gone.
        if(!isAdded())
            return;

        // The progress is hidden before the request code is checked, so it also goes away for
        // replies with other codes.
        hideProgress();
        if (requestCode == 314) {

            SDMCompletedToDoList.SDMCompletedToDoListGet.ParserGetTemplate parserGetTemplate = (new Gson()).fromJson(result, SDMCompletedToDoList.SDMCompletedToDoListGet.ParserGetTemplate.class);
            // A null parse or a missing Result leaves the list field and the list view as they
            // were.
            if (parserGetTemplate != null && parserGetTemplate.Result != null) {

                completedTaskesList = parserGetTemplate.Result;
                bindData();
             }
        }

    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException e) {

        if(!isAdded())
            return;

        // Errors only hide the progress; the list keeps whatever it showed before.
        hideProgress();

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar theDateTime, String tagDateTimePicker1) {

        // The tag sent when the picker opened decides which end of the range the picked date
        // replaces, compared ignoring case; the picked Calendar is stored as it comes, without
        // clearing its time.
        if(tagDateTimePicker1.equalsIgnoreCase(ACTION_FROM_DATE)) {

            fromDate = theDateTime;
            fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(theDateTime, CommonFunctions.getUserDateTimeFormat()));
        }else if(tagDateTimePicker1.equalsIgnoreCase(ACTION_TO_DATE)){

            toDate = theDateTime;
            todatetime_edit_text.setText(CommonUtils.getFormattedDate(theDateTime, CommonFunctions.getUserDateTimeFormat()));
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String tagDateTimePicker1) {

    }
}
