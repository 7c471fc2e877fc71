/*
 * Shows one resident photo with its notes, and lets the user edit the notes, save them or delete
 * the photo. newInstance stores the record id, the decrypted notes and the image URL in arguments,
 * and onCreate reads them back. onCreateDialog builds the views, picks edit or view mode, loads
 * the image and then applies permissions. Save sends the encrypted notes as request 229 and delete
 * sends request 230. Either reply shows a toast and calls closeDialog, which notifies the static
 * _listener before dismissing.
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
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

public class DimentiaPhotoNotes extends MobiDialog implements JSONWebServiceInterface {
	public static final String TAG = "DimentiaPhotoNotes";
	/**
	 * Argument keys, together with the next two, that newInstance writes and onCreate reads.
	 */
	public static final String EXTRA_RECORDID = "EXTRA_RECORDID";
	public static final String EXTRA_NOTES = "EXTRA_NOTES";
	public static final String EXTRA_IMAGEURL = "EXTRA_IMAGEURL";

	private int mRecordID;
	private String mNotes;
	private String mImageURL;
	/**
	 * Kept so closeDialog can dismiss the dialog that onCreateDialog built.
	 */
	AlertDialog alertDialog;

	ImageView edit_imageView;
	TextView notes_textview;
	EditText notes_edittext;
	ImageView photo_imageView;
	ImageView ivClose;
	Button btnSave;
	Button btnDeletePhoto;
	Button btnCancel;

	/**
	 * Loads the photo from mImageURL into photo_imageView in bindData.
	 */
	EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();

	/**
	 * Static, so it is shared by every instance; the caller sets it after show, and closeDialog
	 * calls it only when it is non-null.
	 */
	public static IDimentiaPhotoNotes _listener;

	public interface IDimentiaPhotoNotes {
		public void DimentiaPhotoHandleUpdate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This requires the dialog to be created through newInstance; a missing id reads as 0 and
		// missing strings read as "".
		mRecordID = getArguments().getInt(EXTRA_RECORDID);
		mNotes = getArguments().getString(EXTRA_NOTES, "");
		mImageURL = getArguments().getString(EXTRA_IMAGEURL, "");
	}

	public static DimentiaPhotoNotes newInstance(int recordId, String notes, String imageurl) {
		DimentiaPhotoNotes dlg = new DimentiaPhotoNotes();

		Bundle args = new Bundle();
		args.putInt(EXTRA_RECORDID, recordId);
		args.putString(EXTRA_NOTES, notes);
		args.putString(EXTRA_IMAGEURL, imageurl);
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vw = inflater.inflate(R.layout.dialog_dementiaphotonotes, null);

		edit_imageView = (ImageView) vw.findViewById(R.id.edit_imageView);
		notes_textview = (TextView) vw.findViewById(R.id.notes_textview);
		notes_edittext = (EditText) vw.findViewById(R.id.notes_edittext);
		photo_imageView = (ImageView) vw.findViewById(R.id.photo_imageView);
		ivClose = (ImageView) vw.findViewById(R.id.ivClose);
		btnSave = (Button) vw.findViewById(R.id.btnSave);
		btnDeletePhoto = (Button) vw.findViewById(R.id.btnDeletePhoto);
		btnCancel = (Button) vw.findViewById(R.id.btnCancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(vw);
		alertDialog = builder.create();
		attachListener();
		// Empty or whitespace-only notes open straight into edit mode; otherwise the read-only
		// text and the edit icon are shown.
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mNotes))
			toggleDisplay(true);
		else
			toggleDisplay(false);
		// The edit box and the read-only text both start with the same notes.
		bindData();
		// toggleDisplay ran before the permission flags were set, so in edit mode the display
		// calls are repeated after the flags are applied.
		handlePermission();
		return alertDialog;
	}

	void handlePermission() {
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PHOTOS"))
			PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
		if (PermissionHelper.ResidentMenuCanDelete("TABL_R_PHOTOS"))
			PermissionButtonHelper.setHasDeletePermissionFlag(btnDeletePhoto);
		if (notes_edittext.getVisibility() == View.VISIBLE) {
			PermissionButtonHelper.displaySaveButton(btnSave);
			PermissionButtonHelper.displayDeleteButton(btnDeletePhoto);
		}
	}

	/**
	 * Hides every control and then shows one set. Edit mode shows the edit box, cancel, and save
	 * and delete through PermissionButtonHelper; view mode shows the text and the edit icon.
	 */
	private void toggleDisplay(boolean isEdit) {
		edit_imageView.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnDeletePhoto.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		notes_edittext.setVisibility(View.GONE);
		notes_textview.setVisibility(View.GONE);

		if (isEdit) {
			notes_edittext.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			PermissionButtonHelper.displaySaveButton(btnSave);
			PermissionButtonHelper.displayDeleteButton(btnDeletePhoto);
		} else {
			notes_textview.setVisibility(View.VISIBLE);
			edit_imageView.setVisibility(View.VISIBLE);
		}

	}

	private void bindData() {
		notes_edittext.setText(CommonFunctions.convertToString(mNotes));
		notes_textview.setText(CommonFunctions.convertToString(mNotes));

		_encLoadHelper.displayImage(mImageURL, photo_imageView);
	}

	private void attachListener() {
		edit_imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDisplay(true);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only switches views; text typed in the edit box stays there.
				toggleDisplay(false);
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing also notifies the listener, so the photo grid reloads even when nothing
				// changed.
				closeDialog();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		btnDeletePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePhoto();
			}
		});
	}

	private void closeDialog() {
		if (_listener != null)
			_listener.DimentiaPhotoHandleUpdate();
		if (alertDialog != null)
			alertDialog.dismiss();
	}

	/**
	 * The notes are taken from the edit box, encrypted and sent against mRecordID as request 229.
	 */
	private void saveData() {
		CryptLib cryptObj = CryptHelper.getCryptLibObj();
		String strEditTextNotes = CommonFunctions.getEditTextValue(notes_edittext);

		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoNotesUpdate sdm = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoNotesUpdate(getActivity());
		sdm.recordID = mRecordID;
		sdm.notes = cryptObj.encrypt(strEditTextNotes);
		JSONWebService.doUpdateResidentDimentiaPhotoNotes(229, this, sdm);
	}

	private void deletePhoto() {
		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoDelete sdm = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoDelete(getActivity());
		sdm.recordID = mRecordID;
		// Only the record id is sent, as request 230.
		JSONWebService.doDeleteResidentDimentiaPhoto(230, this, sdm);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
		// Replies can arrive after the dialog is gone, so nothing is touched then.
		if (!isAdded())
			return;
		showProgress();
		// A reply to 229 or 230 shows its toast and then closes, which triggers the parent's
		// forced reload.
		if (requestCode == 229) {
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
			this.closeDialog();
		} else if (requestCode == 230) {
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
			this.closeDialog();
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException error) {
		if (!isAdded())
			return;
		// On error the dialog stays open; request 230 reports a failed delete, and any other code
		// reports a failed save.
		AppUtils.showToastTransactionStatusMessage(getActivity(), requestCode == 230 ? "Delete failed." : "Save failed.");
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponse) {
	}

}
