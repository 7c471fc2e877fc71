/*
 * Shows each handbook document record as a freshly inflated row with its file name, title,
 * handbook type, formatted size and version, plus a read checkbox. Unread rows are bold with an
 * active checkbox, while read rows use normal weight with the checkbox checked and disabled. Taps
 * go to the AdapterCallback given at construction: tapping the document area asks to view it by
 * handbook id and file name, and checking the box asks to mark it read. The adapter reads the
 * caller's list directly on every call, so changes to that list appear on the next rebind.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class YourHandbookListAdapterV2 extends BaseAdapter {
    public static String TAG = "YourHandbookListAdapterV2";

    AdapterCallback adapterCallback;

    public Context mContext;
    /**
     * Held by reference, not copied; getCount, getItem and getView all index it directly, so a
     * list position is also a row position.
     */
    public ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> arrData;

    public int colorRead;

    public YourHandbookListAdapterV2(Context context, ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> arrHandbook,
                                     AdapterCallback adapterCallback) {

        this.mContext = context;
        this.arrData = arrHandbook;
        this.adapterCallback =adapterCallback;

        colorRead = context.getResources().getColor(R.color.todolist_caregiver);
    }

    public int getCount() {
        return arrData.size();
    }

    public Object getItem(int position) {
        return arrData.get(position);
    }

    /**
     * The id is just the position, so ids follow the row index and do not stay with a record if
     * the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        // A new row is inflated on every call and the passed convertView is replaced, so each
        // ViewHolder is fresh and no row carries checkbox or typeface state from another position.
        convertView = View.inflate(this.mContext, R.layout.list_item_your_handbook_v2, null);
        viewHolder.document_layout = (LinearLayout) convertView.findViewById(R.id.document_layout);
        viewHolder.DocumentNameTextview = (TextView) convertView.findViewById(R.id.txtDocumentName);
        viewHolder.DocumentChapter = (TextView) convertView.findViewById(R.id.txtDocumentChapter);
        viewHolder.txtDocumentTitle = (TextView) convertView.findViewById(R.id.txtDocumentTitle);
        viewHolder.DocumentSize = (TextView) convertView.findViewById(R.id.txtDocumentSize);
        viewHolder.DocumentVersion = (TextView) convertView.findViewById(R.id.txtDocumentVersion);
        viewHolder.btnRead = (CheckBox) convertView.findViewById(R.id.btnRead);
        viewHolder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.checkBoxLayout);
        convertView.setTag(viewHolder);

        viewHolder.DocumentNameTextview.setText(arrData.get(position).OriginalFileName);
        viewHolder.txtDocumentTitle.setText(arrData.get(position).DocumentTitle);
        viewHolder.DocumentChapter.setText(arrData.get(position).HandBookType);
        viewHolder.DocumentSize.setText(AppUtils.getFileSize(arrData.get(position).FileSize));
        viewHolder.DocumentVersion.setText(arrData.get(position).DocumentVersion);

        // isRead drives both the checkbox and the text weight; for example, a record with isRead
        // true shows a checked, disabled box and normal-weight text, and one with false shows an
        // unchecked, clickable box and bold text.
        if (arrData.get(position).isRead) {
            viewHolder.btnRead.setChecked(true);
            viewHolder.btnRead.setEnabled(false);
            viewHolder.checkBoxLayout.setEnabled(false);

            viewHolder. DocumentNameTextview.setTypeface(viewHolder.DocumentNameTextview.getTypeface(), Typeface.NORMAL);
            viewHolder. DocumentChapter.setTypeface(viewHolder.DocumentChapter.getTypeface(), Typeface.NORMAL);
            viewHolder. txtDocumentTitle.setTypeface(viewHolder.DocumentChapter.getTypeface(), Typeface.NORMAL);
            viewHolder. DocumentSize.setTypeface(viewHolder.DocumentSize.getTypeface(), Typeface.NORMAL);
            viewHolder. DocumentVersion.setTypeface(viewHolder.DocumentVersion.getTypeface(), Typeface.NORMAL);
            viewHolder. btnRead.setTypeface(viewHolder.btnRead.getTypeface(), Typeface.NORMAL);
        } else {
            viewHolder.btnRead.setChecked(false);
            viewHolder.btnRead.setEnabled(true);
            viewHolder.checkBoxLayout.setEnabled(true);

            viewHolder. DocumentNameTextview.setTypeface(viewHolder.DocumentNameTextview.getTypeface(), Typeface.BOLD);
            viewHolder. DocumentChapter.setTypeface(viewHolder.DocumentChapter.getTypeface(), Typeface.BOLD);
            viewHolder. txtDocumentTitle.setTypeface(viewHolder.DocumentSize.getTypeface(), Typeface.BOLD);
            viewHolder. DocumentSize.setTypeface(viewHolder.DocumentSize.getTypeface(), Typeface.BOLD);
            viewHolder. DocumentVersion.setTypeface(viewHolder.DocumentVersion.getTypeface(), Typeface.BOLD);
            viewHolder. btnRead.setTypeface(viewHolder.btnRead.getTypeface(), Typeface.BOLD);
        }

        // This runs after the read/unread branch, so a user without this permission gets a
        // disabled checkbox even on an unread row, although checkBoxLayout stays enabled in that
        // case.
        if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFF_HANDBOOK_READER")){
            viewHolder.btnRead.setEnabled(false);
        }

         // The record is looked up in arrData at click time using the position captured when the
         // row was bound.
         viewHolder.document_layout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (adapterCallback != null) {
                     adapterCallback.onClickView(arrData.get(position).HandBookID, arrData.get(position).OriginalFileName);
                 }
             }
         });

         // Only a click that leaves the box checked reports anything; unchecking makes no call.
         // The document name is passed in the slot the interface calls filePath.
         viewHolder.btnRead.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (viewHolder.btnRead.isChecked()) {
                    adapterCallback.onClickMarkAsRead(arrData.get(position).HandBookID, arrData.get(position).DocumentName, arrData.get(position).HandBookReaderID);
                 }
             }
         });

        return convertView;
    }

    /**
     * Plain holder for the row's child views, attached to the row with setTag.
     */
    public class ViewHolder {
        LinearLayout document_layout;
        TextView DocumentNameTextview;
        TextView DocumentChapter;
        TextView txtDocumentTitle;
        TextView DocumentVersion;
        TextView DocumentSize;
        CheckBox btnRead;
        LinearLayout checkBoxLayout;
    }

    /**
     * Implemented by the screen hosting the list, which receives view and mark-as-read requests
     * keyed by HandBookID.
     */
    public interface AdapterCallback {
        void onClickView(int handbookId,String documentName);
        void onClickMarkAsRead(int handbookId, String filePath, long handBookReaderId);
    }
}
