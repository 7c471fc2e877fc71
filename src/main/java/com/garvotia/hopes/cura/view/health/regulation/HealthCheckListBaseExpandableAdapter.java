/*
 * Renders the child rows of an expandable health and safety checklist. Each row's item is either a
 * leaf question, answered Yes, No or Pending, or a topic whose own children hold further items.
 * Subclasses supply the data through getChild and the group methods, and set _context, the
 * add-permission flag and mListener. getChildView inflates a row, picks question or topic controls
 * via isQuestion, then hides controls step by step for permissions and due dates. For topics,
 * getGroupCheckListStatus rolls up answers from the whole subtree using the recursive hasYes,
 * hasNo and hasPending searches, and row taps write the chosen status onto the item and report it
 * through the listener interface.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class HealthCheckListBaseExpandableAdapter extends BaseExpandableListAdapter {

    protected Context _context;
    /**
     * bPermissionCanAdd starts false, so the Yes, No and Pending buttons stay hidden in every row
     * until a subclass sets it true.
     */
    protected boolean bPermissionCanAdd = false, bIsResidentBasis = false;
    /**
     * Used only to decrypt the UpdatedBy field before it is shown in a row's last-update label.
     */
    CryptLib _cryptLib = CryptHelper.getCryptLibObj();

    /**
     * Read only when a row control is tapped, so it must be assigned before any tap or the click
     * handler throws a NullPointerException.
     */
    HealthCheckListBaseExpandableAdapter.HealthSafetyCheckListQuestionListener mListener;

    /**
     * Returns null in this base class; getChildView casts this result, so a subclass overrides it
     * to supply each row's item.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The item may be null here; isQuestion(null) is true, and the null check further down
        // leaves the title empty and skips the status and due-date steps.
        final DataContractHealthChecklistSubCategory item = (DataContractHealthChecklistSubCategory) getChild(groupPosition, childPosition);

        LayoutInflater nflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated fresh on each call, so its listeners and button styles start from
        // the layout defaults and are bound to this item only.
        convertView = nflater.inflate(R.layout.item_list_sub_health_and_safety_check_list_exp_child, null);
        final Button btnYes = convertView.findViewById(R.id.btnYes);
        final Button btnNo = convertView.findViewById(R.id.btnNo);
        final Button btnPending = convertView.findViewById(R.id.btnPending);
        ImageView imgDetail = convertView.findViewById(R.id.imgDetail);
        Button btnStatus = convertView.findViewById(R.id.btnStatus);
        ImageView imgHistory = convertView.findViewById(R.id.imgHistory);
        LinearLayout lltLastUpdate = convertView.findViewById(R.id.lltLastUpdate);
        final TextView lblLastStatus = convertView.findViewById(R.id.lblLastStatus);
        final TextView lblItem = convertView.findViewById(R.id.lblItem);
        ImageView imgReview = convertView.findViewById(R.id.imgReview);
        TextView lblNextReview = convertView.findViewById(R.id.lblNextReview);

        // After the question-or-topic choice below, every later step only hides controls, so any
        // one of the permission, due-date or add-flag checks is enough to remove the answer
        // buttons.
        btnYes.setVisibility(View.VISIBLE);
        btnNo.setVisibility(View.VISIBLE);
        btnPending.setVisibility(View.VISIBLE);

        boolean isQuestion = isQuestion(item);
        // A question (a leaf) shows the answer buttons, the history and review icons and the
        // last-update row; a topic shows the detail icon and a roll-up status button instead.
        if (isQuestion) {
            imgDetail.setVisibility(View.GONE);
            btnStatus.setVisibility(View.GONE);
            btnYes.setVisibility(View.VISIBLE);
            btnNo.setVisibility(View.VISIBLE);
            btnPending.setVisibility(View.VISIBLE);
            imgHistory.setVisibility(View.VISIBLE);
            lltLastUpdate.setVisibility(View.VISIBLE);
            imgReview.setVisibility(View.VISIBLE);
        } else {
            imgDetail.setVisibility(View.VISIBLE);
            btnStatus.setVisibility(View.VISIBLE);
            btnYes.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            btnPending.setVisibility(View.GONE);
            imgHistory.setVisibility(View.GONE);
            lltLastUpdate.setVisibility(View.GONE);
            imgReview.setVisibility(View.GONE);
            // The subtree status picks the button: N when no leaf below is answered Yes, D when
            // some leaf is Yes and none is No or pending, IP otherwise; each gets its own text,
            // background and text style.
            String topicStatus = getGroupCheckListStatus(item);
            String btnText = "";
            if (CommonFunctions.ifStringsSame("N", topicStatus)) {
                btnText = "No";
                btnStatus.setTextAppearance(_context, R.style.text_action_button_negative);

                btnStatus.setBackgroundResource(R.drawable.myalertbutton);
            } else if (CommonFunctions.ifStringsSame("D", topicStatus)) {
                btnText = "Done";
                btnStatus.setBackgroundResource(R.drawable.mynormalbutton);
                btnStatus.setTextAppearance(_context, R.style.text_action_button_positive);
            } else if (CommonFunctions.ifStringsSame("IP", topicStatus)) {
                btnText = "In Progress";
                btnStatus.setBackgroundResource(R.drawable.mydeferbutton);
                btnStatus.setTextAppearance(_context, R.style.text_action_button_defer);
            }
            btnStatus.setText(btnText);
        }

        // Without the add right for this menu key, the answer, status, history and review controls
        // are hidden for every kind of row; the detail icon is not touched here, so topics can
        // still be opened.
        if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_H&SREGULATIONS&STANDARD")) {
            btnStatus.setVisibility(View.GONE);
            btnYes.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            btnPending.setVisibility(View.GONE);
            imgHistory.setVisibility(View.GONE);
            lltLastUpdate.setVisibility(View.GONE);
            imgReview.setVisibility(View.GONE);
        }
        // The three icon listeners pass the row's item unchanged to the listener and do not alter
        // its status.
        imgReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onHealthSafetyCheckListReviewNote(item);
            }
        });
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onHealthSafetyCheckListShowSubQuestions(item);
            }
        });
        imgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onHealthSafetyCheckListHistory(item);
            }
        });

        // Each answer button styles itself as selected and the other two as disabled. It then
        // writes Y, N or P onto the item before calling the listener, so the callback sees the new
        // status. That stored status is also what the last-update label and the hasYes, hasNo and
        // hasPending searches read.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnYes.setTextAppearance(_context, R.style.text_action_button_positive);
                btnYes.setBackgroundResource(R.drawable.mynormalbutton);

                btnNo.setTextAppearance(_context, R.style.text_action_button_disabled);
                btnNo.setBackgroundResource(R.drawable.disabled_button_rounded_corner);

                btnPending.setTextAppearance(_context, R.style.text_action_button_disabled);
                btnPending.setBackgroundResource(R.drawable.disabled_button_rounded_corner);

                item.HealthSafetyRegulationSubCategoryTopicStatus = "Y";
                mListener.onHealthSafetyCheckListYes(item);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNo.setTextAppearance(_context, R.style.text_action_button_negative);
                btnNo.setBackgroundResource(R.drawable.myalertbutton);

                btnYes.setTextAppearance(_context, R.style.text_action_button_disabled);
                btnYes.setBackgroundResource(R.drawable.disabled_button_rounded_corner);

                btnPending.setTextAppearance(_context, R.style.text_action_button_disabled);
                btnPending.setBackgroundResource(R.drawable.disabled_button_rounded_corner);
                item.HealthSafetyRegulationSubCategoryTopicStatus = "N";
                mListener.onHealthSafetyCheckListNo(item);
            }
        });

        btnPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPending.setTextAppearance(_context, R.style.text_action_button_defer);
                btnPending.setBackgroundResource(R.drawable.mydeferbutton);

                btnYes.setTextAppearance(_context, R.style.text_action_button_disabled);
                btnYes.setBackgroundResource(R.drawable.disabled_button_rounded_corner);

                btnNo.setTextAppearance(_context, R.style.text_action_button_disabled);
                btnNo.setBackgroundResource(R.drawable.disabled_button_rounded_corner);

                item.HealthSafetyRegulationSubCategoryTopicStatus = "P";
                mListener.onHealthSafetyCheckListPending(item);

            }
        });

        String itemTitle = "";
        if (item != null) {
            itemTitle = CommonFunctions.convertToString(item.HealthSafetyRegulationSubCategoryTopic);
            String lastStatus = CommonFunctions.convertToString(item.HealthSafetyRegulationSubCategoryTopicStatus);
            String lastUpdateBy = _cryptLib.decrypt(item.UpdatedBy);
            String lastUpdateDate = CommonUtils.convertServerDateTimeStringToClientString(item.UpdatedDate);
            // Only Y, N and P map to labels. For example, status Y gives Yes, Updated by, followed
            // by the decrypted UpdatedBy, then On, followed by the converted UpdatedDate. Any
            // other non-empty code hides the last-update row and the history icon.
            if (!CommonFunctions.isNullOrEmpty(lastStatus)) {
                String sLastStatus = "No";
                if (CommonFunctions.ifStringsSame(lastStatus, "Y")) {
                    sLastStatus = "Yes";
                } else if (CommonFunctions.ifStringsSame(lastStatus, "N")) {
                    sLastStatus = "No";
                } else if (CommonFunctions.ifStringsSame(lastStatus, "P")) {
                    sLastStatus = "Pending";
                } else {
                    sLastStatus = "";
                }
                if (CommonFunctions.isNullOrEmpty(sLastStatus)) {
                    lltLastUpdate.setVisibility(View.GONE);
                    imgHistory.setVisibility(View.GONE);
                    lblLastStatus.setText("");
                }
                String lblLastUpdate = sLastStatus + ", Updated by " + lastUpdateBy + " On " + lastUpdateDate;
                lblLastStatus.setText(lblLastUpdate);

            } else {
                lltLastUpdate.setVisibility(View.GONE);
                imgHistory.setVisibility(View.GONE);
                lblLastStatus.setText("");
            }
            // The review label shows the due date converted from the server format, even when the
            // answer buttons are hidden below.
            lblNextReview.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DueDate));
            // Answers are hidden until the item's due date has been reached
            if (!CommonFunctions.isNullOrEmpty(item.DueDate)) {
                Calendar calDueDate = CommonUtils.convertServerDateTimeStringToCalendar(item.DueDate);
                // If the due date cannot be turned into a Calendar, the buttons keep their
                // visibility; otherwise epoch milliseconds are compared with the device's current
                // time.
                if (calDueDate != null) {
                    if (calDueDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                        btnYes.setVisibility(View.GONE);
                        btnNo.setVisibility(View.GONE);
                        btnPending.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Checked last and hides only the answer buttons, whatever the earlier steps set.
        if (!bPermissionCanAdd) {
            btnYes.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            btnPending.setVisibility(View.GONE);
        }
        lblItem.setText(itemTitle);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * With zero groups and no group or child objects, the list shows nothing until a subclass
     * overrides these methods.
     */
    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns an empty string for a null item or one with no child list, else N, D or IP from the
     * subtree. For example, leaves Y and Y give D. Leaves Y and an unanswered one give IP, because
     * hasPending counts an empty status. Leaves N and P give N, since no Yes is found.
     */
    protected String getGroupCheckListStatus(DataContractHealthChecklistSubCategory parentList) {
        String status = "";
        if (parentList == null || parentList.HealthSafetySubCategory == null) return status;

        boolean hasYes = hasYes(parentList.HealthSafetySubCategory);
        boolean hasNo = hasNo(parentList.HealthSafetySubCategory);
        boolean hasPending = hasPending(parentList.HealthSafetySubCategory);
        boolean hasNoUpdate = hasNo(parentList.HealthSafetySubCategory);
        if (!hasYes) {
            status = "N";
        } else if (hasYes && hasNo == false && hasNoUpdate == false && hasPending == false) {
            status = "D";
        } else {
            status = "IP";
        }

        return status;
    }

    /**
     * Depth-first search for a leaf answered Y. A Y on an item that has children does not count,
     * because isQuestion is false for it, and its children are searched instead. Stops at the
     * first match; an empty list gives false, and the list itself must not be null.
     */
    boolean hasYes(ArrayList<DataContractHealthChecklistSubCategory> listSubCategory) {
        boolean bHasYes = false;
        for (DataContractHealthChecklistSubCategory item : listSubCategory) {
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(item.HealthSafetyRegulationSubCategoryTopicStatus), "Y")) {
                bHasYes = isQuestion(item);
            }
            if (bHasYes) {
                return true;
            } else if (item.HealthSafetySubCategory != null) {
                bHasYes = hasYes(item.HealthSafetySubCategory);
                if (bHasYes)
                    return true;
            }
        }
        return bHasYes;
    }

    /**
     * Same depth-first search as hasYes, matching leaves whose status is N.
     */
    boolean hasNo(ArrayList<DataContractHealthChecklistSubCategory> listSubCategory) {
        boolean bHasNo = false;
        for (DataContractHealthChecklistSubCategory item : listSubCategory) {
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(item.HealthSafetyRegulationSubCategoryTopicStatus), "N")) {
                bHasNo = isQuestion(item);
            }
            if (bHasNo) {
                return true;
            } else if (item.HealthSafetySubCategory != null) {
                bHasNo = hasNo(item.HealthSafetySubCategory);
                if (bHasNo)
                    return true;
            }
        }
        return bHasNo;
    }

    /**
     * Matches a leaf with status P or with an empty status, so unanswered questions count as
     * pending; an item with children that did not match is always searched into.
     */
    boolean hasPending(ArrayList<DataContractHealthChecklistSubCategory> listSubCategory) {
        boolean bHasPending = false;
        for (DataContractHealthChecklistSubCategory item : listSubCategory) {
            String status = CommonFunctions.convertToString(item.HealthSafetyRegulationSubCategoryTopicStatus);
            if (CommonFunctions.ifStringsSame(status, "P")) {
                bHasPending = isQuestion(item);

            }
            if (bHasPending) {
                return true;
            }

            if (CommonFunctions.isNullOrEmpty(status) && isQuestion(item)) {
                return true;
            }

            if (item.HealthSafetySubCategory != null) {
                bHasPending = hasPending(item.HealthSafetySubCategory);
                if (bHasPending)
                    return true;
            }
        }
        return bHasPending;
    }

    /**
     * Matches only leaves with an empty status, searched depth-first with the same early return as
     * hasYes.
     */
    boolean hasNoUpdate(ArrayList<DataContractHealthChecklistSubCategory> listSubCategory) {
        boolean bHasNoUpdate = false;
        for (DataContractHealthChecklistSubCategory item : listSubCategory) {

            if (CommonFunctions.isNullOrEmpty(CommonFunctions.convertToString(item.HealthSafetyRegulationSubCategoryTopicStatus))) {
                bHasNoUpdate = isQuestion(item);
            }
            if (bHasNoUpdate) {
                return true;
            } else if (item.HealthSafetySubCategory != null) {
                bHasNoUpdate = hasNoUpdate(item.HealthSafetySubCategory);
                if (bHasNoUpdate)
                    return true;
            }
        }
        return bHasNoUpdate;
    }

    /**
     * A leaf counts as a question: true for a null item, a null child list or an empty one, and
     * false only when the item has at least one child.
     */
    boolean isQuestion(DataContractHealthChecklistSubCategory item) {
        boolean bIsQuestion = false;
        try {
            bIsQuestion = item == null ? true : (item.HealthSafetySubCategory == null ? true : (item.HealthSafetySubCategory.size() == 0 ? true : false));
        } catch (Exception e) {
        }
        return bIsQuestion;
    }

    /**
     * Callbacks for row actions; the Yes, No and Pending callbacks arrive after the item's status
     * field has already been overwritten.
     */
    public interface HealthSafetyCheckListQuestionListener {

        void onHealthSafetyCheckListReviewNote(DataContractHealthChecklistSubCategory item);

        void onHealthSafetyCheckListHistory(DataContractHealthChecklistSubCategory item);

        void onHealthSafetyCheckListYes(DataContractHealthChecklistSubCategory item);

        void onHealthSafetyCheckListNo(DataContractHealthChecklistSubCategory item);

        void onHealthSafetyCheckListPending(DataContractHealthChecklistSubCategory item);

        void onHealthSafetyCheckListShowSubQuestions(DataContractHealthChecklistSubCategory item);
    }

}
