/*
 * Shows a resident's review-form history as a dialog in which the user picks one or two assessment
 * dates and sees the matching forms field by field, side by side. newInstance packs the data into
 * fragment arguments, and onCreate reads it back. onCreateDialog builds the view, binds both date
 * spinners to the same de-duplicated, sorted date list and attaches selection listeners. Each
 * accepted selection stores date1 or date2 and calls generateData, which looks up the records and
 * hands getComparedData's rows to a ReviewFormHistoryAdapter. The field arr is shared state: each
 * rebind rebuilds it, and both listeners index into it by spinner position.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinnerListener so a spinner can ask for its list to be rebound when it becomes
 * activated, through onCSpinnerActivated.
 */
public class ReviewFormHistoryFragment extends DialogFragment implements
		CSpinner.CSpinnerListener {

	public static String TAG = "ReviewFormHistoryFragment";
	
	ImageView ivClose;
	ListView listView;
	ReviewFormHistoryAdapter adapter;
	/**
	 * The date list built by the most recent getAssessmentDate call. Both spinners are bound to
	 * lists built the same way from the same history, so a position in either spinner maps to the
	 * same entry here.
	 */
	ArrayList<SpinnerTextValueData> arr;
	ArrayList<UserModel> userModelList;

	PatientProfile theResident;
	/**
	 * The history records that feed both the spinner dates and the compared rows; the other lists
	 * are only stored from the arguments.
	 */
	ArrayList<SDMReviewForm.ReviewFormHistoryList> ReviewFormHistoryList;
	ArrayList<SDMReviewForm.ReviewReasonList> ReviewReasonList;
	ArrayList<SDMReviewForm.CounsellorNameList> CounsellorNameList;
	
	CSpinner spinAssessmentDate1;
	CSpinner spinAssessmentDate2;

	/**
	 * The sortValue of the date picked in each spinner, or null until a selection is accepted;
	 * generateData treats null as no record for that side.
	 */
	String date1;
	String date2;

	public ReviewFormHistoryFragment() {

	}

	/**
	 * Builds and returns a new fragment carrying the data; the fragment this is called on is not
	 * changed. The argument keys must match the ones onCreate reads.
	 */
	public ReviewFormHistoryFragment newInstance(
			PatientProfile theResident,
			ArrayList<SDMReviewForm.ReviewFormHistoryList> ReviewFormHistoryList,
			ArrayList<SDMReviewForm.ReviewReasonList> ReviewReasonList,
			ArrayList<SDMReviewForm.CounsellorNameList> CounsellorNameList,
			ArrayList<UserModel> userModelList) {

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putSerializable("EXTRA_ARGUMENT1", ReviewFormHistoryList);
		args.putSerializable("EXTRA_ARGUMENT2", ReviewReasonList);
		args.putSerializable("EXTRA_ARGUMENT3", CounsellorNameList);
		args.putSerializable("EXTRA_ARGUMENT4", userModelList);
		
		ReviewFormHistoryFragment fragment = new ReviewFormHistoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back what newInstance stored, so the fragment must be created through newInstance;
		// without arguments getArguments() returns null and these reads fail.
		theResident = (PatientProfile) getArguments().getSerializable(
				"THE_RESIDENT");
		ReviewFormHistoryList = (ArrayList<SDMReviewForm.ReviewFormHistoryList>) getArguments().getSerializable("EXTRA_ARGUMENT1");
		ReviewReasonList = (ArrayList<SDMReviewForm.ReviewReasonList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
		CounsellorNameList = (ArrayList<SDMReviewForm.CounsellorNameList>) getArguments().getSerializable("EXTRA_ARGUMENT3");
		userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT4");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent because the AlertDialog built below becomes the view's
		// container.
		View view = inflater.inflate(R.layout.fragment_dailyoccurrences_history,
				null);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.reviewFormHistory);
		
		spinAssessmentDate1 = (CSpinner) view
				.findViewById(R.id.spinAssessmentDate1);
		spinAssessmentDate2 = (CSpinner) view
				.findViewById(R.id.spinAssessmentDate2);

		ivClose = (ImageView) view.findViewById(R.id.ivClose);

		listView = (ListView) view.findViewById(R.id.listView);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		// Together with setCanceledOnTouchOutside(false), touches outside the dialog do not close
		// it; the ivClose handler dismisses it.
		builder.setView(view).setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		// Set before binding so that onCSpinnerActivated can rebind either spinner.
		spinAssessmentDate1.listener = this;
		spinAssessmentDate2.listener = this;

		bindAssessmentDate1();
		bindAssessmentDate2();
		// Listeners are attached after both adapters are set, so the first selection the spinners
		// report already indexes into a filled arr.
		attachListener();

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View bv) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

		return alertDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Runs after onCreateDialog has created the dialog, so getDialog() is available. It widens
		// the window to the screen width, keeps its height to the content and pins it to the top
		// centre.
		getDialog().getWindow().setLayout(width, height);
		getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	}
	

	public void bindAssessmentDate1() {
		ArrayList<SpinnerTextValueData> _listData = getAssessmentDate();
		// The first spinner is marked active only when at least one date exists; an empty history
		// leaves it inactive, so its listener ignores selections. Nothing here sets it back to
		// false.
		if (_listData != null && _listData.size() > 0) {
			spinAssessmentDate1.isActivated = true;
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
				getActivity(), _listData, spinAssessmentDate1.isActivated);
		spinAssessmentDate1.setAdapter(adapter);
	}

	public void bindAssessmentDate2() {
		ArrayList<SpinnerTextValueData> _listData = getAssessmentDate();
		// Unlike the first spinner, this one keeps its current isActivated value, so its
		// selections count only after the spinner has been activated elsewhere and rebound through
		// onCSpinnerActivated.
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
				getActivity(), _listData, spinAssessmentDate2.isActivated);
		spinAssessmentDate2.setAdapter(adapter);
	}
	
	private void attachListener() {
		spinAssessmentDate1
				.setOnItemSelectedListener(listenerAssessmentDate1);
		spinAssessmentDate2
				.setOnItemSelectedListener(listenerAssessmentDate2);
	}
	
	AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Selections reported while the spinner is inactive are dropped and leave date1 and
			// the list unchanged.
			if (!spinAssessmentDate1.isActivated) {
				return;
			}
			// Stores the raw server date (sortValue), not the display text, because generateData
			// compares it against DateOfAssessment.
			date1 = arr.get(position).sortValue;
			generateData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (!spinAssessmentDate2.isActivated) {
				return;
			}
			date2 = arr.get(position).sortValue;
			generateData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private ArrayList<SpinnerTextValueData> getAssessmentDate() {
		// Replaces arr on every call, so each bind also refreshes the list the listeners read. A
		// null history gives an empty list.
		arr = new ArrayList<SpinnerTextValueData>();
		if (ReviewFormHistoryList != null) {
			for (SDMReviewForm.ReviewFormHistoryList c : ReviewFormHistoryList) {
				SpinnerTextValueData d = new SpinnerTextValueData();
				d.text = CommonUtils.convertServerDateTimeStringToClientString(c.DateOfAssessment);
				d.sortValue = c.DateOfAssessment;
				// Duplicate assessment dates are dropped only as far as SpinnerTextValueData's
				// equals treats two entries as equal.
				if (!arr.contains(d)) {
					arr.add(d);
				}
			}
		}
		// The list is sorted with SimpleTextSortValueDescending after de-duplication, so spinner
		// positions follow this order and not the order of the history.
		Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
		return arr;
	}
	
	public void generateData() {
		ArrayList<SDMReviewForm.ReviewFormHistoryList> _item1 = new ArrayList<>();
		// Reached only from a selection listener, and a selection means arr had entries, so
		// ReviewFormHistoryList is non-null here. The break keeps only the first record with the
		// chosen date, so each side holds zero or one record.
		for (SDMReviewForm.ReviewFormHistoryList entity : ReviewFormHistoryList) {
			if (date1 != null && date1.equals(entity.DateOfAssessment)) {
				_item1.add(entity);
				break;
			}
		}

		ArrayList<SDMReviewForm.ReviewFormHistoryList> _item2 = new ArrayList<>();
		for (SDMReviewForm.ReviewFormHistoryList entity : ReviewFormHistoryList) {
			if (date2 != null && date2.equals(entity.DateOfAssessment)) {
				_item2.add(entity);
				break;
			}
		}
		// The adapter gets a compare flag only when the second date matched a record; a
		// single-date view passes false.
		boolean isComparedData = _item2.size() > 0;
        adapter = new ReviewFormHistoryAdapter(getContext(), getComparedData(_item1, _item2), isComparedData);
		listView.setAdapter(adapter);
	}

	public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMReviewForm.ReviewFormHistoryList> _item1, ArrayList<SDMReviewForm.ReviewFormHistoryList> _item2) {
		ArrayList<SimpleListViewData> arr = new ArrayList<>();
		// generateData always passes two non-null lists; the null check covers other callers and
		// gives an empty row list.
		if (_item1 == null || _item2 == null) {
			return arr;
		}
		int size1 = _item1.size();
		int size2 = _item2.size();
		// With one record on the left and none on the right, size1 = 1, size2 = 0 and max = 1, so
		// one pass builds rows whose right-hand values stay at "". If both sides are empty, max =
		// 0 and the returned empty list clears the view.
		int max = size1 > size2 ? size1 : size2;
		for(int i = 0; i < max; i++) {
			String NextReviewDate1 = "";
			String NextReviewBy1 = "";
			String PatientName1 = "";
			String Gender1 = "";
			String Age1 = "";
			String DateOfAdmission1 = "";
			String TerminationDate1 = "";
			String ReviewReason1 = "";
			String Diagnosis1 = "";
			String Medication1 = "";
			String Comments1 = "";
			String ProgressGoal11 = "";
			String ProgressGoal21 = "";
			String ProgressGoal31 = "";
			String Others1 = "";
			String CounsellorRecommendations1 = "";
			String CounsellorName1 = "";
			String CounsellorSignatureAccessURL1 = "";
			String CounsellorSignatureFileName1 = "";
			String CounsellorSignatureDate1 = "";
			String PanelDoctorName1 = "";
			String CommitteRecommendations1 = "";
			String DoctorSignatureAccessURL1 = "";
			String DoctorSignatureFileName1 = "";
			String DoctorSignatureDate1 = "";
			String DirectorName1 = "";
			String DirectorSignatureAccessURL1 = "";
			String DirectorSignatureFileName1 = "";
			String DirectorSignatureDate1 = "";
			// A side without a record at index i keeps "" for every field, so the adapter shows
			// that column blank.
			if (size1 > i) {
				NextReviewDate1 = CommonUtils.convertServerDateTimeStringToClientString(_item1.get(i).NextReviewDate);
				NextReviewBy1 = getUserName(_item1.get(i).NextReviewBy);
				PatientName1 = _item1.get(i).PatientName;
				Gender1 = _item1.get(i).Gender;
				// Age is converted with String.valueOf; date fields go through
				// convertServerDateTimeStringToClientString to become display strings.
				Age1 = String.valueOf(_item1.get(i).Age);
				DateOfAdmission1 = CommonUtils.convertServerDateTimeStringToClientString(_item1.get(i).DateOfAdmission);
				TerminationDate1 = CommonUtils.convertServerDateTimeStringToClientString(_item1.get(i).TerminationDate);
				ReviewReason1 = _item1.get(i).ReviewReason;
				Diagnosis1 = _item1.get(i).Dignosis;
				Medication1 = _item1.get(i).Medication;
				Comments1 = _item1.get(i).Comments;
				ProgressGoal11 = _item1.get(i).ProgressGoal1;
				ProgressGoal21 = _item1.get(i).ProgressGoal2;
				ProgressGoal31 = _item1.get(i).ProgressGoal3;
				Others1 = _item1.get(i).Others;
				CounsellorRecommendations1 = _item1.get(i).CounsellorRecommendations;
				CounsellorName1 = _item1.get(i).CounsellorName;
				CounsellorSignatureAccessURL1 = _item1.get(i).CounsellorSignatureAccessURL;
				CounsellorSignatureFileName1 = _item1.get(i).CounsellorSignatureFileName;
				CounsellorSignatureDate1 = CommonUtils.convertServerDateTimeStringToClientString(_item1.get(i).CounsellorSignatureDate);
				PanelDoctorName1 = _item1.get(i).PanelDoctorName;
				CommitteRecommendations1 = _item1.get(i).CommitteRecommendations;
				DoctorSignatureAccessURL1 = _item1.get(i).DoctorSignatureAccessURL;
				DoctorSignatureFileName1 = _item1.get(i).DoctorSignatureFileName;
				DoctorSignatureDate1 = CommonUtils.convertServerDateTimeStringToClientString(_item1.get(i).DoctorSignatureDate);
				DirectorName1 = _item1.get(i).DirectorName;
				DirectorSignatureAccessURL1 = _item1.get(i).DirectorSignatureAccessURL;
				DirectorSignatureFileName1 = _item1.get(i).DirectorSignatureFileName;
				DirectorSignatureDate1 = CommonUtils.convertServerDateTimeStringToClientString(_item1.get(i).DirectorSignatureDate);
			}

			String NextReviewDate2 = "";
			String NextReviewBy2 = "";
			String PatientName2 = "";
			String Gender2 = "";
			String Age2 = "";
			String DateOfAdmission2 = "";
			String TerminationDate2 = "";
			String ReviewReason2 = "";
			String Diagnosis2 = "";
			String Medication2 = "";
			String Comments2 = "";
			String ProgressGoal12 = "";
			String ProgressGoal22 = "";
			String ProgressGoal32 = "";
			String Others2 = "";
			String CounsellorRecommendations2 = "";
			String CounsellorName2 = "";
			String CounsellorSignatureAccessURL2 = "";
			String CounsellorSignatureFileName2 = "";
			String CounsellorSignatureDate2 = "";
			String PanelDoctorName2 = "";
			String CommitteRecommendations2 = "";
			String DoctorSignatureAccessURL2 = "";
			String DoctorSignatureFileName2 = "";
			String DoctorSignatureDate2 = "";
			String DirectorName2 = "";
			String DirectorSignatureAccessURL2 = "";
			String DirectorSignatureFileName2 = "";
			String DirectorSignatureDate2 = "";
			if (size2 > i) {
				NextReviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(_item2.get(i).NextReviewDate);
				NextReviewBy2 = getUserName(_item2.get(i).NextReviewBy);
				PatientName2 = _item2.get(i).PatientName;
				Gender2 = _item2.get(i).Gender;
				Age2 = String.valueOf(_item2.get(i).Age);
				DateOfAdmission2 = CommonUtils.convertServerDateTimeStringToClientString(_item2.get(i).DateOfAdmission);
				TerminationDate2 = CommonUtils.convertServerDateTimeStringToClientString(_item2.get(i).TerminationDate);
				ReviewReason2 = _item2.get(i).ReviewReason;
				Diagnosis2 = _item2.get(i).Dignosis;
				Medication2 = _item2.get(i).Medication;
				Comments2 = _item2.get(i).Comments;
				ProgressGoal12 = _item2.get(i).ProgressGoal1;
				ProgressGoal22 = _item2.get(i).ProgressGoal2;
				ProgressGoal32 = _item2.get(i).ProgressGoal3;
				Others2 = _item2.get(i).Others;
				CounsellorRecommendations2 = _item2.get(i).CounsellorRecommendations;
				CounsellorName2 = _item2.get(i).CounsellorName;
				CounsellorSignatureAccessURL2 = _item2.get(i).CounsellorSignatureAccessURL;
				CounsellorSignatureFileName2 = _item2.get(i).CounsellorSignatureFileName;
				CounsellorSignatureDate2 = CommonUtils.convertServerDateTimeStringToClientString(_item2.get(i).CounsellorSignatureDate);
				PanelDoctorName2 = _item2.get(i).PanelDoctorName;
				CommitteRecommendations2 = _item2.get(i).CommitteRecommendations;
				DoctorSignatureAccessURL2 = _item2.get(i).DoctorSignatureAccessURL;
				DoctorSignatureFileName2 = _item2.get(i).DoctorSignatureFileName;
				DoctorSignatureDate2 = CommonUtils.convertServerDateTimeStringToClientString(_item2.get(i).DoctorSignatureDate);
				DirectorName2 = _item2.get(i).DirectorName;
				DirectorSignatureAccessURL2 = _item2.get(i).DirectorSignatureAccessURL;
				DirectorSignatureFileName2 = _item2.get(i).DirectorSignatureFileName;
				DirectorSignatureDate2 = CommonUtils.convertServerDateTimeStringToClientString(_item2.get(i).DirectorSignatureDate);
			}

			// Rows are added in this fixed order, not the order the fields are read above:
			// diagnosis comes before review reason, and the next-review rows come last. Each index
			// adds 20 rows, one label and two values per field.
			SimpleListViewData patientNameItem = new SimpleListViewData(R.string.reviewFormPatientName, PatientName1, PatientName2);
			arr.add(patientNameItem);
			
			
			SimpleListViewData genderItem = new SimpleListViewData(R.string.reviewFormGender, Gender1, Gender2);
			arr.add(genderItem);

			SimpleListViewData ageItem = new SimpleListViewData(R.string.reviewFormAge, Age1, Age2);
			arr.add(ageItem);
			
			SimpleListViewData dateOfAdmissionItem = new SimpleListViewData(R.string.reviewFormDateOfAdmission, DateOfAdmission1, DateOfAdmission2);
			arr.add(dateOfAdmissionItem);
			
			SimpleListViewData terminationDateItem = new SimpleListViewData(R.string.reviewFormTerminationDate, TerminationDate1, TerminationDate2);
			arr.add(terminationDateItem);
			
			SimpleListViewData diagnosisItem = new SimpleListViewData(R.string.reviewFormDignosis, Diagnosis1, Diagnosis2);
			arr.add(diagnosisItem);
			
			SimpleListViewData reviewReasonItem = new SimpleListViewData(R.string.reviewFormReviewReason, ReviewReason1, ReviewReason2);
			arr.add(reviewReasonItem);

			SimpleListViewData medicationItem = new SimpleListViewData(R.string.reviewFormMedication, Medication1, Medication2);
			arr.add(medicationItem);

			SimpleListViewData commentItem = new SimpleListViewData(R.string.reviewFormComments, Comments1, Comments2);
			arr.add(commentItem);
			
			SimpleListViewData progressGoal1Item = new SimpleListViewData(R.string.reviewFormProgressGoal1, ProgressGoal11, ProgressGoal12);
			arr.add(progressGoal1Item);
			
			SimpleListViewData progressGoal2Item = new SimpleListViewData(R.string.reviewFormProgressGoal2, ProgressGoal21, ProgressGoal22);
			arr.add(progressGoal2Item);
			
			SimpleListViewData progressGoal3Item = new SimpleListViewData(R.string.reviewFormProgressGoal3, ProgressGoal31, ProgressGoal32);
			arr.add(progressGoal3Item);
			
			SimpleListViewData otherItem = new SimpleListViewData(R.string.reviewFormOthers, Others1, Others2);
			arr.add(otherItem);

			SimpleListViewData counsellorRecommendationsItem = new SimpleListViewData(R.string.reviewFormCounsellorRecommendations, CounsellorRecommendations1, CounsellorRecommendations2);
			arr.add(counsellorRecommendationsItem);
			
			SimpleListViewData counsellorNamteItem = new SimpleListViewData(R.string.reviewFormCounsellorName, CounsellorName1, CounsellorName2);
			arr.add(counsellorNamteItem);
			
			// Signature rows are built but not shown in the list
			SimpleListViewData counsellorSignatureAccessURLItem = new SimpleListViewData(R.string.reviewFormCounsellorSignatureAccessURL, CounsellorSignatureAccessURL1, CounsellorSignatureAccessURL2);
			
			SimpleListViewData counsellorSignatureDateItem = new SimpleListViewData(R.string.signatureDate, CounsellorSignatureDate1, CounsellorSignatureDate2);
			
			SimpleListViewData panelDoctorNameItem = new SimpleListViewData(R.string.reviewFormPanelDoctorName, PanelDoctorName1, PanelDoctorName2);
			arr.add(panelDoctorNameItem);

			SimpleListViewData committeRecommendationsItem = new SimpleListViewData(R.string.reviewFormCommitteRecommendations, CommitteRecommendations1, CommitteRecommendations2);
			arr.add(committeRecommendationsItem);
			
			SimpleListViewData doctorSignatureAccessURLItem = new SimpleListViewData(R.string.reviewFormDoctorSignatureAccessURL, DoctorSignatureAccessURL1, DoctorSignatureAccessURL2);
			
			SimpleListViewData doctorSignatureDateItem = new SimpleListViewData(R.string.signatureDate, DoctorSignatureDate1, DoctorSignatureDate2);

			SimpleListViewData directorNameItem = new SimpleListViewData(R.string.reviewFormDirectorName, DirectorName1, DirectorName2);
			arr.add(directorNameItem);

			SimpleListViewData directorSignatureAccessURLItem = new SimpleListViewData(R.string.reviewFormDirectorSignatureAccessURL, DirectorSignatureAccessURL1, DirectorSignatureAccessURL2);
			
			SimpleListViewData directorSignatureDateItem = new SimpleListViewData(R.string.signatureDate, DirectorSignatureDate1, DirectorSignatureDate2);

			// The user ID for the next review is resolved to a name by getUserName before it
			// reaches this row.
			SimpleListViewData nextReviewDateItem = new SimpleListViewData(R.string.next_review_date, NextReviewDate1, NextReviewDate2);
			arr.add(nextReviewDateItem);

			SimpleListViewData nextReviewByItem = new SimpleListViewData(R.string.next_review_by, NextReviewBy1, NextReviewBy2);
			arr.add(nextReviewByItem);
		}
		return arr;
	}
	
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Compares by reference to decide which spinner to rebind; rebinding sets a new adapter
		// and rebuilds arr.
		if (spinner == spinAssessmentDate1) {
			bindAssessmentDate1();
		} else if (spinner == spinAssessmentDate2) {
			bindAssessmentDate2();
		}
	}

	public String getUserName(int userID) {
		if (userModelList != null && userModelList.size() > 0) {
			for (UserModel u : userModelList) {
				if (u.UserID == userID) {
					// Prefers the display name and falls back to Username when the display name is
					// null or empty. Only the first user with a matching ID is used.
					return TextUtils.isEmpty(u.UserDisplayName) ? u.Username : u.UserDisplayName;
				}
			}
		}
		// An unknown ID, a null user list or an empty one all give "", which shows as a blank
		// value.
		return "";
	}
}
