/*
 * Shows one page of the messenger list: contacts when selectedPosition is 0 or discussion groups
 * when it is 1. newInstance supplies the page index, resident reference and listener fragment.
 * onAttach restores the first two from the arguments and finds the listener again by tag if it is
 * missing. onActivityCreated starts the request for the page, and onJSONResponse binds the reply
 * (type 116 or 117) to the list view and caches the raw reply. The contact list is also published
 * to MessengerActivity.arrContactList. Item taps go to the listener, and only the discussion page
 * reacts to long presses.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class MessengerListPageFragment extends MobiFragment implements ContactListAdapter.ContactListAdapterAdapterListener, JSONWebServiceInterface {
    MessengerListPageFragmentListener mListListener;
    public static final String TAG = "MessengerListPageFragment";
    ProgressDialog progressDialog;
    /**
     * 0 selects the contacts page and 1 the discussions page; any other value loads nothing and
     * ignores taps.
     */
    int selectedPosition;
    public ListView lvTasks;
    TextView txtMessage;
    String _residentRefNo;
    /**
     * Not stored in the arguments, so after recreation it is null until onAttach looks it up by
     * tag.
     */
    MobiFragment mFragment;

    /**
     * The fragment passed here must implement MessengerListPageFragmentListener, because onAttach
     * casts it to that type. The fields are set directly on the new instance and also kept in its
     * arguments.
     */
    public static MessengerListPageFragment newInstance(MobiFragment fragment, int selectedPosition, String residentRefNo) {
        MessengerListPageFragment fragmentPage = new MessengerListPageFragment();
        Bundle args = new Bundle();
        args.putInt("selectedPosition", selectedPosition);
        args.putString("residentRefNo", residentRefNo);
        fragmentPage.setArguments(args);
        fragmentPage.mFragment=fragment;
        fragmentPage.selectedPosition = selectedPosition;
        fragmentPage._residentRefNo = residentRefNo;
        return fragmentPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_messenger_list, container, false);
        lvTasks = (ListView) view.findViewById(R.id.lvTasks);
        txtMessage = view.findViewById(R.id.txtMessage);
        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position indexes the same list the current adapter was built from, so it
                // matches the row that was tapped.
                view.setSelected(true);
                if (selectedPosition == 0) {
                    mListListener.onContactItemClick(arrContactList.get(position), position);
                } else if (selectedPosition == 1) {
                    mListListener.onDiscussionItemClick(arrDiscussionList.get(position));
                }
            }
        });
        lvTasks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true even on the contacts page consumes the long press, so no ordinary
                // click follows it.
                if (selectedPosition == 1) {
                    mListListener.onDiscussionItemLongClick(view, arrDiscussionList.get(i));
                }
                return true;//event consumed.
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Argument values override the fields and fall back to the current field values, so a
        // fragment rebuilt by the no-argument constructor gets back its page and resident.
        Bundle args = getArguments();
        if (args != null) {
            selectedPosition = args.getInt("selectedPosition", selectedPosition);
            _residentRefNo = args.getString("residentRefNo", _residentRefNo);
        }
        if (mFragment == null) {
            mFragment = (MobiFragment) getParentFragmentManager().findFragmentByTag("MessengerListFragment");
        }
        try {
            // The listener is the fragment given to newInstance (or, after recreation, the
            // messenger list in the same fragment manager), not the host activity.
            mListListener = (MessengerListPageFragmentListener) this.mFragment;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is done here, after onAttach, so the restored page index and resident reference
        // are already set.
        loadListData(false);
    }

    private void loadListData(boolean useCachedData) {
        if (selectedPosition == 0) {
            loadContact(useCachedData);
        } else if (selectedPosition == 1) {
            loadDiscussion(useCachedData);
        }
    }

    /**
     * Uses request type 116, which onJSONResponse routes to the contacts branch.
     */
    void loadContact(boolean useCachedData) {
        showProgress();
        SDMDiscussionContainer.SDMDiscussionUserListGet request = new SDMDiscussionContainer.SDMDiscussionUserListGet(getActivity());
        request.residentRefNo = CommonFunctions.convertToString(_residentRefNo);
        JSONWebService.doGetDiscussionUserList(116, this, request, true);
    }

    /**
     * Uses request type 117, which onJSONResponse routes to the discussions branch.
     */
    void loadDiscussion(boolean useCachedData) {
        showProgress();
        SDMDiscussionContainer.SDMDiscussionMasterListGet requestd = new SDMDiscussionContainer.SDMDiscussionMasterListGet(getActivity());
        requestd.residentRefNo = CommonFunctions.convertToString(_residentRefNo);
        JSONWebService.doGetDiscussionList(117, this, requestd, true);
    }

    /**
     * Binds only on the contacts page; a new adapter is built for each reply, with this fragment
     * as its listener.
     */
    void bindListContact() {
        if (selectedPosition == 0) {
            if (arrContactList == null) {
                return;
            }
            ContactListAdapter adapter = new ContactListAdapter(getActivity(), this, arrContactList);
            lvTasks.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds only on the discussions page; a new GroupListAdapter replaces any earlier one on each
     * reply.
     */
    void bindListDiscussion() {
        if (selectedPosition == 1) {
            if (arrDiscussionList == null) {
                return;
            }
            GroupListAdapter adapter = new GroupListAdapter(getActivity(), this, arrDiscussionList);
            lvTasks.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the fragment given to newInstance, or by the one found by tag in onAttach.
     */
    public interface MessengerListPageFragmentListener {
        void onContactItemClick(SDMDiscussionContainer.DataContractDiscussionUser item, int position);

        void onDiscussionItemClick(SDMDiscussionContainer.DataContractDiscussionMaster item);

        void onDiscussionItemLongClick(View view, SDMDiscussionContainer.DataContractDiscussionMaster item);
    }

    /**
     * Both start empty and are replaced by their replies; click handlers index into them by row
     * position.
     */
    ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arrContactList = new ArrayList<>();
    ArrayList<SDMDiscussionContainer.DataContractDiscussionMaster> arrDiscussionList = new ArrayList<>();

    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int requestType) {
        // the fragment may already be detached when the response arrives
        if (!isAdded()) return;
        hideProgress();
        if (responseStatus == null || !responseStatus.isSuccess()) {
            return;
        }
        if (requestType == 116) {
            Gson gson = new Gson();
            SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate response = gson.fromJson(result, SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate.class);
            if (response == null || response.Result == null) return;
            if (!response.Status.isSuccess()) return;
            arrContactList = response.Result;
            // Makes the latest contact list available through MessengerActivity as a static field.
            MessengerActivity.arrContactList = arrContactList;
            bindListContact();
            PatientProfile patientProfileToSave = new PatientProfile();
            patientProfileToSave.setPatientReferenceNo(_residentRefNo);
            WebServiceCacheSaveHelper.save_JSON(responseStatus, result, requestType, patientProfileToSave, "", false);

        } else if (requestType == 117) {
            Gson gson = new Gson();
            SDMDiscussionContainer.SDMDiscussionMasterListGet.ParserGetTemplate response = gson.fromJson(result, SDMDiscussionContainer.SDMDiscussionMasterListGet.ParserGetTemplate.class);
            // A reply without a result list, or with a failed inner status, keeps the current list
            // and adapter.
            if (response == null || response.Result == null) return;
            if (!response.Status.isSuccess()) return;
            arrDiscussionList = response.Result;
            bindListDiscussion();
            PatientProfile patientProfileToSave = new PatientProfile();
            patientProfileToSave.setPatientReferenceNo(_residentRefNo);
            // Cached in the same way as the contact reply except for the final flag, which is true
            // here.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, result, requestType, patientProfileToSave, "", true);

        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException ex) {
        if (!isAdded()) return;
        // Errors only hide the progress indicator; no message is shown and the list keeps its
        // earlier contents.
        hideProgress();
    }

    @Override
    public void onJSONParse(int requestType, Response response) {

    }
}
