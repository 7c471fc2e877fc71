/*
 * Shows a resident's photos and videos in a grid. The resident comes from the field set by
 * newInstance, or else from the JSON copy in the arguments. loadData sends a request with code
 * 250. onJSONResponse parses the result into arrVideos, calls bindData and passes the raw response
 * to WebServiceCacheSaveHelper.save_JSON. bindData copies each item into the full grid list and,
 * for images only, into imagesList, then sets a new CuraKinGalleryAdapter. A long press in the
 * adapter comes back through PhotoLongClick and opens CuraKinGalleryNotes. Refresh and
 * DimentiaPhotoHandleUpdate reload with the refresh flag.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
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
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class CuraKinGallaeryFragment extends MobiFragment implements
		JSONWebServiceInterface, Dialog_ImageEditor.Dialog_ImageEditorListener, CuraKinGalleryAdapter.IDimentiaResidentPhotoAdapter, DimentiaPhotoNotes.IDimentiaPhotoNotes {

	public static final String TAG = "CuraKinGallaeryFragment";

	GridView gvPhotos;
	private ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> arrVideos = new ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils>();
	Button btnAdd;

	PatientProfile theResident;

	public static CuraKinGallaeryFragment newInstance(PatientProfile theResident) {
		CuraKinGallaeryFragment f = new CuraKinGallaeryFragment();
		f.theResident = theResident;
		Bundle args = new Bundle();
		// The whole profile is stored as Gson JSON, so onCreateView can restore theResident when
		// the field is null.
		args.putString("theResident", new Gson().toJson(theResident));
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_resident_details_dimentia_photos, container,
				false);

		gvPhotos = (GridView) rootView.findViewById(R.id.gvPhotos);
		btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
		if (theResident == null && getArguments() != null)
			theResident = new Gson().fromJson(getArguments().getString("theResident"), PatientProfile.class);
		loadData(false);

		handlePermission();
		return rootView;
	}

	/**
	 * Always hides the add button in this screen.
	 */
	void handlePermission() {
		btnAdd.setVisibility(View.GONE);
	}

	/**
	 * Reloads without the refresh flag whenever the network mode changes. Any exception is passed
	 * to ExceptionHelper instead of propagating.
	 */
	@Override
	protected void handleNetworkModeChanged(){
		try{
			super.handleNetworkModeChanged();
			loadData(false);
		}catch(Exception e){
			ExceptionHelper.HandleException(e);
		}
	}
	void refreshMenuClicked() {
		loadData(true);
	}

	/**
	 * With no resident, no request is sent and no progress indicator is shown.
	 */
	public void loadData(boolean blnFromRefresh) {
		if (theResident != null) {
			showProgressIndicator();
			SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet request = new SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet(getActivity());
			request.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
			JSONWebService.doGetPhotoVideo(250, this, request, blnFromRefresh);
		}
	}

	/**
	 * Two lists built in the same order: every item for the grid, and the image-only subset. The
	 * adapter relies on that shared order to map a grid position to an imagesList index.
	 */
	ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> lstGridImageList = new ArrayList<>();
	ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> imagesList = new ArrayList<>();

	public void bindData() {
		if (!this.isAdded())
			return;

		lstGridImageList.clear();
		imagesList.clear();
		CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
		for (SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils itemData : arrVideos) {

			// The adapter gets fresh objects with these fields copied, not the parsed items
			// themselves.
			SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils newData = new SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils();
			newData.DateOfUploaded = itemData.DateOfUploaded;

			 newData.DocumentURLParam =  itemData.DocumentURLParam;
			newData.DocumentURL =  itemData.DocumentURL;

			newData.IsImage =itemData.IsImage;
			newData.IsVideo = itemData.IsVideo;

			newData.RecordID = itemData.RecordID;

			newData.Remarks = itemData.Remarks;
			newData.UploadedByKinName = itemData.UploadedByKinName;

			// Only IsImage equal to "Y" counts as an image. Example: image, video, image gives a
			// grid of 3 and an imagesList of 2.
			if(itemData.IsImage.equals("Y")) {
				imagesList.add(newData);
			}
			lstGridImageList.add(newData);
		}

		// A new adapter is created on each bind, replacing the previous one.
		CuraKinGalleryAdapter adapter_ = new CuraKinGalleryAdapter(getActivity(), theResident, lstGridImageList,this, imagesList);
		gvPhotos.setAdapter(adapter_);
		adapter_.notifyDataSetChanged();
	}

	@Override
	public void onImageEditorNegativeDone() {
	}

	@Override
	public void onImageEditorPositiveDone(int requestCode,
										  String _newPhotoToUploadName,
										  byte[] _newPhotoToUpload, String imageNotes) {
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response,
							   int requestCode) {
		if (!this.isAdded())
			return;

		hideProgressIndicator();
		if (responseStatus == null)
			return;
		if (!(responseStatus.isSuccess()))
			return;
		if (requestCode == 250) {
			Gson gson = new Gson();
			SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet.ParserGetTemplate retValue = gson.fromJson(response,
					SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet.ParserGetTemplate.class);

			// If Result turns out null, arrVideos stays empty. The grid keeps its old adapter,
			// because it holds copies, and nothing is cached.
			arrVideos.clear();

			if (retValue != null && retValue.Result != null) {
				// Replaces the list reference with the parsed list rather than filling the cleared
				// one.
				this.arrVideos = retValue.Result;
				bindData();
				// Caching runs only after a successful parse with a non-null Result.
				WebServiceCacheSaveHelper.save_JSON(responseStatus, response,
						requestCode, theResident, "", false);
			}
		}

	}

	@Override
	public void onJSONParse(int requestCode, Response parser) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException error) {
		hideProgressIndicator();
	}

	@Override
	public void PhotoLongClick(SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils photoObject) {
		if(photoObject == null)
			return;
		CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
		// Remarks and the uploader name are decrypted here. DocumentURLParam goes to the dialog as
		// is, where the encrypted image loader displays it.
		String strRemarks = cryptLibObj.decrypt(photoObject.Remarks);
		CuraKinGalleryNotes  outRangeDialog = CuraKinGalleryNotes.newInstance(photoObject.RecordID, strRemarks, photoObject.DocumentURLParam, cryptLibObj.decrypt(photoObject.UploadedByKinName), photoObject.DateOfUploaded);
		outRangeDialog.show(this.getActivity().getSupportFragmentManager(), CuraKinGalleryNotes.TAG);

	}

	@Override
	public void DimentiaPhotoHandleUpdate() {
		loadData(true);
	}



}
