/*
 * Lists a resident's MUST nutritional screening assessments and opens a weight-monitoring report
 * with an optional line chart. onStart clears the static arrData and calls loadData, which sends
 * request 183. onJSONResponse parses a successful reply, sorts the rows and binds them to the
 * ListView, and a tap forwards the row's MustNutritionalScoreID to the DetailedAssessmentFragment
 * callback. The report dialog asks for request 600 one second after it opens, then draws kg or lb
 * rows and can open a chart of weight and BMI. Both replies come back through onJSONResponse,
 * which switches on the request code, while onJSONError re-enables the dialog's date and chart
 * buttons.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class MustNutritionalScreeningListFragment extends MobiFragment
        implements  JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = "MustNutritionalScreeningListFragment";

    ListView lvData;
    /**
     * Holds the most recently loaded assessments, and null means nothing is loaded yet. showGraph,
     * showWeightGraph and the row tap handler all check for null before using it. It is static, so
     * every instance shares it. onStart sets it to null, and only a non-empty successful reply
     * fills it again.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData = null;
    /**
     * Root view of the open weight report dialog, set by showWeightMonitoringReport. A request 600
     * reply is bound only while this is non-null.
     */
    View dialogView;
    ProgressBar progress;
    /**
     * These buttons belong to the report dialog and stay null until it opens. onJSONResponse and
     * onJSONError change them only when startDate, endDate and viewLineChart are all non-null.
     */
    Button startDate, endDate;
    LinearLayout dynamicLayout;
    Button viewLineChart;
    RadioGroup radioGroup;
    TextView labelWeight;
    /**
     * When this is true at onCreateView, the weight report dialog opens by itself. onDestroy
     * resets it to false, so a later instance does not open the dialog again unless it is set
     * anew.
     */
    public static boolean showWeightMonitoringChart;
    /**
     * Lookup rows for the code MUAC_BMI_CATEGORY, loaded in onCreateView and passed to the list
     * adapter. getMUACCategory searches them, and until they load it finds nothing and returns an
     * empty string.
     */
    ArrayList<MasterLookup> muacList=new ArrayList<>();

    /**
     * With this constructor theResident stays null, so loadData sends no request. callbackListener
     * is also null, so row taps do nothing.
     */
    public MustNutritionalScreeningListFragment() {
    }

    /**
     * Number of history records asked for in each assessment request. It starts at 10 and is
     * replaced by refreshFragment(int).
     */
    int lastHistoryCount =10;

    PatientProfile theResident;
    private DetailedAssessmentFragment callbackListener;

    /**
     * theResident supplies the reference number for both requests. callbackListener receives row
     * selections.
     */
    public MustNutritionalScreeningListFragment(PatientProfile theResident, DetailedAssessmentFragment callbackListener) {
        this.theResident = theResident;
        this.callbackListener = callbackListener;
    }

    /**
     * Inflates the list, wires the row and button handlers, loads the MUAC/BMI lookups and shows
     * the parent's period selector. onStart loads the data afterwards, so muacList is already
     * filled when the adapter is built.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mustnutritionalscreeninglist, container, false);
        lvData = (ListView) view.findViewById(R.id.lvData);
        attachAssessmentSelectHandler();
        view.findViewById(R.id.weightMonitoringReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears startDate before the dialog is rebuilt. bindWeightMonitoringReportDialog
                // treats a null startDate as a signal to look up and initialise the date buttons
                // again.
                startDate = null;
                showWeightMonitoringReport();
            }
        });
        // callOnClick runs the listener set just above, so the automatic opening follows the same
        // path as a user tap.
        if(showWeightMonitoringChart){
            view.findViewById(R.id.weightMonitoringReport).callOnClick();
        }

        view.findViewById(R.id.bmiMACUInfo).setOnClickListener(view1 -> {
            MustNutritionalScreeningMUACInfoDialog.getInstance().show(getFragmentManager());
        });
        // Replaces the empty starting list with rows from the local lookup table.
        muacList=new MasterLookupSQLiteHelper(MobiApplication.getAppContext()).getMasterLookupByCode("MUAC_BMI_CATEGORY");

        // Finds the first DetailedAssessmentFragment in the parent manager, shows its period
        // selector and moves it back to the first entry without animation. The loop stops at that
        // first match even when its period is null.
        for (Fragment fragment:getParentFragmentManager().getFragments()) { //show the period combo on listing page
            if(fragment instanceof DetailedAssessmentFragment){
                if(((DetailedAssessmentFragment) fragment).period!=null) {
                    ((DetailedAssessmentFragment) fragment).period.setVisibility(View.VISIBLE);
                    ((DetailedAssessmentFragment) fragment).period.setSelection(0,false);
                }
                break;
            }
        }

        // DAILY REPORT
        view.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(R.id.btnDailyReportHistory)).setText(ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));
        // Opens the daily report history for the MUST nutritional table with the resident's
        // reference number. The 0 is passed through unchanged.
        view.findViewById(R.id.btnDailyReportHistory).setOnClickListener(v-> {
            KtCommonUtils.showDailyReportHistory(requireActivity(),
                    getLayoutInflater(), "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL", 0, theResident.getPatientReferenceNo());
        });
        return view;
    }

    /**
     * Each time the fragment becomes visible, the old list is dropped and reloaded without a
     * forced refresh. Until the reply arrives, taps and the graph actions find arrData null and do
     * nothing or show a toast.
     */
    @Override
    public void onStart() {
        super.onStart();
        arrData = null;
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the auto-open flag so it affects only the instance that was created while it was
        // set.
        showWeightMonitoringChart=false;
    }

    /**
     * Opens the MUST nutritional graph for the loaded rows. While arrData is null it only shows a
     * "try again" toast.
     */
    public void showGraph() {
        if(arrData==null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
        } else {
            DialogMustNutritionalGraph dialog  = DialogMustNutritionalGraph.newInstance(arrData);
            dialog.show(getActivity().getSupportFragmentManager(), DialogMustNutritionalGraph.TAG);
        }
    }

    /**
     * Opens the MUST line chart dialog for the loaded rows. It shows the same toast when the data
     * is not yet loaded.
     */
    public void showWeightGraph() {
        if(arrData==null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
        } else {
            MUSTLineChartDialog dialog  = MUSTLineChartDialog.newInstance(arrData);
            dialog.show(getActivity().getSupportFragmentManager(), MUSTLineChartDialog.TAG);
        }
    }

    /**
     * The tapped position indexes arrData directly. This matches the visible row only because
     * bindData sorts arrData in place before it builds the adapter from that same list.
     */
    void attachAssessmentSelectHandler() {
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(callbackListener!=null) {
                    if (arrData != null) {
                        SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail assessment = arrData.get(position);
                        callbackListener.handleFragmentDisplay(true, true, assessment.MustNutritionalScoreID);
                    }
                }
            }
        });
    }

    /**
     * Sends request 183 for the resident's MUST history and shows the progress indicator. recordID
     * "0" and lastHistoryCount are sent as they are. The reply arrives in onJSONResponse or
     * onJSONError, and the request code must match case 183 there. The method returns early when
     * theResident is null.
     */
    public void loadData(boolean forceRefresh)  {
        if(theResident==null) {
            return;
        }
        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet sdmGet = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(getActivity());
        sdmGet.residentRefNo = theResident.getPatientReferenceNo();
        sdmGet.recordID = "0";
        sdmGet.LastHistoryCount = lastHistoryCount;
        JSONWebService.doGetAssessmentMUSTNutritionalGet(183, this, sdmGet, forceRefresh);
    }

    /**
     * Sorts arrData in place with SortHelper.MustNutritionalList, then gives the sorted list and
     * the lookups to a new adapter. A null or empty list removes the adapter.
     */
    void bindData() {
        if(arrData!=null && arrData.size()>0) {

            Collections.sort(arrData, new SortHelper.MustNutritionalList());

            MUSTNutritionalAdapter adapter = new MUSTNutritionalAdapter(getActivity(), this, arrData,muacList);
            lvData.setAdapter(adapter);
        }else {
            lvData.setAdapter(null);
        }
    }

    /**
     * A manual refresh keeps the current history count and forces a new fetch, unlike the reload
     * in onStart.
     */
    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int parameter) {
        lastHistoryCount=parameter;
        refreshFragment();
    }

    /**
     * Reloads the list without forcing a refresh after the network mode changes. Any exception
     * goes to ExceptionHelper instead of leaving this method.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Replies can arrive after the fragment is detached, so nothing is done unless it is still
     * added. The progress indicator is hidden for every reply that passes this check.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseObject, int requestCode) {
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {
                // The list is replaced, rebound and cached under record id "0" only when the
                // parsed status succeeds and the assessment list is non-empty. An empty or failed
                // reply leaves the current list and adapter as they are.
                case 183:
                    Gson gson = new Gson();
                    SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate jResponse = gson.fromJson(responseObject, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
                    if (jResponse != null && jResponse.Result != null && jResponse.Status.isSuccess()) {
                        if (jResponse != null && jResponse.Result != null && jResponse.Result.MustNutritionalAssessment!=null && jResponse.Result.MustNutritionalAssessment.size()!=0) {
                            arrData = jResponse.Result.MustNutritionalAssessment;
                            bindData();
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseObject, requestCode, theResident, "0", false);
                        }
                    }
                    break;
                // The weight report is bound only when both the kg and the lb lists are non-empty.
                // Otherwise the dialog is reset, so its buttons can be used again for another date
                // range.
                case 600:
                    Gson gson_WeightMonitoring = new Gson();
                    SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate response = gson_WeightMonitoring.fromJson(responseObject, SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate.class);
                    if (response != null && response.Result != null && response.Status.isSuccess()) {
                        if (response != null && response.Result != null && response.Result.WeightMonitoringListInKG!=null && response.Result.WeightMonitoringListInKG.size()!=0 && response.Result.WeightMonitoringListInLB!=null && response.Result.WeightMonitoringListInLB.size()!=0) {
                            if (dialogView != null && isAdded()) {
                                // Both lists are sorted by date and bound through runOnUiThread,
                                // so the dialog views are changed on the UI thread. The reply is
                                // cached under an empty record id whether or not the dialog is
                                // open.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Collections.sort(response.Result.WeightMonitoringListInKG, new SortHelper.WeightMonitoringReportSortDate());
                                        Collections.sort(response.Result.WeightMonitoringListInLB, new SortHelper.WeightMonitoringReportSortDate());

                                        bindWeightMonitoringReportDialog(dialogView, response.Result.WeightMonitoringListInKG,  response.Result.WeightMonitoringListInLB);
                                    }
                                });
                            }
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseObject, requestCode, theResident, "", false);
                        }else {
                            // An empty reply clears the rows, hides the progress bar and
                            // re-enables the date and chart buttons that were disabled when the
                            // request was sent.
                            if(startDate!=null && endDate!=null && viewLineChart!=null){
                                if(progress!=null){
                                    progress.setVisibility(View.GONE);
                                }
                                if(dynamicLayout!=null) {
                                    dynamicLayout.removeAllViews();
                                }
                                startDate.setEnabled(true);
                                endDate.setEnabled(true);
                                viewLineChart.setEnabled(true);
                            }
                        }
                    } else if(startDate!=null && endDate!=null && viewLineChart!=null){
                        if(progress!=null){
                            progress.setVisibility(View.GONE);
                        }
                        if(dynamicLayout!=null) {
                            dynamicLayout.removeAllViews();
                        }
                        startDate.setEnabled(true);
                        endDate.setEnabled(true);
                        viewLineChart.setEnabled(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response responseObject) {

    }

    /**
     * errorTagId is not checked, so an error from either request hides the progress indicator and
     * re-enables the dialog buttons when they exist.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int errorTagId, MobiException ex) {
        hideProgressIndicator();
        if(startDate!=null && endDate!=null && viewLineChart!=null){
            if(progress!=null){
                progress.setVisibility(View.GONE);
            }
            if(dynamicLayout!=null) {
                dynamicLayout.removeAllViews();
            }
            startDate.setEnabled(true);
            endDate.setEnabled(true);
            viewLineChart.setEnabled(true);
        }

    }

    /**
     * Builds the report dialog, keeps its root and progress and row views in fields for later
     * replies, and sets up the date buttons. One second later it requests the last seven days.
     */
    void showWeightMonitoringReport(){
        dialogView = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report, null);
        progress = (ProgressBar)dialogView. findViewById(R.id.progress);
        dynamicLayout=(LinearLayout)dialogView.findViewById(R.id.dynamicLayout);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // Makes the shown dialog full width and centres it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        initDialogView(dialogView);
        // Runs after a 1000 ms delay and is skipped if the fragment is being removed by then. The
        // range runs from seven days ago at the current time to today at 23:59. For example,
        // opening at 10:00 on the 15th asks for the 8th at 10:00 through the 15th at 23:59. The
        // local strings here hide the Button fields of the same names.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRemoving()){
                    Calendar calFrom=Calendar.getInstance();
                    calFrom.add(Calendar.DATE,-7);
                    String startDate= CommonUtils.convertClienttoServer(calFrom);
                    Calendar calEnd=Calendar.getInstance();
                    calEnd.set(Calendar.HOUR_OF_DAY, 23);
                    calEnd.set(Calendar.MINUTE, 59);
                    String endDate=CommonUtils.convertClienttoServer(calEnd);
                    loadWeightReport(startDate,endDate);
                }
            }
        }, 1000);
    }

    /**
     * Looks up the date and chart buttons and stores a Calendar in each date button's tag under
     * R.string.tag_calendar. The date picker callbacks read those tags back. The end tag starts at
     * the current time, not 23:59 as in the automatic request.
     */
    void initDialogView(View resView){
        startDate=(Button) resView.findViewById(R.id.startDate);
        endDate=(Button) resView.findViewById(R.id.endDate);
        viewLineChart=(Button)resView.findViewById(R.id.viewLineChart);
        Calendar calStart=Calendar.getInstance();
        calStart.add(Calendar.DATE,-7);
        Calendar calEnd=Calendar.getInstance();
        startDate.setTag(R.string.tag_calendar,calStart);
        endDate.setTag(R.string.tag_calendar,calEnd);
        startDate.setText(CommonUtils.getFormattedDate(calStart,CommonFunctions.getUserDateFormat()));
        endDate.setText(CommonUtils.getFormattedDate(calEnd,CommonFunctions.getUserDateFormat()));

        // BMI - MUAC Info
        resView.findViewById(R.id.labelBMIMACU).setOnClickListener(view -> {
            MustNutritionalScreeningMUACInfoDialog.getInstance().show(getFragmentManager());
        });

        // After a date is picked, both dates are read from the tags and sent as a new request. The
        // date and chart buttons are disabled until a reply or an error re-enables them.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), startDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sDate=CommonUtils.convertClienttoServer((Calendar)startDate.getTag(R.string.tag_calendar));
                        String eDate=CommonUtils.convertClienttoServer((Calendar)endDate.getTag(R.string.tag_calendar));
                        startDate.setEnabled(false);
                        endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(sDate, eDate);
                    }
                },false);

            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), endDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sDate=CommonUtils.convertClienttoServer((Calendar)startDate.getTag(R.string.tag_calendar));
                        String eDate=CommonUtils.convertClienttoServer((Calendar)endDate.getTag(R.string.tag_calendar));
                        startDate.setEnabled(false);
                        endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(sDate, eDate);
                    }
                }, false);

            }
        });
    }

    /**
     * Shows the progress bar, clears the current rows and sends request 600, always with a forced
     * refresh. theResident must be non-null here because it is not checked.
     */
    public void loadWeightReport(String startDate,String endDate){
        if(progress!=null){
            progress.setVisibility(View.VISIBLE);
        }
        if(dynamicLayout!=null) {
            dynamicLayout.removeAllViews();
        }
        SDMWeightMonitoringReport.SDMWeightMonitoringGet sdmGet = new SDMWeightMonitoringReport.SDMWeightMonitoringGet(getActivity());
        sdmGet.PatientReferenceNo = theResident.getPatientReferenceNo();
        sdmGet.startDate = startDate;
        sdmGet.endDate = endDate;
        JSONWebService.doGetWeightMonitoringReport(600, MustNutritionalScreeningListFragment.this, sdmGet,true);
    }

    /**
     * Looks up the dialog views again and re-attaches every listener. Each setOnClickListener
     * replaces the earlier one, so the chart button always shows the lists from the latest reply.
     * A null startDate leads to fresh seven-day defaults; otherwise the controls disabled for the
     * request are re-enabled. It ends by drawing rows for whichever unit is checked.
     */
    void bindWeightMonitoringReportDialog(View resDialog,
                                          ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listKg,
                                          ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listLb) {
        if(progress!=null){
            progress.setVisibility(View.GONE);
        }
        viewLineChart=(Button)resDialog.findViewById(R.id.viewLineChart);
        radioGroup=(RadioGroup)resDialog.findViewById(R.id.radioGroup);
        labelWeight=(TextView)resDialog.findViewById(R.id.labelWeight);
        dynamicLayout=(LinearLayout)resDialog.findViewById(R.id.dynamicLayout);
        if(startDate==null){
            startDate=(Button) resDialog.findViewById(R.id.startDate);
            endDate=(Button) resDialog.findViewById(R.id.endDate);
            Calendar calStart=Calendar.getInstance();
            calStart.add(Calendar.DATE,-7);
            Calendar calEnd=Calendar.getInstance();
            startDate.setTag(R.string.tag_calendar,calStart);
            endDate.setTag(R.string.tag_calendar,calEnd);
            startDate.setText(CommonUtils.getFormattedDate(calStart,CommonFunctions.getUserDateFormat()));
            endDate.setText(CommonUtils.getFormattedDate(calEnd,CommonFunctions.getUserDateFormat()));
        }else {
            startDate.setEnabled(true);
            endDate.setEnabled(true);
            viewLineChart.setEnabled(true);
        }
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), startDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sDate=CommonUtils.convertClienttoServer((Calendar)startDate.getTag(R.string.tag_calendar));
                        String eDate=CommonUtils.convertClienttoServer((Calendar)endDate.getTag(R.string.tag_calendar));
                        startDate.setEnabled(false);
                        endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(sDate, eDate);
                    }
                },false);

            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), endDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sDate=CommonUtils.convertClienttoServer((Calendar)startDate.getTag(R.string.tag_calendar));
                        String eDate=CommonUtils.convertClienttoServer((Calendar)endDate.getTag(R.string.tag_calendar));
                        startDate.setEnabled(false);
                        endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(sDate, eDate);
                    }
                }, false);

            }
        });
        // The chart gets the kg and lb lists from this reply, captured when the listener is
        // attached.
        viewLineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLineChartReport(listKg,listLb);
            }
        });

        // Switching units clears the rows and rebuilds them from the matching list, then changes
        // the weight label to kg or lb.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                  dynamicLayout.removeAllViews();
                  progress.setVisibility(View.VISIBLE);

                int selectedId = radioGroup.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.kg:
                        labelWeight.setText(R.string.label_weight_kg);
                        for (SDMWeightMonitoringReport.WeightMonitoringList obj : listKg) {
                            View resView = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                            dynamicLayout.addView(resView);
                            bindWeightMonitoringItem(resView, obj);
                        }
                        break;
                    case R.id.lb:
                        labelWeight.setText(R.string.label_weight_lb);
                        for (SDMWeightMonitoringReport.WeightMonitoringList obj : listLb) {
                            View resView = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                            dynamicLayout.addView(resView);
                            bindWeightMonitoringItem(resView, obj);
                        }
                        break;
                }
                dynamicLayout.invalidate();
                progress.setVisibility(View.GONE);
            }
        });
        // First draw for the current selection. If neither kg nor lb is checked, no rows are
        // added.
        dynamicLayout.removeAllViews();
        int selectedId = radioGroup.getCheckedRadioButtonId();
        switch (selectedId) {
            case R.id.kg:
                for (SDMWeightMonitoringReport.WeightMonitoringList obj : listKg) {
                    View resView = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                    dynamicLayout.addView(resView);
                    bindWeightMonitoringItem(resView, obj);
                }
                break;
            case R.id.lb:
                for (SDMWeightMonitoringReport.WeightMonitoringList obj : listLb) {
                    View resView = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                    dynamicLayout.addView(resView);
                    bindWeightMonitoringItem(resView, obj);
                }
                break;
        }
        dynamicLayout.invalidate();
    }

    /**
     * Fills one report row. Numbers become text through string concatenation, and the two date
     * fields are converted from server to client form.
     */
    void bindWeightMonitoringItem(View resView, SDMWeightMonitoringReport.WeightMonitoringList data) {
        TextView txtdate = (TextView) resView.findViewById(R.id.weightDate);
        TextView txtweight = (TextView) resView.findViewById(R.id.weight);
        TextView txtlossGain = (TextView) resView.findViewById(R.id.lossGain);
        TextView txtCumulativeLossGain = (TextView) resView.findViewById(R.id.cumulativeLossGain);
        TextView txtVarPercentage = (TextView) resView.findViewById(R.id.varPercentage);
        TextView txtbmi = (TextView) resView.findViewById(R.id.bmi);
        TextView txtBmiVarPercentage = (TextView) resView.findViewById(R.id.bmiVarPercentage);
        TextView txtupdatedBy = (TextView) resView.findViewById(R.id.updatedBy);
        TextView txtupdatedDate = (TextView) resView.findViewById(R.id.updatedDate);
        TextView txtBMIMACUCategory = (TextView) resView.findViewById(R.id.muac);


        txtdate.setText(CommonUtils.convertServertoClientDateTimeStr(data.DateOfAssessment));
        txtweight.setText("" +data.Weight);
        txtlossGain.setText(""+data.LossGain);
        txtCumulativeLossGain.setText(""+data.CumulativeLossGain);
        txtVarPercentage.setText(""+data.VarPercentage);
        txtbmi.setText(""+data.BMI);
        txtBmiVarPercentage.setText(""+data.BMIVarPercentage);
        txtupdatedBy.setText(CommonFunctions.convertToString(data.UpdatedBy));
        txtupdatedDate.setText(CommonUtils.convertServertoClientDateTimeStr(data.UpdatedDate));

        // bmi-muac

        if(data.MUAC > 0 && data.MUACBMICategory>0){
            txtBMIMACUCategory.setText(CommonUtils.convertString(data.MUAC));
            txtbmi.setText(getMUACCategory(data.MUACBMICategory));
        }
    }

    /**
     * Searches the loaded lookups for the first row whose MasterLookupID equals categoryId and
     * returns its name. It returns an empty string when nothing matches or the lookups are empty.
     */
    public String getMUACCategory(int categoryId){
        String category="";
        for(MasterLookup mk:muacList){
            if(mk.MasterLookupID==categoryId){
                category=CommonUtils.convertString(mk.MasterLookupName);
                break;
            }
        }
        return category;
    }

    /**
     * Opens a full-width, centred dialog and hands its chart view and both lists to
     * bindLineChartReport.
     */
    void showLineChartReport(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listKg, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listLb){
        View resLineChart = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_line_chart, null);


        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(resLineChart)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);


        bindLineChartReport(resLineChart,listKg,listLb);

    }

    /**
     * Draws the kg series first. The local radio group belongs to the chart dialog, not the
     * report's radioGroup field, and choosing kg or lbs redraws from the matching list.
     */
    void bindLineChartReport(View resLineChart,ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listKg, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listLb){

        LineChartView chart = (LineChartView) resLineChart.findViewById(R.id.linechart);
        drawChart(chart,listKg,listLb,false);
        RadioGroup radioGroup=(RadioGroup) resLineChart.findViewById(R.id.rdgWeight);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.rdoKg:
                        drawChart(chart,listKg,listLb,false);
                        break;
                    case R.id.rdoLbs:
                        drawChart(chart,listKg,listLb,true);
                        break;
                }
            }
        });
    }

    /**
     * Builds the x-axis labels from assessment dates in the chosen list. Blank dates are skipped,
     * so this list can be shorter than the weight and BMI lists built from the same rows.
     */
    public List<String> getXValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listKg, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listLb, boolean isLbs) {
        List<String> xAxisValues = new ArrayList<>();
        if(isLbs)
        {
            for (int i = 0; i < listLb.size(); i++) {
                if(!Strings.isEmptyOrWhitespace(listLb.get(i).DateOfAssessment))
                {
                    xAxisValues.add(CommonUtils.convertServertoClientDateTimeStr(listLb.get(i).DateOfAssessment));
                }
            }
        }
        else
        {
            for (int i = 0; i < listKg.size(); i++) {
                if(!Strings.isEmptyOrWhitespace(listKg.get(i).DateOfAssessment))
                {
                    xAxisValues.add(CommonUtils.convertServertoClientDateTimeStr(listKg.get(i).DateOfAssessment));
                }
            }
        }
        return xAxisValues;
    }
    /**
     * Returns each row's Weight from the chosen list as a float, keeping the list order.
     */
    public ArrayList<Float> getYAxisValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listKg, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listLb, boolean isLbs)
    {
        ArrayList<Float> yAxisValues=new ArrayList<>();
        if(isLbs)
        {
            for (int i = 0; i < listLb.size(); i++) {
                yAxisValues.add((float) listLb.get(i).Weight);
            }
        }
        else
        {
            for (int i = 0; i < listKg.size(); i++) {
                yAxisValues.add((float) listKg.get(i).Weight);
            }
        }
        return yAxisValues;
    }

    /**
     * Returns each row's BMI from the chosen list as a float. It is drawn on the same y-axis as
     * weight.
     */
    public ArrayList<Float> getYAxisBMIValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listKg, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listLb, boolean isLbs)
    {
        ArrayList<Float> yAxisValues=new ArrayList<>();
        if(isLbs)
        {
            for (int i = 0; i < listLb.size(); i++) {
                yAxisValues.add((float) listLb.get(i).BMI);
            }
        }
        else
        {
            for (int i = 0; i < listKg.size(); i++) {
                yAxisValues.add((float) listKg.get(i).BMI);
            }
        }
        return yAxisValues;
    }


    /**
     * Each point's x is its index in the chosen list. Weight and BMI are two lines with labels and
     * points, and BMI labels show one decimal place. Each helper call rebuilds its list, so each
     * loop recomputes its values on every pass.
     */
    public void drawChart(LineChartView chart, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listKg, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> listLb, boolean isLbs)
    {
        List<PointValue> weightValues = new ArrayList<PointValue>();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        List<PointValue> bmiValues = new ArrayList<PointValue>();

        Line weightLine = new Line(weightValues).setColor(Color.parseColor("#9C27B0"));
        Line bmiLine = new Line(bmiValues).setColor(Color.parseColor("#9C2345"));

        weightLine.setHasLabels(true);
        weightLine.setHasPoints(true);

        bmiLine.setHasLabels(true);
        bmiLine.setHasPoints(true);
        bmiLine.setFormatter(new SimpleLineChartValueFormatter(1));

        for (int i = 0; i < getXValues(listKg,listLb,isLbs).size(); i++) {
            AxisValue axisXdate=new AxisValue(i);
            axisXdate.setLabel(getXValues(listKg,listLb,isLbs).get(i));
            axisXValues.add(i, axisXdate);
        }

        for (int i = 0; i < getYAxisValues(listKg,listLb,isLbs).size(); i++) {
            weightValues.add(new PointValue(i, getYAxisValues(listKg,listLb,isLbs).get(i)));
        }

        for (int i = 0; i < getYAxisBMIValues(listKg,listLb,isLbs).size(); i++) {
            bmiValues.add(new PointValue(i, getYAxisBMIValues(listKg,listLb,isLbs).get(i)));
        }

        List<Line> lines = new ArrayList<Line>();
        lines.add(weightLine);
        lines.add(bmiLine);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        Axis axisX = new Axis();
        axisX.setValues(axisXValues);
        axisX.setTextSize(16);
        axisX.setTextColor(Color.parseColor("#9CB9C7"));
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        axisY.setName("Kg/Lbs");
        axisY.setHasSeparationLine(true);
        axisY.setLineColor(Color.parseColor("#9CB9C7"));
        axisY.setHasLines(true);
        axisY.setTextColor(Color.parseColor("#9CB9C7"));
        axisY.setTextSize(16);
        data.setAxisYLeft(axisY);

        chart.setLineChartData(data);
        // Both the maximum and the current viewport are fixed from 0 up to 420 for lbs or 190 for
        // kg. The whole range is shown, and values above the top lie outside it.
        Viewport v = new Viewport(chart.getMaximumViewport());
        if(isLbs)
        {
            v.top = 420;
            v.bottom = 0;
        }
        else
        {
            v.top = 190;
            v.bottom = 0;
        }
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * Maps a risk value to its label. Zero or less gives Low, exactly 1 gives Medium, and anything
     * higher gives High; for example, -1 gives Low and 5 gives High.
     */
    public static String getRiskType(int riskType)
    {
        if(riskType<=0)
        {
            return "Low";
        }
        else if(riskType==1)
        {
            return "Medium";
        }
        else
        {
            return "High";
        }
    }
}
