/*
 * Lists a resident's genogram files, with a delete icon on each row. Each row shows the file name.
 * Tapping the row opens the document viewer activity with the file's URL, an encrypted flag and
 * the display name. Tapping the delete icon reports the position, GenogramID and file name to the
 * GenogramListener given by the owner. The adapter never removes items itself, so any change to
 * the list and any redraw are left to that listener's owner. Rows are reused through a ViewHolder,
 * and both click handlers are set again on every bind.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;

import java.util.ArrayList;

public class IndividualiseGenogramAdapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public Context mContext;
    public ArrayList<SDMIndividualizeAssessment.DataContractGenogram> list;
    private EncyrptedImageLoadHelper _encLoadHelper;

    /**
     * Callback to the owner. It receives the row position along with the record's id and file
     * name, so the owner can act on the matching item.
     */
    public interface GenogramListener {
        void onDeleteGenogram(int removePosition, int genogramID, String genogramFileName);
    }

    /**
     * May be null; the delete click checks for null before calling it.
     */
    public IndividualiseGenogramAdapter.GenogramListener listener;

    public IndividualiseGenogramAdapter(Context context, ArrayList<SDMIndividualizeAssessment.DataContractGenogram> list, IndividualiseGenogramAdapter.GenogramListener listener) {
        layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.list = list;

        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final because both click handlers below capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.layout_genogram_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgGenogram = (ImageView) view.findViewById(R.id.imgGenogram);
            viewHolder.fileName = (TextView) view.findViewById(R.id.fileName);
            viewHolder.deleteGenogram=(ImageView)view.findViewById(R.id.deleteGenogram);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final SDMIndividualizeAssessment.DataContractGenogram dataItem = list.get(position);
        viewHolder.fileName.setText(dataItem.GenogramFileName);
        // The handlers are replaced on every bind, so a recycled row never keeps the handlers of
        // its previous position.
        viewHolder.deleteGenogram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, tapping delete does nothing.
                if(listener!=null){
                    // The record is read from the list at the captured position when the icon is
                    // tapped, rather than taken from dataItem.
                    SDMIndividualizeAssessment.DataContractGenogram genoData = list.get(position);
                    listener.onDeleteGenogram(position,genoData.GenogramID,genoData.GenogramFileName);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer is started from the clicked view's context, not from mContext.
                Intent theIntent = new Intent(v.getContext(), DocumentDownloadAndViewActivity.class);
                theIntent.putExtra("DOWNLOADFILEURL", dataItem.GenogramURL);
                // Every genogram is opened with the encrypted flag set to true; the URL and
                // display name come from the bound record.
                theIntent.putExtra("DOCUMENTISENCRYPTED", true);
                theIntent.putExtra("DOCUMENTDISPLAYFILENAME", dataItem.GenogramFileName);
                v.getContext().startActivity(theIntent);
            }
        });
        return view;
    }

    /**
     * Caches the row's views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        ImageView imgGenogram,deleteGenogram;
        TextView fileName;

    }
}
