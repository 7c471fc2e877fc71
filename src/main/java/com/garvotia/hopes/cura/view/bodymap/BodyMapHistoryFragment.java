/*
 * Shows the body-map history for one body position of a resident and lets the user add a new
 * entry. An entry holds a note, a care plan, a pain score, an injury indicator, up to two photos,
 * one video and one voice clip. onCreateView wires the widgets and loads history with JSON request
 * 35. Save validates the form, fills selectedItem and sends request 36. When that save is parsed,
 * pending-upload flags are set and uploads go out: images as request 1001 and audio or video as
 * SOAP request 50. Each reply or error clears a flag, and checkResourcesUploaded reloads history
 * once every flag is false. The dialog field, ACTIVE_ACTION and the media path fields are shared
 * state across the camera, recorder and save paths.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.Dialog_MediaPlayer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.parser.ParserSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestDeletePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMapHistory;
import com.garvotia.hopes.cura.model.json.request.RequestSaveBodyResource;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;
import com.garvotia.hopes.cura.model.json.response.model.SavePatientBodyMapResponseItem;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives three kinds of callback. onResponse, onParse and onError serve the SOAP upload (request
 * 50). onJSONResponse, onJSONParse and onJSONError serve requests 35, 36, 37 and 1001.
 * onVoiceClick, onVideoClick and onHotSpotDelete come from the history list adapter.
 */
public class BodyMapHistoryFragment extends MobiFragment implements WebServiceInterface, PatientBodyMapHistoryGridViewAdapter.BodyMapSectionListAdapterListener, JSONWebServiceInterface {
	public static final String TAG = "BodyMapHistoryFragment";
	/**
	 * Passed as the event key to the consent dialog shown before either photo slot is filled.
	 */
	public static final String ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN =
			"ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN";
	public static final String ACTIION_EVENT_BODY_MAP_MARK_LOCATION =
			"ACTIION_EVENT_BODY_MAP_MARK_LOCATION";
	/**
	 * Event key for the consent dialog shown before a video is captured.
	 */
	public static final String ACTIION_EVENT_BODY_MAP_VIDEO_CONCERN =
			"ACTIION_EVENT_BODY_MAP_VIDEO_CONCERN";
	/**
	 * Both listeners are cast from the host activity in onAttach, so any hosting activity must
	 * implement both interfaces.
	 */
	OnBodyMapSaveListener mBodyMapSaveListener;
	OnBodyMapBackListener mBodyMapBackListener;
	/**
	 * Its position selects which history is loaded, and saveBodyMap writes the form values into it
	 * before building the save request.
	 */
	BodyMapItem selectedItem;
	PatientProfile theResident;

	Intent bodyMapAddNewActivity = null;
	ListView bodyMapGridView = null;
	EditText editCarePlan,editDescription;
	Button btnInjuryIndicator, btnPainIndicator;
	ArrayList<MasterLookup> arlInjuryIndicator, arlPainScore;
	MasterLookupSQLiteHelper dbMasterLookup;
	ArrayList<BodyMapItem> arlPatientBodyMapHistory;
	private Button btnSave, btnClear;
	View thisFragmentView;
	ProgressDialog progressDialog;

	private static final String PICTURE_NAME_PREFIX = "pr_picture_";
	/**
	 * Number of placeholder slots that loadCameraPlaceHolder builds.
	 */
	private static final int PHOTO_LIMIT = 2;
	/**
	 * Values for ACTIVE_ACTION. The click listener stores one before asking for consent, and
	 * processCameraIntent later uses it to decide how to handle the returned capture.
	 */
	private static final int ACTION_TAKE_PHOTO_1 = 3;
	private static final int ACTION_TAKE_PHOTO_2 = 4;
	private static final int ACTION_TAKE_VIDEO = 5;

	private String mCurrentPhotoPath1;
	private String mCurrentPhotoPath2;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private String photoURL1, photoURL2;
	private String videoURL;
	private String voiceURL;
	private ImageView mVideoView;
	private ImageView mVoiceView;
	private Uri mVideoUri;
	private String mVoicePath;
	private TextView timerValue;
	ArrayList<String> listImages;
	LinearLayout llCameraHolder;
	/**
	 * Each pair of mode flags works the same way. A long press arms the LONG_PRESS state, the next
	 * ACTION_MOVE opens the remove dialog and disarms it, and ACTION_UP disarms it without a
	 * dialog.
	 */
	final int CAMERA1_NONE = 0, CAMERA1_LONG_PRESS = 1;
	int camera1_mode = CAMERA1_NONE;
	final int CAMERA2_NONE = 0, CAMERA2_LONG_PRESS = 1;
	int camera2_mode = CAMERA2_NONE;
	final int VIDEO_NONE = 0, VIDEO_LONG_PRESS = 1;
	int video_mode = VIDEO_NONE;
	final int VOICE_NONE = 0, VOICE_LONG_PRESS = 1;
	int voice_mode = VOICE_NONE;

	private int ACTIVE_ACTION = 0;
	LinearLayout cameraLayout;

	private MediaPlayer mPlayer = null;
	/**
	 * An empty string or null means no media. Save and upload treat both as absent, and a URI
	 * string means content is present.
	 */
	private String mVideoPath = "";
	private String mImage1Uri = "";
	private String mImage2Uri = "";
	private MediaRecorder mRecorder = null;
	/**
	 * Timer state for the voice recorder. startTime is the uptime base, timeSwapBuff accumulates
	 * finished stretches, and updatedTime is their sum that gets displayed.
	 */
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	String currentCapturedPicturePath = "";
	int currentPictureIndex = 0;
	/**
	 * Set together in onJSONParse after a successful save, then cleared one by one by upload
	 * replies or errors. Progress ends only when all four are false.
	 */
	boolean bPendingImage1Upload = false;
	boolean bPendingImage2Upload = false;
	boolean bPendingAudio1Upload = false;
	boolean bPendingVideo1Upload = false;

	public BodyMapHistoryFragment(PatientProfile theResident, BodyMapItem selectedItem) {
		this.theResident = theResident;
		this.selectedItem = selectedItem;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts must succeed. A failure of either is rethrown with the activity's name in the
		// message.
		try {
			mBodyMapBackListener = (OnBodyMapBackListener) activity;
			mBodyMapSaveListener = (OnBodyMapSaveListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_body_map_history, container, false);
		// The screen is locked to landscape, and both lookup lists are read from the local lookup
		// database by their codes before the pickers can use them.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
		mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		bodyMapGridView = (ListView) view.findViewById(R.id.lvList);
		editDescription= (EditText) view.findViewById(R.id.editDescription);
		editCarePlan= (EditText) view.findViewById(R.id.editCarePlan);
		btnPainIndicator = (Button) view.findViewById(R.id.btnPainIndicator);
		arlInjuryIndicator = dbMasterLookup.getMedicineMasterLookUp("BM_INJURYINDICATOR");
		arlPainScore = dbMasterLookup.getMedicineMasterLookUp("BM_PAINSCORE");
		btnPainIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each label is "code - NAME". For example, code "3" with name "mild" gives "3 -
				// MILD". split("-")[0] yields "3 ", so the button reads "Pain Score - 3 ", and the
				// tag holds the list index that saveBodyMap parses back.
				if (arlPainScore != null && arlPainScore.size() > 0) {
					final String[] pain_score = new String[arlPainScore.size()];
					for (int i = 0; i < arlPainScore.size(); i++) {

						pain_score[i] = arlPainScore.get(i).getMasterLookupCode() + " - " + arlPainScore.get(i).getMasterLookupName().toUpperCase();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(pain_score, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String selected = pain_score[which];
							btnPainIndicator.setText("Pain Score - " + selected.split("-")[0]);
							btnPainIndicator.setTag(which);
						}
					});
					builder.setTitle(R.string.pain_score);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

		btnInjuryIndicator = (Button) view.findViewById(R.id.btnInjuryIndicator);
		btnInjuryIndicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same scheme as the pain score. The tag keeps the row index into
				// arlInjuryIndicator, and the button text changes away from "Injury Indicator",
				// which validate checks.
				if (arlInjuryIndicator != null && arlInjuryIndicator.size() > 0) {
					final String[] injury_indicator = new String[arlInjuryIndicator.size()];
					for (int i = 0; i < arlInjuryIndicator.size(); i++) {
						injury_indicator[i] = arlInjuryIndicator.get(i).getMasterLookupCode() + " - "
								+ arlInjuryIndicator.get(i).getMasterLookupName().toUpperCase();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setItems(injury_indicator, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String selected = injury_indicator[which];
							btnInjuryIndicator.setText("Injury Indicator - " + selected.split("-")[0]);
							btnInjuryIndicator.setTag(which);
						}
					});
					builder.setTitle(R.string.injury_indicator);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

		btnSave = (Button)view.findViewById(R.id.btnBodyMapSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveBodyMap();
			}
		});
		btnClear =  (Button)view.findViewById(R.id.btnBodyMapClear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clear();
			}
		});


		// CAMERA SECTION

		mImageView1 = (ImageView) view.findViewById(R.id.mImageView1);
		mImageView2 = (ImageView) view.findViewById(R.id.mImageView2);
		mVoiceView = (ImageView) view.findViewById(R.id.mVoiceRecorder);
		mVideoView = (ImageView) view.findViewById(R.id.showVideoView);

		// Each media view gets its click listener only if some app can handle the named intent;
		// otherwise the view is made unclickable.
		setBtnListenerOrDisable(
				mImageView1,
				listenerCameraPlaceHolder,
				MediaStore.ACTION_IMAGE_CAPTURE
		);

		setBtnListenerOrDisable(
				mImageView2,
				listenerCameraPlaceHolder,
				MediaStore.ACTION_IMAGE_CAPTURE
		);

		setBtnListenerOrDisable(
				mVideoView,
				listenerCameraPlaceHolder,
				MediaStore.ACTION_VIDEO_CAPTURE
		);

		setBtnListenerOrDisable(
				mVoiceView,
				mTakeVoiceOnClickListener,
				"volume"
		);

		// The voice listener is set here regardless of the availability check above.
		mVoiceView.setOnClickListener(mTakeVoiceOnClickListener);

		// A long press followed by a move opens the remove menu for the captured media.

		mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (video_mode == VIDEO_NONE) {
					video_mode = VIDEO_LONG_PRESS;
				}
				return false;
			}
		});

		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the view's own long-click and
				// click handling still runs and can arm video_mode.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_MOVE: {
						if (video_mode == VIDEO_LONG_PRESS) {
							if (mVideoView.getTag() != null) {
								// The remove menu is offered only when a video has been recorded,
								// which handleCameraVideo signals by setting the view's tag.
								showRemoveDialog(view, (int) event.getX(), (int) event.getY());
							}
							video_mode = VIDEO_NONE;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						video_mode = VIDEO_NONE;
						break;
					}
				}
				return false;
			}
		});

		mImageView1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (camera1_mode == CAMERA1_NONE) {
					camera1_mode = CAMERA1_LONG_PRESS;
				}
				return false;
			}
		});

		mImageView1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Exceptions in this handler are routed to ExceptionHelper instead of propagating
				// out of the touch dispatch.
				try {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_MOVE: {
							if (camera1_mode == CAMERA1_LONG_PRESS) {
								// Only a captured first photo, tracked by a non-null path, can be
								// removed.
								if (mCurrentPhotoPath1 != null) {
									showRemoveDialog(view, (int) event.getX(), (int) event.getY());
								}

								camera1_mode = CAMERA1_NONE;
							}
							break;
						}
						case MotionEvent.ACTION_UP: {
							camera1_mode = CAMERA1_NONE;
							break;
						}
					}
				}catch(Exception ex){
					ExceptionHelper.HandleException(ex);
				}
				return false;
			}
		});

		mImageView2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (camera2_mode == CAMERA2_NONE) {
					camera2_mode = CAMERA2_LONG_PRESS;
				}
				return false;
			}
		});

		mImageView2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_MOVE: {
						if (camera2_mode == CAMERA2_LONG_PRESS) {
							if (mCurrentPhotoPath2 != null) {
								showRemoveDialog(view, (int) event.getX(), (int) event.getY());
							}

							camera2_mode = CAMERA2_NONE;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						camera2_mode = CAMERA2_NONE;
						break;
					}
				}
				return false;
			}
		});

		mVoiceView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (voice_mode == VOICE_NONE) {
					voice_mode = VOICE_LONG_PRESS;
				}
				return false;
			}
		});

		mVoiceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_MOVE: {
						if (voice_mode == VOICE_LONG_PRESS) {
							// A non-null mVoicePath marks an existing recording, so only then is
							// removal offered.
							if (mVoicePath != null) {
								showRemoveDialog(view, (int) event.getX(), (int) event.getY());
							}

							voice_mode = VOICE_NONE;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						voice_mode = VOICE_NONE;
						break;
					}
				}
				return false;
			}
		});

		editDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both text fields open the full-screen editor with request code 1, and the result
				// is written back through setTextToEditText.
				onExpandEditText(view, 1);
			}
		});

		editCarePlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onExpandEditText(view, 1);
			}
		});

		bodyMapGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The toast is placed roughly at the row's height. For example, position 2 gives
				// 2*100+200 = 400; with a list 350 px tall it is capped to 350.
				int y = (position * 100) + 200;
				if (y >= bodyMapGridView.getHeight()) {
					y = bodyMapGridView.getHeight();
				}
				Toast toast = null;
				if (view.getId() == R.id.btnShowPainScore) {
					toast = Toast.makeText(getActivity(), "Pain score", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP | Gravity.LEFT, (int) view.getX(), y);
					toast.show();
				} else if (view.getId() == R.id.btnShowInjuryIndicator) {
					toast = Toast.makeText(getActivity(), "Injury Indicator", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP | Gravity.LEFT, (int) view.getX(), y);
					toast.show();
				} else if (view.getId() == R.id.mVideo) {
					toast = Toast.makeText(getActivity(), "Play Video", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP | Gravity.LEFT, (int) view.getX(), y);
					toast.show();
				}
				return false;
			}
		});

		// History loads as soon as the view is built, and save visibility is then set from the
		// user's rights.
		thisFragmentView = view;
		wsLoadHistory();
		handlePermission();
		return view;
	}

	void handlePermission() {
		btnSave.setVisibility(View.VISIBLE);
		// Without add rights for "TABL_R_BODYMAP" the save button is hidden. INVISIBLE keeps its
		// layout space.
		if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP")) {
			btnSave.setVisibility(View.INVISIBLE);
		}
	}

	void refreshMenuClicked() {
		wsLoadHistory();
	}


	private void wsLoadHistory(){
		// Requests every entry for this position from 120 years back until tomorrow, so today's
		// entries fall inside the range. The progress shown here is hidden in onJSONResponse for
		// code 35.
		Calendar calfrom = Calendar.getInstance();
		int year = calfrom.get(Calendar.YEAR);
		calfrom.set(Calendar.YEAR, year - 120);
		String startDate = CommonUtils.converClienttoServer(calfrom);
		Calendar calto = Calendar.getInstance();
		calto.add(Calendar.DATE, 1);
		String endDate = CommonUtils.converClienttoServer(calto);
		showProgress();
		JSONWebService.doGetPatientBodyMapHistory(35, this, new RequestGetPatientBodyMapHistory(getActivity(), this.selectedItem.getPosition(), startDate, endDate, SharedPreferenceUtils.getTokenId(getActivity())));
	}

	public void showRemoveDialog(final View view, int x, int y) {
		// Only one popup uses the shared dialog field at a time, so an open one is cancelled
		// before the new one is built.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}

		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		// Places the menu 25 px right of and 25 px below the touch point in window coordinates,
		// anchored bottom-left.
		dialog.getWindow().getAttributes().x = x + 25;
		dialog.getWindow().getAttributes().y = y + 25;
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.LEFT;
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.item_body_map_image);
		Button btnRemove = (Button) dialog.findViewById(R.id.btnShowRemoveMenu);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// The view that was long-pressed decides which slot is reset to its placeholder
				// image and has its path or tag cleared.
				if (view.getId() == R.id.mImageView1) {
					mImageView1.setImageResource(R.drawable.camera);
					mCurrentPhotoPath1 = null;
				} else if (view.getId() == R.id.mImageView2){
					mImageView2.setImageResource(R.drawable.camera);
					mCurrentPhotoPath2 = null;
				} else if(view.getId() == R.id.showVideoView) {
					mVideoView.setBackgroundResource(R.drawable.ic_action_video);
					mVideoView.setTag(null);
					mVideoUri = null;
				} else if(view.getId() == R.id.mVoiceRecorder) {
					mVoiceView.setBackgroundResource(R.drawable.voice_recorder);
					mVoicePath = null;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Shared by showRemoveDialog, showDialog, showVoiceRecordingDialog, stopRecording and
	 * onImageViewerClick. Each new dialog replaces the reference.
	 */
	Dialog dialog;

	public void showDialog() {
		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_body_map_note);
		EditText editNote = (EditText) dialog.findViewById(R.id.editNote);
		// Copies whatever the note field holds when the dialog is built into the care plan.
		editCarePlan.setText(editNote.getText().toString());
		dialog.show();
	}

	public void onImageViewerClick(View view) {
		// Assumes showDialog or another dialog builder has already set the field.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void saveBodyMap() {
		if (validate()) {
			// Line breaks become spaces and the ends are trimmed, so a note of "a\nb " is sent as
			// "a b".
			this.selectedItem.setDescription(editDescription.getText().toString().replaceAll("\\n|\\r", " ").trim());
			this.selectedItem.setNursingCare(editCarePlan.getText().toString().replaceAll("\\n|\\r", " ").trim());
			ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getActivity());
			// The display name is preferred, and the login name is the fallback when the display
			// name is null or empty.
			if (!CommonFunctions.isNullOrEmpty(user.getUserDisplayName())) {
				this.selectedItem.setUserName(user.getUserDisplayName());
			} else {
				this.selectedItem.setUserName(user.getUserName());
			}
			this.selectedItem.setUpdatedDate(CommonUtils.getCurrentServer());

			// The has-media flags are reset before each save so stale values from an earlier save
			// are not sent.
			this.selectedItem.hasImage1 = false;
			this.selectedItem.hasImage2 = false;
			this.selectedItem.hasAudio1 = false;
			this.selectedItem.hasVideo1 = false;

			if(mImage1Uri != null && mImage1Uri != "" && !mImage1Uri.isEmpty())
				this.selectedItem.hasImage1 = true;

			if(mImage2Uri != null && mImage2Uri != "" && !mImage2Uri.isEmpty())
				this.selectedItem.hasImage2 = true;

			if(mVideoPath != null && mVideoPath != "" && !mVideoPath.isEmpty())
				this.selectedItem.hasVideo1 = true;

			if(mVoicePath != null && mVoicePath != "" && !mVoicePath.isEmpty())
				this.selectedItem.hasAudio1 = true;

			// The tag holds the index chosen in the picker dialog. For example, tag 2 maps to
			// arlPainScore.get(2), whose lookup ID is stored as the pain score.
			if(btnPainIndicator.getTag().toString() != null && !btnPainIndicator.getTag().toString().isEmpty()){
				int idx = Integer.parseInt(btnPainIndicator.getTag().toString());
				MasterLookup item = arlPainScore.get(idx);
				this.selectedItem.setPainScoreID(item.getMasterLookupID());
			}

			if(btnInjuryIndicator.getTag().toString() != null && !btnInjuryIndicator.getTag().toString().isEmpty()){
				int idx = Integer.parseInt(btnInjuryIndicator.getTag().toString());
				MasterLookup item = arlInjuryIndicator.get(idx);
				this.selectedItem.setInjuryIndicatorID(item.getMasterLookupID());
			}

			showProgress();
			// Request code 36 routes the reply to the save branches of onJSONResponse and
			// onJSONParse.
			JSONWebService.doSavePatientBodyMap(36, this, new RequestSavePatientBodyMap(getActivity(),
					"",
					this.theResident.getPatientReferenceNo(),
					 "",
					this.selectedItem.getDescription(),
					this.selectedItem.getNursingCare(),
					"", String.valueOf(this.selectedItem.getPainScoreID()), String.valueOf(this.selectedItem.getInjuryIndicatorID()),
					"Y", this.selectedItem.getPosition(), this.selectedItem.getIsFront(), "",
					this.selectedItem.hasImage1, this.selectedItem.hasImage2, this.selectedItem.hasAudio1, this.selectedItem.hasVideo1,
					SharedPreferenceUtils.getTokenId(getActivity())));
		}
	}

	public boolean validate() {
		// Checks run in order: note, care plan, pain score, injury indicator. The first missing
		// value shows its message, and the method returns false without checking the rest.
		boolean success = false;
		System.out.println(btnPainIndicator.getText());
		System.out.println(btnInjuryIndicator.getText());
		if (editDescription.getText() != null && !editDescription.getText().toString().trim().equals("")) {
			if (editCarePlan.getText() != null && !editCarePlan.getText().toString().trim().equals("")) {
				// An unselected picker still shows exactly the label that clear sets, which is how
				// a missing choice is detected.
				if (btnPainIndicator.getText().toString().trim().equalsIgnoreCase("Pain Score")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Message");
					builder.setMessage("Please Select Pain Score.")
							.setCancelable(true)
							.setPositiveButton("OK", null);
					AlertDialog dialog=builder.create();
					dialog.show();
				} else if (btnInjuryIndicator.getText().toString().trim().equalsIgnoreCase("Injury Indicator")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Message");
					builder.setMessage("Please Select Injury Indicator.")
							.setCancelable(true)
							.setPositiveButton("OK", null);
					AlertDialog dialog=builder.create();
					dialog.show();
				} else {
					success = true;
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Message");
				builder.setMessage("Please Enter Care Plan.")
						.setCancelable(true)
						.setPositiveButton("OK", null);
				AlertDialog dialog=builder.create();
				dialog.show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Message");
			builder.setMessage("Please Enter Note.")
					.setCancelable(true)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog dialog=builder.create();
			dialog.show();
		}
		return success;
	}

	public void clear() {
		// Button texts are reset to the labels validate treats as "not selected", so the next
		// entry must pick both values again.
		editCarePlan.setText("");
		editDescription.setText("");
		mImageView1.setImageDrawable(getResources().getDrawable(R.drawable.camera));
		mImageView2.setImageDrawable(getResources().getDrawable(R.drawable.camera));
		btnPainIndicator.setText("Pain Score");
		btnInjuryIndicator.setText("Injury Indicator");
		mVideoView.setBackgroundResource(R.drawable.ic_action_video);
		mVoiceView.setBackgroundResource(R.drawable.voice_recorder);
		mVideoView.setTag(null);
		mCurrentPhotoPath1 = null;
		mCurrentPhotoPath2 = null;
		mVideoPath = null;
		mVoicePath = null;
		mImage1Uri = null;
		mImage2Uri = null;
	}

	// CAMERA IMPL START
	// ------------------------------------------------------------------------
	private void setBtnListenerOrDisable(
			ImageView btn,
			View.OnClickListener onClickListener,
			String intentName
	) {
		// Only the intent action is checked, to see whether any installed app can resolve it.
		if (AppUtils.isIntentHandlerAvailable(new Intent(intentName))) {
			btn.setOnClickListener(onClickListener);
		} else {
			btn.setClickable(false);
		}
	}

	private String getAlbumName() {
		return getString(R.string.body_map_album_name);
	}

	private File getAlbumDir() {
		File storageDir = null;

		// Returns null when external storage is not mounted, or when the folder could not be
		// created and does not already exist. mkdirs returns false for an existing folder too,
		// hence the exists check.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						return null;
					}
				}
			}
		}
		return storageDir;
	}

	private File setUpVideoFile() throws IOException {
		// The new file's path is stored in mVideoPath, which handleCameraVideo later turns into a
		// content URI.
		File f = AppUtils.creatVideoFilePath();
		setmVideoPath(f.toString());
		return f;
	}

	private File setUpPhotoFile1() {
		File f = null;
		// An IOException from folder or file creation leaves f null, and the caller receives null.
		try {
			File albumF = getAlbumDir();
			f = AppUtils.createImageFile(albumF);
		} catch (IOException e) {
		}
		return f;
	}

	private void galleryAddPic1(){

		// Asks the media scanner to index the first photo. setPackage limits the broadcast to this
		// app's package.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath1);
		Uri contentUri = MediaUtilFunctions.getFileUri(getContext(),f);
		mediaScanIntent.setData(contentUri);
		mediaScanIntent.setPackage(getContext().getPackageName());
		getActivity().sendBroadcast(mediaScanIntent);
	}

	private void galleryAddPic2(){

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath2);
		Uri contentUri = MediaUtilFunctions.getFileUri(getContext(),f);
		mediaScanIntent.setData(contentUri);
		mediaScanIntent.setPackage(getContext().getPackageName());
		getActivity().sendBroadcast(mediaScanIntent);
	}

	private void handleImage1() {
		// Skipped when no photo path was recorded. Otherwise it shows the image, asks for a scan,
		// and stores the MediaStore content URI string that save and upload use.
		if (mCurrentPhotoPath1 != null) {
			setPic1();
			galleryAddPic1();
			mImage1Uri = getImageContentUri(getActivity().getBaseContext(), new File(mCurrentPhotoPath1)).toString();
		}
	}


	private void handleImage2() {
		if (mCurrentPhotoPath2 != null) {
			setPic2();
			galleryAddPic2();
			mImage2Uri = (getImageContentUri(getActivity().getBaseContext(), new File(mCurrentPhotoPath2))).toString();
		}
	}

	/**
	 * Two-pass decode. The first pass reads only the dimensions, and the second decodes with
	 * inSampleSize. For example, a 3264x2448 photo in a 320x240 view gives min(10, 10) = 10, which
	 * the decoder rounds down to a power of two, 8.
	 */
	private void setPic1() {
		int targetW = mImageView1.getWidth();
		int targetH = mImageView1.getHeight();
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath1, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		int scaleFactor = 1;
		if ((targetW > 0) || (targetH > 0)) {
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath1, bmOptions);
		mImageView1.setImageBitmap(bitmap);
	}

	private void setPic2() {
		int targetW = mImageView2.getWidth();
		int targetH = mImageView2.getHeight();
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath2, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		int scaleFactor = 1;
		if ((targetW > 0) || (targetH > 0)) {
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath2, bmOptions);
		mImageView2.setImageBitmap(bitmap);
	}

	/**
	 * Looks up a MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content URI. If there is no row and the file exists, a new row is inserted; if
	 * the file is missing, the result is null. The video and voice paths are also passed through
	 * it.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		// The cursor is closed on both branches before returning.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	public static byte[] encodeImage(byte[] imageByteArray) {
		// Base64.DEFAULT inserts line breaks in the output, and decodeImage below accepts that
		// same form.
		return Base64.encode(imageByteArray, Base64.DEFAULT);
	}

	public static byte[] decodeImage(byte[] imageDataString) {
		return Base64.decode(imageDataString, Base64.DEFAULT);
	}



	private void handleCameraVideo(Intent intent) {
		// The URI returned by the camera is only logged. The stored result comes from mVideoPath,
		// converted to a content URI and set as the view's tag, and a non-null tag is what the
		// click and touch listeners read as "video present".
		mVideoUri = intent.getData();
		if (mVideoUri != null) {

			System.out.println(mVideoUri.getPath());
		}
		mVideoView.setBackgroundResource(R.drawable.ic_action_play_over_video);
		mVideoPath = getImageContentUri(getActivity().getBaseContext(), new File(mVideoPath)).toString();
		mVideoView.setTag(mVideoPath);
	}


	// CAMERA IMPL END
	// ------------------------------------------------------------------------

	private void showVoiceRecordingDialog() {
		// Reuses the shared dialog field, which stopRecording later dismisses.
		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_body_map_voice_record);

		final Button btnStart = (Button) dialog.findViewById(R.id.btnStart);

		timerValue = (TextView) dialog.findViewById(R.id.timerValue);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabling Start keeps a second tap from starting the recorder again while it
				// runs.
				btnStart.setEnabled(false);
				startRecording();
			}
		});

		Button btnStop = (Button) dialog.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopRecording();
			}
		});

		dialog.show();
	}

	View.OnClickListener mTakeVoiceOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no recording yet, consent is asked first and recording opens only on Yes; an
			// existing recording is played from the view's tag instead.
			if (mVoicePath == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Consent");
				builder.setMessage("Have you obtained consent from the person or owner of the item for taking and storing the voice recording ?")
						.setCancelable(true)
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						})
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Re-checked because a recording may have appeared while the
								// consent dialog was open.
								if (mVoicePath == null) {
									showVoiceRecordingDialog();
								}
							}
						});
				AlertDialog dialog = builder.create();
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				showPlayVoiceDialog(mVoiceView.getTag().toString());
			}
		}
	};

	private void startRecording() {
	}

	private void stopRecording() {
		// Does nothing unless a recorder is active. Otherwise it adds the elapsed time to
		// timeSwapBuff, stops the timer callbacks, closes the dialog and stores the clip's content
		// URI as both mVoicePath and the view's tag.
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			timeSwapBuff += timeInMilliseconds;
			customHandler.removeCallbacks(updateTimerThread);
			mRecorder.release();
			mRecorder = null;
			dialog.dismiss();
			mVoiceView.setBackgroundResource(R.drawable.ic_action_volume_on);
			mVoicePath = getImageContentUri(getActivity().getBaseContext(), new File(mVoicePath)).toString();
			mVoiceView.setTag(mVoicePath);
		}
	}

	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			// For example, 75,250 ms in total gives secs 75, then mins 1 and secs 15, with 250 ms,
			// shown as "1:15:250".
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			int milliseconds = (int) (updatedTime % 1000);
			timerValue.setText(mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds));
			// Reposting with no delay refreshes the label on every loop turn until stopRecording
			// removes the callback.
			customHandler.postDelayed(this, 0);
		}
	};

	
	/**
	 * Callbacks the host activity must supply; onAttach enforces both.
	 */
	public interface OnBodyMapBackListener{
		public void onBodyMapBack(String message,int resultCode);
	}
	public interface OnBodyMapSaveListener{
		public void onBodyMapSave(String message,int resultCode);
	}
	
	public void onBackPressed() {
		
	}
	
	public void onShowMenuClick(View view){
		
	}

	public void launchCamera() {
	}

	public void launchVideo() {
	}

	private void loadCameraPlaceHolder() {
		// Rebuilds all PHOTO_LIMIT slots from listImages. Filled slots show the stored image and
		// the rest show a placeholder.
		llCameraHolder.removeAllViews();
		Logger.showFilteredLog(TAG, "listImages.size() :: " + listImages.size());
		for (int i = 0; i < PHOTO_LIMIT; i++) {
			ImageView holderImg = new ImageView(getActivity());
			if (listImages.size() > i) {
				holderImg.setImageBitmap(CommonUtils.getUriBitMap(listImages.get(i).toString(), getActivity().getContentResolver()));
			} else {
				holderImg.setImageResource(R.drawable.camera_holder);
			}
			// 64 dp converted to pixels, for example 128 px at density 2.0, is used as the slot's
			// width and height.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
			holderImg.setLayoutParams(new WindowManager.LayoutParams(padding, padding));
			holderImg.setPadding(5, 5, 5, 5);
			// The slot index serves as the view id, which the long-press listener uses as the
			// index into listImages.
			holderImg.setId(i);
			holderImg.setOnClickListener(listenerCameraPlaceHolder);
			holderImg.setOnLongClickListener(listenerLongPressPhotoHolder);
			holderImg.setTag(BodyMapHistoryFragment.PICTURE_NAME_PREFIX + i);
			llCameraHolder.addView(holderImg);
		}
	}

	View.OnLongClickListener listenerLongPressPhotoHolder = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// Only filled slots (id below the list size) get the remove menu. Removing an image
			// rebuilds every slot so the remaining images shift down.
			if (listImages.size() > view.getId()) {
				PopupMenu puCamera = new PopupMenu(getActivity(), view);
				puCamera.getMenuInflater().inflate(R.menu.menu_photo_holder, puCamera.getMenu());
				puCamera.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						int i = menuItem.getItemId();
						if (i == R.id.menu_photo_remove) {
							listImages.remove(view.getId());
							loadCameraPlaceHolder();

						}
						return true;
					}
				});
				puCamera.show();
			}
			return false;
		}
	};

	String currentTagName;
	View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// An empty slot records its ACTIVE_ACTION and then asks for consent. A filled slot
			// shows a preview or plays the clip instead.
			if (view.getId() == R.id.mImageView1) {
				if (mCurrentPhotoPath1 == null) {
					ACTIVE_ACTION = ACTION_TAKE_PHOTO_1;
					AppUtils.showConfirmationDialog(
							getActivity().getSupportFragmentManager(),
							"Consent",
							getString(R.string.consent_photo_taking),
							ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN,
							"Yes",
							"No");
				} else {
					showPhotoPreview(mImageView1.getDrawable());
				}
			} else if (view.getId() == R.id.mImageView2) {
				if (mCurrentPhotoPath2 == null) {
					ACTIVE_ACTION = ACTION_TAKE_PHOTO_2;
					AppUtils.showConfirmationDialog(
							getActivity().getSupportFragmentManager(),
							"Consent",
							getString(R.string.consent_photo_taking),
							ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN,
							"Yes",
							"No");
				} else {
					showPhotoPreview(mImageView2.getDrawable());
				}
			} else if (view.getId() == R.id.showVideoView) {
				if (mVideoView.getTag() == null) {
					ACTIVE_ACTION = ACTION_TAKE_VIDEO;
					AppUtils.showConfirmationDialog(
							getActivity().getSupportFragmentManager(),
							"Consent",
							getString(R.string.consent_video_taking),
							ACTIION_EVENT_BODY_MAP_VIDEO_CONCERN,
							"Yes",
							"No");
				} else {
					showPlayVideoDialog(mVideoView.getTag().toString());
				}
			}
			// Runs for every click, including filled slots, and records the view's tag and id.
			currentTagName = (String) view.getTag();
			currentPictureIndex = view.getId();
		}
	};

	public void onShowVideoClick(View view){
		if (view.getId() == R.id.mVideo) {
			showPlayVideoDialog(((ImageView) view).getTag().toString());
		}
	}

	public void onShowVoiceClick(View view){
		if (view.getId() == R.id.mShowVoice) {
			showPlayVoiceDialog(((ImageView) view).getTag().toString());
		}
	}

	public void showPlayVoiceDialog(String uri) {
		startPlaying(uri);
	}



	public void showPlayVideoDialog(String uri)
	{
		// A null or empty URI opens nothing.
		if (!CommonFunctions.isNullOrEmpty(uri)) {
			Dialog_MediaPlayer playerDialog=Dialog_MediaPlayer.newInstance(uri);
			playerDialog.show(getActivity().getSupportFragmentManager(),"Dialog_MediaPlayer");
		}
	}

	private void startPlaying(String uri) {
		MediaUtilFunctions audioUtils = new MediaUtilFunctions();
		audioUtils.playAudioFile(uri, getActivity().getApplicationContext());
	}

	public void showPhotoPreview(Drawable drawable){
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_body_map_image_view);
		ImageView showImage = (ImageView) dialog.findViewById(R.id.showImage);
		showImage.setImageDrawable(drawable);
		dialog.show();
	}

	public void processCameraIntent(Intent intent) {
		// A returned intent is handled only for video. Photos are processed only when the intent
		// is null, using the path recorded before capture, and ACTIVE_ACTION picks the slot.
		if (intent != null) {
			if (ACTIVE_ACTION == ACTION_TAKE_VIDEO) {
				handleCameraVideo(intent);
			}
		} else {
			if (ACTIVE_ACTION == ACTION_TAKE_PHOTO_1) {
				handleImage1();
			} else if (ACTIVE_ACTION == ACTION_TAKE_PHOTO_2) {
				handleImage2();
			}
		}
	}

	public void setTextToEditText(String text) {
		// Writes into the field last recorded by onExpandEditText, so that method must have run
		// first.
		currentSelectedEditText.setText(text);
		currentSelectedEditText.setCursorVisible(true);
	}

	EditText currentSelectedEditText;
	Intent imageViewer, bodyMapNote;

	public void onExpandEditText(View view, int requestCode) {
		currentSelectedEditText = (EditText) view;
		// Sends the current text, cursor position and input type to the editor. Because it starts
		// through the activity, the result goes to the activity, not to this fragment.
		Intent openTextPad = new Intent(getActivity(), EditTextActivity.class);
		openTextPad.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		openTextPad.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		openTextPad.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getActivity().startActivityForResult(openTextPad, requestCode);
		getActivity().overridePendingTransition(0, 0);
	}

	void showProgress() {
		showProgressIndicator();
	}

	void hideProgress() {
		hideProgressIndicator();
	}

	@Override
	public void onVoiceClick(BodyMapItem item) {
		showPlayVoiceDialog(item.getBodyMapVoice1Path());
	}

	@Override
	public void onVideoClick(BodyMapItem item) {
		showPlayVideoDialog(item.getBodyMapVideo1Path().toString());
	}

	@Override
	public void onHotSpotDelete(BodyMapItem item) {
		// Request 37 deletes the entry by its ID, and the matching reply reloads history.
		JSONWebService.doDeletePatientBodyMap(37, this,
				new RequestDeletePatientBodyMap(getActivity(),
				SharedPreferenceUtils.getTokenId(getActivity()),
				String.valueOf(item.getPatientBodyMapID()))
		);
	}

	public String getmVideoPath() {
		return mVideoPath;
	}

	public void setmVideoPath(String mVideoPath) {
		this.mVideoPath = mVideoPath;
	}


	// Webservice methods
	void wsUploadBodyMapResources(int message_event, String patientBodyMapId, String b64Data, String encryptedContent){
		// The third argument carries the image slot ("1" or "2") and the fourth the encrypted
		// Base64 content, both sent under the saved body-map ID.
		JSONWebService.doSavePatientBodyMapResources(message_event, this, new RequestSaveBodyResource(getActivity(), patientBodyMapId, b64Data, encryptedContent));
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode,
			MobiException exception) {
		// Both images share request 1001, so one failure clears both image flags before the
		// completion check.
		if (requestCode == 1001) {
			bPendingImage1Upload = false;
			bPendingImage2Upload = false;
			checkResourcesUploaded();
		} else if (requestCode == 36) {
			hideProgress();
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Server Response Failed", "", "OK");
		}
	}


	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
		// A successful history reply is parsed by ParserGetBodyMap, which is given this fragment
		// as its target. A failed status only hides progress.
		if (requestCode == 35){
			hideProgress();
			if(status != null && status.isSuccess())
				new ParserGetBodyMap(response, requestCode, status, BodyMapHistoryFragment.this).execute();
		} else if(requestCode == 36) {
			if(status != null && status.isSuccess())
				new ParserSavePatientBodyMap(response, requestCode, status, BodyMapHistoryFragment.this).execute();
			else {
				hideProgress();
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Server Response Failed", "", "OK");
			}
		} else if (requestCode == 1001) {
			// Both image uploads reply with code 1001, so replies clear image 1 first, then image
			// 2, whichever upload actually finished.
			if (bPendingImage1Upload) {
				bPendingImage1Upload = false;
			} else if (bPendingImage2Upload) {
				bPendingImage2Upload = false;
			}
			checkResourcesUploaded();
		} else if (requestCode == 37) {
			hideProgress();
			wsLoadHistory();
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
		if(response != null && requestCode == 35){
			// A non-empty result gets a new adapter with this fragment as its listener. An empty
			// or null result clears the list.
			arlPatientBodyMapHistory = ((ResponseGetBodyMap) response).getItem().getResult();
			if(arlPatientBodyMapHistory != null && arlPatientBodyMapHistory.size() > 0) {
				PatientBodyMapHistoryGridViewAdapter adapter = new PatientBodyMapHistoryGridViewAdapter(getActivity(), this, arlPatientBodyMapHistory);
				bodyMapGridView.setAdapter(adapter);
			} else{
				bodyMapGridView.setAdapter(null);
			}
		}

		if(response != null && requestCode == 36){
			SavePatientBodyMapResponseItem item = ((ResponseSavePatientBodyMap) response).getItem();
			// The result string is used as the new body-map ID for every upload below.
			if(item != null && item.getStatus().isSuccess()) {
				String inserted_body_map_list = item.getResult();

				// Uses the same null-or-empty tests as saveBodyMap, so the pending uploads match
				// the has-media flags that were sent.
				boolean pendingImage1Upload = (mImage1Uri != null && mImage1Uri != "" && !mImage1Uri.isEmpty()) ? true : false;
				boolean pendingImage2Upload = (mImage2Uri != null && mImage2Uri != "" && !mImage2Uri.isEmpty()) ? true : false;
				boolean pendingAudio1Upload = (mVoicePath != null && mVoicePath != "" && !mVoicePath.isEmpty()) ? true : false;
				boolean pendingVideo1Upload = (mVideoPath != null && mVideoPath != "" && !mVideoPath.isEmpty()) ? true : false;
				bPendingImage1Upload = pendingImage1Upload;
				bPendingImage2Upload = pendingImage2Upload;
				bPendingAudio1Upload = pendingAudio1Upload;
				bPendingVideo1Upload = pendingVideo1Upload;

				// With no media the list reloads at once. Otherwise history reloads after 4000 ms,
				// and again when checkResourcesUploaded sees all flags cleared.
				if (!pendingImage1Upload && !pendingImage2Upload && !pendingAudio1Upload && !pendingVideo1Upload) {
					hideProgress();
					wsLoadHistory();
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Body Map Saved Successfully");

				}else {
					hideProgress();
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Body Map Saved Successfully ;" + getResources().getString(R.string.waitforupload));
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							wsLoadHistory();
						}
					}, 4000);
				}

				CryptLib _crypt = CryptHelper.getCryptLibObj();

				// Each image is read as Base64 from its content URI and encrypted before upload.
				if (pendingImage1Upload) {
					wsUploadBodyMapResources(
							1001,
							inserted_body_map_list,
							"1",
							_crypt.encrypt(CommonUtils.getBase64Str(Uri.parse(mImage1Uri).toString(), getActivity()))
					);
				}

				if (pendingImage2Upload) {
					wsUploadBodyMapResources(
							1001,
							inserted_body_map_list,
							"2",
							_crypt.encrypt(CommonUtils.getBase64Str(Uri.parse(mImage2Uri).toString(), getActivity()))
					);
				}

				// Audio and video go to the SOAP service as request 50, named by prefix and ID.
				// For example, ID "812" gives "VOC1_812.3gp".
				if (pendingAudio1Upload) {
					byte[] audioB64Bytes = CommonUtils.encodeVideoTobase64Byte(mVoicePath, getActivity());
					String finalPath = "VOC1_"+inserted_body_map_list+".3gp";

					WebService.doUploadFileByModule(
							50,
							this,
							new RequestUploadFileByModule(
									getActivity(),
									"",
									"BODYMAP",
									inserted_body_map_list,
									finalPath,
									audioB64Bytes));

				}

				if (pendingVideo1Upload) {
					byte[] videoB64Bytes = CommonUtils.encodeVideoTobase64Byte(mVideoPath, getActivity());
					String finalPath = "VID1_"+inserted_body_map_list+".3gp";

					WebService.doUploadFileByModule(
							50,
							this,
							new RequestUploadFileByModule(
									getActivity(),
									"",
									"BODYMAP",
									inserted_body_map_list,
									finalPath,
									videoB64Bytes));
				}

				// The media has already been encoded into the requests above, so the local files
				// can be deleted and the form cleared without waiting for the uploads.
				MediaUtilFunctions.deleteImageMediaFile(getActivity(), mImage1Uri);
				MediaUtilFunctions.deleteImageMediaFile(getActivity(), mImage2Uri);
				MediaUtilFunctions.deleteImageMediaFile(getActivity(), mVoicePath);
				MediaUtilFunctions.deleteImageMediaFile(getActivity(), mVideoPath);
				clear();
			} else {
				hideProgress();
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Server Response Failed", "", "OK");
			}
		}
	}

	
	// Webservice methods
	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObj, SoapPrimitive soapPrim,
			String response, int requestId) {
		// Replies that arrive after the fragment is detached are ignored.
		if (!isAdded())
			return;
		// Audio and video share request 50, so replies clear the audio flag before the video flag.
		if (requestId == 50) {
			if (bPendingAudio1Upload) {
				bPendingAudio1Upload = false;
			} else if (bPendingVideo1Upload) {
				bPendingVideo1Upload = false;
			}
			checkResourcesUploaded();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (!isAdded())
			return;
	}

	@Override
	public void onError(int requestCode, MobiException exception) {
		if (!isAdded())
			return;
		// One failure clears both the audio and video flags, so the completion check cannot wait
		// forever on a failed upload.
		if (requestCode == 50) {
			bPendingAudio1Upload = false;
			bPendingVideo1Upload = false;
			checkResourcesUploaded();
		}
	}
	void checkResourcesUploaded() {
		// Runs after every upload reply or error. Only when all four flags are false does it end
		// progress and reload history.
		if (!bPendingImage1Upload && !bPendingImage2Upload && !bPendingAudio1Upload && !bPendingVideo1Upload) {
			hideProgress();
			wsLoadHistory();
		}
	}
}
