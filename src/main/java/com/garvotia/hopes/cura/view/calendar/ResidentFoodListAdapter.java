/*
 * Binds a resident's planned food items to list rows where staff can order a meal, set its
 * quantity, enter request and feedback text, mark it taken and pick optional ingredients. The
 * constructor works out two things up front: whether each item is already confirmed as taken, and
 * whether the taken status may be edited at all. getView then builds a row per position and wires
 * listeners that write edits straight into the shared CalendarPlannedDetailItem objects and
 * forward them to the hosting fragment through FoodItemListAdapterListener. Optional ingredients
 * are edited in a dialog: the row that opened it is remembered in three processing fields, and
 * SelectMealOptionalIngridientSelectedItems later writes the dialog's result into that remembered
 * item and row.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ImageViewerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class ResidentFoodListAdapter  extends BaseAdapter implements Dialog_MealOptionalIngridients.IDialog_MealOptionalIngridients {

	Context mContext;
	private String[] alleries;
	private LayoutInflater mInflater;
	/**
	 * Resident whose name is filled into the allergy message; while it or fragmentManager is null,
	 * tapping the allergy indicator does nothing.
	 */
	PatientProfile theResident;
    MobiFragment mFragment;
    FragmentManager fragmentManager;

	/**
	 * Items shown by position. Rows change these objects directly (quantity, requests, feedback,
	 * taken flag, optional ingredients), so whoever holds the same list sees every edit.
	 */
	ArrayList<com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem> arlItem;
    /**
     * The resident's known food allergies. Each name is matched as a substring of an item's
     * allergy text to decide whether the warning indicator shows.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy> _arrAllergies;
    /**
     * True only when a delivery time was given and it has already passed. Only then is the Taken
     * checkbox shown for ordered items.
     */
    Boolean takenStatusCanUpdate = false;

	public ResidentFoodListAdapter(Context context,MobiFragment pFragment, FragmentManager pFragmentManager,PatientProfile pTheResident,ArrayList<CalendarPlannedDetailItem> arlfoodItems, ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy> arrAllergies, Calendar scheduleDeliveryTime, boolean isAddable) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		theResident = pTheResident;
         mFragment = pFragment;
         fragmentManager = pFragmentManager;
		this.arlItem = arlfoodItems;
        this._arrAllergies = arrAllergies;
        // For example, a delivery time of 12:00 checked at 12:30 enables taken updates, while a
        // check at 11:30 or a null time leaves it false.
        if (scheduleDeliveryTime != null && Calendar.getInstance().getTimeInMillis() > scheduleDeliveryTime.getTimeInMillis()) {
            takenStatusCanUpdate = true;
        }

        // ClientIsTakenConfirmed is seeded once here from the saved IsTaken value. The Taken
        // checkbox listener later changes IsTaken but leaves this flag alone, so the row lock
        // follows the state at construction.
        if(arlItem != null){
        	for (int i = 0; i < arlItem.size(); i++) {
        		CalendarPlannedDetailItem currentItem =	arlItem.get(i);
        		currentItem.ClientIsTakenConfirmed = CommonFunctions.isTrue(currentItem.IsTaken); // an item already saved as taken stays confirmed
			}
        }
        isaddable = isAddable;
        // The fragment must implement the listener interface; otherwise the constructor throws a
        // ClassCastException that names the fragment.
        try {
            mListener = (FoodItemListAdapterListener) pFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    pFragment.toString()
                            + " must implement FoodItemListAdapterListener");
        }
	}
	
	@Override
	public int getCount() {
		// A null item list gives zero rows through the caught exception.
		try {
			return arlItem.size();	
		} catch (Exception e) {
			return 0;
		}
		
	}

	@Override
	public Object getItem(int pPosition) {
		// Returns the position itself, not the item; getView reads the data from arlItem.
		return pPosition;
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

    /**
     * Callbacks to the hosting fragment. Each one receives the same item object the row edits,
     * already updated with the new value.
     */
    public interface FoodItemListAdapterListener {
        void onFoodChecked(CalendarPlannedDetailItem item, boolean isChecked);
        void onRequested(CalendarPlannedDetailItem item);
        void onFeedBack(CalendarPlannedDetailItem item);
        void OnTaken(CalendarPlannedDetailItem item, boolean isTaken);
    }
    FoodItemListAdapterListener mListener;
    /**
     * Set from the constructor. When false, every row's select, taken, quantity and request inputs
     * are disabled.
     */
    boolean isaddable = false;

    @Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		// A new row is inflated on every call and pConvertView is not used, so the listeners
		// attached below always belong to a fresh row.
		View rowView = View.inflate(mContext, R.layout.item_list_calendar_resident_food_menu, null);
		final CalendarPlannedDetailItem item = arlItem.get(pPosition);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.txtMealName = (TextView) rowView.findViewById(R.id.txtMealName);
		viewHolder.mealclassification_text_view = (TextView) rowView.findViewById(R.id.mealclassification_text_view);
		viewHolder.toalcalories_viewgroup = (ViewGroup)rowView.findViewById(R.id.toalcalories_viewgroup);
		viewHolder.toalcalories_text_view = (TextView) rowView.findViewById(R.id.toalcalories_text_view);

		viewHolder.txtAllergies = (TextView) rowView.findViewById(R.id.txtAllergies);
		viewHolder.txtIngredient = (TextView) rowView.findViewById(R.id.txtIngredient);
		viewHolder.chkSelect = (CheckBox) rowView.findViewById(R.id.chkSelect);
		viewHolder.imgImage = (ImageView) rowView.findViewById(R.id.imgImage);
		viewHolder.edtRequest = (EditText) rowView.findViewById(R.id.edtRequest);
		viewHolder.edtFeedback = (EditText) rowView.findViewById(R.id.edtFeedback);
		viewHolder.imgResidentAllergyIndicator = (ImageView) rowView.findViewById(R.id.imgResidentAllergyIndicator);
		viewHolder.ivAddOptionalIngredients = (ImageView) rowView.findViewById(R.id.ivAddOptionalIngredients);
		viewHolder.lblOptionalIngridents = (TextView) rowView.findViewById(R.id.lblOptionalIngridents);
		viewHolder.chkTaken = (CheckBox) rowView.findViewById(R.id.chkTaken);
		viewHolder.tilFeedback = (TextInputLayout) rowView.findViewById(R.id.tilFeedback);
		viewHolder.tilRequest = (TextInputLayout) rowView.findViewById(R.id.tilRequest);
        viewHolder.qty_container = (ViewGroup) rowView.findViewById(R.id.qty_container);
        viewHolder.qty_edit_text = (EditText)  rowView.findViewById(R.id.qty_edit_text);

        rowView.setTag(viewHolder);

        // Every optional widget starts hidden and enabled; the ordered branch below then reveals
        // only what applies to this item.
        viewHolder.ivAddOptionalIngredients.setVisibility(View.GONE);
		viewHolder.chkTaken.setVisibility(View.GONE);
        viewHolder.tilRequest.setVisibility(View.GONE);
		viewHolder.tilFeedback.setVisibility(View.GONE);
        viewHolder.qty_container.setVisibility(View.INVISIBLE);
        viewHolder.toalcalories_viewgroup.setVisibility(View.GONE);
        viewHolder.chkSelect.setEnabled(true);
        viewHolder.chkTaken.setEnabled(true);
        viewHolder.qty_edit_text.setEnabled(true);
        viewHolder.edtRequest.setEnabled(true);

        final String mealName = CommonFunctions.convertToString(item.getMealName());
		final String mealNameWithcalories = CommonFunctions.convertToString(item.getMealNameWithCalories());
		viewHolder.txtMealName.setText(mealNameWithcalories);
		viewHolder.toalcalories_text_view.setText(""+item.getMealOrderedTotalCalories());
		viewHolder.mealclassification_text_view.setText(item.getMealClassificationName());
		viewHolder.txtAllergies.setText(item.getAllergies());
		viewHolder.txtIngredient.setText(item.getIngredients());
		viewHolder.edtFeedback.setText(item.getFeedback());
        viewHolder.qty_edit_text.setText(CommonFunctions.convertToString(item.getOrderedOrElseStandardQty()));
		// Taken starts unchecked and is checked below only for ordered items whose IsTaken reads
		// true, so an unordered item never shows as taken.
		viewHolder.chkTaken.setChecked(false);
		// An ordered item (getIsOrdered() == 1) shows quantity, calories and request. The Taken
		// box appears only when takenStatusCanUpdate is true, and feedback appears once the item
		// is taken.
		if (item.getIsOrdered() == 1) {
			viewHolder.chkSelect.setChecked(true);
			viewHolder.qty_container.setVisibility(View.VISIBLE);
			viewHolder.toalcalories_viewgroup.setVisibility(View.VISIBLE);
			viewHolder.edtRequest.setText(item.getRequests());
			viewHolder.tilRequest.setVisibility(View.VISIBLE);

			if (takenStatusCanUpdate) {
				viewHolder.chkTaken.setVisibility(View.VISIBLE);
			}
			if (CommonFunctions.isTrue(item.IsTaken)) {
				viewHolder.chkTaken.setChecked(true);
				viewHolder.tilFeedback.setVisibility(View.VISIBLE);
			}
		} else {
            viewHolder.qty_container.setVisibility(View.INVISIBLE);
            viewHolder.toalcalories_viewgroup.setVisibility(View.GONE);
            viewHolder.chkSelect.setChecked(false);
			viewHolder.edtRequest.setText("");
		}

		// the stored image value is wrapped in brackets; strip them to get the URL
		String jsonImageUrls = CommonFunctions.convertToString(item.getImageURL()).trim();
		// A value of two characters or fewer holds nothing once the brackets are removed, so the
		// placeholder stays. For example, "[abc]" loads "abc".
		if (jsonImageUrls != null && jsonImageUrls.length() > 2) {
			String urlStr = jsonImageUrls.substring(1,	jsonImageUrls.length() - 1);
			viewHolder.imgImage.setImageResource(R.drawable.imageplaceholder);
			imageLoader.displayImage(urlStr, viewHolder.imgImage, options);
            ArrayList<String> onePhotoViewerArray = new ArrayList<String>();
            onePhotoViewerArray.add(urlStr);
            // The single URL is stored as a list under TAG_IMAGE_ID because listenerPhotos reads
            // that tag to feed the full-screen viewer.
            viewHolder.imgImage.setTag(R.id.TAG_IMAGE_ID, onePhotoViewerArray);
            viewHolder.imgImage.setOnClickListener(listenerPhotos);
		}else{
            viewHolder.imgImage.setImageResource(R.drawable.imageplaceholder);
        }

		// Listeners are attached only after the initial checked states and texts are set, so
		// binding a row fires no onFoodChecked, OnTaken or text callbacks.
		viewHolder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
                // The current request and feedback text are copied into the item before notifying,
                // so the fragment gets the row's latest edits together with the check change.
                item.setRequests(viewHolder.edtRequest.getText().toString());
                item.setFeedback(viewHolder.edtFeedback.getText().toString());
                mListener.onFoodChecked(item, isChecked);
				if (isChecked) {
                    viewHolder.tilRequest.setVisibility(View.VISIBLE);
                    viewHolder.qty_container.setVisibility(View.VISIBLE);
                    viewHolder.toalcalories_viewgroup.setVisibility(View.VISIBLE);
					if (takenStatusCanUpdate) {
						viewHolder.chkTaken.setVisibility(View.VISIBLE);
						if (CommonFunctions.isTrue(item.IsTaken)) {
							viewHolder.tilFeedback.setVisibility(View.VISIBLE);
						}
					}
				}
				else{
                    viewHolder.qty_container.setVisibility(View.INVISIBLE);
                    viewHolder.toalcalories_viewgroup.setVisibility(View.GONE);
					viewHolder.tilRequest.setVisibility(View.GONE);
					viewHolder.tilFeedback.setVisibility(View.GONE);
					viewHolder.chkTaken.setVisibility(View.GONE);
				}
				// The add-ingredient icon follows getIsOrdered(), not isChecked. It therefore
				// changes only if onFoodChecked has already updated the item's ordered flag.
				if (DataHelperFoodMenu.hasAnyOptionalIngredients(item.OptionalIngridients)) {
					if(item.getIsOrdered() == 1)
						viewHolder.ivAddOptionalIngredients.setVisibility(View.VISIBLE);
					else
						viewHolder.ivAddOptionalIngredients.setVisibility(View.GONE);
				}
			}
		});

		viewHolder.chkTaken.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is stored on the item as "Y" or "N", and its isTrue reading is passed
				// on. The fragment and the feedback visibility therefore see the same value.
				item.IsTaken = isChecked? "Y":"N";
                mListener.OnTaken(item, CommonFunctions.isTrue(item.IsTaken));
				if (CommonFunctions.isTrue(item.IsTaken))
					viewHolder.tilFeedback.setVisibility(View.VISIBLE);
				else
					viewHolder.tilFeedback.setVisibility(View.GONE);
			}
		});

		viewHolder.edtRequest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit to the text, so the fragment receives onRequested once per
				// change, not once per finished entry.
				item.setRequests(viewHolder.edtRequest.getText().toString());
                mListener.onRequested(item);
			}
		});

		viewHolder.edtFeedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				item.setFeedback(viewHolder.edtFeedback.getText().toString());
                mListener.onFeedBack(item);
			}
		});

        viewHolder.qty_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No listener callback is sent for quantity. The new value lives only on the item,
                // and total calories are redrawn from it straight away.
                item.setMealOrderedQty(CommonFunctions.getFloatValue(viewHolder.qty_edit_text.getText()));
                viewHolder.toalcalories_text_view.setText(""+item.getMealOrderedTotalCalories());
            }
        });

		// Builds a comma-separated list of the resident's allergy names found inside the item's
		// allergy text. For example, allergies Peanut and Milk against "Peanut, Egg" give
		// "Peanut".
		String strAllergy = CommonFunctions.convertToString(item.getAllergies());
		String allergicStringToShow = "";
		if (_arrAllergies != null && _arrAllergies.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (SDMResidentDetailsContainer.DataContractResidentFoodAllergy allergy : _arrAllergies) {
				String theAllergyName = allergy.AllergyName;
				// This is a plain substring test, so a name that appears inside a longer word also
				// counts as a match.
				if (strAllergy.contains(theAllergyName)) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(theAllergyName);
				}
			}
			allergicStringToShow = sb.toString();
		}

		if (!CommonFunctions.isNullOrEmpty(allergicStringToShow)) {

			viewHolder.imgResidentAllergyIndicator.setVisibility(View.VISIBLE);
			// The matched names are stored as a view tag, and the click handler reads them back
			// from the clicked view.
			viewHolder.imgResidentAllergyIndicator.setTag(R.string.viewtag_residentallergensinfood, allergicStringToShow);

				viewHolder.imgResidentAllergyIndicator
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (fragmentManager != null && theResident != null) {
									// The template's resident and food placeholders are filled
									// with the resident name and the plain meal name, not the name
									// with calories.
									String strMessage = CommonFunctions.getReplacedString(mContext.getString(R.string.label_residentallergiestofood), "{RESIDENTNAMEPLACEHOLDER}", CommonFunctions.convertToString(theResident.getPatientName()));
                                    strMessage = CommonFunctions.getReplacedString(strMessage, "{FOODNAMEPLACEHOLDER}", mealName);
									String allergiesList = CommonFunctions.convertToString(v.getTag(R.string.viewtag_residentallergensinfood));
									AppUtils.showInfoMessageDialog(fragmentManager, strMessage, allergiesList, "", "OK", false);
								}
							}
						});

		}else{
			viewHolder.imgResidentAllergyIndicator.setVisibility(View.GONE);
		}
////Optional Ingredient Implementation BEGIN
		if (DataHelperFoodMenu.hasAnyOptionalIngredients(item.OptionalIngridients)) {
			if(item.getIsOrdered() == 1)
				viewHolder.ivAddOptionalIngredients.setVisibility(View.VISIBLE);
			String strSelectedOptionalIngredients = DataHelperFoodMenu.getSelectedOptionalIngridients(item.OptionalIngridients);
			viewHolder.lblOptionalIngridents.setText(strSelectedOptionalIngredients);
			viewHolder.ivAddOptionalIngredients.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null conversion opens no dialog and leaves the processing fields
					// unchanged.
					ArrayList<DataHelperSelectOptionalIngridients> oldSelectedOptionalIngridients = DataHelperFoodMenu.getOptionalIngridientMultiSelectData(item.OptionalIngridients);
					if (oldSelectedOptionalIngridients == null)
						return;
					// Remembers this row's label, calories view and item so the dialog result can
					// be applied to them. Opening another row's dialog replaces all three.
					processingOptionalIngridientLabel = viewHolder.lblOptionalIngridents;
					processingTotalcalories_text_view = viewHolder.toalcalories_text_view;
					processingOptionalIngridientDataContainer = item;
                    boolean isedit = !item.ClientIsTakenConfirmed;
					Dialog_MealOptionalIngridients dlgOptionalMeal = Dialog_MealOptionalIngridients
							.newInstance(CommonFunctions.getIntValue(item.getMealPlannerDetailID()),
                                    oldSelectedOptionalIngridients,
                                    isedit); // editable only while the item is not confirmed as taken
					// The adapter registers itself as the result listener through the dialog
					// class's static field before the dialog is shown.
					Dialog_MealOptionalIngridients.listener = ResidentFoodListAdapter.this;
					dlgOptionalMeal.show(fragmentManager, "Dialog_SelectMultipleOptions");
				}
			});
		}else{
			viewHolder.lblOptionalIngridents.setText(mContext.getString(R.string.hint_nooptionalingridients));
			viewHolder.ivAddOptionalIngredients.setVisibility(View.GONE);
		}
////Optional Ingredient Implementation END

        viewHolder.chkSelect.setEnabled(isaddable);
        viewHolder.chkTaken.setEnabled(isaddable);
        viewHolder.qty_edit_text.setEnabled(isaddable);
        viewHolder.edtRequest.setEnabled(isaddable);

        // This runs after the isaddable pass, so a confirmed item stays locked even when the list
        // is addable.
        if (item.ClientIsTakenConfirmed) {  // already saved as taken, so the inputs are locked
            viewHolder.chkSelect.setEnabled(false);
            viewHolder.chkTaken.setEnabled(false);
            viewHolder.qty_edit_text.setEnabled(false);
            viewHolder.edtRequest.setEnabled(false);
        }


		return rowView;

	}

	/*
	 * Optional ingridient Impl Start
	 */
	TextView processingOptionalIngridientLabel;
    /**
     * Calories view of the row whose dialog is open. It is refreshed after the new selection has
     * been stored on the item.
     */
    TextView processingTotalcalories_text_view;
	CalendarPlannedDetailItem processingOptionalIngridientDataContainer;

	/**
	 * Dialog callback. The result is applied only when a row is being processed and the returned
	 * mealPlannerDetailID matches the remembered item's ID; a result for any other item is
	 * dropped. It replaces the item's OptionalIngridients, then redraws the label and the total
	 * calories from the item.
	 */
	@Override
	public void SelectMealOptionalIngridientSelectedItems(
			int mealPlannerDetailID,
			ArrayList<DataHelperSelectOptionalIngridients> arlOptionalIngridients) {
		if (processingOptionalIngridientLabel != null
				&& processingOptionalIngridientDataContainer != null
				&& arlOptionalIngridients != null) {
			if (CommonFunctions.getIntValue(processingOptionalIngridientDataContainer.getMealPlannerDetailID()) == mealPlannerDetailID) {
				processingOptionalIngridientDataContainer.OptionalIngridients = DataHelperFoodMenu
						.getOptionalIngridientFromMultiSelectData(arlOptionalIngridients);
				processingOptionalIngridientLabel
						.setText(DataHelperFoodMenu
								.getSelectedOptionalIngridients(processingOptionalIngridientDataContainer.OptionalIngridients));

				if (processingTotalcalories_text_view != null && processingOptionalIngridientDataContainer != null) {
					processingTotalcalories_text_view.setText(""
							+ processingOptionalIngridientDataContainer
									.getMealOrderedTotalCalories());
				}

			}
		}
	}

	/*
	 * Optional ingridient Impl end
	 */

    static class ViewHolder {
        TextView txtMealName;
		TextView mealclassification_text_view;
		TextView toalcalories_text_view;
		ViewGroup toalcalories_viewgroup;
        TextView txtAllergies;
        TextView txtIngredient;
        CheckBox chkSelect;
        ImageView imgImage;
        EditText edtRequest;
        EditText edtFeedback;
        ImageView imgResidentAllergyIndicator;
        ImageView ivAddOptionalIngredients;
        TextView lblOptionalIngridents;
		CheckBox chkTaken;
		TextInputLayout tilFeedback;
		TextInputLayout tilRequest;
        ViewGroup qty_container;
        EditText qty_edit_text;
    }

    /**
     * Shared image loader. Rows display into imgImage with placeholder options built once per
     * adapter.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);

    /**
     * Opens the full-screen viewer with the URL list taken from the tapped view's TAG_IMAGE_ID
     * tag. NEW_TASK lets it start from a context that is not an activity. The selected-position
     * extra carries the view's id.
     */
    View.OnClickListener listenerPhotos = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {

            Intent viewPhotosFullViewer = new Intent(mContext, ImageViewerActivity.class);
            viewPhotosFullViewer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ArrayList<String> arrImages = (ArrayList<String>)clickedView.getTag(R.id.TAG_IMAGE_ID);
            viewPhotosFullViewer.putStringArrayListExtra("PHOTO_URLS", arrImages);
            viewPhotosFullViewer.putExtra("PHOTO_SELECTED_POSITION", clickedView.getId());
            mContext.startActivity(viewPhotosFullViewer);

        }
    };
}
