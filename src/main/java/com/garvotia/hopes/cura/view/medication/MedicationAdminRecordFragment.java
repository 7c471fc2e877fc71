/*
 * Lets the user choose a month and year for a resident, asks a web service for that resident's
 * medication administration record chart, then downloads the chart's print PDF and shows it in a
 * MARChartDialog. initView wires the views. The year and month spinners move the shared
 * calFromDate to the first day of the chosen month, and the load button or the date button calls
 * loadData. loadData hands this fragment to WSHMedicationAdminRecord as the callback, so results
 * come back through onJSONResponse or onJSONError. A successful response passes the first chart's
 * URLPrint to downloadDocument, which fetches it on a background executor. An empty result or an
 * error shows a "No record found." dialog instead.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.DownloadFileHelper;
import com.garvotia.cura.common.view.pdfviewer.PDFViewPager;
import com.garvotia.cura.common.view.pdfviewer.adapter.BasePDFPagerAdapter;
import com.garvotia.cura.common.view.pdfviewer.adapter.PdfScale;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationAdminRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicationAdminRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements both the web-service callback and the date-picker listener, because this instance is
 * passed to the service helper and the picker dialog and receives their results.
 */
public class MedicationAdminRecordFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    /**
     * Used as the tag for the date-picker dialog and for the download helper.
     */
    public static String TAG = "MedicationAdminRecordFragment";


    /**
     * These action strings tell onDateTimePicker1SetAction which field a picked date belongs to;
     * the comparison there ignores case.
     */
    private final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
    private final String ACTION_TO_DATE = "ACTION_TO_DATE";

    PatientProfile theResident;
    HorizontalScrollView daysScrollLayout;
    PDFViewPager pdfViewPager;
    /**
     * Holds the list from the last successful response; only its first element's URLPrint is ever
     * used.
     */
    ArrayList<SDMMedicationAdminRecord.SDMMedicationAdminRecordDC> MARChartList;
    ImageView fromdate_image_view, todate_image_view;
    EditText fromdate_edit_text, todate_edit_text;
    ScrollView leftHeaderScrollView;
    Button btnLoadChart, btnSelectDate;
    /**
     * Both start at the current instant. calFromDate is later replaced by the spinners, the date
     * button or the picker, while calToDate changes only through the picker.
     */
    Calendar calFromDate = Calendar.getInstance(), calToDate = Calendar.getInstance();
    private CSpinner year_spinner;
    private CSpinner month_spinner;

    /**
     * Keeps the last empty-result dialog so that showing a new one first dismisses the old one and
     * they never stack.
     */
    AlertDialog alertDialog;

    public MedicationAdminRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the resident under the "pref_key_user_token" key, which onCreate reads back;
     * putSerializable requires PatientProfile to be Serializable.
     */
    public static MedicationAdminRecordFragment newInstance( PatientProfile TheResident) {
        MedicationAdminRecordFragment fragment = new MedicationAdminRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", TheResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built with newInstance, because the default
        // constructor sets no arguments.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medication_admin_record, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The argument is only passed on to the service helper, while the progress indicator is shown
     * here in every case.
     */
    public void loadData(boolean showProgressIndicator) {
        showProgressIndicator();
        // The from date goes out as the dd-MM-yyyy text built below, but the to date keeps the
        // server format, so the helper receives the two dates in different formats.
        String plainDateFrom = CommonUtils.converClienttoServer(calFromDate);
        Calendar calendar = (Calendar) calFromDate.clone();
        calendar.add(Calendar.DAY_OF_MONTH, 28);
        String plainDateTo = CommonUtils.converClienttoServer(calToDate);

        Calendar cal = Calendar.getInstance();
        String plainDateFromClient = "";
        // The from date is turned into server text and then parsed back to be reformatted; for
        // example, day 5 of month 3 becomes "05-03-" followed by the four-digit year.
        try {
            cal.setTime(AppUtils.getJSONServerDateTimeFormat().parse(plainDateFrom));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            plainDateFromClient = sdf.format(cal.getTime());
        } catch (Exception e) {

        }
        WSHMedicationAdminRecord whs = new WSHMedicationAdminRecord();
        // Passing this as the callback routes the result to onJSONResponse or onJSONError, and
        // either one hides the progress indicator.
        whs.loadWSHMedicationAdminRecord(getActivity(), this, showProgressIndicator, theResident, plainDateFromClient, plainDateTo);
    }

    void initView(View view) {
        year_spinner = view.findViewById(R.id.year_spinner);
        month_spinner = view.findViewById(R.id.month_spinner);

        fromdate_edit_text = view.findViewById(R.id.fromdate_edit_text);
        todate_edit_text = view.findViewById(R.id.todate_edit_text);
        fromdate_image_view = view.findViewById(R.id.fromdate_image_view);
        todate_image_view = view.findViewById(R.id.todate_image_view);

        btnSelectDate = view.findViewById(R.id.btnSelectDate);
        btnLoadChart = view.findViewById(R.id.btnLoadChart);
        daysScrollLayout = view.findViewById(R.id.daysScrollLayout);

        leftHeaderScrollView = view.findViewById(R.id.leftHeaderScrollView);

        // Loads the chart for the current calFromDate, with the progress indicator shown.
        btnLoadChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });

        fromdate_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Opens the date picker tagged ACTION_TO_DATE; the chosen date comes back through
        // onDateTimePicker1SetAction and does not reload the chart.
        todate_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),
                        TAG, ACTION_TO_DATE,
                        getString(R.string.label_to), calToDate);
            }
        });
        // The helper returns the picked date as a tag on the view under R.string.tag_calendar. If
        // that tag is set, it replaces calFromDate, shows the date on the button and reloads at
        // once; if no tag is set, nothing happens.
        btnSelectDate.setOnClickListener(view1 -> CommonUtils.showDatePicker(
                getContext(), btnSelectDate,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag(R.string.tag_calendar) != null) {
                            calFromDate = (Calendar) view.getTag(R.string.tag_calendar);
                            btnSelectDate.setText(CommonUtils.convertServertoClientDateStr(calFromDate));
                            loadData(true);
                        }
                    }
                }, false));
        // Both text fields show their starting dates in the user's chosen date format.
        fromdate_edit_text.setText(CommonUtils.getFormattedDate(calFromDate, CommonFunctions.getUserDateFormat()));
        todate_edit_text.setText(CommonUtils.getFormattedDate(calToDate, CommonFunctions.getUserDateFormat()));

        // The adapters and default selections are set before the listeners below are attached.
        bindYearDropDown();
        bindMonthDropDown();
        // Changing either spinner only recalculates calFromDate through bindDateTimeText; the
        // chart is not reloaded until the load button is pressed.
        year_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bindDateTimeText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bindDateTimeText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Offers the years from nowYear - 6 to nowYear and selects the current year by its string
     * value.
     */
    private void bindYearDropDown() {

        Calendar nowCal = Calendar.getInstance();
        int nowYear = nowCal.get(Calendar.YEAR);
        ArrayList<MasterLookup> lstYear = DataModal.getYearListMasterLookup(nowYear - 6, nowYear, true);
        ArrayList<SpinnerTextValueData> lstYearSTV = new HelperClassConvert().getSpinnerTextValue(lstYear);
        SpinnerSimpleTextAdapter yearAdapter = new SpinnerSimpleTextAdapter(getActivity(), lstYearSTV, true);
        year_spinner.setAdapter(yearAdapter);

        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(nowYear));

    }

    /**
     * Month values are 1-based text, so the current Calendar.MONTH is shifted by one before it is
     * used as the default; for example, MONTH 0 selects "1".
     */
    private void bindMonthDropDown() {
        ArrayList<MasterLookup> monthMasterLookUp = DataModal.getMonthNameListMasterLookup();
        ArrayList<SpinnerTextValueData> weekDaySpinner = new HelperClassConvert().getSpinnerTextValue(monthMasterLookUp);
        SpinnerSimpleTextAdapter rorn_DailyWeeklyAdapter = new SpinnerSimpleTextAdapter(getActivity(), weekDaySpinner, true);
        month_spinner.setAdapter(rorn_DailyWeeklyAdapter);
        //Default to Current Month
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(month_spinner, String.valueOf(month));
    }

    /**
     * Reads both spinner values as ints. If either is 0, a toast asks the user to select a year
     * and month, and calFromDate is left as it was.
     */
    void bindDateTimeText() {
        int year = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int month = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
        if (year == 0 || month == 0) {
            String message = getString(R.string.label_year) + "," + getString(R.string.label_month);
            message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), message);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
        } else {
            // Converts the 1-based spinner month to the 0-based Calendar month. For example, month
            // "3" sets the date to year, 2, 1, which is the first of March; the hour, minute and
            // second of calFromDate are kept.
            month--;
            calFromDate.set(year, month, 1);
        }

    }

    /**
     * Builds a zoom of 1.4 centred horizontally on the screen and anchored at the top.
     */
    private PdfScale getPdfScale() {
        PdfScale pdfScale = new PdfScale();
        pdfScale.setScale(1.4f);
        pdfScale.setCenterX(getScreenWidth(getContext()) / 2);
        pdfScale.setCenterY(0);
        return pdfScale;
    }

    /**
     * Measures the default display's width in pixels and returns 0 when the context is not an
     * Activity.
     */
    public int getScreenWidth(Context context) {
        int windowWidth = 0;
        if (context instanceof Activity) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            windowWidth = displaymetrics.widthPixels;
        }
        return windowWidth;
    }

    /**
     * Closes the PDF pager's adapter, but only when both the pager and its adapter exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfViewPager != null) {
            BasePDFPagerAdapter pdfAdapter = ((BasePDFPagerAdapter) pdfViewPager.getAdapter());
            if (pdfAdapter != null) {
                pdfAdapter.close();
            }
        }
    }

    /**
     * Gives the path of the output PDF inside the app-specific external files directory "ABCD".
     */
    protected String getPdfPathOnSDCard() {
        File file = new File(getActivity().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf");
        return file.getAbsolutePath();
    }

    void createExternalStoragePrivateFile() {
        // Create a path where we will place our private file on external
        // storage.
        File file = new File(getActivity().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf");

        // Try-with-resources closes both streams. Any IOException is only logged, so the caller
        // gets no sign that the copy failed.
        try (InputStream is = getResources().getAssets().open("MedicationAdminChart.pdf");
             OutputStream os = new FileOutputStream(file)) {
            // Copy the bundled chart asset into the external file in a
            // single read; it is not copied in chunks.
            byte[] data = new byte[is.available()];
            is.read(data);
            os.write(data);
        } catch (IOException e) {
            // Unable to create file, likely because external storage is
            // not currently mounted.
            Log.w("ExternalStorage", "Error writing " + file, e);
        }
    }

    void deleteExternalStoragePrivateFile() {
        File file = new File(getContext().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf");
        // The result of delete is ignored, so a missing file is not reported.
        file.delete();
    }

    boolean hasExternalStoragePrivateFile() {
        // Get path for the file on external storage.  If external
        // storage is not currently mounted this will fail.
        File file = new File(getContext().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf");
        return file.exists();
    }

    void refreshMenuClicked() {
    }

    /**
     * Shows the indicator and then calls loadData, which shows it again.
     */
    public void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String stringResponse, int requestCode) {
        // Returns before hiding the progress indicator when the fragment is no longer attached.
        if (!isAdded()) return;
        hideProgressIndicator();
        // Only a successful status with request code 528 is handled; any other response is dropped
        // without showing anything.
        if (status != null && status.isSuccess() && requestCode == 528) {
            Gson gson = new Gson();
            SDMMedicationAdminRecord.SDMMedicationAdminRecordGet.ParserGetTemplate  template = gson.fromJson(stringResponse,SDMMedicationAdminRecord.SDMMedicationAdminRecordGet.ParserGetTemplate.class);
            // A parsed template whose Result is null or whose Status is not a success is also
            // dropped without a dialog.
            if (stringResponse != null &&
                    template.Result != null &&
                    template.Status.isSuccess()) {
                MARChartList = template.Result.MARChartPrintList;
                // Only the first chart's print URL is opened, even when more than one chart comes
                // back.
                if (MARChartList != null && MARChartList.size() > 0) {
                    bindChart(MARChartList.get(0).URLPrint);
                }else{
                    hideProgressIndicator();
                    showEmptyData();
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException e) {
        // Unlike onJSONResponse, this hides the indicator before the attachment check, so the
        // indicator is cleared even after the fragment is detached.
        hideProgressIndicator();
        if (!isAdded()) return;
        showEmptyData();
    }

    /**
     * Dismisses any earlier dialog before showing a new one, so at most one of these dialogs is
     * visible.
     */
    void showEmptyData(){
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setMessage("No record found.");
        builder.setPositiveButton(getResources().getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int good)
            {
                dialog.dismiss();
            }
        });


        // builder.show() creates the dialog and shows it in one step; the result is kept so the
        // next call can dismiss it.
        alertDialog = builder.show();
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCal, String action) {
        // Updates only the field that matches the action, and ignores any other action string.
        if (action.equalsIgnoreCase(ACTION_FROM_DATE)) {
            calFromDate = selectedCal;
            fromdate_edit_text.setText(CommonUtils.getFormattedDate(calFromDate, CommonFunctions.getUserDateFormat()));
        } else if (action.equalsIgnoreCase(ACTION_TO_DATE)) {
            calToDate = selectedCal;
            todate_edit_text.setText(CommonUtils.getFormattedDate(calToDate, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response responseObject) {

    }

    /**
     * Every load downloads to the same file name, "MedicationAdminChartExported.pdf".
     */
    void bindChart(String URI) {

        downloadDocument(URI, "MedicationAdminChartExported.pdf");
    }

    public void downloadDocument(String URLToDownload, String FileName) {

        // A null or empty URL returns before the indicator is shown, so nothing visible happens.
        if (CommonFunctions.isNullOrEmpty(URLToDownload)) return;
        showProgressIndicator();
        DownloadFileHelper downloadTask = new DownloadFileHelper(TAG, new DownloadFileHelper.IFileDownloaderInterface() {
            @Override
            public void downloadCompleted(String URLDownloaded, File FileDownloaded) {
                hideProgressIndicator();
                // The check comes after hiding the indicator because the dialog needs getActivity,
                // which is not available once the fragment is detached.
                if (!isAdded()) return;
                MARChartDialog mARChartDialog = MARChartDialog.newInstance(FileDownloaded.getAbsolutePath());
                mARChartDialog.show(getActivity().getSupportFragmentManager(), MARChartDialog.TAG);

            }

            @Override
            public void downloadFileFailed() {
                // A failed download only clears the indicator and shows no message to the user.
                hideProgressIndicator();
            }
        }, true);
        // Runs on the shared thread pool with the URL and the file name as the two task
        // parameters, in that order.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{URLToDownload, FileName});
    }




    /**
     * A simple value holder for a column id with its day and month; it is Serializable so it can
     * travel in a Bundle or an Intent.
     */
    public static class HorizonalColumn implements Serializable {
        public int day;
        public int month;
        public String columnId;

        public HorizonalColumn(String ColumnId, int Day, int Month) {
            this.columnId = ColumnId;
            this.day = Day;
            this.month = Month;
        }
    }

}
