/*
 * A ListView adapter for the sub-activities of one care activity. Each row shows a hidden name and
 * a horizontal RecyclerView whose RecyclerAdapter receives the row's day details, the current
 * month and year, the logged-in user and a shared option list built from the bowel/bladder care
 * list. Binding a row also overwrites the two shared "last updated" text views, so they show
 * whichever row was bound last. The static user and calSelectedAssessmentDate are reset by each
 * construction and shared by all instances.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.DividerItemDecoration;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PersonalCheckListSubListAdapter extends BaseAdapter implements RecyclerAdapter.IRecyclerAdapter {

    public ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> listData;
    public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;
    /**
     * Static and set to the current time by each constructor call, so a newer adapter changes the
     * date that older instances pass on.
     */
    public static Calendar calSelectedAssessmentDate;
    public LayoutInflater layoutInflater;
    public Context mContext;
    /**
     * Overwritten on every getView call, so it holds the most recently bound item rather than any
     * particular row.
     */
    public SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails careActivityDetails;
    /**
     * Built lazily on the first bind and then reused by every row of this adapter; index 0 is
     * always a blank entry with value "-1".
     */
    public ArrayList<SpinnerTextValueData> spinnerValues;
    TextView updatedByTextView, updatedDateTextview;
    private int mTodayDayNumber;
    private boolean showOnlyToday;
    public IPersonalCheckListSubListAdapter listener;
    public static ResponseLoginUser user;
    /**
     * Sized to the bowel list alone, one slot per entry, with no slot for the blank entry.
     */
    String[] spinnerTextList;
    public interface IPersonalCheckListSubListAdapter
    {
        void onFinishedLoading();
    }
    public PersonalCheckListSubListAdapter(Context mContext, ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> listData, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> pBowelList, TextView pUpdatedByTextView, TextView pUpdatedDateTextview, boolean showOnlyToday, IPersonalCheckListSubListAdapter listener)
    {
        this.mContext = mContext;
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.mBowelList = pBowelList;
        this.updatedByTextView = pUpdatedByTextView;
        this.updatedDateTextview = pUpdatedDateTextview;
        this.showOnlyToday = showOnlyToday;
        Calendar cal = Calendar.getInstance();
        mTodayDayNumber = cal.get(Calendar.DAY_OF_MONTH);
        // Re-read from shared preferences by each constructor call and stored statically for all
        // instances.
        user = SharedPreferenceUtils.getUserDetails(this.mContext);
        calSelectedAssessmentDate = Calendar.getInstance();
        this.listener = listener;
    }
    @Override
    public int getCount(){ return this.listData.size();}

    @Override
    public Object getItem(int i) {return this.listData.get(i);}

    @Override
    public long getItemId(int position){return position;}

    class ViewHolder
    {
        TextView txtName;
        RecyclerView recyclerView;
    }
    @Override
    public View getView(final int position, View converview, ViewGroup viewGroup)
    {
        final ViewHolder holder;
        if (converview == null)
        {
            converview = this.layoutInflater.inflate(R.layout.sublist_item_personal_checklist, viewGroup, false);
            holder = new ViewHolder();
            holder.txtName = converview.findViewById(R.id.txtName);
            holder.recyclerView = converview.findViewById(R.id.recyclerView);
            converview.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) converview.getTag();
        }
        //GET THE ACTUAL ITEM FROM THE LIST FOR ITS PROPERTIES
        careActivityDetails = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) getItem(position);
        //SET THE VIEW
        holder.txtName.setText(CommonFunctions.convertToString(careActivityDetails.ActivityName));
        holder.txtName.setVisibility(View.INVISIBLE);
        // An empty UpdatedBy leaves just the label; a null value would throw here.
        if(careActivityDetails.UpdatedBy.equals(""))
        {
            updatedByTextView.setText("Last updatedBy : ");
        }
        else
        {
            updatedByTextView.setText("Last updatedBy : " + careActivityDetails.UpdatedBy);
        }
        if(careActivityDetails.UpdatedDate.equals(""))
        {
            updatedDateTextview.setText("Last updatedDate : ");
        }
        else
        {
            updatedDateTextview.setText("Last updatedDate : " + careActivityDetails.UpdatedDate);
        }
        // Each bind gives the RecyclerView a new horizontal layout manager. The divider that
        // follows is added only when all days are shown, and only if the recycled view has no
        // decoration yet, so re-binding does not stack dividers.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        //BUILD THE SPINNER VALUES ONCE
        if(spinnerValues == null || spinnerValues.size() == 0){
            spinnerValues = getToolValue();
        }
        //ADD A DIVIDER BuT IF THIS IS ONLY TODAY DISPLAY THEN NO NEED OF ADDING DIVIDER
        if (!showOnlyToday && holder.recyclerView.getItemDecorationCount() == 0)
            holder.recyclerView.addItemDecoration(new DividerItemDecoration(this.mContext, LinearLayoutManager.HORIZONTAL));
        // Calendar months are 0-based, hence the +1: in March MONTH is 2 and RecyclerAdapter gets
        // 3. This adapter is passed as the inner callback.
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(careActivityDetails, careActivityDetails.DayDetailList,position, showOnlyToday, mTodayDayNumber, calSelectedAssessmentDate.get(Calendar.MONTH) + 1, calSelectedAssessmentDate.get(Calendar.YEAR), user, calSelectedAssessmentDate, mBowelList, spinnerValues, spinnerTextList, this);
        holder.recyclerView.setAdapter(recyclerAdapter);
        //notifies the listener after the last item is rendered
        if (position == getCount() - 1)
            if (listener != null)
                listener.onFinishedLoading();
        // The listener call above fires every time the last row is bound, including re-binds
        // during scrolling.
        return converview;
    }

    /**
     * With bowel entries A and B, spinnerValues becomes [blank/"-1", A, B] (size 3) and
     * spinnerTextList becomes [A, B]. The " " written to slot 0 is overwritten by the first name,
     * so text indexes run one behind spinnerValues indexes.
     */
    private ArrayList<SpinnerTextValueData> getToolValue(){
        spinnerValues = new ArrayList<>();
        spinnerTextList = new String[mBowelList.size()];
        SpinnerTextValueData stv_blank = new SpinnerTextValueData("", "-1");
        stv_blank.text = "";
        stv_blank.value = CommonFunctions.convertToString(-1);
        stv_blank.sortValue = "";
        spinnerValues.add(0,stv_blank);
        if (spinnerTextList.length > 0)
            spinnerTextList[0] = " ";
        if(mBowelList != null)
        {
            for(int i =0; i< mBowelList.size(); i++)
            {
                SpinnerTextValueData stv = new SpinnerTextValueData();
                SDMPersonalCheckList.DataContractUnderBowelBLadderCare mBowelType = mBowelList.get(i);
                stv.text = mBowelType.Name;
                stv.value = CommonFunctions.convertToString(mBowelList.get(i).ID);
                stv.sortValue = mBowelList.get(i).Name;
                spinnerValues.add(stv);

                spinnerTextList[i] = mBowelType.Name;
            }
        }
        return spinnerValues;
    }

    /**
     * Callbacks from the inner RecyclerAdapters stop here; the outer listener is driven from
     * getView instead.
     */
    @Override
    public void onFinishedLoading() {

    }
}
