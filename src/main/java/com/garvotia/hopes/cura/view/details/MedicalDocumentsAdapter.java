/*
 * Adapts a list of medical history documents for a ListView, showing each document's given file
 * name in a recycled row. Tapping a row's document layout reports that document to the
 * AdapterCallback supplied at construction. The callback receives the file name, the
 * DocumentAccessURL and the CreatedBy value.
 */
package com.garvotia.hopes.cura.view.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;

import java.util.ArrayList;

public class MedicalDocumentsAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID, so IDs are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        // A row layout is inflated only when no recycled view is offered. Its child views are
        // cached in a ViewHolder stored as the view's tag.
        if(convertView==null) {
            convertView = View.inflate(mContext, R.layout.listitem_medical_file_history, null);

            ViewHolder holder = new ViewHolder();

            holder.GivenFileName = (TextView) convertView.findViewById(R.id.GivenFileName);
            holder.documentLayout = (LinearLayout) convertView.findViewById(R.id.documentLayout);


            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        final SDMMedicalHistory.MedicalHistoryDocuments myData = (SDMMedicalHistory.MedicalHistoryDocuments)this.arrData.get(position);

        holder.GivenFileName.setText(myData.GivenFileName);

        // The listener is replaced on every bind, so a recycled row always reports the document
        // now at this position.
        holder.documentLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View vw) {
                if(adapterCallback!=null) {

                    // The third argument is the document's CreatedBy value, whatever the
                    // interface's parameter is named. Clicks are ignored when no callback was
                    // given.
                    adapterCallback.onClickView(myData.GivenFileName, myData.DocumentAccessURL, myData.CreatedBy);
                }
            }
        });

        return convertView;
    }

    public interface AdapterCallback {
        void onClickView(String fileName, String filePath, String uploadedDate);
    }

    Context mContext;
    ArrayList<SDMMedicalHistory.MedicalHistoryDocuments> arrData;
    AdapterCallback adapterCallback;

    public MedicalDocumentsAdapter(Context context,
                               ArrayList<SDMMedicalHistory.MedicalHistoryDocuments> arrData, AdapterCallback adapterCallBack) {
        this.mContext = context;
        this.arrData = arrData;
        this.adapterCallback = adapterCallBack;
    }
    /**
     * Holds the row's child views so rebinding avoids repeated findViewById lookups.
     */
    public class ViewHolder {
        TextView GivenFileName;
        LinearLayout documentLayout;
    }
}
