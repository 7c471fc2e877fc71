/*
 * Renders each Braden scale question as a list row with three or four radio options, and keeps the
 * question objects and the score display in step with the user's choices. getView builds the row,
 * copies each option's checkedStatus onto its button, and attaches a RadioGroup listener. The
 * listener marks the picked option, stores its 1-based position as SelectedValue along with its
 * OptionID, then calls getTotlaScore. getTotlaScore sums SelectedValue over every question into
 * the static totalScore and the two TextViews passed in. When a row shows no checked option, its
 * choice is restored from the saved assessment by matching option IDs, and then from the secondary
 * assessment if one was given.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBradenScale.DataContractAssessmentBradenScaleDetials;
import com.garvotia.hopes.cura.model.request.SDMBradenScale.DataContractBradenScaleAssesmentList;
import com.garvotia.hopes.cura.model.request.SDMBradenScale.DataContractBradenScaleQuestionList;

import java.util.ArrayList;

public class BradenScaleQuestionsAdapter extends BaseAdapter {

	

	
	Context mContext;
	ArrayList<DataContractBradenScaleQuestionList> arrData;
	public boolean[] status;
	/**
	 * Static, so the latest sum from getTotlaScore is shared by every instance of this adapter
	 * rather than held per list.
	 */
	public static int totalScore;
	boolean mIsNewEntryMode;
	/**
	 * Saved assessment whose per-question answers fill rows that show no checked option; its
	 * TotalScore is displayed when such a row is restored, and it may be null.
	 */
	DataContractAssessmentBradenScaleDetials mSelectedBradenScaleAssessment;
	/**
	 * Display views supplied by the caller; both getTotlaScore and the restore path in getView
	 * overwrite their text.
	 */
	TextView txtTotalScore,txtLevelOfRisk;
	
	/**
	 * Optional second saved assessment, set only by the longer constructor; while it is null,
	 * bindSecondRecord is never reached.
	 */
	DataContractAssessmentBradenScaleDetials secondaryBradenScaleAssessment;

	/**
	 * Leaves secondaryBradenScaleAssessment null, so rows are restored from the primary assessment
	 * alone.
	 */
	public BradenScaleQuestionsAdapter(Context context, ArrayList<DataContractBradenScaleQuestionList> _arrList, boolean isNewEntryMode, DataContractAssessmentBradenScaleDetials selectedBradenScaleAssessment, TextView txtTotalScore2,TextView txtRiskLevel) {
		mContext=context;
		arrData=_arrList;
		mIsNewEntryMode = isNewEntryMode;
		mSelectedBradenScaleAssessment = selectedBradenScaleAssessment;
		this.txtTotalScore = txtTotalScore2;
		txtLevelOfRisk =txtRiskLevel;
	}

	public BradenScaleQuestionsAdapter(Context mContext2,
			ArrayList<DataContractBradenScaleQuestionList> _arrList,
			boolean isNewEntryMode,
			DataContractAssessmentBradenScaleDetials selectedBradenScaleAssessment, DataContractAssessmentBradenScaleDetials secondaryBradenScaleAssessment, TextView txtTotalScore2,TextView txtRiskLevel) {
		mContext=mContext2;
		arrData=_arrList;
		mIsNewEntryMode = isNewEntryMode;
		mSelectedBradenScaleAssessment = selectedBradenScaleAssessment;
		this.txtTotalScore = txtTotalScore2;
		txtLevelOfRisk =txtRiskLevel;
		this.secondaryBradenScaleAssessment = secondaryBradenScaleAssessment;
	}

	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than question IDs.
		return position;
	}


/**
 * Holds one row's views so the listener closure can reach them; it is also stored as the row's
 * tag.
 */
class ViewHolder{

	TextView txtQuestionHeadName, txtQuestionHeadHint, txtOption1Hint, txtOption2Hint, txtOption3Hint, txtOption4Hint;
	RadioButton radioButtonOption1, radioButtonOption2, radioButtonOption3,radioButtonOption4;
	public RadioGroup radioGroup;
	LinearLayout descLinearLayout;

}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	// A new row and holder are inflated on every call without using convertView, so each listener
	// belongs to exactly one row and one question item.
	final ViewHolder viewHolder = new ViewHolder();
	status =new boolean[arrData.size()];
	View row = View.inflate(mContext, R.layout.item_list_bradenscale_entry, null);
	viewHolder.txtQuestionHeadName = (TextView) row.findViewById(R.id.textview_question_name);
	viewHolder.descLinearLayout =(LinearLayout)row.findViewById(R.id.descriptionLinearLayout);
	viewHolder.radioGroup=(RadioGroup)row.findViewById(R.id.radiogroup);
	viewHolder.radioButtonOption1 = (RadioButton) row.findViewById(R.id.radio1);
	viewHolder.radioButtonOption2 = (RadioButton) row.findViewById(R.id.radio2);
	viewHolder.radioButtonOption3 = (RadioButton) row.findViewById(R.id.radio3);
	viewHolder.radioButtonOption4 = (RadioButton) row.findViewById(R.id.radio4);
	viewHolder.txtQuestionHeadHint = (TextView) row.findViewById(R.id.textview_question_hint);
	viewHolder.txtOption1Hint = (TextView) row.findViewById(R.id.textview_option1Hint);
	viewHolder.txtOption2Hint = (TextView) row.findViewById(R.id.textview_option2Hint);
	viewHolder.txtOption3Hint= (TextView) row.findViewById(R.id.textview_option3Hint);
	viewHolder.txtOption4Hint= (TextView) row.findViewById(R.id.textview_option4Hint);
	row.setTag(viewHolder);

	// Indexes 0 to 2 of QuestionOptions are read unconditionally below, so every question needs at
	// least three options or this throws.
	final DataContractBradenScaleQuestionList myDataitem=arrData.get(position);
	
	viewHolder.txtQuestionHeadName.setText(myDataitem.QuestionTitle);
	viewHolder.txtQuestionHeadHint.setText(myDataitem.QuestionHint);
	viewHolder.radioButtonOption1.setText(myDataitem.QuestionOptions.get(0).OptionTitle);
	viewHolder.radioButtonOption2.setText(myDataitem.QuestionOptions.get(1).OptionTitle);
	viewHolder.radioButtonOption3.setText(myDataitem.QuestionOptions.get(2).OptionTitle);
	
	
	// Html.fromHtml parses the hint's markup and String.valueOf keeps only its plain text, so tags
	// are dropped rather than styled.
	String hint1=String.valueOf(Html.fromHtml(myDataitem.QuestionOptions.get(0).OptionHint));
	String hint2= String.valueOf(Html.fromHtml(myDataitem.QuestionOptions.get(1).OptionHint));
	String hint3= String.valueOf(Html.fromHtml(myDataitem.QuestionOptions.get(2).OptionHint));
	viewHolder.txtOption1Hint.setText(hint1);
	viewHolder.txtOption2Hint.setText(hint2);
	viewHolder.txtOption3Hint.setText(hint3);
	
		// INVISIBLE, unlike GONE, keeps the fourth option's space, so three-option rows line up
		// with four-option ones. The fourth button's saved state is applied before the listener is
		// attached, so it does not trigger a score update.
		if(myDataitem.QuestionOptions.size()<4){
			viewHolder.radioButtonOption4.setVisibility(View.INVISIBLE);
			viewHolder.txtOption4Hint.setVisibility(View.INVISIBLE);
		}else{
			String hint4= String.valueOf(Html.fromHtml(myDataitem.QuestionOptions.get(3).OptionHint));
			viewHolder.radioButtonOption4.setText(myDataitem.QuestionOptions.get(3).OptionTitle);
			viewHolder.txtOption4Hint.setText(hint4);
			viewHolder.radioButtonOption4.setChecked(myDataitem.QuestionOptions.get(3).checkedStatus);
		}
	viewHolder.radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's current checked id instead of using the checkedId argument.
			int id = group.getCheckedRadioButtonId();
			View radioButton = group.findViewById(id);
			// Each option occupies two children in the group (button and hint)
			int index = group.indexOfChild(radioButton)/2;
		
		
			// Example: the third button sits at child 4, so index is 4 / 2 = 2 and option 3 is
			// chosen, giving SelectedValue 3. Each branch clears the other options' checkedStatus,
			// so only the chosen one stays true.
			if(index == 0){
				viewHolder.radioButtonOption1.setChecked(true);
				myDataitem.QuestionOptions.get(0).checkedStatus=true;
				myDataitem.QuestionOptions.get(1).checkedStatus=false;
				myDataitem.QuestionOptions.get(2).checkedStatus=false;
				if(myDataitem.QuestionOptions.size()==4){
					myDataitem.QuestionOptions.get(3).checkedStatus=false;
				}
				// An option's score is its 1-based position, not a value carried by the option
				// itself.
				myDataitem.SelectedValue=(index+1);
				myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(index).OptionID;
				
				// Recomputes over all questions, so answers in rows that are off screen still
				// count.
				getTotlaScore();
			}else if(index == 1){
				viewHolder.radioButtonOption2.setChecked(true);
				myDataitem.QuestionOptions.get(0).checkedStatus=false;
				myDataitem.QuestionOptions.get(1).checkedStatus=true;
				myDataitem.QuestionOptions.get(2).checkedStatus=false;
				if(myDataitem.QuestionOptions.size()==4){
					myDataitem.QuestionOptions.get(3).checkedStatus=false;
				}
				myDataitem.SelectedValue=(index+1);
				myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(index).OptionID;

				getTotlaScore();
			}else if(index == 2){
				viewHolder.radioButtonOption3.setChecked(true);
				myDataitem.QuestionOptions.get(0).checkedStatus=false;
				myDataitem.QuestionOptions.get(1).checkedStatus=false;
				myDataitem.QuestionOptions.get(2).checkedStatus=true;
				if(myDataitem.QuestionOptions.size()==4){
					myDataitem.QuestionOptions.get(3).checkedStatus=false;
				}
				myDataitem.SelectedValue=(index+1);
				myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(index).OptionID;

				getTotlaScore();
			}else if(index == 3){
				// This guard keeps a fourth-child index from reading past a three-option list.
				if(myDataitem.QuestionOptions.size()==4){
					viewHolder.radioButtonOption4.setChecked(true);
					myDataitem.QuestionOptions.get(0).checkedStatus=false;
					myDataitem.QuestionOptions.get(1).checkedStatus=false;
					myDataitem.QuestionOptions.get(2).checkedStatus=false;
					myDataitem.QuestionOptions.get(3).checkedStatus=true;
					myDataitem.SelectedValue=(index+1);
					myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(index).OptionID;

					getTotlaScore();
				}
			}
		}
	});
	
	
	// The listener is already attached, so a button that becomes checked here also runs it,
	// rewriting the item's flags and the displayed total.
	viewHolder.radioButtonOption1.setChecked(myDataitem.QuestionOptions.get(0).checkedStatus);
	viewHolder.radioButtonOption2.setChecked(myDataitem.QuestionOptions.get(1).checkedStatus);
	viewHolder.radioButtonOption3.setChecked(myDataitem.QuestionOptions.get(2).checkedStatus);
	
	//Update visual selection
	if(!(viewHolder.radioButtonOption1.isChecked() == true) && !(viewHolder.radioButtonOption2.isChecked() == true) && !(viewHolder.radioButtonOption3.isChecked()== true) && !(viewHolder.radioButtonOption4.isChecked()==true)){
		// If no button is checked, load the selection from the saved assessment
		DataContractBradenScaleAssesmentList selectedOption = getSelectedItemByQuestionID(myDataitem.QuestionID);
		
		viewHolder.radioButtonOption1.setChecked(false);
		viewHolder.radioButtonOption2.setChecked(false);
		viewHolder.radioButtonOption3.setChecked(false);
		viewHolder.radioButtonOption4.setChecked(false);
		
		if(selectedOption!= null){
			viewHolder.radioButtonOption1.setChecked(false);
			viewHolder.radioButtonOption2.setChecked(false);
			viewHolder.radioButtonOption3.setChecked(false);
			viewHolder.radioButtonOption4.setChecked(false);
			
			// Compares the saved SelectedOptionID with each option in order; the first match wins
			// and sets the 1-based SelectedValue, and no match leaves the row unchecked. Example:
			// a saved ID equal to option 2's OptionID checks the second button and sets
			// SelectedValue to 2.
			if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(0).OptionID){
				viewHolder.radioButtonOption1.setChecked(true);
				myDataitem.QuestionOptions.get(0).checkedStatus=true;
				myDataitem.SelectedValue=1;
			}else if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(1).OptionID){
				viewHolder.radioButtonOption2.setChecked(true);
				myDataitem.QuestionOptions.get(1).checkedStatus=true;
				myDataitem.SelectedValue=2;
			}else if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(2).OptionID){
				viewHolder.radioButtonOption3.setChecked(true);
				myDataitem.QuestionOptions.get(2).checkedStatus=true;
				myDataitem.SelectedValue=3;
			}else if(myDataitem.QuestionOptions.size() >= 4){
				if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(3).OptionID){
					viewHolder.radioButtonOption4.setChecked(true);
					myDataitem.QuestionOptions.get(3).checkedStatus=true;
					myDataitem.SelectedValue=4;
				}
			}

			//Set Total Score
			txtTotalScore.setText(CommonFunctions.convertToString(mSelectedBradenScaleAssessment.TotalScore));
			// The saved TotalScore is written after the buttons are set, so it replaces any total
			// the listener computed while they were being checked.
			txtLevelOfRisk.setText(BradenScaleListFragment.getRiskType(mSelectedBradenScaleAssessment.TotalScore));
			
		}
		
		// Applied after the primary, so when both assessments answer the question, the secondary's
		// option is the one left checked on screen.
		if(secondaryBradenScaleAssessment != null){
			bindSecondRecord(myDataitem, viewHolder);
		}
		
	}
	
	
	
	
	return row;
	}



	/**
	 * Checks the option whose OptionID matches the secondary assessment's answer and sets
	 * checkedStatus and SelectedValue the same way as the primary restore; it does nothing when
	 * there is no answer or no match.
	 */
	void bindSecondRecord(DataContractBradenScaleQuestionList myDataitem, ViewHolder viewHolder){
		DataContractBradenScaleAssesmentList selectedOption = getSecondSelectedItemByQuestionID(myDataitem.QuestionID);
		
		if(selectedOption!= null){
		
			if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(0).OptionID){
				viewHolder.radioButtonOption1.setChecked(true);
				myDataitem.QuestionOptions.get(0).checkedStatus=true;
				myDataitem.SelectedValue=1;
				
			}else if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(1).OptionID){
				viewHolder.radioButtonOption2.setChecked(true);
				myDataitem.QuestionOptions.get(1).checkedStatus=true;
				myDataitem.SelectedValue=2;
				
			}else if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(2).OptionID){
				viewHolder.radioButtonOption3.setChecked(true);
				myDataitem.QuestionOptions.get(2).checkedStatus=true;
				myDataitem.SelectedValue=3;
				
			}else if(myDataitem.QuestionOptions.size() >= 4){
				if(selectedOption.SelectedOptionID == myDataitem.QuestionOptions.get(3).OptionID){
					viewHolder.radioButtonOption4.setChecked(true);
					myDataitem.QuestionOptions.get(3).checkedStatus=true;
					myDataitem.SelectedValue=4;
					
				}
			}
			
		}
	}
	
	
	/**
	 * A linear search that returns the first answer with this QuestionID; it returns null when the
	 * assessment, its detail list or a match is missing.
	 */
	public  DataContractBradenScaleAssesmentList getSelectedItemByQuestionID(int questionID){
		if(mSelectedBradenScaleAssessment != null){
			if(mSelectedBradenScaleAssessment.AssessmentDetailList != null){
				for (DataContractBradenScaleAssesmentList questionItem : mSelectedBradenScaleAssessment.AssessmentDetailList) {
					if(questionItem.QuestionID == questionID){
						return questionItem;
					}
				}
			}
		}
		return null;
	}
	
	
/**
 * Same lookup as getSelectedItemByQuestionID, run against the secondary assessment.
 */
public  DataContractBradenScaleAssesmentList getSecondSelectedItemByQuestionID(int questionID){
		
		if(secondaryBradenScaleAssessment != null){
			if(secondaryBradenScaleAssessment.AssessmentDetailList != null){
				for (DataContractBradenScaleAssesmentList questionItem : secondaryBradenScaleAssessment.AssessmentDetailList) {
					if(questionItem.QuestionID == questionID){
						return questionItem;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Rebuilds the sum from zero on each call, so repeated calls never accumulate. Example:
	 * answers at positions 2, 3, 1 and 4 give 10, which is shown and mapped to a risk label by
	 * getRiskType.
	 */
	public void getTotlaScore(){
		totalScore = 0;
		for(int i=0 ; i<arrData.size(); i++){
			totalScore = totalScore + arrData.get(i).SelectedValue;
		}
		txtTotalScore.setText((CommonFunctions.convertToString(totalScore)));
		txtLevelOfRisk.setText(BradenScaleListFragment.getRiskType(totalScore));
	}

}
