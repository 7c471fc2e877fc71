/*
 * Lists a resident's life story entries and lets the user open one for editing, add a new one, or
 * open the two-date history comparison. loadData asks WSHLifeStory for the data with this fragment
 * as the callback. onJSONResponse parses request 506 with Gson, stores the history and medal lists
 * in public fields and rebinds the list. Those fields feed the history dialog and the save forms
 * for LifeStoryEntryFragment, which is placed in the entryView panel. A forced reload runs from
 * onStart and again from onResume through refreshFragment.
 */
package com.garvotia.hopes.cura.view.lifestory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLifeStory;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeStoryListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = "LifeStoryListFragment";

    PatientProfile theResident;

    /**
     * The resident is required: onCreate reads it back, and both loadData and generateSaveForm use
     * it.
     */
    public static LifeStoryListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        LifeStoryListFragment fragment = new LifeStoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    /**
     * Null until the first successful load; showHistory checks it to choose between opening the
     * dialog and reloading.
     */
    public ArrayList<SDMLifeStory.LifeStoryDetail> lstPatientLifeStoryHistoryDC;
    /**
     * Replaced by each successful load, and also by showEntryFragment with a new empty list that
     * is handed to the entry fragment.
     */
    public ArrayList<SDMLifeStory.PatientMedalDetailsList> PatientMedalDetailsList;

    ListView lvData;
    Button btnHistory;
    Button btnAdd;
    Button btnCancel;
    LinearLayout entryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_life_story_list, container, false);
        initView(v);
        showLayoutByCountry(v);
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        loadData(true);
    }

    public void loadData(boolean isForced) {
        // The indicator is hidden again in onJSONResponse or onJSONError; isForced is passed to
        // WSHLifeStory unchanged.
        showProgressIndicator();
        new WSHLifeStory().loadLifeStoryGetData(getActivity(), this, isForced, theResident);
    }

    void initView(View v) {
        lvData = (ListView)v.findViewById(R.id.lvData);
        btnHistory = (Button) v.findViewById(R.id.btnHistory);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        entryView = (LinearLayout) v.findViewById(R.id.entryView);
        // The entry panel starts hidden and is shown only when an entry fragment is added to it.
        entryView.setVisibility(View.GONE);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                entryView.setVisibility(View.VISIBLE);

                LifeStoryEntryFragment frag = new LifeStoryEntryFragment();
                // position is used directly as an index into lstPatientLifeStoryHistoryDC, the
                // list the adapter was built from in onJSONResponse; generateSaveForm gives the
                // entry fragment a new form with copied values.
                LifeStoryEntryFragment entryFragment = frag.newInstance(theResident, generateSaveForm(lstPatientLifeStoryHistoryDC.get(position)));

                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.entryView, entryFragment, true, LifeStoryEntryFragment.TAG);
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The Add button is visible only when the permission check for the life story menu allows
        // adding.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_LIFE_STORY"))
            btnAdd.setVisibility(View.VISIBLE);
        else
            btnAdd.setVisibility(View.GONE);
    }

    void showLayoutByCountry(View v) {
        // Hides the military and medals column headers for the UK, matching the rows the history
        // dialog leaves out.
        if (MobiApplication.isCountryUK()) {
            v.findViewById(R.id.titleMilitary).setVisibility(View.GONE);
            v.findViewById(R.id.titleMedals).setVisibility(View.GONE);
        }
    }

    public void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                showEntryFragment();
                break;
            case R.id.btnHistory:
                showHistory();
                break;
            case R.id.btnCancel:
                // Cancel hands off to the activity's back handling rather than closing anything in
                // this fragment.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    void showHistory() {

        // Before the first successful load there is nothing to compare, so a reload is started
        // instead and History has to be pressed again.
        if (lstPatientLifeStoryHistoryDC == null) {
            refreshFragment();
            return;
        }

        LifeStoryHistoryFragment frag = new LifeStoryHistoryFragment();
        // newInstance is an instance method, so a temporary fragment is created only to call it;
        // the dialog receives the currently loaded lists.
        LifeStoryHistoryFragment dialogFragment = frag.newInstance(theResident, lstPatientLifeStoryHistoryDC, PatientMedalDetailsList);

        dialogFragment.show(this.getActivity().getSupportFragmentManager(), LifeStoryHistoryFragment.TAG);
    }

    public void showEntryFragment() {
        entryView.setVisibility(View.VISIBLE);


        // A new empty medal list replaces the loaded one and is given to the entry fragment for
        // the new record.
        PatientMedalDetailsList = new ArrayList<>();
        LifeStoryEntryFragment frag = new LifeStoryEntryFragment();
        LifeStoryEntryFragment entryFragment = frag.newInstance(theResident, PatientMedalDetailsList);

        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.entryView, entryFragment, true, LifeStoryEntryFragment.TAG);
    }
    /**
     * Reloads so that any saved change shows up, then hides the entry panel.
     */
    public void hideEntryFragment(){
        refreshFragment();
        entryView.setVisibility(View.GONE);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonText, int requestCode) {
        // Callbacks can arrive after the fragment is detached, when touching views or getContext
        // would fail, so they are ignored.
        if (!isAdded()) return;
        hideProgressIndicator();

        switch (requestCode) {
            // life story get request
            case 506:
                // A failed request leaves the previous list and adapter in place.
                if (status==null || !status.isSuccess())
                    return;

                Gson gson = new Gson();
                SDMLifeStory.SDMLifeStoryGet.ParserGetTemplate parser = gson.fromJson(jsonText, SDMLifeStory.SDMLifeStoryGet.ParserGetTemplate.class);
                // The parsed body carries its own status, which is checked separately from the
                // transport status.
                if (jsonText == null || parser == null || parser.Result == null || parser.Status == null || !parser.Status.isSuccess())  return;
                lstPatientLifeStoryHistoryDC = parser.Result.lstPatientLifeStoryHistoryDC;
                PatientMedalDetailsList = parser.Result.PatientMedalDetailsList;
                // A missing or empty history clears the list view instead of keeping stale rows.
                if (lstPatientLifeStoryHistoryDC == null || lstPatientLifeStoryHistoryDC.size() <= 0) {
                    lvData.setAdapter(null);
                } else {
                    LifeStoryAdapter adapter = new LifeStoryAdapter(getContext(), lstPatientLifeStoryHistoryDC, PatientMedalDetailsList);
                    lvData.setAdapter(adapter);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Errors only clear the progress indicator, and the previous data stays on screen.
        if (!isAdded()) return;
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response jsonResponse) {

    }
    /**
     * PatientLifeStoryID is set to 0, while the date and text fields come from the chosen entry.
     * Medal details are copied into new PatientDetail objects that keep their IDs, so the form
     * holds its own medal objects rather than the loaded ones.
     */
    public SDMLifeStory.SDMLifeStorySave generateSaveForm(SDMLifeStory.LifeStoryDetail item) {
        SDMLifeStory.SDMLifeStorySave frm = new SDMLifeStory.SDMLifeStorySave(getActivity());

        frm.residentRefNo = theResident.getPatientReferenceNo();
        frm.PatientLifeStoryID = 0;
        frm.Date = item.Date;
        frm.BlaceOfBirth = item.BlaceOfBirth;
        frm.LifeStoryDesc = item.LifeStoryDesc;
        frm.MilitaryHistory = item.MilitaryHistory;

        List<SDMLifeStory.PatientDetail> det = new ArrayList<>();
        if (item.lstPatientMedalDetailHistory != null && item.lstPatientMedalDetailHistory.size() > 0) {
            for (SDMLifeStory.PatientDetail d: item.lstPatientMedalDetailHistory) {

                SDMLifeStory.PatientDetail n = new SDMLifeStory.PatientDetail();
                n.PatientLifeStoryID = d.PatientLifeStoryID;
                n.PatientMedalDetailDescription = d.PatientMedalDetailDescription;
                n.PatientMedalDetailID = d.PatientMedalDetailID;
                det.add(n);
            }
        }
        frm.mdealsList = det;
        return  frm;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }
}
