package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EmployeeHandbookFragmentV2 extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment, EmployeeHandbookListAdapterV2.AdapterCallback,HandBookFileUploadFragmentV2.IHandBookFileUploadListener,EmployeeHandbookViewerFragment.IHandBookViewerForFragment {

    public static final String TAG = "com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandbookFragmentV2";

    ListView listview;
    FrameLayout sub_fragment_frame_layout;
    EmployeeHandbookListAdapterV2 employeeHandbookListAdapter;

    public ArrayList<SDMEmployeeHandbook.DataUserList> userList;
    public ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> handBookDocumentDetailsList;
    public ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList;
    public ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> handBookUserMappingList;
    public ArrayList<SDMEmployeeHandbook.DataUserList> branchList;

    Button btnUpload;
    Button btnBooks;
    TextView txtDocumentName;
    TextView lblUnReadCount;

    int userId;
    String userName;

    //for search
    AutoCompleteTextView autoCompleteTextView;
    ImageView imgClear;
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> suggestionsList;
    private static final int REQUEST_CODE_WRITE_FILE = 1;

    public static EmployeeHandbookFragmentV2 newInstance() {
        EmployeeHandbookFragmentV2 fragment = new EmployeeHandbookFragmentV2();
        return fragment;
    }

    public EmployeeHandbookFragmentV2() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employee_handbook_v2, container, false);

        sub_fragment_frame_layout = view.findViewById(R.id.sub_fragment_frame_layout);
        listview = view.findViewById(R.id.lvData);
        btnUpload = view.findViewById(R.id.btnUpload);
        btnBooks = view.findViewById(R.id.btnBooks);
        txtDocumentName = view.findViewById(R.id.txtDocumentName);

        lblUnReadCount = view.findViewById(R.id.lblUnReadCount);

        btnBooks.setOnClickListener(btnBooksListener);
        btnUpload.setOnClickListener(btnUploadListener);

        autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView);
        Button btnGo = view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(btnGoOnClickListener);

        imgClear = view.findViewById(R.id.imgClear);
        imgClear.setOnClickListener(imgClearListener);

        userName = SharedPreferenceUtils.getUserDetails(getContext()).getUserDisplayName();
        userId = Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId());

        suggestionsList = new ArrayList<>();

        bindData();

        if (PermissionHelper.GeneralMenuCanAdd("TABL_G_EMPLOYEEHANDBOOK")) {
            btnUpload.setVisibility(View.VISIBLE);
        } else {
            btnUpload.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (EmployeeHandbookV2Activity.isRefreshRequired) {
            EmployeeHandbookV2Activity.isRefreshRequired = false;
            refreshFragment();
        }
    }

    @Override
    public void onHandBookViewerDestory() {
        sub_fragment_frame_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    String CurrentDocumentName;
    int CurrentHandBookID;
    long CurrentHandBookReaderID;

    @Override
    public void onFileUploadFragmentDestroy() {
        sub_fragment_frame_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    public void loadData(boolean forceRefresh) {
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().loadGetData(getActivity(), this,forceRefresh,lastHistoryCount);
    }

    public void bindData() {

        suggestionsList = new ArrayList<>();

        if (handBookDocumentDetailsList != null && handBookDocumentDetailsList.size() > 0) {

            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + handBookDocumentDetailsList.size() + ")");

            employeeHandbookListAdapter = new EmployeeHandbookListAdapterV2(getActivity(), handBookDocumentDetailsList,
                    handBookUserMappingList, userList, groupUserList,branchList, this);

            listview.setAdapter(employeeHandbookListAdapter);
            setUnReadCount();
        } else {
            listview.setAdapter(null);
            if (handBookDocumentDetailsList != null) {
                txtDocumentName.setText(getString(R.string.label_name_of_document) + " (0)");
                SharedPreferenceUtils.setHandBookUnReadCount(0);
                broadcastUnReadCount();
            }
        }
    }

    public void setUnReadCount() {

        SharedPreferenceUtils.setHandBookUnReadCount(calculateCurrentUserBookUnReadCount());
        broadcastUnReadCount();
    }

    View.OnClickListener btnGoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            imgClear.setVisibility(View.VISIBLE);
            search(autoCompleteTextView.getText().toString());
            hideProgressIndicator();
        }
    };

    View.OnClickListener imgClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgClear.setVisibility(View.GONE);
            autoCompleteTextView.setText("");
            suggestionsList = new ArrayList<>();

            if (handBookDocumentDetailsList != null && handBookDocumentDetailsList.size() > 0) {
                showProgressIndicator();
                txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + handBookDocumentDetailsList.size() + ")");
                employeeHandbookListAdapter = new EmployeeHandbookListAdapterV2(getActivity(), handBookDocumentDetailsList,
                        handBookUserMappingList, userList, groupUserList,branchList,
                        EmployeeHandbookFragmentV2.this);
                listview.setAdapter(employeeHandbookListAdapter);
                hideProgressIndicator();
            } else {
                loadData(true);
            }
        }
    };

    void search(String textString) {

        if (TextUtils.isEmpty(textString)) {
            return;
        }

        if (handBookDocumentDetailsList == null || handBookDocumentDetailsList.size() == 0) {
            return;
        }

        suggestionsList = new ArrayList<>();

        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList handBook
                : handBookDocumentDetailsList) {
            if (handBook.OriginalFileName.toLowerCase().contains(textString.toString().toLowerCase())) {
                suggestionsList.add(handBook);
            } else if (handBook.DocumentVersion.toLowerCase().contains(textString.toString().toLowerCase())) {
                suggestionsList.add(handBook);
            } else if (handBook.HandBookDescription.toLowerCase().contains(textString.toString().toLowerCase())) {
                suggestionsList.add(handBook);
            }
        }
        bindResultData(suggestionsList);
    }

    private void bindResultData(ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> suggestionsList) {

        if (suggestionsList == null || suggestionsList.size() <= 0) {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (0)");
            listview.setAdapter(null);
            return;
        }

        if (suggestionsList.size() > 0) {
            txtDocumentName.setText(getString(R.string.label_name_of_document) + " (" + suggestionsList.size() + ")");

            employeeHandbookListAdapter = new EmployeeHandbookListAdapterV2(getActivity(), suggestionsList,
                    handBookUserMappingList, userList, groupUserList,branchList, this);
            listview.setAdapter(employeeHandbookListAdapter);
        }

    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    int lastHistoryCount = 100;
    @Override
    public void refreshFragment() {
        autoCompleteTextView.setText("");
        imgClear.setVisibility(View.GONE);
        loadData(true);
    }
    @Override
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String serverResponseString, int requestCode) {
        if (!isAdded())
            return;
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {

            //get handbook data from server
            if (requestCode == 255) {

                Gson gson = new Gson();
                SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate parserGetTemplate =
                        gson.fromJson(serverResponseString, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);

                if (serverResponseString == null || parserGetTemplate.Result == null)
                    return;

                if (parserGetTemplate.Status.isSuccess()) {
                    groupUserList = parserGetTemplate.Result.GroupUserList;
                    handBookDocumentDetailsList = parserGetTemplate.Result.HandBookDocumentDetailsList;
                    handBookUserMappingList = parserGetTemplate.Result.HandBookUserMappingList;
                    userList = parserGetTemplate.Result.UserList;
                    branchList = parserGetTemplate.Result.BranchList;
                    bindData();

                    WebServiceCacheSaveHelper.save_JSON
                            (responseStatus, serverResponseString, requestCode, "0", false);

                }

            } else if (requestCode == 504) {
                // assigning users to a handbook
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong result =
                        gson.fromJson(serverResponseString, ResponseModel.SaveRecordReturnsLong.class);

                if (result.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    broadcastRefreshFragments();
                } else if (result.Result == 0) {
                    AppUtils.showShortToast(getActivity(), getActivity().getString(R.string.label_alredyAssigned));
                }

            } else if (requestCode == 505) {
                // handbook marked as read
                EmployeeHandbookV2Activity.isRefreshRequired = true;
                showDocumentViewScreen(CurrentHandBookID, CurrentDocumentName);
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded())
            return;
        hideProgressIndicator();
    }

    @Override
    public void onReadClicked(int position, TextView txtReadByUsers, TextView txtUnReadByUsers) {
        selectResidences(txtReadByUsers, txtUnReadByUsers);
    }

    @Override
    public void onClickAssign(int position, ArrayList<SDMEmployeeHandbook.DataUserList> userList) {
        showAssignUserDialog(position);
    }

    @Override
    public void onClickView(int handbookID, String originalFileName, List<Long> userIDList,long handbookReadID) {
        showDocumentViewScreen(handbookID, originalFileName);
    }

    public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";
    String selectedUserIDs;
    String alreadySelectedUserIDs;
    View.OnClickListener btnUploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showUploadScreen();
        }
    };

    View.OnClickListener btnBooksListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBooksScreen();
        }
    };

    private void showUploadScreen() {
        sub_fragment_frame_layout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);

        HandBookFileUploadFragmentV2 fileUploadFragment = new HandBookFileUploadFragmentV2();
        fileUploadFragment = HandBookFileUploadFragmentV2.newInstance();
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.sub_fragment_frame_layout,
                fileUploadFragment, true, HandBookFileUploadFragmentV2.TAG);
    }

    private void showBooksScreen() {
        YourHandBooksFragmentV2 fileUploadFragment = YourHandBooksFragmentV2.newInstance(handBookDocumentDetailsList,
                handBookUserMappingList, userList, groupUserList,false);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame,
                fileUploadFragment, true, YourHandBooksFragmentV2.TAG);
    }

    private void showDocumentViewScreen(int handbookID, String originalFileName) {
        sub_fragment_frame_layout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);

        EmployeeHandbookViewerFragment viewHandbookFragment = EmployeeHandbookViewerFragment.newInstance(String.valueOf(handbookID), originalFileName);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.sub_fragment_frame_layout,
                viewHandbookFragment, true, EmployeeHandbookViewerFragment.TAG);
    }

    private void showAssignUserDialog(int position) {
        selectedPosition = position;

        HandBookAssignDialog assignUserDialog = HandBookAssignDialog.newInstance(userList,branchList,groupUserList);
        HandBookAssignDialog._listener = addUserDialogListener;
        assignUserDialog.show(getActivity().getSupportFragmentManager(), HandBookAssignDialog.TAG);
    }

    private int calculateCurrentUserBookUnReadCount() {
        ArrayList<HandBookMappingPlaceHolder> list = new ArrayList<>();
        for (SDMEmployeeHandbook.DataHandBookUserMappingList handBookMapping : handBookUserMappingList) {
            if (userId == handBookMapping.UserID && handBookMapping.userName.equalsIgnoreCase(userName)) {
                HandBookMappingPlaceHolder holder = new HandBookMappingPlaceHolder(
                        handBookMapping.HandBookid,
                        convertBoolean(handBookMapping.HandBookReaderFlag),
                        handBookMapping.HandBookReaderID);
                list.add(holder);
            }
        }

        int unReadCount = 0;

        for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList handBook : handBookDocumentDetailsList) {
            for (HandBookMappingPlaceHolder holder : list) {
                if (holder.currentUserHandBookId == handBook.HandBookID) {
                    handBook.isRead = holder.isRead;
                    handBook.HandBookReaderID = holder.HandBookReaderID;
                    if (!holder.isRead) {
                        unReadCount++;
                    }
                }
            }
        }
        return unReadCount;
    }

    public boolean convertBoolean(String str) {
        switch (str) {
            case "Y":
                return true;
            default:
                return false;
        }
    }

    private void selectResidences(TextView txtReadByUsers, TextView txtUnReadByUsers) {
        this.txtReadByUsers = txtReadByUsers;
        this.txtUnReadByUsers = txtUnReadByUsers;

        List<Long> alreadySelectedUsers = new ArrayList<>();
        if (txtReadByUsers.getTag() != null) {
            alreadySelectedUsers = (List<Long>)txtReadByUsers.getTag();
        }
    }

    TextView txtReadByUsers;
    TextView txtUnReadByUsers;

    Dialog_SelectUsers.Dialog_SelectUsersListener seleceDialogListener = new Dialog_SelectUsers.Dialog_SelectUsersListener() {
        @Override
        public void onUsersSelected(String tag, ArrayList<UserModel> selectedUserList) {
            if (selectedUserList==null)
                return;
            StringBuilder selectedUserIDs = new StringBuilder();
            StringBuilder unSelectedUserIDs = new StringBuilder();
            for (UserModel usermodel : selectedUserList) {
                selectedUserIDs.append(CommonFunctions.convertToString(usermodel.UserID)).append(",");
            }

            if (Dialog_SelectUsers.filteredUserModelList != null && Dialog_SelectUsers.filteredUserModelList.size() > 0) {
                for (UserModel usermodel : Dialog_SelectUsers.filteredUserModelList) {
                    if (!usermodel.clientSelectedStatus) {
                        unSelectedUserIDs.append(CommonFunctions.convertToString(usermodel.UserID)).append(",");
                    }
                }
            }

            if (CommonFunctions.ifStringsSame(tag, USERCHOOSEFORASSIGNTO)) {

                if (Dialog_SelectUsers.filteredUserModelList!=null && Dialog_SelectUsers.filteredUserModelList.size()>0){
                    if (Dialog_SelectUsers.filteredUserModelList.size()==selectedUserList.size()){
                        txtReadByUsers.setText("Read by: All");
                        txtUnReadByUsers.setText("Not yet read by: -");
                    }else{
                        if (unSelectedUserIDs.length() > 0) {
                            txtUnReadByUsers.setText("Not yet read by: " + unSelectedUserIDs);
                        } else {
                            txtReadByUsers.setText("Read by: - ");
                            txtUnReadByUsers.setText("Not yet read by: -");
                        }
                    }
                }

            }
        }
    };

    int selectedPosition;

    HandBookAssignDialog.Dialog_SelectUsersListener addUserDialogListener = new HandBookAssignDialog.Dialog_SelectUsersListener() {
        @Override
        public void onUsersSelected(boolean isSelectAllUser,ArrayList<SDMEmployeeHandbook.DataUserList> selectedUsers) {
            if(selectedUsers==null || selectedUsers.size()==0)
                return;
            ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingListSave> selectedList = new ArrayList<>();
            SDMEmployeeHandbook.DataHandBookDocumentDetailsList handBookDocument;
            if(suggestionsList!=null && suggestionsList.size()> selectedPosition) {
                handBookDocument = suggestionsList.get(selectedPosition);
            }else{
                handBookDocument = handBookDocumentDetailsList.get(selectedPosition);
            }

            for (SDMEmployeeHandbook.DataUserList model:selectedUsers) {
                SDMEmployeeHandbook.DataHandBookUserMappingListSave mapping = new SDMEmployeeHandbook.DataHandBookUserMappingListSave();
                mapping.HandBookID=handBookDocument.HandBookID;
                mapping.HandBookUserID=(int)model.UserID;
                selectedList.add(mapping);
            }
            SDMEmployeeHandbook.DataHandBookUserMappingListSave mappingSave1 = new SDMEmployeeHandbook.DataHandBookUserMappingListSave();
            mappingSave1.HandBookID=handBookDocument.HandBookID;
            mappingSave1.HandBookUserID=userId;
            selectedList.add(mappingSave1);

            int saveMode=0;
            if(isSelectAllUser){
                saveMode=2;
            }
            showProgressIndicator();
            WSHEmployeeHandbook.getInstance().saveStaffHandBookDocumentUserRecord(getActivity(),
                    EmployeeHandbookFragmentV2.this,selectedList,saveMode);
        }
    };

    private void saveMarkAsRead(int handbookID, String originalFileName, long userIDValue,int markAsReadFlag) {
        showProgressIndicator();
        CurrentHandBookID = handbookID;
        CurrentDocumentName =originalFileName;
        WSHEmployeeHandbook.getInstance().updateHandBookDocumentUserReader(getActivity(),
                EmployeeHandbookFragmentV2.this,handbookID, originalFileName, userIDValue,markAsReadFlag);
    }

    private void broadcastUnReadCount() {
        Intent intent = new Intent("ACTION_UPDATE_HANDBOOK_COUNT");
        intent.setPackage(getContext().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    private void broadcastRefreshFragments() {
        Intent intent = new Intent("ACTION_REFRESH_HANDBOOK_FRAGMENTS");
        intent.setPackage(getContext().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    public class HandBookMappingPlaceHolder {
        public long currentUserHandBookId;
        public boolean isRead;
        public long HandBookReaderID;

        public HandBookMappingPlaceHolder(long currentUserHandBookId, boolean isRead, long handBookReaderId) {
            this.currentUserHandBookId = currentUserHandBookId;
            this.isRead = isRead;
            this.HandBookReaderID = handBookReaderId;
        }
    }

}
