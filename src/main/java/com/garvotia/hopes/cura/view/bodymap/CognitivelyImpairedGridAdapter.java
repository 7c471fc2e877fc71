/*
 * Shows one list row per pain-assessment lookup header and lets the user score each row with a
 * spinner whose options are the values 0, 1 and 2. The adapter keeps the caller's header list and
 * writes each spinner choice straight into that header's ClientScoreValue, then tells the optional
 * listener that a score changed. getCalculatedItems later reads those same fields back out, so the
 * scores picked in the rows are what it reports. The option list is built once in the constructor,
 * and every row's spinner adapter uses it.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.CognitivelyImpairedDyanamicItem;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC;

import java.util.ArrayList;

public class CognitivelyImpairedGridAdapter extends BaseAdapter {
	/**
	 * Optional callback that is told after each spinner selection; it may be null, so every call
	 * to it is guarded.
	 */
	ICognitivelyImpairedGridAdapter _listener;

	public interface ICognitivelyImpairedGridAdapter  {
		void CognitivelyImpairedAssessmentChanged();
	}

	private Context mContext = null;
	/**
	 * Text that replaces each "<br/>" in the descriptions and whose count sets each description's
	 * minimum height.
	 */
	private String newLineCharater;
	/**
	 * The caller's list itself: rows read from it and spinner selections write ClientScoreValue
	 * into its elements.
	 */
	private ArrayList<ImpairedPainAssessmentLookupHeaderDC> _arrData;

	/**
	 * Replaced in the constructor by the helper's three options, whose values are "0", "1" and
	 * "2".
	 */
	ArrayList<SpinnerTextValueData> assessmentOptionList = new ArrayList<SpinnerTextValueData>();

	private void loadAssessmentDropDownValue()
	{
		DataHelperCognitivelyImpaired dataHelper = new DataHelperCognitivelyImpaired();
		this.assessmentOptionList = dataHelper.getAssessmentOptionList();
	}

	/**
	 * The option list must be loaded here, before any getView call, because every row builds its
	 * spinner adapter from it.
	 */
	public CognitivelyImpairedGridAdapter(Context c, ArrayList<ImpairedPainAssessmentLookupHeaderDC> entryData, ICognitivelyImpairedGridAdapter iCognitivelyImpairedGridAdapter) {
		mContext = c;
		_arrData = entryData;
		newLineCharater = CommonUIFunctions.getNewLineCharacter();
		_listener = iCognitivelyImpairedGridAdapter;
		this.loadAssessmentDropDownValue();

	}

	public int getCount() {
		// A null list is treated as empty so the list view asks for no rows.
		if (_arrData == null) {
			return 0;
		}
		return _arrData.size();
	}

	public Object getItem(int position) {
		return _arrData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public class ViewHolder {
		public TextView txtRating;
		public TextView txtDescriptionLevel0;
		public TextView txtDescriptionLevel1;
		public TextView txtDescriptionLevel2;
		public CSpinner spinAssessment;
	}

	/**
	 * Each call inflates a fresh row and fills a new holder, so the spinner and texts always show
	 * the current state of the header at this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View convertViewItem = mInflater.inflate(R.layout.item_list_cognitivelyimpairedgrid, null);
		final ViewHolder viewHolder = new ViewHolder();

		viewHolder.txtRating = (TextView) convertViewItem.findViewById(R.id.txtRating);
		viewHolder.txtDescriptionLevel0 = (TextView) convertViewItem.findViewById(R.id.txtDescriptionLevel0);
		viewHolder.txtDescriptionLevel1 = (TextView) convertViewItem.findViewById(R.id.txtDescriptionLevel1);
		viewHolder.txtDescriptionLevel2 = (TextView) convertViewItem.findViewById(R.id.txtDescriptionLevel2);
		viewHolder.spinAssessment = (CSpinner) convertViewItem.findViewById(R.id.spinAssessment);

		final ImpairedPainAssessmentLookupHeaderDC dataItem = _arrData.get(position);
		final String ratingText = CommonFunctions.convertToString(dataItem.RatingDescription);
		String descriptionText_Level0 = CommonFunctions.convertToString(dataItem.Level0Description);
		String descriptionText_Level1 = CommonFunctions.convertToString(dataItem.Level1Description);
		String descriptionText_Level2 = CommonFunctions.convertToString(dataItem.Level2Description);
		
		descriptionText_Level0 = CommonFunctions.getReplacedString(descriptionText_Level0, "<br/>" , newLineCharater);
		descriptionText_Level1 = CommonFunctions.getReplacedString(descriptionText_Level1, "<br/>", newLineCharater);
		descriptionText_Level2 = CommonFunctions.getReplacedString(descriptionText_Level2, "<br/>", newLineCharater);
		
		
		// These counts size the text views below; for example, a description with two "<br/>" tags
		// has two separators after replacement, so if the count is 2 the view reserves at least 7
		// lines.
		final int lineCountLevel0 = CommonFunctions.getOccuranceCount(descriptionText_Level0, newLineCharater);
		final int lineCountLevel1 = CommonFunctions.getOccuranceCount(descriptionText_Level1, newLineCharater);
		final int lineCountLevel2 = CommonFunctions.getOccuranceCount(descriptionText_Level2, newLineCharater);

		
		SpinnerSimpleTextAdapter simpleAdapter = new SpinnerSimpleTextAdapter(mContext, this.assessmentOptionList, true);
		viewHolder.spinAssessment.setAdapter(simpleAdapter);

		// Show the score already stored on the header before the listener is attached.
		String storedValue = String.valueOf(dataItem.ClientScoreValue);
		// Falls back to index 0 when nothing matches; for example, a stored score of 5 matches
		// none of "0", "1", "2" and shows the first option, while a stored 2 stops the loop at i =
		// 2.
		int storedIndex = 0;
		for (int i = 0; i < simpleAdapter.getCount(); i++) {
			// The match is found by selecting each position and reading the value back from the
			// spinner, because the stored score is compared against option values rather than
			// positions.
			viewHolder.spinAssessment.setSelection(i);
			if (storedValue.equals(String.valueOf(SpinnerTextValueData.getSelectedValue(viewHolder.spinAssessment)))) {
				storedIndex = i;
				break;
			}
		}
		viewHolder.spinAssessment.setSelection(storedIndex);

		viewHolder.spinAssessment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int selectedItemPosition, long selectedId)
			{
				// Reads the value of the chosen option, not its position, and stores it on the
				// row's own header captured when the row was built.
				int selAssessmentValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(viewHolder.spinAssessment));

				dataItem.ClientScoreValue = selAssessmentValue;

				if (_listener != null) {
					_listener.CognitivelyImpairedAssessmentChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});


				viewHolder.txtRating.setText(ratingText);

		viewHolder.txtDescriptionLevel0.setMinLines(lineCountLevel0 + 5);
		viewHolder.txtDescriptionLevel1.setMinLines(lineCountLevel1 + 5);
		viewHolder.txtDescriptionLevel2.setMinLines(lineCountLevel2 + 5);

		viewHolder.txtDescriptionLevel0.setText(descriptionText_Level0);
		viewHolder.txtDescriptionLevel1.setText(descriptionText_Level1);
		viewHolder.txtDescriptionLevel2.setText(descriptionText_Level2);


		return convertViewItem;
	}


	/**
	 * Returns one item per header in list order, pairing its RecordID with the score currently
	 * held in ClientScoreValue; a null list gives an empty result rather than null.
	 */
	public ArrayList<CognitivelyImpairedDyanamicItem> getCalculatedItems()
	{
		ArrayList<CognitivelyImpairedDyanamicItem> lstData = new ArrayList<CognitivelyImpairedDyanamicItem>();

		if(_arrData == null)
		{
			return lstData;
		}

		for (ImpairedPainAssessmentLookupHeaderDC currItem : _arrData) {
			CognitivelyImpairedDyanamicItem newData =  new CognitivelyImpairedDyanamicItem();
			newData.PainAssessmentLookupRecordID = currItem.RecordID;
			newData.SelectedValue = currItem.ClientScoreValue;

			lstData.add(newData);
		}

		return lstData;
	}

}
