/*
 * Shows a fixed information layout holding eight radio buttons, A to H, and marks the one that
 * matches a group letter given when the dialog is created. newInstance stores the letter in the
 * fragment arguments, and onCreate reads it back into group. onCreateView then inflates the
 * layout, wires the OK button to dismiss, and calls bindView to check the matching button.
 * onResume resizes the window, and cancelling hides the soft keyboard.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class IoRNToolInfoDialog  extends DialogFragment {

    public static final String TAG = IoRNToolInfoDialog.class.getSimpleName();
    /**
     * Passing the letter through fragment arguments rather than a constructor lets it survive the
     * framework recreating the dialog.
     */
    public static IoRNToolInfoDialog newInstance(String obj) {
        IoRNToolInfoDialog dialog = new IoRNToolInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ARGUMENT1",  obj);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Group letter read from the arguments in onCreate; bindView later switches on it.
     */
    String group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The letter must not be null, because bindView switches on it and a switch on a null
        // String throws NullPointerException.
        group = getArguments().getString("EXTRA_ARGUMENT1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Full width, height wrapped to content, centered on screen
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press or an outside touch skips the OK handler, so the keyboard is
        // hidden here.
        CommonUtils.hideKeyboard(getContext(), getView());
    }


    View initView(LayoutInflater inflater){
        // The layout is inflated with no parent, so the window size comes from the setLayout call
        // in onResume rather than from the root's layout params.
        View root = inflater.inflate(R.layout.fragment_adl_score_info_dialog, null,
                false);

        root.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        bindView(root);
        return root;
    }

    /**
     * Only the button for the matching letter is checked and enabled; every other button keeps the
     * state the layout gives it.
     */
    void bindView(View root){
        RadioButton rdoGroupA = root.findViewById(R.id.rdoGroupA);
        RadioButton rdoGroupB = root.findViewById(R.id.rdoGroupB);
        RadioButton rdoGroupC = root.findViewById(R.id.rdoGroupC);
        RadioButton rdoGroupD = root.findViewById(R.id.rdoGroupD);
        RadioButton rdoGroupE = root.findViewById(R.id.rdoGroupE);
        RadioButton rdoGroupF = root.findViewById(R.id.rdoGroupF);
        RadioButton rdoGroupG = root.findViewById(R.id.rdoGroupG);
        RadioButton rdoGroupH = root.findViewById(R.id.rdoGroupH);

        switch (group){
            case "A":
                rdoGroupA.setChecked(true);
                rdoGroupA.setEnabled(true);
                break;
            case "B":
                rdoGroupB.setChecked(true);
                rdoGroupB.setEnabled(true);
                break;
            case "C":
                rdoGroupC.setChecked(true);
                rdoGroupC.setEnabled(true);
                break;
            case "D":
                rdoGroupD.setChecked(true);
                rdoGroupD.setEnabled(true);
                break;
            case "E":
                rdoGroupE.setChecked(true);
                rdoGroupE.setEnabled(true);
                break;
            case "F":
                rdoGroupF.setChecked(true);
                rdoGroupF.setEnabled(true);
                break;
            case "G":
                rdoGroupG.setChecked(true);
                rdoGroupG.setEnabled(true);
                break;
            case "H":
                rdoGroupH.setChecked(true);
                rdoGroupH.setEnabled(true);
                break;
            // An empty or unknown letter, such as the "" that the list screen passes, matches no
            // case, so no button is touched.
            default:
                break;
        }

    }
}
