/*
 * Binds a list of free-text questions, showing each question's HTML text above an answer box, and
 * writes typed answers back into the question objects so the caller can collect them through
 * getUpdatedDataSource.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;

import java.util.List;

public class MentalCapacitySimpleQuestionAdapter extends BaseAdapter {

	private List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> mDynamicQuestions;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public MentalCapacitySimpleQuestionAdapter(Context context,
			List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dynamicQuestions) {
		mContext=context;
		mDynamicQuestions=dynamicQuestions;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		if(mDynamicQuestions==null)
			return 0;
		return mDynamicQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return mDynamicQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=mInflater.inflate(R.layout.item_mentalcapacitysimplequestion, null);
		
		final TextView questionTextView=(TextView)convertView.findViewById(R.id.question_text_view);
		
		final EditText answerEditText=(EditText)convertView.findViewById(R.id.answer_edit_text);
		
		final SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC data=(SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC)getItem(position);
		
		// While ClientIsRowBinding is true the answer watcher returns without copying, so text set
		// during binding is not written back; the flag is cleared again at the end of getView.
		data.ClientIsRowBinding = true;
		questionTextView.setText(Html.fromHtml(CommonFunctions.convertToString(data.QuestionText)));
		
		// The stored answer is shown first; later edits flow back through the watcher below.
		answerEditText.setText(CommonFunctions.convertToString(data.ClientAnswer));
		answerEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(data.ClientIsRowBinding) // is row binding 
					return ;
				// Each edit replaces ClientAnswer with the box's current value, so the object
				// holds the latest text without any save step.
				data.ClientAnswer = CommonFunctions.getEditTextValue(answerEditText);
			}
		});
		
		data.ClientIsRowBinding = false;
		
		return convertView;
	}

	/**
	 * Returns the same list given to the constructor, with answers filled in by the watchers.
	 */
	public List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> getUpdatedDataSource() {
		return mDynamicQuestions;
	}
}
