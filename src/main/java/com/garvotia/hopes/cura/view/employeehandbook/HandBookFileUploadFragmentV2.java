/*
 * Collects a handbook document's chapter, title, keywords and description, plus a growing set of
 * picked files. Attach opens the system picker, and its results are appended to selectedUris. The
 * list view is then rebuilt over that list, and its row callbacks preview or drop a file by
 * position. Save reads every file into memory before anything is sent, then hands one entry per
 * file to WSHEmployeeHandbook with this fragment as the reply callback. A successful reply marks
 * the lists for reload and pops the form, and onDestroy tells the parent list found in the same
 * fragment manager.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Upload form for new employee handbook documents: chapter, title, keywords, description and one or
 * more picked files. The files are sent Base64-encoded in one save (request 256). The parent
 * handbook list is told when this form goes away.
 */
public class HandBookFileUploadFragmentV2 extends MobiFragment implements JSONWebServiceInterface, FileUploadListAdapterV2.AdapterCallback {

    public static final String TAG = "HandBookFileUploadFragmentV2";
    /**
     * Request code of the document picker started from this fragment.
     */
    private static final int REQUEST_CODE_PICK_FILE = 1201;

    EditText edtChapter, edtTitle, edtKeyword, edtDescription;
    Button btnAttach, btnSave, btnCancel;
    ListView lvData;

    /**
     * Holds picked files in pick order, without repeats, and outlives the inflated view; every
     * change is shown only after bindFiles builds a new adapter over this list.
     */
    ArrayList<Uri> selectedUris = new ArrayList<>();
    FileUploadListAdapterV2 fileUploadListAdapter;
    /**
     * Stays null when no fragment in the manager implements the listener, and then onDestroy tells
     * nobody.
     */
    IHandBookFileUploadListener iListenerForParentFragment;

    public static HandBookFileUploadFragmentV2 newInstance() {
        HandBookFileUploadFragmentV2 fragment = new HandBookFileUploadFragmentV2();
        return fragment;
    }

    public HandBookFileUploadFragmentV2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_handbook_file_upload_v2, container, false);

        edtChapter = view.findViewById(R.id.edtChapter);
        edtTitle = view.findViewById(R.id.edtTitle);
        edtKeyword = view.findViewById(R.id.edtKeyword);
        edtDescription = view.findViewById(R.id.edtDescription);
        btnAttach = view.findViewById(R.id.btnAttach);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);
        lvData = view.findViewById(R.id.lvData);

        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        // The handbook list in the same manager is the parent that is told when this form closes.
        if (getFragmentManager() != null && getFragmentManager().getFragments() != null) {
            for (Fragment fragment : getFragmentManager().getFragments()) {
                // If more than one fragment implements the listener, the last one in the manager's
                // list is kept.
                if (fragment instanceof IHandBookFileUploadListener) {
                    iListenerForParentFragment = (IHandBookFileUploadListener) fragment;
                }
            }
        }

        // Because selectedUris is a field, a recreated view shows the files already picked before
        // it.
        bindFiles();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the parent shows its list again only once this form is
        // gone.
        if (iListenerForParentFragment != null) {
            iListenerForParentFragment.onFileUploadFragmentDestroy();
        }
    }

    private void showFileChooser() {
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which
        // saveData relies on when it calls openInputStream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The chooser is titled with the app name; with no app able to handle the request, a
            // toast is shown and the selection stays as it was.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), REQUEST_CODE_PICK_FILE);
        } catch (android.content.ActivityNotFoundException ex) {
            AppUtils.showShortToast(getActivity(), "No file manager found");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled picker or an empty result leaves the selection and the
        // list untouched.
        if (requestCode != REQUEST_CODE_PICK_FILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Several files arrive as clip data, a single one as the intent data.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                // A file picked twice is kept once, since Uri equality compares the whole string;
                // for example, picking a and b, then b and c, gives a, b, c.
                if (uri != null && !selectedUris.contains(uri)) {
                    selectedUris.add(uri);
                }
            }
        } else if (data.getData() != null && !selectedUris.contains(data.getData())) {
            selectedUris.add(data.getData());
        }
        bindFiles();
    }

    void bindFiles() {
        // Before the fragment is attached there is no context for the adapter, so the list is left
        // as it is.
        if (getActivity() == null) return;
        fileUploadListAdapter = new FileUploadListAdapterV2(getActivity(), selectedUris, this);
        lvData.setAdapter(fileUploadListAdapter);
    }

    @Override
    public void onView(int position) {
        // A position outside the list, such as one from a stale row, is ignored.
        if (position < 0 || position >= selectedUris.size()) return;
        new MediaUtilFunctions().showDocPreview(selectedUris.get(position), getActivity(), false, "");
    }

    @Override
    public void onRemove(int position) {
        if (position < 0 || position >= selectedUris.size()) return;
        // This is the index overload of remove, so later files shift down; removing position 1
        // from a, b, c leaves a, c.
        selectedUris.remove(position);
        bindFiles();
    }

    /**
     * Chapter and title are required, and at least one file must be attached. Only the first
     * failing check is shown.
     */
    private boolean validateData() {
        if (CommonFunctions.isEditorNullOrEmpty(edtChapter)) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please enter the chapter");
            return false;
        }
        if (CommonFunctions.isEditorNullOrEmpty(edtTitle)) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please enter the document title");
            return false;
        }
        if (selectedUris.size() == 0) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please attach a document");
            return false;
        }
        return true;
    }

    /**
     * Each picked file becomes one document entry carrying the form's chapter, title, keywords and
     * description. A file that cannot be read stops the save with a message.
     */
    private void saveData() {
        if (!validateData()) return;

        // The four form values are read once and copied into every entry, so all files in one save
        // share the same chapter, title, keywords and description.
        String handBookType = CommonFunctions.getEditTextValue(edtChapter);
        String documentTitle = CommonFunctions.getEditTextValue(edtTitle);
        String documentKeyword = CommonFunctions.getEditTextValue(edtKeyword);
        String handBookDescription = CommonFunctions.getEditTextValue(edtDescription);

        ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> documentList = new ArrayList<>();
        for (Uri uri : selectedUris) {
            try {
                InputStream is = getActivity().getContentResolver().openInputStream(uri);
                // An empty file stops the whole save: the entries built so far are dropped, and
                // nothing is sent.
                byte[] fileBinary = CommonUtils.encodeDocument(is);
                if (fileBinary == null || fileBinary.length == 0) {
                    AppUtils.showToastTransactionValidationErrors(getActivity(), "The selected document is empty");
                    return;
                }
                String fileName = MediaUtilFunctions.getFileNameFromURLString(uri.toString(), getActivity());

                SDMEmployeeHandbook.DataHandBookDocumentDetailsList document = new SDMEmployeeHandbook.DataHandBookDocumentDetailsList();
                // Android's DEFAULT flag wraps the output with line breaks. Three bytes become
                // four characters, so a 1000-byte file gives 1336 characters before the breaks.
                document.DocumentData = Base64.encodeToString(fileBinary, Base64.DEFAULT);
                // FileSize is the raw byte count, not the length of the Base64 text.
                document.FileSize = fileBinary.length;
                document.DocumentName = fileName;
                document.OriginalFileName = fileName;
                document.DocumentVersion = SDMEmployeeHandbook.DataHandBookDocumentDetailsList.DOCUMENT_VERSION;
                document.DocumentTitle = documentTitle;
                document.DocumentKeyword = documentKeyword;
                document.HandBookType = handBookType;
                document.HandBookDescription = handBookDescription;
                documentList.add(document);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Cannot read the selected document");
                return;
            }
        }

        // The indicator appears only after all files were read; onJSONResponse or onJSONError
        // hides it.
        showProgressIndicator();
        // The form values go both as arguments and inside each entry, and the reply comes back to
        // this fragment tagged 256.
        WSHEmployeeHandbook.getInstance().saveEmployeeHandBookRecordData(getActivity(), this,
                handBookType, handBookDescription, documentTitle, documentKeyword, documentList);
    }

    private void closeScreen() {
        if (getActivity() == null) return;
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void broadcastRefreshFragments() {
        // setPackage keeps the refresh broadcast inside this app, and only receivers registered
        // for this action string react to it.
        Intent intent = new Intent("ACTION_REFRESH_HANDBOOK_FRAGMENTS");
        intent.setPackage(getContext().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /**
     * The save reply needs no parsed model; onJSONResponse judges it from ResponseStatus alone.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String serverResponseString, int requestCode) {
        // When the fragment has left its activity, the reply is dropped without touching the UI.
        if (!isAdded())
            return;
        hideProgressIndicator();
        if (requestCode == 256) {
            // A missing status counts as a failure, just as an unsuccessful one does.
            if (responseStatus != null && responseStatus.isSuccess()) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // The static flag and the broadcast both ask the handbook lists to reload, and
                // closeScreen runs last so the activity is still reachable for the broadcast.
                EmployeeHandbookV2Activity.isRefreshRequired = true;
                broadcastRefreshFragments();
                closeScreen();
            } else {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Upload failed. Please try again.");
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded())
            return;
        // Every error on the save request gets the same retry message, and the form stays open
        // with its files still attached.
        hideProgressIndicator();
        if (requestCode == 256) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Upload failed. Please try again.");
        }
    }

    /**
     * Implemented by the handbook list, which shows its list again when the form is destroyed.
     */
    public interface IHandBookFileUploadListener {
        /**
         * Called from this form's onDestroy, whether the form closed after a save or a cancel.
         */
        void onFileUploadFragmentDestroy();
    }
}
