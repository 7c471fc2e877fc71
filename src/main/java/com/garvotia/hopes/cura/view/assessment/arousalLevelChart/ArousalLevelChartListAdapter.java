/*
 * Lists arousal level chart records, one row per record, showing the assessment date, the level
 * names, the reviewer and the next review date. getView reuses rows through a ViewHolder stored in
 * the view's tag and fills them from the record at the given position. Taps on a row's graph icon
 * are passed to the Handler with that position.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.ArousalLevelDetail;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.SDMArousalLevelChartDCForm;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.SDMArousalLevelChartDCFormList;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

/**
 * Works directly on the lists passed in, so later changes to them show up after the adapter is
 * notified of the change.
 */
public class ArousalLevelChartListAdapter extends BaseAdapter {
    public ArrayList<SDMArousalLevelChartDCFormList> HistoryList;
    public ArrayList<ArousalLevelDetail> ArousalLevelList;
    ArrayList<UserModel> userModelList;
    /**
     * May be null; graph taps are then ignored.
     */
    public Handler handler;
    private LayoutInflater layoutInflater;

    public ArousalLevelChartListAdapter(Context context,
                                    ArrayList<SDMArousalLevelChartDCFormList> HistoryListParam,
                                    ArrayList<ArousalLevelDetail> ArousalLevelListParam,
                                        ArrayList<UserModel> userModelList,
                                    Handler handlerParam) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.HistoryList = HistoryListParam;
        this.ArousalLevelList = ArousalLevelListParam;
        this.userModelList = userModelList;
        this.handler = handlerParam;
    }

    @Override
    public int getCount() {
        // A null history is shown as an empty list instead of failing.
        if(HistoryList == null)
            return 0;
        return HistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return (SDMArousalLevelChartDCFormList) HistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so its child views are only looked up
        // when the row is first inflated.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.itemlist_arousal_level_chart, parent, false);

            holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView) view.findViewById(R.id.txtAssessmentDate);
            holder.txtLevel = (TextView) view.findViewById(R.id.txtLevel);
            holder.txtUpdatedBy = (TextView) view.findViewById(R.id.txtUpdatedBy);
            holder.txtUpdateDate = (TextView) view.findViewById(R.id.txtUpdateDate);
            holder.graph = (ImageView) view.findViewById(R.id.graph);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SDMArousalLevelChartDCFormList item = (SDMArousalLevelChartDCFormList) this.getItem(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        holder.txtLevel.setText(getLevelName(item));
        // The reviewer name comes from DetailedAssessmentFragment's static lookup, not from the
        // userModelList held here.
        holder.txtUpdatedBy.setText(DetailedAssessmentFragment.getUserDisplayName(item.NextReviewBy));
        holder.txtUpdateDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));

        // A new listener is set on each bind, so a recycled row reports its current position
        // rather than an old one.
        holder.graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(handler != null){
                    handler.showGraph(position);
                }
            }
        });

        return view;
    }

    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtLevel;
        public TextView txtUpdatedBy;
        public TextView txtUpdateDate;
        public ImageView graph;
    }

    /**
     * Joins the names of every level that matches a form item, separating them with a comma and a
     * line break and skipping blank names. Two items with levels named A and B give "A,\nB". A
     * repeated level ID shows its name again.
     */
    public String getLevelName(SDMArousalLevelChartDCFormList item){
        StringBuilder levelName = new StringBuilder();
        if(ArousalLevelList != null  && item.ItemList != null){
            for (SDMArousalLevelChartDCForm d : item.ItemList) {
                for (ArousalLevelDetail subItem : ArousalLevelList) {
                    if (d.ArousalLevelID == subItem.ArousalLevelID) {
                        if(!Strings.isEmptyOrWhitespace(subItem.ArousalLevelName)){
                            // The separator goes in only after a non-blank name has been appended,
                            // so the result never starts with one.
                            if(!Strings.isEmptyOrWhitespace(levelName.toString())){
                                levelName.append(",\n");
                            }
                            levelName.append(subItem.ArousalLevelName);
                        }
                    }
                }
            }
        }
         return levelName.toString();
    }

    /**
     * Implemented by the screen that owns this adapter; it receives the row position whose graph
     * icon was tapped.
     */
    public interface Handler{
        void showGraph(int position);
    }
}
