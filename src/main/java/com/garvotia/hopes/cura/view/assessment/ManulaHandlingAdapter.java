/*
 * Fills a list with one row per stored manual handling assessment, showing its date, who updated
 * it and its total score. getView reuses recycled rows through a ViewHolder kept in the row tag.
 * It decrypts each record's UpdatedBy with CryptLib and maps the plain value to a display name
 * from the supplied user list.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ManulaHandlingAdapter extends BaseAdapter {
    Context mContext;
    MobiFragment mobiFragment;
    /**
     * Rows are read directly from this list, so getCount and getView follow whatever the caller
     * put in it.
     */
    ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> arrData;
    ArrayList<UserModel> userModelList;


    public ManulaHandlingAdapter(Context context, MobiFragment mobiFragment, ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> data,
                                 ArrayList<UserModel> userModels)
    {

        this.mContext = context;
        this.arrData = data;
        this.userModelList = userModels;

    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CryptLib cryptObj = CryptHelper.getCryptLibObj();
        // Only new rows are inflated and looked up; recycled rows already carry their holder in
        // the tag.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.item_list_assessment_manulahandling, null);
            ViewHolder holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtUpdatedBy = (TextView) convertView.findViewById(R.id.txtUpdatedBy);
            holder.txtTotalScore = (TextView) convertView.findViewById(R.id.txtScore);
            convertView.setTag(holder);
        }   // End if

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final SDMManualHandling.DataContractAssessmentManualHandlingDetails objData = arrData.get(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(objData.DateofAssessment));
        // UpdatedBy is decrypted first, and the plain value is matched against user names.
        holder.txtUpdatedBy.setText(getUserDisplayName(cryptObj.decrypt(objData.UpdatedBy)));
        holder.txtTotalScore.setText(CommonFunctions.convertToString(objData.TotalScore));

        return convertView;
    }

    public class ViewHolder
    {
        TextView txtUpdatedBy;
        TextView txtTotalScore;

        TextView txtAssessmentDate;
    }

    /**
     * Returns the first matching user's display name, or that user's name when the display name is
     * empty or whitespace. When nothing matches or the user list is null it returns an empty
     * string, so the row shows blank.
     */
    public String getUserDisplayName(String userName)
    {
        String result = "";
        if (userModelList != null)
        {
            for (UserModel userModel : userModelList)
            {

                if (CommonFunctions.ifStringsSame(userModel.Username, userName))
                {

                    if (Strings.isEmptyOrWhitespace(userModel.UserDisplayName) == false)
                    {
                        result = userModel.UserDisplayName;
                    }   // End if

                    else
                    {
                        result = userModel.Username;
                    }   // End else

                    break;
                }   // End if
            }   // End for
        }   // End if
        return result;
    }   // End getUserDisplayName

}
