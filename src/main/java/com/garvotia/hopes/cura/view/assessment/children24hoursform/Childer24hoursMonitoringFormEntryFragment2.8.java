package com.garvotia.hopes.cura.view.assessment.children24hoursform;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.ArrayList;

/**
 * Entry fragment for the children 24-hour monitoring form. Each of the twelve ratings has three
 * views: an editable field, a read-only label showing the same value, and a txt_rating view
 * showing who last updated it.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Tag used for this fragment's log messages.
     */
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";
    Button saveRating;
    /**
     * rating1 to rating12 are the editable score fields. They are visible only in edit mode.
     */
    EditText rating1, rating2, rating3, rating4, rating5, rating6, rating7, rating8, rating9, rating10, rating11, rating12;
    ImageView editRating;
    /**
     * labelRating1 to labelRating12 are the read-only copies of the scores. They are hidden when
     * edit mode is shown.
     */
    TextView labelRating1, labelRating2, labelRating3, labelRating4, labelRating5, labelRating6, labelRating7, labelRating8, labelRating9, labelRating10, labelRating11, labelRating12;
    /**
     * txt_rating1 to txt_rating12 show the last updater's name. Once bindAnxiousRating has run,
     * tapping one shows the updater and update date.
     */
    TextView txt_rating1, txt_rating2, txt_rating3, txt_rating4, txt_rating5, txt_rating6, txt_rating7, txt_rating8, txt_rating9, txt_rating10, txt_rating11, txt_rating12;

    /**
     * Food menu items are collected here by bindFoodMenuItems, in the order they are added to the
     * layout.
     */
    ArrayList<SDMChildren24MonitoringForm.FoodMenuList> FoodMenuActionList = new ArrayList<SDMChildren24MonitoringForm.FoodMenuList>();

    /**
     * Recomputes the total from the twelve score fields and writes it to total. Every field and
     * total must be non-null, since each is dereferenced before anything is written.
     */
    void calculateTotal(EditText txt_score1, EditText txt_score2, EditText txt_score3, EditText txt_score4, EditText txt_score5, EditText txt_score6, EditText txt_score7, EditText txt_score8, EditText txt_score9, EditText txt_score10, EditText txt_score11, EditText txt_score12, TextView total) {
        // Any exception thrown while reading or summing is only logged. The total then keeps its
        // previous text rather than being set to a partial sum.
        try {
            // All twelve fields are summed in a fixed order. For example, scores 2, 3 and 5 with
            // nine fields at zero give a total of 10.
            int t = convertInt(txt_score1.getText().toString())
                    + convertInt(txt_score2.getText().toString())
                    + convertInt(txt_score3.getText().toString())
                    + convertInt(txt_score4.getText().toString())
                    + convertInt(txt_score5.getText().toString())
                    + convertInt(txt_score6.getText().toString())
                    + convertInt(txt_score7.getText().toString())
                    + convertInt(txt_score8.getText().toString())
                    + convertInt(txt_score9.getText().toString())
                    + convertInt(txt_score10.getText().toString())
                    + convertInt(txt_score11.getText().toString())
                    + convertInt(txt_score12.getText().toString());

            total.setText(convertString(t));

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Fills one behaviour row from saved tracking data. Each score goes to an editable field and a
     * read-only label, so both modes show the same value. The name of the last user to update it
     * goes to the matching txt_rating view.
     */
    void existingTrackingData(final SDMChildren24MonitoringForm.BehavioursTrackingList data,
                              EditText txt_behaviours,
                              EditText rating1, EditText rating2, EditText rating3, EditText rating4,
                              EditText rating5, EditText rating6, EditText rating7, EditText rating8,
                              EditText rating9, EditText rating10, EditText rating11, EditText rating12,
                              TextView label_total,
                              TextView txt_rating1, TextView txt_rating2, TextView txt_rating3, TextView txt_rating4,
                              TextView txt_rating5, TextView txt_rating6, TextView txt_rating7, TextView txt_rating8,
                              TextView txt_rating9, TextView txt_rating10, TextView txt_rating11, TextView txt_rating12,
                              TextView label_behaviours,
                              TextView label_rating1, TextView label_rating2, TextView label_rating3, TextView label_rating4,
                              TextView label_rating5, TextView label_rating6, TextView label_rating7, TextView label_rating8,
                              TextView label_rating9, TextView label_rating10, TextView label_rating11, TextView label_rating12) {
        // The behaviour name is written to both the editable field and its label, so toggling
        // modes does not lose it.
        txt_behaviours.setText(convertString(data.Name));
        label_behaviours.setText(convertString(data.Name));
        // A score is written only when it is above zero. When it is zero or below, the field, its
        // label and its updater text are left as they were, not cleared. Views reused for another
        // row can therefore keep the earlier row's values.
        if (data.Score1 > 0) {
            rating1.setText(convertString(data.Score1));
            txt_rating1.setText(getUserDisplayName(data.UpdatedBy1));
            label_rating1.setText(convertString(data.Score1));
        }
        if (data.Score2 > 0) {
            rating2.setText(convertString(data.Score2));
            txt_rating2.setText(getUserDisplayName(data.UpdatedBy2));
            label_rating2.setText(convertString(data.Score2));
        }
        if (data.Score3 > 0) {
            rating3.setText(convertString(data.Score3));
            txt_rating3.setText(getUserDisplayName(data.UpdatedBy3));
            label_rating3.setText(convertString(data.Score3));
        }

        if (data.Score4 > 0) {
            rating4.setText(convertString(data.Score4));
            txt_rating4.setText(getUserDisplayName(data.UpdatedBy4));
            label_rating4.setText(convertString(data.Score4));
        }

        if (data.Score5 > 0) {
            rating5.setText(convertString(data.Score5));
            txt_rating5.setText(getUserDisplayName(data.UpdatedBy5));
            label_rating5.setText(convertString(data.Score5));
        }
        if (data.Score6 > 0) {
            rating6.setText(convertString(data.Score6));
            txt_rating6.setText(getUserDisplayName(data.UpdatedBy6));
            label_rating6.setText(convertString(data.Score6));
        }
        if (data.Score7 > 0) {
            rating7.setText(convertString(data.Score7));
            txt_rating7.setText(getUserDisplayName(data.UpdatedBy7));
            label_rating7.setText(convertString(data.Score7));
        }

        if (data.Score8 > 0) {
            rating8.setText(convertString(data.Score8));
            txt_rating8.setText(getUserDisplayName(data.UpdatedBy8));
            label_rating8.setText(convertString(data.Score8));
        }

        if (data.Score9 > 0) {
            rating9.setText(convertString(data.Score9));
            txt_rating9.setText(getUserDisplayName(data.UpdatedBy9));
            label_rating9.setText(convertString(data.Score9));
        }
        if (data.Score10 > 0) {
            rating10.setText(convertString(data.Score10));
            txt_rating10.setText(getUserDisplayName(data.UpdatedBy10));
            label_rating10.setText(convertString(data.Score10));
        }
        if (data.Score11 > 0) {
            rating11.setText(convertString(data.Score11));
            txt_rating11.setText(getUserDisplayName(data.UpdatedBy11));
            label_rating11.setText(convertString(data.Score11));
        }
        if (data.Score12 > 0) {
            rating12.setText(convertString(data.Score12));
            txt_rating12.setText(getUserDisplayName(data.UpdatedBy12));
            label_rating12.setText(convertString(data.Score12));
        }
        // The total comes from data.TotalScore, not from summing the scores shown above. It is
        // written only when positive, so a zero total leaves label_total unchanged.
        if(data.TotalScore > 0){
            label_total.setText(convertString(data.TotalScore));
        }

    }

    /**
     * Switches one tracking row from read-only to edit mode. The editable fields are shown, their
     * labels are hidden, and the edit and action icons give way to the save button. label_total is
     * not touched here, so it stays visible in both modes.
     */
    void showTrackingEditLayout(EditText txt_behaviours, EditText rating1, EditText rating2, EditText rating3, EditText rating4, EditText rating5, EditText rating6, EditText rating7,
                                EditText rating8, EditText rating9, EditText rating10, EditText rating11, EditText rating12,
                                ImageView btn_edit, ImageView img_action, Button btn_save, TextView label_behaviours,
                                TextView label_rating1, TextView label_rating2, TextView label_rating3, TextView label_rating4,
                                TextView label_rating5, TextView label_rating6, TextView label_rating7, TextView label_rating8,
                                TextView label_rating9, TextView label_rating10, TextView label_rating11, TextView label_rating12){
        txt_behaviours.setVisibility(View.VISIBLE);
        rating1.setVisibility(View.VISIBLE);
        rating2.setVisibility(View.VISIBLE);
        rating3.setVisibility(View.VISIBLE);
        rating4.setVisibility(View.VISIBLE);
        rating5.setVisibility(View.VISIBLE);
        rating6.setVisibility(View.VISIBLE);
        rating7.setVisibility(View.VISIBLE);
        rating8.setVisibility(View.VISIBLE);
        rating9.setVisibility(View.VISIBLE);
        rating10.setVisibility(View.VISIBLE);
        rating11.setVisibility(View.VISIBLE);
        rating12.setVisibility(View.VISIBLE);
        // The edit icon is hidden while the save button is shown, so a row cannot be put into edit
        // mode twice before saving.
        btn_edit.setVisibility(View.GONE);
        img_action.setVisibility(View.GONE);
        btn_save.setVisibility(View.VISIBLE);
        label_behaviours.setVisibility(View.GONE);
        label_rating1.setVisibility(View.GONE);
        label_rating2.setVisibility(View.GONE);
        label_rating3.setVisibility(View.GONE);
        label_rating4.setVisibility(View.GONE);
        label_rating5.setVisibility(View.GONE);
        label_rating6.setVisibility(View.GONE);
        label_rating7.setVisibility(View.GONE);
        label_rating8.setVisibility(View.GONE);
        label_rating9.setVisibility(View.GONE);
        label_rating10.setVisibility(View.GONE);
        label_rating11.setVisibility(View.GONE);
        label_rating12.setVisibility(View.GONE);
    }

    /**
     * Unlike existingTrackingData, this writes all twelve scores and updater names
     * unconditionally, using the convertString overload that takes a second argument. The editable
     * field and the read-only label get the same text, so switching to the edit layout shows the
     * value already displayed.
     */
    void bindAnxiousRating(final SDMChildren24MonitoringForm.AnxiousRatingDetail data) {
        rating1.setText(convertString(data.Score1, true));
        rating2.setText(convertString(data.Score2, true));
        rating3.setText(convertString(data.Score3,true));
        rating4.setText(convertString(data.Score4, true));
        rating5.setText(convertString(data.Score5,true));
        rating6.setText(convertString(data.Score6, true));
        rating7.setText(convertString(data.Score7,true));
        rating8.setText(convertString(data.Score8, true));
        rating9.setText(convertString(data.Score9,true));
        rating10.setText(convertString(data.Score10, true));
        rating11.setText(convertString(data.Score11,true));
        rating12.setText(convertString(data.Score12, true));

        labelRating1.setText(convertString(data.Score1, true));
        labelRating2.setText(convertString(data.Score2, true));
        labelRating3.setText(convertString(data.Score3,true));
        labelRating4.setText(convertString(data.Score4, true));
        labelRating5.setText(convertString(data.Score5,true));
        labelRating6.setText(convertString(data.Score6, true));
        labelRating7.setText(convertString(data.Score7,true));
        labelRating8.setText(convertString(data.Score8, true));
        labelRating9.setText(convertString(data.Score9,true));
        labelRating10.setText(convertString(data.Score10, true));
        labelRating11.setText(convertString(data.Score11,true));
        labelRating12.setText(convertString(data.Score12, true));

        txt_rating1.setText(getUserDisplayName(data.UpdatedBy1));
        txt_rating2.setText(getUserDisplayName(data.UpdatedBy2));
        txt_rating3.setText(getUserDisplayName(data.UpdatedBy3));
        txt_rating4.setText(getUserDisplayName(data.UpdatedBy4));
        txt_rating5.setText(getUserDisplayName(data.UpdatedBy5));
        txt_rating6.setText(getUserDisplayName(data.UpdatedBy6));
        txt_rating7.setText(getUserDisplayName(data.UpdatedBy7));
        txt_rating8.setText(getUserDisplayName(data.UpdatedBy8));
        txt_rating9.setText(getUserDisplayName(data.UpdatedBy9));
        txt_rating10.setText(getUserDisplayName(data.UpdatedBy10));
        txt_rating11.setText(getUserDisplayName(data.UpdatedBy11));
        txt_rating12.setText(getUserDisplayName(data.UpdatedBy12));


        // Each listener captures this call's data object. A later click reports the updater and
        // date from that object, not from anything typed since. Calling bindAnxiousRating again
        // replaces the listener, because setOnClickListener keeps only the latest one.
        txt_rating1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup appears only when both an updater id above zero and a non-blank date
                // are present. Otherwise the click does nothing.
                if(data.UpdatedBy1 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate1)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy1);
                    // The stored date is converted with convertServertoClient before it is
                    // formatted in the user's chosen date format.
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate1), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy2 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate2)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy2);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate2), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy3 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate3)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy3);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate3), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy4 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate4)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy4);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate4), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy5 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate5)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy5);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate5), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy6 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate6)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy6);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate6), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }

            }
        });

        txt_rating7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy7 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate7)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy7);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate7), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy8 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate8)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy8);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate8), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy9 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate9)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy9);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate9), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy10 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate10)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy10);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate10), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy11 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate11)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy11);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate11), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });

        txt_rating12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.UpdatedBy12 > 0 && !Strings.isEmptyOrWhitespace(data.UpdatedDate12)) {
                    String a = "Last updated by " + getUserDisplayName(data.UpdatedBy12);
                    String b = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdatedDate12), CommonFunctions.getUserDateFormat());
                    showInfo(a + "\n" + b);
                }
            }
        });


    }

    /**
     * Switches the anxious-rating block to edit mode using the class fields. Those fields must
     * already be assigned, or this throws a NullPointerException. It mirrors
     * showTrackingEditLayout but also hides editRating and shows saveRating.
     */
    void showAnxiousRatingEditLayout(){
        rating1.setVisibility(View.VISIBLE);
        rating2.setVisibility(View.VISIBLE);
        rating3.setVisibility(View.VISIBLE);
        rating4.setVisibility(View.VISIBLE);
        rating5.setVisibility(View.VISIBLE);
        rating6.setVisibility(View.VISIBLE);
        rating7.setVisibility(View.VISIBLE);
        rating8.setVisibility(View.VISIBLE);
        rating9.setVisibility(View.VISIBLE);
        rating10.setVisibility(View.VISIBLE);
        rating11.setVisibility(View.VISIBLE);
        rating12.setVisibility(View.VISIBLE);

        labelRating1.setVisibility(View.GONE);
        labelRating2.setVisibility(View.GONE);
        labelRating3.setVisibility(View.GONE);
        labelRating4.setVisibility(View.GONE);
        labelRating5.setVisibility(View.GONE);
        labelRating6.setVisibility(View.GONE);
        labelRating7.setVisibility(View.GONE);
        labelRating8.setVisibility(View.GONE);
        labelRating9.setVisibility(View.GONE);
        labelRating10.setVisibility(View.GONE);
        labelRating11.setVisibility(View.GONE);
        labelRating12.setVisibility(View.GONE);

        editRating.setVisibility(View.GONE);
        saveRating.setVisibility(View.VISIBLE);
    }

    /**
     * The layout is emptied first, but FoodMenuActionList is not cleared here. Each call appends
     * every item again, so after two calls the list holds each item twice while the layout shows
     * it once. The index i passed to the builder is the item's position in FoodMenuList, not in
     * FoodMenuActionList.
     */
    void bindFoodMenuItems(LinearLayout linearLayout, ArrayList<SDMChildren24MonitoringForm.FoodMenuList> FoodMenuList) {
        linearLayout.removeAllViews();
        for (int i=0; i < FoodMenuList.size(); i++){
            FoodMenuActionList.add(FoodMenuList.get(i));
            linearLayout.addView(buildFoodMenuDynamicLayout(FoodMenuList.get(i), i));
        }
    }

}
