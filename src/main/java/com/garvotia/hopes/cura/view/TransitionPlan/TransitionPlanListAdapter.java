/*
 * Renders transition plan records as rows with the assessment date, the updater, the next review
 * date and the next reviewer. getView reuses convertView when one is given and keeps the row's
 * TextViews in a ViewHolder stored as the view's tag, so the lookups happen once per inflated row.
 * Both dates go through the CommonUtils server-to-client conversion. The updater is decrypted with
 * the CryptLib object from CryptHelper, and the reviewer is resolved by
 * DetailedAssessmentFragment.getUserDisplayName.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class TransitionPlanListAdapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public Context mContext;
    /**
     * Held by reference. getCount and getView read it directly each time the list view asks for
     * rows.
     */
    public ArrayList<SDMTransitionPlan.DataContractTransitionRecords> list;

    public TransitionPlanListAdapter (Context context, ArrayList<SDMTransitionPlan.DataContractTransitionRecords> list){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.list =  list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            // Inflated against parent without attaching, so the row gets list-view layout params
            // while the ListView adds the row itself.
            view = layoutInflater.inflate(R.layout.layout_transition_plan_list_item, parent, false);
            holder = new ViewHolder();
            holder.txtDateOfAssessment = (TextView) view.findViewById(R.id.txtDateOfAssessment);
            holder.txtupdatedBy = (TextView) view.findViewById(R.id.txtupdatedBy);
            holder.txtNextReviewDate = (TextView) view.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView) view.findViewById(R.id.txtNextReviewBy);

            view.setTag(holder);

        } else {
            // A recycled row already carries its holder from the branch above.
            holder = (ViewHolder) view.getTag();
        }
        SDMTransitionPlan.DataContractTransitionRecords drugOrder = list.get(position);

        // Fetched for each row drawn. UpdatedBy arrives encrypted and is decrypted before it is
        // shown.
        CryptLib crypt = CryptHelper.getCryptLibObj();

        holder.txtDateOfAssessment.setText(CommonUtils.convertServerDateTimeStringToClientString(drugOrder.DateOfAssessment));
        holder.txtupdatedBy.setText(crypt.decrypt(drugOrder.UpdatedBy));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(drugOrder.NextReviewDate));
        holder.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(drugOrder.NextReviewBy));
        return view;
    }

    class ViewHolder {
        TextView txtDateOfAssessment;
        TextView txtupdatedBy;
        TextView txtNextReviewDate;
        TextView txtNextReviewBy;
    }
}
