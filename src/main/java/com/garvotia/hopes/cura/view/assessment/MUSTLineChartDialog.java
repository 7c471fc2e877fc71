/*
 * Shows a dialog that plots the first seven or fewer MUST nutritional records as two lines, weight
 * and BMI, against their assessment dates. The record list comes in as a bundle argument and
 * onCreate reads it into the static arrData. onCreateDialog then calls assignValues to trim it
 * into the static arrData2 before drawChart builds the chart from that list. The Kg and Lbs radio
 * buttons redraw the whole chart, converting each weight from its stored unit to the selected one.
 * Both lists are static, so every instance of this dialog shares them.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.data.LineData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class MUSTLineChartDialog extends MobiDialog {
	public static String TAG = "MUSTLineChartDialog";
	/**
	 * Static, so opening a second instance replaces the data a first one is showing; every chart
	 * method reads arrData2, not arrData.
	 */
	public static ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData,arrData2;
	ImageView imgInfo;
	public AlertDialog theDialog;
	public LineChartView lineChart;
	public LineData lineData;
	ArrayList<Integer> weightValues=new ArrayList<Integer>();
	TextView txtHeader;
	RadioButton rdoKg, rdoLbs;
	ImageView ivClose;

	/**
	 * The list goes under the key "listData", which onCreate reads back, so the two keys must
	 * match.
	 */
	public static MUSTLineChartDialog newInstance(ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> listData){
		MUSTLineChartDialog diag = new MUSTLineChartDialog();
		Bundle b = new Bundle();
		b.putSerializable("listData",listData);
		diag.setArguments(b);
		return diag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog must be created through newInstance, because without arguments getArguments
		// returns null.
		arrData = (ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail>)getArguments().getSerializable("listData");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set in onResume, once the dialog window exists, so the dialog fills the screen width and
		// sits at the top.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.layout_must_graph_linechart,null);
		lineChart=(LineChartView)view.findViewById(R.id.linechart);
		txtHeader=(TextView)view.findViewById(R.id.txtHeader);
		rdoKg = (RadioButton)view.findViewById(R.id.rdoKg);
		rdoLbs = (RadioButton)view.findViewById(R.id.rdoLbs);
		txtHeader.setText("Weight/BMI History");
		imgInfo=(ImageView)view.findViewById(R.id.imgInfo);
		ivClose = (ImageView)view.findViewById(R.id.ivClose);
		// assignValues must run before drawChart, because drawChart and the value helpers read
		// arrData2.
		attachListener();
		assignValues();
		drawChart();
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		dialog.setView(view);
		theDialog = dialog.create();
		// Outside taps and the back key cannot close the dialog, which leaves the ivClose listener
		// as the dismissal path set up in this class.
		theDialog.setCanceledOnTouchOutside(false);
		theDialog.setCancelable(false);
		return theDialog;
	}

	private void attachListener() {
		rdoKg.setOnClickListener(rdlistener);
		rdoLbs.setOnClickListener(rdlistener);
		ivClose.setOnClickListener(v -> {
			if(theDialog!=null)
				theDialog.dismiss();
		});
		imgInfo.setOnClickListener(v -> {
			AppUtils.showInfoMessageDialog
					(getActivity().getSupportFragmentManager(), "", "Only last 7 records can be visible.Values may have slight difference because of conversions", TAG, "OK");
		});
	}

	View.OnClickListener rdlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped button is checked first, because drawChart picks the unit by reading
			// isChecked.
			if(v.getId()==R.id.rdoKg){
				rdoKg.setChecked(true);
				drawChart();
			}else if(v.getId()==R.id.rdoLbs){
				rdoLbs.setChecked(true);
				drawChart();
			}
		}
	};

	/*in this method I'm 'fetching' the values for the graphic*/
	public List<String> getXValues(){
		List<String> axisXValues = new ArrayList<>();

		for(int i=0;i<arrData2.size();i++){
			// A record without a date still gets an empty label, so label positions stay aligned
			// with the weight and BMI indexes.
			if(arrData2.get(i).DateOfAssessment!=null && !"".equals(arrData2.get(i).DateOfAssessment)){
				Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(arrData2.get(i).DateOfAssessment);
				String calStr = CommonUtils.getFormattedDateStringFromCalendar(cal, "dd MMM yyyy");
				axisXValues.add(calStr); 
			}else{
				axisXValues.add("");
			}
		}
		return axisXValues;
	}

	public ArrayList<Float> getYAxisValues(){
		ArrayList<Float> yAxisValues = new ArrayList<>();

		for(int i=0;i<arrData2.size();i++){
			// Weight is text, and Float.parseFloat throws for null or non-numeric values.
			yAxisValues.add(Float.parseFloat(arrData2.get(i).Weight));
		}
		return yAxisValues;
	}

	public ArrayList<Float> getYAxisBMIValues(){
		ArrayList<Float> yAxisValues = new ArrayList<>();

		for(int i=0;i<arrData2.size();i++){
			yAxisValues.add((float)arrData2.get(i).BMI);
		}
		return yAxisValues;
	}

	public void drawChart(){
		List<PointValue> yAxisValues = new ArrayList<>();
		List<AxisValue> axisXValues = new ArrayList<>();

		List<PointValue> yAxisValues2=new ArrayList<>();

		Line line = new Line(yAxisValues).setColor(Color.parseColor("#9C27B0"));
		Line line2 = new Line(yAxisValues2).setColor(Color.parseColor("#9C2345"));

		line.setHasLabels(true);
		line.setHasPoints(true);

		line2.setHasLabels(true);
		line2.setHasPoints(true);
		// BMI labels show one decimal, while weight labels keep the library's default format.
		line2.setFormatter(new SimpleLineChartValueFormatter(1));

		for (int i = 0; i < getXValues().size(); i++){
			axisXValues.add(i, new AxisValue(i).setLabel(getXValues().get(i)));
		}

		for (int i = 0; i < getYAxisValues().size(); i++){
			// A weight is converted only when its stored unit differs from the selected one. For
			// example, 70 KG with Lbs selected plots 70 × 2.20462 ≈ 154.3. Any UnitWeight other
			// than the selected unit name counts as the other unit, and a null UnitWeight throws.
			// If neither button is checked, no weight points are added.
			if(rdoLbs.isChecked()){
				if(arrData2.get(i).UnitWeight.equalsIgnoreCase("LBS")){
					yAxisValues.add(new PointValue(i, getYAxisValues().get(i)));
				}else{
					yAxisValues.add(new PointValue(i, (float) (getYAxisValues().get(i)*2.20462)));
				}
			}else if(rdoKg.isChecked()){
				if(arrData2.get(i).UnitWeight.equalsIgnoreCase("KG")){
					yAxisValues.add(new PointValue(i, getYAxisValues().get(i)));
				}else{
					yAxisValues.add(new PointValue(i, (float) (getYAxisValues().get(i)*0.453592)));
				}
			}
		}

		for (int i = 0; i < getYAxisBMIValues().size(); i++){
			// Every branch adds the stored BMI unchanged, so the BMI line is the same for either
			// unit. It is empty only when neither button is checked.
			if(rdoLbs.isChecked()){
				if(arrData2.get(i).UnitWeight.equalsIgnoreCase("LBS")){
					yAxisValues2.add(new PointValue(i, getYAxisBMIValues().get(i)));
				}else{
					yAxisValues2.add(new PointValue(i, getYAxisBMIValues().get(i)));
				}
			}else if(rdoKg.isChecked()){
				if(arrData2.get(i).UnitWeight.equalsIgnoreCase("KG")){
					yAxisValues2.add(new PointValue(i, getYAxisBMIValues().get(i)));
				}else{
					yAxisValues2.add(new PointValue(i, getYAxisBMIValues().get(i)));
				}
			}
		}
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		lines.add(line2);

		LineChartData data = new LineChartData();
		data.setLines(lines);

		Axis axisX = new Axis();
		axisX.setValues(axisXValues);
		axisX.setTextSize(16);
		axisX.setTextColor(Color.parseColor("#9CB9C7"));
		data.setAxisXBottom(axisX);

		Axis axisY = new Axis();
		// A single Y axis carries both weight and BMI values.
		axisY.setName("Kg/Lbs");
		axisY.setHasSeparationLine(true);
		axisY.setLineColor(Color.parseColor("#9CB9C7"));
		axisY.setHasLines(true);
		axisY.setTextColor(Color.parseColor("#9CB9C7"));
		axisY.setTextSize(16);
		data.setAxisYLeft(axisY);

		lineChart.setLineChartData(data);

		// The viewport is copied from the one the library computed and only its vertical range is
		// replaced: 0 to 190 for Kg, 0 to 420 for Lbs.
		Viewport maximumViewport = lineChart.getMaximumViewport();
		Viewport viewport = new Viewport(maximumViewport);

		if(rdoKg.isChecked()){
			viewport.top = 190;
			viewport.bottom = 0;
		}else if(rdoLbs.isChecked()){
			viewport.top = 420;
			viewport.bottom = 0;
		}
		// Setting both the maximum and the current viewport fixes the visible range to these
		// bounds.
		lineChart.setMaximumViewport(viewport);
		lineChart.setCurrentViewport(viewport);
	}
	/**
	 * Keeps at most the first 7 records of arrData. With 7 or fewer, arrData2 is the same list
	 * object. If arrData is null or empty, arrData2 becomes a new empty list.
	 */
	void assignValues(){
		if(arrData!=null && arrData.size()>0){
			if(arrData.size()>7){  
				arrData2=new ArrayList<>();
				for(int i=0;i<7;i++){
					SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail data=arrData.get(i);
					arrData2.add(data);
				}
			}else {
				arrData2=arrData;
			}
		}else{
			arrData2=new ArrayList<>();
		}
	}
}
