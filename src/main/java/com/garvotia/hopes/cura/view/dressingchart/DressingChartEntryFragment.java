/*
 * Fragment for recording a resident's dressing chart: it shows a body-map image, lets the user
 * draw over it, takes an assessment date and diagnosis, and saves the merged picture with wound
 * details to a web service. newInstance packs the resident and ids into arguments, onCreate reads
 * them back, and onViewCreated wires the views and posts the first detail load. Every service
 * reply comes back through onJSONResponse, which picks a branch by request code. A detail reply
 * fills the form, a save reply opens the wound-detail dialog, and a wound-dressing reply places
 * the stored wound dot for a care plan. When a care-plan id is given, the fragment also picks a
 * gender and front/back image and locks drawing.
 */
package com.garvotia.hopes.cura.view.dressingchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PersonalCheckList2.AddActivityDialogMultiple;
import com.garvotia.hopes.cura.view.bodymap.BodyMapFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Acts as its own web-service callback and date-picker listener, so every async result arrives on
 * this instance and is sorted by request code or action code.
 */
public class DressingChartEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

	BodyMapFragment.OnBodyMapButtonTouchListener mBodyMapButtonTouchListener;
	public static String TAG = "DressingChartEntryFragment";
	private static final int ACTION_REVIEWER_LOGIN = 1;
	private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
	private static final String ACTION_DECISIONMAKER_DATE = "ACTION_DECISIONMAKER_DATE";
	private static final String ACTION_REVIEW_REVIEW_DATE = "ACTION_REVIEW_REVIEW_DATE";
	public PatientProfile theResident;
	EditText edtAssessmentDateTime, edtDiagnosis;
	ImageView imgAssessmentDate;
 	LineDrawingView lineDrawingView;
	Button btnSave, btnBack,btnWoundDetails,btnClear;
	ArrayList<SpinnerTextValueImageData> caregiverTextValueList;
	Calendar assessmentDateTimeCalendar = Calendar.getInstance();
	/**
	 * Last parsed detail reply. It is only assigned when the reply has a non-null Result, so later
	 * code can read data.Result without checking it. While it is null, Save returns at once and
	 * the wound-details button does nothing.
	 */
	private SDMWoundManagement.SDMDressingChartGetDetail.ParserGetTemplate data;
	/**
	 * Zero means no existing chart. After a successful save, dressingChartId is replaced by the id
	 * the server returns.
	 */
	Integer dressingChartId=0,carePlanId=0;
	Calendar selectedDate;
	ImageView vwBodyMapPlaceHoder;
	FrameLayout bodyMaptLayout;
	/**
	 * Set by bindGenderData. bindNewImage reads only isMale, so a female, blank or unknown gender
	 * all lead to the female images.
	 */
	private boolean isMale = false;
	private boolean isFemale = false;
	/**
	 * Becomes true once a matching care plan has been shown. From then on the touch listener
	 * returns false and ignores touches on the body map.
	 */
	private boolean isFromToDo=false;
	private final boolean isDownloadStarted;
	private Boolean swappingOrientation = false;
	RadioGroup rdoGroup;

	public DressingChartEntryFragment() {
		isDownloadStarted = false;
	}

	/**
	 * Both ids are unboxed by putInt, so they must be non-null. The keys written here must match
	 * the ones onCreate reads.
	 */
	public static DressingChartEntryFragment newInstance(PatientProfile theResident,Integer dressingChartId,Integer carePlanId) {
		DressingChartEntryFragment fragment = new DressingChartEntryFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putInt("dressingChartId", dressingChartId);
		args.putInt("CarePlanId", carePlanId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Relies on the arguments bundle that newInstance sets.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		dressingChartId =getArguments().getInt("dressingChartId");
		carePlanId = getArguments().getInt("CarePlanId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dressing_chart_entry, container, false);
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		edtAssessmentDateTime = root.findViewById(R.id.edtAssessmentDateTime);
		lineDrawingView= root.findViewById(R.id.lineDrawingView);
		edtDiagnosis = root.findViewById(R.id.edtDiagnosis);
		btnSave = root.findViewById(R.id.btnSave);
		btnWoundDetails = root.findViewById(R.id.btnWoundDetails);
		btnWoundDetails.setVisibility(View.GONE);
		bodyMaptLayout=root.findViewById(R.id.body_map_fragment_holder_frame_layout);
		btnBack = root.findViewById(R.id.btnBack);
		btnClear = root.findViewById(R.id.btnClear);
		imgAssessmentDate = root.findViewById(R.id.imgAssessmentDate);
		vwBodyMapPlaceHoder = root.findViewById(R.id.vwBodyMapPlaceHoder);
		vwBodyMapPlaceHoder.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.dressing_chart_image));
		attachBodyMapTouch();

		btnSave.setOnClickListener(view -> saveData(false));
		btnWoundDetails.setVisibility(View.GONE);
		btnWoundDetails.setOnClickListener(view -> {
			if (data != null) {
				AddWoundDetailDialogMultiple.newInstance(theResident, data.Result,dressingChartId).show(requireActivity().getSupportFragmentManager(), AddActivityDialogMultiple.getTAG());
			}
		});
		// Final visibility depends on both ids. For example, dressingChartId 5 with carePlanId 0
		// shows the button, but dressingChartId 5 with carePlanId 3 hides it again.
		if(dressingChartId >0){
			btnWoundDetails.setVisibility(View.VISIBLE);

		}
		if(carePlanId >0){
			btnWoundDetails.setVisibility(View.GONE);
			// The gender flags must be set before the wound-dressing reply arrives, because that
			// reply calls bindNewImage, which reads them.
			bindGenderData();
			 loadDataWoundDressing(true);
		}
		btnBack.setOnClickListener(view -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
		btnClear.setOnClickListener(view -> lineDrawingView.clearDrawing());
		selectedDate = Calendar.getInstance();
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
		imgAssessmentDate.setOnClickListener(view -> showDateTimePicker1Dialog());
		Handler mainHandler = new Handler(Looper.getMainLooper());
		// Posting to the main looper runs the detail load after this setup finishes. It runs even
		// when the care-plan load above has started, so two requests can be in flight at once.
		mainHandler.post(() -> loadData(false));
	}

	public void showDateTimePicker1Dialog() {
		// The listener is a static field, so the picker reports to whichever fragment set it last.
		// onDestroy clears it only if it still points here.
		DateTimePicker1DialogFragment._listener = this;
		FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
		// TAG is passed as the action code, and onDateTimePicker1SetAction checks for it before
		// accepting the chosen date.
		AppUtils.showDateTimePicker1Dialog(supportFragmentManager, TAG, TAG, getString(R.string.dateandtime_taken), selectedDate);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (DateTimePicker1DialogFragment._listener == this) {
			DateTimePicker1DialogFragment._listener = null;
		}
		super.onDestroy();
	}
	
	private void loadDataWoundDressing(boolean forceRefresh) {
		showProgressIndicator();
		// The reply is handled by the request-code 198 branch of onJSONResponse, which acts only
		// while carePlanId is above zero.
		WSHWoundManagement.getInstance().loadWoundDressingData(getActivity(), this, forceRefresh, theResident);
	}
	private void bindGenderData() {
		try {
			isMale = false;
			isFemale = false;
			// A null gender makes trim throw, and the empty catch then leaves both flags false.
			String patientGender = theResident.getGender().trim();
			if (CommonFunctions.ifStringsSame(patientGender, "Male")) {
				isMale = true;
			} else if (CommonFunctions.ifStringsSame(patientGender, "Female")) {
				isFemale = true;

			}
		} catch (Exception ex) {

		}
	}
	/**
	 * True picks the front image and false the back image, using male images only when isMale is
	 * set.
	 */
	private void bindNewImage(Boolean isFront) {
		if (isMale) {
			if (isFront) {
				vwBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
			} else {
				vwBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
			}
		} else {
			if (isFront) {
				vwBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
			} else {
				vwBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
			}
		}
	}
	/**
	 * Renders the placeholder and then the line drawing into one bitmap the size of the
	 * placeholder. Both views draw from the canvas origin, so the strokes line up only where the
	 * two views share position and size. The view must already be laid out, because createBitmap
	 * rejects a width or height of zero.
	 */
	private String mergeAndGetImageBase64() {
		// Enable the drawing cache
		vwBodyMapPlaceHoder.setDrawingCacheEnabled(true);
		vwBodyMapPlaceHoder.buildDrawingCache();

		// Create a bitmap the size of the view
		Bitmap bitmap = Bitmap.createBitmap(vwBodyMapPlaceHoder.getWidth(), vwBodyMapPlaceHoder.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Draw the view into the canvas
		vwBodyMapPlaceHoder.draw(canvas);

		// Draw the user's drawing on top
		lineDrawingView.draw(canvas);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

		// The PNG bytes are lossless, so the quality value 100 has no effect. Base64.DEFAULT
		// inserts line breaks into the encoded text.
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
	}
	/**
	 * Writes the bitmap as a PNG into a cache subfolder, using a millisecond timestamp in the
	 * name. An IOException is only printed, and file may already hold a path that was never fully
	 * written.
	 */
	private File saveBitmapToFile(Bitmap bitmap) {
		File file = null;
		try {

			File directory = new File(getContext().getCacheDir(), "merged_images");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			file = new File(directory, "merged_body_map_" + System.currentTimeMillis() + ".png");

			FileOutputStream outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	void attachBodyMapTouch() {

		vwBodyMapPlaceHoder.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isFromToDo) {return  false;}
				// Case 0 is MotionEvent.ACTION_DOWN, so only the first touch of a gesture reaches
				// lineDrawingView from here. Returning true consumes every event so the view keeps
				// receiving the gesture.
				switch(event.getAction()) {
					case 0:

						float tx = event.getX();
						float ty = event.getY();

						Map<String, Float> bodyMapDensity = getBodyMapDensity();
						float width_factor = bodyMapDensity.get("X");
						float height_factor = bodyMapDensity.get("Y");

						// Converts screen pixels to stored coordinates by dividing by the density
						// factors. For example, at density 2.0 the factors are 1.8 and 2.0, so a
						// touch at (90,100) becomes (50,50) and the position string becomes those
						// truncated values followed by ",5".
						float db_tx = tx / width_factor;
						float db_ty = ty / height_factor;

						String str_tx = CommonFunctions.truncateDecimalPoint(db_tx);
						String str_ty = CommonFunctions.truncateDecimalPoint(db_ty);

						BodyMapItem tappedPin = new BodyMapItem();
						tappedPin.setPosition((str_tx + "," + str_ty) + ",5");

						if(lineDrawingView!=null)	lineDrawingView.onTouchEvent(event);
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Computed once and cached in densityMapObject. X is the screen density minus 0.2 and Y is the
	 * density itself; for example, density 3.0 gives X 2.8 and Y 3.0. Fixed values replace both if
	 * reading resources throws.
	 */
	public Map<String, Float> getBodyMapDensity() {

		if( this.densityMapObject != null) {
			return this.densityMapObject;
		} else {
			this.densityMapObject = new HashMap();

			try {
				float  density = getResources().getDisplayMetrics().density;
				float density_x = (float)((double)density - 0.2D);
				float density_y = (float)((double)density - 0.0D);
				this.densityMapObject.put("X", Float.valueOf(density_x));
				this.densityMapObject.put("Y", Float.valueOf(density_y));
			} catch (Exception ex) {
				this.densityMapObject.put("X", Float.valueOf(0.2F));
				this.densityMapObject.put("Y", Float.valueOf(0.0F));
			}

			return this.densityMapObject;
		}
	}
	Map<String, Float> densityMapObject = null;

	void refreshMenuClicked() {
		loadData(true);
	}

	/**
	 * Uses request code 1109, which routes the reply to the detail branch of onJSONResponse.
	 */
	public void loadData(boolean forceReload) {

		SDMWoundManagement.SDMDressingChartGetDetail details = new SDMWoundManagement.SDMDressingChartGetDetail(getActivity());
		details.residentRefNo = theResident.getPatientReferenceNo();
		details.dressingChartId = dressingChartId;
		showProgressIndicator();
		JSONWebService.doGetDressingChartDetails(1109, this, details);
	}
	/**
	 * Does nothing until the details have loaded. The merged image is Base64-encoded, then
	 * encrypted, and the file name and GUID share one millisecond timestamp. The request uses code
	 * 1108, whose reply may open the wound-detail dialog.
	 */
	private void saveData(boolean forceReload) {
		if (data == null) return;
		SDMWoundManagement.SDMDressingChartSaveDetail details = new SDMWoundManagement.SDMDressingChartSaveDetail(getActivity());
		details.residentRefNo = theResident.getPatientReferenceNo();

		String uploadimage = mergeAndGetImageBase64();
		details.multiMediaFile =  CryptHelper.getCryptLibObj().encrypt(uploadimage);
		String fileurl  = String.valueOf(System.currentTimeMillis());
		details.givenFileName ="dressing_chart"+fileurl+".png";
		details.fileGUID= "dressing_Chart"+fileurl+".png";
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// Gson turns a null list into the text "null", which is why a null or empty list is sent
		// as a real null instead of this string.
		String woundDetailJSon = gson.toJson(data.Result.WoundDetails);
		if (data.Result.WoundDetails==null || data.Result.WoundDetails.isEmpty()) {
			details.woundDetails = null;
		} else {
			details.woundDetails = woundDetailJSon;
		}

		// The date is taken from selectedDate, which the picker callback updates, not from the
		// text in the edit box.
		details.assessmentDate = CommonUtils.converClienttoServer(selectedDate);
		details.diagnosis = String.valueOf(edtDiagnosis.getText());

		showProgressIndicator();


		JSONWebService.doSaveDressingChartDetails(1108, this, details);
	}



	/**
	 * Fills the diagnosis, then, when a stored image name exists, loads that encrypted image into
	 * the placeholder on the image-download thread pool without resizing.
	 */
	private void bindData() {
 		edtDiagnosis.setText(data.Result.Diagnosis);
		if(data.Result.MultiMediaFile !=null && !data.Result.MultiMediaFile.isEmpty()){
			LoadEncryptedImage  loadEncryptedImage = new LoadEncryptedImage(getContext(), data.Result.MultiMediaFile, vwBodyMapPlaceHoder, false);
			loadEncryptedImage.isResizeImage = false;
			loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
 		}
 	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestcode) {

		// Replies that arrive after the fragment is detached are dropped before any view is
		// touched.
		if (!isAdded()) return;
		hideProgressIndicator();
		if (!WSHBase.isResponseValid(responseStatus, jsonString)) return;
		if (requestcode == 1109) {
			SDMWoundManagement.SDMDressingChartGetDetail.ParserGetTemplate parsedData = new Gson().fromJson(jsonString, SDMWoundManagement.SDMDressingChartGetDetail.ParserGetTemplate.class);
			// Save is enabled by any valid detail reply, but it still stays a no-op unless Result
			// was present.
			btnSave.setEnabled(true);
			if (parsedData != null && parsedData.Result != null) {
				data = parsedData;
				bindData();
			}
 		}  else if (requestcode == 1108) {
			SaveRecordReturnsInt responseData = new Gson().fromJson(jsonString, SaveRecordReturnsInt.class);
			// Only a positive Result counts as a saved record and becomes the new chart id; zero
			// or less shows nothing.
			if (responseData.Result > 0) {
				AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
				dressingChartId = responseData.Result;
				btnWoundDetails.setVisibility(View.GONE);
					Handler mainHandler = new Handler(Looper.getMainLooper());
					// Waits 300 ms, then checks isAdded again because the fragment may detach in
					// that time. The dialog receives the newly returned id.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isAdded()) return;
							AddWoundDetailDialogMultiple.newInstance(theResident, data.Result,responseData.Result).show(requireActivity().getSupportFragmentManager(), AddActivityDialogMultiple.getTAG());
						}
					}, 300);

			}
		}else if (requestcode == 198) {
			// Runs only on API 24 and above, because it uses streams. It keeps the first care plan
			// whose id matches, shows the front image when RepeatModeType is "F" and the back
			// image otherwise, then shows the first assessment with the same DressingChartID.
			SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parsedData = new Gson().fromJson(jsonString, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
			if (carePlanId > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					List<SDMWoundManagement.WoundDressingCarePlanDC> fulllist=new ArrayList<>();
					fulllist = parsedData.Result.CarePlanList.stream().filter(f->carePlanId.intValue() == f.CarePlanID).collect(Collectors.toList());

					if (fulllist.stream().count() > 0) {
						SDMWoundManagement.WoundDressingCarePlanDC item = fulllist.get(0);
						if(item.RepeatModeType.equals("F")){bindNewImage(true);}else{bindNewImage(false);}
						isFromToDo = true;

						List<SDMWoundManagement.WoundDressingAssessmentDC>  fullassessmentlist = new ArrayList<>();
						fullassessmentlist = parsedData.Result.AssessmentList.stream().filter(f -> item.DressingChartID == f.DressingChartID).collect(Collectors.toList());
						boolean _stringList = fullassessmentlist.isEmpty();
						if (!_stringList) {
							SDMWoundManagement.WoundDressingAssessmentDC item2 = fullassessmentlist.get(0);
							displayHotSpot(item2);
						}
						// Resetting to zero makes later wound-dressing replies skip this block.
						carePlanId = 0;
					}
				}
			}
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestcode, MobiException ex) {
		// Errors hide the progress indicator; a failed save is also reported to the user.
		if (!isAdded()) return;
		hideProgressIndicator();
		if (requestcode == 1108) AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed.");

	}

	@Override
	public void onDateTimePicker1SetAction(Calendar selectedCalendar, String actionCode) {
		// Only the TAG action code set in showDateTimePicker1Dialog is accepted; picks made for
		// other codes are ignored. The picker's Calendar is stored as given.
		if (TAG.equalsIgnoreCase(actionCode)) {
			selectedDate = selectedCalendar;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateTimeFormat()));
			edtAssessmentDateTime.invalidate();
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String actionCode) {

	}



	/**
	 * Expects exactly three comma-separated values; any other count draws nothing. X is scaled by
	 * the X factor and shifted 30 px right, while Y is first multiplied by 0.75, then scaled by
	 * the Y factor and shifted 20 px up. For example, "50,40,5" at density 2.0 gives left
	 * (int)(50×1.8)+30 = 120 and top (int)(30×2.0)−20 = 40. The margins become the dot position,
	 * and drawing is then turned off.
	 */
	public  void displayHotSpot(SDMWoundManagement.WoundDressingAssessmentDC assessment) {

		String pos = CommonFunctions.convertToString(assessment.WoundCoordinateInImage);
		if (pos != null) {
			String[] tmp = pos.split(",");
			if ((tmp != null) && (tmp.length == 3)) {
				Button hotspot = new Button(getActivity());
				int w = CommonUIFunctions.dPToPX(5);
				int h = CommonUIFunctions.dPToPX(5);
 				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
				float tmp1 = CommonFunctions.getFloatValue(tmp[0]);
				float tmp2 = CommonFunctions.getFloatValue(tmp[1]) * 0.75F;
				Map<String, Float> bodyMapDensity = getBodyMapDensity();
				float width_factor = bodyMapDensity.get("X");
				float height_factor = bodyMapDensity.get("Y");
				params.leftMargin = (int) (tmp1 * width_factor)+30;
				params.topMargin = (int) (tmp2 * height_factor)-20;
				lineDrawingView.addDot(params.leftMargin, params.topMargin);
				lineDrawingView.setDrawingEnabled(false);
			}
		}
	}
}
