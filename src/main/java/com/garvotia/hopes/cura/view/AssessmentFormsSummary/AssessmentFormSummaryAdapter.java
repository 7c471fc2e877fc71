/*
 * ListView adapter that turns assessment form summary records into rows. Each row shows the form
 * name as an underlined link, the assessment and next review dates, the total score and the next
 * reviewer. Dates pass through CommonUtils.convertServertoClientDateStr. The reviewer value is
 * decrypted with the CryptLib from CryptHelper and then mapped to a display name by
 * DetailedAssessmentFragment.getUserDisplayName. The adapter stores the list reference it is
 * given, so the owning fragment and the adapter share one list.
 */
package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class AssessmentFormSummaryAdapter extends BaseAdapter{
    Context mContext;

    public ArrayList<SDMAssessmentFormSummary.DataContractFormsList> formsList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * The inflater is looked up once here and reused for every row; the context is kept for
     * resolving colours in getView.
     */
    public AssessmentFormSummaryAdapter(Context c, ArrayList<SDMAssessmentFormSummary.DataContractFormsList> formsList)
    {
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.formsList = formsList;
        mContext = c;
    }

    @Override
    public int getCount() {
        return formsList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.formsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the row id, so ids follow list order rather than record
        // identity.
        return i;
    }

    /**
     * Holds the row's TextViews after one findViewById pass; it is attached to the row as its tag.
     */
    class ViewHolder {
        TextView txtFormName, txtNextReviewBy, txtNextReviewDate, txtScore, txtdateOfAssessment;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the incoming convertView is replaced, so each
        // row gets its own new holder and starts with the layout's default texts.
        convertView = layoutInflater.inflate(R.layout.layout_summary_form_assessment_listitem, viewGroup, false);

        ViewHolder holder = new ViewHolder();
        holder.txtdateOfAssessment = (TextView)convertView.findViewById(R.id.txtAssessmentDate);
        holder.txtFormName = (TextView)convertView.findViewById(R.id.txtFormName);
        holder.txtNextReviewBy = (TextView)convertView.findViewById(R.id.txtNextReviewBy);
        holder.txtNextReviewDate = (TextView)convertView.findViewById(R.id.txtNextReviewDate);
        holder.txtScore = (TextView)convertView.findViewById(R.id.txtToalScore);
        convertView.setTag(holder);


        SDMAssessmentFormSummary.DataContractFormsList modalFormSummary = formsList.get(i);
        // Blank or whitespace dates skip conversion and leave the field as inflated.
        if(!Strings.isEmptyOrWhitespace(modalFormSummary.DateOfAssessment))
            holder.txtdateOfAssessment.setText(CommonUtils.convertServertoClientDateStr(modalFormSummary.DateOfAssessment));

        holder.txtFormName.setText(modalFormSummary.FormName);
        holder.txtFormName.setTextColor(mContext.getResources().getColor(R.color.linkcolor));
        holder.txtFormName.setPaintFlags(holder.txtFormName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A score of 0 is shown as "N/A", so a score of 0 and a missing score look the same; for
        // example 12 shows as "12".
        if(modalFormSummary.TotalScore == 0)
        {
            holder.txtScore.setText("N/A");
        }
        else
        {
            holder.txtScore.setText(CommonFunctions.convertToString(Integer.valueOf(modalFormSummary.TotalScore)));
        }

        if(!Strings.isEmptyOrWhitespace(modalFormSummary.NextReviewDate))
            holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(modalFormSummary.NextReviewDate));


        // NextReviewBy arrives encrypted and must be decrypted before it can be mapped to a user
        // display name.
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        String crypNextReviewBy = modalFormSummary.NextReviewBy;
        String nextReviewBy = cryptLibObj.decrypt(crypNextReviewBy);
        holder.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(nextReviewBy));


        return convertView;
    }
}
