/*
 * Lets the user change the members of an existing discussion. On view creation it requests the
 * discussion user list as request 116, marks each user whose ID appears in the existing
 * comma-separated member string, and shows the users in a grid. The select button joins the IDs of
 * the checked users and sends a member update as request 121. Both replies arrive in
 * onJSONResponse and are told apart by request ID. A positive returned ID shows a toast and calls
 * the host's onDiscussionGroupUpdated, and the host must implement that interface.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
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
import java.util.Arrays;
import java.util.List;

public class MessengerAddGroupContactFragment extends MobiFragment implements JSONWebServiceInterface {
	public static final String TAG = "MessengerAddGroupContactFragment";
	
	View mFragMainView;
	GridView listAddGroup;
	/**
	 * Replaced as a whole by each user-list reply. Each user's selection is held as a "Y"/"N"
	 * string in isSelected.
	 */
	ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arrAllUsers = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();

	ProgressDialog progressDialog;
	IDiscussionGroupUpdated _listener;
	/**
	 * Comma-separated user IDs of the current members, matched against each user's
	 * DiscussionUserID in bindContact.
	 */
	String _existingGroupMembers;
	long _discussionID;
	String _discussionName;
	String _residentRefNo;

    public interface IDiscussionGroupUpdated{
        void onDiscussionGroupUpdated();
    }

	
	/**
	 * Leaves the discussion fields unset: null name and members, and ID 0.
	 */
	public MessengerAddGroupContactFragment() {
	}

	public MessengerAddGroupContactFragment(IDiscussionGroupUpdated listener, final long discussionID, final String discussionName, final String existingGroupMembers, final String residentRefNo) {
		_listener = listener;
		_existingGroupMembers = existingGroupMembers;
		_discussionID = discussionID;
		_discussionName = discussionName;
		_residentRefNo = residentRefNo;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Replaces any listener given to the constructor with the host activity, so callbacks
			// always go to the activity.
			_listener = (IDiscussionGroupUpdated) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement MessengerDialogListener");
		}
	}

	LayoutInflater inflater;
	ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;

		View rootView = inflater.inflate(R.layout.fragment_messenger_add_group_contact, container, false);
		mFragMainView = rootView;
		listAddGroup = (GridView) rootView.findViewById(R.id.listAddGroup);
		Button btnMessengerSelect = (Button) rootView.findViewById(R.id.btnMessengerSelect);
        btnMessengerSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected user IDs as a comma-separated list
				StringBuilder sbSelectedUsers = new StringBuilder();
                // Joins the checked users in list order; for users 4 (Y), 7 (N) and 9 (Y) the
                // result is "4,9".
                for (SDMDiscussionContainer.DataContractDiscussionUser userContact : arrAllUsers) {
                    if (CommonFunctions.isTrue(userContact.isSelected)) {
                        String selectedUser = CommonFunctions.convertToString(userContact.DiscussionUserID);
                        if (sbSelectedUsers.length() > 0)
                            sbSelectedUsers.append("," + selectedUser);
                        else
                            sbSelectedUsers.append(selectedUser);
                    }
                }

                // If nothing is checked the string is empty, and updateDiscussion shows a
                // validation toast instead of sending.
                updateDiscussion(sbSelectedUsers.toString());
			}
		});

		// Runs on every view creation, so coming back to this view fetches the list again.
		loadContact(false);
		return rootView;
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

    void loadContact(boolean pullToRefresh) {
		showProgress();
        SDMDiscussionContainer.SDMDiscussionUserListGet jsonReq = new SDMDiscussionContainer.SDMDiscussionUserListGet(getActivity());
        jsonReq.residentRefNo = CommonFunctions.convertToString(_residentRefNo);
        // Request ID 116 is the value onJSONResponse checks to parse this reply as the user list.
        JSONWebService.doGetDiscussionUserList(116, this, jsonReq, pullToRefresh);
	}

    void bindContact() {
		if (arrAllUsers == null)
			return;


		// Split pieces are matched with equals and are not trimmed, so a member string like "12,
		// 15" does not select user "15".
		List<String> list = Arrays.asList(_existingGroupMembers.split(","));
        for(SDMDiscussionContainer.DataContractDiscussionUser userContact : arrAllUsers){
            if (list.contains(userContact.DiscussionUserID)){
                // Every user gets an explicit flag, overwriting any earlier selection with the
                // saved membership.
                userContact.isSelected = "Y";
            } else {
                userContact.isSelected = "N";
            }
        }


		AddGroupContactListAdapter groupContList = new AddGroupContactListAdapter(getActivity().getBaseContext(), arrAllUsers);
		listAddGroup.setAdapter(groupContList);

	}

    void updateDiscussion(String sbSelectedUsers) {
		SDMDiscussionContainer.SDMDiscussionMemberUpdate jsonReq = new SDMDiscussionContainer.SDMDiscussionMemberUpdate(getActivity());

		// Validation happens before showProgress, so an empty selection never leaves the progress
		// indicator shown.
		if (CommonFunctions.isNullOrEmpty(sbSelectedUsers)) {
			AppUtils.showToastTransactionValidationErrors(
                    getActivity(),
					getString(R.string.validation_pleaseselectsomedata));
			return;
		}

        CryptLib _crypt = CryptHelper.getCryptLibObj();

        jsonReq.discussionID = _discussionID;
        // The request carries the decrypted form of the discussion name held by this fragment.
        jsonReq.discussionName = _crypt.decrypt(_discussionName);
        jsonReq.residentRefNo = _residentRefNo;
        jsonReq.discussionMemberList = sbSelectedUsers;
        showProgress();
        // Request ID 121 routes the reply to the save branch of onJSONResponse.
        JSONWebService.doUpdateDiscussionMembers(121, this, jsonReq);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestID) {
		// Replies can arrive after the fragment has been detached, when getActivity and the views
		// are unusable.
		if (!isAdded())
			return; // if fragment is not attached then return
		
		// Hidden before the status is checked, so the indicator clears on every reply.
		hideProgress();

		if (responseStatus != null && responseStatus.isSuccess())
		{
			if (requestID == 116) {
                SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate jsonResponseClass = new Gson().fromJson(jsonResponse, SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate.class);
                // The list is bound and the reply cached only when the parsed reply has a Result
                // and a success status. The cache key is a throwaway PatientProfile carrying just
                // the resident reference number.
                if ( jsonResponseClass != null
                        && jsonResponseClass.Result != null
                        && jsonResponseClass.Status.isSuccess()
                        ) {
                    arrAllUsers = jsonResponseClass.Result;
                    bindContact();


                    PatientProfile tempP = new PatientProfile();
                    tempP.setPatientReferenceNo(_residentRefNo);
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, requestID, tempP, "", false);
                }
            } else if (requestID == 121) {
                ResponseModel.SaveRecordReturnsLong jsonResponseClass = new Gson()
                        .fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);

                long newDiscussionID = jsonResponseClass.Result;
                // Only a positive returned ID counts as saved; zero or a negative value shows
                // nothing and keeps the fragment open.
                if (newDiscussionID > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(),
                            "Saved Successfully.");
                    _listener.onDiscussionGroupUpdated();
                }
            }

		}
	}

	@Override
	public void onJSONParse(int requestID, Response object) {

	}

	@Override
	public void onJSONError(ResponseStatus error, int requestID, MobiException exception) {
		if (!isAdded())
			return; // if fragment is not attached then return

		 hideProgress();
        if(error != null) {
            // Only error code "E003" on a member update gets a message; other errors just clear
            // the progress indicator.
            if(requestID == 121 && (CommonFunctions.ifStringsSame(error.getMessage(), "E003")) )
            {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Sorry, You don't have rights to update.");
            }

        }

	}
	
	/**
	 * Thin wrappers over the inherited progress indicator, used around both requests.
	 */
	void showProgress()
	{
		showProgressIndicator();
	}
	void hideProgress()
	{
        hideProgressIndicator();
	}


}
