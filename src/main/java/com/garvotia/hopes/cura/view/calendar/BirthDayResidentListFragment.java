/*
 * Shows the residents whose birthday falls on one chosen day and month. The constructor keeps the
 * full birthday list as given. When the view is built, filterCurrentData decrypts each birth date
 * and copies the matching rows into a second list, and bindData hands that second list to
 * BirthDayResidentsAdapter. The filter has to run before binding, because the adapter only reads
 * the list it is handed.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMNotificationContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthDayResidentListFragment extends MobiFragment
{
    public final static String TAG = "BirthDayResidentListFragment";

    private ListView lvData;
    private TextView lblResident;

    /**
     * mSelectedMonth is compared with Calendar.MONTH, so it is zero-based: 0 is January and 2 is
     * March.
     */
    private int mSelectedDay, mSelectedMonth;
    /**
     * arrBirthDayAllData is the list passed to the constructor and may be null.
     * arrBirthDayCurrentData holds the matching subset, and it is the list the adapter displays.
     */
    private ArrayList<SDMNotificationContainer.DataContractResidentsBirthDay> arrBirthDayCurrentData, arrBirthDayAllData;

    public BirthDayResidentListFragment(int selectedDay, int selectedMonth, ArrayList<SDMNotificationContainer.DataContractResidentsBirthDay> arrData)
    {
        mSelectedDay = selectedDay;
        mSelectedMonth = selectedMonth;
        arrBirthDayAllData = arrData;
        arrBirthDayCurrentData = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_birthdayresidents, container, false);

        lvData = rootView.findViewById(R.id.lvData);
        lblResident = rootView.findViewById(R.id.lblResident);

        // Filtering must come before bindData, or the adapter would be bound to an empty list.
        filterCurrentData();

        bindData();

        setLabels();

        return rootView;
    }

    private void setLabels()
    {
        lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));

    }

    private void filterCurrentData()
    {
        // Clearing first means that building the view again does not add the same residents twice.
        arrBirthDayCurrentData.clear();
        // A null source list leaves the filtered list empty, so the list view shows no rows.
        if(arrBirthDayAllData == null)
            return;

        CryptLib _cryptLib = CryptHelper.getCryptLibObj();
        for(SDMNotificationContainer.DataContractResidentsBirthDay row : arrBirthDayAllData)
        {
            // The stored birth date is encrypted, so it is decrypted first and then converted into
            // a client-side Calendar.
            Calendar birthDate =  CommonUtils.convertServertoClient(_cryptLib.decrypt(row.ResidentBirthDay));
            // Only day and month are compared, and the year is ignored. For example, a birth date
            // of 15 March 1940 matches mSelectedDay 15 with mSelectedMonth 2.
            if(mSelectedDay == birthDate.get(Calendar.DAY_OF_MONTH) && mSelectedMonth ==  birthDate.get(Calendar.MONTH))
            {
                arrBirthDayCurrentData.add(row);
            }
        }
    }
    void bindData()
    {
        BirthDayResidentsAdapter adapter = new BirthDayResidentsAdapter(getActivity(), this, arrBirthDayCurrentData);

        lvData.setAdapter(adapter);
    }
}
