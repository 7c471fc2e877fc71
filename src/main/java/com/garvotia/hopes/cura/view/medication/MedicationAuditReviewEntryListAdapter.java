/*
 * Shows a medication audit as an expandable list: each group is one medication (name, image, unit,
 * controlled-drug mark) and each child is one of its batches, with a book quantity and an editable
 * stock-take quantity. The master/detail models are the shared state: the checkbox and the
 * TextWatcher on each child row write ClientIsSelected and StockTakeQty back into the detail
 * object. Rows are inflated fresh on every call, so what a row shows always comes from the model.
 * getAuditResult then walks the same list and returns the selected details, stamped with their
 * medication's ID and name.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationAuditReviewEntryDetail;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationAuditReviewEntryMaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MedicationAuditReviewEntryListAdapter extends BaseExpandableListAdapter {

	LayoutInflater layoutInflater;
	ArrayList<MedicationAuditReviewEntryMaster> dataList;
	Context mContext;
	int isShowBookQty = 0;
	/**
	 * Holds only the book-quantity view of the most recently built child row, since getChildView
	 * overwrites it on every call.
	 */
	TextView bookqty_text_view;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options built around the ic_medication drawable, the same image used when a
	 * medication has no URL.
	 */
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);


	/**
	 * isShowBookQty is handed straight to View.setVisibility, so callers must pass View.VISIBLE
	 * (0), INVISIBLE or GONE; the default 0 shows the book quantity.
	 */
	public MedicationAuditReviewEntryListAdapter(Context c, ArrayList<MedicationAuditReviewEntryMaster> _datalist, int _isShowBookQty){
		layoutInflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);		
		dataList = _datalist;
		mContext = c;
		isShowBookQty = _isShowBookQty;
	}
	
	@Override
	public int getGroupCount() {
		if (dataList == null)return 0;
		return dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (dataList == null)return 0;
		
		MedicationAuditReviewEntryMaster dataModel = dataList.get(groupPosition);
		// Assumes DetailList is non-null for every group; getAuditResult is the only method that
		// checks for null.
		return dataModel.DetailList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		MedicationAuditReviewEntryMaster dataModel = dataList.get(groupPosition);
		return dataModel;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		MedicationAuditReviewEntryMaster dataModel = dataList.get(groupPosition);
		return dataModel.DetailList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
        // Ids are list positions; because hasStableIds returns false, the list does not rely on
        // them across data changes.
        return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, 
			ViewGroup parent) {
		// convertView is not reused: each call inflates a new group view, so no state can carry
		// over from a recycled row.
		View vi = layoutInflater.inflate(R.layout.item_group_medicationauditreview, null);
		
		ImageView medication_image_view = (ImageView)vi.findViewById(R.id.medication_image_view);
		TextView medicationname_text_view = (TextView)vi.findViewById(R.id.medicationname_text_view);
		ImageView controlled_drug_image_view = (ImageView)vi.findViewById(R.id.controlled_drug_image_view);
		TextView uom_text_view = (TextView)vi.findViewById(R.id.uom_text_view);
		
		MedicationAuditReviewEntryMaster dataModel = (MedicationAuditReviewEntryMaster) getGroup(groupPosition);
		medicationname_text_view.setText(dataModel.MedicationName);
		
		// Kept final so the click listener below opens the URL this group was bound with.
		final String imageURL = dataModel.MedicationImageURL;
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(imageURL))
        {
            imageLoader.displayImage(imageURL, medication_image_view, options);
        }
        else
        {
            medication_image_view.setImageResource(R.drawable.ic_medication);
        }

        if (dataModel.IsControlledDrug)
        {
            controlled_drug_image_view.setVisibility(View.VISIBLE);
        }
        else
        {
            controlled_drug_image_view.setVisibility(View.INVISIBLE);
        }
		uom_text_view.setText(dataModel.UOMDescription);
		

		medication_image_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The full-screen viewer gets a list with just this one image and starts at
				// position 0; if the URL was blank, that is still the URL passed.
				ArrayList<FullScreenImageAdapter.GridImageListData> entireList = getImageList(imageURL);
				Intent i = new Intent(mContext, FullScreenImageViewActivity.class);
				i.putExtra("position", 0);
				i.putExtra("list", entireList);
				mContext.startActivity(i);
			}

		});
		((ExpandableListView)parent).expandGroup(groupPosition);
		
		return vi;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View vi = layoutInflater.inflate(R.layout.item_list_medicationauditreview, null);
		
		TextView batchno_text_view = (TextView)vi.findViewById(R.id.batchno_text_view);
		bookqty_text_view = (TextView)vi.findViewById(R.id.bookqty_text_view);
		// keep this row's view; the field is overwritten by every later row
		final TextView rowBookQtyTextView = bookqty_text_view;
		final EditText stockqty_edit_text = (EditText)vi.findViewById(R.id.stockqty_edit_text);
		final CheckBox select_checkbox = (CheckBox)vi.findViewById(R.id.select_checkbox);
		
		final MedicationAuditReviewEntryDetail dataModel = (MedicationAuditReviewEntryDetail) getChild(groupPosition, childPosition);
		
		batchno_text_view.setText(dataModel.BatchNo);
		bookqty_text_view.setText(CommonFunctions.formatDouble(dataModel.BookQty, 1));
		// A non-VISIBLE value here hides book quantities on every row built from now on.
		bookqty_text_view.setVisibility(isShowBookQty);
		select_checkbox.setChecked(dataModel.ClientIsSelected);
		
		// Runs before the TextWatcher is attached, so filling in the stored quantity during
		// binding does not mark the row selected.
		toggleDetail(dataModel, bookqty_text_view, stockqty_edit_text);

		select_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model keeps the checkbox state because rows are rebuilt from scratch and
				// read ClientIsSelected back. It is set after toggleDetail, whose setText fires the
				// TextWatcher that marks the row selected, so an untick deselects the row.
				toggleDetail(dataModel, rowBookQtyTextView, stockqty_edit_text);
				dataModel.ClientIsSelected = select_checkbox.isChecked();
			}
		});

		stockqty_edit_text.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				float changedValue = CommonFunctions.getFloatValue(stockqty_edit_text.getText().toString());
				// Any edit to the quantity, including clearing it, marks the batch selected, so
				// getAuditResult will return it.
				dataModel.ClientIsSelected = true;
				dataModel.StockTakeQty = changedValue;

				// Recolours this row's own book-quantity view (rowBookQtyTextView), not the shared
				// field.
				setBookQtyColor(rowBookQtyTextView, stockqty_edit_text);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});
		
		return vi;
	}
	
	/**
	 * Wraps a single URL in the list format FullScreenImageViewActivity reads, flagged as not
	 * encrypted.
	 */
	private ArrayList<FullScreenImageAdapter.GridImageListData> getImageList(String imageURL)
	{
		ArrayList<FullScreenImageAdapter.GridImageListData> entireList = new ArrayList<FullScreenImageAdapter.GridImageListData>();
		FullScreenImageAdapter.GridImageListData loadData = new FullScreenImageAdapter.GridImageListData();
		loadData.ImageURL = imageURL;
		loadData.IsImageEncrypted = false;
		entireList.add(loadData);

		return entireList;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable as list items; interaction happens through the checkbox
		// and the quantity field.
		return false;
	}
	
	/**
	 * Compares the two numbers as parsed floats, not as text: for book "5.0" against stock "5.0"
	 * the colour is black, against "4.5" it is red.
	 */
	private void setBookQtyColor(TextView bookqty_text_view, EditText stockqty_edit_text){
		if(bookqty_text_view == null)return;
		float bookQty = CommonFunctions.getFloatValue(bookqty_text_view.getText().toString());
		float stockQty = CommonFunctions.getFloatValue(stockqty_edit_text.getText().toString());

		if (bookQty == stockQty){
			bookqty_text_view.setTextColor(Color.BLACK);
		}
		else{
			bookqty_text_view.setTextColor(Color.RED);
		}
	}
	
	/**
	 * Fills the quantity field from the model and recolours the book quantity; with StockTakeQty 0
	 * the formatted "0.0" is cleared, so an uncounted batch shows an empty field.
	 */
	private void toggleDetail(MedicationAuditReviewEntryDetail dataModel, TextView bookqty_text_view, EditText stockqty_edit_text){
		if(dataModel == null)return;
		
		stockqty_edit_text.setText(CommonFunctions.formatDouble(dataModel.StockTakeQty, 1));
		if(stockqty_edit_text.getText().toString().equalsIgnoreCase("0.0")){
			stockqty_edit_text.setText("");
		}
		stockqty_edit_text.setVisibility(View.VISIBLE);
		setBookQtyColor(bookqty_text_view, stockqty_edit_text);
	}
	
	private void toggleHeader(MedicationAuditReviewEntryMaster dataModel, TextView bookqty_text_view, EditText stockqty_edit_text){
		if(dataModel == null)return;
		
		if(dataModel.ClientIsSelected){
			stockqty_edit_text.setText(CommonFunctions.formatDouble(dataModel.StockTakeQty, 1));
			stockqty_edit_text.setVisibility(View.VISIBLE);
			setBookQtyColor(bookqty_text_view, stockqty_edit_text);
		}
		else
		{
			bookqty_text_view.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Hides the book quantity only on the row held in bookqty_text_view, meaning the most recently
	 * built child.
	 */
	public void toggleBookQty(int isShowVal){
		bookqty_text_view.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Builds a new list on each call, but the detail objects in it are the adapter's own, changed
	 * in place.
	 */
	public ArrayList<MedicationAuditReviewEntryDetail> getAuditResult(){
		ArrayList<MedicationAuditReviewEntryDetail> auditResultList = new ArrayList<MedicationAuditReviewEntryDetail>();
		
		if(dataList == null)return auditResultList;
		for (MedicationAuditReviewEntryMaster masterData : dataList) {
			if(masterData.DetailList == null)continue;
			for (MedicationAuditReviewEntryDetail detailData : masterData.DetailList) {
				
				if(detailData.ClientIsSelected == false)continue;
				
				// Copies the parent's ID and name onto the detail so each result stands alone;
				// e.g. a medication with three batches, two of them selected, adds two entries
				// that both carry its ID.
				detailData.MedicationID = masterData.MedicationID;
				detailData.MedicationName = masterData.MedicationName;
				auditResultList.add(detailData);
			}
		}
		
		return auditResultList;
	}
}
