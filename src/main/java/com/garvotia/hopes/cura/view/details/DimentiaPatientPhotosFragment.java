/*
 * Shows one resident's photos in a grid, lets the user add a photo and opens a notes dialog when a
 * photo is long-pressed. loadData sends request 194 with the resident's reference number, and
 * onJSONResponse stores the result in arrPhoto. bindData then decrypts each record's remarks into
 * the grid items that DimentiaResidentPhotoAdapter draws. The add button opens Dialog_ImageEditor,
 * and onImageEditorPositiveDone hands a taken or chosen photo to uploadPhoto, which sends request
 * 195 and reloads on success. A long press opens DimentiaPhotoNotes and registers this fragment as
 * its static listener, so closing, saving or deleting there forces a reload here.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class DimentiaPatientPhotosFragment extends MobiFragment implements JSONWebServiceInterface,
        Dialog_ImageEditor.Dialog_ImageEditorListener, DimentiaResidentPhotoAdapter.IDimentiaResidentPhotoAdapter, DimentiaPhotoNotes.IDimentiaPhotoNotes {

	/**
	 * Also passed as the first argument to Dialog_ImageEditor.newInstance when the add button
	 * opens the editor.
	 */
	public static final String TAG = "DimentiaPatientPhotosFragment";

	GridView gvPhotos;
	Button btnAdd;

	/**
	 * loadData does nothing while this is null, so it must be set before the first load in
	 * onCreateView.
	 */
	PatientProfile theResident;
	/**
	 * Last photo list parsed from a request-194 response; a successful load replaces it as a
	 * whole, and bindData reads it.
	 */
	private ArrayList<SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto> arrPhoto = new ArrayList<SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto>();
	/**
	 * Grid items built from arrPhoto; the same list object is handed to each new adapter, so
	 * bindData clears and refills it rather than replacing it.
	 */
	ArrayList<FullScreenImageAdapter.GridImageListData> lstGridImageList = new ArrayList<FullScreenImageAdapter.GridImageListData>();

	/**
	 * The resident is set on the field and also kept in arguments, so a fragment the system
	 * recreates gets it back in onCreateView.
	 */
	public static DimentiaPatientPhotosFragment newInstance(PatientProfile prof) {
		DimentiaPatientPhotosFragment fragment = new DimentiaPatientPhotosFragment();
		fragment.theResident = prof;
		Bundle args = new Bundle();
		// A Bundle cannot hold the profile object directly, so it is stored as a JSON string and
		// parsed back with Gson.
		args.putString("theResident", new Gson().toJson(prof));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vw = inflater.inflate(R.layout.fragment_resident_details_dimentia_photos, container, false);

		gvPhotos = (GridView) vw.findViewById(R.id.gvPhotos);
		btnAdd = (Button) vw.findViewById(R.id.addPhoto);
		// This must run before loadData, which returns early with no resident.
		if (theResident == null && getArguments() != null)
			theResident = new Gson().fromJson(getArguments().getString("theResident"), PatientProfile.class);
		// Order matters: attachEvent sets the add listener, and handlePermission then decides
		// whether the button is visible at all.
		attachEvent();
		loadData(false);
		handlePermission();
		return vw;
	}

	/**
	 * The button starts hidden and is shown only when ResidentMenuCanAdd allows "TABL_R_PHOTOS".
	 */
	void handlePermission() {
		btnAdd.setVisibility(View.GONE);
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PHOTOS"))
			btnAdd.setVisibility(View.VISIBLE);
	}

	void attachEvent() {
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The editor's result is handled in onImageEditorPositiveDone.
				Dialog_ImageEditor.newInstance(TAG, "", false, true, getString(R.string.label_notes), "", false)
						.show(getActivity().getSupportFragmentManager(), "Dialog_ImageEditor");
			}
		});
	}

	void refreshMenuClicked() {
		// A manual refresh passes force as true; the first load and network-mode changes pass
		// false.
		loadData(true);
	}

	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			loadData(false);

		} catch (Exception ex) {
			// Exceptions from the base handler or from the reload go to ExceptionHelper instead of
			// propagating.
			ExceptionHelper.HandleException(ex);
		}
	}

	void loadData(boolean force) {
		if (theResident == null)
			return;

		showProgressIndicator();

		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet sdm = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet(getActivity());
		sdm.patientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		// Request code 194 is how onJSONResponse recognises this reply, and the progress indicator
		// shown above is hidden there.
		JSONWebService.doGetResidentDimentiaPhoto(194, this, sdm, force);
	}

	void bindData() {
		// A reply can arrive after the fragment is detached, so the views and activity are not
		// touched then.
		if (!isAdded())
			return;
		CryptLib cryptObj = CryptHelper.getCryptLibObj();

		lstGridImageList.clear();
		for (SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto dp : arrPhoto) {
			FullScreenImageAdapter.GridImageListData lstData = new FullScreenImageAdapter.GridImageListData();
			lstData.DataRecordID = dp.RecordID;
			lstData.ImageURL = dp.ImageAccessURL;
			// Every item is flagged as encrypted, whatever record it came from.
			lstData.IsImageEncrypted = true;
			String strDesc = dp.Remarks;
			// Remarks come from the server encrypted; the decrypted text becomes Notes, which a
			// long press passes to the notes dialog.
			strDesc = cryptObj.decrypt(strDesc);
			lstData.Notes = strDesc;
			lstGridImageList.add(lstData);
		}
		DimentiaResidentPhotoAdapter adapter = new DimentiaResidentPhotoAdapter(getActivity(), lstGridImageList, this);
		gvPhotos.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The image bytes are Base64-encoded, then encrypted as a string, and the notes are encrypted
	 * with the same CryptLib. The file name and extension are always "FromMobile.png" and "png".
	 */
	private void uploadPhoto(String fileURL, byte[] imageContent, String notes) {
		// With no image bytes, no request is sent and no progress indicator is shown.
		if (imageContent == null)
			return;
		String base64Image = Base64.encodeToString(imageContent, Base64.DEFAULT);
		CryptLib cryptObj = CryptHelper.getCryptLibObj();
		base64Image = cryptObj.encrypt(base64Image);

		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoUpload sdm = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoUpload(getActivity());
		sdm.patientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		sdm.photo = CommonFunctions.convertToString(base64Image);
		sdm.fileName = "FromMobile.png";
		sdm.fileExtension = "png";
		sdm.recordID = 0;
		sdm.notes = cryptObj.encrypt(notes);

		showProgressIndicator();
		JSONWebService.doSaveResidentDimentiaPhoto(195, this, sdm);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
		if (!isAdded())
			return;
		hideProgressIndicator();
		// 194 is the photo list load from loadData; 195 is the upload from uploadPhoto.
		if (requestCode == 194) {
			if (responseStatus != null && responseStatus.isSuccess()) {
				Gson gson = new Gson();
				SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet.ParserGetTemplate parsedResponse = gson.fromJson(jsonString,
						SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet.ParserGetTemplate.class);
				arrPhoto.clear();
				// Only a parsed, non-null Result rebinds the grid and is handed to
				// WebServiceCacheSaveHelper.
				if (parsedResponse != null && parsedResponse.Result != null) {
					arrPhoto = parsedResponse.Result;
					bindData();
					WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, requestCode, theResident, "", false);
				}
			}
		} else if (requestCode == 195) {
			Gson gson = new Gson();
			ResponseModel.SaveRecordReturnsLong parsedResponse = gson.fromJson(jsonString,
					ResponseModel.SaveRecordReturnsLong.class);
			// A save counts as successful only when the returned record number is above zero. The
			// forced reload then brings the new photo into the grid.
			if (parsedResponse != null && parsedResponse.Result > 0) {
				AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
				loadData(true);
			} else {
				// A missing or non-positive result falls through to the status check, which shows
				// a message only for the upload limit case.
				checkAndDisplayMaxUploadCountError(responseStatus);
			}

		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException error) {
		if (!isAdded())
			return;
		hideProgressIndicator();
		// Failures of both the load and the upload go through the same check, so any failure other
		// than "E003" is silent.
		checkAndDisplayMaxUploadCountError(responseStatus);
	}

	/**
	 * Shows a dialog only when the status message equals "E003". The {COUNT} placeholder in the
	 * string resource is filled with the literal "30".
	 */
	private void checkAndDisplayMaxUploadCountError(ResponseStatus responseStatus) {
		if (responseStatus == null)
			return;

		if (CommonFunctions.ifStringsSame(responseStatus.getMessage(), "E003")) {
			String strMessage = getString(R.string.message_maximumuploadcountreached);
			strMessage = strMessage.replace("{COUNT}", "30");
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMessage, "", "OK",
					false);
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponse) {
	}

	@Override
	public void onImageEditorPositiveDone(int imageEditorMode, String fileURL, byte[] imageContent, String notes) {
		// Only taken or chosen photos are uploaded; any other editor mode is ignored.
		if (imageEditorMode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOTAKEN
				|| imageEditorMode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOCHOOSEN) {
			uploadPhoto(fileURL, imageContent, notes);
		}
	}

	@Override
	public void onImageEditorNegativeDone() {
	}

	@Override
	public void PhotoLongClick(FullScreenImageAdapter.GridImageListData currentData) {
		if (currentData == null)
			return;

		// Notes are passed through convertToString before they go to the dialog.
		String strNotes = CommonFunctions.convertToString(currentData.Notes);
		DimentiaPhotoNotes
				.newInstance(currentData.DataRecordID, strNotes, currentData.ImageURL)
				.show(getActivity().getSupportFragmentManager(),
						DimentiaPhotoNotes.TAG);
		// The listener is a static field, so whichever fragment opened the dialog last receives
		// its updates. It is read only in the dialog's closeDialog, which runs after a user
		// action.
		DimentiaPhotoNotes._listener = this;
	}

	@Override
	public void DimentiaPhotoHandleUpdate() {
		// Called by the dialog on close, save or delete; the reload is forced so changed notes or
		// a removed photo show up.
		loadData(true);
	}

}
