/*
 * Binds risk-level rows (level, risk, suicidality, possible interventions), each with a radio
 * button, and keeps a single selection through each item's isSelected flag rather than the views.
 * A tap on a row's header or its radio button marks that item, clears every other item, writes the
 * selected RiskLevel into the externally supplied txtLevel, and calls notifyDataSetChanged so
 * recycled rows redraw from the flags.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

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

public class GeneralRiskAssessment2ScoreTableAdapter extends BaseAdapter {
    public ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail;
    TextView txtLevel;
    private LayoutInflater layoutInflater;

    public GeneralRiskAssessment2ScoreTableAdapter(Context context, ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail, TextView txtLevel) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.RiskLevelDetail = RiskLevelDetail;
        this.txtLevel = txtLevel;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than failing.
        if (RiskLevelDetail == null)
            return 0;
        return RiskLevelDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return (SDMSuicide.RiskLevelDetail) RiskLevelDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and caches the child views only for new rows; recycled rows reuse the cached
        // holder.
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SDMSuicide.RiskLevelDetail data = (SDMSuicide.RiskLevelDetail) this.getItem(position);
        holder.riskLevel.setText(data.RiskLevel);
        holder.riskFactor.setText(data.Risk);
        holder.suicidal.setText(data.Suicidality);
        holder.possible.setText(data.PossibleInterventions);

        // The checked state comes from the model on every bind, because a recycled view still
        // shows its previous row's state.
        holder.rdoButton.setChecked(data.isSelected);

        // A header tap selects the row and updates txtLevel like a radio tap.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rdoButton.setChecked(true);
                data.isSelected = true;
                for (SDMSuicide.RiskLevelDetail item : RiskLevelDetail) {
                    if (data != item) {
                        item.isSelected = false;
                    }
                }

                txtLevel.setText(getSelectedScore());
                notifyDataSetChanged();
            }
        });
        // Same handling as the header tap, so either target selects the row.
        holder.rdoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rdoButton.setChecked(true);
                data.isSelected = true;
                for (SDMSuicide.RiskLevelDetail item : RiskLevelDetail) {
                    if (data != item) {
                        item.isSelected = false;
                    }
                }

                txtLevel.setText(getSelectedScore());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns the RiskLevel of the last selected item in list order, or an empty string when the
     * list is null or nothing is selected. The click handlers keep at most one item selected, but
     * preloaded data with several flags set yields the last one.
     */
    public String getSelectedScore() {
        String score = "";

        if (RiskLevelDetail != null) {
            for (SDMSuicide.RiskLevelDetail item : RiskLevelDetail) {
                if (item.isSelected) {
                    score = item.RiskLevel;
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
