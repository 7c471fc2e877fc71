/*
 * Shows a saved arousal level chart, read-only, in a full-screen dialog. The caller packs the
 * level, behaviour and response lookup lists and a saved form into arguments, and onCreateDialog
 * reads them back into fields. After a delay, bindExistingData writes each saved item's behaviours
 * and responses into the text views of that item's level row. The lookup lists turn stored IDs
 * into display text: getLevelName maps a level ID to its name, and the two string builders join
 * the names of selected IDs with commas and new lines. Those helpers read the list fields, so
 * onCreateDialog must run first; it also replaces any missing list with an empty one.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;

import java.util.ArrayList;

public class ArousalLevelChartDialog extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG = ArousalLevelChartDialog.class.getSimpleName();
    /**
     * Lookup lists filled from the arguments in onCreateDialog. A null argument becomes an empty
     * list, so the helper loops run zero times instead of failing.
     */
    public ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList;
    public ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList;
    public ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList;
    /**
     * Saved form whose items are displayed. It may stay null, and bindExistingData then shows
     * nothing.
     */
    SDMArousalLevelChart.SDMArousalLevelChartDCFormList data;

    /**
     * Substrings searched for in level names to choose which pair of text views an item fills.
     */
    private final String LEVEL_1 = "Level 1";
    private final String LEVEL_2 = "Level 2";
    private final String LEVEL_3 = "Level 3";
    private final String LEVEL_4 = "Level 4";
    private final String LEVEL_5 = "Level 5";
    public ArousalLevelChartDialog() {

    }

    /**
     * Makes a new dialog and stores the four values as Serializable arguments, under the keys read
     * back in onCreateDialog. This is an instance method, so it has to be called on an existing
     * ArousalLevelChartDialog.
     */
    public ArousalLevelChartDialog newInstance(ArrayList<SDMArousalLevelChart.ArousalLevelDetail>ArousalLevelList, ArrayList<SDMArousalLevelChart.BehaviourDetail>BehaviourList, ArrayList<SDMArousalLevelChart.ResponseDetail>ResponseList, SDMArousalLevelChart.SDMArousalLevelChartDCFormList data) {
        ArousalLevelChartDialog frag = new ArousalLevelChartDialog();
        Bundle args = new Bundle();
        args.putSerializable("ArousalLevelList", ArousalLevelList);
        args.putSerializable("BehaviourList", BehaviourList);
        args.putSerializable("ResponseList", ResponseList);
        args.putSerializable("data", data);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adjusts the window of the dialog already built in onCreateDialog. There is no title bar
        // and the background is transparent, so only the inflated layout draws a background.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog hosts this view, not a container.
        final View dialogView = mInflater.inflate(R.layout.arousal_level_chart_dialog, null);
        final CheckBox showTriangle = dialogView.findViewById(R.id.showTriangle);

        // Arguments are read here because the delayed bind below and the helper methods need these
        // fields set.
        ArousalLevelList = (ArrayList<SDMArousalLevelChart.ArousalLevelDetail>) getArguments().getSerializable("ArousalLevelList");
        BehaviourList = (ArrayList<SDMArousalLevelChart.BehaviourDetail>) getArguments().getSerializable("BehaviourList");
        ResponseList = (ArrayList<SDMArousalLevelChart.ResponseDetail>) getArguments().getSerializable("ResponseList");
        data = (SDMArousalLevelChart.SDMArousalLevelChartDCFormList) getArguments().getSerializable("data");

        if(ArousalLevelList == null)
        {
            ArousalLevelList = new ArrayList<>();
        }
        if(BehaviourList == null)
        {
            BehaviourList = new ArrayList<>();
        }
        if(ResponseList == null)
        {
            ResponseList = new ArrayList<>();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The cancel button dismisses the AlertDialog directly.
        dialogView.findViewById(R.id.btnCancelMedicationDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The checkbox shows or hides the triangle layout. The layout keeps the visibility set in
        // the layout file until the box is first toggled.
        showTriangle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dialogView.findViewById(R.id.triangleLayout).setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });

        // After 5 ms the checkbox is made visible and slides 70 pixels to the right of its current
        // x position.
        showTriangle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTriangle.setVisibility(View.VISIBLE);
                showTriangle.animate().x(showTriangle.getX() + 70);
            }
        }, 5);

        // Binding runs 800 ms later on the handler of the thread that created the dialog, after
        // this method has already returned the dialog. The runnable captures both the view and the
        // form data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bindExistingData(dialogView, data);
            }
        }, 800);

        return alertDialog;
    }

    /**
     * Fills ten text views, a behaviour one and a response one for each level. For example, an
     * item with ArousalLevelID 2 whose level name is "Level 2 - Anxious" writes its strings into
     * level2Behaviours and level2Responses. The level strings are tried in the order 1 to 5, and
     * the first one the name contains wins. Items whose ID has no name in ArousalLevelList are
     * skipped. When two items map to the same level, the later item overwrites the earlier one.
     */
    void bindExistingData(View view, SDMArousalLevelChart.SDMArousalLevelChartDCFormList data)
    {
        TextView level1Behaviours = view.findViewById(R.id.level1Behaviours);
        TextView level1Responses = view.findViewById(R.id.level1Responses);
        TextView level2Behaviours = view.findViewById(R.id.level2Behaviours);
        TextView level2Responses = view.findViewById(R.id.level2Responses);
        TextView level3Behaviours = view.findViewById(R.id.level3Behaviours);
        TextView level3Responses = view.findViewById(R.id.level3Responses);
        TextView level4Behaviours = view.findViewById(R.id.level4Behaviours);
        TextView level4Responses = view.findViewById(R.id.level4Responses);
        TextView level5Behaviours = view.findViewById(R.id.level5Behaviours);
        TextView level5Responses = view.findViewById(R.id.level5Responses);

        // The views are looked up before this check, so a null form or null item list leaves every
        // row as the layout file defines it.
        if(data == null || data.ItemList == null)
        {
            return;
        }

        for (SDMArousalLevelChart.SDMArousalLevelChartDCForm item: data.ItemList ) {
            String levelName = getLevelName(item.ArousalLevelID);
            if(Strings.isEmptyOrWhitespace(levelName))
            {
                continue;
            }
            if(levelName.contains(LEVEL_1))
            {
                level1Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                level1Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
            }
            else if(levelName.contains(LEVEL_2))
            {
                level2Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                level2Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
            }
            else if(levelName.contains(LEVEL_3))
            {
                level3Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                level3Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
            }
            else if(levelName.contains(LEVEL_4))
            {
                level4Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                level4Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
            }
            else if(levelName.contains(LEVEL_5))
            {
                level5Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                level5Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, once the window exists, to stretch the dialog to full width and height
        // and pin it to the top centre.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Required by CSpinner.CSpinnerListener; it does nothing here.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
    }

    /**
     * Searches ArousalLevelList in order for the ID, and the first match wins. An unknown ID
     * returns an empty string, which bindExistingData skips.
     */
    public String getLevelName(int levelId)
    {
        String levelName = "";
        for (SDMArousalLevelChart.ArousalLevelDetail item: ArousalLevelList)
        {
            if(item.ArousalLevelID == levelId)
            {
                levelName = item.ArousalLevelName;
                break;
            }
        }

        return levelName;
    }

    /**
     * Names follow BehaviourList order, not selection order, and a repeated ID adds its name
     * again. The free text always comes last. Example: IDs [3,1], list {1 "Pacing", 3 "Shouting"},
     * other "Crying" gives "Pacing,\nShouting,\nCrying". An empty or null other text is left
     * out.
     */
    public String getBehavioursString(ArrayList<Integer> selectedBehaviourIDs , String otherBehaviours)
    {
        StringBuilder sb = new StringBuilder();
        if(selectedBehaviourIDs != null) {
            for (SDMArousalLevelChart.BehaviourDetail detail : BehaviourList) {
                for (Integer behaviourId : selectedBehaviourIDs) {
                    if (behaviourId == detail.BehaviourID) {
                        // The separator is added only when the text built so far is not blank, so
                        // the first name never gets a leading ",\n".
                        if (!Strings.isEmptyOrWhitespace(sb.toString())) {
                            sb.append(",\n");
                        }
                        sb.append(detail.BehaviourName);
                    }
                }
            }
        }

        if(!Strings.isEmptyOrWhitespace(otherBehaviours)) {
            if(!Strings.isEmptyOrWhitespace(sb.toString())) {
                sb.append(",\n");
            }
            sb.append(otherBehaviours);
        }
        return sb.toString();
    }

    /**
     * Works like getBehavioursString but over ResponseList, using each entry's Description. Texts
     * follow ResponseList order, a repeated ID adds its text again, and non-blank free text comes
     * last.
     */
    public String getResponsesString(ArrayList<Integer> selectedResponseIDs , String otherResponses)
    {
        StringBuilder sb = new StringBuilder();
        if(selectedResponseIDs != null) {
            for (SDMArousalLevelChart.ResponseDetail detail : ResponseList) {
                for (Integer responseId : selectedResponseIDs) {
                    if (responseId == detail.ResponseID) {
                        if (!Strings.isEmptyOrWhitespace(sb.toString())) {
                            sb.append(",\n");
                        }
                        sb.append(detail.Description);
                    }
                }
            }
        }

        if(!Strings.isEmptyOrWhitespace(otherResponses)) {
            if(!Strings.isEmptyOrWhitespace(sb.toString())) {
                sb.append(",\n");
            }
            sb.append(otherResponses);
        }
        return sb.toString();
    }

    /**
     * Joins the level names of all items, in item order, with ",\n", skipping blank names. For
     * example, items with IDs 3 and 1 give the name for 3, then ",\n", then the name for 1. data
     * itself must not be null, because only its ItemList is checked. A null ArousalLevelList or
     * ItemList returns an empty string.
     */
    public String getLevelName(SDMArousalLevelChart.SDMArousalLevelChartDCFormList data)
    {
        StringBuilder arousalLevelName = new StringBuilder();
            if(ArousalLevelList != null && data.ItemList != null) {
                for (SDMArousalLevelChart.SDMArousalLevelChartDCForm item : data.ItemList) {
                    for (SDMArousalLevelChart.ArousalLevelDetail detail : ArousalLevelList){
                        if(item.ArousalLevelID == detail.ArousalLevelID) {
                            if(!Strings.isEmptyOrWhitespace(detail.ArousalLevelName)) {
                                if( !Strings.isEmptyOrWhitespace(arousalLevelName.toString())) {
                                    arousalLevelName.append(",\n");
                                }
                                arousalLevelName.append(detail.ArousalLevelName);
                            }
                        }
                    }
                }
            }
        return arousalLevelName.toString();
    }

}
