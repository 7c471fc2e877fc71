/*
 * Lets the user pick discussion users for a resident, name a new discussion group and send it to
 * the web service. When the view is created it requests the user list (request type 116) and shows
 * it in a grid through AddGroupListAdapter. The select button joins the IDs of the selected users
 * into a comma-separated string and passes it to createGroup, which checks the input before
 * sending a create request (type 120). Both replies arrive in onJSONResponse, which tells them
 * apart by request type. A progress indicator is shown for each request and hidden when a reply or
 * error reaches a fragment that is still added.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class MessengerAddGroupFragment extends MobiFragment implements JSONWebServiceInterface {

    public static final String TAG = "MessengerAddGroupFragment";

    /**
     * Called after a create reply reports a positive result; only the two-argument constructor
     * sets it.
     */
    IDiscussionGroupCreated _listener;
    String _residentRefNo;
    LayoutInflater inflater;
    ViewGroup container;
    GridView listAddGroup;
    EditText editGroupName;
    /**
     * Starts empty and is replaced by the user-list reply; the select button reads each item's
     * isSelected flag from this list.
     */
    ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arrAllUsers = new ArrayList<>();
    AddGroupListAdapter addGroupListAdapter;
    public String ACTIION_EVENT_ENTER_SUBJECT_MATTER = "ACTIION_EVENT_ENTER_SUBJECT_MATTER";
    ProgressDialog progressDialog;

    public MessengerAddGroupFragment() {
    }

    /**
     * Keeps the resident reference sent with both requests and the callback used after a group is
     * created.
     */
    public MessengerAddGroupFragment(String residentRefNo, IDiscussionGroupCreated listener) {
        _residentRefNo = residentRefNo;
        _listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View parentView = inflater.inflate(R.layout.fragment_messenger_add_group, container, false);
        // get the controls
        listAddGroup = parentView.findViewById(R.id.listAddGroup);
        editGroupName = parentView.findViewById(R.id.editGroupName);

        Button btnMessengerSelect = parentView.findViewById(R.id.btnMessengerSelect);
        btnMessengerSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the ID list with commas only between entries, for example selected users
                // 5 and 9 give "5,9"; with no selection it stays empty, and createGroup rejects
                // that.
                StringBuilder stringBuilder = new StringBuilder();
                for(SDMDiscussionContainer.DataContractDiscussionUser item : arrAllUsers)
                {
                    if(CommonFunctions.isTrue(item.isSelected))
                    {
                        String discussionUserId = CommonFunctions.convertToString(item.DiscussionUserID);
                        if(stringBuilder.length() > 0)
                        {
                            stringBuilder.append("," + discussionUserId);
                        }
                        else
                        {
                            stringBuilder.append(discussionUserId);
                        }
                    }
                }
                createGroup(stringBuilder.toString());
            }
        });

        editGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of zero means the change inserted no characters, as when text is
                // deleted, so clearing or shortening the name closes the keyboard.
                if(count == 0)
                {
                    AppUtils.hideKeyboard(editGroupName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Asks for fresh rather than cached data each time the view is created.
        this.loadContact(false);

        return  parentView;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, using its window token.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The progress indicator is shown before the call; 116 is the request type that onJSONResponse
     * uses to recognise the user-list reply.
     */
    void loadContact(boolean useCachedData) {
        showProgress();
        SDMDiscussionContainer.SDMDiscussionUserListGet request = new SDMDiscussionContainer.SDMDiscussionUserListGet(getActivity());
        request.residentRefNo = CommonFunctions.convertToString(_residentRefNo);
        JSONWebService.doGetDiscussionUserList(116, this, request, useCachedData);
    }

    /**
     * Builds a new adapter over the current list on each call instead of updating an existing one.
     */
    void bindContact() {
        if(arrAllUsers == null)
        {
            return;
        }
        AddGroupListAdapter adapter = new AddGroupListAdapter(getActivity().getBaseContext(), this, arrAllUsers);
        listAddGroup.setAdapter(adapter);
    }

    /**
     * Checks the selection first and then the group name; each failure shows a validation toast
     * and returns before any request is made.
     */
    void createGroup(String dicusserList) {
        if(CommonFunctions.isNullOrEmpty(dicusserList))
        {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.validation_pleaseselectsomedata));
            return;
        }
        String editTextValue = CommonFunctions.getEditTextValue(editGroupName);
        if (CommonFunctions.isNullOrEmpty(editTextValue)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_discussiongroupname);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return;
        }

        SDMDiscussionContainer.SDMDiscussionCreate request = new SDMDiscussionContainer.SDMDiscussionCreate(getActivity());
        request.residentRefNo = CommonFunctions.convertToString(_residentRefNo);
        request.discussionName = editTextValue;
        request.discussionUserIDList = dicusserList;
        JSONWebService.doCreateDiscussionGroup(120, this, request);
        // Progress is shown after the create request is sent; onJSONResponse or onJSONError hides
        // it.
        showProgress();
    }

    void showProgress(){
        showProgressIndicator();
    }

    void hideProgress(){
        hideProgressIndicator();
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int requestType) {
        // the fragment may already be detached when the response arrives
        if (!isAdded()) return;
        hideProgress();
        // A failed status ends here with no message; only the progress indicator has been hidden.
        if(responseStatus == null || !responseStatus.isSuccess()) {
            return;
        }
        if(requestType == 116) {
            Gson gson = new Gson();
            SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate response = gson.fromJson(result, SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate.class);
            // A reply without a result list, or with a failed inner status, leaves the current
            // list and grid unchanged.
            if(response == null || response.Result == null) return;
            if(!response.Status.isSuccess()) return;
            arrAllUsers = response.Result;
            bindContact();
            PatientProfile patientProfileToSave = new PatientProfile();
            patientProfileToSave.setPatientReferenceNo(_residentRefNo);
            // The raw reply is stored against the resident reference, wrapped in a PatientProfile.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, result, requestType, patientProfileToSave, "", false);

        }
        else if(requestType == 120) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong response = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
            // A positive returned ID means the group was created; zero or a negative value shows
            // nothing and does not notify the listener.
            if(response.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                _listener.onDiscussionGroupCreated();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException ex) {
        // the fragment may already be detached when the error arrives
        if (!isAdded()) return;
        hideProgress();
        // One generic message is used for both the user-list and create requests.
        AppUtils.showToastTransactionStatusMessage(getActivity(), "Unable to complete the request.");
    }

    @Override
    public void onJSONParse(int requestType, Response response) {

    }

    /**
     * Implemented by whoever opens this fragment, which is told once a group has been created.
     */
    public interface IDiscussionGroupCreated{
        void onDiscussionGroupCreated();
    }
}
