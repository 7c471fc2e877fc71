/*
 * Binds mental capacity form records to itemlist_mca rows, showing the assessment date, electronic
 * record id, next review date, next reviewer and assessor. Dates go through the shared
 * server-to-client conversion. Reviewer ids are resolved to names by scanning the userModels
 * passed in. Two helpers build a decision summary and a capacity label from a record.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MCAAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    Context context;
    ArrayList<SDMMCA.MentalCapacityFormDetails> dataList;
    ArrayList<UserModel> userModels;
    public MCAAdapter(Context context,
                      ArrayList<SDMMCA.MentalCapacityFormDetails> dataList,
                      ArrayList<UserModel> userModels) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = context;
        this.userModels = userModels;

    }
    @Override public int getCount() {
        // A null list shows as an empty list instead of failing.
        if(dataList == null)
            return  0;
        return dataList.size();
    }
    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw from ArrayList.get; there is no bounds check here.
        return (SDMMCA.MentalCapacityFormDetails) dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are recycled: the layout is inflated and its views looked up only when convertView
        // is null, and the holder travels in the view's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_mca, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.electronicID = (TextView) convertView.findViewById(R.id.electronicID);
            holder.nextReviewDate = (TextView) convertView.findViewById(R.id.nextReviewDate);
            holder.nextReviewBy = (TextView) convertView.findViewById(R.id.nextReviewBy);
            holder.assessor = (TextView) convertView.findViewById(R.id.assessor);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        SDMMCA.MentalCapacityFormDetails mca = (SDMMCA.MentalCapacityFormDetails) getItem(position);
        holder.date.setText(CommonUtils.convertServerDateTimeStringToClientString(mca.DateOfAssessment));
        // String.valueOf makes the id text; a bare int passed to setText would be read as a string
        // resource id.
        holder.electronicID.setText(String.valueOf(mca.ElectronicRecordID));
        holder.nextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(mca.ReviewDate));
        // Shows the resolved reviewer name, which is empty when the id is not in userModels.
        holder.nextReviewBy.setText(getUserName(mca.ReviewByUserID));
        holder.assessor.setText(mca.NameOfAssessor);

        return convertView;
    }

    /**
     * Builds one line per true flag, with Other appended last and no trailing newline. For
     * example, with IsWashing and IsDressing true and Other "Walking", the result is
     * "Washing/Showering\nDressing\nOther : Walking". With no flags and an empty Other, the result
     * is "".
     */
    public String getDecision(SDMMCA.MentalCapacityFormDetails mca){
        StringBuilder decision = new StringBuilder();
        if(mca.IsWashing)
            decision.append("Washing/Showering\n");
        if(mca.IsFeeding)
            decision.append("Feeding/Nutrition\n");
        if(mca.IsChanging)
            decision.append("Changing incontinence pads\n");
        if(mca.IsDressing)
            decision.append("Dressing\n");
        if(!TextUtils.isEmpty(mca.Other))
            decision.append("Other : "+mca.Other);
        return decision.toString();
    }

    public String getCapacityDetail(SDMMCA.MentalCapacityFormDetails mca){
        // Picks between two string resources, has_capacity when the flag is true and lack_capacity
        // otherwise.
        if(mca.HasCapacity){
            return context.getString(R.string.has_capacity);
        }
        return context.getString(R.string.lack_capacity);
    }

    /**
     * Scans every model without stopping, so the last match wins. The display name is used unless
     * it is empty, in which case the username is used. For example, id 7 with display name "" and
     * username "nurse1" gives "nurse1". The result is "" when the list is null or empty or no id
     * matches.
     */
    public String getUserName(int userID){
        String userName ="";
        if(userModels != null && userModels.size() > 0){
            for(UserModel userModel : userModels){
                if(userModel.UserID == userID){
                    userName = TextUtils.isEmpty(userModel.UserDisplayName) ? userModel.Username : userModel.UserDisplayName;
                }
            }
        }
        return userName;
    }

    /**
     * Caches the row's text views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView date;
        public TextView electronicID;
        public TextView nextReviewDate;
        public TextView nextReviewBy;
        public TextView assessor;
    }
}
