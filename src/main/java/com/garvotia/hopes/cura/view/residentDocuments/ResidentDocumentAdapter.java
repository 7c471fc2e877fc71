/*
 * ListView adapter over a list of resident documents. getView binds each row through a cached
 * ViewHolder and looks up the row's care plan name in a second list. It also sets a click listener
 * that passes the row's file name and encrypted URL to the callback given at construction. Both
 * lists are held by reference, so the caller updates them and then notifies the adapter.
 */
package com.garvotia.hopes.cura.view.residentDocuments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * One row per resident document: file, form name, description, care plan and update date. A
 * click on the row hands the file name and its encrypted document URL to ICallBack, which opens
 * the download-and-view screen.
 */
public class ResidentDocumentAdapter extends BaseAdapter {

    /**
     * Implemented by the owning screen. It gets the clicked row's FileName and
     * EncryptedDocumentURL exactly as they are stored on the document.
     */
    public interface ICallBack {
        void onDownload(String filename, String fileurl);
    }

    private LayoutInflater layoutInflater;
    /**
     * Kept as the caller's own list and never copied. May be null, which getCount treats as empty.
     */
    private ArrayList<SDMResidentDocuments.ResidentDocumentList> dataList;
    /**
     * Used only for looking up names and may be null. In that case every row shows the name stored
     * on its document.
     */
    private ArrayList<SDMResidentDocuments.AssessmentCarePlanList> carePlanList;
    private ICallBack callBack;

    public ResidentDocumentAdapter(Context context, ArrayList<SDMResidentDocuments.ResidentDocumentList> dataList,
                                   ArrayList<SDMResidentDocuments.AssessmentCarePlanList> carePlanList, ICallBack callBack) {
        super();
        layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.carePlanList = carePlanList;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception, so the adapter can be set before
        // the data arrives.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when rows are inserted or
        // removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the five view lookups happen only for a new row. A recycled row brings its
        // holder back through the tag set below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_resident_document_list, parent, false);
            holder = new ViewHolder();
            holder.txtFileName = (TextView) convertView.findViewById(R.id.txtFileName);
            holder.txtFormName = (TextView) convertView.findViewById(R.id.txtFormName);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.txtCarePlan = (TextView) convertView.findViewById(R.id.txtCarePlan);
            holder.txtUpdatedDate = (TextView) convertView.findViewById(R.id.txtUpdatedDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SDMResidentDocuments.ResidentDocumentList doc = dataList.get(position);
        holder.txtFileName.setText(CommonFunctions.convertToString(doc.FileName));
        holder.txtFormName.setText(CommonFunctions.convertToString(doc.FormName));
        holder.txtDescription.setText(CommonFunctions.convertToString(doc.Description));
        holder.txtCarePlan.setText(getCarePlanName(doc));
        // The server's date-time string is turned into the client display format before it is
        // shown.
        holder.txtUpdatedDate.setText(CommonUtils.convertServertoClientDateTimeStr(doc.UpdatedDate));
        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // document it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback, clicks on the row do nothing.
                if (callBack != null) {
                    callBack.onDownload(doc.FileName, doc.EncryptedDocumentURL);
                }
            }
        });
        return convertView;
    }

    /**
     * The name from the care plan list wins; the document's own copy of the name is the fallback.
     */
    private String getCarePlanName(SDMResidentDocuments.ResidentDocumentList doc) {
        if (carePlanList != null) {
            for (SDMResidentDocuments.AssessmentCarePlanList carePlan : carePlanList) {
                // The first plan whose ID matches wins. If the document's ID is absent from the
                // list, the loop ends without a return and falls through to the fallback below.
                if (carePlan.AssessmentCarePlanID == doc.AssessmentCarePlanID) {
                    return CommonFunctions.convertToString(carePlan.AssessmentCarePlanName);
                }
            }
        }
        return CommonFunctions.convertToString(doc.AssessmentCarePlanName);
    }

    /**
     * Static, so holders keep no reference to the adapter. One holder is created per inflated row.
     */
    static class ViewHolder {
        TextView txtFileName;
        TextView txtFormName;
        TextView txtDescription;
        TextView txtCarePlan;
        TextView txtUpdatedDate;
    }
}
