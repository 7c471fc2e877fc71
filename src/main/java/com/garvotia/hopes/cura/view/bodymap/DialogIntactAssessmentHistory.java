/*
 * Shows a landscape-only dialog that lets a user browse the intact pain assessments recorded for
 * one body map portion. Data goes in through newInstance as fragment arguments, and onCreate reads
 * it back. onCreateDialog builds the views, fills both date spinners and the document list, and
 * wires the listeners. After that, picking a date in an activated spinner rebuilds a side-by-side
 * table: the first spinner's assessment is the current column and the second spinner's is the
 * previous one, with rows for the fixed vitals, the dynamic lookup questions and the remarks. Two
 * radio groups switch between the data and document panes and set which media the document list
 * shows.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SimpleDocumentViewerAdapter;
import com.garvotia.cura.common.SimpleDocumentViewerModel;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The CSpinnerListener interface lets each CSpinner tell this fragment that it became activated,
 * and the fragment answers by rebinding that spinner's adapter.
 */
public class DialogIntactAssessmentHistory extends DialogFragment  implements CSpinner.CSpinnerListener {

	public static final String TAG = "DialogIntactAssessmentHistory";


	/**
	 * This flag is set only when onStart found the parent outside landscape, and it decides
	 * whether onStop restores anything.
	 */
	private boolean isOrientationChangeRequired;
	/**
	 * This holds the Configuration orientation read in onStart; it is only compared with
	 * ORIENTATION_LANDSCAPE.
	 */
	private int parentInitialOrientationMode;
	/**
	 * This holds the activity's requested-orientation setting, not its current orientation, so
	 * onStop can give back exactly what the activity had asked for.
	 */
	private int parentInitialRequestedOrientation;
	/**
	 * Spinner 1 picks the assessment shown in the current column and spinner 2 the one shown in
	 * the previous column.
	 */
	CSpinner spinAssessmentDate1,spinAssessmentDate2;
	ListView lvData1,lvDocument;
	ImageView ivClose;
	RadioGroup rdgViewMode;
	RadioButton rdoViewModeData,rdoViewModeDocument;
	RadioGroup rdgDocumentMode;
	RadioButton rdoDocumentModeAll,rdoDocumentModeImage,rdoDocumentModeAudio,rdoDocumentModeVideo;
	LinearLayout lltViewDocument,lltViewData;

	/**
	 * These keys tie newInstance to onCreate, and both sides must use the same constant.
	 */
	private final static String EXTRA_ASSESSMENTLIST = "EXTRA_ASSESSMENTLIST";
	/**
	 * The spinner entries, the detail lookups and the document entries are all built from this one
	 * list.
	 */
	private ArrayList<SDMWoundManagement.IntactPainAssessmentDC> assessmentList;
	/**
	 * Each question under these headers becomes an extra row between the fixed rows and the
	 * remarks.
	 */
	ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> assessmentMasterLookupList;
	private final static String EXTRA_ASSESSMENTDYNAMICMASTER = "EXTRA_ASSESSMENTDYNAMICMASTER";
	private final static String EXTRA_BODYMAPPORTIONCODE = "EXTRA_BODYMAPPORTIONCODE";
	/**
	 * This code is only resolved to a description for the location row header.
	 */
	private String bodyMapPortionCode;

	/**
	 * Both lists go in as Serializable extras, so their elements must be serializable when the
	 * fragment state is saved.
	 */
	public static DialogIntactAssessmentHistory newInstance(String bodyMapPortionCode, ArrayList<SDMWoundManagement.IntactPainAssessmentDC> assessmentList, ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> assessmentMasterLookupList) {
		DialogIntactAssessmentHistory dialogFactory = new DialogIntactAssessmentHistory();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_ASSESSMENTLIST, assessmentList);
		bundle.putSerializable(EXTRA_ASSESSMENTDYNAMICMASTER, assessmentMasterLookupList);
		bundle.putString(EXTRA_BODYMAPPORTIONCODE, bodyMapPortionCode);
		dialogFactory.setArguments(bundle);
		return dialogFactory;
	}

	@Override
	public void onStart() {
		try {
			// Force landscape while the dialog is shown and remember the original orientation
			this.parentInitialOrientationMode = getActivity().getResources().getConfiguration().orientation;
			// The orientation is forced only when the parent is not already in landscape, so an
			// activity that is already landscape keeps its own requested setting untouched.
			if (this.parentInitialOrientationMode != Configuration.ORIENTATION_LANDSCAPE) {
				isOrientationChangeRequired = true;
				this.parentInitialRequestedOrientation = getActivity().getRequestedOrientation();
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			super.onStart();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	@Override
	public void onStop() {
		try {
			// The activity's requested orientation saved in onStart is restored as it was.
			if (isOrientationChangeRequired) {
				getActivity().setRequestedOrientation(this.parentInitialRequestedOrientation);
			}
			super.onStop();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments come only from newInstance, so a fragment built any other way has no arguments
		// bundle and this line fails.
		this.assessmentList = (ArrayList<SDMWoundManagement.IntactPainAssessmentDC>) getArguments().getSerializable(EXTRA_ASSESSMENTLIST);
		this.assessmentMasterLookupList = (ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader>) getArguments().getSerializable(EXTRA_ASSESSMENTDYNAMICMASTER);
		this.bodyMapPortionCode = getArguments().getString(EXTRA_BODYMAPPORTIONCODE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent because the AlertDialog becomes its container
		// through setView.
		View rootView = inflater.inflate(R.layout.layout_intacthistory, null);
		this.spinAssessmentDate1=(CSpinner)rootView.findViewById(R.id.spinAssessmentDate1);
		this.lvData1=(ListView)rootView.findViewById(R.id.lvData1);
		this.spinAssessmentDate2=(CSpinner)rootView.findViewById(R.id.spinAssessmentDate2);
		this.ivClose=(ImageView)rootView.findViewById(R.id.ivClose);
		this.lvDocument=(ListView)rootView.findViewById(R.id.lvDocument);

		this.rdgViewMode=(RadioGroup)rootView.findViewById(R.id.rdgViewMode);
		this.rdoViewModeData=(RadioButton)rootView.findViewById(R.id.rdoViewModeData);
		this.rdoViewModeDocument=(RadioButton)rootView.findViewById(R.id.rdoViewModeDocument);


		this.lltViewDocument=(LinearLayout)rootView.findViewById(R.id.lltViewDocument);
		this.lltViewData=(LinearLayout)rootView.findViewById(R.id.lltViewData);

		this.rdgDocumentMode=(RadioGroup)rootView.findViewById(R.id.rdgDocumentMode);
		this.rdoDocumentModeAll=(RadioButton)rootView.findViewById(R.id.rdoDocumentModeAll);
		this.rdoDocumentModeImage=(RadioButton)rootView.findViewById(R.id.rdoDocumentModeImage);
		this.rdoDocumentModeAudio=(RadioButton)rootView.findViewById(R.id.rdoDocumentModeAudio);
		this.rdoDocumentModeVideo=(RadioButton)rootView.findViewById(R.id.rdoDocumentModeVideo);

		// Both listeners are set before the adapters are bound, so any activation callback from
		// either spinner reaches onCSpinnerActivated.
		this.spinAssessmentDate1.listener = this;
		this.spinAssessmentDate2.listener = this;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(rootView).setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);

		// Spinner 1 becomes activated here whenever there is at least one assessment. Spinner 2
		// keeps its existing isActivated state, so the previous column stays blank until that
		// spinner is activated.
		bindAssessmentDate1();
		bindAssessmentDate2();
		attachListener();

		this.ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// The document list is filtered by whichever document radio button the layout starts out
		// checked.
		bindDocument();
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Window size and gravity are set here rather than in onCreateDialog because the dialog
		// window exists by resume. The dialog fills the width, fits its height to the content and
		// sits at the top.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER);
	}
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		if(spinner==this.spinAssessmentDate1)
		{
			bindAssessmentDate1();
		}
		else if(spinner==this.spinAssessmentDate2)
		{
			bindAssessmentDate2();
		}
	}
	/**
	 * This must run after the views are looked up, because it dereferences all four widget fields.
	 */
	private void attachListener(){
		this.spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
		this.spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
		this.rdgViewMode.setOnCheckedChangeListener(listenerViewMode);
		this.rdgDocumentMode.setOnCheckedChangeListener(listenerDocumentMode);
	}


	/**
	 * The view-mode radio group only toggles which pane is visible and rebuilds no data.
	 */
	RadioGroup.OnCheckedChangeListener listenerViewMode = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			handleViewModeChange();
		}
	};
	/**
	 * Every change rebuilds the adapter over the full document list, with the four checked flags
	 * passed in for the adapter to filter on.
	 */
	RadioGroup.OnCheckedChangeListener listenerDocumentMode = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			bindDocument();
		}
	};
	AdapterView.OnItemSelectedListener listenerAssessmentDate1=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
			// Selections on a spinner that is not activated are ignored, so an inactive spinner's
			// default selection never triggers a rebuild.
			if(!spinAssessmentDate1.isActivated)
			{
				return;
			}
			bindAssessmentDetail();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};
	AdapterView.OnItemSelectedListener listenerAssessmentDate2=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
			if(!spinAssessmentDate2.isActivated)
			{
				return;
			}
			bindAssessmentDetail();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private void bindAssessmentDate1()
	{
		ArrayList<SpinnerTextValueData> list = getAssessmentDate();
		// isActivated is only ever set to true here and never cleared, so an empty list leaves the
		// earlier state in place.
		if(list !=null && list.size()>0) {
			this.spinAssessmentDate1.isActivated=true;
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, this.spinAssessmentDate1.isActivated);
		this.spinAssessmentDate1.setAdapter(adapter);
	}
	private void bindAssessmentDate2()
	{
		// Unlike spinner 1, this method leaves isActivated unchanged, so filling the list does not
		// by itself enable the comparison column.
		ArrayList<SpinnerTextValueData> list = getAssessmentDate();
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, this.spinAssessmentDate2.isActivated);
		this.spinAssessmentDate2.setAdapter(adapter);
	}

	private void bindAssessmentDetail() {
		// Both selected values are read every time, but a value is only looked up when its spinner
		// is activated.
		String assessmentDate1ID = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(this.spinAssessmentDate1));
		String assessmentDate2ID = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(this.spinAssessmentDate2));


		SDMWoundManagement.IntactPainAssessmentDC assessment1 = null;
		SDMWoundManagement.IntactPainAssessmentDC assessment2 = null;
		if(this.spinAssessmentDate1.isActivated)
		{
			assessment1 = CongnitivelyIntactDataHelper.getDataByUniqueIdentifier(this.assessmentList, assessmentDate1ID);
		}
		if(this.spinAssessmentDate2.isActivated)
		{
			assessment2 = CongnitivelyIntactDataHelper.getDataByUniqueIdentifier(this.assessmentList, assessmentDate2ID);
		}
		ArrayList<SimpleListViewData> list = null;
		// Example: spinner 1 is activated and spinner 2 is not, so assessment2 is null. The table
		// then shows only the current values and showPreviousHistory is false. If spinner 1's id
		// matches no assessment, the table is cleared instead.
		if(assessment1!=null)
		{
			list = getFormattedAssessmentData(assessment1, assessment2);
			// Inside this branch assessment1 is already non-null, so this amounts to assessment2
			// != null.
			boolean showPreviousHistory = ( assessment1!=null && assessment2!=null)? true: false;
			WoundHistoryDataAdapter adapter = new WoundHistoryDataAdapter(getActivity(), list, showPreviousHistory);
			this.lvData1.setAdapter(adapter);
		}
		else {
			this.lvData1.setAdapter(null);
		}
	}

    /**
     * The rows come out in a fixed order: location, with the body map description in its header,
     * then diagnosis, six vitals, two pain rows, the dynamic questions, and remarks last. Each row
     * holds a label, the current value and the previous value.
     */
    private ArrayList<SimpleListViewData> getFormattedAssessmentData(SDMWoundManagement.IntactPainAssessmentDC currentAssessment, SDMWoundManagement.IntactPainAssessmentDC previousAssessment)
    {
        ArrayList<SimpleListViewData> formattedList = new ArrayList<SimpleListViewData>();
		// The caller only calls this with a non-null current assessment; the null check returns
		// null rather than an empty list.
		if(currentAssessment==null) {
			return null;
		}
        // Every field starts as an empty string, so a missing previous assessment leaves the
        // previous column blank.
        String currentLocation="",previousLocation="";
        String currentDignosis="",previousDignosis="";
        String currentRemarks="",previousRemarks="";
		String currentTemperature="",previousTemperature="";
		String currentHeartRate="",previousHeartRate="";
		String currentRespirationRate="",previousRespirationRate="";
		String currentSystolicBP="",previousSystolicBP="";
		String currentDiastolicBP="",previousDiastolicBP="";
		String currentSpO2="",previousSpO2="";
		String currentPainPoint="",previousPainPoint="";
		String currentPainRadiate="",previousPainRadiate="";


		if(currentAssessment != null) {
			// Location, diagnosis and remarks are copied as they are, while the vitals and pain
			// fields go through convertToString, so only these three can carry a null into a row.
			currentLocation = currentAssessment.LocationDescription;
			currentDignosis = currentAssessment.Diagnosis;
			currentRemarks = currentAssessment.Remarks;

			currentTemperature = CommonFunctions.convertToString(currentAssessment.VitalSignTemperature);
			currentHeartRate = CommonFunctions.convertToString(currentAssessment.VitalSignHeartRate);
			currentRespirationRate = CommonFunctions.convertToString(currentAssessment.VitalSignRespirationRate);
			currentSystolicBP = CommonFunctions.convertToString(currentAssessment.VitalSignSystolicBP);
			currentDiastolicBP = CommonFunctions.convertToString(currentAssessment.VitalSignDiastolicBP);
			currentSpO2 = CommonFunctions.convertToString(currentAssessment.VitalSignSp02);

			// This joins the yes or no string with the detail text. For example,
			// CanPointWherePainIs true with the detail "left knee" gives the yes string followed
			// by ", left knee".
			currentPainPoint = (CommonFunctions.isTrue(currentAssessment.CanPointWherePainIs) ? getString(R.string.yes) : getString(R.string.no)) + ", " + CommonFunctions.convertToString(currentAssessment.CanPointWherePainDetail);
			currentPainRadiate = CommonFunctions.convertToString(currentAssessment.PainRadiateDetail);
		}
		if(previousAssessment !=null)
		{
			previousLocation = previousAssessment.LocationDescription;
			previousDignosis = previousAssessment.Diagnosis;
			previousRemarks = previousAssessment.Remarks;
			previousTemperature = CommonFunctions.convertToString(previousAssessment.VitalSignTemperature);
			previousHeartRate = CommonFunctions.convertToString(previousAssessment.VitalSignHeartRate);
			previousRespirationRate = CommonFunctions.convertToString(previousAssessment.VitalSignRespirationRate);
			previousSystolicBP = CommonFunctions.convertToString(previousAssessment.VitalSignSystolicBP);
			previousDiastolicBP = CommonFunctions.convertToString(previousAssessment.VitalSignDiastolicBP);
			previousSpO2 = CommonFunctions.convertToString(previousAssessment.VitalSignSp02);

			previousPainPoint = (CommonFunctions.isTrue(previousAssessment.CanPointWherePainIs) ? getString(R.string.yes) : getString(R.string.no)) + ", " + CommonFunctions.convertToString(previousAssessment.CanPointWherePainDetail);
			previousPainRadiate = CommonFunctions.convertToString(previousAssessment.PainRadiateDetail);
		}

		// The description is resolved from the portion code on every rebuild and is only used in
		// the location label.
		String bodymapDescription = DataHelperWoundManagement.getBodyMapPortionDescription(this.bodyMapPortionCode);
		String locationHeader = getString(R.string.label_location) + " ("+bodymapDescription+")";
		formattedList.add(new SimpleListViewData( locationHeader,currentLocation,previousLocation));
		formattedList.add(new SimpleListViewData( R.string.label_diagnosis,currentDignosis,previousDignosis));
		formattedList.add(new SimpleListViewData( R.string.news_temperaturewithunitcelsius,currentTemperature,previousTemperature));
		formattedList.add(new SimpleListViewData( R.string.news_heart_ratewithunitbeatspermin,currentHeartRate,previousHeartRate));
		formattedList.add(new SimpleListViewData( R.string.news_respiration_ratewithunitbreathpermin,currentRespirationRate,previousRespirationRate));
		formattedList.add(new SimpleListViewData( R.string.news_systolic_bpwithunitmmhg,currentSystolicBP,previousSystolicBP));
		formattedList.add(new SimpleListViewData( R.string.news_diastolic_bpwithunitmmhg,currentDiastolicBP,previousDiastolicBP));
		formattedList.add(new SimpleListViewData( R.string.news_oxygen_saturationwithunitpercentage,currentSpO2,previousSpO2));
		formattedList.add(new SimpleListViewData( R.string.label_canyoupointwherepainis,currentPainPoint,previousPainPoint));
		formattedList.add(new SimpleListViewData( R.string.label_doespainradiateandtowhere,currentPainRadiate,previousPainRadiate));

		// Dynamic rows go in here so that remarks always stay the last row.
		addDynamicFields(formattedList, currentAssessment, previousAssessment);

		formattedList.add(new SimpleListViewData( R.string.label_remarks,currentRemarks,previousRemarks));

		return formattedList;
    }

	/**
	 * An answer takes one of two forms. If an answered item matches the question's own RecordID,
	 * its free text is the whole answer. Otherwise each lookup answer option whose RecordID has an
	 * answered item is listed, and a question with no answer options gives an empty string.
	 */
	private String getDynamicAssessmentAnswer(SDMWoundManagement.IntactPainAssessmentLookupQuestion question, SDMWoundManagement.IntactPainAssessmentDC dataItem)
	{
		String output = "";
		if(question==null || dataItem==null)
		{
			return output;
		}

		SDMWoundManagement.CognitivelyIntactDyanamicItem dynamicAnswer = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(dataItem.AnsweredDynamicItems, question.RecordID);
		if(dynamicAnswer !=null )
		{
			//can be free text
			output = CommonFunctions.convertToString(dynamicAnswer.PainAssessmentOthers);
		}
		else {
			//might be answer
			if(question.Answers==null)
			{
				return output;
			}
			StringBuilder sb = new StringBuilder();
			for(SDMWoundManagement.IntactPainAssessmentLookupAnswer answer : question.Answers)
			{
				dynamicAnswer = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(dataItem.AnsweredDynamicItems, answer.RecordID);
				if(dynamicAnswer==null)
				{
					continue;
				}
				String answerText = CommonFunctions.convertToString(answer.Description);
				if(!CommonFunctions.isNullOrEmpty(dynamicAnswer.PainAssessmentOthers))

				{
					// Example: the options "Sharp" and "Dull" are both answered, and Dull has the
					// extra text "at night". The builder then holds "Sharp,Dull (at night),",
					// which is passed to trimEnd with ",".
					answerText = answerText + " ("+dynamicAnswer.PainAssessmentOthers+")";
				}
				sb.append(answerText+",");
			}
			output = CommonFunctions.trimEnd(sb.toString(),",");
		}
		return output;
	}

	/**
	 * This adds one row per question across all headers, in lookup order. Headers with no question
	 * list are skipped, and a null assessment gives a blank cell in its column.
	 */
	private void addDynamicFields(ArrayList<SimpleListViewData> output, SDMWoundManagement.IntactPainAssessmentDC assessment1, SDMWoundManagement.IntactPainAssessmentDC assessment2)
	{
		String answer1="";
		String answer2="";

		if(assessmentMasterLookupList==null || output==null){
			return ;
		}
		// Any exception is handled here, so rows added before a failing question stay in the list
		// and the table still shows.
		try {
			for(SDMWoundManagement.IntactPainAssessmentLookupHeader header : assessmentMasterLookupList)
			{
				if(header.Questions==null)
				{
					continue;
				}
				for(SDMWoundManagement.IntactPainAssessmentLookupQuestion question : header.Questions) {
					// Both answers are reset for every question, so one question's text cannot
					// carry over into the next row when an assessment is absent.
					answer1 = answer2 = "";
					if(assessment1 !=null)
					{
						answer1 = getDynamicAssessmentAnswer(question, assessment1);
					}
					if(assessment2 !=null)
					{
						answer2 = getDynamicAssessmentAnswer(question, assessment2);
					}
					String description = CommonFunctions.convertToString(question.Description);

					output.add(new SimpleListViewData(description, answer1, answer2));
				}
			}
		}
		catch(Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Each call builds a new list from assessmentList. The entry text is the client-formatted date
	 * plus the location, the value is the unique record id that bindAssessmentDetail looks up, and
	 * the sort key is the raw server AssessmentDate.
	 */
	private ArrayList<SpinnerTextValueData> getAssessmentDate() {
		ArrayList<SpinnerTextValueData>  list = new ArrayList<SpinnerTextValueData>();

		if(this.assessmentList !=null ) {
			for(SDMWoundManagement.IntactPainAssessmentDC dataItem : assessmentList) {
				SpinnerTextValueData temp = new SpinnerTextValueData();
				temp.text =  CommonUtils.convertServerDateTimeStringToClientString(dataItem.AssessmentDate)  + " ( "+dataItem.LocationDescription +" ) ";
				temp.value = CommonFunctions.convertToString(dataItem.UniqueRecordIdentifier);
				temp.sortValue = dataItem.AssessmentDate;
				list.add(temp);
			}
		}
		// Both spinners use this same comparator, so both show their entries in the same order.
		Collections.sort(list, new SortHelper.SimpleTextSortValueDescending());
		return list;
	}

	/**
	 * This makes one document entry per assessment, including one whose access URL is empty. Every
	 * entry is typed "Pic", and the raw AssessmentDate is kept for sorting.
	 */
	private ArrayList<SimpleDocumentViewerModel> getDocumentList()
	{
		ArrayList<SimpleDocumentViewerModel>  list = new ArrayList<SimpleDocumentViewerModel>();
		if(this.assessmentList==null)
		{
			return list;
		}
		for(SDMWoundManagement.IntactPainAssessmentDC dataItem : assessmentList)
		{
			SimpleDocumentViewerModel document = new SimpleDocumentViewerModel();
			document.DocumentAccessURL = CommonFunctions.convertToString(dataItem.DocumentAccessURL);
			document.DocumentType = "Pic";

			document.DocumentDateForSorting = dataItem.AssessmentDate;
			// The display name uses the same date conversion as the spinner text, so a document
			// and its spinner entry show the same date.
			document.DocumentDisplayName = "Assessment Date: "+CommonUtils.convertServerDateTimeStringToClientString(dataItem.AssessmentDate);
			document.UniqueRecordID = CommonFunctions.convertToString(dataItem.UniqueRecordIdentifier);
			list.add(document);
		}
		return list;
	}


	/**
	 * The checked state of all four media radio buttons is read on each call and handed to
	 * SimpleDocumentViewerAdapter, which takes them in the order all, image, audio, video.
	 */
	private void bindDocument()
	{
		ArrayList<SimpleDocumentViewerModel> myDataset = getDocumentList();
		boolean includeAll =  this.rdoDocumentModeAll.isChecked();
		boolean isImage =  this.rdoDocumentModeImage.isChecked();
		boolean isAudio =  this.rdoDocumentModeAudio.isChecked();
		boolean isVideo =  this.rdoDocumentModeVideo.isChecked();

		SimpleDocumentViewerAdapter adapter=new SimpleDocumentViewerAdapter(getActivity(), myDataset, includeAll, isImage, isAudio, isVideo);
		this.lvDocument.setAdapter(adapter);
	}

	/**
	 * Both panes are hidden first and then at most one is shown again, so if neither view-mode
	 * button is checked both panes stay hidden.
	 */
	void handleViewModeChange()
	{
		this.lltViewDocument.setVisibility(View.GONE);
		this.lltViewData.setVisibility(View.GONE);

		if(this.rdoViewModeData.isChecked())
		{
			this.lltViewData.setVisibility(View.VISIBLE);
		}
		else if(this.rdoViewModeDocument.isChecked())
		{
			this.lltViewDocument.setVisibility(View.VISIBLE);
		}
	}
}
