/*
 * Lists a resident's eating and drinking records and opens entry screens to add or view one. A
 * spinner choice sets how many history entries to request and starts loadData. The web service
 * helper reports back through onJSONResponse, which stores the parsed result in arrData, binds the
 * list and caches the reply. The add button and each row both replace the content frame with an
 * EatingAndDrinkingFragmentEntry on the back stack. Add uses arrData's template list, while a row
 * uses that record's own template list. Add permission is checked when the view is built and again
 * on each click.
 */
package com.garvotia.hopes.cura.view.EatingAndDrinking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEatingAndDrinking;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class EatingAndDrinkingListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment{

    public static String TAG = "EatingAndDrinkingListFragment";

    PatientProfile theResident;
    public ListView listView;

    public Button btnAdd;

    public ArrayList<SDMEatingAndDrinking.HistoryListDC> HistoryList ;
    public SDMEatingAndDrinking.EatingAndDrinkingTemplateDC arrData;

    /**
     * Builds a new fragment carrying the resident in its arguments and leaves the fragment it is
     * called on untouched.
     */
    public EatingAndDrinkingListFragment newInstance(PatientProfile resident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        EatingAndDrinkingListFragment fragment = new EatingAndDrinkingListFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the resident back from the arguments, which are kept when the system recreates the
        // fragment.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eating_and_drinking_listview, container, false);

        listView = (ListView) view.findViewById(R.id.lvData);

        btnAdd = (Button) view.findViewById(R.id.btnListAdd);
        btnAdd.setOnClickListener(addListener);

        // Has to run after btnAdd is assigned, because it sets that button's enabled state from
        // the eating and drinking add permission.
        handlePermission();
        Spinner spinner = (Spinner) view.findViewById(R.id.spinLastHistoryCount);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Calendar today = Calendar.getInstance();
                Calendar todayMidNight = Calendar.getInstance();
                // Maps the spinner position to a history count through
                // CommonUtils.getLastHistoryCount and reloads. This is the only place in this file
                // that starts a load, and a Spinner also reports its first selection.
                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;

    }

    void handlePermission() {

        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING"), true);

    }



    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checked again at click time, and without add permission the user gets a denial alert
            // instead.
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING")) {
                // Until a successful reply has filled arrData with a template list, tapping add
                // does nothing.
                if (arrData != null && arrData.TemplateList != null) {
                    EatingAndDrinkingFragmentEntry frag = EatingAndDrinkingFragmentEntry.newInstance(theResident, arrData.TemplateList, true);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, frag);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
            else {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
            }
        }
    };

    /**
     * Ten entries are requested until the spinner picks another count, and refreshFragment(int)
     * overwrites this before reloading.
     */
    int lastHistoryCount = 10;
    public void loadData(boolean shouldRefreshCache) {

        showProgressIndicator();
        // Passes this fragment as the callback, so the reply comes back through onJSONResponse or
        // onJSONError.
        WSHEatingAndDrinking.getInstance().loadEatingAndDrinkingFormDetail(getActivity(), this,shouldRefreshCache, theResident, lastHistoryCount);

    }

    @Override
    public void refreshFragment() {
        // Every reload started from this fragment passes true for shouldRefreshCache.
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    public void bindData() {
        // arrData.HistoryList must not be null. If it is empty, the adapter is cleared, so no
        // earlier rows stay on screen.
        if(arrData.HistoryList.size() > 0) {
            // A new adapter is built on each bind, so the rows follow the latest
            // arrData.HistoryList.
            EatingAndDrinkingListAdapter adapter = new EatingAndDrinkingListAdapter(getActivity(), arrData.HistoryList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemListener);
        }
        else {
            listView.setAdapter(null);
        }

    }
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes arrData.HistoryList, the same list the adapter shows, and the
            // false flag opens an existing record where the add path passes true.
            EatingAndDrinkingFragmentEntry frag = EatingAndDrinkingFragmentEntry.newInstance(theResident,arrData.HistoryList.get(position).TemplateList, false);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, frag);
            ft.addToBackStack(null);
            ft.commit();
        }
    };

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int callingFunctionCode) {

        // Replies that arrive after the fragment is detached are dropped before any view is
        // touched.
        if(!isAdded())
        {
            return;
        }

        hideProgressIndicator();

        // A failed outer status leaves arrData and the list as they were.
        if (status == null || !status.isSuccess()) {
            return;
        }

        switch (callingFunctionCode) {

            // Eating and drinking form request
            case 320:

                // The whole reply is parsed first, and the inner status and result must both hold
                // before anything is kept.
                SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate retVal = new Gson().fromJson(json, SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate.class);
                if (json != null && retVal.Result != null && retVal.Status.isSuccess()) {
                    arrData = retVal.Result;
                    bindData();
                    // The reply is cached under the same code 320 for this resident only after it
                    // has been bound.
                    WebServiceCacheSaveHelper.save_JSON(status, json, 320, theResident, "0",false);
                }
                break;
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int reqestCode, MobiException ex) {
        // An error only hides the indicator, and the list keeps what it showed before.
        hideProgressIndicator();

    }

    @Override
    public void onJSONParse(int reqestCode, Response xmlResponse) {

    }
}
