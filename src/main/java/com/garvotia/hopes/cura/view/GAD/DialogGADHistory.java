/*
 * Shows a dialog that lets the user pick up to two GAD assessment records by date and lists the
 * seven question answers for them side by side. newInstance packs the record list and patient
 * profile into the fragment arguments, and onCreate reads them back. onCreateDialog inflates the
 * layout, fills both date spinners from one sorted date list and wires their selection listeners.
 * A selection on an activated spinner calls bindAssessmentDetail, which finds each record by the
 * selected record ID and builds one row per question with a score text for each record.
 */
package com.garvotia.hopes.cura.view.GAD;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.Adapter.GeneralHistoryCompareAdapter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetGAD;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DialogGADHistory extends DialogFragment implements CSpinner.CSpinnerListener {

	public static final String TAG = "DialogPHQHistory";

	/**
	 * Bundle keys shared by newInstance and onCreate; both sides must use the same constant or the
	 * lookup returns null.
	 */
	private static final String EXTRA_CAREPLANLIST = "EXTRA_CAREPLANLIST";
	private static final String EXTRA_PATIENT_PROFILE = "pref_key_user_token";
	ImageView ivClose;
	CSpinner spinCarePlanDate1, spinCarePlanDate2;
	/**
	 * Backs both date spinners and every record lookup; methods that read it treat null as having
	 * no records.
	 */
	ArrayList<RespondGetGAD.Record> mFilteredCarePlanList;
	ListView data_list_view;
	String mresidentInvolvedText;

	/**
	 * Use this factory rather than the constructor: onCreate expects both arguments to be present,
	 * and getArguments() is null on a fragment created without it.
	 */
	public static DialogGADHistory newInstance(ArrayList<RespondGetGAD.Record> carePlanList, PatientProfile patientData) {
		DialogGADHistory dialog = new DialogGADHistory();

		Bundle args = new Bundle();
		args.putSerializable(EXTRA_PATIENT_PROFILE, patientData);
		args.putSerializable(EXTRA_CAREPLANLIST, carePlanList);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unchecked cast back to the list type stored by newInstance; a different stored type
		// would fail here with a ClassCastException.
		ArrayList<RespondGetGAD.Record> carePlanList = (ArrayList<RespondGetGAD.Record>) getArguments().getSerializable(EXTRA_CAREPLANLIST);
		PatientProfile patientData = (PatientProfile) getArguments().getSerializable(EXTRA_PATIENT_PROFILE);
		this.mresidentInvolvedText = CommonFunctions.getResidentInvolvedText(getActivity(), patientData);
		mFilteredCarePlanList = carePlanList;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_gadhistory, null);

		spinCarePlanDate1 = (CSpinner) v.findViewById(R.id.spinCarePlanDate1);
		data_list_view = (ListView) v.findViewById(R.id.data_list_view);
		spinCarePlanDate2 = (CSpinner) v.findViewById(R.id.spinCarePlanDate2);

		ivClose = (ImageView) v.findViewById(R.id.ivClose);

		// Registers this fragment so each CSpinner can report activation through
		// onCSpinnerActivated.
		spinCarePlanDate1.listener = this;
		spinCarePlanDate2.listener = this;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v).setCancelable(false);
		final AlertDialog d = builder.create();
		// Touches outside the dialog do not close it; in this code the close icon is the path that
		// dismisses it.
		d.setCanceledOnTouchOutside(false);

		// Adapters are bound before the selection listeners are attached. Once the spinners lay
		// out they report their initial selection, and that is what first fills the list for the
		// first spinner.
		bindAssessmentDate1();
		bindAssessmentDate2();

		attachListener();

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (d != null) {
					d.dismiss();
				}
			}
		});
		
		return d;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set here rather than in onCreateDialog because the dialog window must already exist;
		// this makes it full width, pinned to the top, and as tall as its content.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

	}

	@Override
	public void onCSpinnerActivated(CSpinner ctrl) {
		// Rebinds only the spinner that was activated, so its adapter is rebuilt with the current
		// isActivated flag.
		if (ctrl == spinCarePlanDate1) {
			bindAssessmentDate1();
		} else if (ctrl == spinCarePlanDate2) {
			bindAssessmentDate2();
		}
	}

	private void attachListener() {
		spinCarePlanDate1.setOnItemSelectedListener(listenerAssessmentDate1);
		spinCarePlanDate2.setOnItemSelectedListener(listenerAssessmentDate2);
	}

	AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent,
								   View view, int pos, long id) {
			// Selections on an inactive spinner are ignored, so an unused second date cannot
			// change the list.
			if (!spinCarePlanDate1.isActivated) {
				return;
			}

			bindAssessmentDetail();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent,
								   View view, int pos, long id) {
			if (!spinCarePlanDate2.isActivated) {
				return;
			}

			bindAssessmentDetail();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * The first spinner becomes active when at least one date exists; with an empty list it keeps
	 * its existing flag, and the adapter receives that flag.
	 */
	private void bindAssessmentDate1() {
		ArrayList<SpinnerTextValueData> items = getAssessmentDate();
		if (items != null) {
			if (items.size() > 0) {
				// the first date spinner is active as soon as there are dates
				spinCarePlanDate1.isActivated = true;
			}
		}

		SpinnerSimpleTextAdapter adapter1 = new SpinnerSimpleTextAdapter(getActivity(), items, spinCarePlanDate1.isActivated);
		spinCarePlanDate1.setAdapter(adapter1);
	}

	private void bindAssessmentDate2() {
		ArrayList<SpinnerTextValueData> items = getAssessmentDate();
		// Unlike the first spinner, this never sets isActivated, so the adapter reflects whatever
		// the spinner currently holds.
		SpinnerSimpleTextAdapter adapter1 = new SpinnerSimpleTextAdapter(getActivity(), items, spinCarePlanDate2.isActivated);
		spinCarePlanDate2.setAdapter(adapter1);
	}

	private void bindAssessmentDetail() {
		if (mFilteredCarePlanList == null) {
			return;
		}

		// The spinner values are record IDs stored as strings by getAssessmentDate and converted
		// back to int for the lookup.
		int recordID1 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCarePlanDate1));
		int recordID2 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCarePlanDate2));

		RespondGetGAD.Record assessmentData1 = null;
		if (spinCarePlanDate1.isActivated)
			assessmentData1 = getDataByRecordID(mFilteredCarePlanList, recordID1);
		RespondGetGAD.Record assessmentData2 = null;
		if (spinCarePlanDate2.isActivated)
			assessmentData2 = getDataByRecordID(mFilteredCarePlanList, recordID2);

		// If the first record is missing, the list is cleared even when a second record is
		// selected; the second record alone is never shown.
		if (assessmentData1 != null) {
			ArrayList<SimpleListViewData> items = getFormattedGADHistoryData(assessmentData1, assessmentData2);

			boolean showComparison = false;

			// The comparison column is requested only when both records were found.
			if (assessmentData1 != null && assessmentData2 != null) {
				showComparison = true;
			}

			GeneralHistoryCompareAdapter adapter = new GeneralHistoryCompareAdapter(getActivity(), items, showComparison);
			data_list_view.setAdapter(adapter);
		} else {
			data_list_view.setAdapter(null);
		}
	}

	/**
	 * Linear search that returns the first record whose ID matches, so with duplicate IDs later
	 * records are never reached; a null list or no match yields null.
	 */
	public static RespondGetGAD.Record getDataByRecordID(ArrayList<RespondGetGAD.Record> carePlanList, int recordID) {

		if (carePlanList == null) {
			return null;
		}

		for (RespondGetGAD.Record data : carePlanList) {
			if (data.getRecordID() == recordID) {
				return data;
			}
		}

		return null;
	}

	private ArrayList<SimpleListViewData> getFormattedGADHistoryData(RespondGetGAD.Record data1, RespondGetGAD.Record data2) {
		ArrayList<SimpleListViewData> items = new ArrayList<>();

		// Callers pass a non-null first record, so in practice the list of rows is always
		// returned.
		if (data1 == null) {
			return null;
		}

		SimpleListViewData child;


		// A null answer maps to -1, which getScoreDescription turns into an empty string. For
		// example, a missing FeelingNervous value shows a blank cell rather than a score.
		String description1 = getScoreDescription(data1.getFeelingNervous() != null ? data1.getFeelingNervous() : -1);
		String description2 = getScoreDescription(data1.getNotBeingAble() != null ? data1.getNotBeingAble() : -1);
		String description3 = getScoreDescription(data1.getWorryingTooMuch() != null ? data1.getWorryingTooMuch() : -1);
		String description4 = getScoreDescription(data1.getTroubleRelaxing() != null ? data1.getTroubleRelaxing() : -1);
		String description5 = getScoreDescription(data1.getBeingSoRestless() != null ? data1.getBeingSoRestless() : -1);
		String description6 = getScoreDescription(data1.getBecomingEasilyAnnoyed() != null ? data1.getBecomingEasilyAnnoyed() : -1);
		String description7 = getScoreDescription(data1.getFeelingAfraid() != null ? data1.getFeelingAfraid() : -1);

		// Empty strings fill the second column when there is no second record, so each row still
		// has two values.
		String description1b = "";
		String description2b = "";
		String description3b = "";
		String description4b = "";
		String description5b = "";
		String description6b = "";
		String description7b = "";


		if (data2 != null) {
			description1b = getScoreDescription(data2.getFeelingNervous() != null ? data2.getFeelingNervous() : -1);
			description2b = getScoreDescription(data2.getNotBeingAble() != null ? data2.getNotBeingAble() : -1);
			description3b = getScoreDescription(data2.getWorryingTooMuch() != null ? data2.getWorryingTooMuch() : -1);
			description4b = getScoreDescription(data2.getTroubleRelaxing() != null ? data2.getTroubleRelaxing() : -1);
			description5b = getScoreDescription(data2.getBeingSoRestless() != null ? data2.getBeingSoRestless() : -1);
			description6b = getScoreDescription(data2.getBecomingEasilyAnnoyed() != null ? data2.getBecomingEasilyAnnoyed() : -1);
			description7b = getScoreDescription(data2.getFeelingAfraid() != null ? data2.getFeelingAfraid() : -1);
		}


		// The question order here sets the display order; each row pairs the question with the
		// first and second record's score text.
		child = new SimpleListViewData("1. Feeling nervous, anxious or on edge", description1, description1b);
		items.add(child);

		child = new SimpleListViewData("2. Not being able to stop or control worrying", description2, description2b);
		items.add(child);

		child = new SimpleListViewData("3. Worrying too much about different things", description3, description3b);
		items.add(child);
		
		child = new SimpleListViewData("4. Trouble relaxing", description4, description4b);
		items.add(child);

		child = new SimpleListViewData("5. Being so restless that it is hard to sit still", description5, description5b);
		items.add(child);

		child = new SimpleListViewData("6. Becoming easily annoyed or irritable", description6, description6b);
		items.add(child);

		child = new SimpleListViewData("7. Feeling afraid as if something awful might happen", description7, description7b);
		items.add(child);


		return items;
	}

	private ArrayList<SpinnerTextValueData> getAssessmentDate() {
		ArrayList<SpinnerTextValueData> items = new ArrayList<>();

		if (mFilteredCarePlanList != null) {
			for (RespondGetGAD.Record data : mFilteredCarePlanList) {
				SpinnerTextValueData item = new SpinnerTextValueData();
				item.text = CommonUtils.convertServerDateTimeStringToClientString(data.getAssessmentDate());
				item.value = CommonFunctions.convertToString(data.getRecordID());
				// The sort key is the raw assessment date followed by the record ID. For example,
				// date "D" with ID 12 becomes "D12", so two records on the same date still get
				// distinct keys.
				item.sortValue = CommonFunctions.convertToString(data.getAssessmentDate()) + CommonFunctions.convertToString(data.getRecordID());
				items.add(item);
			}
		}

		// Sorted with the descending comparator over sortValue; both spinners get this same order,
		// so position 0 in each is the same record.
		Collections.sort(items, new SortHelper.SimpleTextSortValueDescending());

		return items;
	}

	/**
	 * Maps answer values 0 to 3 to their label text; any other value, including the -1 used for a
	 * missing answer, gives an empty string.
	 */
	public static String getScoreDescription(int intScore) {
		if (intScore == 0) {
			return "0) Not at all";
		} else if (intScore == 1) {
			return "1) Several days";
		} else if (intScore == 2) {
			return "2) More than half the days";
		} else if (intScore == 3) {
			return "3) Nearly every day";
		} else {
			return "";
		}
	}


}
