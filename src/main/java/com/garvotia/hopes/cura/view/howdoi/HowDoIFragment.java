package com.garvotia.hopes.cura.view.howdoi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvotia.cura.hopes.db.HowDoIMainSQLiteHelper;
import com.garvotia.cura.hopes.db.HowDoISubSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.HowDoIMain;
import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.ListItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HowDoIFragment extends MobiFragment implements WebServiceInterface,
		HowDoISearchGridAdapter.HowDoISectionListAdapterListener, PhotoAdapter.PhotoAdapterListener,
		VideoAdapter.VideoAdapterListener, AudioAdapter.AudioAdapterListener, DocumentAdapter.DocumentAdapterListener {
	public static final String TAG = "HowDoIFragment";

	/**
	 * The host activity implements this interface; the save button calls it with the fixed text
	 * "How Do I Add".
	 */
	public interface OnHowDoIAddListener {
		public void onHowDoIAdd(String addNew);
	}

	/**
	 * The host activity must implement this interface, because onAttach casts the activity to it.
	 */
	public interface OnHowDoISearchShowDetailListener {
		public void onHowDoISearchShowDetail(String type, String  id);

	}
	/**
	 * Holds the most recent media list dialog opened by one of the call...Adapter methods, so the
	 * select handlers can dismiss it before opening a preview. The video and image preview dialogs
	 * use their own local variables instead.
	 */
	Dialog dialog;
	private OnHowDoISearchShowDetailListener mHowDoISearchShowDetailListener;
	OnHowDoIAddListener mHowDoIAddListener;
	ImageView mHowDoIAddMoreImage;
	ImageView mHowDoIAddImage;
	ImageView mHowDoIVideoAddMore;
	ImageView mHowDoIVideoAdd;
	ImageView mHowDoIVoiceAddMore;
	ImageView mHowDoIVoiceAdd;
	ImageView mHowDoIDocAddMore;
	ImageView mHowDoIDocAdd;

	ViewGroup container;
	LayoutInflater inflater;
	RelativeLayout rlSearch;
	ImageView imgHowDoISearch;
	TextView editHowDoISearch;
	Button btnHowDoISave;
	GridView howDoIGridView = null;
	ArrayList<ListItem> items;
	TabPageIndicator indicator;
	HowDoIMainSQLiteHelper dbMain;
	HowDoISubSQLiteHelper dbSub;
	ArrayList<HowDoISub> arlSub;
	LinearLayout llSearchResult;
	View mFragMainView;
	/**
	 * This value is put into the search box before the first query. A null value shows an empty
	 * box, and the first load then reads every record.
	 */
	String searchText = null;
	HowDoIMain newItem = null;
	EditText editShortDescription;
	EditText editLongDescription;
	/**
	 * When the system recreates the fragment it uses the no-argument constructor, so searchText is
	 * then null and the full list loads.
	 */
	public HowDoIFragment(String searchFor) {
		searchText = searchFor;
	}

	public HowDoIFragment() {
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mHowDoISearchShowDetailListener = (OnHowDoISearchShowDetailListener) activity;
		mHowDoIAddListener = (OnHowDoIAddListener) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		View view = inflater.inflate(R.layout.fragment_how_do_i, container, false);
		mFragMainView = view;
		getAppActionBar().setTitle("How Do I Index");

		dbMain = new HowDoIMainSQLiteHelper(getActivity());
		dbSub = new HowDoISubSQLiteHelper(getActivity());
		rlSearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
		imgHowDoISearch = (ImageView) view.findViewById(R.id.imgHowDoISearch);
		editHowDoISearch = (TextView) view.findViewById(R.id.editHowDoISearch);
		editHowDoISearch.setText(searchText);
		howDoIGridView = (GridView)view.findViewById(R.id.HowDoIGridView);
		howDoIGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
									long id) {
			}
		});
		btnHowDoISave = (Button) view.findViewById(R.id.btnHowDoISave);
		// Reruns the query with whatever text is in the search box at the moment of the tap.
		imgHowDoISearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setUpDataList(editHowDoISearch.getText().toString());
			}
		});
		btnHowDoISave.setOnClickListener(mSaveOnClickListener);
		return view;
	}
	/**
	 * Builds a new adapter for each query, which replaces the previous one. The fragment is passed
	 * as the adapter's click listener.
	 */
	private void setUpUI() {
		howDoIGridView.setAdapter(new HowDoISearchGridAdapter(getActivity(), this, arlSub));
	}
	/**
	 * A null or empty string reads every record. Any other string, even a single space, goes to
	 * getListBySearch. For example, "" gives getAll, while " " is passed as a search term.
	 */
	private void prepareSubDataList(String searchStr)
	{
		if(searchStr != null && !searchStr.isEmpty())
			arlSub = dbSub.getListBySearch(searchStr);
		else
			arlSub = dbSub.getAll();
	}

	/**
	 * The order matters: the list must be fetched before the adapter is built from arlSub, and the
	 * keyboard is hidden last.
	 */
	private void setUpDataList(String searchStr) {
		prepareSubDataList(searchStr);


		setUpUI();
		AppUtils.hideKeyboard(imgHowDoISearch);
	}
	/**
	 * Lets the host rerun the query from outside with its own criteria, bypassing the search box
	 * text.
	 */
	public void filterTasks(String searchCriteria)
	{
		setUpDataList(searchCriteria);
	}
	View.OnClickListener mSaveOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Depends on onAttach having run, because mHowDoIAddListener is null until then.
			mHowDoIAddListener.onHowDoIAdd("How Do I Add");
		}
	};

	@Override
	public void onError(int requestCode, MobiException exception) {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs the first query once the activity exists, using the text onCreateView placed in the
		// search box.
		setUpDataList(editHowDoISearch.getText().toString());
	}
	/**
	 * Can be called when nothing is playing, because the null check skips release. Clearing the
	 * field lets the next startPlaying create a fresh player.
	 */
	private void stopPlaying() {

		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
	}
	EditText currentSelectedEditText;

	/**
	 * Must follow onExpandEditText, which sets currentSelectedEditText. Called before that, the
	 * field is null and this throws.
	 */
	public void setTextToEditText(String text) {
		currentSelectedEditText.setText(text);
		currentSelectedEditText.setCursorVisible(true);
	}

	/**
	 * The view passed in must be an EditText. The editor activity receives the current text,
	 * cursor position and input type. Because the activity's startActivityForResult is used, the
	 * result returns with rqstCode to the activity, not to this fragment. The transition override
	 * of 0, 0 turns off the open animation.
	 */
	public void onExpandEditText(View v, int rqstCode) {
		currentSelectedEditText = (EditText) v;
		Intent intent = new Intent(getActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getActivity().startActivityForResult(intent, rqstCode);
		getActivity().overridePendingTransition(0, 0);
	}

	@Override
	public void onParse(int requestCode, Response response) {

	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapInfoObject, SoapPrimitive soapPrimitiveData, String finalResponse, int requestCode) {

	}

	/**
	 * Every path is decoded to a scaled Bitmap before the dialog opens, so all images are held in
	 * memory while the list is shown.
	 */
	public void callPhotoAdapter(ArrayList<String> imageBitmaps)
	{
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < imageBitmaps.size(); i++) {
			bitmaps.add(CommonUtils.decodeScaledBitmapFromSdCard(imageBitmaps.get(i)));
		}
		// A translucent fullscreen theme, with wrap-content size, centered gravity and a
		// transparent background, makes the list float over the screen. The other media dialogs
		// repeat this same setup.
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_how_do_i_image_list_view);

		ListView listView = (ListView) dialog.findViewById(R.id.howDoIPhotoList);
		listView.setAdapter(new PhotoAdapter(getActivity(), HowDoIFragment.this, bitmaps));
		listView.setVisibility(View.VISIBLE);

		dialog.show();
	}
	/**
	 * Audio paths go to the adapter unchanged; nothing is decoded or loaded until an item is
	 * picked.
	 */
	public void callAudioAdapter(ArrayList<String> audioLists)
	{
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_how_do_i_image_list_view);

		// All four list dialogs reuse the same layout and the same howDoIPhotoList view; only the
		// adapter differs.
		ListView listView = (ListView) dialog.findViewById(R.id.howDoIPhotoList);
		listView.setAdapter(new AudioAdapter(getActivity(), HowDoIFragment.this, audioLists));
		listView.setVisibility(View.VISIBLE);

		dialog.show();
	}

	public void callVideoAdapter(ArrayList<String> videoLists)
	{
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_how_do_i_image_list_view);

		ListView listView = (ListView) dialog.findViewById(R.id.howDoIPhotoList);
		listView.setAdapter(new VideoAdapter(getActivity(), HowDoIFragment.this, videoLists));
		listView.setVisibility(View.VISIBLE);

		dialog.show();
	}
	/**
	 * Document paths are listed as given. Picking one leads to onHowDoIDocSelectListener, which
	 * opens an external viewer.
	 */
	public void callDocAdapter(ArrayList<String> filePaths)
	{
	 	dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_how_do_i_image_list_view);

		ListView listView = (ListView) dialog.findViewById(R.id.howDoIPhotoList);
		listView.setAdapter(new DocumentAdapter(getActivity(), HowDoIFragment.this, filePaths));
		listView.setVisibility(View.VISIBLE);

		dialog.show();
	}
	/**
	 * The extension is taken from the URI string and lowercased before the MIME lookup. For
	 * example, a path ending in "guide.PDF" yields "PDF", which becomes "pdf" and maps to
	 * application/pdf. If no app can handle the intent, the exception is caught and nothing is
	 * shown.
	 */
	public void showDocPreview(Uri uri) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

		intent.setDataAndType(uri, mimeType);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {

		}

	}
	@Override
	public void onHowDoIDocSelectListener(Uri uri)
	{
		// The list dialog is dismissed first, so the preview does not open underneath it.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		showDocPreview(uri);
	}
	/**
	 * Plays the audio directly through startPlaying; no dialog is shown.
	 */
	public void showPlayVoiceDialog(String audioPath)
	{
		startPlaying(audioPath);
	}
	private MediaPlayer mPlayer = null;
	private void startPlaying(String audioPath) {
		// A player still playing an earlier item is released before the new one starts.
		stopPlaying();
		mPlayer = new MediaPlayer();
		// If the source cannot be set or prepared, the IOException is caught and the player is
		// kept without playing. The completion listener below is still attached to it.
		try {
			mPlayer.setDataSource(audioPath.trim());
			mPlayer.prepare();
			mPlayer.start();
		}catch (IOException e) {

		}
		// When playback ends, the player is released and the field is cleared.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer arg0)
			{
				stopPlaying();
			}
		});
	}

	@Override
	public void onHowDoIAudioSelectListener(String audioPath)
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// audioPath must be non-null, since trim is called on it here; startPlaying trims it
		// again.
		showPlayVoiceDialog(audioPath.trim());
	}
	@Override
	public void onHowDoIVideoSelectListener(String videoUrl)
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// videoUrl must be non-null, because trim runs here, before the null check in
		// showPlayVideoDialog.
		videoUrl = videoUrl.trim();
		showPlayVideoDialog(videoUrl);
	}
	/**
	 * The local dialog hides the shared dialog field, so this preview is never dismissed by the
	 * select handlers. Passing null to setMediaController removes the built-in controls, so
	 * btnVideoPlay is the only way to restart playback. start is called before show, and if either
	 * throws, the dialog may stay hidden.
	 */
	public void showPlayVideoDialog(String videoUrl)
	{
		if (videoUrl != null) {

			final Dialog dialog = new Dialog(getActivity(),
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dialog.setContentView(R.layout.dialog_body_map_video_play);

			final VideoView playVideoView = (VideoView) dialog.findViewById(R.id.playVideoView);
			final ImageView btnVideoPlay = (ImageView) dialog.findViewById(R.id.btnVideoPlay);
			playVideoView.setMediaController(null);
			playVideoView.setVideoURI(Uri.parse(videoUrl));
			try {
				playVideoView.start();
				dialog.show();
			}catch (Exception ex){

			}


			// Restarts the video and hides the play button only if playback has actually begun by
			// the time isPlaying is checked.
			btnVideoPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playVideoView.start();
					if (playVideoView.isPlaying())
						btnVideoPlay.setVisibility(View.INVISIBLE);
				}
			});
			// stopPlaying acts on the audio MediaPlayer field, not on this VideoView, so a
			// finished video releases any audio player that is still held.
			playVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer arg0)
				{
					stopPlaying();
				}
			});
		}
	}
	@Override
	public void onHowDoIPhotoSelectListener(Drawable photoImg)
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		showImagePreview(photoImg);
	}
	/**
	 * The parameter named resId is a Drawable, which is set directly on the ImageView of a new,
	 * separately held dialog.
	 */
	public void showImagePreview(Drawable resId) {
		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_body_map_image_view);
		ImageView showImage = (ImageView) dialog.findViewById(R.id.showImage);
		showImage.setImageDrawable(resId);
		dialog.show();
	}

	public void doVoicePlayer(HowDoISub subItem) {

	}

	public void doPhotoViewer(HowDoISub subItem) {

	}

	@Override
	public void onPhotoClick(HowDoISub subItem) {

	}

	@Override
	public void onVideoClick(HowDoISub subItem) {

	}

	@Override
	public void onVoiceClick(HowDoISub subItem) {

	}

	@Override
	public void onDocClick(HowDoISub subItem) {

	}
}
