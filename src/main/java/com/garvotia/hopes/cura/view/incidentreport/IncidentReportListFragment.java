/*
 * Shows the incident reports for one resident, or for all residents when no resident is given, and
 * opens the entry screen for a new or selected report. A request with identifier 159 loads the
 * list along with care-plan settings, workflow mappings, injury types, users and the notify-to-kin
 * flag. The reply handler stores these in fields, binds the list and caches the reply. The fields
 * are then passed to every entry fragment this screen opens. The list is reloaded on each resume,
 * and an optional report ID opens that report once after the first load that contains it.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class IncidentReportListFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "IncidentReportListFragment";

    private IncidentListAdapter mListAdapter;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportHeaderData> arrData = new ArrayList<>();

    ListView lvData;
    Button btnAdd;

    /**
     * These care-plan fields keep their defaults until a successful reply arrives, so an entry
     * screen opened earlier receives the defaults.
     */
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;

    public ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList;
    public ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;
    public String AuthorizedForNotifyToKin;
    public ArrayList<SDMIncidentReport.UserList> UserList;

    PatientProfile theResident;
    /**
     * True only when a resident was supplied; it decides both the request scope and which
     * permission code governs the add button.
     */
    Boolean bFromResidentMenu;
    /**
     * Report to open automatically after loading; zero, which the no-argument constructor leaves,
     * disables this.
     */
    int defaultIncidentReportID;

    public IncidentReportListFragment() {
        this.theResident = null;
        bFromResidentMenu = false;
    }

    public IncidentReportListFragment(PatientProfile theResident, int incidentReportID) {
        super();
        this.theResident = theResident;
        // A null resident is treated like the general menu, so loadData never dereferences a
        // missing resident.
        if (theResident != null) {
            this.bFromResidentMenu = true;
        } else {
            this.bFromResidentMenu = false;
        }
        this.defaultIncidentReportID = incidentReportID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_incidentreportlist, container, false);

        lvData = (ListView) thisView.findViewById(R.id.lvData);
        btnAdd = (Button) thisView.findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);

        // Starts without forcing a refresh; onResume then reloads with a refresh as well, so a
        // first display sends two requests.
        loadData(false);

        thisView.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);
        ((Button)thisView.findViewById(R.id.btnDailyReportHistory)).setText(
                ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));

        thisView.findViewById(R.id.btnDailyReportHistory).setOnClickListener(v -> {
            // The history is filtered by the resident reference number, or by an empty string when
            // no resident is set.
            KtCommonUtils.showDailyReportHistory(requireActivity(), getLayoutInflater(), "TABL_R_INCIDENTREPORT",0,
                    theResident != null ? theResident.getPatientReferenceNo() : ""
                    );
        });
        handlePermission();

        return thisView;
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    void handlePermission() {
        // The add button stays hidden unless the permission for the current menu context grants
        // adding.
        btnAdd.setVisibility(View.INVISIBLE);
        if (bFromResidentMenu) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT")) {
                btnAdd.setVisibility(View.VISIBLE);
            }
        } else {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_INCIDENTREPORT")) {
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    void loadData(boolean _refresh) {
        showProgressIndicator();
        SDMIncidentReport.SDMIncidentReportGet webservice = new SDMIncidentReport.SDMIncidentReportGet(this.getActivity());
        if (bFromResidentMenu) {
            // A resident context restricts the request to that resident; an empty string asks for
            // all residents.
            webservice.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        } else {
            webservice.residentRefNo = "";
        }
        webservice.BranchID = 0;
        JSONWebService.doGetIncidentReport(159, this, webservice, _refresh);
    }

    void bindData() {

        // An empty or null result clears the adapter rather than keeping the previous list.
        if (arrData != null && arrData.size() > 0) {
            mListAdapter = new IncidentListAdapter(this.getActivity(), arrData);
            lvData.setAdapter(mListAdapter);
        } else {
            lvData.setAdapter(null);
        }
        hideProgressIndicator();
        // Runs after every bind, so the pending default report is opened as soon as a load
        // contains it.
        showDefaultEntryScreen();
    }

    void showDefaultEntryScreen() {
        if (defaultIncidentReportID > 0 && arrData != null) {
            showProgressIndicator();
            SDMIncidentReport.DataContractIncidentReportHeaderData defaultReport;
            for (SDMIncidentReport.DataContractIncidentReportHeaderData srcReport : arrData) {
                // Report IDs arrive in a form that is converted to an integer before comparing
                // with the requested ID.
                if (CommonUtils.convertInteger(srcReport.IncidentReportID) == defaultIncidentReportID) {
                    defaultReport = srcReport;
                    this.editClicked(defaultReport);
                    // Resetting to zero stops later reloads, such as the one in onResume, from
                    // opening the report again.
                    defaultIncidentReportID = 0;
                    break;
                }
            }
            hideProgressIndicator();
        }
    }

    //region ============ BUTTON EVENT FUNCTIONS ============
    void addClicked() {
        // An ID of zero with a null confidentiality flag marks the entry screen as a new report.
        long incidentReportID = 0; // IncidentReportID for the new Report
        IncidentReportEntryFragment listItem = new IncidentReportEntryFragment(this.theResident, incidentReportID, null, this.WorkFlowmappingList, this.InjuryTypeList,this.IsGeneralCarePlan, MenuCode, CarePlanName, CarePlanID, AuthorizedForNotifyToKin, this.UserList);
        AppUtils.addFragmentPanel2(getActivity().getSupportFragmentManager(), R.id.content_frame, listItem, true, "IncidentEntry");
    }

    void editClicked(SDMIncidentReport.DataContractIncidentReportHeaderData incidentReportMaster) {
        long incidentReportID = CommonFunctions.getLongValue(incidentReportMaster.IncidentReportID);
        IncidentReportEntryFragment listItem = new IncidentReportEntryFragment(this.theResident, incidentReportID,incidentReportMaster.IsConfidential, this.WorkFlowmappingList, this.InjuryTypeList
                , this.IsGeneralCarePlan, MenuCode, CarePlanName, CarePlanID, AuthorizedForNotifyToKin, this.UserList);
        AppUtils.addFragmentPanel2(getActivity().getSupportFragmentManager(), R.id.content_frame, listItem, true, "IncidentEntry");
    }
    //endregion

    //region ============ EVENT FUNCTIONS ============
    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addClicked();
        }
    };

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes arrData directly, which matches because the adapter is built
            // from that same list.
            SDMIncidentReport.DataContractIncidentReportHeaderData incidentReportMaster = arrData.get(position);
            editClicked(incidentReportMaster);
        }
    };
    //endregion

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String resultText, int requestIdentifier) {
        // Replies that arrive after the fragment is detached are ignored, so no views or activity
        // are touched.
        if (!isAdded()) return;
        hideProgressIndicator();
        switch (requestIdentifier) {
            case 159: {
                if (resultText == null || responseStatus == null || resultText == null)
                    return;
                if (responseStatus.isSuccess()) {
                    SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate resultParsed = new Gson().fromJson(resultText, SDMIncidentReport.SDMIncidentReportGet.ParserGetTemplate.class);
                    if (resultParsed == null || resultParsed.Result == null) {
                        return;
                    }

                    this.IsGeneralCarePlan = CommonFunctions.isTrue( resultParsed.Result.IsGeneralCarePlan );
                    this.CarePlanName = resultParsed.Result.CarePlanName;
                    this.MenuCode = resultParsed.Result.MenuCode;
                    this.CarePlanID = resultParsed.Result.CarePlanID;

                    // The report list is replaced, not merged, by each successful reply.
                    this.arrData = resultParsed.Result.IncidentReportRecordList;
                    this.WorkFlowmappingList = resultParsed.Result.WorkFlowmappingList;
                    this.InjuryTypeList = resultParsed.Result.InjuryTypeList;
                    this.AuthorizedForNotifyToKin = resultParsed.Result.AuthorizedForNotifyToKin;
                    this.UserList = resultParsed.Result.UserList;

                    bindData();
                    // The reply is cached only after it parsed and was bound successfully.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, resultText, requestIdentifier, theResident, "", false);
                }
            }
            break;
        }
    }

    @Override
    public void onJSONParse(int requestIdentifier, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestIndentifier, MobiException ex) {
        // Errors only hide the progress indicator; the list keeps whatever was bound before.
        hideProgressIndicator();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads with a refresh each time the screen returns, for example after an entry screen
        // is closed.
        loadData(true);
    }
}
