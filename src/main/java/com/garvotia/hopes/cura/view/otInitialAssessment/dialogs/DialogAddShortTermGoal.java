/*
 * Shows a modal form for entering a short-term goal together with its treatment plan.
 * onCreateDialog inflates the layout, wires the close icon and the add button, and builds the
 * AlertDialog. addGoal validates the two fields in order and passes the trimmed text to the static
 * listener. The hosting screen has to set that listener before the add button is tapped.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.common.base.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

public class DialogAddShortTermGoal extends DialogFragment {

    public static String TAG = "DialogAddShortTermGoal";

    ImageView iv_close;

    EditText et_short_tem_goal,et_treatment_plan;
    Button btn_add_goal;

    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    public DialogAddShortTermGoal() {
    }

    public interface DialogAddShortTermGoalListener {
        public void onAddShortTermGoal(String shortTermGoal, String treatmentPlan);
    }

    /**
     * Static, so one listener serves every instance of this dialog and survives any single dialog
     * being dismissed.
     */
    public static DialogAddShortTermGoalListener _listener;

    /**
     * An empty arguments Bundle is attached, so each new dialog opens with blank fields.
     */
    public static DialogAddShortTermGoal newInstance() {
        DialogAddShortTermGoal frag = new DialogAddShortTermGoal();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_add_shortterm_goal, null);

        et_short_tem_goal = view.findViewById(R.id.et_short_tem_goal);
        et_treatment_plan = view.findViewById(R.id.et_treatment_plan);
        btn_add_goal = view.findViewById(R.id.btn_add_goal);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_add_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGoal();
            }
        });

        builder = new AlertDialog.Builder(getActivity());
        // The dialog is built non-cancelable, and touches outside it are ignored below. The close
        // icon and a successful add are the ways out that this class sets up.
        builder.setView(view).setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    private void addGoal() {
        // The short-term goal is tested first, so one tap yields at most one toast. A value of
        // only spaces, such as "  ", trims to "" and is rejected. When both fields pass, the
        // trimmed strings reach the listener. The dismiss call comes after that, so without a
        // listener the dialog remains open.
        if (Strings.isNullOrEmpty(et_short_tem_goal.getText().toString().trim())) {
            Toast.makeText(getContext(), "Enter Short term goal", Toast.LENGTH_SHORT).show();
        } else if(Strings.isNullOrEmpty(et_treatment_plan.getText().toString().trim())){
            Toast.makeText(getContext(), "Enter Treatment Plan", Toast.LENGTH_SHORT).show();
        } else {
            if (_listener!=null) {
                _listener.onAddShortTermGoal(CommonFunctions.convertToString(et_short_tem_goal.getText().toString().trim()),CommonFunctions.convertToString(et_treatment_plan.getText().toString().trim()));
                alertDialog.dismiss();
            }
        }
    }
}
