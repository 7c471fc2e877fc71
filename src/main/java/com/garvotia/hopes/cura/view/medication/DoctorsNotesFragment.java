/*
 * Shows a resident's doctor notes in a list and lets a doctor add a new note, with an optional
 * attached file, by entering their own username and password. onCreate reads the resident from the
 * arguments. onCreateView wires the views, asks for the doctor list (request type 149) and loads
 * branch users for the username autocomplete. onJSONResponse handles each reply: it binds the
 * doctor spinner, binds the notes fetched for the chosen doctor (150), which are then filtered on
 * the device by category, and handles the save result (151). A chosen file is held as a generated
 * name and encrypted Base64 text until saveData sends it with the note.
 */
package com.garvotia.hopes.cura.view.medication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.FormBuilderHelper;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements JSONWebServiceInterface to receive the doctor list, note list and save replies.
 * Implements CSpinner.CSpinnerListener so that the doctor spinner gets its selection listener and
 * bound list only once it reports that it is activated.
 */
public class DoctorsNotesFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener {

    /**
     * Passed to ActivityCompat.requestPermissions by handleFileSelect when read storage permission
     * is not yet granted.
     */
    private static final int REQUEST_CODE_SELECT_FILE = 1;
    /**
     * Passed to startActivityForResult by selectFile when it opens the document picker.
     */
    private static final int READ_REQUEST_CODE = 2;
    private static final int MAXIMUM_FILE_SIZE_IN_BYTES = 4 * 1024 * 1024;
    /**
     * addToList2 sets this to a generated name such as FILE_<millis>.pdf, and removeFileView
     * resets it to "". saveData attaches a file only when this is non-empty.
     */
    private String selectedFileName;
    /**
     * Holds the picked file's bytes as Base64 text encrypted with CryptLib. It is sent as FileData
     * together with selectedFileName.
     */
    private String selectedFileData;
    public static final String TAG = "DoctorsNotesFragment";

    /**
     * Stores the resident under the "THE_RESIDENT" key, which onCreate reads back. PatientProfile
     * must be Serializable for putSerializable to accept it.
     */
    public static DoctorsNotesFragment newInstance(PatientProfile theResident) {
        DoctorsNotesFragment fragment = new DoctorsNotesFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(arg);
        return fragment;

    }

    /**
     * Resident passed in through newInstance. bindDoctorList and the notes cache key both use it.
     */
    PatientProfile theResident;
    /**
     * Sent as ResidentID by loadData and saveData. It stays null if no resident was supplied.
     */
    private String residentRefNo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is expected to be created through newInstance, because the arguments bundle
        // is read here without a null check.
        Bundle args = getArguments();
        this.theResident = (PatientProfile)args.getSerializable("THE_RESIDENT");
        if(this.theResident != null)
        {
            residentRefNo = this.theResident.getPatientReferenceNo();
        }
    }

    CSpinner spinDoctor;
    CSpinner spinCategory;
    CSpinner spinCategoryEdit;
    ListView lstData;
    Button btnAdd;
    Button btnSave;
    Button btnSelectFile;
    TextView edtFileName;
    ImageView removeFile;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework adds the view.
        View rootView = inflater.inflate(R.layout.layout_doctornotes, container, false);
        lstData = (ListView) rootView.findViewById(R.id.lstData);

        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnAdd = (Button)rootView.findViewById(R.id.btnAdd);

        edtRemarks = (EditText)rootView.findViewById(R.id.edtRemarks);
        edtSubject = (EditText)rootView.findViewById(R.id.edtSubject);
        edtUserName = (CustomAutoCompleteTextView)rootView.findViewById(R.id.edtUserName);
        edtPassword = (EditText)rootView.findViewById(R.id.edtPassword);

        spinDoctor = (CSpinner)rootView.findViewById(R.id.spinDoctor) ;
        // Setting the listener lets onCSpinnerActivated attach listenerDoctorSelected and bind the
        // doctor list once this spinner activates.
        spinDoctor.listener = this;

        spinCategoryEdit = (CSpinner)rootView.findViewById(R.id.spinCategoryEdit) ;
        spinCategory = (CSpinner)rootView.findViewById(R.id.spinCategory) ;

        spinCategoryEdit.listener = this;
        spinCategory.listener = this;

        // A category change only re-filters the notes already held in memory. No network request
        // is made.
        spinCategory.setOnItemSelectedListener(listenerCategorySelected);

        imgSaveHide = (ImageView)rootView.findViewById(R.id.imgSaveHide);
        lltSavePanel = (LinearLayout)rootView.findViewById(R.id.lltSavePanel);
        llContent = (LinearLayout)rootView.findViewById(R.id.llContent);

        imgSaveHide.setOnClickListener(listenerHideSave);
        btnSelectFile = (Button)rootView.findViewById(R.id.btn_select_file);
        btnSelectFile.setOnClickListener(btnSelectFileListener);
        fileLayout = (LinearLayout)rootView.findViewById(R.id.ll_file_layout);
        edtFileName = (TextView) rootView.findViewById(R.id.edt_file_name);
        removeFile = (ImageView) rootView.findViewById(R.id.remove_file);
        removeFile.setOnClickListener(removeFileListener);

        // The order matters here. handlePermission sets the save flag on both buttons, and
        // loadPermissionData sets bCanAdd, before toggleDisplayMode reads them.
        // toggleDisplayMode(false) then opens the list panel while the doctor list request is
        // still running.
        handlePermission();
        btnAdd.setOnClickListener(listenerAdd);
        btnSave.setOnClickListener(listenerSave);
        loadPermissionData();
        loadDoctorList(false);
        toggleDisplayMode(false);
        bindCategory();

        // A threshold of 1 makes suggestions appear after the first typed character.
        edtUserName.setThreshold(1);

        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View arg1, int position, long arg3) {

                try {
                    // Adapter items are User objects. Only the "UserName" entry of the user map is
                    // written back into the field. Any failure is swallowed and the typed text
                    // stays as it is.
                    final User user = (User) parent.getAdapter().getItem(position);
                    if (user != null) {
                        String username = CommonUtils.convertString((String)user.getMapUser().get("UserName"));
                        edtUserName.setText(username);
                    }
                } catch (Exception ex) {

                }
            }
        });

        // This local variable hides the field of the same name. It is read from
        // MobiFragmentActivity.selectedResident rather than from the fragment arguments, and is ""
        // when no resident is selected.
        String residentRefNo = "";
        if(MobiFragmentActivity.selectedResident != null)
        {
            residentRefNo = MobiFragmentActivity.selectedResident.getPatientReferenceNo();
        }
        // Loads the users who have access in the branch for the autocomplete. The reply passes
        // through ParserGetUserListRecord, which reports back through onParse on this same
        // listener.
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(requireContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject resultObj, SoapPrimitive responseSoapPrimitive, String callingTaskName, int requestType) {
                // Request types 106 and 107 are handed to the parser, which is constructed with
                // this listener as its callback.
                if(requestType == 106 || requestType == 107 && responseStatus != null && resultObj != null)
                {
                    ParserGetUserListRecord parser = new ParserGetUserListRecord(resultObj, requestType,this);
                    parser.execute();
                }
            }

            @Override
            public void onParse(int requestType, Response parsedResp) {

                if (106 == requestType || requestType == 107) {
                    if (parsedResp != null) {
                        ResponseGetUserListRecord listUsers = (ResponseGetUserListRecord) parsedResp;
                        if (listUsers != null && listUsers.getListUsers() != null) {
                            // The adapter receives a shallow copy, so it holds its own list
                            // instance apart from the one in the parsed response.
                            ArrayList<User> users = (ArrayList<User>) listUsers.getListUsers().clone();
                            AutoCompleteTextViewCustomAdapterUser adapter = new AutoCompleteTextViewCustomAdapterUser(requireContext(), users);
                            edtUserName.setAdapter(adapter);
                        }
                    }

                }
            }

            @Override
            public void onError(int requestType, MobiException curEx) {

            }
        }, residentRefNo, true);
        return rootView;
    }

    /**
     * If READ_EXTERNAL_STORAGE is not granted, the permission is requested through the host
     * activity using REQUEST_CODE_SELECT_FILE, so the result is delivered there. The picker is
     * opened only when the permission is already held.
     */
    public void handleFileSelect(){
        if (ContextCompat.checkSelfPermission(this.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.getActivity(),
                    new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_SELECT_FILE);
        } else {
            selectFile();
        }
    }

    /**
     * Drops the first entry of selectedFiles and clears the name and data, so the next saveData
     * sends no attachment. It then hides the file row and its remove icon.
     */
    public void removeFileView(){
        if(selectedFiles.size() > 0) selectedFiles.remove(0);
        selectedFileName = "";
        selectedFileData = "";
        fileLayout.setVisibility(View.GONE);
        removeFile.setVisibility(View.GONE);
    }

    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only an OK result that carries a data URI is handled. A cancelled pick leaves the
        // current attachment unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            if (resultData != null) {
                uri = resultData.getData();
                if (uri != null) {
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
                        // The whole stream is read into memory to check the size. A file of
                        // 10,240,000 bytes or more is rejected with a toast, while one of
                        // 10,239,999 bytes passes.
                        byte[] inputData = MediaUtilFunctions.getBytes(inputStream);
                        if(inputData.length >= 10240000){
                            Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String filePath = MediaUtilFunctions.getFilePathCompatibility(getActivity(),uri);
                        if(Strings.isEmptyOrWhitespace(filePath))
                            filePath = getContext().getContentResolver().getType(uri);
                        String fileName = MediaUtilFunctions.getFilenameFromFilePath(filePath);
                        String fileExtension = "";
                        if(!fileName.startsWith(".")){
                            fileExtension = "."+ fileName;
                        }
                        String dynFileName = "FILE_"+ Calendar.getInstance().getTimeInMillis() + fileExtension;

                        Long lastModified = Calendar.getInstance().getTimeInMillis();
                        // addToList2 opens the URI again and reads it a second time to build the
                        // attachment that is actually kept.
                        addToList2(uri);
                    } catch (Exception ex) {
                        // Any read or resolve failure is logged, and no new attachment is set.
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
            }
        }
    }

    /**
     * Turns the URI into a File. It tries the URI path first and, if no file is there, asks the
     * media store for the real path. A path already in selectedFiles is rejected by a
     * case-insensitive comparison. The list is then replaced with a new one-element list, so at
     * most one File is kept.
     */
    public void addToList(Uri uir){
        try{
            File file = new File(uir.getPath());
            if(!file.exists()){
                String filePath = getRealPathFromDocumentUri(getContext(), uir);
                if(TextUtils.isEmpty(filePath)){
                    Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                    return;
                }
                file = new File(filePath);
                if(!file.exists()){
                    Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(isFileAlreadyExist(file)){
                Toast.makeText(getContext(), "File already selected", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedFiles = new ArrayList<>();
            selectedFiles.add(file);
            String fileName = MediaUtilFunctions.getFilenameFromFilePath(uir.toString());
            fileLayout.setVisibility(View.VISIBLE);
            edtFileName.setText(fileName);
            removeFile.setVisibility(View.VISIBLE);

        }catch(Exception ex){
            Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the attachment from the URI. The bytes are Base64-encoded with DEFAULT flags, which
     * break lines every 76 characters, and then encrypted. The name is "FILE_" plus the current
     * epoch milliseconds plus an extension.
     */
    public void addToList2(Uri uir){
        try{
            String fileName = "";
            String filePath = "";
            String cryptFileData = "";
            InputStream inputStream = getContext().getContentResolver().openInputStream(uir);
            byte[] inputData = MediaUtilFunctions.getBytes(inputStream);
            filePath = MediaUtilFunctions.getFilePathCompatibility(getActivity(),uir);
            // When no file path can be resolved, the content resolver's MIME type is used as the
            // source for the extension instead.
            if(Strings.isEmptyOrWhitespace(filePath))
                filePath = getContext().getContentResolver().getType(uir);
            String price = MediaUtilFunctions.getFilenameFromFilePath(filePath);
            String fileExtension = price;
            // A leading dot is added when missing. For example, "pdf" becomes ".pdf", while ".pdf"
            // is used as is.
            if(!price.startsWith(".")){
                fileExtension = "."+ price;
            }
            String dynFileName = "FILE_"+ Calendar.getInstance().getTimeInMillis() + fileExtension;
            String inputDataString = Base64.encodeToString(inputData, Base64.DEFAULT);
            // For empty data, no encryption is attempted and cryptFileData stays "".
            if(!CommonFunctions.isNullOrEmpty(inputDataString)){
                cryptFileData = CryptHelper.getCryptLibObj().encrypt(inputDataString);
            }
            fileName = dynFileName;

            String fileNameOnly = fileName;

            selectedFileName = fileNameOnly;
            selectedFileData = cryptFileData;
            fileLayout.setVisibility(View.VISIBLE);
            edtFileName.setText(fileNameOnly);
            removeFile.setVisibility(View.VISIBLE);

        }catch(Exception ex){
            // On failure this only logs at debug level, and any earlier selection stays in place.
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Returns the filesystem path of a media store image, or "" when the authority does not match,
     * when the URI has no trailing number, or when no row is found. For a URI ending in
     * image%3A42, the regex takes "42" as the _ID and queries the DATA column of external images.
     */
    public static String getRealPathFromDocumentUri(Context context, Uri uri){
        String filePath = "";
        // Only media store URIs carry a media store image id.
        if (!MediaStore.AUTHORITY.equals(uri.getAuthority())
                && !"com.android.providers.media.documents".equals(uri.getAuthority())) {
            Log.e(TAG, "Not a media store image: " + uri.toString());
            return filePath;
        }
        String imageId = uri.toString();
        Pattern p = Pattern.compile("(\\d+)$");
        Matcher m = p.matcher(imageId);
        if(!m.find()){
            Log.e(TAG, "ID for requested image not found: " + uri.toString());
            return filePath;
        }
        imageId = m.group();
        String[] column = { MediaStore.Images.Media.DATA };
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ imageId }, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Compares absolute paths without regard to case. It returns false when the list is null or
     * empty.
     */
    public boolean isFileAlreadyExist(File file){
        if(selectedFiles!= null && selectedFiles.size() > 0){
            for(int i = 0; i < selectedFiles.size(); i++){
                File selectedFile = selectedFiles.get(i);
                if(file.getAbsolutePath().equalsIgnoreCase(selectedFile.getAbsolutePath()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Downloads the file on the thread pool through EmployeeHandBookDocumentSaveHelper, passing
     * the url and name in that order. On success it opens a document reader intent, but only if
     * write storage permission is held. Otherwise, and on download failure, a toast is shown.
     */
    public void displayFile(String fileUrl, String fileName){
        EmployeeHandBookDocumentSaveHelper fileSaver = new EmployeeHandBookDocumentSaveHelper(FormBuilderHelper.TAG, new EmployeeHandBookDocumentSaveHelper.IFileSavingListener() {
            @Override
            public void onSuccess(File file) {
                RunTimePermissionHelper permissionHelper = new RunTimePermissionHelper();
                boolean permissionGrantStatus = permissionHelper.hasPermission(null, getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(!permissionGrantStatus){
                    Toast.makeText(getActivity(), "Enable storage permission to view file.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = CommonUtils.getDocumentReaderIntent(file);
                getActivity().startActivity(intent);

            }

            @Override
            public void onFailed() {
                Toast.makeText(getActivity(), "Failed to download the file. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }, true);
        fileSaver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileUrl, fileName);

    }
    /**
     * The save flag is set on the buttons only when the resident menu grants add rights for this
     * code. displaySaveButton is then applied to both buttons whether or not the flag was set.
     */
    private void handlePermission(){

        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_DOCTORNOTES")){
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
            PermissionButtonHelper.setHasSavePermissionFlag(btnAdd);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
        PermissionButtonHelper.displaySaveButton(btnAdd);

    }

    /**
     * Hides both panels and both buttons first. It then shows either the entry panel, with Save
     * shown through PermissionButtonHelper only when bCanAdd is true, or the list panel with Add.
     * A button therefore stays hidden unless the helper shows it.
     */
    void toggleDisplayMode(boolean bDisplayEdit){

        lltSavePanel.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        if(bDisplayEdit)
        {
            lltSavePanel.setVisibility(View.VISIBLE);
            if(bCanAdd)
            {
                PermissionButtonHelper.displaySaveButton(btnSave);
            }
        }
        else
        {
            llContent.setVisibility(View.VISIBLE);
            PermissionButtonHelper.displaySaveButton(btnAdd);
        }
    }
    LinearLayout lltSavePanel;
    LinearLayout llContent;
    ImageView imgSaveHide;
    EditText edtRemarks;
    EditText edtSubject;
    CustomAutoCompleteTextView edtUserName;
    EditText edtPassword;
    LinearLayout fileLayout;

    /**
     * Used by addToList, isFileAlreadyExist and removeFileView. addToList replaces it with a fresh
     * one-element list.
     */
    ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * Returns to the list without clearing anything typed in the entry panel.
     */
    View.OnClickListener listenerHideSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleDisplayMode(false);
        }
    };
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };
    /**
     * Opens the entry panel for a new note.
     */
    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleDisplayMode(true);
        }
    };


    View.OnClickListener btnSelectFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleFileSelect();
        }
    };

    View.OnClickListener removeFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeFileView();
        }
    };

    CompoundButton.OnCheckedChangeListener listenerSelectAll = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only rows currently laid out in the list are updated
            for (int i = 0; i < lstData.getCount(); i++) {
                if (lstData.getChildAt(i) != null) {
                    CheckBox chkEnable = (CheckBox) lstData.getChildAt(i).findViewById(R.id.chkEnable);
                    chkEnable.setChecked(isChecked);
                }
            }
        }
    };

    @Override
    public void onJSONParse(int requestType, Response parsedResp) {

    }

    /**
     * Returns early once the fragment is detached, so no view is touched after that. The progress
     * indicator is hidden before dispatching on the request type.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonData, int requestType) {
        if(!isAdded())
        {
            return;
        }
        hideProgressIndicator();
        if(jsonData != null && responseStatus!= null && responseStatus.isSuccess())
        {
            if(requestType == 149)
            {
                SDMStaff.SDMDoctorGet.ParserGetTemplate parserWS = new Gson().
                        fromJson(jsonData, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
                // Doctor list reply. The list is stored, bound to the spinner and cached under an
                // empty key.
                if(parserWS!= null && parserWS.Result != null) {
                    arrAllDoctorList= parserWS.Result;
                    bindDoctorList();

                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData, requestType, "", true);
                }
            }
            else if(requestType == 150)
            {
                SDMDoctorNotes.SDMDoctorNotesGet.ParserGetTemplate parserWS = new Gson().
                        fromJson(jsonData, SDMDoctorNotes.SDMDoctorNotesGet.ParserGetTemplate.class);
                // Notes reply for the selected doctor. The notes are stored in full, filtered by
                // category in bindData, and cached against the resident and the selected doctor
                // code.
                if(parserWS!= null && parserWS.Result != null) {
                    arrAllDoctorNotes= parserWS.Result;
                    bindData();

                    String selDocCode = SpinnerTextValueData.getSelectedValue(spinDoctor);
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData, requestType, theResident,  selDocCode, false);
                }
            }
            else if(requestType == 151)
            {
                SaveRecordReturnsInt parserObj = new Gson().
                        fromJson(jsonData, SaveRecordReturnsInt.class);
                // A Result above 0 counts as saved. The credentials and remarks are then cleared,
                // the list panel is shown again and the notes are reloaded with forceLoad true.
                // Subject and any attached file are left as they are.
                if (parserObj.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    edtUserName.setText("");
                    edtPassword.setText("");
                    edtRemarks.setText("");
                    toggleDisplayMode(false);
                    loadData(true);
                }
                else
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Please enter a valid assigned doctor's username and password. ");
                }
            }
        }
    }

    /**
     * Always hides the progress indicator. Only a failed save shows a message, and load failures
     * are silent.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestType, MobiException curEx) {
        hideProgressIndicator();
        if(requestType == 151)
        {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Please enter a valid doctor's username and password and try again.");

        }
    }

    /**
     * Forces both the doctor list and the notes to reload. loadData runs with the current doctor
     * selection before the new doctor list has arrived.
     */
    void refreshMenuClicked()
    {
        loadDoctorList(true);
        loadData(true);
    }




    /**
     * Set in onResume to whether the device is online. It is passed as forceLoad when the selected
     * doctor changes.
     */
    boolean bForceLoad = false;
    /**
     * After the base class handles the network mode change, the notes are reloaded without
     * forcing. Exceptions go to ExceptionHelper.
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
     * The list is cleared first so old notes do not stay visible while loading. Nothing is
     * requested until the doctor spinner is activated. The "All" entry has an empty value, so
     * DoctorUserName becomes that converted empty code. The reply arrives as request type 150.
     */
    void loadData(boolean forceLoad)
    {
        lstData.setAdapter(null);
        if(!spinDoctor.isActivated)
        {
            return;
        }
        String selDocCode = SpinnerTextValueData.getSelectedValue(spinDoctor);
        SDMDoctorNotes.SDMDoctorNotesGet getTemplate = new SDMDoctorNotes.SDMDoctorNotesGet(getActivity());
        getTemplate.ResidentID = residentRefNo;
        getTemplate.DoctorUserName = CommonFunctions.convertToString(selDocCode);
        showProgressIndicator();
        JSONWebService.doGetDoctorNotes(150, this, getTemplate, forceLoad);
    }

    /**
     * The isAdded check comes before getActivity is used for the request template. The reply
     * arrives as request type 149.
     */
    void loadDoctorList(boolean forceLoad)
    {
        if(!isAdded())
        {
            return;
        }
        showProgressIndicator();
        SDMStaff.SDMDoctorGet getTemplate = new SDMStaff.SDMDoctorGet(getActivity());
        JSONWebService.doGetDoctorList(149, this, getTemplate, forceLoad);
    }

    /**
     * Full doctor list from the last 149 reply. bindDoctorList narrows it to the resident's
     * assigned doctors.
     */
    private ArrayList<SDMStaff.DataContractDoctorInfo> arrAllDoctorList= new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrDoctorTextValue = new ArrayList<>();

    /**
     * Rebuilds the spinner entries from scratch. The first entry is always "All" with an empty
     * value. Each doctor's name and username come encrypted and are decrypted into the shown text
     * and the value. loadData sends that value as DoctorUserName.
     */
    void bindDoctorList()
    {
        arrDoctorTextValue = new ArrayList<>();

        CryptLib crypt = CryptHelper.getCryptLibObj();

        ArrayList<SDMStaff.DataContractDoctorInfo> filtered = DataHelper.getAssignedDoctorList(arrAllDoctorList, theResident);
        SpinnerTextValueData sp = new SpinnerTextValueData();
        sp.text = "All";
        sp.value = "";
        arrDoctorTextValue.add(sp);
        for (SDMStaff.DataContractDoctorInfo row : filtered)
        {
            sp = new SpinnerTextValueData();
            String encDi =  CommonFunctions.convertToString(row.DoctorName);
            String encDesc = CommonFunctions.convertToString(row.DoctorUserName);
            String di =  crypt.decrypt(encDi);
            String desc = crypt.decrypt(encDesc);
            sp.text = di;
            sp.value = desc;
            arrDoctorTextValue.add(sp);
        }

        SpinnerSimpleTextAdapter spinDoctorAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrDoctorTextValue, spinDoctor.isActivated);
        spinDoctor.setAdapter(spinDoctorAdapter);
    }
    /**
     * All notes from the last 150 reply, before category filtering.
     */
    private ArrayList<SDMDoctorNotes.DataContractDoctorNotes> arrAllDoctorNotes = new ArrayList<>();
    /**
     * The list spinner gets an extra "All" entry at position 0 with the value "All". The entry
     * spinner does not, so a new note is always saved under a specific category. Both spinners are
     * rebound each time this runs, including when spinCategoryEdit activates.
     */
    private void bindCategory() {

        ArrayList<SpinnerTextValueData> drinkList = DataHelperDoctorNotes.getDoctorNotes();
        drinkList.add(0, new SpinnerTextValueData(this.getString(R.string.label_all), "All"));
        SpinnerSimpleTextAdapter drinkAdapter = new SpinnerSimpleTextAdapter(getActivity(), drinkList, true);
        spinCategory.setAdapter(drinkAdapter);

        ArrayList<SpinnerTextValueData> drinkListEdit = DataHelperDoctorNotes.getDoctorNotes();
        SpinnerSimpleTextAdapter drinkAdapterEdit = new SpinnerSimpleTextAdapter(getActivity(), drinkListEdit, true);
        spinCategoryEdit.setAdapter(drinkAdapterEdit);

    }
    /**
     * Attached only in onCSpinnerActivated. Each doctor selection reloads the notes, using the
     * network-based force flag.
     */
    AdapterView.OnItemSelectedListener listenerDoctorSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!spinDoctor.isActivated)
            {
                return;
            }
            loadData(bForceLoad);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    AdapterView.OnItemSelectedListener listenerCategorySelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            bindData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * The adapter reports name then url, and they are passed to displayFile in url then name
     * order.
     */
    DoctorNotesAdapter.ICallBack callBack = new DoctorNotesAdapter.ICallBack() {
        @Override
        public void onDownload(String fileName, String fileUrl) {
            displayFile(fileUrl, fileName);
        }
    };


    /**
     * loadPermissionData sets this to true, so whether Save shows in the entry panel then rests on
     * PermissionButtonHelper alone.
     */
    Boolean bCanAdd = false;
    void loadPermissionData()
    {
        bCanAdd = true;
    }

    /**
     * Filters the held notes by the list spinner's value. The "All" entry passes the string "All"
     * as the category code. A null note list clears the list view.
     */
    void bindData()
    {
        if(arrAllDoctorNotes != null)
        {
            String contentType = SpinnerTextValueData.getSelectedValue(spinCategory);
            ArrayList<SDMDoctorNotes.DataContractDoctorNotes> filtered = DataHelperDoctorNotes.getFilterNotesByCategoryCode(arrAllDoctorNotes, contentType);
            if(filtered == null){
                lstData.setAdapter(null);
            }
            DoctorNotesAdapter adapter = new DoctorNotesAdapter(getActivity(),filtered, false, callBack);
            lstData.setAdapter(adapter);
        }
        else
        {
            lstData.setAdapter(null);
        }
    }

    /**
     * Checks notes, then username, then password, and reports only the first empty one in a toast.
     * Subject is not required.
     */
    private boolean ValidateSave() {
        boolean isValid = false;
        String message = "";

        if (CommonFunctions.isEditorNullOrEmpty(edtRemarks)) {
            message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_notes);
        } else if (CommonFunctions.isEditorNullOrEmpty(edtUserName)) {
            message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_username);
        } else if (CommonFunctions.isEditorNullOrEmpty(edtPassword)) {
            message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_password);
        } else {
            isValid = true;
        }

        if (!isValid)
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);


        return isValid;
    }

    /**
     * The doctor username is sent as typed, while the password, notes text and subject are each
     * encrypted with CryptLib. The report time is the current time converted to server format. The
     * category comes from the entry spinner, and the file fields are set only when a file name is
     * held. The reply arrives as request type 151.
     */
    void saveData() {

        if (!ValidateSave())
            return;
        CryptLib crypt = CryptHelper.getCryptLibObj();
        String DoctorUserName = CommonFunctions.getEditTextValue(edtUserName);
        String DoctorPassword = crypt.encrypt(CommonFunctions.getEditTextValue(edtPassword));

        String Diagnosis = CommonFunctions.getEditTextValue(edtRemarks);
        Diagnosis = crypt.encrypt(Diagnosis);
        String Subject = CommonFunctions.getEditTextValue(edtSubject);

        Subject = crypt.encrypt(Subject);
        String ReportDateTime = CommonUtils.converClienttoServer(Calendar.getInstance());

        String contentType = SpinnerTextValueData.getSelectedValue(spinCategoryEdit);

        SDMDoctorNotes.SDMDoctorNotesSave saveTemplate = new SDMDoctorNotes.SDMDoctorNotesSave(getActivity());
        saveTemplate.ResidentID = residentRefNo;
        saveTemplate.DoctorUserName = DoctorUserName;
        saveTemplate.DoctorPassword = DoctorPassword;
        saveTemplate.NotesID = 0;
        saveTemplate.Diagnosis = Diagnosis;
        saveTemplate.Subject = Subject;
        saveTemplate.ReportDateTime = ReportDateTime;
        saveTemplate.CanShareWithOthers = "Y";
        saveTemplate.RelatedModuleCode = contentType;
        saveTemplate.RelatedRecordID = 0;

        if(selectedFileName != null && selectedFileName.length() > 0){
            saveTemplate.FilePath = selectedFileName;
            saveTemplate.FileData = selectedFileData;
        }
        showProgressIndicator();
        JSONWebService.doSaveDoctorNotes(151, this, saveTemplate);
    }
    /**
     * For the doctor spinner, the selection listener is attached before the list is bound. For the
     * entry category spinner, both category spinners are rebound.
     */
    @Override
    public void onCSpinnerActivated(CSpinner _spin) {
        if(_spin == spinDoctor)
        {
            spinDoctor.setOnItemSelectedListener(listenerDoctorSelected);
            bindDoctorList();
        }
        else if(_spin == spinCategoryEdit)
        {
            bindCategory();
        }
    }

    /**
     * Refreshes the force flag on each resume, so doctor changes made while offline are loaded
     * without forcing.
     */
    @Override
    public void onResume() {
        super.onResume();
        bForceLoad = NetworkHelper.isOnline(getContext());

    }
}
