package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment that binds the food-menu and anxious-rating sections of the children's 24-hour
 * monitoring form. Both init methods read FormDetail, so it has to be assigned before they run or
 * the sections stay blank.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    EditText edtNightSeniorDate, edtDaySeniorDate;
    Spinner daySenior, nightSenior;
    ImageView imgNightSign,removeSignDay,imgDaySign, removeSignNight, imgDaySeniorDate, imgNightSeniorDate;

    FloatingActionButton foodMenuInfo;
    EditText rating1,rating2,rating3,rating4,rating5,rating6,rating7,rating8,rating9,rating10,rating11,rating12;

    TextView txt_rating1,txt_rating2,txt_rating3,txt_rating4, txt_rating5,txt_rating6,txt_rating7, txt_rating8, txt_rating9, txt_rating10, txt_rating11, txt_rating12;
    TextView labelRating1,labelRating2,labelRating3,labelRating4,labelRating5,labelRating6,labelRating7,labelRating8,labelRating9, labelRating10, labelRating11, labelRating12;

    FloatingActionButton signDay, signNight,ratingInfo;
    TextView ratingInfoText;
    TextView foodMenuInfoText;
    ImageView editRating;
    Button saveRating;
    LinearLayout foodMenuDynamicLayout;

    Button foodMenuAdd;

    /**
     * One entry per food-menu row added through the add button. The add handler uses the newest
     * entry's index as the row index, so entries and added rows stay in the same order.
     */
    ArrayList<SDMChildren24MonitoringForm.FoodMenuList> FoodMenuActionList = new ArrayList<>();

    SDMChildren24MonitoringForm.FormDetail FormDetail;

    /**
     * Binds the food-menu section inside rootView. It looks up lastUpdatedDate, infoText and info
     * by the same ids as initAnxiousRating, so each method needs its own root layout, or both info
     * toggles would act on one view.
     */
    void initFoodMenu(LinearLayout rootView)
    {
        TextView lastUpdatedDate = (TextView)rootView.findViewById(R.id.lastUpdatedDate);
        TextView lastUpdatedBy = (TextView)rootView.findViewById(R.id.lastUpdatedBy);

        foodMenuDynamicLayout = (LinearLayout)rootView.findViewById(R.id.foodMenuDynamicLayout);
        foodMenuAdd = (Button)rootView.findViewById(R.id.add);

        daySenior = rootView.findViewById(R.id.daySenior);
        imgDaySign = rootView.findViewById(R.id.imgDaySign);
        signDay = rootView.findViewById(R.id.signDay);
        removeSignDay = rootView.findViewById(R.id.removeSignDay);
        nightSenior = rootView.findViewById(R.id.nightSenior);
        imgNightSign = rootView.findViewById(R.id.imgNightSign);
        signNight = rootView.findViewById(R.id.signNight);
        removeSignNight = rootView.findViewById(R.id.removeSignNight);

        edtDaySeniorDate = rootView.findViewById(R.id.edtDaySeniorDate);
        imgDaySeniorDate= rootView.findViewById(R.id.imgDaySeniorDate);
        edtNightSeniorDate = rootView.findViewById(R.id.edtNightSeniorDate);
        imgNightSeniorDate= rootView.findViewById(R.id.imgNightSeniorDate);

        foodMenuInfoText = (TextView) rootView.findViewById(R.id.infoText);
        foodMenuInfo = (FloatingActionButton) rootView.findViewById(R.id.info);

        // Both labels start empty and are filled only when the last food-menu record and its
        // converted date are present.
        lastUpdatedDate.setText("");
        lastUpdatedBy.setText("");

        // Emptying the list means a repeated init does not keep entries from an earlier call. The
        // add handler reads an empty list as no rows added yet.
        FoodMenuActionList.clear();

        // Each spinner gets its own adapter over getUserDisplayNames(). setSelection below takes a
        // position in this list, so the order of that list is what the stored senior ids are
        // mapped onto.
        ArrayAdapter<String> daySeniorAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        daySeniorAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        daySenior.setAdapter(daySeniorAdapter);

        ArrayAdapter<String> nightSeniorAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        nightSeniorAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        nightSenior.setAdapter(nightSeniorAdapter);

        foodMenuInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as hidden. A view that is VISIBLE or INVISIBLE is set to GONE,
                // so the button always alternates between shown and gone.
                if (foodMenuInfoText.getVisibility() == View.GONE)
                {
                    foodMenuInfoText.setVisibility(View.VISIBLE);
                }else
                {
                    foodMenuInfoText.setVisibility(View.GONE);
                }
            }
        });

        foodMenuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first row is added, any views already in the layout are removed.
                // Later adds append to the rows already there.
                if (FoodMenuActionList.size() == 0)
                {
                    foodMenuDynamicLayout.removeAllViews();
                }
                FoodMenuActionList.add(new SDMChildren24MonitoringForm.FoodMenuList());
                // The new entry's index is size minus one, so the first add passes 0, the second
                // 1, and so on.
                View v = buildFoodMenuDynamicLayout(null,FoodMenuActionList.size()-1);
                foodMenuDynamicLayout.addView(v);
                v.requestFocus();
            }
        });

        imgDaySeniorDate.setOnClickListener(onDaySeniorDateClickListener);
        imgNightSeniorDate.setOnClickListener(onNightSeniorDateClickListener);

        // With no FormDetail, only the empty labels, adapters and listeners are set, and both
        // spinners keep their default selection.
        if (FormDetail != null)
        {
            // Only the last record in FoodMenuList decides the updated labels. It needs a positive
            // FoodMenuName and a non-null MealDate, but the whole list is still bound below even
            // when that check fails.
            if (FormDetail.FoodMenuList != null && FormDetail.FoodMenuList.size() > 0) {
                SDMChildren24MonitoringForm.FoodMenuList lastRecord = FormDetail.FoodMenuList.get(FormDetail.FoodMenuList.size()-1);
                if (lastRecord.FoodMenuName > 0 && lastRecord.MealDate != null) {
                    Calendar date = CommonUtils.convertServertoClient(null);
                    // A null conversion leaves the updated labels empty.
                    if (date != null)
                    {
                        lastUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat()));
                        lastUpdatedBy.setText("Updated By " + getUserDisplayName(0));
                    }

                }

                bindFoodMenuItems(foodMenuDynamicLayout,FormDetail.FoodMenuList);
            }

            daySenior.setSelection(getSelectedUserPosition(FormDetail.DaySenior));
            nightSenior.setSelection(getSelectedUserPosition(FormDetail.NightSenior));

            // The date field stays as laid out when conversion returns null.
            Calendar date = CommonUtils.convertServertoClient(FormDetail.DaySeniorSignDate);
            if (date != null) {
                edtDaySeniorDate.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat()));
            }

            Calendar date1 = CommonUtils.convertServertoClient(FormDetail.UpdatedDate);
            if (date1 != null) {
                edtNightSeniorDate.setText(CommonUtils.getFormattedDate(date1, CommonFunctions.getUserDateFormat()));
            }
        }
    }

    /**
     * Binds the anxious-rating section inside rootView: twelve score inputs, their labels and text
     * views, the edit and save buttons, and the info toggle.
     */
    void initAnxiousRating(LinearLayout rootView)
    {
        TextView lastUpdatedDate = (TextView)rootView.findViewById(R.id.lastUpdatedDate);
        TextView lastUpdatedBy = (TextView)rootView.findViewById(R.id.lastUpdatedBy);

        ratingInfoText = (TextView) rootView.findViewById(R.id.infoText);
        ratingInfo = (FloatingActionButton) rootView.findViewById(R.id.info);

        rating1 = (EditText) rootView.findViewById(R.id.rating1);
        rating2 = (EditText) rootView.findViewById(R.id.rating2);
        rating3 = (EditText) rootView.findViewById(R.id.rating3);
        rating4 = (EditText) rootView.findViewById(R.id.rating4);
        rating5 = (EditText) rootView.findViewById(R.id.rating5);
        rating6 = (EditText) rootView.findViewById(R.id.rating6);
        rating7 = (EditText) rootView.findViewById(R.id.rating7);
        rating8 = (EditText) rootView.findViewById(R.id.rating8);
        rating9 = (EditText) rootView.findViewById(R.id.rating9);
        rating10 = (EditText) rootView.findViewById(R.id.rating10);
        rating11 = (EditText) rootView.findViewById(R.id.rating11);
        rating12 = (EditText) rootView.findViewById(R.id.rating12);

        labelRating1 = (TextView) rootView.findViewById(R.id.labelRating1);
        labelRating2 = (TextView) rootView.findViewById(R.id.labelRating2);
        labelRating3 = (TextView) rootView.findViewById(R.id.labelRating3);
        labelRating4 = (TextView) rootView.findViewById(R.id.labelRating4);
        labelRating5 = (TextView) rootView.findViewById(R.id.labelRating5);
        labelRating6 = (TextView) rootView.findViewById(R.id.labelRating6);
        labelRating7 = (TextView) rootView.findViewById(R.id.labelRating7);
        labelRating8 = (TextView) rootView.findViewById(R.id.labelRating8);
        labelRating9 = (TextView) rootView.findViewById(R.id.labelRating9);
        labelRating10 = (TextView) rootView.findViewById(R.id.labelRating10);
        labelRating11 = (TextView) rootView.findViewById(R.id.labelRating11);
        labelRating12 = (TextView) rootView.findViewById(R.id.labelRating12);

        editRating= rootView.findViewById(R.id.editRating);
        saveRating = rootView.findViewById(R.id.saveRating);

        txt_rating1 = (TextView) rootView.findViewById(R.id.txt_rating1);
        txt_rating2 = (TextView) rootView.findViewById(R.id.txt_rating2);
        txt_rating3 = (TextView) rootView.findViewById(R.id.txt_rating3);
        txt_rating4 = (TextView) rootView.findViewById(R.id.txt_rating4);
        txt_rating5 = (TextView) rootView.findViewById(R.id.txt_rating5);
        txt_rating6 = (TextView) rootView.findViewById(R.id.txt_rating6);
        txt_rating7 = (TextView) rootView.findViewById(R.id.txt_rating7);
        txt_rating8 = (TextView) rootView.findViewById(R.id.txt_rating8);
        txt_rating9 = (TextView) rootView.findViewById(R.id.txt_rating9);
        txt_rating10 = (TextView) rootView.findViewById(R.id.txt_rating10);
        txt_rating11 = (TextView) rootView.findViewById(R.id.txt_rating11);
        txt_rating12 = (TextView) rootView.findViewById(R.id.txt_rating12);

        lastUpdatedDate.setText("");
        lastUpdatedBy.setText("");

        ratingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ratingInfoText.getVisibility() == View.GONE)
                {
                    ratingInfoText.setVisibility(View.VISIBLE);
                }else
                {
                    ratingInfoText.setVisibility(View.GONE);
                }
            }
        });

        // Switching to the edit layout is left to showAnxiousRatingEditLayout. This listener only
        // forwards the click.
        editRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnxiousRatingEditLayout();
                }
        });

        saveRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing FormDetail's existing detail keeps its other fields, such as the
                // UpdatedBy and UpdatedDate slots, for the save. A new detail is created only when
                // there is none.
                SDMChildren24MonitoringForm.AnxiousRatingDetail ratingDetail = null;
                if (FormDetail != null && FormDetail.AnxiousRatingDetail != null) {
                    ratingDetail = FormDetail.AnxiousRatingDetail;
                }else
                {
                    ratingDetail = new SDMChildren24MonitoringForm.AnxiousRatingDetail();
                }

                // All twelve scores are written before validation. When FormDetail already holds a
                // detail, that object keeps the typed values even if validation then rejects the
                // save.
                ratingDetail.Score1 = convertInt(rating1.getText().toString());
                ratingDetail.Score2 = convertInt(rating2.getText().toString());
                ratingDetail.Score3 = convertInt(rating3.getText().toString());
                ratingDetail.Score4 = convertInt(rating4.getText().toString());
                ratingDetail.Score5 = convertInt(rating5.getText().toString());
                ratingDetail.Score6 = convertInt(rating6.getText().toString());
                ratingDetail.Score7 = convertInt(rating7.getText().toString());
                ratingDetail.Score8 = convertInt(rating8.getText().toString());
                ratingDetail.Score9 = convertInt(rating9.getText().toString());
                ratingDetail.Score10 = convertInt(rating10.getText().toString());
                ratingDetail.Score11 = convertInt(rating11.getText().toString());
                ratingDetail.Score12 = convertInt(rating12.getText().toString());

                // saveAnxiousRating runs only when isValidAnxiousRating accepts the detail.
                // Otherwise the click does nothing more here.
                if (isValidAnxiousRating(ratingDetail)) {
                    saveAnxiousRating(ratingDetail);
                }
            }
        });

        if (FormDetail != null && FormDetail.AnxiousRatingDetail != null) {
            int lastUpdatedById=0;
            String lastUpdatedDateServer=null;
            // Slots are checked from 1 to 12, and the first one with a positive UpdatedBy and a
            // non-null UpdatedDate wins. That is the lowest-numbered filled slot, not the newest
            // date. For example, if slot 1 has UpdatedBy 0 and slots 3 and 5 are both filled, slot
            // 3 is shown even when slot 5's date is later.
            if (FormDetail.AnxiousRatingDetail.UpdatedBy1 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate1 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy1;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate1;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy2 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate2 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy2;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate2;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy3 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate3 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy3;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate3;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy4 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate4 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy4;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate4;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy5 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate5 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy5;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate5;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy6 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate6 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy6;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate6;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy7 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate7 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy7;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate7;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy8 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate8 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy8;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate8;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy9 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate9 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy9;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate9;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy10 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate10 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy10;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate10;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy11 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate11 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy11;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate11;
            }else if (FormDetail.AnxiousRatingDetail.UpdatedBy12 > 0 && FormDetail.AnxiousRatingDetail.UpdatedDate12 != null)
            {
                lastUpdatedById = FormDetail.AnxiousRatingDetail.UpdatedBy12;
                lastUpdatedDateServer = FormDetail.AnxiousRatingDetail.UpdatedDate12;
            }

            // When no slot qualifies, the id stays 0 and the date stays null, so the labels keep
            // the empty text set earlier.
            if (lastUpdatedById > 0 && lastUpdatedDateServer != null) {
                Calendar date1 = CommonUtils.convertServertoClient(lastUpdatedDateServer);
                if (date1 != null) {
                    lastUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(date1, CommonFunctions.getUserDateFormat()));
                    lastUpdatedBy.setText("Updated By " + getUserDisplayName(lastUpdatedById));
                }
            }

            // The stored scores are bound only when a detail exists. With no detail, the inputs
            // keep their layout contents.
            bindAnxiousRating(FormDetail.AnxiousRatingDetail);
        }
    }
}
