/*
 * Shows a dialog where the user picks up to two care plan records by assessment date and sees
 * their fields side by side. onCreate reads the arguments packed by newInstance, passes the list
 * through DataHelperCarePlan with the assessment code, category type and related record ID, and
 * keeps the result in mFilteredCarePlanList. onCreateDialog fills both date spinners from that
 * list. Picking a date in an activated spinner looks the record up by care plan ID and rebuilds
 * the list view with five rows. The rows show two columns when both records resolve.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinnerListener so that CSpinner activation callbacks reach onCSpinnerActivated,
 * which rebinds the matching spinner's date options.
 */
public class DialogGeneralCarePlanHistory extends DialogFragment implements CSpinner.CSpinnerListener {

	public final static String TAG = "DialogGeneralCarePlanHistory";
	
	/**
	 * Bundle keys that newInstance writes and onCreate reads back. The patient profile is stored
	 * under the literal "pref_key_user_token" instead.
	 */
	private static final String EXTRA_CAREPLANLIST = "EXTRA_CAREPLANLIST";
	private static final String EXTRA_ASSESSMENTCODE = "EXTRA_ASSESSMENTCODE";
	private static final String EXTRA_RELATEDRECORDID = "EXTRA_RELATEDRECORDID";
	private static final String EXTRA_CATEGORYTYPEID = "EXTRA_CATEGORYTYPEID";

	/**
	 * Built once in onCreate. The options of both spinners and every detail lookup read from it.
	 * When it is null, both spinners get empty lists and bindAssessmentDetail returns without
	 * touching the list view.
	 */
	ArrayList<SDMCarePlanContainer.DataContractCarePlan> mFilteredCarePlanList;

	String mRelatedAssessmentCode;
	int mRelatedModuleRecordID;
	int mCategoryTypeMasterID;

	CSpinner  spinCarePlanDate1;
	ListView data_list_view;
	CSpinner  spinCarePlanDate2;
	ImageView   ivClose;
	
	/**
	 * Label for the first comparison row, worked out once from the patient profile so each rebuild
	 * of the rows can reuse it.
	 */
	String mresidentInvolvedText;

	/**
	 * The care plan list and the patient are stored as Serializable, so their runtime types must
	 * be serializable for the arguments bundle to be saved and restored.
	 */
	public static DialogGeneralCarePlanHistory newInstance(ArrayList<SDMCarePlanContainer.DataContractCarePlan> carePlanList, String assessmentCode, int relatedModuleRecordID, int categoryTypeMasterID, PatientProfile patient)
	{	 
		DialogGeneralCarePlanHistory f = new DialogGeneralCarePlanHistory();       
	     Bundle b = new Bundle(); 
		b.putSerializable("pref_key_user_token", patient);
		b.putSerializable(EXTRA_CAREPLANLIST, carePlanList);
		b.putString(EXTRA_ASSESSMENTCODE, assessmentCode);
		b.putInt(EXTRA_RELATEDRECORDID, relatedModuleRecordID);
		b.putInt(EXTRA_CATEGORYTYPEID, categoryTypeMasterID);
	     f.setArguments(b); 
	     return f; 
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		// getArguments() is dereferenced without a null check, so the fragment must be built
		// through newInstance or these reads throw.
		ArrayList<SDMCarePlanContainer.DataContractCarePlan> carePlanList = (ArrayList<SDMCarePlanContainer.DataContractCarePlan>) getArguments().getSerializable(EXTRA_CAREPLANLIST);
		mRelatedAssessmentCode = getArguments().getString(EXTRA_ASSESSMENTCODE);
		mRelatedModuleRecordID = getArguments().getInt(EXTRA_RELATEDRECORDID);
		mCategoryTypeMasterID = getArguments().getInt(EXTRA_CATEGORYTYPEID);

		PatientProfile user_detail = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
		mresidentInvolvedText = CommonFunctions.getResidentInvolvedText(getActivity(), user_detail);
		
		this.mFilteredCarePlanList = DataHelperCarePlan.generalCarePlan.getAllRecordsForCriteria(carePlanList, mRelatedAssessmentCode, mCategoryTypeMasterID, mRelatedModuleRecordID);
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because the AlertDialog built below supplies the container
		// through setView.
		final View dialogView  = inflater.inflate(R.layout.layout_generalcareplanhistory , null);

		
		spinCarePlanDate1 = (CSpinner) dialogView.findViewById(R.id.spinCarePlanDate1);
		data_list_view = (ListView) dialogView.findViewById(R.id.data_list_view);
		spinCarePlanDate2 = (CSpinner) dialogView.findViewById(R.id.spinCarePlanDate2);
		ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
		
		// Registers this fragment as the listener so that activation of either spinner calls
		// onCSpinnerActivated.
		spinCarePlanDate1.listener = this;
		spinCarePlanDate2.listener = this;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setView(dialogView).setCancelable(false);
		
		final AlertDialog alertDialog = builder.create();
		// Touches outside the dialog do not close it. The ivClose handler below dismisses it.
		alertDialog.setCanceledOnTouchOutside(false);
		
		// Only bindAssessmentDate1 sets its spinner's isActivated flag, and only when there are
		// dates. Spinner 2 keeps whatever isActivated state it already has, so its selections are
		// ignored until it is activated.
		bindAssessmentDate1();
		bindAssessmentDate2();
		
		attachListener();
		
	    ivClose.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View view) {
		    	 if(alertDialog!=null) { 
		    		 alertDialog.dismiss(); 
		    	 }
		      }
		 });
	    
		return alertDialog; 
 	}

	@Override
	public void onResume()
	{ 
	    super.onResume();  

	    // By onResume the DialogFragment has created its dialog, so getDialog() is non-null here.
	    // The window spans the full width, is as tall as its content and is anchored at the top
	    // centre.
	    Window window = getDialog().getWindow();
	    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Rebinding builds a new adapter, which reads the spinner's isActivated flag at the moment
		// it is created.
		if (spinner == this.spinCarePlanDate1)
			bindAssessmentDate1();
		else if (spinner == this.spinCarePlanDate2)
			bindAssessmentDate2();
	}

	private void attachListener(){
		spinCarePlanDate1.setOnItemSelectedListener(listenerAssessmentDate1);
		spinCarePlanDate2.setOnItemSelectedListener(listenerAssessmentDate2);
	}
	
	private void bindAssessmentDate1() { 
		ArrayList<SpinnerTextValueData> spinnerCarePlanDates = getAssessmentDate();
		// The flag is only ever set to true here. An empty or null date list leaves the earlier
		// state unchanged.
		if (spinnerCarePlanDates != null && spinnerCarePlanDates.size() > 0)
			spinCarePlanDate1.isActivated = true;
		SpinnerSimpleTextAdapter adOptions = new SpinnerSimpleTextAdapter(getActivity(), spinnerCarePlanDates, spinCarePlanDate1.isActivated);
		spinCarePlanDate1.setAdapter(adOptions);
	}

	private void bindAssessmentDate2() {
		ArrayList<SpinnerTextValueData> spinnerCarePlanDates = getAssessmentDate();

		SpinnerSimpleTextAdapter adOptions = new SpinnerSimpleTextAdapter(getActivity(), spinnerCarePlanDates, spinCarePlanDate2.isActivated);
		spinCarePlanDate2.setAdapter(adOptions);

	}
	
	
	AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Selections on an inactive spinner leave the detail list unchanged. Both listeners
			// call the same bindAssessmentDetail, which reads the selections of both spinners.
			if(spinCarePlanDate1.isActivated==false)
			{
				return;
			}
				
			bindAssessmentDetail ();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}

	};

	AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
		int position, long id) {
			
			if(spinCarePlanDate2.isActivated==false)
			{
				return;
			}
				
			bindAssessmentDetail ();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}

	};

	private void bindAssessmentDetail() {
		
		if(this.mFilteredCarePlanList == null)
			return;
		
		// Spinner values are CarePlanID strings built in getAssessmentDate and turned back into
		// ints here. For example, the value "42" becomes 42 and matches the record whose
		// CarePlanID is 42.
		int id1 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCarePlanDate1));
		int id2 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCarePlanDate2));
		
		SDMCarePlanContainer.DataContractCarePlan data1 = null, data2 =null;
		// An inactive spinner contributes null even when it has a selection.
		if(spinCarePlanDate1.isActivated)
			data1 = DataHelperCarePlan.generalCarePlan.getDataByCarePlanID(this.mFilteredCarePlanList, id1);
		
		if(spinCarePlanDate2.isActivated)
			data2 = DataHelperCarePlan.generalCarePlan.getDataByCarePlanID(this.mFilteredCarePlanList, id2);
		
		// A record from spinner 1 is required. If spinner 1 is inactive and only spinner 2
		// resolves, data1 is null and the list view is cleared.
		if(data1!=null)
		{
			ArrayList<SimpleListViewData> formattedData = getFormattedHistoryData(data1, data2);
		
			// When data2 is null the adapter runs in single-record mode and the second-column
			// strings stay empty.
			boolean isCompare = (data1!=null && data2!=null) ? true : false;
			GeneralHistoryCompareAdapter adapt = new GeneralHistoryCompareAdapter(this.getActivity(), formattedData, isCompare);
			
			data_list_view.setAdapter(adapt);
		}
		else
		{
			data_list_view.setAdapter(null);
		}				
	}

	private ArrayList<SimpleListViewData> getFormattedHistoryData(SDMCarePlanContainer.DataContractCarePlan data1, SDMCarePlanContainer.DataContractCarePlan data2) {
		ArrayList<SimpleListViewData> list = new ArrayList<SimpleListViewData>();

		// Returns null only when data1 is null. bindAssessmentDetail calls this only with a
		// non-null data1.
		if(data1==null)
			return null;
			
		String residentInvolved_1, assessmentDetail_1, goals_1, treatmentPlan_1, additionalInfo_1;
		String residentInvolved_2, assessmentDetail_2, goals_2, treatmentPlan_2, additionalInfo_2;
		
		residentInvolved_1=""; assessmentDetail_1=""; goals_1=""; treatmentPlan_1=""; additionalInfo_1="";
		residentInvolved_2=""; assessmentDetail_2=""; goals_2=""; treatmentPlan_2=""; additionalInfo_2="";
		
		if(data1!=null)
		{
			// IsPersonInvolved goes through isTrue and then becomes descriptive text, instead of
			// being shown raw.
			residentInvolved_1 = CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(data1.IsPersonInvolved));
			assessmentDetail_1 = CommonFunctions.convertToString(data1.AssessmentDetails);
			goals_1 = CommonFunctions.convertToString(data1.Goals);
			treatmentPlan_1 = CommonFunctions.convertToString(data1.TreatmentPlan);
			additionalInfo_1 = CommonFunctions.convertToString(data1.AdditionalInfo);
		} 

		if(data2!=null)
		{
			residentInvolved_2 = CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(data2.IsPersonInvolved));
			assessmentDetail_2 = CommonFunctions.convertToString(data2.AssessmentDetails);
			goals_2 = CommonFunctions.convertToString(data2.Goals);
			treatmentPlan_2 = CommonFunctions.convertToString(data2.TreatmentPlan);
			additionalInfo_2 = CommonFunctions.convertToString(data2.AdditionalInfo);
		}
		
		// The rows come in a fixed order: resident involved, assessment detail, goals, treatment
		// plan, additional info. The first label is a runtime string and the others are string
		// resource IDs.
		list.add(new SimpleListViewData(mresidentInvolvedText, residentInvolved_1, residentInvolved_2));
		list.add(new SimpleListViewData(R.string.assessment_detail, assessmentDetail_1, assessmentDetail_2));
		list.add(new SimpleListViewData(R.string.goals_outcome, goals_1, goals_2));
		list.add(new SimpleListViewData(R.string.treatment_plan, treatmentPlan_1, treatmentPlan_2));
		list.add(new SimpleListViewData(R.string.additional_info, additionalInfo_1, additionalInfo_2));
		
		return list;
	}

	private ArrayList<SpinnerTextValueData> getAssessmentDate() {
		// Returns an empty list when the filtered list is null, so the spinner adapters still get
		// a list that is not null.
		ArrayList<SpinnerTextValueData> spinnerCarePlanDates = new ArrayList<SpinnerTextValueData>();
	
		if(this.mFilteredCarePlanList != null)
		{
			for (SDMCarePlanContainer.DataContractCarePlan data : this.mFilteredCarePlanList) {
				SpinnerTextValueData obj = new SpinnerTextValueData();
				// The display text is the date converted to client format. The value is the ID
				// that bindAssessmentDetail parses later.
				obj.text = CommonUtils.convertServerDateTimeStringToClientString(data.AssessmentDate);
				obj.value = CommonFunctions.convertToString(data.CarePlanID);
				// The sort key is the raw server date, "!" and the care plan ID, so records on the
				// same date are ordered by ID as a number. For example, IDs 10 and 9 on one date put
				// 10 first descending.
				obj.sortValue = CommonFunctions.convertToString(data.AssessmentDate)+SortHelper.SimpleTextSortValue_Date_ID_Descending.SPLITCHARACTER+CommonFunctions.convertToString(data.CarePlanID);
				spinnerCarePlanDates.add(obj);
			}
		}
		
		// Each call builds and sorts a fresh list with SimpleTextSortValue_Date_ID_Descending over
		// sortValue, so both spinners show the same order.
		Collections.sort(spinnerCarePlanDates, new SortHelper.SimpleTextSortValue_Date_ID_Descending());

		return spinnerCarePlanDates;
	}


}
