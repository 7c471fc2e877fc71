/*
 * Read-only dialog showing one gallery item's remarks, uploader, upload date and image.
 * newInstance packs the values into the arguments bundle. onCreate reads them back into fields,
 * and onCreateDialog inflates the layout, builds an AlertDialog, attaches the close listeners and
 * binds the fields. The DialogFragment lifecycle runs onCreate before onCreateDialog, so the
 * fields are filled before bindData reads them.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

public class CuraKinGalleryNotes extends MobiDialog
{
    /**
     * The fully qualified class name is used as the tag when the dialog is shown.
     */
    public static final String TAG = CuraKinGalleryNotes.class.getName();

    public static final String EXTRA_RECORDID = "EXTRA_RECORDID";
    public static final String EXTRA_NOTES = "EXTRA_NOTES";
    public static final String EXTRA_IMAGEURL = "EXTRA_IMAGEURL";
    public static final String EXTRA_UPDATEDBY = "EXTRA_UPDATE";
    public static final String EXTRA_UPDATEDATE = "EXTRA_UPDATEDATE";

    private int mRecordID;
    private String mNotes, mUpdatedDate;
    private String mUploadedBy ,mImageURL;

    TextView notes_textview, updatedBy_textview, updatedDate_textview;
    ImageView photo_imageView;
    ImageView ivClose;
    EditText notes_edittext;
    Button btnCancel;
    AlertDialog alertDialog;
    EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set data
        mRecordID = getArguments().getInt(EXTRA_RECORDID);
        // Bundle.getString with a default returns "" both for a missing key and for a null stored
        // by newInstance, so the text fields never hold null.
        mNotes = getArguments().getString(EXTRA_NOTES, "");
        mImageURL = getArguments().getString(EXTRA_IMAGEURL, "");
        mUploadedBy = getArguments().getString(EXTRA_UPDATEDBY, "");
        mUpdatedDate = getArguments().getString(EXTRA_UPDATEDATE, "");
    }


    /**
     * Values go into the arguments bundle rather than fields, so they survive when the dialog is
     * re-created.
     */
    public static CuraKinGalleryNotes newInstance(int penParticularsRecordID, String penNotes, String penImagePath, String penUploadedBy, String penUpdateDate) {
        CuraKinGalleryNotes dialog = new CuraKinGalleryNotes();

        //set data
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_RECORDID, penParticularsRecordID);
        bundle.putString(EXTRA_NOTES, penNotes);
        bundle.putString(EXTRA_IMAGEURL, penImagePath);
        bundle.putString(EXTRA_UPDATEDBY, penUploadedBy);
        bundle.putString(EXTRA_UPDATEDATE, penUpdateDate);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View simpleView = inflater.inflate(R.layout.dialog_curakin_gallery_notes, null);

        notes_textview = (TextView) simpleView.findViewById(R.id.notes_textview);
        updatedBy_textview = (TextView) simpleView.findViewById(R.id.updatedBy_textview);
        updatedDate_textview = (TextView) simpleView.findViewById(R.id.updatedDate_textview);
        photo_imageView = (ImageView) simpleView.findViewById(R.id.photo_imageView);
        ivClose = (ImageView) simpleView.findViewById(R.id.ivClose);
        btnCancel = (Button) simpleView.findViewById(R.id.btnCancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(simpleView);
        // The dialog is kept in a field so closeDialog can dismiss it.
        alertDialog = builder.create();

        attachListener();
        bindData();

        return alertDialog;
    }

    private void bindData() {

        // Each value gets a fixed label prefix. The date goes through the server-to-client date
        // conversion, not the date-time one used elsewhere.
        notes_textview.setText("Remarks   : " + CommonFunctions.convertToString(mNotes));
        updatedBy_textview.setText("Uploaded By  : " + CommonFunctions.convertToString(mUploadedBy));
        updatedDate_textview.setText("Updated Date   : " + CommonUtils.convertServerDateTimeStringToClientDateString(mUpdatedDate));
        // Loads the full image with displayImage, unlike the resized call used in the grid.
        _encLoadHelper.displayImage(mImageURL, photo_imageView);
    }

    /**
     * Both the Cancel button and the close icon dismiss the same AlertDialog.
     */
    private void attachListener() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    private void closeDialog() {
        // Guards against a dismiss before onCreateDialog has built the dialog.
        if (alertDialog != null)
            alertDialog.dismiss();
    }


}
