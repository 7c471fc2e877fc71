/*
 * Lets the user pick one document, image or video through the system content picker and passes its
 * name, path and bytes to a listener. The first tap on the document image shows a consent prompt
 * and later taps skip it; both then launch an ACTION_GET_CONTENT intent. onActivityResult reads
 * the chosen Uri into the three mNewDocument fields and shows the file name. The positive button
 * packages those fields into a DocumentPickedData for the static listener, which every instance
 * shares and which receives nothing while it is null.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class Dialog_DocumentChooser extends DialogFragment {
    /**
     * Kept per instance, so a newly created dialog asks for consent again.
     */
    private boolean bConsentObtained = false;

    public interface Dialog_DocumentChooserListener {
        void onDocumentChoosePositiveDone(String callingFragmentTag, SharedDataModal.DocumentPickedData documentPickedData);

        void onDocumentChooseNegativeDone();
    }

    public static final String TAG = "Dialog_DocumentChooser";
    public String callingAction = "";

    /**
     * Static, so one receiver is shared by all instances and outlives any single dialog; assigning
     * it replaces the receiver for every instance.
     */
    public static Dialog_DocumentChooserListener listener;

    Button positiveButton = null;
    Button negativeButton = null;

    /**
     * Name, Uri string and bytes of the picked document. The positive button proceeds only when
     * the name and the bytes are both set.
     */
    private String mNewDocumentName;
    private String mNewDocumentPath;
    private byte[] mNewDocumentByte;
    ImageView ivDocument = null;
    TextView lblDocumentFileName = null;
    ImageView ivDelete = null;

    public static Dialog_DocumentChooser newInstance(String callingAction) {
        Dialog_DocumentChooser f = new Dialog_DocumentChooser();
        Bundle args = new Bundle();
        args.putString("CallingAction", callingAction);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        callingAction = getArguments().getString("CallingAction");

        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = factory.inflate(R.layout.dialog_documentchooser, null);

        positiveButton = (Button) content.findViewById(R.id.btnPositive);
        negativeButton = (Button) content.findViewById(R.id.btnNegative);

        ivDocument = (ImageView) content.findViewById(R.id.ivDocument);
        lblDocumentFileName = (TextView) content.findViewById(R.id.lblDocumentFileName);
        ivDelete = (ImageView) content.findViewById(R.id.ivDelete);
        ivDelete.setVisibility(View.GONE);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("Document/Video/Picture");

        alertDialogBuilder.setCancelable(true);
        // The second setCancelable(false) overrides the earlier true, so Back does not close the
        // dialog.
        alertDialogBuilder.setView(content).setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The path is not part of this check, but it still supplies the extension for the
                // unique file name below.
                if (!CommonFunctions.isNullOrEmpty(mNewDocumentName) && mNewDocumentByte != null) {
                    if (listener != null) {
                        SharedDataModal.DocumentPickedData documentPickedData = new SharedDataModal.DocumentPickedData();
                        documentPickedData.documentFileName = mNewDocumentName;
                        documentPickedData.documentInByte = mNewDocumentByte;
                        documentPickedData.documentFilePath = mNewDocumentPath;
                        documentPickedData.isDownloadedFromServer = false;
                        // The unique name is a generated ID plus the extension derived from the
                        // Uri; for example, ID 12345 with an extension of pdf gives 12345.pdf.
                        documentPickedData.documentUniqueFileName = CommonFunctions.convertToString(CommonFunctions.getUniqueID()) + "." + MediaUtilFunctions.getFileExtensionFromURLString(mNewDocumentPath, getActivity());
                        listener.onDocumentChoosePositiveDone(callingAction, documentPickedData);
                    }
                    alertDialog.dismiss();

                } else {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.msg_selectdocument));
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onDocumentChooseNegativeDone();
                }
                alertDialog.dismiss();
            }
        });

        ivDocument.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDocument();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the path, bytes and label but keeps the name. With bytes null the
                // positive button refuses until a new pick, and with the path empty the next tap
                // on the image opens the chooser instead of a preview.
                mNewDocumentPath = "";
                mNewDocumentByte = null;
                lblDocumentFileName.setText("");
            }
        });

        return alertDialog;
    }


    /**
     * Full reset used when a pick throws or yields no path, name or bytes.
     */
    void clearDocument() {
        mNewDocumentPath = "";
        mNewDocumentName = "";
        mNewDocumentByte = null;
        lblDocumentFileName.setText("");
    }

    /**
     * If a document is chosen it is previewed; otherwise the chooser opens after consent. Consent
     * is asked once per dialog instance, and any exception is reported to the user with a toast.
     */
    void chooseDocument() {
        try {
            if (!CommonFunctions.isNullOrEmpty(mNewDocumentPath)) {
                new MediaUtilFunctions().showDocPreview(Uri.parse(mNewDocumentPath), getActivity(), false, "");
            } else {

                if (bConsentObtained) {
                    showDocumentFileChooser();
                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Consent");
                    alertDialogBuilder
                            .setMessage(getString(R.string.consent_file_choose))
                            .setCancelable(true)
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }
                            )
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The consent prompt can outlive the fragment, and starting an
                                    // activity for a result from a detached fragment throws.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    bConsentObtained = true;
                                    showDocumentFileChooser();
                                }
                            });
                    AlertDialog dialog = alertDialogBuilder.create();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }

                }

            }
        } catch (Exception ex) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Unable to open the document");
        }
    }

    public void showDocumentFileChooser() {
        Intent documentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type lets the picker accept any type, and EXTRA_MIME_TYPES then narrows it
        // to Word, PDF, JPEG, PNG and any video.
        documentIntent.setType("*/*");

        List<String> mimeTypes = Arrays.asList("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword", "application/pdf"
                , "image/jpg", "image/jpeg", "video/*", "image/png");
        documentIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[mimeTypes.size()]));
        documentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The result returns to onActivityResult under INTENTFILECHOOSER; if no picker app
            // exists the exception is swallowed and the dialog stays as it was.
            startActivityForResult(documentIntent, INTENTFILECHOOSER);
        } catch (ActivityNotFoundException ex) {
        }
    }


    /**
     * Request code matched in onActivityResult to route the picker's result.
     */
    public final int INTENTFILECHOOSER = 1;


    /**
     * Any exception, including a null intent from a cancelled pick or a Uri that cannot be opened,
     * clears the whole selection through clearDocument.
     */
    private void processDocumentChooserIntent(Intent intent) {
        try {

            Uri uri = intent.getData();
            mNewDocumentPath = uri.toString();
            mNewDocumentName = MediaUtilFunctions.getFileNameFromURLString(mNewDocumentPath, getActivity());
            InputStream is = getActivity().getContentResolver().openInputStream(uri);
            mNewDocumentByte = CommonUtils.encodeDocument(is);

            // Validation runs after all three fields are filled, so clearDocument wipes a partial
            // result rather than leaving part of it behind.
            if (CommonFunctions.isNullOrEmpty(mNewDocumentPath) || CommonFunctions.isNullOrEmpty(mNewDocumentName) || mNewDocumentByte == null) {
                clearDocument();
                return;
            }
            lblDocumentFileName.setText(mNewDocumentName);

            ivDelete.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            clearDocument();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent configIntent) {
        // Only requestCode is matched, so any resultCode, including a cancel, reaches
        // processDocumentChooserIntent, whose catch and validation clear the selection on unusable
        // input.
        if (requestCode == INTENTFILECHOOSER) {
            processDocumentChooserIntent(configIntent);
        }
    }
}
