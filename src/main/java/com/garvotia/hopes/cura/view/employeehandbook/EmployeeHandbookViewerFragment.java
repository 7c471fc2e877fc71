/*
 * Downloads one handbook document by id and passes an intent for opening the saved file to the
 * host activity. newInstance puts the id and name in the arguments. onCreateView shows a
 * downloading message, picks the listener to tell on destroy, and starts the request through
 * WSHEmployeeHandbook with this fragment as the callback. A 503 response is parsed with Gson, and
 * its DocumentData and OriginalFileName go to EmployeeHandBookDocumentSaveHelper, which reports
 * back through onSuccess or onFailed. Every error or unsuccessful status ends in onFailed.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;

import java.io.File;

public class EmployeeHandbookViewerFragment extends MobiFragment implements JSONWebServiceInterface,EmployeeHandBookDocumentSaveHelper.IFileSavingListener {

    public static final String TAG = "EmployeeHandbookViewerFragment";
    /**
     * Host activity, set in onAttach; it receives the intent for opening the saved file.
     */
    IHandBookViewer iHandBookViewer;
    /**
     * Set in onCreateView from a sibling fragment or the search activity, and may stay null.
     */
    IHandBookViewerForFragment iListenerForParentFragment;


    /**
     * Stores the id and name under the keys onCreateView reads back, so create the fragment
     * through this or getArguments will be null there.
     */
    public static EmployeeHandbookViewerFragment newInstance(String docId, String docName){
        EmployeeHandbookViewerFragment employeeHandbookViewerFragment = new EmployeeHandbookViewerFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_ARGUMENT1", docId);
        args.putString("EXTRA_ARGUMENT2", docName);
        employeeHandbookViewerFragment.setArguments(args);
        return employeeHandbookViewerFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads check the same contract, so attaching to an activity without
        // IHandBookViewer throws at once.
        if(!(getActivity() instanceof IHandBookViewer)){
            throw new UnsupportedOperationException("Activity must implement IHandBookViewer interface");
        }
        iHandBookViewer = (IHandBookViewer)getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(!(activity instanceof IHandBookViewer)){
            throw new UnsupportedOperationException("Activity must implement IHandBookViewer interface");
        }
        iHandBookViewer = (IHandBookViewer)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_employee_hand_book, container, false);
        TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
        String docId = getArguments().getString("EXTRA_ARGUMENT1");
        String docName = getArguments().getString("EXTRA_ARGUMENT2");
        // The [DOC_NAME] placeholder in the resource text is replaced by the document name.
        txtDesc.setText(getString(R.string.desc_doc_downloading).replace("[DOC_NAME]", docName));
        // Every fragment in the manager is checked, so if both kinds are present the one later in
        // the list becomes the listener; a match without IHandBookViewerForFragment throws
        // ClassCastException.
        if(getFragmentManager().getFragments()!=null && getFragmentManager().getFragments().size()>0)
        {
            for(Fragment fragment : getFragmentManager().getFragments()){
                if(fragment instanceof EmployeeHandbookFragmentV2){
                    onAttachToParentFragment(fragment);
                }else if(fragment instanceof YourHandBooksFragmentV2){
                    onAttachToParentFragment(fragment);
                }
            }
        }
        // This runs after the fragment scan, so the search activity replaces any listener found
        // among the fragments.
        if(getActivity() instanceof EmployeeHandbookSearchV2Activity){
            onAttachToParentActivity(getActivity());
        }
        // The request starts on every onCreateView, so recreating the view downloads the document
        // again.
        loadDocumentData(docId);
        return v;
    }

    public void onAttachToParentFragment(Fragment fragment){
        if(!(fragment instanceof IHandBookViewerForFragment)){
            throw new ClassCastException("Parent class must implement IHandBookViewerForFragment interface");
        }
        iListenerForParentFragment = (IHandBookViewerForFragment) fragment;
    }

    public void onAttachToParentActivity(FragmentActivity fragmentActivity){
        if(!(fragmentActivity instanceof IHandBookViewerForFragment)){
            throw new ClassCastException("Parent class must implement IHandBookViewerForFragment interface");
        }
        iListenerForParentFragment = (IHandBookViewerForFragment) fragmentActivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(iListenerForParentFragment!=null){
            iListenerForParentFragment.onHandBookViewerDestory();
        }
    }

    /**
     * The answer arrives later in onJSONResponse or onJSONError on this fragment.
     */
    public void loadDocumentData(String enterpriseDocId){
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().loadGetHandBookDocumentData(getActivity(), EmployeeHandbookViewerFragment.this, NetworkHelper.HasAppInOnlineMode, enterpriseDocId);
    }

    private void saveDocumentIntoStorage(String base64FileData, String fileName){
        // The thread pool executor lets the save run beside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        new EmployeeHandBookDocumentSaveHelper(TAG, this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base64FileData, fileName);
    }

    @Deprecated
    private Intent openDocumentReaderIntent(File file){
        String extension;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Uri path = Uri.fromFile(file);
        Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
        pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        extension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        pdfOpenIntent.setDataAndType(path, mimeType);
        return pdfOpenIntent;
    }



    @Override
    public void onSuccess(File file) {
        // The intent is built by DownloadFileUtils; nothing is opened when the host reference is
        // null.
        Intent pdfOpenIntent = DownloadFileUtils.getDocumentReaderIntent(getContext(), file);
        if(iHandBookViewer!=null) {
            if (!isRemoving()) {
                iHandBookViewer.onOpenDocument(pdfOpenIntent);
            } else {
                Toast.makeText(getContext(), "No suitable app found to view the document!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailed() {
        // Every failure path comes here: the progress is hidden, a toast is shown, and the
        // activity's back action leaves the viewer unless the fragment is already being removed.
        hideProgressIndicator();
        Toast.makeText(getContext(), "Cannot download the file, please check your internet connection!", Toast.LENGTH_SHORT).show();
        if (!isRemoving()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String data, int responseID) {
        // Callbacks can arrive after detaching, when getActivity and getContext used by onFailed
        // would be null.
        if(!isAdded()){
            return;
        }
        switch (responseID)
        {
            // handbook document record request
            case 503:
                // Two statuses must pass: the transport status, then the Status inside the parsed
                // payload. For example, a payload whose Status succeeds but whose Result is null
                // still goes to onFailed.
                if(status!=null && status.isSuccess()){
                    Gson gson = new Gson();
                    SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet.DocumentRecordParserGetTemplate param =
                            gson.fromJson(data, SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet.DocumentRecordParserGetTemplate.class);
                    if(data!=null && param.Result!=null && param.Status.isSuccess()){
                        saveDocumentIntoStorage(param.Result.DocumentData, param.Result.OriginalFileName);
                    } else {
                        onFailed();
                    }
                } else {
                    onFailed();
                }
                break;
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int responseID, MobiException exMobi) {
        if(!isAdded()){
            return;
        }
        onFailed();
    }

    @Override
    public void onJSONParse(int responseID, Response httpResponseStatus) {

    }

    /**
     * Implemented by the host activity, which is handed the ready intent.
     */
    interface IHandBookViewer
    {
        void onOpenDocument(Intent intent);
    }

    /**
     * Implemented by the parent fragment or search activity to learn when the viewer is destroyed.
     */
    interface IHandBookViewerForFragment
    {
        void onHandBookViewerDestory();
    }

}
