/*
 * Lists a resident's Braden Scale assessments and opens detail, graph and comparison views from
 * them. onStart clears the static arrData and requests data through WSHBradenScale, with this
 * fragment as the callback. onJSONResponse parses request code 245, keeps the type "L" entries on
 * Android N and later, binds the list and saves the JSON to the cache. Tapping a row writes the
 * chosen assessment into BradenScaleEntryFragment's static fields and asks
 * DetailedAssessmentFragment to show the edit screen. showGraph and showHistoryComparison pass
 * arrData to dialogs, so they need a finished load.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBradenScale;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BradenScaleListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "BradenScaleListFragment";
    PatientProfile theResident;
    /**
     * The list is static, so it is shared across instances. onStart resets it to null, and until
     * the next response fills it, the graph and comparison actions only show a toast.
     */
    public static ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData;
    public ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> QuestionList;

    ListView lv;

    private DetailedAssessmentFragment callbackListener;
    /**
     * Number of past assessments requested. refreshFragment(int) changes it before reloading.
     */
    int lastHistoryCount = 10;

    /**
     * The no-argument constructor leaves the resident and the callback null. With a null
     * callbackListener, row taps do nothing.
     */
    public BradenScaleListFragment(PatientProfile theResident, DetailedAssessmentFragment callbackListenerin) {
        this.theResident = theResident;
        this.callbackListener = callbackListenerin;
    }

    public BradenScaleListFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_bradenscalelist, container, false);


        lv = (ListView) view.findViewById(R.id.lvData);


        attachAssessmentSelectHandler();

        // Finds the first DetailedAssessmentFragment among the parent manager's fragments, makes
        // its period selector visible and resets it to the first item.
        for (final Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment assessmentFragment = (DetailedAssessmentFragment)fragment;
                if(assessmentFragment.period!=null) {
                    assessmentFragment.period.setVisibility(View.VISIBLE);
                    assessmentFragment.period.setSelection(0,false);
                }
                break;
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


        // The list is cleared before the request, so data from an earlier load is not used while
        // the new one is pending. Refreshes pass true instead of false.
        arrData = null;
        loadData(false);
    }


    void attachAssessmentSelectHandler() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callbackListener != null) {
                    if (arrData != null) {
                        // getItemAtPosition returns the object at that row of the adapter's own
                        // list, not an index into arrData.
                        BradenScaleEntryFragment.selectedBradenScaleAssessment = (SDMBradenScale.DataContractAssessmentBradenScaleDetials) parent.getItemAtPosition(position);
                        BradenScaleEntryFragment.isListItemSelected = true;
                        callbackListener.handleFragmentDisplay(true, true, BradenScaleEntryFragment.BRADEN_ENTRYSCREEN_EDIT);
                    }
                }
            }
        });

    }

    public void loadData(boolean forceload) {
        showProgressIndicator();
        WSHBradenScale.getInstance().loadBradenScaleGetData(getActivity(), this, forceload, theResident, lastHistoryCount);
    }

    /**
     * Gives the adapter a copy of arrData and sorts arrData itself with BradenScaleSorting. A null
     * or empty list clears the adapter.
     */
    void bindData() {

        if (arrData != null && arrData.size() > 0) {

            ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arr=new ArrayList<>();
            arr.addAll(arrData);
            Collections.sort(arrData, new SortHelper.BradenScaleSorting());
            BradenScaleAdapter adapter = new BradenScaleAdapter(getActivity(), this, arr);
            lv.setAdapter(adapter);
        } else {
            lv.setAdapter(null);
        }
    }

    public void showGraph() {
        if (arrData != null) {

            DialogBradenScaleGraph dialogBradenScaleGraph = DialogBradenScaleGraph.newInstance(arrData);
            dialogBradenScaleGraph.show(getActivity().getSupportFragmentManager(), DialogBradenScaleGraph.TAG);


        }else{
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
        }
    }

    public void showHistoryComparison() {
        if (arrData != null) {
            BradenScaleHistoryFragment dailyOccurrencesHistoryFragment = BradenScaleHistoryFragment.newInstance(theResident, arrData, QuestionList);
            dailyOccurrencesHistoryFragment.show(getActivity().getSupportFragmentManager(), BradenScaleHistoryFragment.TAG);

        } else {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));

        }
    }




    /**
     * Matches items only by DateOfAssessment, using CommonFunctions.ifStringsSame.
     */
    boolean isContain(SDMBradenScale.DataContractAssessmentBradenScaleDetials item, ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arr) {
        for (SDMBradenScale.DataContractAssessmentBradenScaleDetials itemdp : arr) {
            if (CommonFunctions.ifStringsSame(itemdp.DateOfAssessment, item.DateOfAssessment))
                return true;
        }

        return false;
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        // The new count is stored first so the forced reload requests that many entries.
        this.lastHistoryCount=lastHistoryCount;
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads without forcing once the base class has handled the mode change. Any
            // exception goes to ExceptionHelper.
            loadData(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    @Override
    public void onJSONParse(int requestcode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus result, String JsonResult, int requestUniqueCode) {
        // Responses that arrive after the fragment is detached are dropped before any view is
        // touched.
        if(!isAdded())
            return;
        hideProgressIndicator();

        if (result != null) {
            if (result.isSuccess()) {
                switch(requestUniqueCode){
                    // Request code for the Braden Scale list. Other codes are ignored.
                    case 245:
                        Gson gsonPainAssessment = new Gson();
                        SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate response = gsonPainAssessment.fromJson(JsonResult, SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate.class);
                        if (JsonResult != null) {
                            if (response.Result != null && response.Status.isSuccess()) {
                                // Only entries of type "L" are listed
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // Keeps only entries whose Type is "L". Below Android N, the
                                    // list is assigned as received.
                                    arrData = getArrayListFromStream(response.Result.AssessmentList.stream().filter(o -> "L".equals(o.Type)));
                                } else {
                                    arrData = response.Result.AssessmentList;
                                }


                                bindData();

                                // The cache is written only after a successful result has been
                                // bound.
                                WebServiceCacheSaveHelper.save_JSON(result, JsonResult, requestUniqueCode, theResident, "0", false);
                            }
                        }
                        break;

                }
            }
        }
    }
    /**
     * Collects the stream into a new ArrayList, preserving encounter order.
     */
    public static <T> ArrayList<T> getArrayListFromStream(Stream<T> stream) {
        return stream.collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public void onJSONError(ResponseStatus responsestatus, int requestcode, MobiException mobiException) {
        if(!isAdded())
            return;
        hideProgressIndicator();
    }

    /**
     * Maps a Braden total to a risk label: 9 or less is very high, 10–12 high, 13–14 moderate,
     * 15–18 mild, and above 18 not at risk. For example, 14 gives "Moderate Risk" and 19 gives
     * "Not at Risk".
     */
    public static String getRiskType(int amount) {
        String risk = "";
        if (amount <= 9) {
            risk = "Very High Risk";
        } else if (amount <= 12) {
            risk = "High Risk";
        } else if (amount == 13 || amount == 14) {
            risk = "Moderate Risk";
        } else if (amount <= 18) {
            risk = "Mild at Risk";
        } else {
            risk = "Not at Risk";
        }
        return risk;
    }
}
