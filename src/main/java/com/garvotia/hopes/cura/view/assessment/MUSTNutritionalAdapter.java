/*
 * Shows one list row per MUST nutritional record with its date, height, weight, MUAC, BMI, total
 * score, risk and weight-refusal text. Rows are recycled through a ViewHolder kept in the view
 * tag, so every field is rewritten on each bind. The total score is the sum of three scores, which
 * MustNutritionalScreeningListFragment.getRiskType turns into a risk label. The BMI cell shows a
 * MUAC category name instead when the lookup list has a non-blank name for the record's category
 * id.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MUSTNutritionalAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData;
	MobiFragment mFragment;
	ArrayList<MasterLookup> muacList = new ArrayList<>();
	/**
	 * Both lists are kept as given, and array must be non-null because getCount reads its size.
	 */
	public MUSTNutritionalAdapter(Context context, MobiFragment fr, ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> array,
								  ArrayList<MasterLookup> muacCategory) {
		mContext = context;
		arrData = array;
		muacList = muacCategory;
	}

	public int getCount() {
		return arrData.size();
	}
	public Object getItem(int position) {
		return arrData.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once, while recycled rows reuse the
		// holder from their tag.
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.item_list_assessment_mustnutrient, null);

			holder = new ViewHolder();
			holder.txtAssessmentDate=(TextView)convertView.findViewById(R.id.txtAssessmentDate);
			holder.txtHeight=(TextView)convertView.findViewById(R.id.txtHeight);
			holder.txtWeight=(TextView)convertView.findViewById(R.id.txtWeight);
			holder.txtBMI=(TextView)convertView.findViewById(R.id.txtBMI);
			holder.txtRisk=(TextView)convertView.findViewById(R.id.txtRisk);
			holder.txtTotalScore = (TextView)convertView.findViewById(R.id.txtTotalScore);
			holder.txtMUAC = (TextView)convertView.findViewById(R.id.txtMUAC);
			holder.txtRefuseToWeight = (TextView)convertView.findViewById(R.id.txtRefuseToWeight);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail model = (SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail)getItem(position);
		holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(model.DateOfAssessment));
		String height = CommonFunctions.convertToString(model.Height)+" "+CommonFunctions.convertToString(model.UnitHeight);
		String weight = CommonFunctions.convertToString(model.Weight)+" "+CommonFunctions.convertToString(model.UnitWeight);
		String muac = CommonFunctions.convertToString(model.MUAC) + " CM";
		// BMI has one decimal here and may be replaced below by the MUAC category name.
		String bmi = CommonFunctions.formatDouble(model.BMI,1);
		// For example, scores of 1, 2 and 0 give 3, which is shown as the score and also mapped to
		// the risk label.
		int totalScore = calcTotalScore(model);
		String risk = "";
		risk = MustNutritionalScreeningListFragment.getRiskType(totalScore);

		holder.txtHeight.setText(height);
		holder.txtWeight.setText(weight);
		holder.txtBMI.setText(bmi);
		holder.txtRisk.setText(risk);
		holder.txtTotalScore.setText(CommonFunctions.convertToString(Integer.valueOf(totalScore)));
		holder.txtMUAC.setText(muac);

		// The refusal text is written when it is non-null, otherwise the row's text is cleared.
		if(model.RefuseToTakeWeight!=null){
			holder.txtRefuseToWeight.setText(model.RefuseToTakeWeight);
		}else{
			holder.txtRefuseToWeight.setText("");
		}

		// getMUACCategory returns an empty string when no entry matches, and in that case the
		// numeric BMI set above stays.
		if(!Strings.isEmptyOrWhitespace(getMUACCategory(model.MUACBMICategory))){
			holder.txtBMI.setText(getMUACCategory(model.MUACBMICategory));
		}

		return convertView;
	}

	public class ViewHolder {
		TextView txtAssessmentDate, txtHeight, txtWeight, txtBMI, txtRisk, txtTotalScore,txtMUAC,txtRefuseToWeight;
	}
	
	/**
	 * A null model scores 0. Otherwise the three score fields are converted with getIntValue and
	 * added.
	 */
	private int calcTotalScore(SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail model){
		if(model==null)
			return 0;

		return CommonFunctions.getIntValue(model.Score1)+CommonFunctions.getIntValue(model.Score2)+CommonFunctions.getIntValue(model.Score3);
	}

	/**
	 * Scans muacList for the first entry whose MasterLookupID matches and returns its name. It
	 * returns an empty string when the list is empty or no id matches.
	 */
	public String getMUACCategory(int id){
		String w = "";
		for(MasterLookup model: muacList){
			if(model.MasterLookupID==id){
				w=CommonUtils.convertString(model.MasterLookupName);
				break;
			}
		}
		return w;
	}
}
