/*
 * Lists a resident's working-policy documents, lets the user open each one, and, when the caller
 * asks for it, records that the user has read the form. loadData asks WSHResidentWorkingPolicy for
 * the records; onJSONResponse sorts them newest first with DateCompare and binds them to a
 * WorkingPolicyDocAdapter, whose download callback starts DocumentDownloadAndViewActivity. The
 * acknowledge button appears only when IsFormRequireReadAck is accepted as true and, after a
 * confirmation dialog, sends a read status through Retrofit for AlertAssignToID. The add button
 * only reveals an embedded frame; hideEntryFragment closes it and reloads, and isBackable reports
 * whether it is open.
 */
package com.garvotia.hopes.cura.view.workingPolicy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem;
import com.garvotia.hopes.cura.model.request.SDMResidentWorkingPolicy;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentWorkingPolicy;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkingPolicyListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "WorkingPolicyListFragment";
    PatientProfile theResident;
    FrameLayout sub_fragment_frame_layout;
    CSpinner spinCategory;
    ListView lvData;
    Button btnAdd, btnCancel, btnAcknowledge;
    private static final int REQUEST_CODE_WRITE_FILE = 1;

    /**
     * Both values come from the arguments: the flag decides whether the acknowledge button shows,
     * and the id is sent in the read-status request.
     */
    String IsFormRequireReadAck;
    int AlertAssignToID;
    /**
     * Holds the last loaded records after sorting; never null after a successful parse, since a
     * missing list is replaced by an empty one.
     */
    public ArrayList<SDMResidentWorkingPolicy.ResidentWorkingPolicyList> ResidentDocumentList;

    /**
     * All three values go into the arguments so onCreate can restore them when the system
     * recreates the fragment.
     */
    public static WorkingPolicyListFragment newInstance(PatientProfile theResident, String IsFormRequireReadAck, int AlertAssignToID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("IsFormRequireReadAck", IsFormRequireReadAck);
        args.putInt("AlertAssignToID", AlertAssignToID);
        WorkingPolicyListFragment fragment = new WorkingPolicyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        IsFormRequireReadAck = getArguments().getString("IsFormRequireReadAck");
        AlertAssignToID = getArguments().getInt("AlertAssignToID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_working_policy_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads with the refresh flag on every time the fragment starts.
        loadData(true);
    }

    public void loadData(boolean isRefresh) {
        showProgressIndicator();
        // A new helper is created for each load; the fragment passes itself as listener, so
        // results arrive in onJSONResponse or onJSONError.
        WSHResidentWorkingPolicy wshResident = new WSHResidentWorkingPolicy();
        wshResident.loadResidentPolicyGetData(getActivity(), WorkingPolicyListFragment.this, isRefresh, theResident);
    }

    void initView(View view) {

        lvData = view.findViewById(R.id.lvData);
        btnAdd = view.findViewById(R.id.btnAdd);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnAcknowledge = view.findViewById(R.id.btnAcknowledge);
        sub_fragment_frame_layout = view.findViewById(R.id.sub_fragment_frame_layout);

        // Row taps do nothing; documents are opened only through each row's download link.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        bindAcknowledgeButton();
    }

    void bindAcknowledgeButton() {
        // The button is shown only when CommonFunctions.isTrue accepts the flag string.
        if (CommonFunctions.isTrue(IsFormRequireReadAck)) {
            btnAcknowledge.setVisibility(View.VISIBLE);
        } else {
            btnAcknowledge.setVisibility(View.GONE);
        }

        btnAcknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.dialog_acknowlegement_title);
                builder.setMessage(R.string.acknowlegement_message);

                builder.setPositiveButton(R.string.label_acknowledge, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showProgressIndicator();
                        // The request carries the stored token, the fixed value "1" and the alert
                        // assignment id from the arguments.
                        RequestReadAlertItem requestReadAlertItem = new RequestReadAlertItem(SharedPreferenceUtils.getTokenId( getContext()), "1", AlertAssignToID);

                        ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
                        Call<BooleanCommonResponse> call1 = apiService.saveAlertCarePlanReadStatus(requestReadAlertItem);
                        // enqueue runs the request off the main thread and delivers the result to
                        // these callbacks on it, so the views can be touched directly.
                        call1.enqueue(new Callback<BooleanCommonResponse>() {
                            @Override
                            public void onResponse(Call<BooleanCommonResponse> call1, Response<BooleanCommonResponse> response) {
                                // The progress indicator is hidden for every answer, including
                                // HTTP errors and unsuccessful statuses, which otherwise leave the
                                // screen unchanged.
                                hideProgressIndicator();
                                if (response.isSuccessful() && response.body() != null) {
                                    if (response.body().status.getSuccess()) {
                                        hideProgressIndicator();
                                        btnAcknowledge.setVisibility(View.GONE);
                                        // On success the button is hidden and the static
                                        // MobiApplication.IsFormRequireAck flag is cleared, which
                                        // outlives this fragment.
                                        MobiApplication.IsFormRequireAck = false;
                                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                                        dialogInterface.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<BooleanCommonResponse> call, Throwable t) {
                                // A network or conversion failure only hides the indicator and
                                // cancels the dialog; the button stays visible so the user can try
                                // again.
                                hideProgressIndicator();
                                dialogInterface.cancel();
                            }
                        });

                    }
                });
                builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });


                AlertDialog alertDialog = builder.create();
                // Back presses and outside taps do not close the dialog; only its buttons do.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Also used by hideEntryFragment after the entry frame closes.
     */
    public void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                showEntryFragment();
                break;
            case R.id.btnCancel:
                // Cancel hands over to the activity's back handling rather than closing anything
                // here.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Only makes the embedded frame visible; nothing is loaded into it here.
     */
    public void showEntryFragment() {
        sub_fragment_frame_layout.setVisibility(View.VISIBLE);
    }

    public void hideEntryFragment() {
        sub_fragment_frame_layout.setVisibility(View.GONE);
        refreshFragment();
    }

    /**
     * Reports true while the entry frame is visible, which is the state that hideEntryFragment
     * undoes.
     */
    public boolean isBackable() {
        return (sub_fragment_frame_layout.getVisibility() == View.VISIBLE);
    }

    /**
     * Passed to each new adapter; opens the chosen document in DocumentDownloadAndViewActivity,
     * always marking it as encrypted and passing the display name.
     */
    WorkingPolicyDocAdapter.ICallBack callBack = new WorkingPolicyDocAdapter.ICallBack() {
        @Override
        public void onDownload(String documentDisplayFileName, String documentEncryptedURl) {
            Intent viewDocIntent = new Intent(getContext(), DocumentDownloadAndViewActivity.class);
                    viewDocIntent.putExtra("DOWNLOADFILEURL", documentEncryptedURl);
                    viewDocIntent.putExtra("DOCUMENTISENCRYPTED", true);
                    viewDocIntent.putExtra("DOCUMENTDISPLAYFILENAME", documentDisplayFileName );
                    startActivity(viewDocIntent);
        }
    };

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int methodCode) {
        if (!isAdded()) return;
        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            // Only method code 1110 is parsed; other codes are ignored once the indicator is
            // hidden.
            if (methodCode == 1110) {
                Gson gson = new Gson();
                SDMResidentWorkingPolicy.SDMResidentWorkingPolicyGet.ParserGetTemplate jsonParser = gson.fromJson(jsonString, SDMResidentWorkingPolicy.SDMResidentWorkingPolicyGet.ParserGetTemplate.class);
                if (jsonString != null && jsonParser.Result != null && jsonParser.Status.isSuccess()) {

                    ResidentDocumentList = jsonParser.Result.List;

                    // A missing list becomes an empty one so the sort below does not fail on null.
                    if (ResidentDocumentList == null) ResidentDocumentList = new ArrayList<>();
                    Collections.sort(ResidentDocumentList, new DateCompare());

                    // An empty result clears the ListView instead of binding an adapter with no
                    // rows.
                    if (ResidentDocumentList != null && ResidentDocumentList.size() > 0) {
                        WorkingPolicyDocAdapter adapter = new WorkingPolicyDocAdapter(getContext(), ResidentDocumentList, callBack);
                        lvData.setAdapter(adapter);
                    } else
                        lvData.setAdapter(null);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int methodCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int methodCode, MobiException e) {
        if (!isAdded()) return;
        // Errors only hide the indicator; the rows from the last successful load stay on screen.
        hideProgressIndicator();

    }

    /**
     * Sorts descending because arg1 is compared with arg0. UpdatedDate is compared as lower-cased
     * text, not parsed as a date, so the order follows character order. An item with a null date
     * sorts after every item that has one.
     */
    public static class DateCompare implements Comparator<SDMResidentWorkingPolicy.ResidentWorkingPolicyList> {
        @Override
        public int compare(SDMResidentWorkingPolicy.ResidentWorkingPolicyList arg0, SDMResidentWorkingPolicy.ResidentWorkingPolicyList arg1) {
            try {
                if (arg0.UpdatedDate == null || arg1.UpdatedDate == null)
                    return (arg0.UpdatedDate == null ? 1 : 0) - (arg1.UpdatedDate == null ? 1 : 0);
                // Worked example: arg0 "b", arg1 "a" gives "a".compareTo("b") < 0, so "b" comes
                // first.
                return (arg1.UpdatedDate.toLowerCase().compareTo(arg0.UpdatedDate.toLowerCase()));
            } catch (Exception ex) {
                // Any exception makes the pair compare as equal, so a bad record keeps no defined
                // place instead of stopping the sort.
                return 0;
            }
        }
    }

}
