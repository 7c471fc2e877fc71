/*
 * Fragment that loads one resident's assessment form summaries, lists them, and opens the module
 * that matches a tapped form. onCreate reads the resident from the arguments set by newInstance.
 * onCreateView builds the list and the back button and starts a load through
 * WSHAssessmentFormsSumamry, with this fragment as the JSON callback and lastHistoryCount as the
 * history size. The answer comes back in onJSONResponse: Gson parses it, the form list goes into
 * arrData, a new AssessmentFormSummaryAdapter is bound, and the raw JSON is saved through
 * WebServiceCacheSaveHelper. Refreshes force a web service call, while the first load and network
 * mode changes do not. A tapped row is routed by its form name to a menu name on the hosting
 * MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAssessmentFormsSumamry;

import java.util.ArrayList;

public class AssessmentFormsSummaryListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG="AssessmentFormsSummaryListFragment";

    /**
     * The resident is stored under "THE_RESIDENT", the same key onCreate reads, so this is the way
     * to build the fragment.
     */
    public AssessmentFormsSummaryListFragment newInstance(PatientProfile theResident)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        AssessmentFormsSummaryListFragment frag = new AssessmentFormsSummaryListFragment();
        frag.setArguments(bundle);
        return frag;
    }
    PatientProfile theResident;
    ListView lvData;
    Button btnBack, btnAdd, btnHistory;
    public ArrayList<SDMAssessmentFormSummary.DataContractFormsList> arrData;

    /**
     * History size sent with each load; it starts at 10 and is replaced only by
     * refreshFragment(int).
     */
    int lastHistoryCount = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was made through newInstance, and this line
        // then throws.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_assessment_forms_summary_list, container, false);

        lvData = (ListView) rootView.findViewById(R.id.lvData);
        // The listener field is set by its initializer when the fragment is constructed, so it is
        // already non-null here.
        lvData.setOnItemClickListener(listenerItemClicked);

        initView(rootView);

        // The first load passes false for forceWebServiceCall; only the refresh methods pass true.
        loadData(false);

        return rootView;
    }


    /**
     * itemIndex indexes arrData directly, so this only holds while arrData is the list given to
     * the current adapter.
     */
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        // Names compare without case. The three care plan names open "Care Plan". The listed named
        // forms, or any record whose PageType is "DynamicForm", open "Forms" with that record's
        // MenuCode. "GAF Scale Form" opens "Global Assessment Functioning", and any other FormName
        // is used as the menu name as is. Because the branches run in order, a care plan name wins
        // even if its PageType is "DynamicForm".
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
            // Care plans, template based forms and the rest each open a different module
            if(arrData.get(itemIndex).FormName.equalsIgnoreCase("Assessment & Care Plan") || arrData.get(itemIndex).FormName.equalsIgnoreCase("General Care Plan")
            || arrData.get(itemIndex).FormName.equalsIgnoreCase("Night Care Plan") )
                navigeToModule("Care Plan");
            else if(arrData.get(itemIndex).FormName.equalsIgnoreCase("Braden Scale") || arrData.get(itemIndex).FormName.equalsIgnoreCase("Oral Health Assessment")
                    || arrData.get(itemIndex).FormName.equalsIgnoreCase("Safe Guarding") || arrData.get(itemIndex).FormName.equalsIgnoreCase("Waterlow Pressure Risk")
                 || arrData.get(itemIndex).FormName.equalsIgnoreCase("Malnutrition Universal Screening Tool (MUST)") || arrData.get(itemIndex).FormName.equalsIgnoreCase("Manual Handling")
                 || arrData.get(itemIndex).FormName.equalsIgnoreCase("Behaviour Chart") || arrData.get(itemIndex).FormName.equalsIgnoreCase("Own Medicine Administration")
                    || arrData.get(itemIndex).PageType.equalsIgnoreCase("DynamicForm")|| arrData.get(itemIndex).FormName.equalsIgnoreCase("Manual Handling Risk Assessment"))
                navigeToModule("Forms",arrData.get(itemIndex).MenuCode,"");
            else if(arrData.get(itemIndex).FormName.equalsIgnoreCase("GAF Scale Form"))
                navigeToModule("Global Assessment Functioning");
            else
                navigeToModule(arrData.get(itemIndex).FormName);
        }
    };

    void initView(View rootView)
    {
        btnBack = rootView.findViewById(R.id.btnBack);
        // Back closes the whole hosting activity, not just this fragment.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }


    void loadData(boolean forceWebServiceCall)
    {
        // The indicator is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        WSHAssessmentFormsSumamry.getInstance().loadAssessmentFormsSummaryGetData(getActivity(), AssessmentFormsSummaryListFragment.this, forceWebServiceCall, theResident, lastHistoryCount);
    }

    @Override
    public void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void refreshFragment(int historyCount) {
        // The new count is kept, so later loads, including those after a network mode change, use
        // it too.
        lastHistoryCount = historyCount;
        refreshFragment();
    }

    /**
     * menuName, the menu code and the extra string go unchanged to the host's four-argument
     * onMenuSelected; this class always passes "" as the last one.
     */
    private void navigeToModule(String menuName, String mastertemplaateFormMenuCode, String test)
    {
        try
        {
            // If a different activity hosts the fragment, the tap does nothing.
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(menuName, theResident, mastertemplaateFormMenuCode, test);            }
        }
        catch(Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void navigeToModule(String menuName)
    {
        try
        {
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(menuName, theResident);
            }
        }
        catch(Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    public void bindData() {
        // Before the first successful response arrData is null, and the list is left as it is.
        if (arrData  == null)
            return;
        // A new adapter is built on each bind and shares arrData, which replaces the previous rows
        // at once.
        AssessmentFormSummaryAdapter formSummaryAdapter = new AssessmentFormSummaryAdapter(getActivity(), arrData);
        lvData.setAdapter(formSummaryAdapter);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try{
            super.handleNetworkModeChanged();
            // The base class handles the mode change first, then the list reloads without forcing
            // a web service call.
            loadData(false);
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }


    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // A response that arrives after the fragment is detached is dropped before any view or the
        // progress indicator is touched.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            // Only request code 340 is parsed here; any other successful response is ignored.
            if(requestCode == 340) {
                Gson gson = new Gson();
                SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet.ParserGetTemplate res = gson.fromJson(json, SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet.ParserGetTemplate.class);
                // Only a parsed Result updates the list and the cache; any other response keeps
                // the previous list on screen.
                if (json != null && res.Result != null)
                {
                    arrData = res.Result.FormDetailList;
                    bindData();
                    // The JSON is saved after binding, keyed by the resident with "0" and false as
                    // the other arguments.
                    WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestType, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException e) {
        // Errors only clear the progress indicator, so the list keeps whatever it last showed.
        hideProgressIndicator();
    }
}
