/*
 * Shows a read-only history of impaired pain assessments. The user picks up to two assessment
 * dates and sees their values side by side, or switches to a filtered document list. newInstance
 * stores both lists in the fragment arguments, and onCreate reads them back. onCreateDialog
 * inflates the layout, fills the view fields, binds both date spinners and attaches listeners.
 * After that, a date selection on either spinner rebuilds the whole comparison list from the
 * current selections of both spinners. The two radio groups toggle between the data and document
 * panels and refilter the document list.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedDyanamicItem;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registers itself as the CSpinnerListener of both date spinners, so activating either spinner
 * comes back through onCSpinnerActivated and rebinds that spinner's adapter.
 */
public class DialogImpairedAssessmentHistory extends DialogFragment implements CSpinner.CSpinnerListener {
	
		public static final String TAG = "DialogImpairedAssessmentHistory";

	    /**
	     * Argument keys. Both lists go into the bundle as Serializable and must be read back with
	     * the same keys in onCreate.
	     */
	    private static final String EXTRA_ASSESSMENTLIST = "EXTRA_ASSESSMENTLIST";
	    private static final String EXTRA_ASSESSMENTDYNAMICMASTER = "EXTRA_ASSESSMENTDYNAMICMASTER";
	    /**
	     * Every assessment that can be picked. It supplies the spinner items and is searched by
	     * unique identifier when a date is selected. It stays null if the argument is absent, and
	     * then both spinners show no dates.
	     */
	    private ArrayList<ImpairedPainAssessmentDC> assessmentList;
	    /**
	     * Lookup headers for the dynamic questions. Each header adds one comparison row after the
	     * fixed vital-sign rows.
	     */
	    ArrayList<ImpairedPainAssessmentLookupHeaderDC> assessmentMasterLookupList;

	    /**
	     * Create a new instance of the dialog
	     */
	    
	    
	    public static DialogImpairedAssessmentHistory newInstance(ArrayList<ImpairedPainAssessmentDC> soapList, ArrayList<ImpairedPainAssessmentLookupHeaderDC> assessmentMasterLookupList) {

	    	DialogImpairedAssessmentHistory dlg = new DialogImpairedAssessmentHistory();
	        // The capacity passed to Bundle is only an initial size; the bundle grows to hold both
	        // entries put below.
	        Bundle args = new Bundle(1);
	        args.putSerializable(EXTRA_ASSESSMENTLIST, soapList);
	        args.putSerializable(EXTRA_ASSESSMENTDYNAMICMASTER, assessmentMasterLookupList);
	        dlg.setArguments(args);
	        return dlg;
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Read in onCreate, which runs before onCreateDialog, so the lists are ready when the
	        // spinners are bound. Fragment arguments are kept when the system recreates the
	        // fragment, so the lists come back from them too.
	        assessmentList = (ArrayList<ImpairedPainAssessmentDC>) getArguments().getSerializable(EXTRA_ASSESSMENTLIST);
	        assessmentMasterLookupList = (ArrayList<ImpairedPainAssessmentLookupHeaderDC>) getArguments().getSerializable(EXTRA_ASSESSMENTDYNAMICMASTER);
	    }

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
	        // Inflated with no parent because the AlertDialog built below hosts the view.
	        View dialogView = inflater.inflate(R.layout.layout_impairedhistory, null, false);

	        // Every view field must be assigned here before bindAssessmentDate1,
	        // bindAssessmentDate2, attachListener and bindDocument run, since they all use these
	        // fields.
	        spinAssessmentDate1 = (CSpinner) dialogView.findViewById(R.id.spinAssessmentDate1);
	        lvData1 = (ListView) dialogView.findViewById(R.id.lvData1);
	        spinAssessmentDate2 = (CSpinner) dialogView.findViewById(R.id.spinAssessmentDate2);
	        ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
	        
	        lvDocument = (ListView) dialogView.findViewById(R.id.lvDocument);
	        
	        rdgViewMode = (RadioGroup) dialogView.findViewById(R.id.rdgViewMode);
	        rdoViewModeData = (RadioButton) dialogView.findViewById(R.id.rdoViewModeData);
	        rdoViewModeDocument = (RadioButton) dialogView.findViewById(R.id.rdoViewModeDocument);
	        
	        lltViewDocument = (LinearLayout) dialogView.findViewById(R.id.lltViewDocument);
	        lltViewData = (LinearLayout) dialogView.findViewById(R.id.lltViewData);
	        
	        rdgDocumentMode = (RadioGroup) dialogView.findViewById(R.id.rdgDocumentMode);
	        
	        rdoDocumentModeAll = (RadioButton) dialogView.findViewById(R.id.rdoDocumentModeAll);
	        rdoDocumentModeImage = (RadioButton) dialogView.findViewById(R.id.rdoDocumentModeImage);
	        rdoDocumentModeAudio = (RadioButton) dialogView.findViewById(R.id.rdoDocumentModeAudio);
	        rdoDocumentModeVideo = (RadioButton) dialogView.findViewById(R.id.rdoDocumentModeVideo);
	        
	        // Lets the CSpinner call onCSpinnerActivated on this fragment.
	        spinAssessmentDate1.listener = this;
	        spinAssessmentDate2.listener = this;

	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setView(dialogView).setCancelable(false);

	        final AlertDialog alertDialog = builder.create();
	        // Touches outside the dialog do not close it; the close icon below dismisses it.
	        alertDialog.setCanceledOnTouchOutside(false);

	        // Adapters are set before the selection listeners are attached. Only the first spinner
	        // is switched on here, and only when at least one date exists; the second keeps
	        // whatever activation state CSpinner gives it.
	        bindAssessmentDate1();
	        bindAssessmentDate2();
	        attachListener();
	        
	        ivClose.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                if (alertDialog != null)
	                    alertDialog.dismiss();
	            }
	        });
	        
	        // Builds the document list once at start using the document-mode radio buttons as they
	        // were inflated.
	        bindDocument();
	        
	        return alertDialog;
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        // Full width, anchored at the top of the screen
	        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	    }

	    /**
	     * View references. They are null until onCreateDialog assigns them, so none of the bind or
	     * handler methods may run earlier.
	     */
	    CSpinner spinAssessmentDate1;
	    ListView lvData1;
	    CSpinner spinAssessmentDate2;
	    ImageView ivClose;
	    
	    ListView lvDocument;
	    
	    RadioGroup rdgViewMode;
	    RadioButton rdoViewModeData, rdoViewModeDocument;
	    LinearLayout lltViewDocument, lltViewData;
	    
	    RadioGroup rdgDocumentMode;
	    RadioButton rdoDocumentModeAll, rdoDocumentModeImage, rdoDocumentModeAudio, rdoDocumentModeVideo;
	    
	    @Override
	    public void onCSpinnerActivated(CSpinner spinner) {
	        if (spinner == spinAssessmentDate1) {
	            bindAssessmentDate1();
	        }
	        else if (spinner == spinAssessmentDate2) {
	            bindAssessmentDate2();
	        }
	    }
	    
	    /**
	     * Spinner selection rebuilds the comparison. View-mode changes swap the visible panel, and
	     * document-mode changes rebuild the document list.
	     */
	    private void attachListener() {
	        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
	        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
	        
	        rdgViewMode.setOnCheckedChangeListener(listenerViewMode);
	        rdgDocumentMode.setOnCheckedChangeListener(listenerDocumentMode);
	    }
	    
	    RadioGroup.OnCheckedChangeListener listenerViewMode = new RadioGroup.OnCheckedChangeListener() {
	        @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handleViewModeChange();
			}
	    	
	    };
	    
	    RadioGroup.OnCheckedChangeListener listenerDocumentMode = new RadioGroup.OnCheckedChangeListener() {
	        @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				bindDocument();
			}
	    	
	    };

	    /**
	     * Sets isActivated to true when there is at least one date. It never sets it back to
	     * false, so a spinner activated once stays activated across rebinds.
	     */
	    private void bindAssessmentDate1() {

	        ArrayList<SpinnerTextValueData> list = getAssessmentDate();

	        if (list != null && list.size() > 0)
	        {
	        	spinAssessmentDate1.isActivated = true;
	        }
	        
	         SpinnerSimpleTextAdapter spAdapter = new SpinnerSimpleTextAdapter(getActivity(), list,  spinAssessmentDate1.isActivated);
	        spinAssessmentDate1.setAdapter(spAdapter);
	    }

	    /**
	     * Unlike the first spinner, this one does not change isActivated; it only passes the
	     * current flag to the new adapter.
	     */
	    private void bindAssessmentDate2() {

	        ArrayList<SpinnerTextValueData> list = getAssessmentDate();
	        SpinnerSimpleTextAdapter spAdapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinAssessmentDate2.isActivated);
	        spinAssessmentDate2.setAdapter(spAdapter);

	    }
	    

	    /**
	     * Looks up an assessment only for spinners that are activated, using each spinner's
	     * selected value as the unique identifier. A first assessment is required. For example, if
	     * spinner 1 is active on a date and spinner 2 is inactive, data2 stays null. The rows then
	     * carry the first assessment's values with an empty second column, and the adapter is
	     * built in non-compare mode. With no first assessment, the list is cleared.
	     */
	    private void bindAssessmentDetail() {
	    	
	        String date1Id = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
	        String date2Id = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));
	        
	        ImpairedPainAssessmentDC data1 = null;
	        ImpairedPainAssessmentDC data2 = null;
	        
	        if (spinAssessmentDate1.isActivated) {
	        	data1 = DataHelperCognitivelyImpaired.getDataByUniqueIdentifier(assessmentList, date1Id);
	        }
	        if (spinAssessmentDate2.isActivated) {
	        	data2 = DataHelperCognitivelyImpaired.getDataByUniqueIdentifier(assessmentList, date2Id);
	        }
	        
	        if (data1 != null) {
	            ArrayList<SimpleListViewData> list = getFormattedAssessmentData(data1, data2);
	            
	            boolean isAdapterCompare = false;
	            // data1 is already known to be non-null here, so compare mode depends only on
	            // whether a second assessment was found.
	            if (data1 != null && data2!= null)
	            	isAdapterCompare = true;
	            
	            WoundHistoryDataAdapter adapter = new WoundHistoryDataAdapter(getActivity(), list, isAdapterCompare);
	            lvData1.setAdapter(adapter);
	        }
	        else {
	        	lvData1.setAdapter(null);
	        }
	        
	    }


	    /**
	     * Builds rows of label, first value and second value. There are twelve fixed rows in this
	     * order: diagnosis, temperature, baseline and current heart rate, baseline and current
	     * respiration rate, baseline and current systolic BP, diastolic BP, SpO2, total score and
	     * rating. One row per lookup header follows. It returns null for a null first assessment,
	     * but bindAssessmentDetail only calls it with one.
	     */
	    private ArrayList<SimpleListViewData> getFormattedAssessmentData(ImpairedPainAssessmentDC data1, ImpairedPainAssessmentDC data2) {

	        ArrayList<SimpleListViewData> list = new ArrayList<SimpleListViewData>();
	        
	        if (data1 == null)
	        	return null;
	        
	        // Every value defaults to an empty string, so a side with no assessment shows blank
	        // cells rather than failing.
	        String old_Diagnosis = "", old_VitalSignBaseLineHeartRate = "", old_VitalSignBaseLineRespirationRate = "", old_VitalSignBaseLineSystolicBP = "", old_VitalSignTemperature = "", old_VitalSignHeartRate = "", old_VitalSignRespirationRate = "", old_VitalSignSystolicBP = "", old_VitalSignDiastolicBP = "", old_VitalSignSp02 = "";
	        String old_TotalScore = "", old_TotalScoreDescription = "";

	        String new_Diagnosis = "", new_VitalSignBaseLineHeartRate = "", new_VitalSignBaseLineRespirationRate = "", new_VitalSignBaseLineSystolicBP = "", new_VitalSignTemperature = "", new_VitalSignHeartRate = "", new_VitalSignRespirationRate = "", new_VitalSignSystolicBP = "", new_VitalSignDiastolicBP = "", new_VitalSignSp02 = "";
	        String new_TotalScore = "", new_TotalScoreDescription = "";

	        if (data1 != null) {
	            // Diagnosis is copied as is, without convertToString, so it can carry a null into
	            // the row when the model holds one.
	            old_Diagnosis = data1.Diagnosis;
	            old_VitalSignBaseLineHeartRate = CommonFunctions.convertToString(data1.VitalSignBaseLineHeartRate);
	            old_VitalSignBaseLineRespirationRate = CommonFunctions.convertToString(data1.VitalSignBaseLineRespirationRate);
	            old_VitalSignBaseLineSystolicBP = CommonFunctions.convertToString(data1.VitalSignBaseLineSystolicBP);
	            old_VitalSignTemperature = CommonFunctions.convertToString(data1.VitalSignTemperature);
	            old_VitalSignHeartRate = CommonFunctions.convertToString(data1.VitalSignHeartRate);
	            old_VitalSignRespirationRate = CommonFunctions.convertToString(data1.VitalSignRespirationRate);
	            old_VitalSignSystolicBP = CommonFunctions.convertToString(data1.VitalSignSystolicBP);
	            old_VitalSignDiastolicBP = CommonFunctions.convertToString(data1.VitalSignDiastolicBP);
	            old_VitalSignSp02 = CommonFunctions.convertToString(data1.VitalSignSp02);
	            old_TotalScore = CommonFunctions.convertToString(data1.TotalScore);
	        	// The rating text is derived from the numeric total score by the helper, not read
	        	// from the assessment.
	        	old_TotalScoreDescription = DataHelperCognitivelyImpaired.getTotalScoreDescription(data1.TotalScore);
	        }

	        if (data2 != null) {
	            // The second assessment's values fill the "new" column; it is filled only when a
	            // second date is active and found.
	            new_Diagnosis = data2.Diagnosis;

	            new_VitalSignBaseLineHeartRate = CommonFunctions.convertToString(data2.VitalSignBaseLineHeartRate);
	            new_VitalSignBaseLineRespirationRate = CommonFunctions.convertToString(data2.VitalSignBaseLineRespirationRate);
	            new_VitalSignBaseLineSystolicBP = CommonFunctions.convertToString(data2.VitalSignBaseLineSystolicBP);
	            new_VitalSignTemperature = CommonFunctions.convertToString(data2.VitalSignTemperature);
	            new_VitalSignHeartRate = CommonFunctions.convertToString(data2.VitalSignHeartRate);
	            new_VitalSignRespirationRate = CommonFunctions.convertToString(data2.VitalSignRespirationRate);
	            new_VitalSignSystolicBP = CommonFunctions.convertToString(data2.VitalSignSystolicBP);
	            new_VitalSignDiastolicBP = CommonFunctions.convertToString(data2.VitalSignDiastolicBP);
	            new_VitalSignSp02 = CommonFunctions.convertToString(data2.VitalSignSp02);
	            new_TotalScore = CommonFunctions.convertToString(data2.TotalScore);
	        	new_TotalScoreDescription = DataHelperCognitivelyImpaired.getTotalScoreDescription(data2.TotalScore);
	        }

	        list.add(new SimpleListViewData(R.string.label_diagnosis, old_Diagnosis, new_Diagnosis));

	        list.add(new SimpleListViewData(R.string.news_temperaturewithunitcelsius, old_VitalSignTemperature, new_VitalSignTemperature));
	        list.add(new SimpleListViewData(R.string.news_heartrate_baseline, old_VitalSignBaseLineHeartRate, new_VitalSignBaseLineHeartRate));
	        list.add(new SimpleListViewData(R.string.news_heart_ratewithunitbeatspermin, old_VitalSignHeartRate, new_VitalSignHeartRate));
	        list.add(new SimpleListViewData(R.string.news_respirationrate_baseline, old_VitalSignBaseLineRespirationRate, new_VitalSignBaseLineRespirationRate));
	        list.add(new SimpleListViewData(R.string.news_respiration_ratewithunitbreathpermin, old_VitalSignRespirationRate, new_VitalSignRespirationRate));
	        list.add(new SimpleListViewData(R.string.news_systolicbp_baseline, old_VitalSignBaseLineSystolicBP, new_VitalSignBaseLineSystolicBP));
	        list.add(new SimpleListViewData(R.string.news_systolic_bpwithunitmmhg, old_VitalSignSystolicBP, new_VitalSignSystolicBP));
	        list.add(new SimpleListViewData(R.string.news_diastolic_bpwithunitmmhg, old_VitalSignDiastolicBP, new_VitalSignDiastolicBP));
	        list.add(new SimpleListViewData(R.string.news_oxygen_saturationwithunitpercentage, old_VitalSignSp02, new_VitalSignSp02));

	        list.add(new SimpleListViewData(R.string.label_totalscore, old_TotalScore, new_TotalScore));
	        list.add(new SimpleListViewData(R.string.label_rating, old_TotalScoreDescription, new_TotalScoreDescription));

	        // Dynamic rows go after the fixed rows, so the fixed rows keep the same positions
	        // whatever the lookup list holds.
	        addDynamicFields(list, data1, data2);
	        
	        return list;

	    }

	    
	    /**
	     * Finds the answered item whose lookup ID matches the header, reads its selected value as
	     * an int, and turns that option ID into its display name. It returns an empty string when
	     * the assessment is null or has no answer for that header.
	     */
	    private String getDynamicAssessmentAnswer(ImpairedPainAssessmentDC assessment, int docMasterId)
	    {
	    	if (assessment == null)
        		return "";
	    	
	    	String answerValue = "";
	    	
	    	ImpairedDyanamicItem dynItem = DataHelperCognitivelyImpaired.getDyanmicItemByLookupID(assessment.AnsweredDynamicItems, docMasterId);
        	
        	if (dynItem != null)
        	{
        		int ordRatingOptionID = CommonFunctions.getIntValue(dynItem.PainAssessmentSelectedValue);
        		
        		answerValue = DataHelperCognitivelyImpaired.getSeletedAssessmentOptionName(ordRatingOptionID);
        	}
        	
	    	return answerValue;
	    }
	    
	    /**
	     * Adds one row per lookup header, in the lookup list's order, labelled with the header's
	     * RatingDescription. It does nothing when the lookup list or target list is null. Any
	     * exception is handed to ExceptionHelper; rows added before it stay in the list and the
	     * rest are skipped.
	     */
	    private void addDynamicFields(ArrayList<SimpleListViewData> list, ImpairedPainAssessmentDC assessmentCompare1, ImpairedPainAssessmentDC assessmentCompare2)
	    {
	    	if (assessmentMasterLookupList == null || list == null)
	    		return;

	    	SimpleListViewData sData;
	    	try
	    	{	
	    		String assessmentRatingDesc = "";
				String old_answerValue = "", new_answerValue = "";
				int docMasterID = 0;
	    		
				for (ImpairedPainAssessmentLookupHeaderDC assessmentMaster : assessmentMasterLookupList) {
					
					assessmentRatingDesc = CommonFunctions.convertToString(assessmentMaster.RatingDescription);
					// The header's RecordID is the key matched against each assessment's answered
					// dynamic items.
					docMasterID = CommonFunctions.getIntValue(assessmentMaster.RecordID);
					
					// Both sides are looked up with the same header ID, so a question answered in
					// only one assessment shows a blank on the other side.
					old_answerValue = getDynamicAssessmentAnswer(assessmentCompare1, docMasterID);
					new_answerValue = getDynamicAssessmentAnswer(assessmentCompare2, docMasterID);
					
					sData = new SimpleListViewData(assessmentRatingDesc, old_answerValue, new_answerValue);
					list.add(sData);
				}
 	    	}
    		catch (Exception ex)
    		{
    			ExceptionHelper.HandleException(ex);
    		}
	    	
	    }

	    /**
	     * Builds a new list on every call, so each spinner gets its own copy. The text is the
	     * server date converted for display, and the value is the assessment's unique identifier,
	     * which bindAssessmentDetail uses to find the record. The raw server date is kept as the
	     * sort value.
	     */
	    private ArrayList<SpinnerTextValueData> getAssessmentDate() {

	        ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();

	        if (assessmentList != null) {
	            for (ImpairedPainAssessmentDC afd : assessmentList) {

	                SpinnerTextValueData data = new SpinnerTextValueData();
	                data.text = CommonUtils.convertServerDateTimeStringToClientString(afd.AssessmentDate);
	                data.value = CommonFunctions.convertToString(afd.UniqueRecordIdentifier);
	                data.sortValue = afd.AssessmentDate;

	                list.add(data);
	            }

	        }
	        // The list is ordered with the SortHelper comparator, which is given the raw date as
	        // sortValue rather than the display text.
	        Collections.sort(list, new SortHelper.SimpleTextSortValueDescending());

	        return list;
	    }

	    private ArrayList<SimpleDocumentViewerModel> getDocumentList()
	    {
	    	ArrayList<SimpleDocumentViewerModel> list = new ArrayList<SimpleDocumentViewerModel>();
	    	
	        return list;

	    }
	    
	    /**
	     * Reads the four filter radio buttons every time it runs and passes their checked states
	     * with a new list into a fresh adapter. It runs once at start and again on every
	     * document-mode change.
	     */
	    private void bindDocument() {
	    	
	        ArrayList<SimpleDocumentViewerModel> list = getDocumentList();
	        boolean isShowAll = rdoDocumentModeAll.isChecked();
	        boolean isShowImage = rdoDocumentModeImage.isChecked();
	        boolean isShowAudio = rdoDocumentModeAudio.isChecked();
	        boolean isShowVideo = rdoDocumentModeVideo.isChecked();
	        
	         SimpleDocumentViewerAdapter spAdapter = new SimpleDocumentViewerAdapter(getActivity(), list,  isShowAll, isShowImage, isShowAudio, isShowVideo);
	        lvDocument.setAdapter(spAdapter);
	    }

	    /**
	     * Hides both panels first, then shows the one matching the checked view-mode button. If
	     * neither button is checked, both panels stay hidden.
	     */
	    void  handleViewModeChange()
	    {
	    	lltViewDocument.setVisibility(LinearLayout.GONE);
	    	lltViewData.setVisibility(LinearLayout.GONE);
	    	
	    	if (rdoViewModeData.isChecked()) {
	    		lltViewData.setVisibility(LinearLayout.VISIBLE);
	    	}
	    	else if (rdoViewModeDocument.isChecked()) {
	    		lltViewDocument.setVisibility(LinearLayout.VISIBLE);
	    	}
	    		
	    }
	    
	    /**
	     * Ignores selections while the first spinner is not activated, so no lookup runs.
	     * Otherwise it rebuilds the comparison from the current selections of both spinners.
	     */
	    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

	            if (!spinAssessmentDate1.isActivated  ) {
	                return;
	            }

	            bindAssessmentDetail();
	        }

	        // An empty selection changes nothing; the rows already shown stay in place.
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    };
	    
	    /**
	     * Same rule as the first spinner's listener: selections are ignored until this spinner is
	     * activated, then the whole comparison is rebuilt.
	     */
	    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

	            if (!spinAssessmentDate2.isActivated  ) {
	                return;
	            }

	            bindAssessmentDetail();
	        }

	        // Nothing is cleared when this spinner loses its selection; the last comparison
	        // remains visible.
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    };
	    
}
