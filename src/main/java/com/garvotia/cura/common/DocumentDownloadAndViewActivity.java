/*
 * Downloads one document named by intent extras, hands it to an external viewer app, and then
 * closes. onCreate reads the URL, the encryption flag and the display name. It derives a name when
 * none is given, then starts the download on the UI thread before asking for storage permission.
 * DownloadFileHelper reports back through downloadCompleted or downloadFileFailed. The success
 * path turns the saved file into a content URI and launches a view intent, and both paths finish
 * the activity. The downloadStarted flag stops the permission grant from starting a second
 * download.
 */
package com.garvotia.cura.common;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.view.DownloadFileHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;

public class DocumentDownloadAndViewActivity extends MobiFragmentActivity implements DownloadFileHelper.IFileDownloaderInterface,RunTimePermissionHelper.IRunTimePermissionHelper {

    public final String TAG = DocumentDownloadAndViewActivity.class.getSimpleName();

    /**
     * Set from the "DOWNLOADFILEURL" extra. For encrypted documents bindFileName reads it as a
     * query string, not as a plain URL.
     */
    private String fileURL = "";
    private String fileName ="";
    /**
     * Passed to DownloadFileHelper, and also decides how bindFileName derives a missing name.
     */
    private boolean isDocumentEncrypted = false;

    Dialog progressDialog;
    /**
     * Set by the first downloadDocument call and never reset, so later calls, including the
     * permission grant, return at once.
     */
    private boolean downloadStarted = false;

    public DocumentDownloadAndViewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaddocument);

        Intent intent = getIntent();
        Bundle getData1=intent.getExtras();
        if(getData1!=null) {
            fileURL = getData1.getString("DOWNLOADFILEURL");
            isDocumentEncrypted = getData1.getBoolean("DOCUMENTISENCRYPTED",false);
            fileName = getData1.getString("DOCUMENTDISPLAYFILENAME");
        }

        // Bundle.getString returns null when the extra is missing, so the value is normalised
        // before any emptiness check.
        fileURL = CommonFunctions.convertToString(fileURL);
        // Must run after fileURL is normalised, because a derived name comes from it.
        bindFileName();
        // The download starts before the permission request, so downloadStarted is already set
        // when a grant arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadDocument();
                checkAndAskPermission();
            }
        });


    }

    /**
     * Exceptions from the request are swallowed so that they cannot stop the download already in
     * progress.
     */
    private void checkAndAskPermission() {
        try {
            requestWriteExternalStoragePermission();
        } catch (Exception ex) {
        }
    }

    /**
     * An explicit display name from the intent wins. Otherwise encrypted documents take the
     * FileName query parameter, and plain ones take the name MediaUtilFunctions derives from the
     * URL.
     */
    private void bindFileName() {
        if(!CommonFunctions.isNullOrEmpty(fileName)) {
            return;
        }
        if(isDocumentEncrypted){
            fileName= documentNameFromEncryptedDocParam(fileURL);
        }else {
            fileName = MediaUtilFunctions.getFileNameFromHttpURLString(fileURL);
        }
    }

    /**
     * An empty URL closes the activity at once. The helper receives this activity as its listener,
     * with the URL and name as its two string parameters, and runs on the shared AsyncTask thread
     * pool.
     */
    public void downloadDocument() {
        if (CommonFunctions.isNullOrEmpty(fileURL)) {
            finish();
            return;
        }
        if (downloadStarted) {
            return;
        }
        downloadStarted = true;
        showProgress();
        (new DownloadFileHelper("DocumentDownloadAndViewActivity", this,isDocumentEncrypted)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{fileURL,fileName});
    }

    /**
     * Creates the spinner dialog on first use and shows it. Any exception here is ignored.
     */
    private void showProgress() {
        try {
            if (progressDialog == null && !isDestroyed()) {
                progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(this);
            }
            progressDialog.show();
        }catch (Exception ex){}
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing at teardown is dismissed before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * onCreate has already started one download, so a grant arriving afterwards does not start
     * another.
     */
    @Override
    public void runTimePermissionGranted(String requestingPermission) {
        downloadDocument();
    }

    /**
     * For example, "FileName=report.pdf&x=1" gives "report.pdf". An absent parameter gives null,
     * and a parse exception gives "".
     */
    private String documentNameFromEncryptedDocParam(String encryptedDocParam) {
        try {
            // The parameter is a bare query string; a dummy base URL lets Uri parse it.
            Uri uri= Uri.parse("http://www.host.example?" + encryptedDocParam);
            String documentName = uri.getQueryParameter("FileName");
            return documentName;
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * The file is exposed through FileProvider under authority "com.garvotia.hopes.cura.provider",
     * with read permission granted to the viewer. Any exception is reported as a failed download.
     */
    @Override
    public void downloadCompleted(String savedFilePath,File downloadedfile) {
        try {

            // Building and setting a VmPolicy with no detections replaces the current VM policy
            // before the view intent is started.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Depending on its path, the file is decrypted or used as it is. Paths that match
            // neither case give null.
            File file = getCacheData(downloadedfile);
            Uri fileURI = FileProvider.getUriForFile(getApplicationContext(),"com.garvotia.hopes.cura.provider",file);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The extension is taken from the URI string and lower-cased before the MIME lookup.
            // For example, "…/doc.PDF" gives "pdf", which maps to "application/pdf".
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileURI.toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            intent.setDataAndType(fileURI, mimetype);
            startActivity(intent);

            // The activity closes once the viewer has been launched.
            finish();
        } catch (Exception ex) {
            downloadFileFailed();
        }
    }

    @Override
    public void downloadFileFailed() {
        // Called by the helper and also by downloadCompleted's catch block, so every failure shows
        // the same toast and closes the activity.
        AppUtils.showToastTransactionStatusMessage(DocumentDownloadAndViewActivity.this, "Downloading file failed. Please try again later.");
        finish();
    }


    /**
     * Paths containing "CuraTabletData" go through AppUtils.decrypteIntoExternal and its result is
     * returned; this check comes first, so it wins when a path matches both. Paths containing
     * "CuraTabletExternalCache" are returned unchanged. A null file or any other path gives null.
     */
    File getCacheData(File downloadedfile) {
        if(downloadedfile!=null && !Strings.isEmptyOrWhitespace(downloadedfile.getAbsolutePath())) {
            if (downloadedfile.getAbsolutePath().contains("CuraTabletData")) {
                return AppUtils.decrypteIntoExternal(downloadedfile);
            } else if (downloadedfile.getAbsolutePath().contains("CuraTabletExternalCache")) {
                return downloadedfile;
            }
        }
        return null;
    }



}
