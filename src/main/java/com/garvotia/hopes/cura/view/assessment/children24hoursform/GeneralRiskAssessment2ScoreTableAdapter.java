/*
 * Shows SDMSuicide.RiskLevelDetail rows as a single-choice table, each row listing risk level,
 * risk, suicidality and possible interventions beside a radio button. Which row is chosen lives in
 * each row's isSelected flag, not in the RadioButton. Tapping a row's header or radio marks that
 * row, clears every other row, writes getSelectedScore() into the TextView given to the
 * constructor and calls notifyDataSetChanged so all visible rows redraw from the flags.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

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

public class GeneralRiskAssessment2ScoreTableAdapter extends BaseAdapter
{
    /**
     * Held by reference from the caller, who sees the isSelected changes the adapter makes to its
     * elements.
     */
    public ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail;
    private LayoutInflater layoutInflater;
    /**
     * Receives the selected row's RiskLevel text after each tap.
     */
    TextView txtLevel;

    public GeneralRiskAssessment2ScoreTableAdapter(Context c, ArrayList<SDMSuicide.RiskLevelDetail> riskLevelDetail, TextView level)
    {
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RiskLevelDetail = riskLevelDetail;
        txtLevel= level;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows, so getItem is not reached for it.
        return (RiskLevelDetail == null) ? 0 : RiskLevelDetail.size();
    }

    @Override
    public Object getItem(int i)
    {
        return RiskLevelDetail.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup vg)
    {
        final ViewHolder rowHolder;
        // Rows are inflated only when none is recycled; a recycled row brings its holder back
        // through the tag.
        if (v == null)
        {
            v = layoutInflater.inflate(R.layout.itemlist_suicide_score_table, vg, false);
            rowHolder = new ViewHolder();
            rowHolder.header = v.findViewById(R.id.header);
            rowHolder.rdoButton = (RadioButton) v.findViewById(R.id.rdoButton);
            rowHolder.riskLevel = (TextView) v.findViewById(R.id.riskLevel);
            rowHolder.riskFactor = (TextView) v.findViewById(R.id.riskFactor);
            rowHolder.suicidal = (TextView) v.findViewById(R.id.suicidal);
            rowHolder.possible = (TextView) v.findViewById(R.id.possible);
            v.setTag(rowHolder);
        }
        else
        {
            rowHolder = (ViewHolder) v.getTag();
        }

        // Listeners are attached anew on each call and capture this position's data, so a recycled
        // row never acts on the item it showed before.
        final SDMSuicide.RiskLevelDetail data = (SDMSuicide.RiskLevelDetail) getItem(position);
        rowHolder.riskLevel.setText((data.RiskLevel));
        rowHolder.riskFactor.setText((data.Risk));
        rowHolder.suicidal.setText(data.Suicidality);
        rowHolder.possible.setText(data.PossibleInterventions);
        // Restored from the flag because a recycled row keeps the checked state of its previous
        // item.
        rowHolder.rdoButton.setChecked(data.isSelected);

        // A header tap selects this row and clears the others, and updates txtLevel like a radio tap.
        rowHolder.header.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rowHolder.rdoButton.setChecked(true);
                data.isSelected=true;
                // Compares by identity, so other rows are cleared even if their field values equal
                // the chosen row's.
                for (SDMSuicide.RiskLevelDetail object : RiskLevelDetail)
                {
                    if (data != object)
                    {
                        object.isSelected=false;
                    }
                }
                txtLevel.setText(getSelectedScore());
                notifyDataSetChanged();
            }
        });

        rowHolder.rdoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rowHolder.rdoButton.setChecked(true);
                data.isSelected=true;
                for (SDMSuicide.RiskLevelDetail object : RiskLevelDetail)
                {
                    if (data != object)
                    {
                        object.isSelected=false;
                    }
                }
                txtLevel.setText(getSelectedScore());
                notifyDataSetChanged();
            }
        });
        return v;
    }

    /**
     * Returns the RiskLevel of the last flagged row in list order, or "" if none is flagged or the
     * list is null; with rows 0 and 2 flagged it returns row 2's level, though the click handlers
     * keep at most one flag set.
     */
    public String getSelectedScore()
    {
        String score = "";
        if(RiskLevelDetail != null)
        {
            for (SDMSuicide.RiskLevelDetail object : RiskLevelDetail)
            {
                if (object.isSelected)
                {
                    score = object.RiskLevel;
                }
            }
        }
        return score;
    }

    private class ViewHolder {
        public LinearLayout header;
        public TextView riskLevel, riskFactor, suicidal, possible;
        public RadioButton rdoButton;
    }
}
