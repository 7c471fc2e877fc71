/*
 * Backs an expandable list of medications due for administration, split into two fixed groups.
 * Group 0 holds regular prescribed items: every one when the selected round is "All", otherwise
 * only those whose time string matches the round. Group 1 holds all as-needed items. getChildView
 * binds each row from a ConsumptionMedicineItem, showing its image, flags, last administration and
 * gap details. The row checkbox writes its state straight into item.ClientIsMedicationSelected,
 * and getSelectedItems later collects the checked items from both groups. Group 0 draws an empty
 * header, and getGroupView keeps both groups expanded.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MedicationAdministrationListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private IMedicationAdministrationListAdapter listener;
    LayoutInflater layoutInflater;
    /**
     * Decrypts the last administering person's name when building the status text.
     */
    CryptLib _cryptLib;
    /**
     * Either "All" or a time string that is compared directly with each item's
     * ClientMedicationTimeInMilliSecond.
     */
    private String selectedDrugRoundTime;
    private ArrayList<ConsumptionMedicineItem> asNeededMedications;
    private ArrayList<ConsumptionMedicineItem> asPrescribedMedications;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Image options with the medication icon as placeholder; the same icon is used when no image
     * can be loaded.
     */
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
    /**
     * The time format is read once at construction, so rows keep using it until a new adapter is
     * built.
     */
    String userTimeFormat = CommonFunctions.getApplicationTimeFormat();

    public MedicationAdministrationListAdapter(Context context, IMedicationAdministrationListAdapter listener, ArrayList<ConsumptionMedicineItem> listMedicineItems, String selectedDrugRoundTime) {
        mContext = context;
        this.listener = listener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedDrugRoundTime = selectedDrugRoundTime;
        _cryptLib = CryptHelper.getCryptLibObj();
        initGroupedItems(listMedicineItems);
    }

    private void initGroupedItems(ArrayList<ConsumptionMedicineItem> listMedicineItems) {
        // Both lists are created before the null check, so null input gives two empty groups and
        // the getters never see a null list.
        asPrescribedMedications = new ArrayList<>();
        asNeededMedications = new ArrayList<>();
        if (listMedicineItems == null) {
            return;
        }
        for (ConsumptionMedicineItem item : listMedicineItems) {
            // As-needed items go to group 1 whatever round is selected.
            if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
                asNeededMedications.add(item);
            } else {
                // With "All" every regular item is kept; with a round time, an item timed at that
                // same string is kept and one timed at any other string is dropped.
                if (CommonFunctions.ifStringsSame(selectedDrugRoundTime, "All")) {
                    asPrescribedMedications.add(item);
                } else {
                    if (CommonFunctions.ifStringsSame(selectedDrugRoundTime, item.ClientMedicationTimeInMilliSecond)) {
                        asPrescribedMedications.add(item);
                    }
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Group index 0 maps to prescribed and 1 to as-needed, matching getChildrenCount and
        // getChildView.
        if (groupPosition == 0) {
            return asPrescribedMedications.get(childPosition);
        } else if (groupPosition == 1) {
            return asNeededMedications.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int i, int i1) {
        // The child ID is just its position within the group, which is why hasStableIds returns
        // false.
        return i1;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ConsumptionMedicineItem consumptionMedicineItem = null;
        final ViewHolder viewHolder;

        // New rows cache their subviews in a ViewHolder stored as the tag; recycled rows reuse it,
        // so every field set below must also be reset in its other branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_medication_consumption_list, null);
            viewHolder.imgMedicine = (ImageView) convertView.findViewById(R.id.imgMedicationPhotoHolder);
            viewHolder.imgModification = (ImageView) convertView.findViewById(R.id.imgMedicineModification);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtForTreatment = (TextView) convertView.findViewById(R.id.txtForTreatment);
            viewHolder.txtDosage = (TextView) convertView.findViewById(R.id.txtDosage);
            viewHolder.txtMedicationTime = (TextView) convertView.findViewById(R.id.txtMedicationTime);
            viewHolder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
            viewHolder.imgControlledMedicine = (ImageView) convertView.findViewById(R.id.imgControlledMedicine);
            viewHolder.statusdesc_view_group = (ViewGroup) convertView.findViewById(R.id.statusdesc_view_group);
            viewHolder.lastAdmininstrationDescription_text_view = (TextView) convertView.findViewById(R.id.lastAdmininstrationDescription_text_view);

            viewHolder.lastAdministration_viewgroup = (ViewGroup) convertView.findViewById(R.id.lastAdministration_viewgroup);
            viewHolder.lastTaken_viewgroup = (ViewGroup) convertView.findViewById(R.id.lastTaken_viewgroup);
            viewHolder.medicationrequiredGap_text_view = (TextView) convertView.findViewById(R.id.medicationrequiredGap_text_view);
            viewHolder.lastTakenDate_text_view = (TextView) convertView.findViewById(R.id.lastTakenDate_text_view);
            viewHolder.requiredgap_viewgroup = (ViewGroup) convertView.findViewById(R.id.requiredgap_viewgroup);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (groupPosition == 0) {
            consumptionMedicineItem = asPrescribedMedications.get(childPosition);
        } else if (groupPosition == 1) {
            consumptionMedicineItem = asNeededMedications.get(childPosition);
        }
        final ConsumptionMedicineItem item = consumptionMedicineItem;

        viewHolder.txtName.setText(item.getMedicineName());
        viewHolder.txtForTreatment.setText(item.getForTreatmentOf());
        viewHolder.txtDosage.setText(item.getDosageUOMDescription());
        // As-needed items have no scheduled time, so the time text is cleared.
        if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
            viewHolder.txtMedicationTime.setText("");
        } else {
            // The item's millisecond time string is formatted with the format read at
            // construction.
            String time = CommonUtils.convertMilliToUserFormat(item.ClientMedicationTimeInMilliSecond, userTimeFormat);
            viewHolder.txtMedicationTime.setText(time);
        }

        // Without an image or when offline, any pending load for this recycled ImageView is
        // cancelled so an earlier row's image cannot arrive late, and the placeholder is shown.
        if (item.getMedicationImage() == null || NetworkHelper.HasAppInOnlineMode == false) {
            imageLoader.cancelDisplayTask(viewHolder.imgMedicine);
            viewHolder.imgMedicine.setImageResource(R.drawable.ic_medication);
        } else {
            imageLoader.displayImage(item.getMedicationImage(), viewHolder.imgMedicine, options);
        }

        if (CommonFunctions.isTrue(item.IsControlledDrug)) {
            viewHolder.imgControlledMedicine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgControlledMedicine.setVisibility(View.GONE);
        }

        // Only a value of "Y", after trimming and ignoring case, shows the modification icon.
        if (item.getIsModified() != null && item.getIsModified().trim().equalsIgnoreCase("Y")) {
            viewHolder.imgModification.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgModification.setVisibility(View.GONE);
        }

        // Tapping the image opens the full-screen viewer with a one-element list at position 0,
        // marked as not encrypted.
        viewHolder.imgMedicine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mContext == null) {
                    return;
                }
                ArrayList<FullScreenImageAdapter.GridImageListData> listImageData = new ArrayList<>();
                FullScreenImageAdapter.GridImageListData gridImageListData = new FullScreenImageAdapter.GridImageListData();
                gridImageListData.ImageURL = item.getMedicationImage();
                gridImageListData.IsImageEncrypted = false;
                listImageData.add(gridImageListData);

                Intent i = new Intent(mContext, FullScreenImageViewActivity.class);
                i.putExtra("position", 0);
                i.putExtra("list", listImageData);
                mContext.startActivity(i);

            }
        });
        // Both detail groups are hidden first and only re-shown below when there is data, so
        // recycled rows don't keep old details.
        viewHolder.lastTaken_viewgroup.setVisibility(View.GONE);
        viewHolder.requiredgap_viewgroup.setVisibility(View.GONE);

        // Only items offered now can be ticked; last-taken and required-gap details appear only
        // when their text is non-blank.
        if (item.ClientIsMedicineNowOffered == true) {
            viewHolder.chkSelect.setEnabled(true);
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(item.PreviousTakenDateTime) == false) {
                String lastTaken = CommonUtils.serverDateTimeStringToClientStringTodayAware(item.PreviousTakenDateTime);
                viewHolder.lastTakenDate_text_view.setText(lastTaken);
                viewHolder.lastTaken_viewgroup.setVisibility(View.VISIBLE);
            }
            String thePermittedGapToConsumeDesc = item.getPermittedGapToConsumeDesc();
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(thePermittedGapToConsumeDesc) == false) {
                viewHolder.medicationrequiredGap_text_view.setText(thePermittedGapToConsumeDesc);
                viewHolder.requiredgap_viewgroup.setVisibility(View.VISIBLE);
            }
        } else {
            // A row that is not offered is unticked, disabled and has its detail texts cleared.
            viewHolder.chkSelect.setChecked(false);
            viewHolder.chkSelect.setEnabled(false);
            viewHolder.lastTakenDate_text_view.setText("");
            viewHolder.medicationrequiredGap_text_view.setText("");
        }

        // The tick always follows the item's stored selection, so a recycled row shows the right
        // state for its new item.
        if (item.ClientIsMedicationSelected) {
            viewHolder.chkSelect.setChecked(true);
        } else {
            viewHolder.chkSelect.setChecked(false);
        }

        // Rows with no colour get a white background; otherwise the hex string, such as #RRGGBB,
        // is parsed with Color.parseColor.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(item.DrugTimeColorHexValue)) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.parseColor(item.DrugTimeColorHexValue));
        }
        if (item.hasAlreadyAdministered()) {
            // Builds text like "<status description>, By <decrypted name> On <date>", with the
            // date shown relative to today where applicable.
            String administeredStatus = DataHelperMedication.getMedicationAdministrationDescription(item.LastMedicationAdministerStatus)
                + ", By " + _cryptLib.decrypt(item.LastMedicationAdministerByName)
                + " On " + CommonUtils.serverDateTimeStringToClientStringTodayAware(item.LastMedicationAdministerDateTime);
            viewHolder.lastAdmininstrationDescription_text_view.setText(administeredStatus);
            viewHolder.lastAdministration_viewgroup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastAdmininstrationDescription_text_view.setText("");
            viewHolder.lastAdministration_viewgroup.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it always writes to this row's current item
        // rather than to the one the view showed before.
        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.ClientIsMedicationSelected = viewHolder.chkSelect.isChecked();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unknown group indices report zero children.
        if (groupPosition == 0) {
            return asPrescribedMedications.size();
        } else if (groupPosition == 1) {
            return asNeededMedications.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group 0 has an empty label; every other index returns the as-needed label.
        if (groupPosition == 0) {
            return "";
        } else {
            return "As Needed Medications";
        }

    }

    @Override
    public int getGroupCount() {
        return 2; //Prescribed and As needed
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        View view = null;
        if (groupPosition == 0) {
            // An empty FrameLayout leaves the prescribed group with no visible header.
            view = new FrameLayout(mContext);
        } else if (groupPosition == 1) {
            view = layoutInflater.inflate(R.layout.list_group_generic, null);
            CheckedTextView txtParent = (CheckedTextView) view.findViewById(R.id.txtParent);
            String parentText = (String) getGroup(groupPosition);
            txtParent.setText(parentText);
        }
        ExpandableListView parent = (ExpandableListView) viewGroup;
        // Every group is expanded each time its header is drawn, so the user cannot keep a group
        // collapsed.
        parent.expandGroup(groupPosition);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows are not selectable; selection happens only through the checkbox.
        return false;
    }

    public class ViewHolder {
        public TextView txtName, txtDosage, txtForTreatment, txtMedicationTime;
        public CheckBox chkSelect;
        public ImageView imgMedicine, imgControlledMedicine, imgModification;
        public TextView lastAdmininstrationDescription_text_view;
        public ViewGroup lastAdministration_viewgroup, lastTaken_viewgroup;
        public ViewGroup requiredgap_viewgroup, statusdesc_view_group;
        public TextView lastTakenDate_text_view, medicationrequiredGap_text_view;
    }

    /**
     * Returns the checked prescribed items first and then the checked as-needed items, based on
     * the flags stored on the items rather than on the views.
     */
    public ArrayList<ConsumptionMedicineItem> getSelectedItems() {
        ArrayList<ConsumptionMedicineItem> listResult = new ArrayList<>();
        if (asPrescribedMedications != null) {
            for (ConsumptionMedicineItem item : asPrescribedMedications) {
                if (item.ClientIsMedicationSelected) {
                    listResult.add(item);
                }
            }
        }
        if (asNeededMedications != null) {
            for (ConsumptionMedicineItem item : asNeededMedications) {
                if (item.ClientIsMedicationSelected) {
                    listResult.add(item);
                }
            }
        }
        return listResult;
    }
}
