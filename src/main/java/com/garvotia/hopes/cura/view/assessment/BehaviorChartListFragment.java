/*
 * Lists a resident's behavior chart entries and opens the entry screen or the history dialog from
 * them. onStart clears arrData and requests data through WSHBehaviorChart, with this fragment as
 * the callback. onJSONResponse parses request 251 into a template, keeps it in data, arrData and
 * the static DynamicLabels, binds the labels and list, and saves the raw response to the cache.
 * Tapping a row hands that entry to BehaviorChartEntryFragment through a static field and asks the
 * DetailedAssessmentFragment callback to switch screens. lastHistoryCount is passed to every load
 * and can be changed through refreshFragment(int).
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBehaviorChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BehaviorChartListFragment  extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "BehaviourChartListFragment";
    public final static String PARAM_TO_REDIRECT_SCREEN = "redirectScreen";

    PatientProfile theResident;
    String toRedirectScreen;
    public BehaviorChartListFragment(){
    }
    /**
     * Resident and redirect screen go into the arguments so onCreateView can restore them. The
     * callback is assigned directly to the field rather than placed in the bundle.
     */
    public BehaviorChartListFragment newInstance(String redirectScreen, PatientProfile residentProfile,DetailedAssessmentFragment callbackListener) {
        BehaviorChartListFragment frag = new BehaviorChartListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", residentProfile);
        args.putString(PARAM_TO_REDIRECT_SCREEN, redirectScreen);
        frag.setArguments(args);
        frag.callbackListener = callbackListener;
        return frag;
    }
    /**
     * Sets the fields directly. onCreateView overwrites the resident and the redirect screen only
     * when arguments exist.
     */
    public BehaviorChartListFragment(String _toRedirectScreen, PatientProfile _theResident,
                                     DetailedAssessmentFragment _callbackListener){
        theResident = _theResident;
        toRedirectScreen = _toRedirectScreen;
        callbackListener = _callbackListener;
    }
    private DetailedAssessmentFragment callbackListener;
    TextView labelAntecedent, labelBehaviour, labelConsequences, labelIntervention, labelConclusion;

    ListView listview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            theResident = (PatientProfile) args.getSerializable("THE_RESIDENT");
            toRedirectScreen = args.getString(PARAM_TO_REDIRECT_SCREEN);
        }
        View view = inflater.inflate(R.layout.fragment_behaviorchart_list, container, false);

        labelAntecedent = (TextView) view.findViewById(R.id.labelAntecedent);
        labelBehaviour = (TextView) view.findViewById(R.id.labelBehaviour);
        labelConsequences = (TextView) view.findViewById(R.id.labelConsequences);
        labelIntervention = (TextView) view.findViewById(R.id.labelIntervention);
        labelConclusion = (TextView) view.findViewById(R.id.labelConclusion);

        listview = (ListView) view.findViewById(R.id.lvData);

        attachAssessmentSelectHandler();

        // Finds the first DetailedAssessmentFragment in the parent manager, shows its period
        // spinner and resets it to position 0 without animation.
        List<Fragment> frags = getParentFragmentManager().getFragments();
        for (Fragment f : frags) {
            if (f instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment frag = (DetailedAssessmentFragment) f;
                if (frag.period != null) {
                    frag.period.setVisibility(View.VISIBLE);
                    frag.period.setSelection(0,false);
                }
                break;
            }
        }
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Clearing arrData before each load makes a row tap during loading fall through the null
        // check in onItemClick.
        arrData = null;
        loadData(false);
    }
    /**
     * Static, so the labels from the last successful response are shared by every instance until
     * the next response replaces them.
     */
    public static SDMBehaviorChart.DynamicLabel DynamicLabels;
    public void attachAssessmentSelectHandler() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (callbackListener != null && arrData != null){
                    // The chosen entry is passed through a static field, which must be set before
                    // handleFragmentDisplay switches to the entry screen.
                    BehaviorChartEntryFragment.assessmentDetails = arrData.get(i);
                    callbackListener.handleFragmentDisplay(true, true, BehaviorChartEntryFragment.BEHAVIORCHART_ENTRY_MODE);
                }
            }
        });
    }

    /**
     * Starts at 10. refreshFragment(int) replaces it and then forces a reload.
     */
    int lastHistoryCount = 10;
    /**
     * The progress indicator shown here is hidden in onJSONResponse or onJSONError. forceRefresh
     * is true only when the call comes through refreshFragment.
     */
    public void loadData(boolean forceRefresh) {
        showProgressIndicator();
        WSHBehaviorChart.getInstance().loadBehaviorChartGetData(getActivity(), this, forceRefresh, theResident,lastHistoryCount);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    public ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData;
    public void bindData(){
        if (DynamicLabels != null && labelAntecedent != null){
            labelAntecedent.setText(CommonUtils.convertString(DynamicLabels.AntecedentEvent));
            labelBehaviour.setText(CommonUtils.convertString(DynamicLabels.Behavior));
            labelConsequences.setText(CommonUtils.convertString(DynamicLabels.Consequences));
            labelIntervention.setText(CommonUtils.convertString(DynamicLabels.Intervention));
            labelConclusion.setText(CommonUtils.convertString(DynamicLabels.Conclusion));
        }

        // A missing list leaves the previous adapter in place rather than clearing the
        // view.
        if (arrData != null){
            BehaviourChartListAdapter adapter = new BehaviourChartListAdapter(getActivity(),arrData);
            listview.setAdapter(adapter);
        }

    }
    public SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate data;
    /**
     * Shows a toast when no response has arrived yet. Otherwise the dialog receives the whole
     * template through its arguments.
     */
    public void handleHistory (){
        if(this.data == null){
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
            return;
        }
        BehaviorChartHistoryDialog dialog = BehaviorChartHistoryDialog.newInstance(data);
        dialog.show(getActivity().getSupportFragmentManager(), BehaviorChartHistoryDialog.TAG);
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount){
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {
        // Responses that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!(BehaviorChartListFragment.this.isAdded()))
            return;
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (requestCode) {
                // behaviour chart get request
                case 251:
                    // Only request code 251 is handled, and any other code is ignored.
                    SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate templateData = new Gson().fromJson(responseString, SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate.class);
                    // data, arrData and the labels are replaced only when the parsed template has
                    // a Result and a success status. The same status, string and code are then
                    // saved to the cache for this resident.
                    if (responseString != null && templateData.Result != null &&
                            templateData.Status.isSuccess()) {
                        data = templateData;
                        arrData =templateData.Result.BehaviorChartList;
                        DynamicLabels = templateData.Result.DynamicLabels;

                        bindData();
                        WebServiceCacheSaveHelper.save_JSON(status, responseString,
                                requestCode, theResident, "0", false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (!(BehaviorChartListFragment.this.isAdded()))
            return;
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int returnCode, Response response) {

    }
}
