/*
 * Lists the logged-in user's employee handbooks, lets the user search them, open one in an
 * embedded viewer panel and mark one as read. Data comes either from the arguments or from a web
 * service load started by refreshFragment; its 255 response replaces the stored lists and calls
 * loadData. Online, getCurrentUserBooks matches this user's mapping rows against docList, copies
 * the matched documents with their read state, and saves and broadcasts the unread count; offline
 * it shows every document. A mark-as-read request ends in a 505 response that sets the activity's
 * refresh flag and broadcasts a refresh. In filter mode the passed list is shown as is, no load is
 * made, and view clicks go to the host activity.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

/**
 * Serves as the adapter's callback for view and mark-as-read clicks, the listener for both web
 * service responses, and the viewer fragment's callback when that viewer is destroyed.
 */
public class YourHandBooksFragmentV2 extends MobiFragment implements JSONWebServiceInterface, YourHandbookListAdapterV2.AdapterCallback, EmployeeHandbookViewerFragment.IHandBookViewerForFragment {
    private static final int REQUEST_CODE_WRITE_FILE = 1;
    public static String TAG = "YourHandBooksFragmentV2";

    TextView txtDocumentName;
    AutoCompleteTextView autoCompleteTextView;
    YourHandbookListAdapterV2 adapterV2;

    CheckBox checkboxReadAll;
    Button btnAddUser, btnCancel, btnSave;
    ListView listview;
    View frameLayout;
    ImageView imgClear;

    /**
     * The source lists are set either from the arguments in onCreate or from a successful 255
     * response, which replaces all four at once.
     */
    ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> handBookUserMappingList;
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docList;
    ArrayList<SDMEmployeeHandbook.DataUserList> userList;
    ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList;
    /**
     * The list that the clear button restores; loadData recomputes it, and in filter mode it is
     * the same list object as docList.
     */
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> currentUserBooks; //Handbooks shown to the logged in user
    /**
     * Read from shared preferences in onCreate; Integer.valueOf throws NumberFormatException if
     * the stored ID is not numeric. Together with userDisplayName it selects this user's mapping
     * rows.
     */
    int userId;
    String userDisplayName;

    String selectedUserIDs;
    /**
     * These three are set by onClickMarkAsRead just before the update request is sent.
     */
    String CurrentDocumentName;
    int CurrentHandBookID;
    long CurrentHandBookReaderID;
    /**
     * Set only from the arguments; when true, refreshFragment does nothing and view clicks are
     * passed to the host activity.
     */
    boolean isFilterMode=false;
    /**
     * Assigned in onResume, and only in filter mode.
     */
    IYourHandBooksFragmentV2 yourHandBookListener;

    //region Factory
    public static YourHandBooksFragmentV2 newInstance() {
        YourHandBooksFragmentV2 fragment = new YourHandBooksFragmentV2();
        return fragment;
    }

    /**
     * The lists are stored as Serializable arguments so they come back when the fragment is
     * recreated. onCreate reads them only if the first key exists, so the no-argument factory
     * leaves all lists null and filter mode false.
     */
    public static YourHandBooksFragmentV2 newInstance(ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docs,
                                                      ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> handBookUserMapping,
                                                      ArrayList<SDMEmployeeHandbook.DataUserList> UserList,
                                                      ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList,
                                                      boolean isFilter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ARGUMENT1", docs);
        bundle.putSerializable("EXTRA_ARGUMENT2", handBookUserMapping);
        bundle.putSerializable("EXTRA_ARGUMENT3", UserList);
        bundle.putSerializable("EXTRA_ARGUMENT4", groupUserList);
        bundle.putBoolean("EXTRA_ARGUMENT5", isFilter);

        YourHandBooksFragmentV2 fragment = new YourHandBooksFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so state has to
     * travel through the arguments.
     */
    public YourHandBooksFragmentV2() {
    }
    //endregion

    //region Fragment Life Cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("EXTRA_ARGUMENT1")) {
            docList = (ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList>) getArguments().getSerializable("EXTRA_ARGUMENT1");
            handBookUserMappingList = (ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
            userList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("EXTRA_ARGUMENT3");
            groupUserList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("EXTRA_ARGUMENT4");
            isFilterMode=getArguments().getBoolean("EXTRA_ARGUMENT5");
        }
        userDisplayName = SharedPreferenceUtils.getUserDetails(getContext()).getUserDisplayName();
        userId = Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yourhandbooks_v2, container, false);
        initView(view);
        // Filter mode binds the passed docList directly. Otherwise loadData first binds whatever
        // the arguments held (an empty list if they held nothing), then refreshFragment requests
        // fresh data whose 255 response calls loadData again.
        if(isFilterMode)
        {
            loadFilteredData();
        }
        else
        {
            loadData();
            refreshFragment();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is set after a successful mark-as-read, so the list reloads when the
        // user returns. It is cleared first so the same reload does not repeat on the next resume.
        if (EmployeeHandbookV2Activity.isRefreshRequired) {
            EmployeeHandbookV2Activity.isRefreshRequired = false;
            refreshFragment();
        }
        // The host is checked on every resume in filter mode; a host without the interface causes
        // a ClassCastException rather than a quiet fallback.
        if (isFilterMode) {
            if (getActivity() instanceof IYourHandBooksFragmentV2) {
                yourHandBookListener = (IYourHandBooksFragmentV2) getActivity();
            } else {
                throw new ClassCastException("Parent class must be implement IYourHandBooksFragmentV2 interface for FilterModeOnly.");
            }
        }
    }

    @Override
    public void onHandBookViewerDestory() {
        btnCancel.setVisibility(View.VISIBLE);
    }
    //endregion

    //region Methods
    private void initView(View view) {
        autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView);
        txtDocumentName = (TextView) view.findViewById(R.id.txtDocumentName);
        listview = (ListView) view.findViewById(R.id.lvData);
        frameLayout = (View) view.findViewById(R.id.frameLayout);
        imgClear = (ImageView) view.findViewById(R.id.imgClear);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // btnGo stays a local variable because only its listener refers to it.
        Button btnGo = (Button) view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(btnGoOnClickListener);
        imgClear.setOnClickListener(imgClearListener);
    }

    /**
     * Matches case-insensitively against file name, then version, then description, and adds each
     * book at most once because the continue skips the remaining fields. Example: the query "ver"
     * matches a book whose DocumentVersion is "Version 2" even when neither its name nor its
     * description matches.
     */
    void search(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (docList == null || docList.size() == 0) {
            return;
        }
        ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> searchList = new ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList>();
        // Recomputes the user's books instead of reusing currentUserBooks, so online each search
        // also rewrites the stored unread count and sends the count broadcast.
        ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> activeList = getCurrentUserBooks();
        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList dataList : activeList) {
            if (dataList.OriginalFileName.toLowerCase().contains(name.toString().toLowerCase())) {
                searchList.add(dataList);
                continue;
            } else if (dataList.DocumentVersion.toLowerCase().contains(name.toString().toLowerCase())) {
                searchList.add(dataList);
                continue;
            } else if (dataList.HandBookDescription.toLowerCase().contains(name.toString().toLowerCase())) {
                searchList.add(dataList);
            }
        }
        bindResultData(searchList);
    }

    public void orderFileSize() {
    }

    public void orderVersion() {
    }


    /**
     * The header shows the match count, e.g. "(3)", and a new adapter is bound; an empty result
     * clears the list and the header shows "(0)".
     */
    private void bindResultData(ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> listData) {
        if (listData == null || listData.size() <= 0) {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + listData.size() + ")");
            listview.setAdapter(null);
            return;
        }
        txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + listData.size() + ")");
        adapterV2 = new YourHandbookListAdapterV2(getActivity(), listData, this);
        listview.setAdapter(adapterV2);

    }

    private void loadData() {
        showProgressIndicator();
        // The result is cached so the clear button can rebind it without recomputing.
        currentUserBooks = getCurrentUserBooks();
        if (currentUserBooks == null || currentUserBooks.size() <= 0) {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (0)");
            listview.setAdapter(null);
            hideProgressIndicator();
            return;
        }
        txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + currentUserBooks.size() + ")");
        adapterV2 = new YourHandbookListAdapterV2(getActivity(), currentUserBooks, this);
        listview.setAdapter(adapterV2);
        hideProgressIndicator();
    }

    /**
     * Uses docList as given, with no per-user matching. When the list is empty the header text is
     * left as it was.
     */
    private void loadFilteredData() {
        showProgressIndicator();
        currentUserBooks =docList;
        if (currentUserBooks == null || currentUserBooks.size() <= 0) {
            listview.setAdapter(null);
            hideProgressIndicator();
            return;
        }
        txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + currentUserBooks.size() + ")");
        adapterV2 = new YourHandbookListAdapterV2(getActivity(), currentUserBooks, this);
        listview.setAdapter(adapterV2);
        hideProgressIndicator();
    }

    private ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> getCurrentUserBooks() {
        ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> result = new ArrayList<>();
        ArrayList<HandBookMappingPlaceHolder> userHandbookList = new ArrayList<HandBookMappingPlaceHolder>();
        // Offline there is no per-user filtering, and the unread count is neither saved nor
        // broadcast.
        if(!NetworkHelper.HasAppInOnlineMode) {
            result = getCurrentUserBooksForOfflineMode();

        } else {
            // Without mapping rows the result is empty and the stored unread count stays
            // unchanged.
            if (handBookUserMappingList == null) {
                return result;
            }
            for (SDMEmployeeHandbook.DataHandBookUserMappingList dataList : handBookUserMappingList) {
                // A row belongs to this user only if both the numeric ID and the display name
                // (ignoring case) match.
                if (userId == dataList.UserID && dataList.userName.equalsIgnoreCase(userDisplayName)) {
                    userHandbookList.add(new HandBookMappingPlaceHolder(dataList.HandBookid, convertBoolean(dataList.HandBookReaderFlag), dataList.HandBookReaderID));
                }
            }
            int unreadCount = 0;
            //check if logged in user is in mapping list for the respective handbookid ?
            for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList dataList : docList) {
                for (HandBookMappingPlaceHolder placeHolder : userHandbookList) {
                    if (placeHolder.currentUserHandBookId == dataList.HandBookID) {
                        // The read flag and reader ID are written back onto the docList entry
                        // before it is copied, so docList also carries the latest per-user state.
                        dataList.isRead = placeHolder.isRead;
                        dataList.HandBookReaderID = placeHolder.HandBookReaderID;

                        // The copy is a new object, but reference fields such as userIDList are
                        // still shared with the original.
                        SDMEmployeeHandbook.DataHandBookDocumentDetailsList dataHandBookDocumentDetailsList = new SDMEmployeeHandbook.DataHandBookDocumentDetailsList();

                        dataHandBookDocumentDetailsList.HandBookID = dataList.HandBookID;
                        dataHandBookDocumentDetailsList.DocumentName = dataList.DocumentName;
                        dataHandBookDocumentDetailsList.FileSize = dataList.FileSize;
                        dataHandBookDocumentDetailsList.DocumentVersion = dataList.DocumentVersion;
                        dataHandBookDocumentDetailsList.HandBookDescription = dataList.HandBookDescription;
                        dataHandBookDocumentDetailsList.OriginalFileName = dataList.OriginalFileName;
                        dataHandBookDocumentDetailsList.IsRead = dataList.IsRead;
                        dataHandBookDocumentDetailsList.DocumnetURL = dataList.DocumnetURL;
                        dataHandBookDocumentDetailsList.DocumentData = dataList.DocumentData;
                        dataHandBookDocumentDetailsList.BranchID = dataList.BranchID;
                        dataHandBookDocumentDetailsList.DocumentTitle = dataList.DocumentTitle;
                        dataHandBookDocumentDetailsList.DocumentKeyword = dataList.DocumentKeyword;
                        dataHandBookDocumentDetailsList.HandBookType = dataList.HandBookType;
                        dataHandBookDocumentDetailsList.isRead = dataList.isRead;
                        dataHandBookDocumentDetailsList.HandBookReaderID = dataList.HandBookReaderID;
                        dataHandBookDocumentDetailsList.userIDList = dataList.userIDList;

                        result.add(dataHandBookDocumentDetailsList);
                        // Example: three matched books with flags "Y", "N" and "N" give an unread
                        // count of 2.
                        if (!dataList.isRead) {
                            unreadCount++;
                        }
                    }
                }
            }
            SharedPreferenceUtils.setHandBookUnReadCount(unreadCount);
            // The intent's package is set to this app, so only this app's receivers get the
            // broadcast.
            broadcastUnReadCount();
        }
        return result;
    }

    /**
     * Returns a new list that holds the same objects as docList, so changes to an entry show up in
     * both lists.
     */
    private ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> getCurrentUserBooksForOfflineMode() {
        // when app is in offline mode show all the list to user
        ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> result = new ArrayList<>();
        if (docList == null)
            return result;
        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList dataList : docList) {
            result.add(dataList);
        }
        return result;
    }

    /**
     * Only an exact "Y" gives true; "y", "N" and any other value give false, and a null flag
     * throws NullPointerException from the string switch.
     */
    public boolean convertBoolean(String flag) {
        switch (flag) {
            case "Y":
                return true;
            case "N":
            default:
                return false;
        }
    }

    /**
     * Holds one of the current user's mapping rows: the handbook ID, its read flag, and the reader
     * ID that the mark-as-read request needs.
     */
    public class HandBookMappingPlaceHolder {
        public long HandBookReaderID;
        public boolean isRead;
        public long currentUserHandBookId;

        public HandBookMappingPlaceHolder(long id, boolean isRead, long HandBookReaderID) {
            this.currentUserHandBookId = id;
            this.isRead = isRead;
            this.HandBookReaderID = HandBookReaderID;
        }
    }
    //endregion

    //region Listener Callback
    View.OnClickListener btnGoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressIndicator();
            // The clear icon is shown before the search, so it appears even when an empty query
            // returns without changing the list.
            imgClear.setVisibility(View.VISIBLE);
            search(autoCompleteTextView.getText().toString());
            hideProgressIndicator();
        }
    };

    View.OnClickListener imgClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            imgClear.setVisibility(View.GONE);
            autoCompleteTextView.setText("");
            // Rebinds the cached full list without recomputing it; loadData runs only when nothing
            // is cached.
            if (currentUserBooks != null && currentUserBooks.size() > 0) {
                showProgressIndicator();
                txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + currentUserBooks.size() + ")");
                adapterV2 = new YourHandbookListAdapterV2(getActivity(), currentUserBooks, YourHandBooksFragmentV2.this);
                listview.setAdapter(adapterV2);
                hideProgressIndicator();
            } else {
                loadData();
            }
        }
    };

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int callTypeId) {
        // Responses that arrive after the fragment is detached are dropped, because the steps
        // below call getString and getActivity.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // On a failed status only the progress indicator is hidden, and the current list stays on
        // screen.
        if (responseStatus == null || !responseStatus.isSuccess()) {

            return;
        }
        // 255: handbook data load, 505: mark-as-read update
        if (callTypeId == 255) {
            SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate getTemplate = new Gson().fromJson(response, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
            if (response == null || getTemplate == null || getTemplate.Result == null || !getTemplate.Status.isSuccess()) {
                return;
            }

            // All four lists are replaced together before loadData, so the mappings and documents
            // always come from the same response; the raw JSON is cached only after the list is
            // bound.
            groupUserList = getTemplate.Result.GroupUserList;
            docList = getTemplate.Result.HandBookDocumentDetailsList;
            handBookUserMappingList = getTemplate.Result.HandBookUserMappingList;
            userList = getTemplate.Result.UserList;
            loadData();
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, callTypeId, "0", false);
        } else if (callTypeId == 505) {
            // The flag makes this fragment reload on its next resume, and the broadcast asks the
            // other handbook screens to refresh.
            EmployeeHandbookV2Activity.isRefreshRequired = true;
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            broadcastRefreshFragments();
        }
    }

    @Override
    public void onJSONParse(int callTypeId, Response parsedResponseObject) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int callTypeId, MobiException mResponseException) {
        hideProgressIndicator();
    }

    @Override
    public void onClickView(int HandBookID, String fileName) {
        // With no listener, which happens when onResume has not yet run in filter mode, the
        // document opens in this fragment's own viewer panel.
        if (isFilterMode && yourHandBookListener != null) {
            yourHandBookListener.handleOnClickView(HandBookID, fileName);
        } else {
            showDocumentViewScreen(HandBookID, fileName);
        }
    }

    @Override
    public void onClickMarkAsRead(int HandBookID, String fileName, long HandBookReaderID) {
        CurrentHandBookID = HandBookID;
        CurrentDocumentName = fileName;
        CurrentHandBookReaderID = HandBookReaderID;
        // Sends the request with the logged-in user's ID; the outcome returns to onJSONResponse
        // with type 505.
        saveMarkAsRead(HandBookID, fileName, HandBookReaderID, userId);
    }
    //endregion

    //region DataMethods
    private void showDocumentViewScreen(int HandBookID, String FileName) {
        // The frame is made visible before the viewer fragment is added into it.
        frameLayout.setVisibility(View.VISIBLE);
        EmployeeHandbookViewerFragment screenFragment = EmployeeHandbookViewerFragment.newInstance(String.valueOf(HandBookID), FileName);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.frameLayout, screenFragment, true, EmployeeHandbookViewerFragment.TAG);
    }

    private void saveMarkAsRead(int HandBookID, String documentName, long HandBookReaderID, int userId) {
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().updateHandBookDocumentUserReader(getActivity(), this, HandBookID, documentName, HandBookReaderID, userId);
    }
    //endregion

    //region Network
    @Override
    protected void handleNetworkModeChanged() {
        try {
            // Reloads after the mode changes, because getCurrentUserBooks picks its path from the
            // online flag. Any exception from the reload goes to ExceptionHelper instead of being
            // thrown.
            super.handleNetworkModeChanged();
            refreshFragment();
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    public void refreshFragment() {
        // In filter mode the caller owns the data, so nothing is reset or requested.
        if (isFilterMode) {
            return;
        }
        // The search is cleared first, so the reloaded list is not shown with a stale query.
        imgClear.setVisibility(View.GONE);
        autoCompleteTextView.setText("");
        showProgressIndicator();
        // Passes the current online flag to the load; the handbook data answer is handled as type
        // 255 in onJSONResponse.
        WSHEmployeeHandbook.getInstance().loadGetData(getActivity(), this, NetworkHelper.HasAppInOnlineMode);
    }

    private void broadcastUnReadCount() {
        Intent intent = new Intent("ACTION_UPDATE_HANDBOOK_COUNT");
        intent.setPackage(getContext().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    private void broadcastRefreshFragments() {
        // Limited to this app's package, like the count broadcast.
        Intent intent = new Intent("ACTION_REFRESH_HANDBOOK_FRAGMENTS");
        intent.setPackage(getContext().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    //endregion

    interface IYourHandBooksFragmentV2
    {
        /**
         * The host activity implements this in filter mode so that it opens the selected document
         * itself.
         */
        void handleOnClickView(int HandBookID, String fileName);
    }

}
