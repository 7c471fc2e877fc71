/*
 * Adapts a list of resident working-policy records to ListView rows, showing assessment date,
 * status, updater and update date for each and forwarding download taps to an ICallBack.
 */
package com.garvotia.hopes.cura.view.workingPolicy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentWorkingPolicy;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class WorkingPolicyDocAdapter extends BaseAdapter {
    public ArrayList<SDMResidentWorkingPolicy.ResidentWorkingPolicyList> ResidentDocumentList;
    private LayoutInflater layoutInflater;
    public ICallBack callBack;

    /**
     * Implemented by the host to open a record's document; it receives the file name to show and
     * the encrypted document address.
     */
    public interface ICallBack {
        public void onDownload(String documentDisplayFileName, String documentEncryptedURl);
    }
    public WorkingPolicyDocAdapter(Context context, ArrayList<SDMResidentWorkingPolicy.ResidentWorkingPolicyList> ResidentDocumentList, ICallBack callBack) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ResidentDocumentList = ResidentDocumentList;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // The list is stored as passed, so it must not be null.
        return ResidentDocumentList.size();
    }

    @Override
    public Object getItem(int position) {
        return ResidentDocumentList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Returns 0 for every row; rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the child views are looked
        // up only when a row is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_working_policy, parent, false);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            holder.txtUpdateBy = (TextView) convertView.findViewById(R.id.txtUpdatedBy);
            holder.txtUpdateDate = (TextView) convertView.findViewById(R.id.txtUpdatedDate);
            holder.download = (TextView) convertView.findViewById(R.id.download);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SDMResidentWorkingPolicy.ResidentWorkingPolicyList data = (SDMResidentWorkingPolicy.ResidentWorkingPolicyList) getItem(position);

        // Both dates go through CommonUtils to turn the server date-time format into the displayed
        // one.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(data.DateOfAssessment));
        holder.txtStatus.setText(data.ActiveStatus);
        holder.txtUpdateBy.setText(data.UpdatedBy);
        holder.txtUpdateDate.setText(CommonUtils.convertServerDateTimeStringToClientString(data.UpdatedDate));

        // The listener is set again on every bind so that a recycled row downloads the record now
        // shown, not the one it held before.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the tap does nothing.
                if (callBack != null)
                    callBack.onDownload(data.FileName, data.EncryptedDocumentURL);
            }
        });

        return convertView;

    }

    private class ViewHolder {
        public TextView txtAssessmentDate, txtStatus, txtUpdateBy, txtUpdateDate, download;
    }

}
