/*
 * Shows a resident's medical history, fetched from a web service, in a dialog. getInstance stores
 * the resident in the arguments, onCreate reads it back, and onCreateView builds the layout and
 * keeps references to the title, spinner, empty label and row container. onViewCreated then calls
 * loadData, which needs those references to exist. The response callback parses the JSON and posts
 * bindData to the UI thread to fill one row per history entry, while a failed call shows the empty
 * label.
 */
package com.garvotia.hopes.cura.view.dashboard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicalHistory;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ResidentMedicalHistoryDialog extends DialogFragment {
    public static final String TAG = ResidentMedicalHistoryDialog.class.getSimpleName();

    int width = 0;
    int height = 0;

    PatientProfile theResident;

    public static ResidentMedicalHistoryDialog getInstance(PatientProfile resident){
        ResidentMedicalHistoryDialog frag = new ResidentMedicalHistoryDialog();
        Bundle bundle = new Bundle();

        // PatientProfile is Serializable, as putSerializable requires. Keeping it in the arguments
        // lets a recreated fragment read it back in onCreate.
        bundle.putSerializable("theResident", resident);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through getInstance, because getArguments is read without a null
        // check.
        theResident = (PatientProfile) getArguments().getSerializable("theResident");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs only after generateCustomLayout has assigned progress, empty and dynamicLayout,
        // which loadData and its callbacks use.
        loadData();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Sized in onResume because the dialog window exists by then: full width, content height,
        // centred.
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    View generateCustomLayout(final LayoutInflater inflater){
        View view = inflater.inflate(R.layout.dialog_resident_medical_history, null);

        AppCompatButton lblButtonCancel = (AppCompatButton) view.findViewById(R.id.OKCANCEL);
        lblButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        top = (TextView)view.findViewById(R.id.top);
        progress = (ProgressBar)view.findViewById(R.id.progress);
        empty = (TextView)view.findViewById(R.id.empty);
        dynamicLayout = (LinearLayout)view.findViewById(R.id.dynamicLayout);

        // theResident is null only if the arguments carried none, in which case the title keeps
        // its layout text.
        if(theResident != null){
            top.setText(theResident.getPatientName() +"'s Medical History");
        }

        return view;
    }

    TextView top;
    ProgressBar progress;
    TextView empty;
    LinearLayout dynamicLayout;

    void showProgress(){
        progress.setVisibility(View.VISIBLE);
    }

    void hideProgress(){
        progress.setVisibility(View.GONE);
    }

    /**
     * The spinner stays visible until a response or an error arrives. The parse callback leaves it
     * unchanged.
     */
    void loadData(){
        showProgress();

        WSHMedicalHistory webservice = new WSHMedicalHistory();
        // The branch ID from the saved user details is parsed with Integer.valueOf while the
        // call's arguments are evaluated. A non-numeric value therefore throws
        // NumberFormatException before any request is made, and the spinner stays shown.
        webservice.loadMedicalHistoryGetData(getActivity(), new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String json, int responseCode) {
                // isAdded guards against a response that arrives after the dialog has gone, when
                // getActivity can be null and the views are detached.
                if(isAdded()){
                    hideProgress();

                    // 317: medical history get request
                    if(responseCode == 317){
                        // A response with another code, or with an unsuccessful status, hides the
                        // spinner but neither binds rows nor shows the empty label.
                        if(status != null && status.isSuccess()){
                            Gson gson = new Gson();
                            // Gson maps the body onto ParserGetTemplate, whose Status and Result
                            // fields are checked next.
                            final SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate response = gson.fromJson(json, SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate.class);

                            if(json != null && response.Result != null && response.Status.isSuccess()) {
                                final ArrayList<SDMMedicalHistory.DataContractMedicalHistory> MedicalHistory = response.Result.MedicalHistory;

                                // Binding is posted to the UI thread because views may only be
                                // touched on the main thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindData(MedicalHistory);
                                    }
                                });

                            }

                        }
                    }
                }
            }

            @Override
            public void onJSONParse(int responseCode, Response response) {

            }

            @Override
            public void onJSONError(ResponseStatus status, int responseCode, MobiException mobiException) {
                if(isAdded()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // Any error shows the empty label, the same state as a successful call
                            // with no entries.
                            empty.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, false, theResident, Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID()));
    }

    void bindData(ArrayList<SDMMedicalHistory.DataContractMedicalHistory> MedicalHistory){

        // Clearing first means a second call replaces the rows rather than appending a duplicate
        // set.
        dynamicLayout.removeAllViews();
        if(MedicalHistory != null && MedicalHistory.size() > 0){
            empty.setVisibility(View.GONE);

            for(SDMMedicalHistory.DataContractMedicalHistory item : MedicalHistory){
                // Each entry gets its own inflated row, added before its labels are filled. Dates
                // go through the server-to-client date conversion, and the confidential flag and
                // notes go through convertString.
                View view = getLayoutInflater().inflate(R.layout.dialog_resident_medical_history_item, null);
                dynamicLayout.addView(view);

                TextView from = (TextView)view.findViewById(R.id.from);
                TextView to = (TextView)view.findViewById(R.id.to);
                TextView confidential = (TextView)view.findViewById(R.id.confidential);
                TextView notes = (TextView)view.findViewById(R.id.notes);

                from.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateFrom));
                to.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateTo));
                confidential.setText(CommonUtils.convertString(item.IsConfidential));
                notes.setText(CommonUtils.convertString(item.Notes));
            }
        }else{
            empty.setVisibility(View.VISIBLE);
        }

    }

}
