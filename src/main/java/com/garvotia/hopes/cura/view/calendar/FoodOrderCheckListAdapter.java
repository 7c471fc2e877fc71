/*
 * Backs a list of residents in which each row shows the resident's name, an optional photo, an
 * allergy and special-diet info button, and a strip of meal cells built from that resident's
 * CheckListDetail entries. Each meal cell has an order checkbox, a taken checkbox, an underlined
 * quantity, an optional-ingredients button and an allergy icon, and clicks on them write straight
 * into the detail model objects. Each change is also recorded as a save item in one of two maps:
 * order changes are keyed by resident reference plus meal ID, and taken changes by resident
 * reference plus menu planner detail ID. The number picker and optional-ingredient dialogs call
 * back into this adapter, which applies the result to the cell and model that handleBeforeProcess
 * stored just before the dialog opened. Callers read the pending changes through getUpdatedItems
 * and getUpdatedTakenItems, test for them with hasAnyPendingUdpate and drop them with
 * clearPendingUdpate.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.EncryptedImageLoadHelper1;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ImageDataExtractor;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as the listener for both the optional-ingredient dialog and the serving-quantity number
 * picker, so their results come back through the two callback methods further down.
 */
public class FoodOrderCheckListAdapter extends BaseAdapter implements Dialog_MealOptionalIngridients.IDialog_MealOptionalIngridients, NumberPickerDialogFragment1.NumberPickerDialog1Listener{
    Context context;
    LayoutInflater inflater;
    FragmentManager fragmentManager;

    /**
     * Held by reference, and getView's click handlers change IsOrdered, ClientIsTaken,
     * MealOrderedQty and OptionalIngridients on these same detail objects.
     */
    ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckList> checkLists;
    /**
     * Applied as the layout width of every meal cell's holder, so all meal cells in a row are the
     * same width.
     */
    int mealIndividualItemWidth;
    boolean displayResidentImage;

    /**
     * Created only when displayResidentImage is true, and getView uses it only under that same
     * flag, so it is never read while null.
     */
    private EncryptedImageLoadHelper1 _encLoadHelper;
    Calendar calMealDate;

    /**
     * Static, so it holds the value set by the most recently constructed adapter, and the static
     * helper handleOrderStatusChangedForTaken reads it too.
     */
    public static Boolean takenStatusCanUpdate = false;

    public static final String CONTROLIDENTIFIERORDERALLERGYWARNINGICON = "CONTROLIDENTIFIERORDERALLERGYWARNINGICON";

    /**
     * Pending order changes keyed as residentRefNo + splitter + mealID; a later change to the same
     * meal replaces the earlier entry, so only the last state is kept.
     */
    private HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem> updatedItems;
    /**
     * Pending taken changes keyed as residentRefNo + splitter + menuPlannerDetailID, with the same
     * replace-on-repeat behaviour.
     */
    private HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem> takenUpdatedItems;

    /**
     * MealDate goes through CommonUtils.convertServerDateTimeStringToCalendar and the result is
     * used at once, so the string must convert to a calendar or construction fails.
     */
    public FoodOrderCheckListAdapter(Context ctx, ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckList> foodItems, int mealIndividualItemWidth, boolean displayResidentImage, String MealDate, FragmentManager fragmentManager) {
        this.context = ctx;
        this.checkLists = foodItems;
        this.mealIndividualItemWidth = mealIndividualItemWidth;
        this.displayResidentImage = displayResidentImage;
        this.fragmentManager = fragmentManager;
        inflater = LayoutInflater.from(ctx);

        if (this.displayResidentImage)
            _encLoadHelper = new EncryptedImageLoadHelper1(ImageDataExtractor.getResidentImageForFoodChecklist(foodItems));

        calMealDate = CommonUtils.convertServerDateTimeStringToCalendar(MealDate);
        long curTime = Calendar.getInstance().getTimeInMillis();

        // The taken checkbox may only appear once the current time is past the meal time: for a
        // meal at 12:00, 12:01 gives true, and any time up to and including 12:00 exactly gives
        // false.
        takenStatusCanUpdate = curTime > calMealDate.getTimeInMillis();

        updatedItems = new HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem>();
        takenUpdatedItems = new HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem>();
    }

    @Override
    public int getCount() {
        // With a null list or context the count is 0, so getView never runs without them.
        if (checkLists == null) return 0;
        if (context == null) return 0;
        return checkLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Not bounds-checked; it relies on the list view asking only for positions below getCount.
        return checkLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id can't be used to tell rows apart.
        return 0;
    }

    /**
     * Row-level views, looked up once when a row is inflated; getView builds a new one for every
     * row.
     */
    public static class ViewHolder {
        TextView txtName;
        ImageView imgResident, ivfoodchart, ivResidentInfo;
        ViewGroup vgResidentImageContainer;
        LinearLayout lltMealNamePlaceHolder;
    }

    /**
     * One per meal cell, set as the cell view's tag and captured by that cell's click listeners,
     * so each listener changes only its own cell.
     */
    public static class ViewHolderChildGroup {
        public ImageView ivOptionalIngridients, imgFoodChart;
        public CheckBox checkBoxOrder;
        public ViewGroup allergy_container;
        public CheckBox checkBoxTaken;
        public EditText edtSplRequest;
        public EditText edtfeedback;
        public TextView qty_text_view;
        public TextView txtSplRequestMore;
        public TextView txtFeedbackMore;
        public LinearLayout lltLine1Container;
        public LinearLayout lltLine2Container;
    }

    /**
     * Together with mProcessingData, the cell and model targeted by the dialog that is open; the
     * dialog callbacks read both, so only one dialog target is tracked at a time.
     */
    ViewHolderChildGroup mChildGroupViewHolder;
    DataHelperFoodMenu.DataModelFoodOrderCheckListDetail mProcessingData;
    /**
     * Must run before any dialog is shown; otherwise the callback would apply its result to
     * whichever cell was stored last.
     */
    private void handleBeforeProcess(ViewHolderChildGroup childGroupViewHolder, DataHelperFoodMenu.DataModelFoodOrderCheckListDetail processingData)
    {
        mProcessingData = processingData;
        mChildGroupViewHolder = childGroupViewHolder;
    }

    public static final String CONTROLIDENTIFIERORDERCHECKBOX = "CONTROLIDENTIFIERORDERCHECKBOX";
    /**
     * Keeps the meal's identity in view tags keyed by string resource IDs;
     * handleOrderStatusChanged reads these tags back rather than the model, so they must be set
     * before any order click can fire.
     */
    public static void setIDsForOrderCheckBox(CheckBox chk,  String ResidentRefNo, int MealID, int OrderID, int menuPlannerDetailID)
    {
        chk.setTag(R.string.viewtag_controlidentifier, CONTROLIDENTIFIERORDERCHECKBOX);
        chk.setTag(R.string.viewtag_residentrefno, ResidentRefNo);
        chk.setTag(R.string.viewtag_mealid, MealID);
        chk.setTag(R.string.viewtag_orderid, OrderID);
        chk.setTag(R.string.viewtag_menuplannerdetailid, menuPlannerDetailID);
    }

    public static final String CONTROLIDENTIFIERTAKENCHECKBOX = "CONTROLIDENTIFIERTAKENCHECKBOX";
    /**
     * handleTakenStatusChanged later reads only the resident reference and menu planner detail ID
     * from these tags.
     */
    public static void setIDsForTakenCheckBox(CheckBox chk, String ResidentRefNo, int MenuPlannerDetailID, int mealID)
    {
        chk.setTag(R.string.viewtag_controlidentifier, CONTROLIDENTIFIERTAKENCHECKBOX);
        chk.setTag(R.string.viewtag_residentrefno, ResidentRefNo);
        chk.setTag(R.string.viewtag_menuplannerdetailid, MenuPlannerDetailID);
        chk.setTag(R.string.viewtag_mealid, mealID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;

        view = View.inflate(context, R.layout.listitem_foodorderchecklist, null);
        viewHolder = new ViewHolder();
        viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);

        viewHolder.vgResidentImageContainer = ((ViewGroup) view.findViewById(R.id.vgResidentImageContainer));
        viewHolder.imgResident = (ImageView) view.findViewById(R.id.imgResident);
        viewHolder.lltMealNamePlaceHolder = (LinearLayout) view.findViewById(R.id.lltMealNamePlaceHolder);
        viewHolder.ivResidentInfo = (ImageView) view.findViewById(R.id.ivResidentInfo);

        // Reset to white first; the critical-list check below may change it to maroon.
        viewHolder.vgResidentImageContainer.setBackgroundResource(R.color.white);

        DataHelperFoodMenu.DataModelFoodOrderCheckList checkList = checkLists.get(position);

        final String residentDisplayName = CommonFunctions.convertToString(checkList.ResidentName);
        viewHolder.txtName.setText(residentDisplayName);
        String residentRefNo = CommonFunctions.convertToString(checkList.ResidentReferenceNo);

        if(displayResidentImage) {
            if (CommonFunctions.isTrue(checkList.IsInCriticalList))
                viewHolder.vgResidentImageContainer.setBackgroundResource(R.color.maroon);
            else
                viewHolder.vgResidentImageContainer.setBackgroundResource(R.color.white);

            // Photos are loaded through the helper built in the constructor from the same item
            // list.
            _encLoadHelper.displayImage(checkList.ResidentPhotoAccessURL, viewHolder.imgResident);
            // Tapping the photo opens the full-screen viewer with a single-item list starting at
            // index 0; context is cast to Activity here, so this click needs an Activity context.
            viewHolder.vgResidentImageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<FullScreenImageAdapter.GridImageListData> list = new ArrayList<>();
                    FullScreenImageAdapter.GridImageListData data = new FullScreenImageAdapter.GridImageListData();
                    data.Description = residentDisplayName;
                    data.ImageURL = checkList.ResidentPhotoAccessURL;
                    data.IsImageEncrypted = true;

                    list.add(data);

                    Activity _activity = (Activity) context;
                    Intent intent = new Intent(_activity, FullScreenImageViewActivity.class);

                    intent.putExtra("position", 0);
                    intent.putExtra("list", list);

                    _activity.startActivity(intent);
                }
            });
        }
        else{
            viewHolder.vgResidentImageContainer.setVisibility(View.GONE);
        }

        // A resident with no order at all gets a red name.
        if(checkList.residentHasAnyOrder)
            viewHolder.txtName.setTextColor(Color.BLACK);
        else
            viewHolder.txtName.setTextColor(Color.RED);

		/*ALLERGY DATA*/
        String residentAllegies = checkList.ResidentDietOrderAllergies;
        String specialDiets = checkList.SpecialDiets;

        // The info button is hidden only when both texts are empty; when shown, the dialog
        // includes just the non-empty parts, e.g. allergies only gives the allergies label, a
        // newline, a tab, the allergies text and two newlines.
        if(CommonFunctions.isNullOrEmpty(residentAllegies) && CommonFunctions.isNullOrEmpty(specialDiets))
        {
            viewHolder.ivResidentInfo.setVisibility(View.GONE);
        }
        else{
            viewHolder.ivResidentInfo.setVisibility(View.VISIBLE);
            viewHolder.ivResidentInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String title = residentDisplayName;

                    StringBuilder content = new StringBuilder();
                    if (!CommonFunctions.isNullOrEmpty(residentAllegies))
                        content.append(context.getString(R.string.allergies) + "\n\t" + residentAllegies + "\n\n");
                    if (!CommonFunctions.isNullOrEmpty(specialDiets))
                        content.append(context.getString(R.string.label_specialdiet) + "\n\t" + specialDiets);
                    AppUtils.showInfoMessageDialog(fragmentManager, title, content.toString(), "", "OK", false);
                }
            });
        }
        /*ALLERGY DATA END*/

        if(checkList.CheckListDetail != null)
        {
            // One meal cell per detail entry, added to the row's placeholder in list order.
            for (final DataHelperFoodMenu.DataModelFoodOrderCheckListDetail mealItem : checkList.CheckListDetail)
            {
                final String mealName = CommonFunctions.convertToString(mealItem.MealName);
                LinearLayout lltHolder = CommonUIDynamicForms.getLinearLayout(context);
                lltHolder.setOrientation(LinearLayout.VERTICAL);
                viewHolder.lltMealNamePlaceHolder.addView(lltHolder);
                // The params are read after addView, and the cast expects LinearLayout params;
                // each cell is set to the fixed width, full parent height and no margins.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lltHolder.getLayoutParams();
                params.width = mealIndividualItemWidth;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.setMargins(0,0,0,0);
                lltHolder.setLayoutParams(params);

                // Inflated with attachToRoot false so the holder's layout params apply, then
                // attached by the explicit addView below.
                View childGroupView = inflater.inflate(R.layout.layout_foodchecklistitem, lltHolder, false);
                final ViewHolderChildGroup childGroupViewHolder = new ViewHolderChildGroup();
                childGroupViewHolder.lltLine1Container  = (LinearLayout)childGroupView.findViewById(R.id.lltLine1Container);
                childGroupViewHolder.lltLine2Container  = (LinearLayout)childGroupView.findViewById(R.id.lltLine2Container);
                childGroupViewHolder.checkBoxOrder = (CheckBox) childGroupView.findViewById(R.id.checkBoxOrder);
                childGroupViewHolder.ivOptionalIngridients = (ImageView) childGroupView.findViewById(R.id.ivOptionalIngridients);
                childGroupViewHolder.checkBoxTaken = (CheckBox) childGroupView.findViewById(R.id.checkBoxTaken);
                childGroupViewHolder.allergy_container = ((ViewGroup) childGroupView.findViewById(R.id.allergy_container));
                childGroupViewHolder.qty_text_view = (TextView)childGroupView.findViewById(R.id.qty_text_view);
                childGroupViewHolder.edtSplRequest = (EditText)childGroupView.findViewById(R.id.edtSplRequest);
                childGroupViewHolder.edtfeedback = (EditText) childGroupView.findViewById(R.id.edtfeedback);
                childGroupViewHolder.txtSplRequestMore  = (TextView)childGroupView.findViewById(R.id.edtfeedback);
                childGroupView.setTag(childGroupViewHolder);
                lltHolder.addView(childGroupView);

                // The order box starts from IsOrdered, and its tags carry the IDs that each later
                // save item is built from.
                childGroupViewHolder.checkBoxOrder.setChecked(mealItem.IsOrdered);
                setIDsForOrderCheckBox(childGroupViewHolder.checkBoxOrder, residentRefNo, mealItem.MealID, mealItem.OrderID, mealItem.MenuPlannerDetailID);

                // The shown quantity comes from getOrderedOrElseStandardQty and is underlined
                // across its whole length.
                String qty  = CommonFunctions.convertToString(mealItem.getOrderedOrElseStandardQty());
                SpannableString content = new SpannableString(qty);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                childGroupViewHolder.qty_text_view.setText(content);

				/*Taken - set initial values*/
                childGroupViewHolder.checkBoxTaken.setText("Taken");
                setIDsForTakenCheckBox(childGroupViewHolder.checkBoxTaken, residentRefNo, mealItem.MenuPlannerDetailID, mealItem.MealID);

                // Taken is hidden unless the meal is ordered and its time has passed; a taken
                // entry that is also confirmed gets both boxes disabled, so neither the order nor
                // the taken state can change.
                childGroupViewHolder.checkBoxTaken.setVisibility(View.GONE);
                if(mealItem.IsOrdered) {
                    if(takenStatusCanUpdate)
                        childGroupViewHolder.checkBoxTaken.setVisibility(View.VISIBLE);

                    if (mealItem.ClientIsTaken) {
                        childGroupViewHolder.checkBoxTaken.setChecked(true);
                        if(mealItem.ClientIsTakenConfirmed){
                            childGroupViewHolder.checkBoxOrder.setEnabled(false);
                            childGroupViewHolder.checkBoxTaken.setEnabled(false);
                        }
                    }
                }
				/*Taken - set initial values end*/

				/*TAKE CARE OF OPTIONAL INGREDIENTS -- 1*/
                childGroupViewHolder.ivOptionalIngridients.setVisibility(View.GONE);

				/*qty view*/
                childGroupViewHolder.qty_text_view.setVisibility(View.GONE);
                // The quantity is visible only while the order box is checked.
                handleOrderStatusChangedForQtyEntry(childGroupViewHolder.checkBoxOrder.isChecked(), childGroupViewHolder.qty_text_view);

                // The 1 or 0 tag lets handleOrderStatusChangedForOptionalIngridents decide
                // visibility later from the view alone, without the model.
                if(DataHelperFoodMenu.hasAnyOptionalIngredients(mealItem.OptionalIngridients))
                {
                    childGroupViewHolder.ivOptionalIngridients.setTag(R.string.viewtag_hasoptionalingridientsformeal, 1);

                    if(childGroupViewHolder.checkBoxOrder.isChecked())
                    {
                        childGroupViewHolder.ivOptionalIngridients.setVisibility(View.VISIBLE);
                        // The selected-ingredients JSON tag is set only when the meal is ordered
                        // at bind time.
                        String selectedOptionalIngridients = DataHelperFoodMenu.getOnlySelectedOptionalIngridientJsonString(mealItem.OptionalIngridients);
                        childGroupViewHolder.ivOptionalIngridients.setTag(R.string.viewtag_selectedoptionalingridients, selectedOptionalIngridients);
                    }

                    childGroupViewHolder.ivOptionalIngridients.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no multi-select data the dialog is not opened.
                            ArrayList<DataHelperSelectOptionalIngridients> data = DataHelperFoodMenu.getOptionalIngridientMultiSelectData(mealItem.OptionalIngridients);
                            if(data == null) return;

                            // Stores this cell and model first, so
                            // SelectMealOptionalIngridientSelectedItems applies the result here.
                            handleBeforeProcess(childGroupViewHolder, mealItem);
                            int MenuPlannerDetailID = mealItem.MenuPlannerDetailID;
                            // Once taken is confirmed, the dialog still opens but with editing
                            // turned off.
                            boolean canEditOptionalIngridients = !mealItem.ClientIsTakenConfirmed;

                            Dialog_MealOptionalIngridients fragment = Dialog_MealOptionalIngridients.newInstance(MenuPlannerDetailID, data, canEditOptionalIngridients);
                            // The listener is a static field on the dialog class, so the adapter
                            // that last set it receives the result.
                            Dialog_MealOptionalIngridients.listener = FoodOrderCheckListAdapter.this;
                            fragment.show(fragmentManager, "Dialog_SelectMultipleOptions");
                        }
                    });
                }
                else {
                    childGroupViewHolder.ivOptionalIngridients.setTag(R.string.viewtag_hasoptionalingridientsformeal, 0);
                }
				/*TAKE CARE OF OPTIONAL INGREDIENTS -- END*/

				/*TAKE CARE OF ALLERGY ICON*/
                childGroupViewHolder.allergy_container.setVisibility(View.INVISIBLE);
                childGroupViewHolder.allergy_container.setTag(R.string.viewtag_residentallergensinfood, mealItem.ResidentOrderRelatedAllergies);

                if(childGroupViewHolder.checkBoxOrder.isChecked() && !CommonFunctions.isNullOrEmpty(mealItem.ResidentOrderRelatedAllergies))
                    childGroupViewHolder.allergy_container.setVisibility(View.VISIBLE);

                childGroupViewHolder.allergy_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fragmentManager == null) return;

                        String title = context.getString(R.string.label_residentallergiestofood);
                        title = CommonFunctions.getReplacedString(title, "{RESIDENTNAMEPLACEHOLDER}", residentDisplayName);
                        title = CommonFunctions.getReplacedString(title, "{FOODNAMEPLACEHOLDER}", mealName);

                        // Reads the text stored in the tag at bind time, not the model.
                        String message = CommonFunctions.convertToString(v.getTag(R.string.viewtag_residentallergensinfood));

                        AppUtils.showInfoMessageDialog(fragmentManager, title, message, "", "OK", false);
                    }
                });
				/*TAKE CARE OF ALLERGY ICON END*/

                childGroupViewHolder.checkBoxOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model flag changes first; the save item then takes its selected
                        // state from the checkbox, and the four helpers bring the allergy icon,
                        // ingredients button, taken box and quantity into line with it.
                        mealItem.IsOrdered = childGroupViewHolder.checkBoxOrder.isChecked();
                        handleOrderStatusChanged(childGroupViewHolder.checkBoxOrder, mealItem);
                        handleOrderStatusChangedForAllergyWarning(childGroupViewHolder.checkBoxOrder.isChecked(), childGroupViewHolder.allergy_container);
                        handleOrderStatusChangedForOptionalIngridents(childGroupViewHolder.checkBoxOrder.isChecked(), childGroupViewHolder.ivOptionalIngridients);
                        handleOrderStatusChangedForTaken(childGroupViewHolder.checkBoxOrder.isChecked(), childGroupViewHolder.checkBoxTaken);
                        handleOrderStatusChangedForQtyEntry(childGroupViewHolder.checkBoxOrder.isChecked(), childGroupViewHolder.qty_text_view);
                    }
                });

                childGroupViewHolder.checkBoxTaken.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is updated, then the change is recorded under the resident and
                        // menu planner detail key.
                        mealItem.ClientIsTaken = childGroupViewHolder.checkBoxTaken.isChecked();
                        handleTakenStatusChanged(childGroupViewHolder.checkBoxTaken);
                    }
                });

                /*qty_text_view*/
                childGroupViewHolder.qty_text_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current quantity is parsed from the label text, which holds either
                        // the bound value or the last picker result.
                        float mealQty = CommonFunctions.getFloatValue(CommonFunctions.getTextViewValue(childGroupViewHolder.qty_text_view));
                        DataHelperFoodMenu.DataModelFoodOrderCheckListDetail data = mealItem;

                        // picker upper bound is four times the current quantity (at least 1)
                        int iQty = Math.round(mealQty);
                        // Example: a quantity of 0.3 rounds to 0, which becomes 1, giving a
                        // maximum of 4; 2.6 rounds to 3, giving 12.
                        if(iQty == 0) iQty = 1;
                        int maxQty = iQty * 4;

                        // Stores the target before showing the picker, because
                        // onNumberPicker1SetAction writes to the stored cell and model.
                        handleBeforeProcess(childGroupViewHolder, data);
                        // Arguments are the identifier that the callback checks, the title, the
                        // current value as a string, a minimum of 0, the computed maximum, a flag,
                        // and this adapter as the listener.
                        AppUtils.showNumberPicker1Dialog(fragmentManager,
                                NUMBERPICKER_SERVING_QTY,
                                context.getString(R.string.header_servingqty),
                                CommonFunctions.convertToString(mealQty),
                                0,
                                maxQty,
                                true,
                                FoodOrderCheckListAdapter.this);
                    }
                });
            }
        }
        return view;
    }
    /**
     * Passed to the picker and compared in onNumberPicker1SetAction, so results from other pickers
     * are ignored.
     */
    public static final String NUMBERPICKER_SERVING_QTY = "NUMBERPICKER_SERVING_QTY";
    @Override
    public void onNumberPicker1SetAction(String number, String identifier) {
        if(CommonFunctions.ifStringsSame(NUMBERPICKER_SERVING_QTY, identifier))
        {
            if(mProcessingData == null) return;
            if(mChildGroupViewHolder == null) return;
            if(mChildGroupViewHolder.qty_text_view == null) return;

            mProcessingData.MealOrderedQty = CommonFunctions.getFloatValue(number);
            String qty  = CommonFunctions.convertToString(mProcessingData.MealOrderedQty);
            SpannableString content = new SpannableString(qty);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mChildGroupViewHolder.qty_text_view.setText(content);

            // Recording again recomputes TotalCalories with the new quantity and overwrites any
            // earlier entry for this meal.
            handleOrderStatusChanged(mChildGroupViewHolder.checkBoxOrder, mProcessingData);
        }
    }

    public String getResidentFoodAllergens(DataHelperFoodMenu.DataModelFoodOrderCheckList checkList)
    {
        String retVal = "";
        return retVal;
    }

    /**
     * Builds the save item from the checkbox tags and the model, and skips it when the resident
     * reference is empty or the meal ID is 0; calories come from the master standard quantity, the
     * ordered quantity, the master calories and the optional ingredients.
     */
    void handleOrderStatusChanged(CheckBox chkOrder, DataHelperFoodMenu.DataModelFoodOrderCheckListDetail mealItem)
    {
        if(chkOrder == null) return;
        String residentRefNo = CommonFunctions.convertToString(chkOrder.getTag(R.string.viewtag_residentrefno));
        int mealID = CommonFunctions.getIntValue(chkOrder.getTag(R.string.viewtag_mealid));
        int orderID = CommonFunctions.getIntValue(chkOrder.getTag(R.string.viewtag_orderid));
        int menuPlannerDetailID = CommonFunctions.getIntValue(chkOrder.getTag(R.string.viewtag_menuplannerdetailid));

        if(CommonFunctions.isNullOrEmpty(residentRefNo)) return;
        if(mealID == 0) return;

        // Example: resident "R12" and meal 5 give "R12" + splitter + "5", so repeated toggles of
        // that meal leave one entry.
        String key = residentRefNo + CommonFunctions.getSplitterKey() + CommonFunctions.convertToString(mealID);

        SDMFoodMenuContainer.DataContractChecklistSaveItem item = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
        item.residentRefNo = residentRefNo;
        item.mealID = mealID;
        item.orderID = orderID;
        item.menuPlannerDetailID = menuPlannerDetailID;
        // Stored as "Y" or "N" from the checkbox, not from the model.
        item.isSelected = chkOrder.isChecked() ? "Y" : "N";
        item.MealOrderedQty = mealItem.getOrderedOrElseStandardQty();
        item.SelectedOptionalIngridients = DataHelperFoodMenu.getOnlySelectedOptionalIngridientJsonString(mealItem.OptionalIngridients);
        item.TotalCalories = DataHelperFoodMenu.getMealTotalCalories(mealItem.MasterStandardMealOrderQty, item.MealOrderedQty, mealItem.MasterMealCalories, mealItem.OptionalIngridients);

        updatedItems.put(key, item);
    }

    /**
     * Records taken changes under resident + splitter + menuPlannerDetailID, and skips them when
     * either part is empty or 0.
     */
    void handleTakenStatusChanged(CheckBox chkTaken)
    {
        if(chkTaken == null) return;
        String residentRefNo = CommonFunctions.convertToString(chkTaken.getTag(R.string.viewtag_residentrefno));
        int menuPlannerDetailID = CommonFunctions.getIntValue(chkTaken.getTag(R.string.viewtag_menuplannerdetailid));

        if(CommonFunctions.isNullOrEmpty(residentRefNo)) return;
        if(menuPlannerDetailID == 0) return;

        String key = residentRefNo + CommonFunctions.getSplitterKey() + CommonFunctions.convertToString(menuPlannerDetailID);
        SDMFoodMenuContainer.DataContractChecklistSaveItem item = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
        item.residentRefNo = residentRefNo;
        item.menuPlannerDetailID = menuPlannerDetailID;
        item.isTaken = chkTaken.isChecked() ? "Y" : "N";

        takenUpdatedItems.put(key, item);
    }

    /**
     * Builds new items from each entry, taking resident reference and meal ID from the key and the
     * other fields from the stored item.
     */
    public ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> getUpdatedItems()
    {
        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> sdmFoodMenuSelectedItems = new ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem>();
        if(updatedItems == null) return sdmFoodMenuSelectedItems;
        try {
            Iterator<String> iterKey = updatedItems.keySet().iterator();
            while (iterKey.hasNext()) {
                String key = iterKey.next();
                SDMFoodMenuContainer.DataContractChecklistSaveItem item = updatedItems.get(key);
                if(item == null) continue;

                // Keys that don't split into exactly two parts are skipped.
                String [] split = key.split(CommonFunctions.getSplitterKey());
                if(split.length != 2) continue;
                String residentRefNo = CommonFunctions.convertToString(split[0]);
                int mealID = CommonFunctions.getIntValue(split[1]);

                SDMFoodMenuContainer.DataContractChecklistSaveItem sdmItem = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
                sdmItem.residentRefNo = residentRefNo;
                sdmItem.mealID = mealID;
                sdmItem.isSelected = item.isSelected;
                sdmItem.orderID = item.orderID;
                sdmItem.menuPlannerDetailID = item.menuPlannerDetailID;
                sdmItem.SelectedOptionalIngridients = item.SelectedOptionalIngridients;
                sdmItem.MealOrderedQty = item.MealOrderedQty;
                sdmItem.TotalCalories = item.TotalCalories;

                // Drops entries with orderID 0 whose isSelected isTrue reports false: a meal with
                // no order ID that was checked and then unchecked sends nothing, while orderID 17
                // with "N" is still sent.
                if (sdmItem.orderID == 0 && !CommonFunctions.isTrue(sdmItem.isSelected))
                    continue;

                sdmFoodMenuSelectedItems.add(sdmItem);
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
        return  sdmFoodMenuSelectedItems;
    }

    /**
     * Same walk as getUpdatedItems, but with no filter; menuPlannerDetailID comes from the stored
     * item, and only the resident reference is taken from the key.
     */
    public ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> getUpdatedTakenItems() {
        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> sdmFoodMenuTakenItems = new ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem>();
        if(takenUpdatedItems == null) return sdmFoodMenuTakenItems;
        try {
            Iterator<String> iterKey = takenUpdatedItems.keySet().iterator();
            while (iterKey.hasNext()) {
                String key = iterKey.next();
                SDMFoodMenuContainer.DataContractChecklistSaveItem item = takenUpdatedItems.get(key);
                if(item == null) continue;

                String[] split = key.split(CommonFunctions.getSplitterKey());
                if(split.length != 2) continue;
                String residentRefNo = CommonFunctions.convertToString(split[0]);
                int menuPlannerDetailID = CommonFunctions.getIntValue(split[1]);

                SDMFoodMenuContainer.DataContractChecklistSaveItem sdmItem = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
                sdmItem.residentRefNo = residentRefNo;
                sdmItem.menuPlannerDetailID = item.menuPlannerDetailID;
                sdmItem.isTaken = item.isTaken;

                sdmFoodMenuTakenItems.add(sdmItem);
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
        return sdmFoodMenuTakenItems;
    }

    /**
     * Replaces each non-null map with a new empty one, so hasAnyPendingUdpate returns false until
     * the next change.
     */
    public void clearPendingUdpate()
    {
        if(updatedItems != null)
            updatedItems = new HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem>();
        if(takenUpdatedItems != null)
            takenUpdatedItems = new HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem>();
    }

    @Override
    public void SelectMealOptionalIngridientSelectedItems(int MenuPlannerDetailID, ArrayList<DataHelperSelectOptionalIngridients> list) {
        if(mChildGroupViewHolder == null) return;
        if(mProcessingData == null) return;
        if(list == null) return;
        if(mChildGroupViewHolder.ivOptionalIngridients == null) return;
        if(mChildGroupViewHolder.checkBoxOrder == null) return;

        if(mProcessingData.MenuPlannerDetailID != MenuPlannerDetailID) return;

        mProcessingData.OptionalIngridients = DataHelperFoodMenu.getOptionalIngridientFromMultiSelectData(list);

        handleOrderStatusChanged(mChildGroupViewHolder.checkBoxOrder, mProcessingData);
    }

    @Override
    public void onNumberPicker1CancelAction(String identifier) {

    }

    /**
     * True when either map holds at least one pending entry.
     */
    public boolean hasAnyPendingUdpate()
    {
        if(updatedItems == null && takenUpdatedItems == null) return false;
        if(updatedItems != null && updatedItems.size() > 0) return true;
        if(takenUpdatedItems != null && takenUpdatedItems.size() > 0) return true;
        return false;
    }

    /**
     * The label is shown only while the order is checked.
     */
    public static void handleOrderStatusChangedForQtyEntry(boolean isChecked, TextView qty_text_view)
    {
        if(qty_text_view != null) {
            qty_text_view.setVisibility(View.GONE);
        }
        if(isChecked)
            qty_text_view.setVisibility(View.VISIBLE);
        else
            qty_text_view.setVisibility(View.GONE);
    }

    /**
     * Shown only when ordered and the allergen tag set in getView is non-empty; otherwise
     * INVISIBLE, so the icon keeps its space.
     */
    public static void handleOrderStatusChangedForAllergyWarning(boolean isChecked, ViewGroup allergyContainer)
    {
        if(isChecked && !CommonFunctions.isNullOrEmpty(allergyContainer.getTag(R.string.viewtag_residentallergensinfood)))
            allergyContainer.setVisibility(View.VISIBLE);
        else
            allergyContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the 1 or 0 tag set in getView; the button shows only when the order is checked and the
     * tag is 1.
     */
    public static void handleOrderStatusChangedForOptionalIngridents(boolean isChecked, ImageView ivOptionalIngridients)
    {
        int hasOptionalIngridient = CommonFunctions.getIntValue(ivOptionalIngridients.getTag(R.string.viewtag_hasoptionalingridientsformeal));

        if(isChecked && hasOptionalIngridient == 1)
            ivOptionalIngridients.setVisibility(View.VISIBLE);
        else
            ivOptionalIngridients.setVisibility(View.GONE);
    }

    /**
     * Uses the static takenStatusCanUpdate set by the constructor, so unchecking an order always
     * hides the taken box.
     */
    public static void handleOrderStatusChangedForTaken(boolean isChecked, CheckBox checkBoxTaken)
    {
        if(isChecked && takenStatusCanUpdate)
            checkBoxTaken.setVisibility(View.VISIBLE);
        else
            checkBoxTaken.setVisibility(View.GONE);
    }
}
