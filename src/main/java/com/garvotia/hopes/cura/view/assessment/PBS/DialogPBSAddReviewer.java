/*
 * Shows an alert-style dialog, built from a layout, for entering review details: reviewed by,
 * following change, username, password and representative. onCreateDialog binds the fields and
 * builds the AlertDialog it keeps in alertDialog. The close icon, cancel and save listeners all
 * dismiss through alertDialog. onResume then stretches the window to full width and pins it to the
 * top. mContext is static and set only in newInstance, so the save toast uses whichever context
 * was last passed there.
 */
package com.garvotia.hopes.cura.view.assessment.PBS;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;
import com.garvotia.hopes.cura.R;

public class DialogPBSAddReviewer extends DialogFragment {
    private static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String TAG = "DialogPBSAddReviewer";

    /**
     * Creates the dialog with param1 as its title argument. It stores context in the static
     * mContext, which all instances share, so a later call replaces it for every open dialog.
     */
    public static DialogPBSAddReviewer newInstance(Context context, String param1) {
        DialogPBSAddReviewer fragment = new DialogPBSAddReviewer();
        mContext = context;
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, param1);
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Creates the dialog with an empty argument bundle. onCreate therefore reads a null title, and
     * mContext keeps whatever newInstance last set.
     */
    public static DialogPBSAddReviewer getInstance() {
        DialogPBSAddReviewer fragment = new DialogPBSAddReviewer();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds the same empty-argument dialog as getInstance(); isLoginScreen is not stored.
     */
    public static DialogPBSAddReviewer getInstance(boolean isLoginScreen) {
        DialogPBSAddReviewer fragment = new DialogPBSAddReviewer();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResume(){
        super.onResume();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER);
    }
    AlertDialog alertDialog;
    TextView titleOfDialogTxt;
    static Context mContext;
    Button saveButton;
    Button closeButton;
    Button btnReviewDate;
    ImageView ivClose;
    public static int ID;
    String title;

    public static GeneralQuestionItem questiondata;
    public static String GeneralQuestion1= "notSaved";
    EditText edtReviewBy;
    EditText edtFollowingChange;
    EditText edtUsername;
    EditText edtPassword;
    EditText edtRespresntative;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null here because every factory sets a bundle; title is null
        // unless newInstance supplied it.
        title = (String) getArguments().getSerializable(EXTRA_DATA);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog attaches the view itself through setView
        // below.
        View myview = inflater.inflate(R.layout.dialog_pbs_add_reviewer, null);

        titleOfDialogTxt = (TextView) myview.findViewById(R.id.nameOfQuestion);
        edtReviewBy = (EditText) myview.findViewById(R.id.edtReviewedBy);
        edtFollowingChange = (EditText) myview.findViewById(R.id.edtFollowingChange);
        edtUsername = (EditText) myview.findViewById(R.id.edtUsername);
        edtPassword = (EditText) myview.findViewById(R.id.edtPassword);
        edtRespresntative = (EditText) myview.findViewById(R.id.edtRepresentative);
        ivClose = (ImageView) myview.findViewById(R.id.ivClose);
        saveButton = (Button) myview.findViewById(R.id.saveButton);
        closeButton = (Button) myview.findViewById(R.id.cancelButton);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog!=null){
                    alertDialog.dismiss();
                }
            }
        });


        closeButton.setOnClickListener(closeListener);

        saveButton.setOnClickListener(saveListener);

        // The dialog is built from the hosting activity and kept in alertDialog so the click
        // listeners can dismiss it.
        alertDialog = new AlertDialog.Builder(getActivity()).setView(myview).create();
        return alertDialog;
    }

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();

        }
    };
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((!"".equalsIgnoreCase(edtReviewBy.getText().toString()))&&(!"".equalsIgnoreCase(edtRespresntative.getText().toString()))||(!"".equalsIgnoreCase(edtUsername.getText().toString()))||(!"".equalsIgnoreCase(edtPassword.getText().toString()))||(!"".equalsIgnoreCase(edtFollowingChange.getText().toString()))){
                Toast.makeText(mContext, "Saved successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }

        }
    };

    /**
     * Maps a saved count to a status string: any positive value, e.g. 3, gives "Saved"; 0 or a
     * negative value gives "notSaved", the same default held in GeneralQuestion1.
     */
    public static String getsaveData(int savedque){
        String datapassedback = "notSaved";
        if (savedque>0){
            datapassedback = "Saved";
        }
        return  datapassedback;
    }
}
