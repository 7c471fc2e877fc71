/*
 * Rows reuse inflated views through a ViewHolder kept in each view's tag, and every bind reads the
 * entry's fields again, so a recycled row shows its current entry. Both click listeners run the
 * same steps: flag the row's entry, clear the flag on every other entry, write getSelectedScore()
 * into txtLevel, then call notifyDataSetChanged to redraw all rows. The adapter keeps the caller's
 * list reference, so the flags it changes are seen by whoever owns that list.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSuicide;

import java.util.ArrayList;

/**
 * Shows the risk level table as a single-choice list. The choice is kept in each entry's
 * isSelected flag rather than in the views, and a tap on the radio button or the row's header
 * writes the chosen level into txtLevel.
 */
public class SuicideScoreTableAdapter  extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Same list object the caller passed in; the isSelected flags are changed in place.
     */
    public ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail;
    /**
     * Label outside the list that receives the chosen RiskLevel text.
     */
    TextView txtLevel;

    public SuicideScoreTableAdapter(Context context, ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail, TextView txtLevel) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.RiskLevelDetail = RiskLevelDetail;
        this.txtLevel = txtLevel;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never reached.
        if (RiskLevelDetail == null) return 0;
        return RiskLevelDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return (SDMSuicide.RiskLevelDetail)RiskLevelDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse; a reused view brings its holder
        // back through the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_suicide_score_table, parent, false);
            holder = new ViewHolder();

            holder.header = (LinearLayout) convertView.findViewById(R.id.header);
            holder.rdoButton = (RadioButton) convertView.findViewById(R.id.rdoButton);
            holder.riskLevel = (TextView) convertView.findViewById(R.id.riskLevel);
            holder.riskFactor = (TextView) convertView.findViewById(R.id.riskFactor);
            holder.suicidal = (TextView) convertView.findViewById(R.id.suicidal);
            holder.possible = (TextView) convertView.findViewById(R.id.possible);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SDMSuicide.RiskLevelDetail data = (SDMSuicide.RiskLevelDetail)getItem(position);
        holder.riskLevel.setText(data.RiskLevel);
        holder.riskFactor.setText(data.Risk);
        holder.suicidal.setText(data.Suicidality);
        holder.possible.setText(data.PossibleInterventions);
        // Set from the data on every bind, because a reused view still carries the radio state of
        // the entry it showed before.
        holder.rdoButton.setChecked(data.isSelected);

        final ViewHolder viewHolder = holder;
        // Listeners are set again on each bind, so a reused row acts on the entry it now shows.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.rdoButton.setChecked(true);
                data.isSelected = true;
                for (SDMSuicide.RiskLevelDetail detail : RiskLevelDetail){
                    // Compared by identity, so two entries with equal fields are still treated as
                    // separate choices.
                    if (data != detail){
                        detail.isSelected = false;
                    }
                }

                // Example: with three entries, tapping the second sets the flags to false, true,
                // false, and txtLevel shows the second entry's RiskLevel.
                txtLevel.setText(getSelectedScore());
                // Redraws every row so the radio buttons of the cleared entries turn off.
                notifyDataSetChanged();
            }
        });

        holder.rdoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.rdoButton.setChecked(true);
                data.isSelected = true;
                for (SDMSuicide.RiskLevelDetail detail : RiskLevelDetail){
                    if (data != detail){
                        detail.isSelected = false;
                    }
                }
                txtLevel.setText(getSelectedScore());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns the RiskLevel of the last flagged entry, or an empty string when the list is null or
     * nothing is flagged; because the listeners leave one entry flagged, that is normally the only
     * choice.
     */
    public String getSelectedScore(){
        String score = "";

        if (RiskLevelDetail != null) {
            for (SDMSuicide.RiskLevelDetail detail : RiskLevelDetail) {
                if (detail.isSelected) {
                    score = detail.RiskLevel;
                }
            }
        }

        return score;
    }


    private class ViewHolder {
        public LinearLayout header;
        public RadioButton rdoButton;
        public TextView riskLevel;
        public TextView riskFactor;
        public TextView suicidal;
        public TextView possible;
    }
}
