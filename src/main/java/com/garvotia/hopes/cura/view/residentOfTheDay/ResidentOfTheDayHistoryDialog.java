/*
 * Shows a full-screen dialog that puts two assessment records of one resident side by side.
 * newInstance packs the resident, a user list and a history list into the arguments, and onCreate
 * reads them back. initView sets up the two date spinners only when the history is not empty. A
 * change on either spinner clears both loaded records, fetches the left record, and only from that
 * success callback fetches the right one, so the two requests run one after another. When both
 * have arrived, bindData rebuilds the rows, shades right-side values that differ, and tags the
 * signature cells so a tap shows the image or the signer's name and date.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentOfTheDay;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * onCreate reads the arguments bundle without checking it, so instances should be created through
 * newInstance, which always sets the three keys.
 */
public class ResidentOfTheDayHistoryDialog extends DialogFragment {

	/**
	 * Used as the log tag by loadImage and showImageOrLogin.
	 */
	public static final String TAG = ResidentOfTheDayHistoryDialog.class.getSimpleName();
	
	/**
	 * Stores the three values as Serializable under the same keys that onCreate reads. Because
	 * they sit in the fragment arguments, the framework hands them back when it re-creates the
	 * fragment.
	 */
	public static ResidentOfTheDayHistoryDialog newInstance(PatientProfile residentOftheday, ArrayList<User> users, ArrayList<SDMResidentOfTheDay.HistoryList> responseList) {
		ResidentOfTheDayHistoryDialog frag = new ResidentOfTheDayHistoryDialog();
		Bundle args = new Bundle();
		args.putSerializable("pref_key_user_token", residentOftheday);
		args.putSerializable("USER_LIST", users);
		args.putSerializable("THE_LISTDATA", responseList);
		frag.setArguments(args);
		return frag;
	}
	
	PatientProfile theResident;
	ArrayList<User> userList;
	/**
	 * The order of this list sets the spinner order: position i in either spinner means
	 * historyList.get(i).
	 */
	ArrayList<SDMResidentOfTheDay.HistoryList> historyList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// These key strings must match the ones written in newInstance exactly, or the casts
		// receive null.
		theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
		userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");		
		historyList = (ArrayList<SDMResidentOfTheDay.HistoryList>) getArguments().getSerializable("THE_LISTDATA");
		// Null lists are replaced by empty ones, so the size check in initView and the loops in
		// bindView can use them directly.
		if(userList == null) {
			userList = new ArrayList<>();
		}
		if(historyList == null) {
			historyList = new ArrayList<>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog window exists by onResume, so the full-screen size is applied here rather
		// than in onCreate.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setGravity(Gravity.CENTER | Gravity.CENTER);
	}

	View initView(LayoutInflater inflater) {

		View v = inflater.inflate(R.layout.fragment_resident_of_the_day_history, null, false);
		
		//Buttons
		v.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TextView title = v.findViewById(R.id.title);
		title.setText(ResourceStringHelper.getResidentLabelUpdatedString(getContext(), R.string.resident_of_the_day_history));

		// With an empty history bindView is skipped. The spinners, dynamicLayout and
		// progressLayout then stay null, and no load can start, because the listener is never
		// attached.
		if(historyList.size() > 0) {
			bindView(v);
		}
	
		return v;
	}


	Spinner left, right;
	LinearLayout dynamicLayout;
	LinearLayout progressLayout;

	void bindView(View v) {

		left = v.findViewById(R.id.left);
		right = v.findViewById(R.id.right);
		dynamicLayout = v.findViewById(R.id.listRootLayout);
		progressLayout = v.findViewById(R.id.progressLayout);

		// One date string per history entry, in list order, so a spinner position indexes straight
		// into historyList.
		ArrayList<String> dateList = new ArrayList<>();
		for(SDMResidentOfTheDay.HistoryList item : historyList) {
			dateList.add(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateOfAssessment));
		}

		ArrayAdapter<String> adapter;
		// Both spinners share one adapter, so they always offer the same dates.
		adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, dateList);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		left.setAdapter(adapter);
		right.setAdapter(adapter);
		left.setOnItemSelectedListener(listener);
		right.setOnItemSelectedListener(listener);
		// Both sides start on the first date, so the first comparison shows the first record
		// against itself.
		left.setSelection(0);
		right.setSelection(0);
	}

	/**
	 * Shared by both spinners. A change on either side reloads both records, not only the side
	 * that changed.
	 */
	AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			loadHistory();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

	/**
	 * Record IDs are captured at selection time and read later by loadLeftData and loadRightData.
	 */
	int leftRecordID, rightRecordID;
	void loadHistory() {
		progressLayout.setVisibility(View.VISIBLE);
		// Clearing both records first means bindData only ever runs with a left and a right record
		// from the same selection.
		leftData = null;
		rightData = null;
		int indexLeft = left.getSelectedItemPosition();
		int indexRight = right.getSelectedItemPosition();
		leftRecordID = historyList.get(indexLeft).RecordID;
		rightRecordID = historyList.get(indexRight).RecordID;
		loadLeftData();
	}

	void loadLeftData() {

		// The reply arrives in leftCallBack. The right request is sent only from there, after the
		// left record has parsed successfully.
		WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getActivity(), leftCallBack,true, theResident, leftRecordID);
	}

	JSONWebServiceInterface leftCallBack = new JSONWebServiceInterface() {
		@Override
		public void onJSONResponse(ResponseStatus status, String response, int webService) {
			// The fragment may have been detached while the request was in flight; its views and
			// activity must not be touched then.
			if (!isAdded()) return;

			// Only replies tagged with service code 602 are parsed; a reply with any other code
			// gets no further handling here.
			if (status != null && status.isSuccess() && webService == 602) {
				Gson gson1 = new Gson();
				SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate parser = gson1.fromJson(response, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
				// Both the transport status and the Status inside the parsed body must report
				// success before the record is accepted.
				if (response != null && parser != null && parser.Result != null && parser.Status.isSuccess()) {
					leftData = parser.Result;
					loadRightData();
					return;
				}
			}
			// A 602 reply that did not yield a usable record ends the load here: the progress
			// overlay is hidden and a toast is shown.
			if (webService == 602) {
				progressLayout.setVisibility(View.GONE);
				AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
			}
		}

		@Override
		public void onJSONError(ResponseStatus status, int webService, MobiException ex) {
			// Errors end the load with a toast for any service code, unlike the response path
			// above.
			if (!isAdded()) return;
			progressLayout.setVisibility(View.GONE);
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
		}

		@Override
		public void onJSONParse(int webserviceCode, Response parsedResponse) {
		}
	};

		/**
		 * Called only from leftCallBack, after leftData is set, so the two fetches never overlap.
		 */
		void loadRightData() {

		WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getActivity(), rightCallBack,true, theResident, rightRecordID);
	}

	JSONWebServiceInterface rightCallBack = new JSONWebServiceInterface() {
		@Override
		public void onJSONResponse(ResponseStatus status, String response, int webService) {
			if (!isAdded()) return;
			// A reply to a request made before loadHistory cleared the left record is dropped.
			if (leftData == null) return;

			if (status != null && status.isSuccess() && webService == 602) {
				Gson gson1 = new Gson();
				SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate parser = gson1.fromJson(response, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
				if (response != null && parser != null && parser.Result != null && parser.Status.isSuccess()) {
					// Both records are now set, so bindData can read leftData and rightData
					// together.
					rightData = parser.Result;
					bindData();
					return;
				}
			}
			if (webService == 602) {
				progressLayout.setVisibility(View.GONE);
				AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
			}
		}

		@Override
		public void onJSONError(ResponseStatus status, int webService, MobiException ex) {
			if (!isAdded()) return;
			progressLayout.setVisibility(View.GONE);
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
		}

		@Override
		public void onJSONParse(int webserviceCode, Response parsedResponse) {
		}
	};


	/**
	 * The detail records from the last completed fetches. Both are null while a reload is pending.
	 */
	SDMResidentOfTheDay.DetailsDC leftData;
	SDMResidentOfTheDay.DetailsDC rightData;

	void bindData() {

		// Removes the rows of the previous comparison before the new rows are built.
		dynamicLayout.removeAllViews();

		ArrayList<SDMResidentOfTheDay.DynamicItems> dynamicItemList = new ArrayList<>();

		int grpItemsLeft = 0;
		int grpItemsRight = 0;

		if(leftData != null && leftData.DynamicItems != null) {
			grpItemsLeft = leftData.DynamicItems.size();
		}
		if(rightData != null && rightData.DynamicItems != null) {
			grpItemsRight = rightData.DynamicItems.size();
		}
		// isSame compares group counts only. For example, three groups on each side counts as the
		// same even if their questions differ, and answers are then paired by position.
		boolean isSame = (grpItemsLeft == grpItemsRight) ? true : false;

		// The record with more groups drives the rows, and on a tie the right record does. For
		// example, with 4 groups on the left and 3 on the right, the left groups set the headers
		// and questions, and since isSame is false every answer is looked up by QuestionID.
		if(grpItemsLeft > grpItemsRight) {
			dynamicItemList = leftData.DynamicItems;
		} else {
			dynamicItemList = rightData.DynamicItems;
		}
		// A driving record with no groups gives an empty list, so only the status row is shown.
		if(dynamicItemList == null) {
			dynamicItemList = new ArrayList<>();
		}

		// The first row is the overall status of the two records and reuses the answer layout.
		View viewHeader = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
		dynamicLayout.addView(viewHeader);
		bindItem(viewHeader, R.string.status, leftData.getStatusString(), rightData.getStatusString());

		for(int i = 0; i < dynamicItemList.size(); i++) {

			SDMResidentOfTheDay.DynamicItems item = dynamicItemList.get(i);

			viewHeader = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_header, null);
			dynamicLayout.addView(viewHeader);
			TextView title = viewHeader.findViewById(R.id.textView);
			title.setText(CommonUtils.convertString(item.Header));

			// A group with no item list shows only its header row.
			if(item.Items == null) continue;

			for(int j = 0; j < item.Items.size(); j++) {

				View view1 = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_question, null);
				// Each question gets a question row plus a container holding four rows:
				// completion, action taken, completed-by and reviewed-by.
				View viewContainer = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_container, null);
				dynamicLayout.addView(view1);
				dynamicLayout.addView(viewContainer);

				title = view1.findViewById(R.id.textView);
				title.setText(CommonUtils.convertString(item.Items.get(j).Question));
				LinearLayout containerLayout = viewContainer.findViewById(R.id.containerDynamicLayout);

				View view2 = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
				View view3 = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
				View view4 = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_signature, null);
				View view5 = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_signature, null);

				containerLayout.addView(view2);
				containerLayout.addView(view3);
				containerLayout.addView(view4);
				containerLayout.addView(view5);


				// Empty defaults make a side with no matching answer show blank text.
				String leftIsCompleted = "";
				String leftActionTaken = "";
				String leftCompletedBySignatureURL = "";
				String leftCompletedBy = "";
				String leftCompletedDate = "";
				String rightIsCompleted = "";
				String rightActionTaken = "";
				String rightCompletedBySignatureURL = "";
				String rightCompletedBy = "";
				String rightCompletedDate = "";

				String leftReviewedBySignatureURL = "";
				String leftReviewedBy = "";
				String leftReviewedDate = "";
				String rightReviewedBySignatureURL = "";
				String rightReviewedBy = "";
				String rightReviewedDate = "";

				// Positional pairing is used only when the group counts match and the left group
				// has a j-th item; the right item is then taken at the same group and item index.
				if(isSame && leftData.DynamicItems.get(i).Items != null && j < leftData.DynamicItems.get(i).Items.size()) {
					SDMResidentOfTheDay.Items itemLeft = leftData.DynamicItems.get(i).Items.get(j);
					SDMResidentOfTheDay.Items itemRight = rightData.DynamicItems.get(i).Items.get(j);
					leftIsCompleted = itemLeft.AnswerItem.IsCompleted;
					rightIsCompleted = itemRight.AnswerItem.IsCompleted;
					leftActionTaken = itemLeft.AnswerItem.ActionTaken;
					rightActionTaken = itemRight.AnswerItem.ActionTaken;
					leftCompletedBySignatureURL = itemLeft.AnswerItem.CompletedBySignatureURL;
					leftCompletedBy = itemLeft.AnswerItem.CompletedBy;
					leftCompletedDate = itemLeft.AnswerItem.CompletedDate;
					rightCompletedBySignatureURL = itemRight.AnswerItem.CompletedBySignatureURL;
					rightCompletedBy = itemRight.AnswerItem.CompletedBy;
					rightCompletedDate = itemRight.AnswerItem.CompletedDate;
					leftReviewedBySignatureURL = itemLeft.AnswerItem.ReviewedBySignatureURL;
					leftReviewedBy = itemLeft.AnswerItem.ReviewedBy;
					leftReviewedDate = itemLeft.AnswerItem.ReviewedDate;
					rightReviewedBySignatureURL = itemRight.AnswerItem.ReviewedBySignatureURL;
					rightReviewedBy = itemRight.AnswerItem.ReviewedBy;
					rightReviewedDate = itemRight.AnswerItem.ReviewedDate;
				} else {

					// When group counts differ or positions do not line up, answers are matched by
					// QuestionID across all groups of each record; a question missing on one side
					// leaves that side's fields empty.
					SDMResidentOfTheDay.Items itemLeft = getDynamicItem(leftData.DynamicItems, item.Items.get(j).QuestionID);
					if(itemLeft != null) {
						leftIsCompleted = itemLeft.AnswerItem.IsCompleted;
						leftActionTaken = itemLeft.AnswerItem.ActionTaken;
						leftCompletedBySignatureURL = itemLeft.AnswerItem.CompletedBySignatureURL;
						leftCompletedBy = itemLeft.AnswerItem.CompletedBy;
						leftCompletedDate = itemLeft.AnswerItem.CompletedDate;
						leftReviewedBySignatureURL = itemLeft.AnswerItem.ReviewedBySignatureURL;
						leftReviewedBy = itemLeft.AnswerItem.ReviewedBy;
						leftReviewedDate = itemLeft.AnswerItem.ReviewedDate;
					}

					SDMResidentOfTheDay.Items itemRight = getDynamicItem(rightData.DynamicItems, item.Items.get(j).QuestionID);
					if(itemRight != null) {
						rightIsCompleted = itemRight.AnswerItem.IsCompleted;
						rightActionTaken = itemRight.AnswerItem.ActionTaken;
						rightCompletedBySignatureURL = itemRight.AnswerItem.CompletedBySignatureURL;
						rightCompletedBy = itemRight.AnswerItem.CompletedBy;
						rightCompletedDate = itemRight.AnswerItem.CompletedDate;
						rightReviewedBySignatureURL = itemRight.AnswerItem.ReviewedBySignatureURL;
						rightReviewedBy = itemRight.AnswerItem.ReviewedBy;
						rightReviewedDate = itemRight.AnswerItem.ReviewedDate;
					}
				}

				// The completion flag is shown as Yes or No; a value that is neither shows as
				// blank.
				bindItem(view2, R.string.is_completed, convertYesNo(leftIsCompleted), convertYesNo(rightIsCompleted));
				bindItem(view3, R.string.common_action_taken, leftActionTaken, rightActionTaken);

				bindItemSignature(view4, R.string.label_completedBy,
						leftCompletedBySignatureURL, leftCompletedBy, leftCompletedDate,
						rightCompletedBySignatureURL, rightCompletedBy, rightCompletedDate);
				bindItemSignature(view5, R.string.reviewed_by,
						leftReviewedBySignatureURL, leftReviewedBy, leftReviewedDate,
						rightReviewedBySignatureURL, rightReviewedBy, rightReviewedDate);
			}
		}

		// Asks for a redraw after the rows have been added.
		dynamicLayout.invalidate();

		// The progress overlay is hidden only after every row has been built.
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * Scans the groups in order and returns the first item with a matching QuestionID. If the same
	 * ID appears in two groups, the earlier group wins. Returns null for a null list or when
	 * nothing matches.
	 */
	public SDMResidentOfTheDay.Items getDynamicItem(ArrayList<SDMResidentOfTheDay.DynamicItems> dynamicItems, int questionID) {
		if (dynamicItems == null) return null;
		for (SDMResidentOfTheDay.DynamicItems item : dynamicItems) {
			if(item.Items != null) {
				for (SDMResidentOfTheDay.Items item1 : item.Items) {
					if(item1.QuestionID == questionID) {
						return item1;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Relies on CommonFunctions.isTrue and isFalse; any string that neither accepts, including an
	 * empty one, becomes an empty result.
	 */
	String convertYesNo(String s) {
		String result = "";
		if(CommonFunctions.isTrue(s)) {
			result = "Yes";
		} else if(CommonFunctions.isFalse(s)) {
			result = "No";
		}
		return result;
	}

	/**
	 * The label comes from a string resource. Both answers are normalised through convertString
	 * before they are shown and compared. The match ignores case, so "yes" against "Yes" is not
	 * flagged, while "No" against "Yes" shades only the right text view.
	 */
	void bindItem(View view, int questionLabel, String ans1, String ans2) {

		TextView label = view.findViewById(R.id.label);
		TextView textView1 = view.findViewById(R.id.answer1);
		TextView textView2 = view.findViewById(R.id.answer2);

		label.setText(questionLabel);

		ans1 = CommonUtils.convertString(ans1);
		ans2 = CommonUtils.convertString(ans2);

		textView1.setText(ans1);
		textView2.setText(ans2);

		if(!ans1.equalsIgnoreCase(ans2)) {
			textView2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
		}
	}

	/**
	 * Each side shows a signature image or a signer name with a date, or both. The right side is
	 * shaded when it differs from the left. Tags are set so a tap on either side can show the
	 * details.
	 */
	void bindItemSignature(View view, int questionLabel,
						   String leftImage, String leftBy, String leftDate,
						   String rightImage, String rightBy, String rightDate) {

		TextView label = view.findViewById(R.id.label);
		ImageView imageLeft = view.findViewById(R.id.image1);
		ImageView imageRight = view.findViewById(R.id.image2);
		TextView textView1 = view.findViewById(R.id.answer1);
		TextView textView2 = view.findViewById(R.id.answer2);
		LinearLayout layoutTagLeft = view.findViewById(R.id.divLayout);
		LinearLayout layoutTagRight = view.findViewById(R.id.divLayout2);

		label.setText(questionLabel);

		leftBy = CommonUtils.convertString(leftBy);
		leftDate = CommonUtils.convertString(leftDate);
		rightBy = CommonUtils.convertString(rightBy);
		rightDate = CommonUtils.convertString(rightDate);

		// If the left side has an image URL, both image views are loaded, even when the right URL
		// is empty. If only the right side has one, its layout is shaded, because the left side
		// has none.
		if(!Strings.isEmptyOrWhitespace(leftImage)) {

			if (!leftImage.equalsIgnoreCase(rightImage)) {
				textView2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
			}
			loadImage(leftImage, imageLeft);
			loadImage(rightImage, imageRight);
		} else if(!Strings.isEmptyOrWhitespace(rightImage)) {

			if (!rightImage.equalsIgnoreCase(leftImage)) {
				layoutTagRight.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
			}
			loadImage(leftImage, imageLeft);
			loadImage(rightImage, imageRight);
		}

		// If there is a left signer, both names go through getUserDisplayName and both dates are
		// reformatted for display. The right side is shaded when the raw names differ, ignoring
		// case.
		if(!Strings.isEmptyOrWhitespace(leftBy)) {

			if (!leftBy.equalsIgnoreCase(rightBy)) {
				layoutTagRight.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
			}

			leftBy = MobiApplication.getUserDisplayName(leftBy);
			leftDate = CommonUtils.convertServertoClientDateStr(leftDate);

			rightBy = MobiApplication.getUserDisplayName(rightBy);
			rightDate = CommonUtils.convertServertoClientDateStr(rightDate);

			textView1.setText(leftBy + " \n" + leftDate);
			textView2.setText(rightBy + " \n" + rightDate);

		} else if(!Strings.isEmptyOrWhitespace(rightBy)) {

			// Only the right side has a signer here, so the sides always differ and the right
			// layout is shaded without comparing.
			layoutTagRight.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));

			leftBy = MobiApplication.getUserDisplayName(leftBy);
			leftDate = CommonUtils.convertServertoClientDateStr(leftDate);

			rightBy = MobiApplication.getUserDisplayName(rightBy);
			rightDate = CommonUtils.convertServertoClientDateStr(rightDate);

			textView1.setText(leftBy + " \n" + leftDate);
			textView2.setText(rightBy + " \n" + rightDate);
		}

		// The tags tell showImageOrLogin what a tap should show. An image URL takes priority over
		// a name, and a side with neither gets no tags.
		if(!Strings.isEmptyOrWhitespace(leftImage)) {
			layoutTagLeft.setTag(R.string.tag_is_image, true);
			layoutTagLeft.setTag(R.string.tag_is_login, false);
			layoutTagLeft.setTag(R.string.tag_serverImageURL, leftImage);
		} else if(!Strings.isEmptyOrWhitespace(leftBy)) {
			layoutTagLeft.setTag(R.string.tag_is_image, false);
			layoutTagLeft.setTag(R.string.tag_is_login, true);
			layoutTagLeft.setTag(R.string.tag_id, leftBy);
			layoutTagLeft.setTag(R.string.tag_id_2, leftDate);
		}

		if(!Strings.isEmptyOrWhitespace(rightImage)) {
			layoutTagRight.setTag(R.string.tag_is_image, true);
			layoutTagRight.setTag(R.string.tag_is_login, false);
			layoutTagRight.setTag(R.string.tag_serverImageURL, rightImage);
		} else if(!Strings.isEmptyOrWhitespace(rightBy)) {
			layoutTagRight.setTag(R.string.tag_is_image, false);
			layoutTagRight.setTag(R.string.tag_is_login, true);
			layoutTagRight.setTag(R.string.tag_id, rightBy);
			layoutTagRight.setTag(R.string.tag_id_2, rightDate);
		}

		// Listeners are attached even to untagged layouts. On those, showImageOrLogin casts a null
		// tag to boolean, which throws, and its catch swallows the exception, so the tap does
		// nothing.
		layoutTagLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageOrLogin(v);
			}
		});

		layoutTagRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageOrLogin(v);
			}
		});
	}

	/**
	 * Starts an encrypted-image load on the shared download pool. The image cache is skipped and
	 * all default images are hidden, so an empty or failed URL leaves the view blank. Exceptions
	 * raised while starting are logged and not rethrown.
	 */
	void loadImage(String serverURL, ImageView imageView) {
		try {
			LoadEncryptedImage thread = new LoadEncryptedImage(getContext(), serverURL, imageView);
			thread.isDocument = true;
			thread.showDefaultProfile = false;
			thread.hideAllDefaultImage = true;
			thread.isResizeImage = false;
			thread.loadFromImageCache(false);
			thread.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			imageView.invalidate();
		} catch (Exception ex) {
			android.util.Log.d(TAG, ex.getMessage(), ex);
		}
	}

	void showImage(String serverURL) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		View dialogLayout = getLayoutInflater().inflate(R.layout.common_sign_image, null);
		dialogBuilder.setView(dialogLayout);
		dialogBuilder.setCancelable(true);

		// The dialog is shown before the image load starts; the load then fills the ImageView
		// inside the inflated layout.
		dialogBuilder.show();

		ImageView image = dialogLayout.findViewById(R.id.showImage);
		loadImage(serverURL, image);
	}

	/**
	 * Reads the tags set by bindItemSignature. An image tag opens the signature viewer, a login
	 * tag shows the name and date in an alert with an empty title, and a layout with neither tag
	 * falls into the catch.
	 */
	void showImageOrLogin(View v) {
		try {
			boolean isImage = (boolean) v.getTag(R.string.tag_is_image);
			boolean isLogin = (boolean) v.getTag(R.string.tag_is_login);

			if(isImage) {
				String serverURL = (String) v.getTag(R.string.tag_serverImageURL);
				showImage(serverURL);
			} else if(isLogin) {
				String loginName = (String) v.getTag(R.string.tag_id);
				String date = (String) v.getTag(R.string.tag_id_2);

				// Puts the display name and the formatted date on separate lines.
				loginName += "\n" + date;

				CommonUIFunctions.showAlertDialog(getContext(), "", loginName);
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
		}
	}

}
