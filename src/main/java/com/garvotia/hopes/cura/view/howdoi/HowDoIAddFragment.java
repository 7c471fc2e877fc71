package com.garvotia.hopes.cura.view.howdoi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.hopes.db.HowDoIMainSQLiteHelper;
import com.garvotia.cura.hopes.db.HowDoISubSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.HowDoIMain;
import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.bodymap.AlbumStorageDirFactory;
import com.garvotia.hopes.cura.view.bodymap.FroyoAlbumDirFactory;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HowDoIAddFragment extends MobiFragment implements HowDoIPhotoAddExpandableListAdapter.HowDoIPhotoAddExpandableListAdapterListener, HowDoIVideoAddExpandableListAdapter.HowDoIVideoAddExpandableListAdapterListener, HowDoIVoiceAddExpandableListAdapter.HowDoIVoiceAddExpandableListAdapterListener, HowDoIFileAddExpandableListAdapter.HowDoIFileAddExpandableListAdapterListener, HowDoIAddFileGridView.HowDoIGridViewAdapterListener, HowDoIAddPhotoGridView.HowDoIPhotoGridViewAdapterListener, HowDoIAddVideoGridView.HowDoIVideoGridViewAdapterListener, HowDoIAddAudioGridView.HowDoIAudioGridViewAdapterListener, RunTimePermissionHelper.IRunTimePermissionHelper{
	public static final String TAG = "HowDoIAddFragment";
	/**
	 * Event keys passed to AppUtils.showConfirmationDialog; each names the consent request or
	 * delete confirmation that the dialog's answer belongs to, the CONCERN keys for capture and
	 * the DELETE keys for removing a list entry.
	 */
	public static final String ACTIION_EVENT_HOW_DO_I_AUDIO_DELETE = "ACTIION_EVENT_HOW_DO_I_AUDIO_DELETE";
	public static final String ACTIION_EVENT_HOW_DO_I_DOC_CONCERN = "ACTIION_EVENT_HOW_DO_I_DOC_CONCERN";
	public static final String ACTIION_EVENT_HOW_DO_I_FILE_DELETE = "ACTIION_EVENT_HOW_DO_I_FILE_DELETE";
	public static final String ACTIION_EVENT_HOW_DO_I_IMAGE_CONCERN = "ACTIION_EVENT_HOW_DO_I_IMAGE_CONCERN";
	public static final String ACTIION_EVENT_HOW_DO_I_PHOTO_DELETE = "ACTIION_EVENT_HOW_DO_I_PHOTO_DELETE";
	public static final String ACTIION_EVENT_HOW_DO_I_VIDEO_CONCERN = "ACTIION_EVENT_HOW_DO_I_VIDEO_CONCERN";
	public static final String ACTIION_EVENT_HOW_DO_I_VIDEO_DELETE = "ACTIION_EVENT_HOW_DO_I_VIDEO_DELETE";
	public static final String ACTIION_EVENT_HOW_DO_I_VOICE_CONCERN = "ACTIION_EVENT_HOW_DO_I_VOICE_CONCERN";
	/**
	 * Values for ACTIVE_ACTION, which processIntent reads to decide how to treat a returned
	 * result; they are separate from the request codes, which come from HowDoIListActivity.
	 */
	private static final int ACTION_TAKE_PHOTO = 0x01;
	private static final int ACTION_TAKE_VIDEO = 0x02;
	private static final int ACTION_FILE_CHOOSE = 0x03;
	/**
	 * Starts at 0, matching no action, so processIntent does nothing until a photo, video or
	 * document tile is clicked; onVoiceImageClick leaves it unchanged because recordings are
	 * written by startRecording and never go through processIntent.
	 */
	private int ACTIVE_ACTION = 0;
	/**
	 * Output file of the pending camera capture, set in launchCamera before the camera starts so
	 * processIntent can decode it afterwards; the photo remove menu sets it back to null.
	 */
	private String mPhotoPath;
	private String mVideoPath;
	/**
	 * URI returned by the video capture, if any; handleCameraVideo prefers it over mVideoPath when
	 * tagging the tile.
	 */
	private Uri mVideoUri;
	/**
	 * Recording output path, set by startRecording and copied into the tile tag when Stop is
	 * pressed.
	 */
	private String mVoicePath;
	/**
	 * String form of the URI picked in the document chooser, not a file-system path.
	 */
	private String mDocPath;
	/**
	 * Non-null only between a successful prepare in startRecording and stopRecording, which uses
	 * the null check to ignore a Stop without a running recorder.
	 */
	private MediaRecorder mRecorder = null;
	/**
	 * The recording dialog; startRecording dismisses it on failure and stopRecording after a
	 * successful stop.
	 */
	Dialog dialog;
	/**
	 * startTime is the uptime when recording starts, timeInMilliseconds the time since then, and
	 * timeSwapBuff the sum of earlier recordings' lengths, added to on each stop and not reset in
	 * this class, so the shown time continues across recordings in one fragment.
	 */
	private long startTime = 0L;
	/**
	 * Created with the fragment, so it posts to the Looper of the thread that constructed it; it
	 * runs updateTimerThread.
	 */
	private Handler customHandler = new Handler();
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	/**
	 * Timer label of the current recording dialog, assigned in showVoiceRecordingDialog before any
	 * Start click can run the timer.
	 */
	private TextView timerValue;
	/**
	 * At most one player is kept, because startPlaying releases any earlier one first.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Assigned in onCreateView; getAlbumDir dereferences it, so album paths are only available
	 * once the view has been created.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * name and view hold the tile from the latest click. launchCamera, the recorder and
	 * processIntent act on this view, so a later click retargets them all. The remove menus act
	 * on the pressed tile. A non-null
	 * tag on the view means the tile already holds content.
	 */
	private String name;
	private ImageView view;
	/**
	 * Name field of the document tile last clicked; handleFile writes the chosen URI string into
	 * it.
	 */
	private EditText editFileName;
	/**
	 * Item lists behind the four adapters. The notify methods build a new adapter over the current
	 * list, and the delete clicks swap in the list handed back by the adapter.
	 */
	private ArrayList<String> fileGridViewData = new ArrayList<String>();
	private ArrayList<String> photoGridViewData = new ArrayList<String>();
	private ArrayList<String> videoGridViewData = new ArrayList<String>();
	private ArrayList<String> audioGridViewData = new ArrayList<String>();
	/**
	 * Entry chosen for removal, stored by the delete click and matched by doFileDelete,
	 * doPhotoDelete, doVideoDelete or doAudioDelete once the user confirms.
	 */
	private String selectedFileUrl;
	private String selectedPhotoUrl;
	private String selectedVideoUrl;
	private String selectedAudioUrl;
	ExpandableListView expView;
	
	HowDoIMainSQLiteHelper dbMain;
	HowDoISubSQLiteHelper dbSub;
	
	HowDoIAddExpandableListAdapter myAdapter;
	HowDoIPhotoAddExpandableListAdapter myPhotoAdapter;
	ExpandableListView expPhotoView;
	HowDoIVideoAddExpandableListAdapter myVideoAdapter;
	ExpandableListView expVideoView;
	HowDoIVoiceAddExpandableListAdapter myVoiceAdapter;
	ExpandableListView expVoiceView;
	HowDoIFileAddExpandableListAdapter myFileAdapter;
	ExpandableListView expFileView;
    
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    
    EditText editMainIndex;
    EditText editSubIndex;
    EditText editDetail;
    /**
     * Field currently being edited in EditTextActivity; onExpandEditText sets it and
     * setTextToEditText writes the result back into it.
     */
    EditText currentSelectedEditText;
    
    Button btnSave;
    ViewGroup container;
    LayoutInflater inflater;
    
    // Updates the recording timer as minutes:seconds:milliseconds
    private Runnable updateTimerThread = new Runnable() {
    	
    	@Override
    	public void run() {
    		// Example: 65,432 ms since start with timeSwapBuff 0 gives secs 65, then mins 1 and
    		// secs 5, and milliseconds 432, shown as 1:05:432; minutes are not zero-padded.
    		timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
    		updatedTime = timeSwapBuff + timeInMilliseconds;
    		int secs = (int) (updatedTime / 1000);
    		int mins = secs / 60;
    		secs = secs % 60;
    		int milliseconds = (int) (updatedTime % 1000);
    		timerValue.setText(mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds));
    		// A zero delay reposts the runnable at once, so the label refreshes as fast as the
    		// handler's queue allows until removeCallbacks runs in stopRecording or in the failure
    		// path of startRecording.
    		customHandler.postDelayed(this, 0);
    	}
    };
    
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public HowDoIAddFragment(){
		
	}
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
   	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Order matters here: the DB helpers and album factory must exist before any click handler
    	// runs, and the four list views must be found before the notify methods call setAdapter on
    	// them.
    	this.inflater = inflater;
    	this.container = container;
        View rootView = inflater.inflate(R.layout.fragment_how_do_i_add, container, false);
        dbMain = new HowDoIMainSQLiteHelper(getActivity());
 		dbSub = new HowDoISubSQLiteHelper(getActivity());
        
        setTitle("How Do I Add");
        mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        
        prepareDataList();
    	
    	expPhotoView = (ExpandableListView) rootView.findViewById(R.id.expPhotoListView);
        expVideoView = (ExpandableListView) rootView.findViewById(R.id.expVideoListView);
        expVoiceView = (ExpandableListView) rootView.findViewById(R.id.expAudioListView);
        expFileView = (ExpandableListView) rootView.findViewById(R.id.expDocListView);
        // Attaches adapters over the current lists, which are empty when the view is first built.
        notifyPhotoAdapter();
        notifyVideoAdapter();
        notifyAudioAdaper();
        notifyFileAdapter();
        
        editMainIndex = (EditText) rootView.findViewById(R.id.editMainIndex);
        editSubIndex = (EditText) rootView.findViewById(R.id.editSubIndex);
        editDetail = (EditText) rootView.findViewById(R.id.editDetail);
        btnSave = (Button) rootView.findViewById(R.id.btnHowDoISave);
        
        editMainIndex.setOnClickListener(mBtnMainIndexAutoOnClickListener);
        editSubIndex.setOnClickListener(mBtnSubIndexAutoOnClickListener);
        editDetail.setOnClickListener(mEditDetailOnClickListener);
        
        btnSave.setOnClickListener(btnSaveOnClickListener);
        return rootView;
    }
    
    OnClickListener mBtnMainIndexAutoOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Builds the pick list from every main index row in getAll order; when the table is
			// empty mainTexts stays null and the dialog has no items, only its title.
			ArrayList<HowDoIMain> arrHowDoIMain = dbMain.getAll();
		    String[] mainTexts = null;
		    if (arrHowDoIMain != null && arrHowDoIMain.size() > 0) {
		    	mainTexts = new String[arrHowDoIMain.size()];
		    	for (int i = 0; i < arrHowDoIMain.size(); i++) {
		    		mainTexts[i] = arrHowDoIMain.get(i).getHowDoIMainText();
		    	}
		    }
		    // Final copy so the item listener can read it; which is a position in this same array.
		    final String[] main_index = mainTexts;
		    
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setItems(main_index, new DialogInterface.OnClickListener() {

		               @Override
		               public void onClick(DialogInterface dialog, int which) {

		                	String selectedMain_Index = main_index[which];
		                	editMainIndex.setText(selectedMain_Index );		
						
		               }
		    });
		   
		    builder.setTitle(R.string.main_index);
		    builder.create().show();
			
		}
	};
	
	OnClickListener mBtnSubIndexAutoOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The sub index list depends on the chosen main index, so an empty main field only
			// shows a prompt.
			if (editMainIndex.getText().toString().isEmpty()) {
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select index first.", "Please select index first.", "OK");
			}else {
				// Looks up the main row by its display text, then lists its sub rows by that row's
				// ID.
				HowDoIMain howDoIMain = dbMain.getHowDoIMain(editMainIndex.getText().toString());
	 			ArrayList<HowDoISub> arrHowDoISub = dbSub.getListByMainID(howDoIMain.getHowDoIMainID());
	 			String[] subTexts = null;
	 		    if (arrHowDoISub != null && arrHowDoISub.size() > 0) {
	 		    	subTexts = new String[arrHowDoISub.size()];
	 		    	for (int i = 0; i < arrHowDoISub.size(); i++) {
	 		    		subTexts[i] = arrHowDoISub.get(i).getHowDoISubText();
	 		    	}
	 		    }
	 		    final String[] sub_index = subTexts;
	 		    
	 		   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	 		   builder.setItems(sub_index, new DialogInterface.OnClickListener() {

	 	               @Override
	 	               public void onClick(DialogInterface dialog, int which) {

	 	            	   String selectedSub_index = sub_index[which];
		                	editSubIndex.setText(selectedSub_index );	
	 					
	 	               }
	 	    });
	 	   builder.setTitle(R.string.sub_index);
		   builder.create().show();
			}
			
		}
	};
	
	OnClickListener btnSaveOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Prints the three field values to standard output before validation.
			System.out.println(editMainIndex.getText().toString());
			System.out.println(editSubIndex.getText().toString());
			System.out.println(editDetail.getText().toString());
			
			// Fields are checked in the order main, sub, detail; the first empty one shows its
			// prompt and ends the click.
			if (editMainIndex.getText().toString() == "" || editMainIndex.getText().toString().isEmpty()) {
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select index first. ", "Please select index first. ", "OK");
 				return;
			}
			if (editSubIndex.getText().toString() == "" || editSubIndex.getText().toString().isEmpty()) {
 				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select sub index first. ", "Please select sub index first. ", "OK");
 				return;
 			}
			if (editDetail.getText().toString() == "" || editDetail.getText().toString().isEmpty()) {
 				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter the detail ", "Please enter the detail ", "OK");
 				return;
 			}
			
			// The success message is shown before the reset below; no database helper is called in
			// this handler.
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Saved Successfully.Administrator will review your updates. ", "Saved Successfully.Administrator will review your updates. ", "OK");
			
			// Fresh lists and rebuilt adapters empty all four attachment sections; the earlier
			// list objects are replaced, not cleared in place.
			photoGridViewData =  new ArrayList<String>();
	        videoGridViewData =  new ArrayList<String>();
	        audioGridViewData =  new ArrayList<String>();
	        fileGridViewData =  new ArrayList<String>();
			notifyAudioAdaper();
			notifyFileAdapter();
			notifyPhotoAdapter();
			notifyVideoAdapter();
			
			// Clears the form for the next entry.
			editMainIndex.setText("");
			editSubIndex.setText("");
			editDetail.setText("");
		}
	};
    
    /**
     * Builds four headers, each mapped to a one-item child list holding the label for that media
     * type; the map key is the header text itself.
     */
    private void prepareDataList() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("Add Photo");
        listDataHeader.add("Add Video");
        listDataHeader.add("Add Audio");
        listDataHeader.add("Add Document");
        
        // Adding child data
        List<String> top250 = new ArrayList<String>();
        top250.add("Photo Name");
        listDataChild.put(listDataHeader.get(0), top250); // Header, Child data
              
        List<String> nowShowing = new ArrayList<String>();
        nowShowing.add("Video Name");
        listDataChild.put(listDataHeader.get(1), nowShowing);
 
        List<String> comingSoon = new ArrayList<String>();
        comingSoon.add("Audio Name");
        listDataChild.put(listDataHeader.get(2), comingSoon);
        
        List<String> docs = new ArrayList<String>();
        docs.add("Document Name");
        listDataChild.put(listDataHeader.get(3), docs);
    }
    
    /**
     * Writes the edited text back into the field opened last by onExpandEditText and shows its
     * cursor again; it must follow that call, since currentSelectedEditText is null before the
     * first one.
     */
    public void setTextToEditText(String editTextString) {
		currentSelectedEditText.setText(editTextString);
		currentSelectedEditText.setCursorVisible(true);
	}
    
    OnClickListener mEditDetailOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The detail field uses request code HOW_DO_I_EDT_MAIN_INDEX, while the name fields in
			// the lists use HOW_DO_I_EDIT_EXP_NAME.
			onExpandEditText(v, HowDoIListActivity.HOW_DO_I_EDT_MAIN_INDEX);
			
		}
	}; 
    
    public void onExpandEditText(View myEditText, int requestCode) {
		// The view must be an EditText, since it is cast here.
		currentSelectedEditText = (EditText) myEditText;
		
 		Intent intent = new Intent(getActivity(), EditTextActivity.class);
 		// EditTextActivity receives the current text, cursor position and input type under the
 		// extras START_TEXT, START_POSITION and INPUT_TYPE.
 		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
 		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
 		intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        // Started from the activity, so the result goes to the activity's onActivityResult rather
        // than this fragment's; overridePendingTransition(0, 0) removes the opening animation.
        getActivity().startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(0, 0);
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	/**
	 * An empty tile (null tag) marks the photo as the pending action and asks for consent; a
	 * filled tile previews its current drawable instead of capturing again.
	 */
	@Override
	public void onImageClick(String name, ImageView view) {
		this.name = name;
		this.view = view;
		if (view.getTag() == null) {
			ACTIVE_ACTION = ACTION_TAKE_PHOTO;
			AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
					"Consent", getString(R.string.consent_photo_taking), ACTIION_EVENT_HOW_DO_I_IMAGE_CONCERN,
					"Yes", "No");
		}else {
			showImagePreview(this.view.getDrawable());	
		}
	}
	
	/**
	 * Starts the camera for the tile stored by onImageClick, and only while that tile is still
	 * empty.
	 */
	public void launchCamera() {
		if (this.view.getTag() == null) {
			try {
				// An empty VmPolicy turns off StrictMode VM checks for the process, including the
				// check on file URIs handed to other apps, which getFileUri might return.
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = setUpPhotoFile();
				// setUpPhotoFile returns null when the file or album directory cannot be created,
				// which stops the capture with a message.
				if (f == null) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to create the photo file.", "", "OK", false);
					return;
				}
				// Recorded before launching so processIntent can find the file when the result
				// arrives.
				mPhotoPath = f.getAbsolutePath();
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), f));
				
				getActivity().startActivityForResult(cameraIntent, HowDoIListActivity.HOW_DO_I_CAMERA_ACTION);
			} catch (Exception ex) {
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
			} 	
		}
	}
	
	public void launchVideo() {
		// Unlike launchCamera it does not check the tile tag, and it starts the capture even when
		// file setup fails.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File f = null;
        try {
            f = setUpVideoFile();
            mVideoPath = f.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), f));
        } catch (IOException e) {
        	// Without an output file the intent carries no EXTRA_OUTPUT, so handleCameraVideo must
        	// rely on the URI returned in the result.
        	mVideoPath = null;
        }
        getActivity().startActivityForResult(intent, HowDoIListActivity.HOW_DO_I_VIDEO_ACTION);
	}
	
	public void showVoiceRecordingDialog() {
		// Builds a full-screen translucent dialog centred on screen, holding Start and Stop
		// buttons and the timer label.
		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
	    window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    window.setGravity(Gravity.CENTER);
	    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_body_map_voice_record);
		final Button btnStart = (Button) dialog.findViewById(R.id.btnStart);
		timerValue = (TextView) dialog.findViewById(R.id.timerValue);
		btnStart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling Start keeps a second click from creating a second MediaRecorder while
				// one runs.
				btnStart.setEnabled(false);
				startRecording();
				
			}
		});
		Button btnStop = (Button) dialog.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tile is tagged with mVoicePath before stopRecording runs, whether or not a
				// recorder is active.
				view.setTag(mVoicePath);
				stopRecording();
			}
		});
		dialog.show();
	}
	
	// Code to show Document
	public void showFileChooser() {
		// Accepts any MIME type but only openable content, so the result is a URI that can be read
		// as a stream; a missing chooser app is ignored silently.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			getActivity().startActivityForResult(intent, HowDoIListActivity.HOW_DO_I_DOC_ACTION);
		} catch (ActivityNotFoundException ex) {}
	}
	
	private File setUpPhotoFile() {
		
		// Returns null instead of throwing when AppUtils.createImageFile fails with IOException.
		File f = null;
		try {
			f = AppUtils.createImageFile(name, getAlbumDir());
		} catch (IOException e) {
		}
		
		return f;
	}
	
	private File setUpVideoFile() throws IOException {
		// Unlike setUpPhotoFile it lets IOException through to launchVideo, and it stores
		// mVideoPath itself.
		File f = AppUtils.creatVideoFilePath(name, getAlbumDir());
		mVideoPath = f.getAbsolutePath();	
		return f;
	}
	
	
	private void startRecording() {
		try {
		// MediaRecorder needs this order: audio source, output format, output file and encoder
		// before prepare, and prepare before start.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mVoicePath = AppUtils.createAudioFilePath(name, getAlbumDir());
		mRecorder.setOutputFile(mVoicePath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
			mRecorder.prepare();
		// The timer starts just before start(), so its zero lies close to the recording's start.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
		mRecorder.start();
		} catch (Exception e) {
			// Any failure stops the timer, releases the recorder, closes the dialog and reports
			// it, leaving mRecorder null so stopRecording sees no recorder.
			customHandler.removeCallbacks(updateTimerThread);
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			dialog.dismiss();
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to start recording.", "Unable to start recording.", "OK");
			
		}
	}
	
	private void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stop();
			timeSwapBuff += timeInMilliseconds;
			customHandler.removeCallbacks(updateTimerThread);
			mRecorder.release();		
			mRecorder = null;
			dialog.dismiss();
			// The tile icon changes to the speaker only after a recorder has stopped; the tag was
			// already set by the Stop listener.
			view.setBackgroundResource(R.drawable.ic_action_volume_on);
		}
	}
	
		
	private String getAlbumName() {
		return getString(R.string.how_do_i_album_name);
	}
	
	private File getAlbumDir() {
		// Returns null when external storage is not mounted or the directory can neither be made
		// nor found; mkdirs also returns false for a directory that already exists, hence the
		// exists check.
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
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
		
	public void processIntent(Intent intent) {
		// Photo results are handled whether or not an intent comes back. The camera was given
		// EXTRA_OUTPUT, so it writes straight to mPhotoPath and may return a null result intent.
		if (ACTIVE_ACTION == ACTION_TAKE_PHOTO) {
			handleImage();
			// Tags the tile even when mPhotoPath is null, which keeps its tag null so the next
			// click captures again.
			this.view.setTag(mPhotoPath);
		} else if (intent != null) {
			// Video and document results need the returned intent, so without one nothing changes.
			if (ACTIVE_ACTION == ACTION_TAKE_VIDEO) {
				handleCameraVideo(intent);
			}else if(ACTIVE_ACTION == ACTION_FILE_CHOOSE){
				// The chooser returns a content URI; its string form is kept and later parsed back
				// by showDocPreview.
				Uri uri = intent.getData();
				mDocPath = uri.toString();
				handleFile();
				
			}
		}
	}  

	private void handleImage() {
		// Skips decoding and scanning when no output path exists, as after a failed file setup or
		// a photo removal.
		if (mPhotoPath != null) {
			setPic();	
			galleryAddPic();
		}
	}
	
	private void handleCameraVideo(Intent intent) {
		mVideoUri = intent.getData();
		if (mVideoUri != null) {
			System.out.println(mVideoUri.getPath());
		}
		
		// With neither a URI nor an output path there is nothing to play, so the tile stays empty.
		if (mVideoUri == null && mVideoPath == null) {
			return;
		}
		// The tag holds the returned URI as a string, or the output path when no URI comes back,
		// and showPlayVideoDialog parses it back when the tile is clicked again.
		this.view.setTag(mVideoUri != null ? mVideoUri.toString() : mVideoPath);
		view.setBackgroundResource(R.drawable.ic_action_play_over_video);
	}
	
	private void handleFile() {
		// Only a chosen URI is applied: the media-scan broadcast, the document icon, the tag and
		// the name field text.
		if (mDocPath != null) {
			galleryAddFile();
			view.setBackgroundResource(R.drawable.ic_action_paste);
			view.setTag(mDocPath);
			editFileName.setText(mDocPath);
		}
	}
	
	
	private void setPic() {
		/* There isn't enough memory to open up more than a few camera photos, so pre-scale the target bitmap into which the file is decoded */
		/* Get the size of the ImageView */
		int targetW = view.getWidth();
		int targetH = view.getHeight();
		
	   /* Get the size of the image */
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		
	    /* Determine how much to scale down the image */
		int scaleFactor = 1;
		// An unlaid tile has zero size, so the photo then decodes at full size. Example: a
		// 3000x4000 photo in a 300x400 tile gives min(10, 10) = 10, which the decoder rounds down
		// to a power of two and samples by 8; a photo smaller than the tile gives 0, treated as 1.
		if ((targetW > 0) && (targetH > 0)) {
			scaleFactor = Math.min(photoW/targetW, photoH/targetH);
		}
	
	    /* Set bitmap options to scale the image decode target */
	    bmOptions.inJustDecodeBounds = false;
	    bmOptions.inSampleSize = scaleFactor;
	    bmOptions.inPurgeable = true;

		/* Decode the JPEG file into a Bitmap */
		Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);
		/* Associate the Bitmap to the ImageView */
		view.setImageBitmap(bitmap);
	}
	
	private void galleryAddPic() {
		    // Asks the media scanner to index the new photo; setPackage limits delivery to
		    // receivers in this app.
		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(mPhotoPath);
			Uri contentUri = MediaUtilFunctions.getFileUri(getContext(), f);
		    mediaScanIntent.setData(contentUri);
		   
		   mediaScanIntent.setPackage(getContext().getPackageName());
		   getActivity().sendBroadcast(mediaScanIntent);
	}
	
	private void galleryAddFile() {
		// Same broadcast as galleryAddPic, built for mDocPath.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mDocPath);
		Uri contentUri = MediaUtilFunctions.getFileUri(getContext(), f);
		
		mediaScanIntent.setData(contentUri);
	    
	    mediaScanIntent.setPackage(getContext().getPackageName());
		getActivity().sendBroadcast(mediaScanIntent);
	}
	
	public void showImagePreview(Drawable image) {
		// This local dialog shadows the field of the same name, so the recording dialog reference
		// is left untouched.
		final Dialog dialog = new Dialog(getActivity() , android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		final Window window = dialog.getWindow();
	    window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    window.setGravity(Gravity.CENTER);
	    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_body_map_image_view);
		ImageView showImage = (ImageView) dialog.findViewById(R.id.showImage);
		
		showImage.setImageDrawable(image);
		dialog.show();        
	}
	
	public void showPlayVideoDialog(String videoPath) {
		// Does nothing for a null path. Uri.parse accepts both the content URI strings and the
		// plain paths stored in tags.
		if (videoPath !=null) {
			final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_body_map_video_play);		
			final VideoView playVideoView = (VideoView) dialog.findViewById(R.id.playVideoView);
			final ImageView btnVideoPlay = (ImageView) dialog.findViewById(R.id.btnVideoPlay);
			playVideoView.setMediaController(null);
			playVideoView.setVideoURI(Uri.parse(videoPath));
			// Playback starts before the dialog is shown; an exception from either call is
			// swallowed, and if start throws, the dialog is not shown.
			try {
				playVideoView.start();
				dialog.show();		
			} catch (Exception e) {
			
			}
		
			// The overlay play button restarts playback and hides itself once the view reports it
			// is playing.
			btnVideoPlay.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					playVideoView.start();
					if (playVideoView.isPlaying()) {
						btnVideoPlay.setVisibility(View.INVISIBLE);
					}
				}
			});
			// The dialog closes when playback reaches its end.
			playVideoView.setOnCompletionListener(new OnCompletionListener() {
		
				@Override
				public void onCompletion(MediaPlayer mp) {
					dialog.dismiss();
				}
			});
		}	
	}
	
	public void showPlayVoiceDialog(String soundPath) {
		startPlaying(soundPath);
	}

	private void startPlaying(String soundPath) {
		// Releases any earlier player first, so only one plays at a time; the path is trimmed
		// before use.
		stopPlaying();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(soundPath.trim());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			// On IOException the new player is released and a message shown; the completion
			// listener is only attached after a successful start.
			stopPlaying();
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to play the recording.", "Unable to play the recording.", "OK");
			return;
		}
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
		
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
	}

	private void stopPlaying() {
		// Releases the player if one exists and clears the field in either case, so repeated calls
		// do nothing more.
		if (mPlayer != null) {
			mPlayer.release();
		}
			mPlayer = null;
		}
	
	public void showDocPreview(Uri docUri) {
		String ext;
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// The MIME type comes from the URI's extension; with no extension the lookup yields null
		// and the intent carries no type.
		ext=MimeTypeMap.getFileExtensionFromUrl(docUri.toString()); //Get file extension
		intent.setDataAndType(docUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase()));

		try {
		    // Started from the fragment itself; a missing viewer app is ignored silently.
		    startActivity(intent); //Try to show file
		} catch (ActivityNotFoundException ex) {
		}
	}

	@Override
	public void onPhotoAddClick(String name) {
		// Appends the name, rebuilds the adapter and re-expands group 0, since setAdapter drops
		// the list's expanded state.
		photoGridViewData.add(name);
		notifyPhotoAdapter();
		expPhotoView.expandGroup(0);
	}

	@Override
	public void onLongClick(final ImageView view) {
		// Acts on the long-pressed tile, which may differ from the tile stored in view. Only the
		// remove item does anything: it restores the placeholder, clears the tag so the next click
		// captures again and forgets mPhotoPath; returning true marks the click as handled.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getItemId()) {
				case R.id.menu_photo_remove:
					view.setImageResource(R.drawable.camera_holder);
					view.setTag(null);
					mPhotoPath = null;
				default:
				}
				
				return true;
			}
			
		});
		
		popup.show();
	}

	@Override
	public  void onShowInfoDialog() {
		AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter photo name first.", "Please enter photo name first.", "OK");
	}

	@Override
	public void onExpandEdit(EditText myEditText) {
		onExpandEditText(myEditText, HowDoIListActivity.HOW_DO_I_EDIT_EXP_NAME);
	}


	@Override
	public void onEditNameClick() {
		
	}

	@Override
	public void onGridViewClick() {
		
	}




	
	
	/********************************************************************************************************
	 * 										Video Adapter Code 												*
	 ********************************************************************************************************/
	
	@Override
	public void onVideoImageClick(String name, ImageView view) {
		// Same flow as onImageClick for video; a filled tile's tag holds the URI string or path
		// set in handleCameraVideo, which is played in place.
		this.name = name;
		this.view = view;
		if (view.getTag() == null) {
			ACTIVE_ACTION = ACTION_TAKE_VIDEO;
			AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
					"Consent", getString(R.string.consent_video_taking), ACTIION_EVENT_HOW_DO_I_VIDEO_CONCERN,
					"Yes", "No");
		}else {
			showPlayVideoDialog(view.getTag().toString());
		}
	}

	@Override
	public void onVideoGridViewClick() {
	}

	@Override
	public void onVideoAddClick(String name) {
		// Same append, rebuild and re-expand steps as onPhotoAddClick.
		videoGridViewData.add(name);
		notifyVideoAdapter();
		expVideoView.expandGroup(0);
	}

	@Override
	public void onVideoLongClick(final ImageView view) {
		// Same as onLongClick, but video tiles reset their background rather than the image and
		// clear mVideoPath.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getItemId()) {
				case R.id.menu_photo_remove:
					view.setBackgroundResource(R.drawable.ic_action_video);
					view.setTag(null);
					mVideoPath = null;
				default:
				}
				
				return true;
			}
			
		});
		
		popup.show();
	}

	@Override
	public void onVideoShowInfoDialog() {
		AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter video name first.", "Please enter video name first.", "OK");
	}

	@Override
	public void onVideoExpandEdit(EditText myEditText) {
		onExpandEditText(myEditText, HowDoIListActivity.HOW_DO_I_EDIT_EXP_NAME);
	}


	@Override
	public void onVideoEditNameClick() {
	}



	/********************************************************************************************************
	 * 										Audio Adapter Code 												*
	 ********************************************************************************************************/
	
	@Override
	public void onVoiceImageClick(String name, ImageView view) {
		// Audio tiles set no ACTIVE_ACTION; a filled tile's tag is the recording path, which is
		// played straight away.
		this.name = name;
		this.view = view;
		if (view.getTag() == null) {
			AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
					"Consent", getString(R.string.consent_audio_recording), ACTIION_EVENT_HOW_DO_I_VOICE_CONCERN,"Yes", "No");
			
		} else {
			showPlayVoiceDialog(view.getTag().toString());
		}
		
	}

	@Override
	public void onVoiceGridViewClick() {
		
	}

	@Override
	public void onVoiceAddClick(String name) {
		audioGridViewData.add(name);
		notifyAudioAdaper();
		expVoiceView.expandGroup(0);
	}

	@Override
	public void onVoiceLongClick(final ImageView view) {
		// Same as onLongClick, but audio tiles restore the recorder icon and clear mVoicePath.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getItemId()) {
				case R.id.menu_photo_remove:
					view.setBackgroundResource(R.drawable.voice_recorder);
					mVoicePath = null;
					view.setTag(null);
				default:
				}
				
				return true;
			}
			
		});
		
		popup.show();
		
	}

	@Override
	public void onVoiceShowInfoDialog() {
		AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter file name first.", "Please enter file name first.", "OK");
	}

	@Override
	public void onVoiceExpandEdit(EditText myEditText) {
		onExpandEditText(myEditText, HowDoIListActivity.HOW_DO_I_EDIT_EXP_NAME);
	}
	
	@Override
	public void onVoiceEditNameClick() {
	}



	

	/********************************************************************************************************
	 * 										Document Adapter Code 											*
	 ********************************************************************************************************/
	
	@Override
	public void onFileImageClick(EditText editText, ImageView view) {
		// Also keeps the tile's name field, since handleFile writes the chosen URI into it; a
		// filled tile opens its URI in a viewer.
		this.view = view;
		this.editFileName = editText;
		if (view.getTag() == null) {
			ACTIVE_ACTION = ACTION_FILE_CHOOSE;
			AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
					"Consent", getString(R.string.consent_file_choose), ACTIION_EVENT_HOW_DO_I_DOC_CONCERN,
					"Yes", "No");
		}else {
			showDocPreview(Uri.parse(view.getTag().toString()));
		}
	}

	@Override
	public void onFileGridViewClick(String name) {
		// The document entry text is parsed as a URI for the viewer.
		showDocPreview(Uri.parse(name));
	}

	@Override
	public void onFileAddClick(String name) {
		fileGridViewData.add(name);
		notifyFileAdapter();
		expFileView.expandGroup(0);
	}

	@Override
	public void onFileLongClick(final ImageView view) {
		// Same as onLongClick, but document tiles restore the document icon and clear mDocPath.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getItemId()) {
				case R.id.menu_photo_remove:
					view.setBackgroundResource(R.drawable.ic_action_copy);
					mDocPath = null;
					view.setTag(null);
				default:
				}
				
				return true;
			}
			
		});
		
		popup.show();
		
	}

	@Override
	public void onFileShowInfoDialog() {
		AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter file name first.", "Please enter file name first.", "OK");
	}

	@Override
	public void onFileExpandEdit(EditText myEditText) {
		onExpandEditText(myEditText, HowDoIListActivity.HOW_DO_I_EDIT_EXP_NAME);
	}
	
	@Override
	public void onFileEditNameClick() {
	}

	@Override
	public void onFileViewClick(String filePath) {
		showDocPreview(Uri.parse(filePath));
	}

	@Override
	public void onFileDeleteClick(ArrayList<String> value, String url) {
		// Takes over the adapter's list and remembers the entry; the removal itself happens in
		// doFileDelete after the user confirms the ACTIION_EVENT_HOW_DO_I_FILE_DELETE dialog.
		fileGridViewData = value;
		selectedFileUrl = url;
		
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
				"Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_FILE_DELETE,
				"Yes", "No");
		
		
	}
	
	public void doFileDelete() {
		// Keeps each entry whose trimmed text differs, ignoring case, from selectedFileUrl, so
		// every match goes: with entries "a.pdf", " A.PDF" and "b.pdf" and selection "a.pdf", only
		// "b.pdf" remains. selectedFileUrl must be set first.
		ArrayList<String> removeArray = new ArrayList<String>();
        for (int i = 0 ; i < fileGridViewData.size() ; i++) {
        	if (!fileGridViewData.get(i).trim().equalsIgnoreCase(selectedFileUrl.trim())) {
        		removeArray.add(fileGridViewData.get(i));	
			}
        }
        
        fileGridViewData = removeArray;
        // The filtered list gets a new adapter and group 0 is expanded again.
        notifyFileAdapter();
		expFileView.expandGroup(0);
	}
	
	
	public void doPhotoDelete() {
		// Same matching rule as doFileDelete, against selectedPhotoUrl.
		ArrayList<String> removeArray = new ArrayList<String>();
        for (int i = 0 ; i < photoGridViewData.size() ; i++) {
        	if (!photoGridViewData.get(i).trim().equalsIgnoreCase(selectedPhotoUrl.trim())) {
        		removeArray.add(photoGridViewData.get(i));
			}
        }
        
        photoGridViewData = removeArray;
        notifyPhotoAdapter();
		expPhotoView.expandGroup(0);
	}
	
	public void doVideoDelete() {
		// Same matching rule as doFileDelete, against selectedVideoUrl.
		ArrayList<String> removeArray = new ArrayList<String>();
        for (int i = 0 ; i < videoGridViewData.size() ; i++) {
        	if (!videoGridViewData.get(i).trim().equalsIgnoreCase(selectedVideoUrl.trim())) {
        		removeArray.add(videoGridViewData.get(i));	
			}
        }
        
        videoGridViewData = removeArray;
        notifyVideoAdapter();
		expVideoView.expandGroup(0);
	}
	
	public void doAudioDelete() {
		// Same matching rule as doFileDelete, against selectedAudioUrl.
		ArrayList<String> removeArray = new ArrayList<String>();
        for (int i = 0 ; i < audioGridViewData.size() ; i++) {
        	if (!audioGridViewData.get(i).trim().equalsIgnoreCase(selectedAudioUrl.trim())) {
        		removeArray.add(audioGridViewData.get(i));		
        	}
        }
        
        audioGridViewData = removeArray;
        notifyAudioAdaper();
		expVoiceView.expandGroup(0);
	}
	
	@Override
	public void onPhotoViewClick(String name) {
		// The path is the album directory joined with the stored photo name by a slash.
		Bitmap bitmap = CommonUtils.decodeScaledBitmapFromSdCard(this.getAlbumDir() + "/" + name);
		showImagePreview(new BitmapDrawable(bitmap));
	}

	@Override
	public void onPhotoDeleteClick(ArrayList<String> value, String url) {
		// Same pattern as onFileDeleteClick, leading to doPhotoDelete.
		photoGridViewData = value;
		selectedPhotoUrl = url;
		
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
				"Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_PHOTO_DELETE,
				"Yes", "No");
	}

	
	@Override
	public void onVideoViewClick(String name) {
		// Video and audio list entries are names inside the album directory, joined with a slash
		// to form the path.
		showPlayVideoDialog(this.getAlbumDir() + "/" + name);
	}

	@Override
	public void onVideoDeleteClick(ArrayList<String> value, String url) {
		// Same pattern as onFileDeleteClick, leading to doVideoDelete.
		videoGridViewData = value;
		selectedVideoUrl = url;
		
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
				"Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_VIDEO_DELETE,
				"Yes", "No");
	}

	@Override
	public void onAudioViewClick(String name) {
		showPlayVoiceDialog(this.getAlbumDir() + "/" + name);
	}

	@Override
	public void onAudioDeleteClick(ArrayList<String> value, String url) {
		// Same pattern as onFileDeleteClick, leading to doAudioDelete.
		audioGridViewData = value;
		selectedAudioUrl = url;
		
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),
				"Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_AUDIO_DELETE,
				"Yes", "No");
	}
	

	private void notifyPhotoAdapter() {
		// A new adapter over the current list replaces the old one, with this fragment passed as
		// its listener.
		myPhotoAdapter = new HowDoIPhotoAddExpandableListAdapter(getActivity(), this, photoGridViewData);
        expPhotoView.setAdapter(myPhotoAdapter);
	}
	
	private void notifyVideoAdapter() {
		myVideoAdapter = new HowDoIVideoAddExpandableListAdapter(getActivity(), this, videoGridViewData);
		expVideoView.setAdapter(myVideoAdapter);
	}
	
	private void notifyAudioAdaper() {
		myVoiceAdapter = new HowDoIVoiceAddExpandableListAdapter(getActivity(), this, audioGridViewData);
		expVoiceView.setAdapter(myVoiceAdapter);
	}
	
	private void notifyFileAdapter() {
		myFileAdapter = new HowDoIFileAddExpandableListAdapter(getActivity(), this, fileGridViewData);
		expFileView.setAdapter(myFileAdapter);
	}

	/**
	 * Camera permission goes straight to launchCamera. Audio permission opens the recording
	 * dialog. Other permissions are ignored.
	 */
	@Override
	public void runTimePermissionGranted(String permission) {
		if (CommonFunctions.ifStringsSame(Manifest.permission.CAMERA, permission)){
			launchCamera();
		}
		else if (CommonFunctions.ifStringsSame(Manifest.permission.RECORD_AUDIO, permission)){
			showVoiceRecordingDialog();
		}

	}


}
